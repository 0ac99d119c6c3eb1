/*
 * Shows the profile of a user picked from a fuzzy search, filled from intent extras, and lets the
 * signed-in user open that user's detail screen or send them a friend request with a verification
 * message. Confirming the request copies the user's own profile from the "login" preferences into
 * fields, packs 25 typed fields into addfriend_bytes, and writes that array to the shared socket
 * on a background thread. It then registers a receiver for the "addfriend" broadcast. The receiver
 * decodes the reply, then either shows the server's error text or records a pending request in a
 * per-user local table, broadcasts "rushMain" and shows a confirmation popup.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

/**
 * 这是模糊查找中加入好友的主界面
 *
 */
public class mohu_addfriend extends Activity implements View.OnClickListener {
	private ImageView iv;
	private TextView tv_byid_addfriend_nickname;
	private TextView tv_mohu_addfriend_sinature;
	private TextView tv_mohu_addfriend_kdreport;
	private Button but_mohu_addKDfriend;
	private RelativeLayout iv_mohu_back;
	private TextView tv_mohu_xiangxiziliao;
	private TextView tv_dismiss_addfriendok;
	private EditText edt_saytofriend;
	private Button bt_ok;
	private Button bt_cancel;
	private PopupWindow pop;
	private PopupWindow addpop;
	private myutils mu;
	private Activity activity;
	/**
	 * Written by addfriendcanshu and read later by the thread in send_addfriendbyte, so packing
	 * must finish before that thread starts.
	 */
	private byte[] addfriend_bytes;
	/**
	 * Holds the receiver registered for the latest request, or null once a reply has been handled;
	 * onClick checks it before registering a new one so that only one receiver is registered at a
	 * time.
	 */
	private addfriend_broadcastReceiver addfriend_broadcast;
	/**
	 * Opened when the request is confirmed and dismissed by the receiver in both of its branches.
	 */
	private ProgressDialog addfriend_jindu;

	/**
	 * Name of a drawable resource, resolved to an id in init and sent again with the
	 * pending-request record.
	 */
	private String resid;
	private String nick;
	private String sign;
	private String total;
	private String totalkcal;
	private String totalshijia;
	/**
	 * Parsed from the string extra "id" and sent as the request's friend_id field.
	 */
	private int id;
	private int sex;
	private int image;
	private String todaycal;
	private String todaydis;
	private int PCstatus;
	private int Androidstatus;
	private int iosstatus;
	private int Treadstatus;

	private final char stringTypeCode = 'S';
	private final char floatTypeCode = 'F';
	private final char intTypeCode = 'I';
	private final char charTypeCode = 'C';
	/**
	 * Verification text typed in the popup; it is packed into the request and also stored with the
	 * pending-request record.
	 */
	private String validate;
	private String myhead_url;
	private String mysignature;
	private String mygender;
	private String mybirthday;
	private String mylocus;
	private String mynumber1;
	private String mynumber2;
	private String mynumber3;
	private String myday_time;
	private String myday_distance;
	private String myday_cal;
	private String myweek_time;
	private String myweek_distance;
	private String myweek_cal;
	private String mymonth_time;
	private String mymonth_distance;
	private String mymonth_cal;
	private String total_time;
	private String total_distance;
	private String total_cal;
	/**
	 * requestWindowFeature has to run before setContentView, because the platform rejects window
	 * feature requests once content has been set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mohu_addfriend);
		activity = this;
		init();

	}

	private void init() {
		// Every value comes from the launching intent. A non-numeric "id" throws
		// NumberFormatException, and a missing "sign" or "report" fails when sign.length() or
		// Float.parseFloat runs further down.
		Bundle bb = getIntent().getExtras();
		resid = bb.getString("iv");
		nick = bb.getString("nick");
		sign = bb.getString("sign");
		total = bb.getString("report");
		id = Integer.parseInt(bb.getString("id"));

		sex = bb.getInt("sex");
		image = bb.getInt("image");
		todaycal=bb.getString("todaycal");
		todaydis = bb.getString("todaydis");
		totalkcal= bb.getString("totalkcal");
		totalshijia = bb.getString("totalshijia");
		System.out.println("模糊查找中获得的总时间" + totalshijia);
		PCstatus = bb.getInt("PCstatus");
		Androidstatus = bb.getInt("Androidstatus");
		iosstatus = bb.getInt("iosstatus");
		Treadstatus = bb.getInt("Treadstatus");

		iv = (ImageView) findViewById(R.id.iv_mohu_addfriend_head);
		tv_byid_addfriend_nickname = (TextView) findViewById(R.id.tv_byid_addfriend_nickname);
		tv_mohu_addfriend_sinature = (TextView) findViewById(R.id.tv_mohu_addfriend_sinature);
		tv_mohu_addfriend_kdreport = (TextView) findViewById(R.id.tv_mohu_addfriend_kdreport);
		but_mohu_addKDfriend = (Button) findViewById(R.id.but_mohu_addKDfriend);
		iv_mohu_back = (RelativeLayout) findViewById(R.id.iv_mohu_back);
		tv_mohu_xiangxiziliao = (TextView) findViewById(R.id.tv_mohu_xiangxiziliao);

		// getIdentifier looks up the drawable by name at runtime and returns 0 when no drawable
		// has that name.
		int Res = getResources().getIdentifier(resid, "drawable", getApplicationInfo().packageName);
		iv.setImageResource(Res);

		tv_byid_addfriend_nickname.setText(nick);
		// Signatures longer than 10 characters are cut to their first 10 and followed by "...";
		// for example, "abcdefghijklmn" becomes "abcdefghij...".
		if (sign.length() > 10) {

			tv_mohu_addfriend_sinature.setText(sign.substring(0, 10) + "...");
		} else {
			tv_mohu_addfriend_sinature.setText(sign);
		}
		// The report value is divided by 1000 and shown with the kilometre unit, so "12500" is
		// displayed as "12.5公里".
		tv_mohu_addfriend_kdreport.setText(String.valueOf(Float.parseFloat(total) / 1000f) + "公里");

		but_mohu_addKDfriend.setOnClickListener(this);
		iv_mohu_back.setOnClickListener(this);
		tv_mohu_xiangxiziliao.setOnClickListener(this);
		iv.setOnClickListener(this);
		mu = new myutils();
	}

	// "验证信息"的popupwindow的初始化
	private void initpopo() {
		// A new popup and a new EditText are built on every click of the add button, so each
		// request starts with an empty message box.
		View view = LayoutInflater.from(this).inflate(R.layout.addfrined_popupwindow, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setFocusable(true);
		// A non-null background drawable allows the focusable popup to be closed by a touch
		// outside it or by the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		edt_saytofriend = (EditText) view.findViewById(R.id.edt_saytofriend);
		edt_saytofriend.setFocusable(true);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mohu_addfriend_head:
			// 点击头像进入好友信息的界面
			Bundle b = new Bundle();
			// The clicked user's extras are forwarded under the keys the detail screen reads; some
			// keys differ from the ones this screen received, for example "totalshijian" and
			// "nick_name".
			Intent intent = new Intent(getApplicationContext(), frienddetailActivity.class);
			b.putInt("friendsex", sex);
			b.putInt("friendID", id);
            b.putString("todaykcal",todaycal);
            b.putString("todaydistance",todaydis);
            b.putString("totalkcal",totalkcal);
            b.putString("totalshijian",totalshijia);
			System.out.println("模糊查找中传过去的总时间"+totalshijia);
			b.putInt("image", image);
			b.putString("nick_name", nick);
			b.putString("sinature", sign);
			b.putInt("PCstatus", PCstatus);
			b.putInt("Androidstatus", Androidstatus);
			b.putInt("iosstatus", iosstatus);
			b.putInt("Treadstatus", Treadstatus);
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.but_mohu_addKDfriend:
			// 弹出popupwindow，验证信息
			initpopo();
			pop.showAtLocation((View) findViewById(R.id.rl_mohu_addfriend), Gravity.CENTER, 0, 0);

			break;
		case R.id.iv_mohu_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Tapping the detailed-profile text does the same as tapping back and closes this screen.
		case R.id.tv_mohu_xiangxiziliao:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.bt_cancel:
			pop.dismiss();
			break;
		// The order matters here: findMyData fills the fields that addfriendcanshu packs, and
		// addfriendcanshu must set addfriend_bytes before send_addfriendbyte starts the thread
		// that writes it.
		case R.id.bt_ok:
			pop.dismiss();
			addfriend_jindu = ProgressDialog.show(mohu_addfriend.this, "KD提示", "发送添加好友请求");
			addfriend_jindu.setCanceledOnTouchOutside(true);
			validate = edt_saytofriend.getText().toString();//获得验证信息
			findMyData();
			addfriendcanshu();
			send_addfriendbyte();
			// A receiver still waiting for an earlier request's reply gives way to this one.
			if (addfriend_broadcast != null) {
				unregisterReceiver(addfriend_broadcast);
			}
			addfriend_broadcast = new addfriend_broadcastReceiver();
			IntentFilter filtermsg = new IntentFilter();//创建意图过滤器用以注册广播
			filtermsg.addAction("addfriend");
			registerReceiver(addfriend_broadcast, filtermsg);
			break;
		case R.id.tv_dismiss_addfriendok:
			addpop.dismiss();
			break;

		default:
			break;
		}
	}

	// "发送请求后"的popupwindow的初始化
	private void addok_popwindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.addfriend_popwindow, null);
		addpop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tv_dismiss_addfriendok = (TextView) view.findViewById(R.id.tv_dismiss_addfriendok);
		tv_dismiss_addfriendok.setOnClickListener(this);
		addpop.showAtLocation((View) findViewById(R.id.rl_mohu_addfriend), Gravity.CENTER, 0, 0);
	}

	private void send_addfriendbyte() {

		// The write runs on a new thread because Android rejects network I/O on the main thread.
		// Failures are only printed, so the progress dialog stays open until a reply broadcast
		// arrives or the user touches outside it.
		new Thread() {
			public void run() {
				try {
					// Uses the app-wide socket singleton built from the IP and port held by
					// KDapplication; this stream is not closed here.
					socketSingleTon socket = socketSingleTon.getInstance(KDapplication.getInstance().getIP(),
							KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dos.write(addfriend_bytes);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void addfriendcanshu() {
		// The five lists are parallel: entry i of each describes the same field, so any field
		// added or removed must be changed at the same index in all of them. Each list holds 25
		// entries, which is the count passed to beginKDPack.
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();

		FiledName.add("friend_id");
		FiledName.add("nick_name");
		FiledName.add("group_id");
		FiledName.add("note_name");
		FiledName.add("head_url");
		FiledName.add("validate");
		FiledName.add("signature");
		FiledName.add("gender");
		FiledName.add("birthday");
		FiledName.add("locus");
		FiledName.add("number1");
		FiledName.add("number2");
		FiledName.add("number3");
		FiledName.add("day_time");
		FiledName.add("day_distance");
		FiledName.add("day_cal");
		FiledName.add("week_time");
		FiledName.add("week_distance");
		FiledName.add("week_cal");
		FiledName.add("month_time");
		FiledName.add("month_distance");
		FiledName.add("month_cal");
		FiledName.add("total_time");
		FiledName.add("total_distance");
		FiledName.add("total_cal");

		// Values line up with the names above. note_name, locus and number3 are sent as empty
		// strings, and every other value comes from findMyData or from this screen's own fields.
		FiledText.add(String.valueOf(id));
		FiledText.add(getSharedPreferences("login", MODE_PRIVATE).getString("usename", ""));
		FiledText.add("00000000-0000-0000-0000-000000000001");
		FiledText.add("");
		FiledText.add(myhead_url);
		FiledText.add(validate);
		FiledText.add(mysignature);
		FiledText.add(mygender);
		FiledText.add(mybirthday);
		FiledText.add("");
		FiledText.add(mynumber1);
		FiledText.add(mynumber2);
		FiledText.add("");
		FiledText.add(myday_time);
		FiledText.add(myday_distance);
		FiledText.add(myday_cal);
		FiledText.add(myweek_time);
		FiledText.add(myweek_distance);
		FiledText.add(myweek_cal);
		FiledText.add(mymonth_time);
		FiledText.add(mymonth_distance);
		FiledText.add(mymonth_cal);
		FiledText.add(total_time);
		FiledText.add(total_distance);
		FiledText.add(total_cal);

		// Type codes use the same letters as the unused constants above: 'I' int, 'S' string, 'F'
		// float.
		DataTypeList.add('I');// "friend_id"
		DataTypeList.add('S');// "nick_name"
		DataTypeList.add('S');// "group_id"
		DataTypeList.add('S');// "note_name"
		DataTypeList.add('S');// "head_url"
		DataTypeList.add('S');// "validate"
		DataTypeList.add('S');// "signature"
		DataTypeList.add('S');// "gender"
		DataTypeList.add('I');// "birthday"
		DataTypeList.add('S');// "locus"
		DataTypeList.add('I');// "number1"
		DataTypeList.add('I');// "number2"
		DataTypeList.add('I');// "number3"
		DataTypeList.add('I');// "day_time"
		DataTypeList.add('I');// "day_distance"
		DataTypeList.add('F');// "day_cal"
		DataTypeList.add('I');// "week_time"
		DataTypeList.add('I');// "week_distance"
		DataTypeList.add('F');// "week_cal"
		DataTypeList.add('I');// "month_time"
		DataTypeList.add('I');// "month_distance"
		DataTypeList.add('F');// "month_cal"
		DataTypeList.add('I');// "total_time"
		DataTypeList.add('I');// "total_distance"
		DataTypeList.add('F');// "total_cal"

		// Each length is the size allotted to the field at the same index; every 'F' field gets
		// 24, for example day_cal at index 15.
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(40);
		FiledLength.add(20);
		FiledLength.add(200);
		FiledLength.add(200);
		FiledLength.add(200);
		FiledLength.add(1);
		FiledLength.add(20);
		FiledLength.add(200);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(24);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(24);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(24);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(24);

		byte zeroByte = (byte) 0;
		byte oneByte = (byte) 1;

		// "friend_id" 到 "day_distance" 不需要转换成float类型
		for (int i = 0; i < 15; i++) {
			FloatList.add(zeroByte);
		}
		FloatList.add(oneByte);// "day_cal"需要转换成float类型 24位的字段
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);// "week_time","week_distance"
		FloatList.add(oneByte);// "week_cal"需要转换成float类型 24位的字段
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);// "month_time","month_distance"
		FloatList.add(oneByte);// "month_cal"需要转换成float类型 24位的字段
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);// "total_time","total_distance"
		FloatList.add(oneByte);// "total_cal"需要转换成float类型 24位的字段

		KDpack addfriend_pack = new KDpack();
		try {
			// Any exception during packing is only printed and leaves addfriend_bytes as it was
			// before this call.
			addfriend_bytes = addfriend_pack.beginKDPack(10000103, 25, 1, FiledName, FiledText, DataTypeList,
					FiledLength, FloatList);
			Log.i("\ufffd\ufffd\u04fa\ufffd\ufffd\u047d\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0770\ufffd\ufffd"
					+ String.valueOf(addfriend_bytes.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findMyData() {
		// Each value defaults to an empty string when its key is missing from the "login"
		// preferences, so a profile that was never saved is sent as blank fields.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		myhead_url = sp.getString("headname", "");
		mysignature = sp.getString("sinature","");
		mygender = sp.getString("gender","");
		mybirthday = sp.getString("age","");
		mylocus = sp.getString("address","");
		mynumber1 = sp.getString("number1","");
		mynumber2 = sp.getString("number2","");
		mynumber3 = sp.getString("number3","");
		myday_time = sp.getString("day_time","");
		myday_distance = sp.getString("day_distance","");
		myday_cal = sp.getString("day_cal","");
		myweek_time = sp.getString("week_time","");
		myweek_distance = sp.getString("week_distance","");
		myweek_cal = sp.getString("week_cal","");
		mymonth_time = sp.getString("month_time","");
		mymonth_distance = sp.getString("month_distance","");
		mymonth_cal = sp.getString("month_cal","");
		total_time = sp.getString("total_time","");
		total_distance = sp.getString("total_distance","");
		total_cal = sp.getString("total_cal","");
	}

	/**
	 * Decodes the bytes with the platform default charset; the receiver relies on this to compare
	 * the reply's marker against "err_code".
	 */
	public String getString(byte[] bytes) {
		return new String(bytes);
	}

	/**
	 * Registered in onClick for the "addfriend" action. It reads the server reply from the
	 * byte-array extra and unregisters itself after handling one reply.
	 */
	public class addfriend_broadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] addfriend_returnData = intent.getByteArrayExtra("添加好友的返回消息");
			KDunpack unpack = new KDunpack();
			// The bytes between offsets 24 and 32 of the reply are decoded and compared with
			// "err_code" to pick the error layout or the add-friend layout.
			String returncanshu = getString(KDunpack.subBytes(addfriend_returnData, 24, 32));
			Log.i("添加好友的返回参数", returncanshu);
			if (returncanshu.equals("err_code")) {
				// The reply is unpacked with the error layout, and element 1 of the result is
				// shown as a toast.
				ArrayList<String> returnData_err = unpack.KDunPack(addfriend_returnData, PackPramaUtils.geterr());
				Log.i("错误提示", String.valueOf(returnData_err));
				mu.showTaost(activity, String.valueOf(returnData_err.get(1)));
				addfriend_jindu.dismiss();
				context.unregisterReceiver(addfriend_broadcast);
				// Clearing the field after unregistering keeps the check in onClick from
				// unregistering this receiver a second time.
				addfriend_broadcast = null;
			} else {
				// Only the unpacking itself is needed here; its result is discarded and the local
				// record is built from this screen's fields.
				unpack.KDunPack(addfriend_returnData, PackPramaUtils.getAddfriend());
				// Opens the table belonging to the current database user, named "addfriend_detail"
				// followed by that user's id.
				addfriend_dao dao=new addfriend_dao(getApplicationContext(), "addfriend_detail"+KDapplication.getInstance().getDBuserID());
				ArrayList<String> userIDList=dao.getuser_id();
				// A row with status "等待通过" is added only when this id is not already stored, so
				// sending the request again does not create a duplicate.
				if(!userIDList.contains(String.valueOf(id))){
					dao.add_detail(String.valueOf(id), "等待通过", nick, validate, resid);
				}
				addfriend_jindu.dismiss();
				// The "rushMain" broadcast is sent before the confirmation popup appears, so
				// receivers of that action can refresh while the popup is shown.
				Intent rushMain=new Intent("rushMain");
				sendBroadcast(rushMain);
				context.unregisterReceiver(addfriend_broadcast);
				addfriend_broadcast = null;
				addok_popwindow();
			}
		}

	}
}

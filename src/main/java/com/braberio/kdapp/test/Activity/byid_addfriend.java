/*
 * Shows another user's profile, taken from the launching Intent's extras, and lets the signed-in
 * user send that person a friend request over the app's shared socket. The add button opens a
 * message popup. Its confirm button loads the user's own profile and stats from the "login"
 * preferences, packs them with the message into a byte array, and writes it to the socket on a
 * background thread. The reply arrives as an "addfriend" broadcast to the inner receiver. It
 * either shows the server's error text or stores a pending request locally and shows a success
 * popup. Both paths close the progress dialog that confirm opened.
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
import android.view.ViewGroup.LayoutParams;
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
import java.util.HashMap;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

public class byid_addfriend extends Activity implements View.OnClickListener{

	private RelativeLayout iv_byid_back;
	private TextView tv_xiangxiziliao;
	private Button but_addKDfriend;
	private ImageView iv_byid_addfriend_head;
	private TextView tv_byid_addfriend_nickname;
	private ImageView iv_byid_addfriend_sex;
	private TextView tv_byid_addfriend_kdreport;
	private TextView tv_byid_addfriend_sinature;
	private PopupWindow pop;
	private Button bt_ok;
	private Button bt_cancel;
	private EditText edt_saytofriend;
	private String image;
	private String nickname;
	private String sinature;
	private String sex;
	private String kdreport;
	private int id;
	private String todaykcal;
	private String todaydistance;
	private String totalkcal;
	private String totalshijian;
	/**
	 * These four status values come from the extras and are forwarded unchanged to the detail
	 * screen when the avatar is tapped.
	 */
	private int PCstatus;
	private int Androidstatus;
	private int iosstatus;
	private int Treadstatus;
	/**
	 * Stays 0 unless onCreate resolves a drawable by name; the fallback branches set the default
	 * head image directly without touching this field, and the avatar click forwards whatever it
	 * holds.
	 */
	private int resID;
	private ProgressDialog addfriend_jindu;
	private String myNickname;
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
	private PopupWindow addpop;
	private TextView tv_dismiss_addfriendok;
	private Activity activity;
	private myutils mu;
	
	private addfriend_broadcastReceiver addfriend_broadcast;
	private final char S = 'S';// 代表String型
	private final char F = 'F';// 代表Float型
	private final char I = 'I';// 代表Int型
	private final char C = 'C';// 代表Char型
	/**
	 * Filled by addfriendcanshu and read by the thread in send_addfriendbyte; bt_ok calls them in
	 * that order, and starting the thread after the assignment makes the new bytes visible to it.
	 */
	private byte[] addfriend_bytes;
	/**
	 * Message typed in the request popup; it is packed into the request and also stored with the
	 * pending row once the server confirms.
	 */
	private String validate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.byid_addfriend);
		activity=this;
		mu=new myutils();
		//昵称
		SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		 // Read once here under the key "usename" and sent later as the request's nick_name field;
		 // a missing key yields an empty string.
		 myNickname = sp.getString("usename", "");
		iv_byid_back=(RelativeLayout) findViewById(R.id.iv_byid_back);
		tv_xiangxiziliao=(TextView) findViewById(R.id.tv_xiangxiziliao);
		but_addKDfriend=(Button) findViewById(R.id.but_addKDfriend);
		iv_byid_addfriend_head=(ImageView) findViewById(R.id.iv_byid_addfriend_head);
		tv_byid_addfriend_nickname=(TextView) findViewById(R.id.tv_byid_addfriend_nickname);
		iv_byid_addfriend_sex=(ImageView) findViewById(R.id.iv_byid_addfriend_sex);
		tv_byid_addfriend_kdreport=(TextView) findViewById(R.id.tv_byid_addfriend_kdreport);
		tv_byid_addfriend_sinature=(TextView) findViewById(R.id.tv_byid_addfriend_sinature);
		iv_byid_back.setOnClickListener(this);
		tv_xiangxiziliao.setOnClickListener(this);
		but_addKDfriend.setOnClickListener(this);
		iv_byid_addfriend_head.setOnClickListener(this);
    	//头像用，
    	Bundle bb=this.getIntent().getExtras();
    	// The extras must exist: image, sinature and kdreport are dereferenced or parsed below
    	// with no null check, unlike sex.
    	image = bb.getString("image");
    	nickname=bb.getString("nick_name");
        sinature=bb.getString("sinature");
        sex=bb.getString("sex");
		kdreport=bb.getString("kdreport");
		id=bb.getInt("friendID");
		todaykcal=bb.getString("todaykcal");
	    todaydistance=bb.getString("todaydistance");
	    totalkcal=bb.getString("totalkcal");
	    totalshijian=bb.getString("totalshijian");
	    PCstatus= bb.getInt("PCstatus");
	    Androidstatus=bb.getInt("Androidstatus");
	    iosstatus=bb.getInt("iosstatus");
	    Treadstatus=bb.getInt("Treadstatus");
		// For strings longer than 25 chars, the tail from index 25 must be a number, or parseInt
		// throws. If it is at most 55, the text from index 20 names the drawable. Example: if
		// chars 20 onward are "head_12", head is 12 and resource "head_12" is looked up. Longer
		// numbers and short strings both fall back to head_1.
		if(image.length()>25){
			int head=Integer.parseInt(image.substring(25));
			if (head<=55){
			   		resID = this.getResources().getIdentifier(image.substring(20), "drawable",this.getApplicationInfo().packageName);
			   		iv_byid_addfriend_head.setImageResource(resID);
			   	}else{
					iv_byid_addfriend_head.setImageResource(R.drawable.head_1);
			   	}
			}else{
				iv_byid_addfriend_head.setImageResource(R.drawable.head_1);
			}
		tv_byid_addfriend_nickname.setText(nickname);
		// A null sex leaves the sex icon unset and also disables the avatar click below; "1" shows
		// male, any other number female.
		if(sex!=null)
		{
		if(Integer.parseInt(sex)==1)
		{
			iv_byid_addfriend_sex.setImageResource(R.drawable.male);
		}else{
			iv_byid_addfriend_sex.setImageResource(R.drawable.female);
		}
		}
		// The value is divided by 1000 and labelled 公里 (kilometres), so "2500" is shown as
		// "2.5公里".
		tv_byid_addfriend_kdreport.setText(String.valueOf(Float.parseFloat(kdreport)/1000)+"公里");
		// A signature longer than 10 chars is cut to its first 10 plus "...", so a 12-char
		// signature shows 10 chars and the ellipsis.
		if(sinature.length()>10)
		{
			tv_byid_addfriend_sinature.setText(sinature.substring(0,10)+"...");
		}else{
			tv_byid_addfriend_sinature.setText(sinature);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		//添加好友广播
		addfriend_broadcast = new addfriend_broadcastReceiver();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("addfriend");
		registerReceiver(addfriend_broadcast, filtermsg);
	}
	@Override
	protected void onStop() {
		super.onStop();
		//注销广播
		unregisterReceiver(addfriend_broadcast);
	}
	public class addfriend_broadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//获取服务器返回的添加好友消息
			byte[] addfriend_returnData=intent.getByteArrayExtra("添加好友的返回消息");
				KDunpack unpack = new KDunpack();
				// The slice from offsets 24 to 32 is decoded with the platform charset and
				// compared with "err_code" to decide which field layout to unpack the whole reply
				// with.
				String returncanshu=getString(KDunpack.subBytes(addfriend_returnData, 24, 32));
				Log.i("添加好友参数", returncanshu);
				if(returncanshu.equals("err_code")){
					//错误返回
					ArrayList<String> returnData_err = unpack.KDunPack(
							addfriend_returnData, PackPramaUtils.geterr());
					Log.i("添加好友", String.valueOf(returnData_err));
					// Element 1 of the unpacked error list is shown as the toast text.
					mu.showTaost(activity, String.valueOf(returnData_err.get(1)));
					// This relies on bt_ok having created the progress dialog before any reply is
					// received.
					addfriend_jindu.dismiss();
				}else{
					//加好友返回
					ArrayList<String> returnData_addfriend = unpack.KDunPack(
							addfriend_returnData, PackPramaUtils.getAddfriend());
					Log.i("添加好友返回数据", String.valueOf(returnData_addfriend));
					// The table name includes the logged-in user's DB id, so each account keeps
					// its own list. The contains check makes a repeated request for the same
					// friend id add no second row.
					addfriend_dao dao=new addfriend_dao(getApplicationContext(), "addfriend_detail"+KDapplication.getInstance().getDBuserID());
					ArrayList<String> userIDList = dao.getuser_id();
					if(!userIDList.contains(String.valueOf(id))){
					//向数据库中添加一条添加好友数据
					dao.add_detail(String.valueOf(id), "等待通过", nickname, validate, image);
					}
					addfriend_jindu.dismiss();					
					// Sends a "rushMain" action for listeners elsewhere in the app before the
					// success popup appears.
					Intent rushMain=new Intent("rushMain");
					sendBroadcast(rushMain);
					//弹出添加成功提示框
					addok_popwindow();
				}
		}
		
	}
	/**
	 * Builds a full-screen popup centred over the root layout; its dismiss text is routed to the
	 * tv_dismiss_addfriendok case in onClick.
	 */
	private void addok_popwindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.addfriend_popwindow, null);
		addpop= new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tv_dismiss_addfriendok= (TextView) view.findViewById(R.id.tv_dismiss_addfriendok);
		tv_dismiss_addfriendok.setOnClickListener(this);
		addpop.showAtLocation((View) findViewById(R.id.rl_byid_addfriend),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * Builds a fresh request popup each time the add button is pressed. Focusable plus
	 * SOFT_INPUT_ADJUST_RESIZE let the EditText take keyboard input, and let the popup resize when
	 * the keyboard opens.
	 */
	private void initpopo() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.addfrined_popupwindow, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 设置popwindow出现和消失动画
		pop.setAnimationStyle(R.style.popwin_anim_style);
		edt_saytofriend = (EditText) view.findViewById(R.id.edt_saytofriend);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		edt_saytofriend.setFocusable(true);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Handles both the activity's own views and the buttons inside the two popups, since all
		// of them register this activity as listener.
		switch (v.getId()) {
		case R.id.iv_byid_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.tv_dismiss_addfriendok:
			addpop.dismiss();
			break;
		case R.id.bt_ok:
			pop.dismiss();
			//提示框
			addfriend_jindu=ProgressDialog.show(this, "KD提示", "发送添加好友请求");
			// Touching outside closes the dialog, but a later reply is still handled and calls
			// dismiss again.
			addfriend_jindu.setCanceledOnTouchOutside(true);
			validate=edt_saytofriend.getText().toString();
			findMyData();
			addfriendcanshu();
			send_addfriendbyte();
			break;
		case R.id.bt_cancel:
			pop.dismiss();
			break;
		case R.id.tv_xiangxiziliao:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.iv_byid_addfriend_head:
			// Without a sex value nothing opens, because the detail screen needs it as an int.
			if(sex!=null)
			{
		    Bundle b=new Bundle();
	        Intent intent=new Intent(getApplicationContext(),frienddetailActivity.class);	        
	        b.putInt("friendsex", Integer.parseInt(sex));
	        b.putInt("friendID", id);
	        b.putString("todaykcal", todaykcal);
	        b.putString("todaydistance", todaydistance);
	        b.putString("totalkcal", totalkcal);
	        b.putString("totalshijian", totalshijian);
	        // Sent as the resolved drawable id (possibly 0), not the image string received in the
	        // extras.
	        b.putInt("image",resID );
	        b.putString("nick_name", nickname);
		    b.putString("sinature", sinature);
		    b.putInt("PCstatus", PCstatus);
		    b.putInt("Androidstatus", Androidstatus);
		    b.putInt("iosstatus", iosstatus);
		    b.putInt("Treadstatus", Treadstatus);
	        intent.putExtras(b);
	        startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			}
			break;
		case R.id.but_addKDfriend:
			initpopo();
			pop.showAtLocation((View) findViewById(R.id.rl_byid_addfriend),
					Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}

	}
	/*
	 * 发送添加好友数据
	 */
	private void send_addfriendbyte() {
		// The write runs off the main thread because Android forbids network I/O there. Failures
		// are only printed, so no reply broadcast arrives and the progress dialog stays until the
		// user dismisses it.
		new Thread() {
			public void run() {
				try {
					// The socket is the app-wide singleton for the configured IP and port; the
					// server's answer is not read here but comes back through the "addfriend"
					// broadcast.
					socketSingleTon send = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication
									.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							send.getOutputStream());
					dos.write(addfriend_bytes);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	//查询数据
	private void findMyData(){
		// Every key defaults to an empty string when absent, so missing profile data is packed as
		// blanks.
		SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		myhead_url= sp.getString("headname", "");
		mysignature= sp.getString("sinature", "");
		mygender= sp.getString("gender", "");
		mybirthday= sp.getString("age", "");
		mylocus= sp.getString("address", "");
		mynumber1= sp.getString("number1", "");
		mynumber2= sp.getString("number2", "");
		mynumber3= sp.getString("number3", "");
		myday_time= sp.getString("day_time", "");
		myday_distance= sp.getString("day_distance", "");
		myday_cal= sp.getString("day_cal", "");
		myweek_time= sp.getString("week_time", "");
		myweek_distance= sp.getString("week_distance", "");
		myweek_cal= sp.getString("week_cal", "");
		mymonth_time= sp.getString("month_time", "");
		mymonth_distance= sp.getString("month_distance", "");
		mymonth_cal= sp.getString("month_cal", "");
		total_time= sp.getString("total_time", "");
		total_distance= sp.getString("total_distance", "");
		total_cal= sp.getString("total_cal", "");
	}
	private void addfriendcanshu() {
		// Five parallel lists describe the request field by field: index i gives one field's name,
		// value, type code, byte length and float flag, and each list holds 25 entries, matching
		// the 25 passed to beginKDPack.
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
		
		// The friend's id leads the values; note_name, locus and number3 are sent as empty strings
		// even though locus and number3 were loaded from preferences.
		FiledText.add(String.valueOf(this.id));
		FiledText.add(myNickname);
		FiledText.add("00000000-0000-0000-0000-000000000001");
		FiledText.add("");
		FiledText.add(myhead_url);
		FiledText.add(validate);
		FiledText.add(mysignature);
		FiledText.add(mygender);
		FiledText.add(mybirthday);
		FiledText.add("");//locus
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
		
		// Type codes per field: friend_id, birthday and the number, time and distance fields are
		// I; the four cal fields are F; the rest are S.
		DataTypeList.add(I);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(S);
		DataTypeList.add(I);
		DataTypeList.add(S);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(F);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(F);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(F);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(F);
		
		
		// Byte widths per field; for example gender is packed in 1 byte, head_url, validate,
		// signature and locus in 200, and each F field in 24.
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
		
		byte zeroByte = 0;
		byte oneByte = 1;
		// The flag is 1 exactly at indices 15, 18, 21 and 24 (day_cal, week_cal, month_cal,
		// total_cal), the same positions typed F above.
		for (int i = 0; i < 15; i++) {
			FloatList.add(zeroByte);
		}
		FloatList.add(oneByte);
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);
		FloatList.add(oneByte);
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);
		FloatList.add(oneByte);
		FloatList.add(zeroByte);
		FloatList.add(zeroByte);
		FloatList.add(oneByte);
		KDpack addfriend_pack = new KDpack();
		// If packing throws, the exception is only printed and addfriend_bytes keeps whatever it
		// held before this call.
		try {
			addfriend_bytes = addfriend_pack.beginKDPack(10000103,
					25, 1, FiledName, FiledText, DataTypeList,
					FiledLength, FloatList);
			Log.i("根据ID查找好友", String.valueOf(addfriend_bytes.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 用hashMap存储id，对应图片设计
	 *
	 * @return
	 */
	private HashMap<String, Integer> getheadMap() {
		HashMap<String, Integer> headhash = new HashMap<String, Integer>();
		headhash.put("head_1", R.drawable.head_1);
		headhash.put("head_2", R.drawable.head_2);
		headhash.put("head_3", R.drawable.head_3);
		headhash.put("head_4", R.drawable.head_4);
		headhash.put("head_5", R.drawable.head_5);
		headhash.put("head_6", R.drawable.head_6);
		headhash.put("head_7", R.drawable.head_7);
		headhash.put("head_8", R.drawable.head_8);
		headhash.put("head_9", R.drawable.head_9);
		headhash.put("head_10", R.drawable.head_10);
		headhash.put("head_11", R.drawable.head_11);
		headhash.put("head_12", R.drawable.head_12);
		headhash.put("head_13", R.drawable.head_13);
		headhash.put("head_14", R.drawable.head_14);
		headhash.put("head_15", R.drawable.head_15);
		headhash.put("head_16", R.drawable.head_16);
		headhash.put("head_17", R.drawable.head_17);
		headhash.put("head_18", R.drawable.head_18);
		headhash.put("head_19", R.drawable.head_19);
		headhash.put("head_20", R.drawable.head_20);
		headhash.put("head_21", R.drawable.head_21);
		headhash.put("head_22", R.drawable.head_22);
		headhash.put("head_23", R.drawable.head_23);
		headhash.put("head_24", R.drawable.head_24);
		headhash.put("head_25", R.drawable.head_25);
		headhash.put("head_26", R.drawable.head_26);
		headhash.put("head_27", R.drawable.head_27);
		headhash.put("head_28", R.drawable.head_28);
		headhash.put("head_29", R.drawable.head_29);
		headhash.put("head_30", R.drawable.head_30);
		headhash.put("head_31", R.drawable.head_31);
		headhash.put("head_32", R.drawable.head_32);
		headhash.put("head_33", R.drawable.head_33);
		headhash.put("head_34", R.drawable.head_34);
		headhash.put("head_35", R.drawable.head_35);
		headhash.put("head_36", R.drawable.head_36);
		headhash.put("head_37", R.drawable.head_37);
		headhash.put("head_38", R.drawable.head_38);
		headhash.put("head_39", R.drawable.head_39);
		headhash.put("head_40", R.drawable.head_40);
		headhash.put("head_41", R.drawable.head_41);
		headhash.put("head_42", R.drawable.head_42);
		headhash.put("head_43", R.drawable.head_43);
		headhash.put("head_44", R.drawable.head_44);
		headhash.put("head_45", R.drawable.head_45);
		headhash.put("head_46", R.drawable.head_46);
		headhash.put("head_47", R.drawable.head_47);
		headhash.put("head_48", R.drawable.head_48);
		headhash.put("head_49", R.drawable.head_49);
		headhash.put("head_50", R.drawable.head_50);
		headhash.put("head_51", R.drawable.head_51);
		headhash.put("head_52", R.drawable.head_52);
		headhash.put("head_53", R.drawable.head_53);
		headhash.put("head_54", R.drawable.head_54);
		headhash.put("head_55", R.drawable.head_55);
		return headhash;
	}
	
	/**
	 * Decodes with the platform default charset; the receiver uses it to read the reply's marker
	 * slice.
	 */
	public String getString(byte[] bytes) {
		return new String(bytes);
	}
}

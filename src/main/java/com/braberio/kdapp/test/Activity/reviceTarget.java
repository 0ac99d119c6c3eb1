/*
 * Lets the user edit gender, birthday, height and weight, sends the changes to the server and
 * stores the confirmed values locally. onCreate fills the controls from the "login"
 * SharedPreferences, where the birthday is kept under "age" as an 8-digit yyyyMMdd string. The
 * gender images and the two ruler views then update the gender field and the two value labels.
 * Confirming the dialog runs sendChangeData, which packs the four fields with KDpack and writes
 * them to the shared socket on a worker thread. The reply arrives as an "xiugai" broadcast whose
 * receiver dismisses the progress dialog, unpacks the reply and, on success, writes it to
 * SharedPreferences and the cached user file before showing a popup.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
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
import java.util.Calendar;

import keduView.revise_height_keduview;
import keduView.revise_keduview;
import keduView.revise_tall;

import net.socketSingleTon;

import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

public class reviceTarget extends Activity implements View.OnClickListener {
	private ImageView iv_xiugaiziliao_male;
	private ImageView iv_xiugaiziliao_female;
	private TextView male;
	private TextView textview_female;
	private TextView tv_xiugaiziliao_height;
	private TextView tv_revise_tall;
	private TextView tv_dismiss_addfriendok;
	private DatePicker datePicker;
	private revise_height_keduview revise_height_keduview;
	private revise_tall revise_tall;
	private revise_keduview kedu_chusheng;
	private int year;;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Gender code sent to the server: 1 for male, 2 for female; onCreate and the two gender image
	 * clicks keep it in step with the highlighted image.
	 */
	private int gender = 1;
	private int col = 0;
	private TextView tv_xiugaiziliao_back;
	private ArrayList<String> list;
	private RelativeLayout iv_xiugaiziliao_back;
	private HorizontalScrollView hs_age;
	private TextView butok;
	private xiugai_broadcast xiugai;
	private PopupWindow addpop;
	private myutils mu;
	private String age;
	private ProgressDialog pro;
	private byte[] changeDatas;
	private String mm1;
	private String dd1;
	private Activity mContext;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除 title bar  
		setContentView(R.layout.revicetarget);
		mContext = this; // 获取上下文（包名和类名）
		mu = new myutils();
		iv_xiugaiziliao_male = (ImageView) findViewById(R.id.iv_xiugaiziliao_male);
		iv_xiugaiziliao_female = (ImageView) findViewById(R.id.iv_xiugaiziliao_female);
		male = (TextView) findViewById(R.id.textView_male);
		textview_female = (TextView) findViewById(R.id.textView_female);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		tv_xiugaiziliao_height = (TextView) findViewById(R.id.tv_xiugaiziliao_height);
		revise_height_keduview = (revise_height_keduview) findViewById(R.id.revise_height_keduview);
		tv_revise_tall = (TextView) findViewById(R.id.tv_revise_tall);
		revise_tall = (revise_tall) findViewById(R.id.revise_tall);
		butok = (TextView) findViewById(R.id.tv_xiugaitixing);
		iv_xiugaiziliao_back = (RelativeLayout) findViewById(R.id.iv_xiugaiziliao_back);
		tv_xiugaiziliao_back = (TextView) findViewById(R.id.tv_xiugaiziliao_back);
		// 从SharedPreferences读取数据
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		age = sp.getString("age", "");
		// This local shadows the gender field, so the else branch below must write this.gender
		// explicitly.
		String gender = sp.getString("gender", "");
		String tall = sp.getString("tall", "");
		String weight = sp.getString("weight", "");

		// 性别
		if (gender.equals("1")) {
			iv_xiugaiziliao_male.setImageResource(R.drawable.man);
			iv_xiugaiziliao_female.setImageResource(R.drawable.women1);
			male.setTextColor(getResources().getColor(R.color.orange));
			textview_female.setTextColor(getResources().getColor(R.color.black));
		} else {
			this.gender = 2;
			iv_xiugaiziliao_male.setImageResource(R.drawable.man1);
			iv_xiugaiziliao_female.setImageResource(R.drawable.women);
			male.setTextColor(getResources().getColor(R.color.black));
			textview_female.setTextColor(getResources().getColor(R.color.orange));
		}
		tv_xiugaiziliao_height.setText(weight);
		tv_revise_tall.setText(tall);
		
		// 日历控件（如果没有输入出生日期显示当前的时间）
		Calendar calendar = Calendar.getInstance();  
		// An age of "0" means no birthday was saved, so the picker opens on today's date.
		if (age.equals("0")) {
			year = calendar.get(Calendar.YEAR);;
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}
		else {
			// Parses yyyyMMdd, e.g. "19900315" gives year 1990, monthOfYear 2 and day 15; an age
			// shorter than 8 characters, including the empty default, throws here.
			year = Integer.parseInt(age.substring(0, 4));
			// 保存的月份从1开始，DatePicker的月份从0开始
			monthOfYear = Integer.parseInt(age.substring(4, 6)) - 1;
			dayOfMonth = Integer.parseInt(age.substring(6, 8));
		}
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});
		// 体重刻度尺
		if (list == null)
			revise_height_keduview.initViewParam(Float.parseFloat(weight), 200, revise_keduview.MOD_TYPE_HALF);
		else
			revise_height_keduview.initViewParam(Float.valueOf(list.get(2)), 200, revise_keduview.MOD_TYPE_HALF);
		// The weight ruler counts in half units, so the label shows the ruler value halved: a
		// value of 131 displays 65.5.
		revise_height_keduview
				.setValueChangeListener(new revise_height_keduview.OnValueChangeListener() {
					public void onValueChange(float value) {
						tv_xiugaiziliao_height
								.setText(String
										.valueOf(revise_height_keduview.getValue() / 2.0F));
					}
				});
		if (list == null) {
			// Integer.parseInt cannot read "0.0", so that stored value is replaced by "0"; any
			// other decimal height string would throw NumberFormatException.
			if (tall.equals("0.0")) {
				tall = "0";
				revise_tall.initViewParam(Integer.parseInt(tall), 230, revise_keduview.MOD_TYPE_ONE);
			} else
				revise_tall.initViewParam(Integer.parseInt(tall), 230, revise_keduview.MOD_TYPE_ONE);

		} else
			revise_tall.initViewParam(Integer.parseInt(list.get(1)), 230, revise_keduview.MOD_TYPE_ONE);
		revise_tall
				.setValueChangeListener(new revise_tall.OnValueChangeListener() {
					public void onValueChange(float value) {
						tv_revise_tall.setText(String.valueOf(revise_tall
								.getValue()));
					}
				});
		butok.setOnClickListener(this);
		iv_xiugaiziliao_back.setOnClickListener(this);
		tv_xiugaiziliao_back.setOnClickListener(this);
		iv_xiugaiziliao_male.setOnClickListener(this);
		iv_xiugaiziliao_female.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册添加的广播
		xiugai = new xiugai_broadcast();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("xiugai");
		// From Android 13 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(xiugai, filtermsg, Context.RECEIVER_NOT_EXPORTED);// 注册
		} else {
			registerReceiver(xiugai, filtermsg);// 注册
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onResume so each new receiver object is released when the
		// screen stops.
		unregisterReceiver(xiugai);
	}

	/**
	 * Shows a full-screen success popup anchored to the screen's root layout; its dismiss text is
	 * routed through onClick, which closes addpop.
	 */
	private void InitPopupWindow() {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.addfriend_popwindow, null);
		addpop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView tv_addfriendpop = (TextView) view.findViewById(R.id.tv_addfriendpop);
		tv_addfriendpop.setText("修改个人资料成功");
		tv_dismiss_addfriendok = (TextView) view
				.findViewById(R.id.tv_dismiss_addfriendok);
		tv_dismiss_addfriendok.setOnClickListener(this);
		addpop.showAtLocation((View) findViewById(R.id.rl_revicetarget), Gravity.CENTER,
				0, 0);
	}

	// 修改个人资料返回参数
	private ArrayList<String> getcanshu() {
		// The order of these names fixes the indexes read in xiugai_broadcast: 0 gender, 1
		// birthday, 2 stature, 3 avoirdupois; the fifth entry is unpacked but not read.
		ArrayList<String> xiugai_canshu = new ArrayList<String>();
		xiugai_canshu.add("gender");
		xiugai_canshu.add("birthday");
		xiugai_canshu.add("stature");
		xiugai_canshu.add("avoirdupois");
		xiugai_canshu.add("datum_upd_datetime");
		return xiugai_canshu;
	}

	private void sendChangeData() {
		ChangeDatacanshu();
	}

	// 发送代码方法
	private void sendrequest() {
		// Network writes are run off the main thread because Android forbids socket I/O on the UI
		// thread; this thread only writes, and the reply is handled when an "xiugai" broadcast
		// reaches xiugai_broadcast.
		new Thread() {
			@Override
			public void run() {
				try {
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication
									.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							socket.getOutputStream());
					dos.write(changeDatas);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 设置用户修改资料参数
	private final char S = 'S', F = 'F', I = 'I', C = 'C';

	/**
	 * Builds four parallel lists where index i describes one field: its name, text value, type
	 * character, length and float flag. The packed bytes are kept in changeDatas for sendrequest
	 * to write.
	 */
	private void ChangeDatacanshu() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();

		// 性别
		FiledName.add("gender");
		FiledText.add(String.valueOf(gender));
		DataTypeList.add('S');
		FiledLength.add(20);
		floatList.add((byte) 0);

		// 生日
		String yy = String.valueOf(datePicker.getYear());
		// DatePicker months are zero-based, so 1 is added back; the month and day are then
		// zero-padded so that 1990-3-9 becomes "19900309", the same 8-digit form onCreate parses.
		String mm = String.valueOf(datePicker.getMonth() + 1);
		if (Integer.parseInt(mm) < 10) {
			mm1 = "0" + mm;
		} else {
			mm1 = mm;
		}
		String dd = String.valueOf(datePicker.getDayOfMonth());
		System.out.println("dd" + dd);
		if (Integer.parseInt(dd) < 10) {
			dd1 = "0" + dd;
		} else {
			dd1 = dd;
		}
		System.out.println("dd1" + dd1);
		FiledName.add("birthday");
		FiledText.add(yy + mm1 + dd1);
		DataTypeList.add('S');
		FiledLength.add(20);
		floatList.add((byte) 0);

		// 身高
		FiledName.add("stature");
		// The height ruler value is sent in whole centimetres, so 175.0 is sent as "175" and 99.0
		// as "99".
		FiledText.add(String.valueOf((int) revise_tall.getValue()));
		DataTypeList.add('S');
		FiledLength.add(20);
		floatList.add((byte) 0);

		// 体重stature:身高 avoirdupois：体重
		FiledName.add("avoirdupois");
		// Halves the half-unit ruler value, e.g. 131 is sent as "65.5"; this is the only field
		// whose float flag is set to 1.
		FiledText.add(String.valueOf(revise_height_keduview.getValue()
				/ (float) 2.0));
		DataTypeList.add('S');
		FiledLength.add(20);
		floatList.add((byte) 1);

		KDpack ChangePack = new KDpack();
		try {
			changeDatas = ChangePack.beginKDPack(10000003, 4, 1, FiledName,
					FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs only after packing; if beginKDPack throws, the exception is printed and changeDatas
		// keeps whatever it held before.
		sendrequest();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dismiss_addfriendok:
			addpop.dismiss();
			break;
		case R.id.iv_xiugaiziliao_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.tv_xiugaiziliao_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// The save button asks for confirmation first; only the positive button packs and sends
		// the data and shows a cancelable progress dialog that the receiver later dismisses.
		case R.id.tv_xiugaitixing:
			AlertDialog.Builder bul = new AlertDialog.Builder(mContext);
			bul.setTitle("KD提醒");
			bul.setMessage("是否要修改资料");
			bul.setPositiveButton("确 认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					sendChangeData();
					pro = ProgressDialog.show(reviceTarget.this,
							"个人资料修改中", "请稍后");
					pro.setCancelable(true);

				}
			});
			bul.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			bul.show();
			break;
		// Gender clicks change only the field and the highlight; nothing is sent until the save
		// confirmation.
		case R.id.iv_xiugaiziliao_female:
			gender = 2;
			iv_xiugaiziliao_male.setImageResource(R.drawable.man1);
			iv_xiugaiziliao_female.setImageResource(R.drawable.women);
			male.setTextColor(getResources().getColor(R.color.dangray));
			textview_female.setTextColor(getResources().getColor(R.color.orange));
			break;
		case R.id.iv_xiugaiziliao_male:
			gender = 1;
			iv_xiugaiziliao_male.setImageResource(R.drawable.man);
			iv_xiugaiziliao_female.setImageResource(R.drawable.women1);
			male.setTextColor(getResources().getColor(R.color.orange));
			textview_female.setTextColor(getResources().getColor(R.color.dangray));
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the bytes with the platform default charset; used to read the error marker in a
	 * reply.
	 */
	public String getString(byte[] bytes) {
		return new String(bytes);
	}

	/**
	 * Handles the server reply delivered as a byte array under the "修改个人资料" extra.
	 */
	class xiugai_broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismisses the progress dialog shown when the user confirmed the change.
			pro.dismiss();
			byte[] xiugai_data = intent.getByteArrayExtra("修改个人资料");
			KDunpack unpack = new KDunpack();
			// The slice starting at offset 24 of the reply is decoded and compared with "err_code"
			// to choose between the error field list from PackPramaUtils.geterr() and the success
			// list from getcanshu.
			if (getString(unpack.subBytes(xiugai_data, 24, 32)).equals(
					"err_code")) {
				// 返回错误参数
				ArrayList<String> err_return = unpack.KDunPack(xiugai_data,
						PackPramaUtils.geterr());
				// Error replies only produce a toast of the unpacked list; no stored data changes.
				mu.showTaost(reviceTarget.this, String.valueOf(err_return));
			} else {
				// 返回正确参数
				ArrayList<String> ok_return = unpack.KDunPack(xiugai_data,
						getcanshu());
				// 将修改的数据更新到SharedPreferences
				SharedPreferences sp = getSharedPreferences("login",
						MODE_PRIVATE);
				// Writes to the same keys onCreate reads, so reopening the screen shows the
				// confirmed values; the birthday goes under "age" in yyyyMMdd form, and commit
				// writes synchronously.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("gender", ok_return.get(0));
				editor.putString("age", ok_return.get(1));
				editor.putString("tall", ok_return.get(2));
				editor.putString("weight", ok_return.get(3));
				editor.commit();
				// /// ****** 讲修改的参数保存到文件
				String user_id = sp.getString("user_id", "");
				String path = getApplicationContext().getCacheDir().getPath()
						+ "/" + user_id + ".addfriend.txt";
				FileUtils f = new FileUtils();
				// The cached file is patched by position counted from its end: the self record is
				// the last 38 entries, so gender is at size-30, birthday at size-29, stature at
				// size-28 and weight at size-27. A list shorter than 30 entries throws.
				ArrayList<String> arr = (ArrayList<String>) f.load(path);
				// 性别
				arr.set(arr.size() - 30, ok_return.get(0));
				// 生日
				arr.set(arr.size() - 29, ok_return.get(1));
				// 身高
				arr.set(arr.size() - 28, ok_return.get(2));
				// 体重
				arr.set(arr.size() - 27, ok_return.get(3));
				f.save(arr, path);
				// The success popup appears only after both the preferences and the cached file
				// have been updated.
				InitPopupWindow();
			}
		}
	}
}

/*
 * Fuzzy friend search: the form takes a nickname, a gender picked in one popup and an age band
 * picked from a list popup. On search, pack_mohu_find encodes six fields with KDpack into
 * byte_mohu_finds, and send_mohu_find writes those bytes to the shared socket on a background
 * thread. A receiver registered for the "mohu_find" action takes the result list, closes the
 * progress dialog and opens show_mohufind_Activity. Age bands are turned into birth-year bounds
 * through hash_start and hash_stop, which onCreate builds from the current year.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.HashMap;
import java.util.List;

import net.socketSingleTon;

import utils.KDpack;
import utils.myutils;

public class SearchOfterm extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl_searchofterm_ofage;
	private RelativeLayout rl_searchofterm_sex;
	private ImageView iv_searchofterm_back;
	private TextView tv_searchofterm_back;
	private Button but_searchofterm_search;
	private PopupWindow agepop;
	private ListView AgeListView;
	private EditText edt_searchofterm;
	private TextView tv_searchofterm_nianling;
	/**
	 * Holds the age label exactly as listed, such as "20---25岁"; null means no age limit.
	 */
	private String Age_num;
	private List<String> numList;
	private List<String> sexList;
	private TextView tv_searchofterm_sexchoose;
	private PopupWindow sexpop;
	private ListView sexListView;
	private int year;
	/**
	 * Holds "男" or "女", or null when the gender is not limited.
	 */
	private String sexNum;
	private byte[] byte_mohu_finds;
	private mohu_find_broadcast mohu;
	private ArrayList<String> return_mohufind_data;
	private ProgressDialog pro;
	private HashMap<String, Integer> hash_start;
	private HashMap<String, Integer> hash_stop;
	private myutils mu;
	// 打包时使用的字段数据类型
	private final char S = 'S';
	private final char F = 'F';
	private final char I = 'I';
	private final char C = 'C';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchofterm);

		iv_searchofterm_back = (ImageView) findViewById(R.id.iv_searchofterm_back);
		tv_searchofterm_back = (TextView) findViewById(R.id.tv_searchofterm_back);
		but_searchofterm_search = (Button) findViewById(R.id.but_searchofterm_search);
		rl_searchofterm_sex = (RelativeLayout) findViewById(R.id.rl_searchofterm_sex);
		rl_searchofterm_ofage = (RelativeLayout) findViewById(R.id.rl_searchofterm_ofage);
		tv_searchofterm_nianling = (TextView) findViewById(R.id.tv_searchofterm_nianling);
		tv_searchofterm_sexchoose = (TextView) findViewById(R.id.tv_searchofterm_sexchoose);
		edt_searchofterm = (EditText) findViewById(R.id.edt_searchofterm);

		but_searchofterm_search.setOnClickListener(this);
		iv_searchofterm_back.setOnClickListener(this);
		tv_searchofterm_back.setOnClickListener(this);
		rl_searchofterm_sex.setOnClickListener(this);
		rl_searchofterm_ofage.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		// All birth-year bounds below are computed from this year once, when the activity is
		// created.
		year = c.get(Calendar.YEAR);
		hash_start = new HashMap<String, Integer>();
		// For an age band, the start is the later birth year. With current year Y, "20-25岁" maps
		// to Y-20 here and to Y-25 in hash_stop.
		hash_start.put("15-20岁", year - 15);
		hash_start.put("20-25岁", year - 20);
		hash_start.put("25-30岁", year - 25);
		hash_start.put("30-35岁", year - 30);
		hash_start.put("35-40岁", year - 35);
		hash_start.put("40-45岁", year - 40);
		hash_start.put("45-50岁", year - 45);
		hash_start.put("50-55岁", year - 50);
		hash_start.put("55-60岁", year - 55);
		hash_start.put("60-65岁", year - 60);

		hash_stop = new HashMap<String, Integer>();
		hash_stop.put("15-20岁", year - 20);
		hash_stop.put("20-25岁", year - 25);
		hash_stop.put("25-30岁", year - 30);
		hash_stop.put("30-35岁", year - 35);
		hash_stop.put("35-40岁", year - 40);
		hash_stop.put("40-45岁", year - 45);
		hash_stop.put("45-50岁", year - 50);
		hash_stop.put("50-55岁", year - 55);
		hash_stop.put("55-60岁", year - 60);
		hash_stop.put("60-65岁", year - 65);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_searchofterm_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);// 推出效果

			break;
		case R.id.tv_searchofterm_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);// 推出效果
			break;
		case R.id.rl_searchofterm_sex:
			ShowsexPopupwindon();
			break;
		case R.id.rl_searchofterm_ofage:
			ShowAgePopupwindow();
			break;
		case R.id.but_searchofterm_search:
			// The dialog can be cancelled by the user; otherwise the receiver dismisses it when
			// the reply arrives.
			pro = ProgressDialog.show(SearchOfterm.this, "KD提醒", "好友搜索中");
			pro.setCancelable(true);
			// Packing must come first, because the send thread writes whatever byte_mohu_finds
			// holds when it runs.
			pack_mohu_find();
			send_mohu_find();

			// A new receiver is registered on every search press, in place of one whose reply has
			// not come yet. It unregisters itself after the first "mohu_find" broadcast, so one
			// reply leads to one results screen.
			if (mohu != null) {
				unregisterReceiver(mohu);
			}
			mohu = new mohu_find_broadcast();
			IntentFilter changestate = new IntentFilter();
			changestate.addAction("mohu_find");
			registerReceiver(mohu, changestate);

			break;
		case R.id.seartitem_male:
			sexNum = "男";
			tv_searchofterm_sexchoose.setText(sexNum);
			// The three gender entries live in genderpop's view but share this onClick, so each
			// choice closes that popup.
			genderpop.dismiss();
			break;
		case R.id.searitem_female:
			sexNum = "女";
			tv_searchofterm_sexchoose.setText(sexNum);
			genderpop.dismiss();
			break;
		case R.id.searitem_buxian:
			// Clearing the choice blanks the label, and pack_mohu_find then sends gender code "0".
			sexNum = null;
			tv_searchofterm_sexchoose.setText(sexNum);
			genderpop.dismiss();
			break;
		}
	}

	/** * 发送好友查找数据 **/
	private void send_mohu_find() {
		// Uses a separate thread because Android forbids network writes on the main thread. A
		// failure is only printed; the progress dialog stays until it is cancelled.
		new Thread() {
			@Override
			public void run() {
				try {
					// The socket is a shared instance addressed by the IP and port kept in
					// KDapplication.
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication
									.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							socket.getOutputStream());
					dos.write(byte_mohu_finds);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/** * 跳转到显示界面 **/
	public void putDataTonew() {
		Bundle bun = new Bundle();
		Intent intent = new Intent(getApplicationContext(),
				show_mohufind_Activity.class);
		// The results travel as a string list under the key "return_mohufind_data".
		bun.putStringArrayList("return_mohufind_data", return_mohufind_data);
		intent.putExtras(bun);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/** * 模糊查找数据打包 **/
	private void pack_mohu_find() {
		// These five lists run in parallel: entry i of each describes the same field, and there
		// are six fields.
		ArrayList<String> filedName = new ArrayList<String>();
		ArrayList<String> filedText = new ArrayList<String>();
		ArrayList<Character> dataTypeList = new ArrayList<Character>();
		ArrayList<Integer> filedLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();

		filedName.add("nick_name");
		filedName.add("gender");
		filedName.add("start_date");
		filedName.add("end_date");
		filedName.add("last_user_id");
		filedName.add("record_count");

		filedText.add(edt_searchofterm.getText().toString());
		// Gender codes are 0 for any, 1 for male and 2 for female.
		if (sexNum == null) {
			filedText.add("0");
		} else {
			if (sexNum.equals("男")) {
				filedText.add("1");
			} else if (sexNum.equals("女")) {
				filedText.add("2");
			} else if (sexNum.equals("不限")) {
				filedText.add("0");
			}
		}

		// 列表中显示的年龄段为 "15---20岁"，映射表的键为 "15-20岁"
		if (Age_num == null) {
			filedText.add("0");
		} else {
			// The label "20---25岁" becomes the key "20-25岁", which gives Y-20; "0101" is then
			// appended to form the start_date value.
			filedText.add(String.valueOf(hash_start.get(Age_num.replace("---", "-"))) + "0101");
		}
		if (Age_num == null) {
			filedText.add("0");
		} else {
			filedText.add(String.valueOf(hash_stop.get(Age_num.replace("---", "-"))) + "0101");
		}
		// last_user_id is sent as 1 and record_count as 30.
		filedText.add("1");
		filedText.add("30");

		// Type codes in field order: the nickname and gender are S, and the other four fields are
		// I.
		dataTypeList.add(S);
		dataTypeList.add(S);
		dataTypeList.add(I);
		dataTypeList.add(I);
		dataTypeList.add(I);
		dataTypeList.add(I);

		// Field widths in the same order: 20 for the nickname, 1 for gender, and 20 for each
		// remaining field.
		filedLength.add(20);
		filedLength.add(1);
		filedLength.add(20);
		filedLength.add(20);
		filedLength.add(20);
		filedLength.add(20);

		// One zero byte per field, six in all, to match the other lists.
		for (int i = 0; i < 6; i++)
			floatList.add((byte) 0);
		KDpack kdpack = new KDpack();
		try {
			// If packing throws, the exception is printed and byte_mohu_finds keeps whatever it
			// held before.
			byte_mohu_finds = kdpack.beginKDPack(10000114, 6, 1, filedName,
					filedText, dataTypeList, filedLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new gender popup is created every time it is shown, and this field holds the latest one
	 * for onClick to dismiss.
	 */
	private PopupWindow genderpop;

	/** * 显示性别选择popup **/
	private void ShowsexPopupwindon() {

		View view = LayoutInflater.from(SearchOfterm.this).inflate(
				R.layout.searitem_gender_popupwindow, null);
		// The popup fills the screen and can be closed by touching outside its content.
		genderpop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		genderpop.setOutsideTouchable(true);

		TextView seartitem_male = (TextView) view
				.findViewById(R.id.seartitem_male);
		TextView searitem_female = (TextView) view
				.findViewById(R.id.searitem_female);
		TextView searitem_buxian = (TextView) view
				.findViewById(R.id.searitem_buxian);

		seartitem_male.setOnClickListener(this);
		searitem_female.setOnClickListener(this);
		searitem_buxian.setOnClickListener(this);

		// rl_searitem supplies the window the popup is attached to, and the popup is centred in
		// it.
		genderpop.showAtLocation((View) findViewById(R.id.rl_searitem), Gravity.CENTER,
				0, 0);// 调整位置居中

	}

	/** * 显示年龄段popup **/
	private void ShowAgePopupwindow() {
		View view = LayoutInflater.from(SearchOfterm.this).inflate(
				R.layout.searitem_age_popupwindow, null);
		agepop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		agepop.setOutsideTouchable(true);

		// The list is rebuilt on every show; the adapter and onItemClick both read it, so a
		// clicked position always matches the label that was shown.
		numList = new ArrayList<String>();
		numList.add("15---20岁");
		numList.add("20---25岁");
		numList.add("25---30岁");
		numList.add("30---35岁");
		numList.add("35---40岁");
		numList.add("40---45岁");
		numList.add("45---50岁");
		numList.add("50---55岁");
		numList.add("55---60岁");
		numList.add("60---65岁");
		// The last entry means "no limit", and onItemClick turns it into a null Age_num.
		numList.add("不   限");

		ListView iv_ageListView = (ListView) view
				.findViewById(R.id.iv_ageListView);
		iv_ageListView.setBackgroundResource(R.drawable.listview_background);// 设置列表背景

		AgeNumAdapter agenumAdapter = new AgeNumAdapter();
		iv_ageListView.setAdapter(agenumAdapter);
		iv_ageListView.setOnItemClickListener(this);

		agepop.showAtLocation((View) findViewById(R.id.rl_searitem), Gravity.CENTER, 0,
				0);// 调整位置居中

	}

	/** * 设置popup点击事件 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes numList directly, because the adapter draws its rows from that same
		// list.
		Age_num = numList.get(position);
		if (Age_num.equals("不   限")) {
			Age_num = null;
			tv_searchofterm_nianling.setText(Age_num);
			agepop.dismiss();// 关闭
		} else {
			tv_searchofterm_nianling.setText(Age_num);
			agepop.dismiss();// 关闭
		}

	}

	/** * populat适配器 **/
	class AgeNumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows numList, which ShowAgePopupwindow fills before setting this
			// adapter.
			return numList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// A recycled row view is reused, and only its label text is replaced.
			if (convertView == null) {
				view = View.inflate(SearchOfterm.this, R.layout.select_age_item,
						null);
			} else {
				view = convertView;
			}

			TextView tv_select_age_item = (TextView) view
					.findViewById(R.id.tv_select_age_item);
			tv_select_age_item.setText(numList.get(position));

			return view;
		}

	}

	/** * 好友查找广播 **/
	class mohu_find_broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The sender stores the result list under the extra key "模糊查找".
			return_mohufind_data = intent.getStringArrayListExtra("模糊查找");
			pro.dismiss();
			Log.i("模糊查找", String.valueOf(return_mohufind_data));
			putDataTonew();// 接收数据后，跳转到显示界面
			// The receiver unregisters itself and clears mohu, so the next search press does not
			// try to unregister it a second time.
			context.unregisterReceiver(mohu);
			mohu = null;
		}

	}

}

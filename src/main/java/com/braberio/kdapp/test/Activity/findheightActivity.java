/*
 * Shows a weight-change chart built from a locally cached list of alternating date and value
 * strings, plus whatever the server sends back. On creation it loads the per-user cache file. It
 * then packs a request carrying the last cached date, or a fixed start date when the cache is
 * empty, and writes it on a background thread through the shared socket. Replies arrive as a
 * "height_find" broadcast, which is registered only between onResume and onStop. The receiver
 * appends the new entries to the cache, rebuilds the label and value arrays for heightView,
 * redraws it and saves the merged list back to the same path.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.setting.heightView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.socketSingleTon;

import utils.FileUtils;
import utils.KDpack;

public class findheightActivity extends Activity implements View.OnClickListener {
	private heightView height_view;
	private byte[] height_kdpacks;
	private String date;
	private height_broadcast height_broad;
	private ImageView ib_findheight_back;
	private TextView tv_tizhong_back;
	/**
	 * Type codes passed to KDpack for each field; only S is used in this screen.
	 */
	private final char S='S';//字符串类型
	private final char F='F';//浮点类型
	private final char I='I';//整型
	private final char C='C';//情况类型
	private FileUtils fu;
	private String path;
	/**
	 * Alternating entries: even indexes hold eight-digit dates such as 20150101, and odd indexes
	 * hold the matching values, as onReceive reads them back.
	 */
	private List<String> height_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findheight);
		//只请求本地记录最后一天之后的体重数据
								
		SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);			
		String id = preferences.getString("user_id", "");
				
		// The cache file is per user; for example, user_id 42 gives <cacheDir>/42.height.txt.
		path=this.getCacheDir().getPath()+"/"+id+".height.txt";
		fu=new FileUtils();
		height_list=fu.load(path);
		// With no cache the request starts from 20150101. Otherwise size-2 is the last date,
		// because entries come in date/value pairs: [d1,v1,d2,v2] gives d2.
		if (height_list.size()==0) {
			date="20150101";			
		}else{
			date=height_list.get(height_list.size()-2);
		}
		
		
		// date must be set before packing, and packing must run before sending, because the worker
		// thread writes whatever height_kdpacks holds.
		pack_height_jilu();
		send_height_data();
		
		height_view = (heightView) findViewById(R.id.height_view);
		ib_findheight_back=(ImageView)findViewById(R.id.ib_findheight_back);
		tv_tizhong_back = (TextView)findViewById(R.id.tv_tizhong_back);
		ib_findheight_back.setOnClickListener(this);
		tv_tizhong_back.setOnClickListener(this);
	}
	protected void onResume() {
		super.onResume();
		//注册广播
		height_broad=new height_broadcast();
		IntentFilter changestate = new IntentFilter();
		changestate.addAction("height_find");
		registerReceiver(height_broad, changestate);
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(height_broad);//解除注册
	}
	/**
	 * Turns each eight-digit date into a month-day label from characters 4-5 and 6-7; for example,
	 * "20150312" becomes "03月12日".
	 */
	public String[] getArray(List<String> list){
		String[] obj = new String[list.size()];
		for(int i=0;i<list.size();i++){
					
			obj[i] =  list.get(i).substring(4, 6) + "月" + list.get(i).substring(6, 8) + "日";
		}
		
		return obj;			
	}
	/**
	 * Keeps the leading digits of each value: three characters when the string is longer than
	 * four, otherwise two. For example, "65.5" gives 65 and "102.3" gives 102.
	 */
	public int[] getArray2(List<String> list){
		int[] obj = new int[list.size()];
		for(int i=0;i<list.size();i++){
			if (list.get(i).length()>4) {
				obj[i] = Integer.parseInt(list.get(i).substring(0, 3));
			}else{
				obj[i] = Integer.parseInt(list.get(i).substring(0, 2));
			}
			
		}
		
		return obj;			
	}
	private void send_height_data() {
		new Thread(){
			public void run() {
				try {
					// Runs off the main thread because socket writes block; exceptions are only
					// printed.
					Socket sportDatasocket = socketSingleTon.getInstance(KDapplication.getInstance().getIP(),KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(sportDatasocket.getOutputStream());
					dos.write(height_kdpacks);
					dos.flush();		
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();	
	

	}
	private void pack_height_jilu() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();

		byte yas = (byte) 0;
		FiledName.add("date");
		FiledText.add(date);
		System.out.println("date\ufffd\ufffd"+date);
		DataTypeList.add(S);
		FiledLength.add(20);
		floatList.add(yas);

		
		KDpack lokdpack = new KDpack();
		try {
			// The five lists are parallel, so index 0 of each describes the same field: name date,
			// the cached date as text, type S, length 20 and one zero byte.
			height_kdpacks = lokdpack.beginKDPack(10000010, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onClick(View v) {
		// Both back controls finish with the same slide animation.
		switch (v.getId()) {
		case R.id.ib_findheight_back:
			finish();
			overridePendingTransition(R.anim.push_left_out, R.anim.push_right_out);
			break;
		case R.id.tv_tizhong_back:
			finish();
			overridePendingTransition(R.anim.push_left_out, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	class height_broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<String> arr_height;
			arr_height = intent.getStringArrayListExtra("体重变化");
			
			ArrayList<String> rush_height = new ArrayList<String>();
			rush_height.addAll(height_list);
			// Cached pairs come first and received pairs follow, so the parity split below relies
			// on both lists holding whole date/value pairs.
			rush_height.addAll(arr_height);
			System.out.println("体重记录表"+rush_height);
			
			ArrayList<String> date=new ArrayList<String>();
			ArrayList<String> height=new ArrayList<String>();
			ArrayList<String> new_arr=new ArrayList<String>();
			for(int i=0;i<rush_height.size();i++){
				if(i%2==0){
					date.add(rush_height.get(i));
					new_arr.add(rush_height.get(i));
				}else{
					// Same trimming rule as getArray2: "65.5" keeps "65" and "102.3" keeps "102".
					if (rush_height.get(i).length()>4) {
						height.add(rush_height.get(i).substring(0, 3));	
					}else{
						height.add(rush_height.get(i).substring(0, 2));	
					}
					new_arr.add(rush_height.get(i));
				}
			}
			// Dates become labels through getArray, and trimmed values become ints through
			// getArray2.
			height_view.SetInfo(getArray(date), new String[]{"40","60","80","100"},getArray2(height), "体重变化");
			height_view.invalidate();
			// Saves the full merged list, so the next launch asks only for data after its newest
			// date.
			fu.save(new_arr, path);
		}
		
	}
}

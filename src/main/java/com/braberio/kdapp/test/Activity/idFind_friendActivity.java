package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;

/**
 * 输入具体好友账号，以查找该好友；
 * 查找分两步，
 * 	第一步：打包并发送开德包数据
 * 	第二步：收到结果后，判断是否成功，失败则弹出提示，成功则跳转到添加好友页面
 */


public class idFind_friendActivity extends Activity {
	private EditText edt_findid_friend;
	private Button but_find_IDfriend;
	private String content;
	private byte[] findid_bytes;
	private RelativeLayout iv_byid_back;
	private Socket findid_bytes_socket;
	private ProgressDialog addfriendid;
	private PopupWindow pop;
	private Handler mHandler;
	private TextView byid_tv_back;
	private findID_broadcastReceiver findID_broadcast;//广播接收者
	private final char S='S';//字符串类型
	private final char F='F';//浮点类型
	private final char I='I';//整型
	private final char C='C';//情况类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfriend_find_id);
		edt_findid_friend = (EditText) findViewById(R.id.edt_findid_friend);
		but_find_IDfriend = (Button) findViewById(R.id.but_find_IDfriend);
		iv_byid_back = (RelativeLayout) findViewById(R.id.iv_byid_back);
		byid_tv_back = (TextView) findViewById(R.id.byid_tv_back);
		
		edt_findid_friend.setFocusable(true);
		edt_findid_friend.setFocusableInTouchMode(true);
		initPopwindow();
		iv_byid_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		byid_tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		//点击查找，如果账号存在，则跳转；否则提示账号不存在
		but_find_IDfriend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed by the broadcast receiver, or by a touch outside it
				// because cancel-on-outside-touch is enabled.
				addfriendid = ProgressDialog.show(idFind_friendActivity.this, "KD提示", "正在查找好友");		
				addfriendid.setCanceledOnTouchOutside(true);
				content=edt_findid_friend.getText().toString();
				// Packing must run first, because the thread started by sendData writes the
				// findid_bytes built here from content.
				send_findid_addfriend();//数据打包
				sendData();
			};
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		//注册广播
		findID_broadcast=new findID_broadcastReceiver();
		IntentFilter filtermsg=new IntentFilter();
		filtermsg.addAction("findID");
		registerReceiver(findID_broadcast, filtermsg);
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(findID_broadcast);//解除注册
	}
	/**
	 * Built once in onCreate and shown only from the receiver when the lookup fails; its OK text
	 * dismisses it.
	 */
	private void initPopwindow() {
		View view = LayoutInflater.from(idFind_friendActivity.this).inflate(
				R.layout.not_findfriend_popwindow, null);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.popwin_anim_style);

		TextView tv_notfindfriend = (TextView) view
				.findViewById(R.id.tv_notfindid_ok);
		tv_notfindfriend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	private void send_findid_addfriend() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		FiledName.add("user_id");
		FiledText.add(content);
		// Marked as type I, while the value passed is the raw text taken from the EditText.
		DataTypeList.add(I);
		FiledLength.add(20);
		byte yas = (byte) 0;
		// Four zero bytes go into the float list for this single field.
		for (int i = 0; i < 4; i++) {
			floatList.add(yas);
		}
		KDpack kdpack = new KDpack();
		try {
			findid_bytes = kdpack.beginKDPack(10000113, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private void sendData() {
		// Created on the calling UI thread, so messages sent by the worker are handled there; the
		// worker posts one empty message after a successful write.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					// Uses the shared socket from socketSingleTon; exceptions are only printed.
					findid_bytes_socket = socketSingleTon.getInstance(KDapplication.getInstance().getIP(),KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(findid_bytes_socket.getOutputStream());
					dos.write(findid_bytes);
					dos.flush();
					Message msg = Message.obtain();
					mHandler.sendMessage(msg);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Decodes with the platform default charset.
	 */
	public String getString(byte[] bytes){
		
		return new String(bytes);
				
	}
	
	public class findID_broadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] findIDpacks;
			findIDpacks = intent.getByteArrayExtra("精确查找好友");
			KDunpack findIDunpack=new KDunpack();
			// Success is decided by the bytes KDunpack.subBytes takes for 24 and 32: text equal to
			// "err_code" means no such account.
			String canshu=getString(KDunpack.subBytes(findIDpacks, 24, 32));
			Log.i("精确查找好友广播", "返回参数"+canshu);
			if (canshu.equals("err_code")) {
				addfriendid.dismiss();
				pop.showAtLocation((View) findViewById(R.id.rl_addfriend_findid), Gravity.CENTER, 0, 0);
			}else{
				addfriendid.dismiss();
				ArrayList<String> al_frienddata = findIDunpack.KDunPack(findIDpacks,PackPramaUtils.getfindID());// 第二个参数指明了该包的解包参数，定义在PackPramaUtils中
				Log.i("精确查找好友正确", "返回数据"+al_frienddata);
				Bundle bun=new Bundle();
				// Indexes follow the field order of PackPramaUtils.getfindID(); as the bundle keys
				// show, 0 is the id, 1 the nickname and 2 the sex. parseInt throws
				// NumberFormatException if an entry is not an integer.
				int id=Integer.parseInt(al_frienddata.get(0));
				Intent byidfriend = new Intent(getApplicationContext(),byid_addfriend.class);
				bun.putInt("friendID", id);
				bun.putString("sex", al_frienddata.get(2));
				bun.putString("kdreport", al_frienddata.get(25));
				bun.putString("nick_name", al_frienddata.get(1));
				bun.putString("image", al_frienddata.get(7));
				bun.putString("sinature", al_frienddata.get(6));
				bun.putString("todaykcal", al_frienddata.get(17));
				bun.putString("todaydistance", al_frienddata.get(15));
				bun.putString("totalkcal", al_frienddata.get(26));
				bun.putString("totalshijian", al_frienddata.get(24));
				// The four status entries sit at the even indexes 28, 30, 32 and 34 and are passed
				// as ints.
				bun.putInt("PCstatus", Integer.parseInt(al_frienddata.get(28)));
				bun.putInt("Androidstatus", Integer.parseInt(al_frienddata.get(30)));
				bun.putInt("iosstatus", Integer.parseInt(al_frienddata.get(32)));
				bun.putInt("Treadstatus", Integer.parseInt(al_frienddata.get(34)));
				byidfriend.putExtras(bun);
				startActivity(byidfriend);
				
				// Finishing here means that going back from byid_addfriend skips this search
				// screen.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}
	
}

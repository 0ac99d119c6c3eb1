/*
 * Shows the settings menu, opens the goal, profile, problem and feedback screens, and handles
 * logout. Back controls finish the activity with a slide animation. Logout, after confirmation,
 * clears the user ID and calls broadstate, which sends an offline status packet on a worker thread
 * and then stops KDService through a Handler. Meanwhile the click handler opens registerActivity
 * and finishes both this activity and MainActivity.mActivity.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import utils.KDpack;

public class settingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ToggleButton openKD_lock, zidongjiluqixing_lock, shengdianmoshi_lock,
			duanlianchengji_lock;
	private RelativeLayout rl_meiritongzhishijian, rl_qupingfen,
			xiugaimubiao;
	private TextView openKD, zidongqixingjilu, shengdianmoshi, duanlianchengji,
			tv_tongzhishijian;
	private ImageButton setting_back;
	private TextView tv_setting_back;
	private RelativeLayout xiugaiziliao;
	/**
	 * Packed status packet built by broadstate and written by its worker thread.
	 */
	private byte[] broadlogins;
	private Button but_tuichudenglu;
	private RelativeLayout rl_problem;
	private RelativeLayout rl_yonghufankui;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除 title bar  
		setContentView(R.layout.setting);
		setting_back = (ImageButton) findViewById(R.id.ib_setting_back);
		tv_setting_back = (TextView) findViewById(R.id.tv_setting_back);
		xiugaimubiao = (RelativeLayout) findViewById(R.id.rl_xiugaimubiao);
		xiugaiziliao = (RelativeLayout) findViewById(R.id.rl_xiugaiziliao);
		but_tuichudenglu = (Button) findViewById(R.id.but_tuichudenglu);
		rl_problem = (RelativeLayout) findViewById(R.id.rl_problem);
		rl_yonghufankui = (RelativeLayout) findViewById(R.id.rl_yonghufankui);
		tv_setting_back.setOnClickListener(this);
		setting_back.setOnClickListener(this);
		but_tuichudenglu.setOnClickListener(this);
		xiugaimubiao.setOnClickListener(this);

		xiugaiziliao.setOnClickListener(this);
		rl_problem.setOnClickListener(this);
		rl_yonghufankui.setOnClickListener(this);
	}

	/**
	 * Required by the listener interface; it has no effect.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_setting_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.tv_setting_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_xiugaimubiao:
			Intent xiugaimubiao = new Intent();
			xiugaimubiao.setClass(getApplicationContext(), reviceTar.class);
			startActivity(xiugaimubiao);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.rl_xiugaiziliao:
			Intent xiugaiziliao = new Intent();
			xiugaiziliao.setClass(getApplicationContext(), reviceTarget.class);
			startActivity(xiugaiziliao);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.rl_problem:
			Intent persondata = new Intent();
			persondata.setClass(getApplicationContext(),
					RevicePersonActivity.class);
			startActivity(persondata);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
        case R.id.rl_yonghufankui:
			Intent user_return = new Intent();
			user_return.setClass(getApplicationContext(),
					UserReturnActivity.class);
			startActivity(user_return);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		// Logout asks for confirmation; the positive button clears the user ID before broadstate
		// builds its packet, and navigation continues without waiting for the send to finish.
		case R.id.but_tuichudenglu:
			AlertDialog.Builder bul = new AlertDialog.Builder(this);
			bul.setTitle("KD提示");
			bul.setMessage("点击退出登录将返回登录界面，是否要重新登录？");
			bul.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 用户ID清空
					KDapplication.getInstance().setDBuserID("");
					// 退出登录修改状态为离线
					broadstate();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							registerActivity.class);
					startActivity(intent);
					finish();
					// Finishes the main screen through its static reference so the back stack does
					// not return to it after logout.
					MainActivity.mActivity.finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);

				}
			});
			bul.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			bul.show();
			break;
		default:
			break;
		}
	}

	// 修改在线状态
	private final char S = 'S', F = 'F', I = 'I', C = 'C';

	/**
	 * Packs a single integer field "status" with value "0". A worker thread writes it to the
	 * shared socket, then signals a Handler that stops KDService.
	 */
	protected void broadstate() {
		// 修改数据库中的参数
		ArrayList<String> FiledName = new ArrayList<String>();
		FiledName.add("status");
		ArrayList<String> FiledText = new ArrayList<String>();
		FiledText.add("0"); // 0下线 1在线 详情参照接口
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		DataTypeList.add('I'); // Integer型
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		FiledLength.add(20);
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		floatList.add((byte) 0); // 不等于0 浮点型,等于0非浮点型
		// 打包参数
		KDpack kdpack = new KDpack();
		try {
			broadlogins = kdpack.beginKDPack(10000007, 1, 1, FiledName,
					FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 定义Handler
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), KDService.class);
				stopService(intent);
			}
		};
		// 新开线程发送状态包
		new Thread() {
			@Override
			public void run() {
				try {
					socketSingleTon socketbroadlogin = socketSingleTon
							.getInstance(KDapplication.getInstance().getIP(),
									KDapplication.getInstance().getPort());
					DataOutputStream out = new DataOutputStream(
							socketbroadlogin.getOutputStream());
					out.write(broadlogins);
					out.flush();
					Message msg = Message.obtain();
					// First signal, sent only after a successful write.
					mHandler.sendMessage(msg);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent whether or not the write succeeded, so the service is stopped even when the
				// socket fails; after a successful write stopService is called a second time.
				Message msg = Message.obtain();
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}

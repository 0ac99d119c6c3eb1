/*
 * Screen for asking a friend, identified by the friendID extra, for permission to remote-control
 * their treadmill, and then for sending speed and grade settings or a stop message to them.
 * Turning the switch on shows a popup, and its confirm text packs a request into yaokong_mainbytes
 * and writes it on a background thread through the socket returned by socketSingleTon. A broadcast
 * receiver stores the friend's reply in yaokong_return and locks the switch on when the reply
 * accepts. The OK and stop buttons act only while the switch is checked and a reply is stored.
 * Pushed workout figures arrive by another broadcast and reach the views through handler; all
 * three receivers are registered in onResume and unregistered in onStop.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import keduView.KDyaokong_speed;

import net.socketSingleTon;

import utils.DateUtilmanager;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

/**
 * @function 进行KD遥控的页面
 *
 */
public class yaokongActivity extends Activity {
	private TextView kdyaokong_bencixiaohao;
	private TextView kdyaokong_bencilicheng;
	private TextView kdyaokong_bencishichang;
	private TextView kdyaokong_tv_sudu;
	private TextView kdyaokong_tv_podu;
	private TextView kdyaokong_tv_xinlv;
	private KDyaokong_speed hsv_scaleplate1;
	private KDyaokong_speed hsv_scaleplate;
	private TextView tv_kedu_podu;
	private TextView tv_kedu_speed;
	private Button but_ok_yaokong;
	private Button but_stop_yaokong;
	private ToggleButton but_lanya;
	private PopupWindow pop;
	/**
	 * Friend id read from the launching intent's extras; it is the friend_id field of every packet
	 * built here.
	 */
	private int friendID;
	private ProgressDialog pro;
	/**
	 * Request packet built by pack_yaokong_canshu and written by send_yaokong_request.
	 */
	private byte[] yaokong_mainbytes;
	/**
	 * System time string captured once in onCreate, so every request sent from this screen carries
	 * the time the screen opened as submit_time, not the time it was sent.
	 */
	private String shijian;
	RelativeLayout bg_item_ruler;
	RelativeLayout bg_num_rl;
	TextView bg_time;
	private String usename;
	private String nickname;
	private myutils mu;
	private yaokong_request_broadcast yaokong_request_return;
	/**
	 * Raw reply bytes for the current request; it is reset to null before each new request. The
	 * receiver stores it even on refusal, but it also unchecks the switch then, so the button
	 * checks still fail.
	 */
	private byte[] yaokong_return;
	private yaokong_tuisong_broadcast tuisong_broadcast;
	private View view;
	/**
	 * Settings packet built by pack_yaokong and written by send_yaokong_request_ok.
	 */
	private byte[] yaokong_tuisongs;
	/**
	 * Stop packet built by setpack_stopKD and written by send_stop_yaokong.
	 */
	private byte[] yaokong_data_bytes;
	/**
	 * Last list received with the yaokong_data broadcast.
	 */
	private ArrayList<String> data_return;
	private yaokong_data_broadcast yaokong_data;
	private final char S = 'S';
	private final char F = 'F';
	private final char I = 'I';
	private final char C = 'C';
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yaokong);
		//提示信息的控件
		initpopupwindow();
		mu=new myutils();
		//获取传递过来的的friendID
		Bundle bb=getIntent().getExtras();
		friendID = bb.getInt("friendID");
		nickname = bb.getString("nick_name");
		shijian = DateUtilmanager.getSystemTime_geshi().toString();
		// Login name from the "login" preferences, empty if absent; it is put into the validate
		// text of the request.
		usename = getSharedPreferences("login", Context.MODE_PRIVATE).getString("usename", "");
		//拿到跑步机的信息
		kdyaokong_bencixiaohao = (TextView) this.findViewById(R.id.kdyaokong_bencixiaohao);
		kdyaokong_bencilicheng = (TextView) this.findViewById(R.id.kdyaokong_bencilicheng);
		kdyaokong_bencishichang = (TextView) this.findViewById(R.id.kdyaokong_bencishichang);
		kdyaokong_tv_sudu = (TextView) this.findViewById(R.id.kdyaokong_tv_sudu);
		kdyaokong_tv_podu = (TextView) this.findViewById(R.id.kdyaokong_tv_podu);
		kdyaokong_tv_xinlv = (TextView) this.findViewById(R.id.kdyaokong_tv_xinlv);
		
		tv_kedu_speed = (TextView) this.findViewById(R.id.tv_kedu_speed);
		tv_kedu_podu = (TextView) this.findViewById(R.id.tv_kedu_podu);
		//拿到遥控需要设置的数值
		but_ok_yaokong = (Button) this.findViewById(R.id.but_ok_yaokong);
		but_stop_yaokong = (Button) this.findViewById(R.id.but_stop_yaokong);
		but_lanya = (ToggleButton) this.findViewById(R.id.but_lanya);
		//确定按钮的点击事件
		but_ok_yaokong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//是否已经处于申请的状态，若已经申请，则可以点击确定按钮
				if (but_lanya.isChecked()) {
					if (yaokong_return!=null) {
						//现在已经处于蓝牙打开，已经申请成功的状态，弹出提示，看是否执行遥控
						AlertDialog.Builder bul=new AlertDialog.Builder(yaokongActivity.this);
						bul.setTitle("KD遥控");

						// The sliders hold tenths, so a slider value of 35 is shown as 3.5.
						bul.setMessage("当前速度为"+String.valueOf(hsv_scaleplate.getValue()/10.0F)+
								"当前坡度为"+ String.valueOf(hsv_scaleplate1.getValue()/10.0F));
						//点击确认，开始执行准备遥控
						bul.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();				
								// Packing must come first, because the send thread writes whatever
								// yaokong_tuisongs holds at that moment, and packing here captures
								// the current slider positions.
								pack_yaokong();//打包当前的设置值
								//遥控的推送消息
								send_yaokong_request_ok();
							}

						});
						bul.setNegativeButton("否", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
						
						bul.show();

					}else {
						//好友还未通过该申请，显示提示
						mu.showTaost(yaokongActivity.this,"无法被遥控，好友还未通过您的请求");
					}
				}else {
					//点击确认无响应
					mu.showTaost(yaokongActivity.this,"遥控已关闭，如要控制请先打开");
				}
			}
		});
		//结束按钮的点击事件
		but_stop_yaokong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//点击停止，遥控结束
				//首先，点击结束是否正处于遥控状态
				if (but_lanya.isChecked()) {
					if (yaokong_return!=null) {
						//现在已经处于蓝牙打开，已经申请成功的状态，弹出提示，看是否结束遥控
						AlertDialog.Builder bul=new AlertDialog.Builder(yaokongActivity.this);
						bul.setTitle("KD遥控");
							
						bul.setMessage("结束遥控");
						bul.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								// The stop packet is rebuilt before sending for the same reason:
								// send_stop_yaokong writes yaokong_data_bytes as it stands.
								setpack_stopKD();
								//遥控的推送消息
								send_stop_yaokong();
								//开关状态恢复
								but_lanya.setChecked(false);
								//使开关可以点击
								but_lanya.setClickable(true);
								mu.showTaost(yaokongActivity.this,"已经结束对好友的遥控");
							}

						});
						bul.setNegativeButton("否", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
						
						bul.show();

					}else {
						mu.showTaost(yaokongActivity.this,"未在遥控状态");
					}
					
				}else {
					//点击停止无响应
					mu.showTaost(yaokongActivity.this,"请先提出遥控申请");
				}
			}
		});
		
		//设置速度与坡度的滑块监听
		//速度的滑块监听
		hsv_scaleplate = (KDyaokong_speed) findViewById(R.id.hsv_scaleplate);
		hsv_scaleplate.initViewParam(0, 200, KDyaokong_speed.MOD_TYPE_ONE);
		hsv_scaleplate.setValueChangeListener(new KDyaokong_speed.OnValueChangeListener(){

			@Override
			public void onValueChange(float value) {
				// The label is read back from the slider rather than from the callback's value,
				// again divided by 10.
				tv_kedu_speed.setText(String.valueOf(hsv_scaleplate.getValue()/10.0F));
			}
			
		});
		//坡度的滑块监听
		hsv_scaleplate1 = (KDyaokong_speed) findViewById(R.id.hsv_scaleplate1);
		hsv_scaleplate1.initViewParam(0, 200, KDyaokong_speed.MOD_TYPE_ONE);
		hsv_scaleplate1.setValueChangeListener(new KDyaokong_speed.OnValueChangeListener(){

			@Override
			public void onValueChange(float value) {
				tv_kedu_podu.setText(String.valueOf(hsv_scaleplate1.getValue()/10.0F));
			}
			
		});
		//返回按钮的设置
		ImageButton but=(ImageButton) this.findViewById(R.id.ib_back_firstpager);
		but.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//点击事件，返回
				if(but_lanya.isChecked())
				{
					mu.showTaost(yaokongActivity.this, "非安全操作，请先结束遥控");
				}else{
					finish();
					// 过渡动画
					overridePendingTransition(R.anim.push_right_in,   
					 			R.anim.push_left_out
								 );  
				}

			}
		});
		//遥控开关的监听
		but_lanya.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				// Turning on only shows the explanation popup; the request itself is sent from the
				// popup's confirm text in initpopupwindow.
				if (ischecked) {
					//打开时弹出提示框
					pop.showAtLocation((View) findViewById(R.id.rl_kdyaokong), Gravity.CENTER, 0, 0);
				}else {
					mu.showTaost(yaokongActivity.this, "操作无效，请先结束遥控");
				}
			}
		});
		
	}
	/**
	 * @function 结束遥控服务，进行结束遥控消息的传递
	 */
	private void send_stop_yaokong() {
		
		// Socket writes run on a new thread because Android does not allow network I/O on the main
		// thread; failures are only printed, and nothing tells the user.
		new Thread(){
			@Override
			public void run() {
				try {
					Socket yaokong_stop_Socket=socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					//连接服务器
					OutputStream out = yaokong_stop_Socket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					dos.write(yaokong_data_bytes);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	
	
	}
	/**
	 * @function 组装结束遥控的消息传递
	 */
	private void setpack_stopKD() {
		//按顺序组装各参数名称
		ArrayList<String> FiledName = new ArrayList<String>();
		//打包的参数值
		ArrayList<String> FiledText = new ArrayList<String>();
		//打包的参数类型
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		//参数值的长度
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		//需要补充数组长度的
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		//按顺序添加参数名称
		FiledName.add("friend_id");
		FiledName.add("is_cache");
		FiledName.add("msg_type");
		FiledName.add("msg_index");
		//新的需要添加的值
		FiledName.add("login_type");
		FiledName.add("my_login_type");
		//按照顺序添加参数值
		FiledText.add(String.valueOf(friendID));
		FiledText.add("0");//是否是缓存数据
		FiledText.add("5");
		FiledText.add("6");
		FiledText.add("3");
		//新添加的值
		FiledText.add("1");
		//按顺序添加参数类型
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		//新添加的值
		DataTypeList.add(I);
		DataTypeList.add(I);
		//按照顺序添加参数值的长度
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		//新添加的值
		FiledLength.add(20);
		FiledLength.add(20);
		//添加补充的参数，用与补齐长度，值全为0即可
		//6bytes的补充数据
		for (byte i = 0; i < 6; i++) {
			FloatList.add((byte) 0);
		}
		KDpack yaokong_kdpack=new KDpack();
		//获取打包处理后的数据
		try {
			// If packing throws, yaokong_data_bytes keeps its previous value, which is null if
			// nothing was packed before.
			yaokong_data_bytes = yaokong_kdpack.beginKDPack(10001001, 6, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @function 发送确定的遥控推送
	 */
	private void send_yaokong_request_ok() {
		// Same pattern as send_stop_yaokong, but it writes the settings packet.
		new Thread(){

			@Override
			public void run() {
				try {
					Socket yaokong_request_ok=socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					//连接服务器
					OutputStream out = yaokong_request_ok.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					dos.write(yaokong_tuisongs);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}
	/**
	 * 打包当前的遥控的数据
	 */
	private void pack_yaokong() {
		//按顺序组装各参数名称
		ArrayList<String> FiledName = new ArrayList<String>();
		//打包的参数值
		ArrayList<String> FiledText = new ArrayList<String>();
		//打包的参数类型
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		//参数值的长度
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		//需要补充数组长度的
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		//按顺序添加参数名称
		FiledName.add("friend_id");
		FiledName.add("is_cache");
		FiledName.add("msg_type");
		FiledName.add("msg_index");
		FiledName.add("login_type");
		FiledName.add("my_login_type");
		//新添加的数据
		FiledName.add("pace");//速度
		FiledName.add("grade");//坡度
		//按照顺序添加参数值
		FiledText.add(String.valueOf(friendID));
		FiledText.add("0");//是否是缓存数据
		FiledText.add("5");
		FiledText.add("3");
		//新添加的值
		FiledText.add("3");
		FiledText.add("1");
		// Speed is sent in raw tenths: a slider value of 35, shown as 3.5, is sent as "35".
		FiledText.add(String.valueOf((int) hsv_scaleplate.getValue()));
		// 数字精度不够了，只要四舍五入
		BigDecimal a = new BigDecimal(String.valueOf(hsv_scaleplate1.getValue()/10.0F));
		FiledText.add(String.valueOf(a.setScale(0,BigDecimal.ROUND_HALF_UP)));
		//按顺序添加参数类型
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		//新添加的值
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		//按照顺序添加参数值的长度
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		//新添加的值
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		//添加补充的参数，用与补齐长度，值全为0即可
		//8bytes的补充数据
		for (byte i = 0; i < 8; i++) {
			FloatList.add((byte) 0);
		}
		KDpack yaokong_kdpack=new KDpack();
		//获取打包处理后的数据
		try {
			yaokong_tuisongs = yaokong_kdpack.beginKDPack(10001001, 8, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置提示框的布局
	 */
	private void initpopupwindow() {
		// 遥控提示的popupwindow
				View view = LayoutInflater.from(this).inflate(
						R.layout.yaokong_popupwindow, null);
				// The popup fills the whole screen; it is shown when the switch is turned on.
				pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				TextView Iknow=(TextView) view.findViewById(R.id.tv_Iknow);
				Iknow.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						pop.dismiss();
						//发送遥控的网络请求
						pro = ProgressDialog.show(yaokongActivity.this, "KD遥控",
								"向好友"+nickname+"\u0368提出遥控申请，等待通过");
						// The waiting dialog can be closed by touching outside it; the request
						// stays sent, and the reply receiver still dismisses the dialog later.
						pro.setCanceledOnTouchOutside(true);
						
						//进行遥控的申请
						//进行需要传递参数的打包
						KDapplication.getInstance().setMsgtype(false);
						//新的申请：等好友这一次的答复，之前的答复（拒绝或已结束的遥控）不再算数
						yaokong_return = null;
						pack_yaokong_canshu();
						//发送服务器
						send_yaokong_request();							
						
					}			
				});
	}
	/**
	 * @function 向服务器发送遥控申请
	 */
	protected void send_yaokong_request() {
		// Writes the request packet on a background thread through the same socket as the other
		// sends.
		new Thread(){
			public void run() {
				try {
					Socket yaokong_request_Socket=socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					//连接服务器
					OutputStream out = yaokong_request_Socket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					dos.write(yaokong_mainbytes);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}						
			};
		}.start();
	}
	/**
	 * @function 请求服务器进行遥控的组装
	 */
	protected void pack_yaokong_canshu() {
		
		//按顺序组装各参数名称
		ArrayList<String> FiledName = new ArrayList<String>();
		//打包的参数值
		ArrayList<String> FiledText = new ArrayList<String>();
		//打包的参数类型
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		//参数值的长度
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		//需要补充数组长度的
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		//按顺序添加参数名称
		FiledName.add("friend_id");
		FiledName.add("is_cache");
		FiledName.add("msg_type");
		FiledName.add("msg_index");
		FiledName.add("login_type");
		FiledName.add("my_login_type");
		FiledName.add("submit_time");//提交时间
		FiledName.add("validate");
		//按照顺序添加参数值
		FiledText.add(String.valueOf(friendID));
		System.out.println("对方ID"+String.valueOf(friendID));
		FiledText.add("0");//是否是缓存数据
		FiledText.add("5");
		FiledText.add("0");
		//新添加的值
		FiledText.add("3");
		FiledText.add("1");
		// Uses the time captured in onCreate, not the current time.
		FiledText.add(shijian);
		FiledText.add("我是"+usename+"来遥控你的跑步机");
		
		//按顺序添加参数类型
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		//新添加的值
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(I);
		DataTypeList.add(S);
		//按照顺序添加参数值的长度
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		//新添加的值
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(20);
		FiledLength.add(30);
		//添加补充的参数，用与补齐长度，值全为0即可
		//8bytes的补充数据
		for (byte i = 0; i < 8; i++) {
			FloatList.add((byte) 0);
		}
		KDpack yaokong_kdpack=new KDpack();
		try {
			// On failure yaokong_mainbytes keeps its previous contents, and send_yaokong_request
			// writes those.
			yaokong_mainbytes = yaokong_kdpack.beginKDPack(10001001, 8, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//显示数据处理
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			kdyaokong_bencixiaohao.setText(msg.getData().getString("kaluli"));
			kdyaokong_bencilicheng.setText(msg.getData().getString("distance"));
			kdyaokong_bencishichang.setText(msg.getData().getString("shijian"));
			kdyaokong_tv_xinlv.setText(msg.getData().getString("xinlv"));
			kdyaokong_tv_sudu.setText(String.valueOf(hsv_scaleplate.getValue()/10.0F));
			kdyaokong_tv_podu.setText(String.valueOf(hsv_scaleplate1.getValue()/10.0F));
			
		};	
	};	
	@Override
	protected void onResume() {
		super.onResume();
		//注册遥控申请返回的广播
		yaokong_request_return=new yaokong_request_broadcast();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("shenqing_return");
		registerReceiver(yaokong_request_return, filtermsg);
		//监听回来的推送数据
		tuisong_broadcast=new yaokong_tuisong_broadcast();
		IntentFilter filtermsg_tuisong = new IntentFilter();
		filtermsg_tuisong.addAction("yaokong_tuisong");
		registerReceiver(tuisong_broadcast, filtermsg_tuisong);
		yaokong_data=new yaokong_data_broadcast();
		IntentFilter filtermsg_datareturn = new IntentFilter();
		filtermsg_datareturn.addAction("yaokong_data");
		registerReceiver(yaokong_data, filtermsg_datareturn);
		
		
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(yaokong_request_return);
		unregisterReceiver(tuisong_broadcast);
		unregisterReceiver(yaokong_data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the switch is on; otherwise the default handling closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (but_lanya.isChecked()) {
				AlertDialog.Builder bul=new AlertDialog.Builder(yaokongActivity.this);
				bul.setTitle("KD提醒");
				bul.setMessage("当前正处于遥控或等待遥控状态，确定要退出吗？");
				bul.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						//点击确认，发送遥控结束消息
						setpack_stopKD();
						send_stop_yaokong();
						finish();
					}
				});
				bul.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				
				bul.show();
				//等待用户确认，不直接退出
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	 /**
	  * Handles the friend's answer to the request. The reply bytes are unpacked with the layout
	  * from PackPramaUtils.canshu_request_data(), and element 3 equal to "1" means the friend
	  * accepts.
	  */
	 class yaokong_request_broadcast extends BroadcastReceiver{
	
			@Override
			public void onReceive(Context context, Intent intent) {
				//拿到返回的数据，
				yaokong_return = intent.getByteArrayExtra("遥控申请返回");
				//得到返回的数据，确保对错
				KDunpack unpack=new KDunpack();
				ArrayList<String> return_data = unpack.KDunPack(yaokong_return, PackPramaUtils.canshu_request_data());
				Log.i("\u04a3\ufffd\ufffd", String.valueOf(return_data));
				if (return_data.get(3).equals("1")) {
					pro.dismiss();
					mu.showTaost(yaokongActivity.this,"对方允许遥控，请安全操作");
					//更改开关的状态，说明可以进行遥控，然后确定按钮可以点击
					but_lanya.setChecked(true);
					//锁定开关
					but_lanya.setClickable(false);
				}else{
					pro.dismiss();
					mu.showTaost(yaokongActivity.this,"对方不允许，遥控失败");
					// Unchecking here fires the switch listener, which shows its own toast as
					// well.
					but_lanya.setChecked(false);
				}
			}		 
	 }
	 /**
	  * Receives pushed workout status as a string list in which index 8 is calories, 7 is
	  * distance, 6 is time and 5 is heart rate. It forwards them through handler as message 0, and
	  * handler does not check the message code.
	  */
	 class yaokong_tuisong_broadcast extends BroadcastReceiver{
		/**
		 * Holds the time text from the last push, cut to its first two characters.
		 */
		private String shijiang;

		public void onReceive(Context context, Intent intent) {
			 // 推送回来的运动状况的数据
			 ArrayList<String> yaokong_tuisong = intent.getStringArrayListExtra("推送消息返回");
			 System.out.println("推送回来的数据" + yaokong_tuisong);
			 Message message = new Message();
			 Bundle bundle = new Bundle();
			 System.out.println("卡路里" + yaokong_tuisong.get(8));
			 String kaluli = yaokong_tuisong.get(8);
			 String distance = yaokong_tuisong.get(7);
			 // Time text longer than two characters keeps only its first two, so "1234" becomes
			 // "12"; shorter text is kept as it is.
			 if (yaokong_tuisong.get(6).length() > 2) 
				{
					shijiang = yaokong_tuisong.get(6).substring(0, 2);
				} else {
					shijiang = yaokong_tuisong.get(6);
				}
			 String xinlv = yaokong_tuisong.get(5);
			 bundle.putString("kaluli", kaluli);
			 bundle.putString("distance", distance);
			 bundle.putString("shijian", shijiang);
			 bundle.putString("xinlv", xinlv);
			 message.setData(bundle);
			 message.what = 0;
			 handler.sendMessage(message);
		 }

	 }
	 //遥控回来后显示速度、坡度
	 class yaokong_data_broadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收到遥控数据的广播");
			data_return = intent.getStringArrayListExtra("遥控数据");
			System.out.println("返回数据为"+String.valueOf(data_return));
			kdyaokong_tv_sudu.setText(String.valueOf(hsv_scaleplate.getValue()/10.0F));
			kdyaokong_tv_podu.setText(String.valueOf(hsv_scaleplate1.getValue()/10.0F));
			
		
			
			
		}

		 
	 }


}

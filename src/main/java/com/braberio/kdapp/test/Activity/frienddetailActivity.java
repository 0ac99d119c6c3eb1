/*
 * Shows one person's profile and activity totals, taken from the launching Intent's extras, and
 * lets the user chat with, add, delete or remote-control that person's treadmill. Whether the
 * person is already a friend comes from a cached list file keyed by the logged-in user id. That
 * result decides which buttons act and which only show a toast. Add and delete requests are built
 * as parallel field lists, packed by KDpack into byte arrays held in fields, then written to the
 * socket from socketSingleTon by a background thread. Replies arrive as broadcasts with the
 * actions addfriend and delete_friend: the first receiver is registered from onResume to onStop,
 * and the other is registered for each delete and removes itself.
 */
package com.braberio.kdapp.test.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.DanceWageTimer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

/**
 * The friend fields are filled once in onCreate and reused by the chat, add, delete and
 * remote-control handlers, so they must be set before any click can fire.
 */
public class frienddetailActivity extends Activity {

	/**
	 * Request code checked in onActivityResult; a result with this code and RESULT_OK forwards its
	 * result string to erweima_webActivity.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private RelativeLayout ib_back;// 返回箭头
	private TextView tv_frienddetail_todaykcal, tv_frienddetail_todaydistance,
			tv_totalkcal, tv_totalshijian;// 控件
	private String Todaykcal;// 今日卡路里
	private String Todaydistance;// 今日路程
	private String TotalKcal;// 总卡路里
	private String Totalshijian;// 总时间
	private int touxiangID, friendsex;// 头像id,好友性别
	/**
	 * A tread_status of -1 is the only value that enables remote control for a friend; all four
	 * statuses are forwarded unchanged to ChatMessageActivity.
	 */
	private int pC_status, android_status, ios_status, tread_status;// 各端在线状态
	private String nickname, sinature;// 昵称,签名
	private Button sendMsg;// 发送消息按钮
	private TextView but_delete_friend;// 删除好友按钮
	private int friendID;// 好友id
	private PopupWindow pop;// 删除好友的popupwindow
	private EditText edt_saytofriend;
	private Button bt_kdyaokong;
	private myutils mu;
	/**
	 * Set once in onCreate by JudeIDset and not reassigned afterwards on this screen.
	 */
	private boolean orfriend;// 是不是好友
	/**
	 * Type codes placed in the per-field type lists handed to KDpack; each position describes the
	 * field at the same position in the name, text, length and float lists.
	 */
	private static final char stringTypeCode = 'S';
	private static final char floatTypeCode = 'F';
	private static final char intTypeCode = 'I';
	private static final char charTypeCode = 'C';
	private String mybirthday, mylocus, myday_time, myday_distance, myday_cal,
			myweek_time, myweek_distance, myweek_cal, mymonth_time,
			mymonth_distance, mymonth_cal, total_time, total_distance,
			total_cal;// 我的信息
	private String mygender, mysignature, myhead_url, myNickname, mynumber1,
			mynumber2, mynumber3;// 我的信息
	/**
	 * Packed requests; each is read by its own send thread, so the matching packing method must
	 * finish before the send method is called.
	 */
	private byte[] addfriend_bytes;
	private byte[] friendlistmainbytes;
	private byte[] deletes;
	private RelativeLayout relativeLayout_top;
	private ProgressDialog prodelete;// 进度条
	/**
	 * Replaced with a new instance on every onResume and unregistered in onStop, so a receiver is
	 * registered only between those two calls.
	 */
	private addfriend_broadcastReceiver addfriend_broadcast;// 添加好友广播接收者
	private FileUtils fu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frienddetail);
		mu = new myutils();
		fu=new FileUtils();
		// The login preferences supply the user's own nickname, which is later sent as nick_name
		// in the add request.
		SharedPreferences spp = getSharedPreferences("login", MODE_PRIVATE);
		myNickname = spp.getString("usename", "");
		sendMsg = (Button) findViewById(R.id.bt_sendmessage);
		ImageView iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		ImageView iv_frienddetail_sex = (ImageView) findViewById(R.id.iv_frienddetail_sex);
		TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		TextView tv_sinature = (TextView) findViewById(R.id.tv_sinature);
		but_delete_friend = (TextView) findViewById(R.id.but_delete_friend);
		bt_kdyaokong = (Button) findViewById(R.id.bt_kdyaokong);
		relativeLayout_top = (RelativeLayout) findViewById(R.id.relativeLayout_top);
		tv_frienddetail_todaykcal = (TextView) findViewById(R.id.tv_frienddetail_todaykcal);
		tv_frienddetail_todaydistance = (TextView) findViewById(R.id.tv_frienddetail_todaydistance);
		tv_totalkcal = (TextView) findViewById(R.id.tv_frienddetail_totalkcal);
		tv_totalshijian = (TextView) findViewById(R.id.tv_frienddetail_totalshijian);
		// Precondition: the launcher must supply every key read here; the four string totals are
		// parsed as floats below, so each must be present and numeric.
		Bundle bb = getIntent().getExtras();// 获取传递过来的参数，存进对象中
		friendID = bb.getInt("friendID");// 好友ID
		friendsex = bb.getInt("friendsex");// 好友性别
		Todaykcal = bb.getString("todaykcal");// 今日KCal
		Todaydistance = bb.getString("todaydistance");// 今日路程
		TotalKcal = bb.getString("totalkcal");// 总Kcal
		Totalshijian = bb.getString("totalshijian");// 总时间
		touxiangID = bb.getInt("image");// 好友头像id
		nickname = bb.getString("nick_name");// 好友昵称
		sinature = bb.getString("sinature");// 好友签名
		pC_status = bb.getInt("PCstatus");// PC在线状态
		android_status = bb.getInt("Androidstatus");// Android在线状态
		ios_status = bb.getInt("iosstatus");// IOS在线状态
		tread_status = bb.getInt("Treadstatus");// 跑步机在线状态
		// Must run after friendID is read, because the lookup compares the cached list against it.
		orfriend = JudeIDset();
		// For a non-friend the chat button becomes the add button; its click handler below
		// branches on the same flag.
		if (!orfriend) {
			sendMsg.setText("添加好友");
			sendMsg.setTextColor(Color.WHITE);
		}
		// A nickname equal to the literal shown marks the user's own profile; in that case remote
		// control is offered behind a confirmation dialog, whatever the treadmill status.
		if (nickname.equals("我")) {
			bt_kdyaokong.setOnClickListener(new OnClickListener() {// 遥控跑步机好友详情跳转
						@Override
						public void onClick(View v) {
							AlertDialog.Builder bul = new AlertDialog.Builder(
									frienddetailActivity.this);
							bul.setTitle("KD提醒");// 新建对话框
							bul.setMessage("遥控跑步机前请确保跑步机已登录该账户！！");
							bul.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Bundle bun = new Bundle();// 新建包裹
											Intent intent = new Intent(
													getApplicationContext(),
													yaokongActivity.class);// 新意图，跳转
											bun.putInt("friendID", friendID);// 跳转传递参数
											bun.putString("nick_name", nickname);
											intent.putExtras(bun);
											startActivity(intent);// 跳转
											// This screen closes before the controller opens, so
											// going back from yaokongActivity does not return
											// here.
											finish();// 关闭当前页面
											overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_right_out);
										}
									});
							bul.show();
						}
					});
		} else {
			if (orfriend) {
				// For a friend, only a treadmill status of -1 enables the jump to yaokongActivity;
				// any other value greys the button and shows a toast instead.
				if (tread_status == -1) {
					bt_kdyaokong
							.setOnClickListener(new OnClickListener() {// 遥控跑步机好友详情跳转
										@Override
										public void onClick(View v) {
											Bundle bun = new Bundle();// 新建包裹
											Intent intent = new Intent(
													getApplicationContext(),
													yaokongActivity.class);// 新意图，跳转
											bun.putInt("friendID", friendID);// 跳转传递参数
											bun.putString("nick_name", nickname);
											intent.putExtras(bun);
											startActivity(intent);// 跳转
											finish();// 关闭当前页面
											overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_right_out);
										}
									});
				} else {
					// The button_register background marks the button as inactive; the delete
					// receiver uses the same drawable.
					bt_kdyaokong.setBackgroundResource(R.drawable.button_register);
					bt_kdyaokong.setOnClickListener(new OnClickListener() {// 遥控跑步机好友详情跳转
								@Override
								public void onClick(View v) {
									mu.showTaost(frienddetailActivity.this,
											"好友未登录跑步机，不能遥控");
								}
							});
				}
			} else {
				bt_kdyaokong.setBackgroundResource(R.drawable.button_register);
				bt_kdyaokong.setOnClickListener(new OnClickListener() {// 遥控跑步机好友详情跳转
							@Override
							public void onClick(View v) {
								mu.showTaost(frienddetailActivity.this,
										"还未添加此好友，请先添加");
							}
						});
			}
		}
		// touxiangID is a drawable resource id passed by the caller and is used directly as the
		// background.
		iv_touxiang.setBackgroundResource(touxiangID);
		// Gender code 2 shows the female icon; every other value, including a missing extra that
		// reads as 0, shows male.
		if (friendsex == 2) {// 显示性别
			iv_frienddetail_sex.setBackgroundResource(R.drawable.female);
		} else {
			iv_frienddetail_sex.setBackgroundResource(R.drawable.male);
		}
		tv_nickname.setText(nickname);
		// Signatures longer than six characters are cut to six plus an ellipsis, so abcdefgh shows
		// as abcdef...; a null signature throws here.
		if (sinature.length() > 6) {
			tv_sinature.setText(sinature.substring(0, 6) + "...");
		} else {
			tv_sinature.setText(sinature);
		}
		// The cast truncates toward zero, so 123.9 displays as 123.
		tv_frienddetail_todaykcal.setText(String.valueOf((int) Float
				.parseFloat(Todaykcal)));
		// The distance is divided by 1000 and cut to three characters: 1234 becomes 1.234 and
		// shows as 1.2, while 500 becomes 0.5 and is shown whole.
		if (String.valueOf((Float.parseFloat(Todaydistance) / 1000))
				.length() > 3) {
			tv_frienddetail_todaydistance.setText((String.valueOf(
					Float.parseFloat(Todaydistance) / 1000).substring(0,
					3)));
		} else {
			tv_frienddetail_todaydistance
					.setText(String.valueOf(Float
							.parseFloat(Todaydistance) / 1000));
		}
		tv_totalkcal.setText(String.valueOf((int) Float.parseFloat(TotalKcal)));
		// The total is divided by 60 and truncated, so 3725 shows as 62.
		tv_totalshijian.setText(String.valueOf((int) (Float
				.parseFloat(Totalshijian) / 60)));
		// The arrow area and the text label both close the screen with the same reverse slide
		// animation.
		ib_back = (RelativeLayout) findViewById(R.id.ib_frienddetail_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		TextView back = (TextView) findViewById(R.id.tv_frienddetail_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Friends go straight to ChatMessageActivity with every extra this screen
				// received; non-friends get a confirmation dialog that sends an add request.
				if (orfriend == true) {
					Bundle bun = new Bundle();// 新建包裹
					Intent intent = new Intent(getApplicationContext(),
							ChatMessageActivity.class);// 新意图，跳转
					bun.putInt("friendsex", friendsex);// 跳转传递参数
					bun.putInt("friendID", friendID);
					bun.putString("nick_name", nickname);
					bun.putInt("image", touxiangID);
					bun.putString("todaykcal", Todaykcal);
					bun.putString("todaydistance", Todaydistance);
					bun.putString("totalkcal", TotalKcal);
					bun.putString("totalshijian", Totalshijian);
					bun.putString("sinature", sinature);
					bun.putInt("PCstatus", pC_status);
					bun.putInt("Androidstatus", android_status);
					bun.putInt("iosstatus", ios_status);
					bun.putInt("Treadstatus", tread_status);
					intent.putExtras(bun);
					startActivity(intent);// 跳转
					finish();// 关闭当前页面
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} else {
					AlertDialog.Builder bul = new AlertDialog.Builder(
							frienddetailActivity.this);
					bul.setTitle("KD提示");// 新建对话框
					bul.setMessage("添加" + nickname + "为好友");
					bul.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Order matters: findMyData fills the fields addfriendcanshu
									// packs, and send_addfriendbyte writes the array that
									// addfriendcanshu produces.
									findMyData();
									addfriendcanshu();
									send_addfriendbyte();
								}
							});
					bul.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					bul.show();
				}
			}
		});
		but_delete_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// pop is created by initPopupwindow at the end of onCreate, before any click can
				// arrive; it drops below the top bar, offset 120 pixels to the right.
				pop.showAsDropDown(relativeLayout_top, 120, 0);
			}
		});
		// The count animations start before the custom typeface is applied; a value of zero skips
		// its animation and keeps the text set above.
		InitTextView();// 初始化textview
		// Swiss924.ttf must exist in the app's assets for createFromAsset to load it.
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "Swiss924.ttf");
		tv_frienddetail_todaykcal.setTypeface(tf);
		tv_frienddetail_todaydistance.setTypeface(tf);
		tv_totalkcal.setTypeface(tf);
		tv_totalshijian.setTypeface(tf);

		initPopupwindow();
	}

	/*****************
	 * 方法介绍：动画设置textview
	 ***************/
	private void InitTextView() {// 文字动画
		// Each nonzero value gets a DanceWageTimer with the arguments 1000 and 10, its view and a
		// target; distance is divided by 1000 and total time by 3600, so 7200 gives a target of
		// 2.0.
		if (Float.parseFloat(Todaykcal) != 0) {
			DanceWageTimer mydance = new DanceWageTimer(1000, 10,
					tv_frienddetail_todaykcal, Float.parseFloat(Todaykcal));
			mydance.start();
		}
		if (Float.parseFloat(Todaydistance) != 0) {
			DanceWageTimer mydance1 = new DanceWageTimer(1000, 10,
					tv_frienddetail_todaydistance,
					Float.parseFloat(Todaydistance) / 1000);
			mydance1.start();
		}
		if (Float.parseFloat(TotalKcal) != 0) {
			DanceWageTimer mydance2 = new DanceWageTimer(1000, 10,
					tv_totalkcal, Float.parseFloat(TotalKcal));
			mydance2.start();
		}
		if (Float.parseFloat(Totalshijian) != 0) {
			DanceWageTimer mydance3 = new DanceWageTimer(1000, 10,
					tv_totalshijian, Float.parseFloat(Totalshijian)
							/ 3600);
			mydance3.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播
		addfriend_broadcast = new addfriend_broadcastReceiver();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("addfriend");
		registerReceiver(addfriend_broadcast, filtermsg,
				Context.RECEIVER_NOT_EXPORTED);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers an onStop that arrives with no earlier registration.
		if (addfriend_broadcast != null) {
			unregisterReceiver(addfriend_broadcast);
		}
	}

	/*****************
	 * 方法介绍：读取本地保存的好友ID列表
	 ***************/
	private boolean JudeIDset() {// 判断是否已添加该好友
		// Looks for friendID, as a decimal string, in the list FileUtils.load returns for
		// cacheDir/<user_id>.addfriend.txt, so friendID 42 matches the entry 42; the cast requires
		// that result to be an ArrayList of strings.
		boolean ordisplay = true;
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		String path = getCacheDir().getPath() + "/" + user_id + ".addfriend.txt";
		ArrayList<String> al = (ArrayList<String>) fu.load(path);
		if (al.contains(String.valueOf(friendID))) {
			ordisplay = true;
		} else {
			ordisplay = false;
		}
		return ordisplay;
	}

	/*****************
	 * 方法介绍：初始化popupwindow
	 ***************/
	@SuppressLint("InflateParams")
	private void initPopupwindow() {// 初始化popupwindow
		View view = LayoutInflater.from(this).inflate(
				R.layout.delete_friend_popwindow, null);
		// The 200 by 200 size is replaced by wrap-content on the next two lines; a background
		// drawable is set so that outside touches can dismiss the popup.
		pop = new PopupWindow(view, 200, 200);
		pop.setWidth(LayoutParams.WRAP_CONTENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		RelativeLayout tv_delete_friend = (RelativeLayout) view
				.findViewById(R.id.tv_delete_friend);
		tv_delete_friend.setOnClickListener(new OnClickListener() {

			private delete_friend_broadcast delete;

			@Override
			public void onClick(View v) {
				// The own-profile marker blocks deletion, and non-friends get a toast; in both
				// cases nothing is sent.
				if (nickname.equals("我")) {
					mu.showTaost(frienddetailActivity.this, "亲，不能删除自己");
				} else {
					if (orfriend) {// 是好友
						AlertDialog.Builder bul = new AlertDialog.Builder(
								frienddetailActivity.this);
						bul.setTitle("KD提醒");// 新建对话框
						bul.setMessage("删除好友");
						bul.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The popup closes first, then a progress dialog appears
										// that is canceled by an outside touch or closed by the
										// delete receiver.
										pop.dismiss();
										prodelete = ProgressDialog
												.show(frienddetailActivity.this,
														"删除好友",
														"正在删除，请稍后");
										prodelete.setCanceledOnTouchOutside(true);
										// Packing runs before sending because the send thread
										// writes whatever the deletes field holds at that moment.
										dabao_delete_friend_canshu();
										send_delete_friend();
										// 注册广播
										delete_friend_broadcast deletefriend_broadcast = new delete_friend_broadcast();
										IntentFilter filtermsg = new IntentFilter();
										filtermsg.addAction("delete_friend");
										registerReceiver(deletefriend_broadcast,
												filtermsg,
												Context.RECEIVER_NOT_EXPORTED);
									}
								});
						bul.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						bul.show();// 显示对话框
					} else {
						mu.showTaost(frienddetailActivity.this,
								"未添加此好友，无法删除");
					}
				}
			}
		});
		// Opens webActivity with no extras.
		RelativeLayout tv_fangwen_net = (RelativeLayout) view
				.findViewById(R.id.tv_fangwen_net);
		tv_fangwen_net.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), webActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		RelativeLayout tv_send = (RelativeLayout) view
				.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This menu entry re-reads the friend file on each click instead of using
				// orfriend, so it sees the file as it is now.
				if (JudeIDset() == true) {// 判断是不是好友
					Bundle bun = new Bundle();// 新建包裹
					Intent intent = new Intent(getApplicationContext(),
							ChatMessageActivity.class);// 新意图，跳转
					bun.putInt("friendsex", friendsex);// 跳转传递参数
					bun.putInt("friendID", friendID);
					bun.putString("nick_name", nickname);
					bun.putInt("image", touxiangID);
					bun.putString("todaykcal", Todaykcal);
					bun.putString("todaydistance", Todaydistance);
					bun.putString("totalkcal", TotalKcal);
					bun.putString("totalshijian", Totalshijian);
					bun.putString("sinature", sinature);
					bun.putInt("PCstatus", pC_status);
					bun.putInt("Androidstatus", android_status);
					bun.putInt("iosstatus", ios_status);
					bun.putInt("Treadstatus", tread_status);
					intent.putExtras(bun);
					startActivity(intent);// 跳转
					finish();// 关闭当前页面
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} else {
					mu.showTaost(frienddetailActivity.this,
							"还未添加好友，请先添加");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; when resultCode is RESULT_OK, data must be non-null and
		// carry a result extra.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				Bundle bun = new Bundle();// 新建包裹
				Intent intent = new Intent(getApplicationContext(),
						erweima_webActivity.class);// 新意图，跳转
				bun.putString("result", result);// 跳转传递参数
				intent.putExtras(bun);
				startActivity(intent);// 跳转
			}
			break;
		}
	}

	/**************************************
	 * 方法介绍：通讯打包前置条件
	 *************************************/
	public void dabao_maillistcanshu() {
		// Builds a request with code 10000102 and no fields: all five lists are empty, both count
		// arguments are 0, and the bytes go to friendlistmainbytes for send_maillist.
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		KDpack pack = new KDpack();
		try {
			friendlistmainbytes = pack.beginKDPack(10000102, 0, 0, FiledName,
					FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**************************************
	 * 方法介绍：发送通讯录主模块
	 *************************************/
	public void send_maillist() {
		// Writes friendlistmainbytes on a new thread because socket I/O is not allowed on the main
		// thread; dabao_maillistcanshu must have filled the array first.
		new Thread() {
			@Override
			public void run() {
				try {
					// Each send asks socketSingleTon.getInstance for the connection to the
					// application's configured IP and port.
					Socket sst = socketSingleTon
							.getInstance(KDapplication.getInstance().getIP(),
									KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							sst.getOutputStream());
					dos.write(friendlistmainbytes);
					// The stream is only flushed: closing a DataOutputStream would close the
					// socket's output stream and with it the socket.
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*****************
	 * 方法介绍：删除好友
	 **************/
	protected void send_delete_friend() {
		// Uses the same write pattern for the deletes array; I/O errors are only printed, so the
		// progress dialog stays up until the delete broadcast arrives or the user taps outside it.
		new Thread() {
			@Override
			public void run() {
				try {
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(),
							KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(socket
							.getOutputStream());
					dos.write(deletes);
					dos.flush();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*****************
	 * 方法介绍：删除好友包裹参数准备
	 **************/
	protected void dabao_delete_friend_canshu() {
		ArrayList<String> filedName = new ArrayList<String>();
		ArrayList<String> filedText = new ArrayList<String>();
		ArrayList<Character> dataTypeList = new ArrayList<Character>();
		ArrayList<Integer> filedLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		// Two int fields: friend_id carries the friend's id and del_peer is fixed at 1; each has
		// length 20 and a zero float flag.
		filedName.add("friend_id");
		filedName.add("del_peer");
		filedText.add(String.valueOf(friendID));
		filedText.add("1");
		dataTypeList.add(intTypeCode);
		dataTypeList.add(intTypeCode);
		filedLength.add(20);
		filedLength.add(20);
		for (int i = 0; i < 2; i++) {
			floatList.add((byte) 0);
		}
		KDpack kdpack = new KDpack();
		try {
			// In every pack call here the second argument equals the number of fields (0, 2 and
			// 25); a failure is printed and leaves deletes unchanged.
			deletes = kdpack.beginKDPack(10000105, 2, 1, filedName, filedText,
					dataTypeList, filedLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************
	 * 方法介绍：读取本人的信息，用来作为添加好友的参数
	 ******************************************/
	private void findMyData() {
		// Copies the user's own profile and activity totals from the login preferences into
		// fields; a missing key becomes an empty string.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		myhead_url = sp.getString("headname", "");
		mysignature = sp.getString("sinature", "");
		mygender = sp.getString("gender", "");
		mybirthday = sp.getString("age", "");
		mylocus = sp.getString("address", "");
		mynumber1 = sp.getString("number1", "");
		mynumber2 = sp.getString("number2", "");
		mynumber3 = sp.getString("number3", "");
		myday_time = sp.getString("day_time", "");
		myday_distance = sp.getString("day_distance", "");
		myday_cal = sp.getString("day_cal", "");
		myweek_time = sp.getString("week_time", "");
		myweek_distance = sp.getString("week_distance", "");
		myweek_cal = sp.getString("week_cal", "");
		mymonth_time = sp.getString("month_time", "");
		mymonth_distance = sp.getString("month_distance", "");
		mymonth_cal = sp.getString("month_cal", "");
		total_time = sp.getString("total_time", "");
		total_distance = sp.getString("total_distance", "");
		total_cal = sp.getString("total_cal", "");
	}

	/*****************
	 * 方法介绍：添加好友的参数准备
	 **************/
	private void addfriendcanshu() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		// The five lists are parallel: entry i of names, texts, types, lengths and float flags
		// describes one field, and each list ends with 25 entries, matching the 25 passed to
		// beginKDPack.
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
		// Text values follow the order of the names; group_id is a fixed identifier string, and
		// note_name and validate are sent empty.
		FiledText.add(String.valueOf(friendID));
		FiledText.add(myNickname);
		FiledText.add("00000000-0000-0000-0000-000000000001");
		FiledText.add("");
		FiledText.add(myhead_url);
		FiledText.add("");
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
		// Type codes: friend_id, birthday, the three numbers and the time and distance totals are
		// I, the four calorie totals are F, and the rest are S.
		DataTypeList.add(intTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(stringTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(floatTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(floatTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(floatTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(intTypeCode);
		DataTypeList.add(floatTypeCode);
		// Lengths pair with the fields: the calorie totals take 24, gender takes 1, head_url,
		// validate, signature and locus take 200, group_id takes 40, and the others 20.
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
		// Fifteen zeros cover fields 0 to 14; then a 1 marks day_cal, week_cal, month_cal and
		// total_cal at positions 15, 18, 21 and 24, the same fields typed F.
		for (int i = 0; i < 15; i++) {
			FloatList.add((byte) 0);
		}
		FloatList.add((byte) 1);
		FloatList.add((byte) 0);
		FloatList.add((byte) 0);
		FloatList.add((byte) 1);
		FloatList.add((byte) 0);
		FloatList.add((byte) 0);
		FloatList.add((byte) 1);
		FloatList.add((byte) 0);
		FloatList.add((byte) 0);
		FloatList.add((byte) 1);
		KDpack addfriend_pack = new KDpack();
		try {
			addfriend_bytes = addfriend_pack.beginKDPack(10000103, 25, 1,
					FiledName, FiledText, DataTypeList, FiledLength, FloatList);
			// Logs the packed length.
			Log.i("根据ID查找好友", String.valueOf(addfriend_bytes.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************
	 * 方法介绍：发送添加好友的信息
	 ******************************************/
	private void send_addfriendbyte() {
		// Runs right after addfriendcanshu in the same click; the reply comes back later as an
		// addfriend broadcast, which is only received between onResume and onStop.
		new Thread() {
			@Override
			public void run() {
				try {
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(),
							KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(socket
							.getOutputStream());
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

	/************************************************************************
	 * 方法介绍：添加好友的广播接收者，成功时将该好友记为等待通过
	 ************************************************************************/
	public class addfriend_broadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply bytes arrive in an extra under the key shown; a missing extra gives null.
			byte[] addfriend_returnData = intent
					.getByteArrayExtra("添加好友的返回消息");
			KDunpack unpack = new KDunpack();
			// The bytes KDunpack.subBytes selects with 24 and 32 are decoded by getString; if they
			// read err_code the reply is unpacked with the error layout, otherwise with the
			// add-friend layout.
			String returncanshu = getString(KDunpack.subBytes(
					addfriend_returnData, 24, 32));
			Log.i("添加好友参数", returncanshu);
			// Dismissing a popup that is not showing has no effect, so this runs on every reply.
			pop.dismiss();
			if (returncanshu.equals("err_code")) {
				ArrayList<String> returnData_err = unpack.KDunPack(
						addfriend_returnData, PackPramaUtils.geterr());
				Log.i("添加好友", String.valueOf(returnData_err));
				// Element 1 of the unpacked error fields is shown as the message.
				mu.showTaost(frienddetailActivity.this,
						String.valueOf(returnData_err.get(1)));
			} else {
				ArrayList<String> returnData = unpack.KDunPack(
						addfriend_returnData, PackPramaUtils.getAddfriend());
				// The table name ends with the database user id, so each account keeps its own
				// pending list.
				addfriend_dao dao = new addfriend_dao(
						getApplicationContext(), "addfriend_detail"
								+ KDapplication.getInstance().getDBuserID());
				ArrayList<String> userIDList = dao.getuser_id();
				// Checking the stored ids first means a repeated add does not insert a second
				// pending row for the same friend.
				if (!userIDList.contains(String.valueOf(friendID))) {
					dao.add_detail(String.valueOf(friendID), "等待通过", nickname,
							"", String.valueOf(touxiangID));
				}
				// Element 0 is parsed as an int, so a non-numeric value throws here; both branches
				// show the same pending toast.
				if (Integer.parseInt(returnData.get(0)) == 0) {
					mu.showTaost(frienddetailActivity.this,
							"添加成功，等待通过");
				} else {
					mu.showTaost(frienddetailActivity.this,
							"添加成功，等待通过");
				}
			}
		}
	}
	
	/******************************************
	 * 类作用：删除好友结果的广播接收者
	 *****************************************/
	class delete_friend_broadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The chat and remote buttons are greyed and made unclickable, and nothing shown here
			// re-enables them for the life of this screen.
			sendMsg.setBackgroundResource(R.drawable.button_register);
			sendMsg.setClickable(false);
			bt_kdyaokong.setBackgroundResource(R.drawable.button_register);
			bt_kdyaokong.setClickable(false);
			prodelete.dismiss();
			prodelete.dismiss();
			// Confirms the deletion to the user.
			mu.showTaost(frienddetailActivity.this, "已删除该好友");
			// Unregistering through the context passed to onReceive limits each delete's receiver
			// to one broadcast.
			context.unregisterReceiver(this);
		}
		
	}

	/**
	 * Decodes with the platform default charset; the add receiver uses it to read the reply
	 * header.
	 */
	public String getString(byte[] bytes) {
		return new String(bytes);
	}
}

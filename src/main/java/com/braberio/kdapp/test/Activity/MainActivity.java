/*
 * Hosts the app's main screen: five fragments share one container, and a bottom bar of buttons
 * swaps which one is visible, while a sliding side menu opens other activities. On creation it
 * starts UpdateService, listens for 'update' and 'finish' broadcasts that drive an update progress
 * popup, and sends an offline-message request over the shared socket. The unread badge on the kxin
 * button comes from the addfriend_dao user ids and the state field, both in onStart and when a
 * 'rushMain' broadcast arrives. Pressing Back on the root task asks for confirmation, and then
 * broadstate sends a status packet, stops services and kills the process.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.Fragment.K_friend_fragment;
import com.braberio.kdapp.test.Fragment.PersonCenter;
import com.braberio.kdapp.test.Fragment.firstpager;
import com.braberio.kdapp.test.Fragment.kxinfragment;
import com.braberio.kdapp.test.Fragment.mainlist;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.KdService.KD_startMainService;
import com.braberio.kdapp.test.KdService.UpdateService;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.SlidingMenu;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.BitmapUtils;
import utils.DownLoadUtils;
import utils.KDpack;
import utils.myutils;

public class MainActivity extends Activity implements OnClickListener {
	private Activity mContext;
	private FragmentManager fm;
	private Fragment kxinfragment, personcenter1, Kyou, mainlist, firstpager;
	private K_friend_fragment Kyouquan;
	private Fragment[] mFragments = new Fragment[5];
	private Button bt_firstpager, bt_mainlist, bt_kxin, but_Kfriend,
			personcenter;
	private RelativeLayout rl_slide_gerenziliao, rl_slide_yundongmubiao,
			rl_slide_xiugaixinxi, rl_slide_yaokongpaobuji,
			rl_slide_wodezhanghao;
	private ImageView slidmenu_iv_my_head, but_slide;
	private TextView tv_slide_mynickname, tv_progress,
			tv_download;
	/**
	 * Static reference set to this instance in onCreate, so code that only holds the class can
	 * reach the activity.
	 */
	public static Activity mActivity;
	private SlidingMenu mMenu;
	private String userID;
	private String mynickname;
	/**
	 * User id parsed from the 'login' preferences in onCreate; it is passed to yaokongActivity
	 * under the key friendID.
	 */
	private int myID;
	private String headname;
	private ViewPager mViewPager;
	private kxin_tixing_broadcast kxinmsg_chattixing;
	private ProgressBar Bar;
	private ProgressDialog pBar;
	private PopupWindow updatePop;
	private updatebroadcast updatereceiver;
	private kyou_tixing_broadcast kxinmsgtixing;
	private Context context;
	private String k_username, k_headname, k_password, passMD5, k_id;
	private KDpack offline_pack;
	private byte[] offline_datas, broadlogins, loginkdpacks;
	private myutils mu;
	private final char S = 'S', F = 'F', I = 'I', C = 'C';
	/**
	 * APK version taken from the 'update' broadcast; it forms both the download URL and the local
	 * file name kdappv_<version>.apk.
	 */
	private String version;
	private boolean kxinb = false;
	/**
	 * Set to 1 only while the kxin tab is selected and to 0 after any other tab; badge redraws use
	 * it to pick the pressed or the normal kxin icon.
	 */
	private int state = 0;// 底部标志
	/**
	 * Receiver for 'rushMain', created anew in each onResume and unregistered in onStop; it is
	 * null until the first onResume.
	 */
	private addfriend_offline rushmain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not allow window features to be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mActivity = this;
		mContext = this;
		mu = new myutils();

		// Starts UpdateService; the 'update' and 'finish' receivers registered next handle the
		// broadcasts that drive the update popup.
		Intent start = new Intent();
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start.setClass(mContext, UpdateService.class);
		mContext.startService(start);

		// The 'update' receiver unregisters itself after its first delivery, so the popup is shown
		// at most once per activity instance.
		updatereceiver = new updatebroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update");
		registerReceiver(updatereceiver, filter);

		// 'finish' closes the update popup; like 'update' it unregisters itself after one
		// delivery, and it is held only in this local variable.
		finishBroadcast finish = new finishBroadcast();
		IntentFilter filterfinish = new IntentFilter();
		filterfinish.addAction("finish");
		registerReceiver(finish, filterfinish);

		fm = this.getFragmentManager();
		// The fields start null, so all five fragments are created on this pass.
		if (firstpager == null)
			firstpager = new firstpager();
		if (mainlist == null)
			mainlist = new mainlist();
		if (kxinfragment == null)
			kxinfragment = new kxinfragment();
		if (personcenter1 == null)
			personcenter1 = new PersonCenter();
		if (Kyou == null)
			Kyou = new K_friend_fragment();
		// All five fragments go into the same container R.id.fl, and later tab switches only
		// toggle hide and show, so each fragment keeps its state. Each commit is a separate
		// asynchronous transaction, applied in the order it was committed.
		fm.beginTransaction().add(R.id.fl, mainlist).commit();
		fm.beginTransaction().add(R.id.fl, kxinfragment).commit();
		fm.beginTransaction().add(R.id.fl, personcenter1).commit();
		fm.beginTransaction().add(R.id.fl, firstpager).commit();
		fm.beginTransaction().add(R.id.fl, Kyou).commit();

		// The first visible tab is firstpager, which matches the pressed walk icon set on
		// bt_firstpager below.
		fm.beginTransaction().hide(mainlist).commit();
		fm.beginTransaction().hide(kxinfragment).commit();
		fm.beginTransaction().hide(personcenter1).commit();
		fm.beginTransaction().hide(Kyou).commit();
		fm.beginTransaction().show(firstpager).commit();

		bt_firstpager = (Button) this.findViewById(R.id.but_firstpage);
		bt_firstpager.setBackgroundResource(R.drawable.btn_walk_press);
		bt_mainlist = (Button) this.findViewById(R.id.but_maillist);
		bt_kxin = (Button) this.findViewById(R.id.but_Kxin);
		but_Kfriend = (Button) this.findViewById(R.id.but_Kfriend);
		personcenter = (Button) this.findViewById(R.id.but_person);
		rl_slide_gerenziliao = (RelativeLayout) this
				.findViewById(R.id.rl_slide_gerenziliao);
		rl_slide_yundongmubiao = (RelativeLayout) this
				.findViewById(R.id.rl_slide_yundongmubiao);
		rl_slide_xiugaixinxi = (RelativeLayout) this
				.findViewById(R.id.rl_slide_xiugaixinxi);
		rl_slide_yaokongpaobuji = (RelativeLayout) this
				.findViewById(R.id.rl_slide_yaokongpaobuji);
		slidmenu_iv_my_head = (ImageView) this
				.findViewById(R.id.slidmenu_iv_my_head);
		tv_slide_mynickname = (TextView) this
				.findViewById(R.id.tv_slide_mynickname);
		but_slide = (ImageView) this.findViewById(R.id.but_slide);

		mMenu = (SlidingMenu) findViewById(R.id.rl_layout_MainActivity);
		// Returning true consumes every touch that reaches this listener, so the SlidingMenu's own
		// onTouchEvent does not run for those events; the menu is opened through but_slide calling
		// toggle.
		mMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bt_firstpager.setOnClickListener(this);
		bt_mainlist.setOnClickListener(this);
		bt_kxin.setOnClickListener(this);
		but_Kfriend.setOnClickListener(this);
		personcenter.setOnClickListener(this);
		but_slide.setOnClickListener(this);
		rl_slide_gerenziliao.setOnClickListener(this);
		rl_slide_yundongmubiao.setOnClickListener(this);
		rl_slide_xiugaixinxi.setOnClickListener(this);
		rl_slide_yaokongpaobuji.setOnClickListener(this);

		// The offline-message request goes out on a background thread, so this call returns at
		// once.
		send_offline_data();

		// user_id must be stored as a decimal string; with the empty default, Integer.parseInt
		// throws NumberFormatException and onCreate fails.
		SharedPreferences spname = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		myID = Integer.parseInt(spname.getString("user_id", ""));
	}

	/**
	 * Fetches the APK on a background thread, then posts an empty message so that mHandler can
	 * dismiss the popup and start the installer on the UI thread. version must already be set by
	 * the 'update' broadcast.
	 */
	private void download() {
		new Thread() {
			@Override
			public void run() {
				DownLoadUtils.downLoadFile(
						"http://update.example:8099/AndroidUpdate/kdappv_"
								+ version + ".apk",
						"/kdappv_" + version + ".apk");
				Message msg = Message.obtain();
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Covers the whole screen with a focusable popup built from progressbar_popwindow, centered on
	 * the root layout; it stays up until mHandler or the 'finish' receiver dismisses it.
	 */
	private void ShowUpdateProgress() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.progressbar_popwindow, null);
		updatePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		updatePop.setFocusable(true);
		updatePop.showAtLocation((View) findViewById(R.id.rl_layout_MainActivity),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Bound to the thread that created the activity, so the popup dismissal and the installer
	 * start run on the UI thread after download's worker finishes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updatePop.dismiss();
			// ACTION_VIEW with the package-archive MIME type asks the system installer to open
			// external storage /KDrun/kdappv_<version>.apk. That is the same layout downLoadFile
			// builds, and FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
			Intent intentpack = new Intent(Intent.ACTION_VIEW);
			intentpack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentpack.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/KDrun/kdappv_" + version + ".apk")),
					"application/vnd.android.package-archive");
			startActivity(intentpack);
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/KDrun/kdappv_" + version + ".apk");
			file.delete();
			super.handleMessage(msg);
		}
	};
	private int downloadfilesize = 0;
	private int index = 0;
	/**
	 * Overwritten with the server's content length in downLoadFile, which is -1 when the length is
	 * unknown.
	 */
	private int size = 1;
	private int sum;

	/**
	 * Saves the body at httpUrl to external storage /KDrun plus filename and returns that File in
	 * every case; failures only show a toast. filename is joined by string concatenation, so it
	 * needs a leading slash: '/kdappv_2.apk' gives <external>/KDrun/kdappv_2.apk.
	 */
	public File downLoadFile(String httpUrl, String filename) {
		File tmpFile = new File(Environment.getExternalStorageDirectory()
				+ "/KDrun");
		// mkdir creates a single level, so this relies on the external storage root already
		// existing.
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(tmpFile + filename);
		URL url;
		try {
			url = new URL(httpUrl);
			try {
				// 打开连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// getInputStream already opens the connection, so the later connect call does not
				// start a second request.
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				size = conn.getContentLength();
				byte[] buf = new byte[1024];
				conn.connect();
				double count = 0;
				int responseCode = conn.getResponseCode();// 获得服务器的响应码
				// Any code below 400 counts as success; a 4xx or 5xx response leaves the newly
				// created file empty and shows the network-failure toast.
				if (responseCode < 400) {
					// Copies in 1024-byte chunks. The loop ends when read returns zero or less at
					// end of stream; count stays 0, so its bound never ends the loop.
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							System.out.println("异常2");
							mu.showTaost(MainActivity.this, "程序异常，更新失败");
							break;
						}
					}
				} else {
					mu.showTaost(MainActivity.this, "网络连接异常，更新失败");
					Log.i("time", "time exceed");
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				mu.showTaost(MainActivity.this, "网络连接异常，更新失败");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mu.showTaost(MainActivity.this, "网络连接异常，更新失败");
		}
		return file;
	}

	private Message message = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("主页面又启动了");
		// The head image and nickname are re-read from the 'login' preferences on every start.
		SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		// 获取头像
		if (sp.getString("headname", "").equals("")
				|| sp.getString("headname", "").substring(20).equals("null")
				|| sp.getString("headname", "") == null) {
			headname = "head_1";
		} else {
			headname = sp.getString("headname", "").substring(20);
		}
		// getIdentifier returns 0 when no drawable has that name.
		int resid = getResources().getIdentifier(headname, "drawable",
				getApplicationInfo().packageName);
		Bitmap bt = BitmapFactory.decodeResource(getResources(), resid);// 根据Id读取图片
		// Crops the image to a round bitmap before showing it in the side-menu header.
		Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
		slidmenu_iv_my_head.setImageBitmap(bitt);
		// 获取用户名
		mynickname = sp.getString("usename", "");
		System.out.println("我的昵称是" + mynickname);
		tv_slide_mynickname.setText(mynickname);
		// The database name is 'addfriend_detail' followed by the application's DB user id, so
		// each user reads a separate database.
		addfriend_dao dao = new addfriend_dao(this.getApplicationContext(),
				"addfriend_detail"
						+ KDapplication.getInstance().getDBuserID());
		ArrayList<String> user_id = dao.getuser_id();
		// An empty user_id list picks the plain kxin icon and any entry picks the kxin1 variant;
		// state then chooses pressed (1) or normal (0). For example, two pending ids with the kxin
		// tab open give btn_kxin1_press.
		if (user_id.size() == 0) {
			if (state == 1) {
				bt_kxin.setBackgroundResource(R.drawable.btn_kxin_press);
			} else if (state == 0) {
				bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
			}
		} else {
			if (state == 1) {
				bt_kxin.setBackgroundResource(R.drawable.btn_kxin1_press);
			} else if (state == 0) {
				bt_kxin.setBackgroundResource(R.drawable.btn_kxin1_normal);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers an onStop that comes before any onResume has registered a
		// receiver.
		if (rushmain != null)
			unregisterReceiver(rushmain);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册接收器，刷新底部的未读提示
		rushmain = new addfriend_offline();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("rushMain");
		registerReceiver(rushmain, filtermsg);
	}

	class kxin_tixing_broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	class kyou_tixing_broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	/**
	 * Redraws the kxin badge with the same rule as onStart whenever 'rushMain' arrives.
	 * registerReceiver without a handler delivers on the main thread, so touching bt_kxin here is
	 * allowed.
	 */
	class addfriend_offline extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			addfriend_dao dao = new addfriend_dao(
					MainActivity.this.getApplicationContext(), "addfriend_detail"
							+ KDapplication.getInstance().getDBuserID());
			ArrayList<String> user_id = dao.getuser_id();
			if (user_id.size() == 0) {
				if (state == 1) {
					bt_kxin.setBackgroundResource(R.drawable.btn_kxin_press);
				} else if (state == 0) {
					bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
				}
			} else {
				if (state == 1) {
					bt_kxin.setBackgroundResource(R.drawable.btn_kxin1_press);
				} else if (state == 0) {
					bt_kxin.setBackgroundResource(R.drawable.btn_kxin1_normal);
				}
			}
		}

	}

	/**
	 * 离线消息请求和发送
	 */
	protected void send_offline_data() {
		// Every list is empty, so the packet carries only command 10000112 and the two zero
		// arguments, with no fields.
		ArrayList<String> FiledName = new ArrayList<String>();

		ArrayList<String> FiledText = new ArrayList<String>();

		ArrayList<Character> DataTypeList = new ArrayList<Character>();

		ArrayList<Integer> FiledLength = new ArrayList<Integer>();

		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		offline_pack = new KDpack();
		// If packing throws, the error is only printed.
		try {
			offline_datas = offline_pack.beginKDPack(
					10000112, 0, 0, FiledName, FiledText,
					DataTypeList, FiledLength, FloatList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// The socket write runs off the UI thread because Android rejects network I/O on the main
		// thread; socketSingleTon.getInstance is given the application's IP and port.
		new Thread() {
			@Override
			public void run() {
				socketSingleTon sst;
				try {
					sst = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(),
							KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							sst.getOutputStream());
					dos.write(offline_datas);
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
	 * Reads bytes[0..3] as a big-endian signed int. Each byte is sign-extended when shifted, so
	 * each term is masked to its own 8 bits. For example, {0x00, 0x00, 0x01, (byte) 0xFF} gives
	 * 0x1FF = 511. The array must hold at least four bytes.
	 */
	public static int getInt(byte[] bytes) {
		return (0xff << 24) & (bytes[0] << 24) | (0xff << 16)
				& (bytes[1] << 16) | (0xff << 8) & (bytes[2] << 8)
				| (0xff << 0) & bytes[3];
	}

	@Override
	public void onClick(View v) {
		if (v == bt_firstpager) {

			// A tab switch resets bt_kxin to btn_kxin_normal, so the kxin1 badge only reappears on
			// the next onStart or 'rushMain' broadcast.
			state = 0;
			fm.beginTransaction().hide(mainlist).commit();
			fm.beginTransaction().hide(kxinfragment).commit();
			fm.beginTransaction().hide(personcenter1).commit();
			fm.beginTransaction().hide(Kyou).commit();
			fm.beginTransaction().show(firstpager).commit();
			bt_firstpager.setBackgroundResource(R.drawable.btn_walk_press);
			bt_firstpager.setClickable(false);
			bt_kxin.setClickable(true);
			bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
			bt_mainlist.setClickable(true);
			bt_mainlist.setBackgroundResource(R.drawable.btn_ranking_normal);
			personcenter.setClickable(true);
			personcenter.setBackgroundResource(R.drawable.btn_wo_normal);
			but_Kfriend.setBackgroundResource(R.drawable.btn_quanzi_normal);
			but_Kfriend.setClickable(true);
		} else if (v == bt_mainlist) {
			state = 0;
			fm.beginTransaction().hide(firstpager).commit();
			fm.beginTransaction().hide(kxinfragment).commit();
			fm.beginTransaction().hide(personcenter1).commit();
			fm.beginTransaction().hide(Kyou).commit();
			fm.beginTransaction().show(mainlist).commit();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			bt_mainlist.setClickable(false);
			bt_mainlist.setBackgroundResource(R.drawable.btn_ranking_press);
			bt_kxin.setClickable(true);
			bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
			bt_firstpager.setClickable(true);
			bt_firstpager.setBackgroundResource(R.drawable.btn_walk_normal);
			personcenter.setClickable(true);
			personcenter.setBackgroundResource(R.drawable.btn_wo_normal);
			but_Kfriend.setBackgroundResource(R.drawable.btn_quanzi_normal);
			but_Kfriend.setClickable(true);
		} else if (v == bt_kxin) {

			// Only this tab sets state to 1, which the badge redraws read to choose the pressed
			// icon.
			state = 1;
			fm.beginTransaction().hide(firstpager).commit();
			fm.beginTransaction().hide(personcenter1).commit();
			fm.beginTransaction().hide(mainlist).commit();
			fm.beginTransaction().hide(Kyou).commit();
			fm.beginTransaction().show(kxinfragment).commit();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			bt_kxin.setClickable(false);
			bt_kxin.setBackgroundResource(R.drawable.btn_kxin_press);
			personcenter.setClickable(true);
			personcenter.setBackgroundResource(R.drawable.btn_wo_normal);
			bt_firstpager.setClickable(true);
			bt_firstpager.setBackgroundResource(R.drawable.btn_walk_normal);
			bt_mainlist.setClickable(true);
			bt_mainlist.setBackgroundResource(R.drawable.btn_ranking_normal);
			but_Kfriend.setBackgroundResource(R.drawable.btn_quanzi_normal);
			but_Kfriend.setClickable(true);

		} else if (v == but_Kfriend) {

			state = 0;
			fm.beginTransaction().hide(mainlist).commit();
			fm.beginTransaction().hide(kxinfragment).commit();
			fm.beginTransaction().hide(personcenter1).commit();
			fm.beginTransaction().hide(firstpager).commit();
			fm.beginTransaction().show(Kyou).commit();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			bt_firstpager.setBackgroundResource(R.drawable.btn_walk_normal);
			bt_firstpager.setClickable(true);
			bt_kxin.setClickable(true);
			bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
			bt_mainlist.setClickable(true);
			bt_mainlist.setBackgroundResource(R.drawable.btn_ranking_normal);
			personcenter.setClickable(true);
			personcenter.setBackgroundResource(R.drawable.btn_wo_normal);
			but_Kfriend.setClickable(false);
			but_Kfriend.setBackgroundResource(R.drawable.btn_quanzi_press);

		} else if (v == personcenter) {
			state = 0;
			fm.beginTransaction().hide(firstpager).commit();
			fm.beginTransaction().hide(kxinfragment).commit();
			fm.beginTransaction().hide(mainlist).commit();
			fm.beginTransaction().hide(Kyou).commit();
			fm.beginTransaction().show(personcenter1).commit();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			personcenter.setClickable(false);
			personcenter.setBackgroundResource(R.drawable.btn_wo_press);
			bt_kxin.setClickable(true);
			bt_kxin.setBackgroundResource(R.drawable.btn_kxin_normal);
			bt_firstpager.setClickable(true);
			bt_firstpager.setBackgroundResource(R.drawable.btn_walk_normal);
			bt_mainlist.setClickable(true);
			bt_mainlist.setBackgroundResource(R.drawable.btn_ranking_normal);
			but_Kfriend.setBackgroundResource(R.drawable.btn_quanzi_normal);
			but_Kfriend.setClickable(true);
		} else if (v == but_slide) {
			// Opens or closes the side menu; the touch listener set in onCreate consumes the
			// menu's own touches.
			mMenu.toggle();
		} else if (v == rl_slide_gerenziliao) {
			Intent xiugaiziliao = new Intent();
			xiugaiziliao.setClass(getApplicationContext(), reviceTarget.class);
			startActivity(xiugaiziliao);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == rl_slide_yundongmubiao) {
			Intent xiugaimubiao = new Intent();
			xiugaimubiao.setClass(getApplicationContext(), reviceTar.class);
			startActivity(xiugaimubiao);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == rl_slide_xiugaixinxi) {
			Intent persondata = new Intent();
			persondata.setClass(getApplicationContext(),
					RevicePersonActivity.class);
			startActivity(persondata);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == rl_slide_yaokongpaobuji) {
			Bundle bun = new Bundle();
			Intent intent = new Intent(getApplicationContext(),
					yaokongActivity.class);
			// Passes the user's own id under the key friendID, along with the nickname, to
			// yaokongActivity.
			bun.putInt("friendID", myID);
			bun.putString("nick_name", mynickname);
			intent.putExtras(bun);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns true after showing the dialog, so the default Back action does not also
			// close the activity. The positive button only closes the dialog; the negative one
			// clears the DB user id and calls broadstate to exit.
			if (isTaskRoot()) {
				Builder bul = new Builder(mContext);
				bul.setTitle("KD提示");
				bul.setMessage("确定退出KD");
				bul.setPositiveButton("再看看",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});
				bul.setNegativeButton("确定退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								KDapplication.getInstance().setDBuserID("");
								dialog.dismiss();
								broadstate();
							}
						});
				bul.show();
				return true;
			} else if (pBar != null) {
				if (pBar.isShowing()) {
					Builder bul = new Builder(mContext);
					bul.setTitle("KD提示");
					bul.setMessage("当前正在更新，是否退出");
					bul.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									KDapplication.getInstance().setDBuserID("");
									dialog.dismiss();
									broadstate();
								}
							});
					bul.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					bul.show();
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends command 10000007 with one integer field, status = "0" (length 20, float byte 0), over
	 * the shared socket. It then stops KD_startMainService, KDService and UpdateService, finishes
	 * the activity and kills the process. Each of the four lists holds one entry, which describes
	 * that single field.
	 */
	protected void broadstate() {
		ArrayList<String> FiledName = new ArrayList<String>();

		FiledName.add("status");

		ArrayList<String> FiledText = new ArrayList<String>();

		FiledText.add("0");

		ArrayList<Character> DataTypeList = new ArrayList<Character>();

		DataTypeList.add(I);

		ArrayList<Integer> FiledLength = new ArrayList<Integer>();

		FiledLength.add(20);

		ArrayList<Byte> floatList = new ArrayList<Byte>();

		floatList.add((byte) 0);
		KDpack kdpack = new KDpack();
		try {
			broadlogins = kdpack.beginKDPack(10000007, 1, 1,
					FiledName, FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created on the calling thread, which is the UI thread because broadstate is called from
		// dialog clicks, so the shutdown work runs on the main thread once the worker posts a
		// message.
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent1 = new Intent();
				intent1.setClass(getApplicationContext(),KD_startMainService.class);
				stopService(intent1);
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(), KDService.class);
				stopService(intent2);
				Intent intent21 = new Intent();
				intent21.setClass(getApplicationContext(),UpdateService.class);
				stopService(intent21);
				finish();
				// killProcess ends the app process right after finish, so nothing queued after
				// this point runs.
				Process.killProcess(Process.myPid());
			}
		};

		new Thread() {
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
					mHandler.sendMessage(msg);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This send sits after the try/catch, so shutdown is triggered whether the write
				// succeeded or threw.
				Message msg = Message.obtain();
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	class updatebroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a 'version' extra; that value sets the file name that download and mHandler
			// use.
			Bundle bb = intent.getExtras();
			version = bb.getString("version");
			ShowUpdateProgress();
			// Once unregistered, this receiver ignores later 'update' broadcasts for this activity
			// instance.
			context.unregisterReceiver(this);
		}
	}

	class finishBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// updatePop is set only by ShowUpdateProgress, so this relies on an 'update' broadcast
			// having arrived first.
			if (updatePop.isShowing()) {
				updatePop.dismiss();
			}
			context.unregisterReceiver(this);
		}
	}
}

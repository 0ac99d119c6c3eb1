/*
 * Hosts registration and login forms as two fragments in one container. Login checks input, asks a
 * UDP gateway for the TCP host, port and user id, logs in over the socketSingleTon connection,
 * stores the profile, fetches the friend list, reports the user online and requests sport data,
 * which returns through the "sportData" broadcast and is summed into day, week and month tables
 * before MainActivity opens. Registration runs the same lookup, an account-exists check and the
 * register request. Threads do network work and post each next step to a Handler made on the main
 * thread; shared fields carry data between steps.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.Fragment.login_fragment;
import com.braberio.kdapp.test.Fragment.register_fragment;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.KdService.UpdateService;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.SysConfig;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;

import domain.loginUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.socketSingleTon;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melsatix.loginUser_dao;
import melsatix.sportData_dao;
import melsatix.sportData_date_dao;
import melsatix.sportData_month_dao;
import melsatix.sportData_week_dao;

import utils.DateUtilmanager;
import utils.FileUtils;
import utils.KDformal_unpack;
import utils.KDpack;
import utils.KDunpack;
import utils.MD5utils;
import utils.PackPramaUtils;
import utils.ShellExcuteUtils;
import utils.myutils;
import utils.newkdunpack;
import utils.styleUtils;

/**
 * onClick reacts to the view with id imageView1; the tab buttons and the protocol text get their
 * own anonymous listeners in onCreate.
 */
public class registerActivity extends Activity implements View.OnClickListener {

    /**
     * Both mContext and context point at this activity once onCreate runs, and the code uses them
     * interchangeably for toasts, dialogs, services and DAOs.
     */
    private Activity mContext;
	//返回键
	private ImageView back;
	         private EditText edt_IDandName;
		 private EditText edt_password;	
		private ProgressDialog pro2;
		private ProgressDialog pBar;
	   /**
	    * UDP socket for the gateway lookup; the login and register handlers close it after reading
	    * the reply.
	    */
	   private DatagramSocket socket;
	   private String usename;
	   /**
	    * Database key read from KDapplication.getDBuserID() in SportDataPack and reused by
	    * SportDataPack_new, so the first must run before the second.
	    */
	   private String database_name;
	   private OutputStream out;
	   private InputStream in;
	   private byte[] bbbs;
		private byte[] buffers;
		 private int len;
		 private byte[] loginkdpacks;
		 private DataOutputStream dos;
		 private DataInputStream dis;
		 private byte[] friendlistmainbytes ;
		 private byte[] haoyous;
		 private int haoyoulength;
		 /**
		  * Raw UDP reply written by the lookup threads and read by their handlers; it is the whole
		  * 1024-byte receive buffer, not trimmed to the datagram length.
		  */
		 private byte[] pack ;
		 private List list;
		 private socketSingleTon loginsocket;
		 private ArrayList<String> loginFiledName;
		    /**
		     * Profile values unpacked from the TCP login reply; later steps read it by fixed
		     * index, such as 0 for the user id, 2 for the nickname and 8 for the head picture.
		     */
		    private ArrayList<String> arrlist;
		    /**
		     * Created in SportDataPack and reused by the sport receiver to store raw records, so a
		     * sport request must be built before a reply is handled.
		     */
		    private sportData_dao sportDao;
		    private byte[] sportKDpacks;
		    private SharedPreferences shared;
		    private ArrayList<String> date_list;
		    private ArrayList<String> week_list;
		    private ArrayList<String> month_list;
		    private ArrayList<String> date_list_new;
		    private ArrayList<String> week_list_new;
		    private ArrayList<String> month_list_new;
		    private ArrayList<Float> date_shijian;
		    private ArrayList<Float> date_distance;
		    private ArrayList<Float> date_burnkcal;
		    private ArrayList<Float> week_shijian;
		    private ArrayList<Float> week_distance;
		    private ArrayList<Float> week_burnkcal;
		    private ArrayList<Float> month_shijian;
		    private ArrayList<Float> month_distance;
		    private ArrayList<Float> month_burnkcal;
		    private String password;
			 /**
			  * Static result of the UDP lookup: entry 0 is the TCP host, entry 1 the port and
			  * entry 2 the user id put in the login packet; later TCP steps open the socket with
			  * entries 0 and 1.
			  */
			 private static ArrayList<String> unpackUDP;
			 private TextView tv;
			 private ProgressBar pro;
			 private  byte[] broadlogins;
			 private SportDataBroadcastReceiver sportreceiver;
			 private FileUtils fu;
			 private KDunpack unpack;
			 private KDunpack kdunpack;
			 private KDpack offline_pack;
			 private byte[] offline_datas;
			 private  byte[] jude_usename_kdpacks;
			 private FragmentManager fm;
			 private Button but_register;
			 private Button but_login;
			 private Button but_QQ;
			 private Button but_xinlang;
			 private TextView tv_feihua;
			 private Fragment register_fragment;
			 private Fragment login_fragment;
			 /**
			  * Flat list of sport records from the broadcast, eight strings per record, the first
			  * being the yyyyMMdd date.
			  */
			 private ArrayList<String> sportdataPacks;
			 /**
			  * Friend records flattened at 38 strings each; addme appends the user's own record in
			  * the same layout.
			  */
			 private ArrayList<String> friendlist;
			 private String k_username;
			 private  byte[] quanguolist;
			 private int headurl;
			 private RelativeLayout rl_register;
			 private TextView tv_forgetPassword;
			 private  updatebroadcast updatereceiver;
			 private PopupWindow pop;
			 /**
			  * Function number of the register request built in sendRegistercanshu.
			  */
			 private int funNo=10000001;
			 private String head_iamge;
			 private ArrayList<String> reMessageList;
			 private ProgressDialog pro_register;
			 private utils.myutils mu;
			 private styleUtils su;
			 private ArrayList<String> al1;
			 private ArrayList<String> al2;
			 private byte[] dengluPacks;
			 private byte[] kpacks;
			 private byte[] zhucePacks;
			 private String pass;
			 private String use;
			 private Socket sst;
			 protected Handler loHandler;
			 protected Handler reHandler;
			 //注册
			 private String register_usename;
		 	 private String register_nickname;
			 private String register_password;
			 private String register_ok_password;
			 private String registerValueID;
			 //登录
			 private String userID;
			 //忘记密码
			 private String chongxinuserID;
			 private String chongxinpassword;
			 private boolean mbDisplayFlg = false;
			 private MD5utils md5;
			 private String passMD5;
			 private int col=3;
			 private int raw=1;
			 private final char S='S';
			 private final char F='F';
			 private final char I='I';
			 private final char C='C';
			 private ArrayList<String> FiledName;
			 private ArrayList<String> FiledText;
			 private ArrayList<Character> DataTypeList;
			 private ArrayList<Integer> FiledLength;
			 private ArrayList<Byte> floatList;
			 private Context context;
			 private   KDpack friendlistkdpack;

             /**
              * Which fragment is on screen: false for register, true for login. A press on the
              * hidden tab's button only switches; a press on the visible tab's button submits.
              */
             private boolean jude=false;

		 // 安装下载好的更新包
		 Handler mHandler = new Handler(){
			 @Override
			 public void handleMessage(Message msg) {
				 pBar.dismiss();
				 Intent intentpack = new Intent(Intent.ACTION_VIEW);
				 intentpack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intentpack.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						 + "/KDrun/KDrun.apk")), "application/vnd.android.package-archive");
				 startActivity(intentpack);
				 context.stopService(new Intent(context, UpdateService.class));
				 unregisterReceiver(updatereceiver);
			 }
		 };

		 @Override
		 protected void onDestroy() {
		  super.onDestroy();
		  if(pro2!=null){
		  pro2.dismiss();
		  }
		  if(sportreceiver!=null){
		  unregisterReceiver(sportreceiver);
		  }
			 
		 }

		 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
			setContentView(R.layout.register);
            mContext = this;
			context=this;
			fm = getFragmentManager();
			// Both fragments go into the same container and are switched with show and hide, so
			// neither is recreated when the tab changes.
			fm.beginTransaction().add(R.id.first_fl, login_fragment= new login_fragment()).commit();
			fm.beginTransaction().add(R.id.first_fl, register_fragment=  new register_fragment()).commit();
			fm.beginTransaction().show(register_fragment).commit();
			fm.beginTransaction().hide(login_fragment).commit();
			fu= new FileUtils();
			but_register=(Button)findViewById(R.id.but_register);
			but_login=(Button)findViewById(R.id.but_login);
			tv_feihua=(TextView)findViewById(R.id.tv_feihua);
			tv_feihua.setText("同意遵守KD协议");
			tv_feihua.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link turns orange while the protocol page is open; onStart sets it back
					// to dark gray on return.
					tv_feihua.setTextColor(getResources().getColor(R.color.orange));
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), UserProtocolActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
				}
			});

			 mu = new utils.myutils();  
			 su = new styleUtils();
			 /** 更改目录权限 */  
			 ShellExcuteUtils ex= new ShellExcuteUtils();
			  // Runs chmod with mode 700 on the app's data directory; an IOException is only
			  // printed and does not stop onCreate.
			  String[] cmd={"chmod","700","/data/data/com.braberio.kdapp.test"};  
			  try {
				ex.execute(cmd, "/");
			} catch (IOException e) {
				e.printStackTrace();
			}  
			 but_register.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Register tab: when login is showing this only switches; when register is
						// already showing it also submits registerKD.
						if(jude==true){
							but_register.setBackgroundResource(R.drawable.button_xml);
							but_login.setBackgroundResource(R.drawable.button_register);
							fm.beginTransaction().show(register_fragment).commit();
							fm.beginTransaction().hide(login_fragment).commit();
							tv_feihua.setText("同意遵守KD协议");
							jude=false;
						}else{
							but_register.setBackgroundResource(R.drawable.button_xml);
							but_login.setBackgroundResource(R.drawable.button_register);
							fm.beginTransaction().show(register_fragment).commit();
							fm.beginTransaction().hide(login_fragment).commit();
							tv_feihua.setText("同意遵守KD协议");
							jude=false;
							registerKD();
						}
					}
				});
			 but_login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Login tab: submits loginKD only when login is already showing; otherwise
						// it switches to the login fragment.
						if(jude==true){
							but_register.setBackgroundResource(R.drawable.button_register);
							but_login.setBackgroundResource(R.drawable.button_xml);
							fm.beginTransaction().hide(register_fragment).commit();
							fm.beginTransaction().show(login_fragment).commit();
							tv_feihua.setText("");
							jude=true;
							loginKD();
						}else{
							but_register.setBackgroundResource(R.drawable.button_register);
							but_login.setBackgroundResource(R.drawable.button_xml);
							fm.beginTransaction().hide(register_fragment).commit();
							fm.beginTransaction().show(login_fragment).commit();
							tv_feihua.setText("");
							jude=true;
						}
					}
				});
		}

        @Override
        protected void onStart() {
            super.onStart();
            tv_feihua.setTextColor(getResources().getColor(R.color.darkgray));
        }

	 /**
	     * 登陆
	     */
	 public  void loginKD(){
		 loginKD_setData();
	 }
	 /**
	  * Reads credentials from the login fragment and rejects empty fields with a toast; otherwise
	  * it shows a cancelable progress dialog and starts the UDP lookup.
	  */
	 public  void loginKD_setData(){
		 userID=((login_fragment)login_fragment).get_username();
		 password=((login_fragment)login_fragment).get_password();
			if(userID.equals("")){
				mu.showTaost(mContext,"用户名不能为空");
				return;
			}else if(password.equals("")){
				mu.showTaost(mContext,"密码不能为空");
				return;
			}else{
				pro2 = ProgressDialog.show(registerActivity.this, "KD提醒您",
						"正在登录，请您耐心等待");
				pro2.setCancelable(true);
			md5  = new MD5utils();
			 passMD5=MD5utils.MD5(password);
		     // KDapplication keeps the id and the MD5 hash, which the TCP login packet sends; the
		     // "register" preferences get the id as typed and the plain password.
		     KDapplication.getInstance().setUserID(userID);
			 KDapplication.getInstance().setPassMD5(passMD5);
		     SharedPreferences sp = getSharedPreferences("register", Context.MODE_PRIVATE);
			 Editor editor = sp.edit();
			 editor.putString("usename", userID);
			 editor.putString("password", password);
			 editor.commit();
			 loginUDPpack();
			 }
		
	 }
	 private Socket TCPsocket; 
	
	/**
	 * Sends the login lookup datagram on a worker thread and handles the reply on the main thread.
	 * On return code 0 it keeps host and port, then builds the TCP login packet before sendpack so
	 * loginkdpacks is ready when its thread writes it.
	 */
	private void loginUDPpack() {
		 Handler loginUDPHandler = new  Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					 unpack= new KDunpack();
					  // Skips the first 8 bytes and reads the 4-byte return code at body offsets
					  // 20 to 24; 0 selects the success field names, any other value the err_code
					  // and err_msg names.
					  byte[] packs= KDunpack.subBytes(pack, 8,pack.length);
					  byte[] returnValue = KDunpack.subBytes(packs, 20, 24);
					  int code=getInt(returnValue);
					  if(code==0){
						  unpackUDP=unpack.KDunPack(packs, getFiledName());
						  socket.close();
						  KDapplication.getInstance().setIP(unpackUDP.get(0));
						  KDapplication.getInstance().setPort(Integer.parseInt(unpackUDP.get(1)));
						  System.out.println("登录时udp返回的数据"+String.valueOf(unpackUDP));
						  loginKDpack();
						  sendpack();
					  }else{
						  unpackUDP=unpack.KDunPack(packs, getfiledName());
						  socket.close();
						  mu.showTaost(registerActivity.this,"登录错误，请重新登录");
						  System.out.println("登录时udp返回的数据"+String.valueOf(unpackUDP));
						  pro2.dismiss();
					  }
				}
			};
      new Thread(){
		@Override
		public void run() {
			super.run();
				try {
					socket= new DatagramSocket();
					packloginUDP();
					// udplogins is filled by packloginUDP just above; a receive that waits past
					// socketSingleTon.READ_TIMEOUT throws and ends in the catch below.
					DatagramPacket dp = new DatagramPacket(udplogins, udplogins.length,InetAddress.getByName("gateway.example"),SysConfig.UDP_PORT);
					socket.send(dp);
					byte[] backbuf = new byte[1024];
					DatagramPacket dp2 = new DatagramPacket(backbuf, backbuf.length);
					socket.setSoTimeout(socketSingleTon.READ_TIMEOUT);
					socket.receive(dp2);
					pack=dp2.getData();
					Message msg = Message.obtain();
					loginUDPHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					mu.showTaost(registerActivity.this,"登录错误，请重新登录");
					pro2.dismiss();
				}
		}
	  }.start();
    }
	 private String k_id;
	 private String k_password;
	 private String k_headname;
	 /**
	  * Logs the user in to the HTTP user API with the name and plain password that
	  * saveidandpassword put in the "login" preferences; UserLoginResponseHandler registers the
	  * account there when login is refused.
	  */
	 private void loginKfriend() {
		 SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		 k_id=sp.getString("user_id","");
		 k_username = sp.getString("usename", "");
		 k_password=sp.getString("password", "");
		 k_headname=sp.getString("headname", "");
		 HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/login",HttpParamsUtil.getUserLoginParams(k_username, k_password),
		                 new UserLoginResponseHandler()); 
	}
	/**
	 * 登录时打包UDP请求：纯数字按user_id发送，否则按account发送
	 */
	private void packloginUDP() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		FiledName.add("user_id");
		FiledName.add("account");
		// For example "10025" fills user_id and leaves account empty, while "runner7" goes in
		// account; this is why registerKD refuses all-digit account names.
		if(userID.matches("[0-9]+")){
			FiledText.add(userID);
			FiledText.add("");
		}else{
			FiledText.add("");
			FiledText.add(userID);
		}
		DataTypeList.add('I');
		DataTypeList.add('S');
		FiledLength.add(20);
		FiledLength.add(36);
		byte c = 0;
		for (int i = 0; i < 2; i++) {
			FloatList.add(c);
		}
		KDpack pack= new KDpack();
		try {
			// The 2 matches the number of fields; the result goes to the static udplogins that the
			// lookup thread sends.
			udplogins = pack.beginKDPack(21000101, 2, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 打包运动数据请求
	 */
	private void SportDataPack() {
		ArrayList<String> filedName = new ArrayList<String>();
		ArrayList<String> filedText = new ArrayList<String>();
		ArrayList<Character> dataTypeList = new ArrayList<Character>();
		ArrayList<Integer> filedLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		filedName.add("sport_date");
		filedName.add("start_time");
		filedName.add("record_count");
		database_name = KDapplication.getInstance().getDBuserID();
		sportDao = new sportData_dao(mContext, database_name);
		// With no stored sport rows the request sends 0 for both start values; otherwise it
		// continues from the last stored date and stop time. Both ask for a record_count of 200.
		boolean b = sportDao.findorNull();
		if(!b){
			Log.i("运动数据请求","同步服务端数据");
			filedText.add("0");
			filedText.add("0");
			filedText.add("200");
		}else{
			String lastdate  = sportDao.lastDate();
			Log.i("运动数据请求","最后一条日期记录"+lastdate);
			filedText.add(lastdate);
			String laststoptime = sportDao.lasttime();
			Log.i("运动数据请求","最后一条运动记录"+laststoptime);
			filedText.add(laststoptime);
			filedText.add("200");
		}
		dataTypeList.add('I');
		dataTypeList.add('I');
		dataTypeList.add('I');
		filedLength.add(20);
		filedLength.add(20);
		filedLength.add(20);
		byte c = 0;
		for (int i = 0; i < 3; i++) {
			floatList.add(c);
		}
		KDpack sportdatapack = new KDpack();
		try {
			sportKDpacks = sportdatapack.beginKDPack(11000002, 3, 1, filedName,
					filedText, dataTypeList, filedLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles the HTTP login reply: code "SUCCESS" in any case initialises the app user with the
	 * returned id; any other code posts a registration with the same name and password, and
	 * UserResponseHandler then repeats the login.
	 */
	private class UserLoginResponseHandler extends JsonHttpResponseHandler {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
	            Log.i("用户登录请求", response.toString());
	            try {
					if (response.getString("code").equalsIgnoreCase("SUCCESS")) {
					    int id=response.getJSONObject("data").getInt("id");
					    System.out.println("登录id"+id);
					    KDapplication.getInstance().initUser(id, k_username, k_password, k_username);
					} else {
						// Head name is "head_1" when none is saved, otherwise what follows the
						// first 20 characters, the length of "SYSTEM_HEAD_PICTURE:", so
						// "SYSTEM_HEAD_PICTURE:head_3" becomes "head_3".
						HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/register",HttpParamsUtil.getUserRegisterParams(k_username, k_headname.equals("") ? "head_1" : k_headname.substring(20), k_password, k_username),
		                 new UserResponseHandler());
	            } 
	        } catch (JSONException e) {
				e.printStackTrace();
			}
	        }
	        @Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            Log.i("用户登录请求", errorResponse.toString());
	        }
	    }
	 /**
	  * After a successful registration reply it posts the login again with the same credentials.
	  */
	 private class UserResponseHandler extends JsonHttpResponseHandler {

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
	            Log.i("用户注册请求", response.toString());
	            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/login",HttpParamsUtil.getUserLoginParams(k_username, k_password),
		                 new UserLoginResponseHandler());  
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            Log.i("用户注册请求", errorResponse.toString());
	        }
	    }
	  /**
	   * Builds the TCP login request from the user id returned by the lookup (unpackUDP entry 2)
	   * and the MD5 password, with login_type and status both 1; it must run after the lookup
	   * handler sets unpackUDP and before sendpack writes loginkdpacks.
	   */
	  private void loginKDpack() {
		  FiledName=new ArrayList<String>();
		  FiledText=new ArrayList<String>();
		  DataTypeList=new ArrayList<Character>();
		  FiledLength=new ArrayList<Integer>();
		  floatList = new ArrayList<Byte>();
		  FiledName.add("user_id");
		  FiledName.add("password");
		  FiledName.add("login_type");
		  FiledName.add("status");
		  FiledText.add(unpackUDP.get(2));
		  FiledText.add(passMD5);
		  FiledText.add("1");
		  FiledText.add("1");
		  DataTypeList.add('I');
		  DataTypeList.add('S');
		  DataTypeList.add('I');
		  DataTypeList.add('I');
		  FiledLength.add(20);
		  FiledLength.add(36);
		  FiledLength.add(20);
		  FiledLength.add(20);
		  byte c = 0;
		  for (int i = 0; i < 4; i++) {
		   floatList.add(c);
		  }
		  KDpack lokdpack= new KDpack();
		  try {
		   loginkdpacks = lokdpack.beginKDPack(10000002, 4, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
	}
    /**
     * Writes the login packet and reads one reply frame: a 4-byte length that counts the 8 header
     * bytes, a 4-byte function number, then length minus 8 body bytes. A length of 300 leads to a
     * 292-byte body.
     */
    private void sendpack() {
    	Handler loHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				sendfriendlist();
			}
		};
		 new Thread(){
			@Override
		     public void run() {
		      try {
		      // The same getInstance call with unpackUDP entries 0 and 1 is made by the later TCP
		      // steps in this activity.
		      loginsocket= socketSingleTon.getInstance(unpackUDP.get(0),Integer.parseInt(unpackUDP.get(1)));
		       out = loginsocket.getOutputStream();
		       dos = new DataOutputStream(out);
		       dos.write(loginkdpacks);
		       dos.flush();
		       dis = new DataInputStream(loginsocket.getInputStream());
		       byte[] by =new byte[4];
		       dis.readFully(by);
		       int t=getInt(by);
		       byte[] byy =new byte[4];
		       dis.readFully(byy);
		       int i = getInt(byy);
		       byte[] loginby =new byte[t-8];
		       dis.readFully(loginby);
		       // A body longer than 100 bytes is treated as a successful login carrying the
		       // profile; shorter replies are reported as a failed login.
		       if(loginby.length>100){
		       int num=0;
		       KDformal_unpack unpack= new KDformal_unpack();
		       loginFiledName=login();
		       // num, the summed length of the field names, is only printed.
		       for (int i1 = 0; i1 < loginFiledName.size(); i1++) {
		        num=num+loginFiledName.get(i1).length();
		       }
		       System.out.println("总长度"+loginby.length);
		       System.out.println("字段长度"+num);
		       arrlist =unpack.KDunPack(loginby, loginFiledName);
			   System.out.println("字段内容"+String.valueOf(arrlist));
				// Order matters: saveidandpassword and loadsharepre fill the "login" preferences
				// that loginKfriend and the friend-list handler read later, and setDBuserID is set
				// before the sport request reads it.
				saveidandpassword();
				loadsharepre();
				compareTouser_id();
				KDapplication.getInstance().setNickname(arrlist.get(2));
				KDapplication.getInstance().setMytouxiang(arrlist.get(8));
				KDapplication.getInstance().setDBuserID(arrlist.get(0));
				  Message msg = Message.obtain();
				loHandler.sendMessage(msg);
		      }else{
		    	  mu.showTaost(mContext,"登录失败，请重试");
		    	  pro2.dismiss();
		      }
		      } catch (IOException e) {
		       e.printStackTrace();
		       mu.showTaost(mContext,"登录失败，请重试");
		       pro2.dismiss();
		      }
		     }
		    }.start();  
	}
	/**
	 * Also keeps the "login" preferences object in shared, which sendfriendlist's handler reads
	 * later; an empty head picture is stored as "SYSTEM_HEAD_PICTURE:head_1".
	 */
	protected void loadsharepre() {
		shared = getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("user_id",arrlist.get(0));
		    if(arrlist.get(8).length()==0){
		    editor.putString("head_url","SYSTEM_HEAD_PICTURE:head_1");
		    }else{
		    editor.putString("head_url",arrlist.get(8));    
		    }
		editor.commit();
	}
	/**
	 * Adds the logged-in user to the local user table when findAll returns null or a list that
	 * does not contain arrlist entry 0; in the second case it also sets the database user id.
	 */
	private void compareTouser_id() {
		loginUser_dao lodao=new loginUser_dao(context);
		 list = lodao.findAll();
		 if(list==null){
			 loginUser User= new loginUser(arrlist.get(0), arrlist.get(2), arrlist.get(3), arrlist.get(4), arrlist.get(5), arrlist.get(6), "", arrlist.get(11), "");
			lodao.add(User);
		 }else if(!list.contains(arrlist.get(0))){
			 loginUser User= new loginUser(arrlist.get(0), arrlist.get(2), arrlist.get(3), arrlist.get(4), arrlist.get(5), arrlist.get(6), "", arrlist.get(11), "");
				lodao.add(User);
				KDapplication.getInstance().setDBuserID(arrlist.get(0));
		 }
    }
   
	/**
	 * Starts MainActivity; both callers finish this activity afterwards.
	 */
	protected void gotoFirstPager() {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		startActivity(intent);
	}
	 /**
     * 打包注册参数
     */
    private void sendRegistercanshu() {
    	 FiledName=new ArrayList<String>();
		 FiledText=new ArrayList<String>();
		 DataTypeList=new ArrayList<Character>();
		 FiledLength=new ArrayList<Integer>();
		 FiledName.add("account");
		 FiledName.add("nick_name");
		 FiledName.add("password");
		 FiledName.add("head_pic");
		 FiledText.add(register_usename);
		 FiledText.add(register_nickname);
		 // passMD5 here is the hash of the registration password, computed in send_jude_username
		 // before this method is called.
		 FiledText.add(passMD5);
		 // Stores the chosen drawable name after the 20-character "SYSTEM_HEAD_PICTURE:" prefix,
		 // for example "SYSTEM_HEAD_PICTURE:head_3"; friend-list code strips the same prefix with
		 // substring(20).
		 FiledText.add("SYSTEM_HEAD_PICTURE:"+head_iamge);
		 DataTypeList.add('S');
		 DataTypeList.add('S');
		 DataTypeList.add('S');
		 DataTypeList.add('S');
		 FiledLength.add(20);
		 FiledLength.add(36);
		 FiledLength.add(36);
		 FiledLength.add(36);
		 ArrayList<Byte> FloatList=new ArrayList<Byte>();
		 FloatList.add((byte) 0);
		 FloatList.add((byte) 0);
		 FloatList.add((byte) 0);
		 FloatList.add((byte) 0);
    	 KDpack kdpack = new KDpack();
    	 try {
			rekdpack = kdpack.beginKDPack(funNo, 4, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Register request bytes; sendRegistercanshu fills it and sendRegister writes it, in that
     * order inside the same handler.
     */
    protected byte[] rekdpack;
    
    /**
     * 注册户
     */
    public  void registerKD(){
		register_usename=((register_fragment)register_fragment).get_usename();
		register_nickname=((register_fragment)register_fragment).get_nickname();
		register_password=((register_fragment)register_fragment).get_password();
		register_ok_password=((register_fragment)register_fragment).get_ok_password();
		headurl=((register_fragment)register_fragment).get_head_url();
		// Turns the selected drawable id into its resource entry name, such as "head_3", for the
		// head_pic field.
		head_iamge = getResources().getResourceEntryName(headurl);
		if(register_usename.equals("")){
			mu.showTaost(mContext,"用户名不能为空");
			return;
		}else if(register_usename.matches("[0-9]+")){
			mu.showTaost(mContext,"用户名不能为全数字");
			return;
		}else if(register_nickname.equals("")){
			mu.showTaost(mContext,"昵称不能为空");
			return;
		}else if(register_password.equals("")){
			mu.showTaost(mContext,"密码不能为空");
			return;
		}else if(!register_password.equals(register_ok_password)){
			mu.showTaost(mContext,"密码不一致");
			return;
		}else{
			pro_register = ProgressDialog.show(registerActivity.this, "KD提醒您",
					"正在注册，请您耐心等待");
			pro_register.setCancelable(true);
			udpSocket();
		}
		}
	/**
	 * Same gateway lookup as login, sent with user id -1 from packUDP; on return code 0 it stores
	 * host and port and goes on to the account-exists check, otherwise it shows a registration
	 * error.
	 */
	private void udpSocket() {
		
		
		Handler udpHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				unpack= new KDunpack();
 				byte[] packs= KDunpack.subBytes(pack, 8,pack.length);
				byte[] returnValue = KDunpack.subBytes(packs, 20, 24);
				int code=getInt(returnValue);
				if(code==0){
					unpackUDP=unpack.KDunPack(packs, getFiledName());
					socket.close();
					KDapplication.getInstance().setIP(unpackUDP.get(0));
					KDapplication.getInstance().setPort(Integer.parseInt(unpackUDP.get(1)));
					System.out.println("udp返回数据"+String.valueOf(unpackUDP));
					jude_usenameOrExsit();
				}else{
					unpackUDP=unpack.KDunPack(packs, getfiledName());
					socket.close();
					mu.showTaost(registerActivity.this,"注册错误，请重新注册");
					System.out.println("udp返回数据"+String.valueOf(unpackUDP));
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					socket= new DatagramSocket();
					packUDP();
					DatagramPacket dp = new DatagramPacket(udplogins, udplogins.length,InetAddress.getByName("gateway.example"),SysConfig.UDP_PORT);
					socket.send(dp);
					byte[] backbuf = new byte[1024];
					DatagramPacket dp2 = new DatagramPacket(backbuf, backbuf.length);
					socket.setSoTimeout(socketSingleTon.READ_TIMEOUT);
					socket.receive(dp2);
					pack=dp2.getData();
					Message msg = Message.obtain();
					udpHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					mu.showTaost(registerActivity.this,"注册错误，请重新注册");
					pro_register.dismiss();
				}
			}
		}.start();
	}
	/**
	 * Names passed to KDunPack for a lookup reply with return code 0.
	 */
	private ArrayList<String> getFiledName() {
    	ArrayList<String> FiledName = new ArrayList<String>();
		FiledName.add("user_id");
		FiledName.add("svr_ip");
		FiledName.add("svr_port");
		return FiledName;
	}
	/**
	 * Names passed to KDunPack for a lookup reply with a non-zero return code.
	 */
	private ArrayList<String> getfiledName() {
    	ArrayList<String> FiledName = new ArrayList<String>();
		FiledName.add("err_code");
		FiledName.add("err_msg");
		return FiledName;
	}

	
	/**
	 * Lookup request used before registration, carrying user_id -1 in place of a real id.
	 */
	private void packUDP() {
    	ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		FiledName.add("user_id");
		FiledText.add("-1");
		DataTypeList.add('I');
		FiledLength.add(20);
		byte c = 0;
		for (int i = 0; i < 2; i++) {
			FloatList.add(c);
		}
		KDpack pack= new KDpack();
		try {
			udplogins = pack.beginKDPack(21000101, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by both lookup paths; packloginUDP or packUDP fills it on the worker thread right
	 * before the send.
	 */
	private static byte[] udplogins;
	 /**
     * 判断输入的用户名是否已存在
     */
    public void jude_usenameOrExsit(){
   	 pack_canshu();
   	 send_jude_username();
    }
    /**
     * Builds the account-exists query with the entered account in a 50-wide string field; a
     * packing error is shown as a toast and leaves jude_usename_kdpacks unchanged.
     */
    public void pack_canshu(){
    	 ArrayList<String> FiledName=new ArrayList<String>();
    	 ArrayList<String> FiledText=new ArrayList<String>();
    	 ArrayList<Character> DataTypeList=new ArrayList<Character>();
    	 ArrayList<Integer> FiledLength=new ArrayList<Integer>();
    	 ArrayList<Byte> floatList = new ArrayList<Byte>();
    	 FiledName.add("account");
    	 FiledText.add(register_usename);
    	 DataTypeList.add('S');
    	 FiledLength.add(50);
    	 byte c = 0;
    	 floatList.add(c);
    	 KDpack lokdpack= new KDpack();
    	 try {
			jude_usename_kdpacks = lokdpack.beginKDPack(10000011, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			mu.showTaost(mContext,"数据解析错误");
			e.printStackTrace();
		}
    }
    /**
     * Sends the query, reads one reply frame and lets newkdunpack read the field names from the
     * body itself. A first value of "0" means the account is taken; anything else hashes the
     * password and hands off to the handler, which builds and sends the register request.
     */
    public void send_jude_username(){
    	Handler handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
    				sendRegistercanshu();
    				sendRegister();
			};
		};
	            new Thread(){
		    		public void run() {
		    			try {
		    				Socket jude_username_Socket = socketSingleTon.getInstance(unpackUDP.get(0),Integer.parseInt(unpackUDP.get(1)));
		    				OutputStream	out = jude_username_Socket.getOutputStream();
		    				DataOutputStream dos = new DataOutputStream(out);
		    				dos.write(jude_usename_kdpacks);
		    				dos.flush();
		    				DataInputStream dis = new DataInputStream(jude_username_Socket.getInputStream());
		    				byte[] by = new byte[4];
		    				dis.readFully(by);
		    				int len = getInt(by);
		    				byte[] fun = new byte[4];
		    				dis.readFully(fun);
		    				byte[] canshu = new byte[len - 8];
		    				dis.readFully(canshu);
		    				newkdunpack unpack = new newkdunpack();
		    				ArrayList<String> names = unpack.getFiledName(canshu);
		    				System.out.println(names);
		    				ArrayList<String> values=unpack.KDunPack(canshu, names);
		    				System.out.println(values);
		    				if(values.get(0).equals("0")){
		    					mu.showTaost(mContext,"用户已存在");
		    				}else{
		    					md5  = new MD5utils();
					            passMD5=MD5utils.MD5(register_password);
                             Message msg = Message.obtain();
			                 handler.sendMessage(msg);
		    				}
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				mu.showTaost(mContext,"注册错误，请重新注册");
		    				pro_register.dismiss();
		    			}
		    		}
		    	}.start();

    }

	/**
	 * Sends the register packet and reads one frame; when the first field name in the reply is
	 * user_id, its value is the new account id, shown in a dialog whose confirm button saves it.
	 * Any other reply is shown raw in a toast.
	 */
	private void sendRegister() {
		Handler zhuceHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					AlertDialog.Builder bul=new AlertDialog.Builder(mContext);
			    	bul.setTitle("KD提示");
			    	bul.setMessage("新注册的账号ID为"+registerValueID+"请前去登录");
			    	bul.setPositiveButton("确 认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mu.showTaost(mContext,"注册ID为"+registerValueID+",请登录");
							//putString 注册成功得id
							saveIDandPassword();
						}
					});
			    	bul.show();
			}
		};
		    new Thread(){
		    		public void run() {
		    			try {
		    				Socket registerSocket = socketSingleTon.getInstance(unpackUDP.get(0),Integer.parseInt(unpackUDP.get(1)));
		    				OutputStream out = registerSocket.getOutputStream();
		    				DataOutputStream dos = new DataOutputStream(out);
		    				dos.write(rekdpack);
		    				dos.flush();
		    				DataInputStream	dis = new DataInputStream(registerSocket.getInputStream());
		    				byte[] by = new byte[4];
		    				dis.readFully(by);
		    				int len = getInt(by);
		    				byte[] fun = new byte[4];
		    				dis.readFully(fun);
		    				byte[] zhuce = new byte[len - 8];
		    				dis.readFully(zhuce);
		    				newkdunpack unpack = new newkdunpack();
		    			    ArrayList<String> all=unpack.getFiledName(zhuce);
		    			    // The progress dialog is dismissed before the reply is inspected, so
		    			    // both outcomes leave it closed.
		    			    pro_register.dismiss();
		    			    if(all.get(0).equals("user_id")){
		    			    	registerValueID=unpack.KDunPack(zhuce, all).get(0);
		    	    			Message msg = Message.obtain();
		    	    			zhuceHandler.sendMessage(msg);
		    			    }else{
		    			    	System.out.println(String.valueOf(unpack.KDunPack(zhuce, all)));
		    			    	mu.showTaost(mContext, String.valueOf(unpack.KDunPack(zhuce, all)));
		    			    }
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				mu.showTaost(mContext,"注册错误，请重新注册");
		    				pro_register.dismiss();
		    			}
		    		}
		    	}.start();

	}
	//大端字节数组转int
		public static int getInt(byte[] bytes) {
			// Each byte is shifted into place and masked, which cuts off sign extension of
			// negative bytes: {0x00, 0x00, 0x01, 0x2C} gives 300 and {0x00, 0x00, 0x00, 0xFF}
			// gives 255, not -1.
			return (0xff << 24) & (bytes[0] << 24) | (0xff << 16)
					& (bytes[1] << 16) | (0xff << 8) & (bytes[2] << 8)
					| (0xff << 0) & (bytes[3]);
		}
	/**
	 * 39 field names for the TCP login body in the order KDformal_unpack reads them; the method
	 * also replaces the loginFiledName field.
	 */
	public ArrayList login() {
		loginFiledName = new ArrayList<String>();
		loginFiledName.add("server_time");
		loginFiledName.add("user_id");
		loginFiledName.add("password");
		loginFiledName.add("nick_name");
		loginFiledName.add("gender");
		loginFiledName.add("birthday");
		loginFiledName.add("stature");
		loginFiledName.add("avoirdupois");
		loginFiledName.add("signature");
		loginFiledName.add("head_url");
		loginFiledName.add("phone");
		loginFiledName.add("email");
		loginFiledName.add("cause_kcal");
		loginFiledName.add("address");
		loginFiledName.add("number1");
		loginFiledName.add("number2");
		loginFiledName.add("number3");
		loginFiledName.add("day_time");
		loginFiledName.add("day_distance");
		loginFiledName.add("day_cal");
		loginFiledName.add("week_time");
		loginFiledName.add("week_distance");
		loginFiledName.add("week_cal");
		loginFiledName.add("month_time");
		loginFiledName.add("month_distance");
		loginFiledName.add("month_cal");
		loginFiledName.add("total_time");
		loginFiledName.add("total_distance");
		loginFiledName.add("total_cal");
		loginFiledName.add("login_svr");
		loginFiledName.add("pc_login_status");
		loginFiledName.add("pc_status");
		loginFiledName.add("android_login_status");
		loginFiledName.add("android_status");
		loginFiledName.add("ios_login_status");
		loginFiledName.add("ios_status");
		loginFiledName.add("tread_login_status");
		loginFiledName.add("tread_status");
		loginFiledName.add("datum_upd_datetime");
		return loginFiledName;
	}
	 /**
	  * Back shows the dialog from myutils, and the event still goes on to the default key
	  * handling.
	  */
	 @Override
	        public boolean onKeyDown(int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	mu.showDialog(mContext, context);
	            }
	            return super.onKeyDown(keyCode, event);
	        }
	       
	  /**
	   * Called from the registration dialog's confirm button: saves the new account id as usename
	   * together with the plain and hashed password in the "register" preferences.
	   */
	  private void saveIDandPassword() {
		        SharedPreferences myshared=getSharedPreferences("register", Context.MODE_PRIVATE);
		        Editor editor=myshared.edit();
		        editor.putString("usename",registerValueID);
		        editor.putString("password",register_password);
		        editor.putString("passMD5",passMD5);
		        editor.commit();
		}
	  
	  /**
	   * Copies the login reply into the "login" preferences by fixed index, for example entry 0 as
	   * user_id, 2 as usename and 8 as headname; arrlist must hold at least 39 entries for
	   * get(38).
	   */
	  private void saveidandpassword() {
			    SharedPreferences myshared=getSharedPreferences("login", Context.MODE_PRIVATE);
			    Editor editor=myshared.edit();
			    editor.putString("usename",arrlist.get(2));
			    editor.putString("password",password);
			    editor.putString("passMD5",arrlist.get(1));
			    editor.putString("user_id",arrlist.get(0));
			    editor.putString("age",arrlist.get(4));
			    editor.putString("tall",arrlist.get(5));
			    editor.putString("weight",arrlist.get(6));
			    editor.putString("gender",arrlist.get(3));
			    editor.putString("headname",arrlist.get(8));
			    editor.putString("sinature",arrlist.get(7));
			    editor.putString("address",arrlist.get(12));
			    editor.putString("number1",arrlist.get(13));
			    editor.putString("number2",arrlist.get(14));
			    editor.putString("number3",arrlist.get(15));
			    editor.putString("day_time",arrlist.get(16));
			    editor.putString("day_distance",arrlist.get(17));
			    editor.putString("day_cal",arrlist.get(18));
			    editor.putString("week_time",arrlist.get(19));
			    editor.putString("week_distance",arrlist.get(20));
			    editor.putString("week_cal",arrlist.get(21));
			    editor.putString("month_time",arrlist.get(22));
			    editor.putString("month_distance",arrlist.get(23));
			    editor.putString("month_cal",arrlist.get(24));
			    editor.putString("total_time",arrlist.get(25));
			    editor.putString("total_distance",arrlist.get(26));
			    editor.putString("total_cal",arrlist.get(27));
			    editor.putString("login_svr",arrlist.get(28));
			    editor.putString("pc_login_status",arrlist.get(29));
			    editor.putString("pc_status",arrlist.get(30));
			    editor.putString("android_login_status",arrlist.get(31));
			    editor.putString("android_status",arrlist.get(32));
			    editor.putString("ios_login_status",arrlist.get(33));
			    editor.putString("ios_status",arrlist.get(34));
			    editor.putString("tread_login_status",arrlist.get(35));
			    editor.putString("tread_status",arrlist.get(36));
			    editor.putString("datum_upd_datetime",arrlist.get(37));
			    editor.putString("server_time",arrlist.get(38));
			    editor.commit();
			}
	/**
	 * Sends a request with function number 11000004 and no fields to the host and port kept in
	 * KDapplication; no reply is read here, and the handler then sends the online status.
	 */
	private void getQuanguobang() {
		Handler mmHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				sendbroad();
			}
		};
		new Thread(){
			@Override
			public void run() {
				try {
					ArrayList<String> FiledName = new ArrayList<String>();
					ArrayList<String> FiledText = new ArrayList<String>();
					ArrayList<Character> DataTypeList = new ArrayList<Character>();
					ArrayList<Integer> FiledLength = new ArrayList<Integer>();
					ArrayList<Byte> FloatList = new ArrayList<Byte>();
					KDpack pack = new KDpack();
					quanguolist = pack.beginKDPack(11000004, 0, 0, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
					Socket sst = socketSingleTon.getInstance(KDapplication.getInstance().getIP(),
							KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(sst.getOutputStream());
					dos.write(quanguolist);
					dos.flush();
					Message msg = Message.obtain();
					mmHandler.sendMessage(msg);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}
	
	 /**
	  * Requests the friend list and posts the HTTP user login; a worker reads the reply, rewrites
	  * the per-user cache file and maps each friend id to a head drawable in the "friend"
	  * preferences. The handler then sends the online status at once, or first the getQuanguobang
	  * request, depending on whether the "Data" value equals today's system time string.
	  */
	 protected void sendfriendlist() {
		  ArrayList<String> FiledName=new ArrayList<String>(); 
			  ArrayList<String> FiledText=new ArrayList<String>();
			  ArrayList<Character> DataTypeList=new ArrayList<Character>();
			  ArrayList<Integer> FiledLength=new ArrayList<Integer>();
			  ArrayList<Byte> floatList = new ArrayList<Byte>();
			  friendlistkdpack = new KDpack();
			  try {
			    friendlistmainbytes = friendlistkdpack.beginKDPack(10000102, 0, 0, FiledName, FiledText, DataTypeList, FiledLength, floatList);
			  } catch (Exception e1) {
			   e1.printStackTrace();
			  }
			  loginKfriend();
			  Handler mHandler= new Handler(){
					@Override
					public void handleMessage(Message msg) {
				    	super.handleMessage(msg);
				    	Log.i("登录界面","发送在线广播");
				    	// shared is the "login" preferences object set by loadsharepre during the
				    	// login reply, which runs before this handler.
				    	String Date = shared.getString("Data", "");
 				        String date=DateUtilmanager.getSystemTime1().toString();
				    	if(Date.equals(date)){
				    	    sendbroad();
                        }else{
                        	getQuanguobang();
                        }
					}
				};
		    new Thread(){
		    	private String touxiang;
		    	private byte[] mainlist,mainlist2s;;
		    	public void run() {
		    		try {
		    			sst = socketSingleTon.getInstance(unpackUDP.get(0),
    							Integer.parseInt(unpackUDP.get(1)));
		    			dos = new DataOutputStream(sst.getOutputStream());
		    			dos.write(friendlistmainbytes);
		    			dos.flush();
		    			dis = new DataInputStream(sst.getInputStream());
		    			byte[] by =new byte[4];
		    			dis.readFully(by);
		    			int t=getInt(by);
		    			// Frames with length 12 are skipped: after their 4 length bytes the
		    			// remaining 8 are read and dropped, then the next length is read.
		    			while(t==12){
		    				byte[] xintiao =new byte[t-4];
		    				dis.readFully(xintiao);
		    				dis.readFully(by);
		    				t=getInt(by);
		    			}
		    				 byte[] byy =new byte[4];
		    			       dis.readFully(byy);
		    			       int i = getInt(byy);  
		    			       byte[]     mainlist1 =new byte[t-8];
		    			       // One read may return less than the whole body; the loop below
		    			       // keeps reading into a buffer sized for the missing bytes. For t-8
		    			       // = 1000 and a first read of 600, reads of 250 and 150 end the loop
		    			       // when len_old reaches 400, and sysCopy joins the 600, 250 and 150
		    			       // byte parts in order.
		    			       int len = dis.read(mainlist1);
		    			       if(len<0){
		    			    	   throw new EOFException();// 好友列表未收完连接已断开
		    			       }
		    			       KDformal_unpack unpack= new KDformal_unpack();
		    			       if(len<t-8){
		                              List<byte[]>   list = new ArrayList<byte[]>();
		                              byte[]   arr=KDformal_unpack.subBytes(mainlist1, 0, len);
		                              list.add(arr);
		                              int len_old = 0;
		                              do {
		                                  byte[]    arr_new   =  KDformal_unpack.subBytes(mainlist1, len+len_old, t-8); 
		                                  int len_new = dis.read(arr_new);
		                                  if(len_new<0){
		                                	  throw new EOFException();// 好友列表未收完连接已断开
		                                  }
		                                  len_old += len_new;
		                                  byte[]   arr_newnew = KDformal_unpack.subBytes(arr_new, 0, len_new);
		                                  list.add(arr_newnew);
		                                  } while (len_old != ((t-8)-len));
		                                   byte[]  new_data = sysCopy(list);
		                                  friendlist = unpack.KDunPack(new_data, PackPramaUtils.getMainList());
		    			       }else{
		    			            friendlist = unpack.KDunPack(mainlist1, PackPramaUtils.getMainList());
		    			            System.out.println("好友列表"+String.valueOf(friendlist));
		    			       }
		    				SharedPreferences sp = getSharedPreferences("login",
									Context.MODE_PRIVATE);
							String user_id = sp.getString("user_id", "");
							File cacheDir = getApplicationContext().getCacheDir();
							String path = cacheDir
									.getPath() + "/" + user_id + ".addfriend.txt";
							File file = new File(path);
							// The canonical path has to stay inside the cache directory; a user_id
							// that resolves elsewhere, for example one containing "../", ends the
							// step with an IOException.
							String cacheBase = cacheDir.getCanonicalPath() + File.separator;
							if (!file.getCanonicalPath().startsWith(cacheBase)) {
								throw new IOException("Invalid friend list file: " + path);
							}
							// Writing an empty string creates or empties the file before fu.save
							// writes the list.
							FileWriter fw = new FileWriter(file);
							fw.write("");
							fw.close();
							// addme runs before saving so the user's own record is part of the
							// cached list and of the drawable mapping below.
							addme();
						    fu.save(friendlist, path);
						    SharedPreferences sp1 = getSharedPreferences("friend",
									Context.MODE_PRIVATE);
							Editor editor = sp1.edit();
						    // Each 38-string record has its friend id at offset 0 and head picture
						    // at offset 4. An empty picture maps to head_1; otherwise the
						    // 20-character prefix is cut, so "SYSTEM_HEAD_PICTURE:head_5" becomes
						    // head_5, whose drawable id is stored under the friend id;
						    // getIdentifier returns 0 when no drawable has that name.
						    for(int i1=0;i1<friendlist.size()/38;i1++){
						    	String key=friendlist.get(i1*38);
						         	if(friendlist.get(i1*38+4).equals("")){
							    	touxiang="head_1";
						        }else{
                                  	touxiang=friendlist.get(i1*38+4).substring(20);
						        }
							    int id = getResources().getIdentifier(touxiang, "drawable", getApplicationInfo().packageName);
							    editor.putInt(key, id);
						    }
						    editor.commit();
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
	 * Appends the user's own record in the friend-list layout: id, the name "我", picture and
	 * profile fields, then the login entries from 13 on.
	 */
	public void addme() {
		friendlist.add(arrlist.get(0));
		friendlist.add("我");
		friendlist.add("");
		friendlist.add(arrlist.get(7));
		friendlist.add(arrlist.get(8));
		friendlist.add("");
		friendlist.add("");
		friendlist.add("");
		friendlist.add(arrlist.get(3));
		friendlist.add(arrlist.get(4));
		friendlist.add(arrlist.get(5));
		friendlist.add(arrlist.get(6));
		// Copies login entries from 13 on, forcing entry 28 to "1" and entry 31 to "-1"; with 39
		// values this adds 26, making 38 strings, and the swap after it exchanges positions
		// size-23 and size-22, the copies of entries 16 and 17.
		for (int i = 0; i < arrlist.size()-13 ; i++) {
			if((i+13)==31){
				friendlist.add("-1");
			}else if((i+13)==28){
				friendlist.add("1");
			}else{
			friendlist.add(arrlist.get(i+13));
			}
		}
		// 登录包是day_time在前，好友列表(getMainList)是day_distance在前
		java.util.Collections.swap(friendlist, friendlist.size() - 23, friendlist.size() - 22);

	}
	 private ArrayList<String> reSportDatalist;
	/**
	 * Builds and writes the sport request; the records are not read here but arrive through the
	 * "sportData" broadcast handled by SportDataBroadcastReceiver, and the handler only logs.
	 */
	protected void sendSport() {
		 SportDataPack();
		 Handler mHandler= new Handler(){
				@Override
				public void handleMessage(Message msg) {
			    	super.handleMessage(msg);
			    	Log.i("登录界面","请求运动数据");
			    	
				}
			};
	    new Thread(){
			@Override
			public void run() {
				try {
					Socket sportDatasocket = socketSingleTon.getInstance(unpackUDP.get(0),
							Integer.parseInt(unpackUDP.get(1)));
					DataOutputStream dos = new DataOutputStream(
							sportDatasocket.getOutputStream());
					dos.write(sportKDpacks);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the sport receiver once; the null check keeps a later resume from registering
		// a second one before the receiver has removed itself.
		if(sportreceiver==null){
			sportreceiver = new SportDataBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("sportData");
			registerReceiver(sportreceiver, filter);
		}
	}
	
	  class updatebroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	} 
 /**
  * Stores one page of sport records and sums them by day, week and month; in each table the first
  * new row is merged with the stored last row when their keys match. A page of exactly 1600
  * strings, 200 records of 8, asks for the next page; any other size opens MainActivity and
  * removes the receiver.
  */
 public class SportDataBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String target=null;
			 SharedPreferences sp = getSharedPreferences("target",
					Context.MODE_PRIVATE);
			 // Daily target stored with each day row; "200" is used when none is saved.
			 target=sp.getString("sportTarget","");
			 sportdataPacks =intent.getStringArrayListExtra("运动数据返回");
			 System.out.println("运动数据"+String.valueOf(sportdataPacks));
			 date_list=new ArrayList<String>();
			 week_list=new ArrayList<String>();
			 month_list=new ArrayList<String>();
			 sportData_date_dao date_dao = new sportData_date_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
				sportData_week_dao week_dao = new sportData_week_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
				sportData_month_dao month_dao = new sportData_month_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID()); 
				     // An empty page means nothing new: go straight to MainActivity and
				     // unregister.
				     if(sportdataPacks.size()==0){
				    	 pro2.dismiss();
						 context.unregisterReceiver(this);
						 sportreceiver=null;
						 gotoFirstPager();
						  finish();
				     }else{
						/****************数据处理 --添加到表中**********************************************/
						/*----------按照日期分组---------------------------------------------------------*/
			        	   for(int i =0;i<sportdataPacks.size()/8;i++){
			        		   // Entry 0 of each 8-string record is its yyyyMMdd date;
			        		   // singleElement then keeps the first of each repeated date, in
			        		   // order.
			        		   date_list.add(sportdataPacks.get(i*8));
			        	   }
			        	   System.out.println("日期集合"+String.valueOf(date_list));
			        	   date_list_new=singleElement(date_list);
			        	   System.out.println("非重复的日期集合"+String.valueOf(date_list_new));
			        	   // Offsets 3, 4 and 5 pick time, distance and calories from each record,
			        	   // summed per run of equal dates, so the sums line up with date_list_new
			        	   // when a day's records arrive together.
			        	   date_shijian=getDate_data(3);
			        	   System.out.println("每日时间集合"+String.valueOf(date_shijian));
			        	   date_distance=getDate_data(4);
			        	   System.out.println("每日距离集合"+String.valueOf(date_distance));
			        	   date_burnkcal=getDate_data(5);
			        	   System.out.println("每日消耗集合"+String.valueOf(date_burnkcal));
		  /*-----------按照周数分组---------------------------------------------------------*/
			        	   Calendar ca=Calendar.getInstance();
						    int year;
						    int month;
						    int day;
			        		for (int j = 0; j < date_list_new.size(); j++) {
			        			// Parses yyyyMMdd; Calendar months start at 0, so month digits 03
			        			// become index 2. Each distinct day adds its WEEK_OF_YEAR to
			        			// week_list.
			        			year=Integer.parseInt(date_list_new.get(j).substring(0,4));
			        		    month=Integer.parseInt(date_list_new.get(j).substring(4,6));
			        		    day=Integer.parseInt(date_list_new.get(j).substring(6,8));
			        		    ca.set(year,month-1,day);
			        			week_list.add(String.valueOf(ca.get(Calendar.WEEK_OF_YEAR)));
			        		}
			        		System.out.println("周数集合"+String.valueOf(week_list));
			        		week_list_new=singleElement(week_list);
				        	   System.out.println("非重复的周数集合"+String.valueOf(week_list_new));
				        	   // Weekly sums add the daily sums over adjacent days in the same
				        	   // week, so weeks 10, 10, 11 with daily times 30, 5, 7 give 35 and
				        	   // 7.
				        	   week_shijian=getDate_week(date_shijian);
				        	   System.out.println("周时间集合"+String.valueOf(week_shijian));
				        	   week_distance=getDate_week(date_distance);
				        	   System.out.println("周距离集合"+String.valueOf(week_distance));
				        	   week_burnkcal=getDate_week(date_burnkcal);
				        	   System.out.println("周消耗集合"+String.valueOf(week_burnkcal));
				   /*----------按照月份分组---------------------------------------------------------*/
				        		for (int i = 0; i < date_list_new.size(); i++) {
				        			month_list.add(date_list_new.get(i).substring(4,6));
				        		}
				        		System.out.println("月集合"+String.valueOf(month_list));
				        		month_list_new=singleElement(month_list);
					        	   System.out.println("非重复的月集合"+String.valueOf(month_list_new));
					        	   month_shijian=getDate_month(date_shijian);
					        	   System.out.println("月时间集合"+String.valueOf(month_shijian));
					        	   month_distance=getDate_month(date_distance);
					        	   System.out.println("月距离集合"+String.valueOf(month_distance));
					        	   month_burnkcal=getDate_month(date_burnkcal);
					        	   System.out.println("月消耗集合"+String.valueOf(month_burnkcal));
							/**--------添加到数据库中-----------------------------------------------------**/
							   //添加到运动数据库中  
				        	sportDao.addSportData(sportdataPacks);
				    				//	添加到日数据库中   
								//先判断日数据库中最后一条有没有代添加的第一条数据
								ArrayList<String> lastarr = date_dao.getlast();
								System.out.println("日数据表的最后一条记录"+lastarr);
								// When the stored last day equals the first new day, their time,
								// distance and calories are added, the old row deleted and all new
								// rows written, so a stored 40 plus a new 30 becomes 70; otherwise
								// the new rows are added as they are.
								if(lastarr.size()==0){
									if(target.equals("")){
							        date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal, "200");
									}else{
									date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,target);
									}
								}else if(lastarr.get(0).equals(date_list_new.get(0))){
									System.out.println("日表中最后一条日期与日期集合中相同，需要移除相关的数据");
									//先取出总地添加数据
									float shijian = date_shijian.get(0)+Float.parseFloat(lastarr.get(1));
									float  distance= date_distance.get(0)+Float.parseFloat(lastarr.get(2));
									float kcal=date_burnkcal.get(0)+Float.parseFloat(lastarr.get(3));
									//将新的数据添加到集合中
									date_shijian.remove(0);
									date_shijian.add(0, shijian);
									date_distance.remove(0);
									date_distance.add(0, distance);
									date_burnkcal.remove(0);
									date_burnkcal.add(0, kcal);
									//将日期相同的数据删除
									date_dao.delete(lastarr.get(0));
									//添加所有的数据
									if(target.equals("")){
										date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,"200");
									}else{
										date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,target);
									}
								}else{
									System.out.println("不相同");
									if(target.equals("")){
									date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,"200");
								    }else{
									date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,target);
								    }
								}
				           //添加到周数据库中  
								ArrayList<String> lastweekarr = week_dao.getlast();
								// Same merge for weeks, keyed by week number; an empty table takes
								// the rows directly.
								if(lastweekarr.size()==0){
									week_dao.addSportData(week_list_new,week_shijian, week_distance, week_burnkcal);
								}else{
								if(lastweekarr.get(0).equals(week_list_new.get(0))){
								float shijian = week_shijian.get(0)+Float.parseFloat(lastweekarr.get(1));
								float  distance= week_distance.get(0)+Float.parseFloat(lastweekarr.get(2));
								float kcal=week_burnkcal.get(0)+Float.parseFloat(lastweekarr.get(3));
								week_shijian.remove(0);
								week_shijian.add(0, shijian);
								week_distance.remove(0);
								week_distance.add(0, distance);
								week_burnkcal.remove(0);
								week_burnkcal.add(0, kcal);
								week_dao.delete(lastweekarr.get(0));
								week_dao.addSportData(week_list_new,week_shijian, week_distance, week_burnkcal);
							 }else{
								 week_dao.addSportData(week_list_new,week_shijian, week_distance, week_burnkcal);
							  }
								 }
				          //添加到月数据库中  
								ArrayList<String> lastmontharr = month_dao.getlast();
								// Same merge for months, keyed by the two-digit month.
								if(lastmontharr.size()==0){
									month_dao.addSportData(month_list_new,month_shijian, month_distance, month_burnkcal);
								}else{
								if(lastmontharr.get(0).equals(month_list_new.get(0))){
								float shijian = month_shijian.get(0)+Float.parseFloat(lastmontharr.get(1));
								float  distance= month_distance.get(0)+Float.parseFloat(lastmontharr.get(2));
								float kcal=month_burnkcal.get(0)+Float.parseFloat(lastmontharr.get(3));
								month_shijian.remove(0);
								month_shijian.add(0, shijian);
								month_distance.remove(0);
								month_distance.add(0, distance);
								month_burnkcal.remove(0);
								month_burnkcal.add(0, kcal);
								month_dao.delete(lastmontharr.get(0));
								month_dao.addSportData(month_list_new,month_shijian, month_distance, month_burnkcal);
							 }else{
								 month_dao.addSportData(month_list_new,month_shijian, month_distance, month_burnkcal);
							  }
								}
							
							// 1600 strings is a full page of 200 records, so more may remain; the
							// next request starts after the rows just stored.
							if(sportdataPacks.size()==1600){
								Log.i("获取运动数据","未接收完整，继续获取");
								 SportDataPack_new();
								 sendDataPack();
							 }else{
								 Log.i("获取运动数据","接收完毕，进入首页");
								 pro2.dismiss();
								 gotoFirstPager();
								// Sets the database user id to the logged-in user before leaving;
								// the receiver unregisters itself and clears sportreceiver so
								// onDestroy skips it.
								KDapplication.getInstance().setDBuserID(arrlist.get(0));
								  finish();
								  context.unregisterReceiver(this);
								  sportreceiver=null;
							 }
						   }
			   }
	 }
	 
 
 
        /**
         * 发送在线广播
         */
        protected void sendbroad() {
          // Builds a status=1 packet with function number 10000007 into broadlogins; the worker
          // writes it, then the handler starts KDService and asks for sport data.
          FiledName=new ArrayList<String>(); 
          FiledName.add("status");
    	FiledText=new ArrayList<String>();
		FiledText.add("1");
		DataTypeList=new ArrayList<Character>();
		DataTypeList.add('I');
		FiledLength=new ArrayList<Integer>();
		FiledLength.add(20);
		  floatList = new ArrayList<Byte>();
		  floatList.add((byte) 0);
		  KDpack kdpack = new KDpack();
		  try {
			broadlogins = kdpack.beginKDPack(10000007,1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
		  } catch (Exception e) {
			e.printStackTrace();
		  }
          Handler mmHandler= new Handler(){
				@Override
				public void handleMessage(Message msg) {
			    	super.handleMessage(msg);
			    	Intent in = new Intent();
					in.setClass(context, KDService.class);
					context.startService(in);
					//发送请求运动数据 
					sendSport();
			}};
		    new Thread(){
		    	private socketSingleTon socketbroadlogin;
		    	public void run() {
					try {
						socketbroadlogin = socketSingleTon.getInstance(unpackUDP.get(0),
								Integer.parseInt(unpackUDP.get(1)));
						DataOutputStream out = new DataOutputStream(
								socketbroadlogin.getOutputStream());
						out.write(broadlogins);
						out.flush();
						  Message msg = Message.obtain();
        	              mmHandler.sendMessage(msg);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
	        }.start(); 
        }

    @Override
	public void onClick(View v) {
		// Only the view with id imageView1 is handled: the negative button closes the dialog and
		// finishes the activity, the positive button does nothing.
		switch (v.getId()) {
		//返回键
		case R.id.imageView1:
			AlertDialog.Builder bul=new AlertDialog.Builder(mContext);
			bul.setTitle("\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\u04b3");
			bul.setMessage("\ufffd\ufffd\ufffd\u04aa\ufffd\u02f3\ufffdKD\ufffd\ufffd");
			bul.setPositiveButton("\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd \ufffd\ufffd", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			bul.setNegativeButton("\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd\ufffd\u067c\ufffd", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
					finish();
					}
			});
			bul.show();
			break;
		}
	}
	/**
	 * Names the first six columns of a sport record; use_time, distance and burns_kcal sit at 3, 4
	 * and 5, the offsets passed to getDate_data.
	 */
	public ArrayList<String> reSportData() {
		reSportDatalist=new ArrayList<String>();
		reSportDatalist.add("sport_date");
		reSportDatalist.add("start_time");
		reSportDatalist.add("stop_time");
		reSportDatalist.add("use_time");
		reSportDatalist.add("distance");
		reSportDatalist.add("burns_kcal");
		return reSportDatalist;
	}
	@Override
	protected void onStop() {
		super.onStop();
	
	}
	 /**
	  * Next-page sport request: unlike SportDataPack it does not check for stored rows and reuses
	  * database_name from that first call, starting after the last stored date and stop time with
	  * a count of 200.
	  */
	 public void SportDataPack_new() {
		 ArrayList<String> filedName = new ArrayList<String>();
		    ArrayList<String> filedText = new ArrayList<String>();
		    ArrayList<Character> dataTypeList = new ArrayList<Character>();
		    ArrayList<Integer> filedLength = new ArrayList<Integer>();
		    ArrayList<Byte> floatList = new ArrayList<Byte>();
		    filedName.add("sport_date");
		    filedName.add("start_time");
		    filedName.add("record_count");
		    sportDao = new sportData_dao(mContext, database_name);
		       String lastdate  = sportDao.lastDate();
		       Log.i("注册登录界面","获取到的最后一天"+lastdate);
			   filedText.add(lastdate);
			   String laststoptime = sportDao.lasttime();
			   Log.i("\u05e2\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\u013f\ufffd\u02bc\u02b1\ufffd\ufffd\ufffd\ufffd"+laststoptime);
			   filedText.add(laststoptime);
			   filedText.add("200");
		    dataTypeList.add('I');
		    dataTypeList.add('I');
		    dataTypeList.add('I');
		    filedLength.add(20);
		    filedLength.add(20);
		    filedLength.add(20);
		    byte c = 0;
		    for (int i = 0; i < 3; i++) {
		      floatList.add(c);
		    }
		    KDpack sportdatapack = new KDpack();
		    try {
		      sportKDpacks = sportdatapack.beginKDPack(11000002, 3, 1, filedName,
		          filedText, dataTypeList, filedLength, floatList); 
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
	}
	/**
	 * Sums the field at offset type over runs of records sharing a date, one total per run. For
	 * dates A, A, B with times 10, 20, 5 it reaches 30 at i=1, and at i=2, the last record, emits
	 * 30 then 5. A single record of 8 strings takes the else branch; an empty list is handled
	 * earlier in the receiver.
	 */
	public ArrayList<Float> getDate_data(int type) {
		   ArrayList<Float> arrlist = new ArrayList<Float>();
		   String start = sportdataPacks.get(0);
		   float sum = Float.parseFloat(sportdataPacks.get(type));
		   if(sportdataPacks.size()>8){
		   for (int i = 1; i < sportdataPacks.size()/8; i++) {
		    if(sportdataPacks.get(i*8).equals(start)){
		     sum += Float.parseFloat(sportdataPacks.get(i*8+type));
		     start=sportdataPacks.get(i*8);
		     if(i==sportdataPacks.size()/8-1){
		      arrlist.add(sum);
		     }
		    }else{
		     start = sportdataPacks.get(i*8);
		     arrlist.add(sum);
		     sum=Float.parseFloat(sportdataPacks.get(i*8+type));
		     if(i==sportdataPacks.size()/8-1){
			      arrlist.add(sum);
			     }
		    }
		   } 
		   }else{
		    arrlist.add(sum);
		   }
		   return arrlist;
	}
	/**
	 * Same run summing as getDate_data but over week_list and a daily list; arr needs at least as
	 * many entries as week_list, one per distinct day.
	 */
	public ArrayList<Float> getDate_week(ArrayList<Float> arr) {
		   ArrayList<Float> arrlist = new ArrayList<Float>();
		   String start = week_list.get(0);
		   float sum = arr.get(0);
		   if(week_list.size()>1){
		   for (int i = 1; i < week_list.size(); i++) {
		    if(week_list.get(i).equals(start)){
		     sum += arr.get(i);
		     start=week_list.get(i);
		     if(i==week_list.size()-1){
		      arrlist.add(sum);
		     }
		    }else{
		     start = week_list.get(i);
		     arrlist.add(sum);
		     sum=arr.get(i);
		     if(i==week_list.size()-1){
			      arrlist.add(sum);
			     }
		    }
		   } 
		   }else{
		    arrlist.add(sum);
		   }
		   return arrlist;
	}
	/**
	 * Run-sums a daily list by the month digits of date_list_new, so two days in month 03 followed
	 * by one in 04 give two totals.
	 */
	public ArrayList<Float> getDate_month(ArrayList<Float> arr) {
		   ArrayList<Float> arrlist = new ArrayList<Float>();
		   String start = String.valueOf(date_list_new.get(0)).substring(4,6);
		   float sum = arr.get(0);
		   if(date_list_new.size()>1){
		   for (int i = 1; i < date_list_new.size(); i++) {
		    if(date_list_new.get(i).substring(4,6).equals(start)){
		     sum += arr.get(i);
		     start=date_list_new.get(i).substring(4,6);
		     if(i==date_list_new.size()-1){
		      arrlist.add(sum);
		     }
		    }else{
		     start = date_list_new.get(i).substring(4,6);
		     arrlist.add(sum);
		     sum=arr.get(i);
		     if(i==date_list_new.size()-1){
		      arrlist.add(sum);
		     }
		    }
		   } 
		   }else{
		    arrlist.add(sum);
		   }
		   return arrlist;
	}
	/**
	 * Removes repeats and keeps first occurrences in order by calling contains on the result: A,
	 * A, B, A gives A, B.
	 */
	public ArrayList singleElement(ArrayList al) {
		   ArrayList newAl = new ArrayList();
		   Iterator it = al.iterator();
		   while (it.hasNext()) {
		    Object obj = it.next();
		    if (!newAl.contains(obj)) {
		     newAl.add(obj);
		    }
		   }
		   return newAl;
	}
	/**
	 * Writes the sportKDpacks most recently built by SportDataPack_new; the reply again comes back
	 * through the sport broadcast.
	 */
	public void sendDataPack() {
		 new Thread(){
				@Override
				public void run() {
					try {
						Socket sportDatasocket = socketSingleTon.getInstance(unpackUDP.get(0),
								Integer.parseInt(unpackUDP.get(1)));
						DataOutputStream dos = new DataOutputStream(
								sportDatasocket.getOutputStream());
						dos.write(sportKDpacks);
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
	 * Concatenates the chunks in list order into one array sized to their total length.
	 */
	public byte[] sysCopy(List<byte[]> srcArrays) {
	    int len = 0;
	    for (byte[] srcArray:srcArrays) {
	        len += srcArray.length;
	    }
	    byte[]   destArray = new byte[len];
	    int destLen = 0;
	    for (byte[] srcArray:srcArrays) {
	        System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
                destLen += srcArray.length;
       }
      return destArray;
   }
	/**
	 * Field names for a message record; the list is also kept in reMessageList.
	 */
	private ArrayList reMessage() {
		reMessageList=new ArrayList<String>();
		reMessageList.add("friend_id");
		reMessageList.add("is_cache");
		reMessageList.add("msg_type");
		reMessageList.add("msg");
		reMessageList.add("user_id");
		reMessageList.add("data");
		reMessageList.add("time");
		return reMessageList;
	}
	/**
	 * Broadcasts an intent with action "sendMsgtixing" and no extras.
	 */
	public void sendMsgtixing() {
		Intent sendMsgtixing = new Intent("sendMsgtixing");
		sendBroadcast(sendMsgtixing);
	}

}

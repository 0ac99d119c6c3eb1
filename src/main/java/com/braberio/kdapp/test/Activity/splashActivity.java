/*
 * Runs the startup login chain and then imports the user's sport history before opening the main
 * screen. When the "login" preferences hold a user_id, a UDP request returns a server address, and
 * a series of packed requests then goes over one shared socket: login, friend list, an optional
 * board request, an online status, and a sport data query. Each network step runs on a background
 * thread and posts to a Handler, so the next step starts on the main thread once the previous
 * write or read is done. Sport records come back through a "sportData" broadcast, where they are
 * summed per day, week and month and merged into local tables. Without a stored user_id the screen
 * waits two seconds and opens the download screen instead.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.SysConfig;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;

import domain.loginUser;

import java.io.ByteArrayOutputStream;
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
import utils.myutils;

/**
 * Most fields are written on worker threads and read later on the main thread, so correct results
 * depend on the call order of the chain rather than on locking.
 */
public class splashActivity extends Activity {
	/**
	 * Used when no user is stored: the Handler is created on the calling main thread, so the
	 * delayed message runs there and can start an activity.
	 */
	private void gotoDownLoadActivity() {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent = new Intent();
				intent.setClass(splashActivity.this.getApplicationContext(),DownLoadActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				splashActivity.this.finish();
			}
		};
		new Thread(){
			public void run() {
				super.run();
				try {
					// If the thread is interrupted during this two-second wait, no message is sent
					// and the splash screen stays open.
					sleep(2000);
					Message msg=Message.obtain();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private myutils mu;
	private Button tv_enter,but_enterlogin;
	private ProgressBar pro_enter;
	private String id,password;
	private Context context;
	private String passMD5;
	private SportDataBroadcastReceiver sportreceiver;
	private Activity mContext;
	/**
	 * Packed UDP request built by packUDP; it must be filled before sendUDP's thread sends it.
	 */
	private byte[] udplogins;
	/**
	 * Whole receive buffer of the UDP reply, read by sendUDP's Handler after the thread posts its
	 * message.
	 */
	private byte[] pack;
	private DatagramSocket socket;
	/**
	 * Packed login request, built by loginKDpack and written by sendpack, so the two must run in
	 * that order.
	 */
	private byte[] loginkdpacks;
	private byte[] quanguolist;
	private byte[] friendlistmainbytes;
	private Socket sst;
	private DataOutputStream dos;
	private DataInputStream dis;
	private socketSingleTon loginsocket;
	/**
	 * These five lists are rebuilt from scratch by loginKDpack and by sendbroad before each pack;
	 * they must stay the same length, with one entry per field.
	 */
	private ArrayList<String> FiledName;
	private ArrayList<String> loginFiledName;
	private ArrayList<String> FiledText;// 文本数据
	private ArrayList<Character> DataTypeList;// 字段类型
	private ArrayList<Integer> FiledLength;// 字段长度
	private ArrayList<Byte> floatList;// 浮点数
	private InputStream in;
	private OutputStream out;
	/**
	 * Unpacked login reply; later steps read values from it by position, such as 0 for the id and
	 * 8 for the head picture.
	 */
	private ArrayList<String> arrlist;
	private ArrayList<String> reMessageList;
	private byte[] offline_datas;
	private KDpack offline_pack;
	/**
	 * Static result of the UDP reply; its first two entries give the host and port that every
	 * later socket step uses.
	 */
	private static ArrayList<String> unpackUDP;
	/**
	 * Friend records, 38 strings each, with the user's own record added by addme.
	 */
	private ArrayList<String> friendlist;
	/**
	 * Sport query pack, written by both sendSport and sendDataPack.
	 */
	private byte[] sportKDpacks;
	/**
	 * Set by SportDataPack; SportDataPack_new reuses it, so SportDataPack must run first.
	 */
	private String database_name;
	private FileUtils fu;
	private byte[] broadlogins;
	private sportData_dao sportDao;
	private ArrayList<String> date_list;
	private ArrayList<Float> date_shijian;
	private ArrayList<Float> date_distance;
	private ArrayList<Float> date_burnkcal;
	private ArrayList<String> date_list_new;
	private ArrayList<String> week_list;
	private ArrayList<String> month_list;
	private ArrayList<Float> week_shijian;
	private ArrayList<Float> week_distance;
	private ArrayList<Float> week_burnkcal;
	private ArrayList<String> week_list_new;
	private ArrayList<String> month_list_new;
	private ArrayList<Float> month_shijian;
	private ArrayList<Float> month_distance;
	private ArrayList<Float> month_burnkcal;
	/**
	 * Sport records from the broadcast, 8 strings per record, with the date string at offset 0.
	 */
	private ArrayList<String> sportdataPacks;
	private ViewPager splash_viewpager;
	private List list;
	private ProgressDialog pBar,pro2;
	private ArrayList<ImageView> imageViewList;
	
	
	/**
	 * Type codes passed to KDpack in DataTypeList, one per field.
	 */
	private final char S='S';//String
	private final char F='F';//float
	private final char I='I';//int32
	private final char C='C';//bool
	/**
	 * Account values copied from the "login" preferences in sendfriendlist and reused by both HTTP
	 * response handlers.
	 */
	private String k_id;
	private String k_username;
	private String k_password;
	private String k_headname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();    
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);  
		context=this;
		mContext=this;
		mu=new myutils();
		fu=new FileUtils();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver clears this field when it unregisters itself, so this check prevents a
		// second unregister, which would throw.
		if (sportreceiver != null) {
			unregisterReceiver(sportreceiver);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
			// A non-empty stored user_id starts the network login; otherwise the download screen
			// opens after the delay.
			if(JudeLogin()){
				SharedPreferences sp=getSharedPreferences("login", Activity.MODE_PRIVATE); 
				id=sp.getString("user_id", "");
				password=sp.getString("password","");
				MD5utils md5u = new MD5utils();
				// The MD5 string is what the login pack sends as the password.
				passMD5=md5u.MD5(password); 
				KDapplication.getInstance().setUserID(id);
				KDapplication.getInstance().setPassMD5(passMD5);
				// Copies the id and the stored password into the "register" preferences as well.
				SharedPreferences spp = getSharedPreferences("register", Activity.MODE_PRIVATE);
				Editor  editor = spp.edit();
				editor.putString("usename", id);
				editor.putString("password", password);
				editor.commit();
				sendUDP();
			}else{
				gotoDownLoadActivity();
			}
		}
		
		
		/**
		 * Step one of the chain: the thread sends the UDP request and waits for one reply, and the
		 * Handler on the main thread decodes it.
		 */
		private void sendUDP() {
			Handler handler  =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					KDunpack unpack = new KDunpack();
					// The first 8 bytes of the reply are skipped; the remaining bytes form the
					// body that is unpacked.
					byte[] jieguo = KDunpack.subBytes(pack, 8, pack.length);
					// The status code is read from the body bytes between 5*4 and 6*4, and getInt
					// reads the first four of them.
					byte[] returnValue = KDunpack.subBytes(jieguo, 5*4,6*4);
					int code = getInt(returnValue);
					// Code 0 means success and the body is unpacked with the three success field
					// names; any other code is unpacked with the two error field names.
					if(code==0){
						unpackUDP = unpack.KDunPack(jieguo, getFiledName());
						socket.close();
						System.out.println("udp返回数据"+unpackUDP);
						// The first two unpacked entries are stored as the server IP and port, and
						// the socket steps read them again from unpackUDP.
						KDapplication.getInstance().setIP(unpackUDP.get(0));
						KDapplication.getInstance().setPort(Integer.parseInt(unpackUDP.get(1)));
						// The login pack has to exist before sendpack's thread writes it, so it is
						// built here first.
						loginKDpack();
						sendpack();
					}
					else{
						unpackUDP = unpack.KDunPack(jieguo, getfiledName());//登录失败方法
					    socket.close();
				    	mu.showTaost(splashActivity.this, "登录错误，请重新登录");
					}
				}
			};
			new Thread(){
				public void run() {
					super.run();
					try {
						socket = new DatagramSocket();
						packUDP();
						DatagramPacket dp = new DatagramPacket(udplogins,
								udplogins.length, InetAddress
										.getByName("accessserver.example"),
								SysConfig.UDP_PORT);
						socket.send(dp);
						byte[] backbuf = new byte[1024];
						DatagramPacket backPacket = new DatagramPacket(backbuf,
								backbuf.length);
						// Makes receive give up after socketSingleTon.READ_TIMEOUT; the timeout
						// arrives as an IOException and goes to the catch below.
						socket.setSoTimeout(socketSingleTon.READ_TIMEOUT);
						socket.receive(backPacket);
						//从backpackage中获取缓冲区的数据
						pack = backPacket.getData();
						Message msg=Message.obtain();
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						mu.showTaost(splashActivity.this, "登录错误，请重新登录");
					}
					
				}
			}.start();
		}
		
		//登陆失败的字段，并进行相应的赋值
		private ArrayList<String> getfiledName(){
			// Error field names, used when the status code is not 0.
			ArrayList<String> FiledName = new ArrayList<String>();
			FiledName.add("err_code");
			FiledName.add("err_msg");
			return FiledName;
		}
		
		//登陆成功的字段，并进行相应的赋值

		private ArrayList<String> getFiledName() {
			// Success field names for the UDP reply.
			ArrayList<String> FiledName = new ArrayList<String>();
			FiledName.add("user_id");
			FiledName.add("svr_ip");
			FiledName.add("svr_port");
			return FiledName;
		}
		
		/**
		 * Builds the UDP request: a user_id int field of width 20 and an empty account string
		 * field of width 36.
		 */
		private void packUDP() {
			ArrayList<String> FiledName = new ArrayList<String>();
			ArrayList<String> FiledText= new ArrayList<String>();//文本数据
			ArrayList<Character> DataTypeList = new ArrayList<Character>();//字段类型
			ArrayList<Integer> FiledLength = new ArrayList<Integer>();//字段长度
			ArrayList<Byte> FloatList = new ArrayList<Byte>();//浮点数
			FiledName.add("user_id");
			FiledName.add("account");
			FiledText.add(id);
			FiledText.add("");
			DataTypeList.add(I);
			DataTypeList.add(S);
			FiledLength.add(5*4);
			FiledLength.add(9*4);
			// One zero float marker per field, two here, matching the two field entries.
			for(int i=0;i<2;i++){
				FloatList.add((byte)0);
			}
			KDpack pack = new KDpack();
			try {
				// beginKDPack takes the command id, the field count and a further flag of 1; an
				// exception leaves udplogins unchanged.
				udplogins = pack.beginKDPack(21000101, 2, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected void onResume() {
			super.onResume();
			// The receiver is registered only for a stored user, and only once, because the null
			// check skips it on later resumes.
			if (JudeLogin() && sportreceiver == null) {
				sportreceiver = new SportDataBroadcastReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("sportData");
				registerReceiver(sportreceiver, filter);
			}
		}

		/**
		 * Returns true when the "login" preferences have a non-empty user_id; a missing key reads
		 * as "" and gives false.
		 */
		private boolean JudeLogin() {
			SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
			String str=sp.getString("user_id","");
			if(str.equals(""))
				return false;
			return true;
		}
		
		/**
		 * Builds the login request with four fields: user_id (int), password as MD5 (string), and
		 * login_type and status, both int with value 1.
		 */
		public void loginKDpack(){
			FiledName = new ArrayList<String>();
			FiledText= new ArrayList<String>();//文本数据
			DataTypeList = new ArrayList<Character>();//字段类型
			FiledLength = new ArrayList<Integer>();//字段长度
			floatList = new ArrayList<Byte>();//浮点数
			FiledName.add("user_id");
			FiledName.add("password");
			FiledName.add("login_type");
			FiledName.add("status");
			FiledText.add(id);
			FiledText.add(passMD5);
			KDapplication.getInstance().setDBuserID(id);
			KDapplication.getInstance().setPassMD5(passMD5);
			FiledText.add("1");
			FiledText.add("1");
			DataTypeList.add(I);
			DataTypeList.add(S);
			DataTypeList.add(I);
			DataTypeList.add(I);
			FiledLength.add(5*4);
			FiledLength.add(9*4);
			FiledLength.add(5*4);
			FiledLength.add(5*4);
			for(int i=0;i<4;i++){
				floatList.add((byte)0);
			}
			KDpack lokdpack = new KDpack();
			try {
				loginkdpacks = lokdpack.beginKDPack(10000002, 4, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
        /**
         * Step two: writes the login pack over the shared socket and reads one framed reply, and
         * the Handler then runs sendfriendlist on the main thread.
         */
        public void sendpack() {
			Handler loHandler=new Handler(){
				public void handleMessage(Message msg) {
					sendfriendlist();
				};
			};
			new Thread(){
				private DataInputStream dis2;

				public void run() {
		        	try {
		        		// The same socketSingleTon instance is fetched by every later step, so all
		        		// requests share one connection.
		        		loginsocket = socketSingleTon.getInstance(unpackUDP.get(0), Integer.parseInt(unpackUDP.get(1)));
		        		out = loginsocket.getOutputStream();
		        		dos = new DataOutputStream(out);
		        		dos.write(loginkdpacks);
		        		dos.flush();
		        		dis = new DataInputStream(loginsocket.getInputStream());
		        		// Each reply starts with a 4-byte length that includes the 8 header bytes;
		        		// a length of 300 therefore gives a body of 292 bytes.
		        		byte[] by=new byte[4];
		        		dis.readFully(by);
		        		int t= getInt(by);
		        		// Lengths below 8 are skipped without reading further, and the chain stops
		        		// here.
		        		if(t>=8){
		        		byte[] byy=new byte[4];
		        		dis.readFully(byy);
		        		// The second 4-byte header word is read to advance the stream, but its
		        		// value is not used.
		        		getInt(byy);
		        		byte[] loginby=readBody(dis, t-8);//服务端返回数据
		        		// A body of 100 bytes or fewer is taken as a failed login, and the chain
		        		// stops.
		        		if(loginby.length>100){//登陆后服务端返回的数据是否真确
		        			int num = 0; 
		        			KDunpack unpack = new KDunpack();
		        			loginFiledName = login();
		        			for (int i = 0; i < loginFiledName.size(); i++) {
		        				num += loginFiledName.get(i).length();
		        			}
		        			arrlist = unpack.KDunPack(loginby, loginFiledName);
		        			System.out.println("启动页登录获取个人信息"+arrlist.size());
		        			// arrlist must be filled before these steps, because all of them read
		        			// it by index.
		        			saveidandpassword();//存进SharedPreferences里
		        			loadsharepre();
		        			compareTouser_id();
		        			KDapplication.getInstance().setNickname(arrlist.get(2));
							KDapplication.getInstance().setMytouxiang(arrlist.get(8));
							KDapplication.getInstance().setDBuserID(arrlist.get(0));
		        			Message msg=Message.obtain();
		        			// The friend list step starts only after a good login reply.
		        			loHandler.sendMessage(msg);
		        		}
					else{
						mu.showTaost(splashActivity.this, "登录失败，请重试");
					}
	        	}
		        	} catch (IOException e) {
						e.printStackTrace();
						mu.showTaost(splashActivity.this, "登录失败，请重试");
					}
			}
				
			}.start();
        }
        
        /**
         * Joins four bytes in big-endian order; each mask keeps only its byte's position, so sign
         * bits from lower bytes cannot spill over. For example, {0, 0, 1, 44} gives 256 + 44 =
         * 300.
         */
        public static int getInt(byte[] bytes) {
            return (0xff << 24) & (bytes[0] << 24) | 
                   (0xff << 16) & (bytes[1] << 16) | 
                   (0xff << 8)  & (bytes[2] << 8)  | 
                   (0xff << 0)  & (bytes[3] << 0) ; 
        }

        /**
         * Reads exactly length bytes in chunks of at most 8192, and throws EOFException if the
         * stream ends first; a length of 0 or less returns an empty array.
         */
        private static byte[] readBody(DataInputStream in, int length) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
            byte[] chunk = new byte[8192];
            int remaining = length;
            while (remaining > 0) {
                int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
                if (n < 0) {
                    throw new EOFException();
                }
                body.write(chunk, 0, n);
                remaining -= n;
            }
            return body.toByteArray();
        }

        /**
         * The 39 field names passed to KDunPack for the login reply; also resets the
         * loginFiledName field.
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
         * Sends the empty command 11000004 over the shared socket, then runs sendbroad on the main
         * thread.
         */
        private void getQuanguobang() {
			Handler mmHandler=new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					sendbroad();//发送在线广播
				}
			};
			new Thread(){
				public void run() {
					try {
						ArrayList<String> FiledName = new ArrayList<String>();
						ArrayList<String> FiledText= new ArrayList<String>();//文本数据
						ArrayList<Character> DataTypeList = new ArrayList<Character>();//字段类型
						ArrayList<Integer> FiledLength = new ArrayList<Integer>();//字段长度
						ArrayList<Byte> FloatList = new ArrayList<Byte>();//浮点数
						
						KDpack pack = new KDpack();
						quanguolist = pack.beginKDPack(11000004, 0, 0,   
								FiledName, FiledText, DataTypeList, FiledLength,
								FloatList);
						// Uses the IP and port stored in the application object, which hold the
						// same values as unpackUDP.
						Socket sst = socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
						DataOutputStream dos = new DataOutputStream(sst.getOutputStream());
						dos.write(quanguolist);	
						dos.flush();
						Message msg=Message.obtain();
						// An exception skips this message, so sendbroad is not reached and the
						// chain stops.
						mmHandler.sendMessage(msg);
					} catch (Exception e1) {
						e1.printStackTrace();
					} 
				}
			}.start();
        }
    
        
        /**
         * Step three: sends the friend list request, starts the HTTP login in parallel, stores the
         * friend list, and then picks the next socket step.
         */
        protected void sendfriendlist() {
			ArrayList<String> FiledName = new ArrayList<String>();
			ArrayList<String> FiledText= new ArrayList<String>();//文本数据
			ArrayList<Character> DataTypeList = new ArrayList<Character>();//字段类型
			ArrayList<Integer> FiledLength = new ArrayList<Integer>();//字段长度
			ArrayList<Byte> FloatList = new ArrayList<Byte>();//浮点数
			
			KDpack friendlistkdpack = new KDpack();
			try {
				// A request with no fields; command 10000102 with a field count of 0.
				friendlistmainbytes = friendlistkdpack.beginKDPack(10000102, 0, 0,
						FiledName, FiledText, DataTypeList, FiledLength,
						FloatList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			SharedPreferences shared=getSharedPreferences("login", Activity.MODE_PRIVATE);
			k_id=shared.getString("user_id", "");
			k_username=shared.getString("usename", "");
			k_password=shared.getString("password", "");
			k_headname=shared.getString("headname","");
			// Runs on its own; its handlers do not feed the socket chain.
			HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/login",
					HttpParamsUtil.getUserLoginParams(k_username, k_password), new UserLoginResponseHandler());
			//在线广播发送
			Handler mHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Log.i("登录界面", "发送在线广播");
					// Compares the stored "Data" preference with the current system time string: a
					// match goes straight to sendbroad, and a difference first runs
					// getQuanguobang.
					String Date=shared.getString("Data", "");
					String date=DateUtilmanager.getSystemTime1().toString();
					if (Date.equals(date)) {
						sendbroad();//本地时间和存在本地的时间相同不更新服务器数据
					}
					else {
						getQuanguobang();//本地时间和存在本地的时间不相同更新服务器数据
					}
				}
			};
			new Thread() {
				private String touxiang;
				private byte[] mainlist;
				private byte[] mainlist2s;
				
				public void run() {
					try {
						sst = socketSingleTon.getInstance(unpackUDP.get(0), Integer.parseInt(unpackUDP.get(1)));
						dos = new DataOutputStream(sst.getOutputStream());
						dos.write(friendlistmainbytes);
						dos.flush();
						dis = new DataInputStream(sst.getInputStream());
						final byte[] by=new byte[4];
						dis.readFully(by);
						int t= getInt(by);
						// Frames of length 12 are read and dropped (8 bytes after the length word)
						// until a frame with a different length arrives.
						while (t==12) {
							byte[] xintiao=new byte[t-4];
							dis.readFully(xintiao);
							dis.readFully(by);
							t= getInt(by);
						}
						if (t>=8)
						{
						byte[] byy=new byte[4];
						dis.readFully(byy);
						getInt(byy);
						final byte[] mainlist1=readBody(dis, t-8);
						KDformal_unpack Unpack = new KDformal_unpack();
						// The body is unpacked with the field list from
						// PackPramaUtils.getMainList.
						friendlist = Unpack.KDunPack(mainlist1, PackPramaUtils.getMainList());
						System.out.println("好友列表"+friendlist);
						
						
						SharedPreferences sp=getSharedPreferences("login", Activity.MODE_PRIVATE);
						String user_id=sp.getString("user_id", "");
						// Cache file named after the stored user id.
						String path=getApplicationContext().getCacheDir().getPath()+"/"+user_id+".addfriend.txt";
						File file = new File(path);
						FileWriter fw = new FileWriter(file);
						// Writing "" empties the file before fu.save writes the new list.
						fw.write("");
						fw.close();
						// The user's own record is added before saving, so the file and the
						// drawable map below include it.
						addme();
						fu.save(friendlist, path);
						SharedPreferences sp1=getSharedPreferences("friend", Activity.MODE_PRIVATE);
						Editor editor = sp1.edit();
						// Steps through whole 38-field records; a trailing partial record is
						// ignored.
						for(int i=0;i<friendlist.size()/38;i++){
							String key = friendlist.get(i*38);
							if(friendlist.get(i*38+4).equals("")){
								touxiang="head_1";
							}else{
								// Removes the 20-character "SYSTEM_HEAD_PICTURE:" prefix that
								// loadsharepre also uses, leaving a drawable name such as head_1.
								touxiang = friendlist.get(i*38+4).substring(20);	
							}
							// getIdentifier returns 0 when no drawable has that name, and 0 is
							// what gets stored.
							int id = getResources().getIdentifier(touxiang,
									"drawable", getApplicationInfo().packageName);
							editor.putInt(key, id);
						}
						editor.commit();
						Message msg=Message.obtain();
						mHandler.sendMessage(msg);
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

        
        /**
         * Adds the user's own record in the friend list layout: 12 fixed entries, then login
         * values from index 13 onward, with index 28 set to "1" and index 31 set to "-1". With 39
         * login values that adds 26 more, for 38 in total. The swap at the end exchanges record
         * offsets 15 and 16, which hold login indexes 16 (day_time) and 17 (day_distance).
         */
        public void addme(){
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
        	for(int i=0;i<arrlist.size()-13;i++){
        		if(i+13==31){
        			friendlist.add("-1");
        		}else if(i+13==28){
        			friendlist.add("1");
        		}else{
        		    friendlist.add(arrlist.get(i+13));
        		}
        	}
        	// 登录包是day_time在前，好友列表(getMainList)是day_distance在前
        	java.util.Collections.swap(friendlist, friendlist.size() - 23, friendlist.size() - 22);
        }


		/**
		 * Joins the arrays in list order into one new array; [1,2] and [3] give [1,2,3], and an
		 * empty list gives an empty array.
		 */
		public byte[] sysCopy(List<byte[]> srcArrays){
		    int len = 0;
		    for(byte[] srcArray:srcArrays){
		        len += srcArray.length;
		    }
		    byte[] destArray = new byte[len];
		    int destLen = 0;
		    for(byte[] srcArray:srcArrays){
		        System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
		        destLen += srcArray.length;
		    }
		    return destArray;
		}
       
        /**
         * Handles the HTTP register reply; on success it tries the HTTP login again with the same
         * account.
         */
        private class UserResponseHandler extends JsonHttpResponseHandler {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("用户注册请求", response.toString());
				HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/login",
						HttpParamsUtil.getUserLoginParams(k_username, k_password), new UserLoginResponseHandler());
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("用户注册请求", String.valueOf(errorResponse));
			}
		}
        
        
        /**
         * Handles the HTTP login reply: a "SUCCESS" code, compared without case, sets up the user
         * with the returned id; any other code triggers a registration.
         */
        private class UserLoginResponseHandler extends JsonHttpResponseHandler {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("用户登录请求", response.toString());
				try {
					if(response.getString("code").equalsIgnoreCase("SUCCESS")){
						int id=response.getJSONObject("data").getInt("id");
						System.out.println("登录id"+id);
						KDapplication.getInstance().initUser(id, k_username, k_password, k_username);
					}
					else{
						// An empty stored headname registers with "head_1"; otherwise the
						// 20-character prefix is removed.
						HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/user/register",
								HttpParamsUtil.getUserRegisterParams(k_username, k_headname.equals("") ? "head_1" : k_headname.substring(20), k_password, k_username), new UserResponseHandler());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("用户登录请求", String.valueOf(errorResponse));
			}
		}

        
		/**
		 * Copies login values into the "login" preferences by position; "password" takes the plain
		 * password typed earlier, not a value from the reply.
		 */
		private void saveidandpassword() {
			SharedPreferences myshared=getSharedPreferences("login", Activity.MODE_PRIVATE);  
			Editor editor =myshared.edit();
			editor.putString("usename", arrlist.get(2));
			editor.putString("password", password);
			editor.putString("passMD5", arrlist.get(1));
			editor.putString("user_id", arrlist.get(0));
			editor.putString("age", arrlist.get(4));
			editor.putString("tall", arrlist.get(5));
			editor.putString("weight", arrlist.get(6));
			editor.putString("gender", arrlist.get(3));
			editor.putString("headname", arrlist.get(8));
			editor.putString("sinature", arrlist.get(7));
			editor.putString("address", arrlist.get(12));
			editor.putString("number1", arrlist.get(13));
			editor.putString("number2", arrlist.get(14));
			editor.putString("number3", arrlist.get(15));
			editor.putString("day_time", arrlist.get(16));
			editor.putString("day_distance", arrlist.get(17));
			editor.putString("day_cal", arrlist.get(18));
			editor.putString("week_time", arrlist.get(19));
			editor.putString("week_distance", arrlist.get(20));
			editor.putString("week_cal", arrlist.get(21));
			editor.putString("month_time", arrlist.get(22));
			editor.putString("month_distance", arrlist.get(23));
			editor.putString("month_cal", arrlist.get(24));
			editor.putString("total_time", arrlist.get(25));
			editor.putString("total_distance", arrlist.get(26));
			editor.putString("total_cal", arrlist.get(27));
			editor.putString("login_svr", arrlist.get(28));
			editor.putString("pc_login_status", arrlist.get(29));
			editor.putString("pc_status", arrlist.get(30));
			editor.putString("android_login_status", arrlist.get(31));
			editor.putString("android_status", arrlist.get(32));
			editor.putString("ios_login_status", arrlist.get(33));
			editor.putString("ios_status", arrlist.get(34));
			editor.putString("tread_login_status", arrlist.get(35));
			editor.putString("tread_status", arrlist.get(36));
			editor.putString("datum_upd_datetime", arrlist.get(37));
			editor.putString("server_time", arrlist.get(38));
			editor.commit();
		}

		/**
		 * Writes the user id and the head URL, using the default "SYSTEM_HEAD_PICTURE:head_1" when
		 * index 8 is empty.
		 */
		protected void loadsharepre() {
			SharedPreferences shared=getSharedPreferences("login", Activity.MODE_PRIVATE);
			Editor editor=shared.edit();
			editor.putString("user_id", arrlist.get(0));
			if(arrlist.get(8).length()==0){
				editor.putString("head_url", "SYSTEM_HEAD_PICTURE:head_1");
			}else{
			editor.putString("head_url", arrlist.get(8));
			}
			editor.commit();
		}
	
		/**
		 * 将登录成功的用户信息添加到数据库中去
		 */
		private void compareTouser_id() {
			// Adds a local user row when findAll returns null or does not contain the id; only the
			// second case also updates the application's database user id.
			loginUser_dao lodao=new loginUser_dao(getApplicationContext());
			loginUser User;
			list = lodao.findAll();
			if(list==null){
				User = new loginUser(arrlist.get(0), arrlist.get(2), arrlist.get(3), arrlist.get(4),arrlist.get(5), arrlist.get(6),"",arrlist.get(11),"");
				lodao.add(User);
			}else{
			if (!list.contains(arrlist.get(0))) {
				User = new loginUser(arrlist.get(0), arrlist.get(2), arrlist.get(3), arrlist.get(4),arrlist.get(5), arrlist.get(6),"",arrlist.get(11),"");
				lodao.add(User);
				KDapplication.getInstance().setDBuserID(arrlist.get(0));
			}
			}
		}
		
		  /**
		   * Step four: sends the status pack with status 1, then on the main thread starts
		   * KDService and requests sport data.
		   */
		  protected void sendbroad() {
			  FiledName = new ArrayList<String>();
			  FiledName.add("status");
			  FiledText= new ArrayList<String>();
			  FiledText.add("1");
			  DataTypeList = new ArrayList<Character>();
			  DataTypeList.add(I);
			  FiledLength = new ArrayList<Integer>();
			  FiledLength.add(4*5);
			  floatList = new ArrayList<Byte>();
			  floatList.add((byte)0);
			  KDpack kdpack = new KDpack();
			  try {
				broadlogins = kdpack.beginKDPack(10000007, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs only after the write succeeds; an IOException means the service does not start
			// and no sport request is sent.
			Handler mmHandler=new  Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					//开启后台服务
					Intent in =new Intent();
					in.setClass(context, KDService.class);
					context.startService(in);
					sendSport();
				};
			};
			new Thread(){
				public void run() {
					try {
						socketSingleTon socketbroadlogin = socketSingleTon.getInstance(unpackUDP.get(0), Integer.parseInt(unpackUDP.get(1)));
						 DataOutputStream out = new DataOutputStream(socketbroadlogin.getOutputStream());
						out.write(broadlogins);
						out.flush();
						Message msg=Message.obtain();
						mmHandler.sendMessage(msg);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		/**
		 * Builds the sport query and writes it; the reply is handled by the "sportData" receiver,
		 * not by this Handler.
		 */
		protected void sendSport() {
			SportDataPack();//首页运动数据查看
			Handler mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					Log.i("登录界面", "请求运动数据");
				};
			};
			new Thread() {
				public void run() {
					try {
						Socket sportDatasocket = socketSingleTon.getInstance(unpackUDP.get(0), Integer.parseInt(unpackUDP.get(1)));
						DataOutputStream dos = new DataOutputStream(sportDatasocket.getOutputStream());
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

		
		/**
		 * Builds the sport query: with no stored rows it asks from 0/0, otherwise from the last
		 * stored date and time, and it always asks for up to 200 records.
		 */
		private void SportDataPack() {
			ArrayList<String> filedName=new ArrayList<String>();
			ArrayList<String> filedText=new ArrayList<String>();
			ArrayList<Character> dataTypeList=new ArrayList<Character>();
			ArrayList<Integer> filedLength=new ArrayList<Integer>();
			ArrayList<Byte> floatList=new ArrayList<Byte>();
			filedName.add("sport_date");
			filedName.add("start_time");
			filedName.add("record_count");
			// The sport table is opened per user, named by the database user id.
			database_name=KDapplication.getInstance().getDBuserID();
			sportDao = new sportData_dao(getApplicationContext(), database_name);
			boolean b = sportDao.findorNull();
			if (!b) {
				Log.i("运动数据请求", "同步服务端数据");
				filedText.add("0");
				filedText.add("0");
				filedText.add("200");
			} else {
				String lastdate = sportDao.lastDate();
				Log.i("运动数据请求", "最后一条日期记录"+lastdate);
				filedText.add(lastdate);
				String laststoptime = sportDao.lasttime();
				Log.i("运动数据请求", "最后一条运动记录"+laststoptime);
				filedText.add(laststoptime);
				filedText.add("200");
			}
			dataTypeList.add(I);
			dataTypeList.add(I);
			dataTypeList.add(I);
			filedLength.add(5*4);
			filedLength.add(5*4);
			filedLength.add(5*4);
			for(int i=0;i<3;i++){
				floatList.add((byte)0);
			}
			KDpack sportdatapack=new KDpack();
			try {
				sportKDpacks = sportdatapack.beginKDPack(11000002, 3, 1, filedName,
						filedText, dataTypeList, filedLength, floatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onStop() {
			super.onStop();
		}
		
		/**
		 * Builds the query for the next batch from the last stored date and time; it relies on
		 * database_name having been set by SportDataPack.
		 */
		public void SportDataPack_new() {
			ArrayList<String> filedName=new ArrayList<String>();
			ArrayList<String> filedText=new ArrayList<String>();
			ArrayList<Character> dataTypeList=new ArrayList<Character>();
			ArrayList<Integer> filedLength=new ArrayList<Integer>();
			ArrayList<Byte> floatList=new ArrayList<Byte>();
			filedName.add("sport_date");
			filedName.add("start_time");
			filedName.add("record_count");
			sportDao = new sportData_dao(mContext, database_name);
			String lastdate = sportDao.lastDate();
			Log.i("注册登录界面", "获取到的最后一天"+lastdate);
			filedText.add(lastdate);
			String laststoptime = sportDao.lasttime();
			filedText.add(laststoptime);
			filedText.add("200");
			dataTypeList.add(I);
			dataTypeList.add(I);
			dataTypeList.add(I);
			filedLength.add(5*4);
			filedLength.add(5*4);
			filedLength.add(5*4);
			for(int i=0;i<3;i++){
				floatList.add((byte)0);
			}
			KDpack sportdatapack=new KDpack();
			try {
				sportKDpacks = sportdatapack.beginKDPack(11000002, 3, 1, filedName,
						filedText, dataTypeList, filedLength, floatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Sums field offset type of each 8-field record over runs of equal dates; records with
		 * dates A, A, B and values 10, 5, 7 give [15, 7]. The result lines up with date_list_new
		 * only when equal dates arrive next to each other.
		 */
		public ArrayList<Float> getDate_data(int type){
			ArrayList<Float> arrlist=new ArrayList<Float>();
			String start=sportdataPacks.get(0);
			float sum = Float.parseFloat(sportdataPacks.get(type));
			if(sportdataPacks.size()>8)
			{
				for(int i=1;i<sportdataPacks.size()/8;i++){
						if(sportdataPacks.get(i*8).equals(start)){
							sum+=Float.parseFloat(sportdataPacks.get(i*8+type));
							start=sportdataPacks.get(i*8);
							// The last record's total is added in both branches, because the loop
							// ends without a final flush.
							if(i==sportdataPacks.size()/8-1){
							arrlist.add(sum);
							}
						}else{
							start=sportdataPacks.get(i*8);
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
		 * Same run summing as getDate_data, but over the per-date week numbers in week_list and
		 * the matching per-day values in arr.
		 */
		public ArrayList<Float> getDate_week(ArrayList<Float> arr){
			ArrayList<Float> arrlist=new ArrayList<Float>();
			String start=week_list.get(0);
			float sum = arr.get(0);
			if(week_list.size()>1)
			{
				for(int i=1;i<week_list.size();i++){
			 			if(week_list.get(i).equals(start)){
							sum+=arr.get(i);
							start=week_list.get(i);
							if(i==week_list.size()-1){
							arrlist.add(sum);
							}
						}else{
							start=week_list.get(i);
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
		 * Groups by characters 4–5 of each yyyyMMdd date, which is the month, so runs of the same
		 * month are added together.
		 */
		public ArrayList<Float> getDate_month(ArrayList<Float> arr){
			ArrayList<Float> arrlist=new ArrayList<Float>();
			String start=date_list_new.get(0).substring(4, 6);
			float sum = arr.get(0);
			if(date_list_new.size()>1)
			{
				for(int i=1;i<date_list_new.size();i++){
			 			if(date_list_new.get(i).substring(4, 6).equals(start)){
							sum+=arr.get(i);
							start=date_list_new.get(i).substring(4, 6);
							if(i==date_list_new.size()-1){
							arrlist.add(sum);
							}
						}else{
							start=date_list_new.get(i).substring(4,6);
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
		 * Keeps the first occurrence of each value in its original order, using contains and
		 * equals.
		 */
		public ArrayList singleElement(ArrayList al) {
	        //新建一个容器
	        ArrayList newAl = new ArrayList();
	        //遍历已经传递过来的容器
	        for (Iterator it = al.iterator(); it.hasNext();) {
	            Object obj = it.next();//得到容器中的对象
	            if (!newAl.contains(obj)) {
	                newAl.add(obj);
	            }
	        }
	        return newAl;
	    }
		
	   /**
	    * Sends sportKDpacks again for the next batch; the reply comes back through the same
	    * receiver.
	    */
	   public void sendDataPack(){
		   new Thread(){
			   public void run() {
				   try {
						Socket sportDatasocket = socketSingleTon.getInstance(unpackUDP.get(0), Integer.parseInt(unpackUDP.get(1)));
						DataOutputStream dos = new DataOutputStream(sportDatasocket.getOutputStream());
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
	
		protected void gotoFirstPager() {
			Intent intent = new Intent();
			intent.setClass(mContext, MainActivity.class);		
			// FLAG_ACTIVITY_NEW_TASK is added before the splash screen finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			this.finish();
		}
		
		/**
		 * Calls socketSingleTon.setinstance on every key press before the default key handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event){        
	        socketSingleTon.setinstance();
	        return super.onKeyDown(keyCode, event);
	    } 
		
    /**
     * Receives sport record batches, stores them, and decides whether to ask for more or open the
     * main screen.
     */
    public class SportDataBroadcastReceiver extends BroadcastReceiver{
		
    	@Override
		public void onReceive(Context context, Intent intent) {
			// The stored daily target; an empty value falls back to "200" when day rows are
			// written.
			SharedPreferences sp = getSharedPreferences("target", Activity.MODE_PRIVATE);
			String target=sp.getString("sportTarget", "");
			sportdataPacks=intent.getStringArrayListExtra("运动数据返回");
			
			System.out.println("运动数据"+sportdataPacks);
			date_list = new ArrayList<String>();
			week_list = new ArrayList<String>();
			month_list = new ArrayList<String>();
			int i;
			sportData_date_dao date_dao = new sportData_date_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
			sportData_week_dao week_dao = new sportData_week_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
			sportData_month_dao month_dao=new sportData_month_dao(getApplicationContext(),KDapplication.getInstance().getDBuserID());
			ArrayList<String> lastarr;
			// An empty batch ends the import right away.
			if(sportdataPacks.size()==0){
				context.unregisterReceiver(this);
				sportreceiver = null;
				gotoFirstPager();
				splashActivity.this.finish();
			}else{
			//获取日数据表
			for( i=0;i<sportdataPacks.size()/8;i++){
				date_list.add(sportdataPacks.get(i*8));	
			}
			System.out.println("日期集合"+date_list);
			// Unique dates in first-seen order; these are the keys for the day rows.
			date_list_new=singleElement(date_list);//获取到非重复的日期集合
			System.out.println("非重复的日期集合"+date_list_new);
			date_shijian=getDate_data(3);
			System.out.println("每日时间集合"+date_shijian);
			date_distance=getDate_data(4);
			System.out.println("每日距离集合"+date_distance);
			date_burnkcal=getDate_data(5);
			System.out.println("每日消耗集合"+date_burnkcal);
			
			//获取周数据表
			Calendar ca = Calendar.getInstance();//得到一个Calendar的实例  
			// Each unique date becomes a week-of-year number; the list keeps duplicates so it
			// stays aligned with the per-day sums.
			for(i=0;i<date_list_new.size();i++){	
				int year=Integer.parseInt(date_list_new.get(i).substring(0, 4)); 
				int month=Integer.parseInt(date_list_new.get(i).substring(4, 6)); 
				int day=Integer.parseInt(date_list_new.get(i).substring(6, 8));  
				// Calendar months start at 0, so the parsed month is decreased by 1.
				ca.set(year, month - 1, day); //月份是从0开始的，0-11  
				week_list.add(String.valueOf(ca.get(Calendar.WEEK_OF_YEAR)));
			}
			System.out.println("周数集合"+week_list);
			week_list_new=singleElement(week_list);//获取到非重复的周数集合
			System.out.println("非重复的周数集合"+week_list_new);
			
			week_shijian=getDate_week(date_shijian);
			System.out.println("周时间集合"+week_shijian);
			week_distance=getDate_week(date_distance);
			System.out.println("周距离集合"+week_distance);
			week_burnkcal=getDate_week(date_burnkcal);
			System.out.println("周消耗集合"+week_burnkcal);
			
//			获取月数据表
			for(i=0;i<date_list_new.size();i++)
			month_list.add(date_list_new.get(i).substring(4, 6));
			// Month keys are the two-digit month of each unique date.
			System.out.println("月集合"+month_list);
			month_list_new=singleElement(month_list);//获取到非重复的月集合
			System.out.println("非重复的月集合"+month_list_new);
			month_shijian=getDate_month(date_shijian);
			System.out.println("月时间集合"+month_shijian);
			month_distance=getDate_month(date_distance);
			System.out.println("月距离集合"+month_distance);
			month_burnkcal=getDate_month(date_burnkcal);
			System.out.println("月消耗集合"+month_burnkcal);
			// The raw records are saved before the summaries; sportDao was set by SportDataPack.
			sportDao.addSportData(sportdataPacks);
			 lastarr=date_dao.getlast();
			System.out.println("日数据表的最后一条记录"+lastarr);
			if(lastarr.size()==0){
				if(target.equals("")){
					date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,"200");
				}else{
					date_dao.addSportData(date_list_new, date_shijian, date_distance, date_burnkcal,target);
				}
				
			}else{
				// When the stored last day equals the first new day, its totals are added to the
				// new first values and the old row is deleted, so the day is not stored twice.
				if(lastarr.get(0).equals(date_list_new.get(0))){
					System.out.println("日表中最后一条日期与日期集合中相同，需要移除相关的数据");
					float shijian=date_shijian.get(0)+Float.parseFloat(lastarr.get(1));
					float distance=date_distance.get(0)+Float.parseFloat(lastarr.get(2));
					float kcal=date_burnkcal.get(0)+Float.parseFloat(lastarr.get(3));
					date_shijian.remove(0);
					date_shijian.add(0, shijian);
					date_distance.remove(0);
					date_distance.add(0, distance);
					date_burnkcal.remove(0);
					date_burnkcal.add(0, kcal);
					date_dao.delete(lastarr.get(0));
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
			}
			
		    // Week rows use the same merge rule as day rows, keyed by week number.
		    lastarr=week_dao.getlast();
			if(lastarr.size()==0){
				week_dao.addSportData(week_list_new, week_shijian, week_distance, week_burnkcal);
			}else{
				if(lastarr.get(0).equals(week_list_new.get(0))){
					float shijian=week_shijian.get(0)+Float.parseFloat(lastarr.get(1));
					float distance=week_distance.get(0)+Float.parseFloat(lastarr.get(2));
					float kcal=week_burnkcal.get(0)+Float.parseFloat(lastarr.get(3));
					week_shijian.remove(0);
					week_shijian.add(0, shijian);
					week_distance.remove(0);
					week_distance.add(0,distance);
					week_burnkcal.remove(0);
					week_burnkcal.add(0, kcal);
					week_dao.delete(lastarr.get(0));
					week_dao.addSportData(week_list_new, week_shijian, week_distance, week_burnkcal);
				}else{
					week_dao.addSportData(week_list_new, week_shijian, week_distance, week_burnkcal);
				}
			}
			
			 // Month rows use the same merge rule, keyed by the two-digit month.
			 lastarr=month_dao.getlast();
			if(lastarr.size()==0){
				month_dao.addSportData(month_list_new, month_shijian, month_distance, month_burnkcal);
			}else{
				if(lastarr.get(0).equals(month_list_new.get(0))){
					float shijian=month_shijian.get(0)+Float.parseFloat(lastarr.get(1));
					float distance=month_distance.get(0)+Float.parseFloat(lastarr.get(2));
					float kcal=month_burnkcal.get(0)+Float.parseFloat(lastarr.get(3));
					month_shijian.remove(0);
					month_shijian.add(0, shijian);
					month_distance.remove(0);
					month_distance.add(0,distance);
					month_burnkcal.remove(0);
					month_burnkcal.add(0, kcal);
					month_dao.delete(lastarr.get(0));
					month_dao.addSportData(month_list_new, month_shijian, month_distance, month_burnkcal);
				}else{
					month_dao.addSportData(month_list_new, month_shijian, month_distance, month_burnkcal);
				}
			}
			// A full batch is 200 records × 8 fields = 1600 strings, so exactly that size means
			// more records may be waiting and the next batch is requested.
			if(sportdataPacks.size()==1600){
				Log.i("获取运动数据", "未接收完整，继续获取");
				SportDataPack_new();
				sendDataPack();
			}else{
				Log.i("获取运动数据", "接收完毕，进入首页");
				gotoFirstPager();
				// Reads arrlist from the login reply, so this relies on the login step having
				// filled it.
				KDapplication.getInstance().setDBuserID(arrlist.get(0));
				splashActivity.this.finish();
				context.unregisterReceiver(this);
				sportreceiver = null;
			}
		}
    	}
	}
}

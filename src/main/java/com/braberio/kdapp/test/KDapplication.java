/*
 * Holds app-wide state in static fields and sets it up once when the process starts. onCreate
 * publishes the instance, creates the lookup maps, configures the shared image loader, creates an
 * empty User, registers lifecycle callbacks and installs itself as the main thread's crash
 * handler. The instance getters and setters all read and write static fields, so every caller sees
 * the same values whichever reference it uses. Three maps link a friend ID to a second ID filled
 * from parallel lists, and a fourth map keeps a per-friend message count.
 */
package com.braberio.kdapp.test;

import android.app.Application;
import android.content.Intent;

import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.KdService.KD_startMainService;
import com.torlavio.run.dto.User;
import com.torlavio.run.util.UniversalImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import utils.Logs;

public class KDapplication extends Application implements Thread.UncaughtExceptionHandler {
	/**
	 * Overwritten by each gettouxiangID call, so it only keeps the most recent lookup result.
	 */
	public int touxiangID;
	public int friendID;
	public static KDapplication instance;
	/**
	 * Created in onCreate; calls to the map methods before that throw a NullPointerException.
	 */
	public static HashMap<Integer, Integer> hm;
	public static HashMap<Integer, Integer> hm1;
	public static HashMap<Integer, Integer> hm2;
	public static HashMap<Integer, Integer> Msgnumhm;
	public static User sUser;
	public static HashMap<String,Integer> ActivityList;

	public static int kxinImageState;
	public static byte[] friendlist;
	public static ArrayList<Integer> runState;

	/**
	 * Instance setters such as setIP write these static fields, so a value set through one
	 * reference is seen through all of them.
	 */
	public static String ip ;
	public static int port ;
	public static String userID;
	public static String PassMD5;
	public static String nick_name;
	public static String password;
	public static String username;
	public static String headurl;
	public static String Mytouxiang;
	public static boolean state = false;
	public static boolean sendstate;
	public static boolean sendProstate;
	public static boolean msg_type = true;
	public static boolean zidongqixingjilu;
	public static boolean shengdianmoshi;
	public static boolean duanlianchengji;
	public static String DBuserID;


	@Override
	public void onCreate() {
		// Assigned before super.onCreate so getInstance is already non-null during the rest of
		// startup.
		instance = this;
		super.onCreate();
		hm = new HashMap<Integer, Integer>();
		hm1 = new HashMap<Integer, Integer>();
		hm2 = new HashMap<Integer, Integer>();
		Msgnumhm = new HashMap<Integer, Integer>();
		DBuserID = new String();

		DisplayImageOptions defaultOptions = UniversalImageLoader
				.getDefaultImageOptionsBuilder()
				.showImageOnLoading(R.drawable.u24)
				.build();
		ImageLoaderConfiguration configuration = UniversalImageLoader
				.getDefaultImageLoaderConfigurationBuilder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		// Initialises the process-wide loader singleton once; images it displays later show
		// drawable u24 while loading unless a caller passes other options.
		ImageLoader.getInstance().init(configuration);

		sUser = new User();
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
		// Application.onCreate runs on the main thread, so only crashes on that thread reach
		// uncaughtException; other threads keep their own handlers.
		Thread.currentThread().setUncaughtExceptionHandler(this);
	}

	public static KDapplication getInstance() {
		return instance;
	}

    public void setIP(String mIP){
        ip = mIP;
    }
    public String getIP(){
        return ip;
    }
    public void setPort(int mPort){
        port = mPort;
    }
    public int getPort(){
        return port;
    }

    /**
     * Writes into the shared User created in onCreate and turns logging on with the tag "run".
     */
    public void initUser(long id, String username,String Password,String RealName) {
		sUser.setId(id);
		sUser.setUsername(username);
		sUser.setPassword(Password);
		sUser.setRealName(RealName);
		Logs.setsApplicationTag("run");
		Logs.setsIsLogEnabled(true);
	}

	public void setKxinImage(int readlen) {
		kxinImageState = readlen;
	}

	public int getKxinImage() {
		return kxinImageState;
	}

	public void setfriendlist(byte[] friendlistone) {
		friendlist = friendlistone;
	}

	public byte[] getfriendlist() {
		return friendlist;
	}

	public void setrunState(ArrayList<Integer> qixingjiluone) {
		runState = qixingjiluone;
	}

	public ArrayList<Integer> getrunState() {
		return runState;
	}

	public void setMsgtype(boolean state) {
		msg_type = state;
	}

	public boolean getMsgtype() {
		return msg_type;
	}

	public void setzidongqixingjilu(boolean state) {
		zidongqixingjilu = state;
	}

	public boolean getzidongqixingjilu() {
		return zidongqixingjilu;
	}

	public void setshengdianmoshi(boolean state) {
		shengdianmoshi = state;
	}

	public boolean getshengdianmoshi() {
		return shengdianmoshi;
	}

	public void setduanlianchengji(boolean state) {
		duanlianchengji = state;
	}

	public boolean getduanlianchengji() {
		return duanlianchengji;
	}

	public void setMytouxiang(String touxiang) {
		Mytouxiang = touxiang;
	}

	public String getMytouxiang() {
		return Mytouxiang;
	}

	public void setNickname(String name) {
		nick_name = name;
	}

	public String getNickname() {
		return nick_name;
	}

	public void setSendState(boolean sendstateone) {
		sendstate = sendstateone;
	}

	public boolean getSendState() {
		return sendstate;
	}

	public void setSendProState(boolean sendstateone) {
		sendProstate = sendstateone;
	}

	public boolean getSendProState() {
		return sendProstate;
	}

	public void setDBuserID(String userid) {
		DBuserID = userid;
	}

	public String getDBuserID() {
		return DBuserID;
	}

	public void setUserID(String id) {
		userID = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setPassMD5(String psMD5) {
		PassMD5 = psMD5;
	}

	public String getPassMD5() {
		return PassMD5;
	}

	public void setfriendHashmap(int raw,
			ArrayList<Integer> inputfriendIDlist,
			ArrayList<Integer> inputtouxiangIDlist) {
		// raw must not exceed either list's size, or get throws IndexOutOfBoundsException. A
		// repeated friend ID keeps its last pairing, and the map is never cleared, so calls
		// accumulate: raw=2, [5,7], [1,3] gives 5→1 and 7→3.
		for (int i = 0; i < raw; i++) {
			hm.put(inputfriendIDlist.get(i), inputtouxiangIDlist.get(i));
		}

	}

	public int gettouxiangID(int FriendID) {
		// Unboxing a missing key throws a NullPointerException, so the friend must have been added
		// by setfriendHashmap first.
		touxiangID = hm.get(FriendID);
		return touxiangID;
	}

	public void setfriendHashmap1(int raw,
			ArrayList<Integer> inputfriendIDlist,
			ArrayList<Integer> inputtouxiangIDlist) {
		// Same filling rules as setfriendHashmap, but into hm1, which gettouxiangID1 reads.
		for (int i = 0; i < raw; i++) {
			hm1.put(inputfriendIDlist.get(i), inputtouxiangIDlist.get(i));
		}

	}

	public int gettouxiangID1(int FriendID) {
		touxiangID = hm1.get(FriendID);
		return touxiangID;
	}

	public void setfriendHashmap2(int raw,
			ArrayList<Integer> inputfriendIDlist,
			ArrayList<Integer> inputtouxiangIDlist) {
		// Same filling rules again, into hm2, which gettouxiangID2 reads.
		for (int i = 0; i < raw; i++) {
			hm2.put(inputfriendIDlist.get(i), inputtouxiangIDlist.get(i));
		}

	}

	public int gettouxiangID2(int FriendID) {
		touxiangID = hm2.get(FriendID);
		return touxiangID;
	}

	public void setMsghashmap(int FriendID) {
		// Counts one more message per call. The first call for friend 9 stores 1, and a second
		// call stores 2.
		if (!Msgnumhm.containsKey(FriendID)) {
			Msgnumhm.put(FriendID, 1);
		} else {
			Msgnumhm.put(FriendID, Msgnumhm.get(FriendID) + 1);
		}

	}

	public int getMsgNum(int FriendID) {
		// Returns 0 for unknown friends instead of unboxing a null.
		if (!Msgnumhm.containsKey(FriendID)) {
			return 0;
		} else
			return Msgnumhm.get(FriendID);
	}

	public StringBuilder gettime() {
		Calendar c = Calendar.getInstance();
		StringBuilder mBuilder = new StringBuilder();
		// Calendar.MONTH is zero-based
		mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1) + "月");
		mBuilder.append(Integer.toString(c.get(Calendar.DATE)) + "日");
		mBuilder.append(Integer.toString(c.get(Calendar.HOUR_OF_DAY)) + ":");
	    // Only the minute is zero-padded. For example, 5 March at 09:07 gives "3月5日9:07", with the
	    // hour left unpadded.
	    if (c.get(Calendar.MINUTE) < 10)
			mBuilder.append("0" + Integer.toString(c.get(Calendar.MINUTE)));
	    else
	    	mBuilder.append(Integer.toString(c.get(Calendar.MINUTE)));

		return mBuilder;
	};



	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		 // Stops both services and then kills its own process, so the exception is never passed to
		 // another handler.
		 Intent intent=new Intent(getApplicationContext(),KDService.class);
		 getApplicationContext().stopService(intent);
		 Intent intent1 = new
				 Intent(getApplicationContext(),KD_startMainService.class);
		 getApplicationContext().stopService(intent1);
		 android.os.Process.killProcess(android.os.Process.myPid());
	}
}

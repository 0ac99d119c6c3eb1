package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.Kyoulu.ActivityAddFriends;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.setting.MyListView;

import domain.ChatMsgEntity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.socketSingleTon;

import utils.BitmapUtils;
import utils.DateUtilmanager;
import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;

/**
 * Description: 聊天界面
 */
public class ChatMessageActivity extends Activity implements OnClickListener, MyListView.OnRefreshListener{

	private static final String Tag = "ChatMessageActivity";
	private ImageView iv_back_frienddetail;
	private Button but_sendmsg,but_receiver;
	private EditText edt_sendmsg;
	private TextView tv_frinedname;
	private String content;
	//为了拉动刷新而设置的变量
	private int recordCount = 40,Countrecord = 0;
	private View view_edittext;
	private reMsgbroadcastReceiver broadcast;
	private sendmsgBroadcastReceiver sendmsgSu;
	private ChatMsgViewAdapter Mydapter;
	//集合
	private List<ChatMsgEntity> mmdata,mmdata1;
	private List<String> listmessage,listmessage1,listmsg;
	private HashMap<String,Integer>  headhash;//将头像资源文件添加到hashmap中
	private ChatMsgEntity cmt;
	private MyListView lv_chatmsg;
	private int pC_status,android_status,tread_status,ios_status;
	//PopOwindow
	private PopupWindow pop;
	//发送和接收数据所需的变量
	private ArrayList<String> filename;
	private ArrayList<String> filetext;
	private ArrayList<Character> dataTypeList;
	private ArrayList<Integer> filedLength;
	private ArrayList<Byte> floatList;
	private ArrayList reMessageList;
	private SharedPreferences lastmsg_sp;
	
	private String path;
	private byte[] sendpacks;
	//按发送顺序排队的消息包，发送线程每次取一个
	private ConcurrentLinkedQueue<byte[]> sendqueue = new ConcurrentLinkedQueue<byte[]>();
	private FileUtils fu;
	private String Todaydistance;
	private String Todaykcal;
	private String TotalKcal;
	private String Totalshijian;
	//需要返回的好友参数
	private int status,friendID,friendtouxiangID,sendID,friendsex;
	private String nickname;
	private String sinature;
	//我的信息
	private String myID,myimage;
	private int myresid;
	//发送消息所需的线程
	private HandlerThread sendMsgThread;
	private Handler mHandler;
	//Byte与String,float,int,char之间的转化所需的数据类型代码
	private final char stringTypeCode = 'S', floatTypeCode = 'F', intTypeCode = 'I', charTypeCode = 'C';
	private int TYPE_COUNT = 2;
	private int LEFT = 0;
	private int RIGHT = 1;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature must run before setContentView. ADJUST_PAN pans the window so the input
	// field stays above the soft keyboard.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	setContentView(R.layout.chatmessage);
	// getfriendData must run before the history path is built and the avatars are rewritten,
	// because friendID, friendtouxiangID and sendID feed both steps.
	getfriendData();
	tv_frinedname = (TextView)findViewById(R.id.tv_friendname);
	tv_frinedname.setOnClickListener(this);
	setfriendname();
	SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
		myID = sp.getString("user_id", "");
		// The avatar name is the headname preference with its first 20 characters removed. A
		// shorter value falls back to head_1. For example, 20 prefix characters followed by
		// "head_12" give "head_12".
		if(sp.getString("headname", "").length() < 20){
			myimage = "head_1";
		}else{
			myimage = sp.getString("headname", "").substring(20);
		}	
		// The drawable id is resolved by name at runtime; getIdentifier returns 0 when no drawable
		// has that name.
		myresid = getResources().getIdentifier(myimage,"drawable", getApplicationContext().getApplicationInfo().packageName);
		// The looper thread must be started before getLooper is called. mHandler then runs
		// sendTask on it, which keeps socket writes off the main thread.
		sendMsgThread = new HandlerThread("sendMsg");
		sendMsgThread.start();
		mHandler = new Handler(sendMsgThread.getLooper());
		// There is one history file per pair, named by my id and the friend id joined without a
		// separator. The receiver and onDestroy build the same name.
		path = getCacheDir().getPath()+"/"+myID+friendID+".message.txt";	
		fu = new FileUtils();
		listmessage = fu.load(path);
		// Stored avatar ids are replaced before any entity is built, so every record shows the
		// current avatar for its sender.
		reviceFriendAndMyImage();
		loadListView();
		lv_chatmsg = (MyListView) findViewById(R.id.lv_chatmsg);
		Mydapter = new ChatMsgViewAdapter(this,mmdata,getResources());
		lv_chatmsg.setAdapter(Mydapter);
		// Jumps to the last row so the newest message is visible on open.
		lv_chatmsg.setSelection(lv_chatmsg.getCount()-1);
		lv_chatmsg.setonRefreshListener(this);
		iv_back_frienddetail = (ImageView)findViewById(R.id.iv_back_frienddetail);
		iv_back_frienddetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the send thread, drops queued sendTask posts and saves the history before
				// finishing. onDestroy repeats these steps.
				sendMsgThread.quit();
				mHandler.removeCallbacks(sendTask);
				fu.save(listmessage, path);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		edt_sendmsg = (EditText)findViewById(R.id.edt_sendmsg);
		but_sendmsg = (Button)findViewById(R.id.but_sendmessage);
		but_sendmsg.setOnClickListener(this);
		// The field starts non-focusable so the keyboard does not open on entry. The first tap on
		// it, handled in onClick, enables focus.
		edt_sendmsg.setFocusable(false);
		edt_sendmsg.setOnClickListener(this);
	 }
//根据消息的发送方设置头像
private void reviceFriendAndMyImage() {
		// Only complete records are visited: i*4+2 is the sender flag and i*4+3 the avatar id. A
		// list of 10 strings gives 2 records, and the 2 extra strings are left untouched.
		for(int i=0 ; i<listmessage.size()/4 ; i++){
			if(listmessage.get(i*4+2).equals("true")){
				listmessage.set(i*4+3, String.valueOf(myresid));
			}else {
				listmessage.set(i*4+3, String.valueOf(friendtouxiangID));
			}
		}
	}
/**
 * The profile values read here are not used by the chat itself. The friend-avatar click passes
 * them on to the detail screen.
 */
private void getfriendData(){
	sendID = getsendID();
	friendtouxiangID = getfriendtouxiangID();
	friendID = getfriendID();
	status = ChooseStatus();
	Bundle bb = getIntent().getExtras();
	friendsex = bb.getInt("friendsex");
	Todaykcal = bb.getString("todaykcal");
	Todaydistance = bb.getString("todaydistance");
	TotalKcal = bb.getString("totalkcal");
	Totalshijian = bb.getString("totalshijian");
	nickname = bb.getString("nick_name");
	sinature = bb.getString("sinature");
	pC_status =bb.getInt("PCstatus");
	android_status = bb.getInt("Androidstatus");
	ios_status = bb.getInt("iosstatus");
	tread_status = bb.getInt("Treadstatus");
}
/**
 * Sends the kxinMsg_chat_tixing broadcast when the count stored under "num" equals the count
 * stored under this friend's id in the kxintixing preferences.
 */
private void checkMsg_totixing() {
	SharedPreferences sp = getSharedPreferences("kxintixing", MODE_PRIVATE);
	Editor ed = sp.edit();
	int num = sp.getInt("num", 0);
	int friendMsg = sp.getInt(String.valueOf(friendID), 0);
	if(num == friendMsg){
		Intent KxinMsgtixing = new Intent("kxinMsg_chat_tixing");
		sendBroadcast(KxinMsgtixing);		
	}
}
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume. onStop unregisters it, so messages that
		// arrive while the screen is stopped are not handled here.
		broadcast = new reMsgbroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("reMsg");		
		registerReceiver(broadcast,filter);
	}
	 @Override
	    protected void onStart() {
	        super.onStart();
	        // The chatActivity value in the "friend" preferences is 1 between onStart and onStop,
	        // and 0 after that.
	        SharedPreferences sp =getSharedPreferences("friend", Activity.MODE_PRIVATE);
	        Editor editor=sp.edit();
	        editor.putInt("chatActivity", 1);
	        editor.commit();
	    }
	 @Override
	    protected void onStop() {
	        super.onStop();
	        SharedPreferences sp =getSharedPreferences("friend", Activity.MODE_PRIVATE);
	        Editor editor=sp.edit();
	        editor.putInt("chatActivity", 0);
	        editor.commit();
	        unregisterReceiver(broadcast);
	    }
	 
	@Override
	protected void onDestroy() {		
		sendMsgThread.quit();
		mHandler.removeCallbacks(sendTask);
		fu.save(listmessage, path);
		// More than 400 strings means more than 100 messages. In that case the file saved just
		// above is deleted, so the next open of this chat starts with an empty history. The
		// last-message summary below is still written.
		if(listmessage.size()>400){
			File file = new File(getCacheDir().getPath()+"/"+myID+friendID+".message.txt");
			file.delete();
		}
		if(listmessage.size()!=0) {
			//保存最后一条消息的内容和时间
			String s = listmessage.get(listmessage.size()-3);
			String time = listmessage.get(listmessage.size()-4);
			SharedPreferences lastmsg_sp = getSharedPreferences(myID+"last", MODE_PRIVATE);
			Editor editor = lastmsg_sp.edit();
			editor.putString(String.valueOf(friendID), s);
			editor.putString(String.valueOf(friendID)+"time",time);
			editor.commit();
		}
		super.onDestroy();
	}
private void setfriendname(){
	Bundle bb = getIntent().getExtras();
	String nickname = bb.getString("nick_name");
	tv_frinedname.setText(nickname);
}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_friendname:
			finish();
			 overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.but_sendmessage:
			content = edt_sendmsg.getText().toString();
			// This time string is used both for the bubble and for the stored record.
			String time = DateUtilmanager.gettime().toString();
			ChatMsgEntity CMT = new ChatMsgEntity();
			CMT.setDate(time);
			CMT.setMessage(content);
			// true marks my own message. The adapter uses it to choose the sender layout, and
			// sendID supplies my avatar resource.
			CMT.setMsgType(true);
			CMT.settouxiangID(sendID);
			mmdata.add(CMT);
			// Mirrors the entity as one four-string record in the fixed order: time, text, flag,
			// avatar id.
			listmessage.add(time);
			listmessage.add(content);
			listmessage.add(String.valueOf(true));
			listmessage.add(String.valueOf(sendID));
			lastmsg_sp = getSharedPreferences(myID+"last", MODE_PRIVATE);
			Editor editor = lastmsg_sp.edit();
			editor.putString(String.valueOf(friendID), content);
			editor.putString(String.valueOf(friendID)+"time", time);
			editor.commit();
			// The in-progress flag is set to true here. Both the reply receiver and a failed write
			// in sendTask set it back to false.
			KDapplication.getInstance().setSendProState(true);
			Mydapter.notifyDataSetChanged();
			edt_sendmsg.setText("");
			lv_chatmsg.setSelection(lv_chatmsg.getCount()-1);
			KDapplication.getInstance().setMsgtype(true);
			// sendKDpack reads content and leaves the bytes in sendpacks. The pack must be queued
			// before the post so that sendTask finds it.
			sendKDpack();
			sendqueue.add(sendpacks);
			mHandler.post(sendTask);
			// A new reply receiver is registered on every send. Each one unregisters itself after
			// handling the first "sendmsg" broadcast it gets.
			sendmsgSu = new sendmsgBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("sendmsg");
			registerReceiver(sendmsgSu, filter);
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(edt_sendmsg.getWindowToken(), 0);
			break;
		case R.id.edt_sendmsg:
			// The first tap enables focus and switches the send button to the green background.
			// The case then falls through to default, which only breaks.
			edt_sendmsg.setFocusable(true);
			edt_sendmsg.setFocusableInTouchMode(true);
			but_sendmsg.setBackgroundResource(R.drawable.but_sendmsggreen);
		default:
			break;
		}
	}
	/**
	 * The field names are listed in the order the unpacker fills its result. The receiver reads
	 * index 3 as the message text and index 4 as the sender id.
	 */
	private ArrayList reMessage(){//解包所用的字段名
		reMessageList = new ArrayList<String>();
		reMessageList.add("friend_id");
		reMessageList.add("is_cache");
		reMessageList.add("msg_type");
		reMessageList.add("msg");
		reMessageList.add("user_id");
		reMessageList.add("data");
		reMessageList.add("time");

		return reMessageList;
	}
//接收好友消息的广播
public class reMsgbroadcastReceiver extends BroadcastReceiver{
	private byte[] reMsgs;
	@Override
	public void onReceive(Context context, Intent intent) {
		reMsgs = intent.getByteArrayExtra("\u597d\u53cb\u53d1\u6765\u7684\u4fe1\u606f");
		KDunpack MsgUnpack = new KDunpack();
		// Bytes 20 to 24 hold a four-byte result code, decoded big-endian by getInt. Only code 0
		// is handled; a packet with any other code is ignored.
		byte[] returnValue = MsgUnpack.subBytes(reMsgs, 20, 24);
		Log.i("\u8fd4\u56de\u7684\u6d88\u606f\u7684\u8fd4\u56de\u503c\u662f", String.valueOf(getInt(returnValue)));
		if(getInt(returnValue) == 0){
			reMessageList = reMessage();
			ArrayList<String> friendMsg = MsgUnpack.KDunPack(reMsgs, reMessageList);
			System.out.println("\u804a\u5929\u754c\u9762\u663e\u793a\u7684\u597d\u53cb\u6d88\u606f"+friendMsg);
			// The sender id decides where the message goes. The open chat gets it on screen and in
			// listmessage; any other sender gets it appended to their own history file.
			if(Integer.valueOf(friendMsg.get(4)) == friendID) {//消息来自当前聊天的好友
				System.out.println("\u5237\u65b0\u754c\u9762\u62c9");
				// The time is taken on arrival rather than from the packet's time field.
				String reTime = DateUtilmanager.gettime().toString();
				String reContent = friendMsg.get(3);
				ChatMsgEntity cmt = new ChatMsgEntity();
				cmt.setDate(reTime);
				cmt.setMessage(reContent);
				cmt.setMsgType(false);
				cmt.settouxiangID(friendtouxiangID);
				mmdata.add(cmt);
				listmessage.add(reTime);
				listmessage.add(reContent);
				listmessage.add(String.valueOf(false));
				listmessage.add(String.valueOf(friendtouxiangID));
				lastmsg_sp = getSharedPreferences(myID + "last", MODE_PRIVATE);
				Editor editor = lastmsg_sp.edit();
				editor.putString(String.valueOf(friendID), reContent);
				editor.putString(String.valueOf(friendID) + "time", reTime);
				editor.commit();
				Mydapter.notifyDataSetChanged();
				edt_sendmsg.setText("");
				lv_chatmsg.setSelection(lv_chatmsg.getCount()-1);
			}else{//消息来自别的好友：记进和他的聊天记录
				String reTime = DateUtilmanager.gettime().toString();
				String reContent = friendMsg.get(3);
				// Uses the same myID+id file name as onCreate, so the record is there when that
				// chat is opened.
				String otherPath = getCacheDir().getPath()+"/"+myID+friendMsg.get(4)+".message.txt";
				List<String> otherlist = fu.load(otherPath);
				otherlist.add(reTime);
				otherlist.add(reContent);
				otherlist.add(String.valueOf(false));
				// The other sender's avatar id is read from the "friend" preferences under their
				// id, and defaults to 0 when missing.
				otherlist.add(String.valueOf(getSharedPreferences("friend", MODE_PRIVATE).getInt(friendMsg.get(4), 0)));
				lastmsg_sp = getSharedPreferences(myID + "last", MODE_PRIVATE);
				Editor editor = lastmsg_sp.edit();
				editor.putString(friendMsg.get(4), reContent);
				editor.putString(friendMsg.get(4) + "time", reTime);
				editor.commit();
				fu.save(otherlist, otherPath);
				KDapplication.getInstance().setMsghashmap(Integer.valueOf(friendMsg.get(4)));
			}
		}
    }
}
//接收发送消息后服务端返回结果的广播
public class sendmsgBroadcastReceiver extends BroadcastReceiver{
	private byte[] sendbacks;
	@Override
    public void onReceive(Context context, Intent intent) {
		sendbacks = intent.getByteArrayExtra("\u53d1\u9001\u6d88\u606f\u540e\u670d\u52a1\u7aef\u8fd4\u56de\u7684\u4fe1\u606f");
		KDunpack SendMsgUnpack = new KDunpack();
		// Bytes 24 to 28 of the reply are decoded as text with the platform charset. The four
		// characters "date" count as success; anything else counts as failure.
		String sendback = getString(SendMsgUnpack.subBytes(sendbacks, 24, 28));
			Log.i("\u53d1\u9001\u6d88\u606f\u540e\u670d\u52a1\u7aef\u8fd4\u56de\u53c2\u6570", sendback);
			if(sendback.equals("date")){
				Log.i("\u53d1\u9001\u4fe1\u606f\u540e\u670d\u52a1\u7aef\u8fd4\u56de\u5185\u5bb9", "\u53d1\u9001\u6210\u529f");
				KDapplication.getInstance().setSendState(true);
				KDapplication.getInstance().setSendProState(false);
				Mydapter.notifyDataSetChanged();
			}else{
				Log.i("\u53d1\u9001\u4fe1\u606f\u540e\u670d\u52a1\u7aef\u8fd4\u56de\u5185\u5bb9", "\u53d1\u9001\u5931\u8d25");
				KDapplication.getInstance().setSendState(false);
				KDapplication.getInstance().setSendProState(false);
				Mydapter.notifyDataSetChanged();
			}
			// Self-unregistering pairs one receiver with one reply.
			context.unregisterReceiver(this);
	}
}
//在发送线程中把消息包写入socket
Runnable sendTask = new Runnable() {
	public void run() {
			// Takes the oldest queued pack. Because each post matches one add, this is the pack
			// queued for this post.
			byte[] pack = sendqueue.poll();//这一次要发的消息包
			try {
				// The pack goes through the socket object returned by socketSingleTon.getInstance
				// with the application's IP and port. On an IOException both send-state flags are
				// set to false.
				socketSingleTon sendsocket = socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());			
                DataOutputStream dos = new DataOutputStream(sendsocket.getOutputStream());
                dos.write(pack);
                dos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				KDapplication.getInstance().setSendState(false);
				KDapplication.getInstance().setSendProState(false);
			}
		}
	};
/**
 * Maps the names head_1 to head_55 to drawable ids. The map is rebuilt on every call, and
 * getsendID calls it up to twice.
 */
private HashMap<String,Integer> getheadMap(){
	headhash = new HashMap<String,Integer>();
	headhash.put("head_1", R.drawable.head_1);
	headhash.put("head_2", R.drawable.head_2);
	headhash.put("head_3", R.drawable.head_3);
	headhash.put("head_4", R.drawable.head_4);
	headhash.put("head_5", R.drawable.head_5);
	headhash.put("head_6", R.drawable.head_6);
	headhash.put("head_7", R.drawable.head_7);
	headhash.put("head_8", R.drawable.head_8);
	headhash.put("head_9", R.drawable.head_9);
	headhash.put("head_10", R.drawable.head_10);
	headhash.put("head_11", R.drawable.head_11);
	headhash.put("head_12", R.drawable.head_12);
	headhash.put("head_13", R.drawable.head_13);
	headhash.put("head_14", R.drawable.head_14);
	headhash.put("head_15", R.drawable.head_15);
	headhash.put("head_16", R.drawable.head_16);
	headhash.put("head_17", R.drawable.head_17);
	headhash.put("head_18", R.drawable.head_18);
	headhash.put("head_19", R.drawable.head_19);
	headhash.put("head_20", R.drawable.head_20);
	headhash.put("head_21", R.drawable.head_21);
	headhash.put("head_22", R.drawable.head_22);
	headhash.put("head_23", R.drawable.head_23);
	headhash.put("head_24", R.drawable.head_24);
	headhash.put("head_25", R.drawable.head_25);
	headhash.put("head_26", R.drawable.head_26);
	headhash.put("head_27", R.drawable.head_27);
	headhash.put("head_28", R.drawable.head_28);
	headhash.put("head_29", R.drawable.head_29);
	headhash.put("head_30", R.drawable.head_30);
	headhash.put("head_31", R.drawable.head_31);
	headhash.put("head_32", R.drawable.head_32);
	headhash.put("head_33", R.drawable.head_33);
	headhash.put("head_34", R.drawable.head_34);
	headhash.put("head_35", R.drawable.head_35);
	headhash.put("head_36", R.drawable.head_36);
	headhash.put("head_37", R.drawable.head_37);
	headhash.put("head_38", R.drawable.head_38);
	headhash.put("head_39", R.drawable.head_39);
	headhash.put("head_40", R.drawable.head_40);
	headhash.put("head_41", R.drawable.head_41);
	headhash.put("head_42", R.drawable.head_42);
	headhash.put("head_43", R.drawable.head_43);
	headhash.put("head_44", R.drawable.head_44);
	headhash.put("head_45", R.drawable.head_45);
	headhash.put("head_46", R.drawable.head_46);
	headhash.put("head_47", R.drawable.head_47);
	headhash.put("head_48", R.drawable.head_48);
	headhash.put("head_49", R.drawable.head_49);
	headhash.put("head_50", R.drawable.head_50);
	headhash.put("head_51", R.drawable.head_51);
	headhash.put("head_52", R.drawable.head_52);
	headhash.put("head_53", R.drawable.head_53);
	headhash.put("head_54", R.drawable.head_54);
	headhash.put("head_55", R.drawable.head_55);
	return headhash;
}
private int getfriendID() {
	Bundle b = getIntent().getExtras();
	int friendID = b.getInt("friendID");
	return friendID;
}
private int getsendID(){
	SharedPreferences sp =getSharedPreferences("login", Activity.MODE_PRIVATE);
	String sendID = sp.getString("headname", "");
	System.out.println("\u6211\u7684\u5934\u50cf\u6807\u8bc6"+sendID);
	int ID ;
	// Uses the same 20-character rule as onCreate, but resolves the name through headhash. A name
	// outside head_1 to head_55 falls back to head_1.
	if(sendID.length() >= 20 && getheadMap().containsKey(sendID.substring(20))){
		ID = getheadMap().get(sendID.substring(20));
	}else {
		ID = getheadMap().get("head_1");
	}
	return ID;
}
private int getfriendtouxiangID(){
	Bundle b = getIntent().getExtras();
	int friendtouxiangID = b.getInt("image");
	return friendtouxiangID;
}
/**
 * Example: statuses 1, 2, 1, 1 give 0; if any status is 0, the result is 1.
 */
private int ChooseStatus() {
	Bundle b = getIntent().getExtras();
	int PC_status = b.getInt("PCstatus");
	int Android_status = b.getInt("Androidstatus");
	int iosstatus = b.getInt("iosstatus");
	int Tread_status = b.getInt("Treadstatus");
	int status = 1;
	if((PC_status != 0) && (Android_status !=0) && (iosstatus != 0) && (Tread_status != 0)){
		status = 0;
	}
	return status;
}
@Override
public void onRefresh() {//下拉时加载更早的消息
	new AsyncTask<Void, Void, Void>(){
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fixed two-second pause runs in the background. onPostExecute then touches
				// the lists on the main thread.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}	
		@Override
		protected void onPostExecute(Void result) {
				// Only a history of more than 40 strings (ten records) can hold records that
				// loadListView did not show. Otherwise the pull simply ends.
				if(listmessage.size()>40){
					if((Mydapter.getCount()*4)<listmessage.size()){					
						// Countrecord counts the strings behind the rows already shown, including
						// messages sent or received since opening. recordCount adds one page of 40
						// strings to it.
						Countrecord = Mydapter.getCount()*4;//已显示的(含打开后收发的)消息
						recordCount = Countrecord + 40;
						// Fewer than a full page remain, so everything older is loaded. Example:
						// with 100 strings and 20 rows shown, Countrecord is 80 and recordCount is
						// 120. That gives subList(0,20), which prepends 5 records.
						if(listmessage.size()<recordCount){
							listmsg = listmessage.subList(0,listmessage.size()-Countrecord);
							for(int i=0;i<(listmessage.size()-Countrecord)/4;i++){
								cmt = new ChatMsgEntity();
								cmt.setDate(listmsg.get(0+i*4));
								cmt.setMessage(listmsg.get(1+i*4));
								cmt.setMsgType(Boolean.valueOf(listmsg.get(2+i*4)));
								cmt.settouxiangID(Integer.valueOf(listmsg.get(3+i*4)));
								// Inserting at index i keeps the prepended block in chronological
								// order above the existing rows.
								mmdata.add(0+i, cmt);								
							}
							Mydapter.notifyDataSetChanged();
							lv_chatmsg.onRefreshComplete();
						}else {
							// A full page remains. Example: with 100 strings and 10 rows shown,
							// this gives subList(20,60), and exactly ten records are prepended.
							listmsg = listmessage.subList(listmessage.size()-recordCount,listmessage.size()-Countrecord);
							for(int i=0;i<10;i++){
								cmt = new ChatMsgEntity();
								cmt.setDate(listmsg.get(0+i*4));
								cmt.setMessage(listmsg.get(1+i*4));
								cmt.setMsgType(Boolean.valueOf(listmsg.get(2+i*4)));
								cmt.settouxiangID(Integer.valueOf(listmsg.get(3+i*4)));
								mmdata.add(0+i, cmt);								
							}
							Mydapter.notifyDataSetChanged();
							lv_chatmsg.onRefreshComplete();
						}
				}else{
					lv_chatmsg.onRefreshComplete();
				}
			}else{
				lv_chatmsg.onRefreshComplete();
			}
		}		
	}.execute(null,null,null);
}

//加载最近的消息到ListView
@SuppressWarnings("unchecked")
public void loadListView(){
	// A null history means nothing was loaded. Both lists then start empty, and later messages
	// append to them.
	if(listmessage == null){
		listmessage =  new ArrayList<String>();
		mmdata = new ArrayList<ChatMsgEntity>();
	}else{
		mmdata = new ArrayList<ChatMsgEntity>();
		if(listmessage.size()>40){
			// The last 40 strings are the newest ten records, shown oldest first.
			listmsg = listmessage.subList(listmessage.size()-40,listmessage.size());
			for(int i=0;i<10;i++){
				cmt = new ChatMsgEntity();
				cmt.setDate(listmsg.get(0+i*4));
				cmt.setMessage(listmsg.get(1+i*4));
				cmt.setMsgType(Boolean.valueOf(listmsg.get(2+i*4)));
				cmt.settouxiangID(Integer.valueOf(listmsg.get(3+i*4)));
				mmdata.add(cmt);
			}
		}else{
			// With 40 strings or fewer, every complete record is shown.
			for(int i=0;i<listmessage.size()/4;i++){
				System.out.println(listmessage);
				System.out.println(listmessage.size());
				cmt = new ChatMsgEntity();
				cmt.setDate(listmessage.get(0+i*4));
				cmt.setMessage(listmessage.get(1+i*4));
				cmt.setMsgType(Boolean.valueOf(listmessage.get(2+i*4)));
				cmt.settouxiangID(Integer.valueOf(listmessage.get(3+i*4)));
				mmdata.add(cmt);
			}
	}
  }
}
//组装要发送的KDpack消息包
protected void sendKDpack(){
	// Fills four parallel lists with one entry per field: name, value as text, type code and
	// length. All four must stay the same size and in the same order.
	filename = new ArrayList<String>();
	filetext = new ArrayList<String>();
	dataTypeList = new ArrayList<Character>();
	filedLength = new ArrayList<Integer>();
	floatList = new ArrayList<Byte>();
	filename.add("friend_id");
	filename.add("is_cache");
	filename.add("msg_type");
	filename.add("msg");
	// The values are the friend id, status as is_cache, a fixed msg_type of "0", and the typed
	// text.
	filetext.add(String.valueOf(friendID));
	filetext.add(String.valueOf(status));
	filetext.add("0");
	filetext.add(content);
	dataTypeList.add(intTypeCode);
	dataTypeList.add(intTypeCode);
	dataTypeList.add(intTypeCode);
	dataTypeList.add(stringTypeCode);
	// Each int field gets a fixed length of 20. The text field's length is the character count of
	// content.
	filedLength.add(20);
	filedLength.add(20);
	filedLength.add(20);
	filedLength.add(content.length());
	int pp = 0;
    // Adds one zero byte to floatList for each of the four fields.
    for(int i=0;i<4;i++){
    	floatList.add((byte)pp);
    }
    KDpack sendkdpack = new KDpack();
	
	try {
		sendpacks = sendkdpack.beginKDPack(10001001,4,1,filename,filetext,dataTypeList,filedLength,floatList);
			} catch (Exception e) {
		e.printStackTrace();
		}
	}
//byte数组转换为int
public static int getInt(byte[]bytes){
	// Assembles a big-endian int with bytes[0] as the highest byte. The masks remove the sign
	// extension of negative bytes. Example: {0,0,1,2} gives 258, and {0,0,0,(byte)0xFF} gives 255.
	return (0xff<<24)&(bytes[0]<<24)
		  |(0xff<<16)&(bytes[1]<<16)
			|(0xff<<8)&(bytes[2]<<8)
			|(0xff<<0)&(bytes[3]<<0);
	}
public String getString(byte[] bytes) {
	// Decodes with the platform default charset.
	return new String(bytes);
}

/**
 * Rebuilds the adapter over mmdata and jumps to the last row. Deletion uses it after changing both
 * lists.
 */
private void rush() {
	Mydapter = new ChatMsgViewAdapter(this,mmdata,getResources());
	lv_chatmsg.setAdapter(Mydapter);
	lv_chatmsg.setSelection(lv_chatmsg.getCount() - 1);
}

//聊天消息列表的适配器
class ChatMsgViewAdapter extends BaseAdapter{
		private List<ChatMsgEntity> coll;
		private static final int ITEMCOUNT = 2;
		private LayoutInflater mInflater;
		private Resources rs; 
		
		public ChatMsgViewAdapter(Context context,List<ChatMsgEntity> coll,Resources rs){
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			this.rs = rs;
		}
		@Override
		public int getCount(){
			return coll.size();
		}
		@Override
		public Object getItem(int position){
			return coll.get(position);
		}
		@Override
		public long getItemId(int position){
			return position;
		}
		
		/**
		 * Sent messages are type 0 and use the sender layout; received ones are type 1 and use the
		 * receiver layout. With getViewTypeCount returning 2, a recycled convertView always has
		 * the layout matching its row.
		 */
		@Override
		public int getItemViewType(int position){
			ChatMsgEntity entity = coll.get(position);
			if(entity.getMsgType()){
				return IMsgViewType.IMVT_COM_MSG;
			}else{
				return IMsgViewType.IMVT_TO_MSG;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return ITEMCOUNT;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatMsgEntity entity = coll.get(position);
			final boolean isComMsg = entity.getMsgType();
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is offered. Both layouts must define
			// the same three view ids that the holder caches.
			if(convertView == null){
				if(isComMsg){
					convertView = mInflater.inflate(R.layout.sender,null);
				}else{
					convertView = mInflater.inflate(R.layout.receiver,null);
				}
				viewHolder = new ViewHolder();
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_msgTime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_sendmsg);
				viewHolder.ivtouxiang = (ImageView) convertView.findViewById(R.id.iv_bg_sendtouxiang);
				viewHolder.isComMsg = isComMsg;
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listeners are set on every bind, so they capture this row's entity, position and
			// sender flag instead of those of the row the view last showed.
			viewHolder.ivtouxiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isComMsg){
						//好友的头像：打开好友详情
						if(Todaykcal != null){		
							Bundle b = new Bundle();
							Intent intent = new Intent(getApplicationContext(),frienddetailActivity.class);
							b.putInt("friendsex", friendsex);
							b.putInt("friendID", friendID);
							b.putString("todaykcal", Todaykcal);
							b.putString("todaydistance", Todaydistance);
							b.putString("totalkcal", TotalKcal);
							b.putString("totalshijian", Totalshijian);
							b.putInt("image",friendtouxiangID);
							b.putString("nick_name", nickname);
							b.putString("sinature", sinature);
							b.putInt("PCstatus", pC_status);
							b.putInt("Androidstatus", android_status);
							b.putInt("iosstatus", ios_status);
							b.putInt("Treadstatus", tread_status);
							intent.putExtras(b);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);	
						}
					}else{
						//自己的头像：打开我的名片
						Intent inte = new Intent();
						inte.setClass(ChatMessageActivity.this, MyNameCard.class);
						startActivity(inte);
						overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
				}
			});
			viewHolder.tvContent.setLongClickable(true);
			viewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					View view = LayoutInflater.from(ChatMessageActivity.this).inflate(R.layout.copy_popwindow, null);
					pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);						
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					//复制
			        RelativeLayout rl_copy = (RelativeLayout)view.findViewById(R.id.rl_copy);
			        rl_copy.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							edt_sendmsg.setText(entity.getMessage());
							pop.dismiss();
						}
					});
					//删除
				    RelativeLayout rl_chatdelete = (RelativeLayout)view.findViewById(R.id.rl_chatdelete);
						rl_chatdelete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Index of the pressed message's text string in listmessage. Example:
							// with 40 strings, 10 rows and position 9, num is 40-4+1=37; its time
							// is at 36.
							int num = listmessage.size() - (coll.size() - position) * 4 + 1;//按下的那条消息在集合中的位置
							if(listmessage.size()>4){
								// When the newest record is deleted, the previous record's text at
								// num-4 and time at num-5 become the stored summary.
								if(num == listmessage.size()-3){//删除的是最后一条消息，改存上一条
									SharedPreferences lastmsg_sp = getSharedPreferences(myID + "last", MODE_PRIVATE);
									Editor editor = lastmsg_sp.edit();
									editor.putString(String.valueOf(friendID), listmessage.get(num-4));
									editor.putString(String.valueOf(friendID) + "time", listmessage.get(num-5));
									editor.commit();
								}
							}else{
								SharedPreferences lastmsg_sp = getSharedPreferences(myID + "last", MODE_PRIVATE);
								Editor editor = lastmsg_sp.edit();
								editor.remove(String.valueOf(friendID));
								editor.remove(String.valueOf(friendID) + "time");
								editor.commit();
							}
							System.out.println("\u672c\u6761\u4fe1\u606f\u7684\u5185\u5bb9"+entity.getMessage());
							System.out.println("\u6b64\u6761\u4fe1\u606f\u5728\u96c6\u5408\u4e2d\u7684\u4f4d\u7f6e"+num);
							// Rebuilds an entity from the record's strings. mmdata.remove(Object)
							// compares with equals to find the row.
							ChatMsgEntity CMT = new ChatMsgEntity();
							CMT.setDate(listmessage.get(num-1));
							CMT.setMessage(listmessage.get(num));
							CMT.setMsgType(Boolean.parseBoolean(listmessage.get(num+1)));
							CMT.settouxiangID(Integer.parseInt(listmessage.get(num+2)));
							mmdata.remove(CMT);
							// Removing at num-1 four times works because the list shifts left
							// after each removal. This drops time, text, flag and avatar id in
							// turn.
							for(int i=0 ;i < 4;i++){	
									listmessage.remove(num-1);
							}
								pop.dismiss();
								rush();
						}
					});
					//转发
				    RelativeLayout rl_zhuanfa = (RelativeLayout)view.findViewById(R.id.rl_zhuanfa);
				    // Forwarding passes the text to ActivityAddFriends and finishes the chat.
				    rl_zhuanfa.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pop.dismiss();
							Bundle b = new Bundle();
							Intent intent = new Intent(getApplicationContext(),ActivityAddFriends.class);
							b.putString("content", entity.getMessage());
							intent.putExtras(b);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
						}
					});
				 // Shows the popup centred over the chat layout and dims the window to 0.7 alpha.
				 // The dismiss listener restores 1.0 for the copy, delete and forward actions and
				 // for outside touches alike.
				 pop.showAtLocation((View) findViewById(R.id.ll_chat), Gravity.CENTER, 0, 0);
				//弹出时使背景变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
			            lp.alpha = 1.0f;
			            getWindow().setAttributes(lp);
					}
				});
					return true;
				}
			});
			// The avatar is decoded from its resource id and rounded on every bind; no bitmap is
			// cached.
			Bitmap bt = BitmapFactory.decodeResource(rs, entity.gettouxiangID());
			Bitmap  btt = BitmapUtils.toRoundBitmap(bt);
			viewHolder.tvSendTime.setText(entity.getDate());
			viewHolder.tvContent.setText(entity.getMessage());
			viewHolder.ivtouxiang.setImageBitmap(btt);
			return convertView;
		}
		
		class ViewHolder{
			public ImageView ivtouxiang;
			public TextView tvSendTime;
			public TextView tvContent;
			public boolean isComMsg = true;
		}
}
/**
 * These constants are the values returned by getItemViewType: 0 for my messages and 1 for the
 * friend's.
 */
interface IMsgViewType{
	int IMVT_COM_MSG = 0;
	int IMVT_TO_MSG = 1;
}
}

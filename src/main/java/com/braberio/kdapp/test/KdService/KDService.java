/*
 * Runs a started background service that holds one socket to the server address from
 * KDapplication, sends a heartbeat packet, then loops on a HandlerThread reading framed packets: a
 * 4-byte big-endian length, a 4-byte function number and a body of length minus 8. Each function
 * number selects a branch that unpacks the body with KDunpack and a field-name list, then
 * broadcasts raw bytes or parsed strings, rewrites cache files and SharedPreferences, or records
 * friend requests through addfriend_dao. The cached friend list is a flat list of 38 strings per
 * person, shared by mainlistParse, addme and getfriendID. Any exception, or a failed first send,
 * starts KD_startMainService and stops this service.
 */
package com.braberio.kdapp.test.KdService;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.braberio.kdapp.test.AppManager;
import com.braberio.kdapp.test.KDapplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.DateUtilmanager;
import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.KDunpack_data;
import utils.KDunpack_offline;
import utils.PackPramaUtils;
import utils.obtainMessage;

/**
 * Talks to the rest of the app only through broadcasts, cache files and preferences; the reader
 * runnable and the helper methods share the fields below.
 */
public class KDService extends Service {
	/**
	 * Reassigned to a fresh KDunpack in many branches just before use.
	 */
	private KDunpack unpack;
	private FileUtils fileUtils;
	private DataOutputStream out;
	/**
	 * Rewrapped around the socket's input stream for every packet; DataInputStream keeps no buffer
	 * of its own, so rewrapping drops no bytes.
	 */
	private DataInputStream in;
	private Vibrator vibrator;
	private byte[] mainlists;
	/**
	 * Shared between steps: the friend-list branch sets it just before mainlistParse saves to it,
	 * and the chat branches overwrite it with per-conversation file paths.
	 */
	private String path;
	/**
	 * Flat list from the last friend-list packet, 38 strings per person, with the user's own
	 * 38-entry record appended by addme.
	 */
	private ArrayList friendlist;
	private ArrayList reMessageList;
	private byte[] friendlistmainbytes;
	private HandlerThread handlerThread;
	private Handler handler;
	private boolean isrunChatActivity;
	private socketSingleTon socket;
	/**
	 * Socket read timeout in milliseconds; a read that waits longer than 50000 ms throws, and the
	 * loop's catch then takes the reconnect path.
	 */
	private Integer timeout = 50000;
    /**
     * Scratch lists for getbyte's heartbeat packet; they stay empty.
     */
    private ArrayList<String> FiledName ;
	private ArrayList<String> FiledText ;
	private ArrayList<Character> DataTypeList;
	private ArrayList<Integer> FiledLength;
	private ArrayList<Byte> floatList;
	private KDpack kdpack;
	/**
	 * Built once by getbyte and written again by Send after every heartbeat reply.
	 */
	private byte[] kdpacks;// 心跳标识包
	/**
	 * Set only from the result of the first heartbeat send; true sends the first loop pass
	 * straight into the reconnect branch.
	 */
	private  boolean close = false;
	private  ArrayList<String> loginFiledName;
	/**
	 * IDs taken from slot 0 of each 38-entry record of addFriendList, so index n here is record n
	 * there.
	 */
	private ArrayList<Integer> alfriendIDlist;
	private ArrayList<String> sendmsgList;
	/**
	 * Reloaded from the cache file on each friend state change and edited in place before being
	 * saved back.
	 */
	private  ArrayList<String> addFriendList;
	/**
	 * Returns null, so binding is refused and the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Removes the runnable if it has not begun, ends the HandlerThread's looper, then calls
	 * closesocket and setinstance on socketSingleTon.
	 */
	@Override
	public void onDestroy() {
		Log.i("服务", "服务已经停止");
		handler.removeCallbacks(runnable);
		handlerThread.quit();
		socketSingleTon.closesocket();
		socketSingleTon.setinstance();
	}

	/**
	 * The whole read loop runs inside the single runnable posted here, so the HandlerThread stays
	 * busy with socket reads for the life of the service and anything else posted to handler would
	 * wait behind it.
	 */
	@Override
	public void onCreate() {
		unpack = new KDunpack();
		fileUtils = new FileUtils();
		vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		handlerThread = new HandlerThread("mainThread");// 开了启一个子线程
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		handler.post(runnable);// 执行run方法
		Log.i("Service--onCreate", "服务启动");
	}
	
	/**
	 * Connects, sends the heartbeat, then handles one packet per loop pass; it leaves only by
	 * returning from a reconnect branch.
	 */
	Runnable runnable = new Runnable() {

		// Kept across loop passes; the 10000114 branch assigns it before broadcasting it.
		private ArrayList<String> return_mohufind_ok;

		@Override
		public void run() {
			try {
				// sendmailist also asks socketSingleTon.getInstance for a socket with the same
				// address and writes its requests there.
				socket = socketSingleTon.getInstance(
						KDapplication.getInstance().getIP(), KDapplication
								.getInstance().getPort());
				socket.setSoTimeout(timeout);
				socket.setKeepAlive(true);
				// Builds the function-1 packet once; a false result from this first Send sets
				// close.
				kdpacks = getbyte();
				close = !Send(socket);
			} catch (Exception e) {
				Log.i("KDservice", "正开启重连服务");
				Intent inte = new Intent(getApplicationContext(),
						KD_startMainService.class);
				getApplicationContext().startService(inte);
				stopSelf();
				return;
			}

			while (true) {

				try {

					if (!close) {
						// Each pass reads exactly one frame header. Example: bytes 00 00 00 14
						// then 00 00 00 01 give t = 20 and function 1, and the body is t - 8 = 12
						// bytes, because the code counts the 8 header bytes in t.
						InputStream input = socket.getInputStream();
						in = new DataInputStream(input);
						byte[] sn = new byte[4];
						in.readFully(sn);
						int t = getInt(sn);
						Log.i("数据包长度", String.valueOf(t));
						byte[] functionNobyte = new byte[4];
						in.readFully(functionNobyte);
						int functionno = getInt(functionNobyte);
						Log.i("功能号", String.valueOf(functionno));
						// 心跳返回包
						if (functionno == 1) {
							Log.i("service", "心跳");
							byte[] snn = new byte[t - 8];
							in.readFully(snn);
							Log.i("service", String.valueOf(t));
							// Answers each heartbeat reply with another heartbeat, so the two
							// sides keep exchanging them while the loop runs.
							Send(socket);
						}
						// 登陆返回
						else if (functionno == 10000002) {
							Log.i("service", "登录数据包");
							byte[] dl = new byte[t - 8];
							// The body is read and dropped so the next pass starts on a frame
							// header.
							in.readFully(dl);
						}
						// 好友列表
						else if (functionno == 10000102) {
							// Unlike most branches this uses read, which may return fewer bytes
							// than asked; a short first read is completed by the loop below.
							mainlists = new byte[t - 8];
							int len = in.read(mainlists);// 读取的长度
							unpack = new KDunpack();
							// 判读数据包是否完整
							List<byte[]> list = new ArrayList();
							if (len < t - 8) {
								byte[] arr = unpack.subBytes(mainlists, 0, len);
								list.add(arr);
								// 循环判断好友列表是否接收完毕

								int len_old = 0;
								// Each pass allocates a buffer the size of what is still missing,
								// reads into it, trims it to the bytes read and queues them.
								// Example: body 100, first read 60, then reads of 25 and 15 make
								// len_old 40, equal to 100 - 60, so the loop stops and sysCopy
								// joins 60 + 25 + 15 into 100 bytes. A read returning -1 makes
								// subBytes throw, which ends in the reconnect path.
								do {
									// 定义新的byte数组，循环判断，直到接收完毕
									byte[] arr_new = unpack.subBytes(mainlists,
											len + len_old, t - 8);
									int len_new = in.read(arr_new);
									len_old = len_old + len_new;
									arr_new = unpack.subBytes(arr_new, 0,
											len_new);
									list.add(arr_new);

								} while (len_old != (t - 8) - len);
								byte[] new_data = sysCopy(list);

								friendlist = unpack.KDunPack(new_data,
										PackPramaUtils.getMainList());

							} else {
								friendlist = unpack.KDunPack(mainlists,
										PackPramaUtils.getMainList());

							}
							Log.i("service", String.valueOf(mainlists));
							// The friend-list cache file is named after the user_id in the login
							// preferences and is truncated here before mainlistParse rewrites it
							// from friendlist.
							SharedPreferences sp = getSharedPreferences(
									"login", Context.MODE_MULTI_PROCESS);
							String user_id = sp.getString("user_id", "");
							path = getApplicationContext().getCacheDir()
									.getPath().toString()
									+ "/" + user_id + ".addfriend" + ".txt";
							File file = new File(path);
							FileWriter fw = new FileWriter(file);
							fw.write("");
							fw.close();
							mainlistParse();
							// 添加好友列表广播
							Intent friendList = new Intent("friendlist");
							// The broadcast has no extras; the list itself is only in the cache
							// file and preferences written above.
							sendBroadcast(friendList);

						}
						// 发送消息后服务器返回的包
						else if (functionno == 10001001) {
							Log.i("service", "发送消息");
							byte[] send = new byte[t - 8];
							in.readFully(send);
							// getMsgtype picks the consumer: true forwards the raw body for a
							// receiver to unpack, false unpacks it here with the msg_canshu layout
							// and only prints it.
							if (KDapplication.getInstance().getMsgtype()) {
								Intent sendIntent = new Intent("sendmsg");
								Bundle sendmsgbundle = new Bundle();
								sendmsgbundle.putByteArray("发送消息后服务端返回的信息", send);
								sendIntent.putExtras(sendmsgbundle);
								sendBroadcast(sendIntent);
							} else {
								unpack = new KDunpack();
								ArrayList<String> return_data = unpack
										.KDunPack(send,
												PackPramaUtils.msg_canshu());
								System.out.println("kd遥控信息返回"
										+ return_data);

							}

						}
						// 接收返回包
						else if (functionno == 10001002) {
							Log.i("service", "接收消息");
							byte[] receiver = new byte[t - 8];
							in.readFully(receiver);

							unpack = new KDunpack();
							// col gives a column count that selects the message kind: 8, 12 and 9
							// each have their own handling, and any other count is treated as a
							// friend chat message.
							int coll = unpack.col(receiver);
							System.out.println("消息列数" + coll);

							// 遥控申请返回
							if (coll == 8) {

								Intent intent_yaokong_return = new Intent(
										"shenqing_return");
								Bundle bun = new Bundle();
								bun.putByteArray("遥控申请返回", receiver);
								intent_yaokong_return.putExtras(bun);
								sendBroadcast(intent_yaokong_return);

							}
							// 遥控推送消息返回
							else if (coll == 12) {

								ArrayList<String> tuisong = unpack.KDunPack(
										receiver,
										PackPramaUtils.yaokong_tuisong());
								Intent yaokong_tuisong = new Intent(
										"yaokong_tuisong");
								Bundle bun = new Bundle();
								bun.putStringArrayList("推送消息返回", tuisong);
								yaokong_tuisong.putExtras(bun);
								sendBroadcast(yaokong_tuisong);

							}
							// 遥控数据接收返回
							else if (coll == 9) {
								ArrayList<String> arr = unpack.KDunPack(receiver,
										PackPramaUtils.yaokong_data_return());
								System.out.println("返回的遥控数据是" + arr);
								Intent yaokong_data = new Intent(
										"yaokong_data");
								Bundle bun = new Bundle();
								bun.putStringArrayList("遥控数据", arr);
								yaokong_data.putExtras(bun);
								sendBroadcast(yaokong_data);
							}
							// 好友私聊消息返回
							else {

								SharedPreferences spfriend = getSharedPreferences(
										"friend", Context.MODE_MULTI_PROCESS);
								// A value of 0 for chatActivity in the friend preferences means no
								// chat screen is marked open; mainlistParse keeps this key when it
								// rebuilds that file.
								int chatActivity = spfriend.getInt("chatActivity", 0);
								Log.i("缓存中的聊天信息类型", String.valueOf(chatActivity));

								if (chatActivity == 0) {
									System.out.println("不在聊天界面");
									reMessageList = reMessage();
									// The layout list comes from reMessage, which also replaces
									// the reMessageList field.
									ArrayList<String> friendMsg = unpack
											.KDunPack(receiver, reMessageList);
									Log.i("service", "好友ID号" + friendMsg.get(4));
									SharedPreferences sp = getSharedPreferences(
											"friend",
											Context.MODE_MULTI_PROCESS);
									// Head-image ID for the sender, keyed by user_id as
									// mainlistParse stores it; 0 when the sender is not in the
									// cached list.
									int friendtouxiangID = sp.getInt(
											friendMsg.get(4), 0);
									System.out.println("好友的头像ID"
											+ String.valueOf(friendtouxiangID));
									String Time = DateUtilmanager.gettime()
											.toString();
									Log.i("service", "消息时间" + Time);
									// The conversation file name joins friend_id and user_id;
									// cacheFilePath throws if that name resolves outside the cache
									// directory, and the exception ends in the reconnect path.
									path = cacheFilePath(friendMsg.get(0)
											+ friendMsg.get(4) + ".message"
											+ ".txt");
									List<String> listMessage = fileUtils
											.load(path);
									Log.i("service", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u8f83\ue76e\u62f7\u951f\u65a4\u62f7" + listMessage);
									// Each stored message adds four entries in order: receive
									// time, content, the string false and the head ID.
									listMessage.add(Time);// 时间
									listMessage.add(friendMsg.get(3));// 消息内容
									listMessage.add(String.valueOf(false));
									listMessage.add(String
											.valueOf(friendtouxiangID));// 头像ID
									fileUtils.save(listMessage, path);

									String time;
									// Builds a month-day-hour-minute label from the data and time
									// fields when both are long enough. Example: data 12345678 and
									// time 901234 give 56月78日90:12; shorter fields give the
									// all-zero label.
									if ((friendMsg.get(5).length() > 7)
											&& friendMsg.get(6).length() > 5) {

										time = friendMsg.get(5).substring(4, 6)
												+ "月"
												+ friendMsg.get(5).substring(6,
														8)
												+ "日"
												+ friendMsg.get(6).substring(0,
														2)
												+ ":"
												+ friendMsg.get(6).substring(2,
														4);
										listMessage.add(time);

									} else {
										time = "00月00日00:00";

										listMessage.add(time);
									}
									// A preferences file named friend_id plus last keeps, per
									// sender, the latest text under user_id and the label under
									// user_id plus time.
									SharedPreferences.Editor editor = getSharedPreferences(
											friendMsg.get(0) + "last",
											Context.MODE_MULTI_PROCESS).edit();
									editor.putString(String.valueOf(friendMsg.get(4)), friendMsg
											.get(3));
									editor.putString(String.valueOf(friendMsg.get(4)) + "time",
											time);// 这是更新消息提示框的数据
									editor.commit();
									// Integer.valueOf needs a numeric user_id; a
									// NumberFormatException here is caught by the loop and leads
									// to the reconnect path.
									KDapplication.getInstance()
											.setMsghashmap(
													Integer.valueOf(friendMsg
															.get(4)));// 记下消息发送人
									vibrator.vibrate(500);
									sendMsgtixing();

								}
								// 正在聊天
								else {
									Log.i("好友消息", "在登录界面");
									// With a chat screen open, the raw body is forwarded instead,
									// and nothing is written to the cache or preferences here.
									Intent reveicerMsg = new Intent("reMsg");
									Bundle reMsgbundle = new Bundle();
									reMsgbundle.putByteArray("好友发来的信息",
											receiver);
									reveicerMsg.putExtras(reMsgbundle);
									sendBroadcast(reveicerMsg);
								}
							}
						}
						else if (functionno == 11000002){
							Log.i("KDservice","运动记录获取");	
							byte[] sportData = new byte[t - 8];
							// Same read-then-complete scheme as the friend-list branch; both
							// outcomes broadcast the unpacked list under sportData.
							int len = in.read(sportData);
							unpack = new KDunpack();
							// 判读数据包是否完整
							List<byte[]> list = new ArrayList();
							if (len < t - 8) {
								
								Log.i("service", "获取不完整");
								byte[] arr = unpack.subBytes(sportData, 0, len);
								list.add(arr);
								// 循环判断数据包是否接收完毕

								int len_old = 0;

								do {
									// 定义新的byte数组，循环判断，直到接收完毕
									byte[] arr_new = unpack.subBytes(sportData,
											len + len_old, t - 8);
									int len_new = in.read(arr_new);
									len_old = len_old + len_new;
									arr_new = unpack.subBytes(arr_new,
											0, len_new);
									list.add(arr_new);

								} while (len_old != (t - 8) - len);
								Log.i("service", "数据包已收取完整");
								byte[] new_data = sysCopy(list);
								ArrayList<String>  al = unpack.KDunPack(new_data, PackPramaUtils.reSportData());
								broadcastData1("sportData", "运动数据返回", al);
							}
							else{
								ArrayList<String>  al = unpack.KDunPack(sportData, PackPramaUtils.reSportData());
								broadcastData1("sportData", "运动数据返回", al);
							}
							
							
						}
						// 好友状变更
						else if (functionno == 10000008){
							Log.i("service", "好友状态变更");
							byte[] ChangeState = new byte[t-8];
							in.readFully(ChangeState);

							new String(ChangeState);
							unpack = new KDunpack();
							ArrayList<String> all = unpack.KDunPack(ChangeState, getChangeStatecanshu());
							SharedPreferences sp = getSharedPreferences("login", Context.MODE_MULTI_PROCESS);
							String user_id = sp.getString("user_id", "");
							// This local path shadows the field, so the field keeps whatever an
							// earlier branch stored in it.
							String path =  getApplicationContext().getCacheDir().getPath()
									.toString()+ "/" + user_id + ".addfriend"
		              				+ ".txt";    

		              				addFriendList= (ArrayList<String>) fileUtils.load(path);
		              				System.out.println("好友变更时加载的好友列表" + String.valueOf(addFriendList));
		              				alfriendIDlist = getfriendID(addFriendList);//好友列表的IDlist
		              				// indexOf compares Integer values, so user_id must parse as a
		              				// number; -1 means the person is not in the cached list and no
		              				// slot changes.
		              				int num = alfriendIDlist.indexOf(Integer.parseInt(all.get(0)));
		              				
		              				if (num < 0) {
		              					// 缓存的好友列表中没有该用户，列表不变
		              				} else if (Integer.parseInt(all.get(2)) == 0){
		              					addFriendList.set(num * 38 + 28,all.get(4));//更新state和type
		              					addFriendList.set(num * 38 + 27,all.get(3));
			              				
			              			}else if(Integer.parseInt(all.get(2)) == 1){
			              				addFriendList.set(num * 38 + 30,all.get(4));//更新state和type
			              				addFriendList.set(num * 38 + 27,all.get(3));
				              			
				              		}else if(Integer.parseInt(all.get(2)) == 2){
				              			addFriendList.set(num * 38 + 32,all.get(4));//更新state和type
				              			addFriendList.set(num * 38 + 27,all.get(3));
					              		
				              		}else if(Integer.parseInt(all.get(2)) == 3){
				              			addFriendList.set(num * 38 + 34,all.get(4));//更新state和type
				              			addFriendList.set(num * 38 + 27,all.get(3));
				              		}
		              				
	              				// The file is truncated first and then rewritten from the edited
	              				// list; a truncate failure is only printed and the save still
	              				// runs.
	              				try {
									File file = new File(path);  
									FileWriter fw = new FileWriter(file);
									fw.write("");
									fw.close();
								} catch (IOException e){
									e.printStackTrace();
								} 
	              				fileUtils.save(addFriendList, path);
	              				System.out.println("好友状态变更修改后的好友列表" + String.valueOf(addFriendList));
	              				
	              				// The empty Bundle adds no extras; the parsed fields travel in the
	              				// string-list extra.
	              				Intent intent = new Intent("friend_state_change");
	              			    Bundle bun = new Bundle();
	              			    intent.putStringArrayListExtra("好友状态变更", all);
	              			    intent.putExtras(bun);
	              			    sendBroadcast(intent);
							
						}
						// 异地登陆,账号重复登陆验证
						else if (functionno == 10000006) {
							Log.i("service", "账号在别处登录");
							byte[] by = new byte[t - 8];
							in.readFully(by);
							ArrayList ip = unpack.KDunPack(by,
									PackPramaUtils.getUserAgain());
							Log.i("service", "在别处登录的ip为" + ip);
							// 对话框要在主线程弹出：本线程一直在读socket，处理不了对话框的消息
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									popUseragain();
								}
							});
						}
						// 个人资料修改
						else if (functionno == 10000003) {
							Log.i("service", "用户资料修改");
							byte[] by = new byte[t - 8];
							in.readFully(by);
							unpack = new KDunpack();
							int col = unpack.col(by);
							System.out.println("修改资料的行数" + col);
							// Bytes 20 to 23 hold a big-endian result code; only 0 leads to a
							// broadcast, and col then chooses the action: 2 gives target, 4 gives
							// personData, any other count gives xiugai.
							int resultCode = getInt(subBytes(by, 20, 24));
							if (resultCode == 0) {
								//修改个人目标 col = 2
								if (col == 2){
									Intent xiugai_target = new Intent("target");
									Bundle frienddata_bundle = new Bundle();
									frienddata_bundle.putByteArray("修改运动目标", by);
									xiugai_target.putExtras(frienddata_bundle);
									sendBroadcast(xiugai_target);
								}
								else {
									if (col == 4) {
										Intent person = new Intent("personData");
										Bundle frienddata_bundle = new Bundle();
										frienddata_bundle.putByteArray("修改个人信息",by);
										person.putExtras(frienddata_bundle);
										sendBroadcast(person);
									} else {
										Intent xiugai_ziliao = new Intent("xiugai");
										Bundle frienddata_bundle = new Bundle();
										frienddata_bundle.putByteArray("修改个人资料",by);
										xiugai_ziliao.putExtras(frienddata_bundle);
										sendBroadcast(xiugai_ziliao);
									}
								}
							}
						}

						// 好友精确查找
						else if (functionno == 10000113) {
							Log.i("service", "好友精确查找");
							byte[] findID = new byte[t - 8];
							in.readFully(findID);
							Intent findID_intent = new Intent("findID");
							Bundle findID_bundle = new Bundle();
							findID_bundle.putByteArray("精确查找好友", findID);
							findID_intent.putExtras(findID_bundle);
							sendBroadcast(findID_intent);
						}
						// 申请添加好友
						else if (functionno == 10000103) {
							Log.i("service", "申请添加好友");
							byte[] addfriend = new byte[t - 8];
							in.readFully(addfriend);
							Intent addfrienddata = new Intent("addfriend");
							Bundle frienddata_bundle = new Bundle();
							frienddata_bundle.putByteArray("添加好友的返回消息", addfriend);

							addfrienddata.putExtras(frienddata_bundle);
							sendBroadcast(addfrienddata);
						}

						// 被添加好友的返回信息
						else if (functionno == 10000117) {

							Log.i("service", "添加好友返回消息");
							byte[] return_addfriend = new byte[t - 8];
							in.readFully(return_addfriend);
							unpack = new KDunpack();
							ArrayList<String> al_return_addfriend = unpack
									.KDunPack(return_addfriend,
											PackPramaUtils.getReturn_addfriend());

							Log.i("service", "添加好友后返回的数据"
									+ al_return_addfriend);

							// Requests go to a table whose name ends with the current database
							// user ID; fields 0, 1, 2 and 8 of the reply are recorded, and
							// userIDList is only printed. Every live request adds a row.
							addfriend_dao dao = new addfriend_dao(
									getApplicationContext(),
									"addfriend_detail"
											+ KDapplication.getInstance()
													.getDBuserID());
							ArrayList<String> userIDList = dao.getuser_id();

							System.out.println("好友添加的记录表" + userIDList);
							dao.add_detail(al_return_addfriend.get(0), "添 加",
									al_return_addfriend.get(1),
									al_return_addfriend.get(2),
									al_return_addfriend.get(8));

							vibrator.vibrate(500);

							Intent rushMain = new Intent("rushMain");
							//好友申请的广播
							sendBroadcast(rushMain);

						}
						// 确认添加好友
						else if (functionno == 10000104) {
							Log.i("service", "确认添加好友");
							byte[] add_ok = new byte[t - 8];
							in.readFully(add_ok);
							Intent ok_addfriend = new Intent("ok_addfriend");
							Bundle frienddata_bundle = new Bundle();
							frienddata_bundle.putByteArray("确认添加好友的返回消息", add_ok);
							ok_addfriend.putExtras(frienddata_bundle);
							sendBroadcast(ok_addfriend);
							KDunpack unpack = new KDunpack();
							// The body is unpacked with the friend-list layout and its first field
							// picks the pending request row to delete; sendmailist then asks for a
							// fresh list, whose reply arrives through the 10000102 branch.
							ArrayList<String> al_add_ok = unpack.KDunPack(add_ok, PackPramaUtils.getMainList());
							System.out.println("确认添加的数据" + al_add_ok);
							
							addfriend_dao dao = new addfriend_dao(
									getApplicationContext(),
									"addfriend_detail"
											+ KDapplication.getInstance()
													.getDBuserID());
							//从被添加的记录表中删除验证通过的记录
						   dao.delete(al_add_ok.get(0));
							//添加好友成功，重新获取好友列表
							sendmailist();
							
						}
						// 删除好友
						else if (functionno == 10000105) {

							Log.i("service", "删除好友");
							byte[] delete_friend = new byte[t - 8];
							in.readFully(delete_friend);
							unpack = new KDunpack();
							// Bytes 24 to 31, decoded with the default charset, equal err_code on
							// an error reply; only a non-error reply requests a new friend list
							// and sends delete_friend.
							String return_deletecanshu = getString(unpack
									.subBytes(delete_friend, 24, 32));
							if (return_deletecanshu.equals("err_code")) {

								ArrayList<String> return_deletecanshu_err = unpack
										.KDunPack(delete_friend,
												PackPramaUtils.geterr());

							} else {
								ArrayList<String> return_deletecanshu_ok = unpack
										.KDunPack(delete_friend,
												PackPramaUtils.getdelete());
								System.out.println("删除好友返回正确"
										+ return_deletecanshu_ok);
								sendmailist();
								Intent delete = new Intent("delete_friend");
								sendBroadcast(delete);
							}
						}
						// 模糊查找好友的返回消息
						else if (functionno == 10000114) {

							Log.i("service", "模糊查找好友");
							byte[] mohu_find = new byte[t - 8];
							in.readFully(mohu_find);// 先收完整个包再判断是否出错
							int len = mohu_find.length;
							unpack = new KDunpack();
							// As in the delete branch, these 8 bytes choose between the error
							// layout and the result layout; only a result is broadcast, as a
							// string list under mohu_find.
							String return_mohu_find = getString(unpack
									.subBytes(mohu_find, 24, 32));
							if (return_mohu_find.equals("err_code")) {
								Log.i("service", "查找错误");
								ArrayList<String> return_mohu_find_err = unpack
										.KDunPack(mohu_find,
												PackPramaUtils.geterr());

							} else {
								Log.i("service", "查找正确");
								// 判读数据包是否完整
								List<byte[]> list = new ArrayList();
								if (len < t - 8) {
									Log.i("service", "收取数据不完整");
									byte[] arr = unpack.subBytes(mohu_find, 0,
											len);
									list.add(arr);
									// 循环判断数据包是否接收完毕

									int len_old = 0;

									do {
										// 定义新的byte数组，循环判断，直到接收完毕
										byte[] arr_new = unpack.subBytes(
												mohu_find, len + len_old,
												t - 8);
										int len_new = in.read(arr_new);
										len_old = len_old + len_new;
										arr_new = unpack.subBytes(arr_new, 0,
												len_new);
										list.add(arr_new);

									} while (len_old != (t - 8) - len);
									Log.i("service", "数据包已收完整");
									byte[] complete_byte = sysCopy(list);
									return_mohufind_ok = unpack
											.KDunPack(complete_byte,
													PackPramaUtils.getfindID());
								} else {
									Log.i("service", "收包完整");
									return_mohufind_ok = unpack.KDunPack(
											mohu_find, PackPramaUtils.getfindID());

								}

								Intent intent_mohu_find = new Intent(
										"mohu_find");
								Bundle bun = new Bundle();
								intent_mohu_find.putStringArrayListExtra("模糊查找",
										return_mohufind_ok);
								intent_mohu_find.putExtras(bun);
								sendBroadcast(intent_mohu_find);
							}

						}
						// 好友资料修改
						else if (functionno == 10000111) {
							Log.i("service", "好友资料修改");
							byte[] friend_change = new byte[t - 8];
							in.readFully(friend_change);
							// The body is dropped and the whole friend list is requested again.
							sendmailist();
						}
						// 用户个人资料,对该消息弃包处理
						else if (functionno == 11000003) {
							Log.i("service", "资料修改");
							byte[] paobu = new byte[t - 8];
							in.readFully(paobu);
						} 
						//收到离线消息包
						else if (functionno == 10000112){
							System.out.println("用户离线数据");
							byte[] offData = new byte[t - 8]; 
							in.readFully(offData);
							
							// One packet carries several stored messages: offlinepack yields their
							// function numbers as strings and, through KDunData, their bodies in
							// the same order, so index i pairs a number with its body.
							KDunpack_offline offlinepack = new KDunpack_offline(); //初始化解包对象
							KDunpack_data unpackData = new KDunpack_data();
							
							System.out.println("结果集长度" + getInt(subBytes(offData,16,20)));
							//解包获取功能号集合
							ArrayList<String> offdataList = offlinepack.KDunPack(offData, PackPramaUtils.lixian_canshu());
							System.out.println("功能号集合" + offdataList);
							
							//解包获取离线消息包集合
							ArrayList<byte[]> offDataList = offlinepack.KDunData(offData, PackPramaUtils.lixian_canshu());

							for (int i = 0; i < offdataList.size(); i++){
								System.out.println("每个消息包的长度" + offDataList.get(i).length);
								if (Integer.parseInt(offdataList.get(i)) == 10001002){
									//解包获取消息内容 
									ArrayList<String> Data = unpackData.KDunPack(offDataList.get(i),reMessage());
									System.out.println("离线聊天信息"+ Data);
									path = cacheFilePath(Data.get(0)+ Data.get(4) + ".message"+ ".txt");
									List<String> listMessage = fileUtils.load(path);//从缓存中加载数据
									//存信息内容
									String time;
									
									if ((Data.get(5).length() > 7) && Data.get(6).length() > 5) {

										time = Data.get(5).substring(4, 6) + "月"
												+ Data.get(5).substring(6,8) + "日"
												+ Data.get(6).substring(0,2) + ":"
												+ Data.get(6).substring(2,4);
										listMessage.add(time);

									} else {
										time = "00月00日00:00";
										listMessage.add(time);										
									}
									listMessage.add(Data.get(3));// 消息内容
									listMessage.add(String.valueOf(false));
									SharedPreferences sp = getSharedPreferences(
											"friend",
											Context.MODE_MULTI_PROCESS);
									listMessage.add(String.valueOf(sp.getInt(Data.get(4), 0))); //头像ID
									fileUtils.save(listMessage, path);
									
									SharedPreferences.Editor editor = getSharedPreferences(
											Data.get(0) + "last",Context.MODE_MULTI_PROCESS).edit();
									editor.putString(String.valueOf(Data.get(4)), Data.get(3)); //存放消息
									editor.putString(String.valueOf(Data.get(4)) + "time",time);// 这是更新消息提示框的数据
									editor.commit();//缓存数据最新消息
									
									KDapplication.getInstance().setMsghashmap(Integer.valueOf(Data.get(4)));// 记下消息发送人
									vibrator.vibrate(500);//震动
									sendMsgtixing();//消息提醒
								}
								else  if (Integer.parseInt(offdataList.get(i)) == 10000117){
									//解包获取被添加好友申请的数据
									ArrayList<String> al_return_addfriend = unpackData.KDunPack(offDataList.get(i), PackPramaUtils.getReturn_addfriend());
									System.out.println("离线好友添加申请" + al_return_addfriend);
									
									//被添加好友记录
									addfriend_dao dao = new addfriend_dao(getApplicationContext(),"addfriend_detail" + KDapplication.getInstance().getDBuserID());
									ArrayList<String> userIDList = dao.getuser_id(); 
									// Unlike the live 10000117 branch, an offline request is
									// recorded only when its user ID is not already in the table,
									// so a repeated delivery adds one row.
									if (!userIDList.contains( al_return_addfriend.get(0))){
										dao.add_detail( al_return_addfriend.get(0), "添 加",
												al_return_addfriend.get(1),
												al_return_addfriend.get(2),
												al_return_addfriend.get(8));

										vibrator.vibrate(500);

										Intent rushMain = new Intent("rushMain");
										//好友申请的广播
										sendBroadcast(rushMain);
									}
									
								}
								else  if (Integer.parseInt(offdataList.get(i)) == 10000104){
									//解包获取被添加好友确认添加的数据
									ArrayList<String> al_add_ok = unpackData.KDunPack(offDataList.get(i), PackPramaUtils.getMainList());
									System.out.println("离线好友确认添加" + al_add_ok);
									
									addfriend_dao dao = new addfriend_dao(
											getApplicationContext(),
											"addfriend_detail"
													+ KDapplication.getInstance()
															.getDBuserID());
									//从被添加的记录表中删除验证通过的记录
								   dao.delete(al_add_ok.get(0));
								   sendmailist();
								   vibrator.vibrate(500);
								   
								}
							}
						}
						
						//用户身高体重变化
						else if (functionno == 10000010){
							Log.i("service","体重变化");
							 byte[] height = new byte[t - 8];
	   						 in.readFully(height);
	   						 unpack = new KDunpack();
	   						 // Unpacked with the height_canshu layout and broadcast as a string
	   						 // list under height_find.
	   						 ArrayList<String> arr_height = unpack.KDunPack(height, PackPramaUtils.height_canshu());
	   						 System.out.println(arr_height);
	   						 
	   						Intent height_find = new Intent("height_find");
	   						Bundle bun = new Bundle();
	   						height_find.putStringArrayListExtra("体重变化", arr_height);
	   						height_find.putExtras(bun);
	   						sendBroadcast(height_find);
						}
						
						//全国榜单
						else if (functionno == 11000004){
							
							Log.i("service", "全国榜");
							byte[] quanguo = new byte[t - 8];
							// Same partial-read completion as the friend-list branch; the unpacked
							// list replaces the contents of quanguo.txt in the cache directory and
							// is not broadcast.
							int len = in.read(quanguo);
							unpack = new KDunpack();
							ArrayList<String> quanguolist;
							List<byte[]> list = new ArrayList();
							// 判读数据包是否完整
							if (len < t-8){
								byte[] arr = unpack.subBytes(quanguo,0,len);
						   		list.add(arr);
						   		int len_old = 0;		  										
						   		do
						   		{
						   			byte[]  arr_new = unpack.subBytes(quanguo,len+len_old,t-8);
						   			int len_new = in.read(arr_new);
						   			len_old = len_old + len_new;
						   			arr_new = unpack.subBytes(arr_new,0, len_new);
						   			list.add(arr_new);
			   					}while(len_old!=(t-8)-len);
						   			byte[] new_data = sysCopy(list);
						   		   quanguolist = unpack.KDunPack(	new_data,PackPramaUtils.getquanguolist());
						   		   
							}
							else{
							quanguolist = unpack.KDunPack(quanguo,			
									PackPramaUtils.getquanguolist());
							}
							String quanguoPath = getApplicationContext()
									.getCacheDir().getPath().toString()
									+ "/quanguo" + ".txt";
							File file = new File(quanguoPath);
							FileWriter fw = new FileWriter(file);
							fw.write("");
							fw.close();
							fileUtils.save(quanguolist, quanguoPath);
							System.out.println("全国榜数据" +  quanguolist); 
							
						}
						
					}
					//断线后重连服务
					else{
						
						// Reached when the first heartbeat send failed.
						Log.i("KDservice", "正开启重连服务");
						Intent inte = new Intent(getApplicationContext(),KD_startMainService.class);
						getApplicationContext().startService(inte);
						stopSelf();
						return;
					 }
					
				} catch (Exception e) {
					// Any exception in a pass, such as a read timeout, a closed socket, a failed
					// cache path or a parse error inside a branch, ends this service after
					// starting KD_startMainService.
					Log.i("KDservice", "正开启重连服务");
					Intent inte = new Intent(getApplicationContext(),KD_startMainService.class);
					getApplicationContext().startService(inte);
					stopSelf();
					return;
				}
			}
		}
	};

	// 生成缓存目录下的文件路径,文件名不能指向缓存目录之外
	private String cacheFilePath(String name) throws IOException {
		// Both paths are canonicalised and the target's parent must be the cache directory itself,
		// so names with separators or .. are rejected. Example: 5.message.txt passes, while
		// a/5.txt or ../x throws IOException. The returned path joins the uncanonicalised cache
		// path and the name.
		File base = getApplicationContext().getCacheDir();
		File target = new File(base, name).getCanonicalFile();
		if (!base.getCanonicalFile().equals(target.getParentFile())) {
			throw new IOException("Invalid file name: " + name);
		}
		return base.getPath().toString() + "/" + name;
	}

	/**
	 * The order fixes the indexes the 10000008 branch reads: 0 user_id, 2 login_type, 3 svr_id, 4
	 * login_status.
	 */
	public ArrayList getChangeStatecanshu(){
		ArrayList ChangeStatecanshu = new ArrayList();
		ChangeStatecanshu.add("user_id");
		ChangeStatecanshu.add("status");
		ChangeStatecanshu.add("login_type");
		ChangeStatecanshu.add("svr_id");
		ChangeStatecanshu.add("login_status");
		return ChangeStatecanshu;
	}
   //重新发送好友列表访问包
	protected void sendmailist() {
		// Builds a function-10000102 request with no fields and writes it from its own thread, so
		// the reader loop that calls it goes straight back to reading; the reply is handled by the
		// friend-list branch. The packet is stored in friendlistmainbytes.
		new Thread() {
			public void run() {

		
			try {
			    ArrayList<String> FiledName = new ArrayList<>();
				ArrayList<String> FiledText = new ArrayList<>();
				ArrayList<Character> DataTypeList = new ArrayList<>();
				ArrayList<Integer> FiledLength = new ArrayList<>();
				ArrayList<Byte> FloatList = new ArrayList<>();

				KDpack pack = new KDpack();

				try {
					friendlistmainbytes = pack.beginKDPack(10000102, 0, 0,
							FiledName, FiledText, DataTypeList, FiledLength,
							FloatList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Socket sst = socketSingleTon.getInstance(KDapplication
						.getInstance().getIP(), KDapplication.getInstance()
						.getPort());

				DataOutputStream dos = new DataOutputStream(
						sst.getOutputStream());

				dos.write(friendlistmainbytes);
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
	  * Must run on the main looper, which the 10000006 branch arranges. The dialog uses the
	  * application context and the system-alert window type because a service has no activity
	  * window; it cannot be cancelled, and confirming stops the service, closes activities through
	  * AppManager and kills the process.
	  */
	 protected void popUseragain() {
	 AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
	 
	 builder.setTitle("KD提示");
	 builder.setMessage("该账号在别处登录,即将退出");
	 
	  builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopSelf();
				// 关闭所有Activity
				AppManager.getAppManager().AppExit(getApplicationContext());

				// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前

				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
	 
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}

	/**
	 * Needs friendlist and path set first. Appends the user's own record, saves the list to path,
	 * then rebuilds the friend preferences as a map from each person's ID to a head-image number.
	 * Example: 5 friends give 190 + 38 = 228 entries, so the loop runs 6 times and the user's own
	 * ID gets a key too.
	 */
	protected void mainlistParse() {
		Log.i("服务中记录的好友列表为", String.valueOf(friendlist));
		addme();
		fileUtils.save(friendlist, path);
		SharedPreferences sp = getSharedPreferences("friend",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("chatActivity", sp.getInt("chatActivity", 0));// 打开的聊天界面保留它的标记(提交时先清空再写入)
		editor.clear().commit();
		// Each pass rebuilds the full ID list and head list from friendlist and takes item i1 of
		// each; the head number comes from getheadInt applied to gethead_url's list and
		// getheadMap. A second commit then writes these entries through the same editor.
		for (int i1 = 0; i1 < friendlist.size() / 38; i1++) {
			// 提取好友的id和头像id封装到本地文件
			editor.putInt(
					String.valueOf(obtainMessage.getfriendID(
							friendlist.size() / 38, friendlist).get(i1)),
					obtainMessage.getheadInt(
							obtainMessage.gethead_url(friendlist.size() / 38,
									friendlist), obtainMessage.getheadMap())
							.get(i1));

		}
		editor.commit();

	}

	public void broadcastData(String action,
              String tag,
              byte[] datagram) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putByteArray(tag, datagram);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Sends a broadcast with the given action and the string list under the key tag; the sport
	 * branch uses it.
	 */
	public void broadcastData1(String action,
            String tag,
          ArrayList<String> al) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(tag, al);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * Broadcast with no extras, sent after each chat message saved to cache, live or offline.
	 */
	public void sendMsgtixing() {
		Intent sendMsgtixing = new Intent("sendMsgtixing");
		sendBroadcast(sendMsgtixing);
	}

	/**
	 * Writes the prebuilt heartbeat in kdpacks rather than anything from its argument; any
	 * exception, including one from a null kdpacks, is printed and reported as false.
	 */
	public Boolean Send(Socket socket) {
		Boolean b;
		try {
			out = new DataOutputStream(socket.getOutputStream());
			out.write(kdpacks);
			out.flush();
			b = true;
		} catch (Exception se) {
			se.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Packs function number 1 with empty field lists and stores the result in kdpacks as well as
	 * returning it; if packing throws, the previous kdpacks is returned unchanged.
	 */
	private byte[] getbyte() {
		FiledName = new ArrayList<>();
		FiledText = new ArrayList<>();
		DataTypeList = new ArrayList<>();
		FiledLength = new ArrayList<>();
		floatList = new ArrayList<>();
		kdpack = new KDpack();
		try {
			kdpacks = kdpack.beginKDPack(1, 0, 0, FiledName, FiledText,
					DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kdpacks;
	}

	private ArrayList sendmsg() {
		sendmsgList = new ArrayList();
		sendmsgList.add("data");
		sendmsgList.add("time");
		return sendmsgList;
	}

	/**
	 * Field names in the order chat bodies are unpacked; the branches read friend_id at 0, msg at
	 * 3, user_id at 4, data at 5 and time at 6.
	 */
	private ArrayList reMessage() {
		reMessageList = new ArrayList();
		reMessageList.add("friend_id");
		reMessageList.add("is_cache");
		reMessageList.add("msg_type");
		reMessageList.add("msg");
		reMessageList.add("user_id");
		reMessageList.add("data");
		reMessageList.add("time");
		return reMessageList;
	}

	// 将服务器返回的4字节数组(高位在前)转化为int类型
		public static int getInt(byte[] bytes) {
			// Reads the first four bytes big-endian; each mask drops the sign bits that widening a
			// negative byte brings in. Example: 00 00 01 02 gives 258, and FF FF FF FF gives -1.
			// An array shorter than four bytes throws.
			return 0xff & bytes[3] | (0xff00 & (bytes[2] << 8))
					| (0xff0000 & (bytes[1] << 16))
					| (0xff000000 & (bytes[0] << 24));
		}

		/**
		 * Decodes with the platform default charset; the branches use it to compare 8 body bytes
		 * with err_code.
		 */
		public String getString(byte[] bytes) {
			return new String(bytes);
		}

		/**
		 * 该方法实现数组的截取
		 * 
		 * @param src
		 *            原数组
		 * 
		 * @param begin
		 *            从原数组开始截取的位置
		 * @param count
		 *            截取结束的位置(不包含)
		 */
		public byte[] subBytes(byte[] src, int begin, int count) {
			// Example: subBytes(by, 20, 24) gives 4 bytes. An end before begin throws
			// NegativeArraySizeException, and an end past src throws
			// ArrayIndexOutOfBoundsException.
			byte[] bs = new byte[count - begin];
			for (int i = begin; i < count; i++)
				bs[i - begin] = src[i];
			return bs;
		}

		/**
		 * @param srcArrays
		 *            待拷贝的数组
		 * @return 所有数组依次拷贝后的目标数组
		 */
		public byte[] sysCopy(List<byte[]> srcArrays) {
			// Two passes: sum the lengths, then copy each array at the running offset. Example:
			// arrays of 3 and 2 bytes give 5 bytes with the second starting at index 3; an empty
			// list gives an empty array.
			int len = 0;
			for (byte[] srcArray : srcArrays) {
				len += srcArray.length;
			}
			byte[] destArray = new byte[len];
			int destLen = 0;
			for (byte[] srcArray : srcArrays) {
				System.arraycopy(srcArray, 0, destArray, destLen,srcArray.length);
				destLen += srcArray.length;
			}
			return destArray;
		}
	
		/**
		 * Appends exactly 38 strings, one record in the friend-list layout, built from the login
		 * preferences with fixed values in some slots; the size / 38 counts in mainlistParse and
		 * getfriendID depend on that length.
		 */
		private void addme(){
				SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);
				String id = sp.getString("user_id", "");
				// Slot 0 is the user's own ID, so this record gets an ID-to-head entry in
				// mainlistParse like any friend.
				friendlist.add(id);
				String usename =sp.getString("usename", "");
				friendlist.add("我");
				friendlist.add("");
				String signture =sp.getString("sinature", "");
				friendlist.add(signture);
				String head_url =sp.getString("headname", "");
				friendlist.add(head_url);
				friendlist.add("");
				friendlist.add("");
				friendlist.add("");
				String gender=sp.getString("gender", "");
				friendlist.add(gender);
				String age=sp.getString("age", "");
				friendlist.add(age);
				String tall=sp.getString("tall", "");
				friendlist.add(tall);
				String weight=sp.getString("weight", "");
				friendlist.add(weight);
				String number1=sp.getString("number1", "");
				String number2=sp.getString("number2", "");
				String number3=sp.getString("number3", "");
				friendlist.add(number1);
				friendlist.add(number2);
				friendlist.add(number3);
				String daytime = sp.getString("day_time", "");
				String day_distance = sp.getString("day_distance", "");
				String day_cal = sp.getString("day_cal", "");
				friendlist.add(day_distance);
				friendlist.add(daytime);
				friendlist.add(day_cal);
				String weektime = sp.getString("week_time", "");
				String week_distance = sp.getString("week_distance", "");
				String week_cal = sp.getString("week_cal", "");
				friendlist.add(weektime);
				friendlist.add(week_distance);
				friendlist.add(week_cal);
				String month_time = sp.getString("month_time", "");
				String month_distance = sp.getString("month_distance", "");
				String month_cal = sp.getString("month_cal", "");
				friendlist.add(month_time);
				friendlist.add(month_distance);
				friendlist.add(month_cal);
				String total_time = sp.getString("total_time", "");
				String total_distance = sp.getString("total_distance", "");
				String total_cal = sp.getString("total_cal", "");
				friendlist.add(total_time);
				friendlist.add(total_distance);
				friendlist.add(total_cal);
				String login_svr =sp.getString("login_svr", "");
				String pc_login_status =sp.getString("pc_login_status", "");
				String pc_status =sp.getString("pc_status", "");
				String android_login_status =sp.getString("android_login_status", "");
				String android_status =sp.getString("android_status", "");
				String ios_login_status =sp.getString("ios_login_status", "");
				String ios_status =sp.getString("ios_status", "");
				String tread_login_status =sp.getString("tread_login_status", "");
				String tread_status =sp.getString("tread_status", "");
				String datum_upd_datetime =sp.getString("datum_upd_datetime", "");
				String server_time =sp.getString("server_time", "");
				//是否为好友 ，1为好友，0为非好友
				friendlist.add("1");   
				friendlist.add(pc_login_status);
				friendlist.add(pc_status);
				friendlist.add("-1");
				friendlist.add(android_status);
				friendlist.add(ios_login_status);
				friendlist.add(ios_status);
				
				friendlist.add(tread_login_status);
				friendlist.add(tread_status);
				friendlist.add(datum_upd_datetime);
				friendlist.add(server_time);
			}

		// 从好友列表中获取好友的ID
			private ArrayList<Integer> getfriendID(ArrayList<String> listpaiming) {
				
			   // Reads slot 0 of each 38-entry record. The loop bound comes from the addFriendList
			   // field rather than the argument, so the argument must be that same list, as it is
			   // at its one call; a non-numeric ID throws NumberFormatException.
			   ArrayList<Integer> friendIDList = new ArrayList<Integer>();
			   
				for (int i = 0; i < addFriendList.size() / 38; i++) {
					friendIDList.add(Integer.valueOf(listpaiming
							.get(0 + i * 38)));
				}
				return friendIDList;
			
		  }
						
}

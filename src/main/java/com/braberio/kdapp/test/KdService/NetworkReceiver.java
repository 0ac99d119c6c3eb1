/*
 * Listens for connectivity-change broadcasts to keep a static online flag, and drives a three-step
 * exchange with a remote server over the socket returned by socketSingleTon. loginKDpack must run
 * first to build the login packet; sendpack writes it, reads one framed reply and, when the body
 * is long enough, stores the user's details in KDapplication and triggers sendfriendlist. That
 * sends a friend-list request, skips heartbeat frames, reads the reply body and triggers
 * sendbroad, which sends a status packet. Each step does its socket work on a new thread and hands
 * the next step to a Handler bound to the calling thread's Looper.
 */
package com.braberio.kdapp.test.KdService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.braberio.kdapp.test.KDapplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.socketSingleTon;

import utils.KDformal_unpack;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;

/**
 * 这个类是用来接收当手机网络发生改变时提示信息
 * 
 */
public class NetworkReceiver extends BroadcastReceiver {
	/**
	 * Matches the action string of the system connectivity-change broadcast; onReceive ignores any
	 * other intent action.
	 */
	public static final String NetChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Static, so every receiver instance and any class reading it share one value; it starts true
	 * and only becomes false once a broadcast finds no active or connecting network.
	 */
	public static boolean Net = true;
	/**
	 * Filled by sendbroad just before its send thread reads it; if packing throws, it keeps its
	 * previous value.
	 */
	public byte[] broadlogins;
	/**
	 * Filled by loginKDpack and written as is by sendpack, so loginKDpack must have run first.
	 */
	public byte[] loginkdpacks;
	private byte[] friendlistmainbytes;
	/**
	 * Per-field type codes passed to KDpack in DataTypeList; the login packet marks only password
	 * with S and every other field with I.
	 */
	public  final char I = 'I';
	public final char S = 'S';
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(NetChangeAction)) {
			Log.i("广播", "网络状态发生改变");
			ConnectivityManager mConnMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
			Log.i("广播", String.valueOf(aActiveInfo));
			// 没有活动网络时 aActiveInfo 为 null，按断网处理
			if (aActiveInfo != null && aActiveInfo.isConnectedOrConnecting()) {
				// Only a change from disconnected to connected is logged as a re-login; repeated
				// connected broadcasts leave the flag as it was.
				if (Net != true) {
					Log.i("广播", "重新开始登录");
					Net = true;
				}
			} else {
				Log.i("广播", "准备关闭服务");
				Net = false;
			}
		}
	}

	/**
	 * 登录在线广播
	 * 
	 * */
	protected void sendbroad() {
		ArrayList<String> FiledName = new ArrayList<String>();
		FiledName.add("status");
		ArrayList<String> FiledText = new ArrayList<String>();
		FiledText.add("1");
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		DataTypeList.add(I);
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		FiledLength.add(20);
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		floatList.add((byte) 0);
		KDpack kdpack = new KDpack();
		try {
			// In every beginKDPack call here the second argument equals the field count (1, 4 and
			// 0); on failure the exception is only printed.
			broadlogins = kdpack.beginKDPack(10000007, 1, 1, FiledName,
					FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created on the calling thread, so that thread must have a Looper; its message gets only
		// the default handling.
		Handler mmHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}

		};
		new Thread() {
			public void run() {
				try {
					socketSingleTon socketbroadlogin = socketSingleTon
							.getInstance("203.0.113.10", 8311);
					DataOutputStream out = new DataOutputStream(socketbroadlogin.getOutputStream());
					// Unlike sendpack and sendfriendlist, no reply is read after this write.
					out.write(broadlogins);
					out.flush();
					Message msg = Message.obtain();
					mmHandler.sendMessage(msg);
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 打了个大包
	 * */
	public void loginKDpack(){
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		FiledName.add("user_id");
		FiledName.add("password");
		FiledName.add("login_type");
		FiledName.add("status");
		// User id and MD5 password are read from KDapplication at packing time, so they must be
		// set before this runs; later changes need a new call.
		FiledText.add(KDapplication.getInstance().getDBuserID());
		FiledText.add(KDapplication.getInstance().getPassMD5());
		FiledText.add("1");
		FiledText.add("1");
		DataTypeList.add(I);
		DataTypeList.add(S);
		DataTypeList.add(I);
		DataTypeList.add(I);
		// Widths pair with the names in order: 20 for user_id, 36 for password, 20 each for
		// login_type and status.
		FiledLength.add(20);
		FiledLength.add(36);
		FiledLength.add(20);
		FiledLength.add(20);
		// One zero per field keeps floatList the same length as the other four lists.
		for(int i = 0;i<4;i++){
			floatList.add((byte) 0);
		}
		KDpack lokdpack = new KDpack();
		try {
			loginkdpacks = lokdpack.beginKDPack(10000002, 4, 1, FiledName,
					FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发包，登陆界面
	 * */
	public void sendpack(){
		// Calls sendfriendlist on the calling thread's Looper once the login reply has been
		// parsed, chaining the friend-list request after login.
		Handler loHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				sendfriendlist();
			}
		};
		new Thread() {
			private DataInputStream dis2;

			public void run() {
				try {
					socketSingleTon loginsocket = socketSingleTon.getInstance(
							"203.0.113.10", 8311);
					OutputStream out = loginsocket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					dos.write(loginkdpacks);
					dos.flush();
					DataInputStream dis = new DataInputStream(
							loginsocket.getInputStream());
					// Each reply frame starts with a big-endian 4-byte total length t that counts
					// this 8-byte header, then a second 4-byte value l, so the body is t-8 bytes;
					// t = 120 gives a 112-byte body. readFully blocks until all bytes arrive or
					// throws EOFException, an IOException caught below.
					byte[] by = new byte[4];
					dis.readFully(by);
					int t = getInt(by);
					byte[] byy = new byte[4];
					dis.readFully(byy);
					int l = getInt(byy);
					byte[] loginby = new byte[t - 8];
					dis.readFully(loginby);
					// Only a body longer than 100 bytes is unpacked; a shorter reply ends the
					// thread without posting, so the friend-list step never starts.
					if (loginby.length > 100) {
						int num = 0;
						KDunpack unpack = new KDunpack();
						ArrayList<String> loginFiledName = login();
						for(int index=0;index<loginFiledName.size();index++){
							num +=loginFiledName.get(index).length();
						}
						// The body is unpacked against the field-name list from login(), and
						// values are then taken by position 2, 8 and 0.
						ArrayList<String> arrlist = unpack.KDunPack(loginby,loginFiledName);
						KDapplication.getInstance().setNickname(
								arrlist.get(2));
						KDapplication.getInstance().setMytouxiang(
								arrlist.get(8));
						KDapplication.getInstance().setDBuserID(arrlist.get(0));
						// Posted only after the three setters, so sendfriendlist runs with the
						// stored user id.
						Message msg = Message.obtain();
						loHandler.sendMessage(msg);
					}
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * byte数组转换int
	 * @param b 大端序的4个字节
	 * @return byte所对应的值
	 * */
	public static int getInt(byte[] b) {
		// Each byte is shifted into place and masked, so a negative byte cannot sign-extend over
		// higher bits: 00 00 01 2C gives 300, and 00 00 00 FF gives 255, not -1. Fewer than 4
		// bytes throws ArrayIndexOutOfBoundsException.
		return (0xff000000 & (b[0] << 24)) | (0x00ff0000 & (b[1] << 16))
				| (0x0000ff00 & (b[2] << 8)) | (0x000000ff & b[3]);
	}
	/**
	 * 这是登陆需要的数据值
	 * @return ArrayList
	 * */
	public ArrayList login(){
		// Builds a new list on each call with 39 field names; this order is the schema sendpack
		// passes to KDunPack.
		ArrayList loginFiledName = new ArrayList();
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
	 * Sends a friend-list request with code 10000102 and no fields, reads the reply, and on
	 * success posts to a Handler that calls sendbroad.
	 */
	protected void sendfriendlist() {
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> FloatList = new ArrayList<Byte>();
		KDpack friendlistkdpack = new KDpack();
		try {
			friendlistmainbytes = friendlistkdpack.beginKDPack(10000102, 0, 0,
					FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Bound to the calling thread, which in the login chain is the Looper thread of the
		// sendpack Handler.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i("登录界面", "发送在线广播");
				sendbroad();
			}
		};
		new Thread() {
			private ArrayList<String> friendlist;
			private String touxiang;
			private byte[] mainlist;
			private byte[] mainlist2s;

			public void run() {
				try {
					socketSingleTon sst = socketSingleTon.getInstance(
							"203.0.113.10", 8311);
					DataOutputStream dos = new DataOutputStream(
							sst.getOutputStream());
					dos.write(friendlistmainbytes);
					dos.flush();
					DataInputStream dis = new DataInputStream(
							sst.getInputStream());
					byte[] by = new byte[4];
					dis.readFully(by);
					int t = getInt(by);
					// 先收完心跳包(共12字节)，再读后面的好友列表包
					while (t == 12) {
						// A 12-byte frame is a heartbeat: the 8 bytes after its length are
						// discarded and the next length is read into the same buffer, repeating
						// until a length other than 12 appears.
						byte[] xintiao = new byte[t - 4];
						dis.readFully(xintiao);
						dis.readFully(by);
						t = getInt(by);
					}
						byte[] byy = new byte[4];
						dis.readFully(byy);
						int l = getInt(byy);
						// Body buffer sized from the frame length, e.g. t = 2008 gives 2000 bytes.
						byte[] mainlist1 = new byte[t - 8];
						// Unlike readFully, read may return fewer bytes than requested, so len
						// records how many actually arrived; -1 means the stream ended.
						int len = dis.read(mainlist1);
						if (len < 0) {
							throw new EOFException();// 好友列表未收完连接已断开
						}
						KDformal_unpack unpack = new KDformal_unpack();
	                    List<byte[]> list = new ArrayList<byte[]>();
	                    // 一次没有读完时，继续读取剩余部分并拼接
	                    if (len<t-8){
	                        byte[] arr = KDformal_unpack.subBytes(mainlist1, 0, len);
	                        list.add(arr);
	                        int len_old = 0;
	                        do{
	                            byte[] arr_new = KDformal_unpack.subBytes(mainlist1, len+len_old, t-8);
	                            int len_new = dis.read(arr_new);
	                            if (len_new < 0) {
	                                throw new EOFException();// 好友列表未收完连接已断开
	                            }
	                            len_old += len_new;
	                            byte[] arr_newnew = KDformal_unpack.subBytes(arr_new, 0, len_new);
	                            list.add(arr_newnew);
	                        }while (len_old!=(t-8-len));
	                        // Joins the chunks in arrival order into one body before unpacking.
	                        byte[] new_data = sysCopy(list);
	                        friendlist = unpack.KDunPack(new_data, PackPramaUtils.getMainList());
	                        
	                    }else {
	                        // The whole body arrived in one read, so it is unpacked directly.
	                        friendlist = unpack.KDunPack(mainlist1,PackPramaUtils.getMainList());
						}
						// Posted only when the body was read and unpacked without an IOException,
						// so sendbroad follows a complete friend-list read.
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
	   * Concatenates the arrays in list order: chunks of 3 and 5 bytes give 8 bytes, the second
	   * starting at index 3. An empty list yields a zero-length array; a null entry throws
	   * NullPointerException.
	   */
	  public byte[] sysCopy(List<byte[]> srcArrays) {
	        int len = 0;
	        for (byte[] srcArray:srcArrays) {
	            len += srcArray.length;
	        }
	        byte[] destArray = new byte[len];
	        int destLen = 0;
	        for (byte[] srcArray:srcArrays) {
	            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
	            destLen += srcArray.length;
	        }
	        return destArray;
	    }
}

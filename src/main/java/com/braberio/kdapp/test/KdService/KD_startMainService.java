/*
 * Runs a background reconnect-and-login sequence for the stored user, either at once when the
 * device has a network or after a connectivity broadcast reports one. The steps run in a fixed
 * order: a UDP request returns the server address, a TCP login over the shared socketSingleTon
 * connection stores profile values, a friend-list reply is read from that connection, and a status
 * packet is written before the service starts KDService and stops itself. Each network step runs
 * on its own thread and posts an empty Message to a Handler created on the main thread, and that
 * Handler starts the next step. Request bytes and the UDP reply pass between steps through
 * instance fields, and an IOException in any worker thread ends the sequence at that step.
 */
package com.braberio.kdapp.test.KdService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.braberio.kdapp.test.KDapplication;
import com.torlavio.run.dto.SysConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.socketSingleTon;

import utils.KDformal_unpack;
import utils.KDpack;
import utils.KDunpack;
import utils.NetUtils;
import utils.PackPramaUtils;

public class KD_startMainService extends Service {

    /**
     * Raw UDP reply buffer, written by the receiving thread in sendUDP and read by its Handler; it
     * is the whole 1024-byte receive buffer, not just the bytes that arrived.
     */
    private byte[] pack;
    /**
     * Login request bytes built by loginKDpack, so loginKDpack must run before sendpack writes
     * them.
     */
    public byte[] loginkdpacks;
    public final char I = 'I';
    public final char S = 'S';
    /**
     * UDP request built by packloginUDP and sent from sendUDP's thread.
     */
    private byte[] udplogins;
    /**
     * UDP socket shared between sendUDP's thread and its Handler, which closes it once the reply
     * has been handled.
     */
    private DatagramSocket socket;
    private String userID;
    /**
     * Values unpacked from the UDP reply; on success element 0 becomes the server IP and element 1
     * the port.
     */
    private ArrayList<String> unpackUDP;
    public byte[] broadlogins;
    private byte[] friendlistmainbytes;
    /**
     * Standard Android connectivity-change broadcast action, matched both when registering and
     * inside the receiver.
     */
    public static final String NetChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        userID = KDapplication.getInstance().getDBuserID();
        System.out.println("重连服务已启动");
        // With a network the lookup starts right away; without one, nothing is sent until the
        // receiver below sees a usable network.
        if(NetUtils.checkNet(getApplicationContext())){
            System.out.println("当前有网络");
            sendUDP();
        }else{
            System.out.println("当前无网络,注册监听广播");
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(NetChangeAction);
            registerReceiver(networkReceiver, mFilter);
        }

    }

    /**
     * Runs on the main thread for every connectivity broadcast once registered, so each broadcast
     * that finds an available network starts a new UDP lookup.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NetChangeAction)) {
                Log.i("广播", "网络状态发生改变");
                ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
                Log.i("广播",String.valueOf(aActiveInfo));
                // A null active network means no connection at all, so only a present and
                // available network triggers the lookup.
                if (aActiveInfo != null && aActiveInfo.isAvailable()) {
                    System.out.println("监听到有网络,重新登录");
                    sendUDP();
                }
            }
        }
    };


    /**
     * Field names used to unpack a UDP reply whose status code is 0.
     */
    private ArrayList<String> getFiledName() {
        ArrayList<String> FiledName = new ArrayList<>();
        FiledName.add("user_id");
        FiledName.add("svr_ip");
        FiledName.add("svr_port");
        return FiledName;
    }

    /**
     * Field names used to unpack a UDP reply with a nonzero status code.
     */
    private ArrayList<String> getfiledName() {
        ArrayList<String> FiledName = new ArrayList<>();
        FiledName.add("err_code");
        FiledName.add("err_msg");

        return FiledName;
    }

    /**
     * Starts the sequence: a worker thread performs the UDP exchange and the Handler, bound to the
     * main thread because sendUDP is called from onCreate or the receiver, decodes the reply and
     * moves on to the TCP login.
     */
    private void sendUDP() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                KDunpack unpack = new KDunpack();
                // Drops the first 8 bytes of the reply and works on the remainder.
                byte[] jieguo = unpack.subBytes(pack, 8, pack.length);
                // The status code is the big-endian int in the four bytes starting at offset 20 of
                // the remainder, read by getInt.
                byte[] b = unpack.subBytes(jieguo, 20, 24);
                int code = getInt(b);
                // Only a zero code continues to the login; any other code is unpacked with the
                // error field names and the sequence stops here.
                if (code == 0) {
                    unpackUDP = unpack.KDunPack(jieguo, getFiledName());
                    socket.close();
                    System.out.println("udp返回数据" + unpackUDP);
                    // The server address stored here is what every later
                    // socketSingleTon.getInstance call connects to, so it must be set before
                    // sendpack runs.
                    KDapplication.getInstance().setIP(unpackUDP.get(0));
                    KDapplication.getInstance().setPort(Integer.parseInt(unpackUDP.get(1)));
                    // Builds loginkdpacks first because sendpack's thread writes that field as
                    // soon as it starts.
                    loginKDpack();
                    sendpack();
                } else {
                    unpackUDP = unpack.KDunPack(jieguo, getfiledName());
                    socket.close();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A fresh socket on each call, so overlapping lookups from repeated broadcasts
                    // each get their own socket in the shared field.
                    socket = new DatagramSocket();
                    // Fills udplogins before it is used to build the packet below.
                    packloginUDP();
                    DatagramPacket dp = new DatagramPacket(udplogins, udplogins.length, InetAddress.getByName("access-server.example"), SysConfig.UDP_PORT);
                    socket.send(dp);
                    //接受服务器发回的数据
                    //接收容器
                    byte[] backbuf = new byte[1024];
                    //创建指定大小的容器
                    DatagramPacket backPacket = new DatagramPacket(backbuf, backbuf.length);
                    socket.setSoTimeout(socketSingleTon.READ_TIMEOUT);// 应答丢失时不再一直等待
                    socket.receive(backPacket);
                    // A reply longer than 1024 bytes is cut off at the buffer size by
                    // DatagramPacket.
                    pack = backPacket.getData();
                    Message msg = Message.obtain();
                    // Hands decoding back to the main-thread Handler; a timeout or other
                    // IOException skips this, so nothing further runs.
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();



    }

    /**
     * Inside this method the name pack refers to the local KDpack, not the byte[] reply field.
     */
    private void packloginUDP() {
        //拼装UDP请求
        ArrayList<String> FiledName = new ArrayList<>();
        ArrayList<String> FiledText = new ArrayList<>();
        ArrayList<Character> DataTypeList = new ArrayList<>();
        ArrayList<Integer> FiledLength = new ArrayList<>();
        ArrayList<Byte> FloatList = new ArrayList<>();
        FiledName.add("user_id");
        FiledName.add("account");
        // An ID made only of digits is sent as user_id with an empty account; for example 12345
        // fills user_id, while abc12 fills account and leaves user_id empty.
        if (userID.matches("[0-9]+")) {
            FiledText.add(userID);
            FiledText.add("");
        } else {
            FiledText.add("");
            FiledText.add(userID);
        }
        DataTypeList.add(I);
        DataTypeList.add(S);
        FiledLength.add(20);
        FiledLength.add(36);
        // One zero entry per field, so this list has the same size as the other field lists.
        byte c = 0;
        for (int i = 0; i < 2; i++) {
            FloatList.add(c);
        }
        KDpack pack = new KDpack();
        try {
            // The second argument equals the number of fields in each request built here (2, 1, 4
            // and 0); if packing throws, udplogins stays unset.
            udplogins = pack.beginKDPack(21000101, 2, 1, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Last step: writes the status packet over the shared connection, then the Handler starts
     * KDService and stops this service.
     */
    protected void sendbroad() {
        ArrayList<String> FiledName = new ArrayList<>();
        FiledName.add("status");
        ArrayList<String> FiledText = new ArrayList<>();
        FiledText.add("1");
        ArrayList<Character> DataTypeList = new ArrayList<>();
        DataTypeList.add(I);
        ArrayList<Integer> FiledLength = new ArrayList<>();
        FiledLength.add(20);
        ArrayList<Byte> floatList = new ArrayList<>();
        floatList.add((byte) 0);
        KDpack kdpack = new KDpack();
        try {
            broadlogins = kdpack.beginKDPack(10000007, 1, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted only after the write and flush succeed; an exception in the thread means
        // KDService is never started from here.
        final Handler mmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Intent inte = new Intent(getApplicationContext(), KDService.class);
                getApplicationContext().startService(inte);
                // Ends this service once KDService has been asked to start.
                stopSelf();

            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses the IP and port stored from the UDP reply, through the shared
                    // connection also used by the login and friend-list steps.
                    socketSingleTon socketbroadlogin = socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
                    DataOutputStream out = new DataOutputStream(socketbroadlogin.getOutputStream());
                    out.write(broadlogins);
                    out.flush();
                    Message msg = Message.obtain();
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
     * Builds the TCP login request from the stored user ID and password hash, with login_type and
     * status both 1.
     */
    public void loginKDpack() {
        ArrayList<String> FiledName = new ArrayList<>();
        ArrayList<String> FiledText = new ArrayList<>();
        ArrayList<Character> DataTypeList = new ArrayList<>();
        ArrayList<Integer> FiledLength = new ArrayList<>();
        ArrayList<Byte> floatList = new ArrayList<>();
        FiledName.add("user_id");
        FiledName.add("password");
        FiledName.add("login_type");
        FiledName.add("status");
        FiledText.add(KDapplication.getInstance().getDBuserID());
        FiledText.add(KDapplication.getInstance().getPassMD5());
        FiledText.add("1");
        FiledText.add("1");
        DataTypeList.add(I);
        DataTypeList.add(S);
        DataTypeList.add(I);
        DataTypeList.add(I);
        FiledLength.add(20);
        FiledLength.add(36);
        FiledLength.add(20);
        FiledLength.add(20);
        byte c = 0;
        // Four zero entries to match the four fields.
        for (int i = 0; i < 4; i++) {
            floatList.add(c);
        }
        KDpack lokdpack = new KDpack();
        try {
            loginkdpacks = lokdpack.beginKDPack(10000002, 4, 1, FiledName, FiledText, DataTypeList, FiledLength, floatList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the login over the shared connection and reads one framed reply; a stored profile
     * leads to sendfriendlist on the main thread.
     */
    public void sendpack() {
        //处理主服务返回值
        final Handler loHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i("副服务", "获取好友列表");
                sendfriendlist();
            }
        };
        new Thread() {
            private DataInputStream dis2;

            @Override
            public void run() {
                try {
                    socketSingleTon loginsocket = socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
                    OutputStream out = loginsocket.getOutputStream();

                    DataOutputStream dos = new DataOutputStream(out);
                    dos.write(loginkdpacks);
                    dos.flush();
                    DataInputStream dis = new DataInputStream(loginsocket.getInputStream());
                    byte[] by = new byte[4];
                    // Each reply starts with two big-endian ints; the first, t, is the total
                    // length including this 8-byte header.
                    dis.readFully(by);
                    int t = getInt(by);
                    byte[] byy = new byte[4];
                    dis.readFully(byy);
                    int j = getInt(byy);
                    // Lengths under 8 would make the body size negative, so they are turned into
                    // an IOException and end the thread.
                    if (t < 8) {
                        throw new IOException("invalid packet length: " + t);
                    }
                    byte[] loginby = new byte[t - 8];
                    dis.readFully(loginby);
                    // A body of 100 bytes or fewer is not unpacked, and the friend-list step is
                    // not started.
                    if (loginby.length >100){
                        int num=0;
                        KDunpack unpack = new KDunpack();
                        ArrayList<String> loginFiledName = login();
                        for (int i1 = 0; i1 < loginFiledName.size(); i1++) {
                            num += loginFiledName.get(i1).length();
                        }
                        // The body is unpacked with the field names from login(), and values are
                        // taken by position below.
                        ArrayList<String> arrlist = unpack.KDunPack(loginby, loginFiledName);
                        // Indexes 2, 8 and 0 of the unpacked list become nickname, head image and
                        // user ID.
                        KDapplication.getInstance().setNickname(arrlist.get(2));
                        KDapplication.getInstance().setMytouxiang(arrlist.get(8));
                        KDapplication.getInstance().setDBuserID(arrlist.get(0));

                        Message msg = Message.obtain();
                        loHandler.sendMessage(msg);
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
     * Reads the first four bytes as a big-endian int; the array needs at least four bytes, e.g.
     * {0,0,1,2} gives 258.
     */
    public static int getInt(byte[] bytes) {
        return (0xff & bytes[3]) | (0xff00 & (bytes[2] << 8)) | (0xff0000 & (bytes[1] << 16)) | (0xff000000 & (bytes[0] << 24));
    }

    /**
     * Field name order for the login reply body, in the order KDunPack expects.
     */
    public ArrayList login() {
        ArrayList loginFiledName = new ArrayList();
        loginFiledName.add("server_time");
        loginFiledName.add("user_id");
        loginFiledName.add("password");
        loginFiledName.add("nick_name");//保存第三个内容
        loginFiledName.add("gender");
        loginFiledName.add("birthday");
        loginFiledName.add("stature");
        loginFiledName.add("avoirdupois");
        loginFiledName.add("signature");
        loginFiledName.add("head_url");//保存第九个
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
     * Requests the friend list with an empty body, reads the reply from the shared connection, and
     * then triggers sendbroad.
     */
    protected void sendfriendlist() {

        ArrayList<String> FiledName = new ArrayList<>();
        ArrayList<String> FiledText = new ArrayList<>();
        ArrayList<Character> DataTypeList = new ArrayList<>();
        ArrayList<Integer> FiledLength = new ArrayList<>();
        ArrayList<Byte> FloatList = new ArrayList<>();
        KDpack friendlistkdpack = new KDpack();
        try {
            // No fields, so counts and lists are all zero or empty.
            friendlistmainbytes = friendlistkdpack.beginKDPack(10000102, 0, 0, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //初始化好友列表
        final Handler mHandler = new Handler() {
            // Runs on the main thread after the friend list has been read and unpacked.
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

            @Override
            public void run() {
                try {
                    // Same connection the login went over, so packets the server sends between the
                    // two steps arrive on this stream first.
                    socketSingleTon sst = socketSingleTon.getInstance(KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
                    DataOutputStream dos = new DataOutputStream(sst.getOutputStream());
                    dos.write(friendlistmainbytes);
                    dos.flush();
                    DataInputStream dis = new DataInputStream(sst.getInputStream());
                    byte[] by = new byte[4];
                    dis.readFully(by);
                    int t = getInt(by);
                    // 先收完心跳包(共12字节)，再读后面的好友列表包
                    while (t == 12) {
                        // A 12-byte packet has 8 bytes left after its length word; they are read
                        // and discarded, then the next length is read.
                        byte[] xintiao = new byte[t - 4];
                        dis.readFully(xintiao);
                        dis.readFully(by);
                        t = getInt(by);
                    }
                        // Reached with t holding the length of the first packet that is not 12
                        // bytes long.
                        byte[] byy = new byte[4];
                        dis.readFully(byy);
                        int j = getInt(byy);
                        if (t < 8) {
                            throw new IOException("invalid packet length: " + t);
                        }
                        byte[] mainlist1 = new byte[t - 8];
                        // A single read may return fewer bytes than the body holds, so len records
                        // how many actually arrived.
                        int len = dis.read(mainlist1);
                        if (len < 0) {
                            throw new EOFException();// 好友列表未收完连接已断开
                        }
                        KDformal_unpack unpack = new KDformal_unpack();

                        List<byte[]> list = new ArrayList<>();
                        // Partial first read: the rest is collected in chunks until all t - 8 body
                        // bytes are in.
                        if (len < t - 8) {
                            byte[] arr = KDformal_unpack.subBytes(mainlist1, 0, len);
                            list.add(arr);
                            int len_old = 0;
                            do {
                                // Scratch buffer for the next read, taken from mainlist1 after the
                                // bytes already received.
                                byte[] arr_new = KDformal_unpack.subBytes(mainlist1, len + len_old, t - 8);
                                // Each read may return only part of what is left; end of stream
                                // ends the thread with EOFException.
                                int len_new = dis.read(arr_new);
                                if (len_new < 0) {
                                    throw new EOFException();// 好友列表未收完连接已断开
                                }
                                len_old += len_new;
                                byte[] arr_newnew = KDformal_unpack.subBytes(arr_new, 0, len_new);
                                list.add(arr_newnew);
                            } while (!(len_old == t - 8 - len));//提共循环判断条件，不等于的时候就一直循环
                            // Example: t = 1008, first read 600, next read 400 makes len_old 400 =
                            // 1008 - 8 - 600, so the loop ends and the 600- and 400-byte chunks
                            // join into 1000 bytes.
                            byte[] new_data = sysCopy(list);
                            friendlist = unpack.KDunPack(new_data, PackPramaUtils.getMainList());
                        } else {
                            // Whole body arrived in the first read, so it is unpacked directly.
                            friendlist = unpack.KDunPack(mainlist1, PackPramaUtils.getMainList());
                        }

                        Message msg = Message.obtain();
                        // Posted only after unpacking, so a failed read never reaches sendbroad.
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
     * Joins the arrays in list order; an empty list yields an empty array.
     */
    public byte[] sysCopy(List<byte[]> srcArrays) {
        //1.首先求出srcArrays中所有byte[]数组的有效长度的总和
        int len = 0;
        for (byte[] srcArray : srcArrays) {
            len += srcArray.length;
        }

        //2.根据合并后的总长度，创建合并后的byte[]数组：destArray
        byte[] destArray = new byte[len];
        //3.合并，分别把每一个byte[]合并到destArray最终的目标数组中
		/*
		 * destLen:是用来存放上一次src合并到desc中的长度
		 */
        int destLen = 0;
        //分别遍历集合中的每个byte[]，然后合并到到destArray最终的结果数组中
        for (byte[] srcArray : srcArrays) {
            // destLen is where this chunk begins, e.g. chunks of 3 and 2 bytes land at offsets 0
            // and 3 of a 5-byte result.
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }
}

/*
 * Shows the current user's pending friend requests from the local store and lets the user accept
 * one. onCreate loads parallel lists from addfriend_dao, and the adapter draws one row per
 * position. Tapping a row whose state is "添 加" opens a popup. Accepting builds a KDpack packet,
 * writes it to the shared socketSingleTon on a background thread, and registers
 * ok_addfriend_broadcast for the reply. The receiver either shows the error, or deletes the
 * accepted record, reloads the lists and rebuilds the adapter, then unregisters itself.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import melsatix.addfriend_dao;

import utils.BitmapUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

public class addfriend_detail extends Activity {
	private ProgressDialog addfriendPro;
	private lv_friend_detail_Adapter myAdapter;
	private ListView lv_friend_detail;
	/**
	 * The five lists are parallel, so index i in each describes the same request; they are
	 * replaced together on reload.
	 */
	private ArrayList<String> idlist;
	private ArrayList<String> statelist;
	private ArrayList<String> nicknamelist;
	private ArrayList<String> notelist;
	private ArrayList<String> head_url;
	/**
	 * Filled by send_add_mainlist and written out by send, so send_add_mainlist must run first.
	 */
	private byte[] friendlistmainbytes;
	/**
	 * Scratch lists rebuilt on every pack_addfriendcanshu call; entry i of each list describes the
	 * same field.
	 */
	private ArrayList<String> filedName;
	private ArrayList<String> filedText;
	private ArrayList<Character> dataTypeList;
	private ArrayList<Integer> filedLength;
	private ArrayList<Byte> floatList;
	/**
	 * Shared across getView calls and overwritten for every row drawn.
	 */
	private int resid;
	/**
	 * Set by pack_addfriendcanshu and read by send_add_ok; if packing throws, it keeps its
	 * previous value.
	 */
	private byte[] ok_add_kdpacks;
	/**
	 * Type codes placed in dataTypeList for each packed field.
	 */
	private final char S='S';
	private final char F='F';
	private final char I='I';
	private final char C='C';
	private PopupWindow pop;
	private TextView tv_reception;
	private TextView tv_refuse;
	private TextView tv_cancel;
	private Activity activity;
	private myutils mu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfriend_detail);
		activity=this;
		mu=new myutils();
		lv_friend_detail=(ListView)findViewById(R.id.lv_friend_detail);
		//获得添加好友里的数据
		addfriend_dao add_dao=new addfriend_dao(getApplicationContext(),"addfriend_detail"+KDapplication.getInstance().getDBuserID());
		idlist=add_dao.getuser_id();
		statelist=add_dao.getstate();
		nicknamelist=add_dao.getnickname();
		notelist=add_dao.getnote();
		head_url=add_dao.gethead_url();
		
		RelativeLayout iv_addfriend_detail_back=(RelativeLayout) findViewById(R.id.iv_addfriend_detail_back);
		iv_addfriend_detail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		    			// overridePendingTransition runs right after finish so the slide animation
		    			// replaces the default exit.
		    			addfriend_detail.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		TextView tv_addfriend_detail=(TextView)findViewById(R.id.tv_addfriend_detail);
		tv_addfriend_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    			addfriend_detail.this.finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		myAdapter=new lv_friend_detail_Adapter(getApplicationContext());
		lv_friend_detail.setAdapter(myAdapter);
		
		// The popup is built once and reused; its button listeners are replaced on each row tap.
		initPopwindow();
	}
	
	public void initPopwindow() {
		View view = LayoutInflater.from(addfriend_detail.this).inflate(R.layout.popupwindow, null);
		// Full-screen and focusable, so it takes touches and the back key while shown.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//消失则执行动画
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setFocusable(true);
		tv_reception = (TextView) view.findViewById(R.id.reception);
		tv_refuse = (TextView) view.findViewById(R.id.refuse);
		tv_cancel=(TextView) view.findViewById(R.id.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the accept packet for the request at position, reading its id and nickname from the
	 * parallel lists.
	 */
	private void pack_addfriendcanshu(int position) {
		filedName=new ArrayList<String>();
		filedText=new ArrayList<String>();
		dataTypeList=new ArrayList<Character>();
		filedLength=new ArrayList<Integer>();
		floatList=new ArrayList<Byte>();
		
		filedName.add("friend_id");
		filedName.add("group_id");
		filedName.add("note_name");
		filedName.add("friend_group_id");
		filedName.add("friend_note_name");
		filedName.add("friend_login_type");
		
		filedText.add(String.valueOf(idlist.get(position)));
		// Both group ids are the same fixed value regardless of the row.
		filedText.add("00000000-0000-0000-0000-000000000001");
		filedText.add(String.valueOf(nicknamelist.get(position)));
		filedText.add("00000000-0000-0000-0000-000000000001");
		filedText.add("");
		// The login type is always sent as the text "99".
		filedText.add(99+"");
		    
		dataTypeList.add(I);//I对应INT类型
		dataTypeList.add(S);//S对应NVARCHAR类型
		dataTypeList.add(S);
		dataTypeList.add(S);
		dataTypeList.add(S);
		dataTypeList.add(I);//I对应INT类型
		  
		filedLength.add(20);//20表示INT类型的长度
		filedLength.add(40);//40是字符串的长度加个N,注意长度要是带N的长度
		filedLength.add(20);
		filedLength.add(40);
		filedLength.add(20);
		filedLength.add(20);
		// One zero byte per field keeps floatList as long as the other five lists.
		byte c=0;
		for(int i=0; i <6; i++)
		{
			floatList.add(c);
		}
		KDpack kdpack=new KDpack();
		try {
			// The result lands in ok_add_kdpacks; an exception is only printed, so the caller
			// still sends whatever the field holds.
			ok_add_kdpacks = kdpack.beginKDPack(10000104, 6, 1, filedName, filedText, dataTypeList, filedLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The write runs on a new thread because Android rejects network I/O on the main thread.
	 */
	public void send(){
		new Thread(){
			public void run() {
				try {
					socketSingleTon sst=socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					DataOutputStream dos=new DataOutputStream(sst.getOutputStream());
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
	 * Packs command 10000102 with no fields into friendlistmainbytes for a later send call.
	 */
	public void send_add_mainlist(){
		ArrayList<String> FiledName=new ArrayList<String>();
		ArrayList<String> FiledText=new ArrayList<String>();
		ArrayList<Character> DataTypeList=new ArrayList<Character>();
		ArrayList<Integer> FiledLength=new ArrayList<Integer>();
		ArrayList<Byte> FloatList=new ArrayList<Byte>();

		KDpack pack=new KDpack();
		try {
			friendlistmainbytes = pack.beginKDPack(10000102, 0, 0, FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * Requires pack_addfriendcanshu to have filled ok_add_kdpacks before the thread starts.
	 */
	private void send_add_ok() {
		new Thread() {
			public void run() {
				try {
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dos.write(ok_add_kdpacks);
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
	 * Decodes with the platform default charset.
	 */
	public String getString(byte[] bt){
		return new String(bt);
	}

	class lv_friend_detail_Adapter extends BaseAdapter{
		private Context context;

		lv_friend_detail_Adapter(Context context){
			this.context=context;
		}

		@Override
		public int getCount() {
			// The row count follows statelist only; getView also indexes the other four lists, so
			// they must be at least as long.
			return statelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewholder vh=null;
			
			
			// A recycled row reuses the holder stored in its tag instead of looking its views up
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.friend_detail_item, null);
				vh = new viewholder();
				vh.iv=(ImageView)convertView.findViewById(R.id.iv_detail_touxiang);
				vh.nickname=(TextView)convertView.findViewById(R.id.addfriend_detail_nickname);
				vh.note=(TextView)convertView.findViewById(R.id.addfriend_detail_note);
				vh.state=(TextView)convertView.findViewById(R.id.addfriend_detail_state);
				vh.rl=(RelativeLayout) convertView.findViewById(R.id.rl_friend_detail_item);
				vh.rl_background=(RelativeLayout) convertView.findViewById(R.id.rl_background);
				convertView.setTag(vh);
			} else {
				vh = (viewholder) convertView.getTag();
			}
			// Reattached on every bind because a recycled view may now show a different position.
			vh.rl_background.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rows in any other state ignore the tap.
					if(statelist.get(position).equals("添 加")){
						pop.showAtLocation((View) findViewById(R.id.rl_addfriend_detail_parent), Gravity.CENTER, 0, 0);
						// The popup's listeners are set again here so that accepting uses this
						// row's position.
						tv_cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
						tv_reception.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pop.dismiss();
								// The dialog stays up until the broadcast receiver dismisses it on
								// success.
								addfriendPro = ProgressDialog.show(
										addfriend_detail.this, "KD提示", "正在通过好友请求");
								addfriendPro.setCanceledOnTouchOutside(true);

								// Packing must come before send_add_ok, since the thread writes
								// whatever ok_add_kdpacks holds.
								pack_addfriendcanshu(position);
								send_add_ok();
								
								// A new receiver is registered for every accept; it unregisters
								// itself after its first reply.
								ok_addfriend_broadcast addfriend_broadcast = new ok_addfriend_broadcast();
						        IntentFilter filtermsg = new IntentFilter();
						        filtermsg.addAction("ok_addfriend");
						        // From API 33 the export flag is passed, and not exported limits
						        // it to broadcasts from this app.
						        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						        	registerReceiver(addfriend_broadcast, filtermsg, Context.RECEIVER_NOT_EXPORTED);
						        } else {
						        	registerReceiver(addfriend_broadcast, filtermsg);
						        }
							}
						});
						tv_refuse.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pop.dismiss();
								
							}
						});
					}
				}
			});
			//设置头像
			if(head_url.get(position).length()>25 && (Integer.parseInt(head_url.get(position).substring(25)) <= 55)){
				// The text from index 20 is the drawable name, and the number from index 25 must
				// be at most 55; any other case, such as "SYSTEM_HEAD_PICTURE:null", shows head_1.
				resid=getResources().getIdentifier(
						head_url.get(position).substring(20), "drawable", getApplicationInfo().packageName);
			}else{
				resid=getResources().getIdentifier(
						"head_1", "drawable", getApplicationInfo().packageName);
			}
			// The chosen drawable is decoded and cropped to a round bitmap before display.
			Bitmap bit = BitmapFactory.decodeResource(getResources(), resid);
			Bitmap bitt=BitmapUtils.toRoundBitmap(bit);
			vh.iv.setImageBitmap(bitt);
			
			vh.nickname.setText(nicknamelist.get(position));
			// Notes longer than 8 characters are cut; a 10-character note shows its first 8 plus
			// "....".
			if(notelist.get(position).length()>8){
				vh.note.setText(notelist.get(position).substring(0, 8)+"....");
			}else{
				vh.note.setText(notelist.get(position));
			}
			vh.state.setText(statelist.get(position));
			
			// Rows that can still be added get the selector background; the rest show dark gray.
			if(statelist.get(position).equals("添 加")){
				vh.rl_background.setBackgroundResource(R.drawable.buttonselect);
			}else{
				vh.rl_background.setBackgroundColor(getResources().getColor(R.color.darkgray));
			}
			
			return convertView;
		}
		
	}

	class ok_addfriend_broadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply packet arrives as a byte-array extra under this key.
			byte[] addfriend_data = intent.getByteArrayExtra("确认添加好友的返回消息");
			KDunpack unpack=new KDunpack();
            // The bytes taken by subBytes(…, 24, 32) are decoded and compared with "err_code" to
            // choose how to unpack the rest.
            String returncanshu=getString(KDunpack.subBytes(addfriend_data, 24, 32));
            Log.i("service", "确认添加好友返回的参数"+returncanshu);
            if(returncanshu.equals("err_code")){
				// Error replies are unpacked with the geterr layout and shown whole as a toast.
				ArrayList<String> aray_add_ok=unpack.KDunPack(addfriend_data, PackPramaUtils.geterr());
				mu.showTaost(activity,String.valueOf(aray_add_ok));
			}else{
				// Success replies use the getMainList layout; element 0 is the key passed to
				// delete.
				ArrayList<String> al_add_ok=unpack.KDunPack(addfriend_data, PackPramaUtils.getMainList());
				System.out.println("确认添加的数据"+al_add_ok);
				//删除添加好友数据表
				addfriend_dao dao=new addfriend_dao(getApplicationContext(),"addfriend_detail"+KDapplication.getInstance().getDBuserID());
				dao.delete(al_add_ok.get(0));
				
					// Closes the progress dialog opened when accept was tapped.
					addfriendPro.dismiss();
					
					//重新获得添加好友的数据，同时在界面上显示
					addfriend_dao add_dao=new addfriend_dao(getApplicationContext(),"addfriend_detail"+KDapplication.getInstance().getDBuserID());
					// Lists are reloaded and a new adapter is set so the accepted request leaves
					// the view.
					idlist=add_dao.getuser_id();
					statelist=add_dao.getstate();
					nicknamelist=add_dao.getnickname();
					notelist=add_dao.getnote();
					head_url=add_dao.gethead_url();
					myAdapter=new lv_friend_detail_Adapter(getApplicationContext());
					lv_friend_detail.setAdapter(myAdapter);
					
					mu.showTaost(activity,"添加成功，可以与他聊天了");
			}
			// Unregistering here limits each receiver to a single reply.
			context.unregisterReceiver(this);
		}

		
		
	}

	/**
	 * Holds the row's views, found once per inflated row and kept as its tag.
	 */
	class viewholder{
		TextView nickname;
		ImageView iv;
		TextView note;
		TextView state;
		RelativeLayout rl;
		RelativeLayout rl_background;
	}
}

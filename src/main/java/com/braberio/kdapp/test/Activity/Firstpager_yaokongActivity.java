/*
 * Lists the user's friends for remote control, read from a per-user cache file in which each
 * friend takes a block of 38 consecutive strings. onCreate loads that flat list, then slices it
 * into row-indexed lists of nicknames, avatar names, paobujiState values and friend IDs. Between
 * resume and stop, a broadcast receiver patches single fields in a friend's block and, for
 * paobujiState changes, refreshes the list; onStop writes the whole list back to the same file.
 * Each row uses paobujiState and the nickname to decide whether a tap opens yaokongActivity
 * directly, after a confirm dialog, or only shows a toast.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

import java.util.ArrayList;

import utils.BitmapUtils;
import utils.FileUtils;
import utils.myutils;

public class Firstpager_yaokongActivity extends Activity implements View.OnClickListener {
	private EditText edt_yaokong_sousuo;
	private Button but_yaokong_sousuo;
	private RelativeLayout iv_firstyaokong_back;
	private TextView tv_firstyaokong_back;
	private ListView lv_yaoong_sousuo;
    private String UserID;
    private FileUtils fu;
    private myutils mu;
    /**
     * Flat friend data with 38 strings per friend: index 0 is the numeric friend ID, 1 the
     * nickname, 4 the avatar value and 34 the paobujiState number. The receiver also writes 27,
     * 28, 30 and 32.
     */
    private ArrayList<String> al;
    private String path;
    private ArrayList<String> userName;
    private ArrayList<String> headUrl;
    private ArrayList<Integer> friendID;
    private ArrayList<Integer> paobujiState;
	private lvAdapter mAdapter;
	private runStateChangeReceiver runState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.firstpager_yaokong);
		
		
		
		edt_yaokong_sousuo = (EditText)findViewById(R.id.edt_yaokong_sousuo);
		but_yaokong_sousuo = (Button)findViewById(R.id.but_yaokong_sousuo);
		lv_yaoong_sousuo = (ListView)findViewById(R.id.lv_yaokong_sousuo);
		iv_firstyaokong_back = (RelativeLayout)findViewById(R.id.iv_firstyaokong_back);
		tv_firstyaokong_back = (TextView)findViewById(R.id.tv_firstyaokong_back);
		iv_firstyaokong_back.setOnClickListener(this);
		tv_firstyaokong_back.setOnClickListener(this);
		mu = new myutils();
		// getFriendList must run first: it sets UserID, path, fu and al, which the later calls
		// here and onStop all depend on.
		getFriendList();
		getUserName();
		getHeadUrl();
		paobujiState = getPaobujiState();
		System.out.println("所有好友的跑步机登录状态"+paobujiState);
		getFriendID();
		mAdapter = new lvAdapter();
		lv_yaoong_sousuo.setAdapter(mAdapter);
		
		
		but_yaokong_sousuo.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and removed in onStop, so updates arrive
		// only while the screen is started.
		runState = new runStateChangeReceiver();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("friend_state_change");
		registerReceiver(runState, filtermsg);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (runState!=null) {
			unregisterReceiver(runState);
		} 
		// Writes the receiver's field changes back to the file that getFriendList read.
		fu.save(al, path);
	}
	
	class runStateChangeReceiver extends BroadcastReceiver
	{

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expected extra layout: [0] friend ID, [2] change type, [3] the value written to
			// field 27, [4] the value written to the field chosen by the type.
			ArrayList<String> friendState = intent.getStringArrayListExtra("好友状态变更");
			System.out.println("好友状态变更的数据"+friendState);
			if (friendState == null || friendState.size() < 5 || al == null || friendID == null) {
				return;
			}
			int friend;
			int type;
			try {
				friend = Integer.parseInt(friendState.get(0));
				type = Integer.parseInt(friendState.get(2));
			} catch (NumberFormatException e) {
				return;
			}
			int num = friendID.indexOf(friend);
			// A friend's block starts at num*38, and index num*38+37 must exist so the whole block
			// is present. Example: the third friend (num 2) spans indices 76 to 113, so type 1
			// writes 106 and 103.
			if (num < 0 || num*38+37 >= al.size()) {
				return;
			}
			// Types 0 to 2 change only al. No row shows those fields, so the list is not refreshed
			// for them.
			if (type==0) {
				al.set(num*38+28, friendState.get(4));
				al.set(num*38+27, friendState.get(3));
			}else if (type==1) {
				al.set(num*38+30, friendState.get(4));
				al.set(num*38+27, friendState.get(3));
			}else if (type==2) {
				al.set(num*38+32, friendState.get(4));
				al.set(num*38+27, friendState.get(3));
			}else if (type==3) {
				// Type 3 needs a numeric value because it also becomes the row's paobujiState,
				// which drives the background and tap handling.
				int paobuji;
				try {
					paobuji = Integer.parseInt(friendState.get(4));
				} catch (NumberFormatException e) {
					return;
				}
				// Checked before any write, so al and paobujiState are updated together or not at
				// all.
				if (paobujiState == null || num >= paobujiState.size()) {
					return;
				}
				al.set(num*38+34, friendState.get(4));
				al.set(num*38+27, friendState.get(3));
				paobujiState.set(num, paobuji);
				System.out.println("首页遥控界面"+al);
				mAdapter.notifyDataSetChanged();
				
			}
			
		}
		
	}
	@SuppressWarnings("unchecked")
	public ArrayList<String> getFriendList(){
		getUserID();
		// The cache file is per user: the cache directory plus the stored user_id and a fixed
		// suffix.
		path = getCacheDir().getPath()+"/"+UserID+".addfriend.txt";
		
		fu = new FileUtils();
		al = (ArrayList)fu.load(path);
		return al;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_firstyaokong_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.tv_firstyaokong_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// The search is an exact, case-sensitive match on the nickname, and the list scrolls to
		// the first matching row.
		case R.id.but_yaokong_sousuo:
			String nickName = edt_yaokong_sousuo.getText().toString();
			if (userName.contains(nickName)) {
				int i = userName.indexOf(nickName);
				lv_yaoong_sousuo.setSelection(i);
			}else {
				mu.showTaost(this, "没有此好友");
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 获取userID
	 */
	public String getUserID(){
		
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			
			UserID = sp.getString("user_id", "");
		
		return UserID;
	}
	/**
	 * 获取好友的nick_name信息
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getUserName(){
		userName = new ArrayList();
		// Integer division drops a trailing partial block, so a list of 80 strings yields two
		// friends.
		for (int i=0;i<al.size()/38;i++) {
			userName.add(al.get(38*i+1));
		}
		
		return userName;
	}
	/**
	 * 获取头像链接信息
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getHeadUrl(){
		headUrl = new ArrayList();
		for (int i=0;i<al.size()/38;i++) {
			// The drawable name is taken from character 20 on, but only if the value is longer
			// than 25 characters and the number after index 25 is at most 55; otherwise the row
			// shows head_1. Example: a 27-character value ending in "12" gives 12 ≤ 55, so its
			// last seven characters become the name.
			if (al.get(38*i+4).length()>25&&Integer.parseInt(al.get(38*i+4).substring(25))<=55) {
				headUrl.add(al.get(38*i+4).substring(20));
			}else {
				headUrl.add("head_1");
			}
		}
		
		return headUrl;
	}
	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getPaobujiState(){
		paobujiState = new ArrayList();
		for (int i=0;i<al.size()/38;i++) {
			// Field 34 of each block, parsed as an int. The rows treat -1 specially.
			paobujiState.add(Integer.parseInt(al.get(38*i+34)));
		}
		return paobujiState;
		
	}
	public ArrayList<Integer> getFriendID(){
		friendID = new ArrayList();
		for (int i=0;i<al.size()/38;i++) {
			// The receiver finds a friend's position with indexOf on these IDs, so the first block
			// holding an ID is the one updated.
			friendID.add(Integer.parseInt(al.get(38*i+0)));
		}
		
		return friendID;
		
	}
	class viewholder{
		ImageView iv_firstyaokong_touxiang_item;
		RelativeLayout rl_firstyaokong_item;
		TextView tv_firstyaokong_nicheng_item;
		TextView tv_firstyaokong_paobujistate;
		RelativeLayout rl_firstyaokong_item_background;
	}
	class lvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return al.size()/38;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			viewholder vh;
			// A new row view is inflated, and its subviews stored in a viewholder tag, only when
			// no recycled view is passed in.
			if (view==null) {
				view=LayoutInflater.from(Firstpager_yaokongActivity.this).inflate(R.layout.item_firstpager_yaokong, null);
				vh = new viewholder();
				vh.iv_firstyaokong_touxiang_item=(ImageView)view.findViewById(R.id.iv_firstyaokong_touxiang_item);
				vh.rl_firstyaokong_item=(RelativeLayout)view.findViewById(R.id.rl_firstyaokong_item);
				vh.tv_firstyaokong_nicheng_item=(TextView)view.findViewById(R.id.tv_firstyaokong_nicheng_item);
				vh.tv_firstyaokong_paobujistate=(TextView)view.findViewById(R.id.tv_firstyaokong_paobujistate);
				vh.rl_firstyaokong_item_background=(RelativeLayout)view.findViewById(R.id.rl_firstyaokong_item_background);
				view.setTag(vh);
			}else {
				vh=(viewholder)view.getTag();
			}
			// A paobujiState of -1, or the nickname 我, gives the green background; every other
			// friend gets the dark one.
			if (paobujiState.get(position)==-1) {
				vh.rl_firstyaokong_item_background.setBackgroundResource(R.drawable.firstyaokong_green_background);
			}else {
				if(userName.get(position).equals("我")){
					vh.rl_firstyaokong_item_background.setBackgroundResource(R.drawable.firstyaokong_green_background);
				}else {
					vh.rl_firstyaokong_item_background.setBackgroundResource(R.drawable.firstpager_type_rel_dark);
				}
			}
			
			// The listener is replaced on every bind, so a recycled row acts on its current
			// position.
			vh.rl_firstyaokong_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A state of -1 opens yaokongActivity at once with the friend ID and nickname.
					// For the row named 我, the same launch waits for the dialog's positive button.
					// Any other friend only gets a toast.
					if (paobujiState.get(position)==-1) {
						Bundle bun = new Bundle();
						Intent intent = new Intent(getApplicationContext(), yaokongActivity.class);
						bun.putInt("friendID", friendID.get(position));
						bun.putString("nick_name", userName.get(position));
						intent.putExtras(bun);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}else{
						if (userName.get(position).equals("我")) {
							AlertDialog.Builder bul = new AlertDialog.Builder(Firstpager_yaokongActivity.this);
							bul.setTitle("KD提醒");
							bul.setMessage("请确保在跑步机上已登录该账户");
							bul.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Bundle bun = new Bundle();
									Intent intent = new Intent(getApplicationContext(), yaokongActivity.class);
									bun.putInt("friendID", friendID.get(position));
									bun.putString("nick_name", userName.get(position));
									intent.putExtras(bun);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
								}
							});
							bul.show();
						}else {
							mu.showTaost(Firstpager_yaokongActivity.this, "好友不在跑步机上，无法遥控");
						}
					}
					
					
				}
			});
			String touxiang = headUrl.get(position);
			// The avatar name is resolved to a drawable in this app's package, then decoded and
			// made round by BitmapUtils on every bind.
			int resid = getResources().getIdentifier(touxiang, "drawable", getApplicationInfo().packageName);
			Bitmap bit = BitmapFactory.decodeResource(getResources(), resid);
			Bitmap bitt = BitmapUtils.toRoundBitmap(bit);
			vh.iv_firstyaokong_touxiang_item.setImageBitmap(bitt);
			vh.tv_firstyaokong_nicheng_item.setText(userName.get(position));
			 
			return view;
		}
		
	}
	
}

/*
 * Loads the cached friend file, keeps each 38-entry record whose first entry is not the user's own
 * id, and shows the rest through FriendsAdapter; col and colInt read one entry of one record. A
 * tap opens the chat directly or, when a content extra was passed, asks for confirmation and then
 * runs forward, openChat and finish. Entries used: 0 id, 1 nickname, 3 signature, 4 avatar string,
 * 8 sex, 15 and 17 today's distance and kcal, 24 and 26 totals, and 28, 30, 32, 34 the four
 * statuses.
 */
package com.braberio.kdapp.test.Kyoulu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.ChatMessageActivity;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.socketSingleTon;

import utils.BitmapUtils;
import utils.DateUtilmanager;
import utils.FileUtils;
import utils.KDpack;

/**
 * K友录：列出缓存的好友列表（<cacheDir>/<user_id>.addfriend.txt，每个好友38项，自己那一条不列），
 * 点好友进入和他的聊天。聊天里转发消息时带着"content"打开：点好友确认后把这条消息发给他、
 * 记进和他的聊天记录，再进入和他的聊天。
 */
public class ActivityAddFriends extends Activity {
	private ArrayList<String> friends;	//好友数据，每个好友38项
	private String myID;
	private String content;			//要转发的消息，没有则为null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friends);
		myID = getSharedPreferences("login", MODE_PRIVATE).getString("user_id", "");
		content = getIntent().getStringExtra("content");

		String path = getCacheDir().getPath() + "/" + myID + ".addfriend.txt";
		List<String> all = FileUtils.load(path);
		friends = new ArrayList<String>();
		// Integer division drops a trailing partial record, so 80 entries give two records and the
		// last 4 are ignored. Dropping the user's own record keeps list positions aligned with
		// friends, where position p is entries p*38 to p*38+37.
		for (int i = 0; i < all.size() / 38; i++) {
			if (!all.get(i * 38).equals(myID)) {
				friends.addAll(all.subList(i * 38, i * 38 + 38));
			}
		}

		TextView tv_back = (TextView) findViewById(R.id.tv_addfriends_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		TextView tv_hint = (TextView) findViewById(R.id.tv_addfriends_hint);
		// The forwarding hint is shown only when there is content to forward.
		if (content == null) {
			tv_hint.setVisibility(View.GONE);
		}
		TextView tv_empty = (TextView) findViewById(R.id.tv_addfriends_empty);
		ListView lv = (ListView) findViewById(R.id.lv_addfriends);
		lv.setEmptyView(tv_empty);
		lv.setAdapter(new FriendsAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Without content a tap goes straight to the chat; the dialog is used only for
				// forwarding.
				if (content == null) {
					openChat(position);
					return;
				}
				AlertDialog.Builder bul = new AlertDialog.Builder(ActivityAddFriends.this);
				bul.setTitle("KD提示");
				bul.setMessage("转发给" + col(position, 1));
				bul.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// forward runs first, so the history file and last-message entry are
						// written before the chat screen starts; finish then takes this picker off
						// the back stack.
						forward(position);
						openChat(position);
						finish();
					}
				});
				bul.setNegativeButton("取消", null);
				bul.show();
			}
		});
	}

	/** 第position个好友的第column项 */
	private String col(int position, int column) {
		// Reads entry position*38+column, where column must be 0 to 37; e.g. position 2, column 4
		// reads entry 80.
		return friends.get(position * 38 + column);
	}

	private int colInt(int position, int column) {
		try {
			// Empty or non-numeric entries become 0, and forward's status check then treats them
			// as 0.
			return Integer.parseInt(col(position, column));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 头像串从第20个字符起是头像名（如head_12），没有这个图时用head_1 */
	private int headRes(String head_url) {
		int res = 0;
		// A string of 20 characters or fewer has no name part, and an unknown name gives 0 as
		// well, so both fall back to head_1.
		if (head_url.length() > 20) {
			res = getResources().getIdentifier(head_url.substring(20), "drawable", getPackageName());
		}
		return res == 0 ? R.drawable.head_1 : res;
	}

	/** 进入和该好友的聊天，参数与好友列表进入聊天时相同 */
	private void openChat(int position) {
		Bundle b = new Bundle();
		Intent intent = new Intent(this, ChatMessageActivity.class);
		b.putInt("friendsex", colInt(position, 8));
		b.putInt("friendID", colInt(position, 0));
		b.putString("nick_name", col(position, 1));
		b.putInt("image", headRes(col(position, 4)));
		b.putString("sinature", col(position, 3));
		b.putString("todaykcal", col(position, 17));
		b.putString("todaydistance", col(position, 15));
		b.putString("totalkcal", col(position, 26));
		b.putString("totalshijian", col(position, 24));
		b.putInt("PCstatus", colInt(position, 28));
		b.putInt("Androidstatus", colInt(position, 30));
		b.putInt("iosstatus", colInt(position, 32));
		b.putInt("Treadstatus", colInt(position, 34));
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/** 把content发给该好友：和聊天界面发送一样记进聊天记录和最后一条消息，再发10001001包 */
	private void forward(int position) {
		String friendID = col(position, 0);
		String time = DateUtilmanager.gettime().toString();
		String myhead = getSharedPreferences("login", MODE_PRIVATE).getString("headname", "");
		String path = getCacheDir().getPath() + "/" + myID + friendID + ".message.txt";
		List<String> history = FileUtils.load(path);
		// Each message adds four entries in this order: time, text, the string true, and the
		// sender's avatar drawable id as text.
		history.add(time);
		history.add(content);
		history.add(String.valueOf(true));
		history.add(String.valueOf(headRes(myhead)));
		FileUtils.save(history, path);
		// The preferences file named by the user id plus last keeps, for each friend id, the
		// latest message text, and its time under the id plus time.
		Editor editor = getSharedPreferences(myID + "last", MODE_PRIVATE).edit();
		editor.putString(friendID, content);
		editor.putString(friendID + "time", time);
		editor.commit();

		// 与聊天界面相同：四端状态都不为0时is_cache为0，否则为1
		int is_cache = 1;
		// Example: statuses 1, 1, 1, 0 leave is_cache at 1; only four non-zero statuses set it to
		// 0.
		if (colInt(position, 28) != 0 && colInt(position, 30) != 0 && colInt(position, 32) != 0
				&& colInt(position, 34) != 0) {
			is_cache = 0;
		}
		ArrayList<String> filename = new ArrayList<String>();
		ArrayList<String> filetext = new ArrayList<String>();
		ArrayList<Character> dataTypeList = new ArrayList<Character>();
		ArrayList<Integer> filedLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		filename.add("friend_id");
		filename.add("is_cache");
		filename.add("msg_type");
		filename.add("msg");
		filetext.add(friendID);
		filetext.add(String.valueOf(is_cache));
		filetext.add("0");
		filetext.add(content);
		dataTypeList.add('I');
		dataTypeList.add('I');
		dataTypeList.add('I');
		dataTypeList.add('S');
		// The three integer fields get length 20, and the message gets its own character count.
		filedLength.add(20);
		filedLength.add(20);
		filedLength.add(20);
		filedLength.add(content.length());
		for (int i = 0; i < 4; i++) {
			floatList.add((byte) 0);
		}
		final byte[] pack;
		try {
			// Command 10001001; the 4 matches the four fields added above.
			pack = new KDpack().beginKDPack(10001001, 4, 1, filename, filetext, dataTypeList,
					filedLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// The send runs off the main thread on the shared singleton socket, which is
					// flushed but not closed.
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dos.write(pack);
					dos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	class FriendsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts whole records only; friends is built in 38-entry steps, so this division is
			// exact.
			return friends.size() / 38;
		}

		@Override
		public Object getItem(int position) {
			return col(position, 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityAddFriends.this).inflate(
						R.layout.item_add_friends, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_addfriends_head);
			TextView nick = (TextView) convertView.findViewById(R.id.tv_addfriends_nickname);
			TextView sign = (TextView) convertView.findViewById(R.id.tv_addfriends_sinature);
			// Each row decodes and rounds the avatar drawable again; reusing convertView only
			// saves the inflate.
			iv.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
					headRes(col(position, 4)))));
			nick.setText(col(position, 1));
			sign.setText(col(position, 3));
			return convertView;
		}
	}
}

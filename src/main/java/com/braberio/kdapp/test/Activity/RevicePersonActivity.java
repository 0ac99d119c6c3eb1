/*
 * Edits the signed-in user's nickname, signature and avatar. onCreate loads them from the "login"
 * preferences, the nickname and signature screens return edits through onActivityResult, and
 * tapping an avatar in the strip changes headname; each change goes through showData to refresh
 * the screen. Saving asks for confirmation, packs the three values, writes them to the shared
 * socket on a worker thread and shows a progress dialog. The reply is a "personData" broadcast,
 * handled only between onStart and onStop, which updates preferences, the application object and
 * the cached friend list, then closes the screen.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.Fragment.register_fragment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.socketSingleTon;

import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

/**
 * 修改个人信息：昵称、个性签名(由NicknameActivity/SinatureActivity编辑后返回)和头像，
 * 保存时发送10000003，收到"personData"广播后写入"login"配置并关闭。
 */
public class RevicePersonActivity extends Activity implements View.OnClickListener {
	private ImageView iv_reviceperson_back;
	private ImageView iv_reviceperson_head;
	private LinearLayout ll_reviceperson_head;
	private RelativeLayout rl_reviceperson_nickname;
	private RelativeLayout rl_reviceperson_sinature;
	private TextView tv_reviceperson_nickname;
	private TextView tv_reviceperson_sinature;
	private Button but_reviceperson_save;
	private String nickname;
	private String sinature;
	/**
	 * Drawable entry name of the chosen avatar, such as head_12, without the 20-character
	 * SYSTEM_HEAD_PICTURE: prefix that the sent value carries.
	 */
	private String headname;
	private persondata_broadcast persondata;
	private ProgressDialog pro;
	/**
	 * Packed request, filled by ChangeDatacanshu just before sendrequest reads it on the worker
	 * thread.
	 */
	private byte[] changeDatas;
	private myutils mu;
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reviceperson);
		mContext = this;
		mu = new myutils();
		iv_reviceperson_back = (ImageView) findViewById(R.id.iv_reviceperson_back);
		iv_reviceperson_head = (ImageView) findViewById(R.id.iv_reviceperson_head);
		ll_reviceperson_head = (LinearLayout) findViewById(R.id.ll_reviceperson_head);
		rl_reviceperson_nickname = (RelativeLayout) findViewById(R.id.rl_reviceperson_nickname);
		rl_reviceperson_sinature = (RelativeLayout) findViewById(R.id.rl_reviceperson_sinature);
		tv_reviceperson_nickname = (TextView) findViewById(R.id.tv_reviceperson_nickname);
		tv_reviceperson_sinature = (TextView) findViewById(R.id.tv_reviceperson_sinature);
		but_reviceperson_save = (Button) findViewById(R.id.but_reviceperson_save);
		iv_reviceperson_back.setOnClickListener(this);
		rl_reviceperson_nickname.setOnClickListener(this);
		rl_reviceperson_sinature.setOnClickListener(this);
		but_reviceperson_save.setOnClickListener(this);

		// 从SharedPreferences读取当前的昵称、签名和头像
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		nickname = sp.getString("usename", "");
		sinature = sp.getString("sinature", "");
		String head = sp.getString("headname", "");
		// A stored value like SYSTEM_HEAD_PICTURE:head_12 has a 20-character prefix, so
		// substring(20) gives head_12; a value of 20 characters or fewer, or one whose tail is the
		// text null, falls back to head_1.
		if (head.length() <= 20 || head.substring(20).equals("null")) {
			headname = "head_1";
		} else {
			headname = head.substring(20);
		}
		// 可选的头像 head_1 到 head_23
		register_fragment.addHeads(ll_reviceperson_head, this);
		showData();
	}

	private void showData() {
		tv_reviceperson_nickname.setText(nickname);
		tv_reviceperson_sinature.setText(sinature);
		// getIdentifier returns 0 when no drawable has this name, so head_1 is shown instead.
		int resid = getResources().getIdentifier(headname, "drawable",
				getPackageName());
		if (resid == 0)
			resid = R.drawable.head_1;
		iv_reviceperson_head.setImageResource(resid);
		// The highlight compares drawable ids, so resid must be the same id that addHeads stored
		// in the avatar tags.
		register_fragment.showChosen(ll_reviceperson_head, resid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册修改个人信息返回的广播
		persondata = new persondata_broadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("personData");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a runtime receiver must say whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
			registerReceiver(persondata, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(persondata, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so a reply that arrives while the screen is
		// stopped is not handled here.
		unregisterReceiver(persondata);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NicknameActivity返回2，SinatureActivity返回3
		if (resultCode == 2) {
			// The result code, not the request code, picks the field, so the editing screens must
			// return 2 or 3 together with these extras.
			nickname = data.getStringExtra("return_nickname");
		} else if (resultCode == 3) {
			sinature = data.getStringExtra("return_sinature");
		}
		// Refreshes on every result, including one that is neither 2 nor 3.
		showData();
	}

	@Override
	public void onClick(View v) {
		if (v == iv_reviceperson_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (v == rl_reviceperson_nickname) {
			Intent intent = new Intent(getApplicationContext(), NicknameActivity.class);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == rl_reviceperson_sinature) {
			Intent intent = new Intent(getApplicationContext(), SinatureActivity.class);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == but_reviceperson_save) {
			// An empty nickname is rejected before any dialog appears; an empty signature is
			// allowed.
			if (nickname.equals("")) {
				mu.showTaost(mContext, "昵称不能为空");
				return;
			}
			AlertDialog.Builder bul = new AlertDialog.Builder(mContext);
			bul.setTitle("KD提醒");
			bul.setMessage("是否要修改个人信息");
			bul.setPositiveButton("确 认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The request is packed and sent before the progress dialog appears; the
					// dialog stays up until the personData reply dismisses it or the user cancels
					// it.
					ChangeDatacanshu();
					pro = ProgressDialog.show(RevicePersonActivity.this,
							"个人信息修改中", "请稍后");
					pro.setCancelable(true);
				}
			});
			bul.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			bul.show();
		} else if (v.getTag() != null) {
			// 头像
			headname = getResources().getResourceEntryName((Integer) v.getTag());
			showData();
		}
	}

	/**
	 * 打包昵称、签名和头像(nick_name, signature, head_pic)并发送
	 */
	private void ChangeDatacanshu() {
		// Five parallel lists describe the fields in order, entry i of each list belonging to the
		// same field: name, text, type code, length and a byte.
		ArrayList<String> FiledName = new ArrayList<String>();
		ArrayList<String> FiledText = new ArrayList<String>();
		ArrayList<Character> DataTypeList = new ArrayList<Character>();
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();
		ArrayList<Byte> floatList = new ArrayList<Byte>();
		FiledName.add("nick_name");
		FiledText.add(nickname);
		FiledLength.add(36);
		FiledName.add("signature");
		FiledText.add(sinature);
		FiledLength.add(200);
		FiledName.add("head_pic");
		// The avatar is sent with the same SYSTEM_HEAD_PICTURE: prefix that onCreate strips off.
		FiledText.add("SYSTEM_HEAD_PICTURE:" + headname);
		FiledLength.add(36);
		// One entry per field: each field is type 'S' with a 0 byte in floatList.
		for (int i = 0; i < 3; i++) {
			DataTypeList.add('S');
			floatList.add((byte) 0);
		}
		KDpack ChangePack = new KDpack();
		try {
			// Command 10000003; the 3 passed alongside matches the number of fields added above.
			changeDatas = ChangePack.beginKDPack(10000003, 3, 1, FiledName,
					FiledText, DataTypeList, FiledLength, floatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendrequest();
	}

	// 在子线程中发送
	private void sendrequest() {
		// The write runs on a worker thread because Android does not allow socket I/O on the main
		// thread; the socket comes from the shared singleton for the configured host and port, and
		// here it is only flushed, not closed.
		new Thread() {
			@Override
			public void run() {
				try {
					socketSingleTon socket = socketSingleTon.getInstance(
							KDapplication.getInstance().getIP(), KDapplication
									.getInstance().getPort());
					DataOutputStream dos = new DataOutputStream(
							socket.getOutputStream());
					dos.write(changeDatas);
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
	 * Handles the server's reply to the save request while registered between onStart and onStop.
	 */
	class persondata_broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pro is null if a reply arrives before any save was confirmed.
			if (pro != null)
				pro.dismiss();
			byte[] person_data = intent.getByteArrayExtra("修改个人信息");
			KDunpack unpack = new KDunpack();
			// 顺序同PackPramaUtils.revice_person()：nick_name, signature, head_pic, datum_upd_datetime
			ArrayList<String> ok_return = unpack.KDunPack(person_data,
					PackPramaUtils.revice_person());
			// Fewer than four values means the reply did not unpack into nick_name, signature,
			// head_pic and datum_upd_datetime, so nothing is saved and the screen stays open.
			if (ok_return.size() < 4) {
				mu.showTaost(mContext, "修改个人信息失败");
				return;
			}
			// 将修改的数据更新到SharedPreferences
			SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("usename", ok_return.get(0));
			editor.putString("sinature", ok_return.get(1));
			// The returned head_pic string is stored unchanged under both headname and head_url.
			editor.putString("headname", ok_return.get(2));
			editor.putString("head_url", ok_return.get(2));
			editor.putString("datum_upd_datetime", ok_return.get(3));
			editor.commit();
			// Keeps the nickname and avatar held by the application object in step with the
			// preferences just written.
			KDapplication.getInstance().setNickname(ok_return.get(0));
			KDapplication.getInstance().setMytouxiang(ok_return.get(2));
			// 缓存好友列表最后38项是"我"：第4项签名，第5项头像
			String path = getApplicationContext().getCacheDir().getPath() + "/"
					+ sp.getString("user_id", "") + ".addfriend.txt";
			FileUtils f = new FileUtils();
			ArrayList<String> arr = (ArrayList<String>) f.load(path);
			// Each cached friend takes 38 entries, so size−35 is index 3 and size−34 is index 4 of
			// the last record; with 76 entries these are 41 and 42. A file with fewer than 38
			// entries is left as it is.
			if (arr.size() >= 38) {
				arr.set(arr.size() - 35, ok_return.get(1));
				arr.set(arr.size() - 34, ok_return.get(2));
				f.save(arr, path);
			}
			mu.showTaost(mContext, "修改个人信息成功");
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
}

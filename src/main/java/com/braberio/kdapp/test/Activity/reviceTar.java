/*
 * Lets the user choose a daily calorie target with a seek bar, showing kcal, distance and minutes
 * derived from it. On confirm, the chosen value is packed into a KDpack message and written to a
 * socket. A broadcast receiver for action "target" takes the reply, saves the returned target in
 * the "target" preferences and shows a success popup. kaluli carries the value from init or the
 * bar to Data_kcal, and data_kcal_mainbytes carries the packed bytes to sendData, so Data_kcal
 * must run before sendData. dialog_revicetarok stays open from confirm until the reply or a send
 * failure.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import net.socketSingleTon;

import utils.KDpack;
import utils.KDunpack;
import utils.PackPramaUtils;
import utils.myutils;

public class reviceTar extends Activity implements View.OnClickListener {

	private Button wancheng;
	private PopupWindow addpop;
	private TextView tv_dismiss_addfriendok;
	private SeekBar seekbar;
	private TextView tv_revicetar_bushu;
	private TextView tv_revicetar_heatcom;
	private TextView tv_revicetar_shijian;
	private TextView tv_revicetar_gongli;
	private TextView tv_revicetar_back;
	private xiugai_target sporttarget;
	private ProgressDialog dialog_revicetarok;
	private byte[] data_kcal_mainbytes;
	private myutils mu;
	private String kaluli;
	private ImageButton back;

	/**
	 * Type code given to the single field that Data_kcal packs.
	 */
	private final char S = 'S';
	private final char F = 'F';

	@SuppressWarnings("unused")
	private final char I = 'I';
	@SuppressWarnings("unused")
	private final char C = 'C';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revicetar);
		back = (ImageButton) findViewById(R.id.ib_revicetar_back);
		wancheng = (Button) findViewById(R.id.but_revicetar_wancheng);
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		tv_revicetar_heatcom = (TextView) findViewById(R.id.tv_revicetar_heatcom);

		tv_revicetar_bushu = (TextView) findViewById(R.id.tv_revicetar_bushu);
		tv_revicetar_shijian = (TextView) findViewById(R.id.tv_revicetar_shijian);
		tv_revicetar_gongli = (TextView) findViewById(R.id.tv_revicetar_gongli);
		tv_revicetar_back = (TextView) findViewById(R.id.tv_revicetar_back);

		mu = new myutils();
		back.setOnClickListener(this);

		wancheng.setOnClickListener(this);
		tv_revicetar_back.setOnClickListener(this);
		// init runs before the bar listener is set, so its setProgress posts no message and the
		// texts from the stored target stay until the user moves the bar.
		init();
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						float pro = seekBar.getProgress();
						float num = seekBar.getMax();
						// Progress as a percentage of the bar's max; with a max of 100, progress
						// 20 gives 20.0, which the handler turns into 200 kcal.
						float result = pro / num * 100;

						bundle.putFloat("key", result);

						message.setData(bundle);

						message.what = 0;
						handler.sendMessage(message);

					}
				});

	}

	private void init() {
		SharedPreferences sp = getSharedPreferences("target", Context.MODE_PRIVATE);
		String target = sp.getString("sportTarget", "");
		int Inttarget = 0;
		// A missing preference counts as the default target of 200. A stored value must parse as
		// an int.
		if (target.equals("")) {
			Inttarget = 200;
		} else {
			Inttarget = Integer.parseInt(target);
		}
		// The bar holds a tenth of the target. For example, 200 gives progress 20, "2.0公里"
		// (target/100) and "20分钟" (target/10).
		seekbar.setProgress(Inttarget / 10);
		// Kept in float text form, "200.0", the same form the handler writes after a bar move.
		kaluli = String.valueOf((float) Inttarget);
		tv_revicetar_heatcom.setText(String.valueOf(Inttarget));
		tv_revicetar_bushu.setText(String.valueOf(Inttarget) + "大卡");
		tv_revicetar_gongli.setText(String.valueOf(Inttarget / 100f) + "公里");
		tv_revicetar_shijian.setText(String.valueOf(Inttarget / 10) + "分钟");
	}

	/**
	 * Reads only the "key" percentage and ignores msg.what. It shows key*10 as kcal, key/10 as
	 * kilometres and key itself as minutes.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			tv_revicetar_heatcom.setText((int) (msg.getData().getFloat("key") * 10)
					+ "");
			// kaluli starts as the stored target (init) and follows the bar from here. Data_kcal
			// sends it as is.
			kaluli = msg.getData().getFloat("key") * 10 + "";

			// The text of float*10 is at least "0.0". Anything longer than four characters, such
			// as "500.0" or "1000.0", is cut before its decimal point, "500" and "1000".
			if (kaluli.length() > 4) {
				tv_revicetar_bushu.setText(kaluli.substring(0, kaluli.indexOf('.'))
						+ "大卡");
			} else {
				tv_revicetar_bushu.setText(String.valueOf(msg.getData().getFloat("key") * 10)
						+ "大卡");
			}
			// The float text is at least three characters, so substring(0, 3) is in range; key 5.0
			// gives 0.5 and "0.5公里".
			tv_revicetar_gongli.setText(String.valueOf(
					msg.getData().getFloat("key") / 10).substring(0, 3)
					+ "公里");
			// Key 5.0 gives "5.0分钟"; key 100.0 gives "100.0", cut to "100".
			tv_revicetar_shijian.setText(String.valueOf(
					msg.getData().getFloat("key")).substring(0, 3)
					+ "分钟");

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This view exists only after InitPopupWindow has built addpop and attached this listener.
		case R.id.tv_dismiss_addfriendok:
			addpop.dismiss();
			break;

		// Both back controls close the screen with the same slide animation.
		case R.id.ib_revicetar_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.tv_revicetar_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.but_revicetar_wancheng:

			AlertDialog.Builder bul = new AlertDialog.Builder(this);
			bul.setTitle("KD提醒");
			bul.setMessage("修改运动目标");
			bul.setPositiveButton("确  认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog stays up until xiugai_target gets the reply or sendData
							// hits an IOException; each path dismisses it.
							dialog_revicetarok = ProgressDialog.show(reviceTar.this,"KD提示", "提交请求中，请稍后");
							// Data_kcal fills data_kcal_mainbytes, which sendData then writes, so
							// the two calls must stay in this order.
							Data_kcal();
							sendData();

						}
					});
			bul.setNegativeButton("取  消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			bul.show();

			break;

		default:
			break;
		}

	}

	/**
	 * Handles the reply to the target change. It unpacks the byte extra with the target field
	 * layout and takes the first field as the new target.
	 */
	class xiugai_target extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			byte[] targetarr = intent.getByteArrayExtra("修改运动目标");
			KDunpack unpack = new KDunpack();
			ArrayList<String> target = unpack.KDunPack(targetarr,
					PackPramaUtils.target_canshu());
			System.out.println("修改后的目标为" + target.get(0));
			SharedPreferences sp = getSharedPreferences("target",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			// Only the whole kcal are kept, for example "500.0" becomes "500" and "50.0" becomes
			// "50"; init and the daily targets parse the value as an int.
			editor.putString("sportTarget", String.valueOf((int) Float.parseFloat(target.get(0))));
			editor.commit();
			dialog_revicetarok.dismiss();
			InitPopupWindow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is made and registered on every resume and unregistered in onStop.
		sporttarget = new xiugai_target();
		IntentFilter filter = new IntentFilter();
		filter.addAction("target");
		registerReceiver(sporttarget, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(sporttarget);
	}

	private void InitPopupWindow() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.addfriend_popwindow, null);
		addpop = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		TextView tv = (TextView) v.findViewById(R.id.tv_addfriendpop);
		tv.setText("修改运动目标成功");
		tv_dismiss_addfriendok = (TextView) v
				.findViewById(R.id.tv_dismiss_addfriendok);
		tv_dismiss_addfriendok.setOnClickListener(this);
		addpop.showAtLocation((View) findViewById(R.id.rl_revicetar), Gravity.CENTER,
				0, 0);

	}

	private void sendData() {

		// Socket I/O runs off the main thread, because Android rejects network calls on the UI
		// thread. A failure closes the progress dialog and tells the user.
		new Thread() {
			public void run() {
				try {
					KDapplication kd = KDapplication.getInstance();
					// The socket comes from socketSingleTon for the application's IP and port. It
					// is only written to here and never closed.
					Socket registerSocket = socketSingleTon.getInstance(kd.getIP(), kd.getPort());
					OutputStream out = registerSocket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					// Sends the bytes packed by Data_kcal. Any answer arrives later as the
					// "target" broadcast, not on this stream.
					dos.write(data_kcal_mainbytes);
					dos.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
					dialog_revicetarok.dismiss();
					mu.showTaost(reviceTar.this, "修改运动目标失败，请重试");
				}
			};
		}.start();
	}

	/**
	 * Builds one packed field from five parallel lists. Index 0 of each list describes the same
	 * field: name cause_kcal, the kaluli text such as "200.0", type S, length 20 and 0 decimal
	 * places.
	 */
	private void Data_kcal() {
		ArrayList<String> FiledName = new ArrayList<String>();// 域名
		ArrayList<String> FiledText = new ArrayList<String>();// 域值
		ArrayList<Character> DataTypeList = new ArrayList<Character>();// 域类型
		ArrayList<Integer> FiledLength = new ArrayList<Integer>();// 域长度
		ArrayList<Byte> FloatList = new ArrayList<Byte>();// 浮点位数

		FiledName.add("cause_kcal");

		FiledText.add(kaluli);

		DataTypeList.add(S);

		FiledLength.add(20);

		FloatList.add((byte) 0);

		KDpack Data_kcal_kdpack = new KDpack();
		try {
			data_kcal_mainbytes = Data_kcal_kdpack.beginKDPack(10000003, 1, 1,
					FiledName, FiledText, DataTypeList, FiledLength, FloatList);
		} catch (Exception e) {
			// On failure data_kcal_mainbytes keeps its earlier value, which is null before the
			// first successful pack.
			e.printStackTrace();
		}

	}
}

/*
 * Shows a feedback screen whose two back controls finish with the same transition. The submit
 * button opens a progress dialog, waits two seconds on a background thread, then dismisses the
 * dialog and shows a thank-you toast through myutils. The field pro is shared between onClick and
 * the handler, so it must be assigned before send runs.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

import utils.myutils;

public class UserReturnActivity extends Activity implements OnClickListener{

	private ImageView iv_setting_userreturn;
	private TextView tv_setting_userreturn;
	private Button but_userreturn_tijiao;
	private ProgressDialog pro;
	private myutils mu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userreturn);
		iv_setting_userreturn = (ImageView) findViewById(R.id.iv_setting_userreturn);
		tv_setting_userreturn = (TextView) findViewById(R.id.tv_setting_userreturn);
		but_userreturn_tijiao = (Button) findViewById(R.id.but_userreturn_tijiao);
		TextView scrollTextView = (TextView) findViewById(R.id.scroll_textview);
		// The TextView scrolls within its own bounds when its text is taller than the view.
		scrollTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

		iv_setting_userreturn.setOnClickListener(this);
		tv_setting_userreturn.setOnClickListener(this);
		but_userreturn_tijiao.setOnClickListener(this);
		 mu = new myutils();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_setting_userreturn:
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.tv_setting_userreturn:
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.but_userreturn_tijiao:
			pro = ProgressDialog.show(this, "提交反馈意见", "请稍后");
			send();
			break;
		}
		
	}
	private void send() {

		// Created on the main thread inside onClick, so the Handler binds to the main looper and
		// handleMessage runs where the dialog and toast may be touched.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pro.dismiss();
				mu.showTaost(UserReturnActivity.this, "已经提交，感谢您");
			}
		};
		new Thread() {
			public void run() {
				super.run();
				try {
					sleep(2000);
					// The message carries no data; only its arrival triggers dismissal and the
					// toast.
					Message msg = Message.obtain();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					// If the sleep is interrupted, no message is sent and this thread never
					// dismisses the dialog.
					e.printStackTrace();
				}
			}
		}.start();
	}
}

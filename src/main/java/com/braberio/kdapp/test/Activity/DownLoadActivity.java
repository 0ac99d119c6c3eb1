/*
 * Shows a welcome screen with one button and moves on to registerActivity when the button is
 * tapped or when the enter runnable fires three seconds after creation. Both paths run onClick,
 * which cancels the pending runnable so the move happens once.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.braberio.kdapp.test.R;

/**
 * 首次使用（本机没有保存的登录）时由splashActivity打开的欢迎页，按钮或3秒后进入注册/登录界面。
 */
public class DownLoadActivity extends Activity implements View.OnClickListener {
	private Button but_download_enter;
	/**
	 * Calls the click handler, so the timed exit and a manual tap share one path.
	 */
	private final Runnable enter = new Runnable() {
		@Override
		public void run() {
			onClick(but_download_enter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download);
		but_download_enter = (Button) findViewById(R.id.but_download_enter);
		but_download_enter.setOnClickListener(this);
		but_download_enter.postDelayed(enter, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so it cannot start registerActivity after this screen is gone.
		but_download_enter.removeCallbacks(enter);
	}

	@Override
	public void onClick(View v) {
		// Removing the runnable here keeps a tap followed by the timer from opening
		// registerActivity twice.
		but_download_enter.removeCallbacks(enter);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), registerActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		finish();
	}
}

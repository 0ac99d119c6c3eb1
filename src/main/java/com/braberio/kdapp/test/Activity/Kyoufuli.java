/*
 * Shows a static page whose two back controls, the title layout and its text, both close the page
 * with a slide-right animation.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

/**
 * K友福利页面（从个人中心进入），只有标题栏和说明文字。
 */
public class Kyoufuli extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kyoufuli);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_kyoufuli_back);
		TextView tv_back = (TextView) findViewById(R.id.tv_kyoufuli_back);
		back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 两个返回控件都关闭本页面
		finish();
		// Runs after finish so the exit uses the slide animation instead of the default one.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}

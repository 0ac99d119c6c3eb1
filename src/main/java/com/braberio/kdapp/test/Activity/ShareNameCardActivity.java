package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.braberio.kdapp.test.R;

/**
 * 分享名片：显示自己的头像、昵称和签名，"分享"把名片分享出去（与MyNameCard相同的分享方式）。
 */
public class ShareNameCardActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharenamecard);
		ShareSDK.initSDK(this);
		ImageView iv_share_head = (ImageView) findViewById(R.id.iv_share_head);
		TextView tv_share_nickname = (TextView) findViewById(R.id.tv_share_nickname);
		TextView tv_share_sinature = (TextView) findViewById(R.id.tv_share_sinature);
		TextView tv_share_back = (TextView) findViewById(R.id.tv_share_back);
		Button but_sharenamecard = (Button) findViewById(R.id.but_sharenamecard);
		tv_share_back.setOnClickListener(this);
		but_sharenamecard.setOnClickListener(this);

		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String headname = sp.getString("headname", "");
		int resid = headname.length() > 20
				? getResources().getIdentifier(headname.substring(20), "drawable", getPackageName()) : 0;
		iv_share_head.setImageResource(resid == 0 ? R.drawable.head_1 : resid);
		tv_share_nickname.setText(sp.getString("usename", ""));
		tv_share_sinature.setText(sp.getString("sinature", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_sharenamecard:
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(getString(R.string.share));
			oks.setText("一起来到KD吧!");
			oks.setViewToShare(getWindow().getDecorView());
			oks.show(this);
			break;
		case R.id.tv_share_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}

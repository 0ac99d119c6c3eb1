/*
 * Acts as a hub for the friend screens. Each clickable row or button in onClick starts one
 * activity in this package with a left-in transition, and the two back controls finish with a
 * right-in transition. onStart re-reads the user ids from an addfriend_dao built with
 * "addfriend_detail" plus the current DB user id. iv_redpoint is shown only when that list is
 * non-empty. Because the check sits in onStart rather than onCreate, the dot is refreshed each
 * time the screen comes back into view, for example after returning from addfriend_detail.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;

import melsatix.addfriend_dao;

public class addfriendActivity extends Activity implements OnClickListener {
	private ImageView iv_addfriend_pengyouquan, iv_addfriend_weixin,
			iv_addfriend_weibo, iv_addfriend_qq,iv_redpoint;
	private RelativeLayout addfriend_ID_find, rl_add_menu, rl_add_newfriend,ib_back,rl_add_new;
	private TextView tv_add_newfriend;
	private TextView tv_addfriend_back;
	private BadgeView badgetview;
	private Button but_share_mynamecard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfriend);
		iv_redpoint = (ImageView) findViewById(R.id.iv_redpoint);
		// Hidden at creation; onStart, which runs before the screen is shown, decides its final
		// visibility.
		iv_redpoint.setVisibility(View.GONE);
		
		tv_add_newfriend = (TextView) findViewById(R.id.tv_add_newfriend);
		tv_addfriend_back = (TextView) findViewById(R.id.tv_addfriend_back);
		tv_addfriend_back.setOnClickListener(this);
		ib_back = (RelativeLayout) findViewById(R.id.ib_back);
		
		ib_back.setOnClickListener(this);
		
		 addfriend_ID_find = (RelativeLayout) findViewById(R.id.addfriend_ID_find);
		 addfriend_ID_find.setOnClickListener(this);
		 
		 rl_add_menu = (RelativeLayout) findViewById(R.id.rl_add_menu);
		 rl_add_menu.setOnClickListener(this);
		 rl_add_newfriend = (RelativeLayout) findViewById(R.id.rl_add_newfriend);
		rl_add_newfriend.setOnClickListener(this);
		but_share_mynamecard = (Button) findViewById(R.id.but_share_mynamecard);
		
		but_share_mynamecard.setOnClickListener(this);
		


	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Show the red dot only when there are pending friend requests
		addfriend_dao mAddfriendDao = new addfriend_dao(
				getApplicationContext(), "addfriend_detail"
						+ KDapplication.getInstance().getDBuserID());
		// getuser_id must return a list, not null, since size() is called without a check. For
		// example, a list holding one id shows the dot.
		ArrayList<String> user_name = mAddfriendDao.getuser_id();
		if (user_name.size() == 0) {

			iv_redpoint.setVisibility(View.GONE);
		} else {

			iv_redpoint.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_newfriend:

			// The targets need no import because they are classes in this same package; each
			// intent is explicit and built with the application context.
			Intent intent1 = new Intent();
			// 设置包名和类名
			intent1.setClass(getApplicationContext(), addfriend_detail.class);
			startActivity(intent1);
			
			
			// overridePendingTransition is called right after startActivity so that it applies to
			// this launch.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
			
		case R.id.addfriend_ID_find:
			Intent addfriend_ID_find = new Intent();
			addfriend_ID_find
					.setClass(getApplicationContext(), idFind_friendActivity.class);
			startActivity(addfriend_ID_find);
			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.rl_add_menu:

			Intent intent = new Intent();
			// 设置包名和类名
			intent.setClass(getApplicationContext(), SearchOfterm.class);
			
			startActivity(intent);
			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		// ib_back and tv_addfriend_back act the same way; the transition follows finish so that it
		// animates the closing screen.
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
			
		case R.id.tv_addfriend_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		
		case R.id.but_share_mynamecard:
			// Opens MyNameCard the same way as the other forward rows, with the left-in
			// transition.
			Intent mycard = new Intent();
			mycard
					.setClass(getApplicationContext(), MyNameCard.class);
			startActivity(mycard);
			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		}
	}
}

/*
 * Shows the logged-in user's profile card: avatar, nickname, gender icon and a shortened signature
 * come from the "login" shared preferences. Today's and all-time calorie and distance figures are
 * summed by a sportData_dao opened for the database user id held by KDapplication. onCreate writes
 * these figures into their text views, then initviews starts a DanceWageTimer on each view whose
 * figure is nonzero. The share button hands a screenshot of the window to OnekeyShare, and both
 * back controls finish the activity with a slide animation.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.DanceWageTimer;

import melsatix.sportData_dao;

import utils.DateUtilmanager;

public class MyNameCard extends Activity implements View.OnClickListener {
	private ImageView iv_mytouxiang;
	private TextView tv_mynickname;
	private ImageView iv_mydetail_sex;
	private TextView tv_mysinature;
	private RelativeLayout ib_mydetail_back;
	private TextView tv_mydetail_back;
	private Button but_share_mynamecard;

	private TextView tv_mydetail_todaykcal;

	private TextView tv_mydetail_todaydistance;

	private TextView tv_mydetail_totalkcal;

	private TextView tv_mydetail_totalshijian;
	private sportData_dao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mynamecard);
		ShareSDK.initSDK(this);
		iv_mytouxiang = (ImageView) findViewById(R.id.iv_mytouxiang);
		tv_mynickname = (TextView) findViewById(R.id.tv_mynickname);
		iv_mydetail_sex = (ImageView) findViewById(R.id.iv_mydetail_sex);
		tv_mysinature = (TextView) findViewById(R.id.tv_mysinature);
		tv_mydetail_todaykcal = (TextView) findViewById(R.id.tv_mydetail_todaykcal);
		tv_mydetail_todaydistance = (TextView) findViewById(R.id.tv_mydetail_todaydistance);
		tv_mydetail_totalkcal = (TextView) findViewById(R.id.tv_mydetail_totalkcal);
		tv_mydetail_totalshijian = (TextView) findViewById(R.id.tv_mydetail_totalshijian);
		ib_mydetail_back = (RelativeLayout) findViewById(R.id.ib_mydetail_back);
		tv_mydetail_back = (TextView) findViewById(R.id.tv_mydetail_back);
		but_share_mynamecard = (Button) findViewById(R.id.but_share_mynamecard);
		but_share_mynamecard.setOnClickListener(this);
		ib_mydetail_back.setOnClickListener(this);
		tv_mydetail_back.setOnClickListener(this);
		
		// The dao is scoped to the current database user id, and it must exist before any of the
		// getToday/getTotal helpers run, since each one queries it.
		dao = new sportData_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// 头像
		String touxiang = sp.getString("headname", "").substring(20);
		// 用户昵称
		String nickname = sp.getString("usename", "");
		// 性别
		String gender = sp.getString("gender", "");
		// 个性签名
		String sinature = sp.getString("sinature", "");
		// Looks up a drawable whose name is the stored headname minus its first 20 characters;
		// getIdentifier returns 0 when no drawable has that name.
		int resid = getResources().getIdentifier(touxiang, "drawable",getApplicationInfo().packageName);
		iv_mytouxiang.setBackgroundResource(resid);// 设置头像图片
		tv_mynickname.setText(nickname);// 昵称
		// Gender is stored as a numeric string: 1 selects the male icon and any other number
		// selects the female icon.
		if (Integer.parseInt(gender) == 1) {
			iv_mydetail_sex.setBackgroundResource(R.drawable.male);
		} else {
			iv_mydetail_sex.setBackgroundResource(R.drawable.female);
		}
		// Long signatures are cut to six characters plus an ellipsis, so "abcdefgh" is shown as
		// "abcdef...".
		if (sinature.length() > 6) {
			tv_mysinature.setText(sinature.substring(0, 6) + "...");
		} else {
			tv_mysinature.setText(sinature);
		}

		 tv_mydetail_todaykcal.setText(getTodayxiaohao());
		 // The dao sums today's distance in metres, and dividing by 1000 gives kilometres, cut to
		 // three characters: 2345 gives 2.345 and is shown as "2.3". When the kilometre string is
		 // three characters or fewer, as "0.0" is for 0, the raw dao value is shown instead.
		 if(String.valueOf(Float.parseFloat(getTodaylicheng())/1000).length()>3){
			 tv_mydetail_todaydistance.setText(String.valueOf(Float.parseFloat(getTodaylicheng())/1000).substring(0, 3)); 
		 }else{
			 tv_mydetail_todaydistance.setText(getTodaylicheng()); 
		 }
		
		 tv_mydetail_totalkcal.setText(getTotalxiaohao());
		 // This view shows the total distance in whole kilometres, as returned by getTotallicheng.
		 tv_mydetail_totalshijian.setText(getTotallicheng());
		
		 // Runs after every text has been set, so each timer is started on a view that already
		 // holds the static figure.
		 initviews();
	}

	/**
	 * Each of the four figures is queried again from the dao, and a DanceWageTimer with arguments
	 * 1000 and 20 is created only when that figure is nonzero. A zero figure keeps the text set in
	 * onCreate.
	 */
	public void initviews() {
		if (Float.parseFloat(getTodayxiaohao()) != 0) {
			DanceWageTimer mydance = new DanceWageTimer(1000, 20,
					tv_mydetail_todaykcal, Float.parseFloat(getTodayxiaohao()));
			mydance.start();
		}

		if (Float.parseFloat(getTodaylicheng()) != 0) {
			// This timer counts to the kilometre value shown in onCreate.
			DanceWageTimer mydance = new DanceWageTimer(1000, 20,
					tv_mydetail_todaydistance,
					Float.parseFloat(getTodaylicheng()) / 1000);
			mydance.start();
		}

		if (Float.parseFloat(getTotalxiaohao()) != 0) {
			DanceWageTimer mydance = new DanceWageTimer(1000, 20,
					tv_mydetail_totalkcal, Float.parseFloat(getTotalxiaohao()));
			mydance.start();
		}

		if (Float.parseFloat(getTotallicheng()) != 0) {
			DanceWageTimer mydance = new DanceWageTimer(1000, 20,
					tv_mydetail_totalshijian,
					Float.parseFloat(getTotallicheng()));
			mydance.start();
		}
	}

	// 今日消耗
	private String getTodayxiaohao() {
		// Today's date, as formatted by DateUtilmanager, selects which records the dao sums.
		String date = String.valueOf(DateUtilmanager.getSystemTime_geshi());
		float i = dao.sumTodayXiaohao(date);
		// The float sum is truncated to an int before formatting, so 123.9 becomes "123".
		return String.valueOf((int) i);
	}

	// 今日里程
	private String getTodaylicheng() {
		String date = String.valueOf(DateUtilmanager.getSystemTime_geshi());
		int i = dao.sumTodayDistance(date);
		return String.valueOf(i);
	}

	// 总消耗
	private String getTotalxiaohao() {
		float b = dao.sumxiaohao();
		return String.valueOf((int) b);
	}

	// 总里程（公里）
	private String getTotallicheng() {
		// Metres are converted to kilometres and truncated, so 12800 becomes 12.8, which is shown
		// as "12".
		return String.valueOf((int) (dao.sumDistance().floatValue() / 1000.0F));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_share_mynamecard:
			// The share sheet is built fresh on each press.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享时Notification的图标和文字
			oks.setTitle(getString(R.string.share));
			oks.setText("一起来到KD吧!");
			// 分享当前界面的截图
			oks.setViewToShare(getWindow().getDecorView());
			oks.show(this);
			break;
		case R.id.ib_mydetail_back:
			finish();
			// Called right after finish so the closing transition uses the slide animations rather
			// than the default.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.tv_mydetail_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}
}

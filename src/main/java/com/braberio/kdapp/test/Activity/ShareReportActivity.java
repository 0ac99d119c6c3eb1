/*
 * Builds a report screen from the logged-in user's stored profile and sport sums, then offers to
 * share it. onCreate reads the name and head-image key from the "login" preferences and opens a
 * sportData_dao for the current DB user. It fills the text views from the four get* helpers, then
 * passes the nonzero values to DanceWageTimer instances in initTextviews. Each helper queries the
 * dao afresh and returns a string, which callers parse back to float. ShareSDK is initialised in
 * onCreate and stopped in onDestroy, and the share button sends the window's decor view through
 * OnekeyShare.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.DanceWageTimer;

import melsatix.sportData_dao;

import utils.BitmapUtils;
import utils.DateUtilmanager;

public class ShareReportActivity extends Activity implements OnClickListener{
	private ImageView iv_sharereport_back;
	private TextView tv_sharereport,totallicheng,totalxiaohao,tv_nameID,tv_sharereport_date,tv_zuijiagongli, tv_zuijiaheatcom;
	private Button but_share;
	private ImageView iv_sharereport_touxiang;
	private sportData_dao dao;
	private String touxiangData;
	private String touxiang;
	private int resid;
	private Platform sinapf , weixinpf , pengyouquanpf;
	/**
	 * Keeps this activity so onDestroy can hand it to ShareSDK.stopSDK.
	 */
	private Activity activity;
	private ImageButton ib_sharedback;
	private ImageView iv_sharedweibo, iv_sharedweixin,
	iv_sharedQQ, iv_sharedpengyouquan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharereport);
		 activity = this;
		iv_sharereport_back = (ImageView) findViewById(R.id.iv_sharereport_back);
		tv_sharereport = (TextView) findViewById(R.id.tv_sharereport_back);
		tv_nameID = (TextView) findViewById(R.id.tv_nameID);
		tv_sharereport_date = (TextView) findViewById(R.id.tv_sharereport_date);
		tv_zuijiagongli = (TextView) findViewById(R.id.tv_sharereport_chengji_zuijiagonglishu);
		tv_zuijiaheatcom = (TextView) findViewById(R.id.tv_sharereport_heatcom);
		totallicheng = (TextView) findViewById(R.id.tv_sharereport_totallicheng);
		totalxiaohao = (TextView) findViewById(R.id.tv_sharereport_totalxiaohao);
		but_share = (Button) findViewById(R.id.but_share);
		iv_sharereport_touxiang = (ImageView) findViewById(R.id.iv_sharereport_touxiang);
		iv_sharereport_back.setOnClickListener(this);
		tv_sharereport.setOnClickListener(this);
		but_share.setOnClickListener(this);
		// Initialised here, before any tap on the share button can reach showShare; onDestroy
		// stops it again.
		ShareSDK.initSDK(this);
		// Built with the DB user id from KDapplication; all four get* helpers read their sums
		// through this one dao.
		dao=new sportData_dao(getApplicationContext(), KDapplication.getInstance().getDBuserID());
		
		SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
		String userName = sp.getString("usename", "");
		 touxiangData = sp.getString("headname", "");
		// Characters from index 20 onward form the drawable name; a key shorter than 20 characters
		// gives an empty name.
		touxiang = touxiangData.length() >= 20 ? touxiangData.substring(20) : "";
		// Fall back to the default avatar when no valid head image is stored
		if (touxiangData.length() <= 25
				|| (Integer.parseInt(touxiangData.substring(25)) > 55)) {
		// Because || stops at the length test, a key of 25 characters or fewer, including an empty
		// one, never reaches parseInt and gets head_1.
		resid = getResources().getIdentifier("head" + "_" + 1, "drawable",
				getApplicationInfo().packageName);
		} else {
		// Reached only when the key is longer than 25 characters and its suffix from index 25
		// parses to at most 55. For example, a suffix "12" uses the name from index 20, while "60"
		// falls back to head_1.
		resid = getResources().getIdentifier(touxiang, "drawable",
				getApplicationInfo().packageName);
		}
Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resid);
Bitmap roundBitmap=BitmapUtils.toRoundBitmap(bitmap);
iv_sharereport_touxiang.setImageBitmap(roundBitmap);
		
		tv_nameID.setText(userName);
		tv_sharereport_date.setText(DateUtilmanager.getSystemTime1());
		totallicheng.setText(getTotallicheng());
		totalxiaohao.setText(getTotalxiaohao());
		
		// Today's raw value is divided by 1000 and cut to four characters. For example, "12345"
		// gives 12.345, which is shown as "12.3", while "500" gives "0.5", which is kept whole.
		if(String.valueOf(Float.parseFloat(getTodaylicheng())/1000).length()>4){
			
			tv_zuijiagongli.setText(String.valueOf(Float.parseFloat(getTodaylicheng())/1000).substring(0, 4));
		}else{
			tv_zuijiagongli.setText(String.valueOf(Float.parseFloat(getTodaylicheng())/1000));
		}
		
		tv_zuijiaheatcom.setText(getTodayxiaohao());
		
		// Runs after every text has been set, so a zero value that starts no timer still shows the
		// text set above.
		initTextviews();
		// The asset font is applied only to the four numeric views; the name and date keep the
		// layout's font.
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "Swiss924.ttf");
		tv_zuijiagongli.setTypeface(tf);
		tv_zuijiaheatcom.setTypeface(tf);
		totallicheng.setTypeface(tf);
		totalxiaohao.setTypeface(tf);
	}
	/**
	 * Each value is fetched from the dao again and parsed, and a zero value starts no timer. The
	 * totals pass 20 as the second argument and today's values pass 1. Today's distance is divided
	 * by 1000 to match the text shown in onCreate.
	 */
	public void initTextviews() {
		if(Float.parseFloat(getTotallicheng())!=0){
			DanceWageTimer dance = new DanceWageTimer(1000, 20, totallicheng,
					Float.parseFloat(getTotallicheng()));
			dance.start();
		}
		if(Float.parseFloat(getTotalxiaohao())!=0){
			DanceWageTimer dance1 = new DanceWageTimer(1000, 20, totalxiaohao,
					Float.parseFloat(getTotalxiaohao()));
			dance1.start();
		}
		if(Float.parseFloat(getTodaylicheng())!=0){
			DanceWageTimer dance2 = new DanceWageTimer(1000, 1, tv_zuijiagongli,
					Float.parseFloat(getTodaylicheng()) / 1000);
			dance2.start();
		}
		if(Float.parseFloat(getTodayxiaohao())!=0){
			DanceWageTimer dance3 = new DanceWageTimer(1000, 1, tv_zuijiaheatcom,
					Float.parseFloat(getTodayxiaohao()));
            dance3.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_sharereport_back:
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.tv_sharereport_back:
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.but_share:
            showShare();
			break;
		}
	}
	private String getTotallicheng() {
		// For example, a sum of 2500 gives "2.5"; the result is always a float string, so
		// parseFloat in initTextviews accepts it.
		return String.valueOf(dao.sumDistance().floatValue()/1000);

	}

	private String getTotalxiaohao() {
		float xiaohao = dao.sumxiaohao();
		// The cast truncates toward zero, so 123.9 becomes "123".
		return String.valueOf((int) xiaohao);
	}
	private String getTodaylicheng() {

		String date = String.valueOf(DateUtilmanager.getSystemTime_geshi());
		Log.i("\ufffd\ufffd\ufffd\ufffd\u027c\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + date);
		// Today's sums are keyed by yyyyMMdd, the form of DateUtilmanager.getSystemTime_geshi().
		int distance = dao.sumTodayDistance(date);
		// Returned as an integer string so callers can parseFloat it and divide by 1000.
		return String.valueOf(distance);
	}
	private String getTodayxiaohao() {
		String date = String.valueOf(DateUtilmanager.getSystemTime_geshi());
		float xiaohao = dao.sumTodayXiaohao(date);
		// Truncated like the total, so a fractional sum loses its fraction.
		return String.valueOf((int) xiaohao);
	}
	private void showShare() {
		 // Called only from the but_share case in onClick.
		 OnekeyShare oks = new OnekeyShare();  
         // 关闭sso授权  
         oks.disableSSOWhenAuthorize();   
         oks.setTitle(getResources().getString(R.string.share));  
         oks.setText("KD成绩单");  
         // 分享当前界面的截图
         oks.setViewToShare(getWindow().getDecorView());
         // 启动分享GUI  
         oks.show(this);  
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(activity);
	}
}

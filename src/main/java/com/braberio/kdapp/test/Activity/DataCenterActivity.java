/*
 * Builds a per-user summary screen for sport data and refills it every time the activity starts.
 * onStart reads the user id and profile from the "login" preferences and opens two DAOs keyed by
 * that id. It then fills the views with totals, single-day maxima, goal completion, weight change,
 * BMI and a basal-metabolism figure. The getters getTotalxiaohao and getTotallicheng cache the
 * sumXiaohao and sumdistance fields that setDistence and setHeatcom read, and set_BMI stores tall
 * and weight for set_jichudaixie, so those calls must keep their order. onClick either closes the
 * screen, shares it through OnekeyShare, or opens another screen.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.DanceWageTimer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import melsatix.sportData_dao;
import melsatix.sportData_date_dao;

import utils.FileUtils;

/**
 * The activity is its own click listener, and every clickable view is routed through the single
 * onClick switch.
 */
public class DataCenterActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout ib_datacanter_back;
	private RelativeLayout rl_revicetar;
	private TextView tv_datacenter_back;
	private ImageButton ib_share_report;
	private TextView tv_distance;
	private Context context;
	private TextView textView_kcal;
	private TextView textView6 ;

	private TextView textView13;
	private TextView textView17;
	private TextView tv_datacenter_name;
	private TextView tv_datacenter_age;
	private TextView tv_datacenter_height;
	private TextView tv_datacenter_revise;
	private TextView tv_datacenter_weight;
	private TextView tv_datacenter_totalxiaohao;
	private TextView tv_datacenter_totallicheng;
	private TextView tv_datacenter_findheight;
	private TextView textview_BMI;
	private TextView textview_jichudaixie;
	private TextView textview_xiamian_BMI;
	private TextView textView_BMItishi;
	private TextView textView_revice_target;

	private TextView tv_revicetar;

	private TextView textView_tizhong_change;

	private TextView textView_tizhong_jianshao;
	/**
	 * These fields are written by set_BMI and read afterwards by set_jichudaixie, so they are only
	 * valid once set_BMI has run in onStart.
	 */
	private float tall;
	private float weight;

	private ImageView iv_datacenter_mytouxiang;

	/**
	 * Holds a year, not an age: getAge stores either the birth year from preferences or the
	 * current year, then returns the difference.
	 */
	private int age;
	/**
	 * The whole-number sport target as text, shown in tv_revicetar and parsed again by initviews.
	 */
	private String tar;

	/**
	 * Age in years, used only in the basal-metabolism formula.
	 */
	private int nianling;

	private String danrixiaohao;//单日运动消耗

	private String danrilicheng;//单日运动里程

	private TextView textView_tianshu;

	private TextView textView_wanchenglv;

	/**
	 * These sums are cached by getTotalxiaohao and getTotallicheng, and the comparison texts are
	 * chosen from them.
	 */
	private float sumXiaohao;

	private float sumdistance;

	/**
	 * Both DAOs are recreated in onStart with the current user id, so they are null until the
	 * first start.
	 */
	private sportData_dao dao;

	private sportData_date_dao date_dao;
	
	/**
	 * Only the layout is set here; all data loading and view binding happen in onStart, so values
	 * edited in other screens show up on return.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datacenter);
		context = this;
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences sp=getSharedPreferences("login",Context.MODE_PRIVATE);
		// A missing id becomes "", and the DAOs are opened with that value.
		String id = sp.getString("user_id", "");
		dao = new sportData_dao(context, id);
		date_dao = new sportData_date_dao(context, id);
		// These lists are reduced later with Collections.max to the single largest distance and
		// kcal values.
		ArrayList<Float> disarr_dis =date_dao.getDate_max("distance");
		ArrayList<Float> disarr_kcal =date_dao.getDate_max("burns_kcal");
	
		String userid = sp.getString("user_id", "");
		// The per-user weight history file lives in the cache directory and is named after the
		// user id.
		String path = getCacheDir().getPath() + "/"+userid+".height.txt";
		FileUtils fileUtils = new FileUtils();
		List<String> load_height = fileUtils.load(path);

		SharedPreferences sptarget = getSharedPreferences("target",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sptarget.edit();
		String target = sptarget.getString("sportTarget", "");
		// A missing target is replaced by "200" and committed, so later reads see the stored
		// default.
		if(target.equals("")){
			editor.putString("sportTarget","200").commit();
			target = "200";
		}
		// The stored target is shown in whole kcal, so "200" and "200.0" both show as "200".
		tar = String.valueOf((int) Float.parseFloat(target));
		ib_datacanter_back = (RelativeLayout) findViewById(R.id.ib_datacenter_back);
		tv_datacenter_back = (TextView) findViewById(R.id.tv_datacenter_back);
		ib_share_report = (ImageButton) findViewById(R.id.ib_share_report);
		tv_distance = (TextView) findViewById(R.id.textView11);
		RelativeLayout rl_revise = (RelativeLayout) findViewById(R.id.rl_datacenter_revise);
		RelativeLayout rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
		RelativeLayout rl_heat_consumption = (RelativeLayout) findViewById(R.id.rl_heat_consumption);
		rl_revicetar = (RelativeLayout) findViewById(R.id.rl_yundongmubiao);
		
		//完成天数
		textView_tianshu = (TextView) findViewById(R.id.textView_tianshu);
		String tianshu = String.valueOf(date_dao.get_finish_target());
		textView_tianshu.setText("完成目标"+tianshu+"天");
		//完成率
		textView_wanchenglv = (TextView) findViewById(R.id.textView_wanchenglv);
		
		// The ratio is computed before the zero check; when raw is 0 it is never shown, and the
		// "完成率0%" text is used instead.
		int raw=(int) date_dao.getraw();
		int tian= date_dao.get_finish_target();
		float f = (float)tian/raw;
		if(raw != 0){
			// The percentage text is cut to four characters, for example 3 of 7 days gives
			// 42.857143, which shows as "42.8%".
			if(String.valueOf(100*f).length()<4)
				textView_wanchenglv.setText(String.valueOf(100*f)+"%");
			else
				textView_wanchenglv.setText(String.valueOf(100*f).substring(0,4)+"%");
		}else
			textView_wanchenglv.setText("完成率0%");
		tv_revicetar = (TextView) findViewById(R.id.tv_revicetar);
		tv_revicetar.setText(tar);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView_kcal = (TextView) findViewById(R.id.textView_kcal);
		iv_datacenter_mytouxiang = (ImageView) findViewById(R.id.iv_datacenter_mytouxiang);
		tv_datacenter_name = (TextView) findViewById(R.id.tv_datacenter_name);
		tv_datacenter_age = (TextView) findViewById(R.id.tv_datacenter_age);
		tv_datacenter_height = (TextView) findViewById(R.id.tv_datacenter_height);
		tv_datacenter_weight = (TextView) findViewById(R.id.tv_datacenter_weight);
		tv_datacenter_totalxiaohao = (TextView) findViewById(R.id.tv_datacenter_totalxiaohao);
		tv_datacenter_totallicheng = (TextView) findViewById(R.id.tv_datacenter_totallicheng);
		textview_BMI = (TextView) findViewById(R.id.textView_BMI);
		textview_jichudaixie = (TextView) findViewById(R.id.textView_jichudaixie);
		textview_xiamian_BMI = (TextView) findViewById(R.id.textView_xiamian_BMI);
		textView_BMItishi = (TextView) findViewById(R.id.textView_BMItishi);
		textView_revice_target = (TextView) findViewById(R.id.textView_revice_target);
		textView_tizhong_change = (TextView) findViewById(R.id.textView_tizhong_change);
		textView_tizhong_jianshao = (TextView) findViewById(R.id.textView_tizhong_jianshao);
		tv_datacenter_revise = (TextView) findViewById(R.id.tv_datacenter_revise);
		tv_datacenter_findheight = (TextView) findViewById(R.id.tv_datacenter_findheight);
		
		//体重变化
		
		if(load_height.size() == 0)
		{
			textView_tizhong_change.setText("0kg");
		}
		else if(load_height.size() > 4){
			// The file alternates date, weight: the newest weight at size-1 is compared with the
			// one before it at size-3. A list with 1 to 4 entries falls through to "0kg".
			float last = Float.parseFloat(load_height.get(load_height.size()-1));
			float last1 = Float.parseFloat(load_height.get(load_height.size()-3));

			// Example: with entries date, 60.0, date, 58.5, date, 59.0, last is 59.0 and last1 is
			// 58.5, so the screen shows an increase of 0.5kg; equal weights take the decrease
			// branch with 0.0kg.
			if(last-last1>0){
				textView_tizhong_jianshao.setText("体重增加");
				textView_tizhong_change.setText(String.valueOf(last-last1)+"kg");
			}

			else{
				textView_tizhong_jianshao.setText("体重减少");
				textView_tizhong_change.setText(String.valueOf(last1-last)+"kg");
			}
		}else{
			textView_tizhong_jianshao.setText("体重减少");
			textView_tizhong_change.setText("0kg");
		}
		

		tv_datacenter_name.setText(getusername());
		tv_datacenter_age.setText("年龄  "+getAge() +"岁");
		tv_datacenter_height.setText("身高  "+getTall() + "cm");
		tv_datacenter_weight.setText("体重  "+getWeight()+"kg");
		// These getters also store sumXiaohao and sumdistance, which setDistence and setHeatcom
		// read below.
		tv_datacenter_totalxiaohao.setText(getTotalxiaohao());
		tv_datacenter_totallicheng.setText(getTotallicheng());
		if(disarr_dis.size() != 0) {
			// The largest single-day distance is converted from metres to km and cut to four
			// characters, for example 5234 becomes "5.23".
			danrilicheng = String.valueOf((float)Collections.max(disarr_dis)/1000);
			if(danrilicheng.length()>4)
				danrilicheng = danrilicheng.substring(0, 4);
		}
		else
			danrilicheng = "0";
		textView6.setText(danrilicheng);
		if(disarr_kcal.size() != 0)
			danrixiaohao = String.valueOf(Math.round(Collections.max(disarr_kcal)));
		else
			danrixiaohao = "0";
		textView_kcal.setText(danrixiaohao);
		// The part of the stored "headname" after its first 20 characters is used as a drawable
		// name. getIdentifier returns 0 when no such drawable exists, which clears the background.
		String touxiang =sp.getString("headname", "").substring(20);
		int resid = getResources().getIdentifier(touxiang, "drawable", getApplicationInfo().packageName);
		iv_datacenter_mytouxiang.setBackgroundResource(resid);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView17 = (TextView) findViewById(R.id.textView17);
		// These must follow the getters above, since they read the sums that those getters cached.
		setDistence();
		setHeatcom();
		// set_BMI has to run before set_jichudaixie because it assigns the tall and weight fields
		// used in the metabolism formula.
		set_BMI();  //设置BMI的方法
		
		set_jichudaixie();
		textView_revice_target.setOnClickListener(this);
		
		rl_heat_consumption.setOnClickListener(this);
		rl_distance.setOnClickListener(this);
		rl_revise.setOnClickListener(this);
		ib_share_report.setOnClickListener(this);
		ib_datacanter_back.setOnClickListener(this);
		tv_distance.setOnClickListener(this);
		rl_revicetar.setOnClickListener(this);
		tv_datacenter_back.setOnClickListener(this);
		iv_datacenter_mytouxiang.setOnClickListener(this);
		tv_datacenter_revise.setOnClickListener(this);
		tv_datacenter_findheight.setOnClickListener(this);
		// initviews parses danrilicheng, danrixiaohao and tar, so it must come after they are
		// assigned above.
		initviews();
		// The typeface is loaded from the app assets and applied only to the numeric views.
		AssetManager mgr=getApplicationContext().getAssets();
        Typeface tf=Typeface.createFromAsset(mgr, "Swiss924.ttf");
        textView6.setTypeface(tf);
        textView_kcal.setTypeface(tf);
        tv_datacenter_totallicheng.setTypeface(tf);
        tv_datacenter_totalxiaohao.setTypeface(tf);
        tv_revicetar.setTypeface(tf);
        textview_BMI.setTypeface(tf);
        textview_jichudaixie.setTypeface(tf);
        textview_xiamian_BMI.setTypeface(tf);
	}
	
	/**
	 * Truncates sumdistance from metres to whole km and picks a comparison phrase by range, for
	 * example 12500 m gives 12 km and "可环绕西湖一圈". The ranges are open at both ends, so values such
	 * as exactly 5 or 10, or 3000 and above, set no text.
	 */
	private void setDistence() {
		int distance=(int) (sumdistance/1000);
		System.out.println("累计里程"+distance);
		if(distance<=1)
		{
			textView13.setText("跑得太少啦，加油！");
		}
		else if(distance>1&&distance<5)
		{
			textView13.setText("超过了故宫的长度");
		}
		else if(distance>5&&distance<8)
		{
			textView13.setText("超过了西湖到钱塘江的距离");
		}
		else if(distance>8&&distance<10)
		{
			textView13.setText("比八达岭还要长");
		}
		else if(distance>10&&distance<20)
		{
			textView13.setText("可环绕西湖一圈");
		}
		else if(distance>20&&distance<40)
		{
			textView13.setText("可环绕二环一圈");
		}
		else if(distance>40&&distance<80)
		{
			textView13.setText("可绕鸟巢50圈");
		}
		else if(distance>80&&distance<150)
		{
			textView13.setText("超过了福建到台湾的距离");
		}
		else if(distance>150&&distance<250)
		{
			textView13.setText("超过了英国到法国的距离");
		}
		else if(distance>250&&distance<350)
		{
			textView13.setText("可绕太湖一圈啦");
		}
		else if(distance>350&&distance<500)
		{
			textView13.setText("超过了北京来回天津的距离");
		}
		else if(distance>500&&distance<1000)
		{
			textView13.setText("超过了上海到钓鱼岛的距离");
		}
		else if(distance>1000&&distance<2000)
		{
			textView13.setText("徒步穿越了撒哈拉沙漠");
		}
		else if(distance>2000&&distance<3000)
		{
			textView13.setText("KD骨灰级跑男，加油！");
		}
	}


	private void setHeatcom() {
		// The cast drops the fraction, for example 350.8 kcal becomes 350 and selects "相当于5个鸡蛋". A
		// total of 0 or less, or a value exactly on a boundary, sets no text.
		int heatcom=(int) sumXiaohao;
		
		if(heatcom>0&&heatcom<100)
		{
			textView17.setText("相当于一片土司");
		}
		else if(heatcom>100&&heatcom<200)
		{
			textView17.setText("相当于一碗米饭");

		}
		else if(heatcom>200&&heatcom<400)
		{
			textView17.setText("相当于5个鸡蛋");
		}
		else if(heatcom>400&&heatcom<800)
		{
			textView17.setText("相当于两碗粉条");
		}
		else if(heatcom>800&&heatcom<1500)


		{
			textView17.setText("相当于两份咖喱饭");
		}
		else if(heatcom>1500&&heatcom<3000)

		{
			textView17.setText("相当于10个汉堡");
		}
		else if(heatcom>3000&&heatcom<5000)
		{
			textView17.setText("相当于三斤猪肉");
		}
		else if(heatcom>5000&&heatcom<10000)
		{
			textView17.setText("相当于四斤牛肉");
		}
		else if(heatcom>5000&&heatcom<10000)
		{
			textView17.setText("相当于1000串羊肉串");
		}
		else if(heatcom>10000&&heatcom<20000)
		{
			textView17.setText("相当于50个猪蹄");
		}
		else if(heatcom>20000&&heatcom<30000)
		{
			textView17.setText("相当于30顿肯德基");
		}
		else if(heatcom>30000&&heatcom<40000)
		{
			textView17.setText("相当于30只烤鸡");
		}
		else if(heatcom>40000&&heatcom<60000)
		{
			textView17.setText("相当于一头牛");
		}
		else if(heatcom>60000&&heatcom<80000)
		{
			textView17.setText("相当于100份意大利面");
		}
		else if(heatcom>80000&&heatcom<120000)
		{
			textView17.setText("相当于一年的早餐");
		}
		else if(heatcom>120000&&heatcom<200000)
		{
			textView17.setText("KD骨灰级跑男，加油！");
		}
	}
	/**
	 * Each non-zero value gets a DanceWageTimer that is given the target view and the final
	 * number; a zero value keeps the text already set in onStart. The two getters are called again
	 * here, so the DAO sums are re-queried.
	 */
	public void initviews()
	{
		if(Float.parseFloat(getTotalxiaohao())!=0)
		{
			DanceWageTimer mydance=new DanceWageTimer(1000, 20, tv_datacenter_totalxiaohao,Float.parseFloat(getTotalxiaohao()));
			mydance.start();
		}
		if(Float.parseFloat(getTotallicheng())!=0)
		{
			DanceWageTimer mydance1=new DanceWageTimer(1000, 1, tv_datacenter_totallicheng,Float.parseFloat(getTotallicheng()));
		mydance1.start();
		}
		if(Float.parseFloat(danrilicheng)!=0)
		{
			DanceWageTimer mydance2=new DanceWageTimer(1000, 1, textView6, Float.parseFloat(danrilicheng));
			mydance2.start();
		}
		if(Float.parseFloat(danrixiaohao)!=0)
		{
			DanceWageTimer mydance3=new DanceWageTimer(1000, 20, textView_kcal, Float.parseFloat(danrixiaohao));
			mydance3.start();
		}
		if(Float.parseFloat(tar)!=0)
		{
			DanceWageTimer mydance4=new DanceWageTimer(1000, 10, tv_revicetar, Float.parseFloat(tar));
			mydance4.start();
		}
				
	}
	public int getWeightChange(){
		int reduceweight = 0;
		return reduceweight;
		
		
	}
	
	private void set_jichudaixie() {
		// The "age" preference holds a string whose first four characters are a year, and the
		// "gender" preference holds "1" for the male formula.
		SharedPreferences sp=getSharedPreferences("login",Context.MODE_PRIVATE);
		String gender=sp.getString("gender", "");
		String age = sp.getString("age", "");

		if(age.equals("0"))
			nianling = 0;
		else
		{
			// The first four characters of the stored age are parsed as a year and subtracted from
			// the current year. A stored "0" gives an age of 0 in the formula.
			nianling = Calendar.getInstance().get(Calendar.YEAR)-(Integer.parseInt(age.substring(0, 4)));
		}
		// Any gender other than "1", including a missing one, uses the female formula. Weight and
		// height are cut to whole numbers first. Example for male, 70 kg, 175 cm, age 30: 67 +
		// 961.1 + 875 - 207 = 1696.1, which shows as "1696".
		if(gender.equals("1"))
		{
			String jichudaixie_male = String.valueOf(67+13.73*(int)weight+(int)tall*5-6.9*nianling);
			if(jichudaixie_male.length()>4)
				textview_jichudaixie.setText(jichudaixie_male.substring(0, 4));
			else
				textview_jichudaixie.setText(jichudaixie_male);
		}
		else{
			
			// The female result is cast to int before formatting, for example 55 kg, 160 cm, age
			// 30 gives 661 + 528 + 275.2 - 141 = 1323.2, which becomes "1323".
			String jichudaixie_female = String.valueOf((int)(661+9.6*(int)weight+1.72*(int)tall-4.7*nianling));
			if(jichudaixie_female.length()>4)
				textview_jichudaixie.setText(jichudaixie_female.substring(0, 4));
			else
				textview_jichudaixie.setText(jichudaixie_female);
		}
		
	}
	private void set_BMI() {
		// Height is in cm and weight in kg, both read as preference strings, and these assignments
		// feed set_jichudaixie.
		tall = Float.parseFloat(getTall());
		weight = Float.parseFloat(getWeight());
		// Example: 70 kg and 175 cm give 70 / 1.75² = 22.857143, which shows as "22.8" with the
		// hint "加油，继续保持".
		float data = (float) (weight/Math.pow(tall/100, 2));
		System.out.println("BMI"+data);
		// The length check runs first, and "NaN" has only three characters, so a 0/0 result
		// reaches the next branch and shows "0".
		if(String.valueOf(data).length()>4)
		{
			textview_BMI.setText(String.valueOf(data).substring(0, 4));
			textview_xiamian_BMI.setText(String.valueOf(data).substring(0, 4));
		}
		else if(String.valueOf(data).equals("NaN"))
		{
			textview_BMI.setText("0");
			textview_xiamian_BMI.setText("0");
		}
		else
		{
			textview_BMI.setText(String.valueOf(data));
			textview_xiamian_BMI.setText(String.valueOf(data));	
		}
		// NaN fails every comparison, so it sets no hint, and neither do values of exactly 18.5,
		// 28, or from 24.9 to 25.
		if(data<18.5){
			textView_BMItishi.setText("多吃多锻炼哦");
		}else if(data>18.5&&data<24.9){
			textView_BMItishi.setText("加油，继续保持");
		}else if(data>25&&data<28){
			textView_BMItishi.setText("请注意锻炼");
		}else if(data>28){
			textView_BMItishi.setText("超重了，亲");

		}

	}
	@Override
	public void onClick(View v) {
		// Views without a matching case, such as textView_revice_target and the textView11
		// distance label, fall to default and do nothing.
		switch (v.getId()) {
		// Both back controls close the screen with the same slide transition;
		// overridePendingTransition must follow finish or startActivity to apply.
		case R.id.tv_datacenter_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ib_datacenter_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ib_share_report:
			showShare();
			break;
		
		// This row opens reviceTarget, while the rl_yundongmubiao row below opens the separate
		// reviceTar class.
		case R.id.rl_datacenter_revise:
			Intent datarevise = new Intent();

			datarevise.setClass(getApplicationContext(), reviceTarget.class);

			startActivity(datarevise);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.iv_datacenter_mytouxiang:
			Intent mycard = new Intent();
			mycard.setClass(getApplicationContext(), MyNameCard.class);
			startActivity(mycard);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		case R.id.rl_distance:
			Intent distance = new Intent();
			distance.setClass(getApplicationContext(), Distance_statistics_Activity.class);
			startActivity(distance);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.rl_heat_consumption:
			Intent heatcon = new Intent();
			heatcon.setClass(getApplicationContext(), heatconsumption.class);
			startActivity(heatcon);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.rl_yundongmubiao:
			Intent retar = new Intent();
			retar.setClass(getApplicationContext(), reviceTar.class);
			startActivity(retar);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;			
		case R.id.tv_datacenter_findheight:
			startActivity(new Intent(getApplicationContext(), findheightActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		default:
			break;
		}

	}
	public String getusername(){
		SharedPreferences sp =getSharedPreferences("login",Context.MODE_PRIVATE);
		// Reads the "usename" key, so a name stored under any other key is not shown; the default
		// is "".
		return sp.getString("usename", "");
	}
	public String getAge(){
		Calendar c = Calendar.getInstance();
		SharedPreferences sp = getSharedPreferences("login",Context.MODE_PRIVATE);
		// A stored "0" sets age to the current year, so the returned age is "0". Otherwise a year
		// 30 before the current one gives "30".
		if(sp.getString("age", "").equals("0"))
		{
			age = c.get(Calendar.YEAR);
		}else{
			age = Integer.parseInt(sp.getString("age", "").substring(0, 4));

		}
		return String.valueOf(c.get(Calendar.YEAR)-age);

	}
	public String getTall(){
		SharedPreferences sp = getSharedPreferences("login",Context.MODE_PRIVATE);
		// The returned string is parsed with Float.parseFloat in set_BMI.
		return sp.getString("tall", "");
	}
	public String getWeight(){
		SharedPreferences sp = getSharedPreferences("login",Context.MODE_PRIVATE);
		return sp.getString("weight", "");
	}
	public String getTotalxiaohao(){
		// Caches the DAO sum for setHeatcom and returns it cut to a whole number, for example
		// 1234.7 becomes "1234".
		sumXiaohao = dao.sumxiaohao();
		return String.valueOf((int)sumXiaohao);
	}
	public String getTotallicheng(){
		// The sum is in metres; floor of km is returned as a double string, for example 12500 m
		// becomes "12.0".
		sumdistance = dao.sumDistance();

		return String.valueOf(Math.floor(sumdistance/1000F));

	}
	//分享当前页面
	private void showShare()
	{
		// Shares a view of the whole window, meaning the current screen, with SSO turned off
		// during authorization.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getResources().getString(R.string.share));
		oks.setText("我的KD");
		oks.setViewToShare(getWindow().getDecorView());
		oks.show(this);
	}


}

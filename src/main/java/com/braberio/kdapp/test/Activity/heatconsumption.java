/*
 * Hosts a three-page swipe view for heat consumption (day, week and month) that is kept in step
 * with three radio buttons. Tapping a button moves the pager to its page, and swiping fires
 * onPageSelected, which checks the matching button. Both back controls finish the activity with a
 * slide animation. The adapter creates each page fragment once and then reuses it from the
 * activity's fields.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.Fragment.datacenter.distance.distance_day;
import com.braberio.kdapp.test.Fragment.datacenter.heatcom.heatcom_month;
import com.braberio.kdapp.test.Fragment.datacenter.heatcom.heatcom_week;
import com.braberio.kdapp.test.R;
import com.torlavio.run.widget.FragmentPagerAdapter;

/**
 * 热量消耗主界面.
 */


public class heatconsumption extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private FragmentManager fm;//fragment管理者
	private Fragment day;//今天碎片
	private Fragment week;//本周碎片
	private Fragment month;//本月碎片
	private RadioButton radio_day;//单选按钮（日）
	private RadioButton radio_week;//单选按钮（周）
	private RadioButton radio_month;//单选按钮（月）
	private TextView tv_day;//日时间
	private ViewPager mViewpager;
	private RelativeLayout ib_back;
	private TextView tv_heat_back;
	private TextView tv_week;
	private TextView tv_month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heatcon);
		mViewpager = (ViewPager) findViewById(R.id.fragment_heatfragment);
		mViewpager.setAdapter(new heatcomAdapter(getFragmentManager()));
		mViewpager.addOnPageChangeListener(this);
		// A limit of 2 keeps both other pages alive from any page, so all three fragments stay
		// created while switching.
		mViewpager.setOffscreenPageLimit(2);
		ib_back = (RelativeLayout) findViewById(R.id.imageButton1);
		radio_day = (RadioButton) findViewById(R.id.rb_heatcom_day);
		// The day button is checked up front to match the pager's starting page 0.
		radio_day.setChecked(true);
		radio_week = (RadioButton) findViewById(R.id.rb_heatcom_week);
		radio_month = (RadioButton) findViewById(R.id.rb_heatcom_month);
		tv_day = (TextView) findViewById(R.id.tv_heatcom_day);
		tv_month = (TextView) findViewById(R.id.tv_heatcom_month);
		tv_heat_back = (TextView)findViewById(R.id.tv_heat_back);
		ib_back.setOnClickListener(this);
		radio_day.setOnClickListener(this);
		radio_week.setOnClickListener(this);
		radio_month.setOnClickListener(this);
		tv_heat_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.tv_heat_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		// Positions 0, 1 and 2 must match the order used in getItem and the cases in
		// onPageSelected.
		case R.id.rb_heatcom_day:
			mViewpager.setCurrentItem(0);
			break;
		case R.id.rb_heatcom_week:
			mViewpager.setCurrentItem(1);
			break;
		case R.id.rb_heatcom_month:
			mViewpager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	class heatcomAdapter extends FragmentPagerAdapter {
		public heatcomAdapter (FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem (int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if(day==null){
					day=new distance_day();
				}
				fragment = day;
				break;

			case 1:
				if(week==null){
					week=new heatcom_week();
				}
				fragment= week;
				break;

			case 2:
				if(month==null){
					month=new heatcom_month();
				}
				fragment = month;
				break;

			default:
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 3;
		}
	}
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	/**
	 * Checking the button here keeps the radios in step after a swipe. setChecked does not fire
	 * the click listener, so this does not loop back into setCurrentItem.
	 */
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			radio_day.setChecked(true);

			break;
		case 1:
			radio_week.setChecked(true);
			break;
		case 2:
			radio_month.setChecked(true);
			break;
		default:
			break;
		}
	}
	public void onPageScrollStateChanged(int state) {

	}
}

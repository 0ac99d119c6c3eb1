/*
 * Shows distance statistics as three swipeable pages (day, week and month) in a ViewPager, with
 * three radio buttons that track the current page. A radio button click moves the pager, and each
 * page change checks the matching button, so onClick and onPageSelected keep the two controls in
 * step. The inner adapter builds each page's fragment once and keeps it in the activity's fields.
 * Two back controls close the screen with the same slide animation.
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

import com.braberio.kdapp.test.Fragment.datacenter.distance.distance_month;
import com.braberio.kdapp.test.Fragment.datacenter.distance.distance_week;
import com.braberio.kdapp.test.Fragment.datacenter.heatcom.heatcom_day;
import com.braberio.kdapp.test.R;
import com.torlavio.run.widget.FragmentPagerAdapter;

public class Distance_statistics_Activity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private RadioButton distance_day;
	private RadioButton distance_week;
	private RadioButton distance_month;
	private Fragment day;
	private Fragment week;
	private Fragment month;
	private ViewPager mViewPager;
	private FragmentManager fm;
	private RelativeLayout img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set only after the title feature request, because window features
		// can't be requested once content exists.
		setContentView(R.layout.distance_statistics);
		mViewPager=(ViewPager)findViewById(R.id.fl_distance);
		mViewPager.setAdapter(new distanceAdapter(getFragmentManager()));//创建适配器
		mViewPager.addOnPageChangeListener(this);
		// A limit of 2 on each side of the current page covers all three pages from any position,
		// so no page is dropped while swiping.
		mViewPager.setOffscreenPageLimit(2);
		distance_day = (RadioButton)findViewById(R.id.rb_distance_day);
		distance_week = (RadioButton)findViewById(R.id.rb_distance_week);
		distance_month = (RadioButton)findViewById(R.id.rb_distance_month);

		// ViewPager does not call onPageSelected for the first page it shows, so the day button
		// (pager index 0) is checked here directly.
		distance_day.setChecked(true);

		distance_day.setOnClickListener(this);
		distance_week.setOnClickListener(this);
		distance_month.setOnClickListener(this);
		
		TextView tv_distance_back = (TextView)findViewById(R.id.tv_distance_back);
		tv_distance_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		//返回按钮
		img= (RelativeLayout)findViewById(R.id.imageButton_distance_back);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// Maps each button to its pager index. The pager's onPageSelected callback then checks
		// that same button again.
		switch (v.getId()) {
		case R.id.rb_distance_day:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_distance_week:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb_distance_month:
			mViewPager.setCurrentItem(2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions follow the adapter's order: 0 day, 1 week, 2 month.
		switch (position) {
		case 0:
			distance_day.setChecked(true);
			break;
		case 1:
			distance_week.setChecked(true);
			break;
		case 2:
			distance_month.setChecked(true);
			break;
		
		default:
			break;
		}
	}

	/**
	 * Supplies the three pages. Each fragment is created on first request and kept in the outer
	 * activity's day, week or month field, so later getItem calls for a position return the same
	 * instance.
	 */
	class distanceAdapter extends FragmentPagerAdapter{

		public distanceAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// Page 0 is filled by a heatcom_day instance, while pages 1 and 2 use
				// distance_week and distance_month.
				if (day==null) {
					day=new heatcom_day();

				}
				fragment=day;
				break;

			case 1:
				if (week==null) {
					week=new distance_week();

				}
				fragment=week;
				break;
			case 2:
				if (month==null) {
					month=new distance_month();

				}
				fragment=month;
				break;

			// Any position outside 0 to 2 returns null; getCount keeps requests within that range.
			default:
				break;
			}
			return fragment;
		} 

		@Override
		public int getCount() {

			// Must match the three cases in getItem and the three radio buttons.
			return 3;
		}	


	}

}

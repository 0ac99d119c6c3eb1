/*
 * Shows one page per sport day in a ViewPager, with a calorie progress ring and distance and time
 * tiles on each page, plus a date header and a list of that day's sessions below. onCreate reads
 * the day count and the per-day lists from the two data-access objects before any view exists.
 * onCreateView builds the pager and opens it on the last page. instantiateItem fills each page,
 * and onPageSelected refills the header and session list after a swipe. Many view fields are
 * shared by all pages and are reassigned whenever a page is instantiated.
 */
package com.braberio.kdapp.test.Fragment;

import Adapter.FixedSpeedScroller;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.Firstpager_yaokongActivity;
import com.braberio.kdapp.test.Activity.ShareReportActivity;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.braberio.kdapp.test.custom.firstpager.DanceWageTimer;
import com.braberio.kdapp.test.custom.firstpager.GalleryAdapter;
import com.braberio.kdapp.test.custom.firstpager.InScrollListView;
import com.braberio.kdapp.test.custom.firstpager.RoundProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melsatix.sportData_dao;
import melsatix.sportData_date_dao;

/**
 * The page-level view fields below are not tied to one page: each call to instantiateItem points
 * them at the views of the page it is building, and the helper methods at the end write through
 * them.
 */
public class firstpager extends Fragment implements View.OnClickListener {
	private firstpager mContext;
	private View view;
	private ImageButton share;
	private Handler mHandler;
	private TextView tv_shijian;
	private TextView tv_todayday;
	private RelativeLayout rl_shijian;
	private TextView tv_yundongshichang;
	private RelativeLayout rl_licheng;
	private TextView tv_licheng1;
	private TextView tv_gonglishu;
	private RelativeLayout relativeLayout_firstpager;
	private ImageButton yaokong;
	private sportData_date_dao date_dao;
	/**
	 * Number of day pages, read in onCreate; 0 makes onCreateView show the no-data text and skip
	 * all pager setup.
	 */
	private int raw;
	/**
	 * Per-day calorie values, one per page position; date_target, date_dis_list and
	 * date_shijian_list are read the same way and indexed the same way.
	 */
	private ArrayList<Float> date_kcal_list;
	private ArrayList<String> date_target;
	private ArrayList<Float> date_dis_list;
	private ArrayList<Float> date_shijian_list;

	private int ScreenmWidth;
	private sportData_dao dao;
	private com.braberio.kdapp.test.custom.firstpager.RoundProgressBar rpg;
	private TextView tv_sport_target;
	private TextView tv_sport_wancheng;
	private View viewPagerfirst;
	private View pagerview;
	private RelativeLayout rl_kaluli;
	private PopupWindow pop;
	private View viewpop;

	private ScrollView scrollviewfirst;
	private TextView today;
	private TextView tv_gothis;
	private TextView tv_back_today;
	private TextView tv_firstpager_view_gonglishu;
	/**
	 * Dates are read as digit strings whose characters 4-6 are the month and 6-8 the day, so
	 * "20150307" gives month 3 and day 7.
	 */
	private List<String> sportDatelist;
	/**
	 * One slot per page holding its inflated view, created in onCreateView as raw nulls and filled
	 * lazily by instantiateItem.
	 */
	private List<View> mListviews;
	private Typeface tf;
	private TextView tv_yuanhuan_sportfenlei;

	private ImageView iv_today;
	private TextView ka;
	private TextView kaluli;
	private ViewPager mviewpager;
	private String date_s;
	private sportData_dao sportDao;
	private int day;
	private int month;
	private String datedate;
	private TextView tv_gongli;
	private TextView tv_shijianchangdu;
	private TextView xiaohaoshiwu;

	/**
	 * Session list for the selected day: four parallel string lists, one entry per session, with
	 * jilu as the row count; every list must hold at least jilu entries, or getView fails on
	 * get(position).
	 */
	public class InScroAdapter extends BaseAdapter {
		public int jilu;
		public ArrayList<String> start_shijian;
		public ArrayList<String> heatcom;
		public ArrayList<String> licheng;
		public ArrayList<String> end_shijian;

		public int position;

		public InScroAdapter(int jilu, ArrayList<String> start_shijian,
				ArrayList<String> end_shijian, ArrayList<String> heatcom,
				ArrayList<String> licheng) {
			super();
			this.jilu = jilu;
			this.start_shijian = start_shijian;
			this.heatcom = heatcom;
			this.licheng = licheng;
			this.end_shijian = end_shijian;
		}

		/**
		 * Starts with jilu at 0 and null lists, so the list shows no rows until the setters run
		 * and notifyDataSetChanged is called.
		 */
		public InScroAdapter() {
			super();
		}

		public void set_jilu(int jilu) {
			this.jilu = jilu;

		}

		public void set_startshijian(ArrayList<String> start_shijian) {
			this.start_shijian = start_shijian;
		}

		public void set_endshijian(ArrayList<String> end_shijian) {
			this.end_shijian = end_shijian;
		}

		public void set_heatcom(ArrayList<String> heatcom) {
			this.heatcom = heatcom;
		}

		public void set_licheng(ArrayList<String> licheng) {
			this.licheng = licheng;
		}

		@Override
		public int getCount() {

			return jilu;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Reuses a recycled row through its viewholder tag, so findViewById runs only when a row
		 * is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewholder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.relative_sportitem, null);
				vh = new viewholder();
				vh.tv_sport_hour = (TextView) convertView
						.findViewById(R.id.tv_sport_hour);
				vh.sportitem_heatcom = (TextView) convertView
						.findViewById(R.id.sportitem_heatcom);
				vh.sportitem_licheng = (TextView) convertView
						.findViewById(R.id.sportitem_licheng);

				convertView.setTag(vh);

			} else {
				vh = (viewholder) convertView.getTag();
			}
			String start = start_shijian.get(position);
			String end = end_shijian.get(position);
			// A five-character time gets one leading zero before the first four characters are
			// split into two pairs, so "93015" becomes "093015" and shows "09:30".
			if (start.length() < 6) {
				start = "0" + start;
			}
			if (end.length() < 6) {
				end = "0" + end;
			}

			vh.tv_sport_hour.setText(start.substring(0, 2) + ":"
					+ start.substring(2, 4) + "--" + end.substring(0, 2) + ":"
					+ end.substring(2, 4));
			String heat = heatcom.get(position);
			// Math.round on a float returns an int, and the division by 10 is integer division, so
			// the text is a whole number: "123.45" gives round(1234.5) = 1235, then 1235 / 10 =
			// 123. A heat string that is not a number throws NumberFormatException.
			vh.sportitem_heatcom.setText(String.valueOf(Math.round(Float
					.parseFloat(heat) * 10) / 10)
					+ "大卡");
			// The distance string is shown unchanged with a metre unit appended.
			vh.sportitem_licheng.setText(licheng.get(position) + "米");
			return convertView;
		}

	}

	private InScrollListView inscroListView;
	private InScroAdapter inscroAdapter;

	/**
	 * Builds the day pages from the per-day lists loaded in onCreate and reuses the views cached
	 * in mListviews.
	 */
	public class firstpagerAdapter extends PagerAdapter {
		public LayoutInflater mInflater;

		public firstpagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Pages run from 0 to raw - 1; date_kcal_list, date_target, date_dis_list, date_shijian_list and
			// sportDatelist are indexed by the same position and must each hold at least raw
			// entries.
			return raw;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mListviews, so the same view is reattached when
			// the page is needed again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			Log.i("第几个页面", String.valueOf(position));
			final View view;
			// Page views are cached by position and reused, so a page's view is inflated only
			// once, whatever order the positions are asked for in.
			if (mListviews.get(position) == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.firstpager_viewpager, null);
				mListviews.set(position, view);
			} else {
				view = mListviews.get(position);
			}

			// 圆环里面待控制文字和热量消耗数值
			tv_yuanhuan_sportfenlei = (TextView) view
					.findViewById(R.id.tv_yuanhuan_sportfenlei);
			// 圆环里面
			tv_sport_wancheng = (TextView) view
					.findViewById(R.id.tv_sport_wancheng);
			// From here on these fields refer to the page being instantiated, not necessarily the
			// one on screen, which is why set_shiwuxiaohao and clickHeatcom are called further
			// down in this method.
			tv_sport_target = (TextView) view.findViewById(R.id.tv_sport_target);
			yaokong = (ImageButton) view.findViewById(R.id.but_kdyaokong);

			rpg = (com.braberio.kdapp.test.custom.firstpager.RoundProgressBar) view
					.findViewById(R.id.rpg);
			rl_firstpager_limian_circle = (RelativeLayout) view
					.findViewById(R.id.rl_firstpager_limian_circle);

			// 热量消耗的布局文件所有字体颜色变化
			rl_kaluli = (RelativeLayout) view.findViewById(R.id.rl_kaluli);
			tv_heatcom = (TextView) view.findViewById(R.id.tv_heatcom);
			ka = (TextView) view.findViewById(R.id.tv_ka);
			kaluli = (TextView) view.findViewById(R.id.tv_kaluli);
			// 公里数的布局文件所有字体颜色变化
			rl_licheng = (RelativeLayout) view.findViewById(R.id.rl_licheng);
			tv_gonglishu = (TextView) view.findViewById(R.id.tv_gonglishu);
			tv_gongli = (TextView) view.findViewById(R.id.tv_gongli);
			tv_licheng1 = (TextView) view.findViewById(R.id.tv_licheng1);

			// 运动时间的布局文件所有字体颜色变化
			rl_shijian = (RelativeLayout) view.findViewById(R.id.rl_shijian);
			tv_shijianchangdu = (TextView) view
					.findViewById(R.id.tv_shijianchangdu);
			tv_shijian = (TextView) view.findViewById(R.id.tv_shijian);
			tv_yundongshichang = (TextView) view
					.findViewById(R.id.tv_yundongshichang);

			scrollviewfirst = (ScrollView) view
					.findViewById(R.id.scrollview_first);
			
			xiaohaoshiwu = (TextView) view.findViewById(R.id.tv_firstpager_xiaohaoshiwu);
			
			// Every page shows its own day's figures.
			set_shiwuxiaohao(position);
			// The day's target string must parse as an int; it becomes the ring maximum, and the
			// progress is the day's rounded calorie value.
			rpg.setMax(Integer.parseInt(date_target.get(position)));// 设置进度
			rpg.setpro(Math.round(date_kcal_list.get(position)));
			// The ring width is the gap between the outer progress bar and the inner circle
			// layout. A freshly inflated page has no size yet, so it is set once the page has
			// been laid out.
			final RoundProgressBar ring = rpg;
			final RelativeLayout circle = rl_firstpager_limian_circle;
			ring.post(new Runnable() {
				@Override
				public void run() {
					ring.setRoundWidth(ring.getWidth() - circle.getWidth());// 设置远点半径
				}
			});

			// 设置热量消耗量
			tv_heatcom.setText(String.valueOf(Math.round(date_kcal_list.get(position))));
			// 设置公里数
			float gongli = date_dis_list.get(position);
			// Distance is turned from metres into kilometres with one decimal: 2350 becomes
			// round(23.5) = 24, then 24 / 10.0 = 2.4.
			tv_gonglishu
					.setText(String.valueOf((Math.round(gongli / 100.0f)) / 10.0f));
			// 设置运动时间
			int shichang = (int) (date_shijian_list.get(position) / 60);
			// The day's use_time is divided by 60 and truncated by the int cast, so 3599 shows 59.
			tv_shijianchangdu.setText(String.valueOf(shichang));

			// A new listener is set each time the page is instantiated, replacing the old one; it
			// opens Firstpager_yaokongActivity with a slide animation.
			yaokong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity()
							.getApplicationContext(),
							Firstpager_yaokongActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_right_out);
				}
			});
			// Uses the ring text fields just looked up for this page, so it must stay after those
			// lookups.
			clickHeatcom(position);
			// The header and the session list belong to the selected page, so here they are
			// filled only for the page shown first; onPageSelected fills them after a swipe.
			// Without sport records the date list is empty and the fixed header stays.
			if (position == mviewpager.getCurrentItem() && sportDatelist.size() > 0) {
				// The session date comes from a second list, dao.getsport_date(), at the same
				// position, so that list must line up with the pages.
				date_s = dao.getsport_date().get(position);
				inscroAdapter.set_jilu(dao.getsport_raw(date_s, "sport_date")
						.size());
				inscroAdapter.set_startshijian(dao.getsport_raw(date_s,
						"start_time"));
				inscroAdapter.set_endshijian(dao.getsport_raw(date_s,
						"stop_time"));
				inscroAdapter.set_heatcom(dao.getsport_raw(date_s, "burns_kcal"));
				inscroAdapter.set_licheng(dao.getsport_raw(date_s, "distance"));
				inscroAdapter.notifyDataSetChanged();
				// Scrolls the session list back to its first row for the new day.
				inscroListView.setSelection(0);

				String date = sportDatelist.get(position);
				int ii = Integer.parseInt(date.substring(4, 6));
				int iii = Integer.parseInt(date.substring(6, 8));

				today.setText(String.valueOf(ii) + "月");
				tv_todayday.setText(String.valueOf(iii) + "日");
			}

			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			// A View can have only one parent and addView throws if it still has one, so a cached
			// page is first detached from wherever it was.
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE marks every page as changed when the adapter is notified, so pages are
			// rebuilt; the cached views keep that cheap.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

	/**
	 * Holds one session row's three text views, stored as the row's tag.
	 */
	public class viewholder {
		TextView tv_sport_hour;
		TextView sportitem_heatcom;
		TextView sportitem_licheng;
	}

	private firstpagerAdapter firstpageradapter;

	private TextView tv_heatcom;

	private ImageView iv_my_head;

	private String touxiang;
	
	private final char S = 'S';
	private final char F = 'F';
	private final char I = 'I';
	private final char C = 'C';
	private TextView tv_first_day;
	private RelativeLayout rl_firstpager_limian_circle;
	private ArrayList<Integer> filedLength;
	private ArrayList<Integer> gg;
	private ArrayList<Integer> disTar;
	private ArrayList<Integer> shijianTar;
	private ArrayList<String> sportdate;
	private ArrayList reSportDatalist;
	private RelativeLayout rl_firstview;
	private LinearLayout rl;
	private RelativeLayout firstrl;
	private View CorrectView;
	private DanceWageTimer myDanceTimer;
	private float myMoney=562;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		date_dao = new sportData_date_dao(getActivity(), KDapplication
				.getInstance().getDBuserID());
		dao = new sportData_dao(getActivity(), KDapplication.getInstance()
				.getDBuserID());
		// The day count is cast to int; it sizes the pager and the view cache.
		raw = (int) date_dao.getraw();
		System.out.println("raw" + raw);
		date_kcal_list = date_dao.getDate_max("burns_kcal");
		date_target = date_dao.getDate_target();
		date_dis_list = date_dao.getDate_max("distance");
		date_shijian_list = date_dao.getDate_max("use_time");
		// 判断是否有运动记录
		// Without any sport record the date list is left empty rather than read, and onCreateView
		// then falls back to a fixed date.
		if (!dao.findorNull()) {
			sportDatelist = new ArrayList<String>();
		} else {
			sportDatelist = date_dao.getDate_date("sport_date");
			System.out.println("运动日期的集合" + sportDatelist);
		}
	}

	@Override
	public void onStart() {
		// Runs after onCreateView in the fragment lifecycle, so iv_my_head has already been found.
		super.onStart();
		// 头像
		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// A stored name shorter than 20 characters falls back to "head_1"; otherwise everything
		// after the first 20 characters is used as a drawable name.
		if (sp.getString("headname", "").length() < 20) {
			touxiang = "head_1";
		} else {
			touxiang = sp.getString("headname", "").substring(20);
		}
		// getIdentifier looks the name up among this package's drawables and returns 0 if no
		// drawable has that name.
		int resid = getResources().getIdentifier(touxiang, "drawable",
				getActivity().getApplicationInfo().packageName);
		iv_my_head.setImageResource(resid);
		
		
		
	}

	@Override
	public void onStop() {

		super.onStop();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		view = inflater.inflate(R.layout.firstpager, null);
		// The typeface is loaded before the pager is set up, because clickHeatcom applies it while
		// pages are instantiated.
		tf = Typeface
				.createFromAsset(getActivity().getAssets(), "Swiss924.ttf");
		/* 无运动数据 固定图片 */
		TextView tv_NorunData = (TextView) view.findViewById(R.id.tv_NorunData);
		relativeLayout_firstpager = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_firstpager);
		firstrl = (RelativeLayout) view.findViewById(R.id.rl_firstrl);
		share = (ImageButton) view.findViewById(R.id.ib_share);
		share.setOnClickListener(this);
		

		// 今天时间的处理
		today = (TextView) view.findViewById(R.id.ib_today);
		tv_todayday = (TextView) view.findViewById(R.id.tv_todayday);
		// 运动头像
		iv_my_head = (ImageView) view.findViewById(R.id.iv_my_head);


		// With no day records, mviewpager, inscroListView, inscroAdapter and mListviews stay null.
		if (raw == 0) {
			tv_NorunData.setVisibility(View.VISIBLE);
			today.setText("");
			tv_todayday.setText("");
		} else {
			tv_NorunData.setVisibility(View.GONE);
			tv_NorunData.setClickable(false);

			// 运动数据viewPager
			mviewpager = (ViewPager) view.findViewById(R.id.viewpager);
			// 记录list列表
			inscroListView = (InScrollListView) view
					.findViewById(R.id.lv_firstlistview);

			inscroAdapter = new InScroAdapter();
			inscroListView.setAdapter(inscroAdapter);
			inscroListView.setDividerHeight(0);
			// nCopies gives a fixed-size list of raw nulls, and wrapping it in an ArrayList lets
			// instantiateItem call set on its slots.
			mListviews = new ArrayList<View>(Collections.<View> nCopies(raw, null));

			
			
			// The header starts on the last date, the same index as the page the pager opens on.
			if (sportDatelist.size() > 0) {
				datedate = sportDatelist.get(sportDatelist.size() - 1);
				month = Integer.parseInt(datedate.substring(4, 6));
				day = Integer.parseInt(datedate.substring(6, 8));
			} else {
				datedate = "20150101";
				month = Integer.parseInt(datedate.substring(4, 6));
				day = Integer.parseInt(datedate.substring(6, 8));
			}
			// For months below 10 only the second digit is taken, so "03" shows "3", the same text
			// String.valueOf(month) would give.
			if (month >= 10) {
				today.setText(String.valueOf(month) + "月");
			} else {
				today.setText(datedate.substring(5, 6) + "月");
			}

			// Days below 10 are handled in the same way, so "07" shows "7".
			if (day >= 10) {
				tv_todayday.setText(String.valueOf(day) + "日");
			} else {
				tv_todayday.setText(datedate.substring(7, 8) + "日");
			}

			firstpagerAdapter fpa = new firstpagerAdapter(getActivity());
			mviewpager.setAdapter(fpa);// 适配器
			// Opens on the newest record (last index). The page-change listener is only attached
			// after this call, so the header and the session list of the first page shown are
			// filled in instantiateItem, not by onPageSelected.
			mviewpager.setCurrentItem(raw - 1);

			// onPageSelected does the same header and list refresh as the current-page branch in
			// instantiateItem, for pages reached by swiping or by setCurrentItem.
			mviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {// 对于每一条记录
					// Without a date list, dao.getsport_date().get(position) and
					// sportDatelist.get(position) would have nothing to read, so the list and
					// header are left as they are.
					if (sportDatelist.size() == 0) {
						return;
					}
					date_s = dao.getsport_date().get(position);
					inscroAdapter.set_jilu(dao.getsport_raw(date_s,
							"sport_date").size());
					inscroAdapter.set_startshijian(dao.getsport_raw(date_s,
							"start_time"));
					inscroAdapter.set_endshijian(dao.getsport_raw(date_s,
							"stop_time"));
					inscroAdapter.set_heatcom(dao.getsport_raw(date_s,
							"burns_kcal"));
					inscroAdapter.set_licheng(dao.getsport_raw(date_s,
							"distance"));
					inscroAdapter.notifyDataSetChanged();
					inscroListView.setSelection(0);

					String date = sportDatelist.get(position);
					int ii = Integer.parseInt(date.substring(4, 6));
					int iii = Integer.parseInt(date.substring(6, 8));

					today.setText(String.valueOf(ii) + "月");
					tv_todayday.setText(String.valueOf(iii) + "日");
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}

		return view;

	}

	/**
	 * Builds a full-screen popup for the report; the background drawable together with the
	 * focusable and outside-touchable flags lets an outside touch or the back key dismiss it. Its
	 * two text buttons report to this fragment's onClick.
	 */
	private void initpopwindows() {
		viewpop = LayoutInflater.from(getActivity()).inflate(
				R.layout.firstpager_report_popwindow, null);
		pop = new PopupWindow(viewpop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		tv_firstpager_view_gonglishu = (TextView) viewpop
				.findViewById(R.id.tv_firstpager_view_gonglishu);
		tv_gothis = (TextView) viewpop.findViewById(R.id.tv_gothis);
		tv_back_today = (TextView) viewpop.findViewById(R.id.tv_back_today);
		tv_gothis.setOnClickListener(this);
		tv_back_today.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id; only the share button has a case, and any other id
		// falls to the empty default.
		switch (v.getId()) {
		case R.id.ib_share:// 弹出报告
			Intent intentshare = new Intent();

			intentshare.setClass(getActivity(), ShareReportActivity.class);
			startActivity(intentshare);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);

			break;

		default:
			break;
		}
	}

	/**
	 * Shows a horizontal list of sportDatelist dates below the header bar, and tapping a date
	 * dismisses the popup and moves the pager to that index.
	 */
	private void ShowDatePopupWindow() {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.recycle_listview_layout, null);
		final PopupWindow showDatePop = new PopupWindow(v,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		showDatePop.setBackgroundDrawable(new BitmapDrawable());
		showDatePop.setOutsideTouchable(true);
		showDatePop.showAsDropDown(relativeLayout_firstpager);
		RecyclerView recycle = (RecyclerView) v
				.findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycle.setLayoutManager(linearLayoutManager);
		GalleryAdapter mAdapter = new GalleryAdapter(getActivity(),
				sportDatelist);// 日期的集合
		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				showDatePop.dismiss();
				// mListviews exists only when onCreateView set up the pager, so this check keeps a
				// null mviewpager from being used.
				if (mListviews != null) {
					mviewpager.setCurrentItem(position);
				}
			}
		});
		recycle.setAdapter(mAdapter);
	}

	/**
	 * Swaps ViewPager's private mScroller for a FixedSpeedScroller by reflection; mviewpager must
	 * already be set. If the field is missing or cannot be written, the exception is swallowed and
	 * the default scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mviewpager.getContext());
			mScroller.set(mviewpager, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}
	}

	/**
	 * Picks a food comparison for the day's calories by testing each range in turn, e.g. 95
	 * matches only the 80-120 test. It writes into xiaohaoshiwu, so it must run after that field
	 * is set for the page at position.
	 */
	public void set_shiwuxiaohao(int position){
		if(date_kcal_list.get(position)<1){
			xiaohaoshiwu.setText("加油哦！");
		}
		if(date_kcal_list.get(position)>1&&date_kcal_list.get(position)<10){
			xiaohaoshiwu.setText("约等于1勺果酱");
		}
		if(date_kcal_list.get(position)>10&&date_kcal_list.get(position)<30){
			xiaohaoshiwu.setText("约等于1个番茄");
		}
		if(date_kcal_list.get(position)>30&&date_kcal_list.get(position)<50){
			xiaohaoshiwu.setText("约等于1个苹果");
		}
		if(date_kcal_list.get(position)>50&&date_kcal_list.get(position)<80){
			xiaohaoshiwu.setText("约等于1根棒冰");
		}
		if(date_kcal_list.get(position)>80&&date_kcal_list.get(position)<120){
			xiaohaoshiwu.setText("约等于1根香蕉");
		}
		if(date_kcal_list.get(position)>120&&date_kcal_list.get(position)<200){
			xiaohaoshiwu.setText("约等于两杯橘子汁");
		}
		if(date_kcal_list.get(position)>200&&date_kcal_list.get(position)<300){
			xiaohaoshiwu.setText("约等于一包薯条");
		}
		if(date_kcal_list.get(position)>300&&date_kcal_list.get(position)<500){
			xiaohaoshiwu.setText("约等于一个香辣鸡腿堡");
		}
		if(date_kcal_list.get(position)>500&&date_kcal_list.get(position)<800){
			xiaohaoshiwu.setText("约等于两个鸡腿");
		}
		if(date_kcal_list.get(position)>800&&date_kcal_list.get(position)<1200){
			xiaohaoshiwu.setText("约等于三片黄油面包");
		}
		if(date_kcal_list.get(position)>1200&&date_kcal_list.get(position)<1800){
			xiaohaoshiwu.setText("约等于半份全家桶");
		}
		if(date_kcal_list.get(position)>1800){
			xiaohaoshiwu.setText("适量运动，也要注意休息哦");
		}
	}
	/**
	 * Fills the ring's label, the rounded calorie value in the asset typeface, and the target
	 * text, using the ring fields of the page instantiated last.
	 */
	public void clickHeatcom(int position) {
		tv_yuanhuan_sportfenlei.setText("热量消耗");
		tv_sport_wancheng.setText(String.valueOf(Math.round(date_kcal_list.get(position))));
		tv_sport_wancheng.setTypeface(tf);
		tv_sport_target.setText("目标" + String.valueOf(date_target.get(position))+"大卡");
	}

	/**
	 * Highlights the distance tile with the dark background and orange value text, and resets the
	 * calorie and time tiles to plain black text. It acts on the shared tile fields, so it changes
	 * whichever page was instantiated last.
	 */
	public void clickgonglishu(int position) {
		rl_kaluli.setBackgroundResource(R.drawable.firstpager_type_rel);
		tv_heatcom.setTextColor(getResources().getColor(
				android.R.color.black));
		ka.setTextColor(getResources().getColor(android.R.color.black));
		kaluli.setTextColor(getResources().getColor(android.R.color.black));
		rl_licheng
				.setBackgroundResource(R.drawable.firstpager_type_rel_dark);
		tv_gonglishu.setTextColor(getResources().getColor(
				R.color.xianorange));
		tv_gongli.setTextColor(getResources().getColor(
				R.color.xianorange));
		tv_licheng1.setTextColor(getResources().getColor(
				android.R.color.white));
		rl_shijian.setBackgroundResource(R.drawable.firstpager_type_rel);
		tv_shijianchangdu.setTextColor(getResources().getColor(
				android.R.color.black));
		tv_shijian.setTextColor(getResources().getColor(
				android.R.color.black));
		tv_yundongshichang.setTextColor(getResources().getColor(
				android.R.color.black));
	}

	/**
	 * Same as clickgonglishu, but with the time tile highlighted and the calorie and distance
	 * tiles reset.
	 */
	public void clickyundongshichang(int position) {
		rl_kaluli.setBackgroundResource(R.drawable.firstpager_type_rel);
		tv_heatcom.setTextColor(getResources().getColor(
				android.R.color.black));
		ka.setTextColor(getResources().getColor(android.R.color.black));
		kaluli.setTextColor(getResources().getColor(android.R.color.black));
		rl_licheng.setBackgroundResource(R.drawable.firstpager_type_rel);
		tv_gonglishu.setTextColor(getResources().getColor(
				android.R.color.black));
		tv_gongli.setTextColor(getResources().getColor(
				android.R.color.black));
		tv_licheng1.setTextColor(getResources().getColor(
				android.R.color.black));
		rl_shijian
				.setBackgroundResource(R.drawable.firstpager_type_rel_dark);
		tv_shijianchangdu.setTextColor(getResources().getColor(
				R.color.xianorange));
		tv_shijian.setTextColor(getResources().getColor(
				R.color.xianorange));
		tv_yundongshichang.setTextColor(getResources().getColor(
				android.R.color.white));
	}

}

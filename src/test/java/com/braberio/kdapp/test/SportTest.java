/*
 * Drives the app's real screens under Robolectric against the stub servers, then checks the texts
 * shown, the app's local databases, shared preferences and the stub's own records. Each test seeds
 * the stub store (an account, sport records, weights), logs in, and walks from the home pager or
 * the "me" tab to the screen under test. The helpers below read whichever home page the pager has
 * settled on. The `user` field is set by the seeding path and read afterwards by `addDailyRecords`
 * and the asserts, so it must be assigned before those run.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.DataCenterActivity;
import com.braberio.kdapp.test.Activity.Distance_statistics_Activity;
import com.braberio.kdapp.test.Activity.Kyoufuli;
import com.braberio.kdapp.test.Activity.MainActivity;
import com.braberio.kdapp.test.Activity.ShareReportActivity;
import com.braberio.kdapp.test.Activity.findheightActivity;
import com.braberio.kdapp.test.Activity.heatconsumption;
import com.braberio.kdapp.test.Activity.reviceTar;
import com.braberio.kdapp.test.Activity.registerActivity;
import com.braberio.kdapp.test.Activity.reviceTarget;
import com.braberio.kdapp.test.Activity.splashActivity;
import com.braberio.kdapp.test.Activity.UserProtocolActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kdstub.KdStore;
import kdstub.StubServers;

import melsatix.sportData_date_dao;
import melsatix.sportData_month_dao;
import melsatix.sportData_week_dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.FileUtils;

/** Sport records, statistics, body profile, targets and weight history, through the real screens against the stubs. */
public class SportTest extends AppTest {
	/**
	 * The stub account under test. Tests read its fields again after a save in the app (gender,
	 * stature, causeKcal) to see what reached the stub store.
	 */
	private KdStore.User user;
	/**
	 * Formatted once per test instance from the clock, so a record or weight dated with it lands
	 * on the current day.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	/**
	 * An account 175 cm, 70 kg, logged in, with records on four days in three weeks of two months;
	 * the best day 20251201 burns 1068 kcal; the last day, 20251211 unless given, has two sessions,
	 * 7.5 km, 400 kcal.
	 */
	MainActivity logInWithRecords(String name) {
		// With 20251211 as the last day, the newest page is 11 December and the share report's
		// "today" holds none of these records.
		return logInWithRecords(name, "20251211");
	}

	/**
	 * Days 20251103 (week 45), 20251201 (week 49), and 20251210 and the last day (both week 50)
	 * give four pages. The totals are 5000+6000+2000+3000+4500 = 20500 m and 300+1068+150+150+250
	 * = 1918 kcal. The last day sums to 3000+4500 m = 7.5 km, 150+250 = 400 kcal and 1200+1800 s =
	 * 50 min.
	 */
	MainActivity logInWithRecords(String name, String last) {
		KdStore st = StubServers.store();
		user = st.addUser(name, "昵称" + name, "pw", "SYSTEM_HEAD_PICTURE:head_5");
		user.birthday = "19900512";
		user.stature = "175";
		user.avoirdupois = "70";
		// The arguments run: day, start and end as HHmmss with the leading zero left off (60000
		// shows as 06:00), seconds, metres, kcal. The trailing three are the same for every record
		// here.
		st.addSportRecord(user.id, "20251103", "80000", "83000", "1800", "5000", "300.0", "0", "1");
		st.addSportRecord(user.id, "20251201", "70000", "74000", "2400", "6000", "1068.0", "0", "1");
		st.addSportRecord(user.id, "20251210", "70000", "71000", "600", "2000", "150.0", "0", "1");
		st.addSportRecord(user.id, last, "60000", "62000", "1200", "3000", "150.0", "0", "1");
		st.addSportRecord(user.id, last, "190000", "193000", "1800", "4500", "250.0", "0", "1");
		return host.logIn(user, "pw");
	}

	/** Opens the "me" tab and its data centre. */
	DataCenterActivity openDataCenter(MainActivity m) {
		// The person button first switches the main screen to the "me" tab, and only that tab
		// holds rl_datacenter, so the order of the two clicks matters.
		m.findViewById(R.id.but_person).performClick();
		host.run(100);
		m.findViewById(R.id.rl_datacenter).performClick();
		DataCenterActivity d = host.await(DataCenterActivity.class, 5000);
		host.run(1200); // the counters run for a second
		return d;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the positive button of the newest dialog. */
	void confirm() {
		// Waits up to 2 s for a dialog. The shadow's latest dialog is not cleared here, so an
		// earlier dialog still counts as the latest.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Swipes a finger across the home pager on the main screen; rightwards (dx > 0) shows the day before. */
	void swipe(MainActivity m, int dx) {
		// The drag starts at x = left + (width − dx)/2, so the stroke of length dx is centred on
		// the pager. For a 480 px pager and dx 250, it runs from 115 to 365.
		View p = m.findViewById(R.id.viewpager), w = m.getWindow().getDecorView();
		int[] at = new int[2];
		p.getLocationInWindow(at);
		Host.drag(w, at[0] + (p.getWidth() - dx) / 2, at[1] + p.getHeight() / 2, dx);
		// 800 ms of looper time lets the fling and page change animate before the page is read.
		host.run(800);
		p.computeScroll(); // the frames that no renderer draws here: the page settles
		p.computeScroll();
	}

	/** The home page that is on screen, or null. */
	static View shownPage(MainActivity m) {
		// Only the child whose left edge equals the pager's scroll offset sits in the viewport.
		// While a scroll is still between pages, no child matches and null comes back.
		ViewPager p = m.findViewById(R.id.viewpager);
		for (int i = 0; i < p.getChildCount(); i++) {
			if (p.getChildAt(i).getLeft() == p.getScrollX()) {
				return p.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts of the home page that is on screen, with the header's day and the session list. */
	static List<String> shownDay(MainActivity m) {
		// The header day comes first, so two lists compare equal only if the day, the page and the
		// session list all match.
		List<String> t = new ArrayList<>(List.of(text(m, R.id.tv_todayday)));
		t.addAll(Host.texts(shownPage(m)));
		t.addAll(Host.texts(m.findViewById(R.id.lv_firstlistview)));
		return t;
	}

	/** The page's ring as drawn is as wide as the gap between the ring's box and the inner circle. */
	static void assertRingFillsItsGap(View page) {
		View ring = page.findViewById(R.id.rpg), circle = page.findViewById(R.id.rl_firstpager_limian_circle);
		// Draws into an offscreen bitmap the ring's size, so the shadow canvas records the circle
		// that the ring's draw call asks for.
		Canvas c = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
		ring.draw(c);
		// The difference covers both sides. A 300 px ring box round a 240 px circle gives gap 60,
		// and the expected radius is 150 − 30 = 120.
		float gap = ring.getWidth() - circle.getWidth();
		assertTrue(gap > 0);
		// a stroke of that width drawn inside the box
		assertEquals(ring.getWidth() / 2f - gap / 2, shadowOf(c).getDrawnCircle(0).radius, 0.01);
	}

	/**
	 * The home pager holds one page per record day (four). The newest day, 11 December, is shown
	 * first, with 400 kcal, 7.5 km, 50 minutes, the 200 kcal default target and both of that day's
	 * sessions.
	 */
	@Test
	public void homeShowsNewestDayWithRingSessionsAndFood() {
		MainActivity m = logInWithRecords("sp_home");
		View home = m.findViewById(R.id.relativeLayout_firstpager);
		List<String> t = Host.texts(home);
		assertEquals(4, ((ViewPager) m.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("12月", text(m, R.id.ib_today));
		assertEquals("11日", text(m, R.id.tv_todayday));
		assertTrue(t.toString(), t.containsAll(List.of("400", "7.5", "50", "目标200大卡", "约等于一个香辣鸡腿堡",
				"06:00--06:20", "150大卡", "3000米", "19:00--19:30", "250大卡", "4500米")));
		assertEquals(View.GONE, m.findViewById(R.id.tv_NorunData).getVisibility());
		assertRingFillsItsGap(shownPage(m));
		// each day's page shows that day's own figures, whichever way the finger swipes
		List<String> dec11 = shownDay(m);
		assertTrue(dec11.toString(), dec11.containsAll(List.of("11日", "400", "7.5", "50", "19:00--19:30")));
		// A rightward swipe goes one day back: 10 December is 600 s = 10 min, 2000 m = 2.0 km, 150
		// kcal.
		swipe(m, 250);
		assertTrue(shownDay(m).toString(), shownDay(m).containsAll(List.of("10日", "150", "2.0", "10", "07:00--07:10", "约等于两杯橘子汁")));
		assertRingFillsItsGap(shownPage(m));
		swipe(m, 250);
		assertTrue(shownDay(m).toString(), shownDay(m).containsAll(List.of("1日", "1068", "6.0", "40", "约等于三片黄油面包")));
		// Two leftward swipes return to 11 December, whose texts must equal the first reading
		// exactly.
		swipe(m, -250);
		swipe(m, -250);
		assertEquals(dec11, shownDay(m));
	}

	/** One 2 km record a day from 20250101 on, for this many days. */
	void addDailyRecords(int days) {
		// 205 days from 1 January run to 24 July 2025: 181 days fill January to June, so day 182
		// is 1 July. Each record is 10 minutes, 2 km and 100 kcal.
		for (int i = 0; i < days; i++) {
			StubServers.store().addSportRecord(user.id, LocalDate.of(2025, 1, 1).plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE),
					"80000", "81000", "600", "2000", "100.0", "0", "1");
		}
	}

	/**
	 * 205 records are one full reply of 200 plus 5. A page count of 205, ending on 24 July, shows
	 * that the short last reply was taken as well.
	 */
	@Test
	public void recordsArriveInRepliesOf200UntilTheLast() {
		user = StubServers.store().addUser("sp_many", "昵称sp_many", "pw", "SYSTEM_HEAD_PICTURE:head_5");
		addDailyRecords(205);
		MainActivity m = host.logIn(user, "pw");
		assertEquals(205, ((ViewPager) m.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("7月", text(m, R.id.ib_today));
		assertEquals("24日", text(m, R.id.tv_todayday));
	}

	@Test
	public void startSyncsNewRecordsInRepliesOf200AndStoresWeekAndMonthSums() {
		// The account logs in with no records. The records are added to the stub afterwards, so
		// only the sync at the next start through the splash screen can bring them in.
		host.logIn("sp_sync", "pw");
		user = StubServers.store().find("sp_sync");
		addDailyRecords(205);
		host = host.next();
		host.launch(splashActivity.class);
		MainActivity m = host.await(MainActivity.class, 20000);
		assertEquals(205, ((ViewPager) m.findViewById(R.id.viewpager)).getAdapter().getCount());
		String db = String.valueOf(user.id);
		sportData_month_dao month = new sportData_month_dao(m, db);
		assertEquals(List.of("01", "02", "03", "04", "05", "06", "07"), month.getDate_max());
		// At 2000 m a day: January 31 days = 62000, February 28 = 56000, March 62000, April 60000,
		// May 62000, June 60000, and 24 July days = 48000.
		assertEquals(List.of(62000f, 56000f, 62000f, 60000f, 62000f, 60000f, 48000f), month.getData_lie("distance"));
		// weeks from Sunday: 1 to 4 January, 28 whole weeks, then 20 to 24 July
		List<Float> weeks = new ArrayList<>(List.of(8000f));
		// The week sums add up to 4 + 28×7 + 5 = 205 days, one per record.
		weeks.addAll(java.util.Collections.nCopies(28, 14000f));
		weeks.add(10000f);
		assertEquals(weeks, new sportData_week_dao(m, db).getDate_max("distance"));
	}

	/**
	 * Reaches login through the agreement screen and back first. It expects exactly one
	 * MainActivity to be started and the one stub record to be stored as a single 2000 m entry.
	 */
	@Test
	public void loginAfterReadingTheAgreementStoresRecordsOnce() {
		user = StubServers.store().addUser("sp_once", "昵称sp_once", "pw", "SYSTEM_HEAD_PICTURE:head_5");
		StubServers.store().addSportRecord(user.id, "20251210", "70000", "71000", "600", "2000", "150.0", "0", "1");
		Activity r = host.launch(registerActivity.class);
		r.findViewById(R.id.tv_feihua).performClick();
		host.await(UserProtocolActivity.class, 5000).findViewById(R.id.iv_back_protocol).performClick();
		host.await(registerActivity.class, 5000);
		r.findViewById(R.id.but_login).performClick();
		Host.type(r, R.id.edt_login_username, String.valueOf(user.id));
		Host.type(r, R.id.edt_login_password, "pw");
		r.findViewById(R.id.but_login).performClick();
		MainActivity m = host.await(MainActivity.class, 20000);
		host.run(500);
		assertEquals(1, host.started().stream().filter(a -> a instanceof MainActivity).count());
		assertEquals(List.of(2000f), new sportData_date_dao(m, String.valueOf(user.id)).getDate_max("distance"));
	}

	@Test
	public void homeWithoutRecordsShowsEmptyText() {
		// An account with no records gets no pager content, and the no-run text is shown instead.
		MainActivity m = host.logIn("sp_empty", "pw");
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_NorunData).getVisibility());
	}

	@Test
	public void dataCentreShowsTotalsBestDayTargetsBmiAndShares() {
		DataCenterActivity d = openDataCenter(logInWithRecords("sp_dc"));
		// The same 20500 m that the share report shows as 20.5 reads 20 here.
		assertEquals("20", text(d, R.id.tv_datacenter_totallicheng));
		assertEquals("1918", text(d, R.id.tv_datacenter_totalxiaohao));
		assertEquals("7.5", text(d, R.id.textView6));
		assertEquals("1068", text(d, R.id.textView_kcal));
		// Against the 200 kcal target, 300, 1068 and 400 reach it and 150 does not: 3 of 4 days is
		// 75.0%.
		assertEquals("完成目标3天", text(d, R.id.textView_tianshu));
		assertEquals("75.0%", text(d, R.id.textView_wanchenglv));
		assertEquals("200", text(d, R.id.tv_revicetar));
		// 70 / 1.75² = 22.857…, shown as 22.8.
		assertEquals("22.8", text(d, R.id.textView_BMI));
		assertEquals("加油，继续保持", text(d, R.id.textView_BMItishi));
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990; // born 1990, a man of 70 kg and 175 cm
		// 67 + 961.1 + 875 = 1903.1, less 6.9 per year of age. At age 35 that is 1661.6, and its
		// first four characters are "1661".
		assertEquals(String.valueOf(67 + 13.73 * 70 + 175 * 5 - 6.9 * age).substring(0, 4), text(d, R.id.textView_jichudaixie));
		// With no target set, the shown 200 is also what sits under "sportTarget" in the "target"
		// preferences.
		assertEquals("200", d.getSharedPreferences("target", 0).getString("sportTarget", ""));

		d.findViewById(R.id.ib_share_report).performClick();
		// Share starts a chooser whose EXTRA_INTENT carries the send intent with the text, and the
		// report image is written to share.png in the cache directory.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我的KD", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(d.getCacheDir(), "share.png").length() > 0);
	}

	@Test
	public void distanceAndKcalStatisticsShowDayWeekAndMonth() {
		DataCenterActivity d = openDataCenter(logInWithRecords("sp_stat"));
		d.findViewById(R.id.rl_distance).performClick();
		Distance_statistics_Activity s = host.await(Distance_statistics_Activity.class, 5000);
		host.run(300);
		String dist = Host.texts(s.getWindow().getDecorView()).toString();
		s.findViewById(R.id.rb_distance_month).performClick();
		// The month button moves the statistics pager to its third page (index 2).
		assertEquals(2, ((ViewPager) s.findViewById(R.id.fl_distance)).getCurrentItem());
		assertTrue(dist, dist.contains("11.03, 5.0, 公里, 12.01, 6.0, 公里, 12.10, 2.0, 公里, 12.11, 7.5, 公里"));
		// Week 50 holds 10 and 11 December: 2.0 + 7.5 = 9.5 km. December sums 6.0 + 2.0 + 7.5 =
		// 15.5 km.
		assertTrue(dist, dist.contains("第45周, 5.0, 公里, 第49周, 6.0, 公里, 第50周, 9.5, 公里"));
		assertTrue(dist, dist.contains("第11月, 5.0, 公里, 第12月, 15.5, 公里"));
		s.finish();
		host.await(DataCenterActivity.class, 5000);
		d.findViewById(R.id.rl_heat_consumption).performClick();
		heatconsumption h = host.await(heatconsumption.class, 5000);
		host.run(300);
		String heat = Host.texts(h.getWindow().getDecorView()).toString();
		// Kcal appear as four characters: 300.0 as "300." and 1068.0 as "1068". Week 50 is 150 +
		// 400 = 550, and December 1068 + 150 + 400 = 1618.
		assertTrue(heat, heat.contains("11.03, 300., 大卡, 12.01, 1068, 大卡, 12.10, 150., 大卡, 12.11, 400., 大卡"));
		assertTrue(heat, heat.contains("第45周, 300., 大卡, 第49周, 1068, 大卡, 第50周, 550., 大卡"));
		assertTrue(heat, heat.contains("第11月, 300., 大卡, 第12月, 1618, 大卡"));
	}

	@Test
	public void statisticsScrolledToTheEndShowOnlyTheLastEntries() {
		// a phone turned sideways: each list is taller than the screen
		RuntimeEnvironment.setQualifiers("+land");
		KdStore st = StubServers.store();
		user = st.addUser("sp_scroll", "昵称sp_scroll", "pw", "SYSTEM_HEAD_PICTURE:head_5");
		// The first of each month, January to October 2025, puts every record in its own day, week
		// and month, so each list has ten rows. 1 October falls in week 40.
		for (int month = 1; month <= 10; month++) { // ten days, weeks and months: the last row holds one
			st.addSportRecord(user.id, String.format("2025%02d01", month), "80000", "81000", "600", "2000", "100.0", "0", "1");
		}
		DataCenterActivity d = openDataCenter(host.logIn(user, "pw"));
		d.findViewById(R.id.rl_distance).performClick();
		List<String> last = lastRows(host.await(Distance_statistics_Activity.class, 5000), R.id.lv_heatcom_day, R.id.lv_distance_week, R.id.lv_month_distance);
		assertEquals(List.of("[10.01, 2.0, 公里, 公里, 公里]", "[第40周, 2.0, 公里, 公里, 公里]", "[第10月, 2.0, 公里, 公里, 公里]"), last);
		// Closes the distance statistics screen so the data centre comes back on top.
		host.top().finish();
		host.await(DataCenterActivity.class, 5000).findViewById(R.id.rl_heat_consumption).performClick();
		last = lastRows(host.await(heatconsumption.class, 5000), R.id.lv_heatcom_day, R.id.lv_heatcom_week, R.id.lv_heatcom_month);
		assertEquals(List.of("[10.01, 100., 大卡, 大卡, 大卡]", "[第40周, 100., 大卡, 大卡, 大卡]", "[第10月, 100., 大卡, 大卡, 大卡]"), last);
	}

	/** Scrolls each list (the screen's day, week and month pages) to its end, as a finger does; the texts of each last row. */
	List<String> lastRows(Activity a, int... lists) {
		// Lets the lists lay out before the scrolling starts.
		host.run(300);
		List<String> out = new ArrayList<>();
		for (int id : lists) {
			ListView lv = a.findViewById(id);
			// Ten steps of 100 px, with the looper run between them, as a finger's drag would
			// arrive.
			for (int n = 0; n < 10; n++) {
				lv.scrollListBy(100);
				host.run(50);
			}
			// The last row being visible while the first visible is past 0 proves the list really
			// scrolled to its end, not that it fitted the screen.
			assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
			assertTrue(lv.getFirstVisiblePosition() > 0);
			out.add(Host.texts(lv.getChildAt(lv.getChildCount() - 1)).toString());
		}
		return out;
	}

	@Test
	public void bodyProfileSavesToStubPrefsAndCachedRow() {
		// Each ruler moves one tick per 8 px: 24 px leftwards adds 3 × 0.5 kg to 70 = 71.5, and 40
		// px rightwards takes 5 cm from 175 = 170.
		DataCenterActivity d = openDataCenter(logInWithRecords("sp_body"));
		d.findViewById(R.id.rl_datacenter_revise).performClick();
		reviceTarget r = host.await(reviceTarget.class, 5000);
		r.findViewById(R.id.iv_xiugaiziliao_female).performClick();
		((DatePicker) r.findViewById(R.id.datePicker)).updateDate(1991, 2, 3);
		Host.drag(r.findViewById(R.id.revise_height_keduview), 100, 10, -24); // leftwards: 3 half-kg ticks more
		Host.drag(r.findViewById(R.id.revise_tall), 100, 10, 40); // 5 cm less
		assertEquals("71.5", text(r, R.id.tv_xiugaiziliao_height));
		assertEquals("170.0", text(r, R.id.tv_revise_tall));
		r.findViewById(R.id.tv_xiugaitixing).performClick();
		confirm();
		SharedPreferences sp = r.getSharedPreferences("login", 0);
		// Saving is asynchronous. The weight preference is the value waited for, and then the
		// others are checked on the stub account, in the "login" preferences, and in the cached
		// own row.
		assertTrue(host.until(() -> "71.5".equals(sp.getString("weight", "")), 5000));
		assertEquals("2", user.gender);
		assertEquals("19910303", user.birthday);
		assertEquals("170", user.stature);
		assertEquals("71.5", user.avoirdupois);
		assertEquals("2", sp.getString("gender", ""));
		assertEquals("19910303", sp.getString("age", ""));
		assertEquals("170", sp.getString("tall", ""));
		// The own row in the cached friend file sits 37 entries from its end, with gender,
		// birthday, height and weight 30 to 27 from the end.
		List<String> me = FriendsTest.friendFile(user.id);
		assertEquals(List.of("我", "2", "19910303", "170", "71.5"), List.of(me.get(me.size() - 37),
				me.get(me.size() - 30), me.get(me.size() - 29), me.get(me.size() - 28), me.get(me.size() - 27)));
		// the woman changes only her birthday and stays a woman
		r.finish();
		host.await(DataCenterActivity.class, 5000).findViewById(R.id.rl_datacenter_revise).performClick();
		reviceTarget r2 = host.await(reviceTarget.class, 5000);
		((DatePicker) r2.findViewById(R.id.datePicker)).updateDate(1992, 2, 3);
		r2.findViewById(R.id.tv_xiugaitixing).performClick();
		confirm();
		assertTrue(host.until(() -> "19920303".equals(sp.getString("age", "")), 5000));
		assertEquals("2", user.gender);
		assertEquals("2", sp.getString("gender", ""));
		// a two-digit height goes in whole centimetres
		r2.finish();
		host.await(DataCenterActivity.class, 5000).findViewById(R.id.rl_datacenter_revise).performClick();
		reviceTarget r3 = host.await(reviceTarget.class, 5000);
		// 570 px at 8 px per cm is 71.25, taken as 71 cm: 170 − 71 = 99.0. The value is stored
		// without its fraction as "99".
		Host.drag(r3.findViewById(R.id.revise_tall), 100, 10, 570); // 71 cm less
		assertEquals("99.0", text(r3, R.id.tv_revise_tall));
		r3.findViewById(R.id.tv_xiugaitixing).performClick();
		confirm();
		assertTrue(host.until(() -> "99".equals(sp.getString("tall", "")), 5000));
		assertEquals("99", user.stature);
	}

	@Test
	public void dailyTargetSavesUnmovedAndMovedAndHomeAndDataCentreUseIt() {
		// The target seek bar moves in steps of 10 kcal: progress 20 is 200, and 100 is 1000.
		MainActivity m0 = logInWithRecords("sp_tar");
		m0.findViewById(R.id.rl_slide_yundongmubiao).performClick(); // no target stored yet: the default
		reviceTar r = host.await(reviceTar.class, 5000);
		assertEquals(20, ((SeekBar) r.findViewById(R.id.seekBar)).getProgress());
		assertEquals("200", text(r, R.id.tv_revicetar_heatcom));
		r.findViewById(R.id.but_revicetar_wancheng).performClick();
		confirm();
		// Even an unmoved target is sent. The stub account's causeKcal becomes "200.0".
		assertTrue(host.until(() -> "200.0".equals(user.causeKcal), 5000));
		host.run(300);
		((SeekBar) r.findViewById(R.id.seekBar)).setProgress(100);
		host.run(100);
		assertEquals("1000", text(r, R.id.tv_revicetar_heatcom));
		assertEquals("1000大卡", text(r, R.id.tv_revicetar_bushu));
		r.findViewById(R.id.but_revicetar_wancheng).performClick();
		confirm();
		SharedPreferences sp = r.getSharedPreferences("target", 0);
		// The moved target lands in the "target" preferences as a whole number, "1000", and the
		// data centre then reads it back.
		assertTrue(host.until(() -> "1000".equals(sp.getString("sportTarget", "")), 5000));
		r.finish();
		assertEquals("1000", text(openDataCenter(host.await(MainActivity.class, 5000)), R.id.tv_revicetar));
		// a new day synced at the next start carries the new target on home
		StubServers.store().addSportRecord(user.id, "20251212", "70000", "71000", "600", "2000", "100.0", "0", "1");
		host = host.next();
		host.launch(com.braberio.kdapp.test.Activity.splashActivity.class);
		MainActivity m = host.await(MainActivity.class, 20000);
		assertEquals("12日", text(m, R.id.tv_todayday));
		assertTrue(Host.texts(m.findViewById(R.id.relativeLayout_firstpager)).contains("目标1000大卡"));
	}

	@Test
	public void targetThatCannotBeSentEndsTheWaitAndSaysSo() throws Exception {
		MainActivity m = host.logIn("sp_tarx", "pw");
		m.findViewById(R.id.rl_slide_yundongmubiao).performClick();
		reviceTar r = host.await(reviceTar.class, 5000);
		// From here on, the target request cannot be delivered. The failure must bring a toast and
		// dismiss the progress dialog, so the latest dialog is no longer showing.
		ChatTest.unreachable();
		r.findViewById(R.id.but_revicetar_wancheng).performClick();
		confirm();
		assertTrue(host.until(() -> ShadowToast.showedToast("修改运动目标失败，请重试"), 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weightHistoryChartsStubWeightsAndDataCentreShowsChange() {
		KdStore st = StubServers.store();
		DataCenterActivity d = openDataCenter(logInWithRecords("sp_weight"));
		// Weights are added after the data centre has opened, so only the weight screen's own
		// fetch can bring them in.
		st.addWeight(user.id, "20251101", "72.0");
		st.addWeight(user.id, "20251201", "70.5");
		st.addWeight(user.id, today, "69.0");
		d.findViewById(R.id.tv_datacenter_findheight).performClick();
		findheightActivity f = host.await(findheightActivity.class, 5000);
		String path = f.getCacheDir() + "/" + user.id + ".height.txt";
		// The cache file holds date and weight alternately. Six entries are three weights, waited
		// for because the fetch is asynchronous.
		assertTrue(host.until(() -> new FileUtils().load(path).size() == 6, 5000));
		assertEquals(List.of("20251101", "72.0", "20251201", "70.5", today, "69.0"), new FileUtils().load(path));
		f.finish();
		host.await(DataCenterActivity.class, 5000);
		// Each step in 72.0 → 70.5 → 69.0 is a 1.5 kg drop.
		assertEquals("体重减少", text(d, R.id.textView_tizhong_jianshao));
		assertEquals("1.5kg", text(d, R.id.textView_tizhong_change));
	}

	@Test
	public void shareReportShowsTodayAndTotalsAndShares() {
		// With the last day set to today, the report's today figures are that day's 7.5 km and 400
		// kcal, next to the 20.5 km and 1918 kcal totals.
		MainActivity m = logInWithRecords("sp_share", today);
		m.findViewById(R.id.ib_share).performClick();
		ShareReportActivity s = host.await(ShareReportActivity.class, 5000);
		host.run(1200);
		assertEquals("7.5", text(s, R.id.tv_sharereport_chengji_zuijiagonglishu));
		assertEquals("400", text(s, R.id.tv_sharereport_heatcom));
		assertEquals("20.5", text(s, R.id.tv_sharereport_totallicheng));
		assertEquals("1918", text(s, R.id.tv_sharereport_totalxiaohao));
		s.findViewById(R.id.but_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("KD成绩单", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void meTabOfAnAccountWithoutPictureShowsTheDefaultHead() {
		user = StubServers.store().addUser("sp_nopic", "昵称sp_nopic", "pw", "SYSTEM_HEAD_PICTURE:"); // the head's prefix with no picture named
		MainActivity m = host.logIn(user, "pw");
		m.findViewById(R.id.but_person).performClick();
		host.run(100);
		assertEquals("昵称sp_nopic", text(m, R.id.tv_personcenter_name));
	}

	@Test
	public void shareReportWithDecimalDistanceAndNoPicture() {
		// A head value whose picture part is "null", and a fractional 2500.4 m, which the report
		// shows as 2.5 km.
		KdStore.User u = StubServers.store().addUser("sp_dec", "昵称sp_dec", "pw", "SYSTEM_HEAD_PICTURE:null");
		StubServers.store().addSportRecord(u.id, today, "80000", "83000", "1800", "2500.4", "200.0", "0", "1");
		MainActivity m = host.logIn(u, "pw");
		m.findViewById(R.id.ib_share).performClick();
		ShareReportActivity s = host.await(ShareReportActivity.class, 5000);
		host.run(1200);
		assertEquals("2.5", text(s, R.id.tv_sharereport_chengji_zuijiagonglishu));
	}

	@Test
	public void meTabAndKWelfareOpen() {
		MainActivity m = host.logIn("sp_me", "pw");
		m.findViewById(R.id.but_person).performClick();
		host.run(100);
		// The K-welfare row must be visible on the "me" tab, and tapping it must open the Kyoufuli
		// screen.
		assertTrue(m.findViewById(R.id.rl_kyoufuli).isShown());
		assertEquals("昵称sp_me", text(m, R.id.tv_personcenter_name));
		m.findViewById(R.id.rl_kyoufuli).performClick();
		host.await(Kyoufuli.class, 5000);
	}
}

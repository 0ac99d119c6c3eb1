/*
 * Drives the club screens of the app against the HTTP club stub. Each test seeds the stub's
 * CoterieApi directly with users, clubs, posts, replies and likes. It then logs a user in through
 * host, waits until the app's club login matches that stub user, and clicks, types and pulls on
 * the real screens. Assertions read both the views and the stub's records, such as members, likes
 * and the request log. The app's HTTP client parses answers away from the main looper, so pull and
 * answered also wait for those threads to end before the screen is checked.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.MainActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.torlavio.run.controller.CoterieActivity;
import com.torlavio.run.controller.CoterieInfoActivity;
import com.torlavio.run.controller.CoterieMainActivity;
import com.torlavio.run.controller.CreateCoterieActivity;
import com.torlavio.run.controller.NewActivity;
import com.torlavio.run.controller.RankActivity;
import com.torlavio.run.controller.RecommendedCoterieActivity;
import com.torlavio.run.controller.SearchActivity;
import com.torlavio.run.controller.TopicActivity;
import com.torlavio.run.controller.TopicEssenceActivity;
import com.torlavio.run.controller.TopicListFragment;
import com.torlavio.run.controller.UserHistoryActivity;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.Topic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kdstub.ClubApi;
import kdstub.CoterieApi;
import kdstub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The club tab and the club screens, driven through the real screens against the HTTP stub. */
public class ClubTest extends AppTest {
	/** How long a screen may take to show what it loaded. */
	private static final long T = 10000;
	/**
	 * Taken in setUp, which JUnit runs after AppTest's startHost has started the stubs.
	 */
	private CoterieApi clubs;
	/**
	 * Set by clubTab and clubTabByAccount; openClub reads it, so one of them must run first.
	 */
	private MainActivity main;
	/** The club account id of the user logged in. */
	private long me;

	@Before
	public void setUp() {
		clubs = StubServers.club().coteries;
	}

	/** Logs a new user in, waits for the club account's login and opens the club tab. */
	void clubTab(String name) {
		main = host.logIn(name, "pw");
		openTab(name);
	}

	/** Waits for the club account's login of the user logged in, then opens the club tab. */
	void openTab(String name) {
		ClubApi api = StubServers.club();
		// Polls for up to 15 s until the stub knows a club user with the prefixed nickname and
		// KDapplication.sUser holds that user's id. api.user gives null until the account exists,
		// so the null check comes first.
		assertTrue(host.until(() -> api.user("昵称" + name) != null && KDapplication.sUser.getId() == api.user("昵称" + name).id, 15000));
		// me holds the club account id, not the KD user id.
		me = api.user("昵称" + name).id;
		main.findViewById(R.id.but_Kfriend).performClick();
	}

	/** A club of another user. */
	CoterieApi.Club otherClub(String owner, String name) {
		// The owner's name serves as the account and as the last field. The club gets a fixed
		// place, a brief made of its name plus a suffix, and the picture coterie_3.png.
		ClubApi.ClubUser u = StubServers.club().addUser(owner, "pw", "head_7", owner);
		return clubs.createClub(u.id, name, "某地", name + "的简介", "coterie_3.png");
	}

	boolean shows(Activity a, String text) {
		// Host.texts gives a list, so the text must equal one view's whole text; appearing inside
		// a longer text is not enough.
		return host.until(() -> Host.texts(a.getWindow().getDecorView()).contains(text), T);
	}

	boolean toast(String text) {
		// Only the latest toast counts, so a toast that a later one replaces during the wait is
		// missed.
		return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), T);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int indexOf(ListView lv, String name) {
		// Positions are the adapter's, the same ones that performItemClick takes; -1 when no item
		// has the name.
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(((Coterie) lv.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	static Topic topicAt(ListView lv, int pos) {
		return (Topic) lv.getItemAtPosition(pos);
	}

	static View row(ListView lv, int pos) {
		// The shown child for an adapter position; null when that position is scrolled off.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
	}

	/** Taps the club with this name in one of the club tab's lists. */
	CoterieActivity openClub(int listId, String name) {
		ListView lv = (ListView) main.findViewById(listId);
		// Waits until the club is listed, taps it, and then waits until the club screen shows the
		// name.
		assertTrue(host.until(() -> indexOf(lv, name) >= 0, T));
		clickRow(lv, indexOf(lv, name));
		CoterieActivity c = host.await(CoterieActivity.class, T);
		assertTrue(shows(c, name));
		return c;
	}

	/** The list of a RecyclerView-based screen part whose adapter is an inner class of owner. */
	static RecyclerView recycler(Activity a, Class<?> owner) {
		List<View> all = new ArrayList<>();
		// Collects the whole tree depth-first and takes the first RecyclerView whose adapter class
		// is nested in owner, because one screen can hold the lists of different fragments.
		collect(a.getWindow().getDecorView(), all);
		for (View v : all) {
			if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getClass().getEnclosingClass() == owner) {
				return (RecyclerView) v;
			}
		}
		throw new AssertionError("no list of " + owner.getSimpleName());
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				collect(((ViewGroup) v).getChildAt(k), out);
			}
		}
	}

	static Drawable picture(View row, int id) {
		// Null when the row's image view has no picture set.
		return ((ImageView) row.findViewById(id)).getDrawable();
	}

	/**
	 * A pull on the list under root in this direction, as a finger starts it; waits until the list
	 * has its answer. The HTTP client ends a request (the spinner stops) before the thread that it
	 * starts to parse the answer has handed it to the screen.
	 */
	void pull(View root, Object list, SwipyRefreshLayoutDirection d) {
		SwipyRefreshLayout s = (SwipyRefreshLayout) root.findViewById(R.id.swipy_refresh_layout);
		// The threads alive before the pull are noted, so only the threads this pull starts are
		// waited for.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Shows the spinner as a finger would, then calls the refresh listener directly; list must
		// implement OnRefreshListener.
		s.setRefreshing(true);
		((SwipyRefreshLayout.OnRefreshListener) list).onRefresh(d);
		// Done when the spinner is off and no new thread of exactly the Thread class with a name
		// starting "Thread-" is left. host.step then lets what those threads posted reach the
		// screen.
		assertTrue(host.until(() -> !s.isRefreshing() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getClass() == Thread.class && t.getName().startsWith("Thread-")), T));
		host.step();
	}

	/**
	 * Waits until the stub has had n requests to this path and the app's HTTP client has none under
	 * way (AsyncHttpRequest on a pool thread) nor an answer that it parses on a thread of its own;
	 * then the screen has been handed every answer.
	 */
	void answered(String request, long n) {
		// The log count must equal n exactly, so n must count every earlier request to the path,
		// such as "POST /api/mobile/coterie/search". Because && binds tighter than ||, a thread
		// holds up the wait when it is a plain Thread named "Thread-…" or when its stack shows
		// AsyncHttpRequest. This holds whether or not the thread began before this call.
		assertTrue(host.until(() -> StubServers.http().log().stream().filter(request::equals).count() == n
				&& Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().getClass() == Thread.class
						&& e.getKey().getName().startsWith("Thread-")
						|| java.util.Arrays.toString(e.getValue()).contains("com.loopj.android.http.AsyncHttpRequest.")), T));
		host.step();
	}

	static Fragment fragment(Activity a, Class<?> cls) {
		// The first fragment of that class in the activity's fragment manager; finding none fails
		// the test.
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	static void confirm() {
		// Presses the positive button on the newest alert dialog, so the app must have shown one
		// first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void clubTabShowsMineAndRecommended() {
		// The clubs are made in this order, and the recommended list is expected newest first:
		// 夜跑团A at 0, 晨跑团A at 1.
		CoterieApi.Club a = otherClub("cl_o1", "晨跑团A");
		otherClub("cl_o1", "夜跑团A");
		clubTab("cl_a");
		ListView mine = (ListView) main.findViewById(R.id.list_view_my_coterie);
		ListView rec = (ListView) main.findViewById(R.id.list_view_coterie_recommended);
		assertTrue(host.until(() -> indexOf(rec, "夜跑团A") == 0 && indexOf(rec, "晨跑团A") == 1, T));
		assertTrue(Host.texts(rec).contains("晨跑团A的简介"));
		// The new user follows nothing yet.
		assertEquals(0, mine.getCount());
		a.members.add(me); // followed on another device
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "晨跑团A");
		// Back on the tab the lists reload, and the followed club moves from recommended to mine.
		c.findViewById(R.id.text_back).performClick();
		assertTrue(host.until(() -> indexOf(mine, "晨跑团A") == 0 && indexOf(rec, "晨跑团A") < 0, T));
		openClub(R.id.list_view_my_coterie, "晨跑团A");
	}

	@Test
	public void createClubThenEditIt() {
		clubTab("cl_b");
		main.findViewById(R.id.text_view_create_coterie).performClick();
		CreateCoterieActivity cc = host.await(CreateCoterieActivity.class, T);
		Host.type(cc, R.id.edit_coterie_location, "江边");
		Host.type(cc, R.id.edit_coterie_brief, "周末慢跑");
		// The name is still empty, so the commit stops with a toast.
		cc.findViewById(R.id.button_coterie_commit).performClick();
		assertEquals("信息不能为空，请完善。", ShadowToast.getTextOfLatestToast());
		Host.type(cc, R.id.edit_coterie_name, "江边跑团B");
		cc.findViewById(R.id.image_right_go).performClick();
		// After the commit the app opens the user's history, which lists the new club.
		cc.findViewById(R.id.button_coterie_commit).performClick();
		UserHistoryActivity h = host.await(UserHistoryActivity.class, T);
		assertTrue(shows(h, "江边跑团B"));
		recycler(h, com.torlavio.run.controller.CoterieListFragment.class).getChildAt(0).performClick();
		CoterieActivity c = host.await(CoterieActivity.class, T);
		// The club screen receives its club through the "coterie.id" extra, which is used here to
		// look up the stub record.
		CoterieApi.Club k = clubs.club(c.getIntent().getLongExtra("coterie.id", -1));
		assertEquals(me, k.createUser);
		// After the tap on image_right_go, the club was stored with coterie_2.png.
		assertEquals("coterie_2.png", k.img);
		c.findViewById(R.id.image_coterie_info).performClick();
		CoterieInfoActivity info = host.await(CoterieInfoActivity.class, T);
		assertTrue(shows(info, "江边"));
		// The creator sees the edit link and no follow button.
		assertTrue(info.findViewById(R.id.text_modify).isShown());
		assertFalse(info.findViewById(R.id.button_thumbup_coterie).isShown());
		info.findViewById(R.id.text_modify).performClick();
		CreateCoterieActivity edit = host.await(CreateCoterieActivity.class, T);
		// Editing reuses the create screen, filled with the club's current values.
		assertEquals("修改圈子", text(edit, R.id.modify_title_text));
		assertEquals("周末慢跑", text(edit, R.id.edit_coterie_brief));
		Host.type(edit, R.id.edit_coterie_name, "江边夜跑团B");
		edit.findViewById(R.id.button_coterie_commit).performClick();
		// Saving returns to the same info screen, which must show the new name; the stored picture
		// does not change.
		host.await(CoterieInfoActivity.class, T);
		assertTrue(shows(info, "江边夜跑团B"));
		assertEquals("coterie_2.png", k.img);
	}

	@Test
	public void searchFindsClubsByName() {
		otherClub("cl_o3", "山地越野C");
		otherClub("cl_o3", "山地骑行C");
		clubTab("cl_c");
		main.findViewById(R.id.image_button_coterie_search).performClick();
		SearchActivity s = host.await(SearchActivity.class, T);
		SearchView sv = (SearchView) s.findViewById(R.id.search_view);
		ListView found = (ListView) s.findViewById(R.id.list_search);
		// setQuery with submit false searches as the text changes; "越野C" matches only one of the
		// two clubs.
		sv.setQuery("越野C", false);
		assertTrue(host.until(() -> found.isShown() && found.getCount() == 1, T));
		assertTrue(shows(s, "山地越野C"));
		// With no match the list hides and the create prompt shows.
		sv.setQuery("潜水C", false);
		assertTrue(host.until(() -> !found.isShown(), T));
		assertTrue(shows(s, "没有找到想要的圈子？自己创建一个吧"));
		sv.setQuery("山地", false);
		// Both 山地 clubs match, and the later one comes first.
		assertTrue(host.until(() -> found.isShown() && indexOf(found, "山地骑行C") == 0, T));
		clickRow(found, 0);
		assertTrue(shows(host.await(CoterieActivity.class, T), "山地骑行C的简介"));
	}

	/** An answer for what the box no longer holds, and one with a row that lacks a field, change nothing. */
	@Test
	public void searchShowsOnlyWholeAnswersToTheQueryInTheBox() {
		otherClub("cl_o10", "沙滩跑团L");
		clubTab("cl_l");
		main.findViewById(R.id.image_button_coterie_search).performClick();
		SearchActivity s = host.await(SearchActivity.class, T);
		SearchView sv = (SearchView) s.findViewById(R.id.search_view);
		ListView found = (ListView) s.findViewById(R.id.list_search);
		String search = "POST /api/mobile/coterie/search";
		// n counts the search requests already in the log, so the waits below know which answers
		// belong to this test.
		long n = StubServers.http().log().stream().filter(search::equals).count();
		sv.setQuery("沙滩", false);
		// Clearing the box right after typing leaves one request, n + 1. Its answer for "沙滩"
		// arrives for a box that is empty and must not fill the list.
		sv.setQuery("", false);
		answered(search, n + 1);
		assertFalse(found.isShown());
		assertTrue(s.findViewById(R.id.linear_create).isShown());

		sv.setQuery("沙滩", false);
		assertTrue(host.until(() -> found.isShown() && indexOf(found, "沙滩跑团L") == 0, T));
		// A second club without a brief makes the answer to "沙滩跑" contain a row that lacks a
		// field.
		otherClub("cl_o10", "沙滩跑团M").descr = null;
		sv.setQuery("沙滩跑", false);
		// n + 3 covers the requests for "沙滩" and "沙滩跑". The list keeps the earlier answer, so row
		// 0 still opens 沙滩跑团L.
		answered(search, n + 3);
		clickRow(found, 0);
		assertTrue(shows(host.await(CoterieActivity.class, T), "沙滩跑团L的简介"));
	}

	/** The gallery app: it tells the file of a picked picture (one of the app's own drawables). */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { new File("src/main/res/drawable/" + uri.getLastPathSegment()).getAbsolutePath() });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void clubShowsTopicsTakesPostsAndLikes() {
		CoterieApi.Club k = otherClub("cl_o4", "湖边跑团D");
		long other = k.createUser;
		// Eleven topics, with only the first marked top.
		for (int n = 1; n <= 11; n++) {
			clubs.post(other, k.id, "话题" + n).top = n == 1;
		}
		clubTab("cl_d");
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "湖边跑团D");
		ListView lv = (ListView) c.findViewById(R.id.list_view_topic);
		// The first page holds PAGE of the 11 topics.
		assertTrue(host.until(() -> lv.getCount() == CoterieApi.PAGE, T));
		// The top topic leads, followed by the newest, 话题11.
		assertEquals("话题1", topicAt(lv, 0).getContent());
		assertEquals("话题11", topicAt(lv, 1).getContent());
		assertTrue(row(lv, 0).findViewById(R.id.image_top).isShown());
		assertFalse(row(lv, 1).findViewById(R.id.image_top).isShown());

		c.findViewById(R.id.button_post).performClick();
		// Posting with an empty box only shows a toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Host.type(c, R.id.edit_post, "第一次发帖");
		c.findViewById(R.id.button_post).performClick();
		assertTrue(toast("发帖成功"));
		// A new post lands at position 1, under the top topic, and the box is cleared afterwards.
		assertTrue(host.until(() -> "第一次发帖".equals(topicAt(lv, 1).getContent()), T));
		assertEquals("", text(c, R.id.edit_post));

		c.findViewById(R.id.image_choose).performClick();
		// The pick must use ACTION_PICK. The provider for kd.gallery is set up before the result
		// is delivered, so the app can query it.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Robolectric.setupContentProvider(Gallery.class, "kd.gallery");
		Uri uri = Uri.parse("content://kd.gallery/images/coterie_2.png");
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Host.type(c, R.id.edit_post, "带图的帖子");
		c.findViewById(R.id.button_post).performClick();
		assertTrue(host.until(() -> "带图的帖子".equals(topicAt(lv, 1).getContent()), T));
		// The stub stored the uploaded picture's path on the new topic, and the app must then
		// fetch that path.
		String image = clubs.topic(topicAt(lv, 1).getId()).images;
		assertTrue(host.until(() -> StubServers.http().log().contains("GET " + image), T));

		// Tapping the count likes topic 0 for me, both in the list's model and in the stub.
		row(lv, 0).findViewById(R.id.text_count_favorite).performClick();
		assertTrue(host.until(() -> topicAt(lv, 0).getFocusNum() == 1, T));
		assertTrue(clubs.topic(topicAt(lv, 0).getId()).likes.contains(me));
		assertEquals("1", ((TextView) row(lv, 0).findViewById(R.id.text_count_favorite)).getText().toString());
	}

	@Test
	public void clubInfoShowsMembersAndFollows() {
		CoterieApi.Club k = otherClub("cl_o5", "河畔跑团E");
		clubTab("cl_e");
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "河畔跑团E");
		c.findViewById(R.id.image_coterie_info).performClick();
		CoterieInfoActivity info = host.await(CoterieInfoActivity.class, T);
		Button follow = (Button) info.findViewById(R.id.button_thumbup_coterie);
		assertTrue(host.until(follow::isShown, T));
		assertEquals("关注圈子", follow.getText().toString());
		assertEquals("某地", text(info, R.id.text_location_coterie));
		// The owner is the only member so far.
		assertEquals("1", text(info, R.id.text_count_member));
		assertEquals(1, ((RecyclerView) info.findViewById(R.id.recycler_view_member_coterie)).getAdapter().getItemCount());
		assertFalse(info.findViewById(R.id.text_modify).isShown());
		// Each tap flips following, and the text, the toast and the stub's member list must agree.
		follow.performClick();
		assertTrue(host.until(() -> "已关注".equals(follow.getText().toString()), T));
		assertTrue(toast("关注成功"));
		assertTrue(k.members.contains(me));
		follow.performClick();
		assertTrue(host.until(() -> "关注圈子".equals(follow.getText().toString()), T));
		assertTrue(toast("取消关注成功"));
		assertFalse(k.members.contains(me));
	}

	@Test
	public void topicShowsRepliesTakesRepliesAndLikes() {
		CoterieApi.Club k = otherClub("cl_o6", "公园跑团F");
		CoterieApi.Topic p = clubs.post(k.createUser, k.id, "周六一起跑吗");
		clubs.reply(k.createUser, p.id, "七点集合");
		clubTab("cl_f");
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "公园跑团F");
		ListView topics = (ListView) c.findViewById(R.id.list_view_topic);
		// One topic, which is opened below.
		assertTrue(host.until(() -> topics.getCount() == 1, T));
		clickRow(topics, 0);
		TopicActivity t = host.await(TopicActivity.class, T);
		ListView lv = (ListView) t.findViewById(R.id.list_view);
		assertTrue(shows(t, "周六一起跑吗"));
		assertTrue(shows(t, "七点集合"));
		// The user is not the poster, so no modify link shows.
		assertFalse(t.findViewById(R.id.text_modify).isShown());

		t.findViewById(R.id.button_reply).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		Host.type(t, R.id.edit_reply, "我来！");
		t.findViewById(R.id.button_reply).performClick();
		assertTrue(toast("回复成功"));
		// Three rows: the topic at 0, the earlier reply and the new one.
		assertTrue(host.until(() -> lv.getCount() == 3, T));
		assertTrue(shows(t, "我来！"));

		// The listener is called directly with the row of the user's own reply at position 2;
		// confirming the dialog deletes the reply in the stub too.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 2), 2, lv.getItemIdAtPosition(2));
		confirm();
		assertTrue(toast("删除成功"));
		assertTrue(host.until(() -> lv.getCount() == 2, T));
		assertEquals(1, clubs.replies(p.id).size());

		// Row 0 is the topic, so its like lands on p.
		TextView likes = (TextView) row(lv, 0).findViewById(R.id.text_count_favorite);
		likes.performClick();
		assertTrue(host.until(() -> "1".equals(likes.getText().toString()), T));
		assertTrue(p.likes.contains(me));
	}

	/** Logs in with the account name rather than the user id, then opens the club tab. */
	void clubTabByAccount(String name) {
		// Adds a KD user, then logs in on registerActivity with the account name; but_login is
		// tapped once before the fields are filled and once after.
		kdstub.KdStore.User u = StubServers.store().addUser(name, "昵称" + name, "pw", "SYSTEM_HEAD_PICTURE:head_5");
		Activity r = host.launch(com.braberio.kdapp.test.Activity.registerActivity.class);
		r.findViewById(R.id.but_login).performClick();
		Host.type(r, R.id.edt_login_username, u.account);
		Host.type(r, R.id.edt_login_password, "pw");
		r.findViewById(R.id.but_login).performClick();
		main = host.await(MainActivity.class, 20000);
		openTab(name);
	}

	@Test
	public void deleteOwnTopicAndEssenceList() {
		CoterieApi.Club k = otherClub("cl_o7", "操场跑团G");
		// Only the first post has jing set; it is the one the essence list must show.
		clubs.post(k.createUser, k.id, "精华：配速表").jing = true;
		clubs.post(k.createUser, k.id, "普通帖");
		clubTabByAccount("cl_g");
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "操场跑团G");
		ListView topics = (ListView) c.findViewById(R.id.list_view_topic);
		Host.type(c, R.id.edit_post, "我的帖子");
		c.findViewById(R.id.button_post).performClick();
		// The user's own post is the newest, at position 0 of three.
		assertTrue(host.until(() -> topics.getCount() == 3 && "我的帖子".equals(topicAt(topics, 0).getContent()), T));
		long mine = topicAt(topics, 0).getId();
		clickRow(topics, 0);
		TopicActivity t = host.await(TopicActivity.class, T);
		// The poster sees the modify link, and once the dialog is confirmed the topic is deleted
		// and the app returns to the club.
		assertTrue(host.until(() -> t.findViewById(R.id.text_modify).isShown(), T));
		t.findViewById(R.id.text_modify).performClick();
		confirm();
		host.await(CoterieActivity.class, T);
		assertTrue(host.until(() -> topics.getCount() == 2, T));
		assertEquals(null, clubs.topic(mine));

		c.findViewById(R.id.button_coterie_essence).performClick();
		TopicEssenceActivity e = host.await(TopicEssenceActivity.class, T);
		assertTrue(shows(e, "精华：配速表"));
		assertFalse(Host.texts(e.getWindow().getDecorView()).contains("普通帖"));
		// Builds a new essence screen from the same intent and recreates it, as a rotation does;
		// it must end with one fragment, not one per creation.
		ActivityController<TopicEssenceActivity> turned = Robolectric.buildActivity(TopicEssenceActivity.class, e.getIntent()).setup().recreate();
		assertEquals(1, turned.get().getFragmentManager().getFragments().size());
		// Runs the built activity through the rest of its life cycle.
		turned.pause().stop().destroy();
	}

	@Test
	public void historyAndRecommendedListsPageThrough() {
		clubTab("cl_h");
		// The club is created after the login, so me is its creator.
		CoterieApi.Club mine = clubs.createClub(me, "我的跑团H", "家门口", "每天五公里", "coterie_1.png");
		for (int n = 1; n <= 12; n++) {
			clubs.post(me, mine.id, "日记" + n);
		}
		otherClub("cl_o8", "推荐跑团H");
		main.findViewById(R.id.text_more_my_coterie).performClick();
		UserHistoryActivity h = host.await(UserHistoryActivity.class, T);
		assertTrue(shows(h, "我的跑团H"));
		// The history's club list holds the one club the user owns.
		assertEquals(1, recycler(h, com.torlavio.run.controller.CoterieListFragment.class).getAdapter().getItemCount());
		h.findViewById(R.id.text_my_topic).performClick();
		// The selected tab shows in common_color.
		assertEquals(h.getResources().getColor(R.color.common_color), ((TextView) h.findViewById(R.id.text_my_topic)).getCurrentTextColor());
		RecyclerView topics = recycler(h, TopicListFragment.class);
		assertTrue(host.until(() -> topics.getAdapter().getItemCount() == CoterieApi.PAGE, T));
		assertTrue(shows(h, "日记12"));
		ShadowToast.reset();
		// A bottom pull loads the next page, and only the topic list fragment receives it.
		for (Fragment f : h.getFragmentManager().getFragments()) {
			if (f instanceof TopicListFragment) {
				((SwipyRefreshLayout.OnRefreshListener) f).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
			}
		}
		// All 12 topics show after one more page, followed by the toast that everything is loaded.
		assertTrue(host.until(() -> topics.getAdapter().getItemCount() == 12, T));
		assertTrue(toast("已加载完所有数据"));
		h.findViewById(R.id.text_back).performClick();

		host.await(MainActivity.class, T);
		main.findViewById(R.id.text_more_recommended_coterie).performClick();
		RecommendedCoterieActivity r = host.await(RecommendedCoterieActivity.class, T);
		assertTrue(shows(r, "推荐跑团H"));
		// The recommended list leaves out the user's own club.
		assertFalse(Host.texts(r.getWindow().getDecorView()).contains("我的跑团H"));
		recycler(r, com.torlavio.run.controller.CoterieListFragment.class).getChildAt(0).performClick();
		assertTrue(shows(host.await(CoterieActivity.class, T), "推荐跑团H的简介"));
	}

	@Test
	public void screensThatNothingOpensShowTheirData() {
		clubTab("cl_i");
		CoterieApi.Club mine = clubs.createClub(me, "我的跑团I", "广场", "晚上跑", "coterie_6.png");
		clubs.post(me, mine.id, "排行帖I");
		// These screens are launched directly and must still load their data: the user's own club
		// and its post.
		assertTrue(shows(host.launch(CoterieMainActivity.class), "我的跑团I"));
		assertTrue(shows(host.launch(NewActivity.class), "我的跑团I"));
		assertTrue(shows(host.launch(RankActivity.class), "排行帖I"));
		// The stub must have served a GET for /head_5.
		assertTrue(host.until(() -> StubServers.http().log().contains("GET /head_5"), T));
	}

	/** Rows of posters and members without a picture, a poster whose account is gone, a post without text and a gallery that is gone. */
	@Test
	public void rowsWithoutPicturesShowNoneOfAnotherRow() {
		CoterieApi.Club k = otherClub("cl_o9", "林荫跑团J");
		CoterieApi.Topic p = clubs.post(k.createUser, k.id, "有图的帖子");
		// Only this post has a picture path.
		p.images = "/head_3";
		// A member with no picture.
		ClubApi.ClubUser plain = StubServers.club().addUser("cl_o9b", "pw", null, "cl_o9b");
		k.members.add(plain.id);
		clubTab("cl_j");
		CoterieActivity c = openClub(R.id.list_view_coterie_recommended, "林荫跑团J");
		ListView lv = (ListView) c.findViewById(R.id.list_view_topic);
		// Waits until the first row has both its post picture and its poster avatar loaded, so the
		// row holds pictures before it is reused.
		assertTrue(host.until(() -> lv.getCount() == 1 && picture(row(lv, 0), R.id.image_pic_topic) != null
				&& picture(row(lv, 0), R.id.image_avatar_poster) != null, T));
		clubs.post(999999, k.id, "无主帖"); // its poster's account is gone
		// A top pull reloads the list. The new post from the missing account comes first, and its
		// row must show neither picture from the row that held it before.
		pull(c.findViewById(android.R.id.content), c, SwipyRefreshLayoutDirection.TOP);
		assertTrue(host.until(() -> lv.getCount() == 2 && "无主帖".equals(text(row(lv, 0), R.id.text_content_topic)), T));
		assertNull(picture(row(lv, 0), R.id.image_pic_topic));
		assertNull(picture(row(lv, 0), R.id.image_avatar_poster));

		c.findViewById(R.id.image_coterie_info).performClick();
		CoterieInfoActivity info = host.await(CoterieInfoActivity.class, T);
		RecyclerView members = (RecyclerView) info.findViewById(R.id.recycler_view_member_coterie);
		// Two members, the owner and plain; plain's row shows no picture.
		assertTrue(host.until(() -> members.getChildCount() == 2, T));
		assertNull(picture(members.getChildAt(1), R.id.image_member));
		info.findViewById(R.id.text_back).performClick();

		// Row 1 is the older post, the one with a picture.
		clickRow((ListView) host.await(CoterieActivity.class, T).findViewById(R.id.list_view_topic), 1);
		TopicActivity t = host.await(TopicActivity.class, T);
		ListView replies = (ListView) t.findViewById(R.id.list_view);
		Host.type(t, R.id.edit_reply, "我先说");
		t.findViewById(R.id.button_reply).performClick();
		// The topic plus the user's own reply, with the user's avatar loaded.
		assertTrue(host.until(() -> replies.getCount() == 2 && picture(row(replies, 1), R.id.avatar_reply) != null, T));
		clubs.reply(plain.id, p.id, "无头像回复");
		// A bottom pull brings plain's reply, which makes three rows.
		pull(t.findViewById(android.R.id.content), t, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(3, replies.getCount());
		// Deleting the user's own reply at position 1 moves plain's reply into that row, which
		// must not keep the removed avatar.
		replies.getOnItemLongClickListener().onItemLongClick(replies, row(replies, 1), 1, replies.getItemIdAtPosition(1));
		confirm();
		assertTrue(host.until(() -> replies.getCount() == 2 && "无头像回复".equals(text(row(replies, 1), R.id.comment_reply)), T));
		assertNull(picture(row(replies, 1), R.id.avatar_reply));
		t.findViewById(R.id.text_back).performClick();

		host.await(CoterieActivity.class, T);
		clubs.post(plain.id, k.id, null); // a page with a row without text: the list stays as it was
		pull(c.findViewById(android.R.id.content), c, SwipyRefreshLayoutDirection.TOP);
		// The tapped row must open the topic that the list shows at position 0, so the list and
		// its data still agree after the rejected page.
		clickRow(lv, 0);
		assertEquals(topicAt(lv, 0).getId(), host.await(TopicActivity.class, T).getIntent().getLongExtra("topic.id", -1));
		host.top().findViewById(R.id.text_back).performClick();

		host.await(CoterieActivity.class, T).findViewById(R.id.image_choose).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// No provider is set up for kd.gone; the resolver only holds an empty stream for it.
		Uri gone = Uri.parse("content://kd.gone/images/1"); // a gallery that no longer answers queries
		shadowOf(c.getContentResolver()).registerInputStream(gone, new java.io.ByteArrayInputStream(new byte[0]));
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
		Host.type(c, R.id.edit_post, "图库没了");
		c.findViewById(R.id.button_post).performClick();
		// showedToast checks every toast shown, not only the last one.
		assertTrue(host.until(() -> ShadowToast.showedToast("发帖成功"), T));
	}

	@Test
	public void historyPagesOnAfterAReloadAndShowsOnlyItsOwnPictures() {
		clubTab("cl_k");
		CoterieApi.Club mine = null;
		// 25 clubs owned by the user. mine ends as the last one created, and it receives the
		// picture post.
		for (int n = 1; n <= 25; n++) {
			mine = clubs.createClub(me, "跑团K" + n, "江边", "慢跑", "coterie_1.png");
		}
		clubs.post(me, mine.id, "带图日记K").images = "/head_3";
		main.findViewById(R.id.text_more_my_coterie).performClick();
		UserHistoryActivity h = host.await(UserHistoryActivity.class, T);
		RecyclerView list = recycler(h, com.torlavio.run.controller.CoterieListFragment.class);
		assertTrue(host.until(() -> list.getAdapter().getItemCount() == CoterieApi.PAGE, T));
		Fragment f = fragment(h, com.torlavio.run.controller.CoterieListFragment.class);
		// One bottom pull brings 20, which is two pages; the asserts fit a page of 10.
		pull(f.getView(), f, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(20, list.getAdapter().getItemCount());
		// A top pull reloads the first page, and the next bottom pull must go on to all 25.
		pull(f.getView(), f, SwipyRefreshLayoutDirection.TOP);
		pull(f.getView(), f, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(25, list.getAdapter().getItemCount());

		h.findViewById(R.id.text_my_topic).performClick();
		RecyclerView topics = recycler(h, TopicListFragment.class);
		// The topic list has the one post, with its picture.
		assertTrue(host.until(() -> topics.getChildCount() == 1 && picture(topics.getChildAt(0), R.id.image_pic_topic) != null, T));
		clubs.post(me, mine.id, "无图日记K");
		Fragment tf = fragment(h, TopicListFragment.class);
		// After a top pull the new post without a picture comes first, and its row shows no
		// picture.
		pull(tf.getView(), tf, SwipyRefreshLayoutDirection.TOP);
		assertTrue(host.until(() -> topics.getChildCount() == 2 && "无图日记K".equals(text(topics.getChildAt(0), R.id.text_content_topic)), T));
		assertNull(picture(topics.getChildAt(0), R.id.image_pic_topic));
	}
}

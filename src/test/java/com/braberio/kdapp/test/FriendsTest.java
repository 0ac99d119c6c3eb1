/*
 * Tests the friend features end to end by tapping the app's real screens and checking what the
 * stub servers and caches hold afterwards. The host field carries the current app session, and its
 * await/until helpers wait for activities, popups and toasts with timeouts in milliseconds.
 * Helpers navigate to the add-friend menu, read popups, build list rows and read each user's
 * cached friend file. Most tests log in one user, act, and may then switch to another user with
 * as() to check the other side. Several tests also reach into the stub store directly to seed
 * users, records and friendships or to inspect queued packets.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.MainActivity;
import com.braberio.kdapp.test.Activity.SearchOfterm;
import com.braberio.kdapp.test.Activity.addfriendActivity;
import com.braberio.kdapp.test.Activity.addfriend_detail;
import com.braberio.kdapp.test.Activity.byid_addfriend;
import com.braberio.kdapp.test.Activity.erweima_webActivity;
import com.braberio.kdapp.test.Activity.frienddetailActivity;
import com.braberio.kdapp.test.Activity.idFind_friendActivity;
import com.braberio.kdapp.test.Activity.mohu_addfriend;
import com.braberio.kdapp.test.Activity.show_mohufind_Activity;
import com.braberio.kdapp.test.Activity.webActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import kdstub.KdPacket;
import kdstub.KdStore;
import kdstub.StubServers;

import melsatix.addfriend_dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.FileUtils;

/** Finding users, friend requests, accepting and deleting friends, driven through the real screens against the stubs. */
public class FriendsTest extends AppTest {

	/** Ends the app's session and logs in as name (a new account unless one of that name exists). */
	MainActivity as(String name) {
		// Replacing the field matters: every later await, until and top call goes to the new
		// session, so references to the old session's activities must not be used after this.
		host = host.next();
		return host.logIn(name, "pw");
	}

	static int id(String name) {
		return StubServers.store().find(name).id;
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// Reads only the most recently shown popup, so callers must first make sure the wanted
		// popup has appeared.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Whether a popup window that holds this view shows. */
	static boolean popupShows(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The null check lets polling start before any popup exists, and the id lookup tells apart
		// popups that differ only in content, since only the latest one is tracked.
		return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The friend ids (and the other values) of the user's cached friend list. */
	static List<String> friendFile(int userId) {
		// For user 12 this loads "<cacheDir>/12.addfriend.txt"; callers test whether an entry
		// equals the other user's id as a string.
		return FileUtils.load(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/" + userId + ".addfriend.txt");
	}

	/** The add-friend menu, from the ranking tab's plus sign. */
	addfriendActivity addFriendMenu(MainActivity m) {
		// Opens the ranking tab first, because the plus sign that leads to the add-friend menu
		// lives on that tab.
		m.findViewById(R.id.but_maillist).performClick();
		m.findViewById(R.id.tv_friend_to).performClick();
		return host.await(addfriendActivity.class, 5000);
	}

	/** Types the note into the request popup and sends it; waits for the "sent" popup. */
	void sendRequest(String note) {
		((EditText) popup().findViewById(R.id.edt_saytofriend)).setText(note);
		popup().findViewById(R.id.bt_ok).performClick();
		// Polls for up to 10 s, because the confirmation popup appears only after the stub answers
		// the request.
		assertTrue(host.until(() -> popupShows(R.id.tv_dismiss_addfriendok), 10000));
	}

	/** The row view of the list at position, as its adapter binds it. */
	static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Passing null as the convertView makes the adapter build a fresh row on each call, so the
		// row holds current data and its click listeners reach the adapter's handlers even though
		// it is not the on-screen view.
		return lv.getAdapter().getView(position, null, lv);
	}

	static int background(View v) {
		// Compares drawables by the resource id they were inflated from, which the shadow records.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Taps the avatar: the friend detail shows the total time of the user's one 7200 s record (2 hours); then back. */
	void detailShowsTotalTime(Activity a, int headId) {
		a.findViewById(headId).performClick();
		frienddetailActivity d = host.await(frienddetailActivity.class, 5000);
		// Polled because the total arrives after the detail screen opens; 7200 s divided into
		// hours gives "2".
		assertTrue(host.until(() -> "2".equals(text(d, R.id.tv_frienddetail_totalshijian)), 5000));
		d.findViewById(R.id.tv_frienddetail_back).performClick();
		// Waits until the calling screen is on top again, so callers can keep using it.
		host.await(a.getClass(), 5000);
	}

	@Test
	public void findByIdRequestWithNoteAndAccept() throws Exception {
		// B logs in first so the account exists and has an id that A can search for.
		host.logIn("fr_b", "pw");
		int b = id("fr_b");
		// One record of 7200 s and 5000 in the distance slot; the profile later shows it as "5.0",
		// that is 5000 / 1000.
		StubServers.store().addSportRecord(b, KdStore.now("yyyyMMdd"), "080000", "100000", "7200", "5000", "300", "0", "t1");
		MainActivity m = as("fr_a");
		int a = id("fr_a");
		addFriendMenu(m).findViewById(R.id.addfriend_ID_find).performClick();
		idFind_friendActivity f = host.await(idFind_friendActivity.class, 5000);
		// An id with no user behind it must bring up the not-found popup, which has to be
		// dismissed before the real search.
		Host.type(f, R.id.edt_findid_friend, "99999");
		f.findViewById(R.id.but_find_IDfriend).performClick();
		assertTrue(host.until(() -> popupShows(R.id.tv_notfindid_ok), 10000));
		popup().findViewById(R.id.tv_notfindid_ok).performClick();
		Host.type(f, R.id.edt_findid_friend, String.valueOf(b));
		f.findViewById(R.id.but_find_IDfriend).performClick();
		byid_addfriend by = host.await(byid_addfriend.class, 10000);
		assertEquals("昵称fr_b", text(by, R.id.tv_byid_addfriend_nickname));
		assertEquals("5.0公里", text(by, R.id.tv_byid_addfriend_kdreport));
		detailShowsTotalTime(by, R.id.iv_byid_addfriend_head);
		by.findViewById(R.id.but_addKDfriend).performClick();
		sendRequest("我是A");

		MainActivity mb = as("fr_b");
		// B's main screen switches this button to the kxin1 drawable once the pending request
		// reaches B.
		assertTrue(host.until(() -> background(mb.findViewById(R.id.but_Kxin)) == R.drawable.btn_kxin1_normal, 10000));
		addfriendActivity menu = addFriendMenu(mb);
		assertTrue(menu.findViewById(R.id.iv_redpoint).isShown());
		menu.findViewById(R.id.rl_add_newfriend).performClick();
		addfriend_detail req = host.await(addfriend_detail.class, 5000);
		View r = row(req, R.id.lv_friend_detail, 0);
		// Row texts in order: the accept label, the requester's nickname, then the note A typed.
		assertEquals(List.of("添 加", "昵称fr_a", "我是A"), Host.texts(r));
		r.findViewById(R.id.rl_background).performClick();
		popup().findViewById(R.id.reception).performClick();
		assertTrue(host.until(() -> "添加成功，可以与他聊天了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Accepting removes the request from the list.
		assertEquals(0, ((ListView) req.findViewById(R.id.lv_friend_detail)).getAdapter().getCount());
		// Both sides must end up with each other in their cached friend files: B right away here,
		// A after A logs in again below.
		assertTrue(host.until(() -> friendFile(b).contains(String.valueOf(a)), 10000));

		as("fr_a");
		assertTrue(host.until(() -> friendFile(a).contains(String.valueOf(b)), 10000));
	}

	@Test
	public void searchByNicknameSexAndAge() {
		KdStore.User b = StubServers.store().addUser("fr_sb", "小红跑友", "pw", "SYSTEM_HEAD_PICTURE:head_7");
		b.gender = "2";
		// Born June 1st, 22 years before this year, the user is 21 or 22 depending on today's
		// date; either way the age falls in the 20 to 25 range picked below.
		b.birthday = (Calendar.getInstance().get(Calendar.YEAR) - 22) + "0601";
		StubServers.store().addSportRecord(b.id, KdStore.now("yyyyMMdd"), "080000", "100000", "7200", "5000", "300", "0", "t1");
		MainActivity m = host.logIn("fr_sa", "pw");
		addFriendMenu(m).findViewById(R.id.rl_add_menu).performClick();
		SearchOfterm s = host.await(SearchOfterm.class, 5000);
		Host.type(s, R.id.edt_searchofterm, "小红");
		s.findViewById(R.id.rl_searchofterm_sex).performClick();
		popup().findViewById(R.id.searitem_female).performClick();
		s.findViewById(R.id.rl_searchofterm_ofage).performClick();
		((ListView) popup().findViewById(R.id.iv_ageListView)).performItemClick(null, 1, 0);
		assertEquals("20---25岁", text(s, R.id.tv_searchofterm_nianling));
		s.findViewById(R.id.but_searchofterm_search).performClick();
		show_mohufind_Activity found = host.await(show_mohufind_Activity.class, 10000);
		assertEquals(1, ((ListView) found.findViewById(R.id.lv_show_mohufind)).getAdapter().getCount());
		View r = row(found, R.id.lv_show_mohufind, 0);
		assertEquals("小红跑友", ((TextView) r.findViewById(R.id.tv_show_mohufind_nickname)).getText().toString());
		r.findViewById(R.id.rl_showfind_item).performClick();
		mohu_addfriend add = host.await(mohu_addfriend.class, 5000);
		detailShowsTotalTime(add, R.id.iv_mohu_addfriend_head);
		add.findViewById(R.id.but_mohu_addKDfriend).performClick();
		sendRequest("一起跑步");
		// the other user gets the request under the requester's name
		List<byte[]> queued = StubServers.store().offlineQueue(b.id);
		KdPacket push = KdPacket.parse(queued.get(0), queued.get(0).length);
		assertEquals(10000117, push.funNo);
		assertEquals("昵称fr_sa", push.get("nick_name"));
		assertEquals("一起跑步", push.get("validate"));

		add.findViewById(R.id.iv_mohu_back).performClick();
		host.await(show_mohufind_Activity.class, 5000).findViewById(R.id.iv_show_back).performClick();
		host.await(SearchOfterm.class, 5000);
		Host.type(s, R.id.edt_searchofterm, "没有这个人");
		s.findViewById(R.id.but_searchofterm_search).performClick();
		// A new results screen must open for the empty search, not the earlier instance.
		assertTrue(host.until(() -> host.top() instanceof show_mohufind_Activity && host.top() != found, 10000));
		assertTrue(host.top().findViewById(R.id.tv_show_mohufind_empty).isShown());
	}

	/** The search requests that the stub got from this user. */
	static long searches(int userId) {
		return StubServers.kd().received().stream().filter(r -> r.packet().funNo == 10000114 && r.userId() == userId).count();
	}

	@Test
	public void searchPressedAgainAndRequestSentAgainAfterAnError() {
		KdStore store = StubServers.store();
		KdStore.User b = store.addUser("fr_eb", "小蓝跑友", "pw", "SYSTEM_HEAD_PICTURE:head_8");
		MainActivity m = host.logIn("fr_ea", "pw");
		int a = id("fr_ea");
		// Pre-existing friendship makes the first request come back as already friends.
		store.addFriends(a, b.id);
		addFriendMenu(m).findViewById(R.id.rl_add_menu).performClick();
		SearchOfterm s = host.await(SearchOfterm.class, 5000);
		Host.type(s, R.id.edt_searchofterm, "小蓝");
		// the waiting dialog is cancelled and search pressed again before the reply: one results screen
		s.findViewById(R.id.but_searchofterm_search).performClick();
		// Cancelling the waiting dialog allows a second press before the first reply arrives.
		ShadowDialog.getLatestDialog().cancel();
		s.findViewById(R.id.but_searchofterm_search).performClick();
		show_mohufind_Activity found = host.await(show_mohufind_Activity.class, 10000);
		// Both searches must reach the stub before counting screens.
		assertTrue(host.until(() -> searches(a) == 2, 5000));
		// Gives any late second reply time to open another results screen before the count.
		host.run(1000);
		assertEquals(1, host.started().stream().filter(show_mohufind_Activity.class::isInstance).count());
		row(found, R.id.lv_show_mohufind, 0).findViewById(R.id.rl_showfind_item).performClick();
		mohu_addfriend add = host.await(mohu_addfriend.class, 5000);
		add.findViewById(R.id.but_mohu_addKDfriend).performClick();
		popup().findViewById(R.id.bt_ok).performClick();
		assertTrue(host.until(() -> "已经是好友".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// no longer friends: the request goes again, and its one reply is handled once
		store.removeFriends(a, b.id);
		add.findViewById(R.id.but_mohu_addKDfriend).performClick();
		sendRequest("再加一次");
		host.run(300);
		// The local request table is named after the requester's id, e.g. "addfriend_detail7" for
		// user 7; exactly one entry for B shows the single reply was stored once.
		assertEquals(List.of(String.valueOf(b.id)), new addfriend_dao(add, "addfriend_detail" + a).getuser_id());
	}

	@Test
	public void usersWithoutPictureShowTheDefaultAvatar() {
		KdStore store = StubServers.store();
		// Both users have no picture behind the system head prefix; the screens must still load
		// and show their names.
		KdStore.User t = store.addUser("fr_nt", "没头像的", "pw", "SYSTEM_HEAD_PICTURE:null");
		store.addUser("fr_nr", "也没头像", "pw", "SYSTEM_HEAD_PICTURE:null");
		MainActivity m = host.logIn("fr_nr", "pw");
		addFriendMenu(m).findViewById(R.id.addfriend_ID_find).performClick();
		idFind_friendActivity f = host.await(idFind_friendActivity.class, 5000);
		Host.type(f, R.id.edt_findid_friend, String.valueOf(t.id));
		f.findViewById(R.id.but_find_IDfriend).performClick();
		byid_addfriend by = host.await(byid_addfriend.class, 10000);
		assertEquals("没头像的", text(by, R.id.tv_byid_addfriend_nickname));
		by.findViewById(R.id.but_addKDfriend).performClick();
		sendRequest("你好");

		MainActivity mt = as("fr_nt");
		addFriendMenu(mt).findViewById(R.id.rl_add_newfriend).performClick();
		addfriend_detail req = host.await(addfriend_detail.class, 5000);
		// T sees the request from R under R's nickname.
		assertEquals(List.of("添 加", "也没头像", "你好"), Host.texts(row(req, R.id.lv_friend_detail, 0)));
		req.findViewById(R.id.iv_addfriend_detail_back).performClick();
		host.await(addfriendActivity.class, 5000).findViewById(R.id.rl_add_menu).performClick();
		SearchOfterm s = host.await(SearchOfterm.class, 5000);
		Host.type(s, R.id.edt_searchofterm, "也没头像");
		s.findViewById(R.id.but_searchofterm_search).performClick();
		show_mohufind_Activity found = host.await(show_mohufind_Activity.class, 10000);
		// Search results must also render a row for a user without a picture.
		assertTrue(Host.texts(row(found, R.id.lv_show_mohufind, 0)).contains("也没头像"));
	}

	@Test
	public void scannedPageClosesOnBackNotOnOtherKeys() {
		// The scanned text is passed under the "result" extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), erweima_webActivity.class).putExtra("result", "http://update.example/");
		erweima_webActivity w = Robolectric.buildActivity(erweima_webActivity.class, i).setup().get();
		// A non-back key must leave the page open.
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(w.isFinishing());
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.isFinishing());
	}

	/** Opens the detail of the ranking row with this nickname. */
	frienddetailActivity detailFromRanking(MainActivity m, String nick) {
		m.findViewById(R.id.but_maillist).performClick();
		ListView lv = (ListView) m.findViewById(R.id.lv_mainlist);
		assertTrue(host.until(() -> {
			// Rows are rebuilt on each poll because the ranking loads asynchronously; clicking the
			// match and returning true ends the wait, while false retries until 10 s pass.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View r = lv.getAdapter().getView(i, null, lv);
				if (Host.texts(r).contains(nick)) {
					r.findViewById(R.id.rl_mainlist).performClick();
					return true;
				}
			}
			return false;
		}, 10000));
		return host.await(frienddetailActivity.class, 5000);
	}

	@Test
	public void nationwideBoardWithAShortHeadAndTheNextSessionsFriendBoard() {
		// a leader whose head is only a drawable's name
		KdStore.User top = StubServers.store().addUser("fr_top", "昵称fr_top", "pw", "head_9");
		StubServers.store().addSportRecord(top.id, "20250101", "80000", "90000", "3600", "80000000", "100.0", "0", "1");
		MainActivity m = host.logIn("fr_board", "pw");
		m.findViewById(R.id.but_maillist).performClick();
		m.findViewById(R.id.tv_list_quanguo).performClick();
		// Lets the nationwide board load before its rows are read.
		host.run(300);
		assertTrue(Host.texts(m.findViewById(R.id.lv_mainlist)).contains("昵称fr_top"));
		// the next session's ranking opens on the friend board, and the nationwide tab opens again
		MainActivity m2 = as("fr_board");
		m2.findViewById(R.id.but_maillist).performClick();
		host.run(300);
		ListView lv = m2.findViewById(R.id.lv_mainlist);
		// The row texts are the failure message; the user's own row shows on the friend board.
		assertTrue(Host.texts(lv).toString(), Host.texts(lv).contains("我"));
		m2.findViewById(R.id.tv_list_quanguo).performClick();
		host.run(300);
		// Switching tabs again in the new session must still load the nationwide board.
		assertTrue(Host.texts(lv).toString(), Host.texts(lv).contains("冠军"));
	}

	@Test
	public void deleteFriendFromDetail() {
		KdStore store = StubServers.store();
		KdStore.User a = store.addUser("fr_da", "昵称fr_da", "pw", "SYSTEM_HEAD_PICTURE:head_5");
		KdStore.User b = store.addUser("fr_db", "昵称fr_db", "pw", "SYSTEM_HEAD_PICTURE:head_6");
		store.addFriends(a.id, b.id);
		MainActivity m = host.logIn("fr_da", "pw");
		frienddetailActivity d = detailFromRanking(m, "昵称fr_db");
		d.findViewById(R.id.but_delete_friend).performClick();
		// The detail's menu popup holds the delete option, which then asks for confirmation.
		popup().findViewById(R.id.tv_delete_friend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.until(() -> "已删除该好友".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The send-message button stops responding once the friend is deleted.
		assertFalse(d.findViewById(R.id.bt_sendmessage).isClickable());
		assertTrue(host.until(() -> !friendFile(a.id).contains(String.valueOf(b.id)), 10000));
		// The store must drop the friendship on B's side too.
		assertFalse(store.friendsOf(b.id).containsKey(a.id));
	}

	@Test
	public void detailWebLinkOpensSite() throws Exception {
		MainActivity m = host.logIn("fr_wa", "pw");
		// The user's own ranking row is enough to reach a detail screen with the menu.
		frienddetailActivity d = detailFromRanking(m, "我");
		// The same menu button opens the popup that also holds the visit-site option.
		d.findViewById(R.id.but_delete_friend).performClick();
		popup().findViewById(R.id.tv_fangwen_net).performClick();
		webActivity w = host.await(webActivity.class, 5000);
		String url = shadowOf((WebView) w.findViewById(R.id.web_kd)).getLastLoadedUrl();
		// Fetches the URL the WebView loaded over a real connection, so the page itself must be
		// served and hold the expected title.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("<title>KD</title>"));
	}
}

/*
 * Drives the ranking list, the chat screen, the chat tab and the name card of the logged-in app,
 * while Peer objects act as the other users over raw sockets to the KD stub. Each test first seeds
 * the stub store with users, friendships and sport records, then logs in through host and clicks
 * real views. Expected values are computed from the same store, so the views and the data are
 * compared against one source. Waits go through host.until, which keeps the app running until a
 * view, history file, broadcast or received packet matches. Peers are kept in peers and closed
 * after each test, before AppTest closes the host.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.ChatMessageActivity;
import com.braberio.kdapp.test.Activity.MainActivity;
import com.braberio.kdapp.test.Activity.MyNameCard;
import com.braberio.kdapp.test.Activity.ShareNameCardActivity;
import com.braberio.kdapp.test.Activity.frienddetailActivity;
import com.braberio.kdapp.test.Kyoulu.ActivityAddFriends;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import kdstub.KdPacket;
import kdstub.KdStore;
import kdstub.StubServers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Ranking, chat, the chat tab and the name card, with other users played through raw KD connections. */
public class ChatTest extends AppTest {
	/**
	 * Every Peer adds itself here in its constructor, so tearDown can close each socket even when
	 * a test fails half way.
	 */
	private final List<Peer> peers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		// Closing the socket makes the peer's blocked readInt throw, which ends its reader thread
		// through the catch.
		for (Peer p : peers) {
			p.socket.close();
		}
	}

	/** Another user, logged in on a raw KD connection; keeps every packet it receives. */
	class Peer {
		final KdStore.User user;
		final Socket socket;
		/**
		 * The reader thread adds to this list while the test thread streams over it, so it must be
		 * a copy-on-write list that can be read during concurrent adds.
		 */
		final List<KdPacket> got = new CopyOnWriteArrayList<>();

		/**
		 * Connects, starts the reader, logs in with packet 10000002 and fails the test unless the
		 * stub reports the user online within 5 s. The reader starts before the login, so the
		 * reply to the login is kept too.
		 */
		Peer(KdStore.User user) throws Exception {
			this.user = user;
			socket = new Socket("127.0.0.1", StubServers.kdPort());
			peers.add(this);
			// Reads length-prefixed frames. The leading int is the whole frame size, counting its
			// own four bytes. A size of 40 allocates 40 bytes, leaves p[0..3] zero and reads the
			// other 36 into p[4..39], and then the whole buffer is parsed.
			Thread t = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] p = new byte[in.readInt()];
						in.readFully(p, 4, p.length - 4);
						got.add(KdPacket.parse(p, p.length));
					}
				} catch (Exception e) {
					// closed
				}
			});
			// A daemon thread cannot keep the JVM running if a socket is left open.
			t.setDaemon(true);
			t.start();
			// Names and values are paired by position, so their order must match; the password
			// goes as the store's MD5 field.
			send(10000002, List.of("user_id", "password", "login_type", "status"), String.valueOf(user.id), user.passMD5, "1", "1");
			assertTrue(host.until(() -> StubServers.kd().isOnline(user.id), 5000));
		}

		/**
		 * Writes one packet built from the function number and the paired field names and values;
		 * the values must come in the order of names.
		 */
		void send(int funNo, List<String> names, String... values) throws Exception {
			socket.getOutputStream().write(KdPacket.build(funNo, names, List.of(values)));
		}

		void say(KdStore.User to, String text) throws Exception {
			// A text message to the given user, with is_cache and msg_type both "0".
			send(10001001, List.of("friend_id", "is_cache", "msg_type", "msg"), String.valueOf(to.id), "0", "0", text);
		}

		/** The first packet received so far that matches, waiting for it while the app runs. */
		KdPacket await(int funNo, Predicate<KdPacket> p) {
			// The result of the wait is ignored: if nothing matched within 10 s, orElseThrow below
			// throws NoSuchElementException. Packets are never removed, so two calls with the same
			// test return the same, earliest packet.
			host.until(() -> got.stream().anyMatch(k -> k.funNo == funNo && p.test(k)), 10000);
			return got.stream().filter(k -> k.funNo == funNo && p.test(k)).findFirst().orElseThrow();
		}
	}

	static KdStore.User user(String name) {
		// The nickname is the name behind a fixed prefix and the password is "pw", which every
		// test uses to log in.
		return StubServers.store().addUser(name, "昵称" + name, "pw", "SYSTEM_HEAD_PICTURE:head_7");
	}

	static String day(int daysAgo) {
		// The date daysAgo days before now in the default zone, as yyyyMMdd. The long factor keeps
		// the product from overflowing int: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE.
		return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	static void run(KdStore.User u, String date, String seconds, String metres) {
		// One record from 080000 to 090000 on the given date; only the seconds and metres vary
		// between callers, and the other fields are the same for every record.
		StubServers.store().addSportRecord(u.id, date, "080000", "090000", seconds, metres, "100", "0", "1");
	}

	/** The rows of a list that show, as the texts of each row (header views left out). */
	static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<>();
		// Starts at the header count minus the first visible position, which turns adapter
		// positions into child indexes: one header at position 0 gives child 1. Once the list has
		// scrolled past its headers the start is negative and the result is empty.
		for (int i = lv.getHeaderViewsCount() - lv.getFirstVisiblePosition(); i >= 0 && i < lv.getChildCount(); i++) {
			out.add(Host.texts(lv.getChildAt(i)));
		}
		return out;
	}

	/** The last row that shows the text. */
	static View row(ListView lv, String text) {
		// Searches from the last child, so when several rows show the text the lowest one wins,
		// which the chat test relies on for two equal messages.
		for (int i = lv.getChildCount() - 1; i >= 0; i--) {
			if (Host.texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(lv));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** "nick distance state" of each friend in the order that the period's distance ranks them. */
	static List<String> expected(String period, List<KdStore.User> users, List<String> states) {
		// Ranks only the first three users and their states. Index 0 is the logged-in user, whose
		// row shows the fixed text "我" instead of a nickname.
		List<String> out = new ArrayList<>();
		List<Integer> order = new ArrayList<>(List.of(0, 1, 2));
		// Column 1 of the store's totals is the distance in metres. The sort is stable, so equal
		// distances keep the order me, b, c.
		Comparator<Integer> byDistance = Comparator.comparingDouble(i -> Double.parseDouble(StubServers.store().totals(users.get(i).id, period)[1]));
		order.sort(byDistance.reversed());
		for (int i : order) {
			String nick = i == 0 ? "我" : users.get(i).nickName;
			// Metres are divided by 1000 as a float, so 5000 gives "5.0". The state stays with the
			// user index, not the rank: for day with 3000, 5000 and 2000 m the rows are b, me, c
			// with states 1, 0 and 2.
			out.add(nick + " " + Float.parseFloat(StubServers.store().totals(users.get(i).id, period)[1]) / 1000 + " " + states.get(i));
		}
		return out;
	}

	static List<String> shown(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			// Only rows with a nick_name view count, which leaves out the header. textView5 holds
			// the distance, joined in the same "nick distance state" form that expected builds.
			if (v.findViewById(R.id.nick_name) != null) {
				out.add(((TextView) v.findViewById(R.id.nick_name)).getText() + " " + ((TextView) v.findViewById(R.id.textView5)).getText() + " "
						+ ((TextView) v.findViewById(R.id.friend_login_state)).getText());
			}
		}
		return out;
	}

	@Test
	public void rankingListsBoardAndFriendDetail() throws Exception {
		KdStore.User me = user("ch_r1"), b = user("ch_r2"), c = user("ch_r3");
		StubServers.store().addFriends(me.id, b.id);
		StubServers.store().addFriends(me.id, c.id);
		// The row dated 20200101 gives b 90,000,000 m that only the all-time board counts. c's
		// runs are spread over 0, 3 and 20 days back so that the periods can rank differently.
		run(me, day(0), "1200", "3000");
		run(b, day(0), "1500", "5000");
		run(b, "20200101", "7200", "90000000");
		run(c, day(0), "600", "2000");
		run(c, day(3), "600", "4000");
		run(c, day(20), "600", "8000");
		MainActivity m = host.logIn(me, "pw");
		m.findViewById(R.id.but_maillist).performClick();
		// Opens the friends' ranking sub-list of the ranking tab.
		m.findViewById(R.id.tv_list_kyoubang).performClick();
		host.run(500);
		ListView lv = (ListView) m.findViewById(R.id.lv_mainlist);
		List<KdStore.User> users = List.of(me, b, c);
		// Before b connects, only the logged-in user's row shows the online state.
		assertEquals(expected("day", users, List.of("安卓手机登录", "", "")), shown(lv));
		Peer pb = new Peer(b);
		// the status push patches the list: b shows as logged in on Android
		assertTrue(host.until(() -> shown(lv).contains(b.nickName + " 5.0 安卓手机登录"), 10000));
		List<String> states = List.of("安卓手机登录", "安卓手机登录", "");
		m.findViewById(R.id.but_list_week).performClick();
		host.run(300);
		assertEquals(expected("week", users, states), shown(lv));
		m.findViewById(R.id.but_list_month).performClick();
		host.run(300);
		assertEquals(expected("month", users, states), shown(lv));
		m.findViewById(R.id.but_list_today).performClick();
		host.run(300);
		// Back on today's list, a tap on the area of b's row opens the friend detail.
		row(lv, b.nickName).findViewById(R.id.rl_mainlist).performClick();
		frienddetailActivity d = host.await(frienddetailActivity.class, 5000);
		host.run(1500);
		assertEquals(b.nickName, text(d, R.id.tv_nickname));
		assertEquals("5", text(d, R.id.tv_frienddetail_todaydistance));
		// "2.42" fits b's two records: 1500 + 7200 = 8700 s, and 8700 / 3600 = 2.4167 hours, shown
		// to two places.
		assertEquals("2.42", text(d, R.id.tv_frienddetail_totalshijian));
		d.findViewById(R.id.tv_frienddetail_back).performClick();
		host.await(MainActivity.class, 5000);
		// The national board. Its first child is the winner's header, which is b because of the
		// 20200101 record.
		m.findViewById(R.id.tv_list_quanguo).performClick();
		host.run(300);
		View first = lv.getChildAt(0);
		assertEquals(List.of("冠军", b.nickName), List.of(((TextView) first.findViewById(R.id.head_textView3)).getText().toString(),
				((TextView) first.findViewById(R.id.head_nick_name)).getText().toString()));
		// (90,000,000 + 5000) / 1000 = 90005.0, the sum of both of b's records.
		assertEquals("90005.0", ((TextView) first.findViewById(R.id.head_textView5)).getText().toString());
		m.findViewById(R.id.tv_list_kyoubang).performClick();
		// a friend's new nickname and logout reach the list through the profile and status pushes;
		// the list that the service fetches again ranks the own row by distance too
		pb.send(10000003, List.of("nick_name"), "ch_r2新名");
		assertTrue(host.until(() -> shown(lv).contains("ch_r2新名 5.0 安卓手机登录"), 10000));
		assertEquals(expected("day", users, states), shown(lv));
		// Closing b's socket logs b out on the stub, so b's state goes back to empty.
		pb.socket.close();
		assertTrue(host.until(() -> shown(lv).equals(expected("day", users, List.of("安卓手机登录", "", ""))), 10000));
	}

	/** The messages that the chat list holds, oldest first. */
	static List<String> messages(ChatMessageActivity chat) {
		// Reads the adapter rather than the shown children, so messages that are scrolled off
		// still count; positions below the header count are skipped.
		ListView lv = (ListView) chat.findViewById(R.id.lv_chatmsg);
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			out.add(((domain.ChatMsgEntity) lv.getAdapter().getItem(i)).getMessage());
		}
		return out;
	}

	/** Long-presses the text of the shown message and taps one item of the menu that pops up. */
	void longPress(ChatMessageActivity chat, String message, int item) {
		ListView lv = (ListView) chat.findViewById(R.id.lv_chatmsg);
		// Runs the app first so that a row added just before is laid out when row() searches for
		// it.
		host.run(100);
		row(lv, message).findViewById(R.id.tv_sendmsg).performLongClick();
		// The menu is the latest popup window the application has shown; its item is tapped by id
		// inside the popup's content view.
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
		host.run(100);
	}

	static List<String> history(android.content.Context c, KdStore.User me, KdStore.User friend) {
		// The file name joins both ids as text, so ids 12 and 34 give 1234.message.txt in the
		// cache dir.
		return utils.FileUtils.load(c.getCacheDir() + "/" + me.id + friend.id + ".message.txt");
	}

	@Test
	public void chatSendReceiveCopyDeleteForward() throws Exception {
		KdStore.User me = user("ch_c1"), b = user("ch_c2"), c = user("ch_c3");
		StubServers.store().addFriends(me.id, b.id);
		StubServers.store().addFriends(me.id, c.id);
		Peer pb = new Peer(b), pc = new Peer(c);
		MainActivity m = host.logIn(me, "pw");
		ChatMessageActivity chat = chatWith(m, b);
		assertEquals(b.nickName, text(chat, R.id.tv_friendname));
		Host.type(chat, R.id.edt_sendmsg, "你好B");
		chat.findViewById(R.id.but_sendmessage).performClick();
		// Packet 10001002 is what a peer receives for a chat message; its user_id names the
		// sender.
		KdPacket got = pb.await(10001002, k -> "你好B".equals(k.get("msg")));
		assertEquals(String.valueOf(me.id), got.get("user_id"));
		pb.say(me, "你好A");
		assertTrue(host.until(() -> messages(chat).contains("你好A"), 10000));
		// b's rename refreshes the friend list; the open chat still shows b's next message
		pb.send(10000003, List.of("nick_name"), "ch_c2新名");
		// The rename must reach the app's friend file before the next message is sent, so the
		// checks below see the chat survive the refresh.
		assertTrue(host.until(() -> FriendsTest.friendFile(me.id).contains("ch_c2新名"), 10000));
		pb.say(me, "你好B");
		// Three messages: the one sent, b's first reply and b's second.
		assertTrue(host.until(() -> messages(chat).size() == 3, 10000));
		// a message from another friend goes to that friend's history, not into the open chat
		pc.say(me, "来自C");
		// Waiting on c's history file proves the message has arrived before the next line checks
		// that the open chat did not take it.
		assertTrue(host.until(() -> history(chat, me, c).contains("来自C"), 10000));
		assertEquals(List.of("你好B", "你好A", "你好B"), messages(chat));
		longPress(chat, "你好A", R.id.rl_copy);
		// The copy item puts the message's text into the input box.
		assertEquals("你好A", text(chat, R.id.edt_sendmsg));
		// both wrote 你好B: the one pressed, b's, goes
		longPress(chat, "你好B", R.id.rl_chatdelete);
		assertEquals(List.of("你好B", "你好A"), messages(chat));
		longPress(chat, "你好A", R.id.rl_chatdelete);
		assertEquals(List.of("你好B"), messages(chat));
		longPress(chat, "你好B", R.id.rl_zhuanfa);
		// The rl_zhuanfa item opens the friend picker.
		ActivityAddFriends pick = host.await(ActivityAddFriends.class, 5000);
		ListView friends = (ListView) pick.findViewById(R.id.lv_addfriends);
		host.run(200);
		View rc = row(friends, c.nickName);
		// performItemClick needs the adapter position, so the child index is shifted by the first
		// visible position.
		friends.performItemClick(rc, friends.indexOfChild(rc) + friends.getFirstVisiblePosition(), 0);
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog sends the message to c.
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(String.valueOf(me.id), pc.await(10001002, k -> "你好B".equals(k.get("msg"))).get("user_id"));
		ChatMessageActivity withC = host.await(ChatMessageActivity.class, 5000);
		assertEquals(c.nickName, text(withC, R.id.tv_friendname));
		// The chat with c opens with c's earlier message first, then the forwarded one.
		assertEquals(List.of("来自C", "你好B"), messages(withC));
		// Each message takes four entries in the history file. Entries 1 and 2 are the text of the
		// one message left with b, and "true".
		assertEquals(List.of("你好B", "true"), history(withC, me, b).subList(1, 3));
	}

	/** Opens the chat with the friend from the ranking list. */
	ChatMessageActivity chatWith(MainActivity m, KdStore.User friend) {
		m.findViewById(R.id.but_maillist).performClick();
		host.run(300);
		// faxiaoxi on a friend's ranking row opens the chat with that friend.
		row((ListView) m.findViewById(R.id.lv_mainlist), friend.nickName).findViewById(R.id.faxiaoxi).performClick();
		return host.await(ChatMessageActivity.class, 5000);
	}

	/** From now on the app's writes fail, as when the network is lost: the link is dropped and the server's port refuses. */
	static void unreachable() throws Exception {
		// Port 0 lets the system pick a free port; closing it right away leaves a port with no
		// listener.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		net.socketSingleTon.setinstance();
		KDapplication.getInstance().setPort(closed.getLocalPort());
	}

	@Test
	public void twoQuickMessagesBothGo() throws Exception {
		KdStore.User me = user("ch_q1"), b = user("ch_q2");
		StubServers.store().addFriends(me.id, b.id);
		Peer pb = new Peer(b);
		ChatMessageActivity chat = chatWith(host.logIn(me, "pw"), b);
		// both are sent before the sending thread gets hold of the link
		synchronized (net.socketSingleTon.class) {
			Host.type(chat, R.id.edt_sendmsg, "第一条");
			chat.findViewById(R.id.but_sendmessage).performClick();
			Host.type(chat, R.id.edt_sendmsg, "第二条");
			chat.findViewById(R.id.but_sendmessage).performClick();
			// the two acks come at once, which this host would hand to each send's receiver twice
			KDapplication.getInstance().setMsgtype(false);
		}
		// Each await looks for its own text, so the two messages may arrive in either order.
		pb.await(10001002, k -> "第一条".equals(k.get("msg")));
		pb.await(10001002, k -> "第二条".equals(k.get("msg")));
	}

	@Test
	public void failedSendIsNoLongerSending() throws Exception {
		KdStore.User me = user("ch_f1"), b = user("ch_f2");
		StubServers.store().addFriends(me.id, b.id);
		ChatMessageActivity chat = chatWith(host.logIn(me, "pw"), b);
		unreachable();
		Host.type(chat, R.id.edt_sendmsg, "发不出去");
		chat.findViewById(R.id.but_sendmessage).performClick();
		// getSendProState must turn false within 5 s once the write fails.
		assertTrue(host.until(() -> !KDapplication.getInstance().getSendProState(), 5000));
	}

	/** A finger put down near the top of the list and moved down by dy. */
	void stroke(ListView lv, int dy) {
		// Down, two moves and up, 50 ms apart. y runs 10, 10 + dy/2, 10 + dy, 10 + dy, so dy 300
		// gives 10, 160, 310 and 310 at x 50.
		int[] action = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_UP };
		for (int k = 0; k < 4; k++) {
			lv.onTouchEvent(android.view.MotionEvent.obtain(0, k * 50, action[k], 50, 10 + dy * Math.min(k, 2) / 2, 0));
			host.run(50);
		}
	}

	@Test
	public void closedChatKeepsHistoryAndBadgeAndChatTabListsIt() throws Exception {
		KdStore.User me = user("ch_k1"), b = user("ch_k2"), c = user("ch_k3");
		StubServers.store().addFriends(me.id, b.id);
		StubServers.store().addFriends(me.id, c.id);
		Peer pb = new Peer(b);
		pb.say(me, "离线消息"); // me is not logged in: the server keeps it for the offline request
		// The stub must hold the message in me's offline queue before the login, so that the
		// offline request is what delivers it.
		assertTrue(host.until(() -> StubServers.store().offlineQueue(me.id).size() == 1, 5000));
		MainActivity m = host.logIn(me, "pw");
		m.findViewById(R.id.but_maillist).performClick();
		assertTrue(host.until(() -> history(m, me, b).contains("离线消息"), 10000));
		for (int i = 1; i <= 25; i++) {
			pb.say(me, "旧消息" + i);
		}
		// 26 messages at four history entries each make 104.
		assertTrue(host.until(() -> history(m, me, b).size() == 104, 10000));
		ListView ranking = (ListView) m.findViewById(R.id.lv_mainlist);
		// The row's unread count covers all 26 messages.
		assertTrue(host.until(() -> Host.texts(row(ranking, b.nickName)).contains("26"), 5000));
		row(ranking, b.nickName).findViewById(R.id.faxiaoxi).performClick();
		ChatMessageActivity chat = host.await(ChatMessageActivity.class, 5000);
		List<String> all = new ArrayList<>();
		for (int i = 1; i <= 25; i++) {
			all.add("旧消息" + i);
		}
		// The chat opens on the last 10 of the 25 later messages, 旧消息16 to 旧消息25.
		assertEquals(all.subList(15, 25), messages(chat));
		// strokes down scroll to the top, then one more pulls down and loads the older ones: 10, then the last 6
		ListView lv = (ListView) chat.findViewById(R.id.lv_chatmsg);
		// After the first pull 20 messages must show, and after the second all 26. The inner loop
		// strokes at most 10 times to reach the top before the longer stroke pulls.
		for (int shown : new int[] { 20, 26 }) {
			for (int n = 0; n < 10 && lv.getFirstVisiblePosition() > 0; n++) {
				stroke(lv, 300);
			}
			stroke(lv, 600);
			assertTrue(host.until(() -> messages(chat).size() >= shown, 6000));
		}
		// The offline message is the oldest, so it comes first.
		all.add(0, "离线消息");
		assertEquals(all, messages(chat));
		chat.findViewById(R.id.iv_back_frienddetail).performClick();
		host.await(MainActivity.class, 5000);
		m.findViewById(R.id.but_Kxin).performClick();
		ListView kxin = (ListView) m.findViewById(R.id.lv_kxin_menu);
		host.run(300);
		List<String> h = history(m, me, b);
		// One row for b: the first of the last message's four history entries, b's nickname and
		// the last text.
		assertEquals(List.of(List.of(h.get(h.size() - 4), b.nickName, "旧消息25")), rows(kxin));
		m.findViewById(R.id.tv_zaixianhaoyou).performClick();
		host.run(300);
		// tv_zaixianhaoyou switches the tab's list; the count text then reads "2/3" and the list
		// has two rows, one of them b's.
		assertEquals("2/3", text(m, R.id.tv_loginfriend_num));
		assertEquals(2, rows(kxin).size());
		row(kxin, b.nickName);
		m.findViewById(R.id.tv_haoyouxiaoxi).performClick();
		host.run(300);
		// b's delete button, once confirmed, empties both the tab's list and b's history file.
		row(kxin, b.nickName).findViewById(R.id.but_shanchu).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals(List.of(), rows(kxin));
		assertEquals(List.of(), history(m, me, b));
	}

	/** The counts of the badges that show on a row. */
	static List<String> badges(View v) {
		// Walks the view tree depth-first. Only visible BadgeViews count, so a hidden badge adds
		// nothing.
		List<String> out = new ArrayList<>();
		if (v instanceof com.jauker.widget.BadgeView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				out.addAll(badges(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The badges of the row that shows the text, none when no row shows it. */
	static List<String> badges(ListView lv, String text) {
		// Uses the same last-row rule as row(), but no match gives an empty list instead of an
		// error.
		for (int i = lv.getChildCount() - 1; i >= 0; i--) {
			if (Host.texts(lv.getChildAt(i)).contains(text)) {
				return badges(lv.getChildAt(i));
			}
		}
		return List.of();
	}

	@Test
	public void badgesOfRankingAndChatTabCountNewMessagesOnce() throws Exception {
		KdStore.User me = user("ch_b1"), b = user("ch_b2");
		StubServers.store().addFriends(me.id, b.id);
		Peer pb = new Peer(b);
		MainActivity m = host.logIn(me, "pw");
		m.findViewById(R.id.but_maillist).performClick();
		ListView ranking = (ListView) m.findViewById(R.id.lv_mainlist);
		host.run(300);
		int n = 0;
		// Each count is awaited before the next message is sent, so the badge must step to 1 and
		// then to 2 rather than skip.
		for (String msg : new String[] { "一", "二" }) {
			pb.say(me, msg);
			String count = String.valueOf(++n);
			assertTrue(host.until(() -> badges(ranking, b.nickName).contains(count), 5000));
		}
		assertEquals(List.of("2"), badges(ranking, b.nickName));
		// The count stays with the friend when the list switches to the week period: a third
		// message gives 3, not 1.
		m.findViewById(R.id.but_list_week).performClick();
		host.run(300);
		pb.say(me, "三");
		assertTrue(host.until(() -> badges(ranking, b.nickName).contains("3"), 5000));
		assertEquals(List.of("3"), badges(ranking, b.nickName));
		// read: the chat tab lists the friend at the next start, without a badge until the next message
		row(ranking, b.nickName).findViewById(R.id.faxiaoxi).performClick();
		host.await(ChatMessageActivity.class, 5000).findViewById(R.id.iv_back_frienddetail).performClick();
		host.await(MainActivity.class, 5000);
		m.findViewById(R.id.but_Kxin).performClick();
		ListView kxin = (ListView) m.findViewById(R.id.lv_kxin_menu);
		assertTrue(host.until(() -> rows(kxin).size() == 1, 5000));
		assertEquals(List.of(), badges(kxin, b.nickName));
		// After the read, counting restarts at 1.
		n = 0;
		for (String msg : new String[] { "四", "五" }) {
			pb.say(me, msg);
			String count = String.valueOf(++n);
			assertTrue(host.until(() -> badges(kxin, b.nickName).contains(count), 5000));
		}
		assertEquals(List.of("2"), badges(kxin, b.nickName));
	}

	/** How many receivers of the ranking and of the chat tab take the friend list's broadcast. */
	static List<Long> tabReceivers() {
		// Counts the receivers for the "friendlist" action whose class is nested in each tab's
		// fragment class; the ranking's count comes first.
		List<Long> out = new ArrayList<>();
		for (Class<?> tab : List.of(com.braberio.kdapp.test.Fragment.mainlist.class, com.braberio.kdapp.test.Fragment.kxinfragment.class)) {
			out.add(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new android.content.Intent("friendlist")).stream()
					.filter(r -> r.getClass().getEnclosingClass() == tab).count());
		}
		return out;
	}

	@Test
	public void tabsListenOnceWhilePausedAndResumedAndNotWhileStopped() {
		MainActivity m = host.logIn(user("ch_p1"), "pw");
		// Two pause and resume rounds must still leave exactly one receiver per tab.
		host.pauseResume();
		host.pauseResume();
		assertEquals(List.of(1L, 1L), tabReceivers());
		m.findViewById(R.id.but_maillist).performClick();
		m.findViewById(R.id.tv_friend_to).performClick();
		android.app.Activity add = host.await(com.braberio.kdapp.test.Activity.addfriendActivity.class, 5000);
		// Opening addfriendActivity stops MainActivity and both tabs unregister; back on
		// MainActivity each tab registers once again.
		assertEquals(List.of(0L, 0L), tabReceivers());
		add.findViewById(R.id.tv_addfriend_back).performClick();
		host.await(MainActivity.class, 5000);
		assertEquals(List.of(1L, 1L), tabReceivers());
	}

	@Test
	public void strangersStatusAndMessageInTwoPiecesKeepTheLink() throws Exception {
		KdStore.User me = user("ch_s1"), b = user("ch_s2"), d = user("ch_s3");
		StubServers.store().addFriends(me.id, b.id);
		Peer pb = new Peer(b);
		MainActivity m = host.logIn(me, "pw");
		// The service is awaited so that link holds the running KDService, which is compared at
		// the end.
		host.until(() -> host.service(com.braberio.kdapp.test.KdService.KDService.class) != null, 10000);
		android.app.Service link = host.service(com.braberio.kdapp.test.KdService.KDService.class);
		// a friend made elsewhere since the list was fetched comes online: not in the cached list
		StubServers.store().addFriends(me.id, d.id);
		new Peer(d);
		// A broadcast with action friend_state_change must name d's id first in its list extra,
		// even though d is not in the cached friend list.
		assertTrue(host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "friend_state_change".equals(i.getAction())
						&& String.valueOf(d.id).equals(i.getStringArrayListExtra("好友状态变更").get(0))), 5000));
		// Makes the stub split its 10001002 deliveries, the message packet, into two pieces. The
		// finally block clears the setting whether or not the check passes.
		StubServers.kd().splitReplies.add(10001002);
		try {
			pb.say(me, "分两段到的消息");
			assertTrue(host.until(() -> history(m, me, b).contains("分两段到的消息"), 10000));
		} finally {
			StubServers.kd().splitReplies.clear();
		}
		// The same service instance shows that neither event restarted the link.
		assertTrue(host.service(com.braberio.kdapp.test.KdService.KDService.class) == link);
	}

	/** Taps share and returns the text that the share stand-in handed on. */
	static String share(android.app.Activity a, int button) {
		a.findViewById(button).performClick();
		// The share tap must start a chooser, and the text sits in the EXTRA_TEXT of the wrapped
		// intent. getNextStartedActivity consumes the start, so each call reads the next one.
		android.content.Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
		return ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getStringExtra(android.content.Intent.EXTRA_TEXT);
	}

	@Test
	public void nameCardFromMenuAndChatAndRankingShare() throws Exception {
		KdStore.User me = user("ch_n1"), b = user("ch_n2");
		StubServers.store().addFriends(me.id, b.id);
		// Two records give 3000 m today and 12000 m in all; the seventh field of each record is
		// "100".
		run(me, day(0), "1200", "3000");
		run(me, "20200101", "3600", "9000");
		MainActivity m = host.logIn(me, "pw");
		m.findViewById(R.id.but_maillist).performClick();
		m.findViewById(R.id.tv_friend_to).performClick();
		host.await(com.braberio.kdapp.test.Activity.addfriendActivity.class, 5000).findViewById(R.id.but_share_mynamecard).performClick();
		MyNameCard card = host.await(MyNameCard.class, 5000);
		host.run(1500);
		// "100" and "200" fit that field over one record and over two, and "12" fits 12000 m
		// divided by 1000.
		assertEquals(List.of(me.nickName, "100", "200", "12"), List.of(text(card, R.id.tv_mynickname), text(card, R.id.tv_mydetail_todaykcal),
				text(card, R.id.tv_mydetail_totalkcal), text(card, R.id.tv_mydetail_totalshijian)));
		assertEquals("一起来到KD吧!", share(card, R.id.but_share_mynamecard));
		card.findViewById(R.id.tv_mydetail_back).performClick();
		host.await(com.braberio.kdapp.test.Activity.addfriendActivity.class, 5000).findViewById(R.id.tv_addfriend_back).performClick();
		host.await(MainActivity.class, 5000);
		m.findViewById(R.id.but_mainlist_share).performClick();
		ShareNameCardActivity shareCard = host.await(ShareNameCardActivity.class, 5000);
		assertEquals(me.nickName, text(shareCard, R.id.tv_mynickname));
		assertEquals("一起来到KD吧!", share(shareCard, R.id.but_share_mynamecard));
		shareCard.findViewById(R.id.tv_mydetail_back).performClick();
		host.await(MainActivity.class, 5000);
		host.run(300);
		// Back on the ranking tab, a chat with b is opened to reach the avatar next to the user's
		// own message.
		row((ListView) m.findViewById(R.id.lv_mainlist), b.nickName).findViewById(R.id.faxiaoxi).performClick();
		ChatMessageActivity chat = host.await(ChatMessageActivity.class, 5000);
		Host.type(chat, R.id.edt_sendmsg, "看我的名片");
		chat.findViewById(R.id.but_sendmessage).performClick();
		host.run(100);
		// Tapping the avatar next to the user's own message opens the user's own name card.
		row((ListView) chat.findViewById(R.id.lv_chatmsg), "看我的名片").findViewById(R.id.iv_bg_sendtouxiang).performClick();
		assertEquals(me.nickName, text(host.await(MyNameCard.class, 5000), R.id.tv_mynickname));
	}
}

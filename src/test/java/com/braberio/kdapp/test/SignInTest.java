/*
 * Tests for sign-up, login and the stored session, each run through the real screens on the
 * inherited host and checked against the stub servers in StubServers. A test launches an activity,
 * types into views and clicks them, then lets host.until or host.await pump the main looper until
 * a toast, dialog, top activity or stub record shows the outcome. host.next() ends the session and
 * hands back a fresh Host, which is how the restart cases start from a cold app. Stub settings
 * shared across tests (splitReplies, heartbeatBefore, heartbeatDelayMs, silent, svrPort) are put
 * back in finally blocks so later tests don't inherit them.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.braberio.kdapp.test.Activity.DownLoadActivity;
import com.braberio.kdapp.test.Activity.MainActivity;
import com.braberio.kdapp.test.Activity.NicknameActivity;
import com.braberio.kdapp.test.Activity.RevicePersonActivity;
import com.braberio.kdapp.test.Activity.SinatureActivity;
import com.braberio.kdapp.test.Activity.UserProtocolActivity;
import com.braberio.kdapp.test.Activity.UserReturnActivity;
import com.braberio.kdapp.test.Activity.settingActivity;
import com.braberio.kdapp.test.KdService.KDService;
import com.braberio.kdapp.test.Activity.registerActivity;
import com.braberio.kdapp.test.Activity.splashActivity;

import kdstub.StubServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up, logging in and the session, driven through the real screens against the stubs. */
public class SignInTest extends AppTest {

	@Test
	public void newUserReachesRegisterScreen() {
		host.launch(splashActivity.class);
		// await throws unless DownLoadActivity reaches the top within 10 s, so this also requires
		// the download screen to come before the register screen.
		host.await(DownLoadActivity.class, 10000);
		registerActivity r = host.await(registerActivity.class, 10000);
		assertTrue(r.findViewById(R.id.edt_register_usename).isShown());
	}

	/** Fills the register form, picks the third avatar and taps register; returns the dialog's text. */
	String register(registerActivity r, String name, String nick, String pass, String again) {
		Host.type(r, R.id.edt_register_usename, name);
		Host.type(r, R.id.edt_register_nickname, nick);
		Host.type(r, R.id.edt_register_password, pass);
		Host.type(r, R.id.edt_register_ok_password, again);
		((LinearLayout) r.findViewById(R.id.ll_register_head)).getChildAt(2).performClick();
		r.findViewById(R.id.but_register).performClick();
		// This stops at the first dialog of any kind; the extra 200 ms lets a dialog that replaces
		// it right away become the latest. Returns null when no dialog appeared within 15 s.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
		host.run(200);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : org.robolectric.Shadows.shadowOf(d).getMessage().toString();
	}

	@Test
	public void registerGivesNewAccountId() {
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		String msg = register(r, "runner_a", "跑者A", "pw123", "pw123");
		kdstub.KdStore.User u = StubServers.store().find("runner_a");
		// The expected text embeds the id that the stub store gave the new user, so the user is
		// looked up only after registering.
		assertEquals("新注册的账号ID为" + u.id + "请前去登录", msg);
		assertEquals("SYSTEM_HEAD_PICTURE:head_3", u.headUrl);
		// Confirming the dialog and running the looper lets the app save the new id under
		// "usename" in the "register" preferences before they are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertEquals(String.valueOf(u.id), r.getSharedPreferences("register", 0).getString("usename", ""));
	}

	@Test
	public void loginOpensMainScreenWithHomeTab() {
		// logIn creates runner_b with nickname prefix plus name and head_5 unless the stub already
		// has that user, so the side menu must show that nickname.
		MainActivity m = host.logIn("runner_b", "secret");
		assertTrue(m.findViewById(R.id.but_firstpage).isShown());
		assertTrue(m.getFragmentManager().findFragmentById(R.id.fl) != null);
		assertTrue(m.findViewById(R.id.fl).isShown());
		assertEquals("昵称runner_b", ((android.widget.TextView) m.findViewById(R.id.tv_slide_mynickname)).getText().toString());
	}

	@Test
	public void wrongPasswordGivesErrorToast() {
		// An empty head picture is stored for this user; the test only looks at the login result.
		kdstub.KdStore.User u = StubServers.store().addUser("runner_c", "C", "right", "");
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		r.findViewById(R.id.but_login).performClick();
		Host.type(r, R.id.edt_login_username, String.valueOf(u.id));
		Host.type(r, R.id.edt_login_password, "wrong");
		r.findViewById(R.id.but_login).performClick();
		// until returns on the first toast of any text, so the exact-text assert that follows
		// catches a wrong message, and the top check shows login did not move on.
		host.until(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
		assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof registerActivity);
	}

	@Test
	public void registerFormChecksAndTakenName() {
		StubServers.store().addUser("taken_name", "T", "pw", "");
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		// Each row holds username, nickname, password, repeated password, and expected toast. Only
		// the last row passes the form checks and needs the stub to reject a taken name.
		String[][] cases = { { "", "n", "p", "p", "用户名不能为空" }, { "12345", "n", "p", "p", "用户名不能为全数字" },
				{ "new_one", "", "p", "p", "昵称不能为空" }, { "new_one", "n", "", "", "密码不能为空" },
				{ "new_one", "n", "p", "q", "密码不一致" }, { "taken_name", "n", "p", "p", "用户已存在" } };
		for (String[] c : cases) {
			// Without the reset the previous row's toast would still be the latest one and until
			// would return at once.
			ShadowToast.reset();
			Host.type(r, R.id.edt_register_usename, c[0]);
			Host.type(r, R.id.edt_register_nickname, c[1]);
			Host.type(r, R.id.edt_register_password, c[2]);
			Host.type(r, R.id.edt_register_ok_password, c[3]);
			r.findViewById(R.id.but_register).performClick();
			host.until(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Every row using new_one fails a form check, so the stub must never have stored that
		// name.
		assertEquals(null, StubServers.store().find("new_one"));
	}

	@Test
	public void storedLoginLogsInAtStart() {
		MainActivity m = host.logIn("runner_d", "pw4");
		// The stored id is read before next(), which destroys this session's activities.
		String id = m.getSharedPreferences("login", 0).getString("user_id", "");
		host = host.next();
		host.launch(splashActivity.class);
		MainActivity again = host.await(MainActivity.class, 20000);
		// The new host's started() lists only this run's activities, so this proves the stored
		// login skipped the register screen.
		assertTrue(host.started().stream().noneMatch(a -> a instanceof registerActivity));
		assertTrue(StubServers.kd().isOnline(Integer.parseInt(id)));
		assertEquals("昵称runner_d", ((android.widget.TextView) again.findViewById(R.id.tv_slide_mynickname)).getText().toString());
	}

	@Test
	public void repliesInTwoSegmentsRegisterAndLogIn() {
		// The set lives in the stub and is shared; the finally block empties it again.
		java.util.Set<Integer> split = StubServers.kd().splitReplies;
		split.addAll(java.util.List.of(10000011, 10000001, 10000002));
		try {
			registerActivity r = (registerActivity) host.launch(registerActivity.class);
			// Here register() returns at the progress dialog, so the next lines poll the latest
			// dialog until its message carries the success prefix. String.valueOf turns a missing
			// message into "null" instead of throwing.
			register(r, "runner_k", "跑者K", "pw11", "pw11"); // the first dialog is the progress dialog: the replies take longer
			java.util.function.Supplier<String> msg = () -> String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertTrue(host.until(() -> msg.get().startsWith("新注册的账号ID为"), 10000));
			kdstub.KdStore.User u = StubServers.store().find("runner_k");
			assertEquals("新注册的账号ID为" + u.id + "请前去登录", msg.get());
			// Logging in happens in a fresh session so it does not reuse the registering session.
			host = host.next();
			MainActivity m = host.logIn(u, "pw11");
			assertEquals("跑者K", ((android.widget.TextView) m.findViewById(R.id.tv_slide_mynickname)).getText().toString());
		} finally {
			split.clear();
		}
	}

	@Test
	public void heartbeatBeforeFriendListAtLoginAndStart() {
		// The only check is that the main screen is reached both after a login and after a
		// restart; await throws if it is not.
		StubServers.kd().heartbeatBefore = 10000102;
		try {
			host.logIn("runner_l", "pw12");
			host = host.next();
			host.launch(splashActivity.class);
			host.await(MainActivity.class, 20000);
		} finally {
			StubServers.kd().heartbeatBefore = 0;
		}
	}

	@Test
	public void userWithoutHeadPictureGetsClubAccountAtLoginAndStart() {
		kdstub.KdStore.User u = StubServers.store().addUser("runner_m", "无头像M", "pw13", "");
		kdstub.ClubApi club = StubServers.club();
		host.logIn(u, "pw13");
		// The club account is looked up by nickname, and a user stored without a head picture is
		// expected to get head_1.
		assertTrue(host.until(() -> club.user("无头像M") != null, 10000));
		assertEquals("head_1", club.user("无头像M").userImg);
		// After the rename and a restart, the app must create a club entry under the new nickname
		// as well.
		u.nickName = "无头像M2"; // renamed elsewhere: the club API does not know the new name yet
		host = host.next();
		host.launch(splashActivity.class);
		host.await(MainActivity.class, 20000);
		assertTrue(host.until(() -> club.user("无头像M2") != null, 10000));
		assertEquals("head_1", club.user("无头像M2").userImg);
	}

	@Test
	public void startTellsWhenAccessReplyIsLostOrKdServerIsDown() throws Exception {
		host.logIn("runner_n", "pw14");
		kdstub.AccessServer access = StubServers.access();
		try {
			// With the access stub silent, the restarted app must give up and show the error toast
			// within 20 s.
			access.silent = true;
			host = host.next();
			ShadowToast.reset();
			host.launch(splashActivity.class);
			assertTrue(host.until(() -> "登录错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 20000));
			access.silent = false;
			// The port is bound and then freed when the try block ends, so no stub listens on it
			// and the next start sees a down server.
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				access.svrPort = closed.getLocalPort();
			}
			host = host.next();
			ShadowToast.reset();
			host.launch(splashActivity.class);
			assertTrue(host.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			// Restores both stub fields even when an assertion failed, so later tests don't
			// inherit the silence or the dead port.
			access.silent = false;
			access.svrPort = 0;
		}
	}

	@Test
	public void loginScreenTellsWhenAccessReplyIsLostOrKdServerIsDown() throws Exception {
		kdstub.KdStore.User u = StubServers.store().addUser("runner_o", "O", "pw15", "");
		kdstub.AccessServer access = StubServers.access();
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		r.findViewById(R.id.but_login).performClick();
		Host.type(r, R.id.edt_login_username, String.valueOf(u.id));
		Host.type(r, R.id.edt_login_password, "pw15");
		try {
			access.silent = true;
			r.findViewById(R.id.but_login).performClick();
			assertTrue(host.until(() -> "登录错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 20000));
			// The progress dialog must be dismissed after the failure; this throws if no dialog
			// was ever shown.
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
			access.silent = false;
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				access.svrPort = closed.getLocalPort();
			}
			// The same form is submitted again; only the dead port differs from the first attempt.
			r.findViewById(R.id.but_login).performClick();
			assertTrue(host.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			access.silent = false;
			access.svrPort = 0;
		}
	}

	@Test
	public void registerTellsWhenAccessReplyIsLost() {
		kdstub.AccessServer access = StubServers.access();
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		try {
			access.silent = true;
			register(r, "runner_q", "跑者Q", "pw16", "pw16");
			assertTrue(host.until(() -> "注册错误，请重新注册".equals(ShadowToast.getTextOfLatestToast()), 20000));
			// The progress dialog shown by register() must be closed once the register error toast
			// appears.
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			access.silent = false;
		}
	}

	@Test
	public void backgroundLinkBeatsAndReconnects() throws Exception {
		kdstub.KdServer kd = StubServers.kd();
		// The old delay is kept so the finally block can put it back.
		long delay = kd.heartbeatDelayMs;
		kd.heartbeatDelayMs = 300;
		try {
			MainActivity m = host.logIn("runner_e", "pw5");
			int id = Integer.parseInt(m.getSharedPreferences("login", 0).getString("user_id", ""));
			host.until(() -> host.service(KDService.class) != null, 10000);
			int beats = kd.heartbeats.get();
			// With a 300 ms delay, 2000 ms of running would fit about six beats; asking for at
			// least three leaves room for timing jitter.
			host.run(2000);
			assertTrue(kd.heartbeats.get() >= beats + 3);
			// The first service instance and server session are kept so that identity checks can
			// tell when a reconnect has replaced them.
			android.app.Service first = host.service(KDService.class);
			kdstub.KdServer.Session before = kd.session(id);
			// the new link gets each packet in two pieces, and a 12-byte heartbeat before the friend list
			kd.splitReplies.addAll(java.util.List.of(1, 10000002, 10000102));
			kd.heartbeatBefore = 10000102;
			// Dropping the session on the server side must lead the app to run a new KDService and
			// open a new session, both different objects from the saved ones.
			kd.drop(id);
			assertTrue(host.until(() -> host.service(KDService.class) != null && host.service(KDService.class) != first
					&& kd.session(id) != null && kd.session(id) != before, 20000));
			assertTrue(kd.isOnline(id));
			// After the reconnect the application object must still hold this user's id and
			// nickname.
			assertEquals(String.valueOf(id), KDapplication.getInstance().getDBuserID());
			assertEquals("昵称runner_e", KDapplication.getInstance().getNickname());
			// the old link's thread has ended: one reader thread
			assertTrue(host.until(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && "mainThread".equals(t.getName())).count() == 1, 5000));
		} finally {
			// Each changed stub setting is reset here so a failed assertion does not leak it into
			// the next test.
			kd.heartbeatDelayMs = delay;
			kd.splitReplies.clear();
			kd.heartbeatBefore = 0;
		}
	}

	@Test
	public void logOutFromSettings() {
		MainActivity m = host.logIn("runner_f", "pw6");
		m.findViewById(R.id.but_person).performClick();
		m.findViewById(R.id.rl_setting).performClick();
		settingActivity st = host.await(settingActivity.class, 5000);
		st.findViewById(R.id.but_tuichudenglu).performClick();
		// Confirming the logout dialog must bring back the register screen, then destroy the main
		// screen and stop the service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(registerActivity.class, 5000);
		assertTrue(host.until(() -> m.isDestroyed() && host.service(KDService.class) == null, 5000));
	}

	@Test
	public void exitFromMainScreen() {
		MainActivity m = host.logIn("runner_g", "pw7");
		int id = Integer.parseInt(m.getSharedPreferences("login", 0).getString("user_id", ""));
		host.until(() -> host.service(KDService.class) != null, 10000);
		// onKeyDown is called directly instead of dispatching a key, so the exit dialog comes
		// straight from MainActivity's handler.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出KD", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
		// In this dialog the negative button is the one that exits: every activity must finish,
		// the service must end, and the stub must show the user offline.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(host.until(() -> host.top() == null && host.service(KDService.class) == null, 10000));
		assertTrue(!StubServers.kd().isOnline(id));
	}

	@Test
	public void loggedInElsewhereExits() throws Exception {
		MainActivity m = host.logIn("runner_h", "pw8");
		kdstub.KdStore.User u = StubServers.store().find("runner_h");
		host.until(() -> host.service(KDService.class) != null, 10000);
		// The reset makes sure the dialog awaited next comes from the second connection.
		ShadowAlertDialog.reset();
		// A second raw connection to the kd stub sends a packet with this user's id and stored
		// password hash; try-with-resources closes it once the checks are done.
		try (java.net.Socket other = new java.net.Socket("127.0.0.1", StubServers.kdPort())) {
			other.getOutputStream().write(kdstub.KdPacket.build(10000002, java.util.List.of("user_id", "password", "login_type", "status"),
					java.util.List.of(String.valueOf(u.id), u.passMD5, "1", "1")));
			assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("该账号在别处登录,即将退出", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(host.until(() -> host.top() == null && host.service(KDService.class) == null, 5000));
		}
	}

	@Test
	public void editProfileNicknameAndSignature() {
		MainActivity m = host.logIn("runner_i", "pw9");
		m.findViewById(R.id.rl_slide_xiugaixinxi).performClick();
		// rp stays the same instance while the child screens come and go, since Host restarts the
		// activity below a finished top rather than building a new one.
		RevicePersonActivity rp = host.await(RevicePersonActivity.class, 5000);
		rp.findViewById(R.id.rl_reviceperson_nickname).performClick();
		NicknameActivity n = host.await(NicknameActivity.class, 5000);
		Host.type(n, R.id.edt_saveNickname, "新昵称");
		n.findViewById(R.id.but_saveNickname).performClick();
		host.await(RevicePersonActivity.class, 5000);
		rp.findViewById(R.id.rl_reviceperson_sinature).performClick();
		SinatureActivity si = host.await(SinatureActivity.class, 5000);
		Host.type(si, R.id.edt_saveSinature, "天天跑步");
		si.findViewById(R.id.but_saveSinature).performClick();
		host.await(RevicePersonActivity.class, 5000);
		assertEquals("新昵称", ((android.widget.TextView) rp.findViewById(R.id.tv_reviceperson_nickname)).getText().toString());
		// Saving and confirming must write nickname and signature to the stub store and return to
		// the main screen with its menu text updated.
		rp.findViewById(R.id.but_reviceperson_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(MainActivity.class, 10000);
		kdstub.KdStore.User u = StubServers.store().find("runner_i");
		assertEquals("新昵称", u.nickName);
		assertEquals("天天跑步", u.signature);
		assertEquals("新昵称", ((android.widget.TextView) m.findViewById(R.id.tv_slide_mynickname)).getText().toString());
	}

	@Test
	public void feedbackAndAgreementPages() {
		registerActivity r = (registerActivity) host.launch(registerActivity.class);
		r.findViewById(R.id.tv_feihua).performClick();
		UserProtocolActivity p = host.await(UserProtocolActivity.class, 5000);
		// The agreement page must load the bundled protocol.html into its WebView.
		assertEquals("file:///android_asset/protocol.html",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) p.findViewById(R.id.webview_protocol)).getLastLoadedUrl());
		p.findViewById(R.id.iv_back_protocol).performClick();
		host.await(registerActivity.class, 5000);
		// The feedback screen is launched directly on top of the register screen; submitting it as
		// it stands must still show the thank-you toast.
		UserReturnActivity f = (UserReturnActivity) host.launch(UserReturnActivity.class);
		f.findViewById(R.id.but_userreturn_tijiao).performClick();
		assertTrue(host.until(() -> "已经提交，感谢您".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}

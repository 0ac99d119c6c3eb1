/*
 * Tests the treadmill remote: choosing whose treadmill to control from the home page, and driving
 * speed and grade on the remote screen against the stub kd server and its treadmill. Tests seed
 * accounts, friendships and records in the stub store, log a treadmill in on the stub, then check
 * list rows, toasts, dialog messages, intent extras and the packets the stub received. `confirm`
 * and `toast` wait for and read a dialog or toast so each step can assert on the exact text shown.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braberio.kdapp.test.Activity.Firstpager_yaokongActivity;
import com.braberio.kdapp.test.Activity.MainActivity;
import com.braberio.kdapp.test.Activity.yaokongActivity;

import java.util.ArrayList;
import java.util.List;

import kdstub.KdServer;
import kdstub.KdStore;
import kdstub.StubServers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Treadmill remote control: picking whom to control and controlling the treadmill, against the stubs. */
public class TreadmillTest extends AppTest {

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the dialog's positive button and returns its message. */
	String confirm() {
		// Waits up to 5 s for any alert dialog to appear.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the shadow after taking the dialog means the next confirm waits for a new
		// dialog, rather than taking this one again.
		ShadowAlertDialog.reset();
		// The message is read before the click, while the dialog is still open.
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return msg;
	}

	String toast(String expected) {
		// Waits up to 10 s. On timeout it still returns the latest toast, so the caller's
		// assertEquals shows what was there instead.
		host.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeRemoteButtonListsFriendsOnTreadmills() {
		KdStore st = StubServers.store();
		KdStore.User me = st.addUser("tm_a", "昵称tm_a", "pw1", "SYSTEM_HEAD_PICTURE:head_5");
		KdStore.User runner = st.addUser("tm_b", "跑步的朋友", "pw1", "SYSTEM_HEAD_PICTURE:head_7");
		KdStore.User idle = st.addUser("tm_c", "歇着的朋友", "pw1", "SYSTEM_HEAD_PICTURE:head_9");
		st.addFriends(me.id, runner.id);
		st.addFriends(me.id, idle.id);
		st.addSportRecord(me.id, "20251201", "080000", "083000", "1800", "5000", "300.5", "200", "t1");
		// A record dated today gives the home pager a page for today, which carries the remote
		// button.
		st.addSportRecord(me.id, KdStore.now("yyyyMMdd"), "080000", "083000", "1800", "5000", "300.5", "200", "t1");
		StubServers.kd().treadmill.logIn(runner.id);
		MainActivity main = host.logIn("tm_a", "pw1");
		host.until(() -> main.findViewById(R.id.but_kdyaokong) != null, 10000);
		SportTest.shownPage(main).findViewById(R.id.but_kdyaokong).performClick(); // today's page, on screen
		Firstpager_yaokongActivity pick = host.await(Firstpager_yaokongActivity.class, 5000);
		ListView lv = pick.findViewById(R.id.lv_yaokong_sousuo);
		// The three rows are the two friends and the account's own row, labelled "我".
		host.until(() -> lv.getChildCount() == 3, 5000);
		List<String> names = new ArrayList<>();
		List<Integer> backs = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			names.add(((TextView) row.findViewById(R.id.tv_firstyaokong_nicheng_item)).getText().toString());
			backs.add(shadowOf(row.findViewById(R.id.rl_firstyaokong_item_background).getBackground()).getCreatedFromResId());
		}
		assertEquals(List.of("跑步的朋友", "歇着的朋友", "我"), names);
		int green = R.drawable.firstyaokong_green_background;
		// Rows are told apart by the background resource. The friend on the treadmill and the own
		// row are green, and the idle friend is dark.
		assertEquals(List.of(green, R.drawable.firstpager_type_rel_dark, green), backs);

		Host.type(pick, R.id.edt_yaokong_sousuo, "没有的人");
		pick.findViewById(R.id.but_yaokong_sousuo).performClick();
		assertEquals("没有此好友", toast("没有此好友"));
		// Clears toasts so that the null check below proves a successful search shows none.
		ShadowToast.reset();
		Host.type(pick, R.id.edt_yaokong_sousuo, "歇着的朋友");
		pick.findViewById(R.id.but_yaokong_sousuo).performClick();
		host.run(300);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Finding "歇着的朋友" selects its row, index 1, without a toast.
		assertEquals(1, lv.getSelectedItemPosition());

		// Tapping a friend who is not on a treadmill only toasts, and the picker stays on top.
		lv.getChildAt(1).performClick();
		assertEquals("好友不在跑步机上，无法遥控", toast("好友不在跑步机上，无法遥控"));
		assertEquals(pick, host.top());

		// The own row asks first, through a dialog, that the treadmill be logged in with this
		// account, then opens the remote with the account's own id.
		lv.getChildAt(2).performClick();
		assertEquals("请确保在跑步机上已登录该账户", confirm());
		yaokongActivity self = host.await(yaokongActivity.class, 5000);
		assertEquals(me.id, self.getIntent().getIntExtra("friendID", 0));
		self.findViewById(R.id.ib_back_firstpager).performClick();
		host.await(Firstpager_yaokongActivity.class, 5000);

		// A friend on the treadmill opens the remote at once, with that friend's id and nickname
		// in the intent.
		lv.getChildAt(0).performClick();
		yaokongActivity friend = host.await(yaokongActivity.class, 5000);
		assertEquals(runner.id, friend.getIntent().getIntExtra("friendID", 0));
		assertEquals("跑步的朋友", friend.getIntent().getStringExtra("nick_name"));
	}

	/** Drags a ruler to the left by the given number of ticks. */
	static void drag(View ruler, int ticks) {
		// One tick is 8 dp, converted to px. At density 1, 80 ticks drag −641 px from x 400, one
		// pixel past the last tick.
		float step = 8 * ruler.getResources().getDisplayMetrics().density;
		Host.drag(ruler, 400, 10, -ticks * step - 1);
	}

	@Test
	public void remoteControlSetsSpeedAndGradeAndShowsTheRun() {
		KdStore.User me = StubServers.store().addUser("tm_d", "昵称tm_d", "pw1", "SYSTEM_HEAD_PICTURE:head_5");
		StubServers.kd().treadmill.logIn(me.id);
		MainActivity main = host.logIn("tm_d", "pw1");
		// The account itself is logged in on the treadmill, so its remote request is answered by
		// the stub.
		main.findViewById(R.id.rl_slide_yaokongpaobuji).performClick();
		yaokongActivity y = host.await(yaokongActivity.class, 5000);
		ToggleButton on = y.findViewById(R.id.but_lanya);
		on.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_Iknow).performClick();
		assertEquals("对方允许遥控，请安全操作", toast("对方允许遥控，请安全操作"));
		assertTrue(on.isChecked());
		// Once control is allowed, the toggle stays on and can no longer be tapped.
		assertFalse(on.isClickable());

		drag(y.findViewById(R.id.hsv_scaleplate), 80);
		drag(y.findViewById(R.id.hsv_scaleplate1), 30);
		// Each tick is 0.1: 80 ticks give 8.0 km/h and 30 ticks give a grade of 3.0.
		assertEquals("8.0", text(y, R.id.tv_kedu_speed));
		assertEquals("3.0", text(y, R.id.tv_kedu_podu));
		// Kept so that, after the data echoes, the same session object shows the link was not
		// reopened.
		KdServer.Session link = StubServers.kd().session(me.id);
		y.findViewById(R.id.but_ok_yaokong).performClick();
		assertEquals("当前速度为8.0当前坡度为3.0", confirm());
		// the treadmill pushes its figures each second while the belt runs
		assertTrue(host.until(() -> Integer.parseInt(text(y, R.id.kdyaokong_bencilicheng)) > 2, 10000));
		// The set command is the packet with funNo 10001001 and msg_index "3". Its pace "80" is
		// the speed 8.0 times ten.
		KdServer.Received set = StubServers.kd().received().stream()
				.filter(r -> r.packet().funNo == 10001001 && "3".equals(r.packet().get("msg_index"))).findFirst().get();
		assertEquals("80", set.packet().get("pace"));
		assertEquals("3", set.packet().get("grade"));
		assertEquals("8.0", text(y, R.id.kdyaokong_tv_sudu));
		assertEquals("3.0", text(y, R.id.kdyaokong_tv_podu));
		assertTrue(Double.parseDouble(text(y, R.id.kdyaokong_bencixiaohao)) > 0);
		assertEquals("00", text(y, R.id.kdyaokong_bencishichang));
		assertTrue(Integer.parseInt(text(y, R.id.kdyaokong_tv_xinlv)) > 70);
		// the data echo is read from its own packet: the link stays up
		assertEquals(link, StubServers.kd().session(me.id));

		// The distance read just before stopping is a lower bound for the record the stub stores
		// once the run ends.
		int shown = Integer.parseInt(text(y, R.id.kdyaokong_bencilicheng));
		y.findViewById(R.id.but_stop_yaokong).performClick();
		assertEquals("结束遥控", confirm());
		assertEquals("已经结束对好友的遥控", toast("已经结束对好友的遥控"));
		assertFalse(on.isChecked());
		assertTrue(host.until(() -> !StubServers.store().sportRecords(me.id).isEmpty(), 5000));
		assertTrue(Integer.parseInt(StubServers.store().sportRecords(me.id).get(0).distance) >= shown);
		// a new apply: until the treadmill answers it, OK sets nothing
		on.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_Iknow).performClick();
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		// Right after a new apply and before the treadmill's answer, OK opens no confirm dialog
		// and only toasts. Permission arrives later.
		y.findViewById(R.id.but_ok_yaokong).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(host.until(() -> ShadowToast.showedToast("无法被遥控，好友还未通过您的请求"), 5000));
		assertTrue(host.until(() -> ShadowToast.showedToast("对方允许遥控，请安全操作"), 10000));
	}

	@Test
	public void friendWithoutPictureIsListed() {
		KdStore st = StubServers.store();
		KdStore.User me = st.addUser("tm_e", "昵称tm_e", "pw1", "SYSTEM_HEAD_PICTURE:head_5");
		KdStore.User f = st.addUser("tm_f", "没头像的跑友", "pw1", "SYSTEM_HEAD_PICTURE:null");
		st.addFriends(me.id, f.id);
		st.addSportRecord(me.id, KdStore.now("yyyyMMdd"), "080000", "083000", "1800", "5000", "300.5", "200", "t1");
		MainActivity main = host.logIn("tm_e", "pw1");
		host.until(() -> main.findViewById(R.id.but_kdyaokong) != null, 10000);
		SportTest.shownPage(main).findViewById(R.id.but_kdyaokong).performClick();
		Firstpager_yaokongActivity pick = host.await(Firstpager_yaokongActivity.class, 5000);
		ListView lv = pick.findViewById(R.id.lv_yaokong_sousuo);
		// Two rows are the friend without a picture and the own row, with the friend listed first.
		assertTrue(host.until(() -> lv.getChildCount() == 2, 5000));
		assertEquals("没头像的跑友", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_firstyaokong_nicheng_item)).getText().toString());
	}
}

package com.braberio.kdapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braberio.kdapp.test.Activity.DownLoadActivity;
import com.braberio.kdapp.test.Activity.registerActivity;
import com.braberio.kdapp.test.Activity.splashActivity;

import kdstub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up, logging in and the session, driven through the real screens against the stubs. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private Host host;

	@Before
	public void setUp() {
		StubServers.start();
		host = new Host();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newUserReachesRegisterScreen() {
		host.launch(splashActivity.class);
		host.await(DownLoadActivity.class, 10000);
		registerActivity r = host.await(registerActivity.class, 10000);
		assertTrue(r.findViewById(R.id.edt_register_usename).isShown());
	}

	/** Fills the register form, picks the third avatar and taps register; returns the dialog's text. */
	String register(registerActivity r, String name, String nick, String pass, String again) {
		type(r, R.id.edt_register_usename, name);
		type(r, R.id.edt_register_nickname, nick);
		type(r, R.id.edt_register_password, pass);
		type(r, R.id.edt_register_ok_password, again);
		((LinearLayout) r.findViewById(R.id.ll_register_head)).getChildAt(2).performClick();
		r.findViewById(R.id.but_register).performClick();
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
		assertEquals("新注册的账号ID为" + u.id + "请前去登录", msg);
		assertEquals("SYSTEM_HEAD_PICTURE:head_3", u.headUrl);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertEquals(String.valueOf(u.id), r.getSharedPreferences("register", 0).getString("usename", ""));
	}
}

/*
 * Drives Login and the screens around it: password login and restoring the session at Start, QQ
 * and WeChat logins whose identities come from system properties, the links and back, and an
 * expired session on a gated screen sent through Login and back. State passes through the Global
 * singleton and the "userinfo" preferences. Tests wait for a finishing Login or a toast, then
 * check the next started screen.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.wxapi.WXEntryActivity;
import com.example.variable.Global;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login's ways in (password, QQ, WeChat), its links, the login gate and the saved session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Global app;

	@Before
	public void setUp() {
		StandIn.start();
		app = Global.getInstance();
	}

	@After
	public void tearDown() {
		// Clears the QQ and WeChat identities a test set, since system properties would carry over
		// to later tests.
		System.clearProperty("standin.qq.openid");
		System.clearProperty("standin.wechat.unionid");
	}

	private static Login open(Intent intent) {
		// setup runs create through resume, so listeners are set before any click.
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	private static void submit(Login login, String phone, String password) {
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	private static String next(android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null when nothing was started, so a test can assert that Login went back without opening
		// anything.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void passwordLoginSavesTheSessionThatStartRestores() {
		Login login = open(new Intent());
		submit(login, "13800000001", "000000");
		// A wrong password gives an error toast and sets no token.
		StandIn.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(app.getToken());

		submit(login, "13800000001", "123456");
		// A correct login finishes Login and opens ZT_host.
		StandIn.await(login::isFinishing);
		assertEquals(ZT_host.class.getName(), next(login));
		assertEquals("小海", app.getUser_nickname());
		SharedPreferences sp = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals(app.getToken(), sp.getString("login_token", ""));
		assertEquals("1", sp.getString("user_id", ""));
		// The chat token is saved with the session.
		assertTrue(sp.getString("rc_token", "").startsWith("rc-1-"));

		// A new start of the app, with nothing in memory: Start takes the session from "userinfo"
		// and loads the profile.
		String token = app.getToken();
		// Clearing these in-memory fields mimics a cold start while the preferences still hold the
		// session.
		app.setToken(null);
		app.setUser_nickname(null);
		app.setUser_city(null);
		Robolectric.buildActivity(Start.class).setup();
		StandIn.await(() -> "小海".equals(app.getUser_nickname()));
		assertEquals(token, app.getToken());
		// The city comes from the profile Start loads, not from the cleared field.
		assertEquals("烟台", app.getUser_city());
	}

	@Test
	public void qqLoginOfABoundAccountLogsIn() {
		// An openid already bound to user 2 logs in straight away.
		System.setProperty("standin.qq.openid", "QQ0002");
		Login login = open(new Intent());
		login.findViewById(R.id.qq_image).performClick();
		StandIn.await(login::isFinishing);
		assertEquals(ZT_host.class.getName(), next(login));
		assertEquals("2", app.getUser_id());
		assertEquals("阿梅", app.getUser_nickname());
	}

	@Test
	public void qqLoginOfAnUnboundAccountGoesToBind() throws Exception {
		System.setProperty("standin.qq.openid", "QQ7777");
		Login login = open(new Intent());
		// A QQ login shows no progress hud, so its network failure has none to dismiss.
		Field field = Login.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(login);
		// Message 1 carries a failure text; handling it must leave Login open.
		handler.sendMessage(handler.obtainMessage(1, "网络不给力"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		login.findViewById(R.id.qq_image).performClick();
		StandIn.await(login::isFinishing);
		Intent bind = shadowOf(login).getNextStartedActivity();
		assertEquals(Bind.class.getName(), bind.getComponent().getClassName());
		// An unbound openid goes to Bind with login type "1" and the openid, without a token.
		assertEquals("1", bind.getStringExtra("login_type"));
		assertEquals("QQ7777", bind.getStringExtra("qq_id"));
		assertNull(app.getToken());
	}

	@Test
	public void weChatLoginAnswersThroughWXEntryActivity() {
		System.setProperty("standin.wechat.unionid", "WX0002");
		Login login = open(new Intent());
		login.findViewById(R.id.wechat_image).performClick();
		// The WeChat answer comes back as a started WXEntryActivity, so the test waits for that
		// intent.
		StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent answer = shadowOf(login).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// create is enough to hand the answer back to Login.
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();
		StandIn.await(login::isFinishing);
		assertEquals(ZT_host.class.getName(), next(login));
		assertEquals("2", app.getUser_id());
	}

	@Test
	public void registerForgotPasswordAgreementAndBack() {
		Login login = open(new Intent());
		login.findViewById(R.id.forget_password_text).performClick();
		assertEquals(Change_password.class.getName(), next(login));
		login.findViewById(R.id.agreement_text).performClick();
		assertEquals(User_agreement.class.getName(), next(login));
		// Password reset and the agreement keep Login open, but register finishes it.
		assertFalse(login.isFinishing());
		login.findViewById(R.id.register_text).performClick();
		assertEquals(Register.class.getName(), next(login));
		assertTrue(login.isFinishing());

		Login other = open(new Intent());
		other.onBackPressed();
		// Back from Login opens ZT_host and finishes Login.
		assertEquals(ZT_host.class.getName(), next(other));
		assertTrue(other.isFinishing());
	}

	/** A "999" reply clears the session, so the next gated tap opens Login, which returns to it. */
	@Test
	public void anExpiredSessionSendsAGatedScreenToLoginAndBack() {
		app.setToken("expired");
		Post_day_work_detail detail = Robolectric.buildActivity(Post_day_work_detail.class,
				new Intent().putExtra("id", "27")).setup().get();
		TextView name = detail.findViewById(R.id.post_name_text);
		// The detail is loaded when the job name appears.
		StandIn.await(() -> name.getText().length() > 0);
		Button apply = detail.findViewById(R.id.select_button);
		// With the expired token, this apply clears the session.
		apply.performClick();
		StandIn.await(() -> app.getToken() == null);

		// The second apply finds no session and opens Login.
		apply.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		Login login = open(intent);
		submit(login, "13800000001", "123456");
		StandIn.await(login::isFinishing);
		// Login was opened from the detail, so after signing in it finishes without starting
		// another screen.
		assertNull(next(login));

		// With a fresh session the same button now applies successfully.
		apply.performClick();
		StandIn.await(() -> "申请职位成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}

package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.example.StandIn;
import com.example.variable.Global;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class Change_passwordTest {

	private Change_password screen;

	@Before
	public void setUp() {
		StandIn.start();
		screen = Robolectric.buildActivity(Change_password.class, new Intent().putExtra("function", "login"))
				.setup().get();
	}

	/**
	 * Reads a private field of the screen by reflection, and a missing name fails the test.
	 */
	private Object field(String name) {
		try {
			Field field = Change_password.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theNewPasswordSetWithTheSmsCodeIsTheOneTheNextLoginTakes() {
		type(R.id.phone_edit, "13800000001");
		screen.findViewById(R.id.verification_code_button).performClick();
		type(R.id.verification_code_edit, StandIn.smsCode("13800000001"));
		type(R.id.password_edit, "new123");
		type(R.id.password_again_edit, "new123");
		List<JsonObject> sent = new ArrayList<>();
		// The hook copies each request body before the normal endpoint handles it, so the test can
		// see what the screen sent.
		StandIn.intercepting("/app/rest/api/change_password", request -> sent.add(request.body), () -> {
			screen.findViewById(R.id.yes_button).performClick();
			StandIn.await(screen::isFinishing);
		});
		// The change request carries no verifyCode field.
		assertFalse(sent.get(0).has("verifyCode"));
		assertEquals("new123", Backend.store.find("users", "id", "1").get("password").getAsString());

		// A fresh Login screen shows that the backend now accepts the new password: the login
		// finishes that screen and sets user id 1.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_edit)).setText("new123");
		login.findViewById(R.id.login_button).performClick();
		StandIn.await(login::isFinishing);
		assertEquals("1", Global.getInstance().getUser_id());

		// The 60-second countdown of the code button, run out by interrupting each sleep.
		Thread countdown = (Thread) field("register_thread");
		// Anything written to System.err while the thread is being interrupted is discarded, and
		// the stream is restored afterwards.
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		// The thread is interrupted again on each pass until it ends, and each interrupt cuts
		// short one of its sleeps.
		while (countdown.isAlive()) {
			countdown.interrupt();
		}
		System.setErr(err);
		// The button must be enabled again once the countdown has ended.
		StandIn.await(() -> screen.findViewById(R.id.verification_code_button).isEnabled());
	}

	@Test
	public void aNetworkFailureLeavesTheScreenAsItIs() {
		Handler handler = (Handler) field("handler");
		// A message with what 3 carrying the failure text goes straight to the screen's handler,
		// and the screen must stay open.
		handler.sendMessage(handler.obtainMessage(3, "网络不给力"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void bothPasswordsMustBeGivenAndEqual() {
		type(R.id.phone_edit, "13800000001");
		type(R.id.password_edit, "new123");
		screen.findViewById(R.id.yes_button).performClick();
		// The empty second password field is reported before any comparison is made.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.password_again_edit, "new124");
		screen.findViewById(R.id.yes_button).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// With the phone emptied and the two passwords still different, the latest toast is the
		// phone check's.
		type(R.id.phone_edit, "");
		screen.findViewById(R.id.yes_button).performClick();
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// User 1's stored password is unchanged from the store's seed.
		assertEquals("123456", Backend.store.find("users", "id", "1").get("password").getAsString());
	}
}

/*
 * Tests Register and the Bind / Bind_account pair under Robolectric. Register is checked for the
 * phone pattern, the SMS code request with its sixty-second countdown, a wrong code, the body of a
 * successful register request, and password visibility. The Bind tests carry a QQ or WeChat id
 * through the intents, either binding it to an existing account or registering a new one with it.
 * Helpers read private fields by reflection, type into edit texts, fetch the code StandIn recorded
 * for a phone, and run the countdown thread out so it does not outlive its test.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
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

/** Register with an SMS code, and Bind / Bind_account after a QQ or WeChat login of a new id. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	/**
	 * getDeclaredField searches only the screen's own class, not its superclasses, and any
	 * reflection failure becomes an AssertionError so the test fails at that point.
	 */
	private static Object field(Activity screen, String name) {
		try {
			Field field = screen.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Asks for the code and returns it once the stand-in has sent it (to the phone only). */
	private static String askCode(Activity screen, String phone) {
		type(screen, R.id.phone_edit, phone);
		screen.findViewById(R.id.verification_code_button).performClick();
		// Returns the code StandIn holds for this phone number, which the test then types like a
		// user would.
		return StandIn.smsCode(phone);
	}

	/** Runs the countdown thread's 60 one-second sleeps out by interrupting each. */
	private static void runOutCountdown(Activity screen) {
		// register_thread holds the countdown started by the code button.
		Thread countdown = (Thread) field(screen, "register_thread");
		PrintStream err = System.err;
		// System.err is swapped for a discarding stream while the thread is interrupted, so
		// anything written there meanwhile is dropped; it is restored right after.
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		// Interrupting in a loop until the thread dies cuts each remaining one-second sleep short.
		while (countdown.isAlive()) {
			countdown.interrupt();
		}
		System.setErr(err);
		// The button is enabled again only once the countdown's last update has run.
		StandIn.await(() -> screen.findViewById(R.id.verification_code_button).isEnabled());
	}

	private static String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Yields null when no activity was started, so callers can assert on it directly.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void registersWithTheSmsCodeAndOpensHost() {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		String code = askCode(register, "13900000009");
		type(register, R.id.password_edit, "abc123");
		// The wrong code is chosen so it always differs from the real one: 111111 when the real
		// code is 000000, otherwise 000000.
		type(register, R.id.verification_code_edit, code.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.register_button).performClick();
		StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code must not create the user.
		assertNull(Backend.store.find("users", "phone", "13900000009"));

		type(register, R.id.verification_code_edit, code);
		List<JsonObject> sent = new ArrayList<>();
		// Every request body sent to the register path is collected while the click runs, until
		// the screen finishes.
		StandIn.intercepting("/app/rest/api/register", request -> sent.add(request.body), () -> {
			register.findViewById(R.id.register_button).performClick();
			StandIn.await(register::isFinishing);
		});
		// The code travels under "user_verifyCode", never under "verifyCode".
		assertFalse(sent.get(0).has("verifyCode"));
		assertEquals(code, sent.get(0).get("user_verifyCode").getAsString());
		assertEquals(ZT_host.class.getName(), next(register));
		JsonObject user = Backend.store.find("users", "phone", "13900000009");
		assertEquals("abc123", user.get("password").getAsString());
		// After registering, Global's user id is the new user's stored id.
		assertEquals(user.get("id").getAsString(), Global.getInstance().getUser_id());
		runOutCountdown(register);
	}

	@Test
	public void theCodeIsAskedOnlyForAPhoneOfTheRightPattern() {
		// Accepted numbers are 11 digits starting with 1 and a second digit such as 3 or 9, while
		// a second digit of 2, a leading 2, 10 or 12 digits, or a letter are refused.
		assertTrue(Register.isPhoneNO("13912345678"));
		assertTrue(Register.isPhoneNO("19912345678"));
		assertFalse(Register.isPhoneNO("12912345678"));
		assertFalse(Register.isPhoneNO("23912345678"));
		assertFalse(Register.isPhoneNO("1391234567"));
		assertFalse(Register.isPhoneNO("139123456789"));
		assertFalse(Register.isPhoneNO("1391234567a"));

		Register register = Robolectric.buildActivity(Register.class).setup().get();
		register.findViewById(R.id.verification_code_button).performClick();
		// An empty phone is refused with a toast before any code is requested.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone_edit, "12912345678");
		register.findViewById(R.id.verification_code_button).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.verification_code_button).isEnabled());
		// A refused phone leaves the button enabled and stores no SMS code.
		assertEquals(0, Backend.store.table("sms_codes").size());
	}

	@Test
	public void theCodeButtonCountsDownSixtySecondsThenOffersToResend() {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		Button button = register.findViewById(R.id.verification_code_button);
		type(register, R.id.phone_edit, "13900000009");
		button.performClick();
		// The click shows "60s" and disables the button; a single interrupt ends one sleep early
		// and the label drops to "59s".
		StandIn.await(() -> button.getText().toString().equals("60s"));
		assertFalse(button.isEnabled());
		((Thread) field(register, "register_thread")).interrupt();
		StandIn.await(() -> button.getText().toString().equals("59s"));
		assertFalse(button.isEnabled());
		runOutCountdown(register);
		assertEquals("重新发送", button.getText().toString());
	}

	@Test
	public void showOrHideThePasswordAndBack() {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		EditText password = register.findViewById(R.id.password_edit);
		register.findViewById(R.id.password_image).performClick();
		// The first tap shows the password as plain text, and the second restores the password
		// variation.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		register.findViewById(R.id.password_image).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		register.findViewById(R.id.back_button).performClick();
		assertEquals(Login.class.getName(), next(register));
		assertTrue(register.isFinishing());
	}

	@Test
	public void bindsTheQqIdToAnAccountAndLogsIn() {
		Bind bind = Robolectric.buildActivity(Bind.class,
				new Intent().putExtra("login_type", "1").putExtra("qq_id", "QQ7777")).setup().get();
		bind.findViewById(R.id.bind_button).performClick();
		// Bind's bind button finishes it and starts Bind_account with the intent it built, which
		// the next activity is made from.
		Intent intent = shadowOf(bind).getNextStartedActivity();
		assertTrue(bind.isFinishing());
		Bind_account account = Robolectric.buildActivity(Bind_account.class, intent).setup().get();
		EditText password = account.findViewById(R.id.password_edit);
		account.findViewById(R.id.password_image).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		account.findViewById(R.id.password_image).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		Handler handler = (Handler) field(account, "handler");
		// A what=0 message with an error text must leave Bind_account open.
		handler.sendMessage(handler.obtainMessage(0, "网络不给力"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(account.isFinishing());

		type(account, R.id.phone_edit, "13800000001");
		type(account, R.id.password_edit, "000000");
		account.findViewById(R.id.bind_button).performClick();
		// A wrong password shows a toast and leaves the user unbound; the right one finishes,
		// opens ZT_host, stores qq_id on user 1 and loads that user's nickname into Global.
		StandIn.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(account, R.id.password_edit, "123456");
		account.findViewById(R.id.bind_button).performClick();
		StandIn.await(account::isFinishing);
		assertEquals(ZT_host.class.getName(), next(account));
		assertEquals("QQ7777", Backend.store.find("users", "id", "1").get("qq_id").getAsString());
		assertEquals("小海", Global.getInstance().getUser_nickname());

		// A Bind opened without extras still returns to Login on back.
		Bind again = Robolectric.buildActivity(Bind.class).setup().get();
		again.findViewById(R.id.back_button).performClick();
		assertEquals(Login.class.getName(), next(again));
	}

	/** Back from Bind_account keeps the WeChat id, so Bind's register button registers with it. */
	@Test
	public void registersANewAccountWithTheWeChatIdAfterBackFromBindAccount() {
		Bind_account account = Robolectric.buildActivity(Bind_account.class,
				new Intent().putExtra("login_type", "2").putExtra("wechat_id", "WX7777")).setup().get();
		// Back from Bind_account starts Bind with an intent that still carries the WeChat id, so
		// the register flow that follows stores "WX7777" on the new user.
		account.findViewById(R.id.back_button).performClick();
		Bind bind = Robolectric.buildActivity(Bind.class, shadowOf(account).getNextStartedActivity()).setup().get();
		bind.findViewById(R.id.register_button).performClick();
		Register register = Robolectric.buildActivity(Register.class, shadowOf(bind).getNextStartedActivity())
				.setup().get();
		String code = askCode(register, "13900000008");
		type(register, R.id.password_edit, "abc123");
		type(register, R.id.verification_code_edit, code);
		register.findViewById(R.id.register_button).performClick();
		StandIn.await(register::isFinishing);
		assertEquals("WX7777", Backend.store.find("users", "phone", "13900000008").get("wechat_id").getAsString());
		runOutCountdown(register);
	}
}

/*
 * Starts the splash screen Start, with or without a saved session in the "userinfo"
 * SharedPreferences. It checks what Global holds afterwards and which screen opens once two
 * seconds of main-looper time have passed.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.StandIn;
import com.example.variable.Global;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** The splash screen: the saved session, and where it goes after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Store store;
	private Global app;

	@Before
	public void setUp() {
		store = StandIn.start();
		app = Global.getInstance();
	}

	private Intent afterTwoSeconds(Start start) {
		// idleFor runs everything posted on the main looper up to two seconds ahead, which
		// includes the splash's delayed move to the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void aLaterRunRestoresTheSessionAndOpensTheHost() {
		// The token is issued by the store for user 13800000002 and saved before Start is built.
		// The asserts right after setup show that Start reads it on creation.
		String token = store.login(store.find("users", "phone", "13800000002"));
		app.getSharedPreferences("userinfo", 0).edit().putString("login_token", token)
				.putString("rc_token", "rc-2-1f").putString("version_code", "1").commit();
		Start start = Robolectric.buildActivity(Start.class).setup().get();

		assertEquals(token, app.getToken());
		assertEquals("rc-2-1f", app.getRc_token());
		// Token and rc token are set synchronously, but the profile arrives later, so the nickname
		// is awaited.
		StandIn.await(() -> app.getUser_nickname() != null);
		assertEquals("阿梅", app.getUser_nickname());
		assertEquals("2", app.getUser_id());
		assertEquals("1", app.getRuzhihongbao());
		assertEquals(ZT_host.class.getName(), afterTwoSeconds(start).getComponent().getClassName());
	}

	@Test
	public void aFirstRunOpensTheWelcomePages() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();

		// With no saved token, Global's token stays null, and the splash goes to Welcome instead
		// of the host.
		assertNull(app.getToken());
		assertEquals(Welcome.class.getName(), afterTwoSeconds(start).getComponent().getClassName());
	}
}

/*
 * Tests the Welcome screen. Creating it stores version_code "1" in the userinfo preferences. Its
 * pager shows three pages with one dot each, the focused dot following the page and the start
 * button appearing only on the last page. The button leads to ZT_host with login_result_flag 0. A
 * second test shows that a login token saved beforehand makes Welcome load the user's profile into
 * Global.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.StandIn;
import com.example.variable.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** The first-run guide: its pages, its start button and the profile it fetches. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private Store store;

	@Before
	public void setUp() {
		store = StandIn.start();
	}

	private static int dot(View dot) {
		// Dots are told apart by the drawable resource their background was created from.
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theGuidePagesEndWithTheButtonIntoTheHost() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ViewPager pages = welcome.findViewById(R.id.welcome_viewPager);
		ViewGroup dots = welcome.findViewById(R.id.welcome_viewGroup);
		View start = welcome.findViewById(R.id.welcome_start_button);

		assertEquals("1", welcome.getSharedPreferences("userinfo", 0).getString("version_code", ""));
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.point_focused, dot(dots.getChildAt(0)));
		// The start button is invisible, not gone, until the last page.
		assertEquals(View.INVISIBLE, start.getVisibility());
		pages.setCurrentItem(2);
		assertEquals(R.drawable.point_normal, dot(dots.getChildAt(0)));
		assertEquals(R.drawable.point_focused, dot(dots.getChildAt(2)));
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		Intent host = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ZT_host.class.getName(), host.getComponent().getClassName());
		assertEquals(0, host.getIntExtra("login_result_flag", -1));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aSavedLoginFetchesTheProfile() {
		// store.login issues a token for the user row; saving it under login_token before Welcome
		// starts is what makes the screen fetch the profile.
		String token = store.login(store.find("users", "phone", "13800000001"));
		Global app = Global.getInstance();
		app.getSharedPreferences("userinfo", 0).edit().putString("login_token", token).commit();
		Robolectric.buildActivity(Welcome.class).setup();

		// The nickname becoming non-null is the sign the profile reply was handled.
		StandIn.await(() -> app.getUser_nickname() != null);
		assertEquals("小海", app.getUser_nickname());
		assertEquals("13800000001", app.getUser_account());
		assertEquals("烟台", app.getUser_city());
	}
}

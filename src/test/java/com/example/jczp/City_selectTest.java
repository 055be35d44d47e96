package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.util.All_util;
import com.example.variable.Global;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The city list from the server, for the job list (ZT_host) and for the expected work city. */
@RunWith(RobolectricTestRunner.class)
public class City_selectTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@After
	public void tearDown() {
		// The located city is a system property, so it is cleared to keep it out of the next test.
		System.clearProperty("standin.location.city");
	}

	/** Opens the city list the caller asked for and waits for the server's cities. */
	private static City_select open(Intent intent) {
		City_select select = Robolectric.buildActivity(City_select.class, intent).setup().get();
		ListView cities = select.findViewById(R.id.city_list);
		StandIn.await(() -> cities.getCount() == 12);
		assertEquals("青岛", ((Map<?, ?>) cities.getItemAtPosition(1)).get("city_name"));
		return select;
	}

	/** Taps the city at this position and returns where the list went. */
	private static Intent choose(City_select select, int position) {
		((ListView) select.findViewById(R.id.city_list)).performItemClick(null, position, position);
		assertTrue(select.isFinishing());
		return shadowOf(select).getNextStartedActivity();
	}

	@Test
	public void aCityChosenForTheJobListReloadsItsJobs() {
		Global app = Global.getInstance();
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		System.setProperty("standin.location.city", "烟台市");
		ActivityController<ZT_host> controller = Robolectric.buildActivity(ZT_host.class).setup();
		ZT_host host = controller.get();
		ListView jobs = host.findViewById(R.id.tab_1_list);
		// The test waits until the list holds more than five rows before going on.
		StandIn.await(() -> jobs.getCount() > 5);
		// The shadow clock moves on one second at a time until All_util.isFastClick returns true,
		// then one more second before the address tap.
		while (!All_util.isFastClick()) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		host.findViewById(R.id.address_text).performClick();

		City_select select = open(shadowOf(host).getNextStartedActivity());
		ListView cities = select.findViewById(R.id.city_list);
		// The list's divider is drawn in the list_line colour.
		assertEquals(app.getResources().getColor(R.color.list_line), ((ColorDrawable) cities.getDivider()).getColor());
		Intent back = choose(select, 1);
		assertEquals(ZT_host.class.getName(), back.getComponent().getClassName());
		assertEquals("青岛", app.getSharedPreferences("userinfo", 0).getString("select_city", ""));

		// The returned intent is handed to the same ZT_host instance, whose job list then reloads.
		controller.newIntent(back);
		// Rows from 4 onwards are jobs, and the wait ends when the first of them is the 青岛 job.
		StandIn.await(() -> "海尔装配普工".equals(((Map<?, ?>) jobs.getItemAtPosition(4)).get("post_name")));
		assertEquals("青岛", ((TextView) host.findViewById(R.id.address_text)).getText().toString());
		for (int i = 4; i < jobs.getAdapter().getCount(); i++) {
			assertEquals("青岛", ((Map<?, ?>) jobs.getItemAtPosition(i)).get("address"));
		}
	}

	@Test
	public void aCityChosenForTheExpectedWorkGoesBackToThatForm() {
		StandIn.logIn("13800000001");
		ActivityController<User_hope_work> controller = Robolectric.buildActivity(User_hope_work.class).setup();
		User_hope_work form = controller.get();
		form.findViewById(R.id.city_text).performClick();

		Intent back = choose(open(shadowOf(form).getNextStartedActivity()), 2);
		assertEquals(User_hope_work.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		assertEquals("济南", ((TextView) form.findViewById(R.id.city_text)).getText().toString());
	}
}

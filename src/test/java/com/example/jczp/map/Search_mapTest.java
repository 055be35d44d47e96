/*
 * Tests choosing an address for the basic-info screen through Search_map. The city field opens
 * Search_map with interface "Base_info". The typed address comes back through newIntent. Saving
 * then stores the located city on the user and the address with its coordinates on the resume.
 * setUp sets three standin.location system properties whose values the test finds saved, and
 * tearDown clears them.
 */
package com.example.jczp.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.R;
import com.example.jczp.User_base_info;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class Search_mapTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000002");
		// City, latitude and longitude are expected to appear unchanged in the saved rows.
		System.setProperty("standin.location.city", "烟台市");
		System.setProperty("standin.location.latitude", "37.46");
		System.setProperty("standin.location.longitude", "121.45");
	}

	@After
	public void tearDown() {
		// Clearing keeps these values from reaching other tests run in the same JVM.
		System.clearProperty("standin.location.city");
		System.clearProperty("standin.location.latitude");
		System.clearProperty("standin.location.longitude");
	}

	@Test
	public void theTypedAddressAndTheLocatedCityGoToTheBasicInfo() {
		ActivityController<User_base_info> base = Robolectric.buildActivity(User_base_info.class).setup();
		TextView name = base.get().findViewById(R.id.name_edit);
		// The loaded name is the sign the profile reply has been handled before anything is
		// edited.
		StandIn.await(() -> name.getText().toString().equals("李梅"));
		base.get().findViewById(R.id.city_text).performClick();
		Intent open = shadowOf(base.get()).getNextStartedActivity();
		assertEquals("Base_info", open.getStringExtra("interface"));

		Search_map map = Robolectric.buildActivity(Search_map.class, open).setup().get();
		// Lets work Search_map posted on create run before the address is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) map.findViewById(R.id.address_edit)).setText("芝罘区南大街100号");
		map.findViewById(R.id.sure_button).performClick();
		Intent back = shadowOf(map).getNextStartedActivity();
		assertEquals(User_base_info.class.getName(), back.getComponent().getClassName());

		// The intent Search_map started is delivered to the existing basic-info screen.
		base.newIntent(back);
		assertEquals("芝罘区南大街100号", ((TextView) base.get().findViewById(R.id.city_text)).getText().toString());
		base.get().findViewById(R.id.save_button).performClick();
		// A started activity is the sign the save reply was handled.
		StandIn.await(() -> shadowOf(base.get()).peekNextStartedActivity() != null);
		// live_city holds the located city, not the typed address.
		assertEquals("烟台市", Backend.store.find("users", "id", "2").get("live_city").getAsString());
		JsonObject row = Backend.store.find("resumes", "user_id", "2");
		assertEquals("芝罘区南大街100号", row.get("myhome").getAsString());
		// Coordinates are stored as strings exactly as the properties gave them.
		assertEquals("121.45", row.get("longitude").getAsString());
		assertEquals("37.46", row.get("latitude").getAsString());
	}
}

/*
 * A Robolectric test of City_all_select opened for the profile ("interface" = "user_info"). It
 * checks the located city shown at the top, taps Q in the side index, and expects the first Q city
 * to be scrolled to the top with its letter header visible. Tapping that city must then start
 * User_info with the city's name in the "city" extra and finish the list.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.city_list.ContactAdapter;
import com.example.variable.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The A–Z city list from cities.xml with its letter index, for the profile's hometown. */
@RunWith(RobolectricTestRunner.class)
public class City_all_selectTest {

	@Test
	public void aLetterJumpsToItsCitiesAndATapGoesBackToTheProfile() {
		// Global's user city is the one the screen shows as the located city.
		Global.getInstance().setUser_city("烟台");
		City_all_select select = Robolectric.buildActivity(City_all_select.class,
				new Intent().putExtra("interface", "user_info")).setup().get();
		RecyclerView cities = select.findViewById(R.id.contact_list);
		ViewGroup letters = select.findViewById(R.id.letter_view);
		assertEquals("烟台", ((TextView) select.findViewById(R.id.location_city_text)).getText().toString());
		// The list starts unscrolled.
		assertEquals(0, cities.getScrollY());

		// The index has one child before A, so Q is child 1 + ('Q' - 'A') = 1 + 16 = 17.
		View q = letters.getChildAt(1 + 'Q' - 'A');
		assertEquals("Q", ((TextView) q).getText().toString());
		q.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first Q city sits at the top of the list, under its letter.
		int first = ((ContactAdapter) cities.getAdapter()).getScrollPosition("Q");
		View city = cities.getChildAt(first);
		// A position above 0 shows that the list really had to scroll to reach Q.
		assertTrue(first > 0);
		// The scroll offset equals the top of the first Q row, so that row now sits at the top of
		// the list.
		assertEquals(city.getTop(), cities.getScrollY());
		assertEquals("Q", ((TextView) city.findViewById(R.id.contact_letter_text)).getText().toString());
		assertEquals(View.VISIBLE, city.findViewById(R.id.contact_letter_text).getVisibility());
		String name = ((TextView) city.findViewById(R.id.contact_name_text)).getText().toString();

		city.performClick();
		Intent back = shadowOf(select).getNextStartedActivity();
		assertEquals(User_info.class.getName(), back.getComponent().getClassName());
		assertEquals(name, back.getStringExtra("city"));
		assertTrue(select.isFinishing());
	}
}

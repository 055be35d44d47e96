package com.example.city_list;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list's order (by pinyin initial, ContactComparator) and the side index's jumps. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {

	@Test
	public void citiesRunByInitialAndALetterJumpsToItsFirstCity() {
		// Unordered on purpose; 济南 comes before 济宁 here, and that order must survive the sort.
		ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(),
				new String[] {"青岛", "1号城", "济南", "北京", "长沙", "烟台", "济宁"});

		List<String> shown = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			shown.add(adapter.getItemString(i));
		}
		// One letter's cities keep the file's order; a name with no letter initial comes last.
		assertEquals(Arrays.asList("北京", "长沙", "济南", "济宁", "青岛", "烟台", "1号城"), shown);

		// Positions after sorting: B 0, C 1, J 2 and 3, Q 4, Y 5, 1号城 6.
		assertEquals(0, adapter.getScrollPosition("B"));
		assertEquals(2, adapter.getScrollPosition("J"));
		// A letter with no city jumps to the next letter that has one, and past the last to the end.
		assertEquals(4, adapter.getScrollPosition("K"));
		// No letter from Z on has a city: 6, the last position, where 1号城 sits.
		assertEquals(6, adapter.getScrollPosition("Z"));
	}
}

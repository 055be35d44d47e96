/*
 * Tests the label-picking screen, which opens with a title and the current comma-separated
 * content, fills a grid from the getSearchFlag endpoint and returns the picks to User_hope_work
 * under a key chosen by the title. open builds the screen, waits for the grid adapter and checks
 * the title. label forces a layout pass so grid cells exist to read, and tap clicks a cell through
 * the grid. Tests cover adding a position, a failed load, and the "不限" and single-choice cases.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Request;

@RunWith(RobolectricTestRunner.class)
public class User_hope_work_labelTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
	}

	@Test
	public void picksPositionsAndHandsThemBack() {
		User_hope_work_label screen = open("期望职位", "普工");
		// The position grid has 11 cells; cell 1 holds the preselected post and its white text
		// marks it as picked.
		assertEquals(11, grid(screen).getCount());
		assertEquals("普工", label(screen, 1).getText().toString());
		assertEquals(Color.WHITE, label(screen, 1).getCurrentTextColor());

		// Tapping cell 3 adds to the pick, so the answer lists the existing pick and then the new
		// one, each ended by a comma.
		tap(screen, 3);
		screen.findViewById(R.id.save_button).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(User_hope_work.class.getName(), back.getComponent().getClassName());
		assertEquals("普工,焊工,", back.getStringExtra("post_select"));
		// A second save returns the same value; saving neither clears nor toggles the picks.
		screen.findViewById(R.id.save_button).performClick();
		assertEquals("普工,焊工,", shadowOf(screen).getNextStartedActivity().getStringExtra("post_select"));
	}

	@Test
	public void aFailedLoadShowsItsToastAndSaveWaitsForTheLabels() {
		String path = "/app/rest/api/getSearchFlag";
		// Backend.on installs a handler answering code "1" and returns the endpoint it replaced,
		// which the finally block puts back for later tests.
		Backend.Endpoint flags = Backend.on(path, request -> Request.code("1"));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_hope_work_label.class)
					.putExtra("label_name", "期望职位").putExtra("label_content", "");
			User_hope_work_label screen = Robolectric.buildActivity(User_hope_work_label.class, intent).setup().get();
			// After the failed load the save click starts nothing, as no labels were loaded.
			StandIn.await(() -> "读取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			screen.findViewById(R.id.save_button).performClick();
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			Backend.on(path, flags);
		}
	}

	@Test
	public void anyClearsTheOtherPicksAndASingleSetKeepsOnePick() {
		User_hope_work_label welfare = open("期望福利", "五险一金,包吃住");
		// Cell 0 is "不限": tapping it drops both preselected welfare picks, leaving "不限,".
		tap(welfare, 0);
		welfare.findViewById(R.id.save_button).performClick();
		assertEquals("不限,", shadowOf(welfare).getNextStartedActivity().getStringExtra("welfare_select"));

		User_hope_work_label category = open("工作类型", "普工");
		// The work-type title gives a 6-cell grid that holds one pick: tapping cell 2 replaces
		// "普工", and the answer "技工" has no trailing comma.
		assertEquals(6, grid(category).getCount());
		tap(category, 2);
		category.findViewById(R.id.save_button).performClick();
		assertEquals("技工", shadowOf(category).getNextStartedActivity().getStringExtra("cagetory_select"));
	}

	private User_hope_work_label open(String name, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_hope_work_label.class)
				.putExtra("label_name", name).putExtra("label_content", content);
		User_hope_work_label screen = Robolectric.buildActivity(User_hope_work_label.class, intent).setup().get();
		// The labels arrive after the load, so the adapter is the sign that the grid can be read.
		StandIn.await(() -> grid(screen).getAdapter() != null);
		assertEquals(name, ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		return screen;
	}

	private static void tap(User_hope_work_label screen, int position) {
		// performItemClick needs the cell view as well as the position; the position doubles as
		// the row id.
		grid(screen).performItemClick(label(screen, position), position, position);
	}

	/** A cell the grid shows, after a layout pass. */
	private static TextView label(User_hope_work_label screen, int position) {
		// Idling first lets posted adapter work land before the layout.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		// Without a measure and layout pass the GridView creates no child views and getChildAt
		// returns null; the fixed 1080 by 1920 size gives it room, and child index equals position
		// only while the grid is unscrolled.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		return grid(screen).getChildAt(position).findViewById(R.id.label_text);
	}

	private static GridView grid(User_hope_work_label screen) {
		return screen.findViewById(R.id.label_gridview);
	}
}

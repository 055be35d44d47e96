/*
 * Drives the Post_category activity under Robolectric, with job data read from Backend.store
 * through StandIn. Each test builds the screen from a category intent and starts only after the
 * first page of ten rows is listed. Helpers open a filter bar's popup, tap tag positions in its
 * grid, confirm, and read post names from the list with footer rows left out. The tests check the
 * listing, the tags loaded into a popup, how each filter bar combines its tags, paging from the
 * footer, pull-to-refresh through synthetic touches, and the intents started for a job or for
 * back.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.post.Post_info;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Post_category's jobs, the filter request built from the tags, and paging. */
@RunWith(RobolectricTestRunner.class)
public class Post_categoryTest {

	/**
	 * Rebuilt in setUp for every test, so no list state or filter selection carries from one test
	 * to the next.
	 */
	private Post_category activity;
	private ListView list;

	@Before
	public void setUp() {
		StandIn.start();
		// The category passed here is the one the title shows and the one opensAJob expects to be
		// forwarded to Post_info.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_category.class)
				.putExtra("post_category", "热门职位");
		activity = Robolectric.buildActivity(Post_category.class, intent).setup().get();
		list = activity.findViewById(R.id.post_result_list);
		// Waiting for ten rows means every test starts from one loaded page, which the paging
		// tests count from (10, then 20, then 29).
		StandIn.await(() -> names().size() == 10);
	}

	/** The rows shown, company and post name. */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		// getCount includes the footer row shown while more pages remain, so ten rows plus one
		// footer give 11 and the loop reads positions 0 to 9.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is a Map, and only its "post_name" value is compared.
			names.add(((Map<?, ?>) list.getItemAtPosition(i)).get("post_name").toString());
		}
		return names;
	}

	/** Opens the filter bar's popup and returns its tag grid (the first group's for the third). */
	private AdapterView<?> popup(int bar) {
		// Clicking the bar opens a PopupWindow, and the most recent one is taken from the shadow
		// application.
		activity.findViewById(bar).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first two bars hold a single tag grid, while the third holds a list of requirement
		// groups, each with its own grid.
		if (bar != R.id.post_3_layout) {
			return content.findViewById(R.id.label_gridview);
		}
		ListView groups = content.findViewById(R.id.req_label_list);
		// Building group 0's row straight from the adapter, with no convertView, yields its grid
		// without waiting for the list to lay out.
		return groups.getAdapter().getView(0, null, groups).findViewById(R.id.label_content_gridview);
	}

	private void tap(AdapterView<?> grid, int... tags) {
		for (int tag : tags) {
			// The view is null, and position and id both equal the tag index, so each tap is taken
			// as a click on that tag.
			grid.performItemClick(null, tag, tag);
		}
	}

	private void confirm() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.yes_button).performClick();
		// Idling the main looper lets the work posted by the confirm click run before the caller
		// starts waiting for rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void scrollToEnd() {
		// A smooth scroll to the last position, which is the footer, needs two seconds of looper
		// time so the scroll ends and the listener asks for the next page.
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void listsTheCategory() {
		assertEquals("热门职位", ((TextView) activity.findViewById(R.id.post_title_text)).getText().toString());
		assertEquals("歌尔电子厂普工", names().get(0));
		// One footer means more pages remain, while a one-row result in filtersByTheSelectedTags
		// leaves none.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
	}

	@Test
	public void loadsTheFilterTags() {
		AdapterView<?> grid = popup(R.id.post_2_layout);
		// The second bar's grid holds eleven tags once they have loaded.
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popuwindow_layout).getVisibility());
	}

	@Test
	public void filtersByTheSelectedTags() {
		// Welfare is multi-select: every chosen tag must be offered.
		tap(popup(R.id.post_1_layout), 3, 4);
		confirm();
		StandIn.await(() -> names().size() == 1);
		assertEquals(Arrays.asList("万华化验员"), names());
		// A result that fits on one page drops the footer.
		assertEquals(0, list.getFooterViewsCount());
		// The loading dialog is closed once the filtered rows have arrived.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// Tag 0 ("all") clears the others; positions are multi-select too: any chosen one.
		tap(popup(R.id.post_1_layout), 0);
		// Dismissing does not confirm, yet the cleared welfare selection still shapes the next
		// request: three rows come back, not a subset of the single welfare match.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		tap(popup(R.id.post_2_layout), 5, 9);
		confirm();
		StandIn.await(() -> names().size() == 3);
		assertEquals(Arrays.asList("海尔叉车司机", "万华货车司机", "大润发保安"), names());

		// A group of other requirements is single-select: the last tag chosen is sent.
		tap(popup(R.id.post_3_layout), 2, 4);
		confirm();
		StandIn.await(() -> names().size() == 2);
		assertEquals(Arrays.asList("海尔叉车司机", "万华货车司机"), names());
	}

	@Test
	public void aWiderFilterPagesAgain() {
		tap(popup(R.id.post_1_layout), 3, 4);
		confirm();
		StandIn.await(() -> names().size() == 1);
		tap(popup(R.id.post_1_layout), 0);
		confirm();
		// A what=0 message carrying an error text, sent while the widened request is running, must
		// close the dialog without stopping that request from filling ten rows.
		activity.handler.obtainMessage(0, "网络不给力").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		StandIn.await(() -> names().size() == 10);
		// Going from a one-row filter back to a wide one brings the footer back, so scrolling
		// pages again from 10 to 20.
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd();
		StandIn.await(() -> names().size() == 20);
	}

	private void pull() {
		long t = SystemClock.uptimeMillis();
		View pull = activity.findViewById(R.id.refresh_layout);
		// Down at y=10, moves to 300 and 500, and up at 500, each 50 ms apart at x=100, make a
		// 490-pixel downward drag on the refresh layout.
		float[] ys = { 10, 300, 500, 500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// obtain takes down time, event time, action, x, y and meta state, and every event
			// shares the down time t.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void pullRefreshesTheList() {
		// Deleting the record with id 21 before the pull makes a reload visible, because the first
		// row then changes to the expected post.
		Backend.store.table("recruitments").remove(Backend.store.find("recruitments", "id", "21"));
		pull();
		StandIn.await(() -> names().get(0).equals("海尔装配普工"));
		// A refresh resets the list to a single page of ten rows.
		assertEquals(10, names().size());
	}

	@Test
	public void pullsWithoutTheTags() {
		// A what=4 reply with code "1" is handed to the handler first, and the pull after it must
		// still reload the list.
		activity.handler.obtainMessage(4, "{\"code\":\"1\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		Backend.store.table("recruitments").remove(Backend.store.find("recruitments", "id", "21"));
		pull();
		StandIn.await(() -> names().get(0).equals("海尔装配普工"));
	}

	@Test
	public void aSecondStopAtTheFooterAsksOnce() {
		// Position 10 is the footer, so the list rests on it before two idle scroll states arrive
		// in a row.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIn.await(() -> names().size() >= 20);
		// One more second of looper time gives any second page request a chance to land, and the
		// count must still be exactly 20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(20, names().size());
	}

	@Test
	public void loadsMoreUntilTheTotal() {
		scrollToEnd();
		StandIn.await(() -> names().size() == 20);
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd();
		// Pages of 10, 10 and 9 reach the total of 29, after which the footer is removed and the
		// last row sits at index 28.
		StandIn.await(() -> names().size() == 29);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("大润发保安", names().get(28));
	}

	@Test
	public void opensAJob() {
		// Position 1 maps to the job with id "16" in the intent.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Post_info.class.getName(), intent.getComponent().getClassName());
		assertEquals("16", intent.getStringExtra("id"));
		// The "interface" extra names the screen that opened the job, next to the category it came
		// from.
		assertEquals("Post_category", intent.getStringExtra("interface"));
		assertEquals("热门职位", intent.getStringExtra("post_category"));
	}

	@Test
	public void backGoesToTheMainScreen() {
		activity.findViewById(R.id.back_button).performClick();
		assertEquals(ZT_host.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Back both starts ZT_host and finishes this activity.
		assertTrue(activity.isFinishing());
	}
}

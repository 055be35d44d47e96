/*
 * Drives the Post_search activity under Robolectric: hot company and post labels, a typed keyword
 * sent by the search button, suggestions that appear while typing, paging from the footer,
 * pull-to-refresh, and cancel. The button's label changes with the state of the box, and the same
 * click either searches or leaves for ZT_host. Helpers read the box, the button, result rows
 * without footers, single result maps and the result-count text. Each test builds a fresh activity
 * after StandIn.start().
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.post.Post_info;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job search: hot labels, keywords, suggestions, paging, results and cancel. */
@RunWith(RobolectricTestRunner.class)
public class Post_searchTest {

	private Post_search search;

	@Before
	public void setUp() {
		StandIn.start();
		// A new screen per test keeps the box empty, which cancelGoesBackToTheHost depends on.
		search = Robolectric.buildActivity(Post_search.class).setup().get();
	}

	private EditText box() {
		return search.findViewById(R.id.search_edit);
	}

	private Button button() {
		return search.findViewById(R.id.search_cancel_button);
	}

	private ListView results() {
		return search.findViewById(R.id.search_result_list);
	}

	private int rows() {
		// The ListView's adapter also counts footers, so subtracting them leaves only result rows:
		// 10 rows plus one footer give 11 - 1 = 10.
		return results().getAdapter().getCount() - results().getFooterViewsCount();
	}

	private Map<?, ?> result(int position) {
		return (Map<?, ?>) results().getItemAtPosition(position);
	}

	private String count() {
		return ((TextView) search.findViewById(R.id.search_result_count_text)).getText().toString();
	}

	@Test
	public void aHotLabelSearchesForIt() {
		AdapterView<?> companies = search.findViewById(R.id.company_gridview);
		AdapterView<?> posts = search.findViewById(R.id.post_gridview);
		// The grids get their adapters only once the hot labels have loaded, so the test waits for
		// that before reading them.
		StandIn.await(() -> companies.getAdapter() != null);
		assertTrue(posts.getCount() > 0);
		String company = (String) companies.getItemAtPosition(0);

		// Clicking a company label copies it into the box and searches for it, and every result
		// name must then start with that company.
		companies.performItemClick(null, 0, 0);
		assertEquals(company, box().getText().toString());
		StandIn.await(() -> rows() > 0);
		for (int i = 0; i < rows(); i++) {
			assertTrue(result(i).get("post_name").toString().startsWith(company));
		}
		// The hot-label area is hidden once a search has shown results.
		assertEquals(View.GONE, search.findViewById(R.id.hot_post_layout).getVisibility());
	}

	@Test
	public void aTypedKeywordSearchesAndAResultOpensTheJob() {
		box().setText("叉车");
		// With fresh text in the box the button reads as search, and it switches back to the
		// cancel label once results are listed.
		assertEquals("搜索", button().getText().toString());
		button().performClick();
		StandIn.await(() -> rows() == 1);
		// The count text shows the server's total, which is 1 here and matches the one row.
		assertEquals("1", count());
		assertEquals("海尔叉车司机", result(0).get("post_name"));
		assertEquals("取消", button().getText().toString());

		results().performItemClick(null, 0, 0);
		Intent job = shadowOf(search).getNextStartedActivity();
		assertEquals(Post_info.class.getName(), job.getComponent().getClassName());
		assertEquals("Post_search", job.getStringExtra("interface"));
		// The single forklift result opens the job with id "18", marked as coming from
		// Post_search.
		assertEquals("18", job.getStringExtra("id"));
	}

	@Test
	public void typingSuggestsAndASuggestionSearches() {
		// Typing alone, with no button click, fills the suggestion list below the box.
		box().setText("操作");
		ListView suggestions = search.findViewById(R.id.search_content_list);
		StandIn.await(() -> suggestions.getCount() > 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_layout).getVisibility());
		assertEquals("化工操作工", ((Map<?, ?>) suggestions.getItemAtPosition(0)).get("content"));

		// Choosing a suggestion copies its text into the box, hides the suggestions and searches
		// for that text.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("化工操作工", box().getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.search_content_layout).getVisibility());
		StandIn.await(() -> rows() == 1);
		assertEquals("万华化工操作工", result(0).get("post_name"));
	}

	@Test
	public void moreResultsLoadToTheTotalAndAPullStartsAgain() {
		box().setText("烟台");
		button().performClick();
		StandIn.await(() -> rows() == 10);
		// The total is 18 but only the first page of ten is listed, so a footer is shown.
		assertEquals("18", count());
		assertEquals(1, results().getFooterViewsCount());

		ListView list = results();
		// The list rests on the footer at position 10, then two idle stops arrive; only the
		// remaining 8 rows may be added, after which the footer goes.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((AbsListView.OnScrollListener) search).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((AbsListView.OnScrollListener) search).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIn.await(() -> rows() >= 18);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(18, rows());
		assertEquals(0, list.getFooterViewsCount());

		View layout = search.findViewById(R.id.refresh_layout);
		long t = SystemClock.uptimeMillis();
		// The list is scrolled back to the top so the refresh layout takes the downward drag from
		// 10 to 600.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 80, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 600, 0));
		// The pull reloads from the first page, giving ten rows with the footer back.
		StandIn.await(() -> rows() == 10);
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aNewSearchAfterAFewResultsFailsOrPages() {
		box().setText("叉车");
		button().performClick();
		StandIn.await(() -> rows() == 1);
		box().setText("烟台");
		button().performClick();
		// A what=0 message with code "1" reaches the handler right after the second search starts;
		// the list's count must still match its adapter.
		search.handler.obtainMessage(0, "{\"code\":\"1\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(results().getAdapter().getCount(), results().getCount());
		// The second search then pages normally: ten rows and a footer for the 18-result keyword.
		StandIn.await(() -> rows() == 10);
		assertEquals(1, results().getFooterViewsCount());
	}

	@Test
	public void cancelGoesBackToTheHost() {
		// On a fresh screen the empty box leaves the button as cancel, so a click leaves for
		// ZT_host and finishes.
		assertEquals("取消", button().getText().toString());
		button().performClick();
		assertEquals(ZT_host.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(search.isFinishing());
	}
}

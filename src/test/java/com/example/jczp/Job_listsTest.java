/*
 * Opens several job list screens with a logged-in user, waits for each list to reach an expected
 * row count, and checks the fields in the row maps. Tapping a row checks the started screen and
 * its id and interface extras. open saves the activity and its list in fields that row and tap
 * read, so it must run before them.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The job lists that open Post_info: Post_custom, Good_company(_post), User_apply, User_selection. */
@RunWith(RobolectricTestRunner.class)
public class Job_listsTest {

	private Activity activity;
	private ListView list;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
	}

	/**
	 * The extras come in key and value pairs: "id", "2", "company_name", "x" gives two extras.
	 */
	private void open(Class<? extends Activity> screen, int listId, int rows, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity = Robolectric.buildActivity(screen, intent).setup().get();
		list = activity.findViewById(listId);
		// Waits on the adapter's count, so a screen is ready only when exactly rows entries are
		// present.
		StandIn.await(() -> list.getAdapter().getCount() == rows);
	}

	private Object row(int position, String key) {
		return ((Map<?, ?>) list.getItemAtPosition(position)).get(key);
	}

	/** Taps the row and returns the screen it started. */
	private Intent tap(int position) {
		// The position is also passed as the row id; no row view is needed.
		list.performItemClick(null, position, position);
		// Returns null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertOpens(Class<?> screen, String id, String from, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(from, intent.getStringExtra("interface"));
	}

	@Test
	public void smartMatchOpensAJob() {
		open(Post_custom.class, R.id.custom_result_list, 10);
		assertEquals("歌尔电子厂普工", row(0, "post_name"));
		assertOpens(Post_info.class, "21", "Post_custom", tap(0));
	}

	@Test
	public void hotCompaniesOpenTheirJobs() {
		open(Good_company.class, R.id.company_list, 5);
		assertEquals("富士康科技集团烟台园区", row(0, "company_name"));
		Intent intent = tap(0);
		assertEquals(Good_company_post.class.getName(), intent.getComponent().getClassName());
		assertEquals("富士康", intent.getStringExtra("company_name"));

		open(Good_company_post.class, R.id.post_list, 6, "id", intent.getStringExtra("id"), "company_name", "富士康");
		assertEquals("富士康", ((TextView) activity.findViewById(R.id.company_name_text)).getText().toString());
		assertEquals("富士康操作工", row(0, "post_name"));
		// Good_company_post sets no interface extra, so null is expected.
		assertOpens(Post_info.class, "2", null, tap(0));
	}

	@Test
	public void applicationsOpenTheJobOrTheDayJob() {
		open(User_apply.class, R.id.apply_list, 3);
		assertEquals("顺丰装卸工", row(0, "post_name"));
		assertEquals("2026-12-11", row(0, "TIME"));
		// The first application is a day job, so it opens the day-job detail; the second opens
		// Post_info.
		assertOpens(Post_day_work_detail.class, "26", "user_apply", tap(0));
		assertOpens(Post_info.class, "8", "user_apply", tap(1));
	}

	@Test
	public void followsOpenTheJob() {
		open(User_selection.class, R.id.selection_list, 3);
		assertEquals("大润发促销员", row(0, "post_name"));
		assertEquals("关注时间:", row(0, "record_name"));
		assertOpens(Post_info.class, "25", "user_selection", tap(0));

		((User_selection) activity).handler.obtainMessage(0, "{\"code\":\"0\",\"guanzhuList\":[{}]}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// After that reply is handled, the list's count must still match its adapter.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}

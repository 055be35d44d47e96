/*
 * Robolectric tests for the day-job list and the day-job detail screen, checked against the data
 * that StandIn.start leaves in Backend.store. They cover what each screen shows and which screen
 * or intent each tap starts. The helpers share one detail activity: open builds it for a
 * recruitment id, text reads one of its TextViews, and click taps a view and returns the intent
 * that was started. Tests that edit the store or log in do so before calling open, so the screen
 * loads the changed state.
 */
package com.example.jczp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.R;

import io.rong.imkit.StandInConversationActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Post_day_work's list and Post_day_work_detail's jobs. */
@RunWith(RobolectricTestRunner.class)
public class Post_day_workTest {

	/**
	 * Set by open and read by text and click, so each detail test calls open before using either
	 * helper.
	 */
	private Post_day_work_detail activity;

	@Before
	public void setUp() {
		// Runs before every test; the recruitment ids, texts and counts asserted below are those
		// found in Backend.store after it.
		StandIn.start();
	}

	private void open(String id) {
		// The detail screen gets the recruitment id as the "id" string extra, the same way
		// listsTheDayJobs expects the list to send it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_day_work_detail.class).putExtra("id", id);
		activity = Robolectric.buildActivity(Post_day_work_detail.class, intent).setup().get();
		// The condition is a non-empty post name, so the assertions run only once the screen shows
		// loaded data.
		StandIn.await(() -> text(R.id.post_name_text).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent click(int id) {
		// Performing the click runs the listener directly; anything it posts to the main looper
		// waits for the idle below.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// not see it again; it gives null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheDayJobs() {
		Post_day_work list = Robolectric.buildActivity(Post_day_work.class).setup().get();
		ListView rows = list.findViewById(R.id.day_work_list);
		// The count must reach exactly five rows before any row is read.
		StandIn.await(() -> rows.getAdapter().getCount() == 5);
		assertEquals("传菜员", ((Map<?, ?>) rows.getItemAtPosition(0)).get("post_name"));
		// Clicking row 0 must start the detail screen for that row's recruitment, which the data
		// puts at id 29 while the row's post_name is the one asserted above.
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Post_day_work_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("29", detail.getStringExtra("id"));
	}

	@Test
	public void showsTheDayJob() {
		open("26");
		assertEquals("装卸工", text(R.id.post_name_text));
		assertEquals("顺丰 | 日结工", text(R.id.company_introduction_text));
		assertEquals("200元/天", text(R.id.post_money_text));
		assertEquals("男18-45周岁", text(R.id.age_requirement_text));
		assertEquals("陈经理", text(R.id.contract_name_text));
		assertEquals("已有1人申请", text(R.id.post_apply_text));
		assertEquals(1, ((ListView) activity.findViewById(R.id.post_comment_list)).getAdapter().getCount());
	}

	@Test
	public void aContactWithoutANameIsTheManager() {
		// The stored record is blanked before open, so the screen loads a contact name that
		// differs from the one in showsTheDayJob while the comment count stays 1.
		Backend.store.find("recruitments", "id", "26").addProperty("contactsSec", "");
		open("26");
		assertEquals("王经理", text(R.id.contract_name_text));
		assertEquals(1, ((ListView) activity.findViewById(R.id.post_comment_list)).getAdapter().getCount());
	}

	@Test
	public void appliesForTheDayJob() {
		// Logging in first makes the apply go through as user 1, whose id the new application row
		// for recruitment 25 must carry.
		StandIn.logIn("13800000001");
		open("25");
		click(R.id.select_button);
		StandIn.await(() -> "申请职位成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Backend.store.find("applications", "recruitment_id", "25").get("user_id").getAsString());
	}

	@Test
	public void chatsWithCustomerService() {
		StandIn.logIn("13800000001");
		open("25");
		// The conversation screen starts only after a reply, so the test polls with peek, which
		// leaves the intent queued for the get that follows.
		activity.findViewById(R.id.contact_image).performClick();
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(StandInConversationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactPopupOpensQq() {
		open("26");
		click(R.id.info_FAB_button);
		// The popup belongs to the application shadow rather than the activity, so its content
		// view is fetched from there before tapping its third button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.FAB_3_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800555&version=1",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void callsTheContact() {
		open("26");
		// The permission is granted before the click, and the expected intent is then ACTION_CALL
		// with the contact's number as a tel URI.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent call = click(R.id.contract_phone_text);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13563501005", call.getDataString());
	}

	@Test
	public void opensAQqChat() {
		open("26");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800555&version=1", click(R.id.contract_qq_text).getDataString());
	}

	@Test
	public void opensItsReviews() {
		open("26");
		// The reviews screen must get the same recruitment id that the detail screen was opened
		// with.
		Intent reviews = click(R.id.other_comment_text);
		assertEquals(Post_comment.class.getName(), reviews.getComponent().getClassName());
		assertEquals("26", reviews.getStringExtra("id"));
	}
}

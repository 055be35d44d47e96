/*
 * Robolectric tests for the full job screen, Post_info. They cover the fields it fills, the match
 * badges, the follow and apply flows, the contact routes, sharing, the address map and the back
 * and next-post navigation. Each test opens the screen through open, which can add extra key/value
 * pairs. The click helper idles the main looper so posted work runs before the started intent is
 * taken. Login state set with StandIn.logIn before open decides what the screen loads. In
 * applyHasThreeOutcomes, a login changed after open decides which user the next click applies as.
 */
package com.example.jczp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.Address_map;
import com.example.jczp.Login;
import com.example.jczp.Post_category;
import com.example.jczp.R;
import com.example.jczp.resume.Resume;
import com.google.gson.JsonNull;

import io.rong.imkit.StandInConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Post_info's jobs, Address_map through its address, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class Post_infoTest {

	/**
	 * Replaced on every open, so a test that opens twice works on the second screen from then on.
	 */
	private Post_info activity;

	@Before
	public void setUp() {
		StandIn.start();
	}

	/**
	 * extras holds alternating keys and values, each becoming a string extra; an odd count makes
	 * extras[i + 1] run past the end and throw.
	 */
	private Post_info open(String id, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_info.class).putExtra("id", id);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity = Robolectric.buildActivity(Post_info.class, intent).setup().get();
		// The screen counts as loaded once the post name text is non-empty.
		StandIn.await(() -> text(R.id.post_name_text).length() > 0);
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen it started, if any. */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		// Without this idle, work that the click posts to the main looper, such as an activity
		// start, would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private int icon() {
		// Gives the drawable resource the follow icon was created from: collection_1 before a
		// follow and collection_2 after one, as followAndUnfollowAfterLogin checks.
		return shadowOf(((ImageView) activity.findViewById(R.id.collection_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheJob() {
		// User 1 is logged in so the match badges and the follow icon reflect that user's resume
		// and follows.
		StandIn.logIn("13800000001");
		open("1");
		assertEquals("4500-6000元/月", text(R.id.post_money_text));
		assertEquals("富士康 | 长期工 | 普工", text(R.id.company_introduction_text));
		// Five welfare entries must each become a child view of the welfare layout.
		assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.good_welfare_layout)).getChildCount());
		// Multi-line fields keep their line breaks, as the expected texts with \n show.
		assertEquals("底薪+绩效+加班费\n每月15日发薪", text(R.id.money_info_text));
		assertEquals("不限", text(R.id.sex_requirement_text));
		// The age text joins the men's and women's ranges with four spaces between them.
		assertEquals("男18-45周岁    女18-40周岁", text(R.id.age_requirement_text));
		assertEquals("身体健康，能吃苦耐劳\n无不良记录", text(R.id.other_requirement_text));
		assertEquals("王经理", text(R.id.contract_name_text));
		assertEquals("13563501001", text(R.id.contract_phone_text));
		assertEquals("800111", text(R.id.contract_qq_text));
		assertEquals("已有2人申请", text(R.id.post_apply_text));
		assertEquals("符合", text(R.id.is_age_text));
		assertEquals(5, ((ListView) activity.findViewById(R.id.other_post_list)).getAdapter().getCount());
		assertEquals(3, ((ListView) activity.findViewById(R.id.post_comment_list)).getAdapter().getCount());
		// collection_1 here means user 1 does not follow post 1, unlike post 5 in
		// followAndUnfollowAfterLogin.
		assertEquals(R.drawable.collection_1, icon());
	}

	@Test
	public void matchBadgesHideGreenOrOrange() {
		// With no one logged in, each badge and the resume link stay GONE.
		open("6");
		for (int id : new int[] { R.id.is_work_experience_text, R.id.is_education_text, R.id.is_sex_text,
				R.id.is_age_text, R.id.go_to_resume_text }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		StandIn.logIn("13800000002");
		// The screen is opened again after login, and with user 2 the badges get text and colour.
		open("6");
		assertEquals("经验不足", text(R.id.is_work_experience_text));
		assertEquals("学历不符", text(R.id.is_education_text));
		assertEquals("性别不符", text(R.id.is_sex_text));
		assertEquals("符合", text(R.id.is_age_text));
		// Mismatches use the orange colour and matches the green one; here sex is a mismatch and
		// age a match.
		assertEquals(Color.parseColor("#ee8057"), ((TextView) activity.findViewById(R.id.is_sex_text)).getCurrentTextColor());
		assertEquals(Color.parseColor("#51aa38"), ((TextView) activity.findViewById(R.id.is_age_text)).getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.go_to_resume_text).getVisibility());
	}

	@Test
	public void followAndUnfollowAfterLogin() {
		open("5");
		// When logged out, tapping follow opens Login and passes "Post_info" as the interface
		// extra instead of changing the follow.
		Intent login = click(R.id.collection_image);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("Post_info", login.getStringExtra("interface"));

		StandIn.logIn("13800000001");
		open("5");
		// After login, post 5 already shows collection_2, since the data has user 1 following it.
		assertEquals(R.drawable.collection_2, icon());
		click(R.id.collection_image);
		StandIn.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collection_1, icon());
		// Unfollowing removes the follows row for post 5; following again below adds one back with
		// user 1's id.
		assertNull(Backend.store.find("follows", "recruitment_id", "5"));
		click(R.id.collection_image);
		StandIn.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collection_2, icon());
		assertEquals("1", Backend.store.find("follows", "recruitment_id", "5").get("user_id").getAsString());
	}

	@Test
	public void applyHasThreeOutcomes() {
		StandIn.logIn("13800000001");
		open("4");
		click(R.id.select_button);
		StandIn.await(() -> "申请职位成功".equals(ShadowToast.getTextOfLatestToast()));
		// Seven rows after one successful apply; the same count at the end shows that neither the
		// repeat apply nor user 2's attempt added a row.
		assertEquals(7, Backend.store.table("applications").size());
		click(R.id.select_button);
		StandIn.await(() -> "您已申请过该职位".equals(ShadowToast.getTextOfLatestToast()));

		// The activity is not reopened, so the click that follows runs with user 2 as the
		// logged-in user.
		StandIn.logIn("13800000002");
		click(R.id.select_button);
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("完善简历"));
		// The dialog's positive button is what leads to the Resume screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Resume.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, Backend.store.table("applications").size());
	}

	@Test
	public void chatsWithCustomerService() {
		StandIn.logIn("13800000001");
		open("1");
		activity.findViewById(R.id.contact_image).performClick();
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandInConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The conversation target is the id "3", the same id ChatTest uses for the customer
		// service chat.
		assertEquals("3", chat.getStringExtra(StandInConversationActivity.TARGET_ID));
		// The progress dialog shown during the request must be dismissed once the chat starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedChatRequestPutsTheProgressAway() {
		StandIn.logIn("13800000002");
		open("1");
		// The stand-in fails on a broken users table, so the reply is the network failure text.
		Backend.store.table("users").set(0, JsonNull.INSTANCE);
		click(R.id.contact_image);
		// The contact image becomes enabled again when the failed request is over, so the test
		// waits on that rather than on a new screen.
		StandIn.await(() -> activity.findViewById(R.id.contact_image).isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure no screen is started and the progress dialog is closed.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void contactPopupDialsThePhone() {
		open("1");
		click(R.id.info_FAB_button);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// FAB_1 is the dial button; unlike the call with permission below, it starts ACTION_DIAL.
		popup.getContentView().findViewById(R.id.FAB_1_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13563501001", dial.getDataString());
		// Choosing an entry also hides the info layout.
		assertEquals(View.GONE, activity.findViewById(R.id.info_layout).getVisibility());
	}

	@Test
	public void callsTheContactWithThePermission() {
		open("1");
		// With CALL_PHONE granted, the contact number click starts ACTION_CALL directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent call = click(R.id.contract_phone_text);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13563501001", call.getDataString());
	}

	@Test
	public void opensAQqChat() {
		open("1");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800111&version=1", click(R.id.contract_qq_text).getDataString());
	}

	@Test
	public void sharesThroughTheShareBoard() {
		open("1");
		click(R.id.share_button);
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		// The share board must be an AlertDialog that shows with three items.
		assertEquals(3, shadowOf(board).getItems().length);
	}

	@Test
	public void showsTheMaskedAddressOnTheMap() {
		open("1");
		Intent map = click(R.id.work_address_info_text);
		assertEquals(Address_map.class.getName(), map.getComponent().getClassName());
		// The intent started by the address click is reused to build Address_map, so that screen
		// gets the same extras Post_info sent.
		Address_map screen = Robolectric.buildActivity(Address_map.class, map).setup().get();
		// The address shown ends in asterisks in place of its tail.
		assertEquals("烟台市经济技术开发区长******", ((TextView) screen.findViewById(R.id.address_text)).getText().toString());
		screen.findViewById(R.id.back_button).performClick();
		// The map's back button finishes that screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void opensAllReviews() {
		open("1");
		Intent reviews = click(R.id.other_comment_text);
		assertEquals(Post_comment.class.getName(), reviews.getComponent().getClassName());
		assertEquals("1", reviews.getStringExtra("id"));
	}

	@Test
	public void opensTheResume() {
		StandIn.logIn("13800000002");
		open("6");
		assertEquals(Resume.class.getName(), click(R.id.go_to_resume_text).getComponent().getClassName());
	}

	@Test
	public void opensAnotherPostInItsPlace() {
		open("1", "interface", "user_selection");
		ListView others = activity.findViewById(R.id.other_post_list);
		// The row's id is read before clicking, because the click finishes this screen.
		String otherId = ((java.util.Map<?, ?>) others.getItemAtPosition(0)).get("id").toString();
		others.performItemClick(null, 0, 0);
		// With the interface extra set to user_selection, the other post replaces this screen
		// instead of stacking on top of it.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(otherId, next.getStringExtra("id"));
		// The interface extra is passed on to the next post so that its back navigation works the
		// same way.
		assertEquals("user_selection", next.getStringExtra("interface"));
	}

	@Test
	public void backReturnsToTheScreenNamed() {
		// open takes the pairs in order: the interface is Post_category, and the category is
		// carried back on the way out.
		open("1", "interface", "Post_category", "post_category", "热门职位");
		Intent back = click(R.id.back_button);
		assertEquals(Post_category.class.getName(), back.getComponent().getClassName());
		assertEquals("热门职位", back.getStringExtra("post_category"));
		// Back both starts the named screen and finishes this one.
		assertTrue(activity.isFinishing());
	}
}

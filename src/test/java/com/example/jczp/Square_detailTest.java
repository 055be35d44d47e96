/*
 * Builds Square_detail directly with an "id" extra and checks the post's header, pictures, likes,
 * comments, deletion, report screen and navigation against the Store. Taps go through
 * SquareFeedTest's static helpers, so each one moves the shadow clock and idles the main looper in
 * the same way. setUp logs in as 13800000001, whose stored user id is "1".
 */
package com.example.jczp;

import static com.example.jczp.SquareFeedTest.click;
import static com.example.jczp.SquareFeedTest.comment;
import static com.example.jczp.SquareFeedTest.next;
import static com.example.jczp.SquareFeedTest.requests;
import static com.example.jczp.SquareFeedTest.send;
import static com.example.jczp.SquareFeedTest.tapComment;
import static com.example.jczp.SquareFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.StandIn;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A post's detail, as a row of the feed opens it, and the report screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class Square_detailTest {

	private Store store;
	private Square_detail detail;
	/**
	 * The window's decor view, so that helpers taking a View can find any id on the screen.
	 */
	private View screen;

	@Before
	public void setUp() {
		store = StandIn.start();
		SquareFeedTest.logIn("13800000001");
	}

	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Square_detail.class);
		// open passes "index" 0 along with the id. A non-empty name_text is taken as the sign that
		// the post has loaded.
		detail = Robolectric.buildActivity(Square_detail.class, intent.putExtra("id", id).putExtra("index", 0)).setup().get();
		screen = detail.getWindow().getDecorView();
		StandIn.await(() -> !text(screen, R.id.name_text).isEmpty());
	}

	@Test
	public void thePostShowsWithItsPicturesLikesAndComments() {
		open("7");
		assertEquals("阿梅", text(screen, R.id.name_text));
		assertEquals("大家觉得日结工靠谱吗？", text(screen, R.id.content_text));
		// Post 7 has 3 pictures. Its counts are 1 like and 2 comments.
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.detail_gridview)).getChildCount());
		assertEquals("1", text(screen, R.id.dianzan_number_text));
		assertEquals("2", text(screen, R.id.comment_number_text));
		assertEquals("小海:我做过装卸，当天结钱", comment(screen, 0));
		assertEquals("小芳回复小海:谢谢分享", comment(screen, 1));
		// The post belongs to 阿梅 and not to the logged-in user, so report is shown and delete is
		// hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.report_text).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.delete_button).getVisibility());
	}

	@Test
	public void aLikeHoldsFurtherTapsUntilItsReplyThenATapTakesItBack() {
		open("13");
		// As in the feed test, both taps happen while the store is held. Only one upvote request
		// goes out.
		synchronized (store) {
			click(screen, R.id.dianzan_layout);
			click(screen, R.id.dianzan_layout);
		}
		StandIn.await(() -> text(screen, R.id.dianzan_number_text).equals("1"));
		assertEquals(1, requests("/app/rest/api/upvote"));

		click(screen, R.id.dianzan_layout);
		StandIn.await(() -> text(screen, R.id.dianzan_number_text).equals("赞"));
		assertEquals(null, store.find("upvotes", "square_id", "13"));
	}

	@Test
	public void aPostThatIsGoneShowsTheErrorAndOnlyBackWorks() {
		// No post 99 exists and no "index" extra is sent. The screen shows "读取数据失败".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Square_detail.class).putExtra("id", "99");
		detail = Robolectric.buildActivity(Square_detail.class, intent).setup().get();
		screen = detail.getWindow().getDecorView();
		StandIn.await(() -> "读取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load, taps on like, report and the head image start no screen.
		for (int id : new int[] { R.id.dianzan_layout, R.id.report_text, R.id.head_image }) {
			click(screen, id);
		}
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aDeletionThatFailsClosesItsProgress() {
		open("14");
		synchronized (store) {
			store.table("squares").set(0, JsonNull.INSTANCE); // the deletion request fails
		}
		click(screen, R.id.delete_button);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.square_delete_button);
		// Once the request has failed, the progress dialog must close and the screen must stay
		// open.
		StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aCommentIsAddedToTheList() {
		open("7");
		click(screen, R.id.comment_layout);
		send("靠谱");
		// One sent comment takes the count from 2 to 3, and the comment appears as row 2.
		StandIn.await(() -> text(screen, R.id.comment_number_text).equals("3"));

		assertEquals("小海:靠谱", comment(screen, 2));
		assertEquals("", store.find("square_comments", "content", "靠谱").get("reply_to_user_id").getAsString());
	}

	@Test
	public void tappingAnothersCommentRepliesToThem() {
		open("7");
		tapComment(screen, 1);
		send("不客气");
		StandIn.await(() -> text(screen, R.id.comment_number_text).equals("3"));

		assertEquals("小海回复小芳:不客气", comment(screen, 2));
		// Comment 1 is by 小芳, so the reply is stored with her user id, 5.
		assertEquals("5", store.find("square_comments", "content", "不客气").get("reply_to_user_id").getAsString());
	}

	@Test
	public void tappingMyOwnCommentDeletesIt() {
		open("7");
		// Comment 0 is the logged-in user's own, so tapping it opens the delete dialog.
		tapComment(screen, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.delete_dialog_delete_button);
		StandIn.await(() -> text(screen, R.id.comment_number_text).equals("1"));

		assertEquals("小芳回复小海:谢谢分享", comment(screen, 0));
		// The count drops from 2 to 1, and comment id 7 is removed from square_comments. Comment
		// ids are separate from post ids.
		assertEquals(null, store.find("square_comments", "id", "7"));
	}

	@Test
	public void aReportWithAReasonIsStored() {
		open("7");
		click(screen, R.id.report_text);
		Intent intent = next(detail, Square_report.class);
		// black_user_id is the post author's id, 2, not the id of the reporting user.
		assertEquals("2", intent.getStringExtra("black_user_id"));
		Square_report report = Robolectric.buildActivity(Square_report.class, intent).setup().get();

		click(report, R.id.submit_button);
		// An empty reason stops the submit at once with a toast, so there is no wait.
		assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.reason_edit)).setText("广告");
		click(report, R.id.submit_button);
		StandIn.await(report::isFinishing);

		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = store.find("square_reports", "square_id", "7");
		assertEquals("广告", saved.get("reason").getAsString());
		assertEquals("1", saved.get("user_id").getAsString());
	}

	@Test
	public void theHeadImageOpensTheAuthorsPageAndBackGoesToTheHost() {
		open("7");
		click(screen, R.id.head_image);
		assertEquals("2", next(detail, Square_user_info.class).getStringExtra("id"));

		click(screen, R.id.back_button);
		// Back starts ZT_host and finishes the detail. It does not simply close the screen.
		next(detail, ZT_host.class);
		assertTrue(detail.isFinishing());
	}
}

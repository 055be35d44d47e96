/*
 * Drives the community tab of ZT_host under Robolectric against the Store that StandIn.start()
 * returns, checking both what the rows show and what the store holds after each action. Each test
 * logs in through logIn (or stays logged out), opens the feed with openFeed, and then acts through
 * static helpers: click, tapComment, send, comment, next, text and requests. Square_detailTest
 * imports these helpers, so a change to them affects that class too. The shared click helper moves
 * the shadow clock forward before every tap and idles the main looper after it. Screens that the
 * host starts are built from the Intent that next returns, and a return to the host is delivered
 * through controller.newIntent on the same activity.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.StandIn;
import com.example.util.All_util;
import com.example.variable.Global;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.show_pictures.component.ShowImagesDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.Store;

/** The community feed, tab 2 of ZT_host, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

	/**
	 * Read after actions to check what the app's requests wrote. Tests also lock it in
	 * synchronized blocks around taps or table edits.
	 */
	private Store store;
	/**
	 * Kept so that a screen returning to the host can deliver its Intent to this same ZT_host
	 * instance through newIntent.
	 */
	private ActivityController<ZT_host> controller;
	private ZT_host host;
	/**
	 * The tab_2_list ListView. Counts and rows are read through rows(), not through its own
	 * adapter, which may be a wrapper.
	 */
	private ListView feed;

	@Before
	public void setUp() {
		store = StandIn.start();
		// the click throttle's last time outlives a test, while the clock starts again at each
		ReflectionHelpers.setStaticField(All_util.class, "lastClickTime", -500L);
	}

	/** A login as the Login screen leaves it: the profile, head image included, is in Global. */
	static void logIn(String phone) {
		// Only head_image_path is copied from the JsonObject that StandIn.logIn returns. If that
		// field were missing, get would return null and getAsString would throw a
		// NullPointerException.
		Global.getInstance().setUser_head_image_path(StandIn.logIn(phone).get("head_image_path").getAsString());
	}

	/** ZT_host on its community tab, once the first feed page is in. */
	private void openFeed() {
		// The storage permissions are granted before the activity is built, so the host holds them
		// from its first lifecycle call.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		// setup() takes ZT_host through create, start and resume, so the views below exist before
		// they are looked up.
		controller = Robolectric.buildActivity(ZT_host.class).setup();
		host = controller.get();
		feed = host.findViewById(R.id.tab_2_list);
		((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// Child tab 1 is the second tab. The await ends as soon as any row of the first page has
		// arrived.
		StandIn.await(() -> rows(feed).getCount() > 0);
	}

	/**
	 * When a list has headers or footers, ListView wraps its adapter in a HeaderViewListAdapter.
	 * Unwrapping it gives the app's own adapter, whose count leaves out the footer, so 10 and 14
	 * below count posts only.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private View row(int position) {
		// Builds a fresh row with a null convertView on each call. It therefore reflects the
		// adapter's current data, and taps on it reach the listeners the adapter sets.
		return rows(feed).getView(position, null, feed);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void click(View view, int id) {
		// Every tap lands one second after the previous one on the shadow clock, which is the
		// clock the setUp comment ties to the click throttle.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.findViewById(id).performClick();
		// Runs the main-thread work that the tap posted, such as handler messages, dialogs and
		// popups, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// start. With nothing started, intent is null and getComponent fails the test with a
		// NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the text of a comment (its last span) in a list of Tab_2_comment_adapter rows. */
	static void tapComment(View owner, int position) {
		ListView comments = owner.findViewById(R.id.comment_list);
		TextView text = comments.getAdapter().getView(position, null, comments).findViewById(R.id.content_text);
		Spanned spanned = (Spanned) text.getText();
		// Keeps the ClickableSpan with the greatest start offset; on a tie, the first one found
		// stays. If the text has no span, last stays null and onClick throws.
		ClickableSpan last = null;
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			if (last == null || spanned.getSpanStart(span) > spanned.getSpanStart(last)) {
				last = span;
			}
		}
		// The span's onClick is called directly rather than through a touch at screen coordinates,
		// so the layout and position of the text do not matter.
		last.onClick(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the open Comment_popuwindow and sends. */
	static void send(String comment) {
		// The latest popup the application has seen, which is the comment box the preceding tap
		// opened. If the tap opened nothing showing, the assert fails here.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.comment_edit)).setText(comment);
		click(popup.getContentView(), R.id.send_button);
	}

	static String comment(View owner, int position) {
		ListView comments = owner.findViewById(R.id.comment_list);
		// Reads a comment through comment_list's own adapter with a null convertView, in the same
		// way row() reads posts.
		return text(comments.getAdapter().getView(position, null, comments), R.id.content_text);
	}

	/** How many requests the app has sent to this endpoint (Http_Thread logs each one). */
	static long requests(String path) {
		// The match is on the end of the message. A path passed in also counts requests to any
		// longer path ending with it: "/upvote" would count "/app/rest/api/upvote" as well.
		return ShadowLog.getLogsForTag("ZT_recruitemnt").stream().filter(log -> log.msg.endsWith(path)).count();
	}

	@Test
	public void theFeedShowsItsFirstPageWithTheUnreadBadge() {
		logIn("13800000001");
		openFeed();

		// The first page holds 10 posts, and row 0 is the newest, post 14.
		assertEquals(10, rows(feed).getCount());
		View first = row(0);
		assertEquals("小海", text(first, R.id.name_text));
		assertEquals("年底了，大家年终奖发了吗？", text(first, R.id.content_text));
		// A comment line reads "name:content".
		assertEquals("大刘:还没发呢", comment(first, 0));
		assertEquals("1", text(first, R.id.dianzan_number_text));
		// The picture grid has one child, which means one picture on this post.
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.tab_2_gridview)).getChildCount());
		TextView badge = host.findViewById(R.id.tab_2_message_number_text);
		// The badge shows the number of unread comments the store holds for user 13800000001,
		// which is 4 here.
		assertEquals("4", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	/** Scrolls the feed to its footer, which asks for the next page. */
	private void loadMore() {
		// AbsListView keeps its listener in the private field mOnScrollListener, so it is taken by
		// reflection and called by hand.
		AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(feed, "mOnScrollListener");
		// Sets first visible 1, 10 visible and 11 in total, so 1 + 10 = 11 reaches the last item,
		// the footer. The idle state change that follows is what asks for the next page.
		scrolling.onScroll(feed, 1, 10, 11);
		scrolling.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aLaterPageIsAppendedAndAPullToRefreshReplacesTheList() {
		openFeed();
		loadMore();
		// The second page adds 4 posts to the first 10, which gives 14. Row 13 is the oldest post.
		StandIn.await(() -> rows(feed).getCount() == 14);
		assertEquals("年底了，大家年终奖发了吗？", text(row(0), R.id.content_text));
		assertEquals("今天第一天进厂，食堂饭菜还不错！", text(row(13), R.id.content_text));

		View pull = host.findViewById(R.id.refresh_layout);
		// All four events share one timestamp. The finger goes down at y 0, moves to 300 and then
		// 600, and lifts at 600, a downward pull of 600 px on refresh_layout.
		long now = SystemClock.uptimeMillis();
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
		}
		// The refresh replaces the 14 rows with the first page of 10 again, not with 14 or more.
		StandIn.await(() -> rows(feed).getCount() == 10);
		assertEquals("年底了，大家年终奖发了吗？", text(row(0), R.id.content_text));
	}

	@Test
	public void aPostWrittenInAdd_squareWithAPictureTopsTheFeedOnReturnAndPagingStartsAgain() throws Exception {
		logIn("13800000001");
		openFeed();
		loadMore();
		StandIn.await(() -> rows(feed).getCount() == 14);
		click(host, R.id.tab_2_edit_button);
		Add_square add = Robolectric.buildActivity(Add_square.class, next(host, Add_square.class)).setup().get();

		GridView pictures = add.findViewById(R.id.picture_gridview);
		// Position 0 of the picture grid starts the picker. The intent is read from the for-result
		// queue, not from getNextStartedActivity.
		pictures.performItemClick(null, 0, 0);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Writes a real 40x30 PNG to the cache directory so that the picked Uri points to a
		// decodable file.
		File picture = new File(add.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After the result, the grid holds two cells.
		assertEquals(2, pictures.getAdapter().getCount());
		((EditText) add.findViewById(R.id.content_edit)).setText("新工作第一天");
		click(add, R.id.send_button);
		// Sending finishes Add_square once the upload and the post are done.
		StandIn.await(add::isFinishing);

		JsonObject post = store.find("squares", "content", "新工作第一天");
		assertEquals("1", post.get("user_id").getAsString());
		String image = post.getAsJsonArray("image_paths").get(0).getAsString();
		// The upload is found by the last path segment of the post's image path: "a/b/c.jpg" gives
		// "c.jpg".
		JsonObject upload = store.find("uploads", "name", image.substring(image.lastIndexOf('/') + 1));
		byte[] jpeg = Base64.getDecoder().decode(upload.get("data").getAsString());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the picked PNG reached the store
		// re-encoded as JPEG.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);

		// Add_square returns to ZT_host. Its Intent makes the host reload, and the new post ends
		// up on top.
		controller.newIntent(next(add, ZT_host.class));
		StandIn.await(() -> text(row(0), R.id.content_text).equals("新工作第一天"));
		// The list is back to one page of 10 rather than 15, so paging starts over.
		assertEquals(10, rows(feed).getCount());
		assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.tab_2_gridview)).getChildCount());
		loadMore();
		// The new post pushes the rest down by one, so the two pages now give 10 + 5 = 15 rows,
		// and the former row 13 is now row 14.
		StandIn.await(() -> rows(feed).getCount() == 15);
		assertEquals("今天第一天进厂，食堂饭菜还不错！", text(row(14), R.id.content_text));
	}

	@Test
	public void theMessagesListTheCommentsToMeAndReadingThemHidesTheBadge() {
		logIn("13800000001");
		openFeed();
		click(host, R.id.tab_2_message_button);
		Square_message messages = Robolectric.buildActivity(Square_message.class, next(host, Square_message.class)).setup().get();
		ListView list = messages.findViewById(R.id.message_list);
		// The message list holds the 5 comments addressed to user 1's posts or to user 1.
		StandIn.await(() -> list.getAdapter().getCount() == 5);

		View reply = list.getAdapter().getView(2, null, list);
		assertEquals("小芳", text(reply, R.id.user_name_text));
		assertTrue(text(reply, R.id.content_text).endsWith("小海:谢谢分享"));
		assertEquals("2026-12-05", text(reply, R.id.comment_time_text));
		assertEquals("大刘", text(list.getAdapter().getView(0, null, list), R.id.user_name_text));
		// Comment 10 is already marked read in the store by the time the list has loaded.
		assertEquals("1", store.find("square_comments", "id", "10").get("is_read").getAsString());

		// Row 2 is a comment on post 7, so the detail opens with id "7".
		list.performItemClick(null, 2, 2);
		Intent detail = next(messages, Square_detail.class);
		assertEquals("7", detail.getStringExtra("id"));
		Square_detail shown = Robolectric.buildActivity(Square_detail.class, detail).setup().get();
		shown.onBackPressed();
		assertTrue(shown.isFinishing());

		messages.onBackPressed();
		controller.newIntent(next(messages, ZT_host.class));
		// After the messages have been read, the host hides the badge with GONE rather than
		// showing 0.
		assertEquals(View.GONE, host.findViewById(R.id.tab_2_message_number_text).getVisibility());
	}

	@Test
	public void aRowOpensItsDetailAndDeletingMyPostThereDropsTheRow() {
		logIn("13800000001");
		openFeed();
		// Row 0 is post 14, which belongs to the logged-in user.
		feed.performItemClick(row(0), 0, 0);
		Intent intent = next(host, Square_detail.class);
		assertEquals("14", intent.getStringExtra("id"));
		deleteMyNewestPost(intent);

		// Without a fresh load, the row is removed in place, leaving 9 of the 10.
		assertEquals(9, rows(feed).getCount());
		assertEquals("考了叉车证，准备换个工作", text(row(0), R.id.content_text));
		assertEquals(null, store.find("squares", "id", "14"));
	}

	@Test
	public void deletingMyPostOpenedFromTheMessagesReloadsTheFeed() {
		logIn("13800000001");
		openFeed();
		click(host, R.id.tab_2_message_button);
		Square_message messages = Robolectric.buildActivity(Square_message.class, next(host, Square_message.class)).setup().get();
		ListView list = messages.findViewById(R.id.message_list);
		StandIn.await(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(null, 0, 0);
		deleteMyNewestPost(next(messages, Square_detail.class));

		// Coming back from a detail opened by Square_message, the feed reloads a full page
		// instead. It shows 10 rows again, with what was the second post on top.
		StandIn.await(() -> text(row(0), R.id.content_text).equals("考了叉车证，准备换个工作"));
		assertEquals(10, rows(feed).getCount());
		assertFalse(host.isFinishing());
		assertEquals(null, store.find("squares", "id", "14"));
	}

	/** Opens post 14 (13800000001's newest) in Square_detail, deletes it there and returns to the host. */
	private void deleteMyNewestPost(Intent intent) {
		// Waiting for the content confirms that the post has loaded before delete is tapped.
		// delete_button opens a dialog, and square_delete_button in that dialog confirms.
		Square_detail detail = Robolectric.buildActivity(Square_detail.class, intent).setup().get();
		StandIn.await(() -> text(detail, R.id.content_text).equals("年底了，大家年终奖发了吗？"));
		click(detail, R.id.delete_button);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.square_delete_button);
		StandIn.await(detail::isFinishing);
		// The detail finishes by starting ZT_host. That Intent is handed to the existing host,
		// just as Android would deliver it to the running activity.
		controller.newIntent(next(detail, ZT_host.class));
	}

	@Test
	public void theAuthorsHeadImageOpensTheirPageWithTheirPosts() {
		logIn("13800000001");
		openFeed();
		// Row 2 is a post by 小芳. Her page lists 3 posts, newest first.
		click(row(2), R.id.head_image);
		Square_user_info page = Robolectric.buildActivity(Square_user_info.class, next(host, Square_user_info.class)).setup().get();
		ListView posts = page.findViewById(R.id.square_list);
		StandIn.await(() -> posts.getAdapter().getCount() == 3);

		assertEquals("小芳", text(page, R.id.name_text));
		assertEquals("周末去海边走走，放松一下", text(posts.getAdapter().getView(0, null, posts), R.id.content_text));
		assertEquals("面试通过啦，下周一入职", text(posts.getAdapter().getView(2, null, posts), R.id.content_text));
	}

	@Test
	public void aLikeHoldsFurtherTapsUntilItsReplyThenATapTakesItBack() {
		logIn("13800000001");
		openFeed();
		synchronized (store) {
			// the stand-in answers no request while its store is held: both taps come before the reply
			click(row(1), R.id.dianzan_layout);
			click(row(1), R.id.dianzan_layout);
		}
		// Both taps land before any reply. The count goes to 1 and the store records a single
		// upvote request.
		StandIn.await(() -> text(row(1), R.id.dianzan_number_text).equals("1"));
		assertEquals(1, requests("/app/rest/api/upvote"));
		assertEquals("1", store.find("upvotes", "square_id", "13").get("user_id").getAsString());

		click(row(1), R.id.dianzan_layout);
		// A third tap removes the like. When the count is zero, the label shows "赞" instead of a
		// number.
		StandIn.await(() -> text(row(1), R.id.dianzan_number_text).equals("赞"));
		assertEquals(null, store.find("upvotes", "square_id", "13"));
	}

	@Test
	public void aLikeThatFailsLetsTheNextTapThrough() {
		logIn("13800000001");
		openFeed();
		synchronized (store) {
			store.table("upvotes").add(JsonNull.INSTANCE); // the like request fails
		}
		click(row(1), R.id.dianzan_layout);
		// The failed request shows the toast "网络连接不可用".
		StandIn.await(() -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (store) {
			// The table is restored under the same lock so that the second tap's request succeeds.
			// The count then reaching 1 shows that the earlier failure did not leave taps blocked.
			store.table("upvotes").remove(JsonNull.INSTANCE);
		}
		click(row(1), R.id.dianzan_layout);
		StandIn.await(() -> text(row(1), R.id.dianzan_number_text).equals("1"));
	}

	@Test
	public void aCommentIsSentAsContentAndPostAndShownUnderThePost() {
		logIn("13800000001");
		openFeed();
		// comment_layout opens the comment popup. send types the text and taps send_button in it.
		click(row(1), R.id.comment_layout);
		send("我也想考");
		StandIn.await(() -> text(row(1), R.id.comment_number_text).equals("1"));

		assertEquals("小海:我也想考", comment(row(1), 0));
		JsonObject saved = store.find("square_comments", "content", "我也想考");
		assertEquals("13", saved.get("square_id").getAsString());
		// A comment that replies to nobody is stored with reply_to_user_id as an empty string, not
		// left out.
		assertEquals("", saved.get("reply_to_user_id").getAsString());
	}

	@Test
	public void tappingAnothersCommentRepliesToThemWithTheirIdInThePayload() {
		logIn("13800000001");
		openFeed();
		// Tapping comment 0 of post 14, written by 大刘, opens the popup as a reply to him.
		tapComment(row(0), 0);
		send("快了");
		StandIn.await(() -> text(row(0), R.id.comment_number_text).equals("2"));

		// A reply reads "sender回复receiver:content". The stored payload carries 大刘's user id, 4.
		assertEquals("小海回复大刘:快了", comment(row(0), 1));
		JsonObject saved = store.find("square_comments", "content", "快了");
		assertEquals("14", saved.get("square_id").getAsString());
		assertEquals("4", saved.get("reply_to_user_id").getAsString());
	}

	@Test
	public void tappingMyOwnCommentDeletesItAndTheCountFollowsTheEmptyList() {
		// User 13800000002 wrote the only comment on row 4. Tapping it opens a delete dialog
		// instead of the reply popup.
		logIn("13800000002");
		openFeed();
		assertEquals("1", text(row(4), R.id.comment_number_text));
		tapComment(row(4), 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.delete_dialog_delete_button);
		// When the list is empty, the count label shows "评论" instead of "0".
		StandIn.await(() -> text(row(4), R.id.comment_number_text).equals("评论"));

		assertEquals(0, ((ListView) row(4).findViewById(R.id.comment_list)).getCount());
		assertEquals(null, store.find("square_comments", "id", "9"));
	}

	@Test
	public void loggedOutAllButTheMessagesAndPicturesOpenLogin() {
		// With nobody logged in, each action below must start Login, and next consumes each Login
		// intent in turn.
		openFeed();
		click(host, R.id.tab_2_edit_button);
		next(host, Login.class);
		feed.performItemClick(row(0), 0, 0);
		next(host, Login.class);
		click(row(1), R.id.dianzan_layout);
		next(host, Login.class);
		click(row(1), R.id.head_image);
		next(host, Login.class);
		tapComment(row(0), 0);
		next(host, Login.class);
		click(row(1), R.id.comment_layout);
		// The popup still opens, and Login starts only at send.
		send("你好");
		next(host, Login.class);

		click(host, R.id.tab_2_message_button);
		// The message button opens Square_message even when nobody is logged in.
		next(host, Square_message.class);
		((ViewGroup) row(3).findViewById(R.id.tab_2_gridview)).getChildAt(1).performClick();
		// Tapping picture 1 of row 3 opens a ShowImagesDialog without a login.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowImagesDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

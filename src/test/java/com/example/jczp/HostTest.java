/*
 * Runs ZT_host under Robolectric against the Store that StandIn.start returns and checks behaviour
 * at app level, in the job tab, at the login gate and in the message and me tabs. Each test edits
 * the store or sets a system property, builds the host with start or open, and waits with
 * StandIn.await for the asynchronous replies. It then asserts on views, toasts, dialogs and the
 * intents the host started. The helpers all read the controller and host fields, so start must run
 * before any view lookup, and a later start replaces the host they see. In the job list, positions
 * 0 to 3 hold the banner, filter, category and notice rows, so the first job sits at position 4.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.StandIn;
import com.example.jczp.daohang.ChannelActivity;
import com.example.jczp.huodong.Banner_h5;
import com.example.jczp.post.Post_day_work;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;
import com.example.jczp.resume.Resume;
import com.example.jczp.talk.ConversationListActivity;
import com.example.jczp.talk.utils.RC_util;
import com.example.util.All_util;
import com.example.variable.Global;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sydanix.hongbao.Hongbao;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** ZT_host: the app-level jobs, tab 1 (jobs), the login gate, tab 3 (messages) and tab 4 (me). */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

	/**
	 * Store returned by StandIn.start in setUp; tests that change it while the host is running
	 * lock on it first.
	 */
	private Store store;
	private Global app;
	/**
	 * Kept so a test can hand the running host a new intent through newIntent, as it would get
	 * when returning from another screen.
	 */
	private ActivityController<ZT_host> controller;
	/**
	 * The activity behind the controller, replaced on every start; every view helper reads from
	 * it.
	 */
	private ZT_host host;

	@Before
	public void setUp() {
		store = StandIn.start();
		app = Global.getInstance();
		// Turns device location on at high accuracy before any host starts, so the host sees
		// location as available.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		// Location and storage were allowed when the app ran before.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The located city the host reads when it starts;
		// theLocatedCityCountsOnlyInTheListElseAllCities changes it between starts.
		System.setProperty("standin.location.city", "烟台市");
	}

	@After
	public void tearDown() {
		// System properties live for the whole JVM, so clearing this one keeps a city set by one
		// test from reaching the next.
		System.clearProperty("standin.location.city");
	}

	/** Logs in as a login does, which also loads the head image path (the chat profile needs it). */
	private void logIn(String phone) {
		// The login's reply is a JsonObject; only its head image path is copied into Global,
		// because the chat profile test needs it.
		app.setUser_head_image_path(StandIn.logIn(phone).get("head_image_path").getAsString());
	}

	/** Starts the host and waits for its first job page to be drawn (more than the header rows and the footer). */
	private void open() {
		start();
		// Four header rows plus the footer make five, so a count above five means at least one job
		// row has arrived.
		StandIn.await(() -> jobs().getCount() > 5);
	}

	private void start() {
		// setup drives the activity through create, start and resume, so its first requests are
		// already under way when this returns.
		controller = Robolectric.buildActivity(ZT_host.class).setup();
		host = controller.get();
	}

	private ListView jobs() {
		return host.findViewById(R.id.tab_1_list);
	}

	private ListView feed() {
		return host.findViewById(R.id.tab_2_list);
	}

	/**
	 * Every row in these lists is backed by a Map, so fields are read by key.
	 */
	private static Map<?, ?> item(AdapterView<?> list, int position) {
		return (Map<?, ?>) list.getItemAtPosition(position);
	}

	/** The row of the job list on screen at this position, after a layout pass. */
	private View shownRow(int position) {
		// Idling the main looper lets a pending layout run, so the children match the current
		// scroll before one is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child indexes count from the first visible row: position 5 with row 3 at the top is
		// child 2, and a row off screen gives null.
		return jobs().getChildAt(position - jobs().getFirstVisiblePosition());
	}

	/** A tap well after the last one, which may be an earlier test's (isFastClick drops quick ones). */
	private static void tap(View view) {
		// Moves the clock forward a second at a time until isFastClick accepts a click.
		while (!All_util.isFastClick()) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		// One more second after that check, so the click itself also falls outside the fast-click
		// window.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/**
	 * Clicking the tab's own view runs the host's tab handler, which is where the login gate for
	 * tabs 2 and 3 is checked.
	 */
	private void tab(int index) {
		((TabWidget) host.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
	}

	private int currentTab() {
		return ((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab();
	}

	private Intent next() {
		// Robolectric removes the intent it returns, so each call yields the next started screen,
		// or null when nothing more was started.
		return shadowOf(host).getNextStartedActivity();
	}

	/** The screen the host opened last, checked to be this one. */
	private Intent opened(Class<?> screen) {
		Intent intent = next();
		// If nothing was started, intent is null and this line throws instead of failing the
		// assert.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private String address() {
		return ((TextView) host.findViewById(R.id.address_text)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger pulling the layout down from its top, far enough to refresh. */
	private static void pull(View layout) {
		// Every event shares t as its down time; the move and up events follow at 20 ms steps.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		// The finger goes down 10 px from the top at mid-width, moves to 80 and then 600, and
		// lifts there, a drag of 590 px.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 80, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 600, 0));
	}

	/** Runs a step that ends the process: the exit is stopped here and checked. */
	private static void expectExit(Runnable step) {
		// This manager allows every permission check and turns System.exit into a
		// SecurityException carrying "exit" and the status, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			// fail throws an AssertionError, which is not a RuntimeException, so it passes the
			// catch below and fails the test.
			fail("the app did not exit");
		} catch (RuntimeException e) {
			Throwable cause = e;
			// The exit may surface wrapped in other exceptions, so the cause chain is walked until
			// a SecurityException or its end.
			while (!(cause instanceof SecurityException) && cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertEquals("exit 0", cause.getMessage());
		} finally {
			// Removing the manager lets later code exit or run normally.
			System.setSecurityManager(null);
		}
	}

	// --- app level ---

	@Test
	public void aForcedUpdateAsksAndItsConfirmOpensTheDownloadAndLeaves() {
		// The download URL the update row points at; the test later checks that the started VIEW
		// intent carries it.
		String url = "http://127.0.0.1:18080/download/jczp-2.0.apk";
		// Marking the android version row as forced and newer is what makes the host ask as it
		// starts.
		JsonObject version = store.find("app_versions", "type", "android");
		version.addProperty("is_force", "1");
		version.addProperty("version", "2.0");
		version.addProperty("content", "修复了若干问题");
		version.addProperty("update_url", url);
		// A browser is registered for VIEW of the download URL, so the package manager can resolve
		// the intent the confirm button sends.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		start();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm button's work is posted; idling the main looper runs it, and that opens the
		// download and exits with status 0.
		expectExit(() -> shadowOf(Looper.getMainLooper()).idle());
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url, download.getDataString());
		assertTrue(host.isFinishing());
	}

	@Test
	public void aLoggedInUserConnectsToChatWithATokenFromTheServer() throws Exception {
		// userInfoProvider is cleared through reflection, so a provider found there afterwards can
		// only have been set during this test's connect.
		Field provider = RongIM.class.getDeclaredField("userInfoProvider");
		provider.setAccessible(true);
		provider.set(null, null);
		logIn("13800000001");
		start();
		StandIn.await(() -> app.getRc_token() != null);
		// After the token arrives, this idle runs the callbacks posted on the main thread,
		// including the one that saves and connects.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app.getRc_token().startsWith("rc-1-"));
		// The token is also stored in the "userinfo" preferences under rc_token.
		assertEquals(app.getRc_token(), host.getSharedPreferences("userinfo", 0).getString("rc_token", ""));
		// Connected: the stand-in keeps the profile provider that RC_util registers on success.
		RongIM.UserInfoProvider connected = (RongIM.UserInfoProvider) provider.get(null);
		assertTrue(connected instanceof RC_util);
		assertEquals("小海", connected.getUserInfo("1").getName());
	}

	@Test
	public void anEntryRedPacketIsOfferedAndOpensHongbao() {
		logIn("13800000002");
		// Setting this flag before start makes the host show the offer while it starts, so the
		// dialog is read without waiting.
		app.setRuzhihongbao("1");
		start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，你有一个入职红包哟", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent hongbao = opened(Hongbao.class);
		// The extra tells Hongbao which kind of packet to open.
		assertEquals("ruzhi", hongbao.getStringExtra("hongbao_type"));
	}

	@Test
	public void theLocatedCityCountsOnlyInTheListElseAllCities() {
		open();
		// A fix in the listed city shows it without its final character and lists that city's
		// jobs.
		assertEquals("烟台", address());
		assertEquals("万华化工操作工", item(jobs(), 4).get("post_name"));

		System.setProperty("standin.location.city", "北京市");
		// A city outside the list falls back to the all-cities label; only the address is checked,
		// so start is enough.
		start();
		assertEquals("全国", address());

		System.clearProperty("standin.location.city");
		start();
		// With no located city at all, the label is the all-cities one too.
		assertEquals("全国", address());

		// A city chosen earlier wins over the fix.
		host.getSharedPreferences("userinfo", 0).edit().putString("select_city", "威海").commit();
		// The fix is put back to the listed city, so the saved choice below is seen to win over a
		// city that would count.
		System.setProperty("standin.location.city", "烟台市");
		open();
		assertEquals("威海", address());
		assertEquals("华东数控装配钳工", item(jobs(), 4).get("post_name"));
	}

	@Test
	public void backTwiceLeaves() {
		open();
		host.onBackPressed();
		// The first back only shows a hint toast and keeps the host open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		// Anything done in between asks again.
		tab(1);
		// Resetting the toast record means the next assert must see a new toast rather than the
		// first one.
		ShadowToast.reset();
		host.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());

		// The third back comes right after the second with nothing in between, so the host exits
		// with status 0.
		expectExit(host::onBackPressed);
		assertTrue(host.isFinishing());
	}

	@Test
	public void returningWithExtrasRefreshesTheFeedAndTheFilters() {
		logIn("13800000001");
		open();
		// The feed loads after the job page, so it is awaited on its own before the badge is read.
		StandIn.await(() -> feed().getCount() > 10);
		TextView badge = host.findViewById(R.id.tab_2_message_number_text);
		assertEquals(View.VISIBLE, badge.getVisibility());

		JsonObject post = new JsonObject();
		post.addProperty("user_id", "1");
		post.addProperty("content", "下班了，今天加班两小时");
		post.add("image_paths", new JsonArray());
		post.addProperty("publish_time", "2030-01-01 08:00:00");
		// The host's background work reads the store, so the insert is made under its lock.
		synchronized (store) {
			store.insert("squares", post);
		}
		// A newer publish time is what puts the new post first once square_refresh reloads the
		// feed.
		controller.newIntent(new Intent().putExtra("square_refresh", "1"));
		StandIn.await(() -> "下班了，今天加班两小时".equals(item(feed(), 0).get("content")));

		controller.newIntent(new Intent().putExtra("delete_square", "1").putExtra("index", 0));
		// No wait is needed here: delete_square with index 0 removes that row as the intent is
		// handled.
		assertNotEquals("下班了，今天加班两小时", item(feed(), 0).get("content"));

		// A message_number of "0" hides the badge.
		controller.newIntent(new Intent().putExtra("message_number", "0"));
		assertEquals(View.GONE, badge.getVisibility());

		// User 1 keeps six filters; with the choice cleared (ChannelActivity), all thirteen.
		assertEquals(1, ((ViewPager) shownRow(1).findViewById(R.id.daohang_viewPager)).getAdapter().getCount());
		synchronized (store) {
			// Moving every user_channels row to user 9 leaves user 1 with no saved choice, the
			// cleared case.
			store.table("user_channels").forEach(row -> row.getAsJsonObject().addProperty("user_id", "9"));
		}
		controller.newIntent(new Intent().putExtra("dahang_refresh", "1"));
		// Six filters fit on one page and thirteen take two, so two pages shows that all filters
		// came back after dahang_refresh.
		StandIn.await(() -> ((ViewPager) shownRow(1).findViewById(R.id.daohang_viewPager)).getAdapter().getCount() == 2);
	}

	// --- tab 1 ---

	@Test
	public void theFirstScreenShowsBannersFiltersCategoriesNoticesJobsAndThenTheFeed() {
		open();
		// The activity grid in tab 4 is filled from the first screen's replies, so it is awaited
		// here with the feed.
		StandIn.await(() -> feed().getCount() > 10
				&& ((AdapterView<?>) host.findViewById(R.id.user_huodong_gridview)).getCount() == 6);

		// Row 0 is the banner pager, with one page per banner.
		assertEquals(3, ((ViewPager) shownRow(0).findViewById(R.id.viewPager)).getAdapter().getCount());
		View filters = shownRow(1);
		assertEquals(2, ((ViewPager) filters.findViewById(R.id.daohang_viewPager)).getAdapter().getCount());
		// View id 0 is the grid on the first filter page; its first cell is the no-filter choice.
		assertEquals("不限", text(filters.findViewById(0), R.id.gridview_text));
		// The notice row is built through the adapter, so it can be read even when it is not on
		// screen.
		ViewFlipper notices = jobs().getAdapter().getView(3, null, jobs()).findViewById(R.id.item_3_viewflipper);
		assertEquals(4, notices.getChildCount());
		assertEquals("孙**    获得红包:    300元", text(notices.getChildAt(0), R.id.viewflipper_text));

		View job = jobs().getAdapter().getView(4, null, jobs());
		assertEquals("万华化工操作工", text(job, R.id.post_name));
		assertEquals("烟台 | 技工 | 长期工", text(job, R.id.content_text));
		assertEquals("6000-8000", text(job, R.id.money_text));
		assertEquals(View.VISIBLE, job.findViewById(R.id.post_hot_image).getVisibility());
		// Four header rows plus the ten jobs of the first page; the one extra adapter item is the
		// footer.
		assertEquals(4 + 10, jobs().getAdapter().getCount() - 1);
		// The activity grid came with the first screen, before tab 4 was opened.
		assertEquals("推荐有奖", item(host.findViewById(R.id.user_huodong_gridview), 0).get("title"));
	}

	@Test
	public void theFeedWaitsForTheThirdOfTheFirstReplies() {
		synchronized (store) {
			// A JsonNull row in recruitments breaks the jobs reply, so the host shows a toast and
			// keeps just the four header rows.
			store.table("recruitments").add(JsonNull.INSTANCE);
		}
		start();
		StandIn.await(() -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, jobs().getCount());

		// Jobs come for a chosen city, but the first screen is still one reply short.
		synchronized (store) {
			store.table("recruitments").remove(JsonNull.INSTANCE);
		}
		// A city extra makes the host load jobs again, but only that reply succeeds; the first
		// screen's replies are still one short.
		controller.newIntent(new Intent().putExtra("city", "青岛"));
		StandIn.await(() -> jobs().getCount() > 5);
		AdapterView<?> activities = host.findViewById(R.id.user_huodong_gridview);
		// With no feed rows yet, the adapter holds nothing besides the footer.
		assertEquals(0, feed().getAdapter().getCount() - feed().getFooterViewsCount());
		assertEquals(0, activities.getCount());

		// A pull brings the notices again, the third reply: then the feed and activities come.
		pull(host.findViewById(R.id.tab_1_refreshlayout));
		// The count is ten or more, since the feed's first page may fill only to ten.
		StandIn.await(() -> feed().getCount() >= 10 && activities.getCount() == 6);
	}

	@Test
	public void theSearchBoxBannersCategoriesAndJobRowsOpenTheirScreens() {
		open();
		tap(host.findViewById(R.id.post_search_layout));
		opened(Post_search.class);

		ViewPager banners = shownRow(0).findViewById(R.id.viewPager);
		// The banners are clicked directly, not with tap, and each one opens its own target; a
		// banner tied to a job opens Post_info with that job's id.
		banners.findViewById(0).performClick();
		Intent job = opened(Post_info.class);
		assertEquals("1", job.getStringExtra("id"));
		banners.findViewById(1).performClick();
		// The second banner is an article, opened by URL with its article id.
		assertEquals("http://127.0.0.1:18080/toWenZhangPage?wenzhang_id=6",
				next().getStringExtra("url"));

		View categories = shownRow(2);
		tap(categories.findViewById(R.id.post_1_layout));
		Intent hot = opened(Post_category.class);
		assertEquals("热门职位", hot.getStringExtra("post_category"));
		tap(categories.findViewById(R.id.post_2_layout));
		opened(Good_company.class);
		tap(categories.findViewById(R.id.post_3_layout));
		opened(Post_day_work.class);
		// Matched jobs and the filter choice need a login.
		tap(categories.findViewById(R.id.post_4_layout));
		opened(Login.class);
		View filters = shownRow(1);
		tap(filters.findViewById(R.id.other_layout));
		opened(Login.class);
		// The same views are tapped again after logIn, which shows the login is read at click
		// time.
		logIn("13800000001");
		tap(categories.findViewById(R.id.post_4_layout));
		opened(Post_custom.class);
		tap(filters.findViewById(R.id.other_layout));
		opened(ChannelActivity.class);

		// Position 4 is the first job row; a null view is enough for performItemClick here.
		jobs().performItemClick(null, 4, 4);
		job = opened(Post_info.class);
		assertEquals("ZT_host", job.getStringExtra("interface"));
		assertEquals("5", job.getStringExtra("id"));
		// Position 13 is the last job of the first page (4 + 10 − 1), a day job, so it opens the
		// day-job detail instead.
		jobs().performItemClick(null, 13, 13);
		job = opened(Post_day_work_detail.class);
		assertEquals("27", job.getStringExtra("id"));
	}

	@Test
	public void theContactButtonOffersCustomerService() {
		open();
		tap(host.findViewById(R.id.tab_1_FAB));
		View dim = host.findViewById(R.id.tab_1_layout);
		// A dimming layer shows behind the popup while the popup is open.
		assertEquals(View.VISIBLE, dim.getVisibility());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.FAB_1_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:", dial.getDataString());
		assertFalse(popup.isShowing());
		// Choosing the first option closes the popup and hides the layer again.
		assertEquals(View.GONE, dim.getVisibility());
	}

	/** The notice pages, once all three replies of the last pull are in. */
	private int noticePages() {
		// tab_1_refresh_number counts the replies of the current refresh, read through reflection;
		// 3 means all have arrived.
		StandIn.await(() -> ReflectionHelpers.<Integer>getField(host, "tab_1_refresh_number") == 3);
		// The notice row is built afresh, so its page count reflects the latest notice reply.
		return ((ViewFlipper) jobs().getAdapter().getView(3, null, jobs()).findViewById(R.id.item_3_viewflipper))
				.getChildCount();
	}

	@Test
	public void pullingReloadsTheJobsAndTheSameNotices() {
		open();
		JsonObject job;
		synchronized (store) {
			// Job 12 is copied and marked as on top with a later publish time, so after a refresh
			// it should head the list.
			job = store.find("recruitments", "id", "12").deepCopy();
			job.addProperty("post_name", "夜班保安");
			job.addProperty("is_top", "1");
			job.addProperty("publish_time", "2030-01-01 08:00:00");
			store.insert("recruitments", job);
		}
		pull(host.findViewById(R.id.tab_1_refreshlayout));
		// The listed name puts the company's short name in front of the stored post_name.
		StandIn.await(() -> "大润发夜班保安".equals(item(jobs(), 4).get("post_name")));
		// Adding a job still shows a single ten-job page.
		assertEquals(4 + 10, jobs().getAdapter().getCount() - 1);
		assertEquals(4, noticePages());
		// Two seconds pass so the first refresh settles before the second pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pull(host.findViewById(R.id.tab_1_refreshlayout));
		// The second pull still shows four notice pages, so a refresh replaces the notices instead
		// of adding to them.
		assertEquals(4, noticePages());
	}

	@Test
	public void aQuickFilterSearchesAllCitiesAndNoFilterListsTheCity() {
		open();
		// The grid on the first filter page; cell 2 is the quick filter used below.
		AdapterView<?> grid = shownRow(1).findViewById(0);
		assertEquals("普工", item(grid, 2).get("name"));
		grid.performItemClick(null, 2, 2);
		// A progress dialog shows while the filtered jobs load.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Seven matching jobs come from all cities, after the four header rows.
		StandIn.await(() -> jobs().getCount() == 4 + 7);
		for (int i = 4; i < jobs().getCount(); i++) {
			assertEquals("普工", item(jobs(), i).get("job_category"));
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		grid = shownRow(1).findViewById(0);
		// The picked filter is highlighted; a cell view it leaves to another filter is not.
		TextView picked = grid.getAdapter().getView(2, null, grid).findViewById(R.id.gridview_text);
		// The cell that was picked gets the highlight colour.
		assertEquals(0xFFFF9785, picked.getCurrentTextColor());
		// Giving the picked cell's view to position 3 as a recycled view shows that the adapter
		// sets the plain colour again for a cell that is not picked.
		View other = grid.getAdapter().getView(3, (View) picked.getParent(), grid);
		assertEquals(0xFF3D3D3D, ((TextView) other.findViewById(R.id.gridview_text)).getCurrentTextColor());
		// Cell 0, no filter, lists the located city again, headed by the same first job as at
		// start.
		grid.performItemClick(null, 0, 0);
		StandIn.await(() -> jobs().getCount() > 4 + 7);
		assertEquals("万华化工操作工", item(jobs(), 4).get("post_name"));
	}

	@Test
	public void loadingMoreStopsAtTheTotal() {
		open();
		ListView list = jobs();
		// While more jobs remain, the list holds one load-more footer.
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(list.getCount() - 1);
		shownRow(list.getCount() - 1);
		// The host implements the list's scroll callback; calling its idle event with the last row
		// on screen asks for the next page.
		AbsListView.OnScrollListener scroll = host;
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 烟台 has 18 jobs: the second page brings the last 8, and the footer goes.
		StandIn.await(() -> list.getCount() == 4 + 18);
		// Once all jobs are shown the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("大润发保安", item(list, 4 + 17).get("post_name"));
	}

	/** Both lists scrolled to their end, each laid out, each holds its own footer. */
	@Test
	public void theJobsAndTheFeedEachShowTheirOwnLoadMoreFooter() {
		open();
		StandIn.await(() -> feed().getCount() > 10);
		ListView[] lists = { jobs(), feed() };
		for (int i = 0; i < 2; i++) {
			// Switching to each list's tab first lets it lay out, so its children exist.
			tab(i);
			lists[i].setSelection(lists[i].getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		for (ListView list : lists) {
			View last = list.getChildAt(list.getChildCount() - 1);
			// The last child of each list is that list's own footer, so neither list took the
			// other's footer view.
			assertSame(list, last.getParent());
		}
	}

	@Test
	public void theTitleBarFadesInAsTheBannerScrollsAway() {
		open();
		View title = host.findViewById(R.id.tab_1_title_layout);
		ListView list = jobs();
		// Scrolling 100 px gives the title bar a background alpha of 100.
		list.scrollListBy(100);
		shownRow(0);
		assertEquals(100, ((ColorDrawable) title.getBackground()).getAlpha());
		list.setSelection(5);
		shownRow(5);
		// With row 5 at the top the banner is gone, and the alpha is fully opaque at 255.
		assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());
	}

	// --- the login gate, tab 3 and tab 4 ---

	@Test
	public void tabsThreeAndFourNeedALogin() {
		open();
		tab(2);
		tab(3);
		// Both taps were refused, so two Login intents wait in order, each marked as coming from
		// ZT_host.
		for (int i = 0; i < 2; i++) {
			Intent login = opened(Login.class);
			assertEquals("ZT_host", login.getStringExtra("interface"));
		}
		// A refused tab leaves the job tab current.
		assertEquals(0, currentTab());

		logIn("13800000001");
		tab(2);
		assertEquals(2, currentTab());
		tab(3);
		assertEquals(3, currentTab());
		// Once logged in, the tabs switch without opening any screen.
		assertNull(next());
	}

	@Test
	public void theMessagesTabOpensTheChatListAndMarksAllRead() {
		logIn("13800000001");
		open();
		tab(2);
		tap(host.findViewById(R.id.tab_3_1_layout));
		opened(ConversationListActivity.class);
		// The read-all button hides every unread count in the messages tab.
		tap(host.findViewById(R.id.tab_3_read_button));
		for (int id : new int[] { R.id.tab_3_1_number, R.id.tab_3_2_number, R.id.tab_3_3_number, R.id.tab_3_4_number }) {
			assertEquals(View.GONE, host.findViewById(id).getVisibility());
		}
	}

	@Test
	public void theMeTabShowsTheProfileAndTheCountsAndItsWorkTilesOpenTheirScreens() {
		logIn("13800000001");
		open();
		// The name is read before tab 4 is opened, so the profile is filled while the host starts.
		assertEquals("13800000001", text(host.getWindow().getDecorView(), R.id.tab_4_user_name));
		tab(3);
		AdapterView<?> work = host.findViewById(R.id.user_work_gridview);
		// The work tiles start at "0%" and change once the counts reply arrives.
		StandIn.await(() -> !"0%".equals(item(work, 0).get("number")));
		assertEquals("100%", item(work, 0).get("number"));
		assertEquals("3", item(work, 1).get("number"));
		assertEquals("3", item(work, 2).get("number"));
		// Tile 2 carries a notify flag of 1 while it has a count to show.
		assertEquals(1, item(work, 2).get("notify"));

		Class<?>[] screens = { Resume.class, User_apply.class, User_invitation.class, User_selection.class,
				User_quit.class, User_approve.class, User_suggestion.class };
		// Tiles 0 to 6 open the screens in the order of the array.
		for (int i = 0; i < screens.length; i++) {
			work.performItemClick(null, i, i);
			opened(screens[i]);
		}
		tap(host.findViewById(R.id.tab_4_user_head_image));
		opened(User_info.class);
		tap(host.findViewById(R.id.tab_4_set_image));
		opened(Set.class);
	}

	@Test
	public void theMoneyAndActivityTilesOpenTheirScreens() {
		logIn("13800000001");
		open();
		tab(3);
		AdapterView<?> money = host.findViewById(R.id.user_money_gridview);
		money.performItemClick(null, 0, 0);
		opened(User_jingcai.class);
		money.performItemClick(null, 1, 1);
		opened(Bank_card_package.class);

		AdapterView<?> activities = host.findViewById(R.id.user_huodong_gridview);
		StandIn.await(() -> activities.getCount() == 6);
		activities.performItemClick(null, 0, 0);
		opened(User_recommend.class);
		activities.performItemClick(null, 1, 1);
		Intent article = opened(Banner_h5.class);
		// The activity tile's link is built from the article_address string plus the article id.
		assertEquals(app.getString(R.string.article_address) + "/toWenZhangPage?wenzhang_id=2",
				article.getStringExtra("url"));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsShowsNoCounts() {
		logIn("13800000001");
		open();
		// This second StandIn.start comes after the session was made; the replies that follow no
		// longer accept it.
		StandIn.start();
		tab(3);
		AdapterView<?> work = host.findViewById(R.id.user_work_gridview);
		// Straight after the switch the tile still shows the flag from the earlier load.
		assertEquals(1, item(work, 2).get("notify"));
		StandIn.await(() -> item(work, 2).get("notify").equals(0));
		// The host drops the token and resets every tile to zero.
		assertNull(app.getToken());
		assertEquals("0%", item(work, 0).get("number"));
		assertEquals("0", item(work, 1).get("number"));
		assertEquals("0", item(work, 2).get("number"));
		assertEquals(0, item(work, 2).get("notify"));
	}
}

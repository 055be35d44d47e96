/*
 * Tests the Set screen and the screens it opens under Robolectric, with StandIn logged in as a
 * known phone before each test. The rows must start their activities without finishing Set, while
 * back and logout leave it. Simple text pages are checked with page(), which opens one, compares
 * its title and text with a string resource and leaves by back. Other tests cover the image cache
 * size, logout clearing the session for later starts too, About_our's call and site intents, and
 * the feedback and resignation forms.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.example.StandIn;
import com.example.variable.Global;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The settings screen, the pages it opens (about, agreements, privacy) and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {

	private Global app;

	@Before
	public void setUp() {
		StandIn.start();
		app = Global.getInstance();
		// The logged-in user is the one with id "1", which the stored suggestion and flow rows are
		// later matched against.
		StandIn.logIn("13800000001");
	}

	private static Set openSet() {
		return Robolectric.buildActivity(Set.class).setup().get();
	}

	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns the intent the click started, or null if it started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Opens the page, checks its title and text, and leaves it by its back button. */
	private static void page(Intent intent, Class<? extends Activity> type, String title, int text) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(type, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		// The page's text must equal the string resource it is given, read through the page's own
		// getString.
		assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.content_text)).getText().toString());
		page.findViewById(R.id.back_button).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void eachRowOpensItsScreen() {
		Set set = openSet();
		assertEquals(User_suggestion.class.getName(), tap(set, R.id.suggestion_layout).getComponent().getClassName());
		Intent password = tap(set, R.id.change_password_layout);
		assertEquals(Change_password.class.getName(), password.getComponent().getClassName());
		assertEquals(About_our.class.getName(), tap(set, R.id.about_our_layout).getComponent().getClassName());
		assertEquals(User_agreement.class.getName(), tap(set, R.id.user_agreement_layout).getComponent().getClassName());
		assertEquals(Square_agreement.class.getName(), tap(set, R.id.user_square_layout).getComponent().getClassName());
		// Opening the rows leaves Set running, and only back finishes it.
		assertFalse(set.isFinishing());
		assertEquals(ZT_host.class.getName(), tap(set, R.id.back_button).getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void privacyFromSet() {
		page(tap(openSet(), R.id.privacy_set_layout), Privacy_set.class, "隐私设置", R.string.privacy_set_text);
	}

	@Test
	public void clearingTheImageCacheShowsTheSizeBeforeAndAfter() throws Exception {
		// Each test has its own cache folder, but Glide keeps the one it was first built with.
		ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
		ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
		File cache = Glide.getPhotoCacheDir(app);
		// One 2048-byte file in the photo cache shows as 2048 / 1024 = "2.0KB", and clearing the
		// cache makes it "0B".
		Files.write(new File(cache, "one.0").toPath(), new byte[2048]);
		Set set = openSet();
		TextView size = set.findViewById(R.id.cache_text);
		assertEquals("2.0KB", size.getText().toString());
		set.findViewById(R.id.clear_cache_layout).performClick();
		assertEquals("0B", size.getText().toString());
	}

	@Test
	public void logOutOpensLoginWithTheSessionClearedAndTheNextStartKeepsItSo() {
		// The preferences are seeded with a login token, an rc token and a version code, so the
		// test can check what logout removes and what it keeps.
		app.getSharedPreferences("userinfo", 0).edit().putString("login_token", app.getToken())
				.putString("rc_token", "rc-1-1f").putString("version_code", "1").commit();
		Intent intent = tap(openSet(), R.id.change_account_button);
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		// Login must be set up before the check, since the token and user id are read as null only
		// after it has run.
		Robolectric.buildActivity(Login.class, intent).setup();
		assertNull(app.getToken());
		assertNull(app.getUser_id());

		// A later Start must not bring the token or rc token back from preferences, while
		// version_code survives.
		Robolectric.buildActivity(Start.class).setup();
		assertNull(app.getToken());
		assertNull(app.getRc_token());
		assertEquals("1", app.getSharedPreferences("userinfo", 0).getString("version_code", ""));
	}

	@Test
	public void aboutShowsTheVersionAndCallsOrOpensTheSite() {
		About_our about = Robolectric.buildActivity(About_our.class).setup().get();
		// The version text reads "1.0".
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		Intent call = tap(about, R.id.phone_text);
		// The phone row starts an ACTION_CALL intent with a tel: URI, and the site row starts
		// ACTION_VIEW with the site's address.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		Intent site = tap(about, R.id.website_address_text);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://app.recruit.example", site.getDataString());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() {
		User_suggestion form = Robolectric.buildActivity(User_suggestion.class).setup().get();
		// An empty form shows a toast and stays open.
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.work_content_edit)).setText("希望多些周末的日结工");
		form.findViewById(R.id.submit_button).performClick();
		StandIn.await(form::isFinishing);
		// The suggestion is stored with the logged-in user's id.
		assertEquals("1", Backend.store.find("suggestions", "content", "希望多些周末的日结工").get("user_id").getAsString());
	}

	@Test
	public void resignationIsAppliedForUnlessTheReasonIsEmptyOrOneIsPending() {
		User_quit form = Robolectric.buildActivity(User_quit.class).setup().get();
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("离职原因不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.quit_content_edit)).setText("回老家工作");
		form.findViewById(R.id.submit_button).performClick();
		StandIn.await(form::isFinishing);
		assertEquals(ZT_host.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("成功申请", ShadowToast.getTextOfLatestToast());
		// The reason is stored in a flows row for user 1, and a second application while that one
		// is pending is refused with a toast and leaves the form open.
		assertEquals("1", Backend.store.find("flows", "shenqing_reason", "回老家工作").get("user_id").getAsString());

		User_quit again = Robolectric.buildActivity(User_quit.class).setup().get();
		((EditText) again.findViewById(R.id.quit_content_edit)).setText("再次申请");
		again.findViewById(R.id.submit_button).performClick();
		StandIn.await(() -> "您的离职申请正在审批中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}

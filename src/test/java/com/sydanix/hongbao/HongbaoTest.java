/*
 * Drives the Hongbao screen under Robolectric. Each test logs a phone in and builds the screen
 * from an intent whose hongbao_type extra picks the packet and the way back. It then shares
 * through shareToMoments, which must come before opening, since the open button stays disabled
 * until WeChat's callback has run. The checks read the button text, the toast and Backend.store
 * rows.
 */
package com.sydanix.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.example.StandIn;
import com.example.jczp.R;
import com.example.jczp.User_recommend;
import com.example.jczp.ZT_host;
import com.example.jczp.wxapi.WXEntryActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Hongbao: a share to WeChat Moments lets the packet be opened; opening it, and back by its type. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	private Hongbao open(String phone, Intent intent) {
		// Logging in must come before the build, because setup() already runs the screen's create,
		// start and resume.
		StandIn.logIn(phone);
		return Robolectric.buildActivity(Hongbao.class, intent).setup().get();
	}

	/** Share board → 朋友圈 → WeChat takes the share and calls the app's WXEntryActivity. */
	private static void shareToMoments(Hongbao screen) {
		screen.findViewById(R.id.share_button).performClick();
		// clickOnItem(0) picks the first entry of the latest dialog, so the share board must list
		// Moments first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// Building WXEntryActivity from that same intent plays WeChat's answer, and idling runs
		// what it posted before the caller checks.
		Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharingToMomentsEnablesTheOpenButton() throws Exception {
		Hongbao screen = open("13800000002", new Intent().putExtra("hongbao_type", "ruzhi"));
		Button get = screen.findViewById(R.id.get_button);
		assertFalse(get.isEnabled());
		shareToMoments(screen);
		assertTrue(get.isEnabled());
		// The network-failure text in place of the open reply shows no amount.
		String before = get.getText().toString();
		// The handler field is private, so reflection reaches it by the name "handler"; renaming
		// that field breaks this test.
		Field handler = Hongbao.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).obtainMessage(1, "网络不给力").sendToTarget();
		// Idling delivers the what-1 message with the failure text before the button text is
		// compared again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, get.getText().toString());
	}

	@Test
	public void opensAReferralsPacketIntoTheWalletAndGoesBackToTheReferrals() {
		Hongbao screen = open("13800000001", new Intent().putExtra("hongbao_type", "tuijian").putExtra("id", "1"));
		Button get = screen.findViewById(R.id.get_button);
		shareToMoments(screen);
		get.performClick();
		// The amount shows only after the click has returned, so the test waits for the text
		// instead of checking at once.
		StandIn.await(() -> get.getText().toString().equals("50.0元"));
		assertFalse(get.isEnabled());
		assertFalse(screen.findViewById(R.id.share_button).isEnabled());
		// Phone 13800000001 is user 1, and packet id 1 comes from the id extra; both rows show
		// that the open was stored.
		assertEquals("1350.0", Backend.store.find("wallets", "user_id", "1").get("money").getAsString());
		assertEquals("1", Backend.store.find("hongbao", "id", "1").get("status").getAsString());

		screen.findViewById(R.id.back_button).performClick();
		assertEquals(User_recommend.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theTypeChoosesThePacketAndTheWayBack() {
		Hongbao entry = open("13800000002", new Intent().putExtra("hongbao_type", "ruzhi"));
		Button get = entry.findViewById(R.id.get_button);
		shareToMoments(entry);
		get.performClick();
		StandIn.await(() -> get.getText().toString().equals("88.8元"));
		// Opening the entry packet clears user 2's has_hongbao flag and puts 88.8 in that wallet.
		assertEquals("0", Backend.store.find("users", "id", "2").get("has_hongbao").getAsString());
		assertEquals("88.8", Backend.store.find("wallets", "user_id", "2").get("money").getAsString());
		entry.onBackPressed();
		assertEquals(ZT_host.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		// No entry packet to open: the backend answers code 1.
		Hongbao none = open("13800000001", new Intent().putExtra("hongbao_type", "ruzhi"));
		shareToMoments(none);
		none.findViewById(R.id.get_button).performClick();
		// User 1 has no entry packet, so the error toast is the only result waited for.
		StandIn.await(() -> "内部数据错误".equals(ShadowToast.getTextOfLatestToast()));

		Hongbao untyped = open("13800000001", new Intent());
		untyped.onBackPressed();
		// Without hongbao_type, back starts no screen and only finishes this one.
		assertNull(shadowOf(untyped).getNextStartedActivity());
		assertTrue(untyped.isFinishing());
	}
}

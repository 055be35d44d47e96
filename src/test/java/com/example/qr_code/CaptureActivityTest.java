/*
 * Robolectric tests for scan-to-login. In the first test, the QR image on ZT_host starts
 * CaptureActivity; the camera reads a PNG named by a system property and passes the decoded text
 * to PC_login; confirming there stores a pc_logins row for user 1. The second test checks that
 * PC_login refuses text that is not a login code and that cancel returns to ZT_host. tearDown
 * clears the property so no later test reads the image.
 */
package com.example.qr_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import com.example.StandIn;
import com.example.jczp.PC_login;
import com.example.jczp.R;
import com.example.jczp.ZT_host;
import com.example.util.All_util;
import com.example.variable.Global;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Scan to log in: ZT_host's scan button, the camera scanner, and PC_login. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * The Store returned by StandIn.start, which is where the first test looks up the pc_logins
	 * row.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = StandIn.start();
	}

	@After
	public void tearDown() {
		// Cleared after each test, because system properties outlive the test that set them.
		System.clearProperty("standin.camera.image");
	}

	/** A PNG of the QR code for this text, as the PC's login page shows it. */
	private static File qrImage(String text) throws Exception {
		// The 240 by 240 matrix is copied pixel by pixel into a bitmap, black for a set module and
		// white otherwise.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG goes to a temporary file because the scanner reads it from a path.
		File file = File.createTempFile("qr-code", ".png");
		file.deleteOnExit();
		Files.write(file.toPath(), png.toByteArray());
		return file;
	}

	@Test
	public void aScannedCodeLogsThePcIn() throws Exception {
		Global app = Global.getInstance();
		// The logged-in user's head image path is copied into Global from the login result.
		app.setUser_head_image_path(StandIn.logIn("13800000001").get("head_image_path").getAsString());
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Camera and storage permissions are granted and location mode is set before ZT_host is
		// built.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		ZT_host host = Robolectric.buildActivity(ZT_host.class).setup().get();
		// Between calls to isFastClick, the clock moves one second, until a call returns true. The
		// extra second after that puts the click a second past the last call, and the click is
		// then expected to start CaptureActivity.
		while (!All_util.isFastClick()) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		host.findViewById(R.id.tab_1_qr_image).performClick();
		Intent scan = shadowOf(host).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		String code = "www.scanlogin.example/login?uuid=8f3a61c0";
		// The property must be set before CaptureActivity is built, so the camera sees this image.
		System.setProperty("standin.camera.image", qrImage(code).getPath());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		StandIn.await(() -> shadowOf(capture).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(capture).getNextStartedActivity();
		assertEquals(PC_login.class.getName(), confirm.getComponent().getClassName());
		// The decoded text reaches PC_login unchanged as the QR_code extra, and the scanner
		// finishes itself.
		assertEquals(code, confirm.getStringExtra("QR_code"));
		assertTrue(capture.isFinishing());

		PC_login pc = Robolectric.buildActivity(PC_login.class, confirm).setup().get();
		pc.findViewById(R.id.yes_button).performClick();
		StandIn.await(() -> shadowOf(pc).peekNextStartedActivity() != null);
		assertEquals(ZT_host.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		// Confirming stores a pc_logins row whose token is the scanned text and whose user_id is
		// user 1.
		JsonObject login = store.find("pc_logins", "token", code);
		assertEquals("1", login.get("user_id").getAsString());
	}

	@Test
	public void aCodeFromElsewhereCannotBeConfirmedAndCancelGoesBack() {
		StandIn.logIn("13800000001");
		PC_login pc = Robolectric.buildActivity(PC_login.class,
				new Intent().putExtra("QR_code", "https://shop.example/item/42")).setup().get();
		// Text that is not a login code makes PC_login show a toast on load and hide the confirm
		// button.
		assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, pc.findViewById(R.id.yes_button).getVisibility());

		// Cancel starts ZT_host and finishes PC_login.
		pc.findViewById(R.id.no_button).performClick();
		assertEquals(ZT_host.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pc.isFinishing());
	}
}

package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.jczp.R;
import com.example.jczp.Start;
import com.example.jczp.Welcome;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the stand-in backend, runs the launcher activity Start under
 * Robolectric, follows each screen it opens (Welcome's start button on a first run), saves a PNG of
 * each screen under target/screens/ and prints the activity that is showing. -Dstart.run=later
 * starts with the version code saved, as after the first run. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

	/**
	 * Numbers the screenshots in the order shown, so the files sort that way.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		StandIn.start();
		// Saves the installed version code under "version_code" as text, as a finished first run
		// leaves it.
		if ("later".equals(System.getProperty("start.run"))) {
			Context app = RuntimeEnvironment.getApplication();
			int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
					.putString("version_code", String.valueOf(versionCode)).commit();
		}
		Activity current = Robolectric.buildActivity(Start.class).setup().get();
		show(current);
		Intent next;
		// Ends when a screen opens nothing within settle's three seconds; current is then the one
		// showing.
		while ((next = settle(current)) != null) {
			Class<?> screen = Class.forName(next.getComponent().getClassName());
			// The intent's extras go to the new screen, as on a device.
			current = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
			settle(current);
			show(current);
			if (current instanceof Welcome) {
				ViewPager pages = current.findViewById(R.id.welcome_viewPager);
				// The start button is clicked on the last page, where a user reaches it by
				// swiping.
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				settle(current);
				show(current);
				current.findViewById(R.id.welcome_start_button).performClick();
			}
		}
		System.out.println("showing: " + current.getClass().getName());
	}

	/** Runs the app for three seconds of its clock, letting replies arrive; returns the screen it opened. */
	private Intent settle(Activity activity) throws InterruptedException {
		// 30 × 100 ms = 3 s of looper time; 30 × 30 ms ≈ 0.9 s of real time for backend replies.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		// Only the first screen started; getNextStartedActivity also takes it off the list.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must be laid out: a zero width or height makes createBitmap throw. At
		// w360dp-h640dp-xhdpi it is 720 × 1280 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// shot counts from 1, e.g. the third screen goes to "03-Welcome.png".
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
	}
}

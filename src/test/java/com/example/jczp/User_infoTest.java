/*
 * Tests the profile screen: loading, editing and saving the profile, and replacing the head image
 * through album pick, crop and upload. setUp marks external storage as mounted before building the
 * activity, then waits for the loaded nickname. The hometown pick runs a real City_all_select and
 * feeds the intent it starts back through the controller. The image tests step the result chain by
 * hand, and the failure test calls onActivityResult directly with request code 3 and a bitmap
 * under "data", shaped like the crop result.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.variable.Global;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The profile: load, edit and save it; change the head image from the album. */
@RunWith(RobolectricTestRunner.class)
public class User_infoTest {

	private ActivityController<User_info> controller;
	private User_info screen;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
		// Set before the activity is built; the third test shows the head image going to the files
		// directory when storage is unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(User_info.class).setup();
		screen = controller.get();
		StandIn.await(() -> text(R.id.user_nickname_edit).equals("小海"));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void editsAndSavesTheProfile() {
		assertEquals("山东烟台", text(R.id.hometown_address_text));
		assertEquals("1990-01-01", text(R.id.birthday_text));
		assertEquals("汉族", text(R.id.nation_text));
		assertEquals("100001", text(R.id.qq_edit));

		((EditText) screen.findViewById(R.id.user_nickname_edit)).setText("");
		// An empty nickname is refused with a toast.
		screen.findViewById(R.id.save_button).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.user_nickname_edit)).setText("海哥");
		((EditText) screen.findViewById(R.id.qq_edit)).setText("200002");

		screen.findViewById(R.id.nation_text).performClick();
		// Item 1 of the nation list shows as "蒙古族".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		screen.findViewById(R.id.birthday_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so (1991, 4, 6) shows as "1991-05-06".
		date.updateDate(1991, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("蒙古族", text(R.id.nation_text));
		assertEquals("1991-05-06", text(R.id.birthday_text));

		screen.findViewById(R.id.hometown_address_text).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals("user_info", pick.getStringExtra("interface"));
		// The city comes from whatever the first row of the real list holds, so the checks compare
		// against the returned extra, not a fixed name.
		Activity cities = Robolectric.buildActivity(City_all_select.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) cities.findViewById(R.id.contact_list)).getChildAt(0).performClick();
		Intent back = shadowOf(cities).getNextStartedActivity();
		// newIntent brings the city answer back to the same profile instance.
		controller.newIntent(back);
		assertEquals(back.getStringExtra("city"), text(R.id.hometown_address_text));

		screen.findViewById(R.id.save_button).performClick();
		// The save is asynchronous; finishing marks its end, after which ZT_host has been started.
		StandIn.await(screen::isFinishing);
		assertEquals(ZT_host.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The new nickname also goes into the Global singleton, not only the users row.
		assertEquals("海哥", Global.getInstance().getUser_nickname());
		assertEquals("海哥", Backend.store.find("users", "id", "1").get("nickname").getAsString());
		JsonObject resume = Backend.store.find("resumes", "user_id", "1");
		assertEquals("200002", resume.get("qq").getAsString());
		assertEquals("蒙古族", resume.get("nation").getAsString());
		assertEquals("1991-05-06", resume.get("birth_date").getAsString());
		assertEquals(back.getStringExtra("city"), resume.get("hometown").getAsString());
	}

	@Test
	public void changesTheHeadImageFromTheAlbum() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		screen.findViewById(R.id.user_head_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_photo_button).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
		// The album returns a content URI; the screen answers by starting a crop for result.
		shadow.receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		// The crop result comes back at once while the upload is still on its way.
		CountDownLatch uploading = new CountDownLatch(1);
		ImageView head = screen.findViewById(R.id.user_head_image);
		Drawable[] shown = new Drawable[1];
		// The handler for the upload path waits on the latch for up to 5 seconds, so the upload
		// cannot answer before the action below counts down.
		StandIn.intercepting("/app/rest/api/upload", request -> {
			try {
				uploading.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}, () -> {
			long start = System.currentTimeMillis();
			shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			// Delivering the crop result must return within 3 seconds while the upload is held, so
			// the result handler does not wait on the upload.
			assertTrue(System.currentTimeMillis() - start < 3000);
			// Remembered to tell the cropped image apart from the one the upload's answer sets.
			shown[0] = head.getDrawable();
			uploading.countDown();
			// Releasing the latch lets the upload finish; an uploads row for user 1 marks that it
			// reached the store.
			StandIn.await(() -> Backend.store.find("uploads", "user_id", "1") != null);
		});
		JsonObject upload = Backend.store.find("uploads", "user_id", "1");
		// The upload's answer puts its image in place of the cropped one before the save.
		StandIn.await(() -> head.getDrawable() != null && head.getDrawable() != shown[0]);

		screen.findViewById(R.id.save_button).performClick();
		StandIn.await(screen::isFinishing);
		String path = Backend.store.find("users", "id", "1").get("head_image_path").getAsString();
		// Only the part from "/uploads/" on is checked: it must be that prefix plus the stored
		// upload name; Global gets the same full path.
		assertEquals("/uploads/" + upload.get("name").getAsString(), path.substring(path.indexOf("/uploads/")));
		assertEquals(path, Global.getInstance().getUser_head_image_path());
	}

	/** A head image that cannot be saved or uploaded is told; no external card leaves the screen working. */
	@Test
	public void headImageFailuresAreTold() {
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// mkdirs on the file's own path makes a directory where the image should go, so writing
		// the cropped bitmap fails with "保存失败".
		File head = new File(Environment.getExternalStorageDirectory(), "ZT_source/image/userinfohead.jpg");
		head.mkdirs();
		screen.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

		// With the directory gone the write succeeds, and the "expired" token gets the upload
		// refused as "上传失败" with no uploads row.
		head.delete();
		Global.getInstance().setToken("expired");
		screen.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		StandIn.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Backend.store.find("uploads", "user_id", "1"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, a new screen writes the head image under getFilesDir instead.
		User_info offCard = Robolectric.buildActivity(User_info.class).setup().get();
		offCard.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(new File(offCard.getFilesDir(), "ZT_source/image/userinfohead.jpg").isFile());
		// Its upload, refused for the token, ends within this test.
		ImageView offCardHead = offCard.findViewById(R.id.user_head_image);
		Drawable cropShown = offCardHead.getDrawable();
		// The drawable changing from the cropped one marks that the refused upload has answered.
		StandIn.await(() -> offCardHead.getDrawable() != null && offCardHead.getDrawable() != cropShown);
	}
}

/*
 * Tests the work-experience editor, opened with edit_flag "no" to add an entry or "yes" with an id
 * to edit one. open builds the activity and, for an id, waits until the company field is loaded.
 * Save and delete both end by starting Resume, which awaitResume waits for and checks. Tests cover
 * adding without a description, editing, deleting, a refused delete and the required company name.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.resume.Resume;
import com.google.gson.JsonObject;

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

@RunWith(RobolectricTestRunner.class)
public class User_work_experience_infoTest {

	private User_work_experience_info screen;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
	}

	@Test
	public void addsAnEntryWithoutDescription() {
		// Adding passes no id, so open does not wait for a load.
		open("no", null);
		setText(R.id.company_name_edit, "万华化学");
		setText(R.id.post_name_edit, "操作工");
		pickDate(R.id.work_start_text, 2021, 0, 4);
		// Months count from zero: (2023, 11, 29) is stored as "2023-12-29".
		pickDate(R.id.work_end_text, 2023, 11, 29);
		screen.findViewById(R.id.post_category_text).performClick();
		// Item 5 of the category list is stored as industry_name "制造业".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		saveAndReturn();

		// The new row is found by company name, as the test has no id for it; user_id 1 is the
		// logged-in account.
		JsonObject row = Backend.store.find("work_experiences", "company_name", "万华化学");
		assertEquals("1", row.get("user_id").getAsString());
		assertEquals("操作工", row.get("work_post").getAsString());
		assertEquals("2021-01-04", row.get("start_time").getAsString());
		assertEquals("2023-12-29", row.get("end_time").getAsString());
		assertEquals("制造业", row.get("industry_name").getAsString());
		// An untyped description is stored as an empty string.
		assertEquals("", row.get("description").getAsString());
	}

	@Test
	public void editsAnEntry() {
		open("yes", "2");
		assertEquals("质检员", text(R.id.post_name_edit));
		assertEquals("家电", text(R.id.post_category_text));
		setText(R.id.work_content_edit, "来料检验");
		// The counter shows typed length over a limit of 1600: four characters give "4/1600".
		assertEquals("4/1600", text(R.id.edit_length_text));
		saveAndReturn();

		assertEquals("来料检验", Backend.store.find("work_experiences", "id", "2").get("description").getAsString());
		// Editing changes row 2 in place, so the table still has two rows.
		assertEquals(2, Backend.store.table("work_experiences").size());
	}

	@Test
	public void deletesAnEntryThroughTheLayoutsButton() {
		open("yes", "1");
		screen.findViewById(R.id.delete_button).performClick();
		// A delete ends like a save, by starting Resume.
		awaitResume();

		assertNull(Backend.store.find("work_experiences", "id", "1"));
	}

	@Test
	public void aDeleteTheBackendRefusesShowsItsMessage() {
		open("yes", "1");
		// Removing the row from the store first makes the backend refuse the delete; the screen
		// shows "保存失败" and starts nothing.
		Backend.store.table("work_experiences").remove(Backend.store.find("work_experiences", "id", "1"));
		screen.findViewById(R.id.delete_button).performClick();
		StandIn.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));

		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void saveNeedsAllButTheDescription() {
		open("yes", "2");
		// Clearing the company name alone is enough for save to be refused.
		setText(R.id.company_name_edit, "");
		screen.findViewById(R.id.save_button).performClick();

		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private void open(String editFlag, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_work_experience_info.class)
				.putExtra("edit_flag", editFlag).putExtra("id", id);
		screen = Robolectric.buildActivity(User_work_experience_info.class, intent).setup().get();
		// Only an edit loads data, so only then is there something to wait for.
		if (id != null) {
			StandIn.await(() -> !text(R.id.company_name_edit).isEmpty());
		}
	}

	private void saveAndReturn() {
		screen.findViewById(R.id.save_button).performClick();
		awaitResume();
	}

	private void awaitResume() {
		// peek checks for a started activity without taking it; the get below takes it to check
		// its class.
		StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(Resume.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the field's date dialog, sets a zero-based month, confirms it and idles the main
	 * looper so the field shows the date.
	 */
	private void pickDate(int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setText(int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

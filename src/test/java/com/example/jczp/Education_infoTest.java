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
public class Education_infoTest {

	private Education_info screen;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
	}

	@Test
	public void addsAnEntry() {
		// An edit_flag of "no" with no id makes a new entry.
		open("no", null);
		setText(R.id.school_name_edit, "山东大学");
		setText(R.id.profession_name_edit, "计算机");
		// DatePicker months count from 0, so 8 and 5 are stored as months 09 and 06.
		pickDate(R.id.study_start_text, 2012, 8, 1);
		pickDate(R.id.study_end_text, 2016, 5, 30);
		screen.findViewById(R.id.education_name_text).performClick();
		// Item 4 of the degree list is the one stored as 本科 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		saveAndReturn();

		JsonObject row = Backend.store.find("educations", "school_name", "山东大学");
		assertEquals("1", row.get("user_id").getAsString());
		assertEquals("计算机", row.get("major").getAsString());
		assertEquals("2012-09-01", row.get("start_time").getAsString());
		assertEquals("2016-06-30", row.get("end_time").getAsString());
		assertEquals("本科", row.get("xueli").getAsString());
	}

	@Test
	public void editsAnEntry() {
		open("yes", "1");
		// An existing entry's dates are shown as year and month only.
		assertEquals("2009-09", text(R.id.study_start_text));
		assertEquals("大专", text(R.id.education_name_text));
		setText(R.id.profession_name_edit, "数控技术");
		saveAndReturn();

		assertEquals("数控技术", Backend.store.find("educations", "id", "1").get("major").getAsString());
		// Still one row, so the save changed entry 1 instead of adding a new one.
		assertEquals(1, Backend.store.table("educations").size());
	}

	@Test
	public void deletesAnEntry() {
		open("yes", "1");
		screen.findViewById(R.id.delete_button).performClick();
		awaitResume();

		assertNull(Backend.store.find("educations", "id", "1"));
	}

	@Test
	public void saveNeedsAllFiveFields() {
		open("yes", "1");
		setText(R.id.profession_name_edit, "");
		screen.findViewById(R.id.save_button).performClick();

		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aSaveTheBackendRefusesShowsItsMessage() {
		open("yes", "1");
		// The row is removed from the store while the form is open, so the save refers to an id
		// the store no longer has.
		Backend.store.table("educations").remove(Backend.store.find("educations", "id", "1"));
		screen.findViewById(R.id.save_button).performClick();
		// The test waits for the failure toast, after which no screen may have been started.
		StandIn.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));

		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private void open(String editFlag, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Education_info.class)
				.putExtra("edit_flag", editFlag).putExtra("id", id);
		screen = Robolectric.buildActivity(Education_info.class, intent).setup().get();
		if (id != null) {
			// For an existing id, the test waits for the backend's row to fill the form, whose
			// school is 烟台职业学院.
			StandIn.await(() -> text(R.id.school_name_edit).equals("烟台职业学院"));
		}
	}

	private void saveAndReturn() {
		screen.findViewById(R.id.save_button).performClick();
		awaitResume();
	}

	private void awaitResume() {
		// peek leaves the intent queued, so the next line can take it and check its target.
		StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(Resume.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the date dialog from the field, sets the date, presses the positive button, then runs
	 * the looper so the field shows the new date.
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

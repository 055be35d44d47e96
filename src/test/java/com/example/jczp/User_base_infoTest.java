/*
 * Drives the basic-info activity of a logged-in account under Robolectric and checks what its save
 * leaves in Backend.store. setUp logs in, builds the activity and waits until the name field shows
 * the loaded value, so each test starts from the stored record. One test edits the pickers, date
 * and name and follows the save to Resume. One test types ID numbers and reads sex and birthday
 * after focus leaves the field. One walks the save checks in order, and helpers click, pick list
 * items and read or set text by view id.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.resume.Resume;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class User_base_infoTest {

	private User_base_info screen;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
		// setup() takes the activity through create, start and resume; the data it asks for
		// arrives later, hence the await below.
		screen = Robolectric.buildActivity(User_base_info.class).setup().get();
		// The loaded name is the signal that the load has landed; the later assertions read other
		// fields filled by the same load.
		StandIn.await(() -> text(R.id.name_edit).equals("王海"));
	}

	@Test
	public void editsAndSavesTheBasicInfo() {
		assertEquals("烟台市芝罘区南大街", text(R.id.city_text));
		assertEquals("13800000001", text(R.id.phone_edit));
		// The phone field holds the login account and is shown disabled.
		assertFalse(screen.findViewById(R.id.phone_edit).isEnabled());
		assertTrue(((CheckBox) screen.findViewById(R.id.man_checkbox)).isChecked());

		// Indices are positions in each picker's list; the assertions at the end show education
		// item 4 stored as "本科", working life item 2 as "1-3年" and marriage item 2 as "保密".
		pickItem(R.id.education_text, 4);
		pickItem(R.id.working_life_text, 2);
		pickItem(R.id.marriage_text, 2);
		screen.findViewById(R.id.birthday_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (1991, 4, 6) is stored as "1991-05-06".
		date.updateDate(1991, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the date listener posted before the name changes
		// and save is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		setText(R.id.name_edit, "王大海");
		screen.findViewById(R.id.save_button).performClick();
		// The save answers asynchronously; a started activity marks that it came back, and peek
		// leaves it in place for the get below.
		StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

		assertEquals(Resume.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A successful save also finishes this screen.
		assertTrue(screen.isFinishing());
		// The name lands in the users row, the other fields in the resumes row for user id 1.
		assertEquals("王大海", Backend.store.find("users", "id", "1").get("real_name").getAsString());
		JsonObject row = Backend.store.find("resumes", "user_id", "1");
		assertEquals("本科", row.get("education_level").getAsString());
		assertEquals("1-3年", row.get("worked_year").getAsString());
		assertEquals("保密", row.get("marital_status").getAsString());
		assertEquals("1991-05-06", row.get("birth_date").getAsString());
	}

	@Test
	public void aValidIdCardFillsSexAndBirthday() {
		// The checks run when the ID field loses focus, so each case focuses it, sets the text,
		// then moves focus to the name field.
		TextView idCard = screen.findViewById(R.id.ID_card_edit);
		idCard.requestFocus();
		// A 17-digit number is not taken up: the man box stays checked and the birthday keeps its
		// loaded "1990-01-01".
		idCard.setText("37020219920202234");
		screen.findViewById(R.id.name_edit).requestFocus();
		assertTrue(((CheckBox) screen.findViewById(R.id.man_checkbox)).isChecked());
		assertEquals("1990-01-01", text(R.id.birthday_text));

		idCard.requestFocus();
		// This 18-digit number fills the birthday as "1992-02-02", matching its digits 7 to 14
		// (19920202), and switches the sex boxes to woman.
		idCard.setText("370202199202022346");
		screen.findViewById(R.id.name_edit).requestFocus();
		assertTrue(((CheckBox) screen.findViewById(R.id.woman_checkbox)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.man_checkbox)).isChecked());
		assertEquals("1992-02-02", text(R.id.birthday_text));
	}

	@Test
	public void saveNeedsANameAndChecksIdCardAndEmailOnlyWhenGiven() {
		// Each refused save is read from the latest toast; the order here is name, then ID card,
		// then email.
		setText(R.id.name_edit, "");
		save("姓名不能为空");
		setText(R.id.name_edit, "王海");
		// An 18-digit number can still be refused, so the check goes beyond length.
		setText(R.id.ID_card_edit, "370602199001011234");
		save("请填写正确的身份证");
		setText(R.id.ID_card_edit, "");
		setText(R.id.email_edit, "wanghai@");
		save("邮箱格式不正确");
		// None of the three refused saves started an activity, and the stored email keeps its
		// loaded value.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("wanghai@example.com", Backend.store.find("resumes", "user_id", "1").get("email").getAsString());

		// Empty ID card and email are not checked and are saved as empty strings.
		setText(R.id.email_edit, "");
		screen.findViewById(R.id.save_button).performClick();
		StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("", Backend.store.find("users", "id", "1").get("ID_card").getAsString());
		assertEquals("", Backend.store.find("resumes", "user_id", "1").get("email").getAsString());
	}

	/**
	 * A refused save shows its toast at once, so no wait is needed before reading it.
	 */
	private void save(String refusal) {
		screen.findViewById(R.id.save_button).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the list dialog behind a field, clicks an item by position, then idles the main looper
	 * so the choice reaches the field.
	 */
	private void pickItem(int field, int item) {
		screen.findViewById(field).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setText(int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

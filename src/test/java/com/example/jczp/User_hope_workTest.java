/*
 * Tests the job-expectation screen, which takes each value back as an extra of a new intent
 * delivered through its activity controller, the way the label and city screens answer. setUp
 * keeps the controller for answer and waits until the loaded post shows. One test sends every
 * answer, picks work status and industry from dialogs and checks the resumes row after save; the
 * other clears the post and checks that save is refused.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class User_hope_workTest {

	/**
	 * Kept so answer can deliver intents to this same activity instance through newIntent.
	 */
	private ActivityController<User_hope_work> controller;
	private User_hope_work screen;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
		controller = Robolectric.buildActivity(User_hope_work.class).setup();
		screen = controller.get();
		// The field shows the post without its trailing comma: stored "普工," appears as "普工".
		StandIn.await(() -> text(R.id.hope_work_text).equals("普工"));
	}

	@Test
	public void editsAndSavesTheExpectation() {
		screen.findViewById(R.id.hope_work_text).performClick();
		// Tapping the post field opens the label screen, passing the field title and current
		// content as extras.
		Intent label = shadowOf(screen).getNextStartedActivity();
		assertEquals(User_hope_work_label.class.getName(), label.getComponent().getClassName());
		assertEquals("期望职位", label.getStringExtra("label_name"));
		assertEquals("普工", label.getStringExtra("label_content"));
		// Answers carry comma-terminated lists; the field drops the last comma ("焊工,电工," shows as
		// "焊工,电工") while the save stores the raw string.
		answer("post_select", "焊工,电工,");
		answer("welfare_select", "五险一金,包吃住,");
		answer("cagetory_select", "技工");
		answer("money_select", "5000-8000");
		screen.findViewById(R.id.city_text).performClick();
		// The city screen is told who asked through the "interface" extra; its answer returns
		// under "city".
		assertEquals("hope_work", shadowOf(screen).getNextStartedActivity().getStringExtra("interface"));
		answer("city", "青岛");
		// Item 0 of work status is stored as "离职-随时到岗" and item 0 of industry as "互联网/IT".
		pickItem(R.id.work_status_text, 0);
		pickItem(R.id.industry_text, 0);
		assertEquals("焊工,电工", text(R.id.hope_work_text));

		screen.findViewById(R.id.save_button).performClick();
		StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(Resume.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JsonObject row = Backend.store.find("resumes", "user_id", "1");
		assertEquals("焊工,电工,", row.get("expect_post").getAsString());
		assertEquals("五险一金,包吃住,", row.get("welfare_requirement").getAsString());
		assertEquals("技工", row.get("expect_work_type").getAsString());
		assertEquals("5000-8000", row.get("money_requirement").getAsString());
		assertEquals("青岛", row.get("expect_work_address").getAsString());
		assertEquals("离职-随时到岗", row.get("work_status").getAsString());
		assertEquals("互联网/IT", row.get("expect_industry").getAsString());
	}

	@Test
	public void saveNeedsAllSevenFields() {
		// An empty post clears the field; with one of the seven fields empty, save shows "请补全信息"
		// and the stored post keeps "普工,".
		answer("post_select", "");
		assertEquals("", text(R.id.hope_work_text));
		screen.findViewById(R.id.save_button).performClick();

		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("普工,", Backend.store.find("resumes", "user_id", "1").get("expect_post").getAsString());
	}

	/**
	 * Mimics a returning screen: newIntent hands the activity an intent whose one extra names the
	 * field to set.
	 */
	private void answer(String key, String value) {
		controller.newIntent(new Intent(screen, User_hope_work.class).putExtra(key, value));
	}

	private void pickItem(int field, int item) {
		screen.findViewById(field).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

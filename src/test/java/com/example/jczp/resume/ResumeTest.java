/*
 * Robolectric tests for the Resume screen of logged-in user 1. They check the fields and lists it
 * shows, the reload on a new intent, the editors each section opens, and how work and education
 * entries are deleted. setUp keeps the ActivityController so a test can send newIntent to the live
 * screen. The row helper measures and lays out the whole window so the ListViews create their row
 * views. The text helpers then read those rows.
 */
package com.example.jczp.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.Education_info;
import com.example.jczp.R;
import com.example.jczp.User_base_info;
import com.example.jczp.User_hope_work;
import com.example.jczp.User_work_experience_info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	/**
	 * Kept beside the activity so showsTheResumeAndReloadsOnReturn can deliver a new intent to the
	 * same Resume instance.
	 */
	private ActivityController<Resume> controller;
	private Resume resume;

	@Before
	public void setUp() {
		StandIn.start();
		// The resume shown and edited belongs to user 1, whose records the store lookups below
		// use.
		StandIn.logIn("13800000001");
		controller = Robolectric.buildActivity(Resume.class).setup();
		resume = controller.get();
		// Two work rows mark the load as complete, and every test starts from that state.
		StandIn.await(() -> list(R.id.work_experience_list).getAdapter().getCount() == 2);
	}

	@Test
	public void showsTheResumeAndReloadsOnReturn() {
		assertEquals("王海", text(R.id.name_text));
		// The base info line joins sex, place, education and years of work with slashes.
		assertEquals("男/山东烟台/大专/5年", text(R.id.base_info_text));
		assertEquals("370602199001011239", text(R.id.ID_card_text));
		assertEquals("13800000001", text(R.id.phone_text));
		assertEquals("wanghai@example.com", text(R.id.mail_text));
		assertEquals("吃苦耐劳，有五年电子厂普工经验。", text(R.id.self_intro_text));
		assertEquals("普工", text(R.id.hope_post_text));
		assertEquals("3000-5000", text(R.id.hope_money_text));
		assertEquals("包吃住", text(R.id.hope_welfare_text));
		assertEquals("质检员", text(row(R.id.work_experience_list, 1), R.id.post_text));
		// The second work entry shows the placeholder text in place of a work description.
		assertEquals("暂未填写", text(row(R.id.work_experience_list, 1), R.id.work_content_text));
		assertEquals("大专/机电一体化", text(row(R.id.education_experience_list, 0), R.id.intro_text));

		// The stored resume is changed first, and newIntent then has to make the screen fetch it
		// again, which the await confirms.
		Backend.store.find("resumes", "user_id", "1").addProperty("self_intro", "新的介绍");
		controller.newIntent(new Intent(resume, Resume.class));
		StandIn.await(() -> text(R.id.self_intro_text).equals("新的介绍"));
	}

	@Test
	public void basicInfoOpensItsEditor() {
		resume.findViewById(R.id.base_info_edit_layout).performClick();
		assertEquals(User_base_info.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void expectationOpensItsEditor() {
		resume.findViewById(R.id.hope_edit_text).performClick();
		assertEquals(User_hope_work.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void workEntryIsAddedOrEdited() {
		resume.findViewById(R.id.add_work_experience_layout).performClick();
		Intent add = next();
		assertEquals(User_work_experience_info.class.getName(), add.getComponent().getClassName());
		// Adding passes edit_flag "no" and no id; editing below passes "yes" together with the
		// entry's id.
		assertEquals("no", add.getStringExtra("edit_flag"));

		// Work row 1 is the entry with id 2.
		row(R.id.work_experience_list, 1).findViewById(R.id.edit_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent edit = next();
		assertEquals(User_work_experience_info.class.getName(), edit.getComponent().getClassName());
		assertEquals("yes", edit.getStringExtra("edit_flag"));
		assertEquals("2", edit.getStringExtra("id"));
	}

	@Test
	public void educationEntryIsAddedOrEdited() {
		resume.findViewById(R.id.add_education_experience_layout).performClick();
		Intent add = next();
		assertEquals(Education_info.class.getName(), add.getComponent().getClassName());
		assertEquals("no", add.getStringExtra("edit_flag"));

		// Education row 0 is the entry with id 1.
		row(R.id.education_experience_list, 0).findViewById(R.id.edit_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent edit = next();
		assertEquals(Education_info.class.getName(), edit.getComponent().getClassName());
		assertEquals("yes", edit.getStringExtra("edit_flag"));
		assertEquals("1", edit.getStringExtra("id"));
	}

	@Test
	public void workEntryIsDeletedAfterItsDialog() {
		// Deleting work row 0, which has id 1, leaves one row, so the entry that was row 1 moves
		// up to position 0.
		Dialog dialog = openDeleteDialog(R.id.work_experience_list, 0);
		dialog.findViewById(R.id.delete_dialog_delete_button).performClick();
		StandIn.await(() -> list(R.id.work_experience_list).getAdapter().getCount() == 1);

		assertTrue(!dialog.isShowing());
		assertEquals("质检员", text(row(R.id.work_experience_list, 0), R.id.post_text));
		assertNull(Backend.store.find("work_experiences", "id", "1"));
	}

	@Test
	public void educationEntryIsDeletedAndItsSectionHidden() {
		Dialog dialog = openDeleteDialog(R.id.education_experience_list, 0);
		dialog.findViewById(R.id.delete_dialog_delete_button).performClick();
		// When the last education entry goes, its whole section is set to GONE.
		StandIn.await(() -> list(R.id.education_experience_list).getAdapter().getCount() == 0);

		assertTrue(!dialog.isShowing());
		assertEquals(View.GONE, resume.findViewById(R.id.education_experience_layout).getVisibility());
		assertNull(Backend.store.find("educations", "id", "1"));
	}

	@Test
	public void aDeleteTheBackendRefusesKeepsTheRow() {
		Dialog dialog = openDeleteDialog(R.id.work_experience_list, 1);
		// The record is removed from the store before confirming, so the backend has nothing to
		// delete and reports a failure.
		Backend.store.table("work_experiences").remove(Backend.store.find("work_experiences", "id", "2"));
		dialog.findViewById(R.id.delete_dialog_delete_button).performClick();
		StandIn.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));

		// On failure the dialog stays open and the list keeps both rows.
		assertTrue(dialog.isShowing());
		assertEquals(2, list(R.id.work_experience_list).getAdapter().getCount());
	}

	private Dialog openDeleteDialog(int list, int position) {
		row(list, position).findViewById(R.id.delete_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The delete dialog is the most recent dialog once the posted work has run.
		return ShadowDialog.getLatestDialog();
	}

	private ListView list(int id) {
		return (ListView) resume.findViewById(id);
	}

	/** A row the list shows, after a layout pass. */
	private View row(int list, int position) {
		// The idle runs pending posts first, then a 1080 by 1920 measure and layout of the decor
		// view makes the ListViews create their rows.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = resume.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		// getChildAt counts visible rows, so it matches the adapter position only while the list
		// starts at its first row, and it gives null for a row that is not laid out.
		return list(list).getChildAt(position);
	}

	private String text(int id) {
		return ((TextView) resume.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a TextView inside a given row rather than anywhere in the activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent next() {
		// Takes the started intent off the queue, so each call returns the next one or null.
		return shadowOf(resume).getNextStartedActivity();
	}
}

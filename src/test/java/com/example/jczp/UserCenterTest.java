/*
 * Tests the referral, invitation and approval screens, checking the store through the static
 * Backend.store after requests. setUp logs in as 13800000001, and some tests switch to
 * 13800000002. Rows are read with row(), which measures and lays out the whole window at 1080x1920
 * so the ListView has child views. Some tests post raw JSON straight to a screen's handler with
 * what 0 to steer its parsing. This class's own click neither moves the clock nor idles the
 * looper, unlike SquareFeedTest's.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.variable.Global;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydanix.hongbao.Hongbao;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/**
 * The me tab's referral, invitation and approval screens: User_recommend with Add_recommend and
 * Recommend_introduction, User_invitation with User_invitation_info, User_approve with
 * User_approve_info.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
	}

	// User_recommend

	private ActivityController<User_recommend> recommend;
	private ListView referrals;

	/**
	 * rows is the row count to wait for. The controller is kept so that Add_recommend's return can
	 * be delivered with newIntent.
	 */
	private void openRecommend(int rows) {
		recommend = Robolectric.buildActivity(User_recommend.class).setup();
		referrals = recommend.get().findViewById(R.id.tuijian_list);
		StandIn.await(() -> referrals.getCount() == rows);
	}

	@Test
	public void recommendListsMyReferralsAndTheirStates() {
		openRecommend(3);
		// Each info line is "name", four spaces and then the phone. The three statuses are: packet
		// ready to claim, friend not yet hired, and packet already claimed.
		String[][] shown = { { "张三    13900000011", "可领红包>>" }, { "李四    13900000012", "好友未入职" },
				{ "王五    13900000013", "红包已领取" } };
		for (int i = 0; i < shown.length; i++) {
			View row = row(recommend.get(), referrals, i);
			assertEquals(shown[i][0], text(row, R.id.info_text));
			assertEquals(shown[i][1], text(row, R.id.status_text));
		}
		// Only the claimable status is checked for its colour, #ff5d5e.
		assertEquals(Color.parseColor("#ff5d5e"), ((TextView) row(recommend.get(), referrals, 0).findViewById(R.id.status_text)).getCurrentTextColor());
	}

	@Test
	public void recommendAddsAFriendAndTheListReloads() {
		openRecommend(3);
		Add_recommend add = Robolectric.buildActivity(Add_recommend.class,
				click(recommend.get(), R.id.tuijian_layout, Add_recommend.class)).setup().get();
		((EditText) add.findViewById(R.id.recommend_name_edit)).setText("周七");
		((EditText) add.findViewById(R.id.recommend_phone_edit)).setText("13900000015");
		// The submit is tapped directly, and the test then waits for Add_recommend to finish after
		// the server's reply.
		add.findViewById(R.id.submit_button).performClick();
		StandIn.await(add::isFinishing);
		JsonObject row = Backend.store.find("recommends", "recommend_phone", "13900000015");
		assertEquals("1", row.get("user_id").getAsString());
		assertEquals("周七", row.get("recommend_name").getAsString());

		// Add_recommend's next started Intent goes back into the same User_recommend, which
		// reloads and adds the fourth row at the end.
		recommend.newIntent(shadowOf(add).getNextStartedActivity());
		StandIn.await(() -> referrals.getCount() == 4);
		assertEquals("周七    13900000015", text(row(recommend.get(), referrals, 3), R.id.info_text));
		assertEquals("好友未入职", text(row(recommend.get(), referrals, 3), R.id.status_text));
	}

	@Test
	public void addRecommendNeedsBothFieldsAndANewFriend() {
		// Add_recommend is built with no Intent. With only the name filled in, the "信息不全" toast
		// comes at once, without a request.
		Add_recommend add = Robolectric.buildActivity(Add_recommend.class).setup().get();
		((EditText) add.findViewById(R.id.recommend_name_edit)).setText("张三");
		add.findViewById(R.id.submit_button).performClick();
		assertEquals("信息不全", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.recommend_phone_edit)).setText("13900000011");
		add.findViewById(R.id.submit_button).performClick();
		// 13900000011 is already a referral. The server's refusal arrives as the toast "该好友已被推荐".
		StandIn.await(() -> "该好友已被推荐".equals(ShadowToast.getTextOfLatestToast()));
		// The recommends table still holds 4 rows after the refusal.
		assertEquals(4, Backend.store.table("recommends").size());
	}

	@Test
	public void recommendShowsTheIntroduction() {
		openRecommend(3);
		Activity intro = Robolectric.buildActivity(Recommend_introduction.class,
				click(recommend.get(), R.id.introduction_image, Recommend_introduction.class)).setup().get();
		// shows matches any view in the window whose text contains the given string.
		assertTrue(shows(intro, "推荐说明"));
		assertTrue(shows(intro, "推荐红包"));
		intro.findViewById(R.id.back_button).performClick();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void recommendOpensAReferralsRedPacket() {
		openRecommend(3);
		// An expired session's reply keeps the rows to tap.
		recommend.get().handler.obtainMessage(0, "{\"code\":\"999\"}").sendToTarget();
		// Row 0 is the claimable referral. Tapping it opens Hongbao with type "tuijian" and the
		// referral's id "1".
		referrals.performItemClick(row(recommend.get(), referrals, 0), 0, 0);
		Intent open = shadowOf(recommend.get()).getNextStartedActivity();
		assertEquals(Hongbao.class.getName(), open.getComponent().getClassName());
		assertEquals("tuijian", open.getStringExtra("hongbao_type"));
		assertEquals("1", open.getStringExtra("id"));
		// A referral with no packet to open does nothing.
		referrals.performItemClick(row(recommend.get(), referrals, 1), 1, 1);
		assertNull(shadowOf(recommend.get()).getNextStartedActivity());
		// A list whose only row is not an object leaves no rows to tap.
		recommend.get().handler.obtainMessage(0, "{\"code\":\"0\",\"recommendList\":[\"x\"]}").sendToTarget();
		// The posted message is handled only when the looper idles. Only then does the list drop
		// to 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, referrals.getCount());
	}

	// User_invitation

	@Test
	public void invitationListsMyInvitationsNewestFirst() {
		User_invitation list = Robolectric.buildActivity(User_invitation.class).setup().get();
		ListView invitations = list.findViewById(R.id.invitation_list);
		StandIn.await(() -> invitations.getCount() == 3);
		View newest = row(list, invitations, 0);
		assertEquals("报到通知", text(newest, R.id.invitation_name_text));
		assertEquals("富士康-电子厂普工", text(newest, R.id.invitation_conten_text));
		assertEquals("2024-05-12", text(newest, R.id.invitation_time_text));
		// invitation_name_text_1 carries the bare status, "报到", while the title appends "通知" to
		// it.
		assertEquals("报到", text(newest, R.id.invitation_name_text_1));
		click(list, R.id.back_button, ZT_host.class);
	}

	@Test
	public void invitationsReadBeforeABadOneAreShown() {
		User_invitation list = Robolectric.buildActivity(User_invitation.class).setup().get();
		ListView invitations = list.findViewById(R.id.invitation_list);
		StandIn.await(() -> invitations.getCount() == 3);
		// A reply whose second row is not an object, then a message with no reply in it.
		list.handler.obtainMessage(0, "{\"code\":\"0\",\"invitationList\":[{\"id\":\"1\",\"work_status\":\"面试\","
				+ "\"time\":\"2024-05-06 09:00\",\"short_name\":\"富士康\",\"post_name\":\"普工\"},\"x\"]}").sendToTarget();
		// A message with no obj, handled after the bad reply.
		list.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the row parsed before "x" remains. Its status "面试" gives the title "面试通知".
		assertEquals(1, invitations.getCount());
		assertEquals("面试通知", text(row(list, invitations, 0), R.id.invitation_name_text));
	}

	@Test
	public void invitationShowsOneWithItsStepsColouredByStatus() {
		// The greeting is built from Global's user name: "王海" gives "王海，你好".
		Global.getInstance().setUser_name("王海");
		User_invitation list = Robolectric.buildActivity(User_invitation.class).setup().get();
		ListView invitations = list.findViewById(R.id.invitation_list);
		StandIn.await(() -> invitations.getCount() == 3);
		invitations.performItemClick(row(list, invitations, 0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The newest invitation is row 0, with id "3".
		assertEquals("3", open.getStringExtra("id"));

		User_invitation_info info = Robolectric.buildActivity(User_invitation_info.class, open).setup().get();
		StandIn.await(() -> text(info, R.id.title_text).equals("报到通知"));
		assertEquals("王海，你好", text(info, R.id.user_name));
		assertEquals("报到时间", text(info, R.id.time_content_text));
		assertEquals("2024-05-15 08:00", text(info, R.id.interview_time_text));
		assertEquals("0535-6660001", text(info, R.id.contact_phone_text));
		// 报到: steps 1 to 4 reached, with 3 and 4 shown as passed; 5 and 6 still to come.
		int[] steps = { R.id.notify_step_1_text, R.id.notify_step_2_text, R.id.notify_step_3_text,
				R.id.notify_step_4_text, R.id.notify_step_5_text, R.id.notify_step_6_text };
		for (int i = 0; i < steps.length; i++) {
			// The first four step texts must be blue, rgb(29,147,243), and the last two grey,
			// rgb(162,162,162).
			int colour = i < 4 ? Color.rgb(29, 147, 243) : Color.rgb(162, 162, 162);
			assertEquals(colour, ((TextView) info.findViewById(steps[i])).getCurrentTextColor());
		}
		assertEquals("面试通过", text(info, R.id.notify_step_3_text));
		assertEquals("体检通过", text(info, R.id.notify_step_4_text));
		// Opening the invitation marks it read in the store.
		assertEquals("1", Backend.store.find("invitations", "id", "3").get("is_read").getAsString());
		click(info, R.id.back_button, User_invitation.class);
	}

	// User_approve

	@Test
	public void approveListsMyFlows() {
		StandIn.logIn("13800000002");
		User_approve list = Robolectric.buildActivity(User_approve.class).setup().get();
		ListView flows = list.findViewById(R.id.approve_list);
		StandIn.await(() -> flows.getCount() == 2);
		// Column 3 is empty for the resignation flow, and for the withdrawal it holds " —200.0元",
		// with a leading space.
		String[][] shown = { { "离职申请", "2024-05-02 14:00:00", "", "审批中" }, { "提现申请", "2024-05-01 09:00:00", " —200.0元", "审批中" } };
		int[] ids = { R.id.approve_name_text, R.id.approve_time_text, R.id.approve_content_text, R.id.approve_result_text };
		for (int i = 0; i < shown.length; i++) {
			for (int j = 0; j < ids.length; j++) {
				assertEquals(shown[i][j], text(row(list, flows, i), ids[j]));
			}
		}
	}

	@Test
	public void approveShowsAFlowsStepsAndARejectionsComment() {
		User_approve list = Robolectric.buildActivity(User_approve.class).setup().get();
		ListView flows = list.findViewById(R.id.approve_list);
		StandIn.await(() -> flows.getCount() == 2);
		flows.performItemClick(row(list, flows, 0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The list row's flow id travels as "processInstanceId" and is not sent as "id".
		assertEquals("2", open.getStringExtra("processInstanceId"));

		User_approve_info info = Robolectric.buildActivity(User_approve_info.class, open).setup().get();
		ListView steps = info.findViewById(R.id.approve_info_list);
		StandIn.await(() -> steps.getCount() == 3);
		assertEquals("主管审批", text(row(info, steps, 1), R.id.approve_name_text));
		// Flow 2 has a rejected step, so result_text becomes visible with that step's comment.
		assertEquals(View.VISIBLE, info.findViewById(R.id.result_text).getVisibility());
		assertEquals("本月出勤不足，暂不能预支", text(info, R.id.result_text));
	}

	@Test
	public void approvalStepsAreColouredByStateAndStopAfterTheEnd() {
		StandIn.logIn("13800000002");
		// Six steps are written into flow 3. The first has both times and no msg, 初审 passed, 复审
		// was rejected with a comment, 财务审核 has started but not ended, and 结束 and 归档 have no
		// times.
		JsonArray steps = new JsonArray();
		steps.add(step("开始", "2024-05-01 09:00:00", "2024-05-01 09:00:00", null));
		steps.add(step("初审", "2024-05-01 09:00:00", "2024-05-01 12:00:00", "yes"));
		steps.add(step("复审", "2024-05-01 12:00:00", "2024-05-02 10:00:00", "no"));
		steps.get(2).getAsJsonObject().addProperty("comment", "金额有误");
		steps.add(step("财务审核", "2024-05-02 10:00:00", "", null));
		steps.add(step("结束", "", "", null));
		steps.add(step("归档", "", "", null));
		Backend.store.find("flows", "id", "3").add("steps", steps);

		User_approve_info info = Robolectric.buildActivity(User_approve_info.class,
				new Intent().putExtra("processInstanceId", "3")).setup().get();
		ListView list = info.findViewById(R.id.approve_info_list);
		StandIn.await(() -> list.getCount() > 0);
		// The list stops at 结束, so 归档 after it is never shown and there are 5 rows.
		assertEquals(5, list.getCount());
		// Step colours: ended steps without a rejection are #628ae3, the "no" step is #e63b3b, and
		// the started but unended step is #ffb54b.
		String[] colours = { "#628ae3", "#628ae3", "#e63b3b", "#ffb54b" };
		for (int i = 0; i < colours.length; i++) {
			assertEquals(Color.parseColor(colours[i]), ((TextView) row(info, list, i).findViewById(R.id.approve_name_text)).getCurrentTextColor());
		}
		assertEquals("结束", text(row(info, list, 4), R.id.approve_name_text));
		// The last row, 结束, hides its connector line.
		assertEquals(View.GONE, row(info, list, 4).findViewById(R.id.approve_line).getVisibility());
		// result_text takes its text from the "comment" of the rejected step.
		assertEquals("金额有误", text(info, R.id.result_text));
		// A row recycled from a passed step shows a step not started yet as a new row does.
		Adapter rows = list.getAdapter();
		// Row 1, a passed step, is handed back as convertView for row 4. Its colour must match
		// that of a row 4 built fresh.
		TextView recycled = rows.getView(4, rows.getView(1, null, list), list).findViewById(R.id.approve_name_text);
		assertEquals(((TextView) rows.getView(4, null, list).findViewById(R.id.approve_name_text)).getCurrentTextColor(), recycled.getCurrentTextColor());
	}

	private static JsonObject step(String name, String start, String end, String msg) {
		JsonObject step = new JsonObject();
		step.addProperty("name", name);
		step.addProperty("start_time", start);
		step.addProperty("end_time", end);
		// A null msg leaves the key out entirely instead of storing a JSON null.
		if (msg != null) {
			step.addProperty("msg", msg);
		}
		return step;
	}

	private static Intent click(Activity screen, int id, Class<?> next) {
		// Unlike SquareFeedTest.click, this neither moves the shadow clock nor idles the looper. A
		// missing start fails the test with a NullPointerException on intent.
		screen.findViewById(id).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The list's row at this position, after a layout pass. */
	private static View row(Activity screen, ListView list, int position) {
		// Pending list updates run first. The exact 1080x1920 measure and layout then create the
		// visible child views.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		// Children are indexed from the first visible position. A row outside the laid-out area
		// gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}

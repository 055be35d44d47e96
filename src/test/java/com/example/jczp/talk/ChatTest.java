/*
 * Robolectric test of the path from login to a job card in the customer service chat. It logs in
 * through the Login screen, adds two incoming job messages to conversation "3", opens that
 * conversation from the list, and checks the rows and the job screen each row starts. The first
 * card is encoded through CustomizeMessage and the second is passed as raw JSON bytes, so both
 * inputs have to render. The views are found by their position in the content view, and
 * laidOutList measures the list so its rows exist.
 */
package com.example.jczp.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.Login;
import com.example.jczp.R;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.StandInConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After login the chat connects; a job card from customer service shows and opens its job. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		StandIn.start();
		// The RongCloud stand-in keeps its chats for the whole run: start this one afresh.
		Conversation service = RongIMClient.getInstance().getConversation("3");
		// Clearing the messages and the title makes the chat fall back to the user info provider,
		// which the title check in the test relies on.
		service.getMessages().clear();
		service.setConversationTitle(null);
	}

	/**
	 * Builds the JSON body of a job card, with post_id, names, money, image path and job_category,
	 * as UTF-8 bytes; short_name is the same on every card.
	 */
	private static byte[] card(String id, String name, String money, String category) throws Exception {
		return new JSONObject().put("post_id", id).put("short_name", "鑫达").put("post_name", name)
				.put("money", money).put("image_path", "http://127.0.0.1:18080/images/job_" + id + ".png")
				.put("job_category", category).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static ListView laidOutList(Activity activity) {
		// The list is the second child of the content view's root, and the title is the first.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1);
		shadowOf(Looper.getMainLooper()).idle();
		// ListView creates row views only during layout, so measuring and laying out at 480 by 800
		// is needed before getChildAt returns rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void aJobCardFromCustomerServiceOpensItsJob() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		// Logging in through the screen itself runs the connect step that registers the user info
		// provider.
		login.findViewById(R.id.login_button).performClick();
		StandIn.await(login::isFinishing);

		// The day job comes as the sender's CustomizeMessage encodes it.
		RongIMClient.getInstance().insertIncomingMessage("3", "ZT:JobMessage",
				new CustomizeMessage(card("26", "装卸工", "200元/天", "日结工")).encode());
		// The second card goes in as plain card bytes, without CustomizeMessage.encode.
		RongIMClient.getInstance().insertIncomingMessage("3", "ZT:JobMessage", card("1", "电子厂普工", "4500-6000", "普工"));

		Activity chats = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		ListView rows = chats.findViewById(R.id.conversation_list);
		// The list's first item is the conversation id "3".
		assertEquals("3", rows.getAdapter().getItem(0));
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(chats).getNextStartedActivity();
		assertEquals(StandInConversationActivity.class.getName(), open.getComponent().getClassName());

		Activity chat = Robolectric.buildActivity(StandInConversationActivity.class, open).setup().get();
		// With no title, the chat asks the user info provider that RC_util registered on connect;
		// RC_util has no profile for customer service, so its id shows.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals("3", title.getText().toString());
		ListView messages = laidOutList(chat);
		View dayJob = messages.getChildAt(0);
		// The card title is short_name followed by post_name.
		assertEquals("鑫达装卸工", ((TextView) dayJob.findViewById(R.id.post_name_text)).getText().toString());
		assertEquals("200元/天", ((TextView) dayJob.findViewById(R.id.money_text)).getText().toString());

		// The card with job_category 日结工 opens Post_day_work_detail; the other card opens
		// Post_info.
		messages.performItemClick(dayJob, 0, 0);
		Intent job = shadowOf(chat).getNextStartedActivity();
		assertEquals(Post_day_work_detail.class.getName(), job.getComponent().getClassName());
		assertEquals("26", job.getStringExtra("id"));
		// A day job opened from the chat also carries the talk extra "1".
		assertEquals("1", job.getStringExtra("talk"));
		messages.performItemClick(messages.getChildAt(1), 1, 1);
		job = shadowOf(chat).getNextStartedActivity();
		assertEquals(Post_info.class.getName(), job.getComponent().getClassName());
		assertEquals("1", job.getStringExtra("id"));
	}
}

/*
 * Tests Post_comment for job "1". It waits for the three existing reviews, newest first.
 * Submitting while logged out sends the user to Login. After login, a rating of 4 shows its label,
 * a comment holding only a newline fails with 发表失败, and a real comment is added at the top with
 * score "4".
 */
package com.example.jczp.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.Login;
import com.example.jczp.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Post_comment: read a job's reviews and write one. */
@RunWith(RobolectricTestRunner.class)
public class Post_commentTest {

	private Post_comment activity;
	private ListView list;

	@Before
	public void setUp() {
		StandIn.start();
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_comment.class).putExtra("id", "1");
		activity = Robolectric.buildActivity(Post_comment.class, intent).setup().get();
		list = activity.findViewById(R.id.comment_list);
		// Job 1 has three reviews.
		StandIn.await(() -> list.getAdapter().getCount() == 3);
	}

	private Object content(int position) {
		// Adapter items are maps whose "content" entry is the review text.
		return ((Map<?, ?>) list.getItemAtPosition(position)).get("content");
	}

	@Test
	public void readsTheReviews() {
		open();
		assertEquals("班组长很照顾新人。", content(0));
	}

	@Test
	public void writesAReviewAfterLogin() {
		open();
		activity.findViewById(R.id.submit_button).performClick();
		// Without a login the submit leads to Login instead of sending.
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Login happens after the screen is built, and the next submit goes ahead under it.
		StandIn.logIn("13800000001");
		((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
		assertEquals("很喜欢", ((TextView) activity.findViewById(R.id.comment_score_text)).getText().toString());
		((EditText) activity.findViewById(R.id.comment_edit)).setText("\n");
		activity.findViewById(R.id.submit_button).performClick();
		// The button turning enabled again is the sign the request has finished.
		StandIn.await(() -> activity.findViewById(R.id.submit_button).isEnabled());
		assertEquals("发表失败", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.comment_edit)).setText("食堂不错");
		activity.findViewById(R.id.submit_button).performClick();
		StandIn.await(() -> list.getAdapter().getCount() == 4);
		assertEquals("食堂不错", content(0));
		// The rating is stored as the string "4".
		assertEquals("4", ((Map<?, ?>) list.getItemAtPosition(0)).get("score"));
	}
}

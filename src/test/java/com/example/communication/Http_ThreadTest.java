package com.example.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.StandIn;
import com.example.jczp.R;
import com.example.variable.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Http_ThreadTest {

	/**
	 * Message.obtain copies each message, since the looper recycles the original once
	 * handleMessage returns.
	 */
	private final List<Message> replies = new ArrayList<>();
	private Http_Thread http_thread;
	private Global app;
	private String userInfoUrl;

	@Before
	public void setUp() {
		StandIn.start();
		app = Global.getInstance();
		userInfoUrl = app.getString(R.string.IP_address) + "/app/rest/api/getUserInfo";
		http_thread = new Http_Thread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
	}

	@Test
	public void postInfoSendsTheMapWithTheTokenAndHandsOnTheReply() throws Exception {
		StandIn.logIn("13800000002");
		Map<String, Object> map = new HashMap<>();
		// The map goes in empty, and the last assertion shows that post_info added login_token to
		// it from Global.
		http_thread.post_info(userInfoUrl, 7, map);
		StandIn.await(() -> !replies.isEmpty());

		assertEquals(7, replies.get(0).what);
		JSONObject reply = new JSONObject(replies.get(0).obj.toString());
		assertEquals("0", reply.getString("code"));
		assertEquals("阿梅", reply.getJSONObject("userInfo").getString("nickname"));
		assertEquals(app.getToken(), map.get("login_token"));
	}

	@Test
	public void anExpiredTokenResetsTheSession() throws Exception {
		app.setToken("no-such-session");
		app.setUser_id("1");
		http_thread.post_info(userInfoUrl, 0, new HashMap<String, Object>());
		StandIn.await(() -> !replies.isEmpty());

		assertEquals("999", new JSONObject(replies.get(0).obj.toString()).getString("code"));
		assertNull(app.getToken());
		assertNull(app.getUser_id());
	}

	@Test
	public void aRefusedConnectionHandsOnTheFailureText() {
		// Nothing listens on port 1 of the loopback address, so both calls fail to connect.
		http_thread.post_info("http://127.0.0.1:1/app/rest/api/getUserInfo", 3, new HashMap<String, Object>());
		http_thread.Http_thread("http://127.0.0.1:1/app/rest/api/advertisement/info", 4);
		StandIn.await(() -> replies.size() == 2);

		for (Message reply : replies) {
			assertEquals("网络不给力", reply.obj);
		}
		// The two what codes are 3 and 4, so a sum of 7 accepts the replies in either order.
		assertTrue(replies.get(0).what + replies.get(1).what == 7);
	}

	@Test
	public void aReplyThatIsNotAJsonObjectHandsOnTheFailureText() {
		// Each of the three post calls gets a reply that is not a JSON object and hands on the
		// same failure text as a refused connection.
		http_thread.post_info(app.getString(R.string.article_address) + "/toWenZhangPage?wenzhang_id=6", 1, new HashMap<String, Object>());
		http_thread.post_thread(app.getString(R.string.wechat_api_address) + "/sns/oauth2/authorize", 2, "{}");
		http_thread.post_thread_1000(app.getString(R.string.article_address) + "/toWenZhangPage?wenzhang_id=6", 3, "");
		StandIn.await(() -> replies.size() == 3);

		for (Message reply : replies) {
			assertEquals("网络不给力", reply.obj);
		}
	}
}

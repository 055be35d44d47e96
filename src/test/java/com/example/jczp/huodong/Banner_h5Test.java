/*
 * Opens Banner_h5 with a page URL and fetches the same page over HTTP. It takes the first href,
 * resolves it against the page URL and hands it to the WebView's client. The client is expected to
 * claim the link and start Post_info with id "21".
 */
package com.example.jczp.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.StandIn;
import com.example.jczp.R;
import com.example.jczp.post.Post_info;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banner_h5: the activity page and a job link in it into Post_info. */
@RunWith(RobolectricTestRunner.class)
public class Banner_h5Test {

	private static final String PAGE = "http://127.0.0.1:18080/toWenZhangPage?wenzhang_id=6";
	private Banner_h5 activity;
	private WebView web;

	@Before
	public void setUp() {
		StandIn.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Banner_h5.class).putExtra("url", PAGE);
		activity = Robolectric.buildActivity(Banner_h5.class, intent).setup().get();
		web = activity.findViewById(R.id.huodong_webview);
	}

	@Test
	public void aJobLinkInThePageOpensTheJob() throws Exception {
		// The WebView is loaded with the url extra unchanged.
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView records URLs without fetching them, so the test reads the page
		// itself.
		String html = new String(new URL(PAGE).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(link.find());
		// Relative links are resolved against the page URL, as a browser would.
		String url = new URL(new URL(PAGE), link.group(1)).toString();
		// A true result means the client handled the link itself rather than letting the WebView
		// load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Intent job = shadowOf(activity).getNextStartedActivity();
		assertEquals(Post_info.class.getName(), job.getComponent().getClassName());
		assertEquals("21", job.getStringExtra("id"));
	}
}

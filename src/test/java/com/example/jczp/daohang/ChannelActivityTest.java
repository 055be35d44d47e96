/*
 * Tests ChannelActivity, whose RecyclerView holds, in one adapter, a title cell, the user's chosen
 * channels, a second title, then the other channels: 14 cells for user one. Tests reorder chosen
 * channels with a long press followed by synthetic move and up events, and tap cells to move
 * channels between the sections. Saving writes user_channels rows with position and channel_id,
 * then restarts ZT_host with dahang_refresh "1". ZT_host's quick-filter grid then lists 不限
 * followed by the saved order.
 */
package com.example.jczp.daohang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.example.jczp.R;
import com.example.jczp.ZT_host;
import com.example.variable.Global;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/** ChannelActivity: the chosen and other quick-filter channels, dragged and tapped into place, saved. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	/**
	 * The two section titles as they appear in their own cells.
	 */
	private static final String MINE = "我的频道（长按拖动排序，点击移出）", OTHERS = "其他频道（点击添加）";

	private ChannelActivity screen;
	private RecyclerView recy;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.logIn("13800000001");
		screen = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		recy = screen.findViewById(R.id.recy);
		// 14 cells: two titles, five chosen channels and seven others.
		StandIn.await(() -> recy.getChildCount() == 14);
	}

	@Test
	public void showsMyChannelsInOrderThenTheOthers() {
		assertEquals(Arrays.asList(MINE, "包吃住", "日结工", "服务", "普工", "五险一金",
				OTHERS, "技工", "物流", "电工", "周末双休", "司机", "保安", "分拣员"), shown());
	}

	@Test
	public void dragReordersMyChannelsAndTapsMoveThemBetweenTheLists() {
		// Dragging position 1 onto 3 moves 包吃住 to third place and shifts the next two up.
		drag(1, 3);
		assertEquals(Arrays.asList(MINE, "日结工", "服务", "包吃住", "普工", "五险一金"), shown().subList(0, 6));
		// Tapping 普工 at position 4 moves it to the head of the other channels.
		cell(4).performClick();
		// After that move the others start at position 6, so position 11 is 司机, which joins the
		// end of the chosen list.
		cell(11).performClick();
		assertEquals(Arrays.asList(MINE, "日结工", "服务", "包吃住", "五险一金", "司机",
				OTHERS, "普工", "技工", "物流", "电工", "周末双休", "保安", "分拣员"), shown());
	}

	@Test
	public void savesTheIdsInTheNewOrderAndTheHostGridShowsIt() {
		// ZT_host, under this screen, reads the channels again when the save brings it back.
		Global.getInstance().setUser_head_image_path("http://127.0.0.1:18080/images/head_1.png");
		// The host exists before the save, so newIntent later refreshes this same instance.
		ActivityController<ZT_host> host = Robolectric.buildActivity(ZT_host.class).setup();
		settle();

		// Dragging 五险一金 to the top gives the order 五险一金, 包吃住, 日结工, 服务, 普工, saved as ids 8, 7, 1,
		// 4, 2.
		drag(5, 1);
		screen.findViewById(R.id.save_button).performClick();
		StandIn.await(screen::isFinishing);
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(ZT_host.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("dahang_refresh"));
		// Five slots indexed by each row's position, so the list reads in saved order whatever the
		// table order is.
		List<String> saved = new ArrayList<>(Arrays.asList("", "", "", "", ""));
		Backend.store.table("user_channels").forEach(row -> {
			JsonObject each = row.getAsJsonObject();
			saved.set(each.get("position").getAsInt(), each.get("channel_id").getAsString());
		});
		assertEquals(Arrays.asList("8", "7", "1", "4", "2"), saved);

		host.newIntent(back);
		settle();
		// The grid starts with 不限, followed by the channels in their saved order.
		assertEquals(Arrays.asList("不限", "五险一金", "包吃住", "日结工", "服务", "普工"), quickFilters(host.get()));
	}

	/** Long-presses the chosen channel at one position and moves the finger onto another. */
	private void drag(int from, int to) {
		layOut(screen);
		// The long click must be consumed, which starts the drag the move events continue.
		assertTrue(cell(from).performLongClick());
		View target = cell(to);
		// getLeft and getTop are relative to the RecyclerView, so this is the target's centre in
		// the coordinates the events are sent in.
		float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
		recy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		recy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private View cell(int position) {
		for (int i = 0; i < recy.getChildCount(); i++) {
			// Cells are matched by adapter position because child order need not follow adapter
			// order after moves.
			if (recy.getChildViewHolder(recy.getChildAt(i)).getAdapterPosition() == position) {
				return recy.getChildAt(i);
			}
		}
		// Fails when no laid-out child has that adapter position.
		throw new AssertionError("no cell at " + position);
	}

	/** The grid's texts by adapter position. */
	private List<String> shown() {
		List<String> names = new ArrayList<>();
		// Takes the child count as the item count, so every cell must be laid out.
		for (int position = 0; position < recy.getChildCount(); position++) {
			View cell = cell(position);
			TextView name = cell.findViewById(R.id.channel_name_text);
			// Title cells have no channel_name_text and fall back to channel_title_text.
			names.add((name != null ? name : (TextView) cell.findViewById(R.id.channel_title_text)).getText().toString());
		}
		return names;
	}

	/** The names in the first page of ZT_host's quick-filter grid (row 1 of tab 1's list). */
	private static List<String> quickFilters(ZT_host host) {
		ListView list = host.findViewById(R.id.tab_1_list);
		layOut(host);
		// Row 1 of tab 1's list holds the pager; its first child is the first page, whose first
		// child is the grid.
		ViewGroup pager = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.daohang_viewPager);
		GridView grid = (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Grid items are maps whose "name" entry is the label shown.
			names.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name").toString());
		}
		return names;
	}

	private static void layOut(Activity activity) {
		// Same fixed-size layout pass as WalletTest's row helper, so cells and their positions
		// exist before clicks and touch events.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
	}

	/** Waits until every request sent so far has been answered and its reply handled. */
	private static void settle() {
		StandIn.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith("com.example.communication.Http_Thread$")));
	}
}

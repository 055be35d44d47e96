/*
 * Exercises the wallet screens under Robolectric. Each test logs a user in through StandIn and
 * builds the activity. It waits with StandIn.await for replies handled off the test thread, then
 * checks view texts, toasts, started intents and rows in Backend.store. The screens pass data by
 * intent: the wallet hands its balance to Tixian as the "money" extra. Tixian, User_advance_money
 * and Add_bank_card get a choice back when the test delivers, through newIntent, the intent the
 * picking screen started. The helpers at the end wrap clicking, picking a card, laying out list
 * rows and waiting for requests.
 */
package com.example.jczp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIn;
import com.google.gson.JsonObject;

import java.time.Duration;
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
 * The wallet and the bank cards: User_jingcai with Order_detail and its agreement, Tixian,
 * User_advance_money with its agreement, Bank_card_package, Add_bank_card and Bank_info.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Set by open; tests that submit something reopen the wallet through open and read the new
	 * instance.
	 */
	private User_jingcai wallet;

	@Before
	public void setUp() {
		// Every test starts after StandIn.start(), and the balances, cards and flows asserted
		// below are the ones read in that state.
		StandIn.start();
	}

	// User_jingcai

	private void open(String phone) {
		StandIn.logIn(phone);
		wallet = Robolectric.buildActivity(User_jingcai.class).setup().get();
		// The frozen amount ending in 元 is the sign that the wallet's reply has been handled, so
		// the balance is only read after it.
		StandIn.await(() -> text(wallet, R.id.dongjie_text).endsWith("元"));
	}

	@Test
	public void jingcaiShowsTheBalanceAndTheFrozenAmount() {
		open("13800000002");
		// The balance is shown bare while the frozen amount carries the 元 suffix, so the two
		// checks differ in form.
		assertEquals("0.0", text(wallet, R.id.money_text));
		assertEquals("200.0元", text(wallet, R.id.dongjie_text));
	}

	@Test
	public void jingcaiOrderDetailListsTheMoneyMovementsNewestFirst() {
		open("13800000001");
		// Order_detail is built from the very intent the order row started, so it gets whatever
		// extras the wallet put in.
		Order_detail detail = Robolectric.buildActivity(Order_detail.class, click(wallet, R.id.order_layout, Order_detail.class)).setup().get();
		ListView list = detail.findViewById(R.id.order_list);
		// This user has four money movements, and row 0 is expected to be the newest.
		StandIn.await(() -> list.getCount() == 4);
		View newest = row(detail, list, 0);
		assertEquals("推荐红包", text(newest, R.id.order_type_text));
		assertEquals("2024-04-20 12:00:00", text(newest, R.id.order_time_text));
		assertEquals("+50.0元", text(newest, R.id.order_content_text));
		// A message with no reply in it is skipped.
		detail.handler.sendEmptyMessage(0);
		// Idling runs the queued empty message, so the count check happens after the handler has
		// dealt with it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getCount());
	}

	@Test
	public void jingcaiWithdrawOpensTixianWithTheBalance() {
		open("13800000001");
		// The balance travels as a String extra in the same form the wallet shows, here "1300.0".
		assertEquals("1300.0", click(wallet, R.id.tixian_layout, Tixian.class).getStringExtra("money"));
	}

	@Test
	public void jingcaiAdvanceOpensUserAdvanceMoney() {
		open("13800000001");
		// click already asserts the started class, so nothing more is checked here.
		click(wallet, R.id.gongzi_layout, User_advance_money.class);
	}

	@Test
	public void jingcaiTheWalletAgreementAndBackToTheHost() {
		open("13800000001");
		Activity agreement = Robolectric.buildActivity(User_jingcai_agreement.class,
				click(wallet, R.id.user_jingcai_text, User_jingcai_agreement.class)).setup().get();
		assertTrue(shows(agreement, "鲸财协议"));
		assertTrue(shows(agreement, "冻结金额"));
		agreement.findViewById(R.id.back_button).performClick();
		assertTrue(agreement.isFinishing());

		// Back from the wallet leads to ZT_host and also finishes the wallet.
		click(wallet, R.id.back_button, ZT_host.class);
		assertTrue(wallet.isFinishing());
	}

	// Tixian

	private ActivityController<Tixian> tixian(String phone, String money) {
		StandIn.logIn(phone);
		// Tixian takes its balance only from the "money" extra; the logged-in phone decides which
		// cards and flows come back.
		return Robolectric.buildActivity(Tixian.class, new Intent().putExtra("money", money)).setup();
	}

	@Test
	public void tixianShowsTheBalanceAndTheLastCard() {
		Tixian screen = tixian("13800000001", "1300.0").get();
		// The card is shown as bank name plus last four digits in full-width parentheses.
		StandIn.await(() -> text(screen, R.id.bank_name_text).equals("招商银行（5678）"));
		assertEquals("账户余额：1300.0，", text(screen, R.id.user_money_text));
		// The amount edit is prefilled with the whole balance and disabled, so the user can only
		// withdraw all of it.
		assertEquals("1300.0", text(screen, R.id.tixian_money_edit));
		assertFalse(screen.findViewById(R.id.tixian_money_edit).isEnabled());
	}

	@Test
	public void tixianChoosesAnotherCardInTheCardPackage() {
		ActivityController<Tixian> controller = tixian("13800000001", "1300.0");
		Tixian screen = controller.get();
		StandIn.await(() -> !text(screen, R.id.bank_name_text).isEmpty());
		// pick opens the card package with the intent Tixian started and taps the first card.
		// Handing the resulting intent to newIntent returns the choice to the same Tixian
		// instance.
		controller.newIntent(pick(click(screen, R.id.bank_select_layout, Bank_card_package.class), 0));
		assertEquals("中国工商银行（4567）", text(screen, R.id.bank_name_text));
	}

	@Test
	public void tixianWithdrawAllPutsTheWholeBalance() {
		Tixian screen = tixian("13800000001", "1300.0").get();
		((EditText) screen.findViewById(R.id.tixian_money_edit)).setText("200");
		// Typing 200 and then tapping withdraw-all puts the full 1300.0 back.
		screen.findViewById(R.id.all_tixian_text).performClick();
		assertEquals("1300.0", text(screen, R.id.tixian_money_edit));
		// Waits for the card request begun on create to be answered before the test returns.
		settle();
	}

	@Test
	public void tixianSubmitRecordsTheWithdrawalAndTheWalletShowsIt() {
		Tixian screen = tixian("13800000001", "1300.0").get();
		// A card must be known before submitting; without one the submit is refused with 请先选择银行卡,
		// as a case in the next test shows.
		StandIn.await(() -> !text(screen, R.id.bank_name_text).isEmpty());
		screen.findViewById(R.id.tixian_button).performClick();
		StandIn.await(screen::isFinishing);
		assertEquals("成功申请", ShadowToast.getTextOfLatestToast());
		assertEquals(User_jingcai.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The submit is expected to add the flow with id 5, recording the requested amount and the
		// chosen card.
		JsonObject flow = Backend.store.find("flows", "id", "5");
		assertEquals("TixianShenqing", flow.get("flag").getAsString());
		assertEquals("1300.0", flow.get("shenqing_money").getAsString());
		// Card id 2 is the card shown after loading, the 招商银行 one.
		assertEquals("2", flow.get("user_bank_id").getAsString());

		// Reopening the wallet shows the withdrawal moved from the balance into the frozen amount:
		// 1300.0 becomes 0.0, and the frozen amount reads 1300.0元.
		open("13800000001");
		assertEquals("0.0", text(wallet, R.id.money_text));
		assertEquals("1300.0元", text(wallet, R.id.dongjie_text));
	}

	@Test
	public void tixianChecksTheAmountAndTheCardInOrder() {
		// Each case gives phone, money extra and expected toast, in the order the screen checks
		// them. A 0.0 balance is refused first; "50" fails the minimum of 100; "" cannot be read
		// as an amount; user 4 passes the amount checks but has no card.
		String[][] cases = { { "13800000001", "0.0", "您的余额为0" }, { "13800000001", "50", "提现金额必须大于100" },
				{ "13800000001", "", "提现金额错误，请重新填写" }, { "13800000004", "300.0", "请先选择银行卡" } };
		for (String[] each : cases) {
			Tixian screen = tixian(each[0], each[1]).get();
			// Settling before the tap lets the card reply arrive, so user 4 is refused for having
			// no card rather than racing the reply.
			settle();
			screen.findViewById(R.id.tixian_button).performClick();
			assertEquals(each[2], ShadowToast.getTextOfLatestToast());
		}
		// A withdrawal still being decided: the backend refuses the next one with its message.
		Backend.store.find("wallets", "user_id", "2").addProperty("money", "500.0");
		// With 500.0 the amount checks pass locally, so the refusal asserted below can only come
		// from the backend reply.
		Tixian screen = tixian("13800000002", "500.0").get();
		StandIn.await(() -> !text(screen, R.id.bank_name_text).isEmpty());
		screen.findViewById(R.id.tixian_button).performClick();
		StandIn.await(() -> "您的提现申请正在审批中".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal from the backend leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	// User_advance_money

	private ActivityController<User_advance_money> advance(String phone) {
		StandIn.logIn(phone);
		// The money extra is still 1300.0, but the advance limit shown comes from the backend
		// instead.
		return Robolectric.buildActivity(User_advance_money.class, new Intent().putExtra("money", "1300.0")).setup();
	}

	@Test
	public void advanceShowsTheCardAndTheAdvanceLimit() {
		User_advance_money screen = advance("13800000001").get();
		// Two replies fill this screen, the card and the limit, so both texts are awaited.
		StandIn.await(() -> !text(screen, R.id.bank_name_text).isEmpty() && !text(screen, R.id.user_money_text).isEmpty());
		assertEquals("招商银行（5678）", text(screen, R.id.bank_name_text));
		assertEquals("可预支金额：1500.0，", text(screen, R.id.user_money_text));
		// The edit is prefilled with the limit of 1500.0, not with the 1300.0 extra.
		assertEquals("1500.0", text(screen, R.id.tixian_money_edit));
	}

	@Test
	public void advanceChoosesACardInTheCardPackage() {
		ActivityController<User_advance_money> controller = advance("13800000001");
		User_advance_money screen = controller.get();
		settle();
		controller.newIntent(pick(click(screen, R.id.bank_select_layout, Bank_card_package.class), 0));
		assertEquals("中国工商银行（4567）", text(screen, R.id.bank_name_text));
	}

	@Test
	public void advanceShowsItsAgreement() {
		User_advance_money screen = advance("13800000001").get();
		settle();
		Activity agreement = Robolectric.buildActivity(Advance_money_agreement.class,
				click(screen, R.id.introduction_image, Advance_money_agreement.class)).setup().get();
		assertTrue(shows(agreement, "预支工资协议"));
		assertTrue(shows(agreement, "主管审批"));
		agreement.findViewById(R.id.back_button).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void advanceSubmitRecordsTheAdvance() {
		User_advance_money screen = advance("13800000001").get();
		StandIn.await(() -> !text(screen, R.id.bank_name_text).isEmpty() && !text(screen, R.id.user_money_text).isEmpty());
		screen.findViewById(R.id.tixian_button).performClick();
		StandIn.await(screen::isFinishing);
		assertEquals("成功申请", ShadowToast.getTextOfLatestToast());
		assertEquals(User_jingcai.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JsonObject flow = Backend.store.find("flows", "id", "5");
		assertEquals("YuzhiShenqing", flow.get("flag").getAsString());
		assertEquals("1500.0", flow.get("shenqing_money").getAsString());
		// Requesting the whole 1500.0 brings user one's advance_money down to 0.0.
		assertEquals("0.0", Backend.store.find("wallets", "user_id", "1").get("advance_money").getAsString());
	}

	@Test
	public void advanceChecksTheAmountAndTheCardInOrder() {
		// The test changes this row in place later and expects the next reply to reflect it.
		JsonObject wallet1 = Backend.store.find("wallets", "user_id", "1");
		User_advance_money screen = advance("13800000004").get();
		settle();
		screen.findViewById(R.id.tixian_button).performClick();
		// User 4 has no advance limit, and that check comes before any other.
		assertEquals("您的可预支金额为0", ShadowToast.getTextOfLatestToast());

		// With a 50.0 limit the prefilled amount fails the minimum of 100; typing 2000 then
		// exceeds the limit and gets the amount error.
		wallet1.addProperty("advance_money", "50.0");
		screen = advance("13800000001").get();
		settle();
		screen.findViewById(R.id.tixian_button).performClick();
		assertEquals("预支金额必须大于100", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.tixian_money_edit)).setText("2000");
		screen.findViewById(R.id.tixian_button).performClick();
		assertEquals("预支金额错误，请重新填写", ShadowToast.getTextOfLatestToast());

		// Giving user 4 a limit of 500.0 leaves the missing card as the only failing check.
		Backend.store.find("wallets", "user_id", "4").addProperty("advance_money", "500.0");
		screen = advance("13800000004").get();
		settle();
		screen.findViewById(R.id.tixian_button).performClick();
		assertEquals("请先选择银行卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdvanceBeingDecidedClosesTheScreen() {
		// A pending YuzhiShenqing flow for user one makes the screen warn on open, refuse the tap
		// with 无法预支工资 and then close.
		JsonObject pending = new JsonObject();
		pending.addProperty("user_id", "1");
		pending.addProperty("flag", "YuzhiShenqing");
		pending.addProperty("status", "审批中");
		Backend.store.insert("flows", pending);
		User_advance_money screen = advance("13800000001").get();
		StandIn.await(() -> "您的预支申请正在审批中".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.tixian_button).performClick();
		assertEquals("无法预支工资", ShadowToast.getTextOfLatestToast());
		// Advancing the main looper by two seconds runs the delayed close, which isFinishing then
		// confirms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen.isFinishing());
	}

	// Bank_card_package, Add_bank_card, Bank_info

	@Test
	public void packageShowsMyCardsInTheirColours() {
		StandIn.logIn("13800000001");
		Bank_card_package screen = Robolectric.buildActivity(Bank_card_package.class).setup().get();
		ListView list = screen.findViewById(R.id.bank_card_list);
		// User one has two cards.
		StandIn.await(() -> list.getCount() == 2);
		View card = row(screen, list, 0);
		assertEquals("中国工商银行", ((TextView) card.findViewById(R.id.bank_name_text)).getText().toString());
		// Only the last four digits are shown, after three masked groups separated by two spaces.
		assertEquals("****  ****  ****  4567", ((TextView) card.findViewById(R.id.bank_number_text)).getText().toString());
		// The card background is a GradientDrawable whose colour depends on the bank; it is
		// compared as an ARGB int.
		assertEquals(0xffc7000b, ((GradientDrawable) card.findViewById(R.id.bank_layout).getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void addBankCardChoosesTheBankInBankInfo() {
		StandIn.logIn("13800000001");
		ActivityController<Add_bank_card> controller = Robolectric.buildActivity(Add_bank_card.class).setup();
		Add_bank_card add = controller.get();
		add.findViewById(R.id.bank_address_layout).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		assertEquals(Bank_info.class.getName(), open.getComponent().getClassName());

		Bank_info banks = Robolectric.buildActivity(Bank_info.class, open).setup().get();
		ListView list = banks.findViewById(R.id.bank_info_list);
		StandIn.await(() -> list.getCount() == 6);
		// Position 1 is picked first and 0 last, so the branch fields go from shown to hidden and
		// the final bank name is 招商银行.
		for (int position : new int[] { 1, 0 }) {
			list.performItemClick(row(banks, list, position), position, position);
			// Bank_info answers by starting Add_bank_card, and newIntent hands that answer to the
			// existing Add_bank_card.
			controller.newIntent(shadowOf(banks).getNextStartedActivity());
			// Banks other than 招商银行 (position 0) ask for the branch and its address.
			int branch = position == 0 ? View.GONE : View.VISIBLE;
			assertEquals(branch, add.findViewById(R.id.kaihuhang_layout).getVisibility());
			assertEquals(branch, add.findViewById(R.id.kaihudizhi_layout).getVisibility());
		}
		assertEquals("招商银行", ((TextView) add.findViewById(R.id.bank_address_edit)).getText().toString());
		// Picking a bank also finishes Bank_info.
		assertTrue(banks.isFinishing());
	}

	@Test
	public void addBankCardSavesTheCardAndThePackageShowsIt() {
		StandIn.logIn("13800000001");
		ActivityController<Bank_card_package> cards = Robolectric.buildActivity(Bank_card_package.class).setup();
		ListView list = cards.get().findViewById(R.id.bank_card_list);
		StandIn.await(() -> list.getCount() == 2);
		ActivityController<Add_bank_card> controller = Robolectric.buildActivity(Add_bank_card.class,
				click(cards.get(), R.id.add_bank_card_layout, Add_bank_card.class)).setup();
		Add_bank_card add = controller.get();
		// The choice is delivered as Bank_info would send it. 中国建设银行 is not 招商银行, so the branch
		// and address fields are shown and filled.
		controller.newIntent(new Intent().putExtra("id", "3").putExtra("bank", "中国建设银行"));
		fill(add, "王海", "11010519491231002X", "4111111111111111", "烟台莱山支行", "烟台市莱山区1号");
		add.findViewById(R.id.submit_button).performClick();

		StandIn.await(add::isFinishing);
		JsonObject card = Backend.store.find("bank_cards", "bank_card", "4111111111111111");
		assertEquals("1", card.get("user_id").getAsString());
		assertEquals("3", card.get("bank_id").getAsString());
		assertEquals("烟台莱山支行", card.get("bank_name").getAsString());
		assertEquals("烟台市莱山区1号", card.get("bank_address").getAsString());
		// The intent Add_bank_card started on success goes back to the package, which reloads and
		// lists a third card.
		cards.newIntent(shadowOf(add).getNextStartedActivity());
		StandIn.await(() -> list.getCount() == 3);
		assertEquals("****  ****  ****  1111", ((TextView) row(cards.get(), list, 2).findViewById(R.id.bank_number_text)).getText().toString());
	}

	@Test
	public void addBankCardChecksEachFieldBeforeSending() {
		StandIn.logIn("13800000001");
		ActivityController<Add_bank_card> controller = Robolectric.buildActivity(Add_bank_card.class).setup();
		Add_bank_card add = controller.get();
		// Each case fills the five fields in fill's order and ends with the expected toast. Empty
		// number: 信息不全. A card number failing the format check: 银行卡格式错误. An ID differing from the
		// valid one only in its last character: 身份证格式错误. Branch given but address empty: 信息不全
		// again.
		String[][] cases = {
				{ "王海", "11010519491231002X", "", "", "", "信息不全" },
				{ "王海", "11010519491231002X", "4111111111111112", "", "", "银行卡格式错误" },
				{ "王海", "110105194912310021", "4111111111111111", "", "", "身份证格式错误" },
				{ "王海", "11010519491231002X", "4111111111111111", "烟台莱山支行", "", "信息不全" } };
		controller.newIntent(new Intent().putExtra("id", "3").putExtra("bank", "中国建设银行"));
		for (String[] each : cases) {
			fill(add, each[0], each[1], each[2], each[3], each[4]);
			add.findViewById(R.id.submit_button).performClick();
			assertEquals(each[5], ShadowToast.getTextOfLatestToast());
		}
		// The table still holds three rows, so no case reached the backend.
		assertEquals(3, Backend.store.table("bank_cards").size());
	}

	/**
	 * All five fields are set on every call, so an empty string clears what the previous case
	 * typed.
	 */
	private static void fill(Activity screen, String name, String idCard, String number, String branch, String address) {
		((EditText) screen.findViewById(R.id.user_real_name_text)).setText(name);
		((EditText) screen.findViewById(R.id.user_ID_card_text)).setText(idCard);
		((EditText) screen.findViewById(R.id.bank_card_number_edit)).setText(number);
		((EditText) screen.findViewById(R.id.kaihuhang_edit)).setText(branch);
		((EditText) screen.findViewById(R.id.kaihudizhi_edit)).setText(address);
	}

	/** Opens the card package as this intent does and taps the card at the position: the card's way back. */
	private static Intent pick(Intent open, int position) {
		Bank_card_package cards = Robolectric.buildActivity(Bank_card_package.class, open).setup().get();
		ListView list = cards.findViewById(R.id.bank_card_list);
		// Waits until the card at the requested position has arrived in the list.
		StandIn.await(() -> list.getCount() > position);
		list.performItemClick(row(cards, list, position), position, position);
		return shadowOf(cards).getNextStartedActivity();
	}

	/** Waits until every request sent so far has been answered and its reply handled. */
	private static void settle() {
		// A request counts as in flight while any live thread's class name starts with the
		// Http_Thread inner-class prefix.
		StandIn.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith("com.example.communication.Http_Thread$")));
	}

	/** Clicks the view and returns the screen it starts, which must be of that class. */
	private static Intent click(Activity screen, int id, Class<?> next) {
		screen.findViewById(id).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Asserting here makes a wrong target fail at the click, not later when the intent is
		// used.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Overload for views inside a list row, not an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, so a phrase
		// inside a longer agreement text counts.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The list's row at this position, after a layout pass. */
	private static View row(Activity screen, ListView list, int position) {
		// Pending posts run first, so the adapter has its data before layout.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		// A ListView only creates child rows when it is measured and laid out, done here at a
		// fixed 1080 by 1920 size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		// Children are indexed from the first visible row, hence the subtraction; a row outside
		// the screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}

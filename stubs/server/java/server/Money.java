/*
 * Serves the wallet endpoints over the store's banks, bank_cards, wallets, money_records, flows
 * and hongbao tables, using Resumes' helpers to copy fields, find owned rows and build replies.
 * wallet() creates a zeroed wallet row on first use, and add() keeps each amount as decimal text
 * rounded to two places by amount(). submit() matches the flag against FLOWS and refuses a second
 * flow of that kind while one is 审批中. For a withdrawal or an advance it takes an amount from 100
 * up to the balance or the advance limit, deducts it, and stores the flow with three steps; a
 * withdrawal also moves the amount into dongjie_money and records it. open() marks the last
 * matching unopened packet as opened, credits its money and records it.
 */
package server;

import static server.Resumes.copy;
import static server.Resumes.now;
import static server.Resumes.owned;
import static server.Resumes.reply;
import static server.Resumes.rows;
import static server.Resumes.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The wallet: banks and bank cards, balance, frozen and advance amounts, money movements, the
 * approval flows (withdrawal, advance, resignation) with their steps, and red packets.
 * A withdrawal freezes its amount and an advance takes its amount off the advance limit until
 * the flow is decided; red packets pay into the balance.
 */
public class Money {

	static final String[][] FLOWS = { { "TixianShenqing", "提现申请", "财务审核" }, { "YuzhiShenqing", "预支申请", "主管审批" },
			{ "LizhiShenqing", "离职申请", "人事审批" } };

	static void register() {
		Backend.on("/app/rest/api/getBankList", Money::banks);
		Backend.on("/app/rest/api/saveBankInfo", Money::saveCard);
		Backend.on("/app/rest/api/getBankWallet", Money::cards);
		Backend.on("/app/rest/api/getWalletMoney", r -> {
			JsonObject wallet = wallet(r.requireUser());
			return copy(wallet, Request.code("0"), "money", "dongjie_money");
		});
		Backend.on("/app/rest/api/getUserMoneyDetail", Money::records);
		Backend.on("/app/rest/api/subFlow", Money::submit);
		Backend.on("/app/rest/api/subPreYuzhiFlow", Money::advanceLimit);
		Backend.on("/app/flow/mobile/getShenpiFlows", Money::flows);
		Backend.on("/app/flow/mobile/getSpecificFlow", Money::flow);
		Backend.on("/app/rest/api/openHongBao", r -> open(r.requireUser(), "ruzhi", null, "入职红包"));
		Backend.on("/app/rest/api/openTuijianHongBao", r -> open(r.requireUser(), "tuijian", r.get("bonus_id", ""), "推荐红包"));
	}

	static JsonObject banks(Request r) {
		r.requireUser();
		JsonArray banks = new JsonArray();
		Backend.store.table("banks").forEach(bank -> banks.add(bank.deepCopy()));
		return reply("bankList", banks);
	}

	static JsonObject saveCard(Request r) {
		JsonObject user = r.requireUser();
		JsonObject bank = Backend.store.find("banks", "id", r.get("bank_id"));
		String number = r.get("bank_card", "");
		String error = bank == null ? "请选择银行" : number.isEmpty() ? "请填写银行卡号"
				: Backend.store.find("bank_cards", "bank_card", number) != null ? "该银行卡已绑定" : null;
		if (error != null) {
			JsonObject reply = Request.code("111");
			reply.addProperty("msg", error);
			return reply;
		}
		JsonObject card = new JsonObject();
		card.addProperty("user_id", text(user, "id"));
		card.addProperty("bank_id", text(bank, "id"));
		copy(r.body, card, "card_holder", "bank_card", "id_card", "bank_name", "bank_address");
		Backend.store.insert("bank_cards", card);
		return Request.code("0");
	}

	/** The user's cards with their bank's name, logo and colour, or "" when there are none. */
	static JsonObject cards(Request r) {
		JsonArray cards = new JsonArray();
		for (JsonObject card : rows("bank_cards", "user_id", text(r.requireUser(), "id"))) {
			JsonObject bank = Backend.store.find("banks", "id", text(card, "bank_id"));
			JsonObject item = copy(card, new JsonObject(), "id", "bank_card", "card_holder", "bank_name", "bank_address");
			cards.add(copy(bank, item, "bank", "logo_path", "color"));
		}
		JsonObject reply = Request.code("0");
		if (cards.isEmpty()) {
			reply.addProperty("bankList", "");
		} else {
			reply.add("bankList", cards);
		}
		return reply;
	}

	/** The user's wallet row, made empty when there is none. */
	static JsonObject wallet(JsonObject user) {
		JsonObject wallet = Backend.store.find("wallets", "user_id", text(user, "id"));
		if (wallet == null) {
			wallet = new JsonObject();
			wallet.addProperty("user_id", text(user, "id"));
			for (String field : new String[] { "money", "dongjie_money", "advance_money" }) {
				wallet.addProperty(field, "0.0");
			}
			Backend.store.insert("wallets", wallet);
		}
		return wallet;
	}

	/** Adds the amount to a wallet field (amounts as plain decimal text, as Tixian parses them). */
	static void add(JsonObject wallet, String field, double amount) {
		wallet.addProperty(field, amount(Double.parseDouble(text(wallet, field)) + amount));
	}

	static String amount(double amount) {
		return String.valueOf(Math.round(amount * 100) / 100.0);
	}

	static void record(JsonObject user, String flag, double change) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", text(user, "id"));
		row.addProperty("flag", flag);
		row.addProperty("time", now());
		row.addProperty("change_money", (change > 0 ? "+" : "") + amount(change));
		Backend.store.insert("money_records", row);
	}

	static JsonObject records(Request r) {
		List<JsonObject> rows = rows("money_records", "user_id", text(r.requireUser(), "id"));
		rows.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
		JsonArray list = new JsonArray();
		rows.forEach(row -> list.add(copy(row, new JsonObject(), "flag", "time", "change_money")));
		return reply("moneyList", list);
	}

	static JsonObject failure(String msg) {
		JsonObject reply = Request.code("1");
		reply.addProperty("msg", msg);
		return reply;
	}

	/** The user's flow of this kind that is still being decided, or null. */
	static JsonObject pending(JsonObject user, String flag) {
		for (JsonObject flow : rows("flows", "user_id", text(user, "id"))) {
			if (text(flow, "flag").equals(flag) && text(flow, "status").equals("审批中")) {
				return flow;
			}
		}
		return null;
	}

	/** Starts a withdrawal, an advance or a resignation flow. */
	static JsonObject submit(Request r) {
		JsonObject user = r.requireUser();
		String flag = r.get("flag", "");
		String[] kind = null;
		for (String[] each : FLOWS) {
			kind = each[0].equals(flag) ? each : kind;
		}
		if (kind == null) {
			return failure("未知的申请");
		}
		if (pending(user, flag) != null) {
			return failure("您的" + kind[1] + "正在审批中");
		}
		JsonObject wallet = wallet(user);
		double amount = 0;
		if (flag.equals("LizhiShenqing")) {
			if (r.get("shenqing_reason", "").isEmpty()) {
				return failure("请填写离职原因");
			}
		} else {
			String limit = flag.equals("TixianShenqing") ? "money" : "advance_money";
			try {
				amount = Double.parseDouble(r.get("shenqing_money", ""));
			} catch (NumberFormatException e) {
				return failure("金额错误");
			}
			if (owned("bank_cards", r.get("user_bank_id"), user) == null) {
				return failure("请先选择银行卡");
			}
			if (amount < 100 || amount > Double.parseDouble(text(wallet, limit))) {
				return failure("金额须在100元与" + text(wallet, limit) + "元之间");
			}
			add(wallet, limit, -amount);
			if (limit.equals("money")) {
				add(wallet, "dongjie_money", amount);
				record(user, "提现", -amount);
			}
		}
		String time = now();
		JsonObject flow = new JsonObject();
		flow.addProperty("user_id", text(user, "id"));
		flow.addProperty("flag", flag);
		flow.addProperty("flow_name", kind[1]);
		flow.addProperty("begin_time", time);
		flow.addProperty("status", "审批中");
		flow.addProperty("shenqing_money", flag.equals("LizhiShenqing") ? "" : amount(amount));
		copy(r.body, flow, "shenqing_reason", "user_bank_id");
		JsonArray steps = new JsonArray();
		steps.add(step("开始", time, time));
		steps.add(step(kind[2], time, ""));
		steps.add(step("结束", "", ""));
		flow.add("steps", steps);
		Backend.store.insert("flows", flow);
		return Request.code("0");
	}

	static JsonObject step(String name, String start, String end) {
		JsonObject step = new JsonObject();
		step.addProperty("name", name);
		step.addProperty("start_time", start);
		step.addProperty("end_time", end);
		return step;
	}

	static JsonObject advanceLimit(Request r) {
		JsonObject user = r.requireUser();
		if (pending(user, "YuzhiShenqing") != null) {
			return failure("您的预支申请正在审批中");
		}
		return copy(wallet(user), Request.code("0"), "advance_money");
	}

	static JsonObject flows(Request r) {
		List<JsonObject> rows = rows("flows", "user_id", text(r.requireUser(), "id"));
		rows.sort((a, b) -> text(b, "begin_time").compareTo(text(a, "begin_time")));
		JsonArray list = new JsonArray();
		for (JsonObject flow : rows) {
			JsonObject item = copy(flow, new JsonObject(), "flow_name", "begin_time", "status", "shenqing_money");
			item.addProperty("processInstanceId", text(flow, "id"));
			list.add(item);
		}
		return reply("flowList", list);
	}

	static JsonObject flow(Request r) {
		JsonObject flow = owned("flows", r.get("processInstanceId"), r.requireUser());
		JsonObject reply = reply("flow", flow == null ? new JsonArray() : flow.getAsJsonArray("steps").deepCopy());
		reply.addProperty("code", flow == null ? "1" : "0");
		return reply;
	}

	/** Opens the user's unopened packet of this kind (a referral's, by its id) into the balance. */
	static JsonObject open(JsonObject user, String type, String recommendId, String flag) {
		JsonObject packet = null;
		for (JsonObject each : rows("hongbao", "user_id", text(user, "id"))) {
			if (text(each, "type").equals(type) && text(each, "status").equals("0")
					&& (recommendId == null || text(each, "recommend_id").equals(recommendId))) {
				packet = each;
			}
		}
		if (packet == null) {
			return Request.code("1");
		}
		packet.addProperty("status", "1");
		packet.addProperty("open_time", now());
		double money = Double.parseDouble(text(packet, "money"));
		add(wallet(user), "money", money);
		record(user, flag, money);
		if (type.equals("ruzhi")) {
			user.addProperty("has_hongbao", "0");
		}
		return copy(packet, Request.code("0"), "money");
	}
}

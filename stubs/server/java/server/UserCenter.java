package server;

import static server.Resumes.BASE;
import static server.Resumes.copy;
import static server.Resumes.now;
import static server.Resumes.owned;
import static server.Resumes.reply;
import static server.Resumes.rows;
import static server.Resumes.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The me tab and its screens: counts, activities, referrals, invitations, applications and
 * follows (read from Jobs' applications, follows and recruitments), feedback, password
 * change, and the quick-filter channels (all channels, and each user's choice in order).
 */
public class UserCenter {

	static final String[] JOB = { "short_name", "post_name", "city", "job_category", "welfare_label", "all_money", "type" };

	static void register() {
		Backend.on("/app/rest/api/get_recommend_list", UserCenter::recommends);
		Backend.on("/app/rest/api/add_recommend", UserCenter::addRecommend);
		Backend.on("/app/rest/api/my_invitation", UserCenter::invitations);
		Backend.on("/app/rest/api/spec_invitation", UserCenter::invitation);
		Backend.on("/app/rest/api/change_password", UserCenter::changePassword);
		Backend.on("/app/rest/api/suggestion/save", UserCenter::suggestion);
		Backend.on("/app/rest/api/resume/apply_history", r -> jobs(r, "applications", "apply_time", "applyList"));
		Backend.on("/app/rest/api/recruitment/guanzhu_history", r -> jobs(r, "follows", "follow_time", "guanzhuList"));
		Backend.on("/app/rest/api/getUserTongji", UserCenter::counts);
		Backend.on("/app/rest/api/getHuodongList", r -> reply("huodongList", Backend.store.table("huodong").deepCopy()));
		Backend.on("/app/rest/api/getDaohangDictionary", UserCenter::dictionary);
		Backend.on("/app/rest/api/getAddMoreDaohang", UserCenter::channels);
		Backend.on("/app/rest/api/saveDaohang", UserCenter::saveChannels);
	}

	/** The user's referrals; a packet can be opened while the referral's packet is unopened. */
	static JsonObject recommends(Request r) {
		JsonObject user = r.requireUser();
		JsonArray list = new JsonArray();
		for (JsonObject row : rows("recommends", "user_id", text(user, "id"))) {
			JsonObject item = copy(row, new JsonObject(), "id", "recommend_name", "recommend_phone", "status");
			item.addProperty("has_tuijian_hongbao", "0");
			for (JsonObject packet : rows("hongbao", "recommend_id", text(row, "id"))) {
				if (text(packet, "status").equals("0") && text(packet, "user_id").equals(text(user, "id"))) {
					item.addProperty("has_tuijian_hongbao", "1");
				}
			}
			list.add(item);
		}
		return reply("recommendList", list);
	}

	/** A new referral (name and phone), whose friend is not hired yet; a phone is referred once. */
	static JsonObject addRecommend(Request r) {
		JsonObject user = r.requireUser();
		String name = r.get("recommend_name", ""), phone = r.get("recommend_phone", "");
		if (name.isEmpty() || !phone.matches("1\\d{10}")) {
			return Money.failure("请填写好友的姓名和手机号");
		}
		if (Backend.store.find("recommends", "recommend_phone", phone) != null) {
			return Money.failure("该好友已被推荐");
		}
		JsonObject row = copy(r.body, new JsonObject(), "recommend_name", "recommend_phone");
		row.addProperty("user_id", text(user, "id"));
		row.addProperty("status", "0");
		Backend.store.insert("recommends", row);
		return Request.code("0");
	}

	static JsonObject invitations(Request r) {
		List<JsonObject> rows = rows("invitations", "user_id", text(r.requireUser(), "id"));
		rows.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
		JsonArray list = new JsonArray();
		rows.forEach(row -> list.add(copy(row, new JsonObject(), "id", "work_status", "time", "short_name", "post_name")));
		return reply("invitationList", list);
	}

	/** One invitation, which is read from then on. */
	static JsonObject invitation(Request r) {
		JsonObject row = owned("invitations", r.get("invitation_id"), r.requireUser());
		if (row == null) {
			JsonObject reply = reply("invitation", new JsonObject());
			reply.addProperty("code", "1");
			return reply;
		}
		row.addProperty("is_read", "1");
		return reply("invitation", copy(row, new JsonObject(), "work_status", "short_name", "post_name", "description",
				"contacts_phone", "work_time", "work_address"));
	}

	/** The code typed must be the one last sent to the phone for "change_password" (sms_codes), used up here. */
	static JsonObject changePassword(Request r) {
		JsonObject user = Backend.store.find("users", "phone", r.get("phone"));
		JsonObject sent = null;
		for (JsonObject row : rows("sms_codes", "phone", r.get("phone", ""))) {
			sent = text(row, "type").equals("change_password") ? row : sent;
		}
		if (user == null || sent == null || r.get("password", "").isEmpty()
				|| !text(sent, "verify_code").equals(r.get("user_verifyCode", ""))) {
			return Request.code("1");
		}
		Backend.store.table("sms_codes").remove(sent);
		user.addProperty("password", r.get("password"));
		return Request.code("0");
	}

	static JsonObject suggestion(Request r) {
		JsonObject user = r.requireUser();
		if (r.get("content", "").isEmpty()) {
			return Request.code("1");
		}
		JsonObject row = copy(r.body, new JsonObject(), "content");
		row.addProperty("user_id", text(user, "id"));
		row.addProperty("time", now());
		Backend.store.insert("suggestions", row);
		return Request.code("0");
	}

	/** The user's applied or followed jobs, newest first, with the time of the application or follow. */
	static JsonObject jobs(Request r, String table, String timeField, String key) {
		List<JsonObject> rows = rows(table, "user_id", text(r.requireUser(), "id"));
		rows.sort((a, b) -> text(b, timeField).compareTo(text(a, timeField)));
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject job = Backend.store.find("recruitments", "id", text(row, "recruitment_id"));
			if (job != null) {
				JsonObject item = copy(job, new JsonObject(), JOB);
				item.addProperty("short_name", text(Jobs.company(job), "short_name"));
				item.addProperty("id", text(job, "id"));
				item.addProperty("TIME", text(row, timeField));
				list.add(item);
			}
		}
		return reply(key, list);
	}

	static JsonObject counts(Request r) {
		JsonObject user = r.requireUser();
		String id = text(user, "id");
		JsonObject reply = Request.code("0");
		reply.addProperty("resume_complete_percent", Resumes.percent(user));
		reply.addProperty("all_apply_count", String.valueOf(rows("applications", "user_id", id).size()));
		reply.addProperty("not_read_apply_count", unread("applications", id));
		reply.addProperty("all_invitation_count", String.valueOf(rows("invitations", "user_id", id).size()));
		reply.addProperty("not_read_invitation_count", unread("invitations", id));
		return reply;
	}

	static int unread(String table, String userId) {
		int count = 0;
		for (JsonObject row : rows(table, "user_id", userId)) {
			count += text(row, "is_read").equals("0") ? 1 : 0;
		}
		return count;
	}

	/** The user's channels in order, else all; "不限" (no filter) first. */
	static JsonObject dictionary(Request r) {
		JsonObject user = r.user();
		JsonArray list = new JsonArray();
		JsonObject all = new JsonObject();
		all.addProperty("id", "0");
		all.addProperty("name", "不限");
		all.addProperty("queryKey", "");
		all.addProperty("img_xiaochengxu", BASE + "/images/daohang_all.png");
		list.add(all);
		chosen(user, true).forEach(channel -> list.add(copy(channel, new JsonObject(), "id", "name", "queryKey", "img_xiaochengxu")));
		return reply("daohangList", list);
	}

	/** The channels the user chose, in order; when none (or nobody is logged in), all when asked. */
	static List<JsonObject> chosen(JsonObject user, boolean allWhenNone) {
		List<JsonObject> rows = user == null ? new ArrayList<>() : rows("user_channels", "user_id", text(user, "id"));
		rows.sort((a, b) -> a.get("position").getAsInt() - b.get("position").getAsInt());
		List<JsonObject> channels = new ArrayList<>();
		for (JsonObject row : rows) {
			channels.add(Backend.store.find("channels", "id", text(row, "channel_id")));
		}
		if (channels.isEmpty() && allWhenNone) {
			Backend.store.table("channels").forEach(channel -> channels.add(channel.getAsJsonObject()));
		}
		return channels;
	}

	/** The user's channels (all when none chosen) and the others. */
	static JsonObject channels(Request r) {
		List<JsonObject> chosen = chosen(r.requireUser(), true);
		JsonArray daohang = new JsonArray();
		JsonArray more = new JsonArray();
		chosen.forEach(channel -> daohang.add(copy(channel, new JsonObject(), "id", "name")));
		for (JsonElement channel : Backend.store.table("channels")) {
			if (!chosen.contains(channel.getAsJsonObject())) {
				more.add(copy(channel.getAsJsonObject(), new JsonObject(), "id", "name"));
			}
		}
		JsonObject reply = reply("daohangList", daohang);
		reply.add("moreList", more);
		return reply;
	}

	/** Keeps the ids sent ("3,7,") as the user's channels in that order. */
	static JsonObject saveChannels(Request r) {
		String userId = text(r.requireUser(), "id");
		JsonArray table = Backend.store.table("user_channels");
		for (int i = table.size() - 1; i >= 0; i--) {
			if (text(table.get(i).getAsJsonObject(), "user_id").equals(userId)) {
				table.remove(i);
			}
		}
		int position = 0;
		List<String> seen = new ArrayList<>();
		for (String id : r.get("daohang", "").split(",")) {
			if (Backend.store.find("channels", "id", id) != null && !seen.contains(id)) {
				seen.add(id);
				JsonObject row = new JsonObject();
				row.addProperty("user_id", userId);
				row.addProperty("channel_id", id);
				row.addProperty("position", position++);
				Backend.store.insert("user_channels", row);
			}
		}
		return Request.code("0");
	}
}

package server;

import static server.Jobs.str;
import static server.Jobs.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * The host screen's feeds: the community posts with their pictures, comments, replies and likes
 * (tables squares, square_comments, upvotes), the messages to a user and the reports of posts
 * (square_reports), the banners (ads), the payout notices (payouts) and the app's update notice
 * (app_versions).
 */
public class Feed {

	static void register() {
		Backend.on("/app/rest/api/square/info", Feed::squares);
		Backend.on("/app/rest/api/square/detail", Feed::square);
		Backend.on("/app/rest/api/upvote", Feed::upvote);
		Backend.on("/app/rest/api/comment", Feed::comment);
		Backend.on("/app/rest/api/deleteSquare", Feed::deleteSquare);
		Backend.on("/app/rest/api/square/add", Feed::add);
		Backend.on("/app/rest/api/square/user", Feed::ofUser);
		Backend.on("/app/rest/api/square/message", Feed::messages);
		Backend.on("/app/rest/api/square/report", Feed::report);
		Backend.on("/app/rest/api/advertisement/info", Feed::ads);
		Backend.on("/app/rest/api/ruzhiMoney/info", Feed::payouts);
		Backend.on("/app/rest/api/getUpdateInfo", Feed::update);
	}

	private static JsonObject user(String id) {
		JsonObject user = Backend.store.find("users", "id", id);
		return user == null ? new JsonObject() : user;
	}

	private static JsonArray comments(String squareId) {
		List<JsonObject> rows = where("square_comments", "square_id", squareId);
		rows.sort(Comparator.comparing(row -> str(row, "time")));
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject item = new JsonObject();
			item.addProperty("id", str(row, "id"));
			item.addProperty("comment_user_id", str(row, "user_id"));
			item.addProperty("comment_user", str(user(str(row, "user_id")), "nickname"));
			item.addProperty("comment_content", str(row, "content"));
			item.addProperty("reply_to_user_id", str(row, "reply_to_user_id"));
			item.addProperty("reply_to_user", str(row, "reply_to_user_id").isEmpty() ? ""
					: str(user(str(row, "reply_to_user_id")), "nickname"));
			list.add(item);
		}
		return list;
	}

	/** A post as the feed and the detail show it, liked or not by the viewer. */
	private static JsonObject post(JsonObject square, String viewer) {
		String id = str(square, "id");
		JsonObject author = user(str(square, "user_id"));
		JsonObject post = new JsonObject();
		post.addProperty("id", id);
		post.addProperty("user_id", str(square, "user_id"));
		post.addProperty("publish_time", str(square, "publish_time"));
		post.addProperty("content", str(square, "content"));
		post.addProperty("nickname", str(author, "nickname"));
		post.addProperty("head_image_path", str(author, "head_image_path"));
		post.addProperty("praise_count", String.valueOf(where("upvotes", "square_id", id).size()));
		post.addProperty("comment_count", String.valueOf(where("square_comments", "square_id", id).size()));
		post.addProperty("is_upvote", where("upvotes", "square_id", id, "user_id", viewer) == null ? "0" : "1");
		post.add("image_paths", square.has("image_paths") ? square.get("image_paths") : new JsonArray());
		post.add("comment", comments(id));
		return post;
	}

	/**
	 * The feed, newest first, a page at a time. newInfo counts the comments by others on the
	 * viewer's posts or in reply to them that are unread. An unknown token answers "999" with the
	 * feed, as the host screen expects.
	 */
	static JsonObject squares(Request request) {
		String viewer = Jobs.userId(request);
		List<JsonObject> rows = where("squares", null, null);
		rows.sort(Comparator.comparing((JsonObject row) -> str(row, "publish_time")).reversed());
		JsonArray posts = new JsonArray();
		for (JsonElement row : Jobs.page(rows, request.get("currentPage", "1"))) {
			posts.add(post(row.getAsJsonObject(), viewer));
		}
		int unread = 0;
		for (JsonObject comment : where("square_comments", "is_read", "0")) {
			unread += toMe(comment, viewer) ? 1 : 0;
		}
		String token = request.get("login_token", "");
		JsonObject reply = new JsonObject();
		reply.add("square", posts);
		reply.addProperty("code", viewer == null && !token.isEmpty() ? "999" : "0");
		reply.addProperty("total", rows.size());
		reply.addProperty("newInfo", String.valueOf(unread));
		return reply;
	}

	/** A comment by another user on the viewer's post, or a reply to the viewer. */
	private static boolean toMe(JsonObject comment, String viewer) {
		String owner = str(Backend.store.find("squares", "id", str(comment, "square_id")), "user_id");
		boolean mine = owner.equals(viewer) || str(comment, "reply_to_user_id").equals(viewer);
		return mine && !str(comment, "user_id").equals(viewer);
	}

	static JsonObject square(Request request) {
		JsonObject square = Backend.store.find("squares", "id", request.get("id"));
		JsonObject reply = new JsonObject();
		reply.add("square", square == null ? new JsonObject() : post(square, Jobs.userId(request)));
		reply.addProperty("code", square == null ? "1" : "0");
		return reply;
	}

	/** flag "add" likes the post, "delete" takes the like back. */
	static JsonObject upvote(Request request) {
		String userId = str(request.requireUser(), "id");
		String squareId = request.get("square_content_id");
		if (Backend.store.find("squares", "id", squareId) == null) {
			return Jobs.reply("1", "动态不存在");
		}
		JsonObject like = where("upvotes", "square_id", squareId, "user_id", userId);
		if (request.get("flag", "").equals("add") && like == null) {
			like = new JsonObject();
			like.addProperty("square_id", squareId);
			like.addProperty("user_id", userId);
			Backend.store.insert("upvotes", like);
		} else if (request.get("flag", "").equals("delete") && like != null) {
			Backend.store.table("upvotes").remove(like);
		}
		JsonObject reply = Request.code("0");
		reply.addProperty("square_content_id", squareId);
		reply.addProperty("count", String.valueOf(where("upvotes", "square_id", squareId).size()));
		reply.addProperty("is_upvote", where("upvotes", "square_id", squareId, "user_id", userId) == null ? "0" : "1");
		return reply;
	}

	/** flag "add" comments (or replies to reply_to_user_id), "delete" removes one's own comment. */
	static JsonObject comment(Request request) {
		String userId = str(request.requireUser(), "id");
		String squareId = request.get("square_content_id");
		JsonObject square = Backend.store.find("squares", "id", squareId);
		if (square == null) {
			return Jobs.reply("1", "动态不存在");
		}
		if (request.get("flag", "").equals("delete")) {
			JsonObject comment = where("square_comments", "id", request.get("comment_id"), "square_id", squareId);
			if (comment == null || !str(comment, "user_id").equals(userId)) {
				return Jobs.reply("1", "只能删除自己的评论");
			}
			Backend.store.table("square_comments").remove(comment);
		} else {
			if (request.get("comment_content", "").trim().isEmpty()) {
				return Jobs.reply("1", "评论不能为空");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("square_id", squareId);
			comment.addProperty("user_id", userId);
			comment.addProperty("content", request.get("comment_content"));
			comment.addProperty("reply_to_user_id", request.get("reply_to_user_id", ""));
			comment.addProperty("time", Jobs.now());
			comment.addProperty("is_read", "0");
			Backend.store.insert("square_comments", comment);
		}
		JsonObject reply = Request.code("0");
		reply.addProperty("square_content_id", squareId);
		reply.add("commentList", comments(squareId));
		reply.addProperty("time", str(square, "publish_time"));
		return reply;
	}

	/** Only the author deletes a post; its comments and likes go with it. */
	static JsonObject deleteSquare(Request request) {
		String userId = str(request.requireUser(), "id");
		JsonObject square = Backend.store.find("squares", "id", request.get("id"));
		if (square == null || !str(square, "user_id").equals(userId)) {
			return Jobs.reply("1", "删除失败");
		}
		Backend.store.table("squares").remove(square);
		for (String table : new String[] { "square_comments", "upvotes" }) {
			for (JsonObject row : where(table, "square_id", str(square, "id"))) {
				Backend.store.table(table).remove(row);
			}
		}
		return Request.code("0");
	}

	/** A new post: its text and its pictures (base64 JPEGs, kept as uploads like the upload endpoint's). */
	static JsonObject add(Request request) {
		String userId = str(request.requireUser(), "id");
		JsonArray images = request.body.has("images") ? request.body.getAsJsonArray("images") : new JsonArray();
		if (request.get("content", "").trim().isEmpty() && images.size() == 0) {
			return Jobs.reply("1", "内容不能为空");
		}
		JsonArray paths = new JsonArray();
		for (JsonElement image : images) {
			JsonObject upload = new JsonObject();
			upload.addProperty("user_id", userId);
			upload.addProperty("data", image.getAsString());
			String name = Backend.store.insert("uploads", upload) + ".jpg";
			upload.addProperty("name", name);
			paths.add(Resumes.BASE + "/uploads/" + name);
		}
		JsonObject square = new JsonObject();
		square.addProperty("user_id", userId);
		square.addProperty("content", request.get("content", ""));
		square.add("image_paths", paths);
		square.addProperty("publish_time", Jobs.now());
		Backend.store.insert("squares", square);
		return Request.code("0");
	}

	/** A user's head image and nickname, and their posts, newest first. */
	static JsonObject ofUser(Request request) {
		JsonObject user = Backend.store.find("users", "id", request.get("id"));
		if (user == null) {
			return Jobs.reply("1", "用户不存在");
		}
		List<JsonObject> rows = where("squares", "user_id", str(user, "id"));
		rows.sort(Comparator.comparing((JsonObject row) -> str(row, "publish_time")).reversed());
		JsonArray posts = new JsonArray();
		for (JsonObject row : rows) {
			posts.add(post(row, Jobs.userId(request)));
		}
		JsonObject info = new JsonObject();
		info.addProperty("nickname", str(user, "nickname"));
		info.addProperty("head_image_path", str(user, "head_image_path"));
		JsonObject reply = Request.code("0");
		reply.add("userInfo", info);
		reply.add("square", posts);
		return reply;
	}

	/**
	 * The comments and replies to the viewer, newest first, which reading marks read. With no
	 * session the list is empty; an unknown token answers "999".
	 */
	static JsonObject messages(Request request) {
		String viewer = Jobs.userId(request);
		List<JsonObject> rows = where("square_comments", null, null);
		rows.sort(Comparator.comparing((JsonObject row) -> str(row, "time")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject comment : rows) {
			if (!toMe(comment, viewer)) {
				continue;
			}
			JsonObject author = user(str(comment, "user_id"));
			JsonObject item = new JsonObject();
			item.addProperty("id", str(comment, "id"));
			item.addProperty("square_id", str(comment, "square_id"));
			item.addProperty("comment_user", str(author, "nickname"));
			item.addProperty("comment_user_image", str(author, "head_image_path"));
			item.addProperty("comment_content", str(comment, "content"));
			item.addProperty("reply_to_user_id", str(comment, "reply_to_user_id"));
			item.addProperty("reply_to_user", str(user(str(comment, "reply_to_user_id")), "nickname"));
			item.addProperty("time", str(comment, "time"));
			list.add(item);
			comment.addProperty("is_read", "1");
		}
		JsonObject reply = Request.code(viewer == null && !request.get("login_token", "").isEmpty() ? "999" : "0");
		reply.add("messageList", list);
		return reply;
	}

	/** A report of a post, with its reason. */
	static JsonObject report(Request request) {
		String userId = str(request.requireUser(), "id");
		if (Backend.store.find("squares", "id", request.get("id")) == null) {
			return Jobs.reply("1", "动态不存在");
		}
		if (request.get("reason", "").trim().isEmpty()) {
			return Jobs.reply("1", "请填写举报原因");
		}
		JsonObject row = new JsonObject();
		row.addProperty("user_id", userId);
		row.addProperty("square_id", request.get("id"));
		row.addProperty("black_user_id", request.get("black_user_id", ""));
		row.addProperty("reason", request.get("reason"));
		row.addProperty("time", Jobs.now());
		Backend.store.insert("square_reports", row);
		return Request.code("0");
	}

	static JsonObject ads(Request request) {
		List<JsonObject> rows = where("ads", null, null);
		rows.sort(Comparator.comparing(row -> str(row, "sort")));
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject ad = new JsonObject();
			for (String field : new String[] { "image_path", "source", "type" }) {
				ad.addProperty(field, str(row, field));
			}
			list.add(ad);
		}
		JsonObject reply = new JsonObject();
		reply.add("adInfo", list);
		reply.addProperty("code", "0");
		return reply;
	}

	/** The latest payouts. */
	static JsonObject payouts(Request request) {
		List<JsonObject> rows = where("payouts", null, null);
		rows.sort(Comparator.comparing((JsonObject row) -> str(row, "time")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject row : rows.subList(0, Math.min(10, rows.size()))) {
			JsonObject notice = new JsonObject();
			notice.addProperty("nickname", str(row, "nickname"));
			notice.addProperty("money", str(row, "money"));
			list.add(notice);
		}
		JsonObject reply = new JsonObject();
		reply.add("jiangjinInfo", list);
		reply.addProperty("code", "0");
		return reply;
	}

	static JsonObject update(Request request) {
		JsonObject version = Backend.store.find("app_versions", "type", request.get("type", "android"));
		if (version == null) {
			return Jobs.reply("1", "暂无更新");
		}
		JsonObject info = new JsonObject();
		for (String field : new String[] { "is_force", "version", "content", "update_url" }) {
			info.addProperty(field, str(version, field));
		}
		JsonObject reply = Request.code("0");
		reply.add("updateInfo", info);
		return reply;
	}
}

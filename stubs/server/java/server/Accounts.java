package server;

import static server.Jobs.str;

import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * Accounts and sessions: log in, register with an SMS code, bind a QQ or WeChat id, the user's
 * profile, and the chat (RongCloud) token and customer-service user. Tables users, sms_codes.
 */
public class Accounts {

	private static final Pattern PHONE = Pattern.compile("[1][3456789]\\d{9}");

	static void register() {
		Backend.on("/app/rest/api/login", Accounts::login);
		Backend.on("/app/rest/api/getUserInfo", Accounts::userInfo);
		Backend.on("/app/rest/api/send_message", Accounts::sendCode);
		Backend.on("/app/rest/api/register", Accounts::signUp);
		Backend.on("/app/rest/api/binding_qq_account", Accounts::bind);
		Backend.on("/app/rest/im/getToken", Accounts::chatToken);
		Backend.on("/app/rest/im/getKefu", Accounts::serviceUser);
	}

	/** The user whose QQ or WeChat id (field) the request names; none for an empty id. */
	private static JsonObject linked(String field, Request request) {
		String id = request.get(field, "");
		return id.isEmpty() ? null : Backend.store.find("users", field, id);
	}

	/** flag "0" checks phone and password, "1" the QQ id, "2" the WeChat id. */
	static JsonObject login(Request request) {
		String flag = request.get("flag", "0");
		JsonObject user;
		if (flag.equals("1")) {
			user = linked("qq_id", request);
		} else if (flag.equals("2")) {
			user = linked("wechat_id", request);
		} else {
			user = Backend.store.find("users", "phone", request.get("phone"));
			if (user != null && !user.get("password").getAsString().equals(request.get("password"))) {
				user = null;
			}
		}
		if (user == null) {
			JsonObject reply = Request.code("1");
			reply.addProperty("errInfo", "账号或密码错误");
			return reply;
		}
		JsonObject reply = Request.code("0");
		reply.addProperty("login_token", Backend.store.login(user));
		reply.addProperty("user_id", user.get("id").getAsString());
		return reply;
	}

	static JsonObject userInfo(Request request) {
		JsonObject user = request.requireUser();
		JsonObject info = new JsonObject();
		for (String field : new String[] { "live_city", "phone", "sex", "nickname", "id", "real_name",
				"ID_card", "head_image_path" }) {
			info.add(field, user.get(field));
		}
		JsonObject reply = Request.code("0");
		reply.add("userInfo", info);
		reply.addProperty("has_hongbao", user.get("has_hongbao").getAsString());
		return reply;
	}

	private static JsonObject session(JsonObject user) {
		JsonObject reply = Request.code("0");
		reply.addProperty("login_token", Backend.store.login(user));
		reply.addProperty("user_id", str(user, "id"));
		return reply;
	}

	/**
	 * Makes a 6-digit code for the phone and the type ("register" for a new phone,
	 * "change_password" for a registered one) and keeps it in sms_codes, one a phone and type, to
	 * check the code typed against. No SMS can be sent here: the code is printed instead.
	 */
	static JsonObject sendCode(Request request) {
		String phone = request.get("phone", "");
		String type = request.get("type", "register");
		boolean known = Backend.store.find("users", "phone", phone) != null;
		String error = !PHONE.matcher(phone).matches() ? "手机号格式不正确"
				: type.equals("register") && known ? "该手机号已注册"
				: !type.equals("register") && !known ? "该手机号未注册" : null;
		if (error != null) {
			return Jobs.reply("1", error);
		}
		JsonObject row = Jobs.where("sms_codes", "phone", phone, "type", type);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("phone", phone);
			row.addProperty("type", type);
			Backend.store.insert("sms_codes", row);
		}
		row.addProperty("verify_code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
		row.addProperty("send_time", Jobs.now());
		System.out.println("SMS to " + phone + ": " + str(row, "verify_code"));
		return Request.code("0");
	}

	/** True, and the code used up, when user_verifyCode is the code last sent for the phone and type. */
	static boolean checkCode(String phone, String type, String typed) {
		JsonObject row = Jobs.where("sms_codes", "phone", phone, "type", type);
		if (row == null || !str(row, "verify_code").equals(typed)) {
			return false;
		}
		Backend.store.table("sms_codes").remove(row);
		return true;
	}

	/** Registers a phone with the SMS code, with the QQ or WeChat id that Bind passes on, and logs in. */
	static JsonObject signUp(Request request) {
		String phone = request.get("phone", "");
		String error = !PHONE.matcher(phone).matches() ? "手机号格式不正确"
				: Backend.store.find("users", "phone", phone) != null ? "该手机号已注册"
				: request.get("password", "").isEmpty() ? "请输入密码"
				: !checkCode(phone, "register", request.get("user_verifyCode")) ? "验证码错误" : null;
		if (error != null) {
			JsonObject reply = Jobs.reply("1", error);
			reply.addProperty("errorInfo", error);
			return reply;
		}
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("password", request.get("password"));
		user.addProperty("nickname", "用户" + phone.substring(7));
		for (String field : new String[] { "real_name", "ID_card", "sex", "live_city" }) {
			user.addProperty(field, "");
		}
		user.addProperty("head_image_path", "http://127.0.0.1:" + Backend.PORT + "/images/head_" + phone + ".png");
		user.addProperty("qq_id", request.get("qq_id", ""));
		user.addProperty("wechat_id", request.get("wechat_id", ""));
		user.addProperty("has_hongbao", "0");
		Backend.store.insert("users", user);
		return session(user);
	}

	/** Binds the QQ (flag "1") or WeChat (flag "2") id to the account that phone and password name. */
	static JsonObject bind(Request request) {
		JsonObject user = Backend.store.find("users", "phone", request.get("account"));
		String field = request.get("flag", "").equals("1") ? "qq_id" : "wechat_id";
		if (user == null || !str(user, "password").equals(request.get("password"))) {
			return Jobs.reply("1", "账号或密码错误");
		}
		if (request.get(field, "").isEmpty()) {
			return Jobs.reply("1", "没有要绑定的账号");
		}
		JsonObject other = linked(field, request);
		if (other != null && other != user) {
			return Jobs.reply("1", "该账号已绑定其他手机号");
		}
		user.addProperty(field, request.get(field));
		return session(user);
	}

	/** "rc-" + user id + "-" + random hex: the RongCloud stand-in reads the user id out of it. */
	static JsonObject chatToken(Request request) {
		JsonObject reply = Request.code("0");
		reply.addProperty("rc_token", "rc-" + str(request.requireUser(), "id") + "-"
				+ Long.toHexString(ThreadLocalRandom.current().nextLong()));
		return reply;
	}

	/** The customer-service user, for a chat about the post. */
	static JsonObject serviceUser(Request request) {
		request.requireUser();
		JsonObject service = Backend.store.find("users", "nickname", "客服");
		if (service == null) {
			return Jobs.reply("1", "客服不在线");
		}
		JsonObject reply = Request.code("0");
		reply.addProperty("kefu_id", str(service, "id"));
		reply.addProperty("nickname", str(service, "nickname"));
		return reply;
	}
}

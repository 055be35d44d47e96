package server;

import com.google.gson.JsonObject;

/** Accounts and sessions: log in and the user's profile. */
public class Accounts {

	static void register() {
		Backend.on("/app/rest/api/login", Accounts::login);
		Backend.on("/app/rest/api/getUserInfo", Accounts::userInfo);
	}

	/** flag "0" checks phone and password, "1" the QQ id, "2" the WeChat id. */
	static JsonObject login(Request request) {
		String flag = request.get("flag", "0");
		JsonObject user;
		if (flag.equals("1")) {
			user = Backend.store.find("users", "qq_id", request.get("qq_id"));
		} else if (flag.equals("2")) {
			user = Backend.store.find("users", "wechat_id", request.get("wechat_id"));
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
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Resumes and profiles: basic info, job expectation, work and education entries, the profile of
 * User_info, the head image upload and the city list. One resumes row per user (user_id) holds
 * the basic info, expectation and profile fields and the complete_percent kept up to date; the
 * name, ID card, sex, phone, city, nickname and head image stay in the user's row.
 */
public class Resumes {

	static final String BASE = "http://127.0.0.1:" + Backend.PORT;
	static final String[] USER = { "real_name", "ID_card", "sex", "phone", "live_city", "head_image_path", "nickname" };
	static final String[] OWN = { "birth_date", "education_level", "worked_year", "email", "self_intro", "marital_status",
			"myhome", "longitude", "latitude", "hometown", "nation", "qq", "wechat" };
	static final String[] EXPECT = { "expect_post", "welfare_requirement", "expect_work_type", "expect_work_address",
			"money_requirement", "work_status", "expect_industry" };
	static final String[] WORK = { "company_name", "work_post", "start_time", "end_time", "description", "industry_name" };
	static final String[] EDUCATION = { "school_name", "major", "start_time", "end_time", "xueli" };

	static void register() {
		Backend.on("/app/rest/api/resume", Resumes::resume);
		Backend.on("/app/rest/api/resume/basic", r -> reply("basicInfo", basic(r.requireUser())));
		Backend.on("/app/rest/api/save_basic_info", Resumes::saveBasic);
		Backend.on("/app/rest/api/resume/expectwork", Resumes::expectWork);
		Backend.on("/app/rest/api/resume/save_expect_work", Resumes::saveExpectWork);
		Backend.on("/app/rest/api/resume/education", r -> entry(r, "educations", "education", EDUCATION));
		Backend.on("/app/rest/api/resume/save_education_info", r -> saveEntry(r, "educations", EDUCATION));
		Backend.on("/app/rest/api/resume/delete_education_info", r -> deleteEntry(r, "educations", "education_experience_id"));
		Backend.on("/app/rest/api/resume/work/experience", r -> entry(r, "work_experiences", "workExperience", WORK));
		Backend.on("/app/rest/api/resume/save_work_experience", r -> saveEntry(r, "work_experiences", WORK));
		Backend.on("/app/rest/api/resume/delete_work_experience", r -> deleteEntry(r, "work_experiences", "work_experience_id"));
		Backend.on("/app/rest/api/resume/delete_work_experience/{id}", Resumes::deleteWork);
		Backend.on("/app/rest/api/getCities", Resumes::cities);
		Backend.on("/app/rest/api/user", Resumes::profile);
		Backend.on("/app/rest/api/user/update", Resumes::saveProfile);
		Backend.on("/app/rest/api/upload", Resumes::upload);
		Backend.files("/uploads/", name -> {
			JsonObject row = Backend.store.find("uploads", "name", name);
			return row == null ? null : Base64.getDecoder().decode(text(row, "data"));
		});
	}

	static JsonObject resume(Request r) {
		JsonObject user = r.requireUser();
		JsonObject reply = reply("basicInfo", basic(user));
		JsonObject row = row(user, false);
		if (row != null && !text(row, "expect_post").isEmpty()) {
			reply.add("expectWork", copy(row, new JsonObject(), EXPECT));
		}
		reply.add("workExperienceList", entries(user, "work_experiences", WORK));
		reply.add("educationInfo", entries(user, "educations", EDUCATION));
		return reply;
	}

	/** The basic info: the user's own fields and the resume's, "" where none is saved. */
	static JsonObject basic(JsonObject user) {
		JsonObject basic = copy(user, new JsonObject(), USER);
		JsonObject row = row(user, false);
		return copy(row == null ? new JsonObject() : row, basic, OWN);
	}

	static JsonObject saveBasic(Request r) {
		JsonObject user = r.requireUser();
		if (r.get("real_name", "").isEmpty()) {
			return Request.code("1");
		}
		take(r, user, "real_name", "ID_card", "sex", "live_city");
		take(r, row(user, true), "birth_date", "education_level", "worked_year", "email", "self_intro", "marital_status",
				"myhome", "longitude", "latitude");
		refresh(user);
		return Request.code("0");
	}

	static JsonObject expectWork(Request r) {
		JsonObject row = row(r.requireUser(), false);
		if (row == null || text(row, "expect_post").isEmpty()) {
			JsonObject reply = Request.code("0");
			reply.addProperty("expectWork", "");
			return reply;
		}
		JsonObject expect = copy(row, new JsonObject(), EXPECT);
		expect.addProperty("id", text(row, "id"));
		return reply("expectWork", expect);
	}

	static JsonObject saveExpectWork(Request r) {
		JsonObject user = r.requireUser();
		JsonObject row = row(user, true);
		if (r.get("expect_post", "").replace(",", "").isEmpty() || r.get("id") != null && !r.get("id").equals(text(row, "id"))) {
			return Request.code("1");
		}
		take(r, row, EXPECT);
		refresh(user);
		return Request.code("0");
	}

	/** One work or education entry of the user's; the object is there even when none is found. */
	static JsonObject entry(Request r, String table, String key, String[] fields) {
		JsonObject row = owned(table, r.get("id"), r.requireUser());
		JsonObject reply = Request.code(row == null ? "1" : "0");
		reply.add(key, row == null ? new JsonObject() : copy(row, new JsonObject(), fields));
		return reply;
	}

	/** Adds an entry, or with an id changes that entry of the user's. */
	static JsonObject saveEntry(Request r, String table, String[] fields) {
		JsonObject user = r.requireUser();
		if (r.get(fields[0], "").isEmpty() || r.get(fields[1], "").isEmpty()) {
			return Request.code("1");
		}
		JsonObject row = new JsonObject();
		if (r.get("id") != null) {
			row = owned(table, r.get("id"), user);
			if (row == null) {
				return Request.code("1");
			}
		} else {
			copy(row, row, fields);
			row.addProperty("user_id", text(user, "id"));
			Backend.store.insert(table, row);
		}
		take(r, row, fields);
		refresh(user);
		return Request.code("0");
	}

	/** Resume sends the id under its own key, Education_info under "id". */
	static JsonObject deleteEntry(Request r, String table, String key) {
		JsonObject user = r.requireUser();
		JsonObject row = owned(table, r.get(key, r.get("id")), user);
		if (row == null) {
			return Request.code("1");
		}
		Backend.store.table(table).remove(row);
		refresh(user);
		return Request.code("0");
	}

	/**
	 * User_work_experience_info names the entry in the path and sends no login_token, so the
	 * entry is found by its id alone, with no session to check its owner against.
	 */
	static JsonObject deleteWork(Request r) {
		JsonObject row = Backend.store.find("work_experiences", "id", r.get("id"));
		JsonObject user = row == null ? null : Backend.store.find("users", "id", text(row, "user_id"));
		if (user == null) {
			return Request.code("1");
		}
		Backend.store.table("work_experiences").remove(row);
		refresh(user);
		return Request.code("0");
	}

	static JsonObject cities(Request r) {
		JsonArray cities = new JsonArray();
		for (JsonElement row : Backend.store.table("cities")) {
			cities.add(text(row.getAsJsonObject(), "name"));
		}
		return reply("cities", cities);
	}

	static JsonObject profile(Request r) {
		JsonObject user = r.requireUser();
		JsonObject row = row(user, false);
		JsonObject profile = copy(user, new JsonObject(), "nickname", "sex", "phone", "head_image_path");
		return reply("user", copy(row == null ? new JsonObject() : row, profile, "hometown", "birth_date", "nation", "qq", "wechat"));
	}

	/** User_info saves the QQ number under "QQ" and reads it back as "qq". */
	static JsonObject saveProfile(Request r) {
		JsonObject user = r.requireUser();
		if (r.get("nickname", "").isEmpty()) {
			return Request.code("1");
		}
		take(r, user, "nickname", "sex", "head_image_path");
		JsonObject row = row(user, true);
		take(r, row, "birth_date", "hometown", "nation", "wechat");
		if (r.get("QQ") != null) {
			row.addProperty("qq", r.get("QQ"));
		}
		refresh(user);
		return Request.code("0");
	}

	/** Stores the file part of a multipart body and answers the address it is served from. */
	static JsonObject upload(Request r) {
		JsonObject user = r.requireUser();
		String body = new String(r.raw, StandardCharsets.ISO_8859_1);
		int line = body.indexOf("\r\n");
		int start = line < 0 ? -1 : body.indexOf("\r\n\r\n", line);
		int end = start < 0 ? -1 : body.indexOf("\r\n" + body.substring(0, line), start + 4);
		if (!body.startsWith("--") || end < 0) {
			return Request.code("1");
		}
		JsonObject row = new JsonObject();
		row.addProperty("user_id", text(user, "id"));
		row.addProperty("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(r.raw, start + 4, end)));
		String name = Backend.store.insert("uploads", row) + (body.substring(line, start).contains(".png\"") ? ".png" : ".jpg");
		row.addProperty("name", name);
		JsonObject reply = Request.code("0");
		reply.addProperty("image_path", BASE + "/uploads/" + name);
		return reply;
	}

	/** The user's resume row; made (empty) when asked to and there is none. */
	static JsonObject row(JsonObject user, boolean make) {
		JsonObject row = Backend.store.find("resumes", "user_id", text(user, "id"));
		if (row == null && make) {
			row = copy(new JsonObject(), new JsonObject(), OWN);
			copy(row, row, EXPECT);
			row.addProperty("user_id", text(user, "id"));
			row.addProperty("complete_percent", 0);
			Backend.store.insert("resumes", row);
		}
		return row;
	}

	/**
	 * How much of the resume is filled: basic info (name, sex, birth date, education, years
	 * worked) 40, self intro 10, expectation 20, a work entry 15, an education entry 15.
	 */
	static int percent(JsonObject user) {
		JsonObject row = row(user, false);
		if (row == null) {
			return 0;
		}
		int percent = 0;
		if (!text(user, "real_name").isEmpty() && !text(user, "sex").isEmpty() && !text(row, "birth_date").isEmpty()
				&& !text(row, "education_level").isEmpty() && !text(row, "worked_year").isEmpty()) {
			percent += 40;
		}
		percent += text(row, "self_intro").isEmpty() ? 0 : 10;
		percent += text(row, "expect_post").isEmpty() ? 0 : 20;
		percent += rows("work_experiences", "user_id", text(user, "id")).isEmpty() ? 0 : 15;
		percent += rows("educations", "user_id", text(user, "id")).isEmpty() ? 0 : 15;
		return percent;
	}

	static void refresh(JsonObject user) {
		row(user, true).addProperty("complete_percent", percent(user));
	}

	static JsonArray entries(JsonObject user, String table, String[] fields) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows(table, "user_id", text(user, "id"))) {
			list.add(copy(row, new JsonObject(), fields));
			list.get(list.size() - 1).getAsJsonObject().addProperty("id", text(row, "id"));
		}
		return list;
	}

	/** The row of the table with this id, when it is the user's. */
	static JsonObject owned(String table, String id, JsonObject user) {
		JsonObject row = Backend.store.find(table, "id", id);
		return row != null && text(row, "user_id").equals(text(user, "id")) ? row : null;
	}

	static List<JsonObject> rows(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement row : Backend.store.table(table)) {
			if (text(row.getAsJsonObject(), field).equals(value)) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** A field as text, "" when absent or null. */
	static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** Copies the fields as text, "" for those the source lacks. */
	static JsonObject copy(JsonObject from, JsonObject to, String... fields) {
		for (String field : fields) {
			to.addProperty(field, text(from, field));
		}
		return to;
	}

	/** Copies the fields the request sends (not null) into the row. */
	static void take(Request r, JsonObject row, String... fields) {
		for (String field : fields) {
			if (r.get(field) != null) {
				row.addProperty(field, r.get(field));
			}
		}
	}

	static JsonObject reply(String key, JsonElement value) {
		JsonObject reply = Request.code("0");
		reply.add(key, value);
		return reply;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

/*
 * Serves the job-board endpoints from the store's tables, each handler registered with Backend.on.
 * The list handlers start from jobs(), which sorts posts by is_top and then publish_time, both
 * descending as text, and filter that list in place. They then pass it to list(), which maps each
 * post through item() with its company's short name and logo and pages it 10 a page, or returns
 * every row when currentPage is null. Detail and day-job replies join the post with its company,
 * application count and reviews. Apply and review refuse a second row for the same user and post,
 * while follow inserts only when no row exists.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Job posts (day jobs included) and their companies: the lists, the filters and the search, the
 * detail, follows, applications and job reviews. Tables: recruitments, customers, search_flags,
 * follows, applications, feedbacks; resumes (Resumes') is read for the completeness check.
 */
public class Jobs {

	static final String DAY_JOB = "日结工";
	private static final String[] LIST_FIELDS = { "id", "post_name", "city", "job_category", "type",
			"man_woman_ratio", "welfare_label", "all_money", "image_path", "entry_bonus", "has_ruzhi_jiangli",
			"has_ruzhi_hongbao", "is_top" };
	private static final List<String> SEARCH_FIELDS = Arrays.asList("post_name", "short_name", "name",
			"job_category", "type", "welfare_label", "city");
	private static final List<String> EDUCATION = Arrays.asList("初中", "高中", "中专", "大专", "本科", "硕士");

	static void register() {
		Backend.on("/app/rest/api/recruit/infosListPage", Jobs::byCity);
		Backend.on("/cus/mobileSearch", Jobs::search);
		Backend.on("/cus/suggest", Jobs::suggest);
		Backend.on("/app/rest/api/getHotPostCustomers", Jobs::hot);
		Backend.on("/app/rest/api/getSearchFlag", Jobs::flags);
		Backend.on("/app/rest/api/recruitment/find_sort_recruitments", Jobs::filtered);
		Backend.on("/app/rest/api/recruitment/find_good_recruitments", Jobs::ofGoodCompanies);
		Backend.on("/app/rest/api/recruitment/find_good_customers", Jobs::goodCompanies);
		Backend.on("/app/rest/api/getRecruitmentsByCustomerId", Jobs::ofCompany);
		Backend.on("/app/rest/api/zhineng_post", Jobs::matched);
		Backend.on("/app/rest/api/recruit/info", Jobs::info);
		Backend.on("/app/rest/api/getDayWorkList", Jobs::dayJobs);
		Backend.on("/app/rest/api/getDayWorkInfoById", Jobs::dayJob);
		Backend.on("/app/rest/api/recruitment/guanzhu", Jobs::follow);
		Backend.on("/app/rest/api/resume/apply", Jobs::apply);
		Backend.on("/app/rest/api/getFeedbackList", Jobs::reviews);
		Backend.on("/app/rest/api/publishRecruitmentFeedback", Jobs::review);
	}

	// --- helpers shared by the stand-in's classes ---

	/** A field as text, "" when absent or null. */
	static String str(JsonObject row, String field) {
		JsonElement value = row == null ? null : row.get(field);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The rows of a table whose field has this value (all rows when field is null). */
	static List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement row : Backend.store.table(table)) {
			if (field == null || str(row.getAsJsonObject(), field).equals(value)) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	static JsonObject where(String table, String field1, String value1, String field2, String value2) {
		for (JsonObject row : where(table, field1, value1)) {
			if (str(row, field2).equals(value2)) {
				return row;
			}
		}
		return null;
	}

	/** Page currentPage (from 1) of the rows, 10 a page. */
	static JsonArray page(List<JsonObject> rows, String currentPage) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(currentPage));
		} catch (NumberFormatException e) {
			// no page or not a number: the first
		}
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	static JsonObject reply(String code, String errInfo) {
		JsonObject reply = Request.code(code);
		reply.addProperty("errInfo", errInfo);
		return reply;
	}

	/** The id of the user the request's token names, or null when it names none. */
	static String userId(Request request) {
		JsonObject user = request.user();
		return user == null ? null : str(user, "id");
	}

	// --- the rows as the lists show them ---

	/** Top posts first, then the newest. */
	static List<JsonObject> jobs() {
		List<JsonObject> rows = where("recruitments", null, null);
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "is_top")).thenComparing(r -> str(r, "publish_time"))
				.reversed());
		return rows;
	}

	static JsonObject company(JsonObject job) {
		JsonObject company = Backend.store.find("customers", "id", str(job, "customer_id"));
		return company == null ? new JsonObject() : company;
	}

	/** A field of the post, or of its company for short_name and name. */
	private static String text(JsonObject job, String field) {
		return field.equals("short_name") || field.equals("name") ? str(company(job), field) : str(job, field);
	}

	static JsonObject item(JsonObject job) {
		JsonObject item = new JsonObject();
		for (String field : LIST_FIELDS) {
			item.addProperty(field, str(job, field));
		}
		item.addProperty("short_name", str(company(job), "short_name"));
		item.addProperty("customer_logo", str(company(job), "image_path"));
		return item;
	}

	private static JsonObject list(String key, List<JsonObject> jobs, String currentPage) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject job : jobs) {
			items.add(item(job));
		}
		JsonObject reply = Request.code("0");
		reply.add(key, currentPage == null ? all(items) : page(items, currentPage));
		reply.addProperty("total", items.size());
		return reply;
	}

	private static JsonArray all(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return out;
	}

	// --- lists ---

	static JsonObject byCity(Request request) {
		String city = request.get("city", "").replace("市", "");
		List<JsonObject> jobs = jobs();
		if (!city.isEmpty() && !city.equals("全国")) {
			jobs.removeIf(job -> !str(job, "city").replace("市", "").equals(city));
		}
		return list("recruitInfos", jobs, request.get("currentPage", "1"));
	}

	/** queryString in the field queryKey names, or in any searched field when it names none. */
	static JsonObject search(Request request) {
		String query = request.get("queryString", "").trim();
		String key = request.get("queryKey", "");
		List<JsonObject> jobs = jobs();
		jobs.removeIf(job -> {
			for (String field : SEARCH_FIELDS.contains(key) ? List.of(key) : SEARCH_FIELDS) {
				if (text(job, field).contains(query)) {
					return false;
				}
			}
			return true;
		});
		return list("recruitInfos", jobs, request.get("currentPage", "1"));
	}

	static JsonObject suggest(Request request) {
		String typed = request.get("str", "").trim();
		JsonArray suggestions = new JsonArray();
		for (JsonObject job : typed.isEmpty() ? List.<JsonObject>of() : jobs()) {
			for (String name : new String[] { str(job, "post_name"), str(company(job), "short_name") }) {
				if (name.contains(typed) && !suggestions.contains(new JsonPrimitive(name))
						&& suggestions.size() < 10) {
					suggestions.add(name);
				}
			}
		}
		JsonObject reply = Request.code("0");
		reply.add("suggestList", suggestions);
		return reply;
	}

	/** The post names and companies with the most applications. */
	static JsonObject hot(Request request) {
		Map<String, Integer> posts = new LinkedHashMap<>();
		Map<String, Integer> companies = new LinkedHashMap<>();
		for (JsonObject job : jobs()) {
			int applied = where("applications", "recruitment_id", str(job, "id")).size();
			posts.merge(str(job, "post_name"), applied, Integer::sum);
			companies.merge(str(company(job), "short_name"), applied, Integer::sum);
		}
		JsonObject reply = new JsonObject();
		reply.add("hot_customer", top(companies));
		reply.add("hot_post", top(posts));
		reply.addProperty("code", "0");
		return reply;
	}

	private static JsonArray top(Map<String, Integer> counts) {
		JsonArray out = new JsonArray();
		counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(6)
				.forEach(e -> out.add(e.getKey()));
		return out;
	}

	static JsonObject flags(Request request) {
		JsonObject reply = Request.code("0");
		JsonArray more = new JsonArray();
		for (JsonObject row : where("search_flags", null, null)) {
			String kind = str(row, "kind");
			if (kind.equals("more")) {
				JsonObject group = new JsonObject();
				group.addProperty("title", str(row, "title"));
				group.addProperty("key", str(row, "key"));
				group.add("tags", row.get("tags"));
				more.add(group);
			} else {
				reply.add(kind + "Tags", row.get("tags"));
			}
		}
		reply.add("moreTags", more);
		return reply;
	}

	/**
	 * Hot posts with Post_category's filters: every chosen welfare tag, any chosen position tag,
	 * the chosen tag of each group of more tags (tag 0 of each list means any).
	 */
	static JsonObject filtered(Request request) {
		List<JsonObject> jobs = jobs();
		String dayWorker = request.get("day_worker");
		if (dayWorker != null) {
			jobs.removeIf(job -> !str(job, "job_category").equals(dayWorker));
		}
		for (JsonObject flags : where("search_flags", null, null)) {
			String key = str(flags, "key");
			String field = str(flags, "kind").equals("welfare") ? "welfare_label" : key;
			String any = flags.getAsJsonArray("tags").get(0).getAsString();
			List<String> chosen = new ArrayList<>(Arrays.asList(request.get(key, "").split("；")));
			chosen.removeIf(tag -> tag.isEmpty() || tag.equals(any));
			if (chosen.isEmpty()) {
				continue;
			}
			if (str(flags, "kind").equals("welfare")) {
				jobs.removeIf(job -> !chosen.stream().allMatch(str(job, field)::contains));
			} else if (str(flags, "kind").equals("position")) {
				jobs.removeIf(job -> chosen.stream().noneMatch(str(job, field)::contains));
			} else {
				jobs.removeIf(job -> !meets(job, key, chosen.get(0)));
			}
		}
		return list("sortedRecruitments", jobs, request.get("currentPage", "1"));
	}

	/** A requirement tag: a salary range ("3000以下", "3000-5000", "8000以上"), else the field's value. */
	private static boolean meets(JsonObject job, String key, String tag) {
		if (!key.equals("salary")) {
			return str(job, key).equals(tag) || str(job, key).equals("不限");
		}
		int money = number(str(job, "all_money"));
		int low = tag.endsWith("以下") ? 0 : number(tag);
		int high = tag.endsWith("以上") ? Integer.MAX_VALUE : number(tag.substring(tag.indexOf('-') + 1));
		return money >= low && money < high;
	}

	/** The first number in the text, or 0. */
	private static int number(String text) {
		try {
			return Integer.parseInt(text.replaceAll("^[^0-9]*([0-9]*).*$", "$1"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject ofGoodCompanies(Request request) {
		List<JsonObject> jobs = jobs();
		jobs.removeIf(job -> !str(company(job), "is_good").equals("1"));
		return list("goodRecruitments", jobs, request.get("currentPage", "1"));
	}

	static JsonObject goodCompanies(Request request) {
		JsonArray companies = new JsonArray();
		for (JsonObject company : where("customers", "is_good", "1")) {
			JsonObject item = new JsonObject();
			for (String field : new String[] { "id", "name", "short_name", "address", "image_path", "staff_number",
					"type" }) {
				item.addProperty(field, str(company, field));
			}
			List<String> posts = new ArrayList<>();
			for (JsonObject job : where("recruitments", "customer_id", str(company, "id"))) {
				posts.add(str(job, "post_name"));
			}
			if (!posts.isEmpty()) {
				item.addProperty("hot_posts", String.join("、", posts.subList(0, Math.min(2, posts.size()))));
			}
			item.addProperty("post_count", String.valueOf(posts.size()));
			companies.add(item);
		}
		JsonObject reply = Request.code("0");
		reply.add("goodCustomers", companies);
		return reply;
	}

	static JsonObject ofCompany(Request request) {
		List<JsonObject> jobs = jobs();
		jobs.removeIf(job -> !str(job, "customer_id").equals(request.get("id")));
		return list("recruitments", jobs, null);
	}

	/**
	 * Posts for the user: the resume's expected posts, type and place (resumes, Resumes', if
	 * it has them), the user's city, and the categories of the posts they applied for or follow.
	 * Posts already applied for are left out.
	 */
	static JsonObject matched(Request request) {
		JsonObject user = request.requireUser();
		String id = str(user, "id");
		JsonObject resume = Backend.store.find("resumes", "user_id", id);
		List<String> categories = new ArrayList<>();
		List<String> applied = new ArrayList<>();
		for (String table : new String[] { "applications", "follows" }) {
			for (JsonObject row : where(table, "user_id", id)) {
				categories.add(str(Backend.store.find("recruitments", "id", str(row, "recruitment_id")), "job_category"));
				if (table.equals("applications")) {
					applied.add(str(row, "recruitment_id"));
				}
			}
		}
		Map<JsonObject, Integer> scores = new LinkedHashMap<>();
		for (JsonObject job : jobs()) {
			int score = 0;
			for (String post : str(resume, "expect_post").split(",")) {
				score += !post.isEmpty() && str(job, "post_name").contains(post) ? 2 : 0;
			}
			score += str(job, "job_category").equals(str(resume, "expect_work_type")) ? 1 : 0;
			score += !str(job, "city").isEmpty() && str(resume, "expect_work_address").contains(str(job, "city")) ? 1 : 0;
			score += str(job, "city").equals(str(user, "live_city")) ? 1 : 0;
			score += categories.contains(str(job, "job_category")) ? 1 : 0;
			if (score > 0 && !applied.contains(str(job, "id"))) {
				scores.put(job, score);
			}
		}
		List<JsonObject> jobs = new ArrayList<>(scores.keySet());
		jobs.sort(Comparator.comparing(scores::get).reversed());
		return list("sortedRecruitments", jobs.subList(0, Math.min(10, jobs.size())), null);
	}

	// --- one post ---

	/** The post with its company's name, logo and introduction and its share fields. */
	private static JsonObject detail(JsonObject job) {
		JsonObject detail = job.deepCopy();
		JsonObject company = company(job);
		detail.addProperty("short_name", str(company, "short_name"));
		detail.addProperty("customer_logo", str(company, "image_path"));
		detail.addProperty("introduction", str(company, "introduction"));
		detail.addProperty("app_share_title", str(company, "short_name") + str(job, "post_name"));
		detail.addProperty("app_share_intro", str(job, "all_money") + " " + str(job, "welfare_label"));
		detail.addProperty("app_share_image_path", str(company, "image_path"));
		detail.addProperty("share_url", "http://127.0.0.1:" + Backend.PORT + "/postSearch/recruitmentInfoApp?recId="
				+ str(job, "id") + "&cusId=" + str(company, "id"));
		return detail;
	}

	static JsonObject info(Request request) {
		JsonObject job = Backend.store.find("recruitments", "id", request.get("recruitment_id"));
		JsonObject reply = new JsonObject();
		if (job == null) {
			reply.add("recruitInfo", new JsonObject());
			reply.add("otherPost", new JsonArray());
			reply.addProperty("code", "1");
			return reply;
		}
		reply.add("recruitInfo", detail(job));
		JsonArray others = new JsonArray();
		for (JsonObject other : jobs()) {
			if (str(other, "customer_id").equals(str(job, "customer_id")) && other != job && others.size() < 5) {
				others.add(item(other));
			}
		}
		reply.add("otherPost", others);
		reply.addProperty("code", "0");
		String userId = userId(request);
		compare(reply, job, userId == null ? null : Backend.store.find("users", "id", userId));
		reply.addProperty("applyCount", String.valueOf(where("applications", "recruitment_id", str(job, "id")).size()));
		reply.addProperty("is_guanzhu", where("follows", "user_id", userId, "recruitment_id", str(job, "id")) == null ? "0" : "1");
		reply.add("feedbackList", feedbacks(str(job, "id")));
		return reply;
	}

	/**
	 * How the user meets the post's requirements: "" when logged out, "符合" when met, "待完善"
	 * when the resume or profile lacks the value, else what falls short. Years and education come
	 * from the resume (resumes, Resumes': worked_year, education_level), sex and age from the
	 * resume or else the profile (sex, ID_card).
	 */
	private static void compare(JsonObject reply, JsonObject job, JsonObject user) {
		String[] keys = { "worked_year_compare", "education_compare", "sex_compare", "age_compare" };
		String[] results = { "", "", "", "" };
		if (user != null) {
			JsonObject resume = Backend.store.find("resumes", "user_id", str(user, "id"));
			String years = str(resume, "worked_year");
			String education = str(resume, "education_level");
			String sex = str(resume, "sex").isEmpty() ? str(user, "sex") : str(resume, "sex");
			String card = str(resume, "ID_card").isEmpty() ? str(user, "ID_card") : str(resume, "ID_card");
			int required = number(str(job, "work_year"));
			results[0] = required == 0 ? "符合" : years.isEmpty() ? "待完善" : number(years) >= required ? "符合" : "经验不足";
			int level = EDUCATION.indexOf(str(job, "education"));
			results[1] = level < 0 ? "符合" : education.isEmpty() ? "待完善"
					: EDUCATION.indexOf(education) >= level ? "符合" : "学历不符";
			String ratio = str(job, "man_woman_ratio");
			boolean man = sex.equals("男");
			results[2] = sex.isEmpty() ? "待完善"
					: (ratio.equals("1/0") && !man) || (ratio.equals("0/1") && man) ? "性别不符" : "符合";
			String prefix = man ? "man" : "woman";
			try {
				int age = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
						.until(LocalDate.now()).getYears();
				results[3] = sex.isEmpty() ? "待完善" : age >= number(str(job, prefix + "_age_begin"))
						&& age <= number(str(job, prefix + "_age_end")) ? "符合" : "年龄不符";
			} catch (RuntimeException e) {
				results[3] = "待完善";
			}
		}
		for (int i = 0; i < keys.length; i++) {
			reply.addProperty(keys[i], results[i]);
		}
	}

	static JsonObject dayJobs(Request request) {
		JsonArray list = new JsonArray();
		for (JsonObject job : jobs()) {
			if (str(job, "job_category").equals(DAY_JOB)) {
				JsonObject item = dayDetail(job);
				JsonObject row = new JsonObject();
				for (String field : new String[] { "id", "short_name", "post_name", "city", "type", "day_work_money",
						"day_work_money_unit", "day_work_date_start", "day_work_date_end", "update_date",
						"day_work_welfare" }) {
					row.add(field, item.get(field));
				}
				list.add(row);
			}
		}
		JsonObject reply = Request.code("0");
		reply.add("dayworkList", list);
		return reply;
	}

	private static JsonObject dayDetail(JsonObject job) {
		JsonObject detail = detail(job);
		String ratio = str(job, "man_woman_ratio");
		detail.addProperty("sex", ratio.equals("1/0") ? "男" : ratio.equals("0/1") ? "女" : "不限");
		detail.addProperty("day_work_welfare", str(job, "welfare_label"));
		detail.addProperty("update_date", str(job, "publish_time"));
		return detail;
	}

	static JsonObject dayJob(Request request) {
		JsonObject job = Backend.store.find("recruitments", "id", request.get("id"));
		if (job == null || !str(job, "job_category").equals(DAY_JOB)) {
			return Request.code("1");
		}
		JsonObject reply = Request.code("0");
		reply.addProperty("applyCount", String.valueOf(where("applications", "recruitment_id", str(job, "id")).size()));
		reply.add("dayworkInfo", dayDetail(job));
		reply.add("feedbackList", feedbacks(str(job, "id")));
		return reply;
	}

	// --- follows, applications, reviews ---

	/** flag "1" follows the post, "0" stops following it. */
	static JsonObject follow(Request request) {
		String userId = str(request.requireUser(), "id");
		String jobId = request.get("recruitment_id");
		if (Backend.store.find("recruitments", "id", jobId) == null) {
			return reply("1", "职位不存在");
		}
		JsonObject row = where("follows", "user_id", userId, "recruitment_id", jobId);
		if (request.get("flag", "").equals("1") && row == null) {
			row = new JsonObject();
			row.addProperty("user_id", userId);
			row.addProperty("recruitment_id", jobId);
			row.addProperty("follow_time", now());
			Backend.store.insert("follows", row);
		} else if (request.get("flag", "").equals("0") && row != null) {
			Backend.store.table("follows").remove(row);
		}
		return Request.code("0");
	}

	/** Code 2 when the resume is missing or under 60% complete (resumes is Resumes'). */
	static JsonObject apply(Request request) {
		String userId = str(request.requireUser(), "id");
		String jobId = request.get("recruitment_id");
		if (Backend.store.find("recruitments", "id", jobId) == null) {
			return reply("1", "职位不存在");
		}
		if (where("applications", "user_id", userId, "recruitment_id", jobId) != null) {
			return reply("1", "您已申请过该职位");
		}
		JsonObject resume = Backend.store.find("resumes", "user_id", userId);
		if (resume == null || number(str(resume, "complete_percent")) < 60) {
			return reply("2", "您的简历完整度不足60%，完善简历后才能申请");
		}
		JsonObject row = new JsonObject();
		row.addProperty("user_id", userId);
		row.addProperty("recruitment_id", jobId);
		row.addProperty("apply_time", now());
		row.addProperty("is_read", "0");
		Backend.store.insert("applications", row);
		return Request.code("0");
	}

	private static JsonArray feedbacks(String jobId) {
		List<JsonObject> rows = where("feedbacks", "recruitment_id", jobId);
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "time")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject user = Backend.store.find("users", "id", str(row, "user_id"));
			JsonObject item = new JsonObject();
			item.addProperty("content", str(row, "content"));
			item.addProperty("score", str(row, "score"));
			item.addProperty("time", str(row, "time"));
			item.addProperty("nickname", str(user, "nickname"));
			item.addProperty("head_image_path", str(user, "head_image_path"));
			list.add(item);
		}
		return list;
	}

	/** One review a user and post. */
	static JsonObject reviews(Request request) {
		String jobId = request.get("recruitment_id");
		boolean done = where("feedbacks", "user_id", userId(request), "recruitment_id", jobId) != null;
		JsonObject reply = Request.code("0");
		reply.addProperty("can_comment", done ? "0" : "1");
		reply.addProperty("msg", done ? "您已经评价过该职位" : "");
		reply.add("feedbackList", feedbacks(jobId));
		return reply;
	}

	static JsonObject review(Request request) {
		String userId = str(request.requireUser(), "id");
		String jobId = request.get("recruitment_id");
		int score = number(request.get("score", ""));
		if (Backend.store.find("recruitments", "id", jobId) == null) {
			return reply("1", "职位不存在");
		}
		if (where("feedbacks", "user_id", userId, "recruitment_id", jobId) != null) {
			return reply("1", "您已经评价过该职位");
		}
		if (request.get("content", "").trim().isEmpty() || score < 1 || score > 5) {
			return reply("1", "请评分并填写评论");
		}
		JsonObject row = new JsonObject();
		row.addProperty("recruitment_id", jobId);
		row.addProperty("user_id", userId);
		row.addProperty("content", request.get("content"));
		row.addProperty("score", String.valueOf(score));
		row.addProperty("time", now());
		Backend.store.insert("feedbacks", row);
		return Request.code("0");
	}
}

/*
 * Part of the backend replacement (AppServer): services (gigs) and jobs: post, edit, delete, list by condition and by provider, details; people by condition.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

/**
 * The services (gigs) and jobs users post, kept here by id, and the searches over them and over
 * the users' profiles. A gig or job row is what its owner sent; the owner's profile fields
 * (name, photo, country, gender, job title) are joined in when it is read, so they follow
 * profile edits. Ratings ("average,count") and like counts come from the review and like
 * operations of the Details area.
 */
final class Content {

	/** What the app may set on a gig (the insert/update params; "portfolio" is the big portfolio). */
	private static final String[] GIG_FIELDS = { "i_can_do", "category_id", "price", "when_to_deliver",
			"portfolio_sml", "tags", "portfolio", "short_video", "detail", "buyer_started", "currency" };

	/** What the app may set on a job; "portfolio" holds the sample files. */
	private static final String[] JOB_FIELDS = { "what_do_you_need", "category_id", "describtion", "portfolio",
			"budget_state", "price", "currency", "tags" };

	private final Store store;
	private final Map<String, Function<Request, Reply>> ops;

	/** Gigs and jobs by id, in the order posted; guarded by the Store's lock. */
	private final Map<Long, JSONObject> gigs = new LinkedHashMap<>();
	private final Map<Long, JSONObject> jobs = new LinkedHashMap<>();

	Content(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		this.ops = ops;
		// services
		ops.put("hex_helome_insertHelogigFunction", this::insertGig);
		ops.put("hex_helome_updateHelogigFunction", this::updateGig);
		ops.put("hex_helome_deleteHelogigFunction", this::deleteGig);
		ops.put("hex_helome_queryHeloGigByCondition_2", this::gigsByCondition);
		ops.put("hex_helome_queryHelogigsByProviderId", this::gigsByProvider);
		ops.put("hex_helome_showHelogigDetailFunction", this::gigDetail);
		// jobs
		ops.put("hex_helome_insertHeloJobsFunction", this::insertJob);
		ops.put("hex_helome_updateHeloJobs", this::updateJob);
		ops.put("hex_helome_deleteHeloJobsFunction", this::deleteJob);
		ops.put("hex_helome_queryAllJobsByConditions", this::jobsByCondition);
		ops.put("hex_helome_queryJobsByProviderId", this::jobsByProvider);
		ops.put("hex_helome_queryRequirementInfo", this::jobDetail);
		// people
		ops.put("hex_helome_queryHelogigProviderByOtherCondition", this::peopleByCondition);
	}

	// ---------------------------------------------------------------- services

	private Reply insertGig(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (r.get("i_can_do") == null) {
			return Reply.error("Tell what you can do");
		}
		JSONObject gig = new JSONObject(true);
		long id = store.nextId();
		gig.put("gig_id", id);
		gig.put("provider_id", r.user.id);
		copy(r, GIG_FIELDS, gig);
		gig.put("publish_time", now());
		synchronized (store) {
			gigs.put(id, gig);
		}
		return Reply.message("success");
	}

	private Reply updateGig(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject gig = gigs.get(r.getLong("gig_id", -1));
			if (gig == null) {
				return Reply.error("No such service");
			}
			if (gig.getLongValue("provider_id") != r.user.id) {
				return Reply.error("You can only change your own service");
			}
			copy(r, GIG_FIELDS, gig);
			gig.put("is_updated", r.getLong("is_updated", 1));
		}
		return Reply.message("success");
	}

	private Reply deleteGig(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject gig = gigs.get(r.getLong("gig_id", -1));
			if (gig == null) {
				return Reply.error("No such service");
			}
			if (gig.getLongValue("provider_id") != r.user.id) {
				return Reply.error("You can only delete your own service");
			}
			gigs.remove(gig.getLongValue("gig_id"));
		}
		return Reply.message("success");
	}

	private Reply gigsByCondition(Request r) {
		String category = r.get("category_id");
		String skill = r.get("skill");
		String country = r.get("country");
		String gender = r.get("gender");
		String keyword = r.get("condition");
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			for (JSONObject gig : newestFirst(gigs)) {
				JSONObject row = gigRow(gig);
				if (sharesId(row.getString("category_id"), category) && contains(skill, row.getString("tags"))
						&& same(country, row.getString("country")) && same(gender, row.getString("gender"))
						&& contains(keyword, row.getString("i_can_do"), row.getString("detail"),
								row.getString("tags"), row.getString("first_name"))) {
					rows.add(row);
				}
			}
		}
		return Reply.items(page(rows, r));
	}

	private Reply gigsByProvider(Request r) {
		long provider = r.getLong("provider_id", -1);
		if (store.user(provider) == null) {
			return Reply.error("No such user");
		}
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			for (JSONObject gig : newestFirst(gigs)) {
				if (gig.getLongValue("provider_id") == provider) {
					rows.add(gigRow(gig));
				}
			}
		}
		return Reply.items(rows);
	}

	private Reply gigDetail(Request r) {
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			JSONObject gig = gigs.get(r.getLong("gig_id", -1));
			if (gig == null) {
				return Reply.error("No such service");
			}
			JSONObject row = gigRow(gig);
			row.put("category_name", categoryNames(row.getString("category_id")));
			rows.add(row);
		}
		return Reply.items(rows);
	}

	/** A gig with its owner's profile fields and its rating. */
	private JSONObject gigRow(JSONObject gig) {
		JSONObject row = owner(gig.getLongValue("provider_id"));
		row.putAll(gig);
		// the services tab opens a row's detail by this id
		row.put("id", gig.getLongValue("gig_id"));
		String stars = stars("hex_helome_queryHelogigReviewsByGigId", "gig_id", gig.getLongValue("gig_id"));
		if (stars != null) {
			row.put("stars", stars);
		}
		// the likes of the service (the like query names the service as operator_id)
		JSONArray likes = others("hex_helome_queryIsLiked", "operator_id", gig.getLongValue("gig_id"));
		row.put("likes", likes == null ? 0 : likes.size());
		return row;
	}

	// ---------------------------------------------------------------- jobs

	private Reply insertJob(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		long provider = r.getLong("provider_id", r.user.id);
		if (provider != r.user.id) {
			return Reply.error("You can only post jobs for yourself");
		}
		if (r.get("what_do_you_need") == null) {
			return Reply.error("Tell what you need to get done");
		}
		if (r.get("category_id") == null) {
			return Reply.error("Choose a category");
		}
		JSONObject job = new JSONObject(true);
		long id = store.nextId();
		job.put("job_id", id);
		job.put("provider_id", r.user.id);
		copy(r, JOB_FIELDS, job);
		job.put("publish_time", now());
		synchronized (store) {
			jobs.put(id, job);
		}
		return Reply.message("success");
	}

	private Reply updateJob(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject job = jobs.get(r.getLong("job_id", -1));
			if (job == null) {
				return Reply.error("No such job");
			}
			if (job.getLongValue("provider_id") != r.user.id) {
				return Reply.error("You can only change your own job");
			}
			copy(r, JOB_FIELDS, job);
		}
		return Reply.message("success");
	}

	private Reply deleteJob(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject job = jobs.get(r.getLong("job_id", -1));
			if (job == null) {
				return Reply.error("No such job");
			}
			if (job.getLongValue("provider_id") != r.user.id) {
				return Reply.error("You can only delete your own job");
			}
			jobs.remove(job.getLongValue("job_id"));
		}
		return Reply.message("success");
	}

	private Reply jobsByCondition(Request r) {
		String category = r.get("category_id");
		String country = r.get("country");
		String keyword = r.get("condition");
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			for (JSONObject job : newestFirst(jobs)) {
				JSONObject row = jobRow(job);
				if (sharesId(row.getString("category_id"), category) && same(country, row.getString("country"))
						&& contains(keyword, row.getString("what_do_you_need"), row.getString("describtion"),
								row.getString("tags"))) {
					rows.add(row);
				}
			}
		}
		return Reply.items(page(rows, r));
	}

	private Reply jobsByProvider(Request r) {
		long provider = r.getLong("provider_id", -1);
		if (store.user(provider) == null) {
			return Reply.error("No such user");
		}
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			for (JSONObject job : newestFirst(jobs)) {
				if (job.getLongValue("provider_id") == provider) {
					rows.add(jobRow(job));
				}
			}
		}
		return Reply.items(rows);
	}

	private Reply jobDetail(Request r) {
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			JSONObject job = jobs.get(r.getLong("job_id", -1));
			if (job == null) {
				return Reply.error("No such job");
			}
			JSONObject row = jobRow(job);
			row.put("category_name", categoryNames(row.getString("category_id")));
			rows.add(row);
		}
		return Reply.items(rows);
	}

	/** A job with its poster's profile fields; its sample files are sent back as sample_file. */
	private JSONObject jobRow(JSONObject job) {
		JSONObject row = owner(job.getLongValue("provider_id"));
		row.putAll(job);
		row.remove("portfolio");
		row.put("sample_file", job.getString("portfolio"));
		return row;
	}

	// ---------------------------------------------------------------- people

	private Reply peopleByCondition(Request r) {
		String category = r.get("category_id");
		String skill = r.get("skill");
		String country = r.get("country");
		String gender = r.get("gender");
		String keyword = r.get("condition");
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			List<JSONObject> people = new ArrayList<>();
			// the newest members first
			for (User user : store.users()) {
				people.add(0, person(user));
			}
			for (JSONObject row : people) {
				if (sharesId(row.getString("categories"), category) && contains(skill, row.getString("skills"))
						&& same(country, row.getString("country")) && same(gender, row.getString("gender"))
						&& contains(keyword, row.getString("name"), row.getString("first_name"),
								row.getString("i_can_do"), row.getString("skills"), row.getString("job_title"))) {
					rows.add(row);
				}
			}
		}
		return Reply.items(page(rows, r));
	}

	/** A user's profile as a people row (no account, no lists): the skills double as tags, with the rating. */
	private JSONObject person(User user) {
		JSONObject row = new JSONObject(true);
		for (Map.Entry<String, Object> e : user.profile.entrySet()) {
			if (!(e.getValue() instanceof JSONArray) && !"account".equals(e.getKey())) {
				row.put(e.getKey(), e.getValue());
			}
		}
		row.put("tags", user.profile.getString("skills"));
		String stars = stars("hex_helome_queryProviderReviewsByProviderId", "provider_id", user.id);
		if (stars != null) {
			row.put("stars", stars);
		}
		return row;
	}

	// ---------------------------------------------------------------- shared

	/** The owner's profile fields a gig or job row carries. */
	private JSONObject owner(long id) {
		JSONObject row = new JSONObject(true);
		User user = store.user(id);
		if (user != null) {
			for (String field : new String[] { "name", "first_name", "profile_photo", "country", "gender",
					"job_title", "about_me" }) {
				if (user.profile.containsKey(field)) {
					row.put(field, user.profile.get(field));
				}
			}
			row.put("i_can_do", user.profile.getString("i_can_do"));
		}
		return row;
	}

	/** "average,count" of the reviews the Details area keeps, or null when it has none to give. */
	private String stars(String op, String key, long id) {
		JSONArray reviews = others(op, key, id);
		if (reviews == null) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < reviews.size(); i++) {
			sum += reviews.getJSONObject(i).getIntValue("star");
		}
		int count = reviews.size();
		return String.format(Locale.US, "%.1f,%d", count == 0 ? 0f : sum / (float) count, count);
	}

	/** The items another area's operation lists for one id, or null when it has no such operation or refuses. */
	private JSONArray others(String op, String key, long id) {
		Function<Request, Reply> other = ops.get(op);
		if (other == null) {
			return null;
		}
		Request request = new Request();
		request.op = op;
		request.params.put(key, String.valueOf(id));
		Reply reply = other.apply(request);
		return reply.ok ? reply.items : null;
	}

	private static void copy(Request r, String[] fields, JSONObject into) {
		for (String field : fields) {
			if (r.params.containsKey(field)) {
				into.put(field, r.params.get(field));
			}
		}
	}

	private static List<JSONObject> newestFirst(Map<Long, JSONObject> rows) {
		List<JSONObject> out = new ArrayList<>(rows.values());
		Collections.reverse(out);
		return out;
	}

	/** The rows from start (0 when not sent), at most limit of them (all when not sent). */
	private static List<JSONObject> page(List<JSONObject> rows, Request r) {
		int start = (int) Math.max(0, r.getLong("start", 0));
		long limit = r.getLong("limit", -1);
		int end = limit < 0 ? rows.size() : (int) Math.min(rows.size(), start + limit);
		return start >= end ? new ArrayList<>() : new ArrayList<>(rows.subList(start, end));
	}

	/** True when no filter is given, or when the comma-separated ids share one with the filter's. */
	private static boolean sharesId(String ids, String filter) {
		if (filter == null || filter.trim().isEmpty()) {
			return true;
		}
		if (ids == null) {
			return false;
		}
		for (String wanted : filter.split(",")) {
			for (String id : ids.split(",")) {
				if (!wanted.trim().isEmpty() && wanted.trim().equals(id.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean same(String filter, String value) {
		return filter == null || filter.trim().isEmpty() || filter.trim().equals(value == null ? null : value.trim());
	}

	/** True when no keyword is given, or when one of the texts holds it, case ignored. */
	private static boolean contains(String keyword, String... texts) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		Predicate<String> holds = t -> t != null
				&& t.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
		for (String text : texts) {
			if (holds.test(text)) {
				return true;
			}
		}
		return false;
	}

	/** The names of comma-separated category ids, joined the same way. */
	private static String categoryNames(String ids) {
		List<String> names = new ArrayList<>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				for (String[] category : Store.CATEGORIES) {
					if (category[0].equals(id.trim())) {
						names.add(category[1]);
					}
				}
			}
		}
		return String.join(",", names);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}

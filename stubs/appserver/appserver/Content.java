/*
 * Part of the backend replacement (AppServer): services (gigs) and jobs: post, edit, delete, list by condition and by provider, details; people by condition.
 */
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

import static appserver.Api.ask;
import static appserver.Api.copy;
import static appserver.Api.holds;
import static appserver.Api.loginFirst;
import static appserver.Api.now;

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

	/**
	 * What the services and jobs operations differ in: the records by id (in the order posted, guarded by the
	 * Store's lock), the id key, the noun of the messages, the fields the app may set, why a post is refused (or
	 * null), the row the app reads, and whether a row passes a search's filters.
	 */
	private record Kind(Map<Long, JSONObject> byId, String key, String noun, String[] fields,
			Function<Request, String> refuse, Function<JSONObject, JSONObject> row,
			BiPredicate<Request, JSONObject> filter) {
	}

	private final Store store;
	private final Map<String, Function<Request, Reply>> ops;

	private final Kind gigs = new Kind(new LinkedHashMap<>(), "gig_id", "service", GIG_FIELDS,
			r -> r.get("i_can_do") == null ? "Tell what you can do" : null, this::gigRow,
			(r, row) -> sharesId(row.getString("category_id"), r.get("category_id"))
					&& holds(r.get("skill"), row.getString("tags"))
					&& same(r.get("country"), row.getString("country")) && same(r.get("gender"), row.getString("gender"))
					&& holds(r.get("condition"), row.getString("i_can_do"), row.getString("detail"),
							row.getString("tags"), row.getString("first_name")));
	private final Kind jobs = new Kind(new LinkedHashMap<>(), "job_id", "job", JOB_FIELDS,
			r -> r.getLong("provider_id", r.user.id) != r.user.id ? "You can only post jobs for yourself"
					: r.get("what_do_you_need") == null ? "Tell what you need to get done"
					: r.get("category_id") == null ? "Choose a category" : null,
			this::jobRow,
			(r, row) -> sharesId(row.getString("category_id"), r.get("category_id"))
					&& same(r.get("country"), row.getString("country")) && holds(r.get("condition"),
							row.getString("what_do_you_need"), row.getString("describtion"), row.getString("tags")));

	Content(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		this.ops = ops;
		// services
		ops.put("hex_helome_insertHelogigFunction", loginFirst(r -> insert(r, gigs)));
		ops.put("hex_helome_updateHelogigFunction", loginFirst(r -> change(r, gigs, "change", gig -> {
			copy(r, GIG_FIELDS, gig);
			gig.put("is_updated", r.getLong("is_updated", 1));
		})));
		ops.put("hex_helome_deleteHelogigFunction",
				loginFirst(r -> change(r, gigs, "delete", gig -> gigs.byId.remove(gig.getLongValue("gig_id")))));
		ops.put("hex_helome_queryHeloGigByCondition_2", r -> byCondition(r, gigs));
		ops.put("hex_helome_queryHelogigsByProviderId", r -> byProvider(r, gigs));
		ops.put("hex_helome_showHelogigDetailFunction", r -> detail(r, gigs));
		// jobs
		ops.put("hex_helome_insertHeloJobsFunction", loginFirst(r -> insert(r, jobs)));
		ops.put("hex_helome_updateHeloJobs",
				loginFirst(r -> change(r, jobs, "change", job -> copy(r, JOB_FIELDS, job))));
		ops.put("hex_helome_deleteHeloJobsFunction",
				loginFirst(r -> change(r, jobs, "delete", job -> jobs.byId.remove(job.getLongValue("job_id")))));
		ops.put("hex_helome_queryAllJobsByConditions", r -> byCondition(r, jobs));
		ops.put("hex_helome_queryJobsByProviderId", r -> byProvider(r, jobs));
		ops.put("hex_helome_queryRequirementInfo", r -> detail(r, jobs));
		// people
		ops.put("hex_helome_queryHelogigProviderByOtherCondition", this::peopleByCondition);
	}

	// ---------------------------------------------------------------- services and jobs

	/** A new service or job of the caller's. */
	private Reply insert(Request r, Kind kind) {
		String refused = kind.refuse.apply(r);
		if (refused != null) {
			return Reply.error(refused);
		}
		JSONObject item = new JSONObject(true);
		long id = store.nextId();
		item.put(kind.key, id);
		item.put("provider_id", r.user.id);
		copy(r, kind.fields, item);
		item.put("publish_time", now());
		synchronized (store) {
			kind.byId.put(id, item);
		}
		return Reply.message("success");
	}

	/** Applies the change to the caller's own service or job that the request names; verb is what the refusal says. */
	private Reply change(Request r, Kind kind, String verb, Consumer<JSONObject> change) {
		synchronized (store) {
			JSONObject item = kind.byId.get(r.getLong(kind.key, -1));
			if (item == null) {
				return Reply.error("No such " + kind.noun);
			}
			if (item.getLongValue("provider_id") != r.user.id) {
				return Reply.error("You can only " + verb + " your own " + kind.noun);
			}
			change.accept(item);
		}
		return Reply.message("success");
	}

	/** The rows that pass the search's filters, a page of them. */
	private Reply byCondition(Request r, Kind kind) {
		return Reply.items(page(rows(kind, row -> kind.filter.test(r, row)), r));
	}

	private Reply byProvider(Request r, Kind kind) {
		long provider = r.getLong("provider_id", -1);
		if (store.user(provider) == null) {
			return Reply.error("No such user");
		}
		return Reply.items(rows(kind, row -> row.getLongValue("provider_id") == provider));
	}

	/** The rows of the services or jobs, newest first, that pass the test. */
	private List<JSONObject> rows(Kind kind, Predicate<JSONObject> test) {
		List<JSONObject> rows = new ArrayList<>();
		synchronized (store) {
			for (JSONObject item : newestFirst(kind.byId)) {
				JSONObject row = kind.row.apply(item);
				if (test.test(row)) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private Reply detail(Request r, Kind kind) {
		synchronized (store) {
			JSONObject item = kind.byId.get(r.getLong(kind.key, -1));
			if (item == null) {
				return Reply.error("No such " + kind.noun);
			}
			JSONObject row = kind.row.apply(item);
			row.put("category_name", categoryNames(row.getString("category_id")));
			return Reply.items(List.of(row));
		}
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
				if (sharesId(row.getString("categories"), category) && holds(skill, row.getString("skills"))
						&& same(country, row.getString("country")) && same(gender, row.getString("gender"))
						&& holds(keyword, row.getString("name"), row.getString("first_name"),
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
		Reply reply = ask(ops, op, key, id);
		return reply != null && reply.ok ? reply.items : null;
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
}

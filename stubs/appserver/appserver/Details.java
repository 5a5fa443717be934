/*
 * Part of the backend replacement (AppServer): reviews (services, jobs, people, groups), likes, education and work experience of profiles.
 */
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

import static appserver.Api.ask;
import static appserver.Api.copy;
import static appserver.Api.loginFirst;
import static appserver.Api.now;
import static appserver.Api.own;

/**
 * Reviews and likes, kept here, and the education and work experience entries, kept inside the
 * stored profiles (arrays "education" and "experiance") so that every profile read carries them.
 * A service or job is looked up through the Content area's own detail operations, a group in the
 * Store. Everything is guarded by the Store's lock.
 */
final class Details {

	/** The four things a review is about: its kind, the id key the app sends, and the name used in messages. */
	private enum Target {
		SERVICE("gig_id", "service"), JOB("job_id", "job"), PERSON("provider_id", "person"), GROUP("group_id", "group");

		final String key;
		final String noun;

		Target(String key, String noun) {
			this.key = key;
			this.noun = noun;
		}
	}

	/** Inbox tip type of a review on a service ("1,2,3" are the comment tips) and the unread state. */
	private static final int TIP_SERVICE_REVIEW = 1;
	private static final int TIP_UNREAD = 2;

	private static final String[] EDUCATION_FIELDS = { "school", "degree", "field_of_study", "join_time",
			"leave_time", "description" };
	private static final String[] EXPERIENCE_FIELDS = { "company_name", "title", "location", "join_time",
			"leave_time", "description", "work_here" };

	private final Store store;
	private final Map<String, Function<Request, Reply>> ops;

	/** Reviews (Comment records plus kind and target), oldest first. */
	private final List<JSONObject> reviews = new ArrayList<>();
	/** Likes of services: like_id, gig_id, operator_id (who likes), provider_id (the service's owner). */
	private final List<JSONObject> likes = new ArrayList<>();

	Details(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		this.ops = ops;
		// reviews
		ops.put("hex_helome_addHelogigReviewFunction", loginFirst(r -> addReview(r, Target.SERVICE)));
		ops.put("hex_helome_queryHelogigReviewsByGigId", r -> reviewsOf(r, Target.SERVICE));
		ops.put("hex_helome_addJobReviewFunction", loginFirst(r -> addReview(r, Target.JOB)));
		ops.put("hex_helome_queryJobReviewsByJobId", r -> reviewsOf(r, Target.JOB));
		ops.put("hex_helome_addProviderReviewFunction", loginFirst(r -> addReview(r, Target.PERSON)));
		ops.put("hex_helome_queryProviderReviewsByProviderId", r -> reviewsOf(r, Target.PERSON));
		ops.put("hex_helome_addGroupReviewFunction", loginFirst(r -> addReview(r, Target.GROUP)));
		ops.put("hex_helome_queryGroupReviewsByGroupId", r -> reviewsOf(r, Target.GROUP));
		// likes
		ops.put("hex_helome_queryIsLiked", this::queryLikes);
		ops.put("hex_helome_addHelogigLikedFunction",
				own("operator_id", "You can only like in your own name", this::addLike));
		ops.put("hex_helome_deleteHelogigLikedFuction", loginFirst(this::deleteLike));
		// education and work experience, each in the caller's own profile
		String mine = "You can only change your own profile";
		ops.put("hex_helome_insertProviderEducationFunction", own("provider_id", mine, r -> insertEntry(r, true)));
		ops.put("hex_helome_updateProviderEducationFunction", own("provider_id", mine, r -> updateEntry(r, true)));
		ops.put("hex_helome_deleteProviderEducationFunction", loginFirst(r -> deleteEntry(r, true)));
		ops.put("hex_helome_insertProviderExperianceFunction", own("provider_id", mine, r -> insertEntry(r, false)));
		ops.put("hex_helome_updateProviderExperianceFunction", own("provider_id", mine, r -> updateEntry(r, false)));
		ops.put("hex_helome_deleteProviderExperianceFunction", loginFirst(r -> deleteEntry(r, false)));
	}

	// ---------------------------------------------------------------- reviews

	/** A review by the caller; the reply is the new review, as the list operations give it. */
	private Reply addReview(Request r, Target target) {
		long id = r.getLong(target.key, -1);
		JSONObject subject = subject(target, id);
		if (subject == null) {
			return Reply.error("No such " + target.noun);
		}
		long owner = subject.getLongValue(target == Target.GROUP ? "group_owner" : "provider_id");
		if (owner == r.user.id) {
			return Reply.error("You can not review your own " + target.noun);
		}
		String content = r.get("content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.error("Write something about the " + target.noun);
		}
		long star = r.getLong("star", 0);
		if (star < 0 || star > 5) {
			return Reply.error("A rating is 0 to 5 stars");
		}
		JSONObject review = new JSONObject(true);
		review.put("review_id", store.nextId());
		review.put("kind", target.name());
		review.put(target.key, id);
		review.put("provider_id", owner);
		review.put("reviewer_id", r.user.id);
		review.put("star", (int) star);
		review.put("content", content);
		review.put("review_datetime", now());
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			reviews.add(review);
			items.add(shown(review));
			if (target == Target.PERSON) {
				store.user(id).profile.put("stars", stars(target, id));
			}
			if (target == Target.SERVICE) {
				store.inboxTips.add(reviewTip(review, subject));
			}
		}
		return Reply.items(items);
	}

	/** The reviews of one service, job, person or group, newest first. */
	private Reply reviewsOf(Request r, Target target) {
		long id = r.getLong(target.key, -1);
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (int i = reviews.size() - 1; i >= 0; i--) {
				JSONObject review = reviews.get(i);
				if (review.getString("kind").equals(target.name()) && review.getLongValue(target.key) == id) {
					items.add(shown(review));
				}
			}
		}
		return Reply.items(items);
	}

	/** A review as the app reads it (a Comment): with the reviewer's current name and photo. */
	private JSONObject shown(JSONObject review) {
		JSONObject row = new JSONObject(true);
		for (Map.Entry<String, Object> e : review.entrySet()) {
			if (!"kind".equals(e.getKey())) {
				row.put(e.getKey(), e.getValue());
			}
		}
		User reviewer = store.user(review.getLongValue("reviewer_id"));
		if (reviewer != null) {
			row.put("name", reviewer.name());
			row.put("first_name", reviewer.profile.getString("first_name"));
			row.put("profile_photo", reviewer.profile.getString("profile_photo"));
			row.put("i_can_do", reviewer.profile.getString("i_can_do"));
		}
		return row;
	}

	/** "average,count" of the stars the reviews of one target gave. */
	private String stars(Target target, long id) {
		int sum = 0;
		int count = 0;
		for (JSONObject review : reviews) {
			if (review.getString("kind").equals(target.name()) && review.getLongValue(target.key) == id) {
				sum += review.getIntValue("star");
				count++;
			}
		}
		return String.format(Locale.US, "%.1f,%d", count == 0 ? 0f : sum / (float) count, count);
	}

	/** The inbox tip (an InboxMessage record) telling a service's owner about a review of it. */
	private JSONObject reviewTip(JSONObject review, JSONObject service) {
		User sender = store.user(review.getLongValue("reviewer_id"));
		User target = store.user(review.getLongValue("provider_id"));
		JSONObject tip = new JSONObject(true);
		tip.put("tip_id", store.nextId());
		tip.put("tip_type", TIP_SERVICE_REVIEW);
		tip.put("type_id", review.getLongValue("gig_id"));
		tip.put("sender_id", sender.id);
		tip.put("sender_name", sender.name());
		tip.put("sender_first_name", sender.profile.getString("first_name"));
		tip.put("sender_photo", sender.profile.getString("profile_photo"));
		tip.put("target_id", review.getLongValue("provider_id"));
		if (target != null) {
			tip.put("target_first_name", target.profile.getString("first_name"));
			tip.put("target_photo", target.profile.getString("profile_photo"));
		}
		tip.put("tip_content", service.getString("i_can_do"));
		tip.put("tip_content1", String.valueOf(review.getIntValue("star")));
		tip.put("content", review.getString("content"));
		tip.put("creat_time", review.getString("review_datetime"));
		tip.put("status", TIP_UNREAD);
		return tip;
	}

	/**
	 * The record the review is about, or null: a service or job through the Content area's detail
	 * operations, a person's profile, a group from the Store.
	 */
	private JSONObject subject(Target target, long id) {
		switch (target) {
		case SERVICE:
			return detail("hex_helome_showHelogigDetailFunction", "gig_id", id);
		case JOB:
			return detail("hex_helome_queryRequirementInfo", "job_id", id);
		case PERSON:
			User user = store.user(id);
			return user == null ? null : user.profile;
		default:
			synchronized (store) {
				return store.groups.get(id);
			}
		}
	}

	private JSONObject detail(String op, String key, long id) {
		Reply reply = ask(ops, op, key, id);
		boolean found = reply != null && reply.ok && reply.items != null && !reply.items.isEmpty();
		return found ? reply.items.getJSONObject(0) : null;
	}

	// ---------------------------------------------------------------- likes

	/**
	 * The likes (gig_id, like_id) of one user (provider_id), on one service (operator_id) when that
	 * is sent too, as the detail screens ask; either filter is left out when not sent.
	 */
	private Reply queryLikes(Request r) {
		long user = r.getLong("provider_id", -1);
		long gig = r.getLong("operator_id", -1);
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (JSONObject like : likes) {
				if ((user == -1 || like.getLongValue("operator_id") == user)
						&& (gig == -1 || like.getLongValue("gig_id") == gig)) {
					JSONObject row = new JSONObject(true);
					row.put("gig_id", like.getLongValue("gig_id"));
					row.put("like_id", like.getLongValue("like_id"));
					items.add(row);
				}
			}
		}
		return Reply.items(items);
	}

	/** The caller likes a service of someone else; the reply's message is the new like's id. */
	private Reply addLike(Request r) {
		long gig = r.getLong("gig_id", -1);
		JSONObject service = subject(Target.SERVICE, gig);
		if (service == null) {
			return Reply.error("No such service");
		}
		if (service.getLongValue("provider_id") == r.user.id) {
			return Reply.error("You can not like your own service");
		}
		JSONObject like = new JSONObject(true);
		synchronized (store) {
			for (JSONObject old : likes) {
				if (old.getLongValue("gig_id") == gig && old.getLongValue("operator_id") == r.user.id) {
					return Reply.error("You already like this service");
				}
			}
			like.put("like_id", store.nextId());
			like.put("gig_id", gig);
			like.put("operator_id", r.user.id);
			like.put("provider_id", service.getLongValue("provider_id"));
			like.put("like_time", now());
			likes.add(like);
		}
		return Reply.message(String.valueOf(like.getLongValue("like_id")));
	}

	/** Takes back one of the caller's likes, named by like_id (and gig_id when sent). */
	private Reply deleteLike(Request r) {
		long id = r.getLong("like_id", -1);
		long gig = r.getLong("gig_id", -1);
		synchronized (store) {
			for (JSONObject like : likes) {
				if (like.getLongValue("like_id") == id && (gig == -1 || like.getLongValue("gig_id") == gig)) {
					if (like.getLongValue("operator_id") != r.user.id) {
						return Reply.error("You can only take back your own like");
					}
					likes.remove(like);
					return Reply.message("success");
				}
			}
		}
		return Reply.error("No such like");
	}

	// ---------------------------------------------------------------- education and work experience

	/** A new education (or work experience) entry in the caller's profile. */
	private Reply insertEntry(Request r, boolean education) {
		JSONObject entry = new JSONObject(true);
		entry.put(education ? "education_id" : "experiance_id", String.valueOf(store.nextId()));
		copy(r, education ? EDUCATION_FIELDS : EXPERIENCE_FIELDS, entry);
		String refused = check(entry, education);
		if (refused != null) {
			return Reply.error(refused);
		}
		synchronized (store) {
			entries(r.user, education).add(entry);
		}
		return Reply.message("success");
	}

	/** Changes the fields sent of one of the caller's entries, named by its id. */
	private Reply updateEntry(Request r, boolean education) {
		return changeEntry(r, education, entry -> {
			JSONObject changed = entry.clone();
			copy(r, education ? EDUCATION_FIELDS : EXPERIENCE_FIELDS, changed);
			String refused = check(changed, education);
			if (refused == null) {
				entry.putAll(changed);
			}
			return refused;
		});
	}

	private Reply deleteEntry(Request r, boolean education) {
		return changeEntry(r, education, entry -> {
			entries(r.user, education).remove(entry);
			return null;
		});
	}

	/** Changes the caller's entry that the request names by its id (change gives a refusal, or null when done). */
	private Reply changeEntry(Request r, boolean education, Function<JSONObject, String> change) {
		String key = education ? "education_id" : "experiance_id";
		String id = r.get(key);
		synchronized (store) {
			for (Object o : entries(r.user, education)) {
				JSONObject entry = (JSONObject) o;
				if (id != null && id.equals(entry.getString(key))) {
					String refused = change.apply(entry);
					return refused == null ? Reply.message("success") : Reply.error(refused);
				}
			}
		}
		return Reply.error(education ? "No such education" : "No such work experience");
	}

	private JSONArray entries(User user, boolean education) {
		String key = education ? "education" : "experiance";
		JSONArray list = user.profile.getJSONArray(key);
		if (list == null) {
			list = new JSONArray();
			user.profile.put(key, list);
		}
		return list;
	}

	/** Why an entry is refused, or null: the required fields, a known degree, a start before the end. */
	private static String check(JSONObject entry, boolean education) {
		if (education) {
			if (empty(entry.getString("school"))) {
				return "The school is required";
			}
			if (!isDegree(entry.getString("degree"))) {
				return "Choose a degree";
			}
		} else {
			if (empty(entry.getString("company_name"))) {
				return "The company name is required";
			}
			if (empty(entry.getString("title"))) {
				return "The title is required";
			}
		}
		int join = month(entry.getString("join_time"));
		int leave = month(entry.getString("leave_time"));
		if (join > 0 && leave > 0 && join >= leave) {
			return "The start time must be before the end time";
		}
		return null;
	}

	private static boolean isDegree(String value) {
		for (String[] degree : Store.DEGREES) {
			if (degree[0].equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static final Pattern YEAR_MONTH = Pattern.compile("^(\\d{4})\\D+(\\d{1,2})(?!\\d).*");

	/** year * 12 + month of a time such as "2014/03" or "2014-03-01", 0 when it has none. */
	private static int month(String time) {
		if (time == null) {
			return 0;
		}
		Matcher m = YEAR_MONTH.matcher(time.trim());
		return m.matches() ? Integer.parseInt(m.group(1)) * 12 + Integer.parseInt(m.group(2)) : 0;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}

/*
 * The operations of the backend replacement (AppServer): one method per call the app's task
 * classes send, named by the form post's path (login.do) or the XML document's funcId. Each
 * reply is computed from the Store. Here too is what the areas share: the login checks, calls to
 * another area's operation, field copies, keyword matching and the time stamp.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

final class Api {

	private final Store store;

	/** The operations by name; each area of the app registers its own in its constructor. */
	private final Map<String, Function<Request, Reply>> ops = new HashMap<>();

	Api(Store store) {
		this.store = store;
		// start
		ops.put("mobile_params.do", r -> initParams());
		ops.put("hex_helome_queryAllDicts", r -> Reply.items(store.dictRoots()));
		ops.put("hex_helome_queryAllDictItems", r -> Reply.items(store.dictItems()));
		ops.put("hex_helome_queryCategoriesByParentId", r -> Reply.items(store.categories()));
		ops.put("hex_sys_queryCountryCondition", r -> Reply.items(store.countries()));
		// account
		ops.put("register.do", this::register);
		ops.put("login.do", this::login);
		ops.put("login_by_pid.do", this::loginByToken);
		ops.put("mobile_logout.do", this::logout);
		ops.put("send_email.do", this::forgotPassword);
		ops.put("update_password.do", loginFirst(this::updatePassword));
		// profile
		ops.put("hex_helome_getProfileInfoFunction", this::profile);
		ops.put("hex_helome_updateHelogigProviderFunction", this::updateProfile);
		ops.put("hex_helome_getUnreadMessageCount", this::unreadCount);
		ops.put("queryFriend.do", this::friends);
		// files
		ops.put("file_upload.do", this::upload);
		ops.put("video_upload.do", this::upload);
		ops.put("zipfile_upload.do", this::upload);
		// the other areas
		new Content(store, ops);
		new Details(store, ops);
		new Social(store, ops);
		new Chat(store, ops);
		new Settings(store, ops);
	}

	Reply call(Request r) {
		Function<Request, Reply> op = ops.get(r.op);
		return op == null ? Reply.error("Unknown operation: " + r.op) : op.apply(r);
	}

	private Reply initParams() {
		List<JSONObject> items = new ArrayList<>();
		for (Map.Entry<String, String> e : store.params.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("param_name", e.getKey());
			o.put("param_val", e.getValue());
			items.add(o);
		}
		return Reply.items(items);
	}

	private Reply register(Request r) {
		String account = r.get("userName");
		String password = r.get("userPassword");
		if (account == null || password == null) {
			return Reply.error("Email and password are required");
		}
		User user = store.register(account, password, r.get("name"));
		if (user == null) {
			return Reply.error("This email is already registered");
		}
		return loggedIn(user);
	}

	private Reply login(Request r) {
		User user = store.user(String.valueOf(r.get("userName")));
		if (user == null || !user.passwordIs(r.get("userPassword"))) {
			return Reply.error("Wrong email or password");
		}
		return loggedIn(user);
	}

	private Reply loginByToken(Request r) {
		User user = store.userByToken(r.get("token"));
		if (user == null) {
			return Reply.error("Your session has expired, please log in again");
		}
		return loggedIn(user);
	}

	/** The user's login record, with a new token in the Set-Cookie header. */
	private Reply loggedIn(User user) {
		JSONObject login = new JSONObject(true);
		login.put("provider_id", user.id);
		login.put("name", user.name());
		login.put("profile_photo", user.profile.getString("profile_photo"));
		login.put("account", user.account);
		Reply reply = Reply.items(List.of(login));
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		reply.cookie = "token=" + store.login(user) + "; expires="
				+ format.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)) + "; Path=/";
		return reply;
	}

	private Reply logout(Request r) {
		if (r.user == null) {
			return Reply.error("Not logged in");
		}
		store.logoutAll(r.user);
		return Reply.message("Logged out");
	}

	private Reply forgotPassword(Request r) {
		String email = r.get("email");
		if (email == null || store.user(email) == null) {
			return Reply.error("No account uses this email");
		}
		synchronized (store) {
			store.resetRequests.add(email);
		}
		return Reply.message("A link to reset your password was sent to " + email);
	}

	private Reply updatePassword(Request r) {
		if (!r.user.passwordIs(r.get("oldPassword"))) {
			return Reply.error("The old password is wrong");
		}
		if (r.get("newPassword") == null) {
			return Reply.error("The new password is empty");
		}
		store.setPassword(r.user, r.get("newPassword"));
		return Reply.message("success");
	}

	/** The user named by provider_id, else the caller. */
	private User subject(Request r) {
		long id = r.getLong("provider_id", -1);
		return id > 0 ? store.user(id) : r.user;
	}

	private Reply profile(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		synchronized (store) {
			// a deep copy: the education and experience lists may change while the reply is written
			return Reply.items(List.of(JSON.parseObject(user.profile.toJSONString())));
		}
	}

	private static final String[] PROFILE_FIELDS = { "country", "gender", "is_updated", "name", "i_can_do",
			"profile_photo", "skills", "portfolio_sml", "portfolio_big", "about_me", "categories", "job_title",
			"short_video" };

	private Reply updateProfile(Request r) {
		User user = subject(r);
		if (r.user == null || user != r.user) {
			return Reply.error("You can only change your own profile");
		}
		synchronized (store) {
			copy(r, PROFILE_FIELDS, user.profile);
			user.profile.put("first_name", user.profile.getString("name"));
		}
		return Reply.message("success");
	}

	private Reply unreadCount(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		JSONObject count = new JSONObject(true);
		count.put("provider_id", user.id);
		count.put("unread_count", store.unreadFor(user.id));
		return Reply.items(List.of(count));
	}

	private Reply friends(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (long id : store.friendsOf(user.id)) {
				items.add(store.user(id).profile.clone());
			}
		}
		return Reply.items(items);
	}

	private Reply upload(Request r) {
		AppServer.Upload file = r.files.get("file");
		if (file == null) {
			return Reply.error("No file was sent");
		}
		return Reply.message(store.putFile(file.name, file.data));
	}

	// ---- what the areas share

	/** The operation, refused to a caller who is not logged in. */
	static Function<Request, Reply> loginFirst(Function<Request, Reply> op) {
		return r -> r.user == null ? Reply.error("Please log in first") : op.apply(r);
	}

	/** The operation, refused also when the id the request names in the key (left out: the caller's) is another's. */
	static Function<Request, Reply> own(String key, String refusal, Function<Request, Reply> op) {
		return loginFirst(r -> r.getLong(key, r.user.id) != r.user.id ? Reply.error(refusal) : op.apply(r));
	}

	/** The reply of another area's operation to a call naming one id, or null when there is no such operation. */
	static Reply ask(Map<String, Function<Request, Reply>> ops, String op, String key, long id) {
		Function<Request, Reply> other = ops.get(op);
		if (other == null) {
			return null;
		}
		Request request = new Request();
		request.op = op;
		request.params.put(key, String.valueOf(id));
		return other.apply(request);
	}

	/** Copies the fields the request sends into the record. */
	static void copy(Request r, String[] fields, JSONObject into) {
		for (String field : fields) {
			if (r.params.containsKey(field)) {
				into.put(field, r.params.get(field));
			}
		}
	}

	/** True when no keyword is given, or when one of the texts holds it, case ignored. */
	static boolean holds(String keyword, String... texts) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		for (String text : texts) {
			if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}

/*
 * What the backend replacement (AppServer) holds, in memory: users with their passwords, tokens
 * and profiles, friendships, groups and members, inbox tips, chat records, uploaded files,
 * password-reset requests, the init parameters and the server's own small dictionaries
 * (categories, countries, genders, degrees). What only one area uses stays in that area's class.
 * Callers that read or change these collections hold the Store's lock.
 */
package appserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Store {

	/** A user: the account (an email), the password, and the profile the app reads and edits. */
	public static final class User {
		public final long id;
		public final String account;
		String password;
		public final JSONObject profile = new JSONObject(true);

		User(long id, String account, String password, String name) {
			this.id = id;
			this.account = account;
			this.password = password;
			profile.put("provider_id", id);
			profile.put("account", account);
			profile.put("name", name);
			profile.put("first_name", name);
			profile.put("profile_photo", "");
			profile.put("education", new JSONArray());
			profile.put("experiance", new JSONArray());
		}

		public String name() {
			return profile.getString("name");
		}

		public boolean passwordIs(String password) {
			return this.password.equals(password);
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<Long, Set<Long>> friends = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	/** The emails that asked for a password reset, in order. */
	public final List<String> resetRequests = new ArrayList<>();
	/** Feedback replies (Settings' feedback.do): content, contact details, provider_id of the sender or 0. */
	public final List<JSONObject> feedback = new ArrayList<>();
	/** The init parameters (mobile_params.do); a test may change them, e.g. to offer a newer version. */
	public final Map<String, String> params = new LinkedHashMap<>();
	/** Chat messages kept for the chat-record calls; sender userId, receiverId (in a group, one copy per member), groupId. */
	private final List<JSONObject> records = new ArrayList<>();
	/** Inbox tips (InboxMessage records): e.g. a review on a user's service makes one for its owner. */
	public final List<JSONObject> inboxTips = new ArrayList<>();
	/** Groups (GroupInfo records) by group_id, and the provider ids of their members. */
	public final Map<Long, JSONObject> groups = new LinkedHashMap<>();
	public final Map<Long, Set<Long>> groupMembers = new HashMap<>();
	private long nextId = 1000;

	Store() {
		params.put("force_version", "0.3.6.1.0");
		params.put("scalable_version", "0.3.6.1.0");
		params.put("apk_download_url", "http://www.appserver.example/files/app/update.apk");
		params.put("dict_version", "1=1.0;2=1.0;3=1.0;4=1.0;5=1.0");
	}

	synchronized long nextId() {
		return ++nextId;
	}

	public synchronized User register(String account, String password, String name) {
		if (account == null || password == null || user(account) != null) {
			return null;
		}
		User user = new User(nextId(), account, password, name == null ? account : name);
		users.put(user.id, user);
		return user;
	}

	public synchronized User user(String account) {
		for (User user : users.values()) {
			if (user.account.equalsIgnoreCase(account)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User user(long id) {
		return users.get(id);
	}

	/** Every user, in the order they registered. */
	public synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	/** A new token for the user; the app sends it back with every later call. */
	synchronized String login(User user) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		tokens.put(token.toString(), user);
		return token.toString();
	}

	synchronized void logout(String token) {
		tokens.remove(token);
	}

	synchronized void logoutAll(User user) {
		tokens.values().removeIf(u -> u == user);
	}

	public synchronized boolean loggedIn(User user) {
		return tokens.containsValue(user);
	}

	synchronized String tokenOf(User user) {
		for (Map.Entry<String, User> e : tokens.entrySet()) {
			if (e.getValue() == user) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The user of the first token given that the server knows. */
	synchronized User userByToken(String... candidates) {
		for (String token : candidates) {
			if (token != null && tokens.containsKey(token)) {
				return tokens.get(token);
			}
		}
		return null;
	}

	synchronized void setPassword(User user, String password) {
		user.password = password;
	}

	public synchronized Set<Long> friendsOf(long id) {
		return new HashSet<>(friends.getOrDefault(id, new HashSet<>()));
	}

	/** Keeps a chat record (Chat.record), e.g. a message the IM server relayed. */
	synchronized void addRecord(JSONObject record) {
		records.add(record);
	}

	synchronized List<JSONObject> recordsOf(long user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject record : records) {
			if (record.getLongValue("userId") == user || record.getLongValue("receiverId") == user) {
				out.add(record);
			}
		}
		return out;
	}

	synchronized int unreadFor(long user) {
		int count = 0;
		for (JSONObject record : records) {
			if (record.getLongValue("receiverId") == user && !record.getBooleanValue("read")) {
				count++;
			}
		}
		return count;
	}

	public synchronized void befriend(long a, long b) {
		friends.computeIfAbsent(a, k -> new HashSet<>()).add(b);
		friends.computeIfAbsent(b, k -> new HashSet<>()).add(a);
	}

	public synchronized void unfriend(long a, long b) {
		friends.getOrDefault(a, new HashSet<>()).remove(b);
		friends.getOrDefault(b, new HashSet<>()).remove(a);
	}

	/** Keeps an uploaded file and returns the URL it is served at; the name keeps its extension. */
	synchronized String putFile(String name, byte[] data) {
		String path = "/files/" + nextId() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(path, data);
		return "http://www.appserver.example" + path;
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** Whether an uploaded file holds these bytes. */
	public synchronized boolean holdsFile(byte[] data) {
		return files.values().stream().anyMatch(f -> java.util.Arrays.equals(f, data));
	}

	// The server's own dictionaries: dict roots, their items, categories, countries.

	static final String[][] DICTS = { { "1", "gender" }, { "2", "nationality" }, { "3", "degree" } };
	static final String[][] GENDERS = { { "1", "Male" }, { "2", "Female" } };
	static final String[][] COUNTRIES = { { "1", "China" }, { "2", "United States" }, { "3", "France" },
			{ "4", "Spain" }, { "5", "Russia" }, { "6", "United Kingdom" } };
	static final String[][] DEGREES = { { "1", "High school" }, { "2", "Bachelor" }, { "3", "Master" },
			{ "4", "Doctorate" } };
	static final String[][] CATEGORIES = { { "1", "Design" }, { "2", "Programming" }, { "3", "Translation" },
			{ "4", "Writing" }, { "5", "Marketing" } };

	List<JSONObject> dictRoots() {
		List<JSONObject> out = new ArrayList<>();
		for (String[] d : DICTS) {
			JSONObject o = new JSONObject(true);
			o.put("dict_id", Integer.parseInt(d[0]));
			o.put("dict_code", d[1]);
			o.put("dict_name", d[1]);
			o.put("dict_org", 0);
			out.add(o);
		}
		return out;
	}

	List<JSONObject> dictItems() {
		List<JSONObject> out = new ArrayList<>();
		String[][][] items = { GENDERS, COUNTRIES, DEGREES };
		for (int d = 0; d < items.length; d++) {
			for (int i = 0; i < items[d].length; i++) {
				JSONObject o = new JSONObject(true);
				o.put("dict_id", d + 1);
				o.put("item_id", (d + 1) * 100 + i);
				o.put("item_name", items[d][i][1]);
				o.put("item_sort", i);
				o.put("item_val", items[d][i][0]);
				out.add(o);
			}
		}
		return out;
	}

	List<JSONObject> categories() {
		List<JSONObject> out = new ArrayList<>();
		for (String[] c : CATEGORIES) {
			JSONObject o = new JSONObject(true);
			o.put("category_id", Long.parseLong(c[0]));
			o.put("category_name", c[1]);
			o.put("parent_id", 0);
			out.add(o);
		}
		return out;
	}

	List<JSONObject> countries() {
		List<JSONObject> out = new ArrayList<>();
		for (String[] c : COUNTRIES) {
			JSONObject o = new JSONObject(true);
			o.put("item_val", c[0]);
			o.put("item_name", c[1]);
			out.add(o);
		}
		return out;
	}
}

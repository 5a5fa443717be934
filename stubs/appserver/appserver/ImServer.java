/*
 * Part of the backend replacement (AppServer): the IM socket server the app's SocketCore connects
 * to (ServerUrl.SOCKET_SERVER, port 8000, on the address AppServer binds). Frames are
 * [0x4D][length u32][body], body = [code u16][fields], big-endian; strings are UTF-8 with a 1-byte
 * (names, file names, URLs) or 2-byte (texts) length. It answers logins (code 1, checked against
 * the HTTP login's token) and time requests (60), sends heartbeats (2), relays one-to-one texts (3)
 * and group texts (305, to the group's other members) with a receipt (5) to the sender, joins the
 * file chunks (12, 14, 310, 312) into a file served over HTTP and announces it (13, 11, 311, 313),
 * sends group notices (307) on group events (Chat), and keeps every message as a chat record (Chat),
 * so a receiver who was away pulls it after the next login. Frames are read and built here, not
 * with the app's classes.
 */
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONObject;

import appserver.Store.User;

public final class ImServer {

	private static final int MARK = 0x4D;
	/** The size of the app's file chunks (FileSenderTools); a shorter chunk is the last one. */
	private static final int CHUNK = 60 * 1024;
	/** A file whose last chunk never says so (its size is a multiple of CHUNK) ends after this wait. */
	private static final long UPLOAD_IDLE_MS = 3000;
	private static final long HEARTBEAT_MS = 20000;
	/**
	 * The app registers a sent message for its receipt only after writing it, so the receipt goes
	 * out a moment after the message is handled.
	 */
	private static final long RECEIPT_DELAY_MS = 150;

	private final Store store;
	private final ServerSocket server;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "im-timer");
		t.setDaemon(true);
		return t;
	});
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	/** Each user's latest connection that logged in: where their messages go. */
	private final Map<Long, Conn> online = new ConcurrentHashMap<>();
	/** Ids of the messages and files already taken, so a resent one is only receipted again. */
	private final Set<String> handled = ConcurrentHashMap.newKeySet();
	/** Files being received, by message id. */
	private final Map<String, Upload> uploads = new HashMap<>();

	ImServer(Store store, InetAddress address, int port) throws IOException {
		this.store = store;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(address, port), 50);
	}

	void start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Conn conn = new Conn(server.accept());
					conns.add(conn);
					Thread reader = new Thread(() -> read(conn), "im-conn");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					if (!server.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		}, "im-accept");
		accept.setDaemon(true);
		accept.start();
		timer.scheduleAtFixedRate(this::heartbeat, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
	}

	/** Sends a heartbeat (code 2) to every logged-in connection now; the timer does so every 20 s. */
	public void heartbeat() {
		byte[] frame = new Out(2).bytes();
		for (Conn conn : conns) {
			if (conn.user != 0) {
				conn.send(frame);
			}
		}
	}

	/** Whether the user has a logged-in connection. */
	public boolean isOnline(long user) {
		return online.containsKey(user);
	}

	/** Drops the user's connections, as a network failure would. */
	public void disconnect(long user) {
		for (Conn conn : conns) {
			if (conn.user == user) {
				conn.close();
			}
		}
	}

	// ---- connections

	private void read(Conn conn) {
		try (DataInputStream in = new DataInputStream(conn.socket.getInputStream())) {
			while (true) {
				int mark = in.read();
				if (mark < 0) {
					break;
				}
				if (mark != MARK) {
					continue;
				}
				int length = in.readInt();
				if (length <= 0 || length > 1 << 20) {
					break;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				try {
					handle(conn, body);
				} catch (RuntimeException e) {
					// A malformed frame is dropped; the connection stays.
					System.err.println("im: dropped a frame: " + e);
				}
			}
		} catch (IOException e) {
			// closed
		} finally {
			conn.close();
		}
	}

	private void handle(Conn conn, byte[] body) {
		In in = new In(body);
		int code = in.u16();
		switch (code) {
		case 1:
			login(conn, in);
			return;
		case 2:
			return;
		case 60:
			conn.send(new Out(60).u48(System.currentTimeMillis()).bytes());
			return;
		default:
			break;
		}
		if (conn.user == 0) {
			return;
		}
		switch (code) {
		case 3:
			text(conn, in);
			break;
		case 305:
			groupText(conn, in);
			break;
		case 10:
		case 12:
		case 14:
		case 310:
		case 312:
			chunk(conn, code, in);
			break;
		default:
			break;
		}
	}

	/** code 1: msgid16 uid8 token(1) connType1. The token must be the one the HTTP login gave this user. */
	private void login(Conn conn, In in) {
		in.uuid();
		long uid = in.u64();
		String token = in.str1();
		User user = store.userByToken(token);
		if (user == null || user.id != uid) {
			return;
		}
		conn.user = uid;
		online.put(uid, conn);
		conn.send(new Out(0).bytes());
	}

	/** code 3: msgid16 sid8 sn(1) rid8 rn(1) text(2); forwarded with the server's time appended. */
	private void text(Conn conn, In in) {
		UUID id = in.uuid();
		long sid = in.u64();
		String senderName = in.str1();
		long rid = in.u64();
		String receiverName = in.str1();
		String data = in.str2();
		User sender = store.user(sid);
		User receiver = store.user(rid);
		if (sid != conn.user || sender == null || receiver == null || rid == sid) {
			return;
		}
		long now = System.currentTimeMillis();
		if (handled.add(id.toString())) {
			store.addRecord(Chat.record(id.toString(), sender, rid, null, Chat.text(data), now));
			deliver(rid, new Out(3).uuid(id).u64(sid).str1(name(senderName, sender)).u64(rid)
					.str1(name(receiverName, receiver)).str2(data).u64(now).bytes());
		}
		receipt(conn, id, now);
	}

	/** code 305: msgid16 parent16 sid8 sn(1) gid8 type2 text(2); type 1 a message, 2 a translation of parent. */
	private void groupText(Conn conn, In in) {
		UUID id = in.uuid();
		UUID parent = in.uuid();
		long sid = in.u64();
		String senderName = in.str1();
		long gid = in.u64();
		int type = in.u16();
		String data = in.str2();
		User sender = store.user(sid);
		JSONObject group = group(gid);
		Set<Long> members = members(gid);
		if (sid != conn.user || sender == null || group == null || !members.contains(sid)) {
			return;
		}
		long now = System.currentTimeMillis();
		if (handled.add(id.toString())) {
			if (type == 2) {
				translate(gid, parent.toString(), sender, data);
			} else {
				for (long member : members) {
					JSONObject record = Chat.record(id.toString(), sender, member, group, Chat.text(data), now);
					record.put("read", member == sid);
					store.addRecord(record);
				}
			}
			byte[] frame = new Out(305).uuid(id).uuid(parent).u64(sid).str1(name(senderName, sender)).u64(gid)
					.u16(type).str2(data).u64(now).bytes();
			for (long member : members) {
				if (member != sid) {
					deliver(member, frame);
				}
			}
		}
		receipt(conn, id, now);
	}

	/** A translation (type 2) is kept on the records of the message it translates. */
	private void translate(long gid, String parent, User translator, String data) {
		synchronized (store) {
			for (long member : members(gid)) {
				for (JSONObject record : store.recordsOf(member)) {
					JSONObject content = record.getJSONObject("content");
					if (record.getLongValue("groupId") == gid && parent.equals(content.getString("messageId"))) {
						content.put("subDate", data);
						content.put("subName", translator.name());
						content.put("subSenderId", translator.id);
					}
				}
			}
		}
	}

	/**
	 * File chunks, joined by message id in package order:
	 * 12 voice: msgid sid sn rid rn fn pkg4 time8 media8 finish1 data(2);
	 * 14 image / 10 file: msgid sid sn rid rn fn pkg4 time8 finish1 data(2);
	 * 310 group image: msgid sid sn gid gn fn pkg4 time8 finish1 data(2);
	 * 312 group voice: msgid parent sid sn avatar gid gn type2 fn pkg4 time8 media8 finish1 data(2).
	 */
	private void chunk(Conn conn, int code, In in) {
		Upload part = new Upload();
		part.code = code;
		part.id = in.uuid().toString();
		boolean group = code == 310 || code == 312;
		if (code == 312) {
			part.parent = in.uuid();
		}
		part.sender = in.u64();
		part.senderName = in.str1();
		if (code == 312) {
			in.str1();
		}
		part.target = in.u64();
		part.targetName = in.str1();
		if (code == 312) {
			in.u16();
		}
		part.fileName = in.str1();
		int packageNo = (int) in.u32();
		in.u64();
		if (code == 12 || code == 312) {
			part.media = in.u64();
		}
		int finish = in.u8();
		byte[] data = in.bytes(in.u16());
		User sender = store.user(part.sender);
		if (part.sender != conn.user || sender == null) {
			return;
		}
		if (group ? group(part.target) == null || !members(part.target).contains(part.sender)
				: store.user(part.target) == null || part.target == part.sender) {
			return;
		}
		Upload upload;
		synchronized (uploads) {
			if (handled.contains(part.id)) {
				return;
			}
			upload = uploads.computeIfAbsent(part.id, k -> part);
			upload.parts.put(packageNo, data);
			if (upload.idle != null) {
				upload.idle.cancel(false);
			}
			if (finish != 1 && data.length >= CHUNK) {
				upload.idle = timer.schedule(() -> complete(upload), UPLOAD_IDLE_MS, TimeUnit.MILLISECONDS);
				return;
			}
		}
		complete(upload);
	}

	private void complete(Upload upload) {
		synchronized (uploads) {
			if (uploads.remove(upload.id) != upload || !handled.add(upload.id)) {
				return;
			}
		}
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (byte[] part : upload.parts.values()) {
			joined.writeBytes(part);
		}
		byte[] file = joined.toByteArray();
		String stored = upload.fileName.isEmpty() ? "file" : upload.fileName;
		if (stored.length() > 100) {
			stored = stored.substring(stored.length() - 100);
		}
		String url = store.putFile(stored, file);
		long now = System.currentTimeMillis();
		User sender = store.user(upload.sender);
		JSONObject content = Chat.file(url, upload.fileName, file.length, upload.media);
		String senderName = name(upload.senderName, sender);
		if (upload.code == 310 || upload.code == 312) {
			JSONObject group = group(upload.target);
			Set<Long> members = members(upload.target);
			for (long member : members) {
				JSONObject record = Chat.record(upload.id, sender, member, group, content, now);
				record.put("read", member == upload.sender);
				store.addRecord(record);
			}
			UUID parent = upload.parent == null ? UUID.randomUUID() : upload.parent;
			String avatar = String.valueOf(sender.profile.getString("profile_photo") == null ? ""
					: sender.profile.getString("profile_photo"));
			byte[] frame = new Out(upload.code + 1).uuid(UUID.fromString(upload.id)).uuid(parent).u64(upload.sender)
					.str1(senderName).str1(avatar).u64(upload.target).str1(group.getString("group_name")).u16(1)
					.str1(upload.fileName).str1(url).u64(file.length).u64(now).u64(upload.media).bytes();
			for (long member : members) {
				if (member != upload.sender) {
					deliver(member, frame);
				}
			}
		} else {
			User receiver = store.user(upload.target);
			store.addRecord(Chat.record(upload.id, sender, upload.target, null, content, now));
			Out out = new Out(upload.code == 12 ? 13 : 11).uuid(UUID.fromString(upload.id)).u64(upload.sender)
					.str1(senderName).u64(upload.target).str1(name(upload.targetName, receiver))
					.str1(upload.fileName).str1(url).u64(file.length);
			if (upload.code == 12) {
				out.u64(upload.media);
			}
			deliver(upload.target, out.bytes());
		}
	}

	/**
	 * A group notice (307) to each of the users, kept as an info record (content type 2) for those who are away:
	 * msgid16 type4 state2 text(2) gid8 gn(1) operatorId8 operatorName(1). State 9 tells a user they are out of
	 * the group (the app then drops the group's session and messages): no record is kept for it.
	 */
	void groupNotice(JSONObject group, int state, String text, User operator, Set<Long> users) {
		UUID id = UUID.randomUUID();
		long gid = group.getLongValue("group_id");
		long now = System.currentTimeMillis();
		byte[] frame = new Out(307).uuid(id).u32(state).u16(state).str2(text).u64(gid)
				.str1(group.getString("group_name")).u64(operator.id).str1(operator.name()).bytes();
		for (long user : users) {
			if (state != 9) {
				JSONObject content = Chat.text(text);
				content.put("type", 2);
				store.addRecord(Chat.record(id.toString(), operator, user, group, content, now));
			}
			deliver(user, frame);
		}
	}

	private void deliver(long user, byte[] frame) {
		Conn conn = online.get(user);
		if (conn != null) {
			conn.send(frame);
		}
	}

	/** code 5: msgid16 state2 date8. */
	private void receipt(Conn conn, UUID id, long time) {
		byte[] frame = new Out(5).uuid(id).u16(0).u64(time).bytes();
		timer.schedule(() -> conn.send(frame), RECEIPT_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	private JSONObject group(long gid) {
		synchronized (store) {
			return store.groups.get(gid);
		}
	}

	private Set<Long> members(long gid) {
		synchronized (store) {
			return new HashSet<>(store.groupMembers.getOrDefault(gid, new HashSet<>()));
		}
	}

	private static String name(String given, User user) {
		return given != null && !given.isEmpty() ? given : user == null ? "" : user.name();
	}

	/** One client connection; user is 0 until it logs in. */
	private final class Conn {
		final Socket socket;
		volatile long user;

		Conn(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(byte[] body) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(ByteBuffer.allocate(5 + body.length).put((byte) MARK).putInt(body.length).put(body).array());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			online.remove(user, this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** A file being received. */
	private static final class Upload {
		int code;
		String id;
		UUID parent;
		long sender;
		String senderName;
		long target;
		String targetName;
		String fileName;
		long media;
		final TreeMap<Integer, byte[]> parts = new TreeMap<>();
		ScheduledFuture<?> idle;
	}

	/** Reads a frame body: big-endian numbers, UTF-8 strings with a 1- or 2-byte length. */
	private static final class In {
		private final ByteBuffer buffer;

		In(byte[] body) {
			buffer = ByteBuffer.wrap(body);
		}

		int u8() {
			return buffer.get() & 0xFF;
		}

		int u16() {
			return buffer.getShort() & 0xFFFF;
		}

		long u32() {
			return buffer.getInt() & 0xFFFFFFFFL;
		}

		long u64() {
			return buffer.getLong();
		}

		UUID uuid() {
			return new UUID(buffer.getLong(), buffer.getLong());
		}

		byte[] bytes(int n) {
			byte[] out = new byte[n];
			buffer.get(out);
			return out;
		}

		String str1() {
			return new String(bytes(u8()), StandardCharsets.UTF_8);
		}

		String str2() {
			return new String(bytes(u16()), StandardCharsets.UTF_8);
		}
	}

	/** Builds a frame body, starting with its code. */
	private static final class Out {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Out(int code) {
			u16(code);
		}

		Out u16(int value) {
			try {
				out.writeShort(value);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out u32(long value) {
			try {
				out.writeInt((int) value);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out u48(long value) {
			for (int shift = 40; shift >= 0; shift -= 8) {
				bytes.write((int) (value >>> shift));
			}
			return this;
		}

		Out u64(long value) {
			try {
				out.writeLong(value);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out uuid(UUID id) {
			return u64(id.getMostSignificantBits()).u64(id.getLeastSignificantBits());
		}

		/** At most 255 bytes: a longer string is cut at a character boundary. */
		Out str1(String value) {
			byte[] b = utf8(value, 255);
			bytes.write(b.length);
			bytes.writeBytes(b);
			return this;
		}

		Out str2(String value) {
			byte[] b = utf8(value, 65535);
			u16(b.length);
			bytes.writeBytes(b);
			return this;
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}

		private static byte[] utf8(String value, int max) {
			String s = value == null ? "" : value;
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			while (b.length > max) {
				s = s.substring(0, s.length() - 1);
				b = s.getBytes(StandardCharsets.UTF_8);
			}
			return b;
		}
	}
}

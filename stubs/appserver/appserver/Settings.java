/*
 * Part of the backend replacement (AppServer): feedback and the update package.
 */
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

final class Settings {

	private final Store store;

	Settings(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		// the feedback SDK stand-in (stubs/umeng-fb) posts each reply of the user here
		ops.put("feedback.do", this::feedback);
		// the update package the app downloads from the init parameter apk_download_url
		String url = store.putFile("update.apk", updatePackage(store.params.get("scalable_version")));
		synchronized (store) {
			store.params.put("apk_download_url", url);
		}
	}

	/** Keeps one feedback reply with the contact details sent along and the sender, if known. */
	private Reply feedback(Request r) {
		String content = r.get("content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.error("The feedback is empty");
		}
		User user = r.user;
		long id = r.getLong("user_id", 0);
		if (user == null && id > 0) {
			user = store.user(id);
			if (user == null) {
				return Reply.error("No such user");
			}
		}
		JSONObject item = new JSONObject(true);
		item.put("content", content);
		JSONObject contact = new JSONObject(true);
		String pairs = r.get("contact");
		if (pairs != null) {
			for (String pair : pairs.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					contact.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		item.put("contact", contact);
		item.put("provider_id", user == null ? 0 : user.id);
		item.put("time", System.currentTimeMillis());
		synchronized (store) {
			store.feedback.add(item);
		}
		return Reply.message("Thank you for your feedback");
	}

	/** A small package shaped like an APK (a zip with a manifest), for the version the server offers. */
	private static byte[] updatePackage(String version) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.ixdetec.android\" versionName=\"" + version + "\"/>\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}

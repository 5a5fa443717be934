/*
 * Checks the chat screen end to end against the test server's IM service. Each test registers
 * accounts, logs Ann in, opens ChatActivity from a MessagesActivity, and plays Bea through a Peer
 * socket client that sends frames and collects what the server forwards. Results are read three
 * ways: frames at the peer by their kind number, rows in the app's chat tables through
 * CustomTextContentProvider, and the views and toasts on screen. Voices and pictures travel
 * through the server's HTTP downloads and are compared byte for byte. The nested Gallery provider
 * answers MediaStore queries with the files the picture test lists in it.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.deliver;
import static com.ixdetec.android.AppHost.find;
import static com.ixdetec.android.AppHost.first;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.ok;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.AppHost.views;
import static com.ixdetec.android.ImTest.logIn;
import static com.ixdetec.android.ImTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import appserver.AppServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdetec.android.AppHost.Account;
import com.ixdetec.android.ImTest.Peer;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity.ImageDetailActivity;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._chat.itemview.ChatImageReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatTextReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatTextSender;
import com.ixdetec.android.ui.activity._chat.itemview.ChatVoiceReceiver;
import com.ixdetec.android.ui.activity._group.GroupInfoActivity;
import com.ixdetec.android.ui.activity._mygroup.ChooseGroupMemberActivity;
import com.ixdetec.android.ui.activity.common._choose.ChoosePhotoActivity;
import com.ixdetec.android.ui.activity.common._choose.SendPhotoActivity;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.task.AddGroupMemberTask;
import com.ixdetec.jcore.api.task.CreateGroupTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.FileUpLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.GroupVoiceSendMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.im.bean.VoiceFileUpLoadMessage;
import com.ixdetec.jcore.im.util.PaserDataUtil;
import com.ixdetec.jcore.logic.GlobalVariable;

/** The chat screen against the backend replacement's IM server, with the other party played by a plain socket client. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends AppHost.Case {

	/** A chat session of that type, id and name, as the app's screens make one. */
	static ChatSessionItem session(SESSION_TYPE type, long id, String name) {
		ChatSessionItem session = new ChatSessionItem();
		session.setSessionItemType(type);
		session.setSessionId(id);
		session.setSessionName(name);
		return session;
	}

	/** Opens the chat of a session the way the app's screens do (ChatActivity.start from a screen). */
	static ChatActivity open(AppHost host, SESSION_TYPE type, long id, String name) {
		// The chat is started from a MessagesActivity, the way the app's screens start it; the
		// test then waits up to 3 s for it and lets it run 300 ms more before callers touch its
		// views.
		ChatActivity.start(host.start(MessagesActivity.class), session(type, id, name));
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertNotNull(chat);
		host.run(300);
		return chat;
	}

	/** The shown text view whose text is exactly this, or null. */
	static TextView textView(View root, String text) {
		// Unlike BrowseScreensTest.text this does not trim and returns null instead of failing, so
		// it also works as a wait condition.
		return find(root, TextView.class, view -> view.getText().toString().equals(text));
	}

	/** The shown image view that shows that drawable resource, or null. */
	static ImageView showing(View root, int drawable) {
		// Matches through Robolectric's record of the resource a drawable was created from, so
		// only drawables loaded by resource id can match.
		return find(root, ImageView.class,
				view -> view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable);
	}

	/** A text B sends to the group, as the app's group text frames are. */
	static GroupTextMessage groupText(Account from, long group, String data) {
		GroupTextMessage text = new GroupTextMessage();
		// Both ids are random, so each call makes a distinct message; the translator test later
		// finds its row by this message id.
		text.setMessage_id(UUID.randomUUID());
		text.setParent_id(UUID.randomUUID());
		text.setType(1);
		text.setSender_id(from.id);
		text.setSender_name(from.name);
		text.setGroup_id(group);
		text.setData(data);
		return text;
	}

	/**
	 * Setting the text and then clicking the voice-or-keyboard button sends it; with an empty box
	 * the same button switches to voice input, which the voice test relies on.
	 */
	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_control_et_input)).setText(text);
		chat.findViewById(R.id.chat_control_btn_voice_or_keybord).performClick();
	}

	@Test
	public void textAndFacesGoBothWaysAndTheSentRowTurnsDelivered() throws Exception {
		Account bea = register("Bea", "bea@chat.im.test");
		Account ann = logIn(host, "Ann", "ann@chat.im.test");
		try (Peer b = new Peer(bea)) {
			ChatActivity chat = open(host, SESSION_TYPE.SINGLE, bea.id, "Bea");
			shows(chat, "Bea");
			String mine = "sender_id = " + ann.id;

			// Whitespace-only text is refused with a toast, and no row from Ann is stored in the
			// single-chat table.
			send(chat, "   ");
			host.run(200);
			assertEquals("请输入有效的文字内容！", ShadowToast.getTextOfLatestToast());
			assertTrue(rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, mine, "data").isEmpty());

			// "Hi " and the first face from the face panel
			EditText input = (EditText) chat.findViewById(R.id.chat_control_et_input);
			input.setText("Hi ");
			chat.findViewById(R.id.chat_control_btn_expression).performClick();
			host.run(200);
			GridView faces = first(chat.findViewById(R.id.chat_control_content), GridView.class);
			// The face panel's first face appends the token "[!angry]" to the input, drawn as one
			// image span while the text stays plain.
			faces.performItemClick(null, 0, 0);
			assertEquals("Hi [!angry]", input.getText().toString());
			assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
			chat.findViewById(R.id.chat_control_btn_voice_or_keybord).performClick();

			// B's client is polled for a frame of kind 3, which parserTextMessage then reads; the
			// face travels as its bracket token.
			Await.until("the text at B", () -> b.has(3));
			TextMessage got = PaserDataUtil.parserTextMessage(b.next(3));
			assertEquals("Hi [!angry]", got.getData());
			assertEquals(ann.id, got.getSender_id());
			// The stored row's send_status must reach "2", labelled delivered here; the refused
			// test waits for "8" in the same column.
			Await.until("delivered", () -> "2".equals(
					rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, mine, "send_status").get(0)[0]));

			// A received text with a face token is shown with the token kept as text and one image
			// span over it.
			b.text(ann, "Hello [!cool]");
			host.await("B's text on the screen", () -> textView(chat.getWindow().getDecorView(), "Hello [!cool]") != null);
			CharSequence shown = textView(chat.getWindow().getDecorView(), "Hello [!cool]").getText();
			assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
			// Brackets that form no face token reach the screen unchanged.
			b.text(ann, "a]]b");
			host.await("brackets shown as sent", () -> textView(chat.getWindow().getDecorView(), "a]]b") != null);
			List<String> texts = AppHost.texts(chat);
			assertTrue(texts.toString(), texts.contains("Hi [!angry]"));
		}
	}

	@Test
	public void aTextTheServerRefusesTurnsFailedAfterTheHeartbeats() {
		logIn(host, "Ann", "ann@refused.im.test");
		// The receiver id belongs to no account this test registers.
		ChatActivity chat = open(host, SESSION_TYPE.SINGLE, 987654321L, "Nobody");
		send(chat, "anyone?");
		String where = "receiver_id = 987654321";
		Await.until("the row", () -> !rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, where, "data").isEmpty());
		// The row turns failed only after the heartbeats: the test lets 5.5 s pass and has the
		// server send a heartbeat, twice, before waiting for status "8".
		host.run(5500);
		AppServer.start().im().heartbeat();
		host.run(5500);
		AppServer.start().im().heartbeat();
		Await.until("failed", () -> "8".equals(
				rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, where, "send_status").get(0)[0]));
		host.run(300);
		// The sender row then carries the send-error drawable.
		assertNotNull("no error mark on the row", showing(first(chat.getWindow().getDecorView(), ChatTextSender.class),
				R.drawable.ic_chat_send_error));
	}

	@Test
	public void pullingDownLoadsFifteenMoreFromTheLocalTables() throws Exception {
		Account bea = register("Bea", "bea@history.im.test");
		Account ann = register("Ann", "ann@history.im.test");
		try (Peer b = new Peer(bea)) {
			// All 20 texts are sent while Ann is logged out; the peer closes once 20 receipts are
			// in, and Ann receives the texts when she logs in.
			for (int i = 1; i <= 20; i++) {
				b.text(ann, "message " + i);
			}
			Await.until("20 receipts", () -> b.received.size() >= 20);
		}
		logIn(host, "ann@history.im.test");
		String from = "sender_id = " + bea.id;
		// The chat is opened only after all 20 rows are in the local table, so its first screen is
		// read from there.
		Await.until("the 20 texts", () -> rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, from, "data").size() == 20);
		ChatActivity chat = open(host, SESSION_TYPE.SINGLE, bea.id, "Bea");
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.chat_list);
		ListView list = pull.getRefreshableView();
		// 15 messages and the time tag of today, which heads them
		assertEquals(16, messages(list));
		assertEquals(12, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItemViewType(0));
		list.setSelection(0);
		host.run(200);
		long down = SystemClock.uptimeMillis();
		// The pull starts at y 20 and moves 60 px ten times, 20 ms apart, to y 620, so the list is
		// pulled 600 px before release.
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + i * 60, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, 620, 0));
		host.run(1000);
		// The pull loads the 5 older messages left in the table: 20 messages and the time tag make
		// 21 rows, and the refresh has ended.
		assertEquals(21, messages(list));
		assertTrue(pull.getState().toString(), !pull.isRefreshing());
	}

	/** The rows of the chat list's own adapter (the list wraps it with its loading views). */
	static int messages(ListView list) {
		// Counts the wrapped adapter, so the pull-to-refresh list's own header and footer views
		// are left out.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, so the hold between a DOWN and an UP comes only
		// from what the test runs between the two calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	/** What an HTTP GET of the URL returns. */
	static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static byte[] bytes(int size) {
		byte[] data = new byte[size];
		// Seeded with the size, so the same size always gives the same bytes.
		new Random(size).nextBytes(data);
		return data;
	}

	@Test
	public void aRecordedVoiceReachesBAndBsVoiceDownloadsAndPlays() throws Exception {
		// the host's media framework: every sound lasts 3 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Account bea = register("Bea", "bea@voice.im.test");
		Account ann = logIn(host, "Ann", "ann@voice.im.test");
		try (Peer b = new Peer(bea)) {
			ChatActivity chat = open(host, SESSION_TYPE.SINGLE, bea.id, "Bea");
			chat.findViewById(R.id.chat_control_btn_voice_or_keybord).performClick();
			host.run(200);
			View record = chat.findViewById(R.id.chat_voice_rec_btn_start);
			touch(record, MotionEvent.ACTION_DOWN);
			touch(record, MotionEvent.ACTION_UP);
			// A press released at once is shorter than the minimum recording time and only shows a
			// toast.
			assertEquals(chat.getString(R.string.txt_info_min_voice_record_time), ShadowToast.getTextOfLatestToast());

			touch(record, MotionEvent.ACTION_DOWN);
			// the host's recorder fills the file the app named while the button is held
			File[] recording = new File(GlobalVariable.getInstance().getTempCache()).listFiles((d, n) -> n.endsWith(".m4a"));
			// Exactly one .m4a must be in the temp cache while the button is held, so the test can
			// fill that file.
			assertEquals(1, recording.length);
			byte[] sound = bytes(70000);
			Files.write(recording[0].toPath(), sound);
			// Held 1.5 s before release; the notice's duration of 3 comes from the 3000 ms the
			// media player info reports.
			host.run(1500);
			touch(record, MotionEvent.ACTION_UP);
			// A frame of kind 13 is what parserVoiceDownloadNotice reads, and its URL must serve
			// exactly the bytes written.
			Await.until("the voice notice at B", () -> b.has(13));
			FileDownLoadMessage notice = PaserDataUtil.parserVoiceDownloadNotice(b.next(13));
			assertTrue(notice.getURL(), notice.getURL().endsWith(".m4a"));
			assertArrayEquals(sound, download(notice.getURL()));
			assertEquals(3, notice.getDuration());

			VoiceFileUpLoadMessage chunk = new VoiceFileUpLoadMessage();
			chunk.setSender_id(bea.id);
			chunk.setSender_name("Bea");
			chunk.setReceiver_id(ann.id);
			chunk.setReceiver_name("Ann");
			chunk.setFileName("hers.m4a");
			chunk.setMultimediaLength(3);
			// With finish set and all 5000 bytes in one chunk, this is B's whole voice file.
			chunk.setFinish((byte) 1);
			byte[] hers = bytes(5000);
			chunk.setData(hers);
			b.send(chunk);
			host.await("B's voice on the screen", () -> !views(chat.getWindow().getDecorView(), ChatVoiceReceiver.class).isEmpty());
			ChatVoiceReceiver row = first(chat.getWindow().getDecorView(), ChatVoiceReceiver.class);
			// The row shows the length followed by a double quote, here 3".
			assertNotNull("no 3 s length on the row", textView(row, "3\""));
			// Clicking the row's child with id 1004 downloads the voice: local_uri gets filled,
			// the file must equal B's bytes, and that child's background animation then runs.
			row.findViewById(1004).performClick();
			String theirs = "sender_id = " + bea.id + " AND text_type = 4";
			Await.until("downloaded", () -> rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, theirs, "local_uri").get(0)[0] != null);
			String local = rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, theirs, "local_uri").get(0)[0];
			assertArrayEquals(hers, Files.readAllBytes(new File(local).toPath()));
			host.run(200);
			assertTrue("not playing", ((AnimationDrawable) first(row.findViewById(1004), ImageView.class).getBackground()).isRunning());
		}
	}

	/** The host's photo gallery (MediaStore): the pictures the test puts in it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can fill it before the provider is queried; it is kept across tests,
		 * so the picture test clears it first.
		 */
		static final List<String> photos = new java.util.ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its arguments, returns one DATA column with one row per listed
			// path, in list order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String photo : photos) {
				cursor.addRow(new Object[] { photo });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture file of the given size, as a camera or the gallery holds it. */
	static File picture(File file, String format, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xFF0000);
		ImageIO.write(image, format, file);
		return file;
	}

	@Test
	public void aPictureFromTheGalleryReachesBAndBsPictureOpensFullScreen() throws Exception {
		// Storage is reported mounted and Gallery answers MediaStore queries, so the picker lists
		// the one 800 × 600 photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File photo = picture(new File(host.app().getCacheDir(), "beach.jpg"), "jpg", 800, 600);
		Gallery.photos.clear();
		Gallery.photos.add(photo.getAbsolutePath());
		Account bea = register("Bea", "bea@picture.im.test");
		Account ann = logIn(host, "Ann", "ann@picture.im.test");
		try (Peer b = new Peer(bea)) {
			ChatActivity chat = open(host, SESSION_TYPE.SINGLE, bea.id, "Bea");
			chat.findViewById(R.id.chat_control_btn_expand).performClick();
			host.run(200);
			// The expand panel's first item opens a popup with camera and browse buttons; browse
			// leads to ChoosePhotoActivity.
			first(chat.findViewById(R.id.chat_control_content), GridView.class).performItemClick(null, 0, 0);
			PopupWindow window = shadowOf(host.app()).getLatestPopupWindow();
			window.getContentView().findViewById(R.id.btn_browse_existing).performClick();
			ChoosePhotoActivity choose = host.runUntil(ChoosePhotoActivity.class, 3000);
			GridView photos = (GridView) choose.findViewById(R.id.photo_grid_view);
			Await.until("the gallery", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
			photos.performItemClick(null, 0, 0);
			SendPhotoActivity preview = host.runUntil(SendPhotoActivity.class, 3000);
			shows(preview, "beach.jpg");
			textView(preview.getWindow().getDecorView(), "Send").performClick();
			String sent = shadowOf(preview).getResultIntent().getStringExtra(SendPhotoActivity.EXTRA_PHOTO_FILE);
			// The preview hands back a new, smaller .jpg, not the picked file itself.
			assertTrue(sent, sent.endsWith(".jpg") && new File(sent).length() < photo.length());
			// Results go back along the chain: the preview's to the chooser, then the chooser's to
			// the chat, which uploads the picture.
			deliver(choose, preview);
			deliver(chat, choose);

			Await.until("the picture notice at B", () -> b.has(11));
			// A frame of kind 11 is what parserDownloadNotice reads; its URL must serve the
			// preview's file byte for byte.
			FileDownLoadMessage notice = PaserDataUtil.parserDownloadNotice(b.next(11));
			assertTrue(notice.getURL(), notice.getURL().endsWith(".jpg"));
			assertArrayEquals(Files.readAllBytes(new File(sent).toPath()), download(notice.getURL()));

			// a file that is not a picture is refused
			Intent notPicture = new Intent().putExtra(SendPhotoActivity.EXTRA_PHOTO_FILE, "/sdcard/notes.txt");
			// A result naming a .txt file is refused with the not-supported toast.
			shadowOf(chat).receiveResult(choose.getIntent(), Activity.RESULT_OK, notPicture);
			assertEquals(chat.getString(R.string.txt_not_support_image), ShadowToast.getTextOfLatestToast());

			// B's picture, in one chunk
			FileUpLoadMessage chunk = new FileUpLoadMessage();
			// Code 14 with finish set delivers B's whole 40 × 30 PNG in one chunk.
			chunk.setCode(14);
			chunk.setSender_id(bea.id);
			chunk.setSender_name("Bea");
			chunk.setReceiver_id(ann.id);
			chunk.setReceiver_name("Ann");
			chunk.setFileName("hers.png");
			chunk.setFinish((byte) 1);
			chunk.setData(Files.readAllBytes(picture(new File(host.app().getCacheDir(), "hers.png"), "png", 40, 30).toPath()));
			b.send(chunk);
			host.await("B's picture on the screen", () -> !views(chat.getWindow().getDecorView(), ChatImageReceiver.class).isEmpty());
			ChatImageReceiver row = first(chat.getWindow().getDecorView(), ChatImageReceiver.class);
			// The stored row holds the picture's http URL rather than a local file, and
			// ImageDetailActivity receives that URL as "intent_file_uri".
			String url = rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, "sender_id = " + bea.id, "data").get(0)[0];
			assertTrue(url, url.startsWith("http://") && url.endsWith(".png"));
			ImageView picture = first(first(row, FrameLayout.class), ImageView.class);
			Await.until("the picture loaded from its URL", () -> picture.getDrawable() != null);
			picture.performClick();
			ImageDetailActivity full = host.runUntil(ImageDetailActivity.class, 3000);
			assertNotNull(full);
			assertEquals(url, full.getIntent().getStringExtra("intent_file_uri"));
		}
	}

	@Test
	public void textAndFacesGoToTheGroupsMembersAndTheTitleOpensTheGroup() throws Exception {
		Account bea = register("Bea", "bea@group.im.test");
		Account ann = logIn(host, "Ann", "ann@group.im.test");
		// Ann creates the public group through the app's task and adds Bea, so a group text
		// reaches B's client as a frame of kind 305.
		long group = items(new CreateGroupTask("Ramblers", null, null, null, CreateGroupTask.PATTERN_PUBLIC,
				CreateGroupTask.TYPE_ORDINARY, null), GroupInfo.class).get(0).getGroup_id();
		ok(new AddGroupMemberTask(group, String.valueOf(bea.id), AddGroupMemberTask.TYPE_ORDINARY));
		try (Peer b = new Peer(bea)) {
			ChatActivity chat = open(host, SESSION_TYPE.GROUP, group, "Ramblers");
			shows(chat, "Ramblers");
			send(chat, "Hi all [!cool]");
			Await.until("the group text at B", () -> b.has(305));
			GroupTextMessage got = PaserDataUtil.parserGroupTextMessage(b.next(305));
			assertEquals("Hi all [!cool]", got.getData());
			assertEquals(group, got.getGroup_id());
			assertEquals(ann.id, got.getSender_id());
			String mine = "group_id = " + group + " AND sender_id = " + ann.id;
			// Group rows are found by group and sender in the group table, and "2" is awaited as
			// with single chats.
			Await.until("delivered", () -> "2".equals(rows(host, CustomTextContentProvider.URI_GROUP_CHAT, mine, "send_status").get(0)[0]));

			b.send(groupText(bea, group, "Hello [!grin]"));
			host.await("B's group text on the screen", () -> textView(chat.getWindow().getDecorView(), "Hello [!grin]") != null);
			shows(chat, "Hi all [!cool]");

			// a photo from the camera: the host's camera writes it where the app asked, then answers
			chat.findViewById(R.id.chat_control_btn_expand).performClick();
			host.run(200);
			first(chat.findViewById(R.id.chat_control_content), GridView.class).performItemClick(null, 0, 0);
			shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_picture).performClick();
			// The photo is written at the app's picture cache path before the capture result
			// arrives; the chat then uploads it and B gets a kind 311 notice whose length equals
			// the download's.
			picture(new File(GlobalVariable.getInstance().getPicCachePath() + "pic_chche.jpg"), "jpg", 640, 480);
			shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
			Await.until("the picture notice at B", () -> b.has(311));
			GroupFileDownLoadMessage photo = GroupFileDownLoadMessage.parserGroupMessage(b.next(311));
			assertEquals(group, photo.getGroup_id());
			assertTrue(photo.getUrl(), photo.getUrl().endsWith(".jpg"));
			assertEquals(photo.getLength(), download(photo.getUrl()).length);

			// B's voice to the group
			GroupVoiceSendMessage voice = new GroupVoiceSendMessage();
			// B's group voice is built field by field, with fresh ids and all 3000 bytes in one
			// finished chunk.
			voice.setMessageId(UUID.randomUUID());
			voice.setParentId(UUID.randomUUID());
			voice.setType(1);
			voice.setSenderAvatar("");
			voice.setSenderId(bea.id);
			voice.setSenderName("Bea");
			voice.setGroupId(group);
			voice.setGroupName("Ramblers");
			voice.setDateTime(System.currentTimeMillis());
			voice.setMultimediaLength(3L);
			voice.setFileName("hers.m4a");
			voice.setData(bytes(3000));
			voice.setFinish((byte) 1);
			b.send(voice);
			host.await("B's voice on the screen", () -> !views(chat.getWindow().getDecorView(), ChatVoiceReceiver.class).isEmpty());

			// The group icon in the chat header opens the group's info screen.
			showing(chat.getWindow().getDecorView(), R.drawable.icon_main_menu_group).performClick();
			assertNotNull(host.runUntil(GroupInfoActivity.class, 3000));
		}
	}

	@Test
	public void aMessageCopiesTheTranslatorTranslatesItAndTheMoreMenuInvitesATranslator() throws Exception {
		Account bea = register("Bea", "bea@popups.im.test");
		Account ann = logIn(host, "Ann", "ann@popups.im.test");
		// Bea makes a translate group over HTTP with Ann as both its member and its translator,
		// and the group id is read from the JSON reply.
		long group = ((com.alibaba.fastjson.JSONObject) ImTest.post(bea, "http://www.service-host.example/public/v1/addTranslateGroup.do",
				"group_name=Translations&access_pattern=2&group_member=" + ann.id + "&translator_id=" + ann.id)).getLongValue("group_id");
		try (Peer b = new Peer(bea)) {
			ChatActivity chat = open(host, SESSION_TYPE.GROUP, group, "Translations");
			GroupTextMessage hers = groupText(bea, group, "Bonjour");
			b.send(hers);
			host.await("B's text on the screen", () -> textView(chat.getWindow().getDecorView(), "Bonjour") != null);
			// Child 1003 of the received row is its bubble, and a long press on it opens a popup
			// menu.
			View bubble = first(chat.getWindow().getDecorView(), ChatTextReceiver.class).findViewById(1003);
			bubble.performLongClick();
			View menu = shadowOf(host.app()).getLatestPopupWindow().getContentView();
			// The copy entry puts the bubble's text on the clipboard and confirms with a toast.
			textView(menu, "拷贝").performClick();
			ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("Bonjour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			assertEquals("已复制", ShadowToast.getTextOfLatestToast());

			bubble.performLongClick();
			// After choosing translate, Ann's next text goes out as a translation: type
			// TYPE_TRANSALTE with the original's message id as parent id, and the original's
			// stored row gets it in translate_data.
			textView(shadowOf(host.app()).getLatestPopupWindow().getContentView(), "翻译").performClick();
			host.run(300);
			send(chat, "Hello");
			Await.until("the translation at B", () -> b.has(305));
			GroupTextMessage translation = PaserDataUtil.parserGroupTextMessage(b.next(305));
			assertEquals(GroupTextMessage.TYPE_TRANSALTE, translation.getType());
			assertEquals(hers.getMessage_id(), translation.getParent_id());
			assertEquals("Hello", translation.getData());
			Await.until("the translation on the row", () -> "Hello".equals(rows(host, CustomTextContentProvider.URI_GROUP_CHAT,
					"message_id = '" + hers.getMessage_id() + "'", "translate_data").get(0)[0]));
		}

		ChatActivity single = open(host, SESSION_TYPE.SINGLE, bea.id, "Bea");
		// In a single chat the add icon opens a two-item popup; the first item opens
		// ChooseGroupMemberActivity with B's id already in "id_list".
		showing(single.getWindow().getDecorView(), R.drawable.icon_add).performClick();
		ListView items = (ListView) shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.wnd_list_view);
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		ChooseGroupMemberActivity choose = host.runUntil(ChooseGroupMemberActivity.class, 3000);
		assertNotNull(choose);
		assertEquals(List.of(bea.id), choose.getIntent().getSerializableExtra("id_list"));
	}
}

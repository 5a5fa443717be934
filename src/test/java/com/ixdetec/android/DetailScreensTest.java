package com.ixdetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import appserver.AppServer;
import appserver.Store;

import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.activity.review.ServiceReviewActivity;
import com.ixdetec.android.ui.widget.itemview.ReviewItemView;
import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.InsertHelogigFunctionTask;
import com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask;
import com.ixdetec.jcore.api.task.RegisterTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.manager.UserInfoManager;

import com.alibaba.fastjson.JSONObject;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.activity.editbase.InputInfoEditActivity;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.AddEducationExperienceTask;
import com.ixdetec.jcore.api.task.AddWorkExperienceTask;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;

/** The detail screens of services, jobs and people, their reviews and likes, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	final AppHost host = new AppHost();

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	/** Each test is a new run of the app: nobody logged in in memory, no token header. */
	@Before
	public void freshProcess() {
		UserInfoManager.mUserManager = null;
		BaseRequest.getClient().removeHeader(UserInfoManager.COOKIE_NAME);
	}

	// ---- helpers (the search and profile tests use them too)

	static Store store() {
		return AppServer.start().store();
	}

	static MainTabActivity launch(AppHost host) {
		host.launch();
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		assertNotNull("the main tabs did not open", main);
		return main;
	}

	/** A new account made through the app's register call; its id. */
	static long register(String name, String email) {
		final boolean[] done = new boolean[1];
		GlobalApiTask.RegisterTask(name, email, "secret1", 1, new RegisterTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<UserLogin> res) {
				done[0] = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				done[0] = true;
			}
		});
		Await.until("register", () -> done[0]);
		return store().user(email).id;
	}

	/** Logs in (out first, when someone is) on the login screen, and waits until it closes. */
	static void logIn(AppHost host, String email) {
		if (UserInfoManager.getInstance().isLoginStatus()) {
			UserInfoManager.getInstance().userLogout();
		}
		LoginActivity login = (LoginActivity) host.start(new Intent(host.app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.edit_txt_email)).setText(email);
		((EditText) login.findViewById(R.id.edit_txt_pwd)).setText("secret1");
		click(login.findViewById(R.id.btn_login));
		Await.until("login", () -> {
			host.run(100);
			return login.isFinishing();
		});
		assertTrue(UserInfoManager.getInstance().isLoginStatus());
	}

	/** Posts a service as the logged-in user through the app's own call; its id. */
	static long postService(String title, String price, String tags, String portfolio) {
		final Object[] got = new Object[1];
		GlobalApiTask.InsertHelogigFunctionTask(price, title, portfolio, portfolio, "2", "3", tags, null,
				"About " + title, null, 2, new InsertHelogigFunctionTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						got[0] = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						got[0] = e;
					}
				});
		Await.until("the service is posted", () -> got[0] != null);
		assertEquals("success", got[0]);
		got[0] = null;
		GlobalApiTask.queryPeopleServiceListTask(UserInfoManager.getInstance().getId(),
				new QueryHelogigsByProviderIdTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, List<HeloGig> res) {
						for (HeloGig gig : res) {
							if (title.equals(gig.getI_can_do())) {
								got[0] = gig.getGig_id();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
					}
				});
		Await.until("the service is listed", () -> got[0] != null);
		return (Long) got[0];
	}

	static <T extends Activity> T open(AppHost host, Class<T> cls, String key, long id) {
		T screen = cls.cast(host.start(new Intent(host.app(), cls).putExtra(key, id)));
		host.run(300);
		return screen;
	}

	static void click(View view) {
		assertNotNull(view);
		view.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The views of a type in a tree that are not hidden within it (attached to a window or not), in order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	/** The texts a list shows: its header, row and footer views, laid out or not. */
	static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			for (TextView view : views(adapter.getView(i, null, list), TextView.class)) {
				if (view.getText().toString().trim().length() > 0) {
					out.add(view.getText().toString().trim());
				}
			}
		}
		return out;
	}

	/** The first view of a type under a root. */
	static <T extends View> T first(View root, Class<T> type) {
		List<T> found = views(root, type);
		assertFalse("no " + type.getSimpleName(), found.isEmpty());
		return found.get(0);
	}

	/** Answers the caller's startActivityForResult with what the finished screen set. */
	static void deliver(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	// ---- service detail

	@Test
	public void serviceDetailShowsTheServiceItsPicturesAndItsSeller() {
		launch(host);
		long seller = register("Sally", "sally@detail.org");
		register("Bruno", "bruno@detail.org");
		logIn(host, "sally@detail.org");
		long gig = postService("Paint your portrait", "80", "oil,canvas",
				"http://www.appserver.example/files/a.jpg,,http://www.appserver.example/files/b.jpg");
		logIn(host, "bruno@detail.org");

		ShowServicesActivity screen = open(host, ShowServicesActivity.class, ShowServicesActivity.EXTRA_HELOGIG_ID, gig);
		ListView list = (ListView) screen.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list).contains("Paint your portrait"));
		List<String> texts = texts(list);
		for (String shown : new String[] { "80", "About Paint your portrait", "oil", "canvas", "Sally", "1/2" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		ViewPager pictures = first(list.getAdapter().getView(0, null, list), ViewPager.class);
		pictures.setCurrentItem(2);
		assertTrue(texts(list).contains("2/2"));

		// the section bar scrolls the list to the seller card
		assertEquals(0, list.getFirstVisiblePosition());
		click(views(list.getAdapter().getView(1, null, list), TextView.class).get(1));
		host.run(100);
		assertTrue(list.getFirstVisiblePosition() >= 3 && list.getLastVisiblePosition() >= 4);

		// call: a chat with the seller; the photo: the seller's page
		View card = list.getAdapter().getView(4, null, list);
		click(card.findViewById(R.id.txt_view_user_call));
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertEquals(seller, ((ChatSessionItem) chat.getIntent().getSerializableExtra("DATA_SESSION")).getSessionId());
		click(card.findViewById(R.id.img_view_header));
		ShowPeoplesActivity people = host.runUntil(ShowPeoplesActivity.class, 3000);
		assertEquals(seller, people.getIntent().getLongExtra("id", -1));
	}

	@Test
	public void likeAServiceThenTakeTheLikeBack() {
		launch(host);
		register("Lou", "lou@detail.org");
		register("Fay", "fay@detail.org");
		logIn(host, "lou@detail.org");
		long gig = postService("Tune your piano", "30", "piano", "");

		// the owner has no like button
		ShowServicesActivity own = open(host, ShowServicesActivity.class, "id", gig);
		ListView list = (ListView) own.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list).contains("Tune your piano"));
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_del).getVisibility());

		logIn(host, "fay@detail.org");
		ShowServicesActivity screen = open(host, ShowServicesActivity.class, "id", gig);
		ImageButton like = (ImageButton) screen.findViewById(R.id.actionbar_img_btn_contacts_del);
		Await.until("the like button", () -> like.getVisibility() == View.VISIBLE);
		click(like);
		Await.until("the like", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_press);
		assertEquals("Added.", ShadowToast.getTextOfLatestToast());

		// shown again on the next visit, and taken back
		screen.finish();
		ShowServicesActivity again = open(host, ShowServicesActivity.class, "id", gig);
		ImageButton liked = (ImageButton) again.findViewById(R.id.actionbar_img_btn_contacts_del);
		Await.until("the liked state", () -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_press);
		click(liked);
		Await.until("the like taken back", () -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_nol);
		assertEquals("Removed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewAServiceShowsItOnTopAndTellsTheOwner() {
		launch(host);
		long seller = register("Rita", "rita@detail.org");
		long critic = register("Carl", "carl@detail.org");
		logIn(host, "rita@detail.org");
		long gig = postService("Bake a cake", "20", "cake", "");
		logIn(host, "carl@detail.org");

		ShowServicesActivity screen = open(host, ShowServicesActivity.class, "id", gig);
		ListView list = (ListView) screen.findViewById(R.id.show_services_list_view);
		Await.until("no reviews yet", () -> texts(list).contains(screen.getString(R.string.txt_no_comments)));
		click(list.getAdapter().getView(5, null, list).findViewById(R.id.review_content_rating));
		ServiceReviewActivity review = host.runUntil(ServiceReviewActivity.class, 3000);

		// empty text is refused by the screen itself
		click(review.findViewById(R.id.actionbar_txt_view_right));
		assertEquals(review.getString(R.string.comment_content_none), ShadowToast.getTextOfLatestToast());

		((RatingBar) review.findViewById(R.id.review_rating)).setRating(4);
		((EditText) review.findViewById(R.id.review_name)).setText("Tasty and on time");
		click(review.findViewById(R.id.actionbar_txt_view_right));
		Await.until("the review is sent", review::isFinishing);
		deliver(screen, review);

		ReviewItemView top = first(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), ReviewItemView.class);
		assertTrue(views(top, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Tasty and on time")));
		assertEquals(4, ((RatingBar) top.findViewById(R.id.user_rating)).getRating(), 0);
		assertEquals(0, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getLayoutParams().height);

		JSONObject tip = store().inboxTips.get(store().inboxTips.size() - 1);
		assertEquals(seller, tip.getLongValue("target_id"));
		assertEquals(critic, tip.getLongValue("sender_id"));
		assertEquals(gig, tip.getLongValue("type_id"));
		assertEquals("Tasty and on time", tip.getString("content"));

		// a new visit lists it from the server; the owner gets no review button
		ShowServicesActivity again = open(host, ShowServicesActivity.class, "id", gig);
		ListView list2 = (ListView) again.findViewById(R.id.show_services_list_view);
		Await.until("the stored review", () -> texts(list2).contains("Tasty and on time"));
		assertTrue(texts(list2).contains("Carl"));
		logIn(host, "rita@detail.org");
		ShowServicesActivity own = open(host, ShowServicesActivity.class, "id", gig);
		ListView list3 = (ListView) own.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list3).contains("Tasty and on time"));
		assertEquals(View.GONE, list3.getAdapter().getView(5, null, list3).findViewById(R.id.review_content_rating).getVisibility());
	}

	// ---- job detail

	@Test
	public void jobDetailShowsTheJobItsTagsAndPosterAndTakesAReview() {
		launch(host);
		register("Jack", "jack@detail.org");
		register("Nora", "nora@detail.org");
		logIn(host, "jack@detail.org");
		final Object[] got = new Object[1];
		GlobalApiTask.InsertHeloJobsTask(UserInfoManager.getInstance().getId(), "Design a poster", "2",
				"A poster for the spring fair", "", 1, 50.0, 2, "poster,print", new InsertHeloJobsTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						got[0] = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						got[0] = e;
					}
				});
		Await.until("the job is posted", () -> "success".equals(got[0]));
		GlobalApiTask.QueryJobsByProviderIdTask(UserInfoManager.getInstance().getId(), new QueryJobsByProviderIdTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Job> res) {
				got[0] = res.get(0).getJob_id();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
			}
		});
		Await.until("the job is listed", () -> got[0] instanceof Long);
		long job = (Long) got[0];
		logIn(host, "nora@detail.org");

		ShowJobsActivity screen = open(host, ShowJobsActivity.class, ShowJobsActivity.EXTRA_JOB_ID, job);
		ListView list = (ListView) screen.findViewById(R.id.show_jobs_list);
		Await.until("the job", () -> texts(list).contains("Design a poster"));
		List<String> texts = texts(list);
		for (String shown : new String[] { "A poster for the spring fair", "poster", "print", "Jack",
				screen.getString(R.string.txt_no_comments) }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		click(list.getAdapter().getView(4, null, list).findViewById(R.id.review_content_rating));
		ServiceReviewActivity review = host.runUntil(ServiceReviewActivity.class, 3000);
		((EditText) review.findViewById(R.id.review_name)).setText("Clear brief");
		click(review.findViewById(R.id.actionbar_txt_view_right));
		Await.until("the review is sent", review::isFinishing);
		deliver(screen, review);
		assertTrue(texts(list).contains("Clear brief"));
		assertEquals(0, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getLayoutParams().height);
	}

	// ---- people detail

	static Object waitFor(String what, Object[] box) {
		Await.until(what, () -> box[0] != null);
		Object answer = box[0];
		box[0] = null;
		return answer;
	}

	@Test
	public void peopleDetailShowsTheProfileEducationWorkServicesAndReviews() {
		launch(host);
		long pia = register("Pia", "pia@detail.org");
		register("Ove", "ove@detail.org");
		logIn(host, "pia@detail.org");
		postService("Walk your dog", "10", "dogs", "");
		final Object[] got = new Object[1];
		GlobalApiTask.UpdateHelogigProviderFunctionTask(pia, null, null, "walking,training", 3, 2, null, "",
				"I love animals", "1", "Dog trainer", "", 1, "Pia", new UpdateHelogigProviderFunctionTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						got[0] = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						got[0] = e;
					}
				});
		assertEquals("success", waitFor("the profile", got));
		GlobalApiTask.AddEducationExperienceTask("3", "Animal behaviour", null, "Biology", "2001/09", "2005/06",
				String.valueOf(pia), "Oxford", new AddEducationExperienceTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						got[0] = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						got[0] = e;
					}
				});
		assertEquals("success", waitFor("the education", got));
		GlobalApiTask.AddWorkExperienceTask("Happy Paws", "Trained dogs", null, "2006/01", "2010/12", "London",
				String.valueOf(pia), "Trainer", "0", new AddWorkExperienceTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						got[0] = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						got[0] = e;
					}
				});
		assertEquals("success", waitFor("the work experience", got));
		logIn(host, "ove@detail.org");

		ShowPeoplesActivity screen = open(host, ShowPeoplesActivity.class, ShowPeoplesActivity.EXTRA_PEOPLE_ID, pia);
		ListView list = (ListView) screen.findViewById(R.id.show_peoples_list_view);
		Await.until("the profile", () -> texts(list).contains("Walk your dog") && texts(list).contains("Pia"));
		String all = String.join("|", texts(list));
		for (String shown : new String[] { "walking", "training", "I love animals", "Oxford (Master)", "2001/09-2005/06",
				"Animal behaviour", "Happy Paws", "Trainer", screen.getString(R.string.txt_no_comments) }) {
			assertTrue(shown + " in " + all, all.contains(shown));
		}
		click(screen.findViewById(R.id.show_peoples_layout_btn_chat));
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertEquals(pia, ((ChatSessionItem) chat.getIntent().getSerializableExtra("DATA_SESSION")).getSessionId());
		chat.finish();

		click(list.getAdapter().getView(3, null, list).findViewById(R.id.review_content_rating));
		ServiceReviewActivity review = host.runUntil(ServiceReviewActivity.class, 3000);
		((RatingBar) review.findViewById(R.id.review_rating)).setRating(3);
		((EditText) review.findViewById(R.id.review_name)).setText("Friendly");
		click(review.findViewById(R.id.actionbar_txt_view_right));
		Await.until("the review is sent", review::isFinishing);
		deliver(screen, review);
		assertTrue(texts(list).contains("Friendly"));
		assertEquals("3.0,1", store().user(pia).profile.getString("stars"));
	}

	@Test
	public void addAFriendWithAMessageThenRemoveTheFriendship() {
		launch(host);
		long ida = register("Ida", "ida@detail.org");
		long max = register("Max", "max@detail.org");

		// logged out: adding a friend asks to log in
		ShowPeoplesActivity guest = open(host, ShowPeoplesActivity.class, "id", ida);
		View add = guest.findViewById(R.id.actionbar_img_btn_contacts_add);
		Await.until("the add button", () -> add.getVisibility() == View.VISIBLE);
		click(add);
		assertNotNull(host.runUntil(LoginActivity.class, 3000));

		logIn(host, "max@detail.org");
		ShowPeoplesActivity screen = open(host, ShowPeoplesActivity.class, "id", ida);
		View add2 = screen.findViewById(R.id.actionbar_img_btn_contacts_add);
		Await.until("the add button", () -> add2.getVisibility() == View.VISIBLE);
		click(add2);
		InputInfoEditActivity message = host.runUntil(InputInfoEditActivity.class, 3000);
		((EditText) message.findViewById(R.id.et_inputContent)).setText("Hi Ida, it's Max");
		click(message.findViewById(R.id.actionbar_txt_view_right));
		deliver(screen, message);
		Await.until("the request is sent", () -> "Your friend request was sent".equals(ShadowToast.getTextOfLatestToast()));

		// Ida finds the request with its message and agrees
		logIn(host, "ida@detail.org");
		final Object[] got = new Object[1];
		GlobalApiTask.QueryApplyNotciesTask(0, 20, new QueryApplyNotciesTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<AddFriendNotice> res) {
				got[0] = res;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				got[0] = e;
			}
		});
		@SuppressWarnings("unchecked")
		AddFriendNotice notice = ((List<AddFriendNotice>) waitFor("the requests", got)).get(0);
		assertEquals(max, notice.getSender_id());
		assertEquals("Hi Ida, it's Max", notice.getTip_content());
		GlobalApiTask.ReplyAddFriendNoticeTask(String.valueOf(notice.getTip_id()), 1, new ReplyAddFriendNoticeTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Object res) {
				got[0] = res;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				got[0] = e;
			}
		});
		waitFor("the answer", got);
		assertTrue(store().friendsOf(max).contains(ida));

		// her own page has no chat bar and no friend buttons
		ShowPeoplesActivity own = open(host, ShowPeoplesActivity.class, "id", ida);
		Await.until("her profile", () -> texts((ListView) own.findViewById(R.id.show_peoples_list_view)).contains("Ida"));
		assertEquals(View.GONE, own.findViewById(R.id.show_peoples_layout_chat).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_add).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_del).getVisibility());

		// Max removes her, after confirming
		logIn(host, "max@detail.org");
		ShowPeoplesActivity friend = open(host, ShowPeoplesActivity.class, "id", ida);
		View del = friend.findViewById(R.id.actionbar_img_btn_contacts_del);
		Await.until("the remove button", () -> del.getVisibility() == View.VISIBLE);
		click(del);
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.dialog_done));
		Await.until("the friendship ends", () -> !store().friendsOf(max).contains(ida));
		Await.until("the add button again", () -> friend.findViewById(R.id.actionbar_img_btn_contacts_add).getVisibility() == View.VISIBLE);
	}
}

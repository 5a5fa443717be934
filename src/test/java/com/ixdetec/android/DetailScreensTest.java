/*
 * Drives the detail screens of services, jobs and people under Robolectric against the backend
 * replacement reached through store(), checking what they show and what their buttons do. Each
 * test launches the main screen, registers users, logs one in, creates data through the app's own
 * API tasks, then opens a detail screen with a database id and waits with Await.until, because the
 * screens fill their lists from asynchronous answers. The helpers logIn, postService, texts and
 * review carry these steps and are reused by the search, profile and group tests. Which user is
 * logged in is shared state in UserInfoManager, so each screen is opened after the logIn that
 * decides its owner or visitor view.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.PASSWORD;
import static com.ixdetec.android.AppHost.call;
import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.first;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.store;
import static com.ixdetec.android.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.activity.editbase.InputInfoEditActivity;
import com.ixdetec.android.ui.activity.review.ServiceReviewActivity;
import com.ixdetec.android.ui.widget.itemview.ReviewItemView;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.AddEducationExperienceTask;
import com.ixdetec.jcore.api.task.AddWorkExperienceTask;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.api.task.InsertHelogigFunctionTask;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.manager.UserInfoManager;

/** The detail screens of services, jobs and people, their reviews and likes, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends AppHost.FreshCase {

	// ---- helpers (the search, profile and group tests use them too)

	/** Logs in (out first, when someone is) on the login screen, and waits until it closes. */
	static void logIn(AppHost host, String email) {
		// The login screen starts from a logged-out state; logging out only when someone is logged
		// in means a first login needs no logout.
		if (UserInfoManager.getInstance().isLoginStatus()) {
			UserInfoManager.getInstance().userLogout();
		}
		// Every account here is logged into with the shared AppHost.PASSWORD, which the login
		// steps of AccountScreensTest type into the real screen.
		AccountScreensTest.logIn(host, host.start(LoginActivity.class), email, PASSWORD);
		// Fails at once if the login screen closed without logging the user in, so later steps
		// never run as the wrong user.
		assertTrue(UserInfoManager.getInstance().isLoginStatus());
	}

	/** Posts a service as the logged-in user through the app's own call; its id. */
	static long postService(String title, String price, String tags, String portfolio) {
		// The description is "About " plus the title, which the service detail test expects to
		// see; the portfolio text goes into two of the arguments.
		assertEquals("ok: success", call(new InsertHelogigFunctionTask(price, title, portfolio, portfolio, "2", "3", tags, null,
				"About " + title, null, 2)));
		// call returns only the status text, so the new id is found by listing the user's services
		// and matching the title.
		Long id = null;
		for (HeloGig gig : items(new QueryHelogigsByProviderIdTask(UserInfoManager.getInstance().getId()), HeloGig.class)) {
			// When several services share the title, the last one listed wins.
			if (title.equals(gig.getI_can_do())) {
				id = gig.getGig_id();
			}
		}
		// Fails when no listed service has this title, which would mean the insert was not stored.
		assertNotNull("the service is not listed", id);
		return id;
	}

	/** The texts a list shows: its header, row and footer views, laid out or not. */
	static List<String> texts(ListView list) {
		// Reading the adapter, not the on-screen children, also counts rows scrolled out of view.
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// getView with a null convert view builds a fresh view for each position, headers and
		// footers included.
		for (int i = 0; i < adapter.getCount(); i++) {
			for (TextView view : views(adapter.getView(i, null, list), TextView.class)) {
				// Blank and whitespace-only texts are skipped; the rest are trimmed, so a view
				// showing " 80 " adds "80".
				if (view.getText().toString().trim().length() > 0) {
					out.add(view.getText().toString().trim());
				}
			}
		}
		return out;
	}

	/** Writes a review (with a rating, when above 0) on the review screen the caller opened and sends it. */
	static void review(AppHost host, Activity caller, float rating, String text) {
		// The block runs on the review screen that caller opened, which the caller must already
		// have started with a click.
		host.answer(caller, ServiceReviewActivity.class, review -> {
			// A rating of 0 or below leaves the bar untouched, as the job test does.
			if (rating > 0) {
				((RatingBar) review.findViewById(R.id.review_rating)).setRating(rating);
			}
			((EditText) review.findViewById(R.id.review_name)).setText(text);
			// The text button on the right of the action bar sends the review.
			click(review, R.id.actionbar_txt_view_right);
			// The screen finishing is the only sign the test waits on that the review was
			// accepted.
			Await.until("the review is sent", review::isFinishing);
		});
	}

	// ---- service detail

	@Test
	public void serviceDetailShowsTheServiceItsPicturesAndItsSeller() {
		host.launchMain();
		// register returns the account, whose id is compared later with what the chat and people
		// screens receive.
		long seller = register("Sally", "sally@detail.org").id;
		register("Bruno", "bruno@detail.org");
		logIn(host, "sally@detail.org");
		// The portfolio has an empty entry between two picture addresses; the counter "1/2"
		// checked below shows that only two pictures are paged.
		long gig = postService("Paint your portrait", "80", "oil,canvas",
				"http://www.appserver.example/files/a.jpg,,http://www.appserver.example/files/b.jpg");
		logIn(host, "bruno@detail.org");

		ShowServicesActivity screen = host.show(ShowServicesActivity.class, ShowServicesActivity.EXTRA_HELOGIG_ID, gig);
		ListView list = (ListView) screen.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list).contains("Paint your portrait"));
		List<String> texts = texts(list);
		for (String shown : new String[] { "80", "About Paint your portrait", "oil", "canvas", "Sally", "1/2" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		// The picture pager sits in the first row, and moving it changes the counter text shown in
		// that same row.
		ViewPager pictures = first(list.getAdapter().getView(0, null, list), ViewPager.class);
		pictures.setCurrentItem(2);
		assertTrue(texts(list).contains("2/2"));

		// the section bar scrolls the list to the seller card
		assertEquals(0, list.getFirstVisiblePosition());
		// The second text view of row 1 is the section tab that jumps to the seller card.
		click(views(list.getAdapter().getView(1, null, list), TextView.class).get(1));
		host.run(100);
		// After the jump the seller card at position 4 is expected within the visible range.
		assertTrue(list.getFirstVisiblePosition() >= 3 && list.getLastVisiblePosition() >= 4);

		// call: a chat with the seller; the photo: the seller's page
		View card = list.getAdapter().getView(4, null, list);
		// The call button on the seller card opens a chat whose session id is the seller's user
		// id.
		click(card.findViewById(R.id.txt_view_user_call));
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertEquals(seller, ((ChatSessionItem) chat.getIntent().getSerializableExtra("DATA_SESSION")).getSessionId());
		// The seller's photo on the same card opens the seller's people page, passing the id under
		// the "id" extra.
		click(card.findViewById(R.id.img_view_header));
		ShowPeoplesActivity people = host.runUntil(ShowPeoplesActivity.class, 3000);
		assertEquals(seller, people.getIntent().getLongExtra("id", -1));
	}

	@Test
	public void likeAServiceThenTakeTheLikeBack() {
		host.launchMain();
		register("Lou", "lou@detail.org");
		register("Fay", "fay@detail.org");
		logIn(host, "lou@detail.org");
		long gig = postService("Tune your piano", "30", "piano", "");

		// the owner has no like button
		ShowServicesActivity own = host.show(ShowServicesActivity.class, "id", gig);
		ListView list = (ListView) own.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list).contains("Tune your piano"));
		// The like button reuses the view id actionbar_img_btn_contacts_del.
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_del).getVisibility());

		logIn(host, "fay@detail.org");
		ShowServicesActivity screen = host.show(ShowServicesActivity.class, "id", gig);
		ImageButton like = (ImageButton) screen.findViewById(R.id.actionbar_img_btn_contacts_del);
		// The button becomes visible only after the service has loaded for a visitor, so its state
		// is waited for.
		Await.until("the like button", () -> like.getVisibility() == View.VISIBLE);
		click(like);
		// The drawable resource recorded by Robolectric tells the liked state apart from the
		// unliked one.
		Await.until("the like", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_press);
		assertEquals("Added.", ShadowToast.getTextOfLatestToast());

		// shown again on the next visit, and taken back
		screen.finish();
		// A new screen instance reads the liked state back from the server rather than from the
		// previous screen.
		ShowServicesActivity again = host.show(ShowServicesActivity.class, "id", gig);
		ImageButton liked = (ImageButton) again.findViewById(R.id.actionbar_img_btn_contacts_del);
		Await.until("the liked state", () -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_press);
		click(liked);
		Await.until("the like taken back", () -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_nol);
		assertEquals("Removed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewAServiceShowsItOnTopAndTellsTheOwner() {
		host.launchMain();
		long seller = register("Rita", "rita@detail.org").id;
		long critic = register("Carl", "carl@detail.org").id;
		logIn(host, "rita@detail.org");
		long gig = postService("Bake a cake", "20", "cake", "");
		logIn(host, "carl@detail.org");

		ShowServicesActivity screen = host.show(ShowServicesActivity.class, "id", gig);
		ListView list = (ListView) screen.findViewById(R.id.show_services_list_view);
		// The no-comments placeholder text marks the loaded list before any review exists.
		Await.until("no reviews yet", () -> texts(list).contains(screen.getString(R.string.txt_no_comments)));
		// On the service screen the row at position 5 holds the button that opens the review
		// screen.
		click(list.getAdapter().getView(5, null, list).findViewById(R.id.review_content_rating));
		ServiceReviewActivity review = host.runUntil(ServiceReviewActivity.class, 3000);

		// empty text is refused by the screen itself
		click(review, R.id.actionbar_txt_view_right);
		// The screen itself refuses an empty review with a toast and stays open.
		assertEquals(review.getString(R.string.comment_content_none), ShadowToast.getTextOfLatestToast());
		// Passes the service screen as caller because it opened the review screen on the click
		// above.
		review(host, screen, 4, "Tasty and on time");

		// The first row after the headers is the new review, so the newest review is listed on top
		// without a reload.
		ReviewItemView top = first(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), ReviewItemView.class);
		assertTrue(views(top, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Tasty and on time")));
		assertEquals(4, ((RatingBar) top.findViewById(R.id.user_rating)).getRating(), 0);
		// Once a review exists, the last row is expected to be collapsed to zero height.
		assertEquals(0, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getLayoutParams().height);

		// The newest tip in the store's inbox is the notice sent to the owner: target is the
		// seller, sender the critic, type_id the service.
		JSONObject tip = store().inboxTips.get(store().inboxTips.size() - 1);
		assertEquals(seller, tip.getLongValue("target_id"));
		assertEquals(critic, tip.getLongValue("sender_id"));
		assertEquals(gig, tip.getLongValue("type_id"));
		assertEquals("Tasty and on time", tip.getString("content"));

		// a new visit lists it from the server; the owner gets no review button
		ShowServicesActivity again = host.show(ShowServicesActivity.class, "id", gig);
		ListView list2 = (ListView) again.findViewById(R.id.show_services_list_view);
		Await.until("the stored review", () -> texts(list2).contains("Tasty and on time"));
		assertTrue(texts(list2).contains("Carl"));
		logIn(host, "rita@detail.org");
		ShowServicesActivity own = host.show(ShowServicesActivity.class, "id", gig);
		ListView list3 = (ListView) own.findViewById(R.id.show_services_list_view);
		Await.until("the service", () -> texts(list3).contains("Tasty and on time"));
		// The owner's view of the same row hides the review button.
		assertEquals(View.GONE, list3.getAdapter().getView(5, null, list3).findViewById(R.id.review_content_rating).getVisibility());
	}

	// ---- job detail

	@Test
	public void jobDetailShowsTheJobItsTagsAndPosterAndTakesAReview() {
		host.launchMain();
		register("Jack", "jack@detail.org");
		register("Nora", "nora@detail.org");
		logIn(host, "jack@detail.org");
		assertEquals("ok: success", call(new InsertHeloJobsTask(UserInfoManager.getInstance().getId(), "Design a poster", "2",
				"A poster for the spring fair", "", 1, 50.0, 2, "poster,print")));
		// Jack has posted exactly one job at this point, so the first listed job is the one just
		// inserted.
		long job = items(new QueryJobsByProviderIdTask(UserInfoManager.getInstance().getId()), Job.class).get(0).getJob_id();
		logIn(host, "nora@detail.org");

		ShowJobsActivity screen = host.show(ShowJobsActivity.class, ShowJobsActivity.EXTRA_JOB_ID, job);
		ListView list = (ListView) screen.findViewById(R.id.show_jobs_list);
		Await.until("the job", () -> texts(list).contains("Design a poster"));
		List<String> texts = texts(list);
		for (String shown : new String[] { "A poster for the spring fair", "poster", "print", "Jack",
				screen.getString(R.string.txt_no_comments) }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		// On the job screen the review button sits in row 4.
		click(list.getAdapter().getView(4, null, list).findViewById(R.id.review_content_rating));
		// A rating of 0 sends the review without touching the rating bar.
		review(host, screen, 0, "Clear brief");
		assertTrue(texts(list).contains("Clear brief"));
		assertEquals(0, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getLayoutParams().height);

		// a job that is gone shows the server's answer, not an empty page
		ShowJobsActivity gone = host.show(ShowJobsActivity.class, ShowJobsActivity.EXTRA_JOB_ID, job + 1000);
		Predicate<TextView> told = view -> view.getText().toString().contains("No such job");
		Await.until("the failure", () -> AppHost.find(gone.getWindow().getDecorView(), TextView.class, told) != null);
		// Running 300 ms more and checking again shows the failure text stays rather than being
		// replaced.
		host.run(300);
		assertNotNull(AppHost.find(gone.getWindow().getDecorView(), TextView.class, told));
	}

	// ---- people detail

	@Test
	public void peopleDetailShowsTheProfileEducationWorkServicesAndReviews() {
		host.launchMain();
		long pia = register("Pia", "pia@detail.org").id;
		register("Ove", "ove@detail.org");
		logIn(host, "pia@detail.org");
		postService("Walk your dog", "10", "dogs", "");
		assertEquals("ok: success", call(new UpdateHelogigProviderFunctionTask(pia, null, null, "walking,training", 3, 2, null, "",
				"I love animals", "1", "Dog trainer", "", 1, "Pia")));
		assertEquals("ok: success", call(new AddEducationExperienceTask("3", "Animal behaviour", null, "Biology", "2001/09",
				"2005/06", String.valueOf(pia), "Oxford")));
		assertEquals("ok: success", call(new AddWorkExperienceTask("Happy Paws", "Trained dogs", null, "2006/01", "2010/12",
				"London", String.valueOf(pia), "Trainer", "0")));
		logIn(host, "ove@detail.org");

		ShowPeoplesActivity screen = host.show(ShowPeoplesActivity.class, ShowPeoplesActivity.EXTRA_PEOPLE_ID, pia);
		ListView list = (ListView) screen.findViewById(R.id.show_peoples_list_view);
		Await.until("the profile", () -> texts(list).contains("Walk your dog") && texts(list).contains("Pia"));
		// Joining all texts lets an expected string match inside a longer view text, not only a
		// whole one.
		String all = String.join("|", texts(list));
		for (String shown : new String[] { "walking", "training", "I love animals", "Oxford (Master)", "2001/09-2005/06",
				"Animal behaviour", "Happy Paws", "Trainer", screen.getString(R.string.txt_no_comments) }) {
			assertTrue(shown + " in " + all, all.contains(shown));
		}
		// The chat bar opens a chat whose session id is the viewed person's id.
		click(screen.findViewById(R.id.show_peoples_layout_btn_chat));
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertEquals(pia, ((ChatSessionItem) chat.getIntent().getSerializableExtra("DATA_SESSION")).getSessionId());
		chat.finish();

		// On the people screen the review button sits in row 3.
		click(list.getAdapter().getView(3, null, list).findViewById(R.id.review_content_rating));
		review(host, screen, 3, "Friendly");
		assertTrue(texts(list).contains("Friendly"));
		// After one review rated 3 the store keeps the profile's stars as the text "3.0,1".
		assertEquals("3.0,1", store().user(pia).profile.getString("stars"));
	}

	@Test
	public void addAFriendWithAMessageThenRemoveTheFriendship() {
		host.launchMain();
		long ida = register("Ida", "ida@detail.org").id;
		long max = register("Max", "max@detail.org").id;

		// logged out: adding a friend asks to log in
		ShowPeoplesActivity guest = host.show(ShowPeoplesActivity.class, "id", ida);
		// The add button shows only after the profile loads, so visibility is awaited before
		// clicking.
		View add = guest.findViewById(R.id.actionbar_img_btn_contacts_add);
		Await.until("the add button", () -> add.getVisibility() == View.VISIBLE);
		click(add);
		// A logged-out visitor who taps add is sent to the login screen instead.
		assertNotNull(host.runUntil(LoginActivity.class, 3000));

		logIn(host, "max@detail.org");
		ShowPeoplesActivity screen = host.show(ShowPeoplesActivity.class, "id", ida);
		View add2 = screen.findViewById(R.id.actionbar_img_btn_contacts_add);
		Await.until("the add button", () -> add2.getVisibility() == View.VISIBLE);
		click(add2);
		// The add button opens a text screen whose content becomes the request's message.
		host.answer(screen, InputInfoEditActivity.class, message -> {
			((EditText) message.findViewById(R.id.et_inputContent)).setText("Hi Ida, it's Max");
			click(message, R.id.actionbar_txt_view_right);
		});
		Await.until("the request is sent", () -> "Your friend request was sent".equals(ShadowToast.getTextOfLatestToast()));

		// Ida finds the request with its message and agrees
		logIn(host, "ida@detail.org");
		// Max's request is the only one sent to Ida, so it is the first notice.
		AddFriendNotice notice = items(new QueryApplyNotciesTask(0, 20), AddFriendNotice.class).get(0);
		assertEquals(max, notice.getSender_id());
		assertEquals("Hi Ida, it's Max", notice.getTip_content());
		// Answering with 1 accepts, which the friendship check below confirms.
		call(new ReplyAddFriendNoticeTask(String.valueOf(notice.getTip_id()), 1));
		assertTrue(store().friendsOf(max).contains(ida));

		// her own page has no chat bar and no friend buttons
		ShowPeoplesActivity own = host.show(ShowPeoplesActivity.class, "id", ida);
		Await.until("her profile", () -> texts((ListView) own.findViewById(R.id.show_peoples_list_view)).contains("Ida"));
		// On her own page the chat bar and both friend buttons are hidden.
		assertEquals(View.GONE, own.findViewById(R.id.show_peoples_layout_chat).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_add).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.actionbar_img_btn_contacts_del).getVisibility());

		// Max removes her, after confirming
		logIn(host, "max@detail.org");
		ShowPeoplesActivity friend = host.show(ShowPeoplesActivity.class, "id", ida);
		View del = friend.findViewById(R.id.actionbar_img_btn_contacts_del);
		Await.until("the remove button", () -> del.getVisibility() == View.VISIBLE);
		click(del);
		// Tapping remove opens a confirmation dialog; only its done button ends the friendship.
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.dialog_done));
		Await.until("the friendship ends", () -> !store().friendsOf(max).contains(ida));
		// With the friendship gone the screen offers the add button again.
		Await.until("the add button again", () -> friend.findViewById(R.id.actionbar_img_btn_contacts_add).getVisibility() == View.VISIBLE);
	}
}

/*
 * Shows one person's profile, chosen by the id passed in the intent, as a single ListView. The
 * header views hold, in order, a carousel wrapping the head widget, a column with skill tags,
 * about text, education, experience and a services title, then the service list and the review
 * title; reviews are the adapter rows, and a footer shows the no-reviews text. onCreate builds the
 * views, then starts the profile, service and review requests, whose callbacks fill the widgets in
 * whatever order they return. On success the profile callback also queries the friendship, unless
 * the profile is the logged-in user's own; that query, the add and remove callbacks and a local
 * broadcast receiver all set which of the add and delete buttons shows. The scroll listener fades
 * in the action bar background as the carousel scrolls away.
 */
package com.ixdetec.android.ui.activity._show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseActivity;
import com.ixdetec.android.ui.activity.editbase.InputInfoEditActivity;
import com.ixdetec.android.ui.adapter.ReviewAdapter;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget._show.PeopleHeadWidget;
import com.ixdetec.android.ui.widget._show.PeoplesEduListWidget;
import com.ixdetec.android.ui.widget._show.PeoplesInfoWidget;
import com.ixdetec.android.ui.widget._show.PeoplesSkillTagsWidget;
import com.ixdetec.android.ui.widget._show.ReviewTitleWidget;
import com.ixdetec.android.ui.widget._show.ShowServiceListWidget;
import com.ixdetec.android.ui.widget.carouse.HeaderCarouselWidget;
import com.ixdetec.android.ui.widget.itemview.PeopleServiceItemView;
import com.ixdetec.android.ui.widget.titlewidget.ExpertInfoActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.api.beans.EducationInfo;
import com.ixdetec.jcore.api.beans.ExperienceInfo;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.task.AddFriendTask;
import com.ixdetec.jcore.api.task.QueryHeloGigProvidersByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryIsFriendTask;
import com.ixdetec.jcore.api.task.QueryPeopleReviewsByPrividerIdTask;
import com.ixdetec.jcore.api.task.RemoveFriendTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Function : 展示我的(或其他专家)信息
 */
public class ShowPeoplesActivity extends AbsBaseActivity {
	/**
	 * EXTRA参数，带入对方的id
	 */
	public static final String EXTRA_PEOPLE_ID = "id";
	private static final String TAG = "ShowServicesActivity";
	/**
	 * Request code passed to InputInfoEditActivity and matched again in onActivityResult, where
	 * the returned text becomes the add-friend message.
	 */
	public static final int ADD_FRIEND = 1;
	/**
	 * Design-unit height of the carousel, scaled through UITools.XH in the scroll listener to find
	 * where the action bar turns fully opaque.
	 */
	private static final int HEADER_CAROUSE_HEIGHT = 380;

	private ListView mListView;
	private ReviewAdapter mReviewAdapter;
	/**
	 * Footer row under the reviews; refreshReviewList gives it a height of XH(300) when there are
	 * no reviews and a height of 0 when there are some.
	 */
	private LinearLayout layReviewFooter;
	private TextView txtNoneReview;

	private HeaderCarouselWidget mCarouselWidget = null;
	private PeopleHeadWidget mPeopleHeadWidget;

	private PeoplesSkillTagsWidget mPeoplesSkillTagsWidget;
	/**
	 * The experience and education sections use the same widget class and differ only in the title
	 * and array passed to setData.
	 */
	private PeoplesEduListWidget peoplesExpListWidget;
	private PeoplesEduListWidget peoplesEduListWidget;

	private PeoplesInfoWidget mPeoplesInfoWidget;
	private ReviewTitleWidget mreviewTitleWidget;

	/**
	 * Holds the gap, dividers and services title; the services callback hides it when the list
	 * comes back empty.
	 */
	private LinearLayout layoutServiceContent;
	private ShowServiceListWidget mshowServiceListWidget;
	private DataLoadingLayout mDataLoadingLayout;

	private ExpertInfoActionBar mExpertInfoActionBar;
	private BroadcastReceiver mContactsUpdateReceiver;
	private AlertDialog mDialog;

	/**
	 * Keeps the activity for calls made inside the anonymous click listener, where a bare this
	 * would be the listener.
	 */
	private Activity mactivity;

	/**
	 * 对方专家信息
	 */
	private ProviderDetail mProviderDetail;
	/**
	 * Replaced in initViews by the intent extra, or by -1 when the extra is absent; the receiver,
	 * the remove and add requests and the chat check all compare against it.
	 */
	private long providerId = 0;
	/**
	 * Written only by the profile failure callback and read by the services success callback, so
	 * that a later service success does not replace the failure state with the success state.
	 */
	private boolean mProfileLoadFailed = false;

	/**
	 * Reused for both dividers built in initViews, so after it runs the field refers to the second
	 * divider, the one under the services title.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up views in it by id.
		setContentView(R.layout.activity_show_peoples);
		mactivity = this;
		initViews();
		// Registered after initViews, since the receiver writes to the action bar that initViews
		// sets up.
		registerContactsUpdateReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregistered here so the receiver, which holds this activity, stops getting broadcasts
		// once the activity is destroyed.
		unRegisterContactsUpdateReceiver();
		super.onDestroy();
	}

	private void initViews() {
		mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.data_loading_widget);

		mExpertInfoActionBar = (ExpertInfoActionBar) findViewById(R.id.show_peoples_title_widget);
		mExpertInfoActionBar
				.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		// Both friend buttons start hidden; only the friendship query, the receiver or the add and
		// remove callbacks make one of them visible.
		mExpertInfoActionBar.setActionBarTitle(null);
		mExpertInfoActionBar.setBtnBackOnClickListener(mClickListener);
		mExpertInfoActionBar.setBtnContactsAddOnClickListener(mClickListener);
		mExpertInfoActionBar.setBtnContactsDelOnClickListener(mClickListener);
		mExpertInfoActionBar.setBtnContactsAddVisibility(View.GONE);
		mExpertInfoActionBar.setBtnContactsDelVisibility(View.GONE);
		// The scroll listener compares the carousel height against this same XH(68).
		mExpertInfoActionBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(68)));

		mListView = (ListView) findViewById(R.id.show_peoples_list_view);
		mListView.setDivider(new ColorDrawable(Color.WHITE));
		// A ColorDrawable with no color is transparent, so tapping a row shows no highlight.
		mListView.setSelector(new ColorDrawable());
		mListView.setBackgroundColor(0xfff5f5f5);

		// 初始化ListView的HeaderCarouselWidget
		mCarouselWidget = new HeaderCarouselWidget(getContext());
		mPeopleHeadWidget = new PeopleHeadWidget(getContext());

		// Header views are drawn in the order they are added: carousel, content column, service
		// list, review title; the review rows follow them, and the footer comes last.
		mCarouselWidget.addView(mPeopleHeadWidget);
		mListView.addHeaderView(mCarouselWidget);
		mCarouselWidget.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		LinearLayout layoutHeaderContent = new LinearLayout(getContext());
		layoutHeaderContent.setBackgroundColor(0xfff5f5f5);
		layoutHeaderContent.setOrientation(LinearLayout.VERTICAL);

		mPeoplesSkillTagsWidget = new PeoplesSkillTagsWidget(getContext());
		layoutHeaderContent.addView(mPeoplesSkillTagsWidget);

		mPeoplesInfoWidget = new PeoplesInfoWidget(getContext());
		layoutHeaderContent.addView(mPeoplesInfoWidget);

		peoplesEduListWidget = new PeoplesEduListWidget(getContext());
		layoutHeaderContent.addView(peoplesEduListWidget);

		peoplesExpListWidget = new PeoplesEduListWidget(getContext());
		layoutHeaderContent.addView(peoplesExpListWidget);

		layoutServiceContent = new LinearLayout(getContext());
		layoutServiceContent.setOrientation(LinearLayout.VERTICAL);
		// A 1-pixel transparent spacer with a top margin of XH(16) puts a gap above the first
		// divider.
		LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		Lp.setMargins(0, UITools.XH(16), 0, 0);
		View viewTagSpace = new View(getContext());
		viewTagSpace.setBackgroundColor(0x00000000);
		layoutServiceContent.addView(viewTagSpace, Lp);
		view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutServiceContent.addView(view, LayoutParams.MATCH_PARENT, UITools.XH(1));

		TextView txtServiceTitle = new FontTextView(getContext());
		txtServiceTitle.setBackgroundColor(0xffffffff);
		txtServiceTitle.setText(getResources().getString(R.string.item_setting_my_services));
		txtServiceTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtServiceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtServiceTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutServiceContent.addView(txtServiceTitle, LayoutParams.MATCH_PARENT,
				UITools.XH(61));
		LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		// This divider is inset on the left by XH(16), unlike the full-width one above the title.
		spaceLp.setMargins(UITools.XH(16), 0, 0, 0);
		view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutServiceContent.addView(view, spaceLp);
		layoutHeaderContent.addView(layoutServiceContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mListView.addHeaderView(layoutHeaderContent);

		mshowServiceListWidget = new ShowServiceListWidget(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mshowServiceListWidget.setLayoutParams(params);
		// The service list is a header of its own, outside layoutServiceContent, so hiding that
		// container does not hide the list; the services callback hides both.
		mListView.addHeaderView(mshowServiceListWidget);

		mreviewTitleWidget = new ReviewTitleWidget(getContext());
		mListView.addHeaderView(mreviewTitleWidget);

		layReviewFooter = new LinearLayout(getContext());
		layReviewFooter.setBackgroundColor(0xffffffff);
		layReviewFooter.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(15));

		txtNoneReview = new FontTextView(getContext());
		txtNoneReview.setGravity(Gravity.CENTER);
		txtNoneReview.setTextColor(getResources().getColor(R.color.color_666666));
		txtNoneReview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		layReviewFooter.addView(txtNoneReview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Headers and footers are added before setAdapter, as ListView requires on older Android
		// releases; adding them afterwards there throws an exception.
		mListView.addFooterView(layReviewFooter);
		// Holds an XH(200) placeholder height until the reviews request answers.
		layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(200)));

		mListView.setOnScrollListener(mScrollListener);

		mReviewAdapter = new ReviewAdapter(getContext());
		mListView.setAdapter(mReviewAdapter);

		providerId = getIntent().getLongExtra(EXTRA_PEOPLE_ID, -1);
		View layoutChatContent = findViewById(R.id.show_peoples_layout_chat);
		// On one's own profile the chat bar is hidden and its button gets no click listener;
		// otherwise the button goes to mClickListener.
		if (providerId == UserInfoManager.getInstance().getId()) {
			layoutChatContent.setVisibility(View.GONE);
		} else {
			layoutChatContent.setVisibility(View.VISIBLE);
			findViewById(R.id.show_peoples_layout_btn_chat).setOnClickListener(mClickListener);
		}

		// The three requests run independently. The loading overlay is cleared by whichever of the
		// profile or service requests succeeds first, unless the profile request has already failed;
		// only a failed profile request shows the failure state.
		mDataLoadingLayout.showDataLoading();
		httpRequestQueryProviderInfo(providerId);
		httpRequestQueryMyServices(providerId);
		QueryPeopleReviewsByGigIdTask(providerId);
		Logger.i("--->UN " + "详情请求的id：" + providerId);
	}

	/**
	 * The receiver is built only once and reused if this is called again, but a new filter is made
	 * and the receiver registered again on each call.
	 */
	public void registerContactsUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.helome.intl.action.firends_add_success");
		intentFilter.addAction("com.helome.intl.action.firends_del_success");

		if (mContactsUpdateReceiver == null) {
			mContactsUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"com.helome.intl.action.firends_add_success")) {
						// A broadcast with no id extra reads as 0, which matches only when
						// providerId is 0.
						long sender_id = intent.getLongExtra(
								"add_success_id",
								0);
						if (sender_id == providerId) {
							// Only an add broadcast shows a toast; a delete broadcast just swaps
							// the buttons back.
							ToastUtils.showMessage(getContext(), R.string.txt_add_success);
							mExpertInfoActionBar
									.setBtnContactsDelVisibility(View.VISIBLE);
							mExpertInfoActionBar
									.setBtnContactsAddVisibility(View.GONE);
						}
					} else if (intent.getAction().equals(
							"com.helome.intl.action.firends_del_success")) {
						long sender_id = intent.getLongExtra(
								"del_success_id",
								0);
						if (sender_id == providerId) {
							mExpertInfoActionBar
									.setBtnContactsDelVisibility(View.GONE);
							mExpertInfoActionBar
									.setBtnContactsAddVisibility(View.VISIBLE);
						}
					}
				}
			};
		}
		// LocalBroadcastManager delivers only broadcasts sent inside this app process, such as the
		// one the remove callback sends.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				mContactsUpdateReceiver, intentFilter);
	}

	private void unRegisterContactsUpdateReceiver() {
		if (mContactsUpdateReceiver != null) {
			LocalBroadcastManager.getInstance(getContext())
					.unregisterReceiver(mContactsUpdateReceiver);
		}
	}

	/**
	 * 刷新评论列表
	 *
	 * @param datas
	 */
	private void refreshReviewList(List<Comment> datas) {
		// A null or empty list shows the no-reviews text in a taller footer and leaves the
		// adapter's items unchanged. A non-empty list collapses the footer to height 0 and
		// replaces the adapter's items.
		if (datas == null || datas.size() == 0) {
			txtNoneReview.setText(getResources().getString(
					R.string.txt_no_comments));
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(300)));
		} else {
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0));
			mReviewAdapter.setItems(datas);
		}
	}

	/**
	 * Asks for all reviews of the given provider; both outcomes end in refreshReviewList.
	 */
	private void QueryPeopleReviewsByGigIdTask(long privider_id) {
		Logger.i(TAG, "QueryPeopleReviewsByGigIdTask privider_id = "
				+ privider_id);
		GlobalApiTask.QueryPeopleReviewsByPrividerIdTask(privider_id,
				new QueryPeopleReviewsByPrividerIdTask.CallBack() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed review request is shown the same way as an empty list: the
						// no-reviews footer.
						refreshReviewList(null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  List<Comment> responseBody) {

						refreshReviewList(responseBody);
					}
				});
	}


	/**
	 * 请求个人详情数据
	 *
	 * @param providerId
	 */
	private void httpRequestQueryProviderInfo(long providerId) {
		// Only the first ProviderDetail in the response is used; any later entries are ignored.
		GlobalApiTask.queryPeopleInfoTask(providerId,
				new QueryHeloGigProvidersByProviderIdTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody) {
						// The loading state is cleared on any success, even an empty one, in which
						// case the widgets keep their initial state.
						mDataLoadingLayout.showDataLoadSuccess();    // 显示数据加载成功效果
						if (responseBody == null || responseBody.size() == 0) {
							// With no detail, the chat button click does nothing, because it
							// requires mProviderDetail.
							mProviderDetail = null;
						} else {        // 请求的数据正常时，刷新UI数据
							mProviderDetail = responseBody.get(0);
							mreviewTitleWidget.setData(mProviderDetail, 3);

							mCarouselWidget.setBackgroundColor(0xff53bc68);
							mPeopleHeadWidget.setData(mProviderDetail);
							//设置技能标签
							if (mProviderDetail.getSkillTags() != null && mProviderDetail.getSkillTags().size() > 0) {
								mPeoplesSkillTagsWidget.setVisibility(View.VISIBLE);
								mPeoplesSkillTagsWidget.setSkillTagList(mProviderDetail.getSkillTags());
							} else {
								mPeoplesSkillTagsWidget.setVisibility(View.GONE);
							}

							if (TextUtils.isEmpty(mProviderDetail.getAbout_me())) {
								mPeoplesInfoWidget.setVisibility(View.GONE);
							} else {
								mPeoplesInfoWidget.setVisibility(View.VISIBLE);
								mPeoplesInfoWidget.setData(mProviderDetail.getAbout_me());
							}

							Logger.i(TAG, "--->UN " + mProviderDetail.getEducation().length);
							EducationInfo[] education = mProviderDetail.getEducation();
							// An empty education array hides the section; otherwise the array is
							// passed in with its title, and the visibility is left as it was.
							if (education.length == 0) {
								peoplesEduListWidget.setVisibility(View.GONE);
							} else {
								peoplesEduListWidget.setData(getString(R.string.txt_education_experience), mProviderDetail.getEducation());
							}

							ExperienceInfo[] experiance = mProviderDetail.getExperiance();
							Logger.i(TAG, "--->UN " + mProviderDetail.getExperiance().length);
							// Same rule as education: an empty array hides the section.
							if (experiance.length == 0) {
								peoplesExpListWidget.setVisibility(View.GONE);
							} else {
								peoplesExpListWidget.setData(getResources().getString(R.string.txt_work_experience), mProviderDetail.getExperiance());
							}

							//登录用户本人时隐藏加/删好友按钮，否则查询好友关系
							if (mProviderDetail.getProvider_id() == UserInfoManager.getInstance().getId()) {
								mExpertInfoActionBar.setBtnContactsAddVisibility(View.GONE);
								mExpertInfoActionBar.setBtnContactsDelVisibility(View.GONE);
							} else {
								// Uses the id from the response, not the intent extra, for the
								// friendship query.
								httpQueryIsFriend(getContext(), mProviderDetail.getProvider_id());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// The flag is set before the failure state is shown, so any later service
						// success reads it and leaves that state in place.
						mProfileLoadFailed = true;
						mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}


	/**
	 * 判断好友关系
	 *
	 * @param context
	 * @param friendId
	 */
	private void httpQueryIsFriend(final Context context, long friendId) {
		// The response body is ignored: any success counts as already friends and shows delete,
		// and any failure shows add.
		GlobalApiTask
				.queryIsFriendTask(UserInfoManager.getInstance().getId(),
						friendId, new QueryIsFriendTask.CallBack() {

							@Override
							public void onFailure(int statusCode,
												  Header[] headers, byte[] responseBody, Throwable error) {
								mExpertInfoActionBar.setBtnContactsDelVisibility(View.GONE);
								mExpertInfoActionBar.setBtnContactsAddVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(int statusCode,
												  Header[] headers, Object responseBody) {
								mExpertInfoActionBar.setBtnContactsAddVisibility(View.GONE);
								mExpertInfoActionBar.setBtnContactsDelVisibility(View.VISIBLE);
							}
						});

	}

	/**
	 * 请求用户所有服务列表
	 *
	 * @param userId
	 */
	private void httpRequestQueryMyServices(long userId) {
		Logger.i(TAG, "httpRequestQueryUserHeloGigsByUserId");
		GlobalApiTask.queryPeopleServiceListTask(userId, new QueryHelogigsByProviderIdTask.CallBack() {

					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] responseBody, Throwable error) {
						// A failed service request shows only a toast; it never clears the loading
						// state or hides the services section.
						ToastUtils.showMessage(getContext(),
								ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
					}

					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, List<HeloGig> responseBody) {
						// For example, if the profile request fails first, the flag is true and
						// this success leaves the failure view up. If this success comes first,
						// the loading state clears, and a later profile failure still shows the
						// failure view.
						if (!mProfileLoadFailed) {
							mDataLoadingLayout.showDataLoadSuccess();
						}
						// An empty list hides the second divider, the services container and the
						// list widget.
						if (responseBody == null || responseBody.size() <= 0) {
							view.setVisibility(View.GONE);
							layoutServiceContent.setVisibility(View.GONE);
							mshowServiceListWidget.setVisibility(View.GONE);
						} else {
							layoutServiceContent.setVisibility(View.VISIBLE);
							mshowServiceListWidget.setDataList(responseBody);
						}
					}
				});
	}

	/**
	 * 好友删除
	 *
	 * @param context
	 * @param friendId
	 */
	private void httpRequestRemoveFriend(final Context context, long friendId) {
		// The friend id goes first and the user's own id second, the reverse of the order used by
		// the add request.
		GlobalApiTask.RemoveFriendTask(friendId, UserInfoManager
						.getInstance().getId(), new RemoveFriendTask.CallBack() {

					// On failure nothing changes; the buttons keep their current state.
					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, Object responseBody) {
						ToastUtils.showMessage(getContext(), "Remove friend success");
						mExpertInfoActionBar.setBtnContactsDelVisibility(View.GONE);
						mExpertInfoActionBar.setBtnContactsAddVisibility(View.VISIBLE);
						// The broadcast also reaches this activity's own receiver, which sets the
						// same button states again, and it reaches any other registered receiver
						// in the app.
						HelomeBroadCastUtils.sendFriendsDelSuccess(
								getContext(), providerId);
					}
				});
	}

	/**
	 * 好友添加请求
	 *
	 * @param context
	 * @param targetId
	 */
	private void httpRequestAddFriend(final Context context, long targetId,
									  String tipInfo) {
		// Sends the user's own id, the target id and the text typed in the input screen.
		GlobalApiTask.AddFriendTask(UserInfoManager.getInstance().getId(),
				targetId, tipInfo, new AddFriendTask.CallBack() {
					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtils.showMessage(context, "添加好友请求已发送");
					}

					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, Object responseBody) {
						// On success the server's response is shown as a long toast; the buttons
						// are not changed here.
						ToastUtils.showMessageLong(context,
								responseBody.toString());
					}
				});

	}

	/**
	 * One listener serves the back, add, delete and chat buttons, chosen by the id of the clicked
	 * view.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.actionbar_img_btn_back:
					finish();
					break;

				case R.id.actionbar_img_btn_contacts_add:
					MobclickAgent.onEvent(mactivity, "showpeople_addfriend");
					if (UserInfoManager.getInstance().isLoginStatus()) {
						// The add request itself is sent only after the input screen returns
						// RESULT_OK to onActivityResult.
						InputInfoEditActivity.startActivityForResult(mactivity, getResources().getString(R.string.txt_add_friend), ADD_FRIEND);
					} else {
						// A logged-out user is sent to login and no request is made.
						LoginActivity.startActivity(getContext());
					}

					break;

				case R.id.actionbar_img_btn_contacts_del:
					MobclickAgent.onEvent(mactivity, "delete_friend");
					Logger.i(TAG, "btnContactsDelOnClick View =" + v);
					// Removal runs only when the dialog reports a confirm; a cancel does nothing.
					DialogInformation dlg = new DialogInformation(getContext());
					dlg.setData(getContext().getResources().getString(
							R.string.txt_message_friend_delete_alert)
							+ "?");
					dlg.show();
					dlg.setOnEventListener(new DialogInformation.OnEventListener() {

						@Override
						public void result(boolean sure) {
							if (sure) {
								httpRequestRemoveFriend(getContext(), providerId);
							}
						}
					});
					break;

				case R.id.show_peoples_layout_btn_chat:
					MobclickAgent.onEvent(mactivity, "showpeople_chat");
					if (UserInfoManager.getInstance().isLoginStatus()) {
						// A click before the profile has loaded, or after an empty profile
						// response, does nothing.
						if (mProviderDetail != null) {
							ChatSessionItem chatSessionItem = new ChatSessionItem();
							chatSessionItem.setSessionItemType(SESSION_TYPE.SINGLE);
							chatSessionItem.setSessionId(mProviderDetail.getProvider_id());
							chatSessionItem.setSessionName(mProviderDetail.getFirst_name());
							chatSessionItem.setSessionHeaderUrl(mProviderDetail.getProfile_photo());
							ChatActivity.start(getContext(), chatSessionItem);
						}
					} else {
						LoginActivity.startActivity(getContext());
					}

					break;
			}
		}
	};

	// header头部背景覆盖的alpha变化监听
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// A null carousel counts as height 0, which does not equal XH(68) and falls through to
			// the top-based branch.
			int height = mCarouselWidget == null ? 0 : mCarouselWidget.getHeight();

			// When the carousel is only as tall as the action bar, there is nothing to fade, so
			// the bar stays opaque.
			if (height == UITools.XH(68)) {
				mExpertInfoActionBar.getBackground().setAlpha(255);
			} else {
				int top = mCarouselWidget == null ? 0 : mCarouselWidget.getTop();
				int heightContent = mExpertInfoActionBar == null ? 0 : mExpertInfoActionBar.getHeight();
				Logger.i("--->TOP:" + top);
				// With XH scaling by 1 and a bar height of 68, top = -312 gives -312 + 380 = 68 <=
				// 68, so the bar is opaque. At top = -100 the fade branch runs: 255 - 212 * 255 /
				// 312 = 255 - 173 = 82. At top = 0 the alpha is 0.
				if (top + UITools.XH(HEADER_CAROUSE_HEIGHT) <= heightContent) {
					mExpertInfoActionBar.getBackground().setAlpha(255);
				} else {

					// 随头部滚出的距离逐渐加深标题栏背景
					int alp = 255 - (top + UITools.XH(312)) * 255 / UITools.XH(312);
					mExpertInfoActionBar.getBackground().setAlpha(alp);
				}

			}

		}
	};

	private long mCachelikedId = -1;
	private boolean mIsLiked = false;

	/**
	 * 服务列表适配器
	 */
	private class PeopleAdapter extends BaseAdapter {
		private List<HeloGig> items = new ArrayList<HeloGig>();

		public PeopleAdapter() {
		}

		/**
		 * Replaces the contents; a null or empty list empties the adapter. Either way it notifies
		 * the list to redraw.
		 */
		protected void setItems(List<HeloGig> list) {

			if (list == null || list.size() == 0) {        // 如果请求失败或者有问题，就清空数据刷新UI
				items.clear();
				notifyDataSetChanged();
			} else {
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends to the current items; a null or empty list is ignored and triggers no redraw.
		 */
		protected void addItems(List<HeloGig> list) {
			if (list == null || list.size() == 0) {
			} else {
				items.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HeloGig getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PeopleServiceItemView itemView;
			// Rows are reused through convertView, so setData must overwrite every field a
			// previous row set.
			if (convertView == null) {
				itemView = new PeopleServiceItemView(getContext());
			} else {
				itemView = (PeopleServiceItemView) convertView;
			}
			itemView.setData(items.get(position));
			return itemView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Anything other than RESULT_OK, for example the user backing out of the input screen, is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {     // 只有成功时才进行处理
			// Read before the switch, so it is read for every request code, though only the
			// ADD_FRIEND case uses it.
			String result_content = intent.getStringExtra("input_content");

			switch (requestCode) {
				case ADD_FRIEND:
					this.httpRequestAddFriend(getContext(),
							providerId, result_content);
					break;

				// Result code 2001 carries a serialized Comment under the extra "data"; anything
				// of another type is ignored.
				case 2001:
					if (intent != null) {
						// 获取intent里面的数据
						Serializable obj = intent.getSerializableExtra("data");
						// 获取到评论时加入列表
						if (obj instanceof Comment) {
							Comment comment = (Comment) obj;
							if (mReviewAdapter != null) {
								// The new comment is added through addItem, on top of the reviews
								// already in the adapter.
								mReviewAdapter.addItem(comment);
								// the "no comments" footer goes, as when the list arrives with reviews
								layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
										AbsListView.LayoutParams.MATCH_PARENT, 0));
							}
						}
					}
					break;
			}
		}
	}

}

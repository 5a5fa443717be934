/*
 * Builds a detail screen for one group inside a single ListView. The header views stack, in this
 * order: group info, a tag cloud, a member title, a six-column avatar grid, a divider, a spacer
 * and the review title. Reviews are the list rows, and a footer holds the "no comments" text. On
 * creation the group id is read from the intent and three independent requests start: group info
 * with members, reviews, and whether the current user is a member. Each callback fills only its
 * own part of the screen, so they may finish in any order. The join area at the bottom follows
 * join_state, which the membership query and the join or apply requests update. A like toggle adds
 * or removes a like through mIsLiked and mCachelikedId.
 */
package com.ixdetec.android.ui.activity._show;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.ReviewAdapter;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.GroupInfoWidget;
import com.ixdetec.android.ui.widget.MatchYGridView;
import com.ixdetec.android.ui.widget.ShowInfoActionBarStyle1;
import com.ixdetec.android.ui.widget._show.GroupSkillTagsWidget;
import com.ixdetec.android.ui.widget._show.ReviewTitleWidget;
import com.ixdetec.android.ui.widget._show.ShowGroupMemberTitleWidget;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupMember;
import com.ixdetec.jcore.api.beans.IsLikeBean;
import com.ixdetec.jcore.api.task.AddHelogigLikedFunctionTask;
import com.ixdetec.jcore.api.task.ApplyGroupMemberTask;
import com.ixdetec.jcore.api.task.CreateGroupNoticeTask;
import com.ixdetec.jcore.api.task.DeleteHelogigLikedFuctionTask;
import com.ixdetec.jcore.api.task.IsGroupMemberTask;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.api.task.QueryGroupsReviewsByPrividerIdTask;
import com.ixdetec.jcore.api.task.QueryIsLikedTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 详情界面 Groups
 * */
public class ShowGroupsActivity extends AbsBaseTitleActivity {

	private static final String TAG = "ShowGroupsActivity";
	/**
	 * Intent key for the group id. A missing extra leaves groupId at -1, and that value is still
	 * sent to all three queries in initViews.
	 */
	public static final String EXTRA_GROUP_ID = "id";

	/**
	 * Intent key for a flag that shows the join area and makes its row clickable from the start,
	 * before the membership query answers.
	 */
	public static final String EXTRA_IS_FROM_DISCOVER = "isFromDiscover";

	private ShowInfoActionBarStyle1 mMainActionBar;

	private GroupInfoWidget mGroupInfoWidget;
	private GroupSkillTagsWidget mgroupSkillTagsWidget;
	private ReviewTitleWidget mreviewTitleWidget;
	private ShowGroupMemberTitleWidget mGroupMemberTitleWidget;
	private DataLoadingLayout mDataLoadingLayout;

	/**
	 * One list hosts every section: the headers come first, then the adapter's review rows, then
	 * the footer.
	 */
	private ListView mlv_group_list;
	/**
	 * Footer whose height is switched between 0, which hides it while reviews exist, and a fixed
	 * height that shows the empty-review message.
	 */
	private LinearLayout layReviewFooter;
	private TextView txtNoneReview;
	private ReviewAdapter mReviewAdapter;

	private GridView mGridView;
	private MembersAdapter mMemberAdapter;

	/**
	 * Whole join area; its visibility is toggled by the discovery flag and by the membership
	 * query.
	 */
	private View layoutJoinContent;
	/**
	 * Clickable join row; the join action in mClickListener is keyed to this view's id.
	 */
	private View layoutJoinGroup;
	/**
	 * Image inside the join row, hidden once the user has joined or a request has been sent.
	 */
	private View btnJoinGroup;
	private TextView txtJoinGroup;

	/** 加入groups组织信息的下部内容 */
	private int join_state = 1;
	/**
	 * join_state starts at 1, which equals STATE_JOIN. Only STATE_JOIN lets a join click send a
	 * request; STATE_JOINED and STATE_JOIN_SENT both block it.
	 */
	private final static int STATE_JOIN = 0x01;
	private final static int STATE_JOINED = 0x02;
	private final static int STATE_JOIN_SENT = 0x03;
	/** 从发现界面过来，需要显示可以加入组织。 */
	private boolean isFormDiscover = false;

	/** show详情的组织信息 */
	private GroupInfo mGroupInfo;

	/** show groups id */
	private long groupId = 0;

	/**
	 * Like record id returned by the add-like request and passed to the remove request; -1 means
	 * no id is cached.
	 */
	private long mCachelikedId = -1;
	/**
	 * Selects which request the heart button sends. Change it only through setLiked, so the icon
	 * stays in sync.
	 */
	private boolean mIsLiked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_groups);
		initViews();
	}

	private void initViews() {
		// Read before any request below, since all three use groupId.
		groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, -1L);
		isFormDiscover = getIntent().getBooleanExtra(EXTRA_IS_FROM_DISCOVER,
				false);
		mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.data_loading_widget);

		mMainActionBar = (ShowInfoActionBarStyle1) findViewById(R.id.show_groups_title_widget);
		mMainActionBar.setBackgroundResource(R.color.actionbar_bg_color);
		mMainActionBar.setActionBarTitle(null);
		mMainActionBar.setBtnBackOnClickListener(mClickListener);
		mMainActionBar.setBtnContactsDelVisibility(View.GONE);
		mMainActionBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(68)));

		mlv_group_list = (ListView) findViewById(R.id.lv_group_list);
		// An empty ColorDrawable is transparent, so the list draws no separator lines and no press
		// highlight.
		mlv_group_list.setDivider(new ColorDrawable());
		mlv_group_list.setSelector(new ColorDrawable());
		mlv_group_list.setBackgroundColor(0xfff5f5f5);

		/** GroupInfoWidget */
		mGroupInfoWidget = new GroupInfoWidget(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mGroupInfoWidget.setLayoutParams(params);
		mGroupInfoWidget.setBackgroundColor(getResources().getColor(
				R.color.color_ffffff));
		// Headers appear top to bottom in the order they are added. All headers and the footer are
		// added before setAdapter below, which Android versions before KitKat require.
		mlv_group_list.addHeaderView(mGroupInfoWidget);

		/** Group Tags Widget */
		mgroupSkillTagsWidget = new GroupSkillTagsWidget(getContext());
		mgroupSkillTagsWidget.settitle(getResources().getString(
				R.string.txt_group_tags));
		mlv_group_list.addHeaderView(mgroupSkillTagsWidget);

		/** Group Member Title Widget */
		mGroupMemberTitleWidget = new ShowGroupMemberTitleWidget(getContext());
		mGroupMemberTitleWidget.settitle(String.format(getResources()
				.getString(R.string.txt_groupmember)));
		// Starts at 0 until the group info callback sets the real member count.
		mGroupMemberTitleWidget.showGroupNumber(0);
		mlv_group_list.addHeaderView(mGroupMemberTitleWidget);

		/** Group Members Grid */
		mGridView = new MatchYGridView(getContext());
		mGridView.setSelector(new ColorDrawable());
		mGridView
				.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		mGridView.setVerticalSpacing((int) getResources().getDimension(
				R.dimen.common_margin_9dp));
		mGridView.setPadding(UITools.XH(9), UITools.XH(9), UITools.XH(9),
				UITools.XH(9));
		// Six columns combined with the adapter's cap of 18 items gives at most three rows of
		// avatars.
		mGridView.setNumColumns(6);
		mlv_group_list.addHeaderView(mGridView);

		/** 添加分割线 */
		View divider = new View(getContext());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(1));
		divider.setBackgroundColor(0xffdddddd);
		divider.setLayoutParams(lp);
		mlv_group_list.addHeaderView(divider);

		/** 添加间隔 */
		View spacer = new View(getContext());
		AbsListView.LayoutParams spacerParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(16));
		spacer.setLayoutParams(spacerParams);
		spacer.setBackgroundResource(0);
		// A background resource of 0 removes any background, leaving a plain gap above the review
		// title.
		mlv_group_list.addHeaderView(spacer);

		mreviewTitleWidget = new ReviewTitleWidget(getContext());
		mlv_group_list.addHeaderView(mreviewTitleWidget);

		layReviewFooter = new LinearLayout(getContext());
		layReviewFooter.setBackgroundColor(Color.WHITE);
		layReviewFooter.setPadding(UITools.XW(15), 0, UITools.XW(15),
				UITools.XW(15));

		txtNoneReview = new FontTextView(getContext());
		txtNoneReview.setGravity(Gravity.CENTER);
		txtNoneReview.setTextColor(getResources().getColor(R.color.color_666666));
		txtNoneReview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UITools.XH(24));
		// The text view fills the footer, so the footer height alone decides whether the message
		// shows.
		layReviewFooter.addView(txtNoneReview,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mlv_group_list.addFooterView(layReviewFooter);
		// Layout params are set after the footer is added. It starts XH(200) tall with empty text
		// until the review query sets the height to 0 or XH(300).
		layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(200)));

		mReviewAdapter = new ReviewAdapter(getContext());
		mlv_group_list.setAdapter(mReviewAdapter);

		/** Join - layout */
		layoutJoinContent = findViewById(R.id.show_groups_layout_join);
		layoutJoinGroup = findViewById(R.id.show_groups_layout_btn_join);
		btnJoinGroup = findViewById(R.id.img_view_join);
		txtJoinGroup = (TextView) findViewById(R.id.txt_view_join_desc);
		// The member grid uses its own adapter, separate from the review adapter that drives the
		// list rows.
		mMemberAdapter = new MembersAdapter();
		mGridView.setAdapter(mMemberAdapter);

		/** 如果是发现界面过来的话，显示可以加入组织，否则不显示加入组织 */
		if (isFormDiscover) {
			layoutJoinContent.setVisibility(View.VISIBLE);
			layoutJoinGroup.setOnClickListener(mClickListener);
		} else {
			// Outside discovery, the area stays hidden until httpIsGroupMember reports 0 or 1.
			// Both values make it visible, and 0 also attaches the click listener.
			layoutJoinContent.setVisibility(View.GONE);
			layoutJoinGroup.setOnClickListener(null);
		}

		// The loading view is cleared when the group info query succeeds, or shows the failure when it fails.
		mDataLoadingLayout.showDataLoading();
		/** 查询组织信息 */
		httpRequestQueryGroupInfo(groupId);
		/** 1. 查询评论信息. */
		QueryGroupReviewsByGigIdTask(groupId);
		// 要查询用户是否是组织的成员。
		httpIsGroupMember(groupId);

		Logger.i("--->UN 详情请求的id：" + groupId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 查询Groups详情 */
	private void httpRequestQueryGroupInfo(final long groupId) {
		Logger.i(TAG, "httpRequestQueryGroupInfo groupId = " + groupId);
		GlobalApiTask.QueryGroupInfoAndMembersTask(groupId,
				new QueryGroupInfoAndMembersTask.Callback() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<GroupInfo> responseBody) {
						// The loading overlay is cleared on any success, even when the list is
						// empty. Only the first GroupInfo in the response is used.
						mDataLoadingLayout.showDataLoadSuccess();

						List<GroupInfo> groupInfoList = responseBody;
						if (groupInfoList != null && groupInfoList.size() > 0) {
							mGroupInfo = groupInfoList.get(0);

							mMainActionBar.setActionBarTitle(mGroupInfo
									.getGroup_name());
							mGroupInfoWidget.setData(mGroupInfo);
							mreviewTitleWidget.setData(mGroupInfo, 4);

							/** 设置标签云 */
							List<String> skillTagList = mGroupInfo
									.getSkillTagList();
							// With no tags the tag section is hidden rather than left showing an
							// empty cloud.
							if (skillTagList != null && skillTagList.size() > 0) {
								mgroupSkillTagsWidget
										.setSkillTagList(skillTagList);
								mgroupSkillTagsWidget.setTagContentShowing(true);
							} else {
								mgroupSkillTagsWidget.setTagContentShowing(false);
							}

							List<GroupMember> groupMemberList = mGroupInfo
									.getMembers();
							// The grid shows at most 18 avatars, while the title receives the full
							// count. For 25 members the title shows 25 and the grid shows 18 cells
							// in three rows.
							mMemberAdapter.setItems(groupMemberList);
							mGroupMemberTitleWidget.setData(groupMemberList);
							mGroupMemberTitleWidget.showGroupNumber(groupMemberList
									.size());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed info query replaces the loading view with an error built from
						// the status, headers, body and exception.
						mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void httpIsGroupMember(final long groupId) {
		Logger.i(TAG, "httpRequestAddGroupMember groupId = "
				+ groupId);

		GlobalApiTask.IsGroupMemberTask(groupId,
				new IsGroupMemberTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Integer responseBody) {
						// 1 means the user is a member and 0 means not. Any other value leaves the
						// join area exactly as initViews set it.
						int state = responseBody;
						if (state == 1) {
							join_state = STATE_JOINED;
							btnJoinGroup.setVisibility(View.GONE);
							txtJoinGroup.setText(getContext()
									.getResources()
									.getString(R.string.txt_joined_group,
											"Joined Group"));
							layoutJoinContent.setVisibility(View.VISIBLE);

						} else if (state == 0) {

							join_state = STATE_JOIN;
							btnJoinGroup.setVisibility(View.VISIBLE);
							// Attaching the listener here makes the join row clickable even when
							// the screen was not opened from discovery.
							layoutJoinGroup.setOnClickListener(mClickListener);
							txtJoinGroup.setText(getContext()
									.getResources()
									.getString(R.string.txt_join_group,
											"Join Group"));
							layoutJoinContent.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored, so a cancelled screen adds nothing.
		if (resultCode == RESULT_OK) {
			String data = intent != null ? intent.getStringExtra("input_content") : null;

			switch (requestCode) {

			case 2001: { // 添加评论

				// The new comment arrives as a Serializable under "data". Anything that is not a
				// Comment is skipped.
				if (intent != null) {
					Serializable obj = intent
							.getSerializableExtra("data");
					if (obj instanceof Comment) {
						Comment comment = (Comment) obj;

						if (mReviewAdapter != null) {
							mReviewAdapter.addItem(comment);
							// the "no comments" footer goes, as when the list arrives with reviews
							layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT, 0));
						}
					}
				}
			}
				break;

			default:
				break;
			}
		}
	}

	/** 刷新评论列表 */
	private void refreshReviewList(List<Comment> datas) {
		// A non-empty list collapses the footer to 0 and replaces the adapter's rows. A null or
		// empty list sets the message and grows the footer to XH(300).
		if (datas != null && datas.size() != 0) {
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0));
			mReviewAdapter.setItems(datas);
		} else {
			/** 没有评论，显示无评论提示 */
			txtNoneReview.setText(getResources().getString(
					R.string.txt_no_comments));
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(300)));
		}
	}

	/**
	 * 查询评论信息.
	 */
	private void QueryGroupReviewsByGigIdTask(long group_id) {
		Logger.i(TAG, "QueryPeopleReviewsByGigIdTask group_id = "
				+ group_id);

		/** 查询评论信息. */
		GlobalApiTask.QueryGroupReviewsByGigIdTask(group_id,
				new QueryGroupsReviewsByPrividerIdTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<Comment> responseBody) {
						refreshReviewList(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed review query is shown the same way as a group with no reviews.
						refreshReviewList(null);
					}
				});

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves three views, the back button, the heart button and the join row,
			// told apart by view id.
			switch (v.getId()) {
			case R.id.actionbar_img_btn_back:
				ShowGroupsActivity.this.finish();
				break;
			case R.id.actionbar_img_btn_contacts_del: // 红心按钮
				// When liked, the cached like id is sent so the server can remove that record;
				// otherwise a new like is added for this group.
				if (mIsLiked) {
					httpRequestRemoveServiceLiked(mCachelikedId, groupId);
				} else {
					httpRequestAddServiceLiked(groupId);
				}
				break;
			case R.id.show_groups_layout_btn_join: // 加入组织
				MobclickAgent.onEvent(getContext(), "showgroup_addfriend");
				// A user who is not logged in is sent to the login screen and the click ends
				// there. The join is not retried after login.
				if (!UserInfoManager.getInstance().isLoginStatus()) {
					LoginActivity.startActivity(getContext());
					return;
				}

				// Clicks are ignored until the group info has loaded, because the access pattern
				// is needed. They are also ignored once a join has succeeded or a request has been
				// sent.
				if (mGroupInfo != null && join_state != STATE_JOIN_SENT && join_state != STATE_JOINED) {
					int accessPattern = mGroupInfo.getAccess_pattern();
					// Access pattern 1 joins directly and 2 sends a join notice; any other value
					// does nothing.
					if (1 == accessPattern) {

						httpRequestAddGroupMember(groupId);
					} else if (2 == accessPattern) { // 需要申请才能加入组织
						httpRequestCreateGroupNotice(groupId);
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/** 申请加入这个组织 */
	private void httpRequestAddGroupMember(final long groupId) {
		Logger.i(TAG, "httpRequestAddGroupMember groupId = "
				+ groupId);

		GlobalApiTask.ApplyGroupMemberTask(groupId,
				new ApplyGroupMemberTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object responseBody) {
						// A failed request leaves join_state at STATE_JOIN, so the row can be
						// clicked again.
						join_state = STATE_JOINED;
						btnJoinGroup.setVisibility(View.GONE);
						txtJoinGroup.setText(getContext()
								.getResources()
								.getString(R.string.txt_joined_group,
										"Joined Group"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

				});

	}

	/**
	 * 组织是需要申请才能加入, 通过增加Group Notice来提示要加入其组织.
	 * 
	 * @param groupId
	 *            申请加入的组织
	 * */
	private void httpRequestCreateGroupNotice(final long groupId) {
		Logger.i(TAG, "httpRequestCreateGroupNotice groupId = "
				+ groupId);

		// The notice carries the current user's name alongside the group id.
		GlobalApiTask.CreateGroupNoticeTask(groupId, UserInfoManager
				.getInstance().getName(), new CreateGroupNoticeTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				// STATE_JOIN_SENT blocks further clicks for the rest of this screen's life.
				// Nothing here moves it on to STATE_JOINED.
				join_state = STATE_JOIN_SENT;
				btnJoinGroup.setVisibility(View.GONE);
				txtJoinGroup.setText(getContext()
						.getResources()
						.getString(R.string.txt_join_group_sent,
								"Join Request Sent"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

		});
	}

	private void httpRequestQueryIsLiked(final long helogGid) {
		Logger.i(TAG, "httpRequestQueryIsLiked helogGid = "
				+ helogGid);

		// The query uses the current user's id and the given id. A non-empty answer caches the
		// first like record's id and marks the heart as liked.
		GlobalApiTask.QueryIsLikedTask(UserInfoManager.getInstance().getId(),
				helogGid, new QueryIsLikedTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<IsLikeBean> responseBody) {
						List<IsLikeBean> isLikeBeanList = responseBody;
						if (isLikeBeanList != null && isLikeBeanList.size() > 0) {
							mCachelikedId = isLikeBeanList.get(0).getLike_id();
							setLiked(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * 设置是否喜欢这个服务
	 * 
	 * @param isLiked
	 */
	private void setLiked(boolean isLiked) {
		// Keeps the flag and the heart icon in step; the pressed icon means liked.
		mIsLiked = isLiked;
		if (isLiked) {// 显示心形图片
			mMainActionBar.setBtnContactsDelRes(R.drawable.ic_like_press);
		} else {
			mMainActionBar.setBtnContactsDelRes(R.drawable.ic_like_nol);
		}
	}

	private void httpRequestAddServiceLiked(long heloGigId) {
		Logger.i(TAG, "httpRequestAddServiceLiked heloGigId = "
				+ heloGigId);

		GlobalApiTask.AddHelogigLikedFunctionTask(heloGigId, UserInfoManager
				.getInstance().getId(), new AddHelogigLikedFunctionTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				ToastUtils.showMessage(getContext(), R.string.txt_add_success);

				try {
					// The response body is parsed as the new like id. If parsing throws, the
					// broadcast and the icon change are skipped, though the success toast has
					// already shown.
					mCachelikedId = Long.parseLong(responseBody.toString());
					HelomeBroadCastUtils
							.sendLikedDataChangeBroadCast(getContext());

					setLiked(true);
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	private void httpRequestRemoveServiceLiked(long likedId, long heloGigId) {
		Logger.i(TAG, "httpRequestRemoveServiceLiked likedId = "
				+ likedId + " heloGigId = " + heloGigId);
		GlobalApiTask.DeleteHelogigLikedFuctionTask(likedId, heloGigId,
				new DeleteHelogigLikedFuctionTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object responseBody) {
						// Clearing the id to -1 means a later remove request needs a fresh id from
						// a new add.
						mCachelikedId = -1;
						HelomeBroadCastUtils
								.sendLikedDataChangeBroadCast(getContext());
						ToastUtils.showMessageLong(getContext(),
								R.string.txt_remove_success);
						setLiked(false);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Groups成员列表适配器
	 */
	private class MembersAdapter extends BaseAdapter {

		/**
		 * Holds the full member list; getCount, not this list, limits what the grid shows.
		 */
		private List<GroupMember> items = new ArrayList<>();
		/**
		 * One shared LayoutParams instance sizes every cell as a UITools.XW(64) square.
		 */
		private final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(UITools.XW(64), UITools.XW(64));

		public MembersAdapter() {
		}

		protected void setItems(List<GroupMember> list) {
			// A null or empty list clears the grid, so a stale member list from an earlier call
			// never remains.
			if (list == null || list.size() == 0) {
				items.clear();
				notifyDataSetChanged();
				return;
			}

			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Appends to the current items and does nothing on null or empty input.
		 */
		protected void addItems(List<GroupMember> list) {
			if (list == null || list.size() == 0) {
				return;
			}

			items.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the grid at 18 cells. With 30 members, positions 0 to 17 are shown and the rest
			// are not.
			return items.size() < 18 ? items.size() : 18;
		}

		@Override
		public GroupMember getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView itemView;
			if (convertView == null) {
				itemView = new ImageView(getContext());
			} else {
				// Recycled views are cast to ImageView; this adapter only ever creates ImageViews.
				itemView = (ImageView)convertView;
			}
			itemView.setLayoutParams(lp);
			// Loading the image into a recycled view replaces the photo from its previous
			// position.
			ImageLoader.getInstance().displayImage(items.get(position).getProfile_photo(), itemView,
					ImageLoaderOptions.optionsUserHeader);
			return itemView;
		}
	}
}

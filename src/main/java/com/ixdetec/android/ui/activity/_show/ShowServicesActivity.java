/*
 * Shows the detail screen for one gig, whose id comes from the launching intent. Everything
 * scrolls in one ListView: six header views (carousel with a price label, an in-list navigation
 * bar, info, skill tags, person, review title), then review rows from ReviewAdapter, then an
 * empty-state footer. initViews builds the views, then starts a detail request and a reviews
 * request; each callback fills only its own views, so they may finish in either order. The scroll
 * listener checks header positions to pin the top navigation bar and turn the action bar opaque.
 * The like flag and the cached like id are shared by the query, add and remove requests and by the
 * like button handler.
 */
package com.ixdetec.android.ui.activity._show;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseActivity;
import com.ixdetec.android.ui.adapter.ReviewAdapter;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.ListNaviWidget;
import com.ixdetec.android.ui.widget._show.ReviewTitleWidget;
import com.ixdetec.android.ui.widget._show.ServicePersonWidget;
import com.ixdetec.android.ui.widget._show.ServicesInfoWidget;
import com.ixdetec.android.ui.widget._show.ServicesSkillTagsWidget;
import com.ixdetec.android.ui.widget.carouse.Carousel;
import com.ixdetec.android.ui.widget.carouse.CarouselWidget;
import com.ixdetec.android.ui.widget.titlewidget.ShowInfoActionBarStyle1;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.IsLikeBean;
import com.ixdetec.jcore.api.task.AddHelogigLikedFunctionTask;
import com.ixdetec.jcore.api.task.DeleteHelogigLikedFuctionTask;
import com.ixdetec.jcore.api.task.QueryHelogigReviewsByGigIdTask;
import com.ixdetec.jcore.api.task.QueryIsLikedTask;
import com.ixdetec.jcore.api.task.ShowHelogigDetailFunctionTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShowServicesActivity extends AbsBaseActivity {

	private static final String TAG = "ShowServicesActivity";
	
	/**
	 * The value is read as a long; if the extra is missing, -1 is used and is still sent to both
	 * requests.
	 */
	public static final String EXTRA_HELOGIG_ID = "id";

	private DataLoadingLayout mDataLoadingLayout;
	private ShowInfoActionBarStyle1 mMainActionBar;
	/**
	 * The navigation bar from the layout sits pinned above the list and is shown only while the
	 * scroll listener finds a section under the bars.
	 */
	private ListNaviWidget mListNaviWidget;
	private ListView mListView;
	private ReviewAdapter mReviewAdapter;
	/**
	 * A second navigation bar built in code and added as a list header; it shares
	 * mNaviEventListener with the pinned bar, so a tap on either bar moves the list the same way.
	 */
	private ListNaviWidget divListNaviWidget;
	private RatingBar mRatingBar;

	// header items ...
	private CarouselWidget mCarouselWidget = null;
	private ServicesInfoWidget mServicesInfoWidget;
	private ServicesSkillTagsWidget mServicesSkillTagsWidget;
	private ServicePersonWidget mServicePersonWidget;
	private ReviewTitleWidget mReviewTitleWidget;
	/**
	 * Its height alone switches the empty state: 200 at start, 300 when there are no reviews, and
	 * 0 once any review is shown.
	 */
	private LinearLayout layReviewFooter;
	

	// review items ... 
	private TextView txtNoneReview;

	/**
	 * Drawn over the carousel's bottom-right corner; it gets its text and padding only when the
	 * detail reply arrives.
	 */
	private TextView txtPrice;

	private long heloGigId = 0;
	/**
	 * -1 means no like id is known. It is set from the query or add reply, reset by a successful
	 * remove, and passed to the remove request.
	 */
	private long mCachelikedId = -1;
	/**
	 * Chooses between the add and remove requests on click; only setLiked changes it.
	 */
	private boolean mIsLiked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, which looks up views from this layout.
		setContentView(R.layout.activity_show_services);

		initViews();
	}

	private void initViews() {
		mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.data_loading_widget);
		mMainActionBar = (ShowInfoActionBarStyle1) findViewById(R.id.show_services_title_widget);
		mMainActionBar.setBackgroundResource(R.drawable.bg_shadow);
		mMainActionBar.setActionBarTitle(null);
		mMainActionBar.setBtnBackOnClickListener(mClickListener);
		// The list offset of 127 used below is this bar's 68 plus the navigation bar's 59.
		mMainActionBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(68)));

		mListNaviWidget = (ListNaviWidget) findViewById(R.id.show_services_navi_widget);
		mListNaviWidget.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(59)));
		mListNaviWidget.setOnEventListener(mNaviEventListener);

		mListView = (ListView) findViewById(R.id.show_services_list_view);
		mListView.setBackgroundColor(0xfff5f5f5);
		// Empty ColorDrawables give no visible divider line and no pressed highlight on rows.
		mListView.setDivider(new ColorDrawable());
		mListView.setSelector(new ColorDrawable());

		// Headers go in before setAdapter, and their order sets the list positions the scroll
		// listener relies on: carousel 0, in-list navigation bar 1, info 2, skill tags 3, person
		// 4, review title 5.
		mCarouselWidget = new CarouselWidget(getContext());
		mListView.addHeaderView(mCarouselWidget);
		mCarouselWidget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(350)));

		// The price label goes into the carousel with FrameLayout params, at the bottom right with
		// a margin of 30 on the right and bottom.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.setMargins(0, 0, UITools.XW(30), UITools.XW(30));
		txtPrice = new FontTextView(getContext());
		txtPrice.setBackgroundResource(R.drawable.bg_price_content);
		txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(20));
		txtPrice.setSingleLine();
		txtPrice.setGravity(Gravity.CENTER);
		txtPrice.setTextColor(0xffffffff);
		mCarouselWidget.addView(txtPrice, lp);

		divListNaviWidget = new ListNaviWidget(getContext());
		// This copy never changes its own checked item and always shows the first entry as
		// checked.
		divListNaviWidget.setChangeStateEnable(false);
		divListNaviWidget.setTargetChecked(0);
		divListNaviWidget.setOnEventListener(mNaviEventListener);
		mListView.addHeaderView(divListNaviWidget);
		divListNaviWidget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(59)));

		mServicesInfoWidget = new ServicesInfoWidget(getContext());
		mListView.addHeaderView(mServicesInfoWidget);

		mServicesSkillTagsWidget = new ServicesSkillTagsWidget(getContext());
		mListView.addHeaderView(mServicesSkillTagsWidget);

		mServicePersonWidget = new ServicePersonWidget(getContext());
		mListView.addHeaderView(mServicePersonWidget);

		mReviewTitleWidget = new ReviewTitleWidget(getContext());
		mListView.addHeaderView(mReviewTitleWidget);

		layReviewFooter = new LinearLayout(getContext());
		layReviewFooter.setBackgroundColor(0xffffffff);
		layReviewFooter.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(15));
		// Empty until refreshReviewList finds no reviews.
		txtNoneReview = new FontTextView(getContext());
		txtNoneReview.setGravity(Gravity.CENTER);
		txtNoneReview.setTextColor(getResources().getColor(R.color.color_666666));
		txtNoneReview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		layReviewFooter.addView(txtNoneReview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.addFooterView(layReviewFooter);
		layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(200)));

		mReviewAdapter = new ReviewAdapter(getContext());
		mListView.setAdapter(mReviewAdapter);

		mListView.setOnScrollListener(mScrollListener);

		heloGigId = getIntent().getLongExtra(EXTRA_HELOGIG_ID, -1);

		// Only the detail callbacks end this loading state; the reviews request never touches it.
		mDataLoadingLayout.showDataLoading();
		this.httpRequestQueryHeloGigDetail(heloGigId);
		this.httpRequestQueryCommentList(heloGigId);
		Logger.i("--->UN 详情请求的id：" + heloGigId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for request code 2001 that carry a Comment under "data" are handled;
		// anything else is ignored.
		if (requestCode == 2001 && data != null) {
			Serializable obj = data.getSerializableExtra("data");
			if (obj instanceof Comment) {
				Comment c = (Comment) obj;
				if (mReviewAdapter != null) {
					mReviewAdapter.addItem(c);
					// the "no comments" footer goes, as when the list arrives with reviews
					layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
				}
			}
		}
	}

	private ListNaviWidget.OnEventListener mNaviEventListener = new ListNaviWidget.OnEventListener() {

		@Override
		public void selectItem(int position) {
			Logger.i("--->UN ListNaviWidget.OnEventListener :" + position);

			// The tapped index becomes the list position directly. Index 0 stops 68 below the top,
			// clearing only the action bar; every other index stops 127 below it, clearing the
			// pinned navigation bar too.
			if (position == 0) {
				mListView.setSelectionFromTop(position, UITools.XH(68));
			} else {
				mListView.setSelectionFromTop(position, UITools.XH(127));
			}
		}
	};

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 0: info  1: person  2: review
			int infoTop = mServicesInfoWidget.getTop();
			int personTop = mServicePersonWidget.getTop();
			int reviewTop = mReviewTitleWidget.getTop();

			Logger.i("--->TOP:" + infoTop + ", person:" + personTop + ", review:" + reviewTop + ", first:" + firstVisibleItem);

			// The deepest section is tested first, so the lowest header that has reached the 127
			// line wins. For example, with the review title at 90 and the first visible item at 4
			// or more, the review entry is checked. The last test's firstVisibleItem >= 0 always
			// holds, so that branch depends only on infoTop.
			if (firstVisibleItem >= 4 && reviewTop <= UITools.XH(127)) {
				mListNaviWidget.setTargetChecked(2);
				showNaviWidget();
			} else if (firstVisibleItem >= 2 && personTop <= UITools.XH(127)) {
				mListNaviWidget.setTargetChecked(1);
				showNaviWidget();
			} else if (firstVisibleItem >= 0 && infoTop <= UITools.XH(127)) {
				mListNaviWidget.setTargetChecked(0);
				showNaviWidget();
			} else {
				hideNaviWidget();
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_img_btn_back:
				finish();
				break;

			// The like button is given this listener only when the viewer is not the gig's
			// provider.
			case R.id.actionbar_img_btn_contacts_del:
				if (mIsLiked) {
					httpRequestRemoveServiceLiked(mCachelikedId, heloGigId);
				} else {
					httpRequestAddServiceLiked(heloGigId);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Null and empty lists are treated alike, so a failed reviews request shows the same "no
	 * comments" footer as an empty reply.
	 */
	private void refreshReviewList(List<Comment> comments) {
		if (comments == null || comments.size() == 0) {
			txtNoneReview.setText(getResources().getString(R.string.txt_no_comments));
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(300)));
		} else {
			// Collapsing the footer to zero height hides it while keeping it in the list.
			layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			mReviewAdapter.setItems(comments);
		}
	}


	/**
	 * Runs on every scroll event while a section is active, so the action bar background is set
	 * again each time.
	 */
	private void showNaviWidget() {
		mListNaviWidget.setVisibility(View.VISIBLE);
		mMainActionBar.getBackground().setAlpha(0xff);
		mMainActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
	}

	private void hideNaviWidget() {
		// Restores the shadow background that initViews set first.
		mListNaviWidget.setVisibility(View.GONE);
		mMainActionBar.setBackgroundResource(R.drawable.bg_shadow);
	}
	
	
	private void httpRequestQueryHeloGigDetail(long heloGigId) {
		Logger.i(TAG, "httpRequestQueryHeloGigDetail heloGigId = " + heloGigId);
		
		GlobalApiTask.queryHeloGigDetailTask(heloGigId, new ShowHelogigDetailFunctionTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<HeloGigDetail> responseBody) {
				
				// Loading ends even on an empty reply; in that case the header widgets keep their
				// initial state.
				mDataLoadingLayout.showDataLoadSuccess();
				if (null == responseBody || 0 == responseBody.size()) {
					return;
				}
				if (null != responseBody && responseBody.size() > 0) {
					HeloGigDetail bean = responseBody.get(0);
					// If the current user provides this gig, the like button is hidden, and no
					// like query or click handler is set up.
					if (bean.getProvider_id() == UserInfoManager.getInstance().getId()) {
						mMainActionBar.setBtnContactsDelVisibility(View.GONE);
					} else {
						mMainActionBar.setBtnContactsDelVisibility(View.VISIBLE);
						httpRequestQueryIsLiked(heloGigId);
						mMainActionBar.setBtnContactsDelOnClickListener(mClickListener);
					}
					
					// If building the slides throws, only the carousel is skipped; the price and
					// the other headers are still filled below.
					try {
						List<Carousel> carousels = new ArrayList<Carousel>();
						// The portfolio is a comma-separated URL list; empty entries are skipped,
						// so "a,,b" gives 2 slides. A null portfolio gives no slides, so the
						// carousel collapses.
						String[] urls = bean.getPortfolio() == null ? new String[0] : bean.getPortfolio().split(",");
						for (String str : urls) {
							if (null != str && str.length() != 0) {
								carousels.add(new Carousel(null, str, -1 , null));
							}
						}
						
						if (carousels.size() == 0) {
							mCarouselWidget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(68)));
							mCarouselWidget.setVisibility(View.INVISIBLE);
						} else {
							mCarouselWidget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(350)));
							mCarouselWidget.setVisibility(View.VISIBLE);
						}
						mCarouselWidget.setData(carousels);
					} catch (Exception e) {
						Logger.e("轮播图设置失败！原始数据：" + bean.getPortfolio());
					}
					
					// A null or empty price shows the negotiable text instead.
					txtPrice.setText(TextUtils.isEmpty(bean.getPrice()) ? getResources().getString(R.string.item_negotiable) : bean.getPrice());
					txtPrice.setPadding(UITools.XW(10), UITools.XW(8), UITools.XW(10), UITools.XW(8));
					
					mReviewTitleWidget.setData(bean, 1);
					mServicesInfoWidget.setData(bean);
					mServicesSkillTagsWidget.setData(bean);
					mServicePersonWidget.setData(bean);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the carousel shrinks to 68 and turns invisible, as when there are no
				// slides, and the loading layout shows the error that ErrorUtils builds.
				mCarouselWidget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(68)));
				mCarouselWidget.setVisibility(View.INVISIBLE);
				mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
	}
	
	private void httpRequestQueryCommentList(long heloGigId) {
		Logger.i(TAG, "httpRequestQueryCommentList heloGigId = " + heloGigId);
		
		// Runs alongside the detail request and needs no result from it.
		GlobalApiTask.queryHeloGigReviewsTask(heloGigId, new QueryHelogigReviewsByGigIdTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Comment> responseBody) {
				refreshReviewList(responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				refreshReviewList(null);
			}
		});
	}
	
	private void httpRequestQueryIsLiked(long helogGid) {
		Logger.i(TAG, "httpRequestQueryIsLiked helogGid = " + helogGid);

		GlobalApiTask.QueryIsLikedTask(UserInfoManager.getInstance().getId(), helogGid, new QueryIsLikedTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<IsLikeBean> responseBody) {
				// Any non-empty reply counts as liked, and the first entry's like id is cached. An
				// empty reply or a failure leaves mIsLiked false and does not change the icon.
				if (responseBody != null && responseBody.size() > 0) {
					mCachelikedId = responseBody.get(0).getLike_id();
					setLiked(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * Keeps the click flag and the button icon in step; every like state change goes through here.
	 */
	private void setLiked(boolean liked) {
		mIsLiked = liked;
		if (liked) {
			mMainActionBar.setBtnContactsDelRes(R.drawable.ic_like_press);
		} else {
			mMainActionBar.setBtnContactsDelRes(R.drawable.ic_like_nol);
		}
	}
	
	private void httpRequestAddServiceLiked(long heloGigId) {
		Logger.i(TAG, "httpRequestAddServiceLiked heloGigId = " + heloGigId);

		GlobalApiTask.AddHelogigLikedFunctionTask(heloGigId, UserInfoManager.getInstance().getId(), new AddHelogigLikedFunctionTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
				// The toast comes before parsing. The broadcast and the liked state follow only if
				// the reply reads as a long; for example, "42" caches 42 as the like id.
				ToastUtils.showMessage(getContext(), R.string.txt_add_success);
				try {
					// The reply's message is the new like's id, needed to take the like back.
					mCachelikedId = Long.parseLong(responseBody.toString());
					HelomeBroadCastUtils.sendLikedDataChangeBroadCast(getContext());
					setLiked(true);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	private void httpRequestRemoveServiceLiked(long likedId, long heloGigId) {
		Logger.i(TAG, "httpRequestRemoveServiceLiked likedId = " + likedId + " heloGigId = " + heloGigId);

		GlobalApiTask.DeleteHelogigLikedFuctionTask(likedId, heloGigId, new DeleteHelogigLikedFuctionTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
				// The id is reset before the broadcast. A failed remove changes nothing, so the
				// button still shows liked.
				mCachelikedId = -1;
				HelomeBroadCastUtils.sendLikedDataChangeBroadCast(getContext());
				ToastUtils.showMessageLong(getContext(), R.string.txt_remove_success);
				setLiked(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	

}

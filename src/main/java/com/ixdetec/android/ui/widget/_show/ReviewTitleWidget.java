/*
 * Shows a review header row whose rating button opens the review screen for one service, job,
 * provider or group. setData records which of the four kinds the object is through an ACTION_
 * constant. It hides the button when the signed-in user owns that item. onClick checks login,
 * builds an Intent carrying the item id and the same action constant, then starts the review
 * activity for a result. A click leads anywhere only after setData has run.
 */
package com.ixdetec.android.ui.widget._show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.review.ServiceReviewActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.manager.UserInfoManager;

public class ReviewTitleWidget extends LinearLayout implements View.OnClickListener {
	/**
	 * These action codes are passed to setData. Each one fixes which bean class obj is cast to,
	 * and is forwarded unchanged as the "action_id" extra.
	 */
	public static final int ACTION_SHOWSERVICE = 1 ;
	public static final int ACTION_SHOWJOB = 2 ;
	public static final int ACTION_SHOWPEOPLE = 3 ;
	public static final int ACTION_SHOWGROUPS = 4 ;
	
	
	private LinearLayout layoutContent ;
	
	private View reviewBtn ;
	
	/**
	 * Beans from earlier setData calls stay in these fields. onClick reads only the one that
	 * matches the latest maction_id.
	 */
	private HeloGigDetail mHeloGigDetail ;
	private JobsDetails mJobsDetails ;
	private ProviderDetail mProviderDetail;
	private GroupInfo mGroupInfo ;
	
	public ReviewTitleWidget(Context context) {
		super(context);
		initViews();
	}

	public ReviewTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ReviewTitleWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		this.setOrientation(VERTICAL);

		layoutContent = new LinearLayout(getContext());
		layoutContent.setBackgroundColor(0xffffffff);
		layoutContent.setOrientation(VERTICAL);
		
	
		View view3 = new View(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		view3.setBackgroundColor(0Xffdddddd);
		layoutContent.addView(view3, params);
		
		
		// The layout is inflated without a parent, so its root layout params are ignored and the
		// size comes from the addView call below.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_service_review_title, null);
		rootView.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		rootView.setBackgroundColor(0xffffffff);
		reviewBtn = rootView.findViewById(R.id.review_content_rating);
		reviewBtn.setOnClickListener(this);
		layoutContent.addView(rootView, LayoutParams.MATCH_PARENT, UITools.XH(61));
		this.addView(layoutContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * -1 matches no action code. Before any setData, a signed-in click therefore builds no id
	 * extra and stops.
	 */
	private int maction_id = -1 ;
	
	/**
	 * A null obj returns early, keeping the previous action and button state. obj must be of the
	 * class paired with action_id, or the cast throws ClassCastException. A user id of 0 skips the
	 * owner check. For example, user 42 viewing a gig whose provider is 42 hides the button, while
	 * user 0, or provider 7, leaves it visible. An unknown action_id matches none of the four
	 * branches and shows the button.
	 */
	public void setData(Object obj ,int action_id){
		if(obj == null) return ;
		this.maction_id = action_id ;
		if(action_id == ACTION_SHOWSERVICE){
			mHeloGigDetail = (HeloGigDetail) obj;
			
			if(UserInfoManager.getInstance().getId() != 0l
					&& UserInfoManager.getInstance().getId() == mHeloGigDetail.getProvider_id()){
				reviewBtn.setVisibility(View.GONE);
				return ;
			}
		}
		if(action_id == ACTION_SHOWJOB){
			mJobsDetails = (JobsDetails) obj ;
			if(UserInfoManager.getInstance().getId() != 0l
					&& UserInfoManager.getInstance().getId() == mJobsDetails.getProvider_id()){
				reviewBtn.setVisibility(View.GONE);
				return ;
			}
		}
		if(action_id == ACTION_SHOWPEOPLE){
			mProviderDetail = (ProviderDetail) obj ;
			if(UserInfoManager.getInstance().getId() != 0l
					&& UserInfoManager.getInstance().getId() == mProviderDetail.getProvider_id()){
				reviewBtn.setVisibility(View.GONE);
				return ;
			}
		}

		if(action_id == ACTION_SHOWGROUPS){
			mGroupInfo = (GroupInfo) obj ;
			if(UserInfoManager.getInstance().getId() != 0l
					&& UserInfoManager.getInstance().getId() == mGroupInfo.getGroup_owner()){
				reviewBtn.setVisibility(View.GONE);
				return ;
			}
		}
		
		reviewBtn.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_content_rating:
			{
				// Signed-out users are sent to login, and no review intent is built.
				if(!UserInfoManager.getInstance().isLoginStatus()) {
					LoginActivity.startActivity(getContext());
					break;
				}
				Intent intent = new Intent(getContext(), ServiceReviewActivity.class);


				if(maction_id == ACTION_SHOWSERVICE) {
					if(mHeloGigDetail == null) return;
					intent.putExtra("id", mHeloGigDetail.getGig_id());
					intent.putExtra("action_id",ACTION_SHOWSERVICE);
				}
				
				if(maction_id == ACTION_SHOWJOB) {
					if(mJobsDetails == null) return;
					intent.putExtra("id", mJobsDetails.getJob_id());
					intent.putExtra("action_id",ACTION_SHOWJOB);
				}
				
				if(maction_id == ACTION_SHOWPEOPLE) {
					if(mProviderDetail == null) return;
					intent.putExtra("id", mProviderDetail.getProvider_id());
					intent.putExtra("action_id",ACTION_SHOWPEOPLE);
				}

				if(maction_id == ACTION_SHOWGROUPS) {
					if(mGroupInfo == null) return;
					intent.putExtra("id", mGroupInfo.getGroup_id());
					intent.putExtra("action_id",ACTION_SHOWGROUPS);
				}
				// The id extra is missing only when maction_id matched none of the four codes. The
				// context must be an Activity for the cast to succeed. The review screen's result
				// returns to that activity under request code 2001.
				if(!intent.hasExtra("id")) return;
				((Activity)getContext()).startActivityForResult(intent , 2001) ;
			}
			break;

		default:
			break;
		}
		
	}
}

/*
 * Lists the current user's work experience entries in a swipe list. Each time the view is built,
 * it registers a local broadcast receiver and fetches the profile. A successful fetch replaces the
 * adapter data with the first ProviderDetail's experience list. A failed fetch shows the error in
 * the loading layout. A broadcast of the work experience change action fetches again. Tapping an
 * entry opens the editor in edit mode, and the receiver is unregistered when the view is
 * destroyed.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.expand.swipe.CustomSwipeListView;
import com.ixdetec.android.ui.adapter.WorkExperienceAdapter;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.List;

import org.apache.http.Header;

public class WorkExperienceFragment extends AbsBaseFragment {

	private static final String TAG = "WorkExperienceFragment";
	private DataLoadingLayout dataLoadingLayout;
	
	private CustomSwipeListView mlv_personalInfo;
	private WorkExperienceAdapter adapter;

	private Context mContext;
	private BroadcastReceiver mWorkExperienceChangeReceiver;	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_experience, null);
		mContext = getActivity();
		mlv_personalInfo = (CustomSwipeListView) rootView
				.findViewById(R.id.lv_personalInfo);
		dataLoadingLayout =(DataLoadingLayout) rootView.findViewById(R.id.personlInfo_loading_layout);
		adapter = new WorkExperienceAdapter(mContext);
		
		mlv_personalInfo.setAdapter(adapter);
		mlv_personalInfo
				.setOnSwipeEventListener(new CustomSwipeListView.OnSwipeEventListener() {
					@Override
					public void clickItem(int position) {							
						// The edit mode with the tapped entry opens the editor on that entry. The
						// add button passes the add mode with no entry.
						AddWorkExperienceActivity
								.startActivity(mContext,AddWorkExperienceActivity.EDITWORKEXPERIENCE,adapter.getItem(position));					
					}
				});
        // Registered before the first fetch. A change broadcast sent while the view exists then
        // triggers a re-fetch.
        registerWorkExperianceStateChangeReceiver();
        httpRequestGetProfileInfoTask();
		return rootView;
	}

	


	@Override
	public void onResume() {
		super.onResume();
		// Only redraws the current data; it does not fetch again.
		notifyData();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterWorkExperianceStateChangeReceiver();
	}
	
	private void notifyData() {
		adapter.notifyDataSetChanged();
	}
	

	private void httpRequestGetProfileInfoTask() {
		GlobalApiTask.GetProfileInfoTask(UserInfoManager
				.getInstance().getId(),
				new GetProfileInfoTask.Callback() {
					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						dataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							List<ProviderDetail> responseBody) {
						// A null or empty response changes nothing, so the loading layout keeps
						// its current state.
						if (responseBody != null && responseBody.size() != 0) {
							ProviderDetail mProviderDetail = responseBody.get(0);
							// Cleared first so that a re-fetch replaces the list instead of adding
							// to it.
							adapter.clearWorkDataList();
							adapter.setWorkDataList(mProviderDetail.getExperiance());
							notifyData();
							dataLoadingLayout.showDataLoadSuccess();
						}
					}
				});

	}

    // 工作经历变更的广播
    private void registerWorkExperianceStateChangeReceiver() {
		Logger.d(TAG, "registerWorkExperianceStateChangeReceiver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.helome.intl.action.workExperience_state_changed");
		// The receiver object is created once and reused. Registration in each onCreateView pairs
		// with unregistration in each onDestroyView.
		if (null == mWorkExperienceChangeReceiver) {
			mWorkExperienceChangeReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					Logger.i(TAG,
							"registerWorkExperianceStateChangeReceiver onReceive");
					// Re-fetches the whole profile rather than applying the change locally.
					httpRequestGetProfileInfoTask();
				}
			};
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mWorkExperienceChangeReceiver, intentFilter);
	}

    private void unRegisterWorkExperianceStateChangeReceiver() {
		Logger.d(TAG, "registerWorkExperianceStateChangeReceiver");
		// Guards the case where no receiver was ever created.
		if (null != mWorkExperienceChangeReceiver) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mWorkExperienceChangeReceiver);
		}
	}

	
}

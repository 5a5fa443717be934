/*
 * Shows the signed-in user's education entries in a swipe list and lets them be tapped for
 * editing. Creating the view builds the adapter, registers a local broadcast receiver and requests
 * the profile. The education list of the first returned ProviderDetail then fills the adapter. A
 * broadcast with the education-changed action refetches the whole profile, which is how edits made
 * on another screen reach this list. The receiver is registered in onCreateView and unregistered
 * in onDestroyView, so each view lifetime has one matching pair.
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
import com.ixdetec.android.ui.adapter.EducationExperienceAdapter;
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

public class EducationExperienceFragment extends AbsBaseFragment {

    private static final String TAG = "EducationExperienceFragment";

    private DataLoadingLayout dataLoadingLayout;
    private CustomSwipeListView mlv_personalInfo;
    private EducationExperienceAdapter adapter;
    private Context mContext;

    private BroadcastReceiver mEducationInfoChangeReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout parameters are not
        // applied until the fragment manager attaches the view.
        View rootView = inflater.inflate(R.layout.fragment_experience, null);
        mContext = getActivity();
        dataLoadingLayout = (DataLoadingLayout) rootView.findViewById(R.id.personlInfo_loading_layout);
        mlv_personalInfo = (CustomSwipeListView) rootView.findViewById(R.id.lv_personalInfo);
        adapter = new EducationExperienceAdapter(mContext);
        mlv_personalInfo.setAdapter(adapter);
        mlv_personalInfo.setOnSwipeEventListener(new CustomSwipeListView.OnSwipeEventListener() {
            @Override
            public void clickItem(int location) {
                AddEducationExperienceActivity.startActivity(mContext,
                        AddEducationExperienceActivity.EDITEDUCATION,
                        adapter.getItem(location));
            }
        });

        registerEducationStateChangeReceiver();
        httpRequestGetProfileInfoTask();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only redraws what the adapter already holds and does not refetch. New data arrives
        // only through the fetch in onCreateView or the broadcast receiver.
        notifyData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEducationStateChangeReceiver();
    }

    private void notifyData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty response does nothing, leaving both the adapter and the loading layout in
     * their current state. Only a failure switches the layout to its error view.
     */
    private void httpRequestGetProfileInfoTask() {
        GlobalApiTask.GetProfileInfoTask(UserInfoManager.getInstance().getId(), new GetProfileInfoTask.Callback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody) {
                if (responseBody != null && responseBody.size() != 0) {
                    ProviderDetail providerDetail = responseBody.get(0);
                    // Only the first record's education list is used; any further records in the
                    // response are ignored.
                    adapter.clearEducationList();
                    adapter.setEducationList(providerDetail.getEducation());
                    notifyData();
                    dataLoadingLayout.showDataLoadSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, e));
            }
        });
    }

    private void registerEducationStateChangeReceiver() {
        Logger.d(TAG, "registerEducationStateChangeReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.helome.intl.action.education_state_changed");
        
        // The receiver object lives on the fragment, so if the view is destroyed and recreated the
        // same instance is registered again rather than a new one being built.
        if (mEducationInfoChangeReceiver == null) {
            mEducationInfoChangeReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.i(TAG, "registerEducationStateChangeReceiver onReceive");
                    httpRequestGetProfileInfoTask();
                }
            };
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this app process with the
        // matching action.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEducationInfoChangeReceiver, intentFilter);
    }
    
    private void unRegisterEducationStateChangeReceiver() {
        Logger.d(TAG, "registerEducationStateChangeReceiver");
        // The null check covers the case where registration never ran. The field is not cleared
        // afterwards, which is what lets registerEducationStateChangeReceiver reuse it.
        if (mEducationInfoChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEducationInfoChangeReceiver);
        }
    }
}

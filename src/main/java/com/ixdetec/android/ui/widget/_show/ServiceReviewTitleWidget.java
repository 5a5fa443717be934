/*
 * Draws a thin grey divider above a white row whose rating control opens the review screen for a
 * gig. setData stores the gig and hides that control when the signed-in user is the gig's
 * provider. onClick sends signed-out users to login; otherwise it starts the review screen for a
 * result, passing the gig id. Because the context is cast to Activity, this widget has to live in
 * an Activity.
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
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.manager.UserInfoManager;

public class ServiceReviewTitleWidget extends LinearLayout implements View.OnClickListener{

    private HeloGigDetail mHeloGigDetail;
    private View reviewBtn;




    public ServiceReviewTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ServiceReviewTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public ServiceReviewTitleWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);


        View view = new View(getContext());
        view.setBackgroundColor(0xFFdddddd);
        addView(view,LayoutParams.MATCH_PARENT, UITools.XH(1));

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_service_review_title,null);
        rootView.setPadding(UITools.XW(15),0,UITools.XW(15),0);
        rootView.setBackgroundColor(0xffffffff);
        // The rating control is the only view wired to this listener.
        reviewBtn = rootView.findViewById(R.id.review_content_rating);
        reviewBtn.setOnClickListener(this);
        addView(rootView,LayoutParams.MATCH_PARENT, UITools.XH(61));
    }

    public void  setData(HeloGigDetail heloGigDetail){

        if (heloGigDetail!=null){

            mHeloGigDetail = heloGigDetail;

            // An id of 0 is not treated as a signed-in user, so with id 0 the control stays
            // visible even when the provider id is also 0.
            if (UserInfoManager.getInstance().getId()!=0 && UserInfoManager.getInstance().getId()==heloGigDetail.getProvider_id()){
                reviewBtn.setVisibility(View.GONE);
            }else {
                reviewBtn.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.review_content_rating:
                if(!UserInfoManager.getInstance().isLoginStatus()){
                    LoginActivity.startActivity(getContext());
                    return;
                }
                // A signed-in click before setData has been called does nothing.
                if (mHeloGigDetail!=null){
                    // The result comes back to the host Activity's onActivityResult under request
                    // code 2001.
                    Intent intent = new Intent(getContext(),ServiceReviewActivity.class);
                    intent.putExtra("id",mHeloGigDetail.getGig_id());
                    ((Activity)getContext()).startActivityForResult(intent,2001);
                }
                break;
        }
    }
}

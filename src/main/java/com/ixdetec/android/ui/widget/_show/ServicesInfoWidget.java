package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.JobsDetails;

public class ServicesInfoWidget extends LinearLayout {

    private TextView textTitle;
    private TextView textDesc;
    private TextView textMore;

    private FontTextView txtTagTitle;
    private View viewTagSpace;

    private ServicesSkillTagsWidget mServicesSkillTagsWidget;

    private LinearLayout layoutTagContent;


    public ServicesInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ServicesInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public ServicesInfoWidget(Context context) {
        super(context);
        initViews();
    }



    private void initViews(){

        setOrientation(LinearLayout.VERTICAL);

        // Passing this as the root attaches the inflated children directly, which is why the
        // lookups below run on this widget itself.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_services_info,this);

        textTitle = (TextView) findViewById(R.id.show_services_widget_info_title);
        textDesc= (TextView)findViewById(R.id.show_services_widget_info_desc);
        textMore = (TextView)findViewById(R.id.show_services_widget_info_more);
        textMore.setVisibility(View.GONE);

        // Transparent spacer added after the inflated content so it sits at the bottom.
        View view1 = new View(getContext());
        view1.setBackgroundResource(0);
        addView(view1,LayoutParams.MATCH_PARENT, UITools.XH(16));
    }


    /**
     * A null detail is ignored and the previous text stays; the detail's markup is converted to
     * styled text by Html.fromHtml.
     */
    public void setData(HeloGigDetail detail){
        if(detail!=null){

            textTitle.setText(detail.getI_can_do());
            textDesc.setText(Html.fromHtml(detail.getDetail()));
        }
    }


    /**
     * Job counterpart of the gig overload, reading the job's need and description fields instead.
     */
    public void setData(JobsDetails jobs){
        if(jobs!=null){
            textTitle.setText(jobs.getWhat_do_you_need());
            textDesc.setText(Html.fromHtml(jobs.getDescribtion()));
        }
    }


}

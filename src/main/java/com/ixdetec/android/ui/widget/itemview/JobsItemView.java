/*
 * List row for a job: setData puts a Job's title, its HTML-formatted description, a short publish
 * date and a tag bar into views inflated from its layout. The Job is kept so that getData returns
 * the bound item. Visibility is set in both directions wherever it is changed, so a recycled row
 * shows the right areas for each new job.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.StringUtils;

import java.text.SimpleDateFormat;

/**
 * 工作列表的ITEM
 *
 */
public class JobsItemView extends RelativeLayout {

    private TextView mtv_MyJobTitle;
    private TextView mtv_myjob_date;
    private TextView mtv_myjob_itemability;
    private LinearLayout ll_skill_tag;
    private SkillTagViewAuto skill_tag_bar;
    private View mview_line;
    private OnEventListener mOnEventListener;

    private Job mJob;

    public JobsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public JobsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JobsItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setBackgroundResource(R.drawable.home_item_background);
        LayoutInflater.from(getContext()).inflate(R.layout.adapter_view_item_job, this);

        mtv_MyJobTitle = (TextView) this.findViewById(R.id.myJob_title);
        mtv_myjob_date = (TextView) this.findViewById(R.id.myJob_date);
        mtv_myjob_itemability = (TextView) this.findViewById(R.id.myjob_item_ability);
        mview_line = this.findViewById(R.id.view_line);
        ll_skill_tag = (LinearLayout) this.findViewById(R.id.skill_tag_content);
        skill_tag_bar = (SkillTagViewAuto) this.findViewById(R.id.skill_tag_bar);
    }

    public void setData(Job job) {
        mJob = job;
        if (job != null) {
            mtv_MyJobTitle.setText(job.getWhat_do_you_need());
            // An empty or null description clears the text instead of being parsed as HTML.
            mtv_myjob_itemability.setText(TextUtils.isEmpty(job.getDescribtion()) ? null : Html.fromHtml(job.getDescribtion()));
            try {
                // The publish time must be text in yyyy-MM-dd HH:mm:ss form, and only its month
                // and day are shown, as MM-dd. Any parse failure, including a null time, is logged
                // and leaves the date view with its previous text.
                mtv_myjob_date.setText(new SimpleDateFormat("MM-dd").format(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(job.getPublish_time())).toString());
            } catch (Exception e) {
                Logger.e("--->UN 时间格式化错误：" + job.getPublish_time());
                e.printStackTrace();
            }
            // The tag area's visibility follows category_id, not the tags themselves. A job with a
            // category but no tags shows the area with the divider line hidden.
            if (TextUtils.isEmpty(job.getCategory_id())) {
                this.ll_skill_tag.setVisibility(View.GONE);
            } else {
                this.ll_skill_tag.setVisibility(View.VISIBLE);
                this.skill_tag_bar.setMaxLinesNumber(2);
                String skills = job.getTags();
                if (TextUtils.isEmpty(skills)) {
                    mview_line.setVisibility(View.GONE);
                } else {
                    mview_line.setVisibility(View.VISIBLE);
                }
                this.skill_tag_bar.setDatalist(StringUtils.splitString2List(skills));
            }
        }
    }

    public Job getData() {
        return mJob;
    }

    public void clearCacheData() {

    }

    public void setOnEventListener(OnEventListener l) {
        mOnEventListener = l;
    }

    public interface OnEventListener {
        public void delete(String jobID);

        public void edit(String jobID);
    }
}

/*
 * Shows a card headed by the item tags title above a tag view, followed by an empty gap. The card
 * and gap are hidden together until a non-empty tag list arrives. setData forwards a gig's tag
 * list to setSkillTagList. That method switches both views through setTagContentShowing and passes
 * the list to the tag view only when it has entries.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.jcore.api.beans.HeloGigDetail;

import java.util.List;

public class ServicesSkillTagsWidget extends LinearLayout {

    private TextView textTitle;
    private TextView textDesc;
    private TextView textMore;

    private FontTextView txtTagTitle;
    private View viewTagSpace;

    private SkillTagViewAuto mSkillTagWidget;

    private LinearLayout layoutTagContent;


    public ServicesSkillTagsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ServicesSkillTagsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public ServicesSkillTagsWidget(Context context) {
        super(context);
        initViews();
    }



    private void initViews(){

        setOrientation(LinearLayout.VERTICAL);

        // Kept as a field, unlike the plain title block in similar widgets, because its visibility
        // is switched later.
        layoutTagContent = new LinearLayout(getContext());
        layoutTagContent.setBackgroundResource(R.drawable.home_item_background);
        layoutTagContent.setOrientation(LinearLayout.VERTICAL);

        txtTagTitle = new FontTextView(getContext());
        txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
        txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
        txtTagTitle.setText(R.string.item_tags_title);
        txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutTagContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
        lp.setMargins(UITools.XW(15),0,0,0);
        View view = new View(getContext());
        view.setBackgroundColor(0xFFdddddd);
        layoutTagContent.addView(view,lp);

        mSkillTagWidget = new SkillTagViewAuto(getContext());
        mSkillTagWidget.setPadding(UITools.XW(15),0,UITools.XW(15),UITools.XW(18));
        layoutTagContent.addView(mSkillTagWidget,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        addView(layoutTagContent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        // Kept as a field so it can be hidden with the card and leave no stray gap.
        viewTagSpace = new View(getContext());
        viewTagSpace.setBackgroundResource(0);
        addView(viewTagSpace,LayoutParams.MATCH_PARENT, UITools.XH(16));

        // Starts hidden, so an empty card never shows before any data is set.
        setTagContentShowing(false);
    }


    /**
     * No null check here, unlike other setData methods: detail has to be non-null because
     * getTagList is called on it directly.
     */
    public void setData(HeloGigDetail detail){
        setSkillTagList(detail.getTagList());
    }


    /**
     * GONE takes both views out of the layout entirely, so a hidden tag section uses no space.
     */
    private void setTagContentShowing(boolean isShowing){
        int visibilityKey = isShowing?VISIBLE:GONE;
        layoutTagContent.setVisibility(visibilityKey);
        viewTagSpace.setVisibility(visibilityKey);
    }


    /**
     * A null or empty list hides the section and leaves the tag view's old list untouched. A list
     * of two tags shows the section and passes both to the tag view.
     */
    public void setSkillTagList(List<String> skillTags){
        if(skillTags==null || skillTags.size()==0){
            setTagContentShowing(false);
        }else {
            setTagContentShowing(true);
            mSkillTagWidget.setDatalist(skillTags);
        }

    }
}

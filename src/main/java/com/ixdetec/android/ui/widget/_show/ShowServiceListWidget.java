/*
 * Lists gigs vertically, one PeopleServiceItemView per gig, inside a content layout followed by a
 * transparent gap. setDataList stores the list, and freshView rebuilds every row from scratch each
 * time.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.itemview.PeopleServiceItemView;
import com.ixdetec.jcore.api.beans.HeloGig;

import java.util.List;

public class ShowServiceListWidget extends LinearLayout {

  private List<HeloGig> mHeloGigs;
  private LinearLayout layoutContent;
  public ShowServiceListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShowServiceListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ShowServiceListWidget(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context){
      setOrientation(LinearLayout.VERTICAL);
      layoutContent = new LinearLayout(getContext());
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // These params are replaced by the ones passed to addView just below.
      layoutContent.setLayoutParams(lp);
      layoutContent.setOrientation(LinearLayout.VERTICAL);
      addView(layoutContent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

      View space_view = new View(getContext());
      space_view.setBackgroundColor(0x00000000);
      addView(space_view,LayoutParams.MATCH_PARENT, UITools.XH(16));
    }

    /**
     * 设置传递过来的数据
     * @param helogig
     */
    public void setDataList(List<HeloGig> helogig){
        // Only the reference is stored, so later changes to the caller's list show up only after
        // another setDataList call.
        this.mHeloGigs = helogig;

        freshView();
    }

    /**
     * 刷新当前view
     */
    private void freshView(){
    // Cleared first so repeated calls don't stack rows. Three gigs give three rows, and null or
    // empty input leaves the list blank.
    layoutContent.removeAllViews();

    if (mHeloGigs != null && mHeloGigs.size()>0){
        for (int i = 0;i<mHeloGigs.size();i++){
            PeopleServiceItemView peopleServiceItemView = new PeopleServiceItemView(getContext());
            peopleServiceItemView.setData(mHeloGigs.get(i));
            layoutContent.addView(peopleServiceItemView);
        }

    }else {
        return;
    }
    }
}

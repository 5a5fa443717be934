/*
 * Lists up to five groups from a search result. An inner vertical container with the item
 * background holds one GroupItemView per group, and every setData call rebuilds it. Each row is
 * tagged with its index and opens ShowGroupsActivity for that group when clicked. setContentGone
 * hides the container until the next non-empty setData makes it visible again.
 */
package com.ixdetec.android.ui.widget.search_all;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.widget.itemview.GroupItemView;
import com.ixdetec.jcore.api.beans.GroupInfo;

import java.util.List;

public class SearchGroupContentWidget extends LinearLayout {

	private LinearLayout layoutContent;
	/**
	 * The list given to setData, read again on each click to find the group for a row's index.
	 */
	private List<GroupInfo> mgroup_list;

	public SearchGroupContentWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchGroupContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SearchGroupContentWidget(Context context) {
		super(context);

		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);

		layoutContent = new LinearLayout(getContext());
		layoutContent.setBackgroundResource(R.drawable.home_item_background);
		layoutContent.setOrientation(LinearLayout.VERTICAL);

		addView(layoutContent, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}
	public void ClearData(){
		layoutContent.removeAllViews();
	}
	public void setContentGone(){
		layoutContent.setVisibility(GONE);
	}
	public void setData(List<GroupInfo> list) {
		// Old rows are removed first, so a null or empty list leaves the container empty without
		// changing its visibility.
		layoutContent.removeAllViews();
		mgroup_list=list;
		// 将list中最多前5个对象逐个塞进条目view中去
		if (list != null && list.size() > 0) {
			layoutContent.setVisibility(VISIBLE);
			int count=0;
			// E.g. 8 groups give 5 rows, 3 groups give 3.
			if(list.size()>5){
				count=5;
			}else{
				count=list.size();
			}
			for (int i = 0; i < count; i++) {
				final GroupItemView groupitemView = new GroupItemView(getContext());
				groupitemView.setData(list.get(i));
				groupitemView.setTag(i);
				groupitemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) groupitemView.getTag();
						Intent intent = new Intent(getContext(),
								ShowGroupsActivity.class);
						intent.putExtra("id", mgroup_list.get(position)
								.getGroup_id());
						// This extra is added only by the group widget, not by the job, service or
						// user widgets.
						intent.putExtra("isFromDiscover", true);
						getContext().startActivity(intent);
					}
				});
				layoutContent.addView(groupitemView);
			}
		}
	}
}

/*
 * Lists up to five jobs from a search result. An inner vertical container with the item background
 * holds one JobsItemView per job, and every setData call rebuilds it. Each row is tagged with its
 * index and opens ShowJobsActivity with that job's id when clicked. This widget never changes the
 * container's visibility.
 */
package com.ixdetec.android.ui.widget.search_all;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.widget.itemview.JobsItemView;
import com.ixdetec.jcore.api.beans.Job;

import java.util.List;

public class SearchJobContentWidget extends LinearLayout {

	private LinearLayout layoutContent;
	/**
	 * Kept from setData; clicks look the job up here by the row's tag.
	 */
	private List<Job> mjoblist;

	public SearchJobContentWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchJobContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SearchJobContentWidget(Context context) {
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
	public void setData(List<Job> list) {
		// Clearing first means each call replaces the rows; a null or empty list leaves none.
		layoutContent.removeAllViews();
		mjoblist=list;
		// 将list中最多前5个对象逐个塞进条目view中去
		if (list != null && list.size() > 0) {
			int count=0;
			// E.g. 7 jobs give 5 rows, 2 give 2.
			if(list.size()>5){
				count=5;
			}else{
				count=list.size();
			}
			for (int i = 0; i < count; i++) {
				final JobsItemView jobitemView = new JobsItemView(getContext());
				jobitemView.setData(list.get(i));
				jobitemView.setTag(i);
				jobitemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag, not a loop variable, carries the row's index into the listener.
						int position = (Integer) jobitemView.getTag();
						Intent intent = new Intent(getContext(),
								ShowJobsActivity.class);
						intent.putExtra("id", mjoblist.get(position)
								.getJob_id());
						getContext().startActivity(intent);
					}
				});
				layoutContent.addView(jobitemView);
			}
		}
	}
}

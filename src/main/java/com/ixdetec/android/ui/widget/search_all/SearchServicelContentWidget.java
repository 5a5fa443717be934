/*
 * Lists up to five services, each a HeloGig, from a search result. An inner vertical container
 * with the item background holds one ServicesItemView per gig, and every setData call rebuilds it.
 * Each row is tagged with its index and opens ShowServicesActivity with the gig's getId value when
 * clicked. setContentGone hides the container; the next non-empty setData shows it again.
 */
package com.ixdetec.android.ui.widget.search_all;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.widget.itemview.ServicesItemView;
import com.ixdetec.jcore.api.beans.HeloGig;

import java.util.List;

public class SearchServicelContentWidget extends LinearLayout {

	private LinearLayout layoutContent;
	/**
	 * The list from setData, read on each click through the row's tagged index.
	 */
	private List<HeloGig> mhelogigs;

	public SearchServicelContentWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchServicelContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SearchServicelContentWidget(Context context) {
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
	public void setData(List<HeloGig> list) {
		// Rows are removed before anything else, so a null or empty list leaves the container
		// empty with its visibility unchanged.
		layoutContent.removeAllViews();
		mhelogigs=list;
		// 将list中最多前5个对象逐个塞进条目view中去
		if (list != null && list.size() > 0) {
			layoutContent.setVisibility(VISIBLE);
			int count=0;
			// E.g. 6 gigs give 5 rows, 4 give 4.
			if(list.size()>5){
				count=5;
				
			}else{
				count=list.size();
			}
			for (int i = 0; i < count; i++) {
				final ServicesItemView serviceitemView = new ServicesItemView(getContext());
				serviceitemView.setData(list.get(i));
				serviceitemView.setTag(i);
				serviceitemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = (Integer) serviceitemView.getTag();
								Intent intent = new Intent(getContext(),
										ShowServicesActivity.class);
								// The id sent here is getId, whereas the user widget sends
								// getProvider_id from the same bean.
								intent.putExtra("id", mhelogigs.get(position)
										.getId());
								getContext().startActivity(intent);
							}
						});
				layoutContent.addView(serviceitemView);
			}
		}
	}
}

/*
 * Lists up to five people, each a HeloGig, from a search result. An inner vertical container with
 * the item background holds one UsersItemView per entry, and every setData call rebuilds it. Each
 * row is tagged with its index and opens ShowPeoplesActivity when clicked. This widget never
 * changes the container's visibility.
 */
package com.ixdetec.android.ui.widget.search_all;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.widget.itemview.UsersItemView;
import com.ixdetec.jcore.api.beans.HeloGig;

import java.util.List;

public class SearchUserContentWidget extends LinearLayout {

	private LinearLayout layoutContent;
	/**
	 * The list from setData, read on each click through the row's tagged index.
	 */
	private List<HeloGig> muserList;

	public SearchUserContentWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchUserContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SearchUserContentWidget(Context context) {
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
	public void setData(List<HeloGig> list) {
		// Clearing first makes each call a full replacement; a null or empty list leaves no rows.
		layoutContent.removeAllViews();
		muserList=list;
		// 将list中最多前5个对象逐个塞进条目view中去
		if (list != null && list.size() > 0) {
			int count=0;
			// E.g. 9 entries give 5 rows, 1 gives 1.
			if(list.size()>5){
				count=5;
			}else{
				count=list.size();
			}
			for (int i = 0; i < count; i++) {
				final UsersItemView useritemView = new UsersItemView(getContext());
				useritemView.setData(list.get(i));
				useritemView.setTag(i);
				useritemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = (Integer) useritemView.getTag();
								Intent intent = new Intent(getContext(),
										ShowPeoplesActivity.class);
								// The activity receives the provider id under "id", not getId as
								// in the service widget.
								intent.putExtra("id", muserList.get(position)
										.getProvider_id());
								getContext().startActivity(intent);
							}
						});
				layoutContent.addView(useritemView);
			}
		}
	}
}

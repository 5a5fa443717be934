package com.ixdetec.android.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.android.ui.widget.HowItWorksItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手入门轮播页的PagerAdapter：每页就是传入的一个HowItWorksItemView
 */
public class HowItWorksPagerAdapter extends PagerAdapter {

	private List<HowItWorksItemView> mItemViewList;

	public HowItWorksPagerAdapter(List<HowItWorksItemView> itemViewList) {
		mItemViewList = itemViewList != null ? itemViewList : new ArrayList<HowItWorksItemView>();
	}

	@Override
	public int getCount() {
		return mItemViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The page views are kept in the list, so a page leaving the pager is only detached and can be
	 * added again later.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mItemViewList.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

package com.ixdetec.android.ui.adapter;

import java.util.List;

import com.ixdetec.android.ui.widget.HowItWorksItemView;
import com.ixdetec.android.ui.widget.carouse.BasePagerAdapter;

/**
 * 新手入门轮播页的PagerAdapter：每页就是传入的一个HowItWorksItemView
 */
public class HowItWorksPagerAdapter extends BasePagerAdapter {

	public HowItWorksPagerAdapter(List<HowItWorksItemView> itemViewList) {
		if (itemViewList != null) {
			mListViews.addAll(itemViewList);
		}
	}
}

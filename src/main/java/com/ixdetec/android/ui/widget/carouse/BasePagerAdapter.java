package com.ixdetec.android.ui.widget.carouse;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready-made page views. Subclasses fill mListViews and call
 * notifyDataSetChanged; every page is then rebuilt from the list.
 */
public class BasePagerAdapter extends PagerAdapter {

	/**
	 * 每一页的视图，按页码顺序存放
	 */
	protected List<View> mListViews = new ArrayList<View>();

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view left in another pager (or not yet removed here) must be detached before it is
		// added again.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The page list is replaced as a whole, so after notifyDataSetChanged every old page is
		// dropped and rebuilt.
		return POSITION_NONE;
	}
}

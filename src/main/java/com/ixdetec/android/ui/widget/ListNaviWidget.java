/*
 * Horizontal tab bar with three equally wide text tabs separated by thin grey lines, where one tab
 * at a time is highlighted in a darker colour. Tapping a tab highlights it unless highlighting was
 * switched off with setChangeStateEnable, and it always reports that tab's index from INDEX_IDS to
 * the OnEventListener. Callers can also move the highlight without a click: by tab position
 * through setTargetChecked, or by a content index through refreshSelectState.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

/**
 * 
 * 描述： 页签切换控件
 */
public class ListNaviWidget extends LinearLayout implements View.OnClickListener {
	/**
	 * Index values reported for the three tabs on click, in order; refreshSelectState uses the
	 * first two as the boundaries between the tabs' ranges.
	 */
	private static final Integer[] INDEX_IDS = {2, 4, 5};
	public static interface OnEventListener {
		public void selectItem(int index);
	}

	private NaviItem mSelectNaviItem;
	private NaviItem naviItem1;
	private NaviItem naviItem2;
	private NaviItem naviItem3;
	
	private OnEventListener mOnEventListener;
	
	private String[] INDEXS_NAMES;
	/**
	 * When false, clicks still reach the listener, but the highlight moves only through
	 * setTargetChecked or refreshSelectState.
	 */
	private boolean isChangeEnable = true;

	public ListNaviWidget(Context context) {
		super(context);
		initViews();
	}

	public ListNaviWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ListNaviWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		INDEXS_NAMES = new String[]{getResources().getString(R.string.txt_service_detail),getResources().getString(R.string.txt_about_seller),getResources().getString(R.string.item_customer_reviews)};
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.bg_show_nvai_content);
		setOrientation(LinearLayout.HORIZONTAL);
		
		// One LayoutParams is shared by all three tabs; zero width with weight 1 splits the width
		// left after the fixed-size separators equally among them.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		
		naviItem1 = new NaviItem(getContext());
		naviItem1.setOnClickListener(this);
		naviItem1.setText(INDEXS_NAMES[0]);
		naviItem1.setIndex(INDEX_IDS[0]);
		addView(naviItem1, lp);
		
		View separator1 = new View(getContext());
		separator1.setBackgroundColor(0xffdddddd);
		addView(separator1, UITools.XW(1), UITools.XH(30));
		
		naviItem2 = new NaviItem(getContext());
		naviItem2.setOnClickListener(this);
		naviItem2.setText(INDEXS_NAMES[1]);
		naviItem2.setIndex(INDEX_IDS[1]);
		addView(naviItem2, lp);
		
		View separator2 = new View(getContext());
		separator2.setBackgroundColor(0xffdddddd);
		addView(separator2, UITools.XW(1), UITools.XH(30));
		
		naviItem3 = new NaviItem(getContext());
		naviItem3.setOnClickListener(this);
		naviItem3.setText(INDEXS_NAMES[2]);
		naviItem3.setIndex(INDEX_IDS[2]);
		addView(naviItem3, lp);
	}
	
	/**
	 * Maps a content index to a tab: below 2 selects the first, 2 to 3 the second, and 4 and above
	 * the third. Example: 3 selects the second tab and 5 the third.
	 */
	public void refreshSelectState(int currentIndex){
		if(currentIndex < INDEX_IDS[0]){
			setItemSelect(naviItem1);
		}else if(currentIndex >= INDEX_IDS[0] && currentIndex < INDEX_IDS[1]){
			setItemSelect(naviItem2);
		}else if(currentIndex >= INDEX_IDS[1]){
			setItemSelect(naviItem3);
		}
		
	}
	
	/**
	 * Takes a tab position from 0 to 2; any other value falls back to the first tab.
	 */
	public void setTargetChecked(int targetIndex){
		switch (targetIndex) {
		case 0:
			setItemSelect(naviItem1);
			break;
		case 1:
			setItemSelect(naviItem2);
			break;
		case 2:
			setItemSelect(naviItem3);
			break;
		default:
			setItemSelect(naviItem1);
			break;
		}
		
	}
	
	public void setChangeStateEnable(boolean enable){
		isChangeEnable = enable;
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof NaviItem) {
			if (isChangeEnable) {
				setItemSelect((NaviItem) v);
			}
			// The listener is told even when isChangeEnable is false or the tab was already
			// selected.
			if (mOnEventListener != null) {
				mOnEventListener.selectItem(((NaviItem) v).getIndex());
			}
		}
	}

	private void setItemSelect(NaviItem item) {
		if (null != mSelectNaviItem) {
			// Re-selecting the current tab does nothing, so its highlight is not cleared.
			if (mSelectNaviItem == item) {
				return;
			}
			mSelectNaviItem.setChecked(false);
		}
		mSelectNaviItem = item;
		mSelectNaviItem.setChecked(true);
		
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.mOnEventListener = onEventListener;
	}
	
	private class NaviItem extends TextView {

		private boolean isSelect = false;
		private int index;

		public NaviItem(Context context) {
			super(context);
			init();
		}

		private void init() {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
			
			setTextColor(getResources().getColor(R.color.color_666666));
			setGravity(Gravity.CENTER);
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setChecked(boolean select) {
			if (select) {
				isSelect = true;
				setTextColor(getResources().getColor(R.color.color_333333));
			} else {
				isSelect = false;
				setTextColor(getResources().getColor(R.color.color_666666));
			}
		}
		
		public boolean isChecked(){
			return isSelect;
		}

	}
	
}

/*
 * Shows the expression picker: a ViewPager filled by ExpressionPagerAdapter, with an
 * IndicatorWidget below that follows the selected page. Expression clicks and delete clicks reach
 * the caller through a listener that is handed on to the adapter.
 */
package com.ixdetec.android.ui.widget._chat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget._chat.adapter.ExpressionPagerAdapter;
import com.ixdetec.android.ui.widget.carouse.IndicatorWidget;

public class UserChatFaceOptWidget extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = "UserChatFaceOptView";
	
	private ViewPager mFaceViewPager;
	private ExpressionPagerAdapter mFacePagerAdapter;
	private IndicatorWidget mIndicatorWidget;	
	/**
	 * Only page selection is used, to move the indicator to the new page index.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			mIndicatorWidget.setIndex(position);
		}
	};
	
	public UserChatFaceOptWidget(Context context) {
		super(context);
		this.initView(context);
	}

	public UserChatFaceOptWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	/**
	 * The pager is added before the indicator, so the indicator sits below it in this vertical
	 * layout.
	 */
	private void initView(Context context) {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(VERTICAL);
		
		//先将布局创建出来才能设置到各个View的布局中，剩余高度都由ViewPager来填充，权重1.0
		LayoutParams pagerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pagerParams.weight = 1.0f;
		mFaceViewPager = new ViewPager(getContext());
		mFaceViewPager.setOnPageChangeListener(mPageChangeListener);
		this.addView(mFaceViewPager, pagerParams);
		
		mFacePagerAdapter = new ExpressionPagerAdapter(context);
		mFaceViewPager.setAdapter(mFacePagerAdapter);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, UITools.XH(10));
		mIndicatorWidget = new IndicatorWidget(getContext());	
		// The indicator count is fixed at 5, not read from the adapter's page count.
		mIndicatorWidget.setCount(5);
		this.addView(mIndicatorWidget, lp);
		mIndicatorWidget.setIndex(0);
		
	}
	
//	设置表情面板的事件监听
	public void setOnExpressionEventListener(ExpressionPagerAdapter.OnFaceEventListener l) {
		// The adapter is created in initView, so this can be called any time after construction.
		this.mFacePagerAdapter.setFaceClickListener(l);
	}
}

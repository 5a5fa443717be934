/*
 * Shows a swipeable introduction: initViews pairs each string of the description array with the
 * drawable at the same index of the image array, wraps each pair in an item view, and hands the
 * list to a ViewPager adapter. A row of indicator images taken from the layout marks the current
 * page, and the pager's page-selected callback keeps one indicator enabled through
 * setCurrentIndicator. The action bar's back button finishes the activity.
 */
package com.ixdetec.android.ui.activity._how;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.adapter.HowItWorksPagerAdapter;
import com.ixdetec.android.ui.widget.HowItWorksItemView;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 命名：新手入门Activity
 * 描述：轮播图。使用ViewPager实现，每张图放一个文字说明+一个简单的示意图
 */
public class HowItWorksActivity extends SwipeBackActivity {
    private static final String TAG = HowItWorksActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private HowItWorksPagerAdapter mPagerAdapter;
    /**
     * One view per description string, in array order; this order is the page order.
     */
    private List<HowItWorksItemView> mHowItWorksItemViewList;

    /**
     * Filled from the children of the indicator layout, so its length comes from the layout XML,
     * not from the number of pages.
     */
    private ImageView[] mIndicatorViews;
    /**
     * Index of the enabled indicator; starts at 0 and is changed afterwards only by
     * setCurrentIndicator.
     */
    private int mCurrentIndicatorIndex;
    private Context mContext;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HowItWorksActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
        // Must be set before initViews, which reads resources and builds views through mContext.
        mContext = this;
        initViews();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar actionBar = new CommonActionBar(getContext());
        actionBar.setActionBarTitle(R.string.item_how_it_works);
        actionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        return actionBar;
    }

    private void initViews() {
        Logger.i(TAG, "initViews");

        // 数据源
        String[] introDescArr = mContext.getResources().getStringArray(R.array.array_how_it_works_desc);
        // Read by index in step with the description array, so it needs at least as many entries
        // as there are descriptions.
        TypedArray introDrawables = mContext.getResources().obtainTypedArray(R.array.array_how_it_works_images);
        mHowItWorksItemViewList = new ArrayList<HowItWorksItemView>();
        for (int i = 0; i < introDescArr.length; i++) {
            HowItWorksItemView howItWorksItemView = new HowItWorksItemView(mContext);
            howItWorksItemView.setIntroDesc(introDescArr[i]);
            howItWorksItemView.setIntroImage(introDrawables.getDrawable(i));
            mHowItWorksItemViewList.add(howItWorksItemView);
        }
        // The drawables have already been taken, so the TypedArray is returned here and must not
        // be read after this line.
        introDrawables.recycle();

        // 填充ViewPager
        mPagerAdapter = new HowItWorksPagerAdapter(mHowItWorksItemViewList);
        mViewPager = (ViewPager) findViewById(R.id.how_it_works_viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page index matters here; scroll offsets and scroll states are
                // ignored.
                setCurrentIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Runs after the adapter is set, so indicator 0 is lit to match the page chosen by
        // setCurrentItem(0).
        initIndicator();
    }


    protected void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick View = " + v);
        finish();
    }

    /**
     * Disables every indicator child, then enables the first; the indicator layout needs at least
     * one child, since index 0 is read unconditionally.
     */
    private void initIndicator() {
        Logger.i(TAG, "initIndicator");
        LinearLayout indicatorParent = (LinearLayout) findViewById(R.id.how_it_works_indicator);
        int indicatorCount = indicatorParent.getChildCount();
        mIndicatorViews = new ImageView[indicatorCount];
        for (int i = 0; i < indicatorCount; i++) {
            mIndicatorViews[i] = (ImageView) indicatorParent.getChildAt(i);
            mIndicatorViews[i].setEnabled(false);
        }
        mCurrentIndicatorIndex = 0;
        mIndicatorViews[mCurrentIndicatorIndex].setEnabled(true);
    }


    /**
     * ViewPager滑动时，当前位置的indicator置亮，之前的置暗
     */
    private void setCurrentIndicator(int positon) {
        Logger.i(TAG, "setCurrentIndicator positon = " + positon);
        // Ignores positions outside the indicator array and re-selection of the current index;
        // with three indicators and current 0, position 2 enables index 2, disables 0 and stores
        // 2, while position 3 changes nothing.
        if (0 <= positon && positon <= mIndicatorViews.length - 1 && mCurrentIndicatorIndex != positon) {
            mIndicatorViews[positon].setEnabled(true);
            mIndicatorViews[mCurrentIndicatorIndex].setEnabled(false);

            mCurrentIndicatorIndex = positon;
        }
    }
}

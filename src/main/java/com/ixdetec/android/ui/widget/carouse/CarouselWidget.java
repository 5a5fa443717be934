/*
 * Shows a horizontally paging image carousel with two position indicators: a row of dots and a
 * centred "n/total" text. setData pads a list of two or more slides with a copy of the last slide
 * in front and a copy of the first at the end, so the pager can scroll past either end onto a
 * copy. When scrolling stops on a copy, the page listener jumps without animation to the real page
 * it duplicates. Each page selection updates both indicators through reckonIndicatorIndex. Once a
 * MSG_AUTO_CAROUSEL message is posted, a Handler advances the page every 8 seconds, sharing
 * currentIndex with the listener.
 */
package com.ixdetec.android.ui.widget.carouse;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarouselWidget extends FrameLayout
{

    private MyViewPager                      mViewPager;
    private IndicatorWidget                  mIndicatorWidget;
    private TextView			 textIndicator;                         // 文字指示页面
    private int                              itemCount;                                                           // 轮播图张数,用于记录真实张数
    private int                              height;
    /**
     * Adapter page index, counting the two padding copies, that the next auto-advance starts from;
     * the Handler adds one per step and the idle listener resets it at the ends.
     */
    private int                              currentIndex     = 0;
    private CarouselAdapter                  adapter;
    private static final int                 MSG_AUTO_CAROUSEL = 1;
    private static final int                 AUTO_SCROLL_TIMER = 8000;
    /**
     * Each MSG_AUTO_CAROUSEL moves to currentIndex + 1 with animation and posts the next step
     * after AUTO_SCROLL_TIMER ms, so one posted message starts a loop that only stopCarousel ends.
     * With slides [A,B,C] the adapter holds 5 pages; a step from page 3 animates to page 4, the
     * copy of A, and the idle listener then sets currentIndex back to 1.
     */
    private Handler                          mHandler          = new Handler()
                                                               {
                                                                   @Override
                                                                   public void handleMessage(Message msg)
                                                                   {
                                                                       switch (msg.what)
                                                                       {
                                                                           case MSG_AUTO_CAROUSEL:
                                                                               currentIndex += 1;
                                                                               // When currentIndex reaches the page count or goes
                                                                               // beyond it, the move is made without animation and
                                                                               // the message is sent again at once, skipping the
                                                                               // delay.
                                                                               if (currentIndex >= adapter.getCount())
                                                                               {
                                                                                   mViewPager.setCurrentItem(currentIndex, false);
                                                                                   sendEmptyMessage(MSG_AUTO_CAROUSEL);
                                                                                   
                                                                               }
                                                                               else
                                                                               {
                                                                                   mViewPager.setCurrentItem(currentIndex, true);
                                                                                   sendEmptyMessageDelayed(MSG_AUTO_CAROUSEL, AUTO_SCROLL_TIMER);
                                                                                   
                                                                               }
                                                                               
                                                                               break;
                                                                           
                                                                       }
                                                                       
                                                                   }
                                                               };
    
    public CarouselWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }
    
    public CarouselWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    
    public CarouselWidget(Context context)
    {
        super(context);
        initViews();
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Builds the children in stacking order: the pager across the full width, then the dot row at
     * the bottom left and the page-number text at the bottom centre, both drawn over the pager.
     * Every constructor calls this, so the adapter and both indicators exist before setData runs.
     */
    private void initViews()
    {
        mViewPager = new MyViewPager(getContext());
	// These setters reach the scroller that MyViewPager installs by reflection, so they depend on
	// that install having succeeded.
	mViewPager.setScrollDurationFactor(1.0d);
	mViewPager.setScrollDuration(800);
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // 底层的指示器及其布局
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(UITools.XW(40), 0, 0, UITools.XH(20));
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mIndicatorWidget = new IndicatorWidget(getContext());
        // The dot row stays hidden and only the text indicator is visible, though setData and
        // reckonIndicatorIndex still keep the dots in step.
        mIndicatorWidget.setVisibility(GONE);
        addView(mIndicatorWidget, params);
        
        // 文字指示控件
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, UITools.XH(20));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        textIndicator = new TextView(getContext());
        textIndicator.setHeight(UITools.XH(50));
        // The width is taken from XH, the same as the height, so the background box behind the
        // text is square.
        textIndicator.setWidth(UITools.XH(50));
        textIndicator.setGravity(Gravity.CENTER);
        textIndicator.setTextColor(Color.WHITE);
        textIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
        addView(textIndicator, params);
        
        adapter = new CarouselAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }
    
    /**
     * Null or empty input logs an error, sets itemCount to 0 and returns, leaving the adapter,
     * pager position and indicators as they were. For [A,B,C] the adapter gets [C,A,B,C,A], the
     * pager opens on page 1 (the real A) and the text reads "1/3". A single slide goes in
     * unpadded, with no text and no background.
     */
    public void setData(List<Carousel> list)
    {
        if (list == null || list.size() == 0)
        {
            Logger.e("--->UN 轮播图组无效！内容为空。。。");
            itemCount = 0;
            return;
        }
        
        itemCount = list.size();
        if (list.size() > 1)
        {
            List<Carousel> datas = new ArrayList<Carousel>();
            datas.add(list.get(list.size() - 1));
            datas.addAll(list);
            datas.add(list.get(0));
            
            adapter.setItems(datas);
            mViewPager.setCurrentItem(1);
            mIndicatorWidget.setCount(list.size());
            mIndicatorWidget.setIndex(0);
	    textIndicator.setText(String.format("%d/%d", 1, itemCount));
	    // This is always true inside this branch, so the background is set for every list of two
	    // or more slides.
	    if (itemCount>1)
		textIndicator.setBackgroundResource(R.drawable.indicator_background);
        }
        else
        {
            adapter.setItems(list);
            textIndicator.setText("");
            // Resource id 0 removes any background left over from an earlier list of two or more
            // slides.
            textIndicator.setBackgroundResource(0);
        }
    }
    
    /**
     * Maps an adapter page to its real slide: zero-based for the dots, one-based for the text.
     * With [A,B,C] padded to 5 pages, page 0 (the copy of C) gives dot 2 and "3/3", page 4 (the
     * copy of A) gives dot 0 and "1/3", and page 2 gives dot 1 and "2/3".
     */
    private void reckonIndicatorIndex(int moveToIndex)
    {
	if (moveToIndex==0){
            mIndicatorWidget.setIndex(adapter.getCount() - 3);
	    textIndicator.setText(String.format("%d/%d", adapter.getCount()-2, itemCount));
	}
        else if (moveToIndex == adapter.getCount() - 1){
            mIndicatorWidget.setIndex(0);
	    textIndicator.setText(String.format("%d/%d", 1, itemCount));
	}
	else{
            mIndicatorWidget.setIndex((moveToIndex - 1));
	    textIndicator.setText(String.format("%d/%d", moveToIndex, itemCount));
	}
    }
    
    public void stopCarousel()
    {
        // Only pending auto-advance messages are dropped; the shown page and currentIndex stay as
        // they are.
        mHandler.removeMessages(MSG_AUTO_CAROUSEL);
    }
    
    /**
     * The indicators update as soon as a page is selected, while the wrap jump waits for the idle
     * state, so an animation onto a padding copy finishes before the swap.
     */
    private OnPageChangeListener mPageChangeListener = new OnPageChangeListener()
                                                     {
                                                         
                                                         @Override
                                                         public void onPageSelected(int arg0)
                                                         {
                                                             reckonIndicatorIndex(arg0);
                                                         }
                                                         
                                                         @Override
                                                         public void onPageScrolled(int arg0, float arg1, int arg2)
                                                         {
                                                         }
                                                         
                                                         @Override
                                                         public void onPageScrollStateChanged(int arg0)
                                                         {
                                                             // Runs only once a swipe or animated move has
                                                             // settled. Resting on the last page (the copy of the
                                                             // first slide) jumps to page 1; resting on page 0
                                                             // (the copy of the last slide) jumps to count - 2.
                                                             // Both jumps are made without animation so the view
                                                             // looks unchanged, and currentIndex is set to the
                                                             // new page so the next auto-advance continues from
                                                             // there.
                                                             if (arg0 == ViewPager.SCROLL_STATE_IDLE)
                                                             {
                                                                 
                                                                 // 判断是否到第一页，如果是，跳到倒数第2页
                                                                 int index = mViewPager.getCurrentItem();
                                                                 if (index == (adapter.getCount() - 1))
                                                                 {
                                                                     currentIndex = 1;
                                                                     mViewPager.setCurrentItem(currentIndex, false);
                                                                 }
                                                                 else if (index == 0)
                                                                 {
                                                                     currentIndex = adapter.getCount() - 2;
                                                                     mViewPager.setCurrentItem(currentIndex, false);
                                                                 }
                                                             }
                                                         }
                                                         
                                                     };
    
    /**
     * Rebuilds the page list with one ImageView per Carousel, padding copies included, in
     * mListViews from BasePagerAdapter. Each photo load starts through the shared ImageLoader;
     * only getPhoto is read. notifyDataSetChanged makes the pager pick up the new page count.
     */
    private class CarouselAdapter extends BasePagerAdapter
    {
        public void setItems(List<Carousel> items)
        {
            mListViews.clear();
            for (Carousel b : items)
            {
                ImageView imageView = new ImageView(getContext());
                
                // CENTER_CROP fills the page, keeping the aspect ratio and cropping whatever
                // overflows.
                imageView.setScaleType(ScaleType.CENTER_CROP);
                
                mListViews.add(imageView);
                
                // 下载图片
                ImageLoader.getInstance().displayImage(b.getPhoto(), imageView, ImageLoaderOptions.optionsImageProtfolioBar);
                
            }
            notifyDataSetChanged();
        }
    }
}

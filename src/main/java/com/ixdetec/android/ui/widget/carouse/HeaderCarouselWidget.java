/*
 * Runs the same looping image carousel as CarouselWidget, without any indicator views. setData
 * pads a list of two or more slides with a copy of the last slide in front and a copy of the first
 * at the end. Once scrolling stops on a copy, the page listener jumps without animation to the
 * real slide it duplicates. After a MSG_AUTO_CAROUSEL message is posted, a Handler steps through
 * the pages every 8 seconds, sharing currentIndex with the listener, until stopCarousel removes
 * the pending message.
 */
package com.ixdetec.android.ui.widget.carouse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅无指示器轮播控件类
 *
 */
public class HeaderCarouselWidget extends FrameLayout
{
    
    private MyViewPager                      mViewPager;
    private int                              itemCount;                                                           // 轮播图张数,用于记录真实张数
    private int                              height;
    /**
     * Adapter page index, counting the two padding copies, that the next auto-advance starts from.
     */
    private int                              currentIndex     = 0;
    private CarouselAdapter                  adapter;
    private static final int                 MSG_AUTO_CAROUSEL = 1;                                                                // 自动循环
    private static final int                 AUTO_SCROLL_TIMER = 8000;
    /**
     * Each message advances currentIndex by one with animation and posts the next step after
     * AUTO_SCROLL_TIMER ms. With slides [A,B] the pages are [B,A,B,A]; an advance from page 2
     * lands on page 3, which the idle listener swaps for page 1.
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
                                                                               // At or beyond the page count the move is immediate
                                                                               // and the next message is sent with no delay.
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
    
    public HeaderCarouselWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }
    
    public HeaderCarouselWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    
    public HeaderCarouselWidget(Context context)
    {
        super(context);
        initViews();
    }
    
    /**
     * Every constructor calls this, so the pager and adapter exist before setData runs; the scroll
     * timing goes to the scroller that MyViewPager installs by reflection.
     */
    private void initViews()
    {
        mViewPager = new MyViewPager(getContext());
	mViewPager.setScrollDurationFactor(1.0d);
	mViewPager.setScrollDuration(800);
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
	LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	params.setMargins(0, 0, 0, UITools.XH(40));
	params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        adapter = new CarouselAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }
    
    /**
     * Null or empty input logs an error, sets itemCount to 0 and returns without touching the
     * adapter. For [A,B,C] the adapter receives [C,A,B,C,A] and the pager opens on page 1, the
     * real A, so a swipe back can reach the copy of C at page 0. A single slide is shown alone,
     * with no padding.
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
            // Without the animate flag, ViewPager animates only after its first layout; page 0 is
            // skipped because it is a padding copy.
            mViewPager.setCurrentItem(1);
        }
        else
        {
            adapter.setItems(list);
        }
    }
    
    /**
     * 停止自动轮播
     */
    public void stopCarousel()
    {
        // Only pending messages are dropped; the shown page and currentIndex are kept, so a later
        // post resumes from there.
        mHandler.removeMessages(MSG_AUTO_CAROUSEL);
    }
    
    /**
     *  ViewPager.OnPageChangeListener页面监听器；响应页面改变事件。控制循环滚动页面
     */
    private OnPageChangeListener mPageChangeListener = new OnPageChangeListener()
                                                     {
                                                         
                                                         @Override
                                                         public void onPageSelected(int arg0)
                                                         {
                                                         }
                                                         
                                                         @Override
                                                         public void onPageScrolled(int arg0, float arg1, int arg2)
                                                         {
                                                         }
                                                         
                                                         @Override
                                                         public void onPageScrollStateChanged(int arg0)
                                                         {
                                                             // With [A,B,C] padded to 5 pages, resting on page 4
                                                             // (the copy of A) moves to page 1, and resting on
                                                             // page 0 (the copy of C) moves to page 3.
                                                             // currentIndex takes the new page so the Handler
                                                             // continues from it.
                                                             if (arg0 == ViewPager.SCROLL_STATE_IDLE)
                                                             {
                                                                 // 页滚动结束后再处理，决定是否有循环和切换效果
                                                                 // 判断是否到最后倒数第1页、第0页，如果是，一定无动画效果实时对调切换到倒数第1页、第0页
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
     * ViewPager 轮播图 基础适配器
     */
    private class CarouselAdapter extends BasePagerAdapter
    {
        /**
         * Replaces every page with one CENTER_CROP ImageView per entry, padding copies included,
         * and requests each photo through the shared ImageLoader; only getPhoto is read.
         * notifyDataSetChanged makes the pager pick up the new count.
         */
        public void setItems(List<Carousel> items)
        {
            mListViews.clear();
            for (Carousel b : items)
            {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ScaleType.CENTER_CROP);
                mListViews.add(imageView);
                // 下载图片
                ImageLoader.getInstance().displayImage(b.getPhoto(), imageView, ImageLoaderOptions.optionsImageProtfolioBar);
            }
            notifyDataSetChanged();
        }
    }
}

/*
 * ViewPager that installs a scroller with settable timing by reflection and decides, drag by drag,
 * whether its parent may take the touch. Both carousel widgets build it in code and set the timing
 * right after construction. Drags within 60 degrees of horizontal stay with the pager; steeper
 * ones are handed back to the parent.
 */
package com.ixdetec.android.ui.widget.carouse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager
{
    private ScrollerCustomDuration mScroller   = null;
    /**
     * Touch position recorded at ACTION_DOWN; it is the origin from which the drag angle is
     * measured on each move.
     */
    private float                  mStartX     = 0;
    private float                  mStartY     = 0;
    
    public MyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        postInitViewPager();
    }
    
    public MyViewPager(Context context)
    {
        super(context);
        postInitViewPager();
    }
    
    /**
     * Swaps ViewPager's private mScroller for ScrollerCustomDuration, reusing ViewPager's own
     * interpolator, so the scroll duration can be set. Failures are swallowed, and if the lookup
     * fails the member stays null, so the two setters below would throw.
     */
    private void postInitViewPager()
    {
        try
        {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // sInterpolator is static, hence get(null); the pager's own easing curve is passed to
            // the new scroller.
            this.mScroller = new ScrollerCustomDuration(getContext(),(Interpolator) interpolator.get(null));
            scrollerField.set(this, this.mScroller);
        }
        catch (Exception e)
        {
        }
    }
    
    public void setScrollDurationFactor(double scrollFactor)
    {
        mScroller.setScrollDurationFactor(scrollFactor);
    }
    
    public void setScrollDuration(int duration)
    {
        mScroller.setScrollDuration(duration);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        
        getParent().requestDisallowInterceptTouchEvent(true);// 请求拒绝所有父容器中的事件拦截
        
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:// 按下时的状态，只执行一次，记录X，Y值
            {
                mStartX = ev.getX();
                mStartY = ev.getY();
                
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                boolean dHor;
                float distanceX = Math.abs(ev.getX() - mStartX);// 实时获得X轴的偏移量
                float distanceY = Math.abs(ev.getY() - mStartY);// 实时获得Y轴的偏移量
                // tan(30°) is about 0.577, so dx/dy at or above it means the drag is at most 60°
                // from horizontal. For example, dx 10 and dy 10 give 1.0 and the pager keeps the
                // touch; dx 5 and dy 10 give 0.5 and the parent may take it. A dy of 0 gives
                // infinity, so the pager keeps it; with no movement at all, 0/0 is NaN, the test
                // is false and the parent may intercept.
                dHor = Math.tan(Math.PI / 6) <= distanceX / distanceY ? true : false;// 与水平方向夹角为0--60时，活动本身接受触摸事件
                if (dHor)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else
                {
                    getParent().requestDisallowInterceptTouchEvent(false);// 当与水平方向夹角超过60度时，活动接受父类容器触摸事件，即不拦截自己视图事件
                }
                
                break;
            }
            default:
                break;
        }
        // ViewPager's own logic still decides whether the pager intercepts; the calls above only
        // govern the parent.
        return super.onInterceptTouchEvent(ev);
    }
}

package com.ixdetec.android.expand.apinnerwheel.antistatic;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel view is starting to scroll.
 * <p>The onScrollingFinished() method is called when the wheel view stops scrolling by any reason: it was scrolled by user or just settling to the proper item
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when wheel scroll started
     * @param wheel the wheel view
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Callback method to be invoked when wheel scroll finished
     * @param wheel the wheel view
     */
    void onScrollingFinished(AbstractWheel wheel);
}

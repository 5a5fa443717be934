/*
 * A ListView that reports the full height of all its rows, so it can sit inside a ScrollView that
 * does the scrolling.
 */
package com.ixdetec.android.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView
 */
public class SAIListView extends ListView {
    public SAIListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SAIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SAIListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size stays within a MeasureSpec's size bits. AT_MOST with such a large bound lets
        // ListView measure every row instead of limiting itself to the parent's height.
        int mExpandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}

/*
 * Builds the main screen's horizontal radio-button bar from a layout and resizes the top icon of
 * each of its four buttons. Callers attach a checked-change listener and can select a tab by child
 * index. Selecting by index clicks that button, so it reaches the same listener.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class MainBottomWidget extends RadioGroup {

    /**
     * Values meant for setItemPerformClick, which uses them as child indexes of this group.
     */
    public static final int HOME_FRAGMENT_POSTION = 0;
    public static final int MESSAGES_FRAGMENT_POSTION = 1;

    public MainBottomWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public MainBottomWidget(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(RadioGroup.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_main_nav_widget, this);

        setButtonIcon((RadioButton) findViewById(R.id.btn_service), 34, 34);
        setButtonIcon((RadioButton) findViewById(R.id.btn_jobs), 34, 36);
        setButtonIcon((RadioButton) findViewById(R.id.btn_people), 35, 36);
        setButtonIcon((RadioButton) findViewById(R.id.btn_group), 48, 34);

    }

    private void setButtonIcon(RadioButton rb, int w, int h) {
        // Index 1 of getCompoundDrawables is the top drawable, so each button must declare a top
        // icon in its layout. The resized icon is set back with the other three sides null.
        Drawable icon = rb.getCompoundDrawables()[1];
        icon.setBounds(0, 0, UITools.XW(w), UITools.XW(h));
        rb.setCompoundDrawables(null, icon, null, null);
    }

    public void setBottomItemCheckedListener(OnCheckedChangeListener onCheckedChangeListener) {
        setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setItemPerformClick(int position) {
        // performClick on a RadioButton checks it within this group, which fires the listener
        // given to setBottomItemCheckedListener; position must be a valid child index.
        getChildAt(position).performClick();
    }
}

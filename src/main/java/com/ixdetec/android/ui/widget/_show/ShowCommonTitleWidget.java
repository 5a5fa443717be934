/*
 * Vertical wrapper around one inflated title layout; settitle writes the text of its single title
 * view.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class ShowCommonTitleWidget extends LinearLayout {

  private TextView mshow_title;

    public ShowCommonTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShowCommonTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ShowCommonTitleWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the XML root's params are dropped and addView applies
        // LinearLayout's vertical defaults: full width and wrapped height.
        View view  = inflate(context, R.layout.show_common_title_widget, null);
        mshow_title = (TextView)view.findViewById(R.id.show_title);
        addView(view);

    }


    /**
     * 设置titile
     * @param title
     */
    public void settitle(String title){
        // A null title just clears the shown text.
        mshow_title.setText(title);
    }

}

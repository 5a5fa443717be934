/*
 * A FrameLayout that can take every touch away from its children when switched on, and that shows
 * a small status label over them. The label is built the first time showInfoView runs, then
 * reused: showInfoView sets its text and reveals it, and hideInfoView only hides it.
 */
package com.ixdetec.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

/**
 * !only support FrameLayout
 */
public class InterceptLinearLayout extends FrameLayout {

    /**
     * 是否启动触摸拦截功能
     */
    private boolean isTouchEnabled = false;

    /**
     * Null until showInfoView first runs; after that it is the one label child that this layout
     * owns.
     */
    private TextView txtInfoView;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends each touch to this layout's own onTouchEvent instead of to its
        // children. False, the default, leaves normal dispatch as it is.
        return isTouchEnabled;
    }

    public void showInfoView() {
        buildInfoView().setText("翻译中");
        buildInfoView().setVisibility(VISIBLE);
    }

    /**
     * Does nothing if the label was never built. INVISIBLE keeps the label in the hierarchy and
     * keeps its space, so showInfoView can reveal it again without re-adding it.
     */
    public void hideInfoView() {
        if (null != this.txtInfoView) {
            if(this.txtInfoView.getVisibility()== View.VISIBLE) {
                this.txtInfoView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * addView appends the label as the last child, so the FrameLayout draws it above the existing
     * children. It sits bottom-centred with a scaled 8-unit bottom margin.
     */
    private TextView buildInfoView() {
        if(null==this.txtInfoView) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, UITools.XH(8));
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            TextView txtInfo = new TextView(getContext());
            txtInfo.setPadding(UITools.XW(10), UITools.XH(4), UITools.XW(10), UITools.XH(4));
            txtInfo.setTextColor(getResources().getColor(R.color.color_ffffff));
            txtInfo.setBackgroundResource(R.drawable.bg_translation);

            addView(txtInfo, lp);

            this.txtInfoView=txtInfo;
        }

        return  this.txtInfoView;
    }
}

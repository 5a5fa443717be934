/*
 * A horizontal strip of tappable white labels on a chat-edit background, separated by thin grey
 * dividers. setDatas rebuilds the children from the given strings. A tap reports the label's
 * position in that list through OnEventListener.
 */
package com.ixdetec.android.ui.popupwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class PopupTranslateVoiceView extends LinearLayout implements View.OnClickListener {
    private OnEventListener mOnEventListener;

    public PopupTranslateVoiceView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_chat_edit);
    }

    /**
     * Each call drops the previous labels; calling with no strings leaves the strip empty.
     */
    public void setDatas(String... datas) {
        removeAllViews();

        LayoutParams lp = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 on every label makes them share the leftover width equally.
        lp.weight = 1;

        for (int i = 0; i < datas.length; i++) {
            addView(buildItem(datas[i]), lp);

            // Stopping here skips the divider after the last label, so n labels get n-1 dividers.
            if (i == datas.length - 1) break;

            View view = new View(getContext());
            view.setBackgroundColor(0xff666666);
            addView(view, UITools.XW(1), LayoutParams.MATCH_PARENT);
        }
    }

    private TextView buildItem(String name) {
        TextView txtView = new TextView(getContext());
        txtView.setText(name);
        txtView.setPadding(UITools.XW(12), UITools.XW(8), UITools.XW(12), UITools.XW(8));
        txtView.setTextColor(0xffffffff);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
        txtView.setOnClickListener(this);
        return txtView;
    }

    public void setOnEventListener(OnEventListener l) {
        this.mOnEventListener = l;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index != -1) {
            if (mOnEventListener != null) {
                // Labels sit at even child indices with dividers between them, so halving gives
                // the data index. For three strings the children are label, divider, label,
                // divider, label, and tapping the third label (child 4) reports 2.
                mOnEventListener.select(index / 2);
            }
        }
    }

    public interface OnEventListener {
        void select(int index);
    }
}

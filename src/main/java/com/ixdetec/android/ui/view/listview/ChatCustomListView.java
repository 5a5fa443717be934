/*
 * A pull-to-refresh chat list that sets up its header and footer in every constructor through one
 * shared init. It also holds a single refresh/load-more listener set from outside.
 */
package com.ixdetec.android.ui.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ixdetec.android.expand.zrclistview.SimpleFooter;
import com.ixdetec.android.expand.zrclistview.SimpleHeader;
import com.ixdetec.android.expand.zrclistview.ZrcListView;
import com.ixdetec.android.ui.tools.UITools;

public class ChatCustomListView extends ZrcListView {

    public ChatCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChatCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatCustomListView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the ZrcListView constructor, so the header and footer replace whatever the parent
     * set up.
     */
    private void init() {
        SimpleHeader header = new SimpleHeader(getContext());
        header.setTextColor(0xff000000); // 字体颜色
        header.setCircleColor(0xff000000);
        setHeadable(header);

        // 设置默认加载尾
        SimpleFooter footer = new SimpleFooter(getContext());
        // A transparent ring hides the footer's loading circle while still installing a footer.
        footer.setCircleColor(Color.TRANSPARENT); // 主环颜色
        setFootable(footer);

        //第一条顶部偏移
        setFirstTopOffset(UITools.XH(2));

        // 加载尾功能
        stopLoadMore();
    }

    /**
     * Callback contract for refresh and load-more events. Only one listener is held at a time.
     */
    public interface OnEventListener{
        void refresh();
        void loadMore();
    }

    private OnEventListener mOnEventListener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnEventListener(OnEventListener l){
        mOnEventListener=l;
    }

}

/*
 * Wraps a layout holding one vertical wheel and two buttons, close and done, into a single view.
 * Callers feed the wheel with strings, optionally paired with ids, register handlers on the
 * buttons, and read back the selected text, id or index. The adapter is created on the first data
 * call and refilled on later ones, and every data call moves the selection back to the first row.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.expand.apinnerwheel.antistatic.WheelVerticalView;
import com.ixdetec.android.ui.adapter.FilterWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelChooseBar extends RelativeLayout {

    private WheelVerticalView mWheelVerticalView;

    private FilterWheelAdapter mWheelAdapter;

    private TextView mBtnClose;

    private TextView mBtnDone;

    private Context mContext;

    public WheelChooseBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WheelChooseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WheelChooseBar(Context context) {
        super(context);
        initViews(context);
    }

    //初始化视图
    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views to this view.
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.layout_wheel_choose_bar, this);
        mWheelVerticalView = (WheelVerticalView) rootLayout.findViewById(R.id.wheel_vertical_view);
        mBtnClose = (TextView) rootLayout.findViewById(R.id.btn_close);
        mBtnDone = (TextView) rootLayout.findViewById(R.id.btn_done);
        mContext = context;
    }


    /**
     * Copies the array into a new list and passes null ids. The getters below need one of the data
     * calls to have run first, since the adapter is null until then.
     */
    public void setWheelDataSource(String[] stringArray) {
        List<String> list = new ArrayList<String>();
        for (String item : stringArray) {
            list.add(item);
        }
        if (mWheelAdapter == null) {
            mWheelAdapter = new FilterWheelAdapter(mContext, list,null);
        } else {
            mWheelAdapter.setStringArray(list,null);
        }
        mWheelVerticalView.setViewAdapter(mWheelAdapter);
        mWheelVerticalView.setCurrentItem(0);
    }

    /**
     * Titles and ids are handed to the adapter as two lists, matched by position.
     */
    public void setWheelDataSource(String[] dataTitles,Long[] dataIds) {
        List<String> titlelist = new ArrayList<String>();
        for (String item : dataTitles) {
            titlelist.add(item);
        }
        List<Long> idList = new ArrayList<Long>();
        for (Long item : dataIds) {
            idList.add(item);
        }
        if (mWheelAdapter == null) {
            mWheelAdapter = new FilterWheelAdapter(mContext, titlelist, idList);
        } else {
            mWheelAdapter.setStringArray(titlelist,idList);
        }
        mWheelVerticalView.setViewAdapter(mWheelAdapter);
        mWheelVerticalView.setCurrentItem(0);
    }

    public void setBtnCloseOnClickListener(OnClickListener onClickListener) {
        mBtnClose.setOnClickListener(onClickListener);
    }

    public void setBtnDoneOnClickListener(OnClickListener onClickListener) {
        mBtnDone.setOnClickListener(onClickListener);
    }

    /**
     * Looks up, through the adapter, the text of the row the wheel currently selects.
     */
    public String getCurrentItem() {
        return mWheelAdapter.getItemText(mWheelVerticalView.getCurrentItem());
    }

    public long getCurrentItemId() {
        return mWheelAdapter.getItemId(mWheelVerticalView.getCurrentItem());
    }

    public int getCurrentItemPostion(){
        return mWheelVerticalView.getCurrentItem();
    }
}

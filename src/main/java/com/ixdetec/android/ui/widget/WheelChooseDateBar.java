/*
 * Works like the single-wheel bar but with two wheels, one for years and one for months, plus
 * close and done buttons from an inflated layout. Both wheels are filled in one call. Each gets
 * its own adapter and can be read or moved separately by index. Each data call puts both
 * selections at row 0, so a previous choice must be restored afterwards with the position setters.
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

import java.util.List;

public class WheelChooseDateBar extends RelativeLayout {

    private WheelVerticalView mWheelVerticalYearView;

    private WheelVerticalView mWheelVerticalMonthView;

    private FilterWheelAdapter mWheelYearAdapter;

    private FilterWheelAdapter mWheelMonthAdapter;

    private TextView mBtnClose;

    private TextView mBtnDone;

    private Context mContext;


    public WheelChooseDateBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WheelChooseDateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WheelChooseDateBar(Context context) {
        super(context);
        initViews(context);
    }

    //初始化视图
    private void initViews(Context context) {
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.layout_wheel_choose_date_bar, this);
        mWheelVerticalYearView = (WheelVerticalView) rootLayout.findViewById(R.id.wheel_vertical_year_view);
        mWheelVerticalMonthView = (WheelVerticalView) rootLayout.findViewById(R.id.wheel_vertical_month_view);
        mBtnClose = (TextView) rootLayout.findViewById(R.id.btn_close);
        mBtnDone = (TextView) rootLayout.findViewById(R.id.btn_done);
        mContext = context;
    }


    public void setWheelDataSource(List<String> yearList, List<String> monthList) {
        // Both adapters are created together, and only when neither exists. Later calls refill
        // both with null ids.
        if (mWheelYearAdapter == null && mWheelMonthAdapter == null) {
            mWheelYearAdapter = new FilterWheelAdapter(mContext, yearList,null);
            mWheelMonthAdapter = new FilterWheelAdapter(mContext, monthList,null);
        } else {
            mWheelYearAdapter.setStringArray(yearList,null);
            mWheelMonthAdapter.setStringArray(monthList,null);
        }
        mWheelVerticalYearView.setViewAdapter(mWheelYearAdapter);
        // Both selections reset here, so the caller's setCurrentYearItemPosition and
        // setCurrentMonthItemPosition calls must come after this method.
        mWheelVerticalYearView.setCurrentItem(0);
        mWheelVerticalMonthView.setViewAdapter(mWheelMonthAdapter);
        mWheelVerticalMonthView.setCurrentItem(0);
    }


    public void setBtnCloseOnClickListener(OnClickListener onClickListener) {
        mBtnClose.setOnClickListener(onClickListener);
    }

    public void setBtnDoneOnClickListener(OnClickListener onClickListener) {
        mBtnDone.setOnClickListener(onClickListener);
    }

    /**
     * Needs setWheelDataSource first, because the year adapter is null until then.
     */
    public String getCurrentYearItem() {
        return mWheelYearAdapter.getItemText(mWheelVerticalYearView.getCurrentItem());
    }

    /**
     * Moves the year wheel only; the month wheel keeps its row.
     */
    public void setCurrentYearItemPosition(int index){
        mWheelVerticalYearView.setCurrentItem(index);
    }

    public int getCurrentYearItemPostion(){
        return mWheelVerticalYearView.getCurrentItem();
    }

    /**
     * Text of the selected month row, read through the month adapter.
     */
    public String getCurrentMonthItem() {
        return mWheelMonthAdapter.getItemText(mWheelVerticalMonthView.getCurrentItem());
    }

    public void setCurrentMonthItemPosition(int index){
        mWheelVerticalMonthView.setCurrentItem(index);
    }

    public int getCurrentMonthItemPostion(){
        return mWheelVerticalMonthView.getCurrentItem();
    }

}

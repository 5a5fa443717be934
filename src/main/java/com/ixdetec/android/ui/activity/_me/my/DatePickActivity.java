/*
 * Lets the user pick a start month and an end month and returns both as "yyyy/MM" strings. Initial
 * values come from extras, are formatted through TimeFormatUtils and are also turned into
 * millisecond timestamps. Each row opens one shared wheel popup; its done handler writes to the
 * field selected by maction_id and updates that field's timestamp. The title bar's done button
 * checks that the start comes before the end and returns both strings with RESULT_OK.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.TimeFormatUtils;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.WheelChooseDateBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickActivity extends AbsBaseTitleActivity implements View.OnClickListener {

    private static final String TAG = "DatePickActivity";
    private CommonActionBar mCommonActionBar;

    /**
     * Result keys read by the caller's onActivityResult.
     */
    public static final String EXTRA_RESULT_CONTENT_JOINTIME = "extra_result_content_jointime";
    public static final String EXTRA_RESULT_CONTENT_LEAVETIME = "extra_result_content_leavetime";
    /**
     * Values of maction_id; they record which row opened the wheel, so the shared done handler
     * knows which label to set.
     */
    public static final int START_TIME = 1;
    public static final int END_TIME = 2;

    private RelativeLayout mrl_start_time;

    private RelativeLayout mrl_end_time;

    /** 开始时间 */
    private TextView mtv_start_time;

    /** 结束时间 */
    private TextView mtv_end_time;

    private String mJoin_time;

    private String mLeave_time;

    /** 日期选择控件 */
    private WheelChooseDateBar mWheelChooseDateBar;

    /** 时间选择弹出窗口 */
    private CustomPopupWindow mDateChoosePopupWindow;

    private CustomPopupWindow mChooseSexPopupWindow;

    private Calendar mcalendar;

    private int maction_id;
    /** 请求的code */
    private int request_code;

    private String start_time;
    private String leave_time;
    /**
     * Milliseconds for the start and end labels, 0 when a date is empty or does not parse; only
     * these values are compared when the user presses done.
     */
    private long start_timeStamp;
    private long end_timeStamp;

    /**
     * request_code is sent both as an extra and as the real request code, so the caller gets it
     * back in onActivityResult.
     */
    public static void startActivityForResult(Activity activity, String title,
                                              String start_time, String leave_time, int request_code){
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.putExtra("request_code",request_code);
        intent.putExtra("start_time",start_time);
        intent.putExtra("leave_time",leave_time);
        intent.setClass(activity,DatePickActivity.class);
        activity.startActivityForResult(intent,request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_pick);
        initData();
        initView();
    }

    private void initView(){
        mrl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        mrl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        mtv_start_time = (TextView) findViewById(R.id.tv_start_time);
        mtv_end_time = (TextView) findViewById(R.id.tv_end_time);

        if (!TextUtils.isEmpty(start_time)) {
            mtv_start_time.setText(start_time);
        }
        if (!TextUtils.isEmpty(leave_time)) {
            mtv_end_time.setText(leave_time);
        }
        mrl_start_time.setOnClickListener(this);
        mrl_end_time.setOnClickListener(this);
    }

    private void initData(){
        Intent intent = getIntent();
        String titlename = intent.getStringExtra("title");
        start_time = intent.getStringExtra("start_time");
        leave_time = intent.getStringExtra("leave_time");
        request_code = intent.getIntExtra("request_code", -1);
        // The incoming dates are reformatted first, and the timestamps are parsed from the
        // reformatted strings, not from the raw extras.
        start_time = TimeFormatUtils.formatExperienceDate(getContext(),start_time);
        leave_time = TimeFormatUtils.formatExperienceDate(getContext(),leave_time);
        start_timeStamp = ParseDate2timestamp(start_time);
        end_timeStamp = ParseDate2timestamp(leave_time);
        // mCommonActionBar must already exist at this point, so buildCustomTitleWidget has to run
        // before initData.
        mCommonActionBar.setActionBarTitle(titlename);
    }


    @Override
    protected View buildCustomTitleWidget() {
        Logger.d(TAG, "initActionBar");
        mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonActionBar.setRightTxtView(R.string.btn_txt_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is whatever the labels show, whether it was prefilled from the extras
                // or picked on the wheel.
                mJoin_time = mtv_start_time.getText().toString();
                mLeave_time = mtv_end_time.getText().toString();
                // If either date is missing, the screen closes without setResult, so the caller
                // sees a cancelled result and keeps its old dates.
                if (TextUtils.isEmpty(mJoin_time) || TextUtils.isEmpty(mLeave_time)) {
                    finish();
                }else{
                    // Equal months are rejected too, for example 2015/03 to 2015/03. A label whose
                    // text did not parse has timestamp 0.
                    if (start_timeStamp >= end_timeStamp) {
                        ToastUtils.showMessage(getContext(),R.string.txt_show_time_error);
                    }else{
                        Intent result = new Intent();
                        result.putExtra(EXTRA_RESULT_CONTENT_JOINTIME, mJoin_time);
                        result.putExtra(EXTRA_RESULT_CONTENT_LEAVETIME, mLeave_time);
                        setResult(RESULT_OK,result);
                        finish();
                    }
                }
            }
        });
        mCommonActionBar.setBackgroundResource(R.color.actionbar_bg_color);
        return mCommonActionBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                maction_id = START_TIME;
                showDateWheelChooseBar(getContext(), v);
                break;
            case R.id.rl_end_time:
                maction_id = END_TIME;
                showDateWheelChooseBar(getContext(), v);
                break;
        }
    }

    private void showDateWheelChooseBar(Context context, View view){
        // The wheel and popup are built once and reused. Their listeners read maction_id when
        // clicked, so the same wheel serves both rows.
        if (null == mWheelChooseDateBar) {
            mWheelChooseDateBar = new WheelChooseDateBar(context);
            mWheelChooseDateBar.setBtnCloseOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateChoosePopupWindow.dismiss();
                }
            });
            mWheelChooseDateBar.setBtnDoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateChoosePopupWindow.dismiss();
                    String strCurrentYearItem = mWheelChooseDateBar.getCurrentYearItem();
                    String strCurrentMonthItem = mWheelChooseDateBar.getCurrentMonthItem();
                    if (null != strCurrentYearItem && null != strCurrentMonthItem) {
                        // Joins the wheel items into the same "yyyy/MM" shape that
                        // ParseDate2timestamp expects, for example "2010" and "07" give "2010/07".
                        String datetime = String.format("%s/%s", strCurrentYearItem,strCurrentMonthItem);
                        if (maction_id == START_TIME) {
                            start_timeStamp = ParseDate2timestamp(datetime);
                            mtv_start_time.setText(datetime);
                        }else if (maction_id == END_TIME) {
                            end_timeStamp = ParseDate2timestamp(datetime);
                            mtv_end_time.setText(datetime);
                        }
                    }
                }
            });
        }
        // The wheel data is rebuilt on every show, and the wheel always starts at the current year
        // and month, not at the label's value.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        List<String> year_list = new ArrayList<>();
        List<String> month_list = new ArrayList<>();

        // Years run from 1900 to the current year inclusive, so the current year sits at index
        // year - 1900.
        for (int i = 1900; i <= year; i++) {
            year_list.add(new StringBuilder().append(i).toString());
        }
        for (int i = 1; i < 13; i++) {
            month_list.add(String.format("%02d", i));
        }

        int indexOfYear = year_list.indexOf(new StringBuilder().append(year).toString());
        // Calendar.MONTH counts from 0, hence the +1: March is 2, which becomes "03" at index 2.
        int indexOfMonth = month_list.indexOf(String.format("%02d",month+1));
        mWheelChooseDateBar.setWheelDataSource(year_list, month_list);
        mWheelChooseDateBar.setCurrentYearItemPosition(indexOfYear);
        mWheelChooseDateBar.setCurrentMonthItemPosition(indexOfMonth);
        if (null == mDateChoosePopupWindow) {
            mDateChoosePopupWindow = new CustomPopupWindow(mWheelChooseDateBar);
            mDateChoosePopupWindow.enableKeyBackDismiss();
            mDateChoosePopupWindow.enablOutsideClickDismiss();
        }
        mDateChoosePopupWindow.showFullScreenPopupWindow(view);
    }

    /**
     * Parses a "yyyy/MM" string into milliseconds at the start of that month, using the default
     * locale and time zone. An empty string or a parse failure returns 0; the failure is only
     * printed.
     */
    private long ParseDate2timestamp(String date_str) {
        long timeStamp = 0;
        if (!TextUtils.isEmpty(date_str)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            Date date = null;
            try {
                date = sdf.parse(date_str);
                if (date != null) {
                    timeStamp = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }
}

/*
 * Shows a one-line text editor with a caller-chosen title, hint and starting text, and returns the
 * edited text to the caller. initData reads the extras, then initViews fills the field and shows
 * how many of a fixed 100 characters remain. That counter is set once and is not refreshed while
 * typing. Done sets an OK result with the field's text and finishes, while back finishes with no
 * result set.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

public class CommonSingleLineEditActivity extends AbsBaseTitleActivity {
    private static final String TAG = "CommonSingleLineEditActivity";
    /**
     * Fixed limit the counter starts from; for example, starting text "hello" shows 100 - 5 = 95.
     */
    public final static int MAX_SINGLELINE_WORD_NUMBER = 100;
    private EditText et_inputContent;
    private CommonActionBar commonActionBar;
    private String titlename;
    private String remind_info;
    private String initContent;
    private int request_code;
    private TextView mCharactersLeft;
    private Context mContext;
    public final static String EXTRA_RESULT_CONTENT = "input_content";

    public static void startActivityForResult(Activity activity, String title, String remind_info, String init_content,
            int request_code) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("remind_info", remind_info);
        intent.putExtra("init_content", init_content);
        intent.putExtra("request_code", request_code);
        intent.setClass(activity, CommonSingleLineEditActivity.class);
        activity.startActivityForResult(intent, request_code);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_common_singleline_edit);
        mContext = this;
        // initData must come first because initViews reads initContent and remind_info. initData
        // also titles commonActionBar, which buildCustomTitleWidget has to have set.
        initData();
        initViews();

    }

    private void initData() {
        Intent intent = getIntent();
        titlename = intent.getStringExtra("title");
        remind_info = intent.getStringExtra("remind_info");
        initContent = intent.getStringExtra("init_content");
        request_code = intent.getIntExtra("request_code", -1);
        commonActionBar.setActionBarTitle(titlename);
    }

    private void initViews() {
        Logger.d(TAG, "initViews");
        et_inputContent = (EditText) findViewById(R.id.et_inputContent);
        mCharactersLeft = (TextView) findViewById(R.id.left_characters_count);
        int leftCount = MAX_SINGLELINE_WORD_NUMBER;
        if (!TextUtils.isEmpty(initContent)) {
            et_inputContent.setText(Html.fromHtml(initContent));
            mCharactersLeft.setEnabled(true);
            // Counts the raw string with any HTML tags included, so "<b>hi</b>" leaves 91 although
            // only two characters are displayed. A length of 100 or more clamps the count to 0.
            leftCount = MAX_SINGLELINE_WORD_NUMBER - initContent.length();
            if (leftCount < 0) {
                leftCount = 0;
            }
        } else {

            if (!TextUtils.isEmpty(remind_info)) {
                et_inputContent.setHint(remind_info);
            } else {
                et_inputContent.setHint("");
            }
            // With no starting text, the counter is disabled but still reads the full 100.
            mCharactersLeft.setEnabled(false);
        }
        TextTools.setEditTextEndSelection(et_inputContent);
        mCharactersLeft.setText(mContext.getString(R.string.txt_hint_character_left, leftCount));
    }

    @Override
    protected View buildCustomTitleWidget() {
        commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);

            }

            // Finishes without setting a result, so the caller sees the default canceled code.
            private void btnBackOnClick(View v) {
                finish();

            }
        });
        commonActionBar.setRightTxtView(R.string.btn_txt_done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(EXTRA_RESULT_CONTENT, et_inputContent.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        commonActionBar.setBackgroundResource(R.color.actionbar_bg_color);

        return commonActionBar;
    }

}

/*
 * Shows a multi-line text editor with a caller-chosen title, hint, starting text and character
 * limit, and returns the edited text to the caller. initData reads the extras before initViews
 * uses them to fill the field and set up a remaining-characters counter. A text watcher refreshes
 * that counter on every change. The done button sets an OK result holding the field's text and
 * finishes. The back button finishes without setting a result, so the caller sees the platform's
 * default canceled code.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

public class CommonEditActivity extends AbsBaseTitleActivity {
    private static final String TAG = "CommonEditActivity";
    /**
     * The largest limit that callers pass; the counter counts down from the caller's limit.
     */
    public final static int MAX_WORD_NUMBER = 10000;
    private EditText et_inputContent;
    private CommonActionBar commonActionBar;
    private String titlename;
    private String remind_info;
    private String initContent;
    /**
     * Limit read from the "max_words_number" extra, or -1 when the extra is absent. In that case
     * the counter starts at -1 with no initial text, and clamps to 0 with initial text or after
     * any edit.
     */
    private int max_words_number;
    private int request_code;
    private TextView mCharactersLeft;
    private Context mContext;
    public final static String EXTRA_RESULT_CONTENT = "input_content";

    /**
     * The result reaches the caller's onActivityResult with request_code, with the text under
     * EXTRA_RESULT_CONTENT.
     */
    public static void startActivityForResult(Activity activity, String title, String remind_info, String init_content,
            int max_words_number, int request_code) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("remind_info", remind_info);
        intent.putExtra("init_content", init_content);
        intent.putExtra("max_words_number", max_words_number);
        intent.putExtra("request_code", request_code);

        intent.setClass(activity, CommonEditActivity.class);
        activity.startActivityForResult(intent, request_code);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_common_edit);
        mContext = this;
        // initData runs first because initViews reads initContent, remind_info and
        // max_words_number. initData also titles commonActionBar, which buildCustomTitleWidget
        // must already have created.
        initData();
        initViews();

    }

    private void initData() {
        Intent intent = getIntent();
        titlename = intent.getStringExtra("title");
        remind_info = intent.getStringExtra("remind_info");
        initContent = intent.getStringExtra("init_content");
        max_words_number = intent.getIntExtra("max_words_number", -1);
        request_code = intent.getIntExtra("request_code", -1);
        commonActionBar.setActionBarTitle(titlename);
    }

    private void initViews() {
        Logger.d(TAG, "initViews");
        et_inputContent = (EditText) findViewById(R.id.et_inputContent);
        mCharactersLeft = (TextView) findViewById(R.id.left_characters_count);
        int leftCount = max_words_number;
        if (!TextUtils.isEmpty(initContent)) {
            // The initial content is rendered as HTML, but the counter below uses the raw string
            // length. For example, with a limit of 150, "<b>hi</b>" counts 9 characters, leaving
            // 141, until the first edit recounts from the displayed text.
            et_inputContent.setText(Html.fromHtml(initContent));
            mCharactersLeft.setEnabled(true);
            leftCount = max_words_number - initContent.length();
            if (leftCount < 0) {
                leftCount = 0;
            }

        } else {

            // With no starting text, the hint comes from remind_info or is left blank. The counter
            // is disabled but still shows the full limit.
            if (!TextUtils.isEmpty(remind_info)) {
                et_inputContent.setHint(remind_info);

            } else {
                et_inputContent.setHint("");

            }
            mCharactersLeft.setEnabled(false);
        }
        TextTools.setEditTextEndSelection(et_inputContent);
        mCharactersLeft.setText(mContext.getString(R.string.txt_hint_character_left, leftCount));
        et_inputContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounted from the field's whole text on every change. For example, with a limit
                // of 150, 140 characters leave 10.
                int leftCount = max_words_number - et_inputContent.getText().toString().length();
                if (leftCount < 0) {
                    leftCount = 0;
                }
                mCharactersLeft.setText(mContext.getString(R.string.txt_hint_character_left, leftCount));
                // At zero left, the counter is disabled and the field stays focusable so text can
                // still be removed. The counter is enabled again once text is removed.
                if (leftCount == 0) {
                    mCharactersLeft.setEnabled(false);
                    et_inputContent.setFocusable(true);
                } else {
                    mCharactersLeft.setEnabled(true);
                    et_inputContent.setFocusable(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected View buildCustomTitleWidget() {
        commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);

            }

            // Finishes without setResult, so the caller gets the canceled code and the typed text
            // is discarded.
            private void btnBackOnClick(View v) {
                finish();

            }
        });
        commonActionBar.setRightTxtView(R.string.btn_txt_done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Editable.toString() drops any styling the HTML starting text had, so the caller
                // gets plain characters.
                result.putExtra(EXTRA_RESULT_CONTENT, et_inputContent.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        commonActionBar.setBackgroundResource(R.color.actionbar_bg_color);
        return commonActionBar;
    }

}

/*
 * Shows an empty text field under a caller-chosen title and returns what the user types. No
 * starting text, hint or counter is set here. initData reads the title and request code and titles
 * the action bar, then initViews looks up the field. The confirm button sets an OK result with the
 * field's text under EXTRA_RESULT_CONTENT and finishes. The back button finishes with no result,
 * leaving the platform's default canceled code.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

public class InputInfoEditActivity extends AbsBaseTitleActivity {
    private static final String TAG = "InputInfoEditActivity";
    private EditText et_inputContent;
    private CommonActionBar commonActionBar;
    private String titlename;
    private int request_code;
    public final static String EXTRA_RESULT_CONTENT = "input_content";

    /**
     * The caller receives the result in onActivityResult under the same request_code.
     */
    public static void startActivityForResult(Activity activity, String title, int request_code) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("request_code", request_code);
        intent.setClass(activity, InputInfoEditActivity.class);
        activity.startActivityForResult(intent, request_code);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_inputinfo_edit);
        // initData relies on commonActionBar already existing, so buildCustomTitleWidget must have
        // run before onCreate reaches this line.
        initData();
        initViews();

    }

    private void initData() {
        Intent intent = getIntent();
        titlename = intent.getStringExtra("title");
        request_code = intent.getIntExtra("request_code", -1);
        commonActionBar.setActionBarTitle(titlename);
    }

    private void initViews() {
        Logger.d(TAG, "initViews");
        et_inputContent = (EditText) findViewById(R.id.et_inputContent);
        TextTools.setEditTextEndSelection(et_inputContent);
    }

    @Override
    protected View buildCustomTitleWidget() {
        commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);

            }

            private void btnBackOnClick(View v) {
                finish();

            }
        });
        commonActionBar.setRightTxtView(R.string.txt_comfirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Sends the text as plain characters; an empty field yields an empty string, not
                // null.
                result.putExtra(EXTRA_RESULT_CONTENT, et_inputContent.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        commonActionBar.setBackgroundResource(R.color.actionbar_bg_color);
        return commonActionBar;
    }

}

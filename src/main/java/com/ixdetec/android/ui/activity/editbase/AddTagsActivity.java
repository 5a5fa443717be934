/*
 * Lets the user build a list of tags, capped at 20, and returns them to the caller as one
 * comma-separated string. Tags arrive as a comma-joined "tags" extra, are split into mSkillTags
 * and shown in the tag view. The add button appends typed tags, and each delete event from the tag
 * view frees one slot. Leaving by the action-bar back button or the system back key always sets an
 * OK result built from the tag view's current list, then finishes. A local "create_group_success"
 * broadcast, listened for from onCreate until onDestroy, closes the activity.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddTagsActivity extends AbsBaseTitleActivity {
    public static final String TAG = AddTagsActivity.class.getSimpleName();

    /**
     * Result extra key under which btnNextOnClick stores the joined tag string.
     */
    public static final String EXTRA_RESULT_GROUP_TAGS = "extra_results_group_tags";
    private static final String SKILL_TAG_SPLITE_SYMBOL = ",";
    /**
     * Remaining tag slots shown in mTagsMax. It starts at 20, falls by one for each preloaded or
     * added tag, and rises by one for each tag-view delete event.
     */
    private int mTagNumber = 20;
    private Context mContext;
    private EditText mInputTag;
    private ImageView mBtnAddTag;
    private TextView mTagsMax;
    /**
     * Gets each preloaded tag and each submitted input, each followed by a comma. The result
     * returned to the caller is built from the tag view instead.
     */
    private StringBuilder mStringBuilder;
    private SkillTagViewAuto mSkillTagView;
    private List<String> mSkillTags;
    private CommonActionBar mCustomActionBarView;
    private String mInputStr;
    private BroadcastReceiver mGroupCreatSuccessReceiver;

    /**
     * One receiver instance is reused across calls, and any broadcast with the
     * "create_group_success" action closes this activity. It needs mContext set, so it runs at the
     * end of onCreate.
     */
    private void regitserGroupSuccessReceiver() {
        Logger.i(TAG, "regitserGroupSuccessReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("create_group_success");
        if (mGroupCreatSuccessReceiver == null) {
            mGroupCreatSuccessReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    AddTagsActivity.this.finish();
                    return;
                }
            };
        }

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupCreatSuccessReceiver, intentFilter);
    }

    /**
     * Skips the unregister call when no receiver was ever created.
     */
    private void unRegisterGroupSuccessReceiver() {
        Logger.d(TAG, "unRegisterGroupSuccessReceiver");
        if (mGroupCreatSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupCreatSuccessReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterGroupSuccessReceiver();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddTagsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the current tags as one comma-joined string. The result comes back to the given
     * activity's onActivityResult with request_code, with the tags under EXTRA_RESULT_GROUP_TAGS.
     */
    public static void startActivityForResults(Activity activity, String tags, int request_code) {
        Intent intent = new Intent();
        intent.setClass(activity, AddTagsActivity.class);
        intent.putExtra("tags", tags);
        intent.putExtra("request_code", request_code);
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected View buildCustomTitleWidget() {
        mCustomActionBarView = new CommonActionBar(getContext());
        mCustomActionBarView.setActionBarTitle(R.string.item_ms_add_skill_tags);
        mCustomActionBarView.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        return mCustomActionBarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);

        mContext = this;
        // initViews must run before initData, because initData fills mSkillTags and
        // mStringBuilder, which initViews creates.
        initViews();
        initData();
        regitserGroupSuccessReceiver();
    }

    private void initData() {
        String group_tag = getIntent().getStringExtra("tags");
        mSkillTags.clear();
        if (!TextUtils.isEmpty(group_tag)) {
            // String.split drops trailing empty pieces, so "a,b," yields two tags, while "a,,b"
            // keeps an empty middle tag.
            String temp[] = group_tag.split(SKILL_TAG_SPLITE_SYMBOL);
            int length = temp.length;
            for (int i = 0; i < length; i++) {
                mSkillTags.add(temp[i]);
                mStringBuilder.append(temp[i] + SKILL_TAG_SPLITE_SYMBOL);
            }

            mSkillTagView.setDatalist(mSkillTags);
            // For example, three preloaded tags leave 20 - 3 = 17. With more than 20 tags, the
            // counter text is not updated and mTagNumber stays 20.
            if (length <= 20) {
                mTagNumber -= length;
                mTagsMax.setText(mTagNumber + "");
            }
        }

    }

    private void initViews() {
        Logger.i(TAG, "initViews");
        mStringBuilder = new StringBuilder();
        mInputTag = (EditText) findViewById(R.id.et_tag_input);
        mBtnAddTag = (ImageView) findViewById(R.id.img_view_add);
        mTagsMax = (TextView) findViewById(R.id.tv_tags_max);
        mSkillTagView = (SkillTagViewAuto) findViewById(R.id.skill_tag_view);
        mSkillTagView.setEnableDeleteAction(true);
        mSkillTags = new ArrayList<String>();
        // Each event from the tag view, which has deletion enabled, counts as one freed slot. When
        // the count is back at 20, the action bar's right text view is disabled.
        mSkillTagView.setOnEventListener(new SkillTagViewAuto.OnEventListener() {

            @Override
            public void onClick(String tag) {
                mTagNumber = mTagNumber + 1;
                mTagsMax.setText(mTagNumber + "");
                if (mTagNumber == 20) {
                    mCustomActionBarView.setRightTxtViewEnabled(false);
                }
            }
        });
        mBtnAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAddTagOnClick();

            }
        });
    }

    private void btnAddTagOnClick() {
        String strInputTag = mInputTag.getText().toString().trim();
        // At zero slots only a toast is shown. Otherwise an empty trimmed input adds no tag, but
        // the input and a comma are still appended to mStringBuilder.
        if (mTagNumber == 0) {
            ToastUtils.showMessage(mContext, R.string.txt_group_tag_at_most_20_tags);
        } else {
            // A non-empty trimmed entry becomes a tag, clears the field, enables the right
            // action-bar view and takes one slot, so 17 left becomes 16.
            if ((mTagNumber > 0) && (strInputTag.length() != 0)) {
                mSkillTags.add(strInputTag);
                mSkillTagView.setDatalist(mSkillTags);
                mInputTag.setText("");
                mCustomActionBarView.setRightTxtViewEnabled(true);
                mTagNumber -= 1;
                mTagsMax.setText(mTagNumber + "");
            }

            mStringBuilder.append(strInputTag + SKILL_TAG_SPLITE_SYMBOL);
        }
    }

    /**
     * Once called, every edit replaces the counter with 20 minus the typed length, so 5 characters
     * show 15. It also enables the right action-bar view only while the field is non-empty.
     */
    public void setTagsLenListen() {
        mInputTag.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mInputStr = s.toString();

                int leftTags = 20;
                if (mInputStr.length() > 0) {
                    mCustomActionBarView.setRightTxtViewEnabled(true);
                } else {
                    mCustomActionBarView.setRightTxtViewEnabled(false);
                }
                leftTags = 20 - mInputStr.length();
                mTagsMax.setText(String.valueOf(leftTags));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick View = " + v);
        // Both exits set the result before finishing, so backing out always reports RESULT_OK with
        // the current tags.
        btnNextOnClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        btnNextOnClick();
        finish();
    }

    /**
     * Joins the tag view's list with commas and no trailing separator: [a, b] gives "a,b", and a
     * null or empty list gives an empty string. It only sets the result; its callers finish the
     * activity.
     */
    protected void btnNextOnClick() {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> tagList = mSkillTagView.getSkillTags();
        if (tagList != null) {
            for (int i = 0; i < tagList.size(); i++) {
                stringBuilder.append(mSkillTagView.getSkillTags().get(i));
                if (i != (tagList.size() - 1)) {
                    stringBuilder.append(SKILL_TAG_SPLITE_SYMBOL);
                }
            }
        }
        String strTags = stringBuilder.toString();

        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_GROUP_TAGS, strTags);
        setResult(RESULT_OK, result);

    }

}

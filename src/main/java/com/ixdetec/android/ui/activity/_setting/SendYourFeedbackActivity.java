/*
 * Collects free-text feedback and sends it through the feedback library's default conversation.
 * initViews creates a FeedbackAgent, attaches the current user's name and account as contact info,
 * uploads that on a background thread, and then takes the default conversation. Confirm adds the
 * typed text as a user reply, shows a progress dialog and syncs. onSendUserReply then reports a
 * message based on the first returned reply and closes the screen.
 */
package com.ixdetec.android.ui.activity._setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendYourFeedbackActivity extends AbsBaseTitleActivity {

    private static final String TAG = SendYourFeedbackActivity.class.getSimpleName();

    private Context mContext = null;

    private EditText mInputEnterIdea;
    private EditText mInputDescribeIdea;

    // 处理评论页面的请求
    private Conversation mComversation;

    private FeedbackAgent agent;

    private EditText met_inputfeedback;

    private int MIN_ENTER_IDEA_LENGTH;

    private int MIN_DESCRIBE_IDEA_LENGTH;

    public static void startActivity(Context mContext) {
        Intent i = new Intent();
        i.setClass(mContext, SendYourFeedbackActivity.class);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_your_feedback);

        mContext = this;

        initViews();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(R.string.item_send_your_feedback);

        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCommonActionBar.setRightTxtView(R.string.txt_comfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmmitOnClick(v);
            }
        });

        return mCommonActionBar;
    }


    private void initViews() {
        Logger.d(TAG, "initViews");

        met_inputfeedback = (EditText) findViewById(R.id.et_inputfeedback);
        // The agent must exist before setUserInfo, which reads and writes user info through it.
        agent = new FeedbackAgent(this);
        setUserInfo();
        mComversation = agent.getDefaultConversation();
    }


    private void setUserInfo() {
        // Existing user info and its contact map are reused when present, so other contact keys
        // are kept and only user_name and email are overwritten.
        UserInfo uInfo = agent.getUserInfo();
        if (uInfo == null) {
            uInfo = new UserInfo();
        }
        Map<String, String> contact = uInfo.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
            uInfo.setContact(contact);
        }
        String contact_info = UserInfoManager.getInstance().getName();
        contact.put("user_name", contact_info);
        // The account from UserInfoManager is stored under the "email" contact key.
        contact.put("email", UserInfoManager.getInstance().getUserInfo().getAccount());
        agent.setUserInfo(uInfo);

        // 这里一定要启用线程将更新的userInfo同步到服务器上去
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs after setUserInfo has stored the updated info on the agent, so the upload
                // carries the new contact values.
                agent.updateUserInfo();
            }
        }).start();
    }

    private void btnSubmmitOnClick(View view) {
        String str_inputfeedback = met_inputfeedback.getText().toString();
        // Empty text does nothing: no dialog, no sync, and the screen stays open.
        if (!TextUtils.isEmpty(str_inputfeedback)) {
            showProgreessDialog("");
            mComversation.addUserReply(str_inputfeedback);
            mComversation.sync(new SyncListener() {

                @Override
                public void onSendUserReply(List<Reply> arg0) {
                    dismissProgressDialog();
                    // A null or empty reply list shows the same message as a not_sent status.
                    if (arg0 == null || arg0.size() <= 0) {
                        ToastUtils.showMessage(mContext, getResources().getString(R.string.txt_chat_item_default_file_status));

                    } else {
                        // Only the first returned reply's status is checked.
                        Reply reply = arg0.get(0);
                        String status = reply.status;
                        // Any status other than "sent" or "not_sent" shows no message, but the
                        // screen still closes below.
                        if (status.equals("sent")) {
                            ToastUtils.showMessage(mContext, getResources().getString(R.string.txt_feedback_info));

                        } else if (status.equals("not_sent")) {
                            ToastUtils.showMessage(mContext, getResources().getString(R.string.txt_chat_item_default_file_status));
                        }
                    }
                    // The screen closes after every send callback, whatever the outcome.
                    finish();
                }

                // Replies from the developer side are ignored on this screen.
                @Override
                public void onReceiveDevReply(List<Reply> arg0) {
                }
            });
        }
    }
}

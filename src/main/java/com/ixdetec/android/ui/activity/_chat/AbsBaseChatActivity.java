/*
 * Drives a chat screen for either a one-to-one or a group session, chosen by the session object
 * passed in the launching intent. Setup reads that session before the base activity's onCreate,
 * registers for logout, group and database broadcasts, and announces joining and leaving the
 * session by custom broadcasts. Each send path builds a message, queues ContentProvider inserts or
 * updates on a Batch4DBThreadHelper thread, and hands the message to ImManager or to a
 * FileSenderTools upload. Observers of the chat and session URIs are then notified so they
 * refresh. When translationMessageId is non-empty, group text and voice sends become replies
 * attached to that existing message instead of new rows.
 */
package com.ixdetec.android.ui.activity._chat;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixdetec.android.R;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity._group.GroupInfoActivity;
import com.ixdetec.android.ui.activity._mygroup.ChooseGroupMemberActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.popupwindow.PopupActionBarMoreView;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.entities.chat.ChatEntity;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.Batch4DBThreadHelper;
import com.ixdetec.jcore.manager.db.ChatDBUtils;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.FileUtil;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;

/**
 * The protected fields and send methods are what extending code works with; translationMessageId
 * is never assigned in this class, so code that extends it decides when group sends switch to
 * translation mode.
 */
public class AbsBaseChatActivity extends AbsBaseTitleActivity {
    private static final String TAG = AbsBaseChatActivity.class.getSimpleName();

    /**
     * Positions in the more-popup list, compared against the clicked position; they must follow
     * the order of entries in R.array.array_actionbar_more_item_single_chat, so reordering that
     * array swaps which action runs.
     */
    private static final int ACTIONBAR_MORE_ITEM_TRANSLATORS = 0;//请小编
    private static final int ACTIONBAR_MORE_ITEM_ADD_CONTACTS = 1;//添加联系人

    /**
     * 点击title更多按钮弹出控件
     */
    private PopupActionBarMoreView mPopupActionBarMoreView;
    /**
     * 点击title更多按钮弹出Window
     */
    private CustomPopupWindow mCustomPopupWindow;
    /**
     * title视图
     */
    private CommonActionBar mCommonActionBar;

    /**
     * Session being shown, read from the "DATA_SESSION" intent extra; every send path takes the
     * peer or group id and name from it, and onDestroy reads it again, so it has to be present for
     * the whole lifetime of the screen.
     */
    protected ChatSessionItem mSessionItem;
    /**
     * Null until the group query started from initIntentDatas succeeds with a non-empty list; only
     * group sessions start that query.
     */
    protected GroupInfo mGroupInfo;
    /**
     * Copied from the session once; SINGLE and GROUP pick the title button and the send paths, and
     * any other value makes both send entry points do nothing.
     */
    protected SESSION_TYPE chatType;
    /**
     * 标记用户当前输入的是正常文字消息还是 ： 请小编帮忙翻译的消息
     */
    protected String translationMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Receiver flags are OR-ed together and registered before super.onCreate; initIntentDatas
        // also runs first and adds per-type flags, so mSessionItem and chatType are set before the
        // base class's onCreate runs, and buildCustomTitleWidget reads both.
        addRecevierState(RECEVIER_SATE_GROUP_REFRESH_NAME | RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_GROUP_EXIT | RECEVIER_SATE_GROUP_TRANSLA);
        initIntentDatas();
        super.onCreate(savedInstanceState);

        // Announces that this session's screen is open; onDestroy sends the matching leave action
        // with the same session id, so listeners can pair the two by session id.
        Intent j_intent = new Intent();
        j_intent.setAction("com.helome.intl.action.session_join");
        j_intent.putExtra(HelomeBroadCastUtils.SESSION_PARAMS.SESSION_ID.name(), mSessionItem.getSessionId());
        HelomeBroadCastUtils.sendCustomBroadCast(getContext(), j_intent);
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, mirroring the join broadcast from onCreate.
        Intent j_intent = new Intent();
        j_intent.setAction("com.helome.intl.action.session_leave");
        j_intent.putExtra(HelomeBroadCastUtils.SESSION_PARAMS.SESSION_ID.name(), mSessionItem.getSessionId());
        HelomeBroadCastUtils.sendCustomBroadCast(getContext(), j_intent);
        super.onDestroy();
    }

    /**
     * Returning false opts this screen out of the base class behaviour switched by this hook.
     */
    @Override
    protected boolean autoHideSoftInputEnable() {
        return false;
    }

    /**
     * Runs before the base onCreate. A missing extra makes getSessionItemType throw
     * NullPointerException, and an extra of another Serializable type throws ClassCastException at
     * the cast.
     */
    private void initIntentDatas() {
        mSessionItem = (ChatSessionItem) getIntent().getSerializableExtra("DATA_SESSION");
        chatType = mSessionItem.getSessionItemType();

        // Switching on a null enum throws NullPointerException; types other than SINGLE and GROUP
        // add no extra flags and start no query.
        switch (chatType) {
            case SINGLE:
                addRecevierState(RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_DB_SINGLE);
                break;
            case GROUP:
                addRecevierState(RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_DB_GROUP);
                // Group sessions start loading group details at once; the result lands
                // asynchronously in mGroupInfo.
                httpGetGroupInfo(mSessionItem.getSessionId());
                break;
        }
    }

    @Override
    protected View buildCustomTitleWidget() {
        // The title uses the session name, with a fixed fallback string when mSessionItem is null.
        mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(mSessionItem == null ? "聊天" : mSessionItem.getSessionName());

        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand button depends on chatType: a single chat opens the more popup, a group
        // chat opens the group info screen, and other types get no right button.
        if (chatType == SESSION_TYPE.SINGLE) {
            mCommonActionBar.setRightImageBtn(R.drawable.icon_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionBarBtnMoreOnClick(v);
                }
            });
        } else if (chatType == SESSION_TYPE.GROUP) {
            mCommonActionBar.setRightImageBtn(R.drawable.icon_main_menu_group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casting getContext() to Activity assumes the context is this activity; 2001
                    // is the request code for the result.
                    GroupInfoActivity.startActivityForResult((Activity) getContext(), mSessionItem.getSessionId(), 2001);
                }
            });
        }

        return mCommonActionBar;
    }

    /**
     * Any logout broadcast closes the chat, whatever session it shows.
     */
    @Override
    protected void onRcUserLogout(Intent intent) {
        finish();
    }

    /**
     * Applies only in group chats and only when the broadcast's group_id equals the session id;
     * the name is stored on mSessionItem as well as shown, so later sends carry the new name in
     * their session rows.
     */
    @Override
    protected void onRcGroupUpdate(Intent intent) {
        if (intent != null) {
            if (chatType == SESSION_TYPE.GROUP) {
                final String g_name = intent.getStringExtra("group_name");
                // A missing group_id extra reads as -1 and is compared like any other id.
                long g_id = intent.getLongExtra("group_id", -1);

                if (mSessionItem.getSessionId() == g_id) {
                    mSessionItem.setSessionName(g_name);
                    mCommonActionBar.setActionBarTitle(g_name);
                }
            }
        }
    }

    /**
     * No chatType check is made here: the screen closes whenever its session id equals the
     * broadcast group_id, which defaults to -1 when absent.
     */
    @Override
    protected void onRcGroupExit(Intent intent) {
        if (intent != null) {
            if (mSessionItem != null) {
                long g_id = intent.getLongExtra("group_id", -1);
                if (mSessionItem.getSessionId() == g_id) {
                    finish();
                }
            }
        }
    }

    /**
     * Builds the popup view and its window on the first click and reuses them afterwards, so the
     * item listener and the dismiss settings are set once. Each click re-shows the same window as
     * a drop-down anchored to the clicked button.
     */
    private void actionBarBtnMoreOnClick(View v) {
        if (mPopupActionBarMoreView == null) {
            // Item labels come from a string array, while the action run depends only on the
            // clicked position.
            String[] moreString_single = getContext().getResources().getStringArray(R.array.array_actionbar_more_item_single_chat);
            mPopupActionBarMoreView = new PopupActionBarMoreView(getContext(), moreString_single);

            mPopupActionBarMoreView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Both items record an analytics event, dismiss the window, then open
                    // ChooseGroupMemberActivity with a one-element list holding this chat's peer
                    // id; they differ only in the mode constant and the final boolean, true for
                    // the translator request and false for adding contacts.
                    switch (position) {
                        case ACTIONBAR_MORE_ITEM_TRANSLATORS:
                            MobclickAgent.onEvent(getContext(), "add_translator");
                            // 请小编
                            mCustomPopupWindow.dismiss();
                            List<Long> dataSet = new ArrayList<Long>();
                            dataSet.add(Long.valueOf(mSessionItem.getSessionId()));
                            ChooseGroupMemberActivity.startActivity(getContext(), null, dataSet, ChooseGroupMemberActivity.CHOOSE_GROUPMEMBER_ADDTRASLATOR, -1, true);
                            break;
                        case ACTIONBAR_MORE_ITEM_ADD_CONTACTS:
                            MobclickAgent.onEvent(getContext(), "add_contacts");
                            // 添加好友
                            mCustomPopupWindow.dismiss();
                            List<Long> dataSet_2 = new ArrayList<Long>();
                            dataSet_2.add(Long.valueOf(mSessionItem.getSessionId()));
                            ChooseGroupMemberActivity.startActivity(getContext(), null, dataSet_2, ChooseGroupMemberActivity.CHOOSE_GROUPMEMBER_ADDCONTACTS, -1, false);
                            break;
                    }
                }
            });
        }
        // The window is created once around the popup view, with back-key and outside-touch
        // dismissal enabled.
        if (mCustomPopupWindow == null) {
            mCustomPopupWindow = new CustomPopupWindow(mPopupActionBarMoreView);
            mCustomPopupWindow.enableKeyBackDismiss();
            mCustomPopupWindow.enablOutsideClickDismiss();
        }
        mCustomPopupWindow.showAsDropDown(v);
    }

    /**
     * Routes by chatType; the text is not checked here, since each per-type method rejects null or
     * blank input with a toast.
     */
    protected void sendTextMessage(String txt) {
        if (chatType == SESSION_TYPE.SINGLE) {
            sendSingleTxtMsg(txt);
        } else if (chatType == SESSION_TYPE.GROUP) {
            sendGroupTxtMsg(txt);
        }
    }

    /**
     * A null or blank path only logs and toasts. The image test comes before the voice test, so a
     * path matching both is sent as an image; a path matching neither is dropped without feedback.
     * microSecond is passed on only for voice.
     */
    protected void sendFileMessage(String path, long microSecond) {
        Logger.i("--->UN 发送文件消息:" + path);
        if (path != null && path.trim().length() != 0) {
            if (chatType == SESSION_TYPE.SINGLE) {
                if (FileUtil.isSupportImageFile(path)) {
                    sendSingleImgMsg(path);
                } else if (FileUtil.isSupportVoiceFile(path)) {
                    sendSingleVoiceMsg(path, microSecond);
                }
            } else if (chatType == SESSION_TYPE.GROUP) {
                if (FileUtil.isSupportImageFile(path)) {
                    // In group chats the translation id is only logged here; sendGroupImgMsg does
                    // not read it, while sendGroupVoiceMsg does.
                    Logger.i("--->XX translation image id :" + translationMessageId);
                    sendGroupImgMsg(path);
                } else if (FileUtil.isSupportVoiceFile(path)) {
                    Logger.i("--->XX translation voice id :" + translationMessageId);
                    sendGroupVoiceMsg(path, microSecond);
                }
            }
        } else {
            Logger.e("发送文件失败，无效的文件地址！");
            ToastUtils.showMessage(getContext(), "无效的文件！");
        }
    }

    /**
     * Text is rejected when null or only whitespace, but sent untrimmed otherwise, so " hi " goes
     * out with its spaces. The message's own id keys every later write: the chat row, the session
     * row and the status update in the send callback.
     */
    protected void sendSingleTxtMsg(String text) {
        if (text != null && text.trim().length() != 0) {
            // 构建消息体
            final TextMessage txt = new TextMessage();
            Logger.i("--->id :" + UserInfoManager.getInstance().getId());
            // 发送消息相关信息
            txt.setSender_id(UserInfoManager.getInstance().getId());
            txt.setSender_name(UserInfoManager.getInstance().getName());
            txt.setReceiver_id(mSessionItem.getSessionId());
            txt.setReceiver_name(mSessionItem.getSessionName());
            // This and the data length below use String.length(), which counts UTF-16 units rather
            // than bytes: "你好" gives 2.
            txt.setReceiver_name_len(mSessionItem.getSessionName().length());
            // 消息内容
            txt.setData_len(text.length());
            txt.setData(text);
            // 发送时间
            txt.setSend_time(SyncTimeManager.getServerTime());
            // The IM layer reports the outcome through this callback: status 2 on success and 8 on
            // failure are written to the row with this message id, then the single-chat URI is
            // notified so the chat view redraws the status. Progress is ignored for text.
            txt.setMessageCallBack(new SocketMessage.MessageCallBack() {
                @Override
                public void onSendSuccess() {
                    Logger.i("--->UN text message 发送成功！");
                    // 更新数据库消息状态为发送成功
                    SingleChatSqlManager.updateChatMsgSendStatus(getContext(), txt.getMessage_id().toString(), 2);
                    // 发送数据库广播更新聊天窗口
                    getContext().getContentResolver().notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
                }

                @Override
                public void onSendError() {
                    Logger.e("--->UN text message 发送失败！");
                    // 更新数据库消息状态为发送失败
                    SingleChatSqlManager.updateChatMsgSendStatus(getContext(), txt.getMessage_id().toString(), 8);
                    // 发送数据库广播更新聊天窗口
                    getContext().getContentResolver().notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
                }

                @Override
                public void onProgress(long total, long now) {

                }
            });

            // Two inserts go in one batch: the message row and a session row holding the
            // conversation list's last message. withYieldAllowed lets the provider yield between
            // operations.
            ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();
            // 1. 保存消息数据，并发送广播，通知会话窗口刷新
            batchs.add(ContentProviderOperation
                    .newInsert(CustomTextContentProvider.URI_SINGLE_CHAT)
                    .withValues(SingleChatSqlManager.buildChatTextMessage2Values(txt))
                    .withYieldAllowed(true)
                    .build());

            // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
            ChatSessionItem item = new ChatSessionItem();
            // Built fresh rather than reusing mSessionItem, so only the fields set here reach the
            // session row.
            item.setSessionItemType(SESSION_TYPE.SINGLE);
            item.setSessionId(mSessionItem.getSessionId());
            item.setSessionName(mSessionItem.getSessionName());
            item.setLastMsgTime(SyncTimeManager.getServerTime());
            item.setLastMsgData(txt.getData());
            item.setLastMsgId(txt.getMessage_id().toString());
            // The sender id was just set to the current user's id, so the first branch is the
            // expected one here and the session row records the peer's id and name in its
            // last-sender fields.
            if (txt.getSender_id() == UserInfoManager.getInstance().getId()) {
                item.setLastSenderId(txt.getReceiver_id());
                item.setLastSednerName(txt.getReceiver_name());
            } else {
                item.setLastSenderId(txt.getSender_id());
                item.setLastSednerName(txt.getSender_name());
            }
            // Once this batch is built, the message is handed to ImManager first and only then is
            // the batch thread started, so the network send is issued before the rows are written.
            batchs.add(ContentProviderOperation
                    .newInsert(CustomTextContentProvider.URI_SESSIONS)
                    .withValues(SessionSqlManager.buildChatSessionItem2Values(item))
                    .withYieldAllowed(true)
                    .build());

            // 发送消息
            ImManager.getInstance().sendTextMessage(txt);
            // 发送数据库消息
            new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
                // Notifies both URIs so observers of the chat view and of the conversation list
                // reload after the batch is applied.
                @Override
                public void onSuccess(Context context) {
                    // 更新聊天列表
                    context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
                    // 更新消息列表
                    context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
                }
            }).start();
        } else {
            ToastUtils.showMessage(getContext(), "请输入有效的文字内容！");
        }
    }

    protected void sendGroupTxtMsg(String text) {
        if (text != null && text.trim().length() != 0) {
            // Two modes, chosen by translationMessageId. Normal mode creates type 1 with a fresh
            // random message id and an unrelated random parent id, inserts chat and session rows
            // and tracks send status. Translation mode creates type 2 whose parent id is the
            // translated message's id, sets no send callback, and updates the existing row instead
            // of inserting; the session list is not touched.
            if (TextUtils.isEmpty(translationMessageId)) {
                //正常的消息发送，translationMessageId 为空
                // 构建消息体
                final GroupTextMessage txt = new GroupTextMessage();
                Logger.i("--->id :" + UserInfoManager.getInstance().getId());
                // 组ID,唯一
                txt.setGroup_id(mSessionItem.getSessionId());
                // 消息ID,唯一
                txt.setMessage_id(UUID.randomUUID());
                // 普通消息的 parent_id 为新生成的随机id
                txt.setParent_id(UUID.randomUUID());
                // 消息类型 1 表示正常消息 2 表示翻译消息
                txt.setType(1);
                // 发送消息相关信息
                txt.setSender_id(UserInfoManager.getInstance().getId());
                txt.setSender_name(UserInfoManager.getInstance().getName());
                // 消息内容
                txt.setData(text);
                // 发送时间
                txt.setSend_time(SyncTimeManager.getServerTime());
                // Same status codes as single chat, 2 for sent and 8 for failed, written to the
                // group chat table by message id.
                txt.setMessageCallBack(new SocketMessage.MessageCallBack() {
                    @Override
                    public void onSendSuccess() {
                        Logger.i("--->UN text message 发送成功！");
                        // 更新数据库消息状态为发送成功
                        GroupChatSqlManager.updateChatMsgSendStatus(getContext(), txt.getMessage_id().toString(), 2);
                        // 发送数据库广播更新聊天窗口
                        getContext().getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                    }

                    @Override
                    public void onSendError() {
                        Logger.e("--->UN text message 发送失败！");
                        // 更新数据库消息状态为发送失败
                        GroupChatSqlManager.updateChatMsgSendStatus(getContext(), txt.getMessage_id().toString(), 8);
                        // 发送数据库广播更新聊天窗口
                        getContext().getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                    }

                    @Override
                    public void onProgress(long total, long now) {

                    }
                });

                ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();
                // 1. 保存消息数据，并发送广播，通知会话窗口刷新
                batchs.add(ContentProviderOperation
                        .newInsert(CustomTextContentProvider.URI_GROUP_CHAT)
                        .withValues(GroupChatSqlManager.buildChatTextMessage2Values(txt))
                        .withYieldAllowed(true)
                        .build());

                // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
                ChatSessionItem item = new ChatSessionItem();
                item.setSessionItemType(SESSION_TYPE.GROUP);
                item.setSessionId(mSessionItem.getSessionId());
                item.setSessionName(mSessionItem.getSessionName());
                item.setLastMsgTime(SyncTimeManager.getServerTime());
                item.setLastMsgData(txt.getData());
                item.setLastMsgId(txt.getMessage_id().toString());
                // Same selection as in single chat: the current user as sender picks the first
                // branch.
                if (txt.getSender_id() == UserInfoManager.getInstance().getId()) {
                    item.setLastSenderId(txt.getReceiver_id());
                    item.setLastSednerName(txt.getReceiver_name());
                } else {
                    item.setLastSenderId(txt.getSender_id());
                    item.setLastSednerName(txt.getSender_name());
                }
                batchs.add(ContentProviderOperation
                        .newInsert(CustomTextContentProvider.URI_SESSIONS)
                        .withValues(SessionSqlManager.buildChatSessionItem2Values(item))
                        .withYieldAllowed(true)
                        .build());

                // 发送消息
                ImManager.getInstance().sendMessage(txt);
                // 发送数据库消息
                new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
                    // Notifies the group chat and session URIs once both inserts are applied.
                    @Override
                    public void onSuccess(Context context) {
                        // 更新聊天列表
                        context.getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                        // 更新消息列表
                        context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
                    }
                }).start();
            } else {
                //请小编的消息发送，translationMessageId 不为空
                // 构建消息体
                final GroupTextMessage txt = new GroupTextMessage();
                // 组ID,唯一
                txt.setGroup_id(mSessionItem.getSessionId());
                // 消息ID,唯一
                txt.setMessage_id(UUID.randomUUID());
                // 翻译消息的 parent_id 为被翻译消息的id
                txt.setParent_id(UUID.fromString(translationMessageId));
                // 消息类型 1 表示正常消息 2 表示翻译消息
                txt.setType(2);
                // 发送消息相关信息
                txt.setSender_id(UserInfoManager.getInstance().getId());
                txt.setSender_name(UserInfoManager.getInstance().getName());
                // 消息内容
                txt.setData(text);
                // 发送时间
                txt.setSend_time(SyncTimeManager.getServerTime());

                // 发送消息
                ImManager.getInstance().sendMessage(txt);

                // 数据更新请小编之后的留言信息状态
                ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();
                // The translation is sent first, then a single update is queued against the
                // original message's row with values from buildChatTransalteTextMessage2Values. No
                // callback was set on this message, so its send result writes no status.
                StringBuffer whereClause = new StringBuffer();
                // The id is inlined in quotes with no selection args, giving
                // message_id='<translationMessageId>'.
                whereClause.append("message_id").append("=").append("'").append(translationMessageId).append("'");
                // 消息
                batchs.add(ContentProviderOperation
                        .newUpdate(CustomTextContentProvider.URI_GROUP_CHAT)
                        .withSelection(whereClause.toString(), null)
                        .withValues(GroupChatSqlManager.buildChatTransalteTextMessage2Values(txt))
                        .withYieldAllowed(true)
                        .build());
                // 发送数据库消息
                new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
                    // Only the chat view is notified, since no session row changed.
                    @Override
                    public void onSuccess(Context context) {
                        // 更新聊天列表
                        context.getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                    }
                }).start();
            }

        } else {
            ToastUtils.showMessage(getContext(), "请输入有效的文字内容！");
        }

    }

    /**
     * Checks the file exists, stores a pending image row plus a session row, then uploads the file
     * with FileSenderTools under the same message id. Unlike text sends, the upload callbacks here
     * only log, so nothing changes the row's status afterwards.
     */
    public void sendSingleImgMsg(String path) {
        // 生成消息唯一id
        final UUID messageId = UUID.randomUUID();
        File file = new File(path);
        // A missing file stops the send before any row is written; the generated id is simply
        // discarded.
        if (!file.exists()) {
            ToastUtils.showMessage(getContext(), "发送失败，图片无效！");
            return;
        }

        ChatMsgItem chatMsgItem = new ChatMsgItem();
        ChatEntity item = new ChatEntity();
        item.setSenderId(UserInfoManager.getInstance().getId());
        item.setSenderName(UserInfoManager.getInstance().getName());
        item.setReceiverId(mSessionItem.getSessionId());
        item.setReceiverName(mSessionItem.getSessionName());
        item.setTime(SyncTimeManager.getServerTime());
        item.setContent("file:///" + file.getAbsoluteFile().toString());
        item.setLocalUri("file:///" + file.getAbsoluteFile().toString());
        // Type code 2 marks an image here; voice rows use 4, and the same code picks the session
        // preview text and the uploader's type.
        item.setTextType(2);
        item.setFileName(file.getName());
        item.setFileSize(file.length());
        item.setMessageId(messageId.toString());

        chatMsgItem.setChatEntity(item);

        ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();

        // 1. 保存消息数据，并发送广播，通知会话窗口刷新
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_SINGLE_CHAT)
                .withValues(SingleChatSqlManager.buildChatMessageItem2Values(chatMsgItem))
                .withYieldAllowed(true)
                .build());

        // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
        ChatSessionItem sessionItem = new ChatSessionItem();
        sessionItem.setSessionItemType(SESSION_TYPE.SINGLE);
        sessionItem.setSessionId(mSessionItem.getSessionId());
        sessionItem.setSessionName(mSessionItem.getSessionName());
        sessionItem.setLastMsgTime(SyncTimeManager.getServerTime());
        // The session preview text is built by ChatDBUtils from the type code 2 rather than from
        // the file.
        sessionItem.setLastMsgData(ChatDBUtils.buildContentProviderType4NotfiyMsgData(getContext(), 2));
        sessionItem.setLastMsgId(messageId.toString());
        sessionItem.setLastSenderId(UserInfoManager.getInstance().getId());
        sessionItem.setLastSednerName(UserInfoManager.getInstance().getName());
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_SESSIONS)
                .withValues(SessionSqlManager.buildChatSessionItem2Values(sessionItem))
                .withYieldAllowed(true)
                .build());

        // 发送数据库消息
        new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
            @Override
            public void onSuccess(Context context) {
                // 单聊更新数据库
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
                // 会话列表通知到数据更新
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
            }
        }).start();

        // The upload reuses messageId, so the stored row and the transfer share one id; the last
        // argument is the same type code 2 as the row.
        FileSenderTools tools = new FileSenderTools(SESSION_TYPE.SINGLE,
                messageId,
                mSessionItem.getSessionId(),
                mSessionItem.getSessionName(),
                file.getAbsolutePath(),
                2);

        tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
            int sendLen = 0;

            @Override
            public void onSendSuccess() {
                Logger.i("--->UN image message 发送成功！");

            }

            @Override
            public void onSendError() {
                Logger.i("--->UN image message 发送失败！");
            }

            @Override
            public void onProgress(long total, long now) {
                Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
            }
        });

        // The upload starts after the DB thread is started; the two then run independently.
        tools.start();
    }

    /**
     * Same flow as sendSingleImgMsg for a group, except that upload progress is written back to
     * the stored row.
     */
    public void sendGroupImgMsg(String path) {


        // 生成消息唯一id
        final UUID messageId = UUID.randomUUID();

        final File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showMessage(getContext(), "发送失败，图片无效！");
            return;
        }

        ChatMsgItem chatMsgItem = new ChatMsgItem();
        ChatEntity item = new ChatEntity();
        // Group rows carry the group id as session id; receiver id and name are not set.
        item.setSessionId(mSessionItem.getSessionId());
        item.setSenderId(UserInfoManager.getInstance().getId());
        item.setSenderName(UserInfoManager.getInstance().getName());
        item.setTime(SyncTimeManager.getServerTime());
        item.setContent("file:///" + file.getAbsoluteFile().toString());
        item.setLocalUri("file:///" + file.getAbsoluteFile().toString());
        item.setTextType(2);
        item.setFileName(file.getName());
        item.setFileSize(file.length());
        item.setMessageId(messageId.toString());

        chatMsgItem.setChatEntity(item);

        ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();

        // 1. 保存消息数据，并发送广播，通知会话窗口刷新
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_GROUP_CHAT)
                .withValues(GroupChatSqlManager.buildChatMessageItem2Values(chatMsgItem))
                .withYieldAllowed(true)
                .build());

        // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
        ChatSessionItem sessionItem = new ChatSessionItem();
        sessionItem.setSessionItemType(SESSION_TYPE.GROUP);
        sessionItem.setSessionId(mSessionItem.getSessionId());
        sessionItem.setSessionName(mSessionItem.getSessionName());
        sessionItem.setLastMsgTime(SyncTimeManager.getServerTime());
        sessionItem.setLastMsgData(ChatDBUtils.buildContentProviderType4NotfiyMsgData(getContext(), 2));
        sessionItem.setLastMsgId(messageId.toString());
        sessionItem.setLastSenderId(UserInfoManager.getInstance().getId());
        sessionItem.setLastSednerName(UserInfoManager.getInstance().getName());
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_SESSIONS)
                .withValues(SessionSqlManager.buildChatSessionItem2Values(sessionItem))
                .withYieldAllowed(true)
                .build());

        // 发送数据库消息
        new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
            @Override
            public void onSuccess(Context context) {
                // 群聊更新数据库
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                // 会话列表通知到数据更新
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
            }
        }).start();

        FileSenderTools tools = new FileSenderTools(SESSION_TYPE.GROUP,
                messageId,
                mSessionItem.getSessionId(),
                mSessionItem.getSessionName(),
                file.getAbsolutePath(),
                2);

        tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
            int sendLen = 0;

            @Override
            public void onSendSuccess() {
                Logger.i("--->UN image message 发送成功！");

            }

            @Override
            public void onSendError() {
                Logger.i("--->UN image message 发送失败！");
            }

            @Override
            public void onProgress(long total, long now) {
                // now is added to a running total, so each call is treated as an increment: calls
                // with now 1000 then 500 store 1500. The compound assignment casts the long sum to
                // int, so totals beyond Integer.MAX_VALUE wrap.
                sendLen += now;
                Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
                // Writes the running total to the group chat row keyed by messageId.
                GroupChatSqlManager.updateFileUpLoadState(getContext(), messageId.toString(), sendLen);
            }
        });
        tools.start();
    }

    /**
     * Voice counterpart of sendSingleImgMsg: the row gets text type 4 and a duration, the session
     * preview is built for type 4, the upload uses type 4, and the callbacks only log.
     */
    public void sendSingleVoiceMsg(String path, long microSecond) {


        Logger.i("--->UN 文件路径：" + path);
        // 生成消息唯一id
        final UUID messageId = UUID.randomUUID();

        // A missing recording aborts with a toast before any row is written.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showMessage(getContext(), "发送失败，录音无效！");
            return;
        }

        ChatMsgItem chatMsgItem = new ChatMsgItem();
        ChatEntity item = new ChatEntity();
        item.setSenderId(UserInfoManager.getInstance().getId());
        item.setSenderName(UserInfoManager.getInstance().getName());
        item.setReceiverId(mSessionItem.getSessionId());
        item.setReceiverName(mSessionItem.getSessionName());
        item.setTime(SyncTimeManager.getServerTime());
        item.setContent(file.getAbsoluteFile().toString());
        item.setLocalUri(file.getAbsoluteFile().toString());
        item.setTextType(4);
        item.setFileName(file.getName());
        item.setFileSize(file.length());
        item.setMessageId(messageId.toString());
        // The row keeps microSecond as given, while the uploader gets it divided by 1000.
        item.setDuration(microSecond);
        chatMsgItem.setChatEntity(item);

        ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();

        // 1. 保存消息数据，并发送广播，通知会话窗口刷新
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_SINGLE_CHAT)
                .withValues(SingleChatSqlManager.buildChatMessageItem2Values(chatMsgItem))
                .withYieldAllowed(true)
                .build());

        // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
        ChatSessionItem sessionItem = new ChatSessionItem();
        sessionItem.setSessionItemType(SESSION_TYPE.SINGLE);
        sessionItem.setSessionId(mSessionItem.getSessionId());
        sessionItem.setSessionName(mSessionItem.getSessionName());
        sessionItem.setLastMsgTime(SyncTimeManager.getServerTime());
        sessionItem.setLastMsgData(ChatDBUtils.buildContentProviderType4NotfiyMsgData(getContext(), 4));
        sessionItem.setLastMsgId(messageId.toString());
        sessionItem.setLastSenderId(UserInfoManager.getInstance().getId());
        sessionItem.setLastSednerName(UserInfoManager.getInstance().getName());
        batchs.add(ContentProviderOperation
                .newInsert(CustomTextContentProvider.URI_SESSIONS)
                .withValues(SessionSqlManager.buildChatSessionItem2Values(sessionItem))
                .withYieldAllowed(true)
                .build());

        // 发送数据库消息
        new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
            @Override
            public void onSuccess(Context context) {
                // 单聊更新数据库
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
                // 会话列表通知到数据更新
                context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
            }
        }).start();


        FileSenderTools tools = new FileSenderTools(SESSION_TYPE.SINGLE,
                messageId,
                mSessionItem.getSessionId(),
                mSessionItem.getSessionName(),
                file.getAbsolutePath(),
                4);
        // Integer division truncates: 3500 becomes 3, and anything under 1000 becomes 0.
        tools.setTimeLen(microSecond / 1000);
        tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
            int sendLen = 0;

            @Override
            public void onSendSuccess() {
                Logger.i("--->UN image message 发送成功！");
            }

            @Override
            public void onSendError() {
                Logger.i("--->UN image message 发送失败！");
            }

            @Override
            public void onProgress(long total, long now) {
                Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
            }
        });
        tools.start();

    }

    /**
     * Handles both modes. Normal mode inserts a type-4 row and a session row like the other file
     * sends, with a random parent id. Translation mode writes the recording's path, duration and
     * the current user into the translate_* columns of the translated message's row and uses that
     * message's id as parent id. In both modes the file is then uploaded under a new messageId
     * with the chosen parent id.
     */
    public void sendGroupVoiceMsg(final String path, final long microSecond) {

        // 生成消息唯一id
        final UUID messageId = UUID.randomUUID();
        // Random by default; replaced by the translated message's id in translation mode before it
        // is given to the uploader.
        UUID parentId = UUID.randomUUID();

        final File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showMessage(getContext(), "发送失败，录音无效！");
            return;
        }

        ArrayList<ContentProviderOperation> batchs = new ArrayList<ContentProviderOperation>();

        // The mode check comes after the file check, so a missing recording aborts both modes.
        if (TextUtils.isEmpty(translationMessageId)) {
            // 消息
            ChatEntity item = new ChatEntity();
            ChatMsgItem chatMsgItem = new ChatMsgItem();
            item.setSessionId(mSessionItem.getSessionId());
            item.setSenderId(UserInfoManager.getInstance().getId());
            item.setSenderName(UserInfoManager.getInstance().getName());
            item.setTime(SyncTimeManager.getServerTime());
            item.setContent(file.getAbsoluteFile().toString());
            item.setLocalUri(file.getAbsoluteFile().toString());
            item.setTextType(4);
            item.setFileName(file.getName());
            item.setFileSize(file.length());
            item.setMessageId(messageId.toString());
            item.setDuration(microSecond);
            chatMsgItem.setChatEntity(item);

            // 1. 保存消息数据，并发送广播，通知会话窗口刷新
            batchs.add(ContentProviderOperation
                    .newInsert(CustomTextContentProvider.URI_GROUP_CHAT)
                    .withValues(GroupChatSqlManager.buildChatMessageItem2Values(chatMsgItem))
                    .withYieldAllowed(true)
                    .build());

            // 2. 保存消息到消息列表，并发送广播，通知消息列表窗口刷新
            ChatSessionItem sessionItem = new ChatSessionItem();
            sessionItem.setSessionItemType(SESSION_TYPE.GROUP);
            sessionItem.setSessionId(mSessionItem.getSessionId());
            sessionItem.setSessionName(mSessionItem.getSessionName());
            sessionItem.setLastMsgTime(SyncTimeManager.getServerTime());
            sessionItem.setLastMsgData(ChatDBUtils.buildContentProviderType4NotfiyMsgData(getContext(), 4));
            sessionItem.setLastMsgId(messageId.toString());
            sessionItem.setLastSenderId(UserInfoManager.getInstance().getId());
            sessionItem.setLastSednerName(UserInfoManager.getInstance().getName());
            batchs.add(ContentProviderOperation
                    .newInsert(CustomTextContentProvider.URI_SESSIONS)
                    .withValues(SessionSqlManager.buildChatSessionItem2Values(sessionItem))
                    .withYieldAllowed(true)
                    .build());

            // 发送数据库消息
            new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, null, new Batch4DBThreadHelper.OnEventCallback() {
                // Notifies the group chat and session URIs after both inserts.
                @Override
                public void onSuccess(Context context) {
                    // 群聊更新数据库
                    context.getContentResolver().notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
                    // 会话列表通知到数据更新
                    context.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
                }
            }).start();
        } else {

            // Throws IllegalArgumentException when the id is not a UUID string, which aborts the
            // send before anything is queued or uploaded.
            parentId = UUID.fromString(translationMessageId);

            // 消息请小编
            StringBuffer whereClause = new StringBuffer();
            // Same inlined selection as for translated text.
            whereClause.append("message_id").append("=").append("'").append(translationMessageId).append("'");
            // 消息
            ContentValues values = new ContentValues();
            values.put("translate_data", "");
            // translate_uri holds the path as passed in, not the absolute path used for the
            // upload.
            values.put("translate_uri", path);
            values.put("translate_duration", microSecond);
            values.put("translate_sender_id", UserInfoManager.getInstance().getId());
            values.put("translate_sender_name", UserInfoManager.getInstance().getName());
            // 1. 更新被翻译的消息数据，并发送广播，通知会话窗口刷新
            batchs.add(ContentProviderOperation
                    .newUpdate(CustomTextContentProvider.URI_GROUP_CHAT)
                    .withSelection(whereClause.toString(), null)
                    .withValues(values)
                    .withYieldAllowed(true)
                    .build());
            // 发送数据库消息
            new Batch4DBThreadHelper(new WeakReference<Context>(getContext()), batchs, CustomTextContentProvider.URI_GROUP_CHAT, null).start();
        }

        // The upload runs in both modes after the DB work is queued; in translation mode the
        // update batch was given the group chat URI instead of an OnEventCallback, unlike the
        // other sends.
        FileSenderTools tools = new FileSenderTools(
                SESSION_TYPE.GROUP,
                messageId,
                mSessionItem.getSessionId(),
                mSessionItem.getSessionName(),
                file.getAbsolutePath(),
                4);
        // In translation mode the parent id links the upload to the translated message; in normal
        // mode it is the fresh random id.
        tools.setParentId(parentId);
        tools.setTimeLen(microSecond / 1000);
        tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
            int sendLen = 0;

            @Override
            public void onSendSuccess() {
                Logger.i("--->UN image message 发送成功！");
            }

            @Override
            public void onSendError() {
                Logger.i("--->UN image message 发送失败！");
            }

            @Override
            public void onProgress(long total, long now) {
                // Same int running total as in sendGroupImgMsg, written to the row with messageId.
                sendLen += now;
                Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
                GroupChatSqlManager.updateFileUpLoadState(getContext(), messageId.toString(), sendLen);
            }
        });
        // Starts the upload; none of its callbacks update send status for voice.
        tools.start();
    }

    // 加载群成员详细信息
    private void httpGetGroupInfo(long g_id) {
        // Id 0 is treated as no group and skips the request.
        if (g_id == 0) return;

        // Failures are ignored, so mGroupInfo keeps its previous value.
        GlobalApiTask.QueryGroupInfoAndMembersTask(g_id, new QueryGroupInfoAndMembersTask.Callback() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, List<GroupInfo> groupInfos) {
                // Only the first entry of a non-empty list is used; null or empty results leave
                // mGroupInfo unchanged.
                if (groupInfos != null && groupInfos.size() != 0) {
                    mGroupInfo = groupInfos.get(0);
                    // onRcDbGroup is called directly after storing the result, so whatever it does
                    // can already use mGroupInfo.
                    onRcDbGroup();
                }
            }
        });
    }
}

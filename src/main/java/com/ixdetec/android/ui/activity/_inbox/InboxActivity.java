/*
 * Shows the signed-in user's inbox as a comment/notice tab and a group-notification tab that share
 * one LoadMoreListView, swapping its adapter when a tab is chosen. Each tab keeps its own page
 * counter and need-reload flag: entering a tab resets its counter and fetches offset 0 if the flag
 * is set, and scrolling to the bottom fetches the next 20 items. The success callbacks either
 * replace or append to the adapter's data. A local broadcast about unread counts sets the flags
 * again, and the action bar's right button clears the current tab's messages on the server after a
 * confirmation dialog.
 */
package com.ixdetec.android.ui.activity._inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.InboxCommentAdapter;
import com.ixdetec.android.ui.adapter.InboxGroupNotificationAdapter;
import com.ixdetec.android.ui.adapter.InboxNoticeAdapter;
import com.ixdetec.android.ui.adapter.InboxPaymentAdapter;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.LoadMoreListView;
import com.ixdetec.android.ui.widget.NestRadioGroup;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.api.task.ClearGroupNoticeTask;
import com.ixdetec.jcore.api.task.ClearNoticeTask;
import com.ixdetec.jcore.api.task.QueryGroupNoticeAndProviderTask;
import com.ixdetec.jcore.api.task.QueryInboxTipByConditionTask;
import com.ixdetec.jcore.api.task.ReplyGroupNoticeTask;
import com.ixdetec.jcore.api.task.UpdateInboxTipStateByTipIdTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the click listener for the two tab header layouts, rl_notice and rl_groupNotice, which
 * initViews registers with this.
 */
public class InboxActivity extends AbsBaseTitleActivity implements View.OnClickListener {
    /**
     * Inbox 分类枚举
     */
    public enum InboxMsgType {
        /**
         * Travels in the launching intent as a Serializable extra; initViews maps COMMENT and
         * GROUP_NOTIFICATION to a view to click, and any other value falls back to the comment
         * tab's view.
         */
        COMMENT, PAYMENT, NOTICE, GROUP_NOTIFICATION;
    }

    private static final String TAG = InboxActivity.class.getSimpleName();
    /**
     * Key under which startActivity and getPendingIntent store the enum; onCreate reads it back
     * with getSerializableExtra.
     */
    private static final String EXTRA_INBOX_TYPE = "inbox_type";

    /**
     * 启动我的消息列表并传入消息类型
     * 
     * @param context
     *            传入activity context
     * @param inboxMsgType
     *            我的消息的类型
     */
    public static void startActivity(Context context, InboxMsgType inboxMsgType) {
        // Builds the same explicit intent as getPendingIntent and starts it at once with the given
        // context.
        Intent intent = new Intent();
        intent.setClass(context, InboxActivity.class);
        intent.putExtra(EXTRA_INBOX_TYPE, inboxMsgType);
        context.startActivity(intent);
    }

    /**
     * Returns the explicit intent without starting it, so the caller decides how to launch it; no
     * PendingIntent object is created here.
     */
    public static Intent getPendingIntent(Context context, InboxMsgType inboxMsgType) {
        Intent intent = new Intent();
        intent.setClass(context, InboxActivity.class);
        intent.putExtra(EXTRA_INBOX_TYPE, inboxMsgType);
        return intent;
    }

    /**
     * The activity itself, set in onCreate before initViews, and used for adapters, dialogs,
     * toasts and task execution.
     */
    private Context mContext;

    /**
     * The one list shared by all tabs; each tab method replaces its adapter, and the comment and
     * group methods also replace its item click listener.
     */
    private LoadMoreListView mListView;
    private ImageView mIv_notice_unread;
    private ImageView mIv_groupnotice_unread;
    private NestRadioGroup mInboxTypeBar;
    private InboxCommentAdapter mCommentAdatper;
    private InboxPaymentAdapter mPaymentAdatper;
    private InboxNoticeAdapter mNoticeAdatper;
    private InboxGroupNotificationAdapter mGroupNotificationAdapter;
    private RelativeLayout mrl_groupNotice;
    private RelativeLayout mrl_notice;
    private RadioButton mtype_comments;
    private RadioButton mtype_group_notifycations;
    /**
     * Tab indicators: m_bottom1 is shown on the comment tab and m_bottom2 on the group tab, each
     * hiding the other.
     */
    private View m_bottom1;
    private View m_bottom2;

    // 初始化InboxMsgType
    private InboxMsgType mInboxMsgType = null;

    /**
     * Comma-separated type codes sent as the type argument of the inbox query, so one tab requests
     * several server message types in a single call.
     */
    private static final String HTTP_TYPE_COMMENTS = "1,2,3";
    private static final String HTTP_TYPE_PAYMENT = "4,5";
    private static final String HTTP_TYPE_NOTICE = "6,7";
    private CommonActionBar mcommonActionBar;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    /**
     * 页码通过所需要的消息类型分别记录
     */
    private int mCommentMsgCurrentPage = 0;
    /**
     * Each counter counts pages of 20; the offset sent is counter times 20, and the comment and
     * group success handlers treat a counter of 0 as a first page that replaces the list instead
     * of appending.
     */
    private int mPaymentMsgCurrentPage = 0;
    private int mNoticeMsgCurrentPage = 0;
    private int mGroupMsgCurrentPage = 0;

    /**
     * 是否需要在进入对应tab时刷新list
     */
    private boolean mNeedLoadCommentMessage = true;
    /**
     * All start true so the first visit to each tab loads; an empty reply clears the current tab's
     * flag, and the broadcast receiver sets flags again.
     */
    private boolean mNeedLoadPaymentMessage = true;
    private boolean mNeedLoadNoticeMessage = true;
    private boolean mNeedLoadGroupsMessage = true;

    /**
     * Holds only the latest reply, not the accumulated list; the adapters keep the rows already
     * shown.
     */
    private List<InboxMessage> inboxMessageList;
    private List<GroupNoticeAndProvider> groupNoticeAndProviderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_inbox);
        mContext = this;
        // 保存从上一个activity传递过来的参数
        mInboxMsgType = (InboxMsgType) getIntent().getSerializableExtra(EXTRA_INBOX_TYPE);
        // initViews must run after setContentView, because it looks up views in that layout, and
        // after mInboxMsgType is read, because it picks the starting tab from it.
        initViews();
        // Registered here and removed in onDestroy, so flag changes arrive for the activity's
        // whole life, including while it is in the background.
        registerLocalBroadCast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        unregisterBroadCast();
    }

    /**
     * Builds the action bar with a back button that finishes the activity and a clear button;
     * mcommonActionBar must exist before initViews calls btnCommentsOnChecked, which sets the
     * title on it.
     */
    @Override
    protected View buildCustomTitleWidget() {
        Logger.i(TAG, "initActionBar");
        mcommonActionBar = new CommonActionBar(getContext());
        mcommonActionBar.setActionBarTitle(R.string.title_inbox);
        mcommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        // With no tab type set, or on the PAYMENT or NOTICE tab, this click does nothing;
        // otherwise a confirmation dialog decides whether the server request is sent.
        mcommonActionBar.setRightTxtView(R.string.title_clear,new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空消息按钮点击响应
                if (mInboxMsgType != null) {
                    // The listener is attached after show(); only a true result from the dialog
                    // starts the clear request.
                    if (mInboxMsgType == InboxMsgType.COMMENT) {
                     // 删除通知消息
                        DialogInformation dlg =new DialogInformation(mContext);
                        dlg.setData(mContext.getResources().getString(R.string.item_clear_notice) + "?");
                        dlg.show();
                        dlg.setOnEventListener(new DialogInformation.OnEventListener() {

                            @Override
                            public void result(boolean sure) {
                                if(sure)
                                httpClearNoticeTask();
                            }
                        });
                    } else if (mInboxMsgType == InboxMsgType.GROUP_NOTIFICATION) {
                        // 删除组通知消息
                        DialogInformation dlg =new DialogInformation(mContext);
                        dlg.setData(mContext.getResources().getString(R.string.item_clear_group_notice) + "?");
                        dlg.show();
                        dlg.setOnEventListener(new DialogInformation.OnEventListener() {

                            @Override
                            public void result(boolean sure) {
                                if(sure)
                                httpClearGroupNoticeTask();
                            }
                        });
                    }
                }
            }
        });
        return mcommonActionBar;
    }

    private void initViews() {
        Logger.i(TAG, "initLoginViews");
        mListView = (LoadMoreListView) findViewById(R.id.inbox_listview);
        mrl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        mrl_groupNotice = (RelativeLayout) findViewById(R.id.rl_groupNotice);
        mtype_comments = (RadioButton) findViewById(R.id.type_comments);
        mtype_group_notifycations = (RadioButton) findViewById(R.id.type_group_notifycations);
        mrl_notice.setOnClickListener(this);
        mrl_groupNotice.setOnClickListener(this);
        mIv_notice_unread = (ImageView) findViewById(R.id.iv_notice_item_is_unread);
        mIv_groupnotice_unread = (ImageView) findViewById(R.id.iv_groupnotice_item_is_unread);
        m_bottom1 = findViewById(R.id.v_bottom1);
        m_bottom2 = findViewById(R.id.v_bottom2);

        // 根据需求 显示空布局
        mListView.setEmptyView(findViewById(R.id.inbox_data_empty_view));

        // 监听滑动到底部事件
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            // Advances the current tab's counter before requesting, so the offset is the first
            // item of the next page: from page 0 the counter becomes 1 and offset 20 is sent, then
            // 2 and 40. A non-zero counter then makes the comment and group handlers append.
            @Override
            public void onLoadMore() {
                // 记录页码 每页20条数据
                switch (mInboxMsgType) {
                case COMMENT:
                    httpRequestQueryInboxMsgByType(HTTP_TYPE_COMMENTS, (++mCommentMsgCurrentPage) * 20);
                    break;
                case PAYMENT:
                    httpRequestQueryInboxMsgByType(HTTP_TYPE_PAYMENT, (++mPaymentMsgCurrentPage) * 20);
                    break;
                case NOTICE:
                    httpRequestQueryInboxMsgByType(HTTP_TYPE_NOTICE, (++mNoticeMsgCurrentPage) * 20);
                    break;
                case GROUP_NOTIFICATION:
                    httpQuertGroupNotifycation((++mGroupMsgCurrentPage) * 20);
                    break;
                default:
                    break;
                }
            }
        });

        mInboxTypeBar = (NestRadioGroup) findViewById(R.id.inbox_type_bar);
        // A launch without the extra leaves mInboxMsgType null, which falls back to COMMENT here.
        InboxMsgType requestedType = mInboxMsgType != null ? mInboxMsgType : InboxMsgType.COMMENT;
        // 通知消息
        btnCommentsOnChecked();
        // The comment tab is always entered and loaded first; the requested tab's view is clicked
        // afterwards. For GROUP_NOTIFICATION the id is the rl_groupNotice layout, whose click
        // reaches onClick and switches to the group tab.
        int checkId = R.id.type_comments;
        switch (requestedType) {
        case COMMENT:
            checkId = R.id.type_comments;
            break;
        case GROUP_NOTIFICATION:
            checkId = R.id.rl_groupNotice;
            break;
        // PAYMENT and NOTICE keep the type_comments id.
        default:
            break;
        }
        final View TargetView = mInboxTypeBar.findViewById(checkId);
        // The click is posted with a 100 ms delay, so it runs after onCreate has returned, on the
        // thread that created the Handler.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                TargetView.performClick();
            }
        }, 100);
    }

    protected void btnBackOnClick(View view) {
        Logger.i(TAG, "btnBackOnClick View = " + view);
        finish();
    }

    /******************************************************************/
    /********************** start Comment ********************************/
    /******************************************************************/
    protected void btnCommentsOnChecked() {
        // Enters the comment tab: sets indicator, title, adapter and item listener, creating the
        // adapter only once so its rows survive tab switches, then fetches offset 0 only when
        // mNeedLoadCommentMessage is set.
        Logger.i(TAG, "btnCommentsOnChecked");
        // 通过变量控制tab type
        mInboxMsgType = InboxMsgType.COMMENT;
        m_bottom1.setVisibility(View.VISIBLE);
        m_bottom2.setVisibility(View.GONE);
        mcommonActionBar.setActionBarTitle(R.string.title_inbox);
        if (mCommentAdatper == null) {
            mCommentAdatper = new InboxCommentAdapter(mContext);
        }
        mListView.setAdapter(mCommentAdatper);
        // The NOTICE check reads the tab active at click time; for other tabs the tapped message's
        // type_id opens ShowServicesActivity as extra "id", an analytics event is logged, and the
        // row is marked read in the comment adapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mInboxMsgType != InboxMsgType.NOTICE) {
                    Logger.i(TAG, "onItemClick position:" + position);
                    InboxMessage message = (InboxMessage) parent.getAdapter().getItem(position);
                    MobclickAgent.onEvent(getContext(), "notice2service");
                    Intent intent = new Intent(mContext, ShowServicesActivity.class);
                    intent.putExtra("id", message.getType_id());
                    mContext.startActivity(intent);
                    mCommentAdatper.setMessageRead(position);
                }
            }
        });

        if (mNeedLoadCommentMessage) {
            // Resetting the counter to 0 before requesting makes the comment reply replace the
            // adapter's list instead of appending.
            mCommentMsgCurrentPage = 0;
            // 从0页开始请求
            httpRequestQueryInboxMsgByType(HTTP_TYPE_COMMENTS, mCommentMsgCurrentPage);
        }
    }

    /******************************************************************/
    /********************** Notice ********************************/
    /******************************************************************/
    protected void btnNoticesOnChecked() {
        // The notice tab changes neither title, indicators nor the item click listener, so those
        // of the previously shown tab stay in place.
        Logger.i(TAG, "btnNoticesOnChecked");
        mInboxMsgType = InboxMsgType.NOTICE;
        if (mNoticeAdatper == null) {
            mNoticeAdatper = new InboxNoticeAdapter(mContext);
        }
        mListView.setAdapter(mNoticeAdatper);

        // The notice reply chooses replace or append by mNeedLoadNoticeMessage rather than by the
        // page counter, so a fetch made while the flag is true replaces the list.
        if (mNeedLoadNoticeMessage) {
            mNoticeMsgCurrentPage = 0;

            // 从0页开始请求
            httpRequestQueryInboxMsgByType(HTTP_TYPE_NOTICE, mNoticeMsgCurrentPage);
        }
    }

    /******************************************************************/
    /********************** GroupNotification ********************************/
    /******************************************************************/
    private void btnGroupNotificationOnChecked() {
        // Switches title, indicators and adapter to the group tab; the empty click listener
        // replaces the comment one so tapping a row opens nothing, and the row action goes through
        // ApplyGroupNoticeListener instead.
        Logger.i(TAG, "btnGroupNotificationOnChecked");
        mcommonActionBar.setActionBarTitle(R.string.txt_inbox_type_group);
        // 通过变量控制tab type
        mInboxMsgType = InboxMsgType.GROUP_NOTIFICATION;
        m_bottom1.setVisibility(View.GONE);
        m_bottom2.setVisibility(View.VISIBLE);
        if (mGroupNotificationAdapter == null) {
            mGroupNotificationAdapter = new InboxGroupNotificationAdapter(mContext);
        }
        mListView.setAdapter(mGroupNotificationAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        Logger.i(TAG, "btnGroupNotificationOnChecked mNeedLoadGroupsMessage:" + mNeedLoadGroupsMessage);

        // The group tab starts again from offset 0 each time the flag asks for a reload.
        if (mNeedLoadGroupsMessage) {
            mGroupMsgCurrentPage = 0;
            // 请求当前页
            httpQuertGroupNotifycation(mGroupMsgCurrentPage);
        }
    }

    /**
     * 
     * 请求收件箱数据
     * 
     * @param type
     *            INBOX 数据类型
     * @param loadPage
     *            请求的起始位置
     */
    public void httpRequestQueryInboxMsgByType(String type, int loadPage) {
        // Page size is fixed at 20, matching the multiplier in onLoadMore and the short-page check
        // in onSuccess; loadPage is sent as the start offset, not a page number.
        GlobalApiTask.QueryInboxTipByConditionTask(-1, type, -1L, UserInfoManager.getInstance().getId(), loadPage, 20,
                new QueryInboxTipByConditionTask.CallBack() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // setOnceLoadFinish releases the list's loading state so another scroll
                        // can request again; the adapter is left as it is.
                        mListView.setOnceLoadFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<InboxMessage> responseBody) {
                        // The request is done, so the list may ask for the next page again.
                        mListView.setOnceLoadFinish();
                        // The reply is routed by mInboxMsgType as it is when the reply arrives,
                        // not by the type that was requested.
                        inboxMessageList = responseBody;
                        // A null or empty reply stops paging and clears the current tab's need
                        // flag, so re-entering that tab does not refetch until the receiver sets
                        // the flag again; rows already shown stay.
                        if ((inboxMessageList == null) || (inboxMessageList.size() <= 0)) {
                            mListView.setAllLoadComplete();
                            if (InboxMsgType.COMMENT == mInboxMsgType) {
                                mNeedLoadCommentMessage = false;
                            } else if (InboxMsgType.PAYMENT == mInboxMsgType) {
                                mNeedLoadPaymentMessage = false;
                            } else if (InboxMsgType.NOTICE == mInboxMsgType) {
                                mNeedLoadNoticeMessage = false;
                            }
                            return;
                        }

                        for (int i = 0; i < inboxMessageList.size(); i++) {
                            inboxMessageList.get(i).getStatus();
                        }

                        // The first page replaces the comment list, later pages are appended.
                        if (InboxMsgType.COMMENT == mInboxMsgType) {
                            // Example: the offset-0 fetch from entering the tab has counter 0 and
                            // replaces the list; after one onLoadMore the counter is 1 and the
                            // reply is appended.
                            if (mCommentMsgCurrentPage == 0) {
                                mCommentAdatper.setInBoxMessageList(inboxMessageList);
                            } else {
                                mCommentAdatper.addInBoxMessageListAndNotify(inboxMessageList);
                            }
                        } else if (InboxMsgType.PAYMENT == mInboxMsgType) {
                            // Payment and notice use their need flag: true replaces the adapter's
                            // list, false appends to it.
                            if (mNeedLoadPaymentMessage) {
                                mPaymentAdatper.setInBoxMessageList(inboxMessageList);
                            } else {
                                mPaymentAdatper.addInBoxMessageListAndNotify(inboxMessageList);
                            }
                        } else if (InboxMsgType.NOTICE == mInboxMsgType) {
                            if (mNeedLoadNoticeMessage) {
                                mNoticeAdatper.setInBoxMessageList(inboxMessageList);
                            } else {
                                mNoticeAdatper.addInBoxMessageListAndNotify(inboxMessageList);
                            }
                            // 循环修改tip状态
                            final int total = inboxMessageList.size();
                            // Each notice in the reply gets its own state-update request by tip
                            // id, all started at once; only the success of the last index (total -
                            // 1) asks UserInfoManager to refresh unread counts, so with 3 notices
                            // only index 2 triggers it, whatever order the replies arrive in.
                            for (int i = 0; i < inboxMessageList.size(); i++) {
                                // 循环到最后一项的时候就顺带更新UnreadTips
                                InboxMessage msg = inboxMessageList.get(i);
                                final int index = i;
                                UpdateInboxTipStateByTipIdTask task = new UpdateInboxTipStateByTipIdTask(msg.getTip_id());
                                task.setAsyncHttpResponseHandler(new UpdateInboxTipStateByTipIdTask.CallBack() {

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                            Throwable error) {
                                    }

                                    // Its parameters take the same values as the captured final
                                    // total and index they shadow.
                                    private void tryToCleanTip(int total, int index) {
                                        if (total - 1 == index) {
                                            UserInfoManager.getInstance().httpRequestUnReadMessage();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                                        tryToCleanTip(total, index);
                                    }

                                });
                                task.doTask(mContext);
                            }
                        }

                        // Fewer than 20 items marks the last page; exactly 20 leaves paging open,
                        // and if the next page comes back empty, the empty-reply branch above ends
                        // it.
                        if (inboxMessageList.size() < 20) {
                            mListView.setAllLoadComplete();
                        }
                    }
                });
    }

    /**
     * 请求组通知消息
     * 
     * @param currentPage
     *            当前页数
     */
    private void httpQuertGroupNotifycation(int currentPage) {

        // currentPage is sent as the start offset: 0 when entering the tab or after a reply, page
        // times 20 from onLoadMore.
        QueryGroupNoticeAndProviderTask queryGroupNoticeAndProviderTask = new QueryGroupNoticeAndProviderTask(
                currentPage, 20);
        queryGroupNoticeAndProviderTask
                .setAsyncHttpResponseHandler(new QueryGroupNoticeAndProviderTask.CallBack() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        mListView.setOnceLoadFinish();
                        // A failure body is turned into a string with the platform default charset
                        // and shown as a long toast; without a body nothing is shown.
                        if (responseBody != null) {
                            ToastUtils.showMessageLong(mContext, new String(responseBody));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<GroupNoticeAndProvider> responseBody) {
                        mListView.setOnceLoadFinish();
                        // The group reply always goes to the group adapter, whichever tab is shown
                        // when it arrives.
                        groupNoticeAndProviderList = responseBody;
                        if (groupNoticeAndProviderList != null && groupNoticeAndProviderList.size() > 0) {
                            Logger.e(TAG, "groupNoticeAndProviders:" + groupNoticeAndProviderList.toString());
                            // 第一页时替换数据，否则追加数据
                            if (mGroupMsgCurrentPage == 0) {
                                mGroupNotificationAdapter.setmGroupNoticeAndProviders(groupNoticeAndProviderList);
                            } else {
                                mGroupNotificationAdapter.addGroupNoticeAndProviders(groupNoticeAndProviderList);
                            }
                            // The view is refreshed explicitly after either replacing or
                            // appending.
                            mGroupNotificationAdapter.notifyDataSetChanged();

                            // 不满足20个就设置为全部加载完成
                            if (groupNoticeAndProviderList.size() < 20) {
                                mListView.setAllLoadComplete();
                            }
                            // 设置响应图片的点击事件
                            mGroupNotificationAdapter
                                    .setApplyGroupNoticeListener(new InboxGroupNotificationAdapter.ApplyGroupNoticeListener() {
                                        // Set again on every non-empty reply; when the adapter
                                        // fires it, the adapter's current tip id is replied with
                                        // status "1", and a successful reply reloads the group
                                        // list from offset 0.
                                        @Override
                                        public void replayGroupNotice() {
                                            httpReplyGroupNotice(
                                                    mGroupNotificationAdapter.getTip_id(), "1");
                                        }
                                    });
                        } else {
                            // 第一页数据为空的时候，清空列表后刷新
                            if (mGroupNotificationAdapter != null && mGroupMsgCurrentPage == 0) {
                                mGroupNotificationAdapter.clearData();
                                mGroupNotificationAdapter.notifyDataSetChanged();
                            }
                            // 直接设置全部加载完成
                            mListView.setAllLoadComplete();

                            mNeedLoadGroupsMessage = false;
                        }
                    }
                });
        // The query runs asynchronously; its callbacks above update the list when it returns.
        queryGroupNoticeAndProviderTask.doTask(getContext());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /*---------------------------------------------------------------------*/
    private void registerLocalBroadCast() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // through that manager reach mReceiver.
        IntentFilter filter = new IntentFilter("com.helome.intl.action.unread_msg_count_change");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadCast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Created with the activity, before onCreate registers it. change_type 1 marks comments, 2
     * payment, 3 groups, and 0 comments, payment and groups for reload, resetting their counters;
     * a missing extra reads as -1 and changes nothing. The list itself reloads only the next time
     * that tab's select method runs.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("change_type", -1);
            switch (type) {
            case 1:
                mNeedLoadCommentMessage = true;
                mCommentMsgCurrentPage = 0;
                break;
            case 2:
                mNeedLoadPaymentMessage = true;
                mPaymentMsgCurrentPage = 0;
                break;
            case 3:// 组通知有变化：重新请求组通知列表
                mNeedLoadGroupsMessage = true;
                mGroupMsgCurrentPage = 0;
                break;
            case 0:
                mGroupMsgCurrentPage = 0;
                mPaymentMsgCurrentPage = 0;
                mCommentMsgCurrentPage = 0;
                mNeedLoadCommentMessage = true;
                mNeedLoadPaymentMessage = true;
                mNeedLoadGroupsMessage = true;
                break;
            }

        }
    };

    /**
     * Sends the reply for one group notice; on failure nothing changes, on success the counter
     * goes back to 0 and the adapter is cleared before the reload, so the reply to that reload
     * replaces the rows and refreshes the view.
     */
    private void httpReplyGroupNotice(int tip_id, String status) {
        ReplyGroupNoticeTask task = new ReplyGroupNoticeTask(tip_id, status);
        task.setAsyncHttpResponseHandler(new ReplyGroupNoticeTask.CallBack() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                Logger.d(TAG, "onSuccess");
                // 重新刷新数据
                mGroupMsgCurrentPage = 0;

                mGroupNotificationAdapter.clearData();
                httpQuertGroupNotifycation(mGroupMsgCurrentPage);
            }
        });
        task.doTask(mContext);
    }

    /**
     * Clears all notices for the current user on the server; the comment adapter is emptied only
     * after the server reports success, and a failure leaves the list untouched without any
     * message.
     */
    private void httpClearNoticeTask() {
        GlobalApiTask.ClearNoticeTask(UserInfoManager.getInstance().getId(), new ClearNoticeTask.CallBack() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                // 成功删除Notice
                ToastUtils.showMessage(mContext, "通知消息删除成功");
                mCommentAdatper.clearInBoxMessageList();
            }
        });
    }

    /**
     * Same flow as httpClearNoticeTask for group notices: the group adapter is emptied only on
     * success, and failure is silent.
     */
    private void httpClearGroupNoticeTask() {
        GlobalApiTask.ClearGroupNoticeTask(UserInfoManager.getInstance().getId(), new ClearGroupNoticeTask.CallBack() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                // 成功删除GroupNotice
                ToastUtils.showMessage(mContext, "群通知消息删除成功");
                mGroupNotificationAdapter.clearData();
            }
        });
    }

    /**
     * Checks the matching radio button by hand so the tab bar shows the selected tab, then runs
     * that tab's select method directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_notice:
            mtype_comments.setChecked(true);
            btnCommentsOnChecked();
            break;
        case R.id.rl_groupNotice:
            mtype_group_notifycations.setChecked(true);
            btnGroupNotificationOnChecked();
            break;
        default:
            break;
        }
    }
}

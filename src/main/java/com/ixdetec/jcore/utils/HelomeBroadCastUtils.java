/*
 * Defines action strings and extra keys for in-app broadcasts and sends them through
 * LocalBroadcastManager, so only receivers registered with this app's LocalBroadcastManager get
 * them. Action-only events pass a constant to the private String overload of sendLocalBroadcast,
 * which wraps it in an empty Intent. Events with data build their own Intent, add extras under the
 * key constants here, and use the Intent overload. Receivers must filter on the same action
 * constants and read extras with the same keys and types, long for ids and int for counts and
 * positions. Logout is the only send that also does something besides broadcasting.
 */
package com.ixdetec.jcore.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播动作工具类
 *
 */
public class HelomeBroadCastUtils {

    /**
     * Most actions carry this prefix; SEND_TOPIC_SUCCESS, CREATE_GROUP_SUCCESS,
     * UPDATE_GROUP_SUCCESS and UPDATE_USER_HEADER below do not, so a receiver filtering on a
     * prefixed value will not see them.
     */
    private static final String APP_PREFIX_ACTION = "com.helome.intl.action.";

    /** 强制更新APK */
    public static final String UPDATA_APK_FORCE = APP_PREFIX_ACTION + "app_force_updata";
    /** 可以更新APK */
    public static final String UPDATA_APK_SCALABLE = APP_PREFIX_ACTION + "app_scalable_updata";

    /** APP启动初始化成功 */
    public static final String APP_INIT_SUCCESS = APP_PREFIX_ACTION + "app_init_success";
    public static final String APP_INIT_FAILURE = APP_PREFIX_ACTION + "app_init_failure";
    public static final String SEND_TOPIC_SUCCESS = "send_topic_success";
    public static final String CREATE_GROUP_SUCCESS = "create_group_success";
    public static final String UPDATE_GROUP_SUCCESS = "update_group_success";
    public static final String UPDATE_USER_HEADER = "update_user_header";
    /** 群信息发生变化 */
    public static final String GROUP_INFO_CHANGE = APP_PREFIX_ACTION + "group_info_change";
    /** 退出群 */
    public static final String EXIT_GROUP = APP_PREFIX_ACTION + "exit_group";

    /** 传递所在群ID参数 */
    public static final String FLAG_GROUP_ID = "group_id";
    /**
     * Used as an extra key, holding the group name String, in sendUpdateGroupSuccessBroadCast
     * rather than as an action.
     */
    public static final String UPDATE_GROUP_NAME = "group_name";

    /** 用户登陆成功 */
    public static final String USER_LOGIN_SUCCESS = APP_PREFIX_ACTION + "user_login_success";
    public static final String LOGIN_CONTACT_GET = APP_PREFIX_ACTION + "login_contact_get";

    /** 取消点赞 */
    public static final String USER_REMOVE_LIKED = APP_PREFIX_ACTION + "user_remove_liked";

    /** 用户主动登出 */
    public static final String USER_LOGOUT_SUCCESS = APP_PREFIX_ACTION + "user_logout_success";

    /** 收件箱未读消息数变化 */
    public static final String UNREAD_MSG_COUNT_CHANGE = APP_PREFIX_ACTION + "unread_msg_count_change";
    /** 未读消息数变化类型 */
    public static final String CHANGE_TYPE = "change_type";

    /** 群消息翻译 */
    public static final String SEND_TRANSLATION = APP_PREFIX_ACTION + "send_translation";

    /** 用户信息更新 */
    public static final String USER_INFO_UPDATE = APP_PREFIX_ACTION + "user_info_update";

    /** 用户点评更新 */
    public static final String USER_COMMENT_UPDATE = APP_PREFIX_ACTION + "user_comment_update";

    /** 用户助码信息发生变化 */
    public static final String HELOGIG_INFO_UPDATE = APP_PREFIX_ACTION + "helogig_info_update";

    /** 用户助码账户余额变化 */
    public static final String WALLET_ACCOUNT_CHANGE = APP_PREFIX_ACTION + "wallet_account_change";

    /** 钱包安全邮箱变化 */
    public static final String WALLET_SAFETY_EMAIL_CHANGE = APP_PREFIX_ACTION + "wallet_safety_email_change";
    
    /** 钱包银行卡变化 */
    public static final String WALLET_CARD_CHANGE = APP_PREFIX_ACTION + "wallet_card_change";
    
    /** 好友添加成功 */
    public static final String FRIENDS_ADD_SUCESS = APP_PREFIX_ACTION + "firends_add_success";
    /**
     * The action values of this group use the literal text shown, including "firends", so
     * receivers should reference these constants rather than retyping the strings.
     */
    public static final String FRIENDS_DEL_SUCESS = APP_PREFIX_ACTION + "firends_del_success";
    public static final String FRIEND_ADD_MSG = APP_PREFIX_ACTION + "friends_add_unread_msg";
    public static final String FRIEND_ADD_REND_MSG = APP_PREFIX_ACTION + "friends_add_read_msg";
    
    
    public static final String SESSION_JOIN = APP_PREFIX_ACTION + "session_join";
    public static final String SESSION_LEAVE = APP_PREFIX_ACTION + "session_leave";
    /** 传递删除成功的好友ID参数 */
    public static final String FLAG_DEL_SUCCESS_ID = "del_success_id"; 

    /**
     * Extra key for the long id in sendFriendsAddSuccess; deletions use FLAG_DEL_SUCCESS_ID, so a
     * receiver handling both must read two different keys.
     */
    public static final String FLAG_ADD_SUCCESS_ID = "add_success_id";
    
    public static final String POST_JOB_SUCCESS = APP_PREFIX_ACTION + "post_job_success";
    public static final String UPDATE_JOB_SUCCESS = APP_PREFIX_ACTION + "update_job_success";

    public static final String EDUCATION_STATE_CHANGED = APP_PREFIX_ACTION + "education_state_changed";
    public static final String WORKEXPERIENCE_STATE_CHANGED = APP_PREFIX_ACTION + "workExperience_state_changed";
    public enum SESSION_PARAMS {
        SESSION_ID
    }

    /**
     * The constant names serve as extra keys through name(), giving "POSITION", "GROUP_ID" and
     * "MSG_ID"; the group id here is under "GROUP_ID", not under FLAG_GROUP_ID ("group_id").
     */
    public enum TranslationConstant {
        POSITION, GROUP_ID, MSG_ID
    }

    /**
     * Sends the bare action with no extras, as do the other single-line senders below.
     */
    public static void sendForceUpdataBroadCast(Context context) {
        sendLocalBroadcast(context, UPDATA_APK_FORCE);
    }

    public static void sendScalableUpdataBroadCast(Context context) {
        sendLocalBroadcast(context, UPDATA_APK_SCALABLE);
    }

    public static void sendAppInitSuccess(Context context) {
        sendLocalBroadcast(context, APP_INIT_SUCCESS);
    }

    /**
     * The intent is sent unchanged; receivers match only on what the caller set, so an intent
     * without an action reaches no action-filtered receiver.
     */
    public static void sendCustomBroadCast(Context context, Intent intent) {
        sendLocalBroadcast(context, intent);
    }

    /**
     * 发送创建主题成功广播
     * 
     * @param context
     */
    public static void sendTopicSuccessBroadCast(Context context) {
        // This action has no prefix; receivers register for the bare value "send_topic_success".
        sendLocalBroadcast(context, SEND_TOPIC_SUCCESS);
    }

    /**
     * 创建群成功广播
     * 
     * @param context
     */
    public static void sendCreateGroupSuccessBroadCast(Context context) {
        sendLocalBroadcast(context, CREATE_GROUP_SUCCESS);
    }

    /**
     * 更新用户头像成功广播
     * 
     * @param context
     */
    public static void sendUpdateUserHeader(Context context) {
        sendLocalBroadcast(context, UPDATE_USER_HEADER);
    }

    /**
     * 群信息发生变化广播
     * 
     * @param context
     * @param group_id
     */
    public static void sendGroupInfoChangeBroadCast(Context context, long group_id) {
        Intent intent = new Intent();
        intent.setAction(HelomeBroadCastUtils.GROUP_INFO_CHANGE);
        // The id is stored as a long, so receivers must use getLongExtra; getIntExtra on this key
        // returns its default value.
        intent.putExtra(HelomeBroadCastUtils.FLAG_GROUP_ID, group_id);
        sendLocalBroadcast(context, intent);
    }

    /**
     * 退出群
     * 
     * @param context
     * @param group_id
     */
    public static void sendExitGroupChangeBroadCast(Context context, long group_id) {
        Intent intent = new Intent();
        intent.setAction(HelomeBroadCastUtils.EXIT_GROUP);
        // Same extra layout as the group-info broadcast; only the action tells the two events
        // apart.
        intent.putExtra(HelomeBroadCastUtils.FLAG_GROUP_ID, group_id);
        sendLocalBroadcast(context, intent);
    }

    /**
     * 更新群
     * 
     * @param context
     * @param groupName
     */
    public static void sendUpdateGroupSuccessBroadCast(Context context, String groupName, long group_id) {
        Intent intent = new Intent();
        intent.setAction(HelomeBroadCastUtils.UPDATE_GROUP_SUCCESS);
        // Both the group id (long) and the new name (String) travel in one intent, under
        // FLAG_GROUP_ID and UPDATE_GROUP_NAME.
        intent.putExtra(HelomeBroadCastUtils.FLAG_GROUP_ID, group_id);
        intent.putExtra(HelomeBroadCastUtils.UPDATE_GROUP_NAME, groupName);
        sendLocalBroadcast(context, intent);
    }

    /**
     * 用户登陆成功
     * 
     * @param context
     */
    public static void sendUserLoginSuccessBroadCast(Context context) {
        sendLocalBroadcast(context, HelomeBroadCastUtils.USER_LOGIN_SUCCESS);
    }

    /**
     * 获取通讯录成功
     * 
     * @param context
     */
    public static void sendLoginContactsGetSuccess(Context context) {
        sendLocalBroadcast(context, LOGIN_CONTACT_GET);
    }

    /**
     * 点赞数据变化广播
     * 
     * @param context
     */
    public static void sendLikedDataChangeBroadCast(Context context) {
        sendLocalBroadcast(context, USER_REMOVE_LIKED);
    }

    /**
     * 用户登出
     * 
     * @param context
     */
    public static void sendUserLogoutSuccessBroadCast(Context context) {
        sendLocalBroadcast(context, USER_LOGOUT_SUCCESS);
        // Called after the logout broadcast is queued, so receivers run only after this call has
        // also been made.
        NotificationUtil.cancelAllNotification(context);
    }

    /**
     * 收件箱未读数变化
     * 
     * @param context
     * @param changeType 未读数变化类型
     */
    public static void sendInboxUnreadMsgCountChangeBroadCast(Context context, int changeType) {
        Intent intent = new Intent();
        intent.setAction(UNREAD_MSG_COUNT_CHANGE);
        // The int is passed through unchanged; this class defines no set of allowed values for it.
        intent.putExtra(CHANGE_TYPE, changeType);
        sendLocalBroadcast(context, intent);
    }

    /**
     * 用户信息更新
     * 
     * @param context
     */
    public static void sendUserInfoUpdateBroadCast(Context context) {
        sendLocalBroadcast(context, USER_INFO_UPDATE);
    }

    /**
     * 用户点评信息更新
     * 
     * @param context
     */
    public static void sendUserCommentUpdateBroadCast(Context context) {
        sendLocalBroadcast(context, USER_COMMENT_UPDATE);
    }

    /**
     * 助码信息更新
     * 
     * @param context
     */
    public static void sendHeloGigInfoUpdateBroadCast(Context context) {
        sendLocalBroadcast(context, HELOGIG_INFO_UPDATE);
    }

    /**
     * 账户余额更新
     * 
     * @param context
     */
    public static void sendWalletAccountChangeBroadCast(Context context) {
        sendLocalBroadcast(context, WALLET_ACCOUNT_CHANGE);
    }

    /**
     * 安全邮箱发生变化
     * 
     * @param context
     */
    public static void sendWalletSafetyEmailChangeBroadCast(Context context) {
        sendLocalBroadcast(context, WALLET_SAFETY_EMAIL_CHANGE);
    }

    /**
     * 银行卡发生变化
     * 
     * @param context
     */
    public static void setWalletCardChangeBroadCast(Context context) {
        // Despite the set prefix in its name, this sends the WALLET_CARD_CHANGE broadcast like the
        // other senders.
        sendLocalBroadcast(context, WALLET_CARD_CHANGE);
    }
    
    /**
     * 好友添加成功
     * 
     * @param context
     */
    public static void sendFriendsAddSuccess(Context context, long sender_id) {
        Intent intent = new Intent();
        intent.setAction(FRIENDS_ADD_SUCESS);
        // sender_id goes under FLAG_ADD_SUCCESS_ID as a long.
        intent.putExtra(FLAG_ADD_SUCCESS_ID, sender_id);
        sendLocalBroadcast(context, intent);
    }
    
    /**
     * 添加好友请求
     * 
     * @param context
     */
    public static void sendFriendsAddMsg(Context context) {
        sendLocalBroadcast(context, FRIEND_ADD_MSG);
    }
    
    /**
     * 好友删除成功
     * 
     * @param context
     */
    public static void sendFriendsDelSuccess(Context context, long sender_id) {
        Intent intent = new Intent();
        intent.setAction(FRIENDS_DEL_SUCESS);
        // sender_id goes under FLAG_DEL_SUCCESS_ID as a long.
        intent.putExtra(FLAG_DEL_SUCCESS_ID, sender_id);
        sendLocalBroadcast(context, intent);
    }
    
    /**
     * 已读请求添加好友
     * 
     * @param context
     */
    public static void sendFriendsRequestreadMsg(Context context) {
        sendLocalBroadcast(context, FRIEND_ADD_REND_MSG);
    }
    
    /**
     * 发布职位成功广播
     * @param context
     */
    public static void sendPostJobSuccess(Context context) {
        sendLocalBroadcast(context, POST_JOB_SUCCESS);
    }
    
    /**
     * 更新职位成功
     * @param context
     */
    public static void sendJobUpdateSuccess(Context context) {
        sendLocalBroadcast(context, UPDATE_JOB_SUCCESS);
    }
    
    /**
     * 编辑教育经历成功
     * @param context
     */
    public static void sendEducationSuccess(Context context) {
        sendLocalBroadcast(context, EDUCATION_STATE_CHANGED);
    }
    
    
    /**
     * 编辑工作经历成功
     * @param context
     */
    public static void sendworkExperienceSuccess(Context context) {
        sendLocalBroadcast(context, WORKEXPERIENCE_STATE_CHANGED);
    }
    
    
    /**
     * Carries three extras of different types: position as int, groupId as long, messageId as
     * String, keyed by the TranslationConstant names.
     */
    public static void sendTranslation4Group(Context context, int position, long groupId, String messageId) {
        Intent intent = new Intent();
        intent.setAction(SEND_TRANSLATION);
        intent.putExtra(TranslationConstant.POSITION.name(), position);
        intent.putExtra(TranslationConstant.GROUP_ID.name(), groupId);
        intent.putExtra(TranslationConstant.MSG_ID.name(), messageId);
        sendLocalBroadcast(context, intent);
    }


    private static void sendLocalBroadcast(Context context, String action) {
        // A new intent with only the action set, so receivers find no extras on these events.
        Intent intent = new Intent();
        intent.setAction(action);
        // LocalBroadcastManager.sendBroadcast queues the intent and returns at once; receivers run
        // later on the main thread, and the returned flag saying whether any receiver matched is
        // ignored.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

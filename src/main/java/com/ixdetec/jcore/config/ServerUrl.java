/*
 * Holds the HTTP and HTTPS endpoints the app calls as static string fields, grouped by feature:
 * login and registration, uploads, friends, chat, groups, translation and payment. Callers read
 * the fields directly, since no method is defined. Most values are complete literals; the image
 * upload alias and the four payment endpoints at the end are derived from other fields. The
 * translation server, payment server, socket host and socket port are non-final and can be
 * reassigned at runtime. The final payment endpoints are concatenated once, when the class is
 * initialized, so later changes to BASE_PAY_SERVER do not reach them.
 */
package com.ixdetec.jcore.config;

/**
 * 指令地址和服务地址。
 */
public class ServerUrl {

	/**
	 * Log tag naming this class; it is private, so only code inside ServerUrl can reach it.
	 */
	private static final String TAG = "ServerUrl";

	/**
	 * 登录地址
	 */
	public static final String LOGIN_URL = "https://www.appserver.example/public/login.do";
	
	/**
	 * 服务器状态
	 */
	public static final String INIT_API_URL = "http://www.appserver.example/public/mobile_params.do?mobile_type=android";
	
	/**
	 * 登录地址
	 */
	public static final String LOGIN_URL_BY_TOKEN = "https://www.appserver.example/public/login_by_pid.do";
	
	/**
	 * 登出地址
	 */
	public static final String USER_LOGOUT = "http://www.appserver.example/helome/mobile_logout.do";

	/**
	 * 注册地址
	 */
	public static final String REGISTER_URL = "https://www.appserver.example/public/register.do";
	
	/**
	 * 修改密码
	 */
	public static final String RESET_PASSWORD = "https://www.appserver.example/helome/user/update_password.do";
	
	/**
	 * 基本的服务器地址，用于发送指令。
	 */
	public static final String BASE_SERVER_URL = "http://www.appserver.example/public/data.do";
	
	//图片上传地址
	/**
	 * 文件上传路径，上传图片
	 */
	public static final String UPLOAD_URL = "http://www.appserver.example/helome/file_upload.do";
	/**
	 * Resolves to the same string as UPLOAD_URL, so images and generic files go to one endpoint.
	 * Both are compile-time constants that other classes inline, so a change here only takes
	 * effect in callers once they are recompiled.
	 */
	public static final String UPLOAD_IMG_URL = UPLOAD_URL;
	/**
	 * 上传视频地址
	 */
	public static final String UPLOAD_VIDEO_URL = "http://www.appserver.example/helome/video_upload.do";
	
	/**
	 * Endpoint for uploading zip archives, separate from the image and video upload paths above.
	 */
	public static final String ZIP_FILE_URL = "http://www.appserver.example/helome/zipfile_upload.do";
	
	/**
	 * Endpoint for deleting a file on the server, the counterpart of the upload endpoints.
	 */
	public static final String FILE_DELETE_URL = "http://www.appserver.example/helome/file_delete.do";
	
	//helome和helogig
	
	public static final String DELETE_MYSERVICE = "http://www.appserver.example/public/hex_helome_deleteHelogigFunction.do";
	
	//个人信息 相关
	/**
	 * 添加好友
	 */
	public static final String ADD_FRIEND = "http://www.appserver.example/public/addNotice.do";
	
	/**
	 * 处理好友请求
	 */
	public static final String REPLY_ADD_FRIEND_NOTICE = "http://www.appserver.example/public/replyNotice.do";
	
	/**
	 * 查询邀请信息
	 */
	public static final String QUERY_ADD_FRIEND_NOTICE = "http://www.appserver.example/public/queryNoticeAll.do";

	
	/**
	 * Queries the friend list; QUERY_IS_FRIEND and REMOVE_FRIEND below handle the relation itself,
	 * while the notice endpoints above send and answer requests.
	 */
	public static final String QUERY_FRIEND = "http://www.appserver.example/public/queryFriend.do";
	
	public static final String QUERY_IS_FRIEND = "http://www.appserver.example/public/isFriend.do";

	public static final String REMOVE_FRIEND = "http://www.appserver.example/public/removeFriend.do";
	

	/**
	 * Password recovery goes through a send-email endpoint, which is separate from RESET_PASSWORD.
	 */
	public static final String FORGET_PASSWORD_URL = "http://www.appserver.example/public/send_email.do";
	

	
	/**
	 * 注册登录，扫一扫使用
	 */
	public static final String ADD_HELOMER_REQUEST = "http://www.appserver.example/public/add_helomer_request.do";
	
	
	/**
	 * 聊天地址
	 */
	public static final String QUERY_CHAT_MESSAGE_ACTION = "http://www.appserver.example/public/msg/queryChatMessage.do";
	/**
	 * 聊天记录
	 */
	public static final String QUERY_CHAT_RECORD_ACTION = "http://www.appserver.example/public/msg/queryChatRecord.do";
	/**
	 * 清空聊天记录
	 */
	public static final String CLEAN_MSG_URL = "http://www.appserver.example/public/msg/cleanMsg.do";
	
	/**
	 * 查询用户是否在线
	 */
	public static final String IS_USER_ONLINE = "http://www.appserver.example/public/msg/isOnline.do";
	
	/**
	 * Holds the same path as QUERY_GROUP_INFO_BY_MEMBER_ID, so both fields reach one endpoint.
	 */
	public static final String QUERY_ALL_TRANSLATOR = "http://www.appserver.example/public/queryGroupInfoByMemberId.do";
	
	/**
	 * Endpoint returning information on all translators, next to the detail query below for a
	 * single one.
	 */
	public static final String QUERY_TRANSLATORS_INFO = "http://www.appserver.example/public/queryAllTranslatorAction.do";
	
	public static final String QUERY_TRANSLATOR_DETAIL = "http://www.appserver.example/public/queryTanslatorDetailAction.do";
	
	/**
	 * 群组管理相关指令：----start
	 */
	
	public static final String QUERY_GROUP_INFO_BY_MEMBER_ID = "http://www.appserver.example/public/queryGroupInfoByMemberId.do";
	
	/**
	 * Looks up group information by group id, whereas the field above looks it up by member id.
	 */
	public static final String QUERY_GROUP_INFO_BY_GROUPID = "http://www.appserver.example/public/queryGroupInfoByGroupId.do";
	
	/**
	 * 通过groupIds获取群组的头像，名称
	 */
	public static final String QUERY_GROUP_NAME_AND_HEADER_URL = "http://www.appserver.example/public/queryGroupNameAndHeaderByGroupId.do";

	/**
	 * 群主创建群组
	 */
	public static final String CREATE_GROUP = "http://www.appserver.example/public/v1/addGroup.do";
	/**
	 * 群组变成群组
	 */
	public static final String CREATE_SESSION_GROUP = "http://www.appserver.example/public/v1/addSessionGroup.do";
	/**
	 * 群组变成翻译组
	 */
	public static final String CREAT_TRANSLATE_GROUP = "http://www.appserver.example/public/v1/addTranslateGroup.do";
	/**
	 * 群主删除群组
	 */
	public static final String REMOVE_GROUP = "http://www.appserver.example/public/v1/removeGroup.do";
	
	/**
	 * 群组添加群成员
	 */
	public static final String ADD_GROUP_MEMBER = "http://www.appserver.example/public/v1/addGroupMember.do";
	/**
	 * Plural form that adds several members in one request, beside ADD_GROUP_MEMBER for a single
	 * member.
	 */
	public static final String ADD_GROUP_MEMBERS = "http://www.appserver.example/public/v1/addGroupMembers.do";
	
	/**
	 * 通过id获取群组信息和群成员ID
	 */
	public static final String QUERY_GROUP_INFO_AND_MEMBERS = "http://www.appserver.example/public/v1/queryGroupInfoAndMembers.do";

	/**
	 * 群聊申请创建话题
	 */
	public static final String ADD_TOPIC = "http://www.appserver.example/public/v1/addTopic.do";
	
	/**
	 * 查询话题列表
	 */
	public static final String QUERY_TOPIC = "http://www.appserver.example/public/v1/queryTopic.do";
	
	/**
	 * 查询模糊查询群组（ 最近加入、所有群 ）
	 */
	public static final String QUERY_GROUPS = "http://www.appserver.example/public/v1/likeGroups.do";
	
	/**
	 * 查询群组列表
	 */
	public static final String QUERY_GROUP_LIST = "http://www.appserver.example/public/v1/queryGroups.do";
	
	/**
	 * 查询用户创建（ 会话组、翻译组 ）、我加入的（ 会话组、翻译组 ）调用接口相同
	 * flag :1： 翻译组 4：我创建的交谈组
	 */
	public static final String QUERY_MEMBER_CREATE_GROUPS = "http://www.appserver.example/public/v1/queryMemberCreateGroups.do";
	/**
	 * Separate path for groups of the translate kind, next to QUERY_MEMBER_CREATE_GROUPS above.
	 */
	public static final String QUERY_MEMBER_CREATE_TRANSLATE_GROUPS = "http://www.appserver.example/public/v1/queryMemberCreateTranslateGroups.do";
	
	/**
	 * 查询我和别人一起的组
	 */
	public static final String QUERY_MEMBER_RELATION_GROUPS = "http://www.appserver.example/public/v1/queryMemberRelationGroups.do";
	
	/**
	 * 我加入的（ 会话组，翻译组 ）
	 */
	public static final String QUERY_MEMBER_TO_GROUPS = "http://www.appserver.example/public/v1/queryMemberToGroups.do"; 
	/**
	 * Translate-group counterpart of QUERY_MEMBER_TO_GROUPS, with its own path.
	 */
	public static final String QUERY_MEMBER_TO_TRANSLATE_GROUPS = "http://www.appserver.example/public/v1/queryMemberToTranslateGroups.do";
	
	/**
	 * 更新群组名称
	 */
	public static final String UPDATE_GROUP_NAME = "http://www.appserver.example/public/v1/updateGroupName.do";
	
	/**
	 * 更新群组头像文件名
	 */
	public static final String UPDATE_GROUP_HEADER = "http://www.appserver.example/public/v1/updateGroupHeader.do";
	
	/**
	 * 创建群公告
	 */
	public static final String CREATE_GROUP_NOTICE = "http://www.appserver.example/public/v1/createGroupNotice.do";
	
	/**
	 * 回复群公告
	 */
	public static final String REPLY_GROUP_NOTICE = "http://www.appserver.example/public/v1/replyGroupNotice.do";
	
	/**
	 * 申请入群
	 */
	public static final String APPLY_GROUP_MEMBER = "http://www.appserver.example/public/v1/applyGroupMember.do";
	
	/**
	 * 同意入群
	 */
	public static final String ADD_GROUP_TRANSLATOR = "http://www.appserver.example/public/addTranslatorToGroup.do";
	
	/**
	 * 移除群成员
	 */
	public static final String REMOVE_GROUP_MEMBER = "http://www.appserver.example/public/v1/removeGroupMember.do";
	
	/**
	 * 我的群成员
	 */
	public static final String IS_GROUP_MEMBER = "http://www.appserver.example/public/v1/isGroupMember.do";
	
	/**
	 * 群聊申请信息
	 */
	public static final String QUERY_APPLY_NOTICES = "http://www.appserver.example/public/v1/queryApplyNotices.do";
	
	/**
	 * 查询群公告和所有者信息
	 */
	public static final String QUERY_GROUP_NOTICE_AND_PROVIDER = "http://www.appserver.example/public/v1/queryGroupNoticeAndProvider.do";
	
	
	/**
	 * Holds the same exit path as EXIT_GROUP_URL below, so either field reaches one endpoint.
	 */
	public static final String EXIT_GROUP_MEMBER = "http://www.appserver.example/public/v1/exitGroupMember.do";
	
	public static final String EXIT_GROUP_URL = "http://www.appserver.example/public/v1/exitGroupMember.do";
	/**
	 * 群组管理相关指令：----end
	 */
	
	
	
	/**
	 * 查询所有支持的语言种类
	 */
	public static final String QUERY_ALL_LANGUAGES = "http://203.0.113.19/trans/api/languages";
	
	/**
	 * 翻译地址  源地址
	 */
	public static final String TRANSLAT_URL = "http://203.0.113.19/trans/api/t";
	
	
	/**************************************************************************************
	 * -----------------------------------------赋值使用变量-----------------------------------
	 ***************************************************************************************/
	/**
	 * 服务器地址 http格式
	 */
	public static String TRANSLAT_SERVER 	= "http://203.0.113.19/";
	
	/**
	 * 基本的服务器地址，用于发送指令。
	 */
	public static String BASE_PAY_SERVER = "http://www.payserver.example:8080/";
	
	/**
	 * socket连接使用，指令发送地址
	 */
	public static final String BASE_URL_V2 = "http://www.appserver.example/"; 
	
	/**
	 * 连接的socket服务器地址。
	 */
	public static String SOCKET_SERVER = "im.appserver.example";
	/**
	 * Non-final and paired with SOCKET_SERVER; code that opens the socket must read both after any
	 * reassignment.
	 */
	public static int SOCKET_PORT = 8000;
	
	/**
	 * Derived once at class initialization from BASE_PAY_SERVER. Worked value: the base ends with
	 * port 8080 and a slash, and appending public/data.do yields the full path. The base must keep
	 * its trailing slash, or the path would run into the port number.
	 */
	public static final String BASE_PAY_URL = BASE_PAY_SERVER + "public/data.do";
	
	/**
	 * Same concatenation pattern, appending helopay/getValidateCode.do to the payment base.
	 */
	public static final String BASE_GETVALIDATECODE_URL = BASE_PAY_SERVER + "helopay/getValidateCode.do";
	
	/**
	 * Same pattern, appending public/mobile_login_jump.do; it is fixed at class initialization,
	 * like the others.
	 */
	public static final String BASE_LOGIN_URL = BASE_PAY_SERVER + "public/mobile_login_jump.do";
	
	/**
	 * Same pattern, appending mobile_recharge.do directly after the base's trailing slash.
	 */
	public static final String BASE_PAY_WEB_URL = BASE_PAY_SERVER + "mobile_recharge.do";
}

/*
 * Static, stateless conversions between the numeric type codes used for stored chat messages and
 * the values shown to the user. A media file name becomes a content type, a type becomes a
 * localized notification label, and control marker strings become call or translation types or
 * display text. A stored type plus the sender's id becomes a chat item type, which differs for the
 * current user's own messages.
 */
package com.ixdetec.jcore.manager.db;

import android.content.Context;

import com.ixdetec.android.R;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.FileUtil;

import org.json.JSONObject;

/**
 * @description 聊天数据库操作辅助类
 */

public class ChatDBUtils {

	/**
	 * Chat 数据库里面消息类型转换到 ContentProvider 里面type
	 * @param mediaName 媒体文件名
	 * @return 2 图片, 4 语音, 5 视频, 3 其他文件
	 */
	public static int chatMsgContent2ContentProviderType(String mediaName){
		// Checks run in the order image, voice, video, so a name matching more than one check
		// takes the first; anything unmatched falls back to 3.
		return FileUtil.isSupportImageFile(mediaName) ? 2 : FileUtil.isSupportVoiceFile(mediaName) ? 4 : FileUtil.isSupportVideoFile(mediaName) ? 5 : 3;
	}

	/**
	 * 组装ContentProvider所需要的type
	 * @param mContext
	 * @param mediaType 2 图片, 4 语音, 5 视频, 3 文件
	 * @return 通知文本, 未知类型时为 null
	 */
	public static String buildContentProviderType4NotfiyMsgData(Context mContext, int mediaType){
		// Only 2, 4, 5 and 3 have labels, so plain text (1) and the call or invite types (6 to 8)
		// also return null.
		return mediaType == 2 ? mContext.getString(R.string.text_notfiy_image) : mediaType == 4 ? mContext.getString(R.string.text_notfiy_voice) : mediaType == 5 ? mContext.getString(R.string.text_notfiy_video) : mediaType == 3 ? mContext.getString(R.string.text_notfiy_file) : null;
	}


	/**
	 * 判断文本消息种类，比如音视频邀请或者语言翻译邀请
	 * @param content
	 * @return 1 普通文本, 6 视频通话信息, 7 语音通话信息, 8 翻译邀请
	 */
	public static int changeTextType(String content){
		// Any content matching none of the markers keeps the default 1; content must be non-null
		// or equals throws.
		int type = 1;
		if(content.equals("[/video_invite_mc]")){
			type = 6;
		}else if(content.equals("[/av_hangup_mc]")){
			type = 6;
		}else if(content.equals("[/video_invite_timeout_mc]")){
			type = 6;
		}else if(content.equals("[/audio_invite_mc]")){
			type = 7;
		}else if(content.equals("[/audio_invite_timeout_mc]")){
			type = 7;
		}else if(content.indexOf("{\"subType\":\"translateRequest\",") != -1){
			type = 8;
		}
		return type;
	}

	/**
	 * 更换数据库里面的文本类型
	 * @param contentData
	 * @return 显示用的文本, 无法转换时返回原内容
	 */
	public static String changeData4Type(String contentData){

		// Matching is exact, so a marker with extra whitespace falls through and is returned
		// unchanged.
		if(contentData.equals("[/video_invite_mc]")){
			return "Video Call";
		}else if(contentData.equals("[/av_hangup_mc]")){
			return "Hang Up";
		}else if(contentData.equals("[/audio_invite_mc]")){
			return "Audio Call";
		}else if(contentData.equals("[/audio_invite_timeout_mc]")){
			return "Audio Time Out";
		}else if(contentData.equals("[/video_invite_timeout_mc]")){
			return "Video Time Out";
			//翻译邀请的时候，应该有个链接，跳到web页面
		}else if(contentData.indexOf("{\"subType\":\"translateRequest\",") != -1){
			StringBuffer uri = new StringBuffer();
			// The link is a fixed site base plus a page chosen by the JSON flags, followed by the
			// record id from the data field.
			uri.append("http://www.chat-site.example");
			try {
				JSONObject jo = new JSONObject(contentData);
				// isRelay is checked before isRequest, so a message carrying both flags yields a
				// reply page link.
				if(jo.has("isRelay")){
					int type = jo.optInt("isRelay");
					// 1 profile, 2 service, 3 job, 4 group
					switch(type){
					case 1:
						uri.append("/views/translation/profile_reply.jsp?rid=");
						break;
					case 3:
						uri.append("/views/translation/job_reply.jsp?rid=");
						break;
					case 4:
						uri.append("/views/translation/group_reply.jsp?rid=");
						break;
					case 2:
						uri.append("/views/translation/service_reply.jsp?rid=");
						break;		
					// An unknown flag value returns the raw JSON instead of a partial link.
					default:
						return contentData;
					}
					// optString gives an empty string when data is absent, leaving the link ending
					// in rid=.
					uri.append(jo.optString("data"));
					return uri.toString();
				}else if(jo.has("isRequest")){
					int type = jo.optInt("isRequest");
					switch(type){
					case 1:
						uri.append("/views/translation/profile_translation.jsp?rid=");
						break;
					case 3:
						uri.append("/views/translation/job_translation.jsp?rid=");
						break;
					case 4:
						uri.append("/views/translation/group_translation.jsp?rid=");
						break;
					case 2:
						uri.append("/views/translation/service_translation.jsp?rid=");
						break;		
					default:
						return contentData;
					}
					uri.append(jo.optString("data"));
					return uri.toString();
				}
			}catch(Exception e){e.printStackTrace();}
		}



		// Reached for non-marker text, for JSON with neither flag, and after a parse failure; the
		// input is returned as-is.
		return contentData;
	}

	/**
	 * Chat 里面 text_type 转换聊天的type即 ChatMessageItem type
	 * @param text_type 1 文本, 2 图片, 3 文件, 4 语音, 5 视频, 6 视频通话, 7 语音通话, 8 翻译邀请
	 * @return ChatMessageItem 的 type, 自己发送的与对方发送的不同
	 */
	public static int changeChatDBItem2ChatMessageItem(int text_type, long mUserID){
		// Own messages map to the received item type plus one in every listed case; for example,
		// image type 2 gives 3 when sent and 2 when received.
		if(UserInfoManager.getInstance().getId() == mUserID){
			if(text_type == 1){
				return 1;
			}else if(text_type == 2){
				return 3;
			}else if(text_type == 4){
				return 7;
			}else if(text_type == 5){
				return 11;
			}else if(text_type == 3){
				return 5;
			}else if(text_type == 6){
				// Video call and voice call collapse to one item type: 9 for own messages and 8
				// for received ones.
				return 9;
			}else if(text_type == 7){
				return 9;
			}else if(text_type == 8){
				return 14;
			}
		}else{
			if(text_type == 1){
				return 0;
			}else if(text_type == 2){
				return 2;
			}else if(text_type == 4){
				return 6;
			}else if(text_type == 5){
				return 10;
			}else if(text_type == 3){
				return 4;
			}else if(text_type == 6){
				return 8;
			}else if(text_type == 7){
				return 8;
			}else if(text_type == 8){
				return 13;
			}
		}
		// Any text_type outside 1 to 8 ends here for either sender and returns 0, the same value
		// as received plain text.
		return 0;
	}

}

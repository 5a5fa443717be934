/*
 * Shows a received link message as plain text inside an incoming bubble, using the raw content
 * string as the text. Tapping the bubble passes that same string to systemOpen4Uri, which opens it
 * with an ACTION_VIEW intent only when it parses with an http or https scheme, and otherwise logs
 * and returns.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.utils.Logger;

import org.json.JSONObject;

public class ChatLinkReceiver extends BaseLeftItemView {
	private static final String TAG = "ChatLinkReceiver";

	private TextView txtInfo;
	private ChatMsgItem mChatMsgItem;

	public ChatLinkReceiver(Context context) {
		super(context);
	}

	@Override
	public void setData(SESSION_TYPE sessionType, ChatMsgItem chatMsgItem) {
		mChatMsgItem = chatMsgItem;
		if (chatMsgItem != null && chatMsgItem.getChatEntity() != null) {
			setHeaderByUserId(chatMsgItem.getChatEntity().getSenderId());
			setUserName(chatMsgItem.getChatEntity().getSenderName(), chatMsgItem.getChatEntity().getTime());
			// The content string is shown as stored, with no parsing before display.
			txtInfo.setText(chatMsgItem.getChatEntity().getContent());
		}
	}

	@Override
	protected View buildContentView() {
		LinearLayout layoutContent = new LinearLayout(getContext());
		layoutContent.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.setBackgroundResource(R.drawable.bg_chat_incoming_item_pic);
		layoutContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler reads mChatMsgItem from the last setData; any exception, including a
				// failed activity start, is printed and the tap has no effect.
				try{
					systemOpen4Uri(mChatMsgItem.getChatEntity().getContent());
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		txtInfo = new TextView(getContext());
		txtInfo.setTextColor(getResources().getColor(R.color.app_txt_black3));
		txtInfo.setText("  ");// 占位文字
		layoutContent.addView(txtInfo);
		return layoutContent;
	}

	/** 旧版内容视图：链接图标加说明文字 */
	protected View old_buildContentView(){
		LinearLayout layoutContent = new LinearLayout(getContext());
		layoutContent.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.setBackgroundResource(R.drawable.bg_chat_incoming_item_pic);
		layoutContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UITools.XW(80), UITools.XH(80));
		lp.setMargins(UITools.XW(16), UITools.XW(16), UITools.XW(16), UITools.XW(16));
		ImageView ivContent = new ImageView(getContext());
		ivContent.setImageResource(R.drawable.icon_chat_link);
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutContent.addView(ivContent, lp);

		txtInfo = new TextView(getContext());
		txtInfo.setGravity(Gravity.CENTER);
		txtInfo.setText("翻译页面 ");
		txtInfo.setTextColor(getResources().getColor(R.color.app_txt_black3));
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		layoutContent.addView(txtInfo);
		return layoutContent;
	}
	@Override
	protected void clearCacheData() {

	}

	private void openLink(){
		if (mChatMsgItem != null && mChatMsgItem.getChatEntity() != null && !TextUtils.isEmpty(mChatMsgItem.getChatEntity().getContent())) {
			String content = mChatMsgItem.getChatEntity().getContent();// 应该是json
			StringBuffer linkUri = new StringBuffer();
			linkUri.append("http://www.app-site.example");
			try {
				JSONObject jo = new JSONObject(content);// 转[json]
				if (jo.has("subType") && jo.optString("subType").equals("translateRequest")) {// 翻译请求
					if (jo.has("isRelay")) {// 翻译回复
						int relay = jo.optInt("isRelay");
						switch (relay) {
							//==================================================
							// 翻　译　回　复　链　接　打　开
							//==================================================
							case 1:
								//profile_reply
								linkUri.append("/views/translation/profile_reply.jsp?rid=");
								break;
							case 2:
								//service_reply
								linkUri.append("/views/translation/service_reply.jsp?rid=");
								break;
							case 3:
								//job_reply
								linkUri.append("/views/translation/job_reply.jsp?rid=");
								break;
							case 4:
								//group_reply
								linkUri.append("/views/translation/group_reply.jsp?rid=");
								break;
							default:
								Logger.e(TAG, "---> 打开链接异常；无法识别的目标类型！isRelay ; state:" + relay);
								return;
						}
						linkUri.append(jo.optString("data"));

						systemOpen4Uri(linkUri.toString());
					} else if (jo.has("isRequest")) {//翻译请求
						int request = jo.optInt("isRequest");
						switch (request) {
							case 1:
								//profile_translation
								linkUri.append("/views/translation/profile_translation.jsp?rid=");
								break;
							case 2:
								//service_translation
								linkUri.append("/views/translation/service_translation.jsp?rid=");
								break;
							case 3:
								//job_translation
								linkUri.append("/views/translation/job_translation.jsp?rid=");
								break;
							case 4:
								//group_translation
								linkUri.append("/views/translation/group_translation.jsp?rid=");
								break;
							default:
								Logger.e(TAG, "---> 打开链接异常；无法识别的目标类型！request ; request:" + request);
								return;
						}
						linkUri.append(jo.optString("data"));
						systemOpen4Uri(linkUri.toString());
					} else {
						Logger.e(TAG, "---> 打开链接异常；无法识别的目标类型！json :" + content);
					}
				} else {
					Logger.e(TAG, "---> 打开链接异常；无法识别的目标类型！json :" + content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "---> 打开链接异常；未捕捉的异常！");
			}
		} else {
			Logger.e(TAG, "---> 链接无效，空的地址？");
		}
	}
	/**
	 * 系统打开地址
	 */
	private void systemOpen4Uri(String uri) throws Exception {
		Logger.i("--->UN 打开一个链接地址：" + uri);
		Uri u = Uri.parse(uri);
		String scheme = u.getScheme();
		// The scheme check ignores case, so "HTTPS" passes; a string with no scheme, such as a
		// bare host name, gives null and is rejected, as is any other scheme such as file.
		if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			Logger.e(TAG, "---> 打开链接异常；不支持的链接协议：" + scheme);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, u);
		// CATEGORY_BROWSABLE limits the match to activities that accept being opened from a link.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Throws if no activity handles the intent; the click handler's catch absorbs that.
		getContext().startActivity(intent);
	}
}

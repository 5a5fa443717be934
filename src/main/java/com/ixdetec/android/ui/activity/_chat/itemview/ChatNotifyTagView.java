/*
 * Shows a chat system notice as one centered, padded text bubble. Every constructor calls
 * initViews to build the single TextView, and setData only replaces its text with the message
 * content.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;

/**
 * 系统消息
 *
 */
public class ChatNotifyTagView extends LinearLayout {

	private TextView txtNotify;

	public ChatNotifyTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ChatNotifyTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChatNotifyTagView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setPadding(0, UITools.XH(16), 0, UITools.XH(16));
		setGravity(Gravity.CENTER);

		txtNotify = new TextView(getContext());
		txtNotify
		.setPadding(UITools.XW(16), UITools.XH(8), UITools.XW(16), UITools.XH(8));
		txtNotify.setTextColor(getResources().getColor(R.color.app_txt_black9));
		txtNotify.setBackgroundResource(R.drawable.bg_group_chat_item_notice_info);

		// Caps the bubble width at 300 units scaled by UITools.XW, so a long notice breaks onto
		// more lines inside the bubble instead of spanning the row.
		txtNotify.setMaxWidth(UITools.XW(300));

		addView(txtNotify);
	}

	public void setData(ChatMsgItem chatMsgItem) {
		// A null item or null entity returns early and leaves the previous text in place rather
		// than clearing it.
		if (chatMsgItem == null || chatMsgItem.getChatEntity() == null)
			return;
		txtNotify.setText(chatMsgItem.getChatEntity().getContent());
	}

}

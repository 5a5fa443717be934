/*
 * Shows an image the user sent, loaded from the message's local URI rather than its content
 * string, in a 160 by 160 scaled frame on the right-aligned row. The frame sits in a LinearLayout
 * whose gravity pushes it to the right and bottom of the full-width content area the base row
 * gives, so it ends beside the avatar. The overlay label is built hidden and hidden again on each
 * bind; tapping the image opens ImageDetailActivity with the local URI from the item kept by
 * setData.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.ImageDetailActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.nostra13.universalimageloader.core.ImageLoader;

// 发送
public class ChatImageSender extends BaseRightItemView {
	private static final String TAG = "ChatTextSender";
	private ImageView ivContent;
	private TextView txtInfo;
	private ChatMsgItem mChatMsgItem;

	public ChatImageSender(Context context) {
		super(context);
	}

	@Override
	protected View buildContentView() {
		LinearLayout layoutContent = new LinearLayout(getContext());
		// The base row gives this layout MATCH_PARENT width, so RIGHT gravity is what moves the
		// image next to the avatar.
		layoutContent.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

		FrameLayout layoutSender = new FrameLayout(getContext());
		layoutSender.setBackgroundResource(R.drawable.bg_chat_send_item);
		layoutSender.setPadding(0, 0, UITools.XW(11), 0);

		ivContent = new ImageView(getContext());
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutSender.addView(ivContent, UITools.XW(160), UITools.XH(160));
		ivContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageDetailActivity.startActivity(getContext(), mChatMsgItem.getChatEntity().getLocalUri());
			}
		});

		// 提示信息，覆盖在图片上
		txtInfo = new FontTextView(getContext());
		txtInfo.setGravity(Gravity.CENTER);
		txtInfo.setTextColor(Color.WHITE);
		txtInfo.setVisibility(View.GONE);// hide

		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		txtInfo.setBackgroundColor(0x66000000);
		layoutSender.addView(txtInfo, UITools.XW(160), UITools.XH(160));
		layoutContent.addView(layoutSender);
		return layoutContent;
	}

	@Override
	public void setData(SESSION_TYPE sessionType, ChatMsgItem chatMsgItem) {
		mChatMsgItem = chatMsgItem;
		if (chatMsgItem != null && chatMsgItem.getChatEntity() != null) {
			setHeaderByUserId(chatMsgItem.getChatEntity().getSenderId());
			setUserName(chatMsgItem.getChatEntity().getSenderName(), chatMsgItem.getChatEntity().getTime());
			ImageLoader.getInstance().displayImage(chatMsgItem.getChatEntity().getLocalUri(), ivContent, ImageLoaderOptions.optionsImageChat);
			// No loading listener is attached here, so nothing shows the overlay; it is kept
			// hidden on every bind.
			txtInfo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void clearCacheData() {
	}
}

/*
 * Shows a received image message: the sender's avatar and name come from the base row, and the
 * message content string is loaded as an image into a fixed 160 by 160 scaled frame. A translucent
 * label over the image shows download progress as a percentage, switches to an error message on
 * failure and is hidden once loading completes. Tapping the image opens ImageDetailActivity with
 * the same content string, read from the item kept by the last setData.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.ImageDetailActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

//接收
public class ChatImageReceiver extends BaseLeftItemView {
	private static final String TAG = "ChatTextReceiver";
	/**
	 * Set in buildContentView, which the base constructor calls, so these views exist before
	 * setData uses them.
	 */
	private ImageView ivContent;
	private TextView txtInfo;
	private ChatMsgItem mChatMsgItem;

	public ChatImageReceiver(Context context) {
		super(context);
	}

	@Override
	public void setData(SESSION_TYPE sessionType, ChatMsgItem chatMsgItem) {
		mChatMsgItem = chatMsgItem;
		if (chatMsgItem != null && chatMsgItem.getChatEntity() != null) {
			setHeaderByUserId(chatMsgItem.getChatEntity().getSenderId());
			setUserName(chatMsgItem.getChatEntity().getSenderName(), chatMsgItem.getChatEntity().getTime());
			Logger.i("--->UN 查看收到的图片地址：" + chatMsgItem.getChatEntity().getContent());
			// The overlay is made visible on each bind because an earlier completed load hides it.
			txtInfo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(chatMsgItem.getChatEntity().getContent(), ivContent, ImageLoaderOptions.optionsImageChat, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					txtInfo.setText("图片加载异常");
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					txtInfo.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String s, View view, int i, int i1) {
					if (i1 != 0) {
						// Integer percent of bytes loaded over total; e.g. 512 of 2048 gives 25. A
						// zero total is skipped to avoid dividing by zero.
						txtInfo.setText(String.format("%d％", i * 100 / i1));
					}
				}
			});

		}
	}

	@Override
	protected View buildContentView() {
		final FrameLayout layoutContent = new FrameLayout(getContext());
		layoutContent.setBackgroundResource(R.drawable.bg_chat_incoming_item_pic);
		layoutContent.setPadding(UITools.XW(11), 0, 0, 0);

		ivContent = new ImageView(getContext());
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		// Image and overlay get the same size, and the FrameLayout draws the overlay, added
		// second, on top of the image.
		layoutContent.addView(ivContent, UITools.XW(160), UITools.XH(160));
		ivContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageDetailActivity.startActivity(getContext(), mChatMsgItem.getChatEntity().getContent());
			}
		});
		// 提示信息，覆盖在图片上
		txtInfo = new TextView(getContext());
		txtInfo.setGravity(Gravity.CENTER);
		txtInfo.setTextColor(Color.WHITE);

		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		// 0x66000000 is black with about 40 percent alpha, so the image shows through the label.
		txtInfo.setBackgroundColor(0x66000000);
		layoutContent.addView(txtInfo, UITools.XW(160), UITools.XH(160));
		return layoutContent;
	}

	@Override
	protected void clearCacheData() {
		
	}
}

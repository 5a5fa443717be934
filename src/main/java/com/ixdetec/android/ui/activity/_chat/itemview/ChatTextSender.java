/*
 * Renders an outgoing text message: avatar, name, and the text with expressions inside a
 * right-aligned bubble. A status icon to the left of the bubble shows a spinner, an error mark or
 * nothing, depending on the message status bits. setData fills the row and calls refreshSendState.
 * Long-pressing the bubble opens a one-entry menu that copies the text to the clipboard.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.utils.ChatFaceUtils;
import com.ixdetec.android.ui.popupwindow.PopupTranslateCopyWindow;
import com.ixdetec.android.ui.popupwindow.PopupTranslateVoiceView;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.utils.Logger;

/**
 * 发送文字
 *
 */
public class ChatTextSender extends BaseRightItemView {

	private static final String TAG = "ChatTextSender";

	private ImageView imgSendState;
	private TextView txtContent;

	private SESSION_TYPE chatType;
	/**
	 * Loaded once by buildAnimation and reused for every pending state.
	 */
	private Animation rotateAnimation;
	private ChatMsgItem mChatMsgItem;
	private PopupTranslateVoiceView mPopupTranslateVoiceView;
	private PopupTranslateCopyWindow mPopupTranslateCopyWindow;

	public ChatTextSender(Context context) {
		super(context);
	}

	@Override
	public void setData(SESSION_TYPE type, ChatMsgItem chatMsg) {
		// Kept before the null check; the copy action reads mChatMsgItem later.
		chatType = type;
		mChatMsgItem = chatMsg;
		if (chatMsg == null || chatMsg.getChatEntity() == null)
			return;
		setHeaderByUserId(chatMsg.getChatEntity().getSenderId());
		setUserName(chatMsg.getChatEntity().getSenderName(), chatMsg
				.getChatEntity().getTime());
		ChatFaceUtils.setExpressionTextView(getContext(), chatMsg
				.getChatEntity().getContent(), txtContent);
		// Called on each bind, so the icon follows the status of whichever message this view now
		// shows.
		refreshSendState(chatMsg);

		if (type == SESSION_TYPE.SINGLE) {

		} else if (type == SESSION_TYPE.GROUP) {

		}
	}

	@Override
	protected View buildContentView() {
		LinearLayout layoutContent = new LinearLayout(getContext());
		// The layout keeps LinearLayout's default horizontal orientation, and the status column is
		// added first. That puts the icon left of the bubble, with both pushed to the bottom
		// right.
		layoutContent.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		LinearLayout layoutStateContent = new LinearLayout(getContext());
		layoutStateContent
				.setPadding(0, 0, UITools.XW(10), UITools.XH(3));
		layoutStateContent.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		imgSendState = new ImageView(getContext());
		imgSendState.setScaleType(ImageView.ScaleType.CENTER);
		layoutStateContent.addView(imgSendState, UITools.XW(34),
				UITools.XH(34));
		layoutContent.addView(layoutStateContent);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layoutSenderContent = new LinearLayout(getContext());
		layoutSenderContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutSenderContent.setId(2003);
		layoutSenderContent.setBackgroundResource(R.drawable.bg_chat_send_item);
		layoutSenderContent.setOrientation(LinearLayout.VERTICAL);
		layoutSenderContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showTranslateCopyPopupWindow(v);
				// Returning false leaves the long-press unconsumed.
				return false;
			}
		});

		txtContent = new FontTextView(getContext());
		txtContent.setText(" ");
		txtContent.setTextColor(getResources().getColor(
				R.color.chat_send_text_color));
		layoutSenderContent.addView(txtContent, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutContent.addView(layoutSenderContent, lp1);

		return layoutContent;
	}

	private void refreshSendState(ChatMsgItem chatMsg) {
		int state = chatMsg.getChatEntity().getMsgStatus();
		// bit 2: delivered, bit 8: send failed
		if ((state & 2) == 2) {

			// The animation is cleared and the image removed so that a reused view stops spinning.
			// INVISIBLE keeps the icon's space, so the bubble does not shift sideways.
			imgSendState.clearAnimation();
			imgSendState.setImageResource(0);
			imgSendState.setVisibility(View.INVISIBLE);
		} else if ((state & 8) == 8) {
			imgSendState.setVisibility(View.VISIBLE);
			imgSendState.clearAnimation();
			imgSendState.setImageResource(R.drawable.ic_chat_send_error);
			imgSendState.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			imgSendState.setImageResource(R.drawable.ic_chat_send_loding);
			imgSendState.setVisibility(View.VISIBLE);
			// Reuses the cached animation and starts it again on each pending bind.
			imgSendState.startAnimation(buildAnimation());
		}
	}

	private Animation buildAnimation() {
		if (rotateAnimation == null) {
			rotateAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate_loading);
		}
		return rotateAnimation;
	}

	@Override
	protected void clearCacheData() {
	}

	/**
	 * Built once per row view and then reused. The menu holds only the copy entry at index 0, so
	 * index 1 does nothing here.
	 */
	private void showTranslateCopyPopupWindow(View v) {
		Logger.i(TAG, "showTranslatePopupWindow");
		if (mPopupTranslateVoiceView == null) {
			mPopupTranslateVoiceView = new PopupTranslateVoiceView(getContext());
			String[] datas = { "拷贝" };
			mPopupTranslateVoiceView.setDatas(datas);
			mPopupTranslateVoiceView.setOnEventListener(new PopupTranslateVoiceView.OnEventListener() {

				@Override
				public void select(int index) {
					if (index == 1) {

					} else if (index == 0) {
						ClipboardManager cmb = (ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// ClipData exists from API 11; older releases receive the plain text
						// through setText instead.
						if (Build.VERSION.SDK_INT >= 11) {
							ClipData clipData = ClipData.newPlainText("item",
									mChatMsgItem.getChatEntity().getContent());
							cmb.setPrimaryClip(clipData);
						} else {
							cmb.setText(mChatMsgItem.getChatEntity()
									.getContent());
						}
						mPopupTranslateCopyWindow.dismiss();
						ToastUtils.showMessage(getContext(), "已复制");
					}
				}
			});
		}
		if (mPopupTranslateCopyWindow == null) {
			mPopupTranslateCopyWindow = new PopupTranslateCopyWindow(
					mPopupTranslateVoiceView, getContext());
			mPopupTranslateCopyWindow.enableKeyBackDismiss();
			mPopupTranslateCopyWindow.enableClickOutSideDismiss();
		}
		mPopupTranslateCopyWindow.showPopWndAtParentViewCenterLocation(v);
	}

}

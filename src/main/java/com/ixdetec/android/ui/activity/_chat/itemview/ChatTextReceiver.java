/*
 * Renders an incoming text message: sender avatar and name, the text with expressions, and an
 * optional translation block under a divider that holds either translated text or a playable voice
 * clip. setData fills the row and calls refreshTranslateState, which shows or hides the
 * translation views. Voice playback is tracked through a playing position: play and stop update
 * voicePlayPosition, call refreshPlayingState and report the position to OnEventListener, and
 * refreshPlayingState also accepts that position from outside. Long-pressing the bubble opens a
 * menu that copies the text or, for the group's translator, broadcasts a translation request.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.utils.ChatFaceUtils;
import com.ixdetec.android.ui.activity._chat.utils.ChatUtils;
import com.ixdetec.android.ui.popupwindow.PopupTranslateCopyWindow;
import com.ixdetec.android.ui.popupwindow.PopupTranslateVoiceView;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

/**
 * 接收文字
 *
 */
public class ChatTextReceiver extends BaseLeftItemView {

	private static final String TAG = "ChatTextReceiver";

	private TextView txtContent;
	private SESSION_TYPE chatType;
	private ChatMsgItem mChatMsgItem;
	private LinearLayout layoutTranslation;
	private TextView txtTranslate;
	private ImageView imgTranslationHeader;
	private PopupTranslateVoiceView mPopupTranslateVoiceView;
	private PopupTranslateCopyWindow mPopupTranslateCopyWindow;
	private View viewLine;
	/**
	 * Set through setGroupInfo; decides whether the long-press menu offers translation and
	 * supplies the group ID for the request.
	 */
	private GroupInfo mGroupInfo;
	/**
	 * Loaded on the first voice translation and reused for every later binding of this view.
	 */
	private AnimationDrawable mVoiceAnim;
	private TextView txtTranslateState;
	/**
	 * This row's list position, set through setAdapterPosition; compared with voicePlayPosition to
	 * decide whether a tap stops or starts playback and whether the animation runs.
	 */
	private int mAdapterPosition;
	/**
	 * The playing position as this row last learned it, -1 when nothing plays.
	 */
	private int voicePlayPosition;
	private OnEventListener mOnEventListener;

	public ChatTextReceiver(Context context) {
		super(context);
	}

	public void setAdapterPosition(int position) {
		mAdapterPosition = position;
	}

	@Override
	public void setData(SESSION_TYPE type, ChatMsgItem chatMsgItem) {
		// Type and item are kept before the null check; the long-press menu reads them later.
		chatType = type;
		mChatMsgItem = chatMsgItem;
		if (chatMsgItem == null || chatMsgItem.getChatEntity() == null)
			return;
		setHeaderByUserId(chatMsgItem.getChatEntity().getSenderId());
		setUserName(chatMsgItem.getChatEntity().getSenderName(), chatMsgItem
				.getChatEntity().getTime());
		ChatFaceUtils.setExpressionTextView(getContext(), chatMsgItem
				.getChatEntity().getContent(), txtContent);
		// Runs on every bind, so translation views left from a previous message are hidden or
		// replaced.
		refreshTranslateState(chatMsgItem);

		if (type == SESSION_TYPE.SINGLE) {

		} else if (type == SESSION_TYPE.GROUP) {

		}
	}

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}

	/**
	 * Hides the whole translation block and drops its click listener when the entity has neither
	 * translated text nor a translation URI. Otherwise it shows the block with the translator's
	 * avatar, and text takes priority: an entity with both text and a URI shows the text and no
	 * voice control.
	 */
	private void refreshTranslateState(ChatMsgItem chatMsgItem) {
		if (TextUtils.isEmpty(chatMsgItem.getChatEntity().getTranslateData())
				&& TextUtils.isEmpty(chatMsgItem.getChatEntity()
						.getTranslateUri())) {
			if (viewLine.getVisibility() == VISIBLE) {
				viewLine.setVisibility(GONE);
			}
			if (layoutTranslation.getVisibility() == VISIBLE) {
				layoutTranslation.setVisibility(GONE);
			}
			if (txtTranslateState.getVisibility() == VISIBLE) {
				txtTranslateState.setVisibility(GONE);
			}
			layoutTranslation.setOnClickListener(null);
			return;
		}

		if (viewLine.getVisibility() != VISIBLE) {
			viewLine.setVisibility(VISIBLE);
		}
		if (layoutTranslation.getVisibility() != VISIBLE) {
			layoutTranslation.setVisibility(VISIBLE);
		}
		if (txtTranslateState.getVisibility() != VISIBLE) {
			txtTranslateState.setVisibility(VISIBLE);
		}
		buildUserHeader(imgTranslationHeader, chatMsgItem.getChatEntity()
				.getTranslatorId());

		if (!TextUtils.isEmpty(chatMsgItem.getChatEntity().getTranslateData())) {
			// Cleared because a voice translation bound to this view earlier would otherwise keep
			// its icon and tap action on this text.
			txtTranslate.setCompoundDrawables(null, null, null, null);
			txtTranslate.setOnClickListener(null);
			ChatFaceUtils.setExpressionTextView(getContext(), chatMsgItem
					.getChatEntity().getTranslateData(), txtTranslate);
		} else if (!TextUtils.isEmpty(chatMsgItem.getChatEntity()
				.getTranslateUri())) {
			// Blank text only; what this row shows is the voice animation drawable placed beside
			// it.
			txtTranslate.setText("　　　　");
			if (mVoiceAnim == null) {
				mVoiceAnim = (AnimationDrawable) getResources().getDrawable(
						R.drawable.anim_sound_incoming);
				// setCompoundDrawables uses the drawable's own bounds, so they are set here to 34
				// by 34 scaled units.
				mVoiceAnim.setBounds(0, 0, UITools.XW(34), UITools.XH(34));
			}
			txtTranslate.setCompoundDrawables(mVoiceAnim, null, null, null);
			txtTranslate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already playing stops it; tapping any other row
					// starts this clip. Example: voicePlayPosition 2 with this row at 5 plays,
					// while 5 and 5 stops.
					if (voicePlayPosition == mAdapterPosition) {
						stop();
					} else {
						play(chatMsgItem.getChatEntity().getTranslateUri());
					}
				}
			});
		}
	}

	/**
	 * Starts the clip through ChatUtils.playVoiceUrl, whose completion callback calls stop. It
	 * then marks this row as playing, starts its animation and reports the position to the
	 * listener, if one is set.
	 */
	private void play(String path) {
		ChatUtils.playVoiceUrl(path, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		voicePlayPosition = mAdapterPosition;
		refreshPlayingState(voicePlayPosition);
		if (mOnEventListener != null)
			mOnEventListener.play(voicePlayPosition);
	}

	/**
	 * Releases the player, resets the position to -1, stops this row's animation and reports -1 to
	 * the listener; a finished clip ends up here too.
	 */
	private void stop() {
		ChatUtils.releaseVoice();
		voicePlayPosition = -1;
		refreshPlayingState(-1);
		if (mOnEventListener != null)
			mOnEventListener.play(-1);
	}

	/**
	 * Receives the shared playing position. This row's position starts the animation, and any
	 * other value, including -1, stops it.
	 */
	public void refreshPlayingState(int voicePlayPosition) {
		// Stored so that the next tap on this row knows whether this row is the one playing.
		this.voicePlayPosition = voicePlayPosition;
		if (voicePlayPosition != mAdapterPosition) {
			if (mVoiceAnim != null)
				mVoiceAnim.stop();
		} else if (voicePlayPosition == mAdapterPosition) {
			if (mVoiceAnim != null) {
				// Passing true for restart makes the animation begin again from its first frame
				// before start runs.
				mVoiceAnim.setVisible(true, true);
				mVoiceAnim.start();
			}
		}
	}

	/**
	 * Receives the position that started playing, or -1 after playback stops.
	 */
	public static interface OnEventListener {
		void play(int mAdapterPosition);
	}

	@Override
	protected View buildContentView() {
		// Builds a vertical bubble holding the message text, a divider and the translation row. It
		// also adds the translation state label to this item view and returns the bubble to the
		// caller.
		LinearLayout layoutContent = new LinearLayout(getContext());
		layoutContent.setGravity(Gravity.LEFT);
		// The ID lets the state label's RIGHT_OF and ALIGN_BOTTOM rules refer to this bubble.
		layoutContent.setId(1003);
		layoutContent.setBackgroundResource(R.drawable.bg_chat_incoming_item_pic);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showTranslateCopyPopupWindow(v);
				// Returning false leaves the long-press unconsumed.
				return false;
			}
		});

		txtContent = new FontTextView(getContext());
		txtContent.setText("  ");
		txtContent.setTextColor(getResources().getColor(R.color.app_txt_black3));
		layoutContent.addView(txtContent);

		LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				UITools.XH(1));
		line.setMargins(0, UITools.XH(3), 0, UITools.XH(3));
		viewLine = new View(getContext());
		viewLine.setBackgroundColor(0xffdddddd);
		layoutContent.addView(viewLine, line);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutTranslation = new LinearLayout(getContext());
		layoutTranslation.setOrientation(LinearLayout.HORIZONTAL);
		imgTranslationHeader = new ImageView(getContext());
		imgTranslationHeader
		.setImageResource(R.drawable.ic_user_header_default);
		layoutTranslation.addView(imgTranslationHeader, UITools.XW(28),
				UITools.XH(28));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(UITools.XW(10), 0, 0, 0);
		// Weight 1 lets the translation text take the width left over after the 28-unit avatar.
		lp3.weight = 1;
		txtTranslate = new FontTextView(getContext());
		txtTranslate.setText("  ");
		txtTranslate.setTextColor(getResources().getColor(R.color.app_txt_black3));
		layoutTranslation.addView(txtTranslate, lp3);
		layoutContent.addView(layoutTranslation, lp1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(UITools.XW(10), 0, 0, UITools.XW(3));
		lp2.addRule(RelativeLayout.RIGHT_OF, layoutContent.getId());
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, layoutContent.getId());
		txtTranslateState = new FontTextView(getContext());
		txtTranslateState.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UITools.XH(12));
		txtTranslateState.setText(" ");
		txtTranslateState.setTextColor(getResources().getColor(R.color.app_txt_black9));
		// Added to this item view rather than to the bubble, so the label sits right of the bubble
		// and aligned to its bottom.
		addView(txtTranslateState, lp2);

		return layoutContent;
	}

	@Override
	protected void clearCacheData() {
	}

	/**
	 * Builds the menu view and the popup once per row view and reuses them, so the entries chosen
	 * on the first long-press stay even if setGroupInfo or the session type changes later. In a
	 * group, the second entry appears only when the group's translator provider ID equals the
	 * current user's ID; a single chat gets only the first entry.
	 */
	private void showTranslateCopyPopupWindow(View v) {
		Logger.i(TAG, "showTranslatePopupWindow");
		if (mPopupTranslateVoiceView == null) {
			mPopupTranslateVoiceView = new PopupTranslateVoiceView(getContext());
			String[] datas = null;
			if (chatType == SESSION_TYPE.GROUP) {
				if (mGroupInfo != null
						&& mGroupInfo.getTranslator() != null
						&& mGroupInfo.getTranslator().getProvider_id() == UserInfoManager.getInstance().getId()) {
					datas = new String[] { "拷贝", "翻译" };
				} else {
					datas = new String[] { "拷贝" };
				}
			}
			if (chatType == SESSION_TYPE.SINGLE) {
				datas = new String[] { "拷贝" };
			}
			mPopupTranslateVoiceView.setDatas(datas);
			mPopupTranslateVoiceView.setOnEventListener(new PopupTranslateVoiceView.OnEventListener() {

				@Override
				public void select(int index) {
					// Index 1 broadcasts a translation request for this message with the row
					// position and the group ID, or -1 when no group info is set.
					if (index == 1) {
						long groupId = mGroupInfo == null ? -1 : mGroupInfo
								.getGroup_id();
						HelomeBroadCastUtils.sendTranslation4Group(
								getContext(), mAdapterPosition, groupId,
								mChatMsgItem.getChatEntity().getMessageId());
						mPopupTranslateCopyWindow.dismiss();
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

	public void setGroupInfo(GroupInfo mGroupInfo) {
		this.mGroupInfo = mGroupInfo;
	}

}

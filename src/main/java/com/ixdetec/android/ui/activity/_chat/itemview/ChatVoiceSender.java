/*
 * Builds the right-aligned chat bubble for a sent voice message and toggles its playback on tap.
 * Unlike the received bubble, it plays only the message's local URI and has no download path. A
 * tap on the row whose adapter position matches the playing position stops playback; otherwise the
 * file is played through the shared ChatUtils player. Play and stop update the position, animate
 * or reset the speaker icon through refreshPlayingState, and report the new position (or -1) to
 * OnEventListener. The adapter should set the position on each bind and push the current playing
 * position to every row.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.utils.ChatUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.utils.Logger;

public class ChatVoiceSender extends BaseRightItemView {
	private static final String TAG = "ChatTextSender";

	private SESSION_TYPE chatType;

	private TextView txtContent = null;
	private TextView txtName = null;

	private TextView mTxtOriginal;
	private ImageView imgPaying;
	private TextView txtTimeLen;

	private AnimationDrawable mVoiceAnim;
	private View viewState;

	/**
	 * The message bound by setData; the click handler reads its local URI at tap time.
	 */
	private ChatMsgItem mChatMsgItem;

	public ChatVoiceSender(Context context) {
		super(context);
	}

	@Override
	protected View buildContentView() {
		LinearLayout layoutContent = new LinearLayout(getContext());
		layoutContent.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
		layoutContent.setMinimumWidth(UITools.XW(140));
		// The id is what the LEFT_OF and ALIGN_ rules below anchor to, so it has to be set before
		// they read getId().
		layoutContent.setId(2004);
		layoutContent.setBackgroundResource(R.drawable.bg_chat_send_item);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		imgPaying = new ImageView(getContext());
		imgPaying.setBackgroundResource(R.drawable.anim_sound_send);
		// Keeping the background as an AnimationDrawable lets refreshPlayingState start and stop
		// the speaker frames.
		mVoiceAnim = (AnimationDrawable) imgPaying.getBackground();
		layoutContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is already playing stops it; a tap on any other row starts
				// playing this message.
				if (voicePlayPosition == mAdapterPosition) {
					stop();
				} else {
					if (mChatMsgItem!=null && mChatMsgItem.getChatEntity()!=null) {
						// Plays the stored local URI directly; nothing here checks that the file
						// exists.
						play(mChatMsgItem.getChatEntity().getLocalUri());
					}
					else {
						Logger.e("--->UN 聊天实体无效，无法播放！");
					}
				}
			}
		});
		layoutContent.addView(imgPaying, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams lpTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Mirrors the received bubble: the duration label sits to the left of the bubble, aligned
		// with its bottom edge.
		lpTime.setMargins(0, 0, UITools.XW(10), UITools.XW(3));
		lpTime.addRule(RelativeLayout.LEFT_OF, layoutContent.getId());
		lpTime.addRule(RelativeLayout.ALIGN_BOTTOM, layoutContent.getId());

		txtTimeLen = new FontTextView(getContext());
		txtTimeLen = new FontTextView(getContext());
		txtTimeLen.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(12));
		addView(txtTimeLen, lpTime);
		
		// A 5 by 5 pixel marker to the left of the bubble, aligned with its top edge.
		RelativeLayout.LayoutParams lpState = new RelativeLayout.LayoutParams(5,
				5);
		lpState.setMargins(0, 0, UITools.XW(10), UITools.XW(3));
		lpState.addRule(RelativeLayout.LEFT_OF, layoutContent.getId());
		lpState.addRule(RelativeLayout.ALIGN_TOP, layoutContent.getId());

		viewState = new View(getContext());
		viewState.setBackgroundColor(Color.RED);
		
		viewState = new FontTextView(getContext());
		addView(viewState, lpState);
		
		return layoutContent;	
	}

	@Override
	protected int buildContentWidth() {
		// The bubble's width follows its content, and the minimum width set in buildContentView is
		// the floor.
		return RelativeLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void setData(SESSION_TYPE type, ChatMsgItem chatMsg) {
		chatType = type;
		mChatMsgItem = chatMsg;
		if (chatMsg!=null && chatMsg.getChatEntity()!=null) {
			setUserName(chatMsg.getChatEntity().getSenderName(), chatMsg.getChatEntity().getTime());
			setHeaderByUserId(chatMsg.getChatEntity().getSenderId());
			// Rounds the duration up from milliseconds to whole seconds: 2000 gives 2", while 2001
			// gives 3".
			int len = (int) Math.ceil(Double.valueOf(chatMsg.getChatEntity().getDuration()) / 1000);
			txtTimeLen.setText(new StringBuilder().append(len).append("\"")
					.toString());
		}
	}
	
	/**
	 * This row's list position, compared with voicePlayPosition to decide whether this row
	 * animates.
	 */
	private int mAdapterPosition;
	/** 注意在适配器中设置此方法 */
	public void setAdapterPosition(int adp){
		mAdapterPosition = adp;
	}

	@Override
	protected void clearCacheData() {
		
	}

	private int voicePlayPosition;

	/**
	 * Takes the position now playing, or -1 for none; any other value resets this row's icon.
	 */
	public void refreshPlayingState(int pos) {
		this.voicePlayPosition = pos;
		if(pos != -1 && pos == mAdapterPosition) {
			if (pos == mAdapterPosition) {
				if (mVoiceAnim != null) {
					// Calling setVisible with restart set makes the animation begin again from its
					// first frame instead of resuming partway.
					mVoiceAnim.setVisible(true, true);
					mVoiceAnim.start();
				}
			}
		} else {
			if (mVoiceAnim != null) {
				mVoiceAnim.stop();
				if (imgPaying!=null) {
					// Loading the background again replaces the stopped drawable, so the icon does
					// not keep its last shown frame.
					imgPaying.setBackgroundResource(0);
					imgPaying.setBackgroundResource(R.drawable.anim_sound_send);
					mVoiceAnim = (AnimationDrawable) imgPaying.getBackground();
				}
			}
		}
	}
	/**
	 * Releases the shared player, clears the playing position, resets the icon and reports -1 to
	 * the listener.
	 */
	private void stop() {
		ChatUtils.releaseVoice();
		voicePlayPosition = -1;
		refreshPlayingState(voicePlayPosition);
		if (mOnEventListener!=null) {
			mOnEventListener.play(-1);
		}
	}
	
	private void play(String voiceURI) {
		// When the audio finishes, the completion callback calls stop, which resets the animation
		// and notifies the listener.
		ChatUtils.playVoiceUrl(voiceURI, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		voicePlayPosition = mAdapterPosition;
		refreshPlayingState(voicePlayPosition);
		if (mOnEventListener!=null) {
			mOnEventListener.play(voicePlayPosition);
		}
	}
	
	/**
	 * Receives the playing adapter position, or -1, so the adapter can refresh the other rows.
	 */
	public interface OnEventListener {
		void play(int adapterPosition);
	}

	private OnEventListener mOnEventListener;

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}
}

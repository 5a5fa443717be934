/*
 * Builds the left-aligned chat bubble for a received voice message and toggles its playback on
 * tap. The click handler compares this row's adapter position with the last known playing
 * position: if they match it stops, otherwise it plays the local file or first downloads the
 * remote audio into the temp cache. After a download, the local path is saved to the single or
 * group chat database. Both play and stop go through the shared ChatUtils player, drive the
 * speaker animation through refreshPlayingState and report the new playing position (or -1) to
 * OnEventListener. The adapter should call setAdapterPosition and setData on each bind, and push
 * the current playing position into refreshPlayingState.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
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
import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.http.expand.FileAsyncHttpResponseHandler;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;

import org.apache.http.Header;

public class ChatVoiceReceiver extends BaseLeftItemView {
	private static final String TAG = "ChatTextReceiver";

	/**
	 * Decides which chat table receives the downloaded file's local path; only SINGLE and GROUP
	 * are handled.
	 */
	private SESSION_TYPE chatType;

	private ImageView imgPaying;
	private TextView txtTimeLen;

	private AnimationDrawable mVoiceAnim;
	private View viewState;

	/**
	 * Read at click time rather than bind time, so rebinding with setData changes what a later tap
	 * plays or downloads.
	 */
	private ChatMsgItem mChatMsgItem;

	public ChatVoiceReceiver(Context context) {
		super(context);
	}

	@Override
	protected View buildContentView() {
		LinearLayout layoutContent = new LinearLayout(getContext());
		layoutContent.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
		layoutContent.setMinimumWidth(UITools.XW(140));
		// The id lets the RelativeLayout rules for the duration label and state marker anchor to
		// this bubble, so it must be set before those addRule calls read getId().
		layoutContent.setId(1004);
		layoutContent.setBackgroundResource(R.drawable.bg_chat_incoming_item_pic);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		imgPaying = new ImageView(getContext());
		imgPaying.setBackgroundResource(R.drawable.anim_sound_incoming);
		// Holding the background as an AnimationDrawable lets refreshPlayingState start and stop
		// the speaker frames without looking them up again.
		mVoiceAnim = (AnimationDrawable) imgPaying.getBackground();
		layoutContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the row that is already playing acts as stop; any other row's tap
				// starts playback here.
				if (voicePlayPosition == mAdapterPosition) {
					stop();
				} else if (mChatMsgItem!=null && mChatMsgItem.getChatEntity()!=null) {
					String localUrl = mChatMsgItem.getChatEntity().getLocalUri();
					// A stored path is used only if its file still exists; otherwise the message
					// falls through to downloading from its content URL.
					if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
						play(mChatMsgItem.getChatEntity().getLocalUri());
					} else {
						// No local copy yet: download the voice file into the temp cache first
						String voiceUrl = mChatMsgItem.getChatEntity().getContent();
						if (!TextUtils.isEmpty(voiceUrl)) {
							// A timestamp-based name gives each download its own file in the temp
							// cache.
							String crtVoiceName = System.currentTimeMillis()+".m4a";
							File saveFile = new File(GlobalVariable.getInstance().getTempCache()+crtVoiceName);
							Logger.i("--->UN 下载一个音频文件："+saveFile.getAbsolutePath());
							BaseRequest.getFlie(voiceUrl, new FileAsyncHttpResponseHandler(saveFile) {
								@Override
								public void onSuccess(int statusCode, Header[] headers, File file) {
									Logger.i("--->UN 音频文件下载完成："+file.getAbsolutePath());
									// Plays first, then records the local path keyed by the remote
									// URL, so the next tap on this message takes the local-file
									// branch.
									play(file.getAbsolutePath());
									if (chatType==SESSION_TYPE.SINGLE) {
										SingleChatSqlManager.updateFileLocal(getContext(), mChatMsgItem.getChatEntity().getContent(), file.getAbsolutePath());
									}
									else if (chatType==SESSION_TYPE.GROUP) {
										GroupChatSqlManager.updateFileLocal(getContext(), mChatMsgItem.getChatEntity().getContent(), file.getAbsolutePath());
									}
								}
								
								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										File file) {
									// A failed download only logs; the playing position and
									// animation are left unchanged.
									Logger.e("---> 音频下载失败！"+mChatMsgItem.getChatEntity().getContent());
								}
							});
						}
						else {
							Logger.e("---> 无有效的音频下载地址！");
						}
					}
				}
				else {
					Logger.e("--->UN 聊天实体无效，无法播放！");
				}
			}
		});
		layoutContent.addView(imgPaying, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The duration label belongs to this RelativeLayout and sits to the right of the bubble,
		// aligned with its bottom edge.
		RelativeLayout.LayoutParams lpTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTime.setMargins(UITools.XW(10), 0, 0, UITools.XW(3));
		lpTime.addRule(RelativeLayout.RIGHT_OF, layoutContent.getId());
		lpTime.addRule(RelativeLayout.ALIGN_BOTTOM, layoutContent.getId());

		txtTimeLen = new FontTextView(getContext());
		txtTimeLen = new FontTextView(getContext());
		txtTimeLen.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(12));
		addView(txtTimeLen, lpTime);

		// A 5 by 5 pixel marker to the right of the bubble, aligned with its top edge.
		RelativeLayout.LayoutParams lpState = new RelativeLayout.LayoutParams(5,
				5);
		lpState.setMargins(UITools.XW(10), 0, 0, UITools.XW(3));
		lpState.addRule(RelativeLayout.RIGHT_OF, layoutContent.getId());
		lpState.addRule(RelativeLayout.ALIGN_TOP, layoutContent.getId());

		viewState = new View(getContext());
		viewState.setBackgroundColor(Color.RED);
		
		viewState = new FontTextView(getContext());
		addView(viewState, lpState);
		
		return layoutContent;	
	}

	@Override
	public void setData(SESSION_TYPE type, ChatMsgItem chatMsg) {
		chatType = type;
		mChatMsgItem = chatMsg;
		if (chatMsg!=null && chatMsg.getChatEntity()!=null) {
			setUserName(chatMsg.getChatEntity().getSenderName(), chatMsg.getChatEntity().getTime());
			setHeaderByUserId(chatMsg.getChatEntity().getSenderId());
			// Converts the duration from milliseconds to whole seconds, rounding up: for example
			// 2300 becomes 2.3, then 3, so the label reads 3".
			int len = (int) Math.ceil(Double.valueOf(chatMsg.getChatEntity().getDuration()) / 1000);
			txtTimeLen.setText(new StringBuilder().append(len).append("\"")
					.toString());
		}
	}
	
	/**
	 * This row's list position, compared against voicePlayPosition to tell whether this row is the
	 * one playing.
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
	 * Receives the position currently playing, or -1 when nothing plays; only a match with this
	 * row runs the animation.
	 */
	public void refreshPlayingState(int pos) {
		this.voicePlayPosition = pos;
		if(pos != -1 && pos == mAdapterPosition) {
			if (pos == mAdapterPosition) {
				if (mVoiceAnim != null) {
					mVoiceAnim.start();
				}
			}
		} else {
			if (mVoiceAnim != null) {
				mVoiceAnim.stop();
				if (imgPaying!=null) {
					// Clearing and reloading the background gives a fresh AnimationDrawable, so
					// the icon does not stay on the frame where it stopped.
					imgPaying.setBackgroundResource(0);
					imgPaying.setBackgroundResource(R.drawable.anim_sound_incoming);
					mVoiceAnim = (AnimationDrawable) imgPaying.getBackground();
				}
			}
		}
	}
	
	/**
	 * Releases the shared player, marks nothing as playing, resets the animation and tells the
	 * listener -1.
	 */
	private void stop() {
		ChatUtils.releaseVoice();
		voicePlayPosition = -1;
		refreshPlayingState(voicePlayPosition);
		if (mOnEventListener!=null) {
			mOnEventListener.play(-1);
		}
	}
	
	/**
	 * The completion callback runs stop, so the animation and listener are reset when the audio
	 * ends on its own.
	 */
	private void play(String voiceURI) {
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
	 * Reports the playing adapter position, or -1, so the adapter can pass it to every row's
	 * refreshPlayingState.
	 */
	public interface OnEventListener {
		void play(int adapterPosition);
	}

	private OnEventListener mOnEventListener;

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}
}

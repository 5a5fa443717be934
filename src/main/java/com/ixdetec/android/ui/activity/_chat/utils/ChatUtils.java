/*
 * Manages Android MediaPlayer instances for voice messages, both to measure their durations and to
 * play them. Two static players are kept: mMediaPlayer for measuring and mVoiceMediaPlayer for
 * playback. Each new request releases the previous player of the same kind before creating one.
 * The list overload measures a queue of voice items one at a time. It removes the head, prepares
 * it, stores a file message with the measured duration through SingleChatSqlManager, releases the
 * player and then moves on; a failure skips to the next item.
 */
package com.ixdetec.android.ui.activity._chat.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatUtils {
	public static ChatUtils mChatUtils;
	
	/**
	 * Private and lazily created, so only code inside this class can obtain the shared instance.
	 */
	private ChatUtils getInstance(){
		if (mChatUtils == null){
			mChatUtils = new ChatUtils();
		}
		return mChatUtils;
	}
	
	/**
	 * With type at its initial 0, neither case matches and onPrepared only logs the duration.
	 */
	public class MeasureMediaDuration implements MediaPlayer.OnPreparedListener{
	
		private int type = 0;
		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.i("--->UN 语音文件测量成功，长度："+new SimpleDateFormat("HH:mm:ss").format(new Date(mp.getDuration())));
			switch (type) {
			case 1:
				ChatUtils.release(mp);
				break;
			case 2:
				ChatUtils.release(mp);
				break;
			}
		}
		
	}
	
	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayer mVoiceMediaPlayer = null;
	/**
	 * Returns null for an empty url or when setup throws; otherwise preparation runs
	 * asynchronously and the callback fires later with the player.
	 */
	public static MediaPlayer measureMeidaUriDuration(String url,OnPreparedListener callback) {
		MediaPlayer mp = null;
		if (url == null || url.length() == 0) {
			Logger.e("--->UN 语音文件测量失败！无效的下载地址! url:" + url);
			return null;
		}
		try {
			// Replacing the field abandons any measurement still preparing, so its callback does
			// not fire.
			release(mMediaPlayer);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.setOnPreparedListener(callback);
			mMediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release(mMediaPlayer);
					return true;
				}
			});
			mMediaPlayer.prepareAsync();
			mp = mMediaPlayer;
		} catch (Exception e) {
			release(mMediaPlayer);
			e.printStackTrace();
			Logger.e("--->UN 语音文件测量失败！");
		}
		return mp;
	}
	
	public static void measureMeidaUriDuration(final WeakReference<Context> mContext, final List<ChatMsgItem> voices){
		if (voices == null || voices.size() == 0) {
			return;
		}
		// Removes items from the caller's list, so the list shrinks to empty as the queue is
		// worked through, and recursion ends when nothing is left.
		final ChatMsgItem chatMsgItem = voices.remove(0);
		MediaPlayer player = measureMeidaUriDuration(chatMsgItem.getChatEntity().getContent(), new OnPreparedListener(){

			@Override
			public void onPrepared(MediaPlayer mp) {
				SingleChatSqlManager.insertFileMessage(mContext.get(),chatMsgItem.getChatEntity().getSenderId(), chatMsgItem.getChatEntity().getSenderName(),
						chatMsgItem.getChatEntity().getReceiverId(), chatMsgItem.getChatEntity().getReceiverName(),
						chatMsgItem.getChatEntity().getContent(), 4,chatMsgItem.getChatEntity().getFileName(), chatMsgItem.getChatEntity().getFileSize(),
						chatMsgItem.getChatEntity().getFileSize(), chatMsgItem.getChatEntity().getMessageId(),mp.getDuration() , 2);
				release(mp);
				// The next item starts only after this one is prepared, so measurements run one
				// after another and never overlap.
				measureMeidaUriDuration(mContext,voices);
			}
			
		});
		// A null player means the url was empty or setup failed; the next item is tried at once,
		// on the same call stack.
		if (player == null) {
			measureMeidaUriDuration(mContext, voices);
			return;
		}
		// Replaces the error listener set in the single-url overload, so an error both frees the
		// player and advances the queue.
		player.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release(mp);
				measureMeidaUriDuration(mContext, voices);
				return true;
			}
		});
	}
	
	/**
	 * Starts playback as soon as preparation finishes; the caller's listener runs when playback
	 * ends.
	 */
	public static MediaPlayer playVoiceUrl(final String url, final OnCompletionListener completion) {
		MediaPlayer mp = null;
		if (url == null || url.length() == 0) {
			Logger.e("--->UN 语音文件测量失败！无效的下载地址! url:" + url);
			return null;
		}
		try {
			release(mVoiceMediaPlayer);
			mVoiceMediaPlayer = new MediaPlayer();
			mVoiceMediaPlayer.setDataSource(url);
			mVoiceMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mVoiceMediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release(mVoiceMediaPlayer);
					return true;
				}
			});
			mVoiceMediaPlayer.setOnCompletionListener(completion);
			mVoiceMediaPlayer.prepareAsync();
			mp = mVoiceMediaPlayer;
		} catch (Exception e) {
			release(mVoiceMediaPlayer);
			e.printStackTrace();
			Logger.e("--->UN 语音文件测量失败！");
		}
		return mp;
	}
	

	/**
	 * Only the measuring field is reset here; the playback field is reset by releaseVoice.
	 */
	public static void release(MediaPlayer mp){
		if (mp != null){
			try {
				mp.release();
				if (mp == mMediaPlayer) {
					mMediaPlayer = null;
				}
			}catch (Exception e){
				Logger.e("--->UN 语音文件测量失败，回收media资源失败！");
			}
		}
	}
	
	/**
	 * Frees the playback player and clears the field, so a later playVoiceUrl starts from a fresh
	 * player.
	 */
	public static void releaseVoice(){
		if (mVoiceMediaPlayer != null) {
			try {
				if (mVoiceMediaPlayer != null){
					mVoiceMediaPlayer.release();
					mVoiceMediaPlayer = null;
				}
			}catch (Exception e){
				Logger.e("--->UN 回收media资源失败！");
			}
		}
	}
}

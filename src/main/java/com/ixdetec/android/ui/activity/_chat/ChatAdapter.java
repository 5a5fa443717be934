/*
 * Feeds a ListView with chat messages, choosing a row view class from each message's type and
 * binding the message into it. The activity replaces the list with setItems or puts older history
 * in front with addItems, and both call notifyDataSetChanged so the list rebinds. Voice rows and
 * text-receiver rows call back into play. play stores the playing row index in voicePlayPosition
 * and rebinds the visible rows, so each row can show whether it is the one playing. addItems
 * shifts that index so it keeps pointing at the same message.
 */
package com.ixdetec.android.ui.activity._chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetec.android.ui.activity._chat.itemview.ChatImageReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatImageSender;
import com.ixdetec.android.ui.activity._chat.itemview.ChatLinkReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatNotifyTagView;
import com.ixdetec.android.ui.activity._chat.itemview.ChatTextReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatTextSender;
import com.ixdetec.android.ui.activity._chat.itemview.ChatTimeTagView;
import com.ixdetec.android.ui.activity._chat.itemview.ChatVoiceReceiver;
import com.ixdetec.android.ui.activity._chat.itemview.ChatVoiceSender;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter  implements com.ixdetec.android.ui.activity._chat.itemview.ChatVoiceReceiver.OnEventListener,com.ixdetec.android.ui.activity._chat.itemview.ChatVoiceSender.OnEventListener,
com.ixdetec.android.ui.activity._chat.itemview.ChatTextReceiver.OnEventListener{

	/**
	 * Session type passed to each row's setData; fixed at construction.
	 */
	private SESSION_TYPE chatType;
	/**
	 * Only bound into text-receiver rows, and null until setGroupInfo is called.
	 */
	private GroupInfo mGroupInfo;
	/**
	 * Backing list that adapter positions index straight into; position 0 is the front, where
	 * addItems inserts.
	 */
	private List<ChatMsgItem> mChatItems = new ArrayList<ChatMsgItem>();
	
	private Context mContxt ;
	
	public ChatAdapter(Context c , SESSION_TYPE type){
		this.mContxt = c;
		this.chatType = type;
	}
	
	/**
	 * Replaces the whole list, and a null or empty list clears it. The elements are copied into
	 * the adapter's own list, so later add or remove calls on the caller's list are not seen.
	 */
	public void setItems(List<ChatMsgItem> list){
		if (list != null && list.size() != 0) {
			mChatItems.clear();
			mChatItems.addAll(list);
			notifyDataSetChanged();
		} else {
			mChatItems.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Inserts list at position 0 and keeps its order; null or empty input is ignored and no
	 * refresh happens.
	 */
	public void addItems(List<ChatMsgItem> list){
		if (list != null && list.size() != 0) {
			mChatItems.addAll(0, list);
			// Rows after the insert move down by list.size(), so the playing index moves by the
			// same amount: playing row 3 with 5 items put in front becomes 8. -1 means nothing is
			// playing and must stay -1.
			if (voicePlayPosition != -1) {
				voicePlayPosition += list.size();
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mChatItems.size();
	}

	@Override
	public ChatMsgItem getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView requires every getItemViewType result to lie in 0..15, so message types outside
	 * that range don't fit the recycler.
	 */
	@Override
	public int getViewTypeCount() {
		return 16;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The message's type number is used directly as the view type, so the case numbers in
		// getView must match these values.
		return mChatItems.get(position).getMsgType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// ListView only hands back a recycled view created for the same view type, so the casts
		// below match the class chosen here. A type without a case gets a plain TextView that the
		// binding switch leaves empty.
		if(convertView ==null){
			switch(type){
			case 0:
				convertView = new ChatTextReceiver(mContxt);
				break;
			case 1:
				convertView = new ChatTextSender(mContxt);
				break;
			case 2:
				convertView = new ChatImageReceiver(mContxt);
				break;
			case 3:
				convertView = new ChatImageSender(mContxt);
				break;
			case 6:
				convertView = new ChatVoiceReceiver(mContxt);
				break;
			case 7:
				convertView = new ChatVoiceSender(mContxt);
				break;
			case 12:
				convertView = new ChatTimeTagView(mContxt);
				break;
			case 13:
				convertView = new ChatLinkReceiver(mContxt);
				break;
			case 15:
				convertView = new ChatNotifyTagView(mContxt);
				break;
			default:
				convertView = new TextView(mContxt);
				break;
			}
		}
		
		ChatMsgItem chatMsgItem = mChatItems.get(position);
		// Every row is rebound here, whether new or reused. Text-receiver and voice rows also get
		// their own position and the playing index so they can compare the two. They also get this
		// adapter as listener, so a tap reaches play.
		switch(type){
		case 0:
			ChatTextReceiver _ChatTextReceiver = (ChatTextReceiver) convertView;
			_ChatTextReceiver.setData(this.chatType,chatMsgItem);
			_ChatTextReceiver.setGroupInfo(mGroupInfo);
			_ChatTextReceiver.setAdapterPosition(position);
			_ChatTextReceiver.refreshPlayingState(voicePlayPosition);
			_ChatTextReceiver.setOnEventListener(this);
			convertView = _ChatTextReceiver;
			break;
		case 1:
			ChatTextSender _ChatTextSender =  (ChatTextSender)convertView;
			_ChatTextSender.setData(this.chatType,chatMsgItem);
			convertView = _ChatTextSender;
			break;
		case 2:
			ChatImageReceiver _ChatImageReceiver = (ChatImageReceiver) convertView;
			_ChatImageReceiver.setData(this.chatType,chatMsgItem);
			convertView = _ChatImageReceiver;
			break;
		case 3:
			ChatImageSender _ChatImageSender = (ChatImageSender) convertView;
			_ChatImageSender.setData(this.chatType,chatMsgItem);
			convertView = _ChatImageSender;
			break;
		case 6:
			ChatVoiceReceiver _ChatReceiverVoice = (ChatVoiceReceiver) convertView;
			_ChatReceiverVoice.setData(this.chatType,chatMsgItem);
			_ChatReceiverVoice.setAdapterPosition(position);
			_ChatReceiverVoice.refreshPlayingState(voicePlayPosition);
			_ChatReceiverVoice.setOnEventListener(this);
			convertView = _ChatReceiverVoice;
			break;
		case 7:
			ChatVoiceSender _ChatVoiceSender = (ChatVoiceSender) convertView;
			_ChatVoiceSender.setData(this.chatType,chatMsgItem);
			_ChatVoiceSender.setAdapterPosition(position);
			_ChatVoiceSender.refreshPlayingState(voicePlayPosition);
			_ChatVoiceSender.setOnEventListener(this);
			convertView = _ChatVoiceSender;
			break;
		case 12:
			ChatTimeTagView _ChatTimeTag = (ChatTimeTagView) convertView;
			_ChatTimeTag.setData(chatMsgItem);
			convertView = _ChatTimeTag;
			break;
		case 13:
			ChatLinkReceiver _ChatLinkReceiver = (ChatLinkReceiver) convertView;
			_ChatLinkReceiver.setData(this.chatType,chatMsgItem);
			convertView = _ChatLinkReceiver;
			break;
		case 15:
			ChatNotifyTagView _ChatNotifyTagView = (ChatNotifyTagView) convertView;
			_ChatNotifyTagView.setData(chatMsgItem);
			convertView = _ChatNotifyTagView;
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Index of the row whose playback was last started through play; -1 when there is none.
	 */
	private int voicePlayPosition = -1 ;
	/**
	 * Called by a row's listener with its adapter position. The full refresh reruns getView for
	 * the visible rows, so the row that was playing and the new one both redraw.
	 */
	@Override
	public void play(int position) {
		this.voicePlayPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect on the next getView of a text-receiver row; it does not call
	 * notifyDataSetChanged itself.
	 */
	public void setGroupInfo(GroupInfo info) {
		mGroupInfo = info;
	}

}

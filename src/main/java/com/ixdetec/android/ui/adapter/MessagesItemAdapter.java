/*
 * Backs a chat-session list where each row shows a session's avatar, name, last message with
 * expression pieces, time and unread badge, and its delete button removes the session. Single and
 * group sessions differ only in how a missing name or avatar is fetched. A profile or group-info
 * request runs, and its result is written into the sessions table through the content provider. A
 * change is then signalled on that URI instead of the row being updated directly. Deleting removes
 * the item from the in-memory list and redraws, then closes swipe items through the optional
 * SwipeItems listener, then queues a batch delete of the session and its messages.
 */
package com.ixdetec.android.ui.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity._chat.utils.ChatFaceUtils;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.Batch4DBThreadHelper;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessagesItemAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = MessagesItemAdapter.class.getSimpleName();
	/**
	 * Starts as an empty list so getCount works before any data is set; setMessageItemList
	 * replaces it with the caller's own list, which clearMessageItemList then clears in place.
	 */
	private List<ChatSessionItem> mChatSessionList;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Empties the current list object and redraws; when the list came from setMessageItemList,
	 * that caller's list is emptied too.
	 */
	public void clearMessageItemList() {

		mChatSessionList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only swaps the reference and issues no notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setMessageItemList(List<ChatSessionItem> sessionList) {

		this.mChatSessionList = sessionList;
	}

	public MessagesItemAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mChatSessionList = new ArrayList<ChatSessionItem>();
	}

	public int getCount() {

		return mChatSessionList.size();
	}

	public ChatSessionItem getItem(int position) {
		return mChatSessionList.get(position-1);
	}

	/**
	 * Row ids are simply the positions, so they shift when earlier rows are deleted.
	 */
	public long getItemId(int id) {
		return id;
	}

	/**
	 * The delete button carries its row position as a tag, set in getView. The range check skips
	 * clicks whose tag is missing or no longer inside the list, e.g. a tag of 5 when the list has
	 * shrunk to 3 items. The in-memory removal and redraw come before the database delete, which
	 * is handed off last.
	 */
	@Override
	public void onClick(View v) {
         Integer positin = (Integer)v.getTag();
         if(positin != null && (positin >= 0 && positin < mChatSessionList.size())){
             Logger.e("--->DD positin : "+positin);
             ChatSessionItem item = mChatSessionList.get(positin);
             boolean flag = mChatSessionList.remove(item);
             Logger.e("--->DD 删除状态 : "+flag);
             this.notifyDataSetChanged();
             // Null when setOnDeleteListener was never called, in which case only the list redraw
             // happens.
             if(this.SwipeItems != null)
            	 this.SwipeItems.CloseAllItems();
             delItem4Db(item);
         }else{
        	 Logger.e("--->DD 越界异常！");
         }	
	}
	
	/**
	 * Inflates a row only when no recycled view is given and caches its child views in a
	 * ViewHolder stored as the view's tag, so later calls only rebind data. A session whose type
	 * is neither SINGLE nor GROUP gets no name or avatar binding here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_messages_item, null);
			holder.itemHeader = (ImageView) convertView.findViewById(R.id.item_header);
			holder.itemUnreadMsgCount = (TextView) convertView.findViewById(R.id.item_unread_msg_count);
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemLatesMsg = (TextView) convertView.findViewById(R.id.item_latest_msg);
			holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_delete = (TextView) convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatSessionItem chatSessionItem = mChatSessionList.get(position);
		if (SESSION_TYPE.SINGLE == (chatSessionItem.getSessionItemType())) {
			refreshUserName(holder.itemName, chatSessionItem);
			refreshUserHeaderUrl(holder.itemHeader, chatSessionItem);

		} else if (SESSION_TYPE.GROUP == (chatSessionItem.getSessionItemType())) {
			refreshGroupName(holder.itemName, chatSessionItem);
			refreshGroupHeaderUrl(holder.itemHeader, chatSessionItem);
		}

		// Recycled views keep the previous row's text, so the field is cleared first; otherwise
		// the new message would be appended after the old one.
		holder.itemLatesMsg.setText("");
		// The last message comes back as a list of CharSequence pieces, appended in order so any
		// styled expression pieces keep their spans.
		List<CharSequence> expressionCharSequenceList = ChatFaceUtils.getExpressionCharSequenceList(mContext, chatSessionItem.getLastMsgData());
		for (int i = 0; i < expressionCharSequenceList.size(); i++) {
			holder.itemLatesMsg.append(expressionCharSequenceList.get(i));
		}

		// A time of 0 is treated as no last message time; INVISIBLE rather than GONE keeps the
		// row's layout space.
		if (chatSessionItem.getLastMsgTime() == 0) {
			holder.itemTime.setVisibility(View.INVISIBLE);
			holder.itemTime.setText(null);
		} else {
			holder.itemTime.setVisibility(View.VISIBLE);
			// The formatter receives today's midnight in milliseconds as a reference alongside the
			// message time.
			holder.itemTime.setText(GeneralUtils.formatterDataTime(GeneralUtils.getTodayZeroTime().getTime().getTime(),
					chatSessionItem.getLastMsgTime()));
		}
		// This tag is what onClick reads back; it is reset on every bind so a recycled view points
		// at its current row.
		holder.item_delete.setTag(position);
		holder.item_delete.setOnClickListener(this);
		// The badge shows the server-side plus local unread counts: 0 hides it, 5 shows "5" on
		// ic_message_two, 42 shows "42" on ic_message_three, and 150 shows "99+" on
		// ic_message_three.
		int unreadMsgCount = (chatSessionItem.getUnread_msg_count() + chatSessionItem.getUnread_msg_count_local());
		if (unreadMsgCount == 0) {
			holder.itemUnreadMsgCount.setVisibility(View.INVISIBLE);
		} else {
			holder.itemUnreadMsgCount.setVisibility(View.VISIBLE);
			holder.itemUnreadMsgCount.setBackgroundResource(R.drawable.ic_message_two);
			holder.itemUnreadMsgCount.setText(String.valueOf(unreadMsgCount));
			if (unreadMsgCount >9) {
				holder.itemUnreadMsgCount.setBackgroundResource(R.drawable.ic_message_three);
			}
			if (unreadMsgCount >99) {
				holder.itemUnreadMsgCount.setText("99+");
			}	
		}
		

		return convertView;
	}
	
	
	/**
	 * Builds one batch of deletes keyed by the session id: the session row always, plus that
	 * session's messages for SINGLE or GROUP sessions. The ids are longs appended straight into
	 * the selection strings, so no selection arguments are passed.
	 */
	private void delItem4Db(ChatSessionItem item){
		long sessionId = item.getSessionId();
		ArrayList<ContentProviderOperation> operations = null;
		operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation.newDelete(CustomTextContentProvider.URI_SESSIONS)
				.withSelection(new StringBuffer()
				.append("session_id").append(" = ").append(sessionId).toString(), null)
				.withYieldAllowed(true).build());

		// single chats: messages exchanged between the current user and the session partner
		if (item.getSessionItemType() == SESSION_TYPE.SINGLE) {

			// Both directions are matched: with myId 7 and sessionId 12 the selection is
			// (receiver_id = 7 AND sender_id = 12) OR (receiver_id = 12 AND sender_id = 7).
			final long myId = UserInfoManager.getInstance().getId();
			operations.add(ContentProviderOperation.newDelete(CustomTextContentProvider.URI_SINGLE_CHAT)
					.withSelection(new StringBuffer().append("(")
							.append("receiver_id").append(" = ").append(myId)
							.append(" AND ")
							.append("sender_id").append(" = ").append(sessionId).append(")")
					        .append(" OR ")
					        .append("(")
					        .append("receiver_id").append(" = ").append(sessionId)
							.append(" AND ")
							.append("sender_id").append(" = ").append(myId).append(")").toString(), null)
					.withYieldAllowed(true).build());
		} else if (item.getSessionItemType() == SESSION_TYPE.GROUP) {

			// For groups the session id is used as the group id, so every message with that
			// group_id is deleted.
			operations.add(ContentProviderOperation.newDelete(CustomTextContentProvider.URI_GROUP_CHAT)
					.withSelection(new StringBuffer().append("group_id").append(" = ").append(sessionId).toString(), null)
					.withYieldAllowed(true).build());
		}

		// The context is wrapped in a WeakReference, so the helper does not hold it strongly while
		// it works through the batch.
		new Batch4DBThreadHelper(new WeakReference<Context>(mContext), operations, null, null).start();
	}

	private class ViewHolder {
		ImageView itemHeader;
		TextView itemName;
		TextView itemTime;
		TextView itemLatesMsg;
		TextView itemUnreadMsgCount;
		TextView item_delete;
	}
	
	/**
	 * Optional listener set through setOnDeleteListener; onClick checks it for null before use.
	 */
	private SwipeItems SwipeItems;
	
	public void setOnDeleteListener(SwipeItems delete) {
		this.SwipeItems = delete;
	}
	
	/**
	 * Callback that onClick invokes after removing a row, so the list's swipe state can be closed.
	 */
	public interface SwipeItems {
		void CloseAllItems();
	}

	/**
	 * With no stored name the row's text is not set here; the fetched name is written to the
	 * sessions table and a change is signalled on URI_SESSIONS for its observers. Failures store
	 * nothing, so the next bind of this row issues the request again.
	 */
	private void refreshUserName(final TextView nameText, final ChatSessionItem sessionItem) {
		if (TextUtils.isEmpty(sessionItem.getSessionName())) {
			GlobalApiTask.GetProfileInfoTask(sessionItem.getSessionId(), new GetProfileInfoTask.Callback() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody) {
					// Only the first entry is used; a null or empty response changes nothing.
					if (responseBody != null && responseBody.size() != 0) {
						ProviderDetail profile = responseBody.get(0);
						ContentResolver contentResolver = mContext.getContentResolver();
						ContentValues values = new ContentValues();
						// The name is only put into the values when non-empty.
						if (!TextUtils.isEmpty(profile.getName())) {
							values.put("session_name", profile.getName());
						}

						StringBuffer where = new StringBuffer();
						where.append("session_id").append(" = ").append(sessionItem.getSessionId());
						contentResolver.update(CustomTextContentProvider.URI_SESSIONS, values, where.toString(), null);
						contentResolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
					}
				}
			});
		} else {
			nameText.setText(sessionItem.getSessionName());
		}

	}

	/**
	 * An empty avatar URL passes a null URI to the loader, so the empty-URI handling of
	 * optionsUserHeader applies while the profile is requested.
	 */
	private void refreshUserHeaderUrl(final ImageView headerView, final ChatSessionItem sessionItem) {
		if (TextUtils.isEmpty(sessionItem.getSessionHeaderUrl())) {
			ImageLoader.getInstance().displayImage(null, headerView, ImageLoaderOptions.optionsUserHeader);
			GlobalApiTask.GetProfileInfoTask(sessionItem.getSessionId(), new GetProfileInfoTask.Callback() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody) {
					if (responseBody != null && responseBody.size() != 0) {
						ProviderDetail profile = responseBody.get(0);
						ContentResolver contentResolver = mContext.getContentResolver();
						ContentValues values = new ContentValues();
						// An empty photo is stored as "none", which TextUtils.isEmpty treats as
						// non-empty, so later binds take the else branch and stop re-requesting;
						// the loader is then given "none" as the URI.
						if (TextUtils.isEmpty(profile.getProfile_photo())) {
							profile.setProfile_photo("none");
						}
						values.put("session_header", profile.getProfile_photo());
						StringBuffer where = new StringBuffer();
						where.append("session_id").append(" = ").append(sessionItem.getSessionId());
						contentResolver.update(CustomTextContentProvider.URI_SESSIONS, values, where.toString(), null);
						contentResolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
					}
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(sessionItem.getSessionHeaderUrl(), headerView,
					ImageLoaderOptions.optionsUserHeader);
		}
	}

	/**
	 * Same flow as refreshUserName, but using the group-info request and storing the group name as
	 * session_name.
	 */
	private void refreshGroupName(final TextView nameText, final ChatSessionItem sessionItem) {
		if (TextUtils.isEmpty(sessionItem.getSessionName())) {
			GlobalApiTask.QueryGroupInfoAndMembersTask(sessionItem.getSessionId(), new QueryGroupInfoAndMembersTask.Callback() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
					if (responseBody != null && responseBody.size() != 0) {
						GroupInfo groupInfo = responseBody.get(0);
						ContentResolver contentResolver = mContext.getContentResolver();
						ContentValues values = new ContentValues();
						if (!TextUtils.isEmpty(groupInfo.getGroup_name())) {
							values.put("session_name", groupInfo.getGroup_name());
						}

						StringBuffer where = new StringBuffer();
						where.append("session_id").append(" = ").append(sessionItem.getSessionId());
						contentResolver.update(CustomTextContentProvider.URI_SESSIONS, values, where.toString(), null);
						contentResolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
					}
				}
			});
		} else {
			nameText.setText(sessionItem.getSessionName());
		}

	}

	/**
	 * Group counterpart of refreshUserHeaderUrl, using optionsGroupHeader and storing "none" for
	 * an empty group header so the request is not repeated.
	 */
	private void refreshGroupHeaderUrl(final ImageView headerView, final ChatSessionItem sessionItem) {
		if (TextUtils.isEmpty(sessionItem.getSessionHeaderUrl())) {
			ImageLoader.getInstance().displayImage(null, headerView, ImageLoaderOptions.optionsGroupHeader);
			GlobalApiTask.QueryGroupInfoAndMembersTask(sessionItem.getSessionId(), new QueryGroupInfoAndMembersTask.Callback() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
					if (responseBody != null && responseBody.size() != 0) {
						GroupInfo groupInfo = responseBody.get(0);
						ContentResolver contentResolver = mContext.getContentResolver();
						ContentValues values = new ContentValues();
						if (TextUtils.isEmpty(groupInfo.getGroup_header())) {
							groupInfo.setGroup_header("none");
						}
						values.put("session_header", groupInfo.getGroup_header());
						StringBuffer where = new StringBuffer();
						where.append("session_id").append(" = ").append(sessionItem.getSessionId());
						contentResolver.update(CustomTextContentProvider.URI_SESSIONS, values, where.toString(), null);
						contentResolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
					}
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(sessionItem.getSessionHeaderUrl(), headerView,
					ImageLoaderOptions.optionsGroupHeader);
		}
	}

}

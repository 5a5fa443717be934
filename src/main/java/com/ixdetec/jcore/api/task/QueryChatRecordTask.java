/*
 * Fetches a page of chat history from the server, either for a group or for a one-to-one
 * conversation, and turns the JSON reply into ChatMsgItem objects. The constructor that is called
 * decides both the request key (groupId or userId) and which nested handler parses the reply.
 * getParams hands back, unchanged, the params built in that constructor. Each parser reads the
 * top-level "list" array and decodes the JSON string in each entry's "content" field. It then sets
 * a message type code from subType and from whether the sender is the current user in
 * UserInfoManager.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.entities.chat.ChatEntity;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QueryChatRecordTask extends AbsApiTask {

	private static final String TAG = "QueryChatRecordTask";
	/**
	 * Filled once by whichever constructor runs and returned as-is by getParams, so every call of
	 * getParams sees the same keys.
	 */
	private RequestParams params = new RequestParams();

	public QueryChatRecordTask(long groupId, String lastQueryDate,
			int pageSize, GroupCallBack callback) {
		params.add("groupId", String.valueOf(groupId));
		// A null lastQueryDate leaves the key out of the request instead of sending an empty
		// value.
		if (lastQueryDate != null) {
			params.add("lastQueryDate", lastQueryDate);
		}
		params.add("pageSize", String.valueOf(pageSize));
		// Ties this task to the GroupCallBack given, so its replies are decoded by that handler's
		// parser.
		setAsyncHttpResponseHandler(callback);
	}

	/**
	 * Same request shape as the group constructor but keyed by userId; the two overloads differ
	 * only in the callback type, which is what selects between them.
	 */
	public QueryChatRecordTask(long userId, String lastQueryDate, int pageSize,
			SingleCallBack callback) {
		params.add("userId", String.valueOf(userId));
		if (lastQueryDate != null) {
			params.add("lastQueryDate", String.valueOf(lastQueryDate));
		}
		params.add("pageSize", String.valueOf(pageSize));
		setAsyncHttpResponseHandler(callback);
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/msg/queryChatRecord.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public abstract static class GroupCallBack extends
			CustomAsyncHttpResponseHandler<List<ChatMsgItem>> {

		@Override
		protected boolean isParserEnable() {
			return true;
		}

		@Override
		protected List<ChatMsgItem> parser(String respData) {
			// Entries that fail to parse are skipped, so the returned list can be shorter than the
			// server's list.
			List<ChatMsgItem> itemList = new ArrayList<ChatMsgItem>();
			ChatMsgItem item;
			ChatEntity entity;

			// The outer try covers the reply envelope: a reply that is not a JSON object, or that
			// has no list array (getJSONArray gives null, so size() throws), is rethrown as a
			// RuntimeException. The inner try only drops the single bad entry.
			try {
				JSONObject respObj = JSONObject.parseObject(respData);
				JSONArray listArray = respObj.getJSONArray("list");
				for (int i = 0; i < listArray.size(); i++) {
					try {
					// A list element that is not a JSON object makes this cast throw, and the
					// inner catch then skips that entry.
					JSONObject itemObj = (JSONObject) listArray.get(i);
					item = new ChatMsgItem();
					entity = new ChatEntity();

					long groupId = itemObj.getLongValue("groupId");
					entity.setTime(itemObj.getLongValue("msgTime"));
					entity.setSessionId(groupId);

					long senderId = itemObj.getLongValue("userId");
					String senderName = itemObj.getString("userName");

					String contentStr = itemObj.getString("content");

					// content is itself a JSON string, so it is parsed a second time; a missing
					// content gives a null object, the next read throws, and the entry is skipped.
					JSONObject contentObj = JSONObject.parseObject(contentStr);
					String data = contentObj.getString("data");

					String subName = contentObj.getString("subName");
					entity.setTranslatorName(subName);
					entity.setSenderId(senderId);
					entity.setSenderName(senderName);
					String subType = contentObj.getString("subType");
					// Text gives type 1 when the current user sent it and 0 otherwise; file,
					// picture and multimedia below give 5 and 4 the same way. Any other subType
					// sets no type here.
					if ("text".equals(subType)) {
						entity.setContent(data);
						// For example, with current user id 42, a text entry with userId 42
						// becomes type 1 and one with userId 7 becomes type 0.
						if (senderId == UserInfoManager.getInstance().getId()) {
							item.setMsgType(1);
						} else {
							item.setMsgType(0);
						}
					}
					if ("file".equals(subType)
							|| "picture".equals(subType)
							|| "multimedia".equals(subType)) {
						entity.setFileName(contentObj.getString("fileName"));
						entity.setFileSize(contentObj.getLongValue("fileSize"));
						// For file-like messages the content slot carries the url instead of text.
						entity.setContent(contentObj.getString("url"));
						if (senderId == UserInfoManager.getInstance().getId()) {
							item.setMsgType(5);
						} else {
							item.setMsgType(4);
						}
					}

					// getLongValue returns 0 when subSenderId is absent, so such entries get
					// translator id 0.
					entity.setTranslatorId(contentObj.getLongValue("subSenderId"));
					entity.setTranslateData(contentObj
							.getString("subDate"));
					
					String messageId = contentObj.getString("messageId");
					entity.setMessageId(messageId);
					Logger.i(TAG, "parser " + " entity:" + entity);
					item.setChatEntity(entity);

                    // type 2 entries are shown as info messages
                    int type = contentObj.getIntValue("type");
                    // This check runs after the subType branches, so type 2 replaces any 0, 1, 4
                    // or 5 set above; getIntValue yields 0 when type is missing, which keeps the
                    // earlier code.
                    if(type == 2){
                        item.setMsgType(15);
                    }
					itemList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return itemList;
		}

	}

	/**
	 * Parser for one-to-one history. queryId is the other party's id and becomes the receiver of
	 * messages the current user sent.
	 */
	public abstract static class SingleCallBack extends
			CustomAsyncHttpResponseHandler<List<ChatMsgItem>> {
		private long queryId;

		public SingleCallBack(long queryId) {
			this.queryId = queryId;

		}

		@Override
		protected boolean isParserEnable() {
			return true;
		}

		@Override
		protected List<ChatMsgItem> parser(String respData) {
			List<ChatMsgItem> itemList = new LinkedList<ChatMsgItem>();
			ChatMsgItem item;
			ChatEntity entity;

			try {
				JSONObject respObj = JSONObject.parseObject(respData);
				JSONArray listArray = respObj.getJSONArray("list");
				for (int i = 0; i < listArray.size(); i++) {
					try {
					JSONObject itemObj = (JSONObject) listArray.get(i);
					item = new ChatMsgItem();
					entity = new ChatEntity();

					String contentStr = itemObj.getString("content");
					JSONObject object = JSONObject.parseObject(contentStr);

					String subType = object.getString("subType");
					String messageId = object
							.getString("messageId");
					entity.setMessageId(messageId);
					// Both sender and receiver are filled. If userId equals the current user, the
					// sender is the current user and the receiver is queryId; otherwise the sender
					// is userId and the receiver is the current user. For example, with current
					// user 42 and queryId 7, an entry from 7 gets sender 7 and receiver 42.
					long userId = itemObj.getLongValue("userId");
					if ("text".equals(subType)) {
						entity.setContent(object.getString("data"));

						if (userId == UserInfoManager.getInstance().getId()) {
							entity.setSenderId(UserInfoManager.getInstance()
									.getId());
							item.setMsgType(1);
							entity.setReceiverId(queryId);
						} else {
							item.setMsgType(0);
							entity.setSenderId(userId);
							entity.setReceiverId(UserInfoManager.getInstance()
									.getId());
						}
					} else if ("file".equals(subType)
							|| "picture".equals(subType)
							|| "multimedia".equals(subType)) {
						entity.setFileName(object.getString("fileName"));
						// File size goes into setFileSendLength here, whereas the group parser
						// uses setFileSize.
						entity.setFileSendLength(object.getLongValue("fileSize"));

						entity.setContent(object.getString("url"));
						if (userId == UserInfoManager.getInstance().getId()) {
							entity.setSenderId(UserInfoManager.getInstance()
									.getId());
							item.setMsgType(5);
							entity.setReceiverId(queryId);
						} else {
							item.setMsgType(4);
							entity.setSenderId(userId);
							entity.setReceiverId(UserInfoManager.getInstance()
									.getId());
						}
					}
					Logger.i(TAG, "parser listArray:" + listArray.size());

					// Read with getLong, which gives a boxed Long and null when msgTime is
					// missing, unlike the getLongValue used for the group time.
					entity.setTime(itemObj.getLong("msgTime"));

					Logger.i(TAG,"userId :" + userId + "  queryId:"
							+ queryId + " myid:"
							+ UserInfoManager.getInstance().getId());

					item.setChatEntity(entity);
					itemList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return itemList;
		}

	}
}

/*
 * Fetches a page of the chat session list from the JSON API and turns each entry into a
 * ChatSessionItem. The constructor writes page and pageSize into a RequestParams, which getParams
 * returns as is. The CallBack's parser walks the reply's list array and decides for each entry
 * whether it is a group or a one-to-one session. It then sets the last message as either its text
 * or a bracketed media label, chosen by FileUtil from the attachment URL.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义获取会话列表的任务
 * 
 */
public class QueryChatMessageTask extends AbsApiTask {
    /**
     * The constructor fills this once; both paging values are always sent, because no unset value
     * is checked.
     */
    private RequestParams params = new RequestParams();

    public QueryChatMessageTask(int page, int pageSize) {
        params.add("page", String.valueOf(page));
        params.add("pageSize", String.valueOf(pageSize));
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/msg/queryChatMessage.do";
    }

    @Override
    protected RequestParams getParams() {
        return params;
    }

    @Override
    protected String getTaskName() {
        return "get_session_list";
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<ChatSessionItem>> {
        @Override
        protected boolean isParserEnable() {
            return true;
        }

        @Override
        protected List<ChatSessionItem> parser(String text) {
            // Exceptions are caught at two levels. A failure on one entry drops only that entry,
            // while a failure on the whole reply, such as a missing list, leaves this list empty,
            // so no Exception escapes and the method returns at least an empty list.
            List<ChatSessionItem> itemList = new ArrayList<ChatSessionItem>();
            try {
                JSONObject object = JSONObject.parseObject(text);
                JSONArray jArray = object.getJSONArray("list");
                for (int i = 0; i < jArray.size(); i++) {
                    try {
                    JSONObject obj = (JSONObject) jArray.get(i);
                    String avatar = (String) obj.get("avatar");
                    ChatSessionItem chatSessionItem = new ChatSessionItem();
                    chatSessionItem.setSessionHeaderUrl(avatar);
                    // userId is unboxed into a long, so a missing userId throws here and that
                    // entry is dropped.
                    long toUserId = obj.getLong("userId");
                    chatSessionItem.setSessionId(toUserId);

                    String userName = obj.getString("userName");
                    chatSessionItem.setSessionName(userName);
                    String contentStr = obj.getString("content");
                    obj.getString("groupType");

                    int msgNum = obj.getIntValue("msgNum"); // 这个字段来设置未读取的信息数量
                    chatSessionItem.setUnread_msg_count(msgNum);

                    // When groupId is present the entry is a group: its id and groupName replace
                    // the user id and name set above, so these steps must stay after the
                    // single-user ones.
                    String groupIdStr = obj.getString("groupId"); // 这个字段用来判断是群还是用户
                    if (groupIdStr != null) { // 群的情况
                        long groupId = obj.getLong("groupId");
                        chatSessionItem.setSessionId(groupId);
                        String groupName = obj.getString("groupName");
                        chatSessionItem.setSessionName(groupName);
                        chatSessionItem.setSessionItemType(SESSION_TYPE.GROUP); // 设置会话的类型
                    } else {
                        chatSessionItem.setSessionItemType(SESSION_TYPE.SINGLE);
                    }

                    // content is itself a JSON string and has to be parsed separately; only the
                    // subType "text" shows its data field directly.
                    JSONObject objContent = JSONObject.parseObject(contentStr);
                    String subType = objContent.getString("subType");
                    if ("text".equals(subType)) {
                        String latesMsg = objContent.getString("data");
                        chatSessionItem.setLastMsgData(latesMsg);
                    } else {
                        // Any other subType is labelled from the attachment URL, tested as image,
                        // then voice, then video; a URL matching none of them becomes [file].
                        String url = objContent.getString("url");
                        String notifyContent = "";
                        if (FileUtil.isSupportImageFile(url)) {
                            notifyContent = "[image]";
                        } else if (FileUtil.isSupportVoiceFile(url)) {
                            notifyContent = "[voice]";
                        } else if (FileUtil.isSupportVideoFile(url)) {
                            notifyContent = "[video]";
                        } else {
                            notifyContent = "[file]";
                        }
                        chatSessionItem.setLastMsgData(notifyContent);
                    }

                    objContent.getIntValue("type");
                    // msgTime is unboxed as well, so if it is missing the entry is dropped before
                    // it is added.
                    long msgTime = obj.getLong("msgTime");
                    chatSessionItem.setLastMsgTime(msgTime);

                    itemList.add(chatSessionItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemList;
        }
    }
}

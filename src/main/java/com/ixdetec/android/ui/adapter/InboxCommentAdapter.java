/*
 * Shows inbox comment messages. Each row has a title built from the sender's name, HTML content
 * and a creation time. The message list can be replaced, appended to or cleared, and each change
 * calls notifyDataSetChanged so the list redraws. setMessageRead sets status 1 on a message, using
 * a position one higher than its index in the list.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InboxCommentAdapter extends BaseAdapter {

    private static final String TAG = InboxCommentAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private List<InboxMessage> mInboxMessageList;
    private Context mContext;

    public InboxCommentAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInboxMessageList = new ArrayList<InboxMessage>();
    }

    public void setInBoxMessageList(List<InboxMessage> list) {
        // Kept by reference and may be null; getCount treats null as empty, but
        // addInBoxMessageListAndNotify needs a non-null list.
        mInboxMessageList = list;
        notifyDataSetChanged();
    }

    public void clearInBoxMessageList() {

        if (mInboxMessageList != null) {

            // Clears the list held by reference, so a list passed to setInBoxMessageList is
            // emptied for its caller too.
            mInboxMessageList.clear();
        }
        notifyDataSetChanged();
    }

    public void addInBoxMessageListAndNotify(List<InboxMessage> list) {

        mInboxMessageList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mInboxMessageList == null ? 0 : mInboxMessageList.size();
    }

    @Override
    public InboxMessage getItem(int position) {

        Logger.i(TAG, "getItem position:" + position);
        return mInboxMessageList.get(position);
    }

    @Override
    public long getItemId(int id) {

        // The position serves as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Logger.i(TAG, "getView position = " + position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_inbox_type_comments, null);

            holder.comments_item_title = (TextView) convertView.findViewById(R.id.comments_item_title);
            holder.itemInfo = (TextView) convertView.findViewById(R.id.comments_item_info);
            holder.itemTime = (TextView) convertView.findViewById(R.id.comments_item_time);
            holder.itemIsUnread = (ImageView) convertView.findViewById(R.id.comments_item_is_unread);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        InboxMessage inboxMessage = mInboxMessageList.get(position);
        Logger.i(TAG, "inboxMessage = " + inboxMessage);

        String sender_name = inboxMessage.getSender_name();
        if (!TextUtils.isEmpty(sender_name)) {

            // The string resource is used as a format pattern, with the sender name as its
            // argument.
            String comment_service = mContext.getResources().getString(R.string.test_default_title_txt);
            String item_title = String.format(comment_service, sender_name);
            holder.comments_item_title.setText(item_title);
        } else {

            // Cleared so a recycled row does not keep the previous sender's title.
            holder.comments_item_title.setText("");
        }

        String tipContent = inboxMessage.getContent();
        if (tipContent != null) {

            // Content is parsed as HTML; an empty but non-null string still shows the view, just
            // blank.
            holder.itemInfo.setText(Html.fromHtml(tipContent));
            holder.itemInfo.setVisibility(View.VISIBLE);
        } else {

            holder.itemInfo.setVisibility(View.GONE);
        }

        String msgCreateTime = inboxMessage.getCreat_time();
        if (msgCreateTime != null) {

            holder.itemTime.setText(msgCreateTime);
            holder.itemTime.setVisibility(View.VISIBLE);
        } else {

            // INVISIBLE keeps the time's space in the layout, whereas missing content is removed
            // with GONE.
            holder.itemTime.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    private class ViewHolder {
        public ImageView itemHeader;
        public TextView comments_item_title;
        public TextView itemInfo;
        public TextView itemTime;
        public ImageView itemIsUnread;
    }

    public void setMessageRead(int position) {

        Logger.i(TAG, "setMessageRead position = " + position);
        // Reads index position - 1, so passing 3 marks the third message, and passing 0 gives
        // index -1 and throws.
        getItem(position - 1).setStatus(1);
        notifyDataSetChanged();
    }
}

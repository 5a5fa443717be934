/*
 * Shows inbox notices as rows of HTML tip content. The list can be replaced or appended to, and
 * each change is followed by notifyDataSetChanged. setMessageRead sets status 1 on the message at
 * the given index and redraws.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InboxNoticeAdapter extends BaseAdapter {

    private static final String TAG = InboxNoticeAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private List<InboxMessage> mInboxMessageList;

    public InboxNoticeAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        // Starts empty so appending works before any list is set; a null list set later is treated
        // as empty by getCount.
        mInboxMessageList = new ArrayList<InboxMessage>();
    }

    public void setInBoxMessageList(List<InboxMessage> list) {
        mInboxMessageList = list;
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
            convertView = mInflater.inflate(R.layout.adapter_inbox_type_notices, null);
            holder.noticesItemInfo = (TextView) convertView.findViewById(R.id.notices_item_info);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        InboxMessage inboxMessage = getItem(position);
        Logger.i(TAG, "InboxMessage = " + inboxMessage);
        String tipContent = inboxMessage.getTip_content();
        // Null and empty content both hide the text with GONE, so such a notice shows as an empty
        // row.
        if (tipContent != null && tipContent.length() > 0) {

            holder.noticesItemInfo.setText(Html.fromHtml(tipContent));
            holder.noticesItemInfo.setVisibility(View.VISIBLE);
        } else {

            holder.noticesItemInfo.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView noticesItemInfo;
    }

    public void setMessageRead(int position) {

        Logger.i(TAG, "setMessageRead position = " + position);
        // The index is used as given, so position 0 marks the first message.
        getItem(position).setStatus(1);
        notifyDataSetChanged();
    }
}

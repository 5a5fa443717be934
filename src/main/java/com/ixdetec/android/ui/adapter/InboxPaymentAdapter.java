package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.config.Constants;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows payment inbox messages, one row per message, with the sender photo, tip text, time, signed
 * amount and an unread dot.
 */
public class InboxPaymentAdapter extends BaseAdapter {

    private static final String TAG = InboxPaymentAdapter.class.getSimpleName();

    private LayoutInflater mInflater;

    private List<InboxMessage> mInboxMessageList;

    // 属于payment的话显示为来款，否者显示付款
    private static final String TMEP_PAYMENT_INCONE_KEYWORD = "from";

    /**
     * Keeps the caller's list object rather than a copy, so later edits to that list show after
     * the next notify.
     */
    public void setInBoxMessageList(List<InboxMessage> inboxMessageList) {
        this.mInboxMessageList = inboxMessageList;

        this.notifyDataSetChanged();
    }

    public InboxPaymentAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mInboxMessageList = new ArrayList<InboxMessage>();
    }

    public void addInBoxMessageListAndNotify(List<InboxMessage> inboxMessageList) {
        mInboxMessageList.addAll(inboxMessageList);

        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list set through setInBoxMessageList counts as empty instead of throwing.
        return null == mInboxMessageList ? 0 : mInboxMessageList.size();
    }

    @Override
    public InboxMessage getItem(int position) {
        return mInboxMessageList.get(position - 1);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private class ViewHolder {
        ImageView itemHeader;// icon
        TextView itemInfo;// 用户信息
        TextView itemTime;// 接收消息的时间
        TextView itemPrice;// 支付费用
        ImageView itemIsUnread;// 显示未读信息小红点
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.i(TAG, "getView position = " + position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_inbox_type_payment, null);

            viewHolder.itemHeader = (ImageView) convertView.findViewById(R.id.payment_item_header);
            viewHolder.itemInfo = (TextView) convertView.findViewById(R.id.payment_item_info);
            viewHolder.itemPrice = (TextView) convertView.findViewById(R.id.payment_item_price);
            viewHolder.itemTime = (TextView) convertView.findViewById(R.id.payment_item_time);
            viewHolder.itemIsUnread = (ImageView) convertView.findViewById(R.id.payment_red_square_notify);

            convertView.setTag(viewHolder);
        } else {
            // Rows are recycled, so every field below is set or hidden on each call; otherwise the
            // previous message's values would stay visible.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InboxMessage inboxMessage = mInboxMessageList.get(position);
        Logger.i(TAG, "InboxMessage = " + inboxMessage);

        // 设置头像
        ImageLoader.getInstance().displayImage(inboxMessage.getSender_photo(), viewHolder.itemHeader,
                ImageLoaderOptions.optionsUserHeader);

        // 设置提示信息
        String contentTip = inboxMessage.getTip_content();
        if (null != contentTip) {
            String senderFirstName = inboxMessage.getSender_first_name();
            // The first name is used as a regular expression, so only its first match in the tip
            // is wrapped in green. It must be non-null whenever the tip is.
            String tipHtml = contentTip.replaceFirst(senderFirstName, "<font color=\"#3dbe8a\">" + senderFirstName
                    + "</font>");
            Html.fromHtml(tipHtml);

            viewHolder.itemInfo.setText(Html.fromHtml(tipHtml));
            viewHolder.itemInfo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row the same size when a field is missing.
            viewHolder.itemInfo.setVisibility(View.INVISIBLE);
        }

        // 设置创建时间
        String msgCreateDate = inboxMessage.getCreat_time();
        if (null != msgCreateDate) {

            viewHolder.itemTime.setText(msgCreateDate);
            viewHolder.itemTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemTime.setVisibility(View.INVISIBLE);
        }

        // 设置价格，根据来款（+）和付款（-）的不同显示各自的类型
        String strPrice = inboxMessage.getTip_content1();
        if (null != strPrice) {

            // This is a case-sensitive substring test. A tip containing "from" with price "20"
            // shows "+20" in the income colour; any other tip, or none, shows "-20".
            if (null != contentTip && contentTip.contains(TMEP_PAYMENT_INCONE_KEYWORD)) {

                viewHolder.itemPrice.setTextColor(Constants.Helopay.INCOME_COLOR);
                viewHolder.itemPrice.setText("+" + strPrice);
            } else {

                viewHolder.itemPrice.setTextColor(Constants.Helopay.EXPENSE_COLOR);
                viewHolder.itemPrice.setText("-" + strPrice);
            }

            viewHolder.itemPrice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemPrice.setVisibility(View.INVISIBLE);
        }

        // 根据未读或者已读状态，显示未读小红点,已读消息则不显示
        if (2 == inboxMessage.getStatus()) {
            // Status 2 means unread. setMessageRead writes 1, which hides the dot on the next
            // redraw.
            viewHolder.itemIsUnread.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemIsUnread.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setMessageRead(int position) {
        Logger.i(TAG, "setMessageRead position = " + position);

        //1，修改数据为已读状态2， 通知更新列表
        getItem(position).setStatus(1);
        this.notifyDataSetChanged();
    }

}

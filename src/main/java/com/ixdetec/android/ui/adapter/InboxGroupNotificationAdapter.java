/*
 * Shows group notifications with the sender's photo, group name, sender name and a button, and
 * reports button presses through ApplyGroupNoticeListener. A press first stores the notice's tip
 * id in the adapter and then calls replayGroupNotice. Because that callback takes no arguments,
 * the listener must call getTip_id to learn which notice was pressed. The notice list starts empty
 * and can be appended to, replaced or cleared.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InboxGroupNotificationAdapter extends BaseAdapter {

    private static final String TAG = InboxGroupNotificationAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private List<GroupNoticeAndProvider> mGroupNoticeAndProviders;
    private Context mContext;
    public static final int REQUESTCODE = 2;

    public InboxGroupNotificationAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Starts empty so addGroupNoticeAndProviders and clearData work before any list is set.
        mGroupNoticeAndProviders = new ArrayList<GroupNoticeAndProvider>();
    }

    public void clearData() {
        // Empties in place, so a list given to setmGroupNoticeAndProviders is emptied for its
        // caller too.
        this.mGroupNoticeAndProviders.clear();
        notifyDataSetChanged();
    }

    public List<GroupNoticeAndProvider> getmGroupNoticeAndProviders() {
        return mGroupNoticeAndProviders;
    }

    public void setmGroupNoticeAndProviders(List<GroupNoticeAndProvider> mGroupNoticeAndProviders) {
        // Unlike the add and clear methods this does not notify, so the caller must call
        // notifyDataSetChanged.
        this.mGroupNoticeAndProviders = mGroupNoticeAndProviders;
    }

    public void addGroupNoticeAndProviders(List<GroupNoticeAndProvider> list) {

        this.mGroupNoticeAndProviders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mGroupNoticeAndProviders == null ? 0 : mGroupNoticeAndProviders.size();
    }

    @Override
    public GroupNoticeAndProvider getItem(int position) {

        return mGroupNoticeAndProviders.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the notice's tip id, the same value a button press stores in tip_id.
        return mGroupNoticeAndProviders.get(position).getTip_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Logger.i(TAG, "getView position = " + position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_inibox_group_notify, null);
            holder.noticeHeader = (ImageView) convertView.findViewById(R.id.group_notice_user_header);
            holder.group_notice_right_button = (Button) convertView.findViewById(R.id.group_notice_right_button);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final GroupNoticeAndProvider groupNoticeAndProvider = getItem(position);
        Logger.i(TAG, "GroupNoticeAndProvider = " + groupNoticeAndProvider);

        ImageLoader.getInstance().displayImage(groupNoticeAndProvider.getProfile_photo(),holder.noticeHeader, ImageLoaderOptions.optionsUserHeader);

        String friendName = groupNoticeAndProvider.getFirst_name();
        String GroupName = groupNoticeAndProvider.getGroup_name();
        // The group name shows only when both the first name and the group name are present;
        // otherwise INVISIBLE keeps its space.
        if (friendName != null && GroupName != null) {

            holder.group_name.setText(GroupName);
            holder.group_name.setVisibility(View.VISIBLE);
        } else {

            holder.group_name.setVisibility(View.INVISIBLE);
        }

        String msgCreateTime = groupNoticeAndProvider.getSend_time();
        String name = groupNoticeAndProvider.getName();
        // Whether the sender name shows depends on the send time being present, not on the name
        // itself.
        if (msgCreateTime != null) {

            holder.tv_name.setText(name);
            holder.tv_name.setVisibility(View.VISIBLE);
        } else {

            holder.tv_name.setVisibility(View.INVISIBLE);
        }

        final String status = groupNoticeAndProvider.getStatus();

        // A fresh listener on each bind captures this row's notice, so a recycled button reports
        // the notice it now shows.
        holder.group_notice_right_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The analytics event is sent on every press, even when no listener is set.
                MobclickAgent.onEvent(mContext, "groupnotice_agree");
                Logger.i(TAG, "mFriendsTag onclick:" + v + "status:+" +status);
                if (applyGroupNoticeListener != null) {
                    // Stored before the callback because replayGroupNotice carries no id.
                    setTip_id(groupNoticeAndProvider.getTip_id());
                    applyGroupNoticeListener.replayGroupNotice();
                }
            }
        });

        return convertView;
    }

    private ApplyGroupNoticeListener applyGroupNoticeListener;

    public void setApplyGroupNoticeListener(ApplyGroupNoticeListener applyGroupNoticeListener) {
        this.applyGroupNoticeListener = applyGroupNoticeListener;
    }

    public interface ApplyGroupNoticeListener {
        void replayGroupNotice();
    }

    /**
     * Tip id of the last pressed notice; it is zero until a button is pressed.
     */
    private int tip_id;

    public int getTip_id() {
        return tip_id;
    }

    public void setTip_id(int tip_id) {
        this.tip_id = tip_id;
    }

    private class ViewHolder {
        public ImageView noticeHeader;//头像
        public Button group_notice_right_button;//同意按钮
        public TextView group_name;
        public TextView tv_name;
    }
}

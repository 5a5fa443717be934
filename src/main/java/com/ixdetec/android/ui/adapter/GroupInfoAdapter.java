/*
 * Shows group members as swipeable rows. Each row is an inflated member item wrapped in a
 * SlideView, showing the member's photo, name and an owner or translator label. The member list,
 * owner id and translator id are fixed at construction, while the slide and delete listeners come
 * later through setters. When the signed-in user is the group owner, getView links each other
 * member's row to its GroupMember. A row's delete control reports its list position through
 * OnSlideDeleteListener.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.view.slider.SlideView;
import com.ixdetec.jcore.api.beans.GroupMember;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupInfoAdapter extends BaseAdapter {

    private static final String TAG = GroupInfoAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupMember> mGroupMemberList;
    /**
     * Handed to a SlideView only when getView first creates that row, so it must be set before the
     * list draws; rows built earlier keep the old value.
     */
    private SlideView.OnSlideListener mOnSlideListener;
    private long mGroupOwnerId;
    private long mTranslatorId;

    public GroupInfoAdapter(Context c, List<GroupMember> data, long groupOwnerId, long translatorId) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mGroupMemberList = data;
        mGroupOwnerId = groupOwnerId;
        mTranslatorId = translatorId;
    }

    public void setOnSlideListener(SlideView.OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    public int getCount() {
        // A null list counts as empty here, though getItem still expects a non-null list.
        return mGroupMemberList == null ? 0 : mGroupMemberList.size();
    }

    @Override
    public GroupMember getItem(int position) {
        return mGroupMemberList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so ids change when members are added or removed.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this method, which always builds a SlideView, so the cast holds
        // for views this adapter returned.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;

        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.adapter_groups_info_item, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            // The holder searches inside the SlideView, which now contains the inflated item, so
            // the item's child views are found through it.
            holder = new ViewHolder(slideView);
            slideView.setOnSlideListener(mOnSlideListener);
            slideView.setTag(holder);
        } else {

            holder = (ViewHolder) slideView.getTag();
        }

        final GroupMember groupMember = getItem(position);
        // Only the owner viewing another member gets the row attached to that member and shrunk;
        // the owner's own row, and every row seen by a non-owner, are left untouched.
        if (UserInfoManager.getInstance().getId() == mGroupOwnerId && UserInfoManager.getInstance().getId() != groupMember.getProvider_id()) {

            groupMember.slideView = slideView;
            groupMember.slideView.shrink();
        }
        ImageLoader.getInstance().displayImage(groupMember.getProfile_photo(), holder.itemHeader, ImageLoaderOptions.optionsUserHeader);
        holder.itemName.setText(groupMember.getName());
        long groupMemberId = groupMember.getProvider_id();
        // If one id is both owner and translator, the admin label wins because the owner test
        // comes first.
        if (mGroupOwnerId == groupMemberId) {

            holder.itemIsGroupAdmin.setVisibility(View.VISIBLE);
            holder.itemIsGroupAdmin.setText(R.string.txt_group_admin);
        } else if (mTranslatorId == groupMemberId) {

            holder.itemIsGroupAdmin.setVisibility(View.VISIBLE);
            holder.itemIsGroupAdmin.setText(R.string.txt_group_translator);
        } else {

            // Hidden explicitly because a recycled row may still show the label of the member it
            // held before.
            holder.itemIsGroupAdmin.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind so the captured position matches the member now
        // shown. The delete listener is read at click time, so it may be set after rows exist.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Click postion = " + position);
                if (mOnSlideDeleteListener != null) {
                    Logger.i(TAG, "mOnSlideDeleteListener onDelete position = " + position);
                    mOnSlideDeleteListener.onDelete(position);
                }
            }
        });

        return slideView;
    }


    private class ViewHolder {
        public ImageView itemHeader;
        public TextView itemName;
        public TextView itemIsGroupAdmin;
        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            itemHeader = (ImageView) view.findViewById(R.id.img_group_info_icon);
            itemName = (TextView) view.findViewById(R.id.txt_group_info_name);
            itemIsGroupAdmin = (TextView) view.findViewById(R.id.txt_group_admin);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    public interface OnSlideDeleteListener {
        void onDelete(int position);
    }

    private OnSlideDeleteListener mOnSlideDeleteListener;

    public void setOnSlideDeleteListener(
            OnSlideDeleteListener onSlideDeleteListener) {
        mOnSlideDeleteListener = onSlideDeleteListener;
    }
}

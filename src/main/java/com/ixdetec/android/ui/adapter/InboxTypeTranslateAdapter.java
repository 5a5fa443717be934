/*
 * Backs a list with the inbox translate row layout, but getCount reports zero rows and getItem an
 * empty string, so a list bound to it draws no rows. getView inflates the layout and caches its
 * header image and two text views in a ViewHolder stored as the row's tag; it fills none of them.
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
import com.ixdetec.jcore.utils.Logger;

public class InboxTypeTranslateAdapter extends BaseAdapter {

    private static final String TAG = InboxTypeTranslateAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;

    public InboxTypeTranslateAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the row id.
        return id;
    }

    private static class ViewHolder {
        ImageView itemHeader;
        TextView itemInfo, itemTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.i(TAG, "getView position = " + position);

        // A row is inflated only when the list offers no recycled view; the holder goes into the
        // tag so a later call on the same view can fetch it instead of looking the children up
        // again.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_inbox_type_translate, null);

            viewHolder.itemHeader = (ImageView) convertView
                    .findViewById(R.id.translate_item_header);
            viewHolder.itemInfo = (TextView) convertView.findViewById(R.id.translate_item_info);
            viewHolder.itemTime = (TextView) convertView.findViewById(R.id.translate_item_time);

            convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

}

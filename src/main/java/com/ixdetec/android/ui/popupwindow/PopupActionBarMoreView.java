/*
 * A list of text actions for an action-bar overflow popup. The constructor keeps the given strings
 * and inflates a layout that holds a ListView. It backs that list with an ActionMoreAdapter over
 * the same array. Taps reach the listener given to setOnItemClickListener, and its position
 * argument indexes that array.
 */
package com.ixdetec.android.ui.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;

public class PopupActionBarMoreView extends LinearLayout {

	private Context mContext;
	private ListView mListView;
	private ActionMoreAdapter mAdapter;
    private String[] mActionItems;
	
	public PopupActionBarMoreView(Context context, String[] actionItems) {
		super(context);
        
		mContext = context;
        mActionItems = actionItems;
		initViews();
	}

	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View menuLayout = inflater.inflate(R.layout.popup_wnd_action_bar_more, this);
		mAdapter = new ActionMoreAdapter(mContext, mActionItems);
		
		mListView = (ListView) menuLayout.findViewById(R.id.wnd_list_view);
		mListView.setAdapter(mAdapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	public class ActionMoreAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private String[] mActionItems;

		public ActionMoreAdapter(Context context, String[] actionItems) {
			super();
			mInflater = LayoutInflater.from(context);
            mActionItems = actionItems;
		}

		@Override
		public int getCount() {
			// A null array shows an empty list instead of failing.
			return mActionItems == null ? 0 : mActionItems.length;
		}

		@Override
		public String getItem(int position) {
			return mActionItems[position];
		}

		@Override
		public long getItemId(int itemId) {
			// The row id is simply the position, so ids follow the array order rather than the
			// items.
			return itemId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoler;
			// A row is inflated, and its TextView cached in a ViewHolder tag, only when there is
			// no view to reuse. A recycled row gets its TextView back from the tag without another
			// findViewById.
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_action_more, null);
				viewHoler.itemTextAction = (TextView) convertView.findViewById(R.id.item_text_action);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			
            String actionItem = getItem(position);
			viewHoler.itemTextAction.setText(actionItem);
			
			return convertView;
		}

	}

	private static class ViewHolder {
		public TextView itemTextAction;
	}
}

/*
 * Shows a list of review comments held in the adapter's own list. setItems replaces that list's
 * contents, addItems appends, and addItem inserts at the top; each one refreshes the view. Row ids
 * are review ids. The first time position 0 is drawn, any recycled view is discarded so that row
 * is inflated fresh.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.widget.itemview.ReviewItemView;
import com.ixdetec.jcore.api.beans.Comment;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Comment> items = new ArrayList<Comment>();
    private boolean IsFirstTime=true;
    

	
    public ReviewAdapter(Context context) {
        mcontext = context;
    }
    
    public void setItems(List<Comment> result) {
        // Both branches clear the list, so a null or empty result leaves the list empty. A
        // non-empty result is copied in rather than kept by reference.
        if(result == null || result.size() == 0) {
        	items.clear();
        	this.notifyDataSetChanged();
        } else {
        	items.clear();
        	items.addAll(result);
        	this.notifyDataSetChanged();
        }
		
	}
    
    protected void addItems(List<Comment> result) {
		// Null or empty input returns without a refresh.
		if (result == null || result.size()==0) {
			// 如果加载没有数据就不加载adapater界面.
			return;
		} else {
			items.addAll(result);
			this.notifyDataSetChanged();
		}
	}
   
    
    public void addItem(Comment item) {
        // Index 0 puts the new comment at the top.
        items.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Comment getItem(final int index) {
        return items.get(index);
    }
    
    @Override
    public long getItemId(final int index) {
        return items.get(index).getReview_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first row is inflated fresh the first time it is shown.
    	 ViewHolder viewHolder;
         // IsFirstTime is never set back to true, so later setItems calls do not force a fresh row
         // again.
         if(position==0&&IsFirstTime==true){
         	convertView=null;
         	IsFirstTime=false;
         }
         if(convertView == null) {
             viewHolder = new ViewHolder();
             convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_review, null);
             viewHolder.review_item = (ReviewItemView) convertView.findViewById(R.id.ri_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
         if(viewHolder!=null)
         viewHolder.review_item.setData(items.get(position));
    	return convertView;
    }

    
    private class ViewHolder {
        ReviewItemView review_item;
    }
}

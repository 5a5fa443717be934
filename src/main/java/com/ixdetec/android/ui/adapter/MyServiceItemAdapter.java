/*
 * Shows the user's own service gigs in a list, each row with its ability text and a portfolio
 * thumbnail. The edit button fetches the gig's detail from the server and opens the edit screen
 * with it. The delete button asks for confirmation first, then calls the delete API and, on
 * success, drops the matching row. Both buttons record the tapped gig id in the shared mgig_id
 * field before sending their request.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._services.EditMyServicesActivity;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.task.DeleteMyServiceTask;
import com.ixdetec.jcore.api.task.ShowHelogigDetailFunctionTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyServiceItemAdapter extends  ComOptBaseAdapter {
    private static final String TAG = MyServiceItemAdapter.class.getSimpleName();
    private List<HeloGig> mHeloGigList = new ArrayList<HeloGig>();
    private LayoutInflater mInflater;
    private HeloGigDetail mHeloGigDetail;
    private Context mContext;
    /**
     * Holds the gig id of the last confirmed delete or edit tap. The delete success callback
     * removes the row matching the id it was called with, not this field.
     */
    private long mgig_id;
    private static final int ACTION_EDIT = 11;
    private static final int ACTION_DELETE = 22;
    public long getGig_id() {
        return mgig_id;
    }

    public void setGig_id(long gig_id) {
        this.mgig_id = gig_id;
    }

    public MyServiceItemAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mContext=context;
    }

    @SuppressWarnings("unchecked")
  	@Override
	public void setListData(List<? extends Object> dataList) {
		// Keeps the caller's list by reference and does not call notifyDataSetChanged, so the
		// caller must refresh the view. Later appends, clears and delete removals change that same
		// list object.
		this.mHeloGigList = (List<HeloGig>) dataList;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addListData(List<? extends Object> dataList) {
		// Appends into whatever list setListData stored, which means the caller's list. Unlike
		// setListData, this refreshes the view at once.
		this.mHeloGigList.addAll((List<HeloGig>) dataList);
		this.notifyDataSetChanged();
		
	}

	@Override
	public void clearAllListData() {
		mHeloGigList.clear();
		this.notifyDataSetChanged();
		
	}

    @Override
    public int getCount() {
        // Reports 0 rows when setListData was given null.
        return mHeloGigList == null ? 0 : mHeloGigList.size();
    }

    @Override
    public HeloGig getItem(int position) {
        return mHeloGigList.get(position);
    }

    @Override
    public long getItemId(int itemId) {
        // The row id is simply the position, not the gig id.
        return itemId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_myservice_list, null);
            viewHolder.itemPortfolio = (ImageView) convertView.findViewById(R.id.myservice_item_portfolio);
            viewHolder.itemAbility = (TextView) convertView.findViewById(R.id.myservice_item_ability);
            viewHolder.itemPreview = (ImageView) convertView.findViewById(R.id.myservice_item_priview);
            viewHolder.item_edit = (ImageView) convertView.findViewById(R.id.myservice_item_edit);
            viewHolder.item_delete=(ImageView) convertView.findViewById(R.id.myservice_item_delete);
            viewHolder.rl_myservice_edit=(RelativeLayout) convertView.findViewById(R.id.rl_myservice_edit);
            viewHolder.rl_myservice_delete=(RelativeLayout) convertView.findViewById(R.id.rl_myservice_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears the recycled row's old thumbnail so it does not show while the new image
            // loads.
            viewHolder.itemPortfolio.setImageBitmap(null);
        }
        final HeloGig heloGig = getItem(position);
        viewHolder.itemAbility.setText(heloGig.getI_can_do());
        // Builds the thumbnail address from the gig's small portfolio path through FileUtil.
        String url = FileUtil.getNetImageUrl(heloGig.getPortfolio_sml(), 420, 0);
        ImageLoader.getInstance().displayImage(url, viewHolder.itemPortfolio, ImageLoaderOptions.optionsItemService);
        // Both listeners are set again on every bind, so each one captures the heloGig of the
        // row's current position, not the position the recycled view first held.
        viewHolder.rl_myservice_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "edit_service");
			    mgig_id=heloGig.getGig_id();
				// Only starts the detail request; the edit screen opens later, from that request's
				// success callback.
				httpRequestQueryHeloGigDetail(mgig_id);
			}
		});
        viewHolder.rl_myservice_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "delete_service");
				DialogInformation dlg=new DialogInformation(mContext);
		        dlg.setData( mContext.getResources().getString(R.string.item_ms_delete_service_info)+ "?");
		        dlg.show();
		        dlg.setOnEventListener(new DialogInformation.OnEventListener(){

		            @Override
		            public void result(boolean isExecSuccess) {
		                // A cancelled dialog sends nothing, and mgig_id keeps its previous value.
		                if(isExecSuccess){
		                    mgig_id=heloGig.getGig_id();
		                    httpRequestDeleteHeloGig(mgig_id);
		                    
		                }
		            }
		            
		        });
				
			}
		});
        return convertView;
    }


    
    private class ViewHolder {
        ImageView itemPortfolio;
        ImageView itemPreview;
        ImageView item_edit;
        ImageView item_delete;
        TextView itemAbility;
        RelativeLayout rl_myservice_edit;
        RelativeLayout rl_myservice_delete;
    }

    /**
     * Asks the server for the gig's details. On success it passes the first entry to
     * EditMyServicesActivity in Edit mode. A failure does nothing and gives no message.
     */
    private void httpRequestQueryHeloGigDetail(long gig_id){
    	
    	GlobalApiTask.queryHeloGigDetailTask(gig_id, new ShowHelogigDetailFunctionTask.CallBack(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<HeloGigDetail> responseBody) {

				  // Only a non-null, non-empty response opens the editor, and any entries after
				  // the first are ignored.
				  if (responseBody != null && responseBody.size()!=0 && responseBody != null && responseBody.size() > 0) {
					   HeloGigDetail heloGigdetail=responseBody.get(0);
					   EditMyServicesActivity.startActivity(mContext, EditMyServicesActivity.MyServiceStatus.Edit, heloGigdetail);
				   }
				
			}
    	});
    
    }
    
    /**
     * On success, removes the first row whose id equals heloGig_id and refreshes. On failure the list
     * stays as it is.
     */
    private void httpRequestDeleteHeloGig(final long heloGig_id){
    	
        GlobalApiTask.DeleteMyServiceTask(heloGig_id, new DeleteMyServiceTask.CallBack() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
            	 // Matches by id rather than by position because the list may have changed while
            	 // the request was pending. The break removes only the first match: ids [5,7,5]
            	 // with 5 deleted become [7,5].
            	 for(int i=0;i<mHeloGigList.size();i++){
            		 if(mHeloGigList.get(i).getGig_id()==heloGig_id){
            			 mHeloGigList.remove(i);
            			 break;
            		 }
            	 }
                 // Refreshes even when no row matched, for example after the list was cleared
                 // meanwhile.
                 notifyDataSetChanged();
                
            }

        });
    }
}

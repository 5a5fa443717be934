/*
 * Shows the user's posted jobs, one row per Job with its title, an HTML-rendered description, and
 * edit and delete buttons. setListData replaces the list, addListData appends to it, and clearData
 * or clearAllListData empties it. Edit fetches the job's details from the server and, when at
 * least one record comes back, opens PostJobActivity in edit mode with the first one. Delete asks
 * for confirmation in a dialog, sends the delete request, and on a success reply removes the
 * matching row and refreshes the list.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._job.PostJobActivity;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.api.task.DeleteMyJobTask;
import com.ixdetec.jcore.api.task.QueryRequirementInfoTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class JobListAdapter extends ComOptBaseAdapter {
	
	protected static final String TAG = JobListAdapter.class.getSimpleName();
	private List<Job> mJobList = new ArrayList<Job>();
	private LayoutInflater mInflater;
	private Context mContext;
	public static final String FIXED = "Fixed";
	public static final String HOURLYRATE = "Hourly Rate";
	/**
	 * Holds the id of the job last acted on. Both the edit click and the confirmed
	 * delete write it.
	 */
	private long mjob_id;//需要删除的job_id
	
	public JobListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Empties the list without calling notifyDataSetChanged, so an attached list view changes only
	 * at its next refresh; clearAllListData does both steps.
	 */
	public void clearData() {
		mJobList.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setListData(List<? extends Object> dataList) {
		// Keeps the caller's list object itself, so later additions and deletions here also change
		// that list; a null list makes getCount return 0.
		mJobList = (List<Job>) dataList;
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addListData(List<? extends Object> dataList) {
		this.mJobList.addAll((List<Job>) dataList);
		notifyDataSetChanged();
	}


	@Override
	public void clearAllListData() {
		this.mJobList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == mJobList ? 0 : mJobList.size();
	}

	@Override
	public Job getItem(int position) {
		
		return mJobList.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is the server's job id, not the position, so two rows for the same job report
		// the same id.
		return mJobList.get(position).getJob_id();
	}
	

	private class ViewHolder{
		RelativeLayout mrl_myjob_edit;//编辑
		RelativeLayout mrl_myjob_delete;//删除
		TextView mtv_MyJobTitle;
		TextView mtv_myjob_itemability;//描述
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_job_list, null);
			viewHolder.mtv_MyJobTitle = (TextView) convertView.findViewById(R.id.myJob_title);
			viewHolder.mtv_myjob_itemability = (TextView) convertView.findViewById(R.id.myjob_item_ability);
			viewHolder.mrl_myjob_edit = (RelativeLayout) convertView.findViewById(R.id.rl_myjob_edit);
			viewHolder.mrl_myjob_delete = (RelativeLayout) convertView.findViewById(R.id.rl_myjob_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both click listeners are set again on every call so that a recycled row acts on the job
		// now at this position and not on the one it showed before.
		final Job job = mJobList.get(position);
		
		//设置标题
		viewHolder.mtv_MyJobTitle.setText(job.getWhat_do_you_need());
		
		//设置技能要求
		if (!TextUtils.isEmpty(job.getDescribtion())) {
			// The description is parsed as HTML so its markup shows formatted; an empty or null
			// description sets empty text, so a recycled row does not keep the previous job's
			// text.
			viewHolder.mtv_myjob_itemability.setText(Html.fromHtml(job.getDescribtion()));
		} else {
			viewHolder.mtv_myjob_itemability.setText("");
		}
		
		//编辑
		viewHolder.mrl_myjob_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "edit_job");
				
				// The job is captured per row, so this id and the request below always match the
				// tapped row.
				mjob_id = job.getJob_id();
				httpRequestQueryJobDetail(job.getJob_id());
			}
		});
		
		//删除
		viewHolder.mrl_myjob_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "delete_job");
				
				final DialogInformation dlg = new DialogInformation(mContext);
		    	dlg.setData(mContext.getResources().getString(R.string.item_ms_delete_job_info)+"?");
		    	dlg.show();
		    	dlg.setOnEventListener(new DialogInformation.OnEventListener() {
					
					@Override
					public void result(boolean sure) {
						if (sure) {

							// Only a positive answer deletes; a negative one leaves the row and
							// the shared id unchanged.
							mjob_id = job.getJob_id();
							httpdeleteJob(mjob_id);
							
						} 
					}
				});
			}
		});
		
		return convertView;
	}
	
	/**
	 * 获取工作的详细信息
	 */
	private void httpRequestQueryJobDetail(long  id){
		// The reply is a list, and only its first entry is passed to the edit screen; an empty or
		// null list and the failure callback open nothing.
		GlobalApiTask.queryJobDetailTask(id, new QueryRequirementInfoTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<JobsDetails> responseBody) {
				if (null != responseBody &&  responseBody.size() > 0) {
					PostJobActivity.startActivity(mContext, PostJobActivity.MyJobStatus.Edit, responseBody.get(0));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

	/**
	 * The id is final so the success callback can match rows by this request's id, even if mjob_id
	 * has been overwritten by another click before the reply arrives.
	 */
	private void httpdeleteJob(final long id) {
		GlobalApiTask.DeleteMyJobTask(id, new DeleteMyJobTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				// Runs when the reply arrives and removes only the first row whose id equals
				// the id this request deleted. On failure the list is left as is.
				for (int i = 0; i < mJobList.size(); i++) {
					if (mJobList.get(i).getJob_id() == id) {
						mJobList.remove(i);
						break;
					}
				}
				// The refresh also runs when no row matched, for example after setListData has
				// swapped in a list that lacks this job.
				notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

}

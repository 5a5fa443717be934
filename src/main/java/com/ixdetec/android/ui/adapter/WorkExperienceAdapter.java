/*
 * Lists work-experience entries with company, title in parentheses and a date range, and lets each
 * row delete its entry. A tap on the row's delete text opens a confirmation dialog. On
 * confirmation, httpDeleteWorkExperienceTask asks the server through GlobalApiTask to delete the
 * entry, and only on success removes every entry with that id from the list and redraws.
 * setWorkDataList appends entries and clearWorkDataList empties them, neither redrawing.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.utils.TimeFormatUtils;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.ExperienceInfo;
import com.ixdetec.jcore.api.task.DeleteWorkExperienceTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WorkExperienceAdapter extends BaseAdapter {
	protected static final String TAG = "WorkExperienceAdapter";
	private Context mContext;
	private LayoutInflater mInflater;

	private List<ExperienceInfo> mworkinfos = new ArrayList<ExperienceInfo>();

	public WorkExperienceAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mworkinfos.size();
	}

	@Override
	public ExperienceInfo getItem(int position) {

		return mworkinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_personal_center,
					null);
			viewHolder.tv_experience_name = (TextView) convertView
					.findViewById(R.id.tv_experience_name);
			viewHolder.tv_experience_title = (TextView) convertView
					.findViewById(R.id.tv_experience_title);
			viewHolder.tv_experience_time = (TextView) convertView
					.findViewById(R.id.tv_experience_time);

			viewHolder.item_delete = (TextView) convertView
					.findViewById(R.id.item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Captured as final so the click listener deletes the entry bound here. The listener is
		// set again on each bind because recycled rows still carry the previous row's listener.
		final ExperienceInfo workinfo = mworkinfos.get(position);
		viewHolder.item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogInformation dlg = new DialogInformation(mContext);
				// The question is the delete string resource with a question mark appended.
				dlg.setData(mContext.getResources().getString(
						 R.string.item_delete_workexperience)+"?");
				dlg.show();
				dlg.setOnEventListener(new DialogInformation.OnEventListener() {
					@Override
					public void result(boolean confirmed) {
						if (confirmed) {
							httpDeleteWorkExperienceTask(workinfo.getExperiance_id());
						}
					}
				});
			}
		});


		viewHolder.tv_experience_name.setText(workinfo.getCompany_name());
		viewHolder.tv_experience_title.setText("(" + workinfo.getTitle() + ")");
		// Formats the join and leave dates with TimeFormatUtils and joins them with a hyphen,
		// giving text in the form start-end.
		viewHolder.tv_experience_time.setText(String.format(
				"%s-%s",TimeFormatUtils.formatExperienceDate(mContext,workinfo.getJoin_time()),
				TimeFormatUtils.formatExperienceDate(mContext,workinfo.getLeave_time() )));
		return convertView;
	}
	

	/**
	 * Appends to the current list rather than replacing it, and does not redraw.
	 */
	public void setWorkDataList(ExperienceInfo[] experiences) {
		for (int i = 0; i < experiences.length; i++) {
			mworkinfos.add(experiences[i]);
		}
	}

	public void clearWorkDataList() {
		mworkinfos.clear();
	}

	private class ViewHolder {
		TextView tv_experience_name;
		TextView tv_experience_title;
		TextView tv_experience_time;

		TextView item_delete;
	}
	
	private void httpDeleteWorkExperienceTask(final String experiance_id) {

		GlobalApiTask.DeleteWorkExperienceTask(experiance_id,
				new DeleteWorkExperienceTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object responseBody) {
						
						// Decrementing i after remove rechecks the element that shifted into slot
						// i, so adjacent entries with the same id are all removed. Example: ids
						// [a, b, b, c] with b deleted removes index 1, rechecks the new index 1,
						// which is b, and removes it, leaving [a, c].
						for (int i = 0; i < mworkinfos .size(); i++) {
							if(mworkinfos.get(i).getExperiance_id().equals(experiance_id)){
								mworkinfos.remove(i);
								i--;
							}
						}
						
						notifyDataSetChanged();
					}

					// A failed request leaves the list unchanged.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

				});
	}
}

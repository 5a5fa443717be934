/*
 * Lists education entries, each showing the school, the degree label and the date range, with a
 * delete control on every row. Tapping delete opens a confirmation dialog. On confirmation the
 * adapter asks the server to delete the entry through GlobalApiTask, and on success it removes
 * every local entry with that id and refreshes. If the request fails, the list is left unchanged.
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
import com.ixdetec.jcore.api.beans.EducationInfo;
import com.ixdetec.jcore.api.task.DeleteEducationExperienceTask;
import com.ixdetec.jcore.manager.DictManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EducationExperienceAdapter extends BaseAdapter {
	private final static String TAG = "EducationExperienceAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	private List<EducationInfo> meducationInfos = new ArrayList<EducationInfo>();

	public EducationExperienceAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return meducationInfos.size();
	}

	@Override
	public EducationInfo getItem(int position) {
		return meducationInfos.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_personal_center, null);
			viewHolder.tv_experience_name = (TextView) convertView.findViewById(R.id.tv_experience_name);
			viewHolder.tv_experience_title = (TextView) convertView.findViewById(R.id.tv_experience_title);
			viewHolder.tv_experience_time = (TextView) convertView.findViewById(R.id.tv_experience_time);
			viewHolder.item_delete = (TextView) convertView.findViewById(R.id.item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final EducationInfo educationInfo = meducationInfos.get(position);

		// The listener is set again on each bind and captures the final educationInfo, so a reused
		// row deletes the entry it is showing now.
		viewHolder.item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogInformation dlg = new DialogInformation(mContext);
				dlg.setData(mContext.getResources().getString(R.string.item_delete_educationexperience) + "?");
				dlg.show();
				dlg.setOnEventListener(new DialogInformation.OnEventListener() {
					@Override
					public void result(boolean sure) {
						if (sure) {
							httpDeleteEducationExperienceTask(educationInfo.getEducation_id());
						}
					}
				});
			}
		});
		viewHolder.tv_experience_name.setText(educationInfo.getSchool());

		// The degree code is turned into text through the "degree" dictionary and wrapped in
		// parentheses.
		viewHolder.tv_experience_title.setText("(" + DictManager.getInstanse().getObjString("degree", educationInfo.getDegree()) + ")");
		// Shown as "join-leave", with each date formatted by TimeFormatUtils.
		viewHolder.tv_experience_time.setText(String.format("%s-%s", TimeFormatUtils.formatExperienceDate(mContext, educationInfo.getJoin_time()),
				TimeFormatUtils.formatExperienceDate(mContext, educationInfo.getLeave_time())));
		return convertView;
	}

	/**
	 * Appends without notifying, so call clearEducationList first to replace the list and refresh
	 * afterwards; a null array throws NullPointerException.
	 */
	public void setEducationList(EducationInfo[] educations) {
		for (int i = 0; i < educations.length; i++) {
			meducationInfos.add(educations[i]);
		}
	}

	public void clearEducationList() {
		meducationInfos.clear();
	}

	private class ViewHolder {
		TextView tv_experience_name;
		TextView tv_experience_title;
		TextView tv_experience_time;
		TextView item_delete;
	}

	private void httpDeleteEducationExperienceTask(final String education_id) {
		GlobalApiTask.DeleteEducationExperienceTask(education_id, new DeleteEducationExperienceTask.CallBack() {

			// A failed request leaves both the list and the rows as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
				// After a removal, i-- revisits the index the next element moved into. Example:
				// ids [x, x, y] with x deleted leave [y].
				for (int i = 0; i < meducationInfos.size(); i++) {
					if (meducationInfos.get(i).getEducation_id().equals(education_id)) {
						meducationInfos.remove(i);
						i--;
					}
				}
				notifyDataSetChanged();
			}
		});
	}
}

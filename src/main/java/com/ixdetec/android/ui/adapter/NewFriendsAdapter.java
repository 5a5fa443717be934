/*
 * Lists pending friend-request notices, each with the sender's name, message and photo, and a
 * button that accepts that request. Accepting sends a reply for the row's tip id and, on success,
 * sends broadcasts about the new friend and a changed unread count, then shows a toast. The notice
 * list comes from the constructor and is kept by reference; clearDataAll empties that same list.
 * The adapter itself never removes an accepted notice.
 */
package com.ixdetec.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class NewFriendsAdapter extends BaseAdapter {
	private static final String TAG = NewFriendsAdapter.class.getSimpleName();
	private List<AddFriendNotice> mAddFriendNotices;
	private LayoutInflater mInflater;
	private FriendsTagListener friendsTagListener;
	private AddFriendNotice mAddFriendNotice,maddFriendNotice2;
	private Context mContext;
	private Activity activity;
	private Long tipId;
	private int receiveType;
	
	
	public static final int AGREE_ADDFRIEND=1;
	public static final int DISAGREE_ADDFRIEND=0;
	public static final int REQUESTCODE=1;
	
	
	public NewFriendsAdapter(List<AddFriendNotice> maddFriendNotices,Context context) {
		// The cast throws ClassCastException when the context is not an Activity.
		this.activity=(Activity) context;
		this.mContext=context;
		mAddFriendNotices = maddFriendNotices;
		mInflater = LayoutInflater.from(context);
	}



	/**
	 * 清空所有数据
	 */
	public void clearDataAll() {
		// Clears the list whether or not any row has been bound yet.
		if(mAddFriendNotices != null){
			mAddFriendNotices.clear();
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list from the constructor; this method has no null check of its own.
		return mAddFriendNotices.size();
	}

	@Override
	public AddFriendNotice getItem(int position) {
		return mAddFriendNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The shared field is overwritten on every bind and is read only further down in this same
		// call.
		mAddFriendNotice = mAddFriendNotices.get(position);
		if (convertView == null) {
			 holder = new ViewHolder();
			 convertView =mInflater.inflate(R.layout.adapter_new_friends, null);
				
			 holder.mFriendHeader = (ImageView) convertView
					.findViewById(R.id.iv_friends_header);
			 holder.mFriendsTag = (Button) convertView
					.findViewById(R.id.ibtn_friends);
			 holder.mTv_add_info=(TextView) convertView.findViewById(R.id.tv_add_info);
			 holder.mNewFriendsName = (TextView) convertView
					.findViewById(R.id.tv_friends_name);
			 holder.rootView=(ViewGroup)convertView.findViewById(R.id.layout_friends);
			 convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebind on every call so a recycled row acts on its current position
		holder.mFriendsTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks up the notice when the button is clicked, using the position captured at
				// bind time.
				maddFriendNotice2 = getItem(position);
				long tipId = maddFriendNotice2.getTip_id();
				Logger.i(TAG, tipId+"");
				// The button always sends AGREE_ADDFRIEND (1); nothing in this adapter sends
				// DISAGREE_ADDFRIEND.
				httpAddFriendOperation(tipId+"", AGREE_ADDFRIEND);
			}
		});
		
		holder.mNewFriendsName.setText(mAddFriendNotice.getName());
		holder.mTv_add_info.setText(mAddFriendNotice.getTip_content());
		// With an empty photo URL the loader shows its empty-URI image, replacing any picture left
		// on a recycled row.
		if(!"".equals(mAddFriendNotice.getProfile_photo())){
			ImageLoader.getInstance().displayImage(mAddFriendNotice.getProfile_photo(), holder.mFriendHeader,ImageLoaderOptions.optionsUserHeader);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.mFriendHeader,ImageLoaderOptions.optionsUserHeader);
		}
		return convertView;
	}
	
	public void setFriendsTagListener(FriendsTagListener friendsTagListener) {
		this.friendsTagListener = friendsTagListener;
	}

	public interface FriendsTagListener {
		public void setFriendsTag();
	}

	static class ViewHolder {
		ImageView mFriendHeader;
		Button mFriendsTag;
		TextView mNewFriendsName,mTv_add_info;
		ViewGroup rootView;
	}
	
	public Long getTipId() {
		return tipId;
	}


	public void setTipId(long tipId) {
		this.tipId = tipId;
	}


	/**
	 * Sends the reply for tipId, where receiveType follows the AGREE_ADDFRIEND/DISAGREE_ADDFRIEND
	 * constants. Failure is silent. Success only sends broadcasts and a toast and leaves the
	 * notice list unchanged.
	 */
	private void httpAddFriendOperation(String tipId, int receiveType) {

		GlobalApiTask.ReplyAddFriendNoticeTask(tipId, receiveType, new ReplyAddFriendNoticeTask.CallBack(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				HelomeBroadCastUtils.sendFriendsAddSuccess(mContext, 0l);
				Logger.d(TAG,"HelomeBroadCastUtils.sendFriendsAddOrDelSuccess");
				ToastUtils.showMessage(mContext, R.string.txt_add_friend_success);
				HelomeBroadCastUtils.sendInboxUnreadMsgCountChangeBroadCast(mContext, 2);
				
			
			}});
	
	}

}

/*
 * Builds a horizontally paged grid of the chat's extra actions and reports taps as one running
 * item index. initView reads the action names from a string array and pairs each name with an icon
 * by position. It fills a four-column GridView page with up to eight items, then starts a new
 * page. MoreOptPagerAdapter shows these prebuilt pages in a ViewPager. Each page's
 * OnMoreOptClickListener adds that page's offset to the tapped cell, so the index passed to the
 * outer listener counts across all pages.
 */
package com.ixdetec.android.ui.widget._chat;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.domain.ChatMoreOptItem;
import com.ixdetec.android.ui.widget._chat.adapter.UserChatMoreOptAdapter;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：聊天更多操作界面
 * 
 */
public class UserChatMoreOptView extends LinearLayout {

	private static final String TAG = UserChatMoreOptView.class
			.getSimpleName();

	/**
	 * Eight items over four columns gives at most two rows per page; the same value turns a page
	 * index back into a global item offset.
	 */
	private static final int MAX_ONE_PAGE_ITEM_COUNT = 8;

	private Context mContext;

	private ViewPager mViewPager;

	private GridView mGridView;

	private UserChatMoreOptView.MoreOptPagerAdapter mPagerAdapter;

	private List<ChatMoreOptItem> mOptItemList;

	private List<View> mPagerViews;

	/**
	 * Icons are looked up by the same index as the names from the string array, so this order must
	 * match that array and the listener's ITEM_ constants.
	 */
	private static final int ARRAY_ITEM_ICON[] = {
			R.drawable.btn_chat_more_item_photos,
			R.drawable.btn_chat_more_item_video,
			R.drawable.btn_chat_more_item_free_call,
			R.drawable.btn_chat_more_item_video_call,
			R.drawable.btn_chat_more_item_doodle };

	private OnChatMoreItemClickListener mOnChatMoreItemClickListener;
	
	public UserChatMoreOptView(Context context) {
		super(context);
		initView(context);
	}

	public UserChatMoreOptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		Logger.d(TAG, "initView Context = " + context);
		this.mContext = context;

		String arrayItemName[] = mContext.getResources().getStringArray(
				R.array.array_chat_more_opt_items);

		mViewPager = new ViewPager(mContext);
		mPagerViews = new ArrayList<View>();

		for (int i = 0; i < arrayItemName.length; i++) {
			// A new grid and item list start at every multiple of eight; mGridView and
			// mOptItemList only ever hold the page being filled.
			if (i % MAX_ONE_PAGE_ITEM_COUNT == 0) {
				mGridView = new GridView(mContext);
				mGridView.setSelector(android.R.color.transparent);
				mGridView.setNumColumns(4);
				mOptItemList = new ArrayList<ChatMoreOptItem>();
			}
			ChatMoreOptItem chatMoreOptItem = new ChatMoreOptItem();
			chatMoreOptItem.setItemIconResId(ARRAY_ITEM_ICON[i]);
			chatMoreOptItem.setItemName(arrayItemName[i]);
			mOptItemList.add(chatMoreOptItem);
			// A page is closed on its eighth item or on the last name. With 10 names, page 0
			// closes at i = 7, and page 1 closes at i = 9, whose listener gets page index 9 / 8 =
			// 1.
			if ((i % MAX_ONE_PAGE_ITEM_COUNT == (MAX_ONE_PAGE_ITEM_COUNT - 1))
					|| (i == arrayItemName.length - 1)) {
				UserChatMoreOptAdapter gridAdapter = new UserChatMoreOptAdapter(
						mContext);
				gridAdapter.setChatMoreOptItemList(mOptItemList);
				mGridView.setAdapter(gridAdapter);
				
				// The page index lets the listener turn the grid-local position into a position
				// across all pages.
				mGridView.setOnItemClickListener(new OnMoreOptClickListener(i / MAX_ONE_PAGE_ITEM_COUNT));
				
				mPagerViews.add(mGridView);
			}
		}

		mPagerAdapter = new MoreOptPagerAdapter(mPagerViews);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		// The page change callbacks are empty, so no current-page state is kept.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		addView(mViewPager);
	}

	public void setOnChatMoreItemClickListener(OnChatMoreItemClickListener onChatMoreItemClickListener) {
		this.mOnChatMoreItemClickListener = onChatMoreItemClickListener;
	}
	
	class MoreOptPagerAdapter extends PagerAdapter {

		/**
		 * Holds the grid pages built in initView; this adapter never creates views, it only
		 * attaches and detaches them.
		 */
		private List<View> mViewList;

		public MoreOptPagerAdapter(List<View> viewList) {
			mViewList = viewList;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}
	
	class OnMoreOptClickListener implements AdapterView.OnItemClickListener {

		private int mStartPostion = 0; 
		
		public OnMoreOptClickListener(int pageIndex) {
			// Page 1 starts at 1 * 8 = 8, so a tap on its third cell (position 2) is reported as
			// 10.
			mStartPostion = pageIndex * UserChatMoreOptView.MAX_ONE_PAGE_ITEM_COUNT;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Taps are dropped while no listener has been set.
			if (mOnChatMoreItemClickListener != null) {
				mOnChatMoreItemClickListener.onChatMoreItemClick(view, mStartPostion + position);
			}
		}
		
	}
	
	/**
	 * 功能描述：更多条目选择监听器
	 * 
	 */
	public interface OnChatMoreItemClickListener {

		/**
		 * These values follow the order of ARRAY_ITEM_ICON, so they can be compared with the
		 * position passed to onChatMoreItemClick.
		 */
		public static final int ITEM_PHOTOS = 0x00;
		public static final int ITEM_VIDEO = 0x01;
		public static final int ITEM_FREE_CALL = 0x02;
		public static final int ITEM_VIDEO_CALL = 0x03;
		public static final int ITEM_DOODLE = 0x04;
		
		public void onChatMoreItemClick(View view, int position);
		
	}
}

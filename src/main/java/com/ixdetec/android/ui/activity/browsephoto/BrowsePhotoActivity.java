/*
 * Shows a set of photos in a swipeable pager where the user ticks or unticks each one and, in
 * upload mode, returns the ticked paths to the caller. The two static launchers pack into the
 * intent the url array, a parallel boolean array of tick states, the start index, the mode and a
 * type code, and onCreate unpacks them before initViews wires the views. The tick array is shared
 * state: the page listener reads it to draw the check icon, btnCheckOnClick flips it, and
 * btnDoneOnClick reads it to build the result. The running count mCurTotalCount drives the count
 * badge through refreshViewsByCheckedCount.
 */
package com.ixdetec.android.ui.activity.browsephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.PicturePagerAdapter;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.jcore.utils.Logger;

/**
 * 浏览照片页
 * 
 * <pre>
 * 三种应用场景:
 * 1.预览照片
 * 2.上传照片
 * 3.删除照片
 * </pre>
 */
public class BrowsePhotoActivity extends AbsBaseTitleActivity {
	
	/**
	 * 日志tag
	 */
	private static final String TAG = BrowsePhotoActivity.class.getSimpleName();
	
	/** 
	 * 启动 activity key: {@link String[] } <br />
	 */
	private static final String EXTRA_IMG_URLS = "extra_img_urls";
	/** 
	 * 启动 activity key: {@link boolean[] } <br />
	 */
	private static final String EXTRA_IMG_CHECKEDS = "extra_img_checkeds";
	/** 
	 * 启动 activity key: {@link int } <br />
	 */
	private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
	/** 
	 * 启动 activity key: {@link ActionMode } <br />
	 */
	private static final String EXTRA_ACTION_MODE = "extra_action_mode";
	/** 
	 * 启动 activity key: {@link int } <br />
	 */
	private static final String EXTRA_HELOGIG_TYPE = "extra_helogig_type";
	/**
	 * 启动 activity key: {@link int} <br />
	 */
	private static final String EXTRA_UPLOAD_LIMIT_COUNT = "extra_upload_limit_count";
	
	/**
	 * 返回参数 key: {@link String} <br />
	 */
	public static final String EXTRA_RETURN_SELECTED_URL = "extra_return_selected_url";
	
	/** activity startActivityForResult code */
	public static final int ITEM_REQUEST_CODE = 11;
	
	/**
	 * Chosen by the caller and stored in the intent as a Serializable. onCreate reads it back with
	 * a cast, and initViews uses it to pick the action button's label and click handler.
	 */
	public static enum ActionMode {
		/** 上传 */
		Upload,
		/** 删除 */
		Delete
	}

	/**
	 * 启动activity<br />
	 * <b>{@link ActionMode#Delete}情况下</b>
	 * 
	 * @param imgUrls
	 * 				照片Urls
	 * @param imgCheckeds
	 * 				照片勾选状态
	 * @param curPostion
	 * 				当前正在显示的照片index
	 * @param actionMode
	 * 				{@link ActionMode}
	 * @param heloGigType 
	 */
	public static void startActivity(Context context, String[] imgUrls, boolean[] imgCheckeds, int curPostion, ActionMode actionMode, int heloGigType) {
		// Starts without a result and without the upload limit extra, so onCreate falls back to
		// the default limit for the type.
		Intent intent = new Intent();
		intent.setClass(context, BrowsePhotoActivity.class);
		intent.putExtra(EXTRA_IMG_URLS, imgUrls);
		intent.putExtra(EXTRA_IMG_CHECKEDS, imgCheckeds);
		intent.putExtra(EXTRA_CURRENT_POSITION, curPostion);
		intent.putExtra(EXTRA_ACTION_MODE, actionMode);
		intent.putExtra(EXTRA_HELOGIG_TYPE, heloGigType);
		context.startActivity(intent);
	}

	/**
	 * 启动activity<br />
	 * <b>{@link ActionMode#Upload}情况下</b>
	 * 
	 * @param activty
	 * @param imgUrls
	 * @param imgCheckeds
	 * @param curPostion
	 * @param actionMode
	 * @param heloGigType 
	 * @param uploadLimtCount 上传照片时限制上传总数
	 */
	public static void startActivityForResult(Activity activty, String[] imgUrls, boolean[] imgCheckeds, int curPostion, ActionMode actionMode, int heloGigType, int uploadLimtCount) {
		// The result comes back to the caller's onActivityResult with ITEM_REQUEST_CODE. On
		// success it carries a comma-joined url string under EXTRA_RETURN_SELECTED_URL.
		Intent intent = new Intent();
		intent.setClass(activty, BrowsePhotoActivity.class);
		intent.putExtra(EXTRA_IMG_URLS, imgUrls);
		intent.putExtra(EXTRA_IMG_CHECKEDS, imgCheckeds);
		intent.putExtra(EXTRA_CURRENT_POSITION, curPostion);
		intent.putExtra(EXTRA_ACTION_MODE, actionMode);
		intent.putExtra(EXTRA_HELOGIG_TYPE, heloGigType);
		intent.putExtra(EXTRA_UPLOAD_LIMIT_COUNT, uploadLimtCount);
		activty.startActivityForResult(intent, ITEM_REQUEST_CODE);
	}

	@Override
	protected boolean isHideActionbar() {
		return true;
	}
	
	private Context mContext;
	/**
	 * mImgUrls and mImgCheckeds are parallel arrays indexed by pager position. They must have the
	 * same length, since the loops in btnDoneOnClick index the tick array within the url array's
	 * bounds.
	 */
	private String[] mImgUrls;
	private boolean[] mImgCheckeds;
	
	/** 正在显示的照片索引 */
	private int mCurPostion;
	
	/** 当前模式{@link ActionMode} */
	private ActionMode mActionMode;

	/** 当前选中的图片总数 */
	private int mCurTotalCount;

	/** 查看模式Helo类型 */
	private int mHeloGigType;

	/** 照片上传最大数量 */
	private int mUploadLimitCount;

	/** 当前已选多少照片 */
	private int mSelectImgCount;
	
	/** 是否正在上传 */
	private boolean mIsUploading = false;
	
	/** 上传照片进度 */
	private int mUpLoadProgress;
	
	/**
	 * viewpagerside topbar
	 */
	private ViewGroup mViewPagerTopBar;
	
	/** 选择checkbox框 */
	private ImageButton mImgBtnCheck;
	
	private ViewGroup mViewPagerButtomBar;
	
	/** 选中照片个数显示 */
	private TextView mTxtViewSelectCount;
	
	/** 操作按钮 */
	private Button mBtnAction;
	
	/**
	 * 显示选取照片viewpager
	 */
	private ViewPager mViewPager;
	private PicturePagerAdapter mPagerAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
		
		setContentView(R.layout.activity_portfolio_item);
		
		mContext = this;
		// Both arrays are read from the intent with no null check. initViews indexes mImgCheckeds
		// at once, so the caller must supply both arrays and a start index inside them.
		mImgUrls = getIntent().getStringArrayExtra(EXTRA_IMG_URLS);
		mImgCheckeds = getIntent().getBooleanArrayExtra(EXTRA_IMG_CHECKEDS);
		mCurPostion = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
		mActionMode = (ActionMode)getIntent().getSerializableExtra(EXTRA_ACTION_MODE);
		mHeloGigType = getIntent().getIntExtra(EXTRA_HELOGIG_TYPE, 1);

		// 未传入上传总数限制时按类型取默认值
		if (1 == mHeloGigType) {
			// An explicit extra wins when present; otherwise the defaults are 3 for type 1, 5 for
			// type 2 and 1 for type 3. Any other type leaves the field at 0, so btnDoneOnClick
			// then accepts only an empty selection.
			mUploadLimitCount = getIntent().getIntExtra(EXTRA_UPLOAD_LIMIT_COUNT, 3);
		} else if (2 == mHeloGigType) {
			mUploadLimitCount = getIntent().getIntExtra(EXTRA_UPLOAD_LIMIT_COUNT, 5);
		} else if (3 == mHeloGigType) {
			mUploadLimitCount = getIntent().getIntExtra(EXTRA_UPLOAD_LIMIT_COUNT, 1);
		}
		
		initViews();
	}

	private void initViews() {
		Logger.i(TAG, "initViews");
		
		mViewPagerTopBar = (ViewGroup)findViewById(R.id.viewpager_top_bar);

		mImgBtnCheck = (ImageButton)findViewById(R.id.btn_check);
		// 第一张图片显示选中图片勾选状态
		if (mImgCheckeds[mCurPostion]) {
			mImgBtnCheck.setImageResource(R.drawable.ic_check_true);
		} else {
			mImgBtnCheck.setImageResource(R.drawable.ic_check_false);
		}
		
		mViewPagerButtomBar = (ViewGroup)findViewById(R.id.viewpager_bottom_bar);
		
		mTxtViewSelectCount = (TextView)findViewById(R.id.txt_view_select_count);
		
		mBtnAction = (Button)findViewById(R.id.btn_action);
		// In Upload mode the button ends the screen with the selection through btnDoneOnClick.
		if (ActionMode.Upload == mActionMode) {
			mBtnAction.setText(R.string.btn_txt_preview_done);

			mBtnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnDoneOnClick(v);
				}
			});
		} else if (ActionMode.Delete == mActionMode) {
			mBtnAction.setText(R.string.btn_txt_preview_delete);
			
			mBtnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					
				}
			});
		}
		
		// The starting count comes from a full scan. After that, btnCheckOnClick changes it one
		// step at a time, so the array and the count must only change together.
		mCurTotalCount = getSelectImageCount(mImgCheckeds);
		refreshViewsByCheckedCount(mCurTotalCount);
		
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		
		// Keeps mCurPostion in step with the visible page. btnCheckOnClick relies on it to know
		// which entry to flip.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {				
				Logger.i(TAG, "onPageSelected position = " + position);
				
				mCurPostion = position;
				
				// 设置选中图片勾选状态
				if (mImgCheckeds[position]) {
					mImgBtnCheck.setImageResource(R.drawable.ic_check_true);
				} else {
					mImgBtnCheck.setImageResource(R.drawable.ic_check_false);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		mPagerAdapter = new PicturePagerAdapter(mContext, mImgUrls);
		mPagerAdapter.setSingleTapListener(new PicturePagerAdapter.SingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				// Both bars follow the top bar's visibility, so they always hide and show
				// together.
				if(mViewPagerTopBar.getVisibility() == View.VISIBLE){
					mViewPagerTopBar.setVisibility(View.GONE);
					mViewPagerButtomBar.setVisibility(View.GONE);
				} else {
					mViewPagerTopBar.setVisibility(View.VISIBLE);
					mViewPagerButtomBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mViewPager.setAdapter(mPagerAdapter);
		// Called after setAdapter so the pager has pages to move to. The check icon for this start
		// page was already drawn above.
		mViewPager.setCurrentItem(mCurPostion);
	}
	
	/** 完成按钮 */
	protected void btnDoneOnClick(View v) {
		Logger.i(TAG, "btnDoneOnClick View = " + v);
		
		mUpLoadProgress = 0;
		
		mSelectImgCount = 0;
		// Counts afresh from the array instead of using mCurTotalCount.
		for (int i = 0; i < mImgUrls.length; i++) {
			if (mImgCheckeds[i]) {
				mSelectImgCount++;
			}
		}
				
		// A selection equal to the limit is allowed. For example, with a limit of 3, three ticks
		// pass and four show the toast.
		if (mSelectImgCount <= mUploadLimitCount) {
			// 把选中图片数据返回到Activity		
			mBtnAction.setEnabled(false);
			// Once this is set, onBackPressed ignores the back key for the rest of this screen's
			// life.
			mIsUploading = true;
			
			String urls = "";
			// A comma follows every index except the last, whether or not that index is ticked, so
			// unticked entries leave empty slots. For urls a, b, c with only b ticked, the string
			// is ",b,", and each slot's position matches its position in mImgUrls.
			for (int i = 0; i < mImgUrls.length; i++) {
				if (mImgCheckeds[i]) {
					urls += mImgUrls[i];
				}
				
				if (i != mImgUrls.length - 1) {
					urls += ",";
				}				
			}

			Intent result = new Intent();
			result.putExtra(EXTRA_RETURN_SELECTED_URL, urls);
			setResult(RESULT_OK, result);
			finish();
			
		} else {
			// 上传照片数量超出限制提示
			
			String toastMsg = "";
			
			// The type code picks which limit message to show. Type 2 and any unknown type share
			// the last message.
			if (1 == mHeloGigType) {
				toastMsg = getString(R.string.txt_upload_user_portfolio_limit_count, mUploadLimitCount);
			} else if(3 == mHeloGigType){
				toastMsg = getString(R.string.txt_upload_job_portfolio_limit_count, mUploadLimitCount);
			} else {
				toastMsg = getString(R.string.txt_upload_helogig_portfolio_limit_count, mUploadLimitCount);
			}
			
			ToastUtils.showMessageLong(mContext, toastMsg);
		}
	}
	
	/** 返回按钮 */
	public void btnBackOnClick(View v) {
		Logger.i(TAG, "btnBackOnClick View = " + v);
		
		finish();
	}
	
	private void refreshViewsByCheckedCount(int checkedCount) {
		Logger.i(TAG, "refreshViewsByCheckedCount checkedCount = " + checkedCount);
		
		// The button is enabled in both branches. Only the badge depends on the count: it is
		// hidden at zero and shows the number otherwise.
		if (checkedCount == 0) {
			mTxtViewSelectCount.setVisibility(View.GONE);
			mBtnAction.setEnabled(true);
		} else {
			mTxtViewSelectCount.setVisibility(View.VISIBLE);
			mBtnAction.setEnabled(true);
			mTxtViewSelectCount.setText(String.valueOf(checkedCount));			
		}
	}
	
	/**
	 * 照片勾选按钮
	 */
	public void btnCheckOnClick(View v) {
		Logger.i(TAG, "btnCheckOnClick View = " + v);
		
		// The icon and the count are updated from the old state before the flip below, so this
		// order of steps matters.
		if (mImgCheckeds[mCurPostion]) {
			mImgBtnCheck.setImageResource(R.drawable.ic_check_false);
			mCurTotalCount--;			
		} else {
			mImgBtnCheck.setImageResource(R.drawable.ic_check_true);
			mCurTotalCount++;
		}

		// 更新图片选中状态
		mImgCheckeds[mCurPostion] = !mImgCheckeds[mCurPostion];
	
		refreshViewsByCheckedCount(mCurTotalCount);
	}

	/** 上传照片 */
	public void httpUploadPortfolio(String imgUrl) {
	}
	
	/** 选中照片数量 */
	public int getSelectImageCount(boolean[] checkeds) {
		int checkedCount = 0;
		// Returns 0 for an empty array, while a null array throws on the for-each.
		for (boolean b : checkeds) {
			if (b) {
				checkedCount++;
			}
		}
		
		return checkedCount;
	}

	/**
	 * 上传中不允许退出
	 */
	@Override
	public void onBackPressed() {
		// Back is swallowed only once btnDoneOnClick has begun finishing. btnBackOnClick calls
		// finish directly and is not blocked.
		if (!mIsUploading) {
			super.onBackPressed();
		}
	}
}

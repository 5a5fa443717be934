/*
 * Lists the device's JPEG and PNG photos in a grid of square thumbnails. When a photo is tapped in
 * send-message mode, it opens SendPhotoActivity for that photo and passes the chosen file back to
 * its own caller. onCreate starts a background thread that queries the media store, but only when
 * external storage is mounted. That thread hands the path array to a main-thread Handler, which
 * builds the adapter and attaches it to the grid. Until that message arrives, or if storage is not
 * mounted, the grid has no adapter and shows nothing.
 */
package com.ixdetec.android.ui.activity.common._choose;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.config.ImageLoaderUriUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片Acitivty
 * 获得系统所有照片的url，显示照片
 */
public class ChoosePhotoActivity extends AbsBaseTitleActivity {
	private static final String TAG = ChoosePhotoActivity.class.getSimpleName();
	
	/** 点击选中一张照片返回 */
	public static final int RESULT_STATE_FOR_SEND_MESSAGE = 1;
	
	/** 发送照片页面 request code */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 100;
	
	/**
	 * Created during field initialisation, so it binds to the Looper of the thread building the
	 * activity, which is the main thread. That binding is what lets the query thread's result
	 * reach the grid; msg.what is not read.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mPhotoGridAdapter = new PhotoGridAdapter(getContext(), (String[]) msg.obj);
			mPhotoGridView.setAdapter(mPhotoGridAdapter);
		};
	};
	
	private PhotoGridAdapter mPhotoGridAdapter;
	
	/** 启动activity key  */
	private static final String EXTRA_STATE = "result";
	
	
	/**
	 * Taps do anything only when resultState is RESULT_STATE_FOR_SEND_MESSAGE. The requestCode is
	 * the caller's own.
	 */
	public static void startActivityForResult(Activity context, int requestCode, int resultState) {
		Intent intent = new Intent();
		intent.setClass(context, ChoosePhotoActivity.class);
		intent.putExtra(EXTRA_STATE, resultState);
		
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	private GridView mPhotoGridView;
	
	private int resultState;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);

		// The default of -1 matches no state, so taps are ignored when the extra is absent.
		resultState = getIntent().getIntExtra(EXTRA_STATE, -1);
		
		initViews();
		
		//判断sd卡是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			//开启线程查询系统相册并更新界面
			new QuerySystemImage(getContentResolver()).start();
		}
	}
	
	/**
	 * 完成后返回到主界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.i(TAG, "onActivityResult");
		
		// Only a successful, non-null reply from SendPhotoActivity ends this screen. A cancel
		// leaves the grid open for another pick.
		if (REQUEST_CODE_CHOOSE_PHOTO == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				// Reuses the launching intent as the result and adds the file path, so the caller
				// gets its own extras back along with EXTRA_PHOTO_FILE.
				Intent intent = getIntent();
				intent.putExtra(SendPhotoActivity.EXTRA_PHOTO_FILE, data.getStringExtra(SendPhotoActivity.EXTRA_PHOTO_FILE));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected View buildCustomTitleWidget() {
		CommonActionBar commonActionBar = new CommonActionBar(getContext());
		commonActionBar.setActionBarTitle(R.string.item_chat_choose_photo);
		commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBackOnClick();
			}
		});
		
		return commonActionBar;
	}

	private void initViews() {
	    Logger.i(TAG, "initViews");
		
		mPhotoGridView = (GridView)findViewById(R.id.photo_grid_view);
		
		mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Logger.i(TAG, "onItemClick position = " + position);
				
				if (resultState == RESULT_STATE_FOR_SEND_MESSAGE) {
					// The adapter's items are file paths, so this is a local path rather than a
					// URI.
					String photoUrl = (String) adapterView.getAdapter().getItem(position);
					SendPhotoActivity.startActivityForResult(ChoosePhotoActivity.this, photoUrl, REQUEST_CODE_CHOOSE_PHOTO);
				}
			}
		});
	}
	
	/** 返回按钮 */
	protected void btnBackOnClick() {
		Logger.i(TAG, "btnBackOnClick");
		
		finish();
	}

	/**
	 * 照片资源适配器
	 */
	public class PhotoGridAdapter extends ArrayAdapter<String> {
		
		public PhotoGridAdapter(Context context, String[] photoUrls) {
			super(context, 0, photoUrls);
		}

		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageItem itemView = null;
			// Views are recycled, and any convertView passed in is assumed to be an ImageItem made
			// by this method.
			if (null == convertView) {
				itemView = new ImageItem(getContext());
				itemView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				itemView = (ImageItem) convertView;
			}
			
			String filePath = getItem(position);
			// The path is turned into a loader URI and loaded asynchronously into the reused view.
			ImageLoader.getInstance().displayImage(ImageLoaderUriUtils.getUriFromLocalFile(filePath), itemView, ImageLoaderOptions.optionsItemPortfolio);
			
			return itemView;
		}
	}
	
	/**
	 * 查询系统相册
	 * 遍历手机内所有照片，照片url数组保存到字符串数组中，
	 * 通过Handler将结果发送到主界面，刷新照片列表界面
	 */
	private class QuerySystemImage extends Thread {
		private static final String IMAGE_PNG = "image/png";
		private static final String IMAGE_JPEG = "image/jpeg";
		private ContentResolver mContentResolver;
		
		public QuerySystemImage(ContentResolver contentResolver) {
			mContentResolver = contentResolver;
		}

		public void run() {			
			//“content://” URI标示数据在 Android上由 Content提供者管理  
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			StringBuffer selection = new StringBuffer();  
			  
			selection.append(MediaStore.Images.Media.MIME_TYPE)
				.append("= ? or ")
				.append(MediaStore.Images.Media.MIME_TYPE)
				.append(" = ? ");
			  
			String[] args = {IMAGE_JPEG, IMAGE_PNG};  		
			
			// The sort order names no direction, so rows come back in ascending DATE_MODIFIED
			// order.
			Cursor cursor = mContentResolver.query(imageUri, null, selection.toString(), args, MediaStore.Images.Media.DATE_MODIFIED);
			// 忽略应用自身缓存目录下的图片
			String ignoreKey = Environment.getExternalStorageDirectory().toString() + File.separator + "MOB_MELINKED";  
			
			List<String> photoUrlList = new ArrayList<String>();

			while (cursor.moveToNext()) {				
				String photoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// This is a substring match, so any path containing that directory, at any depth,
				// is skipped. Inserting at index 0 reverses the ascending order: rows a, b, c
				// (oldest first) end up as [c, b, a], newest first.
				if (!photoUrl.contains(ignoreKey)) {
					// 新得到的值加入最前面
					photoUrlList.add(0, photoUrl);
				}
			}
			
			cursor.close();
			
			String[] photoUrls = photoUrlList.toArray(new String[photoUrlList.size()]);
			
			Message msg = mHandler.obtainMessage();
			msg.what = 17; // 没用
			msg.obj = photoUrls;
			
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 图片显示定制imageview
	 */
	private class ImageItem extends ImageView {

		public ImageItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public ImageItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ImageItem(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the width from the parent's spec, then measures again with an exact height
			// equal to that width, so every grid cell is square. For example, a 120 px column
			// gives a 120 by 120 item.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

			int childWidthSize = getMeasuredWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
			heightMeasureSpec = widthMeasureSpec;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} 
	}
}

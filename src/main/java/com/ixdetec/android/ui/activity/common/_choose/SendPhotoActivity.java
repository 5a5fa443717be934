/*
 * Shows one local photo full screen with pinch zoom and returns to the caller either the original
 * path or the path of a compressed copy. The caller passes the path through
 * startActivityForResult. initViews shows the file name, loads the bitmap and wires the full-image
 * checkbox. btnSendOnClick then writes the result under EXTRA_PHOTO_FILE, which
 * ChoosePhotoActivity reads.
 */
package com.ixdetec.android.ui.activity.common._choose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.utils.PictureUtil;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

/**
 * 查看照片界面
 */
public class SendPhotoActivity extends AbsBaseTitleActivity {
	private static final String TAG = SendPhotoActivity.class.getSimpleName();

	/** 启动activity key, 照片url */
	private static final String EXTRA_PHOTO_URL = "extra_photo_url";

	/** 返回结果 key, 照片文件路径 */
	public static final String EXTRA_PHOTO_FILE = "extra_photo_file";

	/**
	 * These zoom bounds are handed to ImageViewTouch together with the bitmap in initViews.
	 */
	private static final float MIN_ZOOM = 0.5F;

	private static final float MAX_ZOOM = 1.5F;

	@Override
	protected boolean isHideActionbar() {
		return true;
	}
	
	public static void startActivityForResult(Activity activity, String photoUrl, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, SendPhotoActivity.class);
		intent.putExtra(EXTRA_PHOTO_URL, photoUrl);
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	private String mPhotoUrl;
	
	/** 顶部栏 */
	private ViewGroup mTopBar;
	/** 底部栏 */
	private ViewGroup mButtomBar;
	
	/** 是否是原图 */
	private CheckBox mChxFullImage;
	/** 原图文字 */
	private TextView mTxtFullImageSize;
	/** 照片名字 */
	private TextView mTxtPhotoFileName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_photo);

		// Treated as a plain file path below, where a missing extra makes the File constructor
		// throw.
		mPhotoUrl = getIntent().getStringExtra(EXTRA_PHOTO_URL);

		initViews();
	}

	private void initViews() {
		mTopBar = (ViewGroup) findViewById(R.id.send_photo_top_bar);
		mButtomBar = (ViewGroup) findViewById(R.id.send_photo_bottom_bar);
		
		// 原图大小文本
		mTxtFullImageSize = (TextView) findViewById(R.id.txt_full_image_size);
		
		// 文件名
		File photoFile = new File(mPhotoUrl);
		mTxtPhotoFileName = (TextView) findViewById(R.id.txt_send_photo_filename);
		mTxtPhotoFileName.setText(photoFile.getName());
		
		mChxFullImage = (CheckBox) findViewById(R.id.chx_full_image);
		mChxFullImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 选中显示原图大小
				if (isChecked && View.GONE == mTxtFullImageSize.getVisibility()) {
					mTxtFullImageSize.setVisibility(View.VISIBLE);
					mTxtFullImageSize.setText(getString(R.string.txt_send_photo_full_image_size, StringUtils.bytes2kb(photoFile.length())));
				}
			}
		});

		// 显示照片
		ImageViewTouch imageViewTouch = (ImageViewTouch) findViewById(R.id.send_photo_img_view);
		String imageLoaderUri = Uri.decode(Uri.fromFile(photoFile).toString());
		// Loads synchronously, so the bitmap is ready before it is set on the view.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageLoaderUri, ImageLoaderOptions.optionsItemPortfolio);
		Matrix matrix = imageViewTouch.getDisplayMatrix();
		imageViewTouch.setImageBitmap(bitmap, matrix, MIN_ZOOM, MAX_ZOOM);
		
		imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				// Both bars follow the top bar's visibility, so they always toggle together.
				if(mTopBar.getVisibility() == View.VISIBLE){
					mTopBar.setVisibility(View.GONE);
					mButtomBar.setVisibility(View.GONE);
				} else {
					mTopBar.setVisibility(View.VISIBLE);
					mButtomBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 返回按钮 */
	public void btnBackOnClick(View v) {
		finish();
	}

	/** 发送按钮 */
	public void btnSendOnClick(View v) {
		Logger.i(TAG, "btnSendOnClick View = " + v);

		// Reuses the launching intent as the result, so the caller's extras come back along with
		// the path.
		Intent intent = getIntent();
		// When ticked, the original path is sent unchanged. Otherwise PictureUtil writes a
		// compressed file, and that file's absolute path is returned instead.
		if (mChxFullImage.isChecked()) {
			// 原图不压缩
			intent.putExtra(EXTRA_PHOTO_FILE, mPhotoUrl);
		} else {
			// 压缩图
			intent.putExtra(EXTRA_PHOTO_FILE, PictureUtil.getCompressPicFile(mPhotoUrl).getAbsolutePath());
		}

		setResult(RESULT_OK, intent);
		finish();
	}
}

/*
 * Shows one image full screen with zoom. startActivity passes the image URI as a string extra, and
 * onCreate reads it back. It then loads the image into an ImageViewTouch on a black background
 * through the shared ImageLoader, and a single tap closes the screen.
 */
package com.ixdetec.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ixdetec.android.ui.activity.base.AbsBaseActivity;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageDetailActivity extends AbsBaseActivity{
	private static final String TAG = ImageDetailActivity.class.getSimpleName();
	private static final String INTENT_FILE_URI = "intent_file_uri";
	
	private ImageViewTouch mImageViewTouch;
	private String mImageUri;
	
	
	public static void startActivity(Context mContext,String imageUri){
		Intent itt = new Intent();
		itt.setClass(mContext, ImageDetailActivity.class);
		itt.putExtra(INTENT_FILE_URI, imageUri);
		mContext.startActivity(itt);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		
		mImageUri = getIntent().getStringExtra(INTENT_FILE_URI);
		
		mImageViewTouch = new ImageViewTouch(getContext());
		mImageViewTouch.setBackgroundColor(Color.BLACK);
		setContentView(mImageViewTouch);
		
		// Loading is asynchronous; the view is already the content view, so the image appears when
		// ImageLoader delivers it, drawn with the portfolio display options.
		ImageLoader.getInstance().displayImage(mImageUri, mImageViewTouch, ImageLoaderOptions.optionsItemPortfolio);
		
		// A single tap, confirmed as not part of a double tap, finishes the activity.
		mImageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				finish();
			}
		});
	}
}

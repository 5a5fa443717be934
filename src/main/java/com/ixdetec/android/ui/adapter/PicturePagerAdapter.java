/*
 * Pages through images in a ViewPager, each shown in a zoomable ImageViewTouch limited to 1x–2x
 * zoom. Paths that start with "http" are fetched asynchronously with ImageLoader; other paths are
 * decoded from local storage at once. A single tap on any page is forwarded to an optional
 * SingleTapListener. Each page view is also the key object that ViewPager hands back.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.android.ui.utils.PictureUtil;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PicturePagerAdapter extends PagerAdapter {
    private static final String TAG = PicturePagerAdapter.class.getSimpleName();

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 2f;

    private String[] mImageUrls;
    private Context mContext;
    private SingleTapListener mSingleTapListener;

    public PicturePagerAdapter(Context context, String[] imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.d(TAG, "instantiateItem position = " + position);
        String imagePath = mImageUrls[position];
        Logger.d(TAG, "imagePath = " + imagePath);
        Bitmap bitmap;
        // The prefix test also matches https addresses.
        final boolean remote = imagePath.startsWith("http");
        if (remote) {
            // Remote images are loaded asynchronously once the view exists.
            bitmap = null;
        } else {
            // Decodes synchronously on the calling thread, through PictureUtil's sampling helper.
            bitmap = PictureUtil.decodeSampledBitmapFromResource(imagePath, 480);
        }

        final ImageViewTouch imageView = new ImageViewTouch(mContext);
        // The same matrix is reused when the remote bitmap arrives, so the late image gets the
        // same zoom limits.
        final Matrix matrix = imageView.getDisplayMatrix();
        imageView.setImageBitmap(bitmap, matrix, MIN_ZOOM, MAX_ZOOM);
        if (remote) {
            ImageLoader.getInstance().loadImage(imagePath, ImageLoaderOptions.optionsItemPortfolio,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // If the load fails, this is never called and the page keeps the null
                            // bitmap it started with.
                            imageView.setImageBitmap(loadedImage, matrix, MIN_ZOOM, MAX_ZOOM);
                        }
                    });
        }
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // The listener is read at tap time, so setting it after the pages exist still
                // works.
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // The array must be non-null; its length sets how many pages there are.
        return mImageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem position = " + position);
        View view = (View) object;
        container.removeView(view);
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        mSingleTapListener = singleTapListener;
    }

    public interface SingleTapListener {
        public void onSingleTapConfirmed();
    }

}

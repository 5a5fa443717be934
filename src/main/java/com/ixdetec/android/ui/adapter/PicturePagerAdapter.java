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

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pager of zoomable pictures. Paths starting with "http" load through ImageLoader, and all others
 * are read as local files.
 */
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
        // The "http" prefix also matches https URLs.
        if (imagePath.startsWith("http")) {
            // loadImageSync blocks the thread calling instantiateItem until the image is loaded.
            bitmap = ImageLoader.getInstance().loadImageSync(imagePath, ImageLoaderOptions.optionsItemPortfolio);
        } else {
            bitmap = PictureUtil.decodeSampledBitmapFromResource(imagePath, 480);
        }

        ImageViewTouch imageView = new ImageViewTouch(mContext);
        Matrix matrix = imageView.getDisplayMatrix();
        // Zoom is limited to between 1x and 2x of the fitted size.
        imageView.setImageBitmap(bitmap, matrix, MIN_ZOOM, MAX_ZOOM);
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // The listener is read at tap time, so one set after the page exists still
                // receives taps.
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
        return mImageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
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

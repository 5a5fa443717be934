package com.ixdetec.android.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片压缩、缩放工具
 */
public class PictureUtil {

	private static final String TAG = PictureUtil.class.getSimpleName();

	/** 压缩图的短边不小于这个像素数（按2的幂缩小，所以实际在它和它的两倍之间） */
	private static final int COMPRESS_REQ_SIZE = 720;

	/** 压缩图的JPEG质量 */
	private static final int COMPRESS_QUALITY = 70;

	/** 同一毫秒内多次压缩时区分文件名 */
	private static final AtomicInteger sFileIndex = new AtomicInteger();

	/**
	 * 按需要的大小缩小采样读取本地图片，并按照片的EXIF方向摆正。
	 * 采样率取2的幂，读出的图片宽高都不小于reqSize（原图比它小时按原图大小读取）。
	 *
	 * @param path 图片文件路径
	 * @param reqSize 需要的最小边长，像素
	 * @return 图片，读取失败返回null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqSize) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Logger.e(TAG, "decodeSampledBitmapFromResource out of memory: " + path);
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		return rotateBitmap(bitmap, readPictureDegree(path));
	}

	/**
	 * 生成图片的压缩副本（缩小后存为JPEG），保存在图片缓存目录下的新文件中，原文件不变，
	 * 调用者可以随后删除原文件。
	 *
	 * @param path 原图路径
	 * @return 压缩后的新文件；原图无法读取或写文件失败时返回null
	 */
	public static File getCompressPicFile(String path) {
		Bitmap bitmap = decodeSampledBitmapFromResource(path, COMPRESS_REQ_SIZE);
		if (bitmap == null) {
			Logger.e(TAG, "getCompressPicFile can not decode: " + path);
			return null;
		}

		File compressFile = new File(getCompressDir(path),
				"compress_" + System.currentTimeMillis() + "_" + sFileIndex.incrementAndGet() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(compressFile);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
				out.close();
				out = null;
				compressFile.delete();
				return null;
			}
			out.flush();
		} catch (IOException e) {
			Logger.e(TAG, "getCompressPicFile write failed: " + e.getMessage());
			compressFile.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap.recycle();
		}
		return compressFile;
	}

	/**
	 * The picture cache directory; before it is set up, the directory of the original picture.
	 */
	private static File getCompressDir(String path) {
		String picCachePath = GlobalVariable.getInstance().getPicCachePath();
		File dir = TextUtils.isEmpty(picCachePath) ? new File(path).getAbsoluteFile().getParentFile() : new File(picCachePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Largest power of two that keeps both sides at least reqSize; 1 when the picture is already
	 * small or its size is unknown.
	 */
	private static int calculateInSampleSize(int width, int height, int reqSize) {
		int inSampleSize = 1;
		if (width <= 0 || height <= 0 || reqSize <= 0) {
			return inSampleSize;
		}
		if (height > reqSize || width > reqSize) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqSize && (halfWidth / inSampleSize) >= reqSize) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 读取照片EXIF中的旋转角度，没有或读取失败时为0
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}
}

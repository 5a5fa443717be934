/*
 * Instance-based helper that starts the camera, gallery and crop activities with the request codes
 * 1001 to 1003 and remembers the paths involved, so the caller's onActivityResult can read them
 * back. Each getCachePicPath call builds a new timestamped file name and stores it in cache, and
 * each cropImage call stores its target in outpath; the getters return these last values. The
 * shared instance comes from getInstance, which creates it on the first call.
 */
package com.ixdetec.android.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdetec.jcore.logic.GlobalVariable;

import java.io.File;

public class PhotoOperateUtils {
	public static PhotoOperateUtils mPhotoOpreateUtils =null;
	public String fileName = "cache.jpg";
	private String cache;
	private String outpath;
	/** 拍照 cube_請求碼 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1001;
	/** 裁剪 cube_請求碼 */
	public static final int PHOTO_REQUEST_CUT = 1002;
	/** 选择图片 cube_請求碼 */
	public static final int CHOOSEPHOTOS= 1003;
	public static PhotoOperateUtils getInstance() {
		if(mPhotoOpreateUtils ==null){
			mPhotoOpreateUtils =new PhotoOperateUtils();
		}
		return mPhotoOpreateUtils;
	}
	
	/**
	 * The camera writes the full image to a new cache file whose path stays readable through
	 * getCachePathe. The context must be an Activity, otherwise the cast fails and the exception
	 * is only printed.
	 */
	public  void TakePhotos(Context context) {
		try{
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(getCachePicPath());
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Activity) context).startActivityForResult(intent,
					PHOTO_REQUEST_TAKEPHOTO);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**系统获取图片库*/
	public  void ChoosePhotosFromSystem(Context context) {
		try{
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT , null);
		    intent.setType("image/*");
			((Activity) context).startActivityForResult(intent,
					CHOOSEPHOTOS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 照片裁剪
	 */
	public  void cropImage(Context context, Uri uri, String out_path) {
		// 裁剪
		try{
			outpath=out_path;
			// Asks for a 4:3 crop that is written to out_path instead of being returned as data in
			// the result.
			Intent intent =new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri,"image/*");
			intent.putExtra("crop", "true");
			// yc_aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			intent.putExtra("return-data", false);
			File file = new File(out_path);
			Uri CropUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, CropUri);
			((Activity) context).startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public  String getCachePicPath() {
		cache = GlobalVariable.getInstance().getPicCachePath() + System.currentTimeMillis()+fileName;
		return cache;
	}
	/**获取缓存图片路径*/
	public  String getCachePathe() {
		return cache;
	}
	/**获取裁剪后保存的路径*/
	public  String getOutPath() {
		return outpath;
	}
	/**时间截相对路径*/
	public  String getTimeStampPicpath() {
		// Builds the cache directory plus the current milliseconds plus .jpg and, unlike
		// getCachePicPath, does not store the path.
		StringBuffer sb =new StringBuffer();
		sb.append(GlobalVariable.getInstance().getPicCachePath()).append( System.currentTimeMillis()).append(".jpg");
		return sb.toString();
	}
}

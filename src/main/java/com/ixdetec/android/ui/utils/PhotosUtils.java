/*
 * Static version of the photo flow, ending in a cropped image reported through a Handler.
 * TakePhotos or ChoosePhotosFromSystem start an activity, and the caller forwards its
 * onActivityResult here. That method starts a 4:3 crop of the photo and, when the crop returns,
 * sends MSG_GET_ZOOM_PIC_SUCCESS with the cropped file path or MSG_GET_ZOOM_PIC_FAIL. The static
 * fields cache and fromFile carry the photo path and crop target between these calls, so a second
 * flow started before the first returns overwrites them. CreateCachePic writes a Bitmap to a JPEG
 * on its own thread and reports through the same message codes.
 */
package com.ixdetec.android.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.IOTools;

import java.io.File;

public class PhotosUtils {
	/** 拍照 cube_請求碼 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1001;
	/** 裁剪 cube_請求碼 */
	public static final int PHOTO_REQUEST_CUT = 1002;
	/** 选择图片 cube_請求碼 */
	public static final int CHOOSEPHOTOS= 1003;
	/** 第一个软裁剪的尺寸*/
	private static final int AVATAR_SIZE = 480;
	/** 第二个软裁剪的尺寸*/
	private static final int AVATAR_SIZE2 = 480;
	private static final int ADD_GROUP = 4;
	private static Uri mPhotoUri = null;
	public static String fileName = "cache.jpg";
	private static String mTakephotosName;
	private static String cache;
	private static String mCropAvatar = "cropavatar.jpg";
	private static Uri fromFile;
	/**拍照*/
	public static void TakePhotos(Context context) {
		try{
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Any old file at the new path is removed first, so the camera writes into an empty
			// target.
			File file = new File(getCachePicPath());
			if(file.exists()){
				file.delete();
			}
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Activity) context).startActivityForResult(intent,
					PHOTO_REQUEST_TAKEPHOTO);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**系统获取图片库*/
	public static  void ChoosePhotosFromSystem(Context context) {
		try{
			Intent intent = new Intent(Intent.ACTION_PICK,null);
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
	public static void cropImage(Context context, Uri uri, String out_path) {
		// 裁剪
		try{
			Intent intent =new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri,"image/*");
			intent.putExtra("crop", "true");
			// yc_aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			intent.putExtra("return-data", false);
			File file = new File(out_path);
			// fromFile is set before the activity starts and the catch clears it, which is how
			// startCrop and the PHOTO_REQUEST_CUT branch tell that a crop failed to start.
			fromFile = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,fromFile);
			((Activity) context).startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}catch(Exception e){
			e.printStackTrace();
			fromFile = null;
		}
	}
	/** Starts the crop and sends MSG_GET_ZOOM_PIC_FAIL when it cannot be started. */
	private static void startCrop(Context context, Handler handler, Uri uri, String out_path) {
		cropImage(context, uri, out_path);
		if (fromFile == null) {
			handler.sendEmptyMessage(MSG_GET_ZOOM_PIC_FAIL);
		}
	}
	public static final String RESULT_IMG_URL = "result_img_url";
	/** 异步将图片写入缓存文件 */
	private static class CreateCachePic extends Thread {
		private Handler handler;
		private String path;
		private Bitmap bmp;
		public CreateCachePic(Handler handler, String path,Bitmap bmp){
			this.handler = handler;
			this.path = path;
			this.bmp = bmp;
		}
		@Override
		public void run() {
			// Runs off the calling thread. The result goes back as a Handler message with the
			// absolute file path in obj on success, and nothing is sent when handler is null.
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			boolean flg = IOTools.writeBitmap2JPG(f, bmp);
			if (handler != null) {
				if (flg) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_GET_ZOOM_PIC_SUCCESS;
					msg.obj = f.getAbsolutePath();
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(MSG_GET_ZOOM_PIC_FAIL);
				}
			}
		}
		
	}
	public static final int MSG_GET_ZOOM_PIC_SUCCESS = 0x0101;
	public static final int MSG_GET_ZOOM_PIC_FAIL = 0x0102;
	/**
	 * Request codes other than the three handled here are ignored.
	 */
	public static void onActivityResult(final Context context, final Handler handler,boolean isCover,int requestCode,int resultCode,Intent data) {
		switch (requestCode) {
		// The photo path comes from cache, which is null if TakePhotos has not run in this
		// process. The failure message carries a text in obj.
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == Activity.RESULT_CANCELED || getPicPath() == null) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_GET_ZOOM_PIC_FAIL;
				msg.obj = "拍照失败";
				handler.sendMessage(msg);
			} else {
				File file = new File(getPicPath());
				Uri photoUri = Uri.fromFile(file);
				// With isCover, the crop overwrites the captured photo itself, since the same file
				// is both input and output; otherwise the crop goes to a new timestamped file.
				if(isCover){
					startCrop(context, handler, photoUri, photoUri.getPath());
				}else{
					String  timeStampPicpath = getTimeStampPicpath();
					startCrop(context, handler, photoUri, timeStampPicpath);
				}
			}
			break;
		case CHOOSEPHOTOS:
			if(data == null){
				Message msg = handler.obtainMessage();
				msg.what = MSG_GET_ZOOM_PIC_FAIL;
				msg.obj = "选择图片无效";
				handler.sendMessage(msg);
			}else{
				// A picked image is always cropped to a new timestamped file under the picture
				// cache path.
				Uri uri = data.getData();
				  String  timeStampPicpath = getTimeStampPicpath();
				startCrop(context, handler, uri, timeStampPicpath);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// Reports the output of the last cropImage call unless resultCode is canceled. The static
			// fromFile is null until cropImage has run, or after the process was restarted.
			if (resultCode == Activity.RESULT_CANCELED || fromFile == null) {
				handler.sendEmptyMessage(MSG_GET_ZOOM_PIC_FAIL);
				break;
			}
			Message msg = handler.obtainMessage();
			msg.what = MSG_GET_ZOOM_PIC_SUCCESS;
			msg.obj = fromFile.getPath();
			handler.sendMessage(msg);
			break;
		}
	}
	public static String getCachePicPath() {
		cache = GlobalVariable.getInstance().getPicCachePath() + System.currentTimeMillis()+fileName;
		return cache;
	}
	
	public static String getPicPath() {
		return cache;
	}
	/**时间截相对路径*/
	public static String getTimeStampPicpath() {
		StringBuffer sb =new StringBuffer();
		sb.append(GlobalVariable.getInstance().getPicCachePath()).append( System.currentTimeMillis()).append(".jpg");
		return sb.toString();
	}
}

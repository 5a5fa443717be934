/*
 * Builds the Universal Image Loader display options used across the app and exposes disk and
 * memory cache limits as public constants. Each options field is built once at class
 * initialization through getDisplayImageOptions. That method uses one drawable for the loading,
 * empty and failed states, turns on memory and disk caching, decodes as RGB_565 with exact
 * scaling, and adds rounded corners only when a radius is passed. UITools.XH must therefore work
 * before this class is first touched.
 */
package com.ixdetec.jcore.config;

import android.graphics.Bitmap;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderOptions {

	/** 图片文件大小限制（字节数） */
	public static final int MAX_IMAGE_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/** 图片文件夹中最大图片数量 */
	public static final int MAX_IMAGE_DISK_FILE_COUNT = 200;

	/** 内栈中缓存图片的最大宽度 */
	public static final int MAX_IMAGE_WIDTH = 480;
	/** 内栈中缓存图片的最大高度 */
	public static final int MAX_IMAGE_HEIGHT = 800;
	/** 内存中缓存图片文件大小 */
	public static final int MAX_IMAGE_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
	/** 用户头像半径 */
	private static final int HEADER_CORNER_RADIUS_PIXELS = 100;
	/** 聊天列表中图片显示半径 */
	private static final int CHAT_PIC_CORNER_RADIUS_PIXELS = 10;

	/** 用户头像显示选项 */
	public static DisplayImageOptions optionsUserHeader = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.ic_user_header_default, UITools.XH(HEADER_CORNER_RADIUS_PIXELS));

	/** 创建群组头像显示选项 */
	public static DisplayImageOptions optionsGroupHeader = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.ic_group_header_default, UITools.XH(HEADER_CORNER_RADIUS_PIXELS));

	/** 群组头像显示选项 */
	public static DisplayImageOptions optionsGroupShapeHeader = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.ic_group_header_default, UITools.XH(CHAT_PIC_CORNER_RADIUS_PIXELS));

	/** 服务铺子项头像显示选项 */
	public static DisplayImageOptions optionsItemService = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.img_service);

	/** 目录铺子项头像显示选项 */
	public static DisplayImageOptions optionsItemCategory = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.img_service);

	/** 作品集铺子项头像显示选项 */
	public static DisplayImageOptions optionsItemPortfolio = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.img_service);
	
	/** 聊天中群组用户头像显示选项 */
	public static DisplayImageOptions optionsGroupChatUserHeader = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.ic_user_header_default, HEADER_CORNER_RADIUS_PIXELS);
	
	/** 聊天中图片显示选项 */
	public static DisplayImageOptions optionsImageChat = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.img_service, UITools.XH(CHAT_PIC_CORNER_RADIUS_PIXELS));
	
	/** 图片广告条显示选项 */
	public static DisplayImageOptions optionsImageProtfolioBar = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.img_service);
	
	/** 修改相册中图片显示选项 */
	public static DisplayImageOptions optionsEditProtfolio = ImageLoaderOptions
			.getDisplayImageOptions(R.drawable.btn_setting_photo);

	/**
	 * 获得图片显示参数
	 * 
	 * @param resIdLoading 图片下载中显示的图片Id
	 * @param cornerRadiusPixels 圆角的半径数组
	 * @return 图片显示参数
	 * 
	 */
	private static DisplayImageOptions getDisplayImageOptions(int resIdLoading, int... cornerRadiusPixels) {
		// A fresh builder on each call, so every public field holds its own independent options
		// object.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		
		// 当前在显示图片的空Uri的情况下使用的图片
		builder.showImageOnLoading(resIdLoading); 

		// 如果空图片的情况下使用的图片
		builder.showImageForEmptyUri(resIdLoading);

		// 如果加载失败的情况下使用的图片
		builder.showImageOnFail(resIdLoading);

		// 是否打开内存缓存
		builder.cacheInMemory(true);

		// 是否打开磁盘缓存
		builder.cacheOnDisk(true);

		// 图片在内存中进行编码的配置
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		// 缩放类型
		builder.imageScaleType(ImageScaleType.EXACTLY);

		// 添加圆角属性
		if (null != cornerRadiusPixels && cornerRadiusPixels.length > 0) {
			// Only the first radius is used and any further values are ignored; with no radius, as
			// for optionsItemService, the length is 0 and images keep square corners.
			builder.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels[0]));
		}

		// 是否重新设定
		builder.resetViewBeforeLoading(true);
		
		// Settings made after this call would not reach the returned options, so every builder
		// step must come before it.
		return builder.build();
	}

}

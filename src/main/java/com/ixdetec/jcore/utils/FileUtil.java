/*
 * Persists Java-serialized objects in the app's private files directory and reads them back from
 * there or from bundled assets, resolves a URI to a File, adds size suffixes to image URLs, and
 * classifies names by extension as video, audio or image. saveFile writes with an
 * ObjectOutputStream, and readFile and readFileFromAsset both go through the private readObject,
 * so an object saved under a name comes back from readFile with the same name. Read and write
 * errors are printed and swallowed, so callers see null or nothing written rather than an
 * exception.
 */
package com.ixdetec.jcore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件操作工具类
 */
@SuppressLint("DefaultLocale")
public class FileUtil {
    // ==============视频文件
    /** MP4视频文件 */
    private static final String FILE_SUFFIX_MP4 = ".mp4";
    /** 3GP视频文件 */
    private static final String FILE_SUFFIX_3GP = ".3gp";

    // ==============音频文件
    /** AMR音频文件 */
    private static final String FILE_SUFFIX_AMR = ".amr";
    /** AAC音频文件 */
    private static final String FILE_SUFFIX_ACC = ".aac";
    /** MP3音频文件 */
    private static final String FILE_SUFFIX_MP3 = ".mp3";
    /** M4A音频文件 */
    private static final String FILE_SUFFIX_M4A = ".m4a";

    // ==============相片文件
    private static final String FILE_SUFFIX_PNG = ".png";
    private static final String FILE_SUFFIX_JPG = ".jpg";
    private static final String FILE_SUFFIX_JPEG = ".jpeg";
    private static final String FILE_SUFFIX_GIF = ".gif";
    
    
    public static final String HOME_DATA = "homedata";
    public static final String SEARCH_DATA = "searchdata";
    public static final String ASSET_DICT = "dict";
    public static final String ASSET_ALL_COUNTRY_LIST = "allCountryList";
    public static final String ASSET_ALL_CATEGORY_LIST = "allCategoryList";

    /**
     * 保存文件 保存后会覆盖同名文件
     * 
     * @param fileName
     */
    public static void saveFile(Context context, String fileName, Object value) {
        // A null context makes the call do nothing: no file is created and no error is reported.
        if (context != null) {
            File file = context.getFilesDir();
            File saveFile = new File(file, fileName);
            try {
                // Opening a FileOutputStream on an existing name truncates it, which is how an
                // earlier file of the same name gets overwritten.
                FileOutputStream outputStream = new FileOutputStream(saveFile);
                try {
                    ObjectOutputStream stream = new ObjectOutputStream(outputStream);
                    // The value and everything it references must be Serializable; otherwise
                    // writeObject throws, the catch below swallows it, and the file may be left
                    // holding an incomplete stream.
                    stream.writeObject(value);
                    stream.close();
                } finally {
                    // Runs even when writeObject throws, so the file handle is released on
                    // failure; on success it follows stream.close, and closing twice is harmless.
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static Object readFile(Context context, String fileName) {

        // Unlike saveFile, context is dereferenced outside the try, so a null context throws
        // instead of returning null.
        File file = context.getFilesDir();
        File readFile = new File(file, fileName);
        Object object = null;

        try {
            // A missing file gives null with no exception, which callers cannot tell apart from a
            // read failure.
            if (readFile.exists() == false) {
                object = null;
            } else {
                // readObject closes the FileInputStream itself, on success and on failure.
                object = readObject(new FileInputStream(readFile));

            }

        } catch (Exception e) {
            // Corrupt data, a class that cannot be found, or an I/O error all end here and leave
            // object as null.
            e.printStackTrace();

        }

        return object;

    }

    /**
     * file://url获取真实file
     * 
     * @param context
     * @param uri
     * @return
     */
    public static File getRealFileByUri(Context context, Uri uri) {
        File file = null;
        String realPath;
        if (uri.toString().startsWith("file:///")) {
            realPath = uri.getPath();
            file = new File(realPath);
        } else {
            // Asks the provider for the MediaStore DATA column, which holds a filesystem path.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver()
                    .query(uri, proj, null, null, null);
            // A null cursor, for example when no provider handles the URI, leaves file null.
            if (cursor != null) {
                try {
                    // Throws IllegalArgumentException if the provider has no DATA column; that is
                    // not caught here and reaches the caller, though the finally still closes the
                    // cursor.
                    int actual_image_column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is read; with no rows the method returns null.
                    if (cursor.moveToFirst()) {
                        realPath = cursor.getString(actual_image_column_index);
                        file = new File(realPath);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return file;
    }

    /**
     * 获取图片地址的其他格式
     * 
     * @param imgUrl
     * @param width
     * @param height
     * @return
     */
    public static String getNetImageUrl(String imgUrl, int width, int height) {
        // Returns null for a null or empty URL; otherwise inserts "_width_height" before the last
        // dot, e.g. "a/b.jpg" with 100 and 80 gives "a/b_100_80.jpg".
        String str = null;
        if (imgUrl != null && imgUrl.length() >= 1) {
            // This check is case-sensitive, so ".GIF" is resized like any other image.
            if (!imgUrl.endsWith(".gif")) {
                // The last dot anywhere in the string is used; a URL with no dot makes lastIndexOf
                // return -1 and substring throws.
                String strHead = imgUrl.substring(0,
                        imgUrl.lastIndexOf("."));
                String strFoot = imgUrl.substring(imgUrl.lastIndexOf("."),
                        imgUrl.length());
                strHead += "_" + width;
                strHead += "_" + height;
                imgUrl = strHead + strFoot;
            }
            str = imgUrl;
        }
        return str;

    }

    /**
     * 判断文件是否支持
     * 
     * @param strUrl
     * @return
     */

    @SuppressLint("DefaultLocale")
    public static boolean isSupportVideoFile(String strUrl) {
        if (strUrl != null) {
            // Lowercasing makes "CLIP.MP4" match ".mp4"; toLowerCase uses the default locale,
            // which the lint suppression allows.
            String strLowerCaseFile = strUrl.toLowerCase();
            // The name must end with the suffix, so "a.mp4?x=1" is not treated as video.
            if (strLowerCaseFile.endsWith(FILE_SUFFIX_MP4)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_3GP)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same suffix test as isSupportVideoFile, with the four audio extensions.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isSupportVoiceFile(String strUrl) {
        if (strUrl != null) {
            String strLowerCaseFile = strUrl.toLowerCase();
            if (strLowerCaseFile.endsWith(FILE_SUFFIX_AMR)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_ACC)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_MP3)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_M4A)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same suffix test with the image extensions; ".jpg" and ".jpeg" are checked separately.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isSupportImageFile(String strUrl) {
        if (strUrl != null) {
            String strLowerCaseFile = strUrl.toLowerCase();
            if (strLowerCaseFile.endsWith(FILE_SUFFIX_PNG)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_JPG)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_JPEG)
                    || strLowerCaseFile.endsWith(FILE_SUFFIX_GIF)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for null, a missing file, or a delete that fails, and true only when the file
     * existed and was removed.
     */
    public static boolean deleteTempRecordFile(File recordFile) {
        if (recordFile != null && recordFile.exists()) {
            return recordFile.delete();
        }
        return false;
    }

    /** Reads one Java-serialized object from the stream and closes it, also when reading throws. */
    private static Object readObject(InputStream inputStream) throws Exception {
        try {
            ObjectInputStream stream = new ObjectInputStream(inputStream);
            // The caller must cast the result; the class of the stored object must be loadable or
            // ClassNotFoundException is thrown.
            Object object = stream.readObject();
            stream.close();
            return object;
        } finally {
            inputStream.close();
        }
    }

    /**
     * The asset must hold a Java-serialized stream; a missing asset makes open throw IOException,
     * which is caught and gives null.
     */
    public static Object readFileFromAsset(Context context, String filename) {
        Object object = null;
        try {
            object = readObject(context.getAssets().open(filename));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}

/*
 * String helpers for formatting errors, joining lists with semicolons, turning byte counts into KB
 * or MB text, cleaning comma-separated lists, building file URIs, and picking an index letter.
 * Each method is static and independent of the others; the only shared values are the separator
 * and the error format.
 */
package com.ixdetec.jcore.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetec.jcore.api.beans.Category;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 解析数据工具类
 */
public class StringUtils {

    private static final String STRING_SPLIT = ";";

    private static final String DATA_ERROR_FORMAT = "Error Code = %d \n Error Info = %s";

    @SuppressLint("DefaultLocale")
    public final static String getDataError(int intErrorCode, String strError) {

        // getDataError(404, "x") gives "Error Code = 404 \n Error Info = x", with a real newline
        // between the two parts.
        return String.format(DATA_ERROR_FORMAT, intErrorCode, strError);
    }

    /**
     * A null list throws; an empty list gives "". ["a","b"] becomes "a;b", with no separator after
     * the last item.
     */
    public final static String toFormatString(List<String> strList) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            strBuilder.append(strList.get(i));
            if (i != strList.size() - 1) {
                strBuilder.append(STRING_SPLIT);
            }
        }
        return strBuilder.toString();
    }
    /**
     * 将技能标签名称用分号拼接
     * @param strList
     * @return
     */
    public static String toFormatStringSKillTags(List<Category> strList) {
        // Returns "" for null or empty; a null category name is appended as the text "null".
        if(strList==null||strList.size()==0){
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            strBuilder.append(strList.get(i).getCategory_name());
            if (i != strList.size() - 1) {
                strBuilder.append(STRING_SPLIT);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Rounds up to two decimals: 1536 bytes is 0.01 MB, not above 1, so it falls through to
     * "1.5KB"; exactly 1048576 bytes gives "1024.0KB", and 2097152 gives "2.0MB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }


    public static List<String> splitString2List(String data) {
        List<String> list = new ArrayList<>();
        // Empty input or a lone "," gives an empty list; "a,,b" gives ["a","b"] because empty
        // pieces are skipped.
        if (!TextUtils.isEmpty(data)&&!",".equals(data)) {
            if (!data.contains(",")) {
                list.add(data);
            } else {
                String[] strs = data.split(",");
                for (String str : strs) {
                    if (!TextUtils.isEmpty(str))
                        list.add(str);
                }
            }
        }
        return list;
    }
    
    public static String splitPhotoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            // Without a comma the URL is returned as is; "a,,b," becomes "a,b", and ",," becomes
            // "".
            if (url.contains(",")) {
                StringBuilder sb = new StringBuilder();
                String[] urls = url.split(",");
                for (int i = 0; i < urls.length; i++) {
                    if (!urls[i].equals("")) {
                        sb.append(urls[i] + ",");
                    }
                }
                // 去掉末尾多余的逗号
                url = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        }

        return url;
    }
    public static String removeString(String src,String remove){
        // Tries ",x", then "x,", then "x", replacing every occurrence of the first form found:
        // removeString("a,b,c", "b") gives "a,c"; matches are by substring, so
        // removeString("ab,b", "b") gives "ab".
        return src.contains(","+remove)?src.replace(","+remove, ""):(src.contains(remove+",")?src.replace(remove+",", ""):src.replace(remove, ""));
    }
    
    public static String filePathToUri(String filePath){
        return Uri.decode(Uri.fromFile(new File(filePath)).toString());
    }
    
    public static String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
 
        if (str.trim().length() == 0) {
            return "#";
        }
 
        // Looks only at the first non-blank character: " bob" gives "B", while "3x" or a non-ASCII
        // letter gives "#".
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}

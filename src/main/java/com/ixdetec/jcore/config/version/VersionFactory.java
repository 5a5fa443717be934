/*
 * Holds the build's version fields as public static values and joins them into labels.
 * getApkVersion joins only the main and ancillary parts. init reads the installed package's
 * versionName and builds versionAll, which getVersionCode returns, so getVersionCode yields null
 * until init has run once. compareVersionCode checks a dotted version string against
 * ancillaryVersion part by part.
 */
package com.ixdetec.jcore.config.version;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixdetec.jcore.utils.Logger;

public class VersionFactory
{
    private static final String TAG = "VersionFactory";

    private static enum MainVersionCode
    {
        alpha, beta, gamma, Current, RC, Release, Stable;
    }

    /** 主版本标识 **/
    public static String mainVersion = MainVersionCode.alpha.name();

    /**
     * android 版本号 格式 x.x.x.x.x
     */
    public static String ancillaryVersion = "0.3.6.1.0";

    /** SVN 版本号 **/
    public static int svnCode = 26076;

    /** 应用的 versionName，由 init 读取 **/
    public static String versionCode = "1.0";

    /**
     * 版本标识：出测试版（Test）、客户发布版（Release）、内部发布版（Inter）；
     * 
     */
    public static String sourceCode = "test";

    /**
     * 地区：主线版本（mainland）、亚洲（asia）、美洲（america）、其他（other）；
     * 
     */
    public static String areaCode = "america";

    /**
     * 业务：主线版本（common）、服务器代理版本（proxy）、双模版本（double mode）、基础版（pro）、成熟版（follow-me）、ex、imcc；
     * 
     */
    public static String businessCode = "common";

    /**
     * 备用“x表示占位”
     * 
     */
    public static String backUpCode = "xxx";

    /**
     * 由 mainVersion、ancillaryVersion、svnCode、versionCode、sourceCode、areaCode、businessCode、backUpCode 组合在一起
     */
    public static String versionAll;

    // 返回 mainVersion _ ancillaryVersion

    public static String getApkVersion()
    {
        // With the defaults this gives "alpha_0.3.6.1.0".
        return mainVersion + "_" + ancillaryVersion;
    }

    /**
     * 初始化版本信息，读取应用的 versionName
     * 
     * @param context 上下文
     */
    public static void init(Context context)
    {
        try
        {
            String pkName = context.getPackageName();
            // If the package lookup throws, versionCode keeps its earlier value ("1.0" on a first
            // call), and versionAll is still built below.
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The fields are read at call time, so changing any of these public fields later leaves
        // versionAll unchanged until init runs again. With the defaults and a versionName of 2.1
        // the result is alpha_0.3.6.1.0_26076_2.1_test_america_common_xxx.
        versionAll = mainVersion + "_" + ancillaryVersion + "_" + svnCode + "_" + versionCode + "_" + sourceCode + "_" + areaCode + "_" + businessCode + "_" + backUpCode;
    }

    /**
     * 获取版本号
     */
    public static String getVersionCode()
    {
        return versionAll;
    }

    /**
     * 比较给定版本号是否 大于 当前的 ancillaryVersion
     * 
     * @param vcode 被比较的版本号
     */
    public static boolean compareVersionCode(String vcode)
    {
        if (vcode != null)
        {
            Logger.i(TAG, "compareVersionCode versionCode:" + vcode + " anc:" + ancillaryVersion);
            // Equal strings return false at once, before any parsing.
            if (ancillaryVersion.equals(vcode))
            {
                return false;
            }

            // The regex [.] splits on a literal dot. A part that is not a decimal integer makes
            // Integer.parseInt throw NumberFormatException, and this method does not catch it.
            String[] vers = vcode.split("[.]");
            String[] ancs = ancillaryVersion.split("[.]");
            Logger.i(TAG, "compareVersionCode vers.length:" + vers.length + " ancs.length:" + ancs.length);
            for (int i = 0; i < vers.length && i < ancs.length; i++)
            {
                int ver = Integer.parseInt(vers[i]);
                int anc = Integer.parseInt(ancs[i]);
                Logger.i(TAG, "compareVersionCode ver:" + ver + " anc:" + anc + "   return " + (ver > anc));
                if (ver > anc)
                {
                    return true;
                }
                else if (ver < anc)
                {
                    return false;
                }
            }

            if (vers.length > ancs.length)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // A null argument counts as not newer.
        return false;
    }
}

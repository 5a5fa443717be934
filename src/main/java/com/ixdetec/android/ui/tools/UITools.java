/*
 * Static screen-adaptation helpers. init records the real screen size and derives one scale factor
 * against a 480x800 design; XW and XH apply it, and setViewSize uses them on layout params. The
 * class also converts between dp, sp and px and shows toasts.
 */
package com.ixdetec.android.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdetec.jcore.utils.Logger;

/**
 * Screen size adaptation, based on a 480x800 design size
 */
public class UITools {
    // Device screen size
    public static int SCREEN_WIDTH  = 480;
    public static int SCREEN_HEIGHT = 800;
    private static final String TAG = "UITools";
    private static final int DESIGN_WIDTH = 480;
    private static final int DESIGN_HEIGHT = 800;

    /**
     * Call this before any XW or XH use; until then mainScale stays 1 and design sizes come back
     * unchanged.
     */
    public static void init(int screenWidth, int srceenHeight) {
        SCREEN_WIDTH = screenWidth;
        SCREEN_HEIGHT = srceenHeight;

        // Taking the smaller ratio keeps a design layout within both axes. On 720x1280, height
        // gives 1.6 and width gives 1.5, so mainScale is 1.5.
        mainScale = Math.min(SCREEN_HEIGHT * 1f / DESIGN_HEIGHT, SCREEN_WIDTH * 1f / DESIGN_WIDTH);
        
        Logger.i("--->UN 设备宽度：" + SCREEN_WIDTH + "， 设备高度：" + SCREEN_HEIGHT + "屏幕密度 ： " + mainScale);

        Logger.i("--->UN 宽度缩放比：" + SCREEN_WIDTH * 1f / DESIGN_WIDTH + "高度缩放比：" + SCREEN_HEIGHT * 1f / DESIGN_HEIGHT);
    }

    public static float mainScale = 1.f;

    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative values. With mainScale
     * 1.5, XH(13) gives 19.5 + 0.5 = 20.
     */
    public static int XH(int h) {
        return (int) (mainScale * h + 0.5f);
    }

    /**
     * Uses the same mainScale as XH, so design proportions are kept.
     */
    public static int XW(int w) {
        return (int) (mainScale * w + 0.5f);
    }


    /**dp to px*/
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**px to dp*/
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context ctx, float pxValue) {
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**sp to px*/
    public static int sp2px(Context ctx, float spValue) {
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

        /**
         * activity is finished
         */
        public static boolean isContextFinish(Context context) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            return false;
        }


    /**
     * w and h are in design units and are scaled by XW and XH. MATCH_PARENT and WRAP_CONTENT are
     * negative flags rather than sizes, so they pass through unscaled.
     */
    public static void setViewSize(View v, int w, int h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();


        if (w != ViewGroup.LayoutParams.MATCH_PARENT && w != ViewGroup.LayoutParams.WRAP_CONTENT) {
            w = XW(w);
        }
        if (h != ViewGroup.LayoutParams.MATCH_PARENT && h != ViewGroup.LayoutParams.WRAP_CONTENT) {
            h = XH(h);
        }

        // A view with no params gets plain ViewGroup.LayoutParams; existing params are changed in
        // place and keep their type and margins.
        if (lp == null) {
            try {
                v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            } catch (Exception e) {
                throw new RuntimeException();
            }
        } else {
            lp.width = w;
            lp.height = h;
        }
    }

    public static void setViewMargins(View v, int l, int t, int r, int b) {
        // The params must be LinearLayout.LayoutParams or this cast throws; margins are raw
        // pixels, not scaled.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (lp != null) {
            lp.setMargins(l, t, r, b);
        }
    }

    public static final void showToast(Context context, String str) {
        if (!isContextFinish(context)) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All four custom-toast variants pass a null icon to ShowCustomToast and show the same plain
     * short toast.
     */
    public static final void ShowSuccessCustomToast(Context context, String str) {
        ShowCustomToast(context, null, str);
    }

    public static final void ShowHttpErrorCustomToast(Context context, String str) {
        ShowCustomToast(context, null, str);
    }

    public static final void ShowLogicErrorCustomToast(Context context, String str) {
        ShowCustomToast(context, null, str);
    }

    public static final void ShowErrorCustomToast(Context context, String str) {
        ShowCustomToast(context, null, str);
    }

    private static final void ShowCustomToast(Context context, Drawable icon, String str) {
        // A null or empty message shows nothing, and the icon argument is not used.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }
}

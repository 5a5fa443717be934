/*
 * A Button that swaps in the typeface from TypefaceUtils.getOswaldTypeface(false). This runs right
 * after each constructor's super call, so it replaces any typeface set by XML attributes or
 * styles.
 */
package com.ixdetec.android.ui.view.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixdetec.android.ui.tools.TypefaceUtils;

public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        initFontStyle(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontStyle(context);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontStyle(context);
    }

    private void initFontStyle(Context context) {
        Typeface customizedTypeface = TypefaceUtils.getOswaldTypeface(false);
        // When the helper returns null, the inherited typeface stays and no error is raised.
        if (customizedTypeface != null)
            setTypeface(customizedTypeface);
    }
}

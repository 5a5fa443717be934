/*
 * An EditText that replaces its typeface with TypefaceUtils.getOswaldTypeface(false). It does this
 * after the parent constructor has applied XML attributes, so the helper's font wins over them.
 */
package com.ixdetec.android.ui.view.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdetec.android.ui.tools.TypefaceUtils;

public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
        initFontStyle(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontStyle(context);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontStyle(context);
    }

    private void initFontStyle(Context context) {
        Typeface customizedTypeface = TypefaceUtils.getOswaldTypeface(false);
        // A null result from the helper leaves the default or XML-chosen typeface in place.
        if (customizedTypeface != null)
            setTypeface(customizedTypeface);
    }
}

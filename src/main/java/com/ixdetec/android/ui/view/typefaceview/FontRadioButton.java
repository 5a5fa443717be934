/*
 * A RadioButton that sets the typeface from TypefaceUtils.getOswaldTypeface(false) once in each
 * constructor. This happens after super has processed the attributes, so it overrides any font
 * given in layout XML.
 */
package com.ixdetec.android.ui.view.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixdetec.android.ui.tools.TypefaceUtils;

public class FontRadioButton extends RadioButton {

    public FontRadioButton(Context context) {
        super(context);
        initFontStyle(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontStyle(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontStyle(context);
    }

    private void initFontStyle(Context context) {
        Typeface customizedTypeface = TypefaceUtils.getOswaldTypeface(false);
        // Skipped when the helper yields null, so the button keeps the typeface it already had.
        if (customizedTypeface != null)
            setTypeface(customizedTypeface);
    }
}

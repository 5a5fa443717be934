/*
 * Draws a horizontal row of dots as non-interactive RadioButtons, with at most one checked.
 * setCount appends the dots and setIndex checks one of them by its position.
 */
package com.ixdetec.android.ui.widget.carouse;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class IndicatorWidget extends RadioGroup
{
    
    public IndicatorWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public IndicatorWidget(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
        setOrientation(HORIZONTAL);
    }
    
    public void setCount(int count)
    {
        // Each dot is XW(8) square with XW(6) on each side. Existing dots are kept, so each call
        // adds count more.
        LayoutParams params = new LayoutParams(UITools.XW(8), UITools.XW(8));
        params.setMargins(UITools.XW(6), 0, UITools.XW(6), 0);
        
        for (int i = 0; i < count; i++)
        {
            IndicatorView view = new IndicatorView(getContext());
            addView(view, params);
        }
    }
    
    public void setIndex(int index)
    {
        // getChildAt returns null for an index outside the row, so such a call does nothing.
        // Otherwise performClick checks this dot and the RadioGroup unchecks the one checked
        // before.
        IndicatorView view = (IndicatorView) getChildAt(index);
        if (view != null)
        {
            view.performClick();
        }
    }
    
    private class IndicatorView extends RadioButton
    {
        
        public IndicatorView(Context context)
        {
            super(context);
            setBackgroundResource(R.drawable.bkg_btn_indicatior);
            // Disabled so taps cannot change the selection. The empty ColorDrawable replaces the
            // radio circle, leaving the background drawable as the visible dot.
            setEnabled(false);
            setButtonDrawable(new ColorDrawable());
            setPadding(0, 0, 0, 0);
        }
        
        @Override
        public void setChecked(boolean checked)
        {
            super.setChecked(checked);
        }
        
    }
    
}

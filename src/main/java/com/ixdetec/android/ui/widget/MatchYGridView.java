/*
 * Makes a GridView measure its height under an AT_MOST limit far larger than any screen, so it
 * takes the full height of all its rows instead of a bounded height.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MatchYGridView extends GridView{

	public MatchYGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MatchYGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchYGridView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Shifted right by 2 because MeasureSpec keeps its mode in the top two bits, so the size
        // must fit in the lower 30.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, mExpandSpec);  
    }  

}

package com.ixdetec.android.expand.apinnerwheel.antistatic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical wheel picker: the items are stacked top to bottom, the current one sits between two
 * lines in the middle. With wrap_content it is as high as five items.
 */
public class WheelVerticalView extends AbstractWheel {

	/** colour of the lines around the current item */
	private static final int SELECTION_LINE_COLOR = 0xFFCCCCCC;

	private final Paint mLinePaint = new Paint();

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaint.setColor(SELECTION_LINE_COLOR);
		mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	@Override
	protected LinearLayout createItemsLayout() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	@Override
	protected void measureItemsLayout() {
		int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
		layoutItems(width);
	}

	private void layoutItems(int width) {
		mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
	}

	@Override
	protected int getItemDimension() {
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			int height = mItemsLayout.getChildAt(i).getMeasuredHeight();
			if (height > 0) {
				return height;
			}
		}
		return getBaseDimension() / mVisibleItems;
	}

	@Override
	protected int getBaseDimension() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY() - getPaddingTop();
	}

	@Override
	protected float getAxisValue(float x, float y) {
		return y;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rebuildItemsIfNeeded();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			mItemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(mItemsLayout.getMeasuredWidth() + horizontalPadding, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		layoutItems(Math.max(0, width - horizontalPadding));

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			int itemHeight = 0;
			for (int i = 0; i < mItemsLayout.getChildCount() && itemHeight == 0; i++) {
				itemHeight = mItemsLayout.getChildAt(i).getMeasuredHeight();
			}
			height = Math.max(itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		measureItemsLayout();
	}

	@Override
	protected void drawItems(Canvas canvas) {
		int itemHeight = getItemDimension();
		if (itemHeight <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int centerTop = top + (getBaseDimension() - itemHeight) / 2;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.translate(left, centerTop - (mCurrentItemIdx - mFirstItemIdx) * itemHeight + mScrollingOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();

		// lines around the current item
		canvas.drawLine(left, centerTop, right, centerTop, mLinePaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, mLinePaint);
	}
}

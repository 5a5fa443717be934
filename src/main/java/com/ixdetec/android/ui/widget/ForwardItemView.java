/*
 * Builds an edit-form row in code: a single-line label, then a value that takes the remaining
 * width aligned to the right, then a drawn chevron. The label and hint are read once from the
 * layout attributes, and the value is changed later through setContent_text. ATTRS, newArrowView
 * and newArrowParams are package-visible so that ForwardDescrpitionItemView reads the same
 * attributes and ends its title line with the same arrow. ArrowDrawable paints the chevron as a
 * stroked path scaled to its bounds, so no image resource is needed.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.ui.tools.UITools;

/**
 * One tappable row "label ... value >" of an edit form. The label comes from android:text and
 * the hint shown while the value is empty from android:hint in the layout; the value is set with
 * setContent_text.
 */
public class ForwardItemView extends LinearLayout {

	/**
	 * android:text 与 android:hint，按资源id升序排列（obtainStyledAttributes 的要求）
	 */
	static final int[] ATTRS = new int[] { android.R.attr.text, android.R.attr.hint };

	private TextView mTxtTitle;
	private TextView mTxtContent;

	public ForwardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	public ForwardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	public ForwardItemView(Context context) {
		super(context);
		initViews(null);
	}

	private void initViews(AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(UITools.XH(80));
		// Padding given in the layout is kept.
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			setPadding(UITools.XW(20), UITools.XH(10), UITools.XW(20), UITools.XH(10));
		}

		CharSequence title = null;
		CharSequence hint = null;
		if (attrs != null) {
			// Index 0 is android:text and index 1 is android:hint; the array is recycled at once.
			// With no attrs, the one-argument constructor, both stay null.
			TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
			title = a.getText(0);
			hint = a.getText(1);
			a.recycle();
		}

		mTxtTitle = new TextView(getContext());
		mTxtTitle.setTextColor(0xFF333333);
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		mTxtTitle.setSingleLine();
		mTxtTitle.setText(title);
		// The label wraps its text and keeps one line, so it keeps its full width and the value
		// gives way when space runs short.
		addView(mTxtTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTxtContent = new TextView(getContext());
		mTxtContent.setTextColor(0xFF666666);
		mTxtContent.setHintTextColor(0xFFB3B3B3);
		mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		mTxtContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mTxtContent.setSingleLine();
		mTxtContent.setEllipsize(TextUtils.TruncateAt.END);
		mTxtContent.setHint(hint);
		// Width 0 with weight 1 gives the value all the space between the label and the arrow;
		// being single-line, a long value is ellipsized at its end.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		contentParams.leftMargin = UITools.XW(20);
		addView(mTxtContent, contentParams);

		addView(newArrowView(getContext()), newArrowParams());
	}

	/**
	 * 设置右侧显示的内容
	 */
	public void setContent_text(CharSequence text) {
		mTxtContent.setText(text);
	}

	/**
	 * The ">" at the end of a row, also used by ForwardDescrpitionItemView.
	 */
	static View newArrowView(Context context) {
		View arrow = new View(context);
		// The drawable fills the view's bounds, so the arrow's size is set only by the layout
		// params from newArrowParams.
		arrow.setBackgroundDrawable(new ArrowDrawable(0xFFB3B3B3));
		return arrow;
	}

	static LinearLayout.LayoutParams newArrowParams() {
		// These scaled 14 by 24 units are the chevron's bounds, and ArrowDrawable derives its
		// stroke from this width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UITools.XW(14), UITools.XH(24));
		params.leftMargin = UITools.XW(12);
		return params;
	}

	/**
	 * A ">" chevron filling its bounds, drawn with a round-capped stroke.
	 */
	static class ArrowDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		ArrowDrawable(int color) {
			mPaint.setColor(color);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The stroke is a fifth of the width but at least 2 px. For a 14 px wide arrow it is
			// 2.8 px, so half is 1.4 px.
			float stroke = Math.max(2f, b.width() / 5f);
			mPaint.setStrokeWidth(stroke);
			float half = stroke / 2f;
			mPath.reset();
			// The ends are inset by half the stroke so that the round caps stay inside the bounds.
			// In the 14 by 24 example the path runs from (1.4, 1.4) to (12.6, 12) and back to
			// (1.4, 22.6), relative to the bounds.
			mPath.moveTo(b.left + half, b.top + half);
			mPath.lineTo(b.right - half, b.exactCenterY());
			mPath.lineTo(b.left + half, b.bottom - half);
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Only the stroke is painted and the rest of the bounds stays transparent, so the
			// drawable is never opaque.
			return PixelFormat.TRANSLUCENT;
		}
	}
}

/*
 * Draws a column of letters, one per slot of equal height, and turns the touch position into a
 * slot index. A touch or drag reports each newly reached letter to the listener through
 * chooseLetter. mChoose holds the highlighted slot and mIsTouched holds the shaded background;
 * both are cleared when the finger lifts or the gesture is cancelled. SetContent replaces the
 * letters and clears the highlight.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdetec.android.ui.tools.UITools;

/**
 * Vertical letter index bar ("#" and A-Z until SetContent gives the letters in use). Touching or
 * dragging over it reports each newly touched letter to the listener; while touched the bar is
 * shaded and the letter is highlighted.
 */
public class MyLetterListView extends View {

	/**
	 * 字母所占的格数下限：字母少时仍按完整字母表的大小绘制，并在竖直方向居中
	 */
	private static final int MIN_SLOTS = 27;

	private static final int COLOR_LETTER = 0xFF666666;
	private static final int COLOR_LETTER_CHOSEN = 0xFF57BB6B;
	private static final int COLOR_TOUCHED_BKG = 0x22000000;

	private String[] mLetters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 当前按下的字母序号，-1 表示没有
	 */
	private int mChoose = -1;
	private boolean mIsTouched = false;

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context) {
		super(context);
	}

	/**
	 * 设置要显示的字母，按从上到下的顺序
	 */
	public void SetContent(String[] letters) {
		// A null array becomes empty: the bar then draws no letters and reports none, but it still
		// shades while touched.
		mLetters = letters == null ? new String[0] : letters;
		mChoose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mOnTouchingLetterChangedListener = listener;
	}

	private float slotHeight() {
		// For example, with a height of 540 and 10 letters each slot is 540 / 27 = 20 px; with
		// more than 27 letters the slots shrink to fit.
		return (float) getHeight() / Math.max(mLetters.length, MIN_SLOTS);
	}

	private float topOffset() {
		// With 10 letters the offset is (540 - 200) / 2 = 170, which centres the letters; with 27
		// or more letters it is 0.
		return (getHeight() - slotHeight() * mLetters.length) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsTouched) {
			canvas.drawColor(COLOR_TOUCHED_BKG);
		}
		int count = mLetters.length;
		if (count == 0) {
			return;
		}
		float slot = slotHeight();
		float top = topOffset();
		// The text takes up to three quarters of a slot but is capped at the scaled size 22, so
		// large slots do not get oversized letters.
		float textSize = Math.min(slot * 0.75f, UITools.XH(22));
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float centerX = getWidth() / 2f;
		for (int i = 0; i < count; i++) {
			String letter = mLetters[i];
			// A null entry is not drawn, but it still keeps its slot, so the letters below it keep
			// their positions.
			if (letter == null) {
				continue;
			}
			boolean chosen = i == mChoose;
			mPaint.setColor(chosen ? COLOR_LETTER_CHOSEN : COLOR_LETTER);
			mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Subtracting half of ascent plus descent moves the baseline so that the glyphs sit
			// centred in slot i.
			float baseline = top + slot * i + slot / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(letter, centerX, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int index = -1;
		if (mLetters.length > 0 && getHeight() > 0) {
			// In the example a touch at y 175 gives (175 - 170) / 20 = 0.25, so index 0. Touches
			// above the first letter or below the last are clamped to the ends, so a drag past the
			// bar keeps the end letters.
			index = (int) Math.floor((event.getY() - topOffset()) / slotHeight());
			if (index < 0) {
				index = 0;
			} else if (index >= mLetters.length) {
				index = mLetters.length - 1;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsTouched = true;
			if (getParent() != null) {
				// Without this, a scrolling parent could take over the drag and the bar would get
				// a cancel in the middle of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			chooseLetter(index);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			chooseLetter(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouched = false;
			// Resetting here lets the next touch report a letter again, even the same one.
			mChoose = -1;
			invalidate();
			break;
		}
		// Always true, so the view receives the whole gesture, including the moves and the final
		// up.
		return true;
	}

	/**
	 * Reports the letter at index if it differs from the one reported last in this touch.
	 */
	private void chooseLetter(int index) {
		if (index < 0 || index == mChoose) {
			return;
		}
		mChoose = index;
		invalidate();
		if (mOnTouchingLetterChangedListener != null && mLetters[index] != null) {
			mOnTouchingLetterChangedListener.onTouchingLetterChanged(mLetters[index]);
		}
	}

	/**
	 * 触摸的字母改变时的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}

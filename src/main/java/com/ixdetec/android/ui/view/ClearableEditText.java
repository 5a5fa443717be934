package com.ixdetec.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixdetec.android.ui.tools.UITools;

/**
 * EditText with a clear control at its right end. The control shows while there is text; tapping
 * it empties the text and reports to the OnClearTextListener. The left, top and bottom drawables
 * set by the owner are kept.
 */
public class ClearableEditText extends EditText {

	private ClearDrawable mClearDrawable;
	private OnClearTextListener mOnClearTextListener;

	/**
	 * 按下时是否落在清除按钮上
	 */
	private boolean mClearPressed = false;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = new ClearDrawable();
		int size = UITools.XW(30);
		// The extra width on the right keeps the circle off the edge of the box.
		mClearDrawable.setBounds(0, 0, size + UITools.XW(12), size);
		updateClearIcon();
	}

	public void setOnClearTextListener(OnClearTextListener listener) {
		mOnClearTextListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor sets the text before init() has run.
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	/**
	 * Shows the clear icon as the right drawable while there is text, keeping the other three.
	 */
	private void updateClearIcon() {
		boolean show = isEnabled() && getText() != null && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable wanted = show ? mClearDrawable : null;
		if (drawables[2] != wanted) {
			setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3]);
		}
	}

	private boolean isOnClearIcon(MotionEvent event) {
		if (getCompoundDrawables()[2] != mClearDrawable) {
			return false;
		}
		float x = event.getX();
		return x >= getWidth() - getTotalPaddingRight() && x <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mClearPressed = isOnClearIcon(event);
			if (mClearPressed) {
				// A touch on the icon is a button press, so it neither moves the cursor nor opens
				// the keyboard.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mClearPressed) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mClearPressed) {
				mClearPressed = false;
				if (isOnClearIcon(event)) {
					setText("");
					if (mOnClearTextListener != null) {
						mOnClearTextListener.doClearText();
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mClearPressed) {
				mClearPressed = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 清除内容后的回调
	 */
	public interface OnClearTextListener {
		void doClearText();
	}

	/**
	 * A round "x" button drawn in the text colour, so it matches whatever colour the owner gives
	 * the text.
	 */
	private class ClearDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float d = Math.min(b.height(), b.width());
			float r = d / 2f;
			float cx = b.left + r;
			float cy = b.exactCenterY();

			int color = getCurrentTextColor();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor((color & 0x00FFFFFF) | 0x66000000);
			canvas.drawCircle(cx, cy, r, mPaint);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(2f, d / 12f));
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setColor(color | 0xFF000000);
			float arm = r * 0.42f;
			canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, mPaint);
			canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, mPaint);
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
			return PixelFormat.TRANSLUCENT;
		}
	}
}

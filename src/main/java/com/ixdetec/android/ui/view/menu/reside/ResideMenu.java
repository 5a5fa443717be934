package com.ixdetec.android.ui.view.menu.reside;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixdetec.android.ui.tools.UITools;

/**
 * Side menu that lives behind an activity's content. attachToActivity moves the activity's
 * content into this view; opening the left menu shrinks the content (by the scale value) and
 * pushes it to the right, uncovering the menu widget behind it. While open, a tap or a leftward
 * swipe on the shrunk content, or the back key, closes the menu. While closed, a rightward swipe
 * that starts at the left edge opens it, unless that direction is disabled.
 */
public class ResideMenu extends FrameLayout {

	/** 左侧菜单（向右滑动打开） */
	private static final int DIRECTION_LEFT = 0;
	/** 右侧菜单（向左滑动打开） */
	private static final int DIRECTION_RIGHT = 1;

	private static final int ANIMATION_DURATION = 250;

	/** 阴影比内容多出的缩放量 */
	private static final float SHADOW_SCALE_OFFSET = 0.06f;

	/** 手势状态 */
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_EDGE_CANDIDATE = 1;
	private static final int GESTURE_SWIPE_OPENED = 2;
	private static final int GESTURE_ON_OPENED_CONTENT = 3;

	/** 菜单部件的容器，位于最底层 */
	private LinearLayout mLeftMenuHolder;
	/** 内容后面的阴影 */
	private View mShadowView;
	/** 装着 activity 内容的容器，位于最上层 */
	private FrameLayout mActivityHolder;

	private OnMenuListener mMenuListener;
	private boolean mShadowVisible = true;
	private float mScaleValue = 0.5f;
	private final boolean[] mSwipeDisabled = new boolean[2];

	private boolean mIsOpened = false;
	private AnimatorSet mRunningAnimation;

	private int mGesture = GESTURE_NONE;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public ResideMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initViews();
	}

	private void initViews() {
		mLeftMenuHolder = new LinearLayout(getContext());
		mLeftMenuHolder.setOrientation(LinearLayout.VERTICAL);
		mLeftMenuHolder.setVisibility(View.INVISIBLE);
		addView(mLeftMenuHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mShadowView = new View(getContext());
		mShadowView.setBackgroundColor(0x33000000);
		mShadowView.setVisibility(View.INVISIBLE);
		addView(mShadowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mActivityHolder = new FrameLayout(getContext());
		addView(mActivityHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves what the activity shows under this menu and puts the menu in its place. Call it after
	 * the activity has set its content view.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (getParent() == content) {
			return;
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			mActivityHolder.addView(child, new FrameLayout.LayoutParams(
					lp != null ? lp.width : FrameLayout.LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : FrameLayout.LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener menuListener) {
		mMenuListener = menuListener;
	}

	/**
	 * 是否在内容后面显示阴影
	 */
	public void setShadowVisible(boolean isVisible) {
		mShadowVisible = isVisible;
		mShadowView.setVisibility(isVisible && mIsOpened ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 禁止某个方向的滑动手势：0 左侧菜单，1 右侧菜单
	 */
	public void setSwipeDirectionDisable(int direction) {
		if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
			mSwipeDisabled[direction] = true;
		}
	}

	/**
	 * 菜单打开时内容的缩放比例（0~1）
	 */
	public void setScaleValue(float scaleValue) {
		mScaleValue = scaleValue;
	}

	/**
	 * 设置左侧菜单的内容部件
	 */
	public void setLeftMenuWidget(View menuWidget, LinearLayout.LayoutParams params) {
		mLeftMenuHolder.removeAllViews();
		if (menuWidget != null) {
			mLeftMenuHolder.addView(menuWidget, params);
		}
	}

	/**
	 * 打开菜单：0 左侧菜单。只有左侧菜单可以设置，其他方向不做处理。
	 */
	public void openMenu(int direction) {
		if (direction != DIRECTION_LEFT || mLeftMenuHolder.getChildCount() == 0 || mIsOpened) {
			return;
		}
		mIsOpened = true;
		mLeftMenuHolder.setVisibility(View.VISIBLE);
		// The content shrinks towards a point right of the screen, so it moves right as it
		// shrinks: with scale 0.78 its left edge ends at about a third of the width.
		float pivotX = getWidth() * 1.5f;
		float pivotY = getHeight() * 0.5f;
		mActivityHolder.setPivotX(pivotX);
		mActivityHolder.setPivotY(pivotY);
		mShadowView.setPivotX(pivotX);
		mShadowView.setPivotY(pivotY);
		mShadowView.setVisibility(mShadowVisible ? View.VISIBLE : View.INVISIBLE);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(mActivityHolder, "scaleX", mScaleValue),
				ObjectAnimator.ofFloat(mActivityHolder, "scaleY", mScaleValue),
				ObjectAnimator.ofFloat(mShadowView, "scaleX", mScaleValue + SHADOW_SCALE_OFFSET),
				ObjectAnimator.ofFloat(mShadowView, "scaleY", mScaleValue + SHADOW_SCALE_OFFSET),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "scaleX", 1.5f, 1f),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "scaleY", 1.5f, 1f));
		startAnimation(set);
		// Focus on this view lets the back key reach it while the menu is open.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		if (mMenuListener != null) {
			mMenuListener.openMenu();
		}
	}

	/**
	 * 关闭菜单，内容恢复原样
	 */
	public void closeMenu() {
		if (!mIsOpened) {
			return;
		}
		mIsOpened = false;
		setFocusableInTouchMode(false);
		setFocusable(false);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(mActivityHolder, "scaleX", 1f),
				ObjectAnimator.ofFloat(mActivityHolder, "scaleY", 1f),
				ObjectAnimator.ofFloat(mShadowView, "scaleX", 1f),
				ObjectAnimator.ofFloat(mShadowView, "scaleY", 1f),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "alpha", 0f),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "scaleX", 1.5f),
				ObjectAnimator.ofFloat(mLeftMenuHolder, "scaleY", 1.5f));
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// A new open may have started meanwhile; then the menu must stay.
				if (!mIsOpened) {
					mLeftMenuHolder.setVisibility(View.INVISIBLE);
					mShadowView.setVisibility(View.INVISIBLE);
					if (mMenuListener != null) {
						mMenuListener.closeMenu();
					}
				}
			}
		});
		startAnimation(set);
	}

	private void startAnimation(AnimatorSet set) {
		if (mRunningAnimation != null) {
			mRunningAnimation.cancel();
		}
		mRunningAnimation = set;
		set.setDuration(ANIMATION_DURATION);
		set.setInterpolator(new DecelerateInterpolator());
		set.start();
	}

	private boolean isOnContent(MotionEvent ev) {
		Rect rect = new Rect();
		// The hit rect follows the content's scale, so it is the shrunk content's area.
		mActivityHolder.getHitRect(rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mGesture = GESTURE_NONE;
			if (mIsOpened && isOnContent(ev)) {
				// The shrunk content only closes the menu; none of its views get the touch.
				mGesture = GESTURE_ON_OPENED_CONTENT;
				return true;
			}
			if (!mIsOpened && !mSwipeDisabled[DIRECTION_LEFT] && mLeftMenuHolder.getChildCount() > 0
					&& mDownX < UITools.XW(30)) {
				mGesture = GESTURE_EDGE_CANDIDATE;
				super.dispatchTouchEvent(ev);
				// Claimed even when no child takes it, so the rest of the swipe comes here.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mGesture == GESTURE_ON_OPENED_CONTENT || mGesture == GESTURE_SWIPE_OPENED) {
				return true;
			}
			if (mGesture == GESTURE_EDGE_CANDIDATE) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (dx > mTouchSlop * 2 && dx > Math.abs(dy) * 2) {
					mGesture = GESTURE_SWIPE_OPENED;
					// The content's views lose the gesture before the menu opens.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					openMenu(DIRECTION_LEFT);
					return true;
				} else if (Math.abs(dy) > mTouchSlop) {
					mGesture = GESTURE_NONE;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int gesture = mGesture;
			mGesture = GESTURE_NONE;
			if (gesture == GESTURE_ON_OPENED_CONTENT) {
				// A tap or a leftward swipe on the content closes the menu; a rightward or
				// vertical drag leaves it open.
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				boolean isTap = Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop;
				if (action == MotionEvent.ACTION_UP && (isTap || dx < -mTouchSlop)) {
					closeMenu();
				}
				return true;
			}
			if (gesture == GESTURE_SWIPE_OPENED) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mIsOpened && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				closeMenu();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 菜单打开、关闭的监听
	 */
	public interface OnMenuListener {
		/** 菜单开始打开时调用 */
		void openMenu();

		/** 菜单完全关闭后调用 */
		void closeMenu();
	}
}

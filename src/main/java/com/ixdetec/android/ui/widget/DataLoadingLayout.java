package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

/**
 * Overlay placed over a screen's content while its data loads. It shows a spinner while loading,
 * a message (plus a reload hint when a reload listener is set) when loading fails, and hides
 * itself once the data has arrived. Until a show method is called its visibility is the one the
 * layout gives it, in the loading state. While visible it takes all touches, so the content beneath
 * cannot be used.
 */
public class DataLoadingLayout extends FrameLayout {

	private ProgressBar mProgressBar;
	private TextView mTxtMessage;
	private TextView mTxtReload;
	private View.OnClickListener mOnReloadClickListener;

	/**
	 * 是否处于加载失败状态（只有此时点击才会重新加载）
	 */
	private boolean mIsFailed = false;

	public DataLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DataLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DataLoadingLayout(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// A background given in the layout is kept; without one the page colour hides the content.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.app_page_bkg));
		}
		setClickable(true);

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);

		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setIndeterminate(true);
		content.addView(mProgressBar, new LinearLayout.LayoutParams(UITools.XW(60), UITools.XW(60)));

		mTxtMessage = new TextView(getContext());
		mTxtMessage.setGravity(Gravity.CENTER);
		mTxtMessage.setTextColor(0xFF666666);
		mTxtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		mTxtMessage.setPadding(UITools.XW(30), UITools.XH(16), UITools.XW(30), 0);
		content.addView(mTxtMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mTxtReload = new TextView(getContext());
		mTxtReload.setGravity(Gravity.CENTER);
		mTxtReload.setText("点击重新加载");
		mTxtReload.setTextColor(0xFF57BB6B);
		mTxtReload.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		mTxtReload.setPadding(UITools.XW(30), UITools.XH(16), UITools.XW(30), UITools.XH(16));
		content.addView(mTxtReload, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// The whole overlay is the reload button, but only after a failure.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsFailed && mOnReloadClickListener != null) {
					mOnReloadClickListener.onClick(DataLoadingLayout.this);
				}
			}
		});

		// Starts in the loading state; whether it shows at all is left to the layout's visibility.
		showLoadingState();
	}

	/**
	 * 显示加载中
	 */
	public void showDataLoading() {
		setVisibility(View.VISIBLE);
		showLoadingState();
	}

	private void showLoadingState() {
		mIsFailed = false;
		mProgressBar.setVisibility(View.VISIBLE);
		mTxtMessage.setVisibility(View.VISIBLE);
		mTxtMessage.setText(R.string.txt_on_wait);
		mTxtReload.setVisibility(View.GONE);
	}

	/**
	 * 加载成功，隐藏自己
	 */
	public void showDataLoadSuccess() {
		mIsFailed = false;
		mProgressBar.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}

	/**
	 * 加载失败，显示失败原因
	 */
	public void showDataLoadFailed(String info) {
		showFailed(info);
	}

	/**
	 * 网络不可用或服务器连接失败
	 */
	public void showNetworkUngelivable() {
		showFailed(getResources().getString(R.string.txt_network_or_server_connect_error));
	}

	/**
	 * 设置失败后点击重新加载的监听
	 */
	public void setOnReloadClickListener(View.OnClickListener listener) {
		mOnReloadClickListener = listener;
		if (mIsFailed) {
			mTxtReload.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		}
	}

	private void showFailed(String info) {
		mIsFailed = true;
		setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTxtMessage.setVisibility(View.VISIBLE);
		mTxtMessage.setText(info);
		mTxtReload.setVisibility(mOnReloadClickListener != null ? View.VISIBLE : View.GONE);
	}
}

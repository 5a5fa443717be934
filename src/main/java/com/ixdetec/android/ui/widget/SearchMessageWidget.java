/*
 * Lays out a vertical block of chat-session rows under a title. setDataList inflates one row per
 * session and fills in its name and header image. It tags each row with its session, so a tap
 * opens ChatActivity for that session. Rows are appended after the title, which is added at
 * construction.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchMessageWidget extends LinearLayout {
	private FontTextView mtv_title;
	private ImageView miv_header;
	private TextView mtv_name;
	/**
	 * Holds the last list passed to setDataList, even when that list is null or empty.
	 */
	private List<ChatSessionItem> mChatSessionList = null;
	/**
	 * rootView, mtv_name and miv_header are reassigned for every row, so after setDataList they
	 * point at the last row built.
	 */
	private View rootView;

	public SearchMessageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);

	}

	public SearchMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);

	}

	public SearchMessageWidget(Context context) {
		super(context);
		initViews(context, null);
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// The title is the first child, so every row added later lays out beneath it.
		mtv_title = new FontTextView(getContext());
		mtv_title.setBackgroundColor(0xFFDDDDDD);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(UITools.XW(16), UITools.XW(16), UITools.XW(16), UITools.XW(16));
		addView(mtv_title, params);

	}

	public void setTitle(String title) {

		mtv_title.setText(title);

	}
	
	/**
	 * Each call appends rows without removing earlier ones, so two calls show the rows of both
	 * lists one after the other.
	 */
	public void setDataList(List<ChatSessionItem> list) {
		mChatSessionList = list;
		if (mChatSessionList == null || mChatSessionList.size() == 0) {
			return;
		}
		for (int i = 0; i < mChatSessionList.size(); i++) {
			// Inflated with a null root, so the row's root size attributes are not applied and
			// addView gives it this LinearLayout's default layout params.
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_search_message, null);
			mtv_name = (TextView) rootView.findViewById(R.id.tv_name);
			miv_header = (ImageView) rootView.findViewById(R.id.iv_header);

			ChatSessionItem chatSessionItem = mChatSessionList.get(i);
			mtv_name.setText(chatSessionItem.getSessionName());
			String sessionHeaderUrl = chatSessionItem.getSessionHeaderUrl();
			if (TextUtils.isEmpty(sessionHeaderUrl)) {
				ImageLoader.getInstance().displayImage(sessionHeaderUrl, miv_header, ImageLoaderOptions.optionsEditProtfolio);
			} else {
				ImageLoader.getInstance().displayImage(sessionHeaderUrl, miv_header, ImageLoaderOptions.optionsEditProtfolio);
			}
			rootView.setTag(chatSessionItem);
			rootView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clicked row carries its own session in its tag
					ChatSessionItem tag = (ChatSessionItem) v.getTag();
					// getContext() here resolves to the enclosing widget's context, since the
					// anonymous listener has no such method of its own.
					ChatActivity.start(getContext(), tag);
				}
			});
			addView(rootView);
		}

	}

}

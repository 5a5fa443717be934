/*
 * Shows a centered time label between chat messages. initViews adds one TextView and setData fills
 * it.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;

/**
 * 间隔时间显示
 *
 */
public class ChatTimeTagView extends LinearLayout
{

	private TextView txtTime;

	public ChatTimeTagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	public ChatTimeTagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public ChatTimeTagView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		txtTime = new TextView(getContext());
		addView(txtTime);
	}

	/**
	 * Gravity and text color are applied again on each call. A time of 0 clears the label; any
	 * other time shows the entity's content string, not a formatted time, so the content must
	 * already hold the text to display. chatMsgItem and its entity must not be null.
	 */
	public void setData(ChatMsgItem chatMsgItem)
	{
		setGravity(Gravity.CENTER);
		txtTime.setTextColor(getResources().getColor(R.color.app_txt_black9));
		if (chatMsgItem.getChatEntity().getTime() == 0)
		{
			txtTime.setText(null);
		} else
		{
			txtTime.setText(chatMsgItem.getChatEntity().getContent());
		}
	}

}

/*
 * Lays out an incoming chat row: a fixed avatar on the left, a one-line name and time label to its
 * right, and below that label the view a subclass returns from buildContentView. Subclasses fill
 * the row in setData by calling setHeaderByUserId and setUserName, which write into the avatar and
 * label that only this class holds. The constructor runs initViews, so buildContentView is called
 * before the subclass constructor body runs; views a subclass creates there must go into fields
 * without initializers, or the initializer would reset them afterward.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseLeftItemView extends BaseContentItemView {
	private ImageView imgHeader;
	private TextView txtName;

	public BaseLeftItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Right padding of 120 scaled units keeps the bubble off the far edge, leaving that side
		// free.
		setPadding(0, 0, UITools.XW(120), 0);
// 头像
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(UITools.XW(60), UITools.XW(60));
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.setMargins(UITools.XW(16), UITools.XW(20), UITools.XW(10), UITools.XW(16));
		imgHeader = new ImageView(getContext());
		imgHeader.setImageResource(R.drawable.ic_user_header_default);
		// The ids let the name and content rules below refer to the avatar and label.
		imgHeader.setId(10001);
		addView(imgHeader, lp1);

// 姓名
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(UITools.XW(12), UITools.XW(5), 0, 0);
		lp3.addRule(RelativeLayout.RIGHT_OF, imgHeader.getId());

		txtName = new FontTextView(getContext());
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(14));
		txtName.setSingleLine();
		txtName.setId(10002);
		txtName.setTextColor(getResources().getColor(R.color.app_txt_black9));
		addView(txtName, lp3);

// 内容
		View content = buildContentView();
		// A null content view leaves a row with only avatar and name.
		if (content != null) {
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, UITools.XW(3), 0, UITools.XW(10));
			lp2.addRule(RelativeLayout.RIGHT_OF, imgHeader.getId());
			lp2.addRule(RelativeLayout.BELOW, txtName.getId());
			addView(content, lp2);
		}

	}

	public abstract void setData(SESSION_TYPE sessionType, ChatMsgItem chatMsgItem);

	protected abstract View buildContentView();

	protected abstract void clearCacheData();

	protected void setHeaderUrl(String headerUrl) {
	}

	protected void setHeaderByUserId(long userId){
		buildUserHeader(imgHeader, userId);
	}

	protected void setUserName(String userName, long currentTime) {
		if (userName == null) {
			userName = "";
		}
		// A zero time shows the name alone; otherwise the time is formatted as hours and minutes
		// in the default time zone, so sender x at quarter past two in the afternoon reads "x
		// 14:15".
		if (currentTime == 0l) {
			txtName.setText(userName);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String timeDesc = sdf.format(new Date(currentTime));
			txtName.setText(String.format("%s %s", userName, timeDesc));
		}

	}
}

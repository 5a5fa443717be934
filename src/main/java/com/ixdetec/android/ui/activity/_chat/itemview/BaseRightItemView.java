/*
 * Lays out an outgoing chat row mirrored from the incoming one: avatar pinned to the right, name
 * and time label to its left, and the subclass content view to the left of the avatar and below
 * the label. Each of the three constructors runs initViews, which calls the abstract
 * buildContentView and the overridable buildContentWidth during construction, before any subclass
 * field initializer or constructor body runs. setData implementations then fill the avatar and
 * label through setHeaderByUserId and setUserName.
 */
package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.util.AttributeSet;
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

public abstract class BaseRightItemView extends BaseContentItemView {
	private ImageView imgHeader;
	private TextView txtName;

	public BaseRightItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public BaseRightItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BaseRightItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setPadding(UITools.XW(120), 0, 0, 0);// 左侧留一部分空间

// 头像
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(UITools.XW(60), UITools.XW(60));
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp1.setMargins(UITools.XW(10), UITools.XW(20), UITools.XW(16), UITools.XW(16));

		imgHeader = new ImageView(getContext());
		imgHeader.setImageResource(R.drawable.ic_user_header_default);
		// These ids differ from the incoming row's and let the LEFT_OF and BELOW rules reference
		// avatar and label.
		imgHeader.setId(20001);
		addView(imgHeader, lp1);

// 姓名
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, UITools.XW(5), UITools.XW(12), 0);
		lp3.addRule(RelativeLayout.LEFT_OF, imgHeader.getId());

		txtName = new FontTextView(getContext());
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(14));
		txtName.setSingleLine();
		txtName.setId(20002);
		txtName.setTextColor(getResources().getColor(R.color.app_txt_black9));
		addView(txtName, lp3);

// 1x1 占位视图
		View view = new View(getContext());
		// Added with no layout rules, so this 1x1 view sits at the top-left of the padded area.
		addView(view, 1, 1);

// 内容
		View content = buildContentView();
		if (content != null) {
			// With the default MATCH_PARENT width the content spans from the left padding up to
			// the avatar, so a subclass that wants its bubble next to the avatar aligns it right
			// inside that span.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(buildContentWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, UITools.XW(3), 0, UITools.XW(10));
			lp2.addRule(RelativeLayout.LEFT_OF, imgHeader.getId());
			lp2.addRule(RelativeLayout.BELOW, txtName.getId());
			addView(content, lp2);
		}
	}

	public abstract void setData(SESSION_TYPE sessionType, ChatMsgItem chatMsgItem);

	protected abstract View buildContentView();

	protected abstract void clearCacheData();

	/**
	 * Width for the content view's layout params; it is called from the constructor, so an
	 * override must not read subclass fields.
	 */
	protected int buildContentWidth(){
		return RelativeLayout.LayoutParams.MATCH_PARENT;
	}

	protected void setHeaderUrl(String headerUrl) {
	}

	protected void setHeaderByUserId(long userId){
		buildUserHeader(imgHeader, userId);
	}

	protected void setUserName(String userName, long currentTime) {
		if (userName == null) {
			userName = "";
		}
		// Same formatting as the incoming row: a zero time gives the bare name, otherwise "name
		// HH:mm" in the default time zone, e.g. 9:05 in the morning becomes "name 09:05".
		if (currentTime == 0l) {
			txtName.setText(userName);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String timeDesc = sdf.format(new Date(currentTime));
			txtName.setText(String.format("%s %s", userName, timeDesc));
		}

	}
}

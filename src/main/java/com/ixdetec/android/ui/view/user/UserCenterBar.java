/*
 * A user header bar that inflates its own layout and switches between two displays.
 * showLoginedViews shows the stored user's photo and name; showUnLoginViews shows a default avatar
 * and name. Clicks on the whole root layout go to a listener set from outside.
 */
package com.ixdetec.android.ui.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCenterBar extends RelativeLayout {
    private static final String TAG = UserCenterBar.class.getSimpleName();

    /**
     * Filled once in initViews; every later method relies on these being non-null.
     */
    private RelativeLayout mRootLayout;
    private ImageView mUserHeader;
    private TextView mUserName;

    public UserCenterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public UserCenterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserCenterBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views under this bar and returns this,
        // so the findViewById calls search the bar's own children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_user_center_bar, this);
        mRootLayout=(RelativeLayout)rootView.findViewById(R.id.user_center_bar_root_layout);
        mUserHeader = (ImageView) rootView.findViewById(R.id.user_center_bar_header);
        mUserName = (TextView) rootView.findViewById(R.id.user_center_bar_name);
    }

    /**
     * Reads the current user from the manager on each call, so calling again after a profile
     * change refreshes the bar.
     */
    public void showLoginedViews(UserInfoManager userInfoManager) {
        UserLogin userInfo = userInfoManager.getUserInfo();
        setUserHeader(userInfo.getProfile_photo());
        mUserName.setText(userInfo.getName());
    }

    /**
     * Resets both the avatar and the name, so it fully undoes an earlier showLoginedViews.
     */
    public void showUnLoginViews() {
        mUserHeader.setImageResource(R.drawable.ic_user_header_default);
        mUserName.setText(R.string.txt_defalut_user_name);
    }

    /**
     * Set on the inner root layout, not on this view, so taps anywhere on that layout fire the
     * listener.
     */
    public void setToMyProfileOnClickListener(OnClickListener onClickListener) {
        mRootLayout.setOnClickListener(onClickListener);
    }

    private void setUserHeader(String userHeaderUrl) {
        Logger.i(TAG, "setUserHeader userHeaderUrl = " + userHeaderUrl);
        // A null URL shows the default avatar instead of leaving a stale image; any non-null URL,
        // even an empty one, goes to ImageLoader.
        if (null != userHeaderUrl) {
            ImageLoader.getInstance().displayImage(userHeaderUrl, mUserHeader, ImageLoaderOptions.optionsUserHeader);
        } else {
            mUserHeader.setImageResource(R.drawable.ic_user_header_default);
        }

    }
}

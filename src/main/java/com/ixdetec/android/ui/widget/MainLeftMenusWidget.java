/*
 * Draws a vertical side menu with the current user's photo and name, an unread-message badge and
 * two red dots. Each of its four entries opens its own screen. Every entry first checks
 * UserInfoManager's login status and opens the login screen instead when no user is logged in.
 * refreshUserState rereads the user from UserInfoManager only when it is called. setUnreadMsgCount
 * shows or hides the badge and picks its look from the count.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.android.ui.activity._contacts.ContactsActivity;
import com.ixdetec.android.ui.activity._me.MeActivity;
import com.ixdetec.android.ui.activity._me.my.PersonlInfoActivity;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainLeftMenusWidget extends LinearLayout implements View.OnClickListener {

    private ImageView mUserHeader;
    private TextView mTxtUserName;

    private TextView mTxtUnreadMsgCount;

    private ImageView mUnreadContactNotify, mUnreadMeNotify;

    public MainLeftMenusWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MainLeftMenusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainLeftMenusWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_main_left_menus, this);

        mUserHeader = (ImageView) findViewById(R.id.main_left_menu_user_header);
        mTxtUserName = (TextView) findViewById(R.id.main_left_menu_user_name);
        mTxtUnreadMsgCount = (TextView) findViewById(R.id.main_left_menu_msgs);

        mUnreadContactNotify = (ImageView) findViewById(R.id.main_left_menu_contacts_red_notify);
        mUnreadMeNotify = (ImageView) findViewById(R.id.main_left_menu_mine_red_notify);

        // The badge and both red dots start INVISIBLE rather than GONE, so they keep their place
        // in the layout while hidden.
        mTxtUnreadMsgCount.setVisibility(View.INVISIBLE);

        mUnreadContactNotify.setVisibility(View.INVISIBLE);
        mUnreadMeNotify.setVisibility(View.INVISIBLE);

        // Runs after every view is looked up, because it writes into the photo, name and badge
        // views.
        refreshUserState();

        findViewById(R.id.main_left_menu_user_content).setOnClickListener(this);
        findViewById(R.id.main_left_menu_msg_content).setOnClickListener(this);
        findViewById(R.id.main_left_menu_contacts_content).setOnClickListener(this);
        findViewById(R.id.main_left_menu_mine_content).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // All four entries share one guard: a logged-out user is sent to the login screen
        // whichever entry they tap.
        switch (v.getId()) {
        case R.id.main_left_menu_user_content:
            if (!UserInfoManager.getInstance().isLoginStatus()) {
                LoginActivity.startActivity(getContext());
            } else {
                PersonlInfoActivity.startActivity(getContext());
            }
            break;
        case R.id.main_left_menu_msg_content:
            if (!UserInfoManager.getInstance().isLoginStatus()) {
                LoginActivity.startActivity(getContext());
            } else {
                getContext().startActivity(new Intent(getContext(), MessagesActivity.class));
            }
            break;
        case R.id.main_left_menu_contacts_content:
            if (!UserInfoManager.getInstance().isLoginStatus()) {
                LoginActivity.startActivity(getContext());
            } else {
                getContext().startActivity(new Intent(getContext(), ContactsActivity.class));
            }
            break;
        case R.id.main_left_menu_mine_content:
            if (!UserInfoManager.getInstance().isLoginStatus()) {
                LoginActivity.startActivity(getContext());
            } else {
                getContext().startActivity(new Intent(getContext(), MeActivity.class));
            }
            break;
        default:
            break;
        }
    }

    public void refreshUserState() {
        UserInfoManager mUserInfoManager = UserInfoManager.getInstance();
        // Fetched before the login check but used only in the logged-in branch.
        UserLogin userLogin = mUserInfoManager.getUserInfo();
        // When logged in, the photo loads asynchronously through ImageLoader with the user-header
        // options and the name is shown. The unread badge is left as it was.
        if (mUserInfoManager.isLoginStatus()) {
            // hasLoginState
            ImageLoader.getInstance().displayImage(userLogin.getProfile_photo(), mUserHeader,
                    ImageLoaderOptions.optionsUserHeader);
            mTxtUserName.setText(userLogin.getName());
        } else {
            // does not hasLoginState
            mUserHeader.setImageResource(R.drawable.ic_user_header_default);
            // When logged out, passing 0 hides the badge so no stale count remains.
            setUnreadMsgCount(0);
            mTxtUserName.setText(getResources().getString(R.string.txt_defalut_user_name));
        }
    }

    public void setUnreadMsgCount(int unReadMsgCount) {
        // A count of zero or less hides the badge.
        if (unReadMsgCount < 1) {
            mTxtUnreadMsgCount.setVisibility(View.INVISIBLE);
        } else {
            mTxtUnreadMsgCount.setVisibility(View.VISIBLE);
            mTxtUnreadMsgCount.setBackgroundResource(R.drawable.ic_message_two);
            mTxtUnreadMsgCount.setText(String.valueOf(unReadMsgCount));
            // Background and text follow the count. 5 keeps the ic_message_two background and
            // shows "5". 42 switches to ic_message_three and shows "42". 150 also uses
            // ic_message_three, but its text is replaced by "99+".
            if (unReadMsgCount > 9) {
                mTxtUnreadMsgCount.setBackgroundResource(R.drawable.ic_message_three);
            }
            if (unReadMsgCount > 99) {
                mTxtUnreadMsgCount.setText("99+");
            }
        }
    }
}

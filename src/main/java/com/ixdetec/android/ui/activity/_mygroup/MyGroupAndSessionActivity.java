/*
 * Hosts two pages in a ViewPager, with the group list fragment on page 0 and the session fragment
 * on page 1, under a title bar that has a back button and an add-group button. Taps on the two tab
 * rows and swipes between pages both set the same state: which radio button is checked, which of
 * the two bottom indicator views is visible, and whether the title bar's right add button appears,
 * which happens only on the group page. commonActionBar is assigned in buildCustomTitleWidget and
 * must exist before a page change or tab tap uses it. The pager adapter creates each fragment
 * lazily and caches it in a field.
 */
package com.ixdetec.android.ui.activity._mygroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.umeng.analytics.MobclickAgent;

public class MyGroupAndSessionActivity extends AbsBaseTitleActivity implements View.OnClickListener {

    private RelativeLayout mrl_group, mrl_session;
    private RadioButton mfrb_session, mfrb_group;
    private ViewPager mvp_groupItem;
    private SessionItemFragment mSessionItemFragment;
    private GroupItemFragment mGroupItemFragment;
    private View v_group_bottom1, v_group_bottom2;

    private CommonActionBar commonActionBar;

    /**
     * Starts this screen with an explicit intent from the given context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyGroupAndSessionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_group_and_session);

        initView();
    }

    private void initView() {
        mrl_group = (RelativeLayout) findViewById(R.id.rl_group);
        mrl_session = (RelativeLayout) findViewById(R.id.rl_session);

        mfrb_session = (RadioButton) findViewById(R.id.frb_session);
        mfrb_group = (RadioButton) findViewById(R.id.frb_group);

        v_group_bottom1 = findViewById(R.id.v_group_bottom1);
        v_group_bottom2 = findViewById(R.id.v_group_bottom2);

        mrl_group.setOnClickListener(this);
        mrl_session.setOnClickListener(this);

        mvp_groupItem = (ViewPager) findViewById(R.id.vp_groupItem);
        mvp_groupItem.setAdapter(mFragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping, so the group
        // fragment keeps its views and broadcast receiver.
        mvp_groupItem.setOffscreenPageLimit(2);
        // Fires on swipes and on setCurrentItem calls that change the page, and mirrors the two
        // branches in onClick.
        mvp_groupItem.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                boolean isGroup = position == 0;
                if (isGroup) {
                    mfrb_group.setChecked(true);
                    commonActionBar.showRightImageBtn();
                } else {
                    mfrb_session.setChecked(true);
                    commonActionBar.hideRightImageBtn();
                }
                v_group_bottom1.setVisibility(isGroup ? View.VISIBLE : View.GONE);
                v_group_bottom2.setVisibility(isGroup ? View.GONE : View.VISIBLE);
            }
        });

        // The initial state is set by hand because setCurrentItem(0) on the page that is already
        // current does not trigger onPageSelected.
        mfrb_group.setChecked(true);
        mvp_groupItem.setCurrentItem(0);
        v_group_bottom1.setVisibility(View.VISIBLE);
    }

    @Override
    protected View buildCustomTitleWidget() {
        commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setActionBarTitle(R.string.item_my_groups);
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGroupAndSessionActivity.this.finish();
            }
        });

        commonActionBar.setRightImageBtn(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an "add_group" analytics event before opening the group creation screen.
                MobclickAgent.onEvent(getContext(), "add_group");
                AddGroupActivity.startActivity(getContext());
            }
        });

        return commonActionBar;
    }

    @Override
    public void onClick(View v) {
        // A tap on a tab row sets the radio button, indicators and add-button visibility directly.
        // setCurrentItem also fires onPageSelected when the page actually changes, which sets the
        // same state again.
        switch (v.getId()) {
            case R.id.rl_group:
                mfrb_group.setChecked(true);
                mvp_groupItem.setCurrentItem(0);
                v_group_bottom1.setVisibility(View.VISIBLE);
                v_group_bottom2.setVisibility(View.GONE);
                commonActionBar.showRightImageBtn();
                break;
            case R.id.rl_session:
                mfrb_session.setChecked(true);
                mvp_groupItem.setCurrentItem(1);
                v_group_bottom1.setVisibility(View.GONE);
                v_group_bottom2.setVisibility(View.VISIBLE);
                commonActionBar.hideRightImageBtn();
                break;
        }
    }

    /**
     * getItem is called by the FragmentPagerAdapter only when no fragment for that position is
     * already in the fragment manager; the created fragments are also kept in fields.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            AbsBaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mGroupItemFragment == null) {
                        mGroupItemFragment = new GroupItemFragment();
                    }
                    fragment = mGroupItemFragment;
                    break;
                case 1:
                    if (mSessionItemFragment == null) {
                        mSessionItemFragment = new SessionItemFragment();
                    }
                    fragment = mSessionItemFragment;
                    break;
                default:
                    fragment = new GroupItemFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching cases 0 and 1 in getItem and the two tab rows.
            return 2;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

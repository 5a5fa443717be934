/*
 * Runs a search screen with five result tabs (all, services, jobs, people, groups) behind a search
 * title bar, and shows saved history tags until a query is made. A query typed in the title bar is
 * saved to SearchHistoryManager and then searched; a tapped history tag is searched without being
 * saved again. search stores the key, swaps the history view for the pager, moves to the selected
 * tab and hands the key to that tab's fragment. Picking a different tab only clears the key and
 * shows the history again, so results for the new tab appear at the next search.
 */
package com.ixdetec.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.fragment.SearchAllFragment;
import com.ixdetec.android.ui.fragment._maintabs.GroupsFragment;
import com.ixdetec.android.ui.fragment._maintabs.JobsFragment;
import com.ixdetec.android.ui.fragment._maintabs.ServicesFragment;
import com.ixdetec.android.ui.fragment._maintabs.UsersFragment;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.android.ui.widget.filter.CheckNaviRadioGroup;
import com.ixdetec.android.ui.widget.titlewidget.SearchTitleWidget;
import com.ixdetec.jcore.manager.SearchHistoryManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchTabActivity extends AbsBaseTitleActivity {

	private SearchTitleWidget searchTitleWidget;
	private View mHistoryContentLayoutView;
	private ViewPager mViewPager;
	private SkillTagViewAuto mSkillTagView;
	private SearchContentAdapter mSearchContentAdapter;
	public static String mSearchKey = "设计";
	/**
	 * Pager index of the tab chosen in the navigation bar; 0 is the all tab.
	 */
	private int currentSelectIndex = 0;
	/**
	 * Null while no search is active. It is set by search and reset on clear or tab change.
	 */
	private String currentSearchKey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {

		CheckNaviRadioGroup naviContainer = (CheckNaviRadioGroup) findViewById(R.id.search_navi_content);
		naviContainer.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		// The five labels are in the same order as the adapter's fragments, since the index the
		// navigation bar reports becomes the pager index.
		naviContainer.setDatas(getResources().getString(R.string.filter_all), getResources().getString(R.string.txt_services), getResources().getString(R.string.txt_jobs),
				getResources().getString(R.string.item_people), getResources().getString(R.string.txt_groups));
		naviContainer.setOnEventListener(mNaviEvent);

		mHistoryContentLayoutView = findViewById(R.id.search_history_content);
		mViewPager = (ViewPager) findViewById(R.id.search_content_view_pager);
		mSearchContentAdapter = new SearchContentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSearchContentAdapter);
		// ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
		mViewPager.setOffscreenPageLimit(0);

		mSkillTagView = (SkillTagViewAuto) findViewById(R.id.search_history_skill);
		mSkillTagView.setOnEventListener(new SkillTagViewAuto.OnEventListener() {

			@Override
			public void onClick(String key) {
				Logger.i("--->UN TAG:" + key);
				SearchTabActivity.this.refreshEditTitleWidget(key);
				search(key);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on each resume, so entries added since the screen was last shown
		// appear.
		refreshLocalHistory();
	}

	@Override
	protected View buildCustomTitleWidget() {
		searchTitleWidget = new SearchTitleWidget(getContext());
		searchTitleWidget.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		searchTitleWidget.setOnEventListener(new SearchTitleWidget.EventListener() {

			@Override
			public void onClear() {
				Logger.i("--->UN do clear : ");
				// Clearing the title bar returns to the history view with no active key.
				currentSearchKey = null;
				refreshLocalHistory();
				mHistoryContentLayoutView.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.INVISIBLE);
			}

			@Override
			public void doSearch(String search) {
				SearchHistoryManager.getInstance().addHistory(search);
				SearchTabActivity.this.search(search);
				Logger.i("--->UN do search : " + search);
			}
		});
		return searchTitleWidget;
	}

	private void refreshEditTitleWidget(String key) {
		if (searchTitleWidget != null) {
			searchTitleWidget.updateEditText(key);
		}
	}

	private void refreshLocalHistory() {
		mSkillTagView.setDatalist(SearchHistoryManager.getInstance().getHistoryList());
	}

	private void search(String key) {
		currentSearchKey = key;
		mHistoryContentLayoutView.setVisibility(View.INVISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		// The pager is moved here, not when a tab is picked, so it shows the chosen tab only once
		// a search runs.
		mViewPager.setCurrentItem(currentSelectIndex);
		refreshFragment(currentSelectIndex);
	}

	public void refreshFragment(int index) {
		// getItem returns the instance the pager attached for that page, so the search reaches the
		// fragment the pager shows. Each branch also logs one analytics event per search.
		Fragment fragment = mSearchContentAdapter.getItem(index);
		// The type checks follow tab order. Each fragment type appears once in the adapter, so
		// exactly one branch matches a valid index.
		if (fragment instanceof SearchAllFragment) {
			MobclickAgent.onEvent(getContext(), "search_by_all");
			SearchAllFragment allFragment = (SearchAllFragment) fragment;
			allFragment.refreshSearch(currentSearchKey);
		} else if (fragment instanceof ServicesFragment) {
			MobclickAgent.onEvent(getContext(), "search_by_service");
			ServicesFragment serviceFragment = (ServicesFragment) fragment;
			serviceFragment.refreshSearch(currentSearchKey);
		} else if (fragment instanceof JobsFragment) {
			MobclickAgent.onEvent(getContext(), "search_by_job");
			JobsFragment jobsFragment = (JobsFragment) fragment;
			jobsFragment.refreshSearch(currentSearchKey);
		} else if (fragment instanceof UsersFragment) {
			MobclickAgent.onEvent(getContext(), "search_by_user");
			UsersFragment userFragment = (UsersFragment) fragment;
			userFragment.refreshSearch(currentSearchKey);
		} else if (fragment instanceof GroupsFragment) {
			MobclickAgent.onEvent(getContext(), "search_by_group");
			GroupsFragment groupsFragment = (GroupsFragment) fragment;
			groupsFragment.refreshSearch(currentSearchKey);
		}
	}

	private CheckNaviRadioGroup.OnEventListener mNaviEvent = new CheckNaviRadioGroup.OnEventListener() {

		@Override
		public void onClick(int index) {
			// Switching tabs drops the old query text and key, and the history view returns until
			// a new search.
			if (searchTitleWidget != null) {
				searchTitleWidget.clearSerchKey();
			}
			currentSearchKey = null;
			currentSelectIndex = index;
			refreshLocalHistory();
			mHistoryContentLayoutView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.INVISIBLE);
		}
	};

	class SearchContentAdapter extends FragmentPagerAdapter {

		/**
		 * All five fragments are created up front; their indices must stay aligned with the
		 * navigation labels.
		 */
		List<Fragment> fragments = new ArrayList<Fragment>();

		public SearchContentAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new SearchAllFragment(getContext()));// all
			fragments.add(new ServicesFragment(true)); // Services
			fragments.add(new JobsFragment(true)); // Jobs
			fragments.add(new UsersFragment(true)); // People
			fragments.add(new GroupsFragment(true)); // Group
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation, the FragmentManager may return a restored fragment instead of
			// the one built in the constructor. Storing it keeps the list pointing at the live
			// page.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}

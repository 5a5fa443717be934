/*
 * Shows the full result list for one search category. Callers use startActivity with a search key
 * and one of the ACTION_ constants. initData reads both from the intent and puts the matching
 * services, jobs, users or groups fragment into fl_content. Each fragment is built with true and
 * the key. The title bar holds only a back button that finishes the activity.
 */
package com.ixdetec.android.ui.activity._search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.fragment._maintabs.GroupsFragment;
import com.ixdetec.android.ui.fragment._maintabs.JobsFragment;
import com.ixdetec.android.ui.fragment._maintabs.ServicesFragment;
import com.ixdetec.android.ui.fragment._maintabs.UsersFragment;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;

public class ShowMoreActivity extends AbsBaseTitleActivity {

	/**
	 * Null when the intent carries no "searchkey" extra, and is then passed to the fragment as
	 * null.
	 */
	private String currentSearchKey = null;

	// 动作ID
	public static final int ACTION_SERVICE = 1;
	public static final int ACTION_JOB = 2;
	public static final int ACTION_USER = 3;
	public static final int ACTION_GROUP = 4;
	/**
	 * Selects which fragment initData shows; it should match one of the ACTION_ constants.
	 */
	private int maction_id;

	/**
	 * Writes the extras under the same keys that initData reads back.
	 */
	public static void startActivity(Context context, String searchkey,
			int action_id) {
		Intent intent = new Intent();
		intent.setClass(context, ShowMoreActivity.class);
		intent.putExtra("searchkey", searchkey);
		intent.putExtra("action_id", action_id);
		context.startActivity(intent);
	}

	@Override
	protected View buildCustomTitleWidget() {
		CommonActionBar actionBar = new CommonActionBar(getContext());
		actionBar.setActionBarTitle(getResources()
				.getString(R.string.txt_more));
		actionBar.setLeftImgBtn(R.drawable.btn_actionbar_back,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		return actionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_more);
		// Called after setContentView, because the transactions need fl_content to exist. Each
		// call commits a new fragment.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		currentSearchKey = intent.getStringExtra("searchkey");
		// Defaults to -1 when the extra is missing. That matches no branch, so fl_content stays
		// empty.
		maction_id = intent.getIntExtra("action_id", -1);

		if (maction_id == ACTION_SERVICE) {
			ServicesFragment servicefragment = new ServicesFragment(true,
					currentSearchKey);
			// replace keeps a single fragment in the container even if initData runs again.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, servicefragment).commit();
		} else if (maction_id == ACTION_JOB) {
			JobsFragment jobsFragment = new JobsFragment(true,
					currentSearchKey);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, jobsFragment).commit();
		} else if (maction_id == ACTION_USER) {
			UsersFragment usersFragment = new UsersFragment(true,
					currentSearchKey);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, usersFragment).commit();
		} else if (maction_id == ACTION_GROUP) {
			GroupsFragment groupsFragment = new GroupsFragment(true,
					currentSearchKey);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, groupsFragment).commit();
		}
	}
}

/*
 * Shows the category list from DictManager as a selectable list and returns the chosen categories
 * to the caller as comma-joined ids and names. startActivityForResults passes the ids to
 * preselect. initData turns them into a preselection list and loads all categories, and initView
 * hands both to the adapter, which is told of each row tap. On Done, btnConfirmOnClick reads the
 * adapter's selection, sets the result and finishes.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.PickcategoryAdapter;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.manager.DictManager;

import java.util.List;

public class PickCategoryActivity extends AbsBaseTitleActivity {

	private static final String TAG = "PickCategoryActivity";

	// Intent extra keys
	public static final String EXTRA_CATEGORY_RESULT_ID = "category_result_id";
	public static final String EXTRA_CATEGORY_RESULT_LIST = "category_result_id";
	/**
	 * The caller reads the joined ids and the joined names under these keys, listed in the same
	 * order.
	 */
	public static final String EXTRA_CATEGORY_RESULT_NAME = "category_result_name";

	private static int mResId;

	private Context mContext;
	// title
	private CommonActionBar mCommonActionBar;

	// UI references.
	private ListView mPickCategorylist;
	private PickcategoryAdapter mpopupAdapter;
	private List<Category> mcategoryList;
	private List<Category> selectedCategoryList;
	private String mcategory_ids;

	/**
	 * category_ids is the string of ids to preselect; null or empty means nothing is preselected.
	 */
	public static void startActivityForResults(Activity context, String category_ids, int request_code) {
		Intent intent = new Intent();
		intent.setClass(context, PickCategoryActivity.class);
		intent.putExtra("category_ids", category_ids);
		intent.putExtra("request_code", request_code);
		context.startActivityForResult(intent, request_code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pick_category);
		mContext = this;

		initData();
		initView();
	}

	@Override
	protected View buildCustomTitleWidget() {
		mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		mCommonActionBar.setActionBarTitle(R.string.item_category);

		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				finish();
			}
		});
		mCommonActionBar.setRightTxtView(R.string.btn_txt_done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnConfirmOnClick(v);
			}
		});
		return mCommonActionBar;

	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	private void initData() {
		Intent intent = getIntent();
		mcategory_ids = intent.getStringExtra("category_ids");
		int request_code = intent.getIntExtra("request_code", -1);
		
		// Only a non-empty id string triggers the query; otherwise selectedCategoryList stays
		// null.
		if(!TextUtils.isEmpty(mcategory_ids)){
			selectedCategoryList = DictManager.getInstanse().queryCategoryByIDs(mcategory_ids);
		}
		mcategoryList = DictManager.getInstanse().getCategoryList();
	}

	private void initView() {
		mPickCategorylist = (ListView) findViewById(R.id.lv_pick_category);
		mpopupAdapter = new PickcategoryAdapter(getContext());
		mpopupAdapter.setDataList(mcategoryList);
		// The preselection goes to the adapter only when it has entries, so an empty query result
		// leaves the adapter's own default.
		if(selectedCategoryList != null && selectedCategoryList.size() > 0){
			mpopupAdapter.setSelectedCategoryList(selectedCategoryList);
		}
		mPickCategorylist.setAdapter(mpopupAdapter);
		mPickCategorylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps are forwarded by position; the adapter keeps the selection that
				// btnConfirmOnClick later reads.
				mpopupAdapter.setSelectItemByIndex(position);
			}
		});
	}

	protected void btnConfirmOnClick(View v) {
		List<Category> selectCategoryList = mpopupAdapter.getSelectCategoryList();
		String selected_id = "";
		String category_name = "";
		// Builds both strings in the same order, with a comma after each item; for example, ids 3
		// and 7 named A and B give "3,7," and "A,B,".
		for(int i = 0;i<selectCategoryList.size();i++){
			selected_id = selected_id +selectCategoryList.get(i).getCategory_id() + ",";
			category_name = category_name + selectCategoryList.get(i).getCategory_name() + ",";
		}
		
		// Trims the trailing comma to give "3,7" and "A,B"; with nothing selected, both stay empty
		// and are returned as empty strings.
		if(!TextUtils.isEmpty(selected_id)){
			selected_id = selected_id.substring(0, selected_id.lastIndexOf(","));
			category_name = category_name.substring(0, category_name.lastIndexOf(","));
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_CATEGORY_RESULT_ID, selected_id);
		result.putExtra(EXTRA_CATEGORY_RESULT_NAME, category_name);
		setResult(RESULT_OK, result);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}

/*
 * Single-choice list screen. The caller picks which list to show through an action id (gender,
 * country, group access or degree) and passes the currently chosen id. initData fills two parallel
 * lists of names and ids, from DictManager or from three fixed access entries. initView marks the
 * row matching the start id. Tapping a row changes mId, and Done returns mId as EXTRA_RESULT_ID
 * with RESULT_OK. Back only finishes.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.SelectInfoAdapter;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.manager.DictManager;

import java.util.ArrayList;
import java.util.List;

public class SelectInfoActivity extends AbsBaseTitleActivity {
	
	/**
	 * Key under which Done returns the chosen id; PersonlInfoActivity reads the same "result_id"
	 * key.
	 */
	public static final String EXTRA_RESULT_ID = "result_id";
	public static final String EXTRA_RESULT_NAME = "result_name";

	public static final int CHOOSE_GENDER = 1;//性别
	public static final int CHOOSE_COUNTRY = 2;//国家
	public static final int CHOOSE_ACCESS = 3;//圈子权限
	public static final int CHOOSE_DEGREE = 4;//学历

	private ListView mlv_selectInfo;
	private SelectInfoAdapter madapter;
	/**
	 * Set by the start methods.
	 */
	private static Context mContext;
	
	private long mId;
	
	
	private static int maction_id;
	private int mrequest_code;
	private long minit_id;
	private int init_Position;
	private DictManager dictManager;
	private List<String> mchoose_names;
	private List<Long> mchoose_ids;

	/**
	 * Sends no request code or start id, so initData reads -1 for both and no row matches at
	 * start.
	 */
	public static void startActivity(Context context, int action_id ) {
		mContext = context;
		Intent intent = new Intent();
		intent.putExtra("maction_id",action_id);
		intent.setClass(context, SelectInfoActivity.class);
		context.startActivity(intent);
	}


	/**
	 * The result comes back to the given activity's onActivityResult under request_code.
	 */
	public static void startActivityForResult(Activity activity, int action_id, int request_code ,long init_id) {
		mContext = activity;
		Intent intent = new Intent();
		intent.setClass(activity, SelectInfoActivity.class);
		intent.putExtra("maction_id",action_id);
		intent.putExtra("request_code",request_code);
		intent.putExtra("init_id",init_id);
		activity.startActivityForResult(intent,request_code);		
	}
	

	@Override
	protected View buildCustomTitleWidget() {		
			CommonActionBar mCommonActionBar = new CommonActionBar(getContext());
			mCommonActionBar.setActionBarTitle(R.string.txt_select);
			mCommonActionBar.setLeftImgBtn(
					R.drawable.btn_actionbar_back, new OnClickListener() {
						@Override
						public void onClick(View v) {
							btnBackOnClick(v);
						}
					});
			mCommonActionBar.setRightTxtView(R.string.btn_txt_preview_done,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mintent = new Intent();
							// If no row was tapped, mId still holds the start id, so Done returns
							// the value the caller passed in, or -1 when none was given.
							mintent.putExtra(EXTRA_RESULT_ID, mId);
							setResult(Activity.RESULT_OK, mintent);
							SelectInfoActivity.this.finish();
						}
					});
			mCommonActionBar.setBackgroundResource(R.color.actionbar_bg_color);
			return mCommonActionBar;
	}

	private void btnBackOnClick(View v) {
		SelectInfoActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_info);
		initData();
		initView();
	}

	
	private void initData() {	
		Intent minitent = getIntent();
		maction_id = minitent.getIntExtra("maction_id", -1);
		mrequest_code = minitent.getIntExtra("request_code", -1);
		minit_id = minitent.getLongExtra("init_id", -1);
		// Starting mId at the start id lets Done work without a tap.
		mId = minit_id;
		dictManager = DictManager.getInstanse();
		// An action id matching none of the four leaves both lists null and init_Position at 0.
		if ( maction_id== CHOOSE_GENDER) {		
			mchoose_names = dictManager.getDictItemNameList("gender");
			mchoose_ids = dictManager.getDictItemIdList("gender");
			// indexOf returns -1 when the start id is not in the list; with the -1 default, -1 is
			// passed to setIndex.
			init_Position = mchoose_ids.indexOf(minit_id);
		}else if (maction_id == CHOOSE_COUNTRY) {
			mchoose_names = dictManager.getDictItemNameList("nationality");
			mchoose_ids = dictManager.getDictItemIdList("nationality");
			init_Position = mchoose_ids.indexOf(minit_id);
		}else if (maction_id == CHOOSE_ACCESS) {
			if (mchoose_names == null) {
				mchoose_names = new ArrayList<String>();
			}
			mchoose_names.add(getResources().getString(R.string.txt_open_group));
			mchoose_names.add(getResources().getString(R.string.txt_members_only));
			mchoose_names.add(getResources().getString(R.string.txt_private_group));
			if(mchoose_ids==null){
				mchoose_ids = new ArrayList<Long>();
			}
			// Access ids follow the name order above: open group 1, members only 2, private group
			// 3. A start id of 2 gives init_Position 1.
			mchoose_ids.add(1L);
			mchoose_ids.add(2L);
			mchoose_ids.add(3L);
			init_Position = mchoose_ids.indexOf(minit_id);
		}else if (maction_id == CHOOSE_DEGREE) {
			mchoose_names = dictManager.getDictItemNameList("degree");
			mchoose_ids = dictManager.getDictItemIdList("degree");
			init_Position = mchoose_ids.indexOf(minit_id);
		}
	}

	private void initView() {		
		mlv_selectInfo = (ListView) findViewById(R.id.lv_selectInfo);
		madapter = new SelectInfoAdapter(this);
		madapter.setDataList(mchoose_names, mchoose_ids);
		mlv_selectInfo.setAdapter(madapter);
		madapter.setIndex(init_Position);
		mlv_selectInfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The adapter maps the tapped position to its id. mId changes only here and in
					// initData.
					mId = madapter.getItemId(position);
					madapter.setIndex(position);
			}
		});
	}

}

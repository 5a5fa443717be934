/*
 * Hosts a three-page profile editor: a ViewPager holding the personal info, education and work
 * experience fragments, tied to three tab rows and a title bar. Tab taps and page swipes both go
 * through onClick. onClick keeps the radio button, page, title, underline and ACTION_ID in step.
 * The title bar's add button reads ACTION_ID to open the matching add editor. Results from child
 * screens come back to onActivityResult, which first makes sure the personal info fragment is
 * reachable. It then passes picture results to PhotosUtils, which reports through mHandler, and
 * writes every other result into that fragment by request code.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.utils.PhotosUtils;
import com.ixdetec.android.ui.widget.NestRadioGroup;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

public class PersonlInfoActivity extends AbsBaseTitleActivity implements OnClickListener {

	private static final String TAG = "PersonlInfoActivity";

	/**
	 * Holds the selected page for the add button: 0 for personal info (the button is hidden and
	 * does nothing), EDUCATION_EXPERIENCE for page 1, WORK_EXPERIENCE for page 2. Only onClick
	 * sets it.
	 */
	private int ACTION_ID = 0;
	private final int EDUCATION_EXPERIENCE = 1;
	private final int WORK_EXPERIENCE = 2;

	private NestRadioGroup minfo_type_bar;
	private RadioButton mradio_personl;

	private RadioButton mtype_personalInfo;
	private RadioButton mtype_education_experience;
	private RadioButton mtype_work_experience;

	private ViewPager mContainer;
	private RelativeLayout mrl_InfoPersonl;
	private RelativeLayout mrl_educationExp;
	private RelativeLayout mrl_WorkExp;
	private View v_bottom1;
	private View v_bottom2;
	private View v_bottom3;

	private PersonInfoFragment mPersonInfoFragment;

	private static final int CHOOSEPHOTOS = 2;//相册
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;// 调用截图功能


	private CommonActionBar mCommonActionBar;
	/**
	 * Plain launch with no extras.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PersonlInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		setContentView(R.layout.activity_personl_info);
		initViews();
	}
	
	
	@Override
	protected View buildCustomTitleWidget() {
		Logger.d(TAG, "initActionBar");
		 // Kept in a field because onClick changes the title and shows or hides the right button
		 // on every tab change.
		 mCommonActionBar = new CommonActionBar(getContext());
		 mCommonActionBar.setActionBarTitle(R.string.item_edit_profile);
		 mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							PersonlInfoActivity.this.finish();
						}
					});
		 mCommonActionBar.setRightImageBtn(R.drawable.icon_add,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (ACTION_ID) {
							case EDUCATION_EXPERIENCE:								
								// Passes the add mode with no item. The lists pass the edit mode
								// with the tapped item instead.
								AddEducationExperienceActivity.startActivity(getContext(), AddEducationExperienceActivity.ADDEDUCATION,null);
								break;
							case WORK_EXPERIENCE:
								AddWorkExperienceActivity.startActivity(getContext(), AddWorkExperienceActivity.ADDWORKEXPERIENCE,null);
								break;
							default:
								break;
							}
						}
					});
		 // Hidden at start because page 0 (personal info) is shown first; onClick shows it again
		 // for pages 1 and 2.
		 mCommonActionBar.hideRightImageBtn();
		return mCommonActionBar;
	}


	private void initViews() {
		minfo_type_bar = (NestRadioGroup) findViewById(R.id.info_type_bar);
		mContainer = (ViewPager) findViewById(R.id.vp_userinfo);

		mrl_InfoPersonl = (RelativeLayout) findViewById(R.id.rl_InfoPersonl);
		mrl_educationExp = (RelativeLayout) findViewById(R.id.rl_educationExp);
		mrl_WorkExp = (RelativeLayout) findViewById(R.id.rl_WorkExp);

		mtype_personalInfo = (RadioButton) findViewById(R.id.type_personalInfo);
		mtype_education_experience = (RadioButton) findViewById(R.id.type_education_experience);
		mtype_work_experience = (RadioButton) findViewById(R.id.type_work_experience);
		
		mrl_InfoPersonl.setOnClickListener(this);
		mrl_educationExp.setOnClickListener(this);
		mrl_WorkExp.setOnClickListener(this);

		v_bottom1 = findViewById(R.id.v_bottom1);
		v_bottom2 = findViewById(R.id.v_bottom2);
		v_bottom3 = findViewById(R.id.v_bottom3);

		// Finds the same view as mtype_personalInfo, since both use type_personalInfo.
		mradio_personl = (RadioButton) findViewById(R.id.type_personalInfo);
		mradio_personl.setChecked(true);
		// Only the first underline is set here, so the other two keep whatever visibility the
		// layout gives them until the first onClick.
		v_bottom1.setVisibility(View.VISIBLE);
		mContainer.setAdapter(mFragmentPagerAdapter);
		// Routing swipes through onClick keeps the tab, title, add button and ACTION_ID matching
		// the page the user swiped to. For example, position 2 runs the rl_WorkExp case.
		mContainer.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					onClick(mrl_InfoPersonl);
				} else if (position == 1) {
					onClick(mrl_educationExp);
				} else {
					onClick(mrl_WorkExp);
				}
			}
		});
		// With only three pages, a limit of 3 keeps every page alive, so switching between the
		// first and last tab does not rebuild a fragment or re-run its network fetch.
		mContainer.setOffscreenPageLimit(3);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {

			AbsBaseFragment fragment;
			switch (position) {
			case 0:
				// Page 0 is cached in mPersonInfoFragment so onActivityResult and mHandler can
				// push values into it. Pages 1 and 2 are built new each time the pager asks for
				// them.
				if (mPersonInfoFragment == null) {
					mPersonInfoFragment = new PersonInfoFragment();
				}
				fragment = mPersonInfoFragment;
				break;
			case 1:
				fragment =  new EducationExperienceFragment();
				break;
			case 2:
				fragment = new WorkExperienceFragment();
				break;
			default:
				// getCount is 3, so the pager only asks for positions 0 to 2.
				fragment = new PersonInfoFragment();
				break;
			}

			return fragment;
		}
	};

	// 处理图片选择结果
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// PhotosUtils gets this handler in onActivityResult. The success message carries the
			// chosen picture's path in obj, and the failure is logged as a failed pick.
			if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_SUCCESS) {
				Logger.i("--->UN 图片选择完成！" + (String) msg.obj);
				String path = (String) msg.obj;
				if (mPersonInfoFragment != null) {
					mPersonInfoFragment.setUpdateUrl(path);
					
					// Sent only after the fragment has taken the new path, so listeners for the
					// header change see the updated picture.
					HelomeBroadCastUtils.sendUpdateUserHeader(getContext());
				}

			} else if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_FAIL) {
				Logger.i("--->UN 图片选择失败！" + (String) msg.obj);
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Must run before the switch below, which calls mPersonInfoFragment without a null check.
        findPersonInfoFragment();
        // Every result goes to PhotosUtils, whatever its request code; picture outcomes arrive
        // later in mHandler.
        PhotosUtils.onActivityResult(getContext(), mHandler, true, requestCode, resultCode, intent);
		// Cancelled results change no field.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			
			case PersonInfoFragment.CODE_USERNAME:
				String username = intent.getStringExtra("input_content");
				mPersonInfoFragment.setUsername(username);				
				break;
			case PersonInfoFragment.CODE_GENDER:
				// Falls back to -1 when the picker sent no id.
				long gender_id = intent.getLongExtra("result_id",-1l);
				mPersonInfoFragment.setGender(gender_id);			
				break;
			case PersonInfoFragment.CODE_COUNTRY:
				long country_id = intent.getLongExtra("result_id",-1l);
				mPersonInfoFragment.setCountry_id(country_id);			
				break;
			case PersonInfoFragment.CODE_CATEGORY:
				// Category and skill results use their own extra keys, unlike the text inputs that
				// share input_content.
				String category_id = intent.getStringExtra("category_result_id");
				mPersonInfoFragment.setCategory(category_id);
				break;
			case PersonInfoFragment.CODE_SKILL_TAGS:
				String skilltags = intent.getStringExtra("extra_results_group_tags");
				mPersonInfoFragment.setskillTags(skilltags);
				break;
			case PersonInfoFragment.CODE_ABOUT_ME:
				String about_me = intent.getStringExtra("input_content");
				mPersonInfoFragment.setAboutMe(about_me);
				break;
			default:
				break;
			}
		}
	}



	/**
	 * Fills mPersonInfoFragment when it is still null, for example after the activity is
	 * re-created and getItem has not run yet. instantiateItem returns the fragment the manager
	 * already holds for page 0, or builds one through getItem. Calls to it must sit between
	 * startUpdate and finishUpdate, and finishUpdate commits the pending fragment transaction.
	 */
	private void findPersonInfoFragment() {
		if (mPersonInfoFragment == null) {
			mFragmentPagerAdapter.startUpdate(mContainer);
			mPersonInfoFragment = (PersonInfoFragment) mFragmentPagerAdapter.instantiateItem(mContainer, 0);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}

	//底部监听
	@Override
	public void onClick(View v) {
		// Each case checks its radio button, moves the pager, sets the title and add button, shows
		// one of the three underlines and sets ACTION_ID. Ids other than the three rows do
		// nothing.
		switch (v.getId()) {
		case R.id.rl_InfoPersonl:
			mtype_personalInfo.setChecked(true);
			mContainer.setCurrentItem(0);
			mCommonActionBar.setActionBarTitle(R.string.item_edit_profile);
			mCommonActionBar.hideRightImageBtn();
			
			v_bottom1.setVisibility(View.VISIBLE);
			v_bottom2.setVisibility(View.GONE);
			v_bottom3.setVisibility(View.GONE);
			ACTION_ID = 0;
			break;
		case R.id.rl_educationExp:
			mtype_education_experience.setChecked(true);
			mContainer.setCurrentItem(1);
			mCommonActionBar.setActionBarTitle(R.string.txt_education_experience);
			mCommonActionBar.showRightImageBtn();
			ACTION_ID = EDUCATION_EXPERIENCE;
			
			v_bottom1.setVisibility(View.GONE);
			v_bottom2.setVisibility(View.VISIBLE);
			v_bottom3.setVisibility(View.GONE);
			break;
		case R.id.rl_WorkExp:
			mtype_work_experience.setChecked(true);
			mContainer.setCurrentItem(2);
			mCommonActionBar.setActionBarTitle(R.string.txt_work_experience);
			mCommonActionBar.showRightImageBtn();
			ACTION_ID = WORK_EXPERIENCE;
			
			v_bottom1.setVisibility(View.GONE);
			v_bottom2.setVisibility(View.GONE);
			v_bottom3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}

}

/*
 * A form screen for creating or editing a job post, opened in New or Edit mode with an optional
 * job passed in the intent. Every field lives in one shared JobsDetails model: tapping a row opens
 * an editor activity for a result, onActivityResult copies the returned extras into the model, and
 * setData redraws all rows from it. A picked photo is routed by PhotosUtils to mHandler, uploaded,
 * appended to the model's sample files, and then shown as a thumbnail. The finish button checks
 * login and required fields, then sends the model to the insert task or the update task; on
 * success it broadcasts and closes.
 */
package com.ixdetec.android.ui.activity._job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.activity.browsephoto.BrowsePhotoActivity;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.activity.editbase.InputPriceActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.PhotosUtils;
import com.ixdetec.android.ui.widget.ForwardDescrpitionItemView;
import com.ixdetec.android.ui.widget.ForwardItemView;
import com.ixdetec.android.ui.widget.ShowChoosePhotoWindow;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.api.task.UpdateHeloJobsTask;
import com.ixdetec.jcore.api.task.UploadFileTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Listens to its own rows, add-image view and finish button; every click is dispatched by view id
 * in onClick.
 */
public class PostJobActivity extends AbsBaseTitleActivity implements
		OnClickListener {
	private static final String TAG = PostJobActivity.class.getSimpleName();
	/**
	 * Request codes passed to the editor activities; onActivityResult tells results apart by these
	 * values, so they must stay distinct.
	 */
	private static final int CHOOSEPHOTOS = 0x2;
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int CODE_JOBTITLE = 7;
	private static final int CODE_JOBBUDGET = 6;
	private static final int CODE_CATEGORY = 4;
	private static final int CODE_SKILLTAGS = 5;
	private static final int CODE_JOBDESCRIPTION = 8;

	/**
	 * Currency codes used as keys of mCurrencyMap; the model's currency and the price editor's
	 * result are compared against them.
	 */
	private static final int RMB = 1;
	private static final int DOLLAR = 2;
	private static final int ROUBLE = 5;

	/**
	 * Side length of each square portfolio thumbnail, scaled through UITools.XW together with the
	 * 10-unit side margins.
	 */
	private static final int IMG_SIZE = 80;

	public static final String HOURLYRATE = "Hourly Rate";
	public static final String FIXED = "Fixed";
	/**
	 * Read from the intent in onCreate; New posts through the insert task, and any other value
	 * goes through the update task.
	 */
	private MyJobStatus mMyJobStatus;
	private static final String EXTRA_MY_SERVICE_STATUS = "extra_my_service_status";
	private Context mContext;
	private CommonActionBar mCommonActionBar;
	/**
	 * The one model that every editor result writes into, setData renders and submit sends; in New
	 * mode the intent's value is replaced with an empty one.
	 */
	private JobsDetails mJobsDetails;
	private static final String EXTRA_JOBS_DETAIL = "extra_jobs_detail";

	/**
	 * Passed to BrowsePhotoActivity as its limit when a thumbnail is opened.
	 */
	protected static final int LIMIT_COUNT = 10;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;

	private ForwardItemView mfiv_job_title;
	private ForwardItemView mfiv_job_category;
	private ForwardItemView mfiv_job_budget;
	private ForwardItemView mfiv_job_addskilltag;
	private ForwardDescrpitionItemView mfiv_job_description;

	private TextView met_input_budget;
	private TextView met_input_title;
	private TextView mTxtUserCategory;
	private TextView mtxt_add_job_description;
	private Button mbtn_addService_Finish;

	private LinearLayout mll_img;
	private ImageView mimg_view_add;

	private HashMap<Integer, String> mCurrencyMap;
	/**
	 * Cached by setData from the model; currency is handed to the price editor as its starting
	 * value.
	 */
	private int currency;
	private String symbol;

	/**
	 * Both values travel as serializable extras; in New mode the details are ignored, because
	 * onCreate creates a fresh model.
	 */
	public static void startActivity(Context context,
			MyJobStatus myServicesStatus, JobsDetails mJobsDetail) {

		Intent intent = new Intent();
		intent.setClass(context, PostJobActivity.class);
		intent.putExtra(EXTRA_MY_SERVICE_STATUS, myServicesStatus);
		intent.putExtra(EXTRA_JOBS_DETAIL, mJobsDetail);
		context.startActivity(intent);
	}

	@Override
	protected View buildCustomTitleWidget() {
		mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setBackgroundColor(getResources().getColor(
				R.color.actionbar_bg_color));
		if (MyJobStatus.Edit == mMyJobStatus) {
			mCommonActionBar.setActionBarTitle(R.string.title_post_job);
		} else {
			mCommonActionBar.setActionBarTitle(R.string.title_post_job);
		}
		// Back just finishes, so edits held only in mJobsDetails are dropped without being
		// submitted.
		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mCommonActionBar.hideRightImageBtn();

		return mCommonActionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
		setContentView(R.layout.activity_post_job);

		mContext = PostJobActivity.this;
		// The map must be filled before setData runs, because setData looks up the symbol in it.
		mCurrencyMap = new HashMap<Integer, String>();
		mCurrencyMap.put(RMB, "¥");
		mCurrencyMap.put(DOLLAR, "$");
		mCurrencyMap.put(ROUBLE, "Rbl");
		mMyJobStatus = (MyJobStatus) this.getIntent().getSerializableExtra(
				EXTRA_MY_SERVICE_STATUS);
		mJobsDetails = (JobsDetails) this.getIntent().getSerializableExtra(
				EXTRA_JOBS_DETAIL);
		// Views must be bound before setData, which writes into them.
		initViews();
		// A new post starts empty, owned by the logged-in user; an existing post has its category
		// names rebuilt from the dictionary before being rendered.
		if (mMyJobStatus == MyJobStatus.New) {
			mJobsDetails = new JobsDetails();
			mJobsDetails.setProvider_id(UserInfoManager.getInstance().getId());
		} else {
			if (mJobsDetails != null) {
				List<Category> allCategoryList = DictManager.getInstanse()
						.getCategoryList();
				// Names are collected in dictionary order, not id order, and ids with no
				// dictionary match are skipped. Example: ids "7,3" with dictionary entries 3 then
				// 7 give "Name3,Name7," before trimming.
				String[] ids = mJobsDetails.getCategory_id().split(",");
				String category_name = "";
				if (allCategoryList != null && allCategoryList.size() > 0) {
					for (int i = 0; i < allCategoryList.size(); i++)
						for (int j = 0; j < ids.length; j++)
							if (ids[j].equals(allCategoryList.get(i)
									.getCategory_id()
									+ "")) {
								category_name += allCategoryList.get(i)
										.getCategory_name() + ",";
							}
				}
				// Only the final comma is cut; the guard is needed because an empty string has no
				// comma, and lastIndexOf would return -1.
				if (!TextUtils.isEmpty(category_name)) {
					category_name = category_name.substring(0,
							category_name.lastIndexOf(","));
				}
				mJobsDetails.setCategory_name(category_name);
				Logger.e(TAG, "mJobsDetails.getCategory_id():"
						+ mJobsDetails.getCategory_id());
				setData(mJobsDetails);
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.d(TAG, "onRestart");
		// Redraws from the model whenever the user comes back to this screen, for example from the
		// login screen.
		setData(mJobsDetails);
	}

	/**
	 * Title and description may hold HTML and are rendered through Html.fromHtml; when null or
	 * empty, the row is cleared.
	 */
	private void setData(JobsDetails mDetails) {
		if (mDetails.getWhat_do_you_need() != null
				&& mDetails.getWhat_do_you_need().length() > 0) {
			mfiv_job_title.setContent_text(Html.fromHtml(mDetails
					.getWhat_do_you_need()));
		} else {
			mfiv_job_title.setContent_text("");
		}

		if (mDetails.getDescribtion() != null
				&& mDetails.getDescribtion().length() > 0) {
			mfiv_job_description.setContent_text(Html.fromHtml(mDetails
					.getDescribtion()));
		} else {
			mfiv_job_description.setContent_text("");
		}

		mfiv_job_category.setContent_text(mDetails.getCategory_name());
		mfiv_job_addskilltag.setContent_text(mDetails.getTags());
		mDetails.getBudget_state();
		currency = mDetails.getCurrency();
		// Yields null for a currency code that is not in the map, such as the -1 default from the
		// budget result; the price is then shown without a symbol.
		symbol = mCurrencyMap.get(mDetails.getCurrency());
		// An empty price or one that parses to zero leaves the budget row blank. Example: price
		// "50" with currency 2 shows "$ 50", and "0" shows "". Text that is not a number makes
		// parseDouble throw.
		double price = 0;
		if (!TextUtils.isEmpty(mDetails.getPrice())) {
			price = Double.parseDouble(mDetails.getPrice());
		}

		if (!TextUtils.isEmpty(mDetails.getPrice()) && price != 0) {
			if (!TextUtils.isEmpty(symbol)) {
				mfiv_job_budget.setContent_text(symbol + " "
						+ mDetails.getPrice());
			} else {
				mfiv_job_budget.setContent_text(mDetails.getPrice() + "");
			}
		} else {
			mfiv_job_budget.setContent_text("");
		}

		// Thumbnails are redrawn from the portfolio list, or all removed when it is empty or null.
		List<String> mSampleFiles = mDetails.getPortfolioFile();
		if (mSampleFiles != null && mSampleFiles.size() > 0) {
			Logger.i(TAG, "mSampleFiles:" + mSampleFiles.toString());
			Logger.e(TAG, "mSampleFiles.get(0) = " + mSampleFiles.get(0));
			this.showImgView(mSampleFiles,
					ImageLoaderOptions.optionsEditProtfolio);
		} else
			mll_img.removeAllViews();
	}

	/**
	 * Binds the form views and routes all of their clicks to onClick.
	 */
	private void initViews() {
		Logger.d(TAG, "initViews");

		mfiv_job_title = (ForwardItemView) findViewById(R.id.fiv_job_title);
		mfiv_job_category = (ForwardItemView) findViewById(R.id.fiv_job_category);
		mfiv_job_budget = (ForwardItemView) findViewById(R.id.fiv_job_budget);
		mfiv_job_addskilltag = (ForwardItemView) findViewById(R.id.fiv_job_addskilltag);
		mfiv_job_description = (ForwardDescrpitionItemView) findViewById(R.id.fiv_job_description);
		mbtn_addService_Finish = (Button) findViewById(R.id.btn_addService_Finish);
		mll_img = (LinearLayout) findViewById(R.id.ll_img);
		mimg_view_add = (ImageView) findViewById(R.id.img_view_add);

		mimg_view_add.setOnClickListener(this);
		mfiv_job_title.setOnClickListener(this);
		mfiv_job_category.setOnClickListener(this);
		mfiv_job_addskilltag.setOnClickListener(this);
		mfiv_job_budget.setOnClickListener(this);
		mfiv_job_description.setOnClickListener(this);
		mbtn_addService_Finish.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard before closing, so it does not stay open over the previous screen.
	 */
	protected void btnCancelOnClick(View v) {
		Logger.d(TAG, "btnCancelOnClick View = " + v);
		hideSoftInput(v);
		finish();
	}

	/**
	 * Rebuilds the thumbnail strip from scratch on each call, so repeated calls never stack
	 * duplicates.
	 */
	private void showImgView(List<String> portfolioBigList,
			DisplayImageOptions optionsEditProtfolio) {
		this.mll_img.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				UITools.XW(IMG_SIZE), UITools.XW(IMG_SIZE));
		params.setMargins(UITools.XW(10), 0, UITools.XW(10), 0);

		// These two arrays are shared by every thumbnail's listener: each one opens the browser
		// with the full URL list, every entry marked true, starting at its own index.
		final boolean[] booleans = new boolean[portfolioBigList.size()];
		final String[] strings = new String[portfolioBigList.size()];

		for (int i = 0; i < portfolioBigList.size(); i++) {
			booleans[i] = true;
			strings[i] = portfolioBigList.get(i);
			final ImageView imgview = new ImageView(mContext);
			// The index stored here is read back in the listener to choose the browser's starting
			// position.
			imgview.setTag(i);
			imgview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) imgview.getTag();
					BrowsePhotoActivity.startActivityForResult(
							PostJobActivity.this, strings, booleans, position,
							BrowsePhotoActivity.ActionMode.Upload,
							PHOTO_REQUEST_CUT, LIMIT_COUNT);

				}
			});
			imgview.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(portfolioBigList.get(i),
					imgview, ImageLoaderOptions.optionsEditProtfolio);
			mll_img.addView(imgview, params);
		}

	}

	/**
	 * A logged-out user is sent to login and nothing is submitted. Otherwise the checks run in
	 * order, title, category name, then category id; the first empty one shows its message and
	 * stops.
	 */
	private void submitdata(View v) {
		Logger.d(TAG, "btnConfirmOnClick View = " + v);
		if (!UserInfoManager.getInstance().isLoginStatus()) {
			LoginActivity.startActivity(mContext);
		} else {
			hideSoftInput(v);
			if (TextUtils.isEmpty(mJobsDetails.getWhat_do_you_need())) {
				ToastUtils.showMessageLong(mContext,
						R.string.txt_hint_what_do_you_empty);
				return;
			}
			if (TextUtils.isEmpty(mJobsDetails.getCategory_name())) {
				ToastUtils.showMessageLong(mContext,
						R.string.txt_hint_categorys_empty);
				return;
			}
			if (TextUtils.isEmpty(mJobsDetails.getCategory_id())) {
				ToastUtils.showMessageLong(mContext,
						R.string.txt_add_category);
				return;
			}

			if (mMyJobStatus == MyJobStatus.New) {
				httpPostJobRequest();
			} else {
				httpUpdateHeloJobs();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_view_add:
			hideSoftInput(v);
			// Only one sample file is allowed; with one or more already present, a message is
			// shown instead of the chooser. The chosen photo comes back through onActivityResult,
			// PhotosUtils and mHandler.
			List<String> mSampleFiles = mJobsDetails.getSampleFile();
			if (mSampleFiles != null && mSampleFiles.size() >= 1) {

				ToastUtils.showMessage(mContext,
						R.string.txt_max_job_portfolio_count);
			} else {
				ShowChoosePhotoWindow showChoosePhotoWindow = new ShowChoosePhotoWindow(
						PostJobActivity.this);
				showChoosePhotoWindow.show();
			}

			break;
		case R.id.btn_addService_Finish:
			MobclickAgent.onEvent(mContext, "post_job");
			submitdata(v);
			break;
		case R.id.fiv_job_title:
			CommonSingleLineEditActivity.startActivityForResult(this,
					getResources().getString(
							R.string.item_what_do_you_need_to_get_done_), "",
					mJobsDetails.getWhat_do_you_need(), CODE_JOBTITLE);
			break;
		case R.id.fiv_job_category:
			PickCategoryActivity.startActivityForResults(this,
					mJobsDetails.getCategory_id(), CODE_CATEGORY);
			break;
		case R.id.fiv_job_addskilltag: {

			// Joins the tags with commas and no trailing comma, e.g. ["a","b","c"] becomes
			// "a,b,c"; a null list opens no editor.
			List<String> skillTags = mJobsDetails.getTagList();
			if (skillTags == null) {

			} else {
				String tags = "";
				for (int i = 0; i < skillTags.size(); i++) {
					if (i != (skillTags.size() - 1)) {
						tags += skillTags.get(i) + ",";
					}

					if (i == (skillTags.size() - 1))
						tags += skillTags.get(i);
				}

				AddTagsActivity.startActivityForResults(this, tags,
						CODE_SKILLTAGS);
			}

			break;
		}
		case R.id.fiv_job_budget:
			// The editor starts from the model's current price and the currency cached by the last
			// setData.
			InputPriceActivity.startActivityForResults(this, 3, mJobsDetails.getPrice(), currency, CODE_JOBBUDGET);

			break;
		case R.id.fiv_job_description:
			CommonEditActivity.startActivityForResult(
					this,
					getResources().getString(
							R.string.item_ms_about_this_job_title), "",
					mJobsDetails.getDescribtion(),
					15,
					CODE_JOBDESCRIPTION);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to PhotosUtils first, including editor results; a photo outcome
		// arrives later as a message to mHandler.
		PhotosUtils.onActivityResult(this.getContext(), mHandler, true,
				requestCode, resultCode, data);
		// Cancelled results change nothing, and the extras below are read only for OK results,
		// where data is expected to be non-null.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// Each case copies the returned extras into the model and redraws the whole form from
			// it.
			case CODE_CATEGORY: {
				String category_name = data
						.getStringExtra("category_result_name");
				String category_id = data
						.getStringExtra("category_result_id");
				mJobsDetails.setCategory_id(category_id);
				mJobsDetails.setCategory_name(category_name);
				this.setData(mJobsDetails);
			}
				break;
			case CODE_JOBTITLE: {
				String title = data
						.getStringExtra("input_content");

				mJobsDetails.setWhat_do_you_need(title);
				this.setData(mJobsDetails);
			}
				break;
			case CODE_JOBBUDGET: {

				String price = data
						.getStringExtra("extra_result_price");
				// Falls back to -1 when the extra is missing, and that value is stored in the
				// model as is.
				int currency = data.getIntExtra("extra_result_currency", -1);
				mJobsDetails.setPrice(price);
				mJobsDetails.setCurrency(currency);
				this.setData(mJobsDetails);
			}
				break;
			case CODE_SKILLTAGS: {

				String skilltags = data
						.getStringExtra("extra_results_group_tags");
				mJobsDetails.setTags(skilltags);
				this.setData(mJobsDetails);
			}
				break;
			case CODE_JOBDESCRIPTION:

				String desciption = data
						.getStringExtra("input_content");
				mJobsDetails.setDescribtion(desciption);
				this.setData(mJobsDetails);

				break;

			case BrowsePhotoActivity.ITEM_REQUEST_CODE:

				// The browser returns the still-selected URLs as one string, which replaces the
				// model's sample files.
				String urls = data
						.getStringExtra("extra_return_selected_url");
				mJobsDetails.setSample_file(urls);

				this.setData(mJobsDetails);
				break;
			default:
				break;

			}
		}

	}

	public enum MyJobStatus {
		New, Edit
	}

	/**
	 * An empty price is sent as budget 0; the sample files go as the single string from
	 * getSampleFileSplite. On failure the screen stays open with the data intact, so the user can
	 * retry.
	 */
	private void httpPostJobRequest() {
		JobsDetails jobsDetails = mJobsDetails;
		String price = jobsDetails.getPrice();
		double budget;
		if (TextUtils.isEmpty(price))
			budget = 0;
		else
			budget = Double.parseDouble(price);
		jobsDetails.getSampleFileSplite();
		GlobalApiTask.InsertHeloJobsTask(UserInfoManager.getInstance().getId(),
				jobsDetails.getWhat_do_you_need(),
				jobsDetails.getCategory_id(), jobsDetails.getDescribtion(),
				jobsDetails.getSampleFileSplite(),
				jobsDetails.getBudget_state(), budget, jobsDetails.getCurrency(),
				jobsDetails.getTags(), new InsertHeloJobsTask.CallBack() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.e(TAG, "post job failed: " + statusCode);
						Toast.makeText(mContext,
								"Failed to post the job. Please try again.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object responseBody) {
						Logger.d(TAG, "onSuccess");
						// The broadcast lets other screens learn of the new job before this one
						// closes.
						ToastUtils.showMessage(mContext,
								R.string.txt_post_job_success);
						HelomeBroadCastUtils.sendPostJobSuccess(mContext);
						finish();
					}
				});
	}

	/**
	 * Sends the same fields as a new post plus the job id; success broadcasts and closes without a
	 * toast, and failure keeps the form open.
	 */
	private void httpUpdateHeloJobs() {
		String price = mJobsDetails.getPrice();
		// an unset budget is sent as 0, as when posting a new job
		double budget = TextUtils.isEmpty(price) ? 0 : Double
				.parseDouble(price);
		GlobalApiTask
				.UpdateHeloJobsTask(
						mJobsDetails.getJob_id(), UserInfoManager
								.getInstance().getId(), mJobsDetails
								.getWhat_do_you_need(), mJobsDetails
								.getCategory_id(), mJobsDetails.getDescribtion(),
						mJobsDetails.getSampleFileSplite(),
						mJobsDetails.getBudget_state(), budget, mJobsDetails.getCurrency(),
						mJobsDetails.getTags(),
						new UpdateHeloJobsTask.CallBack() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Logger.e(TAG, "update job failed: " + statusCode);
								Toast.makeText(mContext,
										"Failed to save the job. Please try again.",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, Object responseBody) {

								HelomeBroadCastUtils
										.sendJobUpdateSuccess(mContext);
								finish();
							}

						});
	}

	/**
	 * Receives PhotosUtils results on the main thread; on success msg.obj is the local path of the
	 * processed image, and a failure is only logged.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_SUCCESS) {
				Logger.i("--->UN 图片选择完成！" + msg.obj);
				String path = (String) msg.obj;
				// 上传到服务器
				httpRequestUpdateUserHeader(path);
			} else if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_FAIL) {
				Logger.i("--->UN 图片选择失败！" + msg.obj);

			}
		}
	};

	/**
	 * Uploads the image file; on success the server's response body is stored as a new sample
	 * entry and the thumbnails are redrawn from the sample list.
	 */
	private void httpRequestUpdateUserHeader(String path) {
		GlobalApiTask.UploadFileTask("type_img", path,
				new UploadFileTask.CallBack() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.e(TAG, "image upload failed: " + statusCode);
						Toast.makeText(mContext,
								"Failed to upload the image. Please try again.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// The response body is appended as it is, so it must be the address the
						// image loader can display.
						mJobsDetails.addSample(responseBody);
						List<String> mSampleFiles = mJobsDetails
								.getSampleFile();
						if (mSampleFiles != null && mSampleFiles.size() > 0)
							showImgView(mSampleFiles,
									ImageLoaderOptions.optionsEditProtfolio);
					}
				});
	}
}

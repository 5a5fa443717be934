/*
 * Screen for creating a new service listing or editing an existing one, chosen by the
 * MyServiceStatus extra sent with a HeloGigDetail. Each field row opens its own editor activity
 * for a result under its own request code. onActivityResult writes each returned value into the
 * shared mHeloGigDetail and then redraws every row through freshViewByHeloGigDetail. Portfolio
 * images come from the photo picker, whose chosen path arrives on mHandler and is uploaded before
 * it is appended, or from the photo browser result, which replaces the list. Submitting checks
 * login, title, tags and category in that order, then sends an insert or an update request and
 * closes the screen on success.
 */
package com.ixdetec.android.ui.activity._services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.task.InsertHelogigFunctionTask;
import com.ixdetec.jcore.api.task.UpdateHelogigFunctionTask;
import com.ixdetec.jcore.api.task.UploadFileTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class EditMyServicesActivity extends AbsBaseTitleActivity implements View.OnClickListener {
	private static final String TAG = EditMyServicesActivity.class.getSimpleName();
	/**
	 * Request codes for the editor activities. onActivityResult tells results apart by these codes
	 * in one switch, so they must stay distinct from each other and from
	 * BrowsePhotoActivity.ITEM_REQUEST_CODE.
	 */
	private static final int CODE_CATEGORY = 4;
	private static final int CODE_SKILLTAG = 5;
	private static final int CODE_TITLE = 6;
	private static final int CODE_DESCRIPTION = 7;
	private static final int CODE_INPUTPRICE = 8;
	private static final String EXTRA_MY_SERVICE_STATUS = "extra_my_service_status";
	private static final String EXTRA_HELOGIG_DETAIL = "extra_helogig_detail";
	/**
	 * Currency codes used as keys of mCurrencyMap. A price whose currency is not one of these
	 * three is shown without a symbol.
	 */
	private static final int RMB = 1;
	private static final int DOLLAR= 2;
	private static final int ROUBLE= 5;
	/**
	 * Maximum number of portfolio images. The add button refuses once the list reaches it, and the
	 * same value is passed to the photo browser.
	 */
	protected static final int LIMIT_COUNT = 5;
	private Context mContext;
	private HeloGigDetail mHeloGigDetail;
	private CommonActionBar mCommonActionBar;
	private MyServiceStatus mMyServiceStatus;
	private ForwardItemView mfiv_title;
	private ForwardItemView mfiv_input_price;
	private ForwardItemView mfiv_service_category;
	private ForwardItemView mfiv_service_addskilltag;
	private ForwardDescrpitionItemView mfiv_service_description;
	private Button mbtn_addService_Finish;
	private LinearLayout mll_img;
	private ImageView mimg_view_add;	
	/**
	 * Thumbnail side length. It is passed through UITools.XW before being used as a layout size.
	 */
	private static final int IMG_SIZE = 80;
	/**
	 * Set from the detail in freshViewByHeloGigDetail. The CODE_INPUTPRICE branch of
	 * onActivityResult declares a local with the same name that hides this field.
	 */
	private int currency;
	private String mcachePicPath;
	private HashMap<Integer, String> mCurrencyMap;
	
	/**
	 * Both objects are sent as Serializable extras and read back with getSerializableExtra. With
	 * MyServiceStatus.New the passed detail is discarded, because onCreate replaces it with a
	 * fresh one.
	 */
	public static void startActivity(Context context, MyServiceStatus myServiceStatus, HeloGigDetail heloGigDetail) {
		Intent intent = new Intent();
		intent.setClass(context, EditMyServicesActivity.class);
		intent.putExtra(EXTRA_MY_SERVICE_STATUS, myServiceStatus);
		intent.putExtra(EXTRA_HELOGIG_DETAIL, heloGigDetail);
		context.startActivity(intent);
	}
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so mMyServiceStatus is already set if the base class builds
		// the title through buildCustomTitleWidget during its own onCreate.
		mMyServiceStatus = (MyServiceStatus) getIntent().getSerializableExtra(EXTRA_MY_SERVICE_STATUS);
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
		setContentView(R.layout.activity_edit_my_services);
		mContext = this;
		mHeloGigDetail = (HeloGigDetail) getIntent().getSerializableExtra(EXTRA_HELOGIG_DETAIL);
		mCurrencyMap = new HashMap<Integer, String>();
		mCurrencyMap.put(RMB, "¥");
		mCurrencyMap.put(DOLLAR, "$");
		mCurrencyMap.put(ROUBLE, "Rbl");
		// Must run after setContentView, since it looks views up by id, and before
		// freshViewByHeloGigDetail, which writes into those views.
		initViews();
		//new or edit
		if (mMyServiceStatus==MyServiceStatus.New) {
			// A new listing starts empty and is tied to the logged-in user as provider.
			mHeloGigDetail = new HeloGigDetail();
			mHeloGigDetail.setProvider_id(UserInfoManager.getInstance().getId());
		}else{
			// In edit mode category_id holds comma-separated ids, which are resolved to names
			// through the dictionary list. For example, ids "3,7" with categories 3 "Design" and 7
			// "Music" give "Design,Music,". Names follow the dictionary's order rather than the
			// order of the ids, and ids missing from the dictionary are dropped. The detail must
			// carry a non-null category_id here.
			List<Category> allCategoryList = DictManager.getInstanse().getCategoryList();
			String[] ids = mHeloGigDetail.getCategory_id().split(",");
			String category_name = "";
			if (allCategoryList != null && allCategoryList.size() > 0) {
				for (int i = 0; i < allCategoryList.size(); i++) {
					for (int j = 0; j < ids.length; j++) {
						if (ids[j].equals(""+allCategoryList.get(i).getCategory_id())) {
							category_name += allCategoryList.get(i).getCategory_name() + ",";
						}
					}
				}
			}
			// Strips the trailing comma. The string is empty when nothing matched, and the check
			// skips substring in that case.
			if(!TextUtils.isEmpty(category_name)){
				category_name = category_name.substring(0, category_name.lastIndexOf(","));
			}
			mHeloGigDetail.setCategory_name(category_name);
			mHeloGigDetail.getCurrency();
			freshViewByHeloGigDetail(mHeloGigDetail);
		}
	}

	@Override
	protected View buildCustomTitleWidget() {
		// Any status other than Edit gets the "new" title.
		mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		if(MyServiceStatus.Edit == mMyServiceStatus) {
			mCommonActionBar.setActionBarTitle(R.string.item_edit_my_services);
		} else {
			mCommonActionBar.setActionBarTitle(R.string.item_new_my_services);
		}
		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCommonActionBar.hideRightImageBtn();
		return mCommonActionBar;
	}
	
	@Override
	protected void onRestart() {
		// Redraws the rows whenever the screen comes back after being stopped, so they match
		// mHeloGigDetail.
		super.onRestart();
		Logger.d(TAG, "onRestart");
		freshViewByHeloGigDetail(mHeloGigDetail);
	}

	private void initViews() {
		Logger.d(TAG, "initViews");
		mfiv_title = (ForwardItemView) findViewById(R.id.fiv_title);
		mfiv_input_price = (ForwardItemView) findViewById(R.id.fiv_input_price);
		mfiv_service_category = (ForwardItemView) findViewById(R.id.fiv_service_category);
		mfiv_service_addskilltag = (ForwardItemView) findViewById(R.id.fiv_service_addskilltag);
		mfiv_service_description = (ForwardDescrpitionItemView) findViewById(R.id.fiv_service_description);
		mll_img = (LinearLayout) findViewById(R.id.ll_img);
		mbtn_addService_Finish = (Button) findViewById(R.id.btn_addService_Finish);
		mimg_view_add = (ImageView) findViewById(R.id.img_view_add);
		mfiv_title.setOnClickListener(this);
		mfiv_input_price.setOnClickListener(this);
		mfiv_service_category.setOnClickListener(this);
		mfiv_service_addskilltag.setOnClickListener(this);
		mfiv_service_description.setOnClickListener(this);
		mbtn_addService_Finish.setOnClickListener(this);
		mimg_view_add.setOnClickListener(this);
	}
	
	/**
	 * Only the first failed check shows a message, and nothing is sent. A user who is not logged
	 * in is sent to the login screen instead. Price, description and images are optional.
	 */
	private void submitData(View v){
		Logger.d(TAG,"btnConfirmOnClick View = "+v);
		hideSoftInput(v);
		if(!UserInfoManager.getInstance().isLoginStatus()){
			LoginActivity.startActivity(mContext);
		}else if (TextUtils.isEmpty(mHeloGigDetail.getI_can_do())) {
			ToastUtils.showMessageLong(mContext, R.string.txt_hint_i_can_do_empty);
		}else{
			List<String> heloGigTagList = mHeloGigDetail.getTagList();
			if (heloGigTagList==null || heloGigTagList.size()==0) {
				ToastUtils.showMessageLong(mContext, R.string.txt_hint_skill_tags_empty);
			}else if (TextUtils.isEmpty(mHeloGigDetail.getCategory_name())) {
				ToastUtils.showMessageLong(mContext, R.string.txt_hint_categorys_empty);
			}else {
				if(mMyServiceStatus == MyServiceStatus.New) {
					httpRequestNewHeloGigTask(mHeloGigDetail);
				} else {
					httpRequestUpdateHeloGigTask(mHeloGigDetail);
				}
			}
		}
	}
	
	/**
	 * Title and description are cleared when empty. The price, tags and category rows are written
	 * only when a value is present, so otherwise they keep their earlier text. Title and
	 * description go through Html.fromHtml, so any markup in them is rendered. For example, price
	 * "20" with currency 2 shows "$ 20", while currency 3 shows just "20".
	 */
	private void freshViewByHeloGigDetail(HeloGigDetail heloGigDetail) {
		Logger.i(TAG, "freshViewByHeloGigDetail HeloGigDetail = " + heloGigDetail );
		if (!TextUtils.isEmpty(heloGigDetail.getI_can_do())) {
			mfiv_title.setContent_text(Html.fromHtml(heloGigDetail.getI_can_do()));
		}else {
			mfiv_title.setContent_text("");
		}
		if (!TextUtils.isEmpty(heloGigDetail.getPrice())) {
			currency = heloGigDetail.getCurrency();
			String symbol = mCurrencyMap.get(currency);
			if (!TextUtils.isEmpty(symbol)) {
				mfiv_input_price.setContent_text(symbol + " " + heloGigDetail.getPrice());
			}else{
				mfiv_input_price.setContent_text(heloGigDetail.getPrice());
			}
		}
		if (!TextUtils.isEmpty(heloGigDetail.getDetail())) {
			mfiv_service_description.setContent_text(Html.fromHtml(heloGigDetail.getDetail()));
		}else {
			mfiv_service_description.setContent_text("");
		}
		List<String> heloGigTagList = heloGigDetail.getTagList();
		if (heloGigTagList!=null && heloGigTagList.size()!=0) {
			// Shown in List.toString form, for example "[java, android]".
			mfiv_service_addskilltag.setContent_text(heloGigDetail.getTagList().toString());
		}
		if (!TextUtils.isEmpty(heloGigDetail.getCategory_name())) {
			mfiv_service_category.setContent_text(heloGigDetail.getCategory_name());
		}
		List<String> portfolioBigList = heloGigDetail.getPortfolio_bigList();
		if (portfolioBigList!=null && portfolioBigList.size()>0) {
			showImgView(portfolioBigList,ImageLoaderOptions.optionsEditProtfolio);
		}else {
			mll_img.removeAllViews();
		}
	}
	
	/**
	 * Rebuilds all thumbnails from scratch. Each click opens the photo browser with every URL,
	 * starting at the clicked image's index. The arrays are captured when the thumbnails are
	 * built, so a later change to the list takes effect only after the next rebuild.
	 */
	private void showImgView(List<String> portfolioBigList,DisplayImageOptions optionsEditProtfolio) {
		mll_img.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UITools.XW(IMG_SIZE),UITools.XW(IMG_SIZE));
		params.setMargins(UITools.XW(10), 0, UITools.XW(10), 0);
		// One flag per image, all set to true below, passed to the browser next to the URL array
		// of the same length.
		final boolean [] booleans = new boolean[portfolioBigList.size()];
		final String [] strings = new String[portfolioBigList.size()];
		
		for (int i = 0; i < portfolioBigList.size(); i++) {
			booleans[i] = true;
			strings[i] = portfolioBigList.get(i);
			final ImageView imgview = new ImageView(mContext);
			// The index is stored on the view and read back in the click handler to choose the
			// browser's starting position.
			imgview.setTag(Integer.valueOf(i));
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer)imgview.getTag(); 
					BrowsePhotoActivity.startActivityForResult(EditMyServicesActivity.this, strings, booleans, position, BrowsePhotoActivity.ActionMode.Upload, 2,LIMIT_COUNT);
				}
			});
			imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(portfolioBigList.get(i), imgview, ImageLoaderOptions.optionsEditProtfolio);
			mll_img.addView(imgview, params);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_view_add:
			List<String> portfolio_bigList = mHeloGigDetail.getPortfolio_bigList();
			// Unlike freshViewByHeloGigDetail, this does not check for null, so the portfolio list
			// must be non-null here.
			if (portfolio_bigList.size()>=LIMIT_COUNT) {
				ToastUtils.showMessage(mContext, R.string.txt_max_helogig_portfolio_count);
			}else {
				hideSoftInput(v);
				ShowChoosePhotoWindow window = new ShowChoosePhotoWindow(this);
				window.show();
			}
			break;
		case R.id.fiv_title:
			// The current title is passed so the editor opens prefilled. The result comes back as
			// "input_content" under CODE_TITLE.
			CommonSingleLineEditActivity.startActivityForResult(this,getResources().getString(R.string.item_ms_i_can_do_title),"",
					mHeloGigDetail.getI_can_do(),CODE_TITLE);
			break;
		case R.id.fiv_input_price:
			// Passes DOLLAR along with the current price and currency.
			InputPriceActivity.startActivityForResults(this,DOLLAR,mHeloGigDetail.getPrice(),mHeloGigDetail.getCurrency(),CODE_INPUTPRICE);
			break;
		case R.id.fiv_service_category:
			PickCategoryActivity.startActivityForResults(this,mHeloGigDetail.getCategory_id(),CODE_CATEGORY);
			break;
		case R.id.fiv_service_addskilltag:
			// Joins the tags with commas, with none after the last tag: ["a","b","c"] becomes
			// "a,b,c", and an empty list gives "". With a null list the tag editor is not opened.
			List<String> skillTags = mHeloGigDetail.getTagList();
			if(skillTags != null){
				String tags = "";
				for (int i = 0; i < skillTags.size(); i++) {
					if (i!=skillTags.size()-1) {
						tags += skillTags.get(i) + ",";
					}
					if (i==skillTags.size()-1) {
						tags += skillTags.get(i);
					}
				}
				AddTagsActivity.startActivityForResults(this,tags,CODE_SKILLTAG);
			}
			break;
		case R.id.fiv_service_description:
			CommonEditActivity.startActivityForResult(this,getResources().getString(R.string.item_ms_about_this_helogig_title),"",
					mHeloGigDetail.getDetail(),150,CODE_DESCRIPTION);
			break;
		case R.id.btn_addService_Finish:
			// The analytics event is sent before validation, so it counts rejected submits too.
			MobclickAgent.onEvent(mContext, "post_service");
			submitData(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is first passed to PhotosUtils, whatever its code or outcome. A picked
		// image reaches this screen through mHandler rather than the switch below.
		PhotosUtils.onActivityResult(getContext(), mHandler, true, requestCode, resultCode, intent);
		// Cancelled results leave the detail unchanged. On RESULT_OK the intent is assumed to be
		// non-null.
		if( RESULT_OK == resultCode) {
			switch (requestCode) {
			case CODE_CATEGORY:
				String category_id = intent.getStringExtra("category_result_id");
				String category_name = intent.getStringExtra("category_result_name");
				mHeloGigDetail.setCategory_name(category_name);
				mHeloGigDetail.setCategory_id(category_id);
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			case CODE_TITLE:
				String title = intent.getStringExtra("input_content");
				mHeloGigDetail.setI_can_do(title);
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			case CODE_SKILLTAG:
				String skilltags = intent.getStringExtra("extra_results_group_tags");
				mHeloGigDetail.setTags(skilltags);
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			case CODE_DESCRIPTION:
				String description = intent.getStringExtra("input_content");
				mHeloGigDetail.setDetail(description);
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			case CODE_INPUTPRICE:
				String price = intent.getStringExtra("extra_result_price");
				// Defaults to -1 when the extra is missing. -1 is not a key in mCurrencyMap, so
				// the price is then shown without a symbol.
				int currency = intent.getIntExtra("extra_result_currency", -1);
				mHeloGigDetail.setPrice(price);
				mHeloGigDetail.setCurrency(currency);
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			case BrowsePhotoActivity.ITEM_REQUEST_CODE:
				String urls = intent.getStringExtra("extra_return_selected_url");	
				// The browser's selection replaces the whole portfolio, so images removed there
				// are removed from the listing.
				mHeloGigDetail.setPortfolio(StringUtils.splitPhotoUrl(urls));
				freshViewByHeloGigDetail(mHeloGigDetail);
				break;
			default:
				break;
			}
		}
	}
	
	// receives the picked image path from PhotosUtils (257 = success, 258 = failure)
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_SUCCESS) {
				Logger.i("--->UN 图片选择完成！"+(String)msg.obj);
				String path = (String)msg.obj;
				// The local path is uploaded first, and only the value returned by the server is
				// added to the portfolio.
				httpRequestUpdateUserHeader(path);
			}else if(msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_FAIL){
				Logger.i("--->UN 图片选择失败！"+(String)msg.obj);
			}
		}
	};
	
	/**
	 * Uploads the file as "type_img". On success the response body is appended as a new large
	 * portfolio entry and the thumbnails are rebuilt. On failure a toast is shown and the detail
	 * is unchanged. The image count is checked only when the add button is pressed, not here.
	 */
	private void httpRequestUpdateUserHeader(final String uri) {
		GlobalApiTask.UploadFileTask("type_img", uri, new UploadFileTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				mHeloGigDetail.addPortfolio_big(responseBody);
				List<String> portfolioBigList = mHeloGigDetail.getPortfolio_bigList();
				if (portfolioBigList!=null && portfolioBigList.size()>0) {
					showImgView(portfolioBigList,ImageLoaderOptions.optionsEditProtfolio);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "Image upload failed", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 发布新的HelogigFunction
	 */
  	private void httpRequestNewHeloGigTask(HeloGigDetail heloGigDetail) {
  		// Category id and delivery time are sent as strings. On success a broadcast announces the
  		// change before the screen finishes. On failure the screen stays open with its data, so
  		// the user can submit again.
  		GlobalApiTask.InsertHelogigFunctionTask(heloGigDetail.getPrice(), heloGigDetail.getI_can_do(), heloGigDetail.getPortfolio_sml(),
  				heloGigDetail.getPortfolio(), String.valueOf(heloGigDetail.getCategory_id()), String.valueOf(heloGigDetail.getWhen_to_deliver()),
  				heloGigDetail.getTags(), heloGigDetail.getShort_video(), heloGigDetail.getDetail(), heloGigDetail.getBuyer_started(), heloGigDetail.getCurrency(), new InsertHelogigFunctionTask.CallBack() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
						ToastUtils.showMessage(mContext, R.string.txt_post_service_success);
						HelomeBroadCastUtils.sendHeloGigInfoUpdateBroadCast(mContext);
						finish();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "Publishing the service failed", Toast.LENGTH_SHORT).show();
					}
				});
	}
  	
  	private void httpRequestUpdateHeloGigTask(HeloGigDetail heloGigDetail) {
  		// Identifies the listing to change by its gig id and sends the fields in the order this
  		// task expects.
  		GlobalApiTask.UpdateHelogigFunctionTask(heloGigDetail.getGig_id(), heloGigDetail.getI_can_do(), 
  				heloGigDetail.getTags(), heloGigDetail.getPrice(), heloGigDetail.getDetail(), heloGigDetail.getBuyer_started(), heloGigDetail.getPortfolio_sml(), heloGigDetail.getPortfolio(), 
  				heloGigDetail.getWhen_to_deliver(), heloGigDetail.getCategory_id(), heloGigDetail.getShort_video(), 1, heloGigDetail.getCurrency(), new UpdateHelogigFunctionTask.CallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
						ToastUtils.showMessage(mContext, R.string.txt_post_service_success);
						HelomeBroadCastUtils.sendHeloGigInfoUpdateBroadCast(mContext);
						finish();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "Saving the service failed", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Decides the title text, whether onCreate builds a fresh detail or resolves the category
	 * names of the passed one, and whether submit inserts or updates.
	 */
	public static enum MyServiceStatus {
		New,
		Edit
	}
	
}

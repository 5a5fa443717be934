/*
 * Lets the user enter a price and pick a currency symbol, then returns both to the calling
 * activity. Callers launch it through the static starters, passing an action id that picks the
 * title and, optionally, a prior price string and a currency id. onCreate reads the extras in
 * initData and fills the field and symbol label in initViews. Tapping the currency row opens a
 * wheel popup whose chosen symbol replaces the label. On Done, btnConfirmOnClick maps the shown
 * symbol back to its id and sends the price and id as the result.
 */
package com.ixdetec.android.ui.activity.editbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.WheelChooseBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class InputPriceActivity extends AbsBaseTitleActivity implements OnClickListener{
	private static final String TAG = InputPriceActivity.class.getSimpleName();

	// Intent extra keys
	public static final String EXTRA_RESULT_PRICE = "extra_result_price";
	/**
	 * The caller reads the result with these keys: the price as entered text, and the currency as
	 * a key of map or 0.
	 */
	public static final String EXTRA_RESULT_CURRENCY = "extra_result_currency";

	private Context mContext;
	// title
	private CommonActionBar mCommonActionBar;
	//minputPrice为输入价格的editview
	private EditText minputPrice;
	//最大输入长度
	private int MAX_CHARACTER_COUNT;
	private TextView mCharactersLeft;
	private int length;
	private RelativeLayout mrl_chooseCurrency;
	private CustomPopupWindow mCustomPopupWindow;
	private WheelChooseBar mWheelChooseBar;
	private JobsDetails mJobsDetails;
	private HeloGigDetail mdetail;
	private double price;
	private String mprice;
	private int mcurrency;
	/**
	 * Static, so a value stored by startActivity is visible to the new instance; initData then
	 * overwrites it from the intent extra, which defaults to -1.
	 */
	private static int maction_id;
	//map键值对，key是货币的id，value是货币的符号
	private HashMap<Integer, String> map;
	private TextView mTvinput_currency;
	/**
	 * The currency symbol on display; it is looked up from mcurrency at start and read back from
	 * the label on confirm.
	 */
	private String symbol;

	/**
	 * Launches without a result, price or currency, so the field starts empty and the label falls
	 * back to the id-1 symbol.
	 */
	public static void startActivity(Context context,int action_id) {
		maction_id = action_id;
		Intent intent = new Intent();
		intent.setClass(context,InputPriceActivity.class);
		intent.putExtra("action_id", action_id);
		context.startActivity(intent);
	}
	
	/**
	 * Launches for a result; price is a numeric string, or null or empty for none, and currency is
	 * a key of map such as 1, 2 or 5.
	 */
	public static void startActivityForResults(Activity context, int action_id ,String price,int currency,
			int request_code) {
		Intent intent = new Intent();
		intent.setClass(context, InputPriceActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("currency", currency);
		intent.putExtra("action_id", action_id);
		context.startActivityForResult(intent, request_code);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	/**
	 * The choices shown on the currency wheel; each entry must equal a map value exactly, or
	 * confirming leaves the returned currency at 0.
	 */
	String[] currency = {"¥","$","Rbl"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
		this.setContentView(R.layout.activity_inputprice);
		mContext = this;
	
		MAX_CHARACTER_COUNT = getResources().getInteger(R.integer.max_i_can_do_characters);
		initData();
		initViews();
		// Action id 2 or 3 replaces the default title set in buildCustomTitleWidget; any other
		// value, including the -1 default, keeps it.
		if(maction_id == 2){
			mCommonActionBar.setActionBarTitle(R.string.item_ms_hint_price);
		}else if(maction_id == 3){
			mCommonActionBar.setActionBarTitle(R.string.item_ms_budget);
		}
	}
	
	@Override
	protected View buildCustomTitleWidget() {
		mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		mCommonActionBar.setActionBarTitle(R.string.item_my_services);
		
		//返回按钮的监听
		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				finish();
			}
		});
		//完成按钮的监听
		mCommonActionBar.setRightTxtView(R.string.btn_txt_done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnConfirmOnClick(v);
			}
		});
		return mCommonActionBar;
	}

	/**
	 * Reads the launch extras, using -1 when currency or action id is absent, and builds the
	 * id-to-symbol map used both for display and for the reverse lookup on confirm.
	 */
	private void initData(){
		Intent intent = getIntent();
		mprice = intent.getStringExtra("price");
		mcurrency = intent.getIntExtra("currency", -1);
		maction_id = intent.getIntExtra("action_id", -1);
		map = new HashMap<Integer ,String>();
		map.put(1, "¥");
		map.put(2, "$");
		map.put(5, "Rbl");
	}
	
	private void initViews(){
		Logger.d(TAG,"initViews");
		// A missing or empty price leaves price at 0.0, which later yields an empty field.
		if(!TextUtils.isEmpty(mprice)){
			price = Double.parseDouble(mprice);
		}
		
		// An unknown id such as -1 gives null here, so the id-1 symbol is shown instead.
		symbol = map.get(mcurrency);
		minputPrice = (EditText) findViewById(R.id.input_price);
		mrl_chooseCurrency = (RelativeLayout) findViewById(R.id.rl_chooseCurrency);
		mrl_chooseCurrency.setOnClickListener(this);
		mTvinput_currency = (TextView) findViewById(R.id.tv_input_currency);
		if(!TextUtils.isEmpty(symbol)){
			mTvinput_currency.setText(symbol);
		}else{
			mTvinput_currency.setText(map.get(1));
		}
		// For example, the extra "12" parses to 12.0 and is shown as "12.0" by string
		// concatenation, while 0 gives an empty field.
		if(price != 0){
			minputPrice.setText(price + "");
		}else{
			minputPrice.setText("");
		}
		TextTools.setEditTextEndSelection(minputPrice);
	}
	
	protected void btnConfirmOnClick(View v) {
		Logger.d(TAG, "btnConfirmOnClick View = " + v);
		//将输入的价格存入设置的新价格中
		String mInputPrice = minputPrice.getText().toString().replace("\n", "<BR>");
		int currency = 0;
		symbol = mTvinput_currency.getText().toString();
		if(!TextUtils.isEmpty(symbol)){
			// Reverse lookup from symbol to id: for "$" the loop finds key 2, and if no value
			// matches, currency stays 0.
			for(Map.Entry<Integer,String> entry:map.entrySet()){
				if(symbol.equals(entry.getValue())){
					currency = entry.getKey();
				}
			}
		}
		
		Intent result = new Intent();
		result.putExtra(EXTRA_RESULT_PRICE, mInputPrice);
		result.putExtra(EXTRA_RESULT_CURRENCY, currency);
		setResult(RESULT_OK, result);
		// hide keyboard
		hideSoftInput(v);
		// Finish Current Activity
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_chooseCurrency:
			// Passes the symbol array as the wheel data and the currency label as the view to
			// update on Done.
			showChooseDataPopupWindow(mContext, v, currency,mTvinput_currency);
			break;
		}
		
	}
	private void showChooseDataPopupWindow(Context context, View view, String[] dataSourceArray,
			final TextView textView) {
		Logger.i(TAG, "showChooseQuestionPopupWindow");
		//关闭键盘
		hideSoftInput(view);
		
		if (dataSourceArray == null || dataSourceArray.length == 0) {
			return;
		}

		// The wheel bar and the popup are each built once and reused, so the close listener only
		// needs setting on creation.
		if (mWheelChooseBar == null) {
			mWheelChooseBar = new WheelChooseBar(context);
			//关闭窗口的监听
			mWheelChooseBar.setBtnCloseOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCustomPopupWindow.dismiss();
				}
			});
		}
		mWheelChooseBar.setWheelDataSource(dataSourceArray);
		// Set again on every call because the listener captures this call's textView; a null
		// current item leaves the label unchanged.
		mWheelChooseBar.setBtnDoneOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomPopupWindow.dismiss();
				String selectItem = mWheelChooseBar.getCurrentItem();
				if (null != selectItem) {
					textView.setText(selectItem);
				}
			}
		});
		if (mCustomPopupWindow == null) {
			mCustomPopupWindow = new CustomPopupWindow(mWheelChooseBar);
			mCustomPopupWindow.enableKeyBackDismiss();
			mCustomPopupWindow.enablOutsideClickDismiss();
		}
		mCustomPopupWindow.showFullScreenPopupWindow(view);

	}
}

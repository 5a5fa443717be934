/*
 * Builds the chat input bar: a text field, an expression button, an expand button and a button
 * that acts as either send or voice toggle, above a content area that holds three optional panels
 * (expressions, more options, voice recording). Each panel is created lazily on first use, added
 * to the content area and hidden, and only one is shown at a time. If the soft keyboard is up, the
 * keyboard is hidden first and the panel is shown after a delay. Text, recorded files and every
 * layout change go out through OnEventListener. The host must report keyboard changes through
 * setKeyBoardStateChage and can size the content area with setContentHeight.
 */
package com.ixdetec.android.ui.widget._chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.popupwindow.ChatChoosePhotoWindow;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view._chat.SendButton;
import com.ixdetec.android.ui.widget._chat.adapter.ExpressionPagerAdapter;
import com.ixdetec.jcore.utils.Logger;

public class ChatBottomControlWidget extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Limit checked only when an expression is inserted; typed text is not capped here.
	 */
	private static final int MAX_SEND_TXT = 140;
	/**
	 * Delay in milliseconds between hiding the keyboard and showing a panel.
	 */
	private static final int EXP_TIME_OUT = 200;
		
	/**
	 * Parent of all three panels; its own visibility is set together with whichever panel is shown
	 * or hidden.
	 */
	private FrameLayout layoutContent = null;
	
	private SendButton btnSend;
	private EditText mInputEditText;
	
	// 0: 键盘未显示, 1: 键盘已显示
	private int currentKeyboradState = 0;
	
	private UserChatMoreOptView expandWidget;
	private UserChatFaceOptWidget expressionWidget;
	private VoiceRecWidget voiceRecWidget;
	
	/**
	 * Its handleMessage does nothing; it is only used to post the delayed panel-showing runnables
	 * on the thread that created the widget.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Callbacks to the host; onControllWidgetChange fires whenever the content area or keyboard
	 * state may have changed the bar's height.
	 */
	public interface OnEventListener {
		public void sendText(String content);
		public void sendFile(String path, long time);
		public void onControllWidgetChange();
	}
	
	private OnEventListener mOnEventListener;
	
	public ChatBottomControlWidget(Context context) {
		super(context);
		this.initViews();
	}

	public ChatBottomControlWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}
	
	public ChatBottomControlWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews();
	}
	
	/**
	 * Called by every constructor, so the child views are always present before any other method
	 * runs.
	 */
	private void initViews() {
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(0xffeeeeee);
		this.setOrientation(VERTICAL);
		
		LayoutInflater.from(getContext()).inflate(R.layout.widget_chat_bottom_control, this);
		//设置输入区域的高度
		findViewById(R.id.chat_control_input).getLayoutParams().height = UITools.XH(60);
		layoutContent = (FrameLayout) findViewById(R.id.chat_control_content);
		layoutContent.setPadding(0, UITools.XH(16), 0, UITools.XH(16));
		
		btnSend = (SendButton) findViewById(R.id.chat_control_btn_voice_or_keybord);
		
		mInputEditText = (EditText) findViewById(R.id.chat_control_et_input);
		mInputEditText.setPadding(UITools.XW(12), UITools.XW(5), UITools.XW(12), UITools.XW(5));
		// Touching the text field closes any open panel; returning false lets the EditText still
		// take focus and place the cursor.
		mInputEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideAllWidget();
				}
				return false;
			}
		});
		mInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					btnSend.delSendFlag();
				}
				
				if (s.length() > 0) {
					btnSend.addSendFlag();
				}
			}
		});
		
		ImageButton expressionButton = (ImageButton) findViewById(R.id.chat_control_btn_expression);
		expressionButton.setPadding(UITools.XW(16), 0, UITools.XW(8), 0);
		expressionButton.getDrawable().setBounds(0, 0, UITools.XW(38), UITools.XW(38));
		expressionButton.setOnClickListener(this);
		
		ImageButton expandButton = (ImageButton) findViewById(R.id.chat_control_btn_expand);
		expandButton.setPadding(UITools.XW(8), 0, UITools.XW(16), 0);
		expandButton.getDrawable().setBounds(0, 0, UITools.XW(38), UITools.XW(38));
		expandButton.setOnClickListener(this);
		
		// These params replace whatever the inflated layout gave the send button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UITools.XW(80), LayoutParams.WRAP_CONTENT);
		params.setMargins(UITools.XW(16), UITools.XW(8), UITools.XW(16), UITools.XW(8));
		btnSend.setOnClickListener(this);
		btnSend.setLayoutParams(params);
	}
	
	/**
	 * Sets the content area height, so the panels take the given height; new params are created
	 * only if the view has none.
	 */
	public void setContentHeight(int keyboardHeight) {
		ViewGroup.LayoutParams lp = layoutContent.getLayoutParams();
		if(lp == null) {
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyboardHeight);
		}
		lp.height = keyboardHeight;
		layoutContent.setLayoutParams(lp);
	}
	
	/**
	 * Stores the keyboard state the host reports; a value of 1 also closes every panel. The
	 * listener is told on every call, whatever the value.
	 */
	public void setKeyBoardStateChage(int inputState) {
		currentKeyboradState = inputState;
		
		if (1 == inputState) {
			Logger.i("--->UN 键盘状态改变,键盘已经显示！");
			hideAllWidget();
		}
		
		if (mOnEventListener != null) {
			mOnEventListener.onControllWidgetChange();
		}
	}
	
	/**
	 * Forwards the pause only when the voice panel has been built.
	 */
	public void setOnActivityPause() {
		if (voiceRecWidget != null) {
			voiceRecWidget.setOnActivityPause();
		}
	}
	
	public void setOnActivityDestory() {
	}
	
	public void setOnEventListener(OnEventListener l){
		this.mOnEventListener = l;
	}

	/**
	 * The expression and expand buttons toggle their panels; the third button sends when the send
	 * bit is set and otherwise toggles the voice panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chat_control_btn_expression: 
				this.showExpressionWidget();
				if (mOnEventListener != null) {
					mOnEventListener.onControllWidgetChange();
				}
				break;
			case R.id.chat_control_btn_expand: 
				this.showExpandWidget();
				if (mOnEventListener != null) {
					mOnEventListener.onControllWidgetChange();
				}
				break;
			case R.id.chat_control_btn_voice_or_keybord:
				int stateFlag = btnSend.getStateFlag();
				// 标志位4表示当前为发送文本状态
				if ((stateFlag & SendButton.BTN_FLAG_SEND) == SendButton.BTN_FLAG_SEND){
					if (TextUtils.isEmpty(mInputEditText.getText().toString())) {
						ToastUtils.showMessage(getContext(), "请输入有效的内容");
					}else {
						if (mOnEventListener != null) {
							mOnEventListener.sendText(mInputEditText.getText().toString());
						}
						// Clearing the field triggers afterTextChanged with length 0, which
						// removes the send flag.
						mInputEditText.setText(null);
					}
				}else {
					showRecWidget();
					if (mOnEventListener != null) {
						mOnEventListener.onControllWidgetChange();
					}
				}
				break;
		}
	}
	
	/**
	 * Hides each built panel and the content area. The listener is told only if the content area
	 * was actually visible. Finally the button flag keeps its other bits but drops BTN_FLAG_VOICE
	 * and gains BTN_FLAG_DEF.
	 */
	public void hideAllWidget(){
		Logger.i("--->UN 隐藏所有拓展面板！");

		if (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) {
			expressionWidget.setVisibility(View.GONE);
		}
		
		if (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) {
			expandWidget.setVisibility(View.GONE);
		}
		
		if (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) {
			voiceRecWidget.setVisibility(View.GONE);
		}
		
		if (layoutContent.getVisibility() == View.VISIBLE) {
			layoutContent.setVisibility(View.GONE);
			if (mOnEventListener != null) {
				mOnEventListener.onControllWidgetChange();
			}
		}
		
//		获取输入按钮状态，记录为按键状态
		int state = btnSend.getStateFlag();
		state = (state & ~ SendButton.BTN_FLAG_VOICE);
		state = state |  SendButton.BTN_FLAG_DEF;
		btnSend.setStateFlag(state);
	}

//	表情事件监听
	private ExpressionPagerAdapter.OnFaceEventListener mFaceEventListener = new ExpressionPagerAdapter.OnFaceEventListener() {
		@Override
		public void onFaceClick(SpannableString spannableText) {
			// Worked case: with 135 characters already typed, an expression whose spannable length
			// is 6 gives 141, over 140, so nothing is appended.
			if (mInputEditText != null) {
//				判断添加表情，当前文本长度和当前表情长度之和是否超过规定长度
				if (mInputEditText.getText().length() + spannableText.length() <= MAX_SEND_TXT) {
					mInputEditText.append(spannableText);
				}
			}
		}

		@Override
		public void onDeleteClick() {
			// Sends a synthetic delete key to the EditText, so it handles it like a backspace at
			// the cursor.
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			mInputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	};
	
//	构建表情拓展面板
	private View buildExpressionWidget(){
//		创建表情拓展面板
		if (expressionWidget == null) {
			expressionWidget = new UserChatFaceOptWidget(getContext());
			expressionWidget.setOnExpressionEventListener(mFaceEventListener);
			expressionWidget.setVisibility(View.GONE);
			layoutContent.addView(expressionWidget);
		}
		return expressionWidget;
	}
	
	/**
	 * Toggles the expression panel. Closing hides it and the content area; opening hides the other
	 * panels. The listener is called here only on the delayed path, and onClick calls it in every
	 * case.
	 */
	private void showExpressionWidget(){		
		Logger.i("--->UN 点击表情按钮!");
		
		View expressionWidget = this.buildExpressionWidget();
		if (expressionWidget.getVisibility() == View.VISIBLE) {
			Logger.i("--->UN 点击表情按钮,隐藏表情面板!");
			expressionWidget.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
		} else {
			Logger.i("--->UN 点击表情按钮,显示表情面板");
//			当前如果是键盘状态，需先隐藏键盘后再显示表情面板
			if (currentKeyboradState == 1) {
				this.hideSoftInput(layoutContent);
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						if (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) {
							voiceRecWidget.setVisibility(View.GONE);
						}
						
						if (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) {
							expandWidget.setVisibility(View.GONE);
						}
						
						UserChatFaceOptWidget expressionWidget = (UserChatFaceOptWidget) buildExpressionWidget();
						expressionWidget.setVisibility(View.VISIBLE);
						layoutContent.setVisibility(View.VISIBLE);
						
						if (mOnEventListener != null) {
							mOnEventListener.onControllWidgetChange();
						}
					}
				}, EXP_TIME_OUT);
			}else {
				if (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) {
					voiceRecWidget.setVisibility(View.GONE);
				}
				
				if (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) {
					expandWidget.setVisibility(View.GONE);
				}
				
				expressionWidget.setVisibility(View.VISIBLE);
				layoutContent.setVisibility(View.VISIBLE);
			}
		}
	}
	
//	拓展面板事件监听
	private UserChatMoreOptView.OnChatMoreItemClickListener mExpandListener = new UserChatMoreOptView.OnChatMoreItemClickListener() {		
		@Override
		public void onChatMoreItemClick(View v, int index) {
			switch (index) {
// 			当前为图片选项
				case ITEM_PHOTOS:
					ChatChoosePhotoWindow window = new ChatChoosePhotoWindow(getContext());
					window.show();
					break;
			}
		}
	};
		
//	构建拓展面板
	private View buildExpandWidget(){
//		创建拓展面板
		if (expandWidget == null) {
			expandWidget = new UserChatMoreOptView(getContext());
			expandWidget.setOnChatMoreItemClickListener(mExpandListener);
			expandWidget.setVisibility(View.GONE);
			layoutContent.addView(expandWidget);
		}
		return expandWidget;
	}
	
	/**
	 * Same toggle and delay logic as showExpressionWidget, applied to the more-options panel.
	 */
	private void showExpandWidget(){
		Logger.i("--->UN 点击拓展按钮!");
		View expandWidget = this.buildExpandWidget();
		if (expandWidget.getVisibility() == View.VISIBLE) {
			Logger.i("--->UN 点击拓展按钮,隐藏拓展面板!");
			expandWidget.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
		} else {
			Logger.i("--->UN 点击拓展按钮,显示拓展面板");
//			当前如果是键盘状态，需先隐藏键盘后再显示拓展面板
			if (currentKeyboradState == 1) {
				this.hideSoftInput(layoutContent);
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						if (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) {
							expressionWidget.setVisibility(View.GONE);
						}
						
						if (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) {
							voiceRecWidget.setVisibility(View.GONE);
						}
						
						UserChatMoreOptView chatMoreOptWidget = (UserChatMoreOptView) buildExpandWidget();
						chatMoreOptWidget.setVisibility(View.VISIBLE);
						layoutContent.setVisibility(View.VISIBLE);
						
						if (mOnEventListener != null) {
							mOnEventListener.onControllWidgetChange();
						}
					}
				}, EXP_TIME_OUT);
			}else {
				if (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) {
					expressionWidget.setVisibility(View.GONE);
				}
				
				if (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) {
					voiceRecWidget.setVisibility(View.GONE);
				}
				
				expandWidget.setVisibility(View.VISIBLE);
				layoutContent.setVisibility(View.VISIBLE);
			}
		}
	}
	
//	语音面板事件监听
	private VoiceRecWidget.OnEventListener mRecEventListener = new VoiceRecWidget.OnEventListener() {	
		@Override
		public void onSendFile(String path, long time) {
			if (mOnEventListener != null) {
				mOnEventListener.sendFile(path, time);
			}
		}
	};
		
//	构建语音面板
	private View buildRecWidget(){
//		创建语音面板
		if (voiceRecWidget == null) {
			voiceRecWidget = new VoiceRecWidget(getContext());
			voiceRecWidget.setOnEventListener(mRecEventListener);
			voiceRecWidget.setVisibility(View.GONE);
			layoutContent.addView(voiceRecWidget);
		}
		return voiceRecWidget;
	}
	
	/**
	 * Toggles the voice panel and the button mode. Closing replaces the whole flag with
	 * BTN_FLAG_DEF and toggles the keyboard back up on the text field. Opening sets BTN_FLAG_VOICE
	 * after the other panels are hidden, and does so after the delay if the keyboard was shown.
	 */
	private void showRecWidget(){
		Logger.i("--->UN 点击录制按钮!");
		final View recWidget = this.buildRecWidget();
		if (recWidget.getVisibility() == View.VISIBLE) {
			Logger.i("--->UN 点击录制按钮,隐藏录制面板!");
			recWidget.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			btnSend.setStateFlag(SendButton.BTN_FLAG_DEF);
//			输入区域切换为键盘模式
			this.toggleSoftInput4InputText();
		} else {
			Logger.i("--->UN 点击录制按钮,显示录制面板");
//			当前为键盘模式
			if (currentKeyboradState == 1) {
//				隐藏键盘
				this.hideSoftInput(layoutContent);
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						if (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) {
							expressionWidget.setVisibility(View.GONE);
						}
						
						if (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) {
							expandWidget.setVisibility(View.GONE);
						}
						
						recWidget.setVisibility(View.VISIBLE);
						layoutContent.setVisibility(View.VISIBLE);
						btnSend.setStateFlag(SendButton.BTN_FLAG_VOICE);
						
						if (mOnEventListener != null) {
							mOnEventListener.onControllWidgetChange();
						}
					}
				}, EXP_TIME_OUT);
			}else {
				if (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) {
					expressionWidget.setVisibility(View.GONE);
				}
				
				if (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) {
					expandWidget.setVisibility(View.GONE);
				}
				
				recWidget.setVisibility(View.VISIBLE);
				layoutContent.setVisibility(View.VISIBLE);
				btnSend.setStateFlag(SendButton.BTN_FLAG_VOICE);
			}
		}
	}
		
	/**
	 * True when any panel or the content area is visible, or the last reported keyboard state is
	 * 1.
	 */
	public boolean checkContrllShowingState() {
		return (expressionWidget != null && expressionWidget.getVisibility() == View.VISIBLE) || (expandWidget != null && expandWidget.getVisibility() == View.VISIBLE) || (voiceRecWidget != null && voiceRecWidget.getVisibility() == View.VISIBLE) || (layoutContent.getVisibility() == View.VISIBLE) || (1 == currentKeyboradState);
	}
	
	public void setTanslationState(String messageId) {
		
	}
	
	//隐藏软键盘
	protected void hideSoftInput(View view) {
		// Hides the keyboard using the given view's window token; nothing happens if the service
		// is unavailable.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
		
	//将输入文本框获取焦点，并弹出或隐藏软键盘
	public void toggleSoftInput4InputText() {
		//将输入文本框获取焦点
		mInputEditText.requestFocus();
		//弹出或隐藏软键盘
		toggleSoftInput();
	}
		
	//弹出或隐藏软键盘，与hideSoftInput(View view)的区别在于隐藏时不需要指定View
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			// Toggles the keyboard with HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
			// is not hidden by this call.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

/*
 * Records a voice clip while the start button is held and hands the finished file and its length
 * to a listener. RecTouchListener starts a MediaRecorder through VoiceRecordHelper on press. It
 * also posts MSG_START_REC, and mHandler then ticks once a second to show the elapsed mm:ss time.
 * Release, or passing 59 seconds, runs eventUp2send. That method drops clips of one second or
 * less; for longer clips it opens the file with a MediaPlayer and passes the path and the player's
 * duration to OnEventListener. A cancelled touch stops the recording and deletes the file.
 * isActionDown and mMediaRecorder are shared by the touch listener, the handler and stopRecording.
 */
package com.ixdetec.android.ui.widget._chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.helper.VoiceRecordHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 功能描述：聊天界面外面界面控件
 * 
 */
public class VoiceRecWidget extends LinearLayout {

	//------------------------------
	/** 文本信息显示 */
	private TextView txtInfo;
	/** 录音 */
	private ImageButton btnStart;
	/** 录音回放 */
	private ImageButton btnEnd;
	/** 删除录音提示 */
	private ImageButton btnDel;
	
	/** 根据触屏事件判断是否操作录音 */
	private boolean isActionDown = false;
	
	/** 录音服务对象 */
	private MediaRecorder mMediaRecorder;
	
	
	//--------------------------------------
	// 常量
	private static final int UPDATA_TIME = 1000;
	
	/**
	 * START resets the timer; RECING is the per-second tick that repeats while the button is held.
	 */
	private static final int MSG_START_REC = 0x11;
	private static final int MSG_RECING = 0x13;
	
	//--------------------------------------
	// 监听器
	private RecTouchListener mRecTouchListener;
	private OnEventListener mOnEventListener;
	
	//--------------------------------------
	// 监听器定义
	private class RecTouchListener implements OnTouchListener{

		/**
		 * Used only to read the length of a finished clip; cleared once it is released.
		 */
		private MediaPlayer mediaPlayer;
		/**
		 * Holds the press time in milliseconds until eventUp2send turns it into the held duration.
		 */
		private long timeLen = 0;
		private String fileName = null;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MobclickAgent.onEvent(getContext(), "voice");
				
				Logger.i("--->XX 按下！");
				isActionDown = true; 
				
				//-----------------------
				fileName = new StringBuffer().append(System.currentTimeMillis() / 1000 % 10000).append(".m4a").toString();
				timeLen = System.currentTimeMillis();
				
				// The returned recorder is kept in the widget's field so stopRecording can stop it
				// later.
				mMediaRecorder = VoiceRecordHelper.beginRecording(fileName);
				
				mHandler.sendEmptyMessage(MSG_START_REC);
				//------------------------
				return true;
				
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Logger.i("--->XX 弹起！");
				
				return eventUp2send();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancel throws the take away: it stops the recorder and deletes the file from
				// the temp cache, so nothing is sent.
				if (isActionDown) {
					isActionDown = false;
					stopRecording();
					File file = new File(GlobalVariable.getInstance().getTempCache() + fileName);
					if (file.exists()) {
						file.delete();
					}
				}
				return true;
			}
			return false;
		}
		
		/**
		 * 结束录音并发送
		 */
		public boolean eventUp2send(){

			// Both ACTION_UP and the 59-second limit in mHandler call this method; clearing
			// isActionDown makes whichever call comes second do nothing.
			if (isActionDown == false) {
				return true;
			}
			
			isActionDown = false;
			//------------------
			timeLen = System.currentTimeMillis() - timeLen;
			// The recorder stops before the file is used below. Holds of 1000 ms or less are
			// dropped with a toast, and longer ones are measured and sent.
			stopRecording();
			//------------------
			

			if (timeLen <= 1000) {
				//消息提示
				ToastUtils.showMessage(getContext(), R.string.txt_info_min_voice_record_time);
				File file = new File(GlobalVariable.getInstance().getTempCache() + fileName);
				if (file.exists()) {
					file.delete();
				}
			} else {
				//正常录音
				try {
					// The file is opened only to learn its duration; prepareAsync delivers it to
					// onPrepared without blocking the touch handling.
					final String filePath = GlobalVariable.getInstance().getTempCache() + fileName;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(getContext(), Uri.parse(filePath));
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							
							if (mOnEventListener != null) {
								// The duration comes from the player in milliseconds, not from
								// timeLen, so it reflects the file rather than the press.
								mOnEventListener.onSendFile(filePath, mp.getDuration());
							}
							
							try {
								mp.release();
								// The field is cleared only if it still points to this player,
								// since a newer clip may have replaced it before this callback
								// ran.
								if(mediaPlayer == mp){
									mediaPlayer = null;
								}
							} catch(Exception e) {
								
							}
						}
					});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							
							try {
								mp.release();
								if(mediaPlayer == mp){
									mediaPlayer = null;
								}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							// The error is marked as handled; no onSendFile call is made for this
							// clip.
							return true;
						}
					});
					mediaPlayer.prepareAsync();
						
				} catch (Exception e) {
					e.printStackTrace();
					// If setup failed before preparation, the player is released here and the clip
					// is not sent.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
				
			}
				
			return true;
		}
	}
	
	public interface OnEventListener{
		
		public abstract void onSendFile(String filePath, long duration);
		
	}
	//--------------------------------------
	// 定义消息处理
	private Handler mHandler = new Handler(){

		// This Handler is built without a Looper argument, so it runs on the thread that creates
		// the widget; each MSG_START_REC resets startTime.
		private long startTime = System.currentTimeMillis();
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case MSG_START_REC:
					startTime = System.currentTimeMillis();
					sendEmptyMessage(MSG_RECING);
					break;
					
				case MSG_RECING:
					
					// The time elapsed since the press; for example, 75000 ms is shown as 01:15.
					long time = System.currentTimeMillis() - startTime;
					
					SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
					// 时长按 UTC 格式化，避免时区偏移影响分钟显示
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					String len = sdf.format(new Date(time));
					txtInfo.setText(len);
					
					// Past 59 s the take ends as if the button were released; eventUp2send calls
					// stopRecording, which removes any pending ticks.
					if(time > 59000) {//太过
						ToastUtils.showMessage(getContext(), R.string.txt_info_max_voice_record_time);
						mRecTouchListener.eventUp2send();
					}else if(isActionDown){
						sendEmptyMessageDelayed(MSG_RECING, UPDATA_TIME);
					}else{
						stopRecording();	
					}
					break;

			}
		}
		
	};
	//--------------------------------------
	// 基本操作
	public VoiceRecWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initViews();
	}

	public VoiceRecWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
	}

	public VoiceRecWidget(Context context) {
		super(context);
		
		initViews();
	}
	//--------------------------------------
	// 初始化
	private void initViews() {
		
		//基本参数
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		//布局
		LayoutInflater.from(getContext()).inflate(R.layout.widget_chat_voic_rec, this);
		
		//----------------------------------
		txtInfo = (TextView) findViewById(R.id.chat_voice_rec_txt_info);
		btnStart = (ImageButton) findViewById(R.id.chat_voice_rec_btn_start);
		
		btnStart.getLayoutParams().width = UITools.XW(160);
		btnStart.getLayoutParams().height= UITools.XH(160);
		
		Drawable d = btnStart.getDrawable();
		d.setBounds(0, 0, UITools.XW( 42), UITools.XH(80));
		
		btnDel = (ImageButton) findViewById(R.id.chat_voice_rec_btn_del);
		
		//----------------------------------
		//监听器
		mRecTouchListener = new RecTouchListener();
		// Recording is driven only by touches on the start button.
		btnStart.setOnTouchListener(mRecTouchListener);
		
		//----------------------------------
		//控制
		stopRecording();
	}
	
	
	
	/**
	 * 停止录音
	 */
	private void stopRecording(){
		// Pending ticks are removed first, so a queued MSG_RECING cannot overwrite the reset
		// label.
		mHandler.removeMessages(MSG_RECING);
		
		// The label goes back from the running time to the prompt text.
		txtInfo.setText(getResources().getString(R.string.txt_push_voice_info));
		
		
		VoiceRecordHelper.stopRecording(mMediaRecorder);
	}
	
	//--------------------------------------
	// 事件传入
	public void setOnActivityPause(){
		// Lets the host stop the tick loop and the recorder when it pauses.
		stopRecording();
	}
	public void setOnEventListener(OnEventListener listener) {
		mOnEventListener = listener;
	}
}

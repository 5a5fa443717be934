/*
 * Draws an on/off switch from four bitmaps, a background and a knob for each state, with the knob
 * drawn at slideLeft. Taps toggle the state through onClick. Drags move the knob by touch deltas
 * and, on release, snap it to the nearer end. flushState sets the knob end from currState, tells
 * the listener and redraws, while setState sets the same values without telling the listener.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdetec.android.R;

public class SlidingButton extends View implements View.OnClickListener{
	private float slideLeft;
	private Bitmap backGround_on;  //back ground ON
	private Bitmap backGround_off;  
	private Bitmap slideBtn_on;	   //slide button ON
	private Bitmap slideBtn_off;
	private boolean currState=false; // current state
	private int firstX;
	private int lastX;	
	private boolean isDrop;
	private int slideLeftMax;	
	StateChangeListener stateChangeListener;
	private Paint paint;
	
	
	public SlidingButton(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	private void init() {
		backGround_on=BitmapFactory.decodeResource(getResources(),R.drawable.xx_on_bg);
		backGround_off=BitmapFactory.decodeResource(getResources(),R.drawable.xx_off_bg);
		
		slideBtn_on=BitmapFactory.decodeResource(getResources(), R.drawable.kg_on);
		slideBtn_off=BitmapFactory.decodeResource(getResources(), R.drawable.kg_off);

		// Knob travel in pixels, taken from the on bitmaps only.
		slideLeftMax=backGround_on.getWidth()-slideBtn_on.getWidth();
		
		paint = new Paint();
	    paint.setAntiAlias(true);
		this.setOnClickListener(this);
	}
    /**
     * Ignores the parent's specs and takes the on background's size.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){	    setMeasuredDimension(backGround_on.getWidth(), backGround_on.getHeight());
	 }
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Any nonzero position, even mid-drag, uses the on bitmaps.
		if( slideLeft == 0){
			canvas.drawBitmap(backGround_off, 0, 0, paint);
			canvas.drawBitmap(slideBtn_off, slideLeft, 0, paint);

		}else{
			canvas.drawBitmap(backGround_on, 0, 0, paint);
			canvas.drawBitmap(slideBtn_on, slideLeft, 0, paint);

		}		
	}

	@Override
	public void onClick(View v) {
		// isDrop is cleared only on ACTION_DOWN, so the click that View's own touch handling
		// raises after a drag is ignored here.
		if(!isDrop){
			currState=!currState;
			flushState();
		}
	}
	private void flushState() {
		if(currState){
			slideLeft=slideLeftMax;
		}else{
			slideLeft=0;
		}
		if(stateChangeListener!=null){
			stateChangeListener.stateChange(currState);
		}
		flushView();
	}	
	
	public void setOnStateChangeListener(StateChangeListener l){
		this.stateChangeListener=l;
	}

	/*
	 * 可以调用，来处理滑动
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps the framework's press and click handling, which is what ends in onClick.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX=(int) event.getX();
			firstX=(int) event.getX();
			isDrop=false; 
			break;
		case MotionEvent.ACTION_MOVE:
			int distance=(int) (event.getX()-lastX);
			lastX=(int)event.getX();
			slideLeft+=distance;
			// A drift of more than 10 pixels from the down point marks the gesture as a drag.
			if(Math.abs(firstX-event.getX())>10){
				isDrop=true;
			}			
			break;
		case MotionEvent.ACTION_CANCEL:
			setState(currState);
			break;
		case MotionEvent.ACTION_UP:
			if(isDrop){
				// Integer half. For example, with slideLeftMax 41 the half is 20, so a knob at
				// 19.5 snaps off and one at 20 snaps on.
				if(slideLeft<slideLeftMax/2){ //on to off
					currState=false;
				}else{ 
					currState=true;
				}
				flushState();
			}
			break;
		}
		// Clamps the knob into 0..slideLeftMax after each event and redraws.
		flushView();
		return true;
	}
	
	private void flushView(){
		if(slideLeft<=0){
			slideLeft=0;
		}
		if(slideLeft>slideLeftMax){
			slideLeft=slideLeftMax;
		}
		invalidate();
	}
	
	public boolean getState(){
		return currState;
	}
	
	/**
	 * Unlike flushState, this does not call the listener.
	 */
	public void setState(boolean state){
		currState=state;
		if(state){
			slideLeft=slideLeftMax;
		}else{
			slideLeft=0;
		}
		invalidate();
	}
	
	
	public interface StateChangeListener{
		public void stateChange(boolean currState);
	}
	

}

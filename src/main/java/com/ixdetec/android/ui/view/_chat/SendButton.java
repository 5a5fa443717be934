/*
 * A custom-drawn chat input button whose look comes from a bit-flag state. When the send bit is
 * set, it draws a rounded box with text, whatever the other bits are. Otherwise, only the exact
 * values DEF and VOICE each draw an icon. Every state change calls invalidate so onDraw repaints.
 */
package com.ixdetec.android.ui.view._chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class SendButton extends View {

    /**
     * The flags are single bits, so they can be combined with OR and tested with AND.
     */
    public static final int BTN_FLAG_DEF=0x02;
    public static final int BTN_FLAG_SEND=0x04;
    public static final int BTN_FLAG_VOICE=0x08;
    private int btn_state=BTN_FLAG_DEF;

    private Paint mPaint=new Paint();

    /**
     * Fixed to start at the origin and sized in scaled units, 80 wide by 40 high, whatever size
     * the view is measured to.
     */
    private RectF targetRect=null;
    private int targetRectBkg=0;

    public SendButton(Context context) {
        super(context);
        init();
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);

        targetRect=new RectF();
        targetRect.right = UITools.XW(80);
        targetRect.bottom= UITools.XH(40);

        targetRectBkg=getResources().getColor(R.color.actionbar_bg_color);
    }

    public void setStateFlag(int state) {
        btn_state=state;
        invalidate();
    }

    public void addSendFlag() {
        // OR keeps the other bits. For example, DEF 0x02 becomes 0x06, and delSendFlag clears the
        // bit back to 0x02.
        btn_state=btn_state|BTN_FLAG_SEND;
        invalidate();
    }

    public void delSendFlag() {
        btn_state=(btn_state&(~BTN_FLAG_SEND));
        invalidate();
    }

    public int getStateFlag() { return btn_state; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping to targetRect keeps the rounded box and the icons from drawing past the fixed
        // 80x40 area.
        canvas.clipRect(0,0,targetRect.right,targetRect.bottom);
        if((btn_state&BTN_FLAG_SEND)==BTN_FLAG_SEND) {
            mPaint.setTextSize(UITools.XH(20));

            mPaint.setColor(targetRectBkg);
            canvas.drawRoundRect(targetRect,UITools.XW(8),UITools.XH(8),mPaint);

            mPaint.setColor(Color.WHITE);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centres the text vertically. For example, with a box height of 40, fm.top -21 and
            // fm.bottom 5: (40 - 5 - 21) / 2 = 7, and 7 + 21 gives a baseline of 28.
            float baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;

            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("发送",targetRect.centerX(),baseline,mPaint);
        }
        else if(btn_state==BTN_FLAG_DEF) {
            Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.icon_voice);
            canvas.drawBitmap(bmp,UITools.XW(20),0,mPaint);
        }
        else if(btn_state==BTN_FLAG_VOICE) {
            Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.icon_keybord);
            canvas.drawBitmap(bmp,UITools.XW(20),0,mPaint);
        }
    }
}

/*
 * Shows two sliding switches, one for sound and one for vibration alerts. They are set from the
 * notification setting bit mask in NotifyControlManager, and every change is written back to it.
 * Each listener stores the negation of the switch state, and the initial state turns a switch on
 * only when its bit is set.
 */
package com.ixdetec.android.ui.activity._setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.widget.SlidingButton;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.manager.NotifyControlManager;

public class MessageRemindActivity extends AbsBaseTitleActivity {

    private SlidingButton mbtn_ring;
    private SlidingButton mbtn_shake;

    public static void startActivity(Context context) {
        Intent i = new Intent();
        i.setClass(context, MessageRemindActivity.class);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        mbtn_ring = (SlidingButton) findViewById(R.id.btn_ring);
        mbtn_shake = (SlidingButton) findViewById(R.id.btn_shake);
        mbtn_ring.setOnStateChangeListener(new SlidingButton.StateChangeListener() {
            @Override
            public void stateChange(boolean isOpen) {
                // The flag receives !isOpen, so opening the switch writes false and closing it
                // writes true.
                NotifyControlManager.getInstance().setAudioFlag(!isOpen);
            }
        });
        mbtn_shake.setOnStateChangeListener(new SlidingButton.StateChangeListener() {
            @Override
            public void stateChange(boolean isOpen) {
                // Same inversion as the ring switch: an open switch writes false to the vibrate
                // flag.
                NotifyControlManager.getInstance().setVibrateFlag(!isOpen);
            }
        });

        // The listeners are attached before this initial state is applied.
        int state = NotifyControlManager.getInstance().getNotifySettingState();

        // bit 1: sound, bit 2: vibrate
        if ((state & 1) == 1) {
            mbtn_ring.setState(true);
        }
        if ((state & 2) == 2) {
            mbtn_shake.setState(true);
        }


    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(R.string.txt_msg_remind);

        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes; settings are already saved on each toggle, so there is
                // nothing to commit.
                finish();
            }
        });

        return mCommonActionBar;
    }
}

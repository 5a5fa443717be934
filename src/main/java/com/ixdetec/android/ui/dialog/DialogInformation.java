/*
 * Shows a full-screen confirm dialog with a description text and two buttons. Either button first
 * closes the dialog and then reports to the registered OnEventListener: true for done, false for
 * cancel. The context-only constructor applies the DialogFullScreen theme. Every constructor
 * builds the views at once, so setData can be called right after construction.
 */
package com.ixdetec.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class DialogInformation extends Dialog {

  private OnEventListener mOnEventListener;

  private TextView txtTitle;

  public DialogInformation(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initViews();
  }

  public DialogInformation(Context context, int theme) {
    super(context, theme);
    initViews();
  }

  public DialogInformation(Context context) {
    this(context, R.style.DialogFullScreen);
  }

  private void initViews() {
    setContentView(R.layout.dialog_info);
    // The window fills the screen and gets a translucent backdrop. The visible box is dialog_root,
    // which is placed by side and top margins taken from UITools, with a zero bottom margin.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setBackgroundDrawable(new ColorDrawable(0x44000000));

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(UITools.XW(40), UITools.XH(320), UITools.XW(40), 0);
    View root = findViewById(R.id.dialog_root);
    root.setLayoutParams(lp);

    // Holds the dialog_desc view, which setData writes to.
    txtTitle = (TextView) findViewById(R.id.dialog_desc);
    findViewById(R.id.dialog_cancel).setOnClickListener(mClickListener);
    findViewById(R.id.dialog_done).setOnClickListener(mClickListener);

  }

  public void setData(String desc) {
    txtTitle.setText(desc);
  }

  public void setOnEventListener(OnEventListener l) {
    this.mOnEventListener = l;
  }

  private View.OnClickListener mClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.dialog_done:
          // The dialog is already closed when result is called.
          dismiss();
          if (null != mOnEventListener) {
            mOnEventListener.result(true);
          }
          break;

        case R.id.dialog_cancel:
          dismiss();
          if (null != mOnEventListener) {
            mOnEventListener.result(false);
          }
          break;

        default:
          break;
      }
    }
  };

  @Override
  public void show() {
    super.show();
  }

  @Override
  public void cancel() {
    dismiss();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static interface OnEventListener {

    public void result(boolean confirmed);
  }

}

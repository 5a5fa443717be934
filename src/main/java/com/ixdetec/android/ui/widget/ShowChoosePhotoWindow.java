/*
 * Shows a bottom sheet offering take-photo, pick-from-gallery and cancel as a full-screen popup
 * through CustomPopupWindow. initView inflates the sheet into this widget and measures its content
 * to get its natural height. It then builds slide-in and slide-out animations of that height.
 * show() opens the popup and slides the content up. Every button starts the slide-down, which
 * dismisses the popup when it ends, and the two photo buttons then call PhotosUtils at once with
 * the stored activity.
 */
package com.ixdetec.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.utils.PhotosUtils;

public class ShowChoosePhotoWindow extends RelativeLayout implements View.OnClickListener {

  private Button mbtn_takePicture, mbtn_browse_existing, mbtn_cancel;
  private CustomPopupWindow mChoosePhoto;
  private ViewGroup mEditPhotoPopView, mchoosePhotoLayout;
  private View layoutContent;

  private Animation mPopupInAnim, mPopupOutAnim;

  private Context mContext;

  /**
   * Set only by the two single-argument constructors; it is the object PhotosUtils receives for
   * both photo actions.
   */
  private Activity activity;
  private int maction_id;

  public ShowChoosePhotoWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initView(context);
  }

  public ShowChoosePhotoWindow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    initView(context);
  }

  public ShowChoosePhotoWindow(Activity context) {
    super(context);
    mContext = context;
    activity = context;
    initView(mContext);
  }

  public ShowChoosePhotoWindow(Context context) {
    super(context);
    mContext = context;
    // The cast requires the context to be an Activity; any other Context throws ClassCastException
    // here.
    activity = (Activity) context;
    initView(mContext);
  }

  private void initView(Context context) {
    // With this widget passed as root, inflate attaches the layout to it and returns the root, so
    // mEditPhotoPopView is this widget itself.
    mEditPhotoPopView = (ViewGroup) LayoutInflater.from(context).inflate(
        R.layout.popup_wnd_edit_photo, this);

    mbtn_takePicture = (Button) mEditPhotoPopView.findViewById(R.id.btn_take_picture);
    mbtn_browse_existing = (Button) mEditPhotoPopView.findViewById(R.id.btn_browse_existing);
    mbtn_cancel = (Button) mEditPhotoPopView.findViewById(R.id.btn_cancel);

    mChoosePhoto = new CustomPopupWindow(this);
    mchoosePhotoLayout = getChoosePhotoLayout();
    layoutContent = findViewById(R.id.edit_photo_layout);
    // UNSPECIFIED on both axes lets the content report its natural size, since it has not been
    // laid out yet during construction.
    int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    layoutContent.measure(w, h);
    int height = layoutContent.getMeasuredHeight();
    // Slides the content from height pixels below its resting place up to it; the out animation
    // reverses this, each over 300 ms.
    mPopupInAnim = new TranslateAnimation(0, 0, height, 0);
    mPopupInAnim.setDuration(300l);

    mPopupOutAnim = new TranslateAnimation(0, 0, 0, height);
    mPopupOutAnim.setDuration(300l);

    mbtn_takePicture.setOnClickListener(this);
    mbtn_browse_existing.setOnClickListener(this);
    mbtn_cancel.setOnClickListener(this);

  }

  public ViewGroup getChoosePhotoLayout() {
    return mEditPhotoPopView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_browse_existing:
      hideChooseWindow();
      ChoosePhotoFromSystem();
      break;
    case R.id.btn_take_picture:
      hideChooseWindow();
      // The popup is dismissed only when the slide-down ends, so the camera request is made while
      // the sheet is still animating out.
      PhotosUtils.TakePhotos(activity);
      break;
    case R.id.btn_cancel:
      hideChooseWindow();
      break;

    default:
      break;
    }
  }

  private void ChoosePhotoFromSystem() {
    PhotosUtils.ChoosePhotosFromSystem(activity);
  }

  public void show() {
    showChoosePhotoPopupWnd();
  }

  private void showChoosePhotoPopupWnd() {
    showChooseWindow();
  }

  private void showChooseWindow() {
    // mchoosePhotoLayout is set in initView from getChoosePhotoLayout; show and hide both do
    // nothing while it is null.
    if (null != mchoosePhotoLayout) {
      mChoosePhoto.showFullScreenPopupWindow(mEditPhotoPopView);
      layoutContent.startAnimation(mPopupInAnim);
    }
  }

  private void hideChooseWindow() {
    if (null != mchoosePhotoLayout) {
      layoutContent.startAnimation(mPopupOutAnim);
      // The listener is attached just after startAnimation, yet it still receives the end
      // callback, which fires on a later frame. Each hide replaces the listener set by the
      // previous one.
      mPopupOutAnim.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mChoosePhoto.dismiss();
        }
      });

    }
  }

}

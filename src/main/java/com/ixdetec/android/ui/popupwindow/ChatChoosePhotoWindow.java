/*
 * A bottom sheet with three buttons: take a photo, pick an existing one, or cancel. It is shown
 * full screen through a CustomPopupWindow. initView inflates the buttons into this layout and
 * measures the content panel once, which sizes its slide-in and slide-out animations. show()
 * displays the popup and slides the panel up. Each button first slides the panel down and
 * dismisses the popup when that slide ends, then starts the camera or the photo chooser for a
 * result. Both launches cast mContext to Activity, so the context must be an Activity; it then
 * receives request code 2002 for the camera and 2001 for the chooser.
 */
package com.ixdetec.android.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.common._choose.ChoosePhotoActivity;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.jcore.logic.GlobalVariable;

import java.io.File;

public class ChatChoosePhotoWindow extends RelativeLayout implements
        View.OnClickListener {

    private Context mContext;
    private Button mbtn_takePicture;
    private Button mbtn_browse_existing;
    private Button mbtn_cancel;

    private ViewGroup mEditPhotoPopView;
    private Activity activity;

    private View layoutContent;
    private ViewGroup mchoosePhotoLayout;
    private CustomPopupWindow mChoosePhoto;
    private Animation mPopupInAnim;
    private Animation mPopupOutAnim;
    private int maction_id;

    public ChatChoosePhotoWindow(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    public ChatChoosePhotoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public ChatChoosePhotoWindow(Activity activity) {
        super(activity);
        this.mContext = activity;
        this.activity = activity;
        initView(mContext);
    }

    /**
     * Casts the given context to Activity, so passing any other Context fails here with a
     * ClassCastException.
     */
    public ChatChoosePhotoWindow(Context activity) {
        super(activity);
        this.mContext = activity;
        this.activity = (Activity) activity;
        initView(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this view itself, so mEditPhotoPopView and mchoosePhotoLayout both refer to the window.
        mEditPhotoPopView = (ViewGroup) inflater.inflate(
                R.layout.popup_wnd_edit_photo, this);
        mbtn_takePicture = (Button) mEditPhotoPopView
                .findViewById(R.id.btn_take_picture);
        mbtn_browse_existing = (Button) mEditPhotoPopView
                .findViewById(R.id.btn_browse_existing);
        mbtn_cancel = (Button) mEditPhotoPopView.findViewById(R.id.btn_cancel);

        mChoosePhoto = new CustomPopupWindow(this);
        mchoosePhotoLayout = getChoosePhotoLayout();
        layoutContent = findViewById(R.id.edit_photo_layout);
        // A size-0 UNSPECIFIED spec lets the panel report its natural height before it has ever
        // been laid out on screen.
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        layoutContent.measure(w, h);
        int height = layoutContent.getMeasuredHeight();
        // Both slides travel one panel height. For a panel measured at 400px, the in-animation
        // starts 400px below rest and the out-animation ends 400px below, each over 300 ms.
        mPopupInAnim = new TranslateAnimation(0, 0, height, 0);
        mPopupInAnim.setDuration(300);
        mPopupOutAnim = new TranslateAnimation(0, 0, 0, height);
        mPopupOutAnim.setDuration(300);

        mbtn_takePicture.setOnClickListener(this);
        mbtn_browse_existing.setOnClickListener(this);
        mbtn_cancel.setOnClickListener(this);
    }

    public ViewGroup getChoosePhotoLayout() {
        return mEditPhotoPopView;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                hideChooseWindow();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The camera writes its image to one fixed file in the picture cache
                    // directory, so each capture replaces the previous one at that path.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalVariable.getInstance().getPicCachePath() + "pic_chche.jpg")));
                    ((Activity) mContext).startActivityForResult(takePictureIntent, 2002);
                } catch (Exception e) {
                    // A failure building the path or starting the camera is only logged, and the
                    // window has already been hidden by then.
                    e.printStackTrace();
                }
                break;
            case R.id.btn_browse_existing:
                hideChooseWindow();
                ChoosePhotoFromSystem();
                break;
            case R.id.btn_cancel:
                hideChooseWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 从系统中打开相册选择图片
     */
    private void ChoosePhotoFromSystem() {
        // Opens the photo chooser for a result under request code 2001; the last argument is
        // passed through as is.
        ChoosePhotoActivity.startActivityForResult((Activity) mContext, 2001, 1);
    }

    public void show() {
        showChoosePhotoPopupWnd();
    }

    private void showChoosePhotoPopupWnd() {
        showChooseWindow();
    }

    /**
     * 显示
     */
    private void showChooseWindow() {
        if (mchoosePhotoLayout != null) {
            // The whole inflated view goes full screen, but only layoutContent is animated, so the
            // panel slides while the rest of the popup appears at once.
            mChoosePhoto.showFullScreenPopupWindow(mEditPhotoPopView);
            layoutContent.startAnimation(mPopupInAnim);
        }
    }


    /**
     * 隐藏
     */
    private void hideChooseWindow() {
        if (mchoosePhotoLayout != null) {
            // The popup is dismissed only when the slide-out ends; dismissing it here would cut
            // the animation off.
            layoutContent.startAnimation(mPopupOutAnim);
            // Each hide replaces the previous listener. Setting it right after startAnimation
            // still works, because the end callback only fires on a later frame.
            mPopupOutAnim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mChoosePhoto.dismiss();
                }
            });
        }
    }

}

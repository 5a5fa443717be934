/*
 * Shows a card about the person behind a gig or job: a titled block with photo, name, nationality,
 * job title and an optional description, followed by an empty gap. Both setData overloads copy the
 * provider id, first name and photo into fields, fill the views, then call refreshCallBtnState to
 * decide whether the call button is usable. onClick reads those same fields. Tapping the photo
 * opens the provider's profile. Tapping the call button opens a one-to-one chat, or the login
 * screen when nobody is signed in. Until setData runs, the fields hold -1 and null.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServicePersonWidget extends LinearLayout implements View.OnClickListener {

    private TextView txtCall;
    private ImageView headerImage;
    private TextView txtName;
    private TextView txtCountry;
    private TextView txtProfession;
    private TextView txtDesc;

    /**
     * -1 means no provider is loaded yet; onClick skips opening a chat while it holds -1, but the
     * photo click still sends it as the profile id.
     */
    private long providerId = -1;
    /**
     * Kept along with userName only so onClick can label the chat session it creates.
     */
    private String photoHead = null;
    private String userName = null;
    public ServicePersonWidget(Context context) {
        super(context);
        initView();
    }

    public ServicePersonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServicePersonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView(){
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutTagContent = new LinearLayout(getContext());
        layoutTagContent.setBackgroundResource(R.drawable.home_item_background);
        layoutTagContent.setOrientation(LinearLayout.VERTICAL);

        FontTextView txtTagTitle = new FontTextView(getContext());
        txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
        txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
        txtTagTitle.setText(R.string.txt_about_seller);
        txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutTagContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

        // Divider one unit high, indented on the left only, between the title row and the content.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
        lp.setMargins(UITools.XW(15),0,0,0);
        View view = new View(getContext());
        view.setBackgroundColor(0xFFdddddd);
        layoutTagContent.addView(view,lp);

        // Inflated without a parent, so the XML root's own layout params are dropped and the
        // MATCH_PARENT/WRAP_CONTENT given to addView below apply instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_services_person,null);

        headerImage = (ImageView)rootView.findViewById(R.id.img_view_header);
        txtName = (TextView)rootView.findViewById(R.id.txt_view_user_name);
        txtCountry = (TextView)rootView.findViewById(R.id.txt_view_user_country);
        txtProfession = (TextView)rootView.findViewById(R.id.txt_view_user_profession);
        txtDesc = (TextView)rootView.findViewById(R.id.txt_view_user_desc);

        // The call button gets no listener here; refreshCallBtnState attaches one once data
        // arrives.
        txtCall = (TextView)rootView.findViewById(R.id.txt_view_user_call);

        layoutTagContent.addView(rootView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT );


        addView(layoutTagContent,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Transparent spacer that separates this card from whatever follows it.
        View view1 = new View(getContext());
        view1.setBackgroundResource(0);
        addView(view1,LayoutParams.MATCH_PARENT, UITools.XH(16));

        // The photo listener is set once for good, unlike the call button's, which depends on the
        // loaded provider.
        headerImage.setOnClickListener(this);
    }


    /**
     * A null gig does nothing, so the previously shown person stays on screen.
     */
    public void setData(HeloGigDetail heloGig) {

        if(heloGig!=null){

            providerId = heloGig.getProvider_id();
            userName = heloGig.getFirst_name();
            photoHead = heloGig.getProfile_photo();

            ImageLoader.getInstance().displayImage(heloGig.getProfile_photo(), headerImage, ImageLoaderOptions.optionsUserHeader);
            txtName.setText(heloGig.getFirst_name());
            // Nationality is looked up in the "nationality" dictionary using the country value as
            // a string key, e.g. country 12 becomes key "12".
            txtCountry.setText(DictManager.getInstanse().getObjString("nationality", String.valueOf(heloGig.getCountry())));
            txtProfession.setText(heloGig.getJob_title());
            // An empty about-me hides the description so no blank gap is left; otherwise its HTML
            // markup is rendered as styled text.
            if(TextUtils.isEmpty(heloGig.getAbout_me())){
                txtDesc.setText(null);
                txtDesc.setVisibility(GONE);
            }else {
                txtDesc.setText(Html.fromHtml(heloGig.getAbout_me()));
                txtDesc.setVisibility(VISIBLE);
            }
            refreshCallBtnState();
        }
    }

    /**
     * Same steps as the gig overload, except an empty about-me only clears the description text
     * and its visibility is left as it was.
     */
    public void setData(JobsDetails jobs) {

        if(jobs!=null){
            providerId = jobs.getProvider_id();
            userName = jobs.getFirst_name();
            photoHead = jobs.getProfile_photo();

            ImageLoader.getInstance().displayImage(jobs.getProfile_photo(), headerImage, ImageLoaderOptions.optionsUserHeader);
            txtName.setText(jobs.getFirst_name());
            txtCountry.setText(DictManager.getInstanse().getObjString("nationality",String.valueOf( jobs.getCountry())));
            txtProfession.setText(jobs.getJob_title());
            txtDesc.setText(TextUtils.isEmpty(jobs.getAbout_me()) ? null : Html.fromHtml(jobs.getAbout_me()));

            refreshCallBtnState();
        }
    }

    /**
     * If the provider is the signed-in user (same id), the button is made INVISIBLE, keeping its
     * space, and loses its listener. Otherwise both are restored, so a reused widget switches
     * correctly when new data is set.
     */
    private void refreshCallBtnState(){
        if (providerId == UserInfoManager.getInstance().getId()) {
            txtCall.setOnClickListener(null);
            txtCall.setVisibility(INVISIBLE);
        } else {
            txtCall.setOnClickListener(this);
            txtCall.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_view_header://查看服务提供者信息
                Intent intent = new Intent(getContext(),ShowPeoplesActivity.class);
                // The id goes in as a long, so the profile screen has to read it as a long extra.
                intent.putExtra("id",providerId);
                getContext().startActivity(intent);
                break;
            case R.id.txt_view_user_call:
                // Signed-out users are sent to login whatever providerId holds.
                if(UserInfoManager.getInstance().isLoginStatus()){
                    if (providerId!=-1){

                        // Chat session keyed by the provider id as a single (one-to-one) chat,
                        // labelled with the name and photo stored by setData.
                        ChatSessionItem sessionItem = new ChatSessionItem();
                        sessionItem.setSessionItemType(SESSION_TYPE.SINGLE);
                        sessionItem.setSessionId(providerId);
                        sessionItem.setSessionName(userName);
                        sessionItem.setSessionHeaderUrl(photoHead);

                        ChatActivity.start(getContext(), sessionItem);
                    }

                }else {

                    LoginActivity.startActivity(getContext());
                }
                break;
        }
    }
}

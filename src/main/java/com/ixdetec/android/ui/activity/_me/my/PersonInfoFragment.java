/*
 * Loads the signed-in user's profile into the cached providerDetail, renders it into rows, and
 * lets each row open an editor screen for result using the CODE_* request codes. The public
 * setters change only the cached record and redraw it; nothing reaches the server until the finish
 * button passes its checks and posts the whole record. A photo change takes a separate path:
 * setUpdateUrl stores a file path, a local "update_user_header" broadcast triggers its upload, and
 * the returned URL is written into the cached record. The providerDetail and mupdate_url fields
 * are the state these paths share.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.DialogHelper;
import com.ixdetec.android.ui.widget.ForwardDescrpitionItemView;
import com.ixdetec.android.ui.widget.ForwardItemView;
import com.ixdetec.android.ui.widget.ShowChoosePhotoWindow;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;
import com.ixdetec.jcore.api.task.UploadFileTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class PersonInfoFragment extends AbsBaseFragment implements View.OnClickListener {

    private static final String TAG = "PersonInfoFragment";
    private Button mfinish;
    private ImageView mImgViewHeader;
    private ForwardItemView mfiv_user_name, mfiv_user_country, mfiv_user_gender;
    private ForwardItemView mfiv_user_Category, mfiv_user_skillTag;
    private ForwardDescrpitionItemView mfiv_user_description;
    private RelativeLayout mrl_userPhoto;
    /**
     * This is the path of the image to upload. It is set only through setUpdateUrl and read when
     * the header broadcast arrives; if it was never set, the upload is given null.
     */
    private String mupdate_url;

    /**
     * These are the request codes passed to the editor activities from onClick, one per editable
     * row.
     */
    public static final int CODE_USERNAME = 4;
    public static final int CODE_GENDER = 5;
    public static final int CODE_COUNTRY = 6;
    public static final int CODE_CATEGORY = 7;
    public static final int CODE_SKILL_TAGS = 8;
    public static final int CODE_ABOUT_ME = 9;

    private View rootView;
    private BroadcastReceiver mUpdateUserheaderReceiver;

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_personl_info, null);
        initViews();
        httpRequestGetProfileInfoTask();
        registerUpdateUserHeaderReceiver();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onRestart");
        // If a profile is cached, the rows are redrawn from it, which picks up changes made
        // through the setters. Otherwise the fetch is retried. On first display this can start a
        // second request while the one from onCreateView is still pending.
        if (providerDetail != null) {
            refreshViewsByUserInfoManager(providerDetail);
        } else {
            httpRequestGetProfileInfoTask();
        }
    }

    private void initViews() {
        Logger.d(TAG, "initViews");
        mDataLoadingLayout = (DataLoadingLayout) rootView.findViewById(R.id.data_loading_widget);
        mImgViewHeader = (ImageView) rootView.findViewById(R.id.img_view_header);
        mfiv_user_name = (ForwardItemView) rootView.findViewById(R.id.fiv_user_name);
        mfiv_user_gender = (ForwardItemView) rootView.findViewById(R.id.fiv_user_gender);
        mfiv_user_country = (ForwardItemView) rootView.findViewById(R.id.fiv_user_country);
        mfiv_user_Category = (ForwardItemView) rootView.findViewById(R.id.fiv_user_Category);
        mfiv_user_skillTag = (ForwardItemView) rootView.findViewById(R.id.fiv_user_skillTag);
        mfiv_user_description = (ForwardDescrpitionItemView) rootView.findViewById(R.id.fiv_user_description);
        mfinish = (Button) rootView.findViewById(R.id.btn_personalInfo_finish);
        mrl_userPhoto = (RelativeLayout) rootView.findViewById(R.id.rl_userPhoto);

        // Every row and the finish button go to onClick. The guard there lets only the photo row
        // act before a profile has loaded.
        mrl_userPhoto.setOnClickListener(this);
        mfiv_user_name.setOnClickListener(this);
        mfiv_user_gender.setOnClickListener(this);
        mfiv_user_country.setOnClickListener(this);
        mfiv_user_Category.setOnClickListener(this);
        mfiv_user_skillTag.setOnClickListener(this);
        mfiv_user_description.setOnClickListener(this);
        mfinish.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterUpdateUserHeaderReceiver();
    }

    private DataLoadingLayout mDataLoadingLayout;

    private ProviderDetail providerDetail;

    /**
     * A null argument does nothing, so setters called before loading are harmless. The name is
     * always written, but the description, skill tags and categories are only written when
     * non-empty. An emptied value therefore keeps showing its previous text.
     */
    private void refreshViewsByUserInfoManager(ProviderDetail providerDetail) {
        if (providerDetail != null) {

            mfiv_user_name.setContent_text(providerDetail.getName());
            if (!TextUtils.isEmpty(providerDetail.getAbout_me())) {
                // Html.fromHtml parses the stored markup, and toString drops the styling so only
                // plain text is shown.
                Spanned fromHtml = Html.fromHtml(providerDetail.getAbout_me());
                mfiv_user_description.setContent_text(fromHtml.toString().trim());
            }
            List<String> skillList = providerDetail.getSkillTags();
            if (skillList != null && skillList.size() > 0) {
                // List.toString gives the bracketed form, so tags "java" and "ui" display as
                // "[java, ui]".
                mfiv_user_skillTag.setContent_text(skillList.toString());
            }
            // The int code is turned into a string key by concatenating it with "", so 3 becomes
            // "3". That key is looked up in the "nationality" dictionary; gender works the same
            // way with the "gender" dictionary.
            mfiv_user_country.setContent_text(DictManager.getInstanse().getObjString("nationality",
                    providerDetail.getCountry() + ""));
            mfiv_user_gender.setContent_text(DictManager.getInstanse()
                    .getObjString("gender", providerDetail.getGender() + ""));

            if (providerDetail.getCategories() != null) {
                List<Category> queryCategoryByIDs = DictManager.getInstanse().queryCategoryByIDs(
                        providerDetail.getCategories());
                if (queryCategoryByIDs != null && queryCategoryByIDs.size() > 0) {
                    // The names are joined with commas and no trailing comma, so categories A, B
                    // and C display as "A,B,C".
                    String category = "";
                    for (int i = 0; i < queryCategoryByIDs.size(); i++) {
                        if (i == queryCategoryByIDs.size() - 1) {
                            category = category + queryCategoryByIDs.get(i).getCategory_name();
                        } else {
                            category = category + queryCategoryByIDs.get(i).getCategory_name() + ",";
                        }
                    }
                    mfiv_user_Category.setContent_text(category);
                }
            }

            // The photo is reloaded on every refresh, which is how a newly uploaded URL set on
            // providerDetail appears after a redraw.
            ImageLoader.getInstance().displayImage(providerDetail.getProfile_photo(), mImgViewHeader,
                    ImageLoaderOptions.optionsUserHeader);

        }
    }

    /**
     * The whole cached record is sent in one request, while a wait dialog is shown. The local
     * login info is updated only when the response body equals "success": the photo and name are
     * copied and a user-info broadcast is sent. Any other successful body just closes the dialog
     * without telling the user.
     */
    private void httpRequestUpdateUserInfo(final ProviderDetail providerDetail) {
        DialogHelper.showWaitDialog(mContext, getString(R.string.txt_on_wait), false);
        GlobalApiTask.UpdateHelogigProviderFunctionTask(UserInfoManager.getInstance().getId(),
                providerDetail.getI_can_do(), providerDetail.getProfile_photo(),
                providerDetail.getSkills(), providerDetail.getCountry(),
                providerDetail.getGender(), providerDetail.getPortfolio_sml(), "",
                providerDetail.getAbout_me(), providerDetail.getCategories(),
                providerDetail.getJob_title(), "", 1, providerDetail.getName(),
                new UpdateHelogigProviderFunctionTask.CallBack() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                        DialogHelper.dismissWaitDialog();
                        // Putting the constant first means a null response body simply fails the
                        // comparison.
                        if ("success".equals(responseBody)) {
                            HelomeBroadCastUtils.sendUserInfoUpdateBroadCast(mContext);
                            UserInfoManager manager = UserInfoManager.getInstance();
                            UserLogin userInfo = manager.getUserInfo();
                            // Only the photo and name are copied into the cached login user. Other
                            // edited fields are known only to the server and to providerDetail.
                            userInfo.setProfile_photo(providerDetail.getProfile_photo());
                            userInfo.setName(providerDetail.getName());
                            manager.refreshUserInfo(userInfo);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        DialogHelper.dismissWaitDialog();
                        ToastUtils.showMessage(mContext, ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, e));
                    }
                });
    }

    /**
     * The file at mupdate_url is uploaded as type "type_img", and the response body is taken as
     * the new photo URL. That URL is shown at once and written into providerDetail if a profile
     * has loaded. It is saved to the profile only when the finish button posts the record. A
     * failed upload is ignored, so the old photo remains.
     */
    private void httpRequestUpdateUserHeader() {
        GlobalApiTask.UploadFileTask("type_img", mupdate_url, new UploadFileTask.CallBack() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (providerDetail != null) {
                    providerDetail.setProfile_photo(responseBody);
                }
                ImageLoader.getInstance().displayImage(responseBody, mImgViewHeader,
                        ImageLoaderOptions.optionsUserHeader);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }
        });
    }

    private void httpRequestGetProfileInfoTask() {
        GlobalApiTask.GetProfileInfoTask(UserInfoManager.getInstance().getId(), new GetProfileInfoTask.Callback() {

            @Override
            public void onStart() {
                super.onStart();
                mDataLoadingLayout.showDataLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody) {
                // The success state is shown before the list is checked. An empty response
                // therefore leaves providerDetail null, and onClick ignores all rows except the
                // photo until a later fetch succeeds.
                mDataLoadingLayout.showDataLoadSuccess();
                if (responseBody != null && responseBody.size() != 0) {
                    providerDetail = responseBody.get(0);
                    refreshViewsByUserInfoManager(providerDetail);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, e));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch except the photo row dereferences providerDetail, so this guard must stay
        // ahead of the switch.
        if (providerDetail == null && v.getId() != R.id.rl_userPhoto) {
            return;
        }
        switch (v.getId()) {
        case R.id.rl_userPhoto:
            ShowChoosePhotoWindow window = new ShowChoosePhotoWindow(getActivity());
            window.show();
            break;
        case R.id.fiv_user_name:
            // An empty name is passed to the editor as "" rather than null.
            String name = "";
            if (!TextUtils.isEmpty(providerDetail.getName())) {
                name = providerDetail.getName();
            }
            CommonSingleLineEditActivity.startActivityForResult(getActivity(), 
                    getString(R.string.item_name_title),
                    "", name, CODE_USERNAME);
            break;
        case R.id.fiv_user_gender:
            int gender = providerDetail.getGender();
            SelectInfoActivity.startActivityForResult(getActivity(), 
                    SelectInfoActivity.CHOOSE_GENDER, CODE_GENDER, gender);
            break;
        case R.id.fiv_user_country:
            int country = providerDetail.getCountry();
            SelectInfoActivity.startActivityForResult(getActivity(),
                    SelectInfoActivity.CHOOSE_COUNTRY, CODE_COUNTRY, country);
            break;
        case R.id.fiv_user_Category:
            String categories = providerDetail.getCategories();
            PickCategoryActivity.startActivityForResults(getActivity(), categories, CODE_CATEGORY);
            break;
        case R.id.fiv_user_skillTag:
            List<String> skillTags = providerDetail.getSkillTags();
            String tags = "";
            // Tags are joined with commas and no brackets, so ["a","b"] becomes "a,b"; a null or
            // empty list gives "".
            for (int i = 0; skillTags != null && i < skillTags.size(); i++) {
                if (i != skillTags.size() - 1) {
                    tags = tags + skillTags.get(i) + ",";
                }
                if (i == skillTags.size() - 1) {
                    tags = tags + skillTags.get(i);
                }
            }
            AddTagsActivity.startActivityForResults(getActivity(), tags, CODE_SKILL_TAGS);
            break;
        case R.id.fiv_user_description:
            String about_me = "";
            if (!TextUtils.isEmpty(providerDetail.getAbout_me())) {
                about_me = providerDetail.getAbout_me();
            }
            CommonEditActivity.startActivityForResult(getActivity(), 
                    mContext.getString(R.string.item_about_me_title),
                    "", about_me, 10000, CODE_ABOUT_ME);
            break;
        case R.id.btn_personalInfo_finish:
            // The analytics event is recorded before validation, so it counts taps that then fail
            // the checks below.
            MobclickAgent.onEvent(getActivity(), "edit_my_profile");
            // The checks run in order: name, skills, then categories. The first empty one shows a
            // toast and stops. Skills is checked as the string that setskillTags writes.
            if (TextUtils.isEmpty(providerDetail.getName())) {
                ToastUtils.showMessageLong(mContext, R.string.txt_hint_i_can_do_empty);
                return;
            }

            if (TextUtils.isEmpty(providerDetail.getSkills())) {
                ToastUtils.showMessageLong(mContext, R.string.txt_hint_skill_tags_empty);
                return;
            }

            if (TextUtils.isEmpty(providerDetail.getCategories())) {
                ToastUtils.showMessageLong(mContext, R.string.txt_hint_categorys_empty);
                return;
            }

            httpRequestUpdateUserInfo(providerDetail);
            break;
        default:
            break;
        }
    }

    private void registerUpdateUserHeaderReceiver() {
        Logger.d(TAG, "registerUpdateUserHeaderReceiver");
        IntentFilter intentFilter = new IntentFilter();
        // Only this action triggers the photo upload. The receiver is created once and reused
        // across view recreations, just as it is in the education screen.
        intentFilter.addAction("update_user_header");
        
        if (mUpdateUserheaderReceiver == null) {
            mUpdateUserheaderReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.i(TAG, "registerEducationStateChangeReceiver onReceive");
                    httpRequestUpdateUserHeader();
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateUserheaderReceiver, intentFilter);
    }
    
    private void unRegisterUpdateUserHeaderReceiver() {
        Logger.d(TAG, "unRegisterUpdateUserHeaderReceiver");
        if (mUpdateUserheaderReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateUserheaderReceiver);
        }
    }
    
    
    /**
     * Each setter below writes its value into the cached record only if a profile has loaded, then
     * redraws the rows. A value given before loading is dropped.
     */
    public void setUsername(String name) {
        if (providerDetail != null) {
            providerDetail.setName(name);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setGender(long gender_id) {
        if (providerDetail != null) {
            // The long id is cast to int, so values outside the int range wrap.
            providerDetail.setGender((int) gender_id);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setCountry_id(long country_id) {
        if (providerDetail != null) {
            providerDetail.setCountry((int) country_id);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setCategory(String category_id) {
        if (providerDetail != null) {
            providerDetail.setCategories(category_id);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setskillTags(String skilltags) {
        if (providerDetail != null) {
            // This writes the skills string, which is what the finish check reads. The displayed
            // tags come from getSkillTags.
            providerDetail.setSkills(skilltags);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setAboutMe(String aboutme) {
        if (providerDetail != null) {
            providerDetail.setAbout_me(aboutme);
        }
        refreshViewsByUserInfoManager(providerDetail);
    }

    public void setUpdateUrl(String url) {
        // A null or empty url is ignored, so the previously stored path stays in place.
        if (!TextUtils.isEmpty(url)) {
            mupdate_url = url;
        }
    }

}

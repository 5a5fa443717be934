/*
 * List row for a group: it inflates its layout into itself, and setData copies one GroupInfo onto
 * the cover image, the name, an HTML-formatted description, a type icon and an optional tag bar.
 * The last GroupInfo given is kept and returned by getData. A null GroupInfo is stored, but the
 * views keep whatever they showed before.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 小组列表item
 *
 */
public class GroupItemView extends RelativeLayout {

    private ImageView childHeader;
    private ImageView childType;
    private TextView childName;
    private TextView childInfo;
    private LinearLayout ll_skill_content;
    private SkillTagViewAuto skill_tag_bar;

    private GroupInfo mGroupInfo;

    public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setBackgroundResource(R.drawable.home_item_background);
        // Inflating with this as the root attaches the layout's views directly to this
        // RelativeLayout, so the findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_dicover_group, this);
        childHeader = (ImageView) this.findViewById(R.id.img_group_header);
        childName = (TextView) this.findViewById(R.id.txt_group_name);
        childType = (ImageView) this.findViewById(R.id.img_groups_type);
        childInfo = (TextView) this.findViewById(R.id.txt_group_info);
        ll_skill_content = (LinearLayout) this.findViewById(R.id.skill_tag_content);
        skill_tag_bar = (SkillTagViewAuto) this.findViewById(R.id.skill_tag_bar);
    }

    public void setData(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        // An empty or null description sets null text instead of being passed to Html.fromHtml.
        // Each visibility choice below sets both states, which matters when a recycled row is
        // bound to different data.
        if (groupInfo != null) {
            //显示小组封面
            ImageLoader.getInstance().displayImage(groupInfo.getGroup_header(), childHeader, ImageLoaderOptions.optionsGroupShapeHeader);
            //显示小组名称
            childName.setText(groupInfo.getGroup_name());
            //显示小组简介
            childInfo.setText(TextUtils.isEmpty(groupInfo.getGroup_info()) ? null : Html.fromHtml(groupInfo.getGroup_info()));
            //显示小组类型
            if (2 == groupInfo.getAccess_pattern()) {
                // The type icon is shown only when getAccess_pattern() returns 2; any other value
                // hides it.
                childType.setVisibility(View.VISIBLE);
            } else {
                childType.setVisibility(View.GONE);
            }
            // With no tag string the whole tag area is hidden. Otherwise the string is split into
            // a list and shown in the tag bar, capped at two lines.
            if (TextUtils.isEmpty(groupInfo.getGroup_tag())) {
                this.ll_skill_content.setVisibility(View.GONE);
            } else {
                this.ll_skill_content.setVisibility(View.VISIBLE);
                this.skill_tag_bar.setMaxLinesNumber(2);
                this.skill_tag_bar.setDatalist(StringUtils.splitString2List((groupInfo.getGroup_tag())));
            }
        }
    }

    public void clearCacheData() {

    }

    public GroupInfo getData() {
        return mGroupInfo;
    }
}

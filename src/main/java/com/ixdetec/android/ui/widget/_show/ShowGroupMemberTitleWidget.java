/*
 * Shows a grey divider over a title row with a member count; tapping the members row opens the
 * group member screen. setData turns the group members into Contact objects held in mcontacts.
 * onClick passes that list inside a Bundle under "contacts", and the Bundle goes into the intent
 * as extra "bundle". The count is set separately through showGroupNumber, not from the list size.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowGroupMemberActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupMemberTitleWidget extends LinearLayout implements  View.OnClickListener{

    private TextView mshow_numbers;
    private TextView mshow_title;
    private RelativeLayout mrl_show_groupmembers;
    /**
     * Null until setData runs; a click before then puts null into the bundle.
     */
    private ArrayList<Contact> mcontacts;

    public ShowGroupMemberTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShowGroupMemberTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ShowGroupMemberTitleWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(LinearLayout.VERTICAL);

        View view_line = new View(getContext());
        view_line.setBackgroundColor(0xFFdddddd);
        addView(view_line,LayoutParams.MATCH_PARENT, UITools.XH(1));

        // Inflated with no parent, so its XML root params give way to LinearLayout's vertical
        // defaults when it is added.
        View view  = inflate(context, R.layout.show_groupmember_title_widget, null);
        mshow_title = (TextView)view.findViewById(R.id.show_title);
        mrl_show_groupmembers = (RelativeLayout)view.findViewById(R.id.rl_show_groupmembers);
        mrl_show_groupmembers.setOnClickListener(this);
        mshow_numbers = (TextView)view.findViewById(R.id.show_numbers);
        addView(view);

    }


    /**
     * 设置titile
     * @param title
     */
    public void settitle(String title){
        mshow_title.setText(title);
    }


    public void showGroupNumber(int num){
        // The resource string is used as a format pattern with num as its only argument.
        mshow_numbers.setText(String.format(getResources().getString(R.string.txt_groupnumbers), num));
    }

    public void setData(List<GroupMember> groupMembers) {
        getContacts(groupMembers);
    }

    private void getContacts(List<GroupMember> groupMembers){
        mcontacts = new ArrayList<>();
        if (groupMembers!=null && groupMembers.size()!=0){
            for (int i = 0;i<groupMembers.size();i++){
                Contact contact = new Contact();
                GroupMember groupMember = groupMembers.get(i);
                contact.setProvider_id(groupMember.getProvider_id());
                contact.setName(groupMember.getName());
                contact.setProfile_photo(groupMember.getProfile_photo());
                contact.setI_can_do(groupMember.getI_can_do());
                mcontacts.add(contact);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_show_groupmembers:
                Intent intent = new Intent();
                intent.setClass(getContext(), ShowGroupMemberActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable needs the ArrayList and every Contact in it to be serializable.
                bundle.putSerializable("contacts", mcontacts);
                intent.putExtra("bundle", bundle);
                getContext().startActivity(intent);
                break;
        }
    }
}

/*
 * Header row for one section of an all-results search page. It shows a title and a show-more area
 * whose click opens ShowMoreActivity for the stored search key and section type. Callers set the
 * type with setAction_id and the key with setSearchKey before a click; until a type is set the
 * click does nothing.
 */
package com.ixdetec.android.ui.widget.search_all;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._search.ShowMoreActivity;

public class SearchAllItemTitle extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Section types recognised by onClick and forwarded unchanged to ShowMoreActivity.
	 */
	public static final int ACTION_SERVICE=1;
	public static final int ACTION_JOB=2;
	public static final int ACTION_USER=3;
	public static final int ACTION_GROUP=4;
	
	private ImageButton mImgBtnBack, mImgBtnContactsDel, mImgBtnContactsAdd;

	private TextView mTxtActionBarTitle;
	private TextView mtv_title;
	private RelativeLayout mrl_show_more;
	/**
	 * -1 matches none of the ACTION_ constants, so clicks are ignored until setAction_id stores
	 * one.
	 */
	int action_id=-1;
	private String searchkey;

	public SearchAllItemTitle(Context context) {
		super(context);
		initViews(context);
	}

	public SearchAllItemTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchAllItemTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.search_all_item_title, this);
		mtv_title=(TextView) rootLayout.findViewById(R.id.tv_title);
		mrl_show_more=(RelativeLayout) rootLayout.findViewById(R.id.rl_show_more);
		// Only the show-more area listens for clicks; the title text does not.
		mrl_show_more.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Each branch forwards the same constant it matched, so any other value, e.g. the default
		// -1, starts nothing. The key is still null if setSearchKey was never called.
		if(action_id==SearchAllItemTitle.ACTION_SERVICE){
			ShowMoreActivity.startActivity(getContext(), searchkey, SearchAllItemTitle.ACTION_SERVICE);
		}else if(action_id==SearchAllItemTitle.ACTION_JOB){
			ShowMoreActivity.startActivity(getContext(), searchkey, SearchAllItemTitle.ACTION_JOB);

		}else if(action_id==SearchAllItemTitle.ACTION_USER){
			ShowMoreActivity.startActivity(getContext(), searchkey, SearchAllItemTitle.ACTION_USER);

		}else if(action_id==SearchAllItemTitle.ACTION_GROUP){
			ShowMoreActivity.startActivity(getContext(), searchkey, SearchAllItemTitle.ACTION_GROUP);
		}
	}

	public void setTitle(String title){
		mtv_title.setText(title);
	}

	/**
	 * 设置进入显示更多界面的类型
	 * 
	 * @param action_id
	 */
	public void setAction_id(int action_id) {
		this.action_id=action_id;
	}
	public void setSearchKey(String key){
		this.searchkey=key;
	}
	
}

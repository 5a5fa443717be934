/*
 * List row for one review: setData writes the reviewer's photo, first name, date, star rating and
 * text. It shows a nested reply block only when the reply has both text and a reply photo. The
 * views are looked up once after inflation and reused for every bind, and a null Comment leaves
 * them untouched.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * 评论item
 *
 */
public class ReviewItemView extends LinearLayout {

    private ImageView mUserHeader;
    private TextView mUserName;
    private TextView mDtate;
    private RatingBar mRatingBar;
    private TextView mDesc;

    private View reviewContent;
    private ImageView mReviewHeader;
    private TextView mReviewDesc;

    public ReviewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    public ReviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public ReviewItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setBackgroundColor(Color.WHITE);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_service_review_item, this);
        mUserHeader = (ImageView) this.findViewById(R.id.user_header);
        mUserName = (TextView) this.findViewById(R.id.user_name);
        mDtate = (TextView) this.findViewById(R.id.user_date);
        mRatingBar = (RatingBar) this.findViewById(R.id.user_rating);
        mDesc = (TextView) this.findViewById(R.id.user_desc);
        reviewContent = this.findViewById(R.id.review_content);
        mReviewHeader = (ImageView) this.findViewById(R.id.review_header);
        mReviewDesc = (TextView) this.findViewById(R.id.review_desc);
    }

    public void setData(Comment comment) {
        if (comment != null) {
            ImageLoader.getInstance().displayImage(comment.getProfile_photo(), mUserHeader, ImageLoaderOptions.optionsUserHeader);
            mUserName.setText(comment.getFirst_name());
            // A missing review time gives an empty date instead of formatting null. Otherwise the
            // value is formatted as yyyy-MM-dd, with no time part.
            mDtate.setText(comment.getReview_datetime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(comment.getReview_datetime()).toString());
            mRatingBar.setRating(comment.getStar());
            mDesc.setText(comment.getContent());
            // Both the reply text and the reply photo must be non-empty; a reply with text but no
            // photo is hidden entirely. The else branch hides the block so that a recycled row
            // does not keep an earlier review's reply.
            if (!TextUtils.isEmpty(comment.getReply()) && !TextUtils.isEmpty(comment.getReply_profile_photo())) {
                reviewContent.setVisibility(View.VISIBLE);
                mReviewDesc.setText(comment.getReply());
                ImageLoader.getInstance().displayImage(comment.getReply_profile_photo(), mReviewHeader, ImageLoaderOptions.optionsUserHeader);
            } else {
                reviewContent.setVisibility(View.GONE);
            }
        }
    }
}

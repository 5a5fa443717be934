/*
 * List row for a service: it inflates a header image and a description and appends a divider
 * beneath them. setData shows the first portfolio image, or a fallback picture when there is none,
 * plus the service description. A null HeloGig leaves the row unchanged.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户服务列表的item
 *
 */
public class PeopleServiceItemView extends LinearLayout {
    private ImageView imgHead;
    private TextView txtDesc;

    public PeopleServiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    public PeopleServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public PeopleServiceItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.WHITE);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_people_item, this);
        imgHead = (ImageView) findViewById(R.id.people_item_head);
        txtDesc = (TextView) findViewById(R.id.people_item_desc);

        //底部line
        View view = new View(getContext());
        view.setBackgroundColor(0xffdddddd);
        // Added after inflation so that the divider is the last child, at the bottom of the
        // vertical layout.
        addView(view, LayoutParams.FILL_PARENT, UITools.XH(1));
    }

    public void setData(HeloGig heloGig) {
        if (heloGig != null) {
            List<String> imgs = heloGig.getPortfolio_bigList();
            // Only the first image of the portfolio list is used.
            if (imgs != null && imgs.size() > 0) {
                ImageLoader.getInstance().displayImage(imgs.get(0), imgHead, ImageLoaderOptions.optionsItemPortfolio);
            } else {
                // Cancelling any pending load before setting the placeholder stops an earlier
                // request for this recycled view from overwriting it later.
                ImageLoader.getInstance().cancelDisplayTask(imgHead);
                imgHead.setImageResource(R.drawable.img_service);
            }
            txtDesc.setText(heloGig.getI_can_do());
        }
    }
}

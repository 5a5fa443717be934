/*
 * Shows one HeloGig as a card. Every constructor runs initViews, which inflates the item layout
 * into this view and caches its children, and setData then fills those children, loading the
 * profile and portfolio images asynchronously through Universal Image Loader. getData returns
 * whatever setData last received, and clearCacheData drops the two image bitmaps.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServicesItemView extends RelativeLayout {

	private ImageView itemPortfolio;
	private TextView itemPrice;
	private TextView itemAbility;// i can do
	private ImageView itemHeader;
	private TextView itemName;
	private TextView itemCountry;
	private TextView itemRating;
	private TextView itemLiked;
	private HeloGig heloGig;

	public ServicesItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ServicesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ServicesItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Inflating with this view as parent makes the layout's views its children, so the
		// findViewById calls below can reach them.
		setBackgroundResource(R.drawable.home_item_background);
		LayoutInflater.from(getContext()).inflate(
				R.layout.adapter_view_item_service, this);
		itemPortfolio = (ImageView) findViewById(R.id.item_portfolio);
		itemPrice = (TextView) findViewById(R.id.item_price);
		itemAbility = (TextView) findViewById(R.id.item_ability);
		itemHeader = (ImageView) findViewById(R.id.item_header);
		itemName = (TextView) findViewById(R.id.item_name);
		itemCountry = (TextView) findViewById(R.id.item_country);
		itemRating = (TextView) findViewById(R.id.item_rating);
		itemLiked = (TextView) findViewById(R.id.item_liked);
	}

	public void setData(HeloGig heloGig) {
		this.heloGig = heloGig;
		// With a null gig only the stored reference changes; the views keep their earlier content.
		if (heloGig != null) {
			itemAbility.setText(heloGig.getI_can_do());
			itemCountry.setText(DictManager.getInstanse().getObjString(
					"nationality", String.valueOf(heloGig.getCountry())));
			ImageLoader.getInstance().displayImage(heloGig.getProfile_photo(),
					itemHeader, ImageLoaderOptions.optionsUserHeader);
			// itemPortfolio 取第一个作图片
			if (heloGig.getPortfolio() != null) {
				// E.g. "a.jpg,b.jpg" loads a.jpg; a value made only of commas splits to an empty
				// array, so nothing is loaded.
				String[] photos = heloGig.getPortfolio().split(",");
				if (photos != null && photos.length > 0) {
					ImageLoader.getInstance().displayImage(photos[0],
							itemPortfolio, ImageLoaderOptions.optionsItemService);
				}
			} else {
				// Cancelling first keeps a load still pending for this view from replacing the
				// placeholder that is set next.
				ImageLoader.getInstance().cancelDisplayTask(itemPortfolio);
				itemPortfolio.setImageResource(R.drawable.img_service);
			}

			itemLiked.setText(String.valueOf(heloGig.getLikes()));
			itemName.setText(heloGig.getFirst_name());
			// Null, empty or whitespace-only prices such as "  " show the negotiable string
			// resource instead.
			if (heloGig.getPrice() == null
					|| heloGig.getPrice().trim().length() == 0) {
				itemPrice.setText(getResources().getString(
						R.string.item_negotiable));
			} else {
				itemPrice.setText(heloGig.getPrice());
			}

			if (heloGig.getStars() != null) {
				// E.g. "4.5,12" shows "4.5"; a null value leaves the rating text unchanged.
				itemRating.setText(heloGig.getStars().split(",")[0]);
			}

		}
	}

	public HeloGig getData() {
		return heloGig;
	}

	/**
	 * 回收资源
	 */
	public void clearCacheData() {
		// Text views and the stored gig are left as they are.
		itemPortfolio.setImageBitmap(null);
		itemHeader.setImageBitmap(null);
	}
}

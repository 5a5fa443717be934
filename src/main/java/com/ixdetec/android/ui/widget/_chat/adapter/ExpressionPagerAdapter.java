/*
 * Builds every emoji page once, when the adapter is constructed. It reads the expression list from
 * ExpressionHelper and splits it into pages of at most 20 expressions, each followed by a delete
 * cell, and shows each page as a 7-column GridView backed by a FaceAdapter. The ViewPager
 * callbacks only attach and detach these prebuilt page views. A grid click goes through
 * mOnFaceItemClickListener. The last cell becomes onDeleteClick; any other cell loads its PNG from
 * assets, wraps the expression's flag text in an ImageSpan and passes it to onFaceClick.
 */
package com.ixdetec.android.ui.widget._chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdetec.android.ui.activity._chat.domain.Expression;
import com.ixdetec.android.ui.activity._chat.utils.ExpressionHelper;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情的PagerAdapter
 */
public class ExpressionPagerAdapter extends PagerAdapter {
	private static final String TAG = "FacePagerAdapter";

	/** 每页的格子数量（表情加删除按钮） */
	private static final int PER_FACE_NUM = 21;
	/** 每页显示的表情数量 */
	private static final int PER_EMOJI_NUM = 20;
	/** 显示表情的ViewPager中一个页面的View */
	private List<View> mViewList = new ArrayList<View>();
	/** 页的数量 */
	private int pageCount;
	private Context mContext;
	/**
	 * Receives face and delete clicks. While it is null, grid clicks do nothing. It is read at
	 * click time, so it may be set after construction.
	 */
	private OnFaceEventListener faceClickListener;

	public ExpressionPagerAdapter(Context context) {
		mContext = context;
		initView();
	}

	/**
	 * Runs once, from the constructor. Each page copies its expressions into a new list, so later
	 * changes to the helper's list are not shown.
	 */
	private void initView() {
		List<Expression> allExpressList = ExpressionHelper.getFaceFileNameList().getExpList();
		
		int faceLength = allExpressList.size();
		Logger.i(TAG, "initView size = " + faceLength);

		if (faceLength < PER_FACE_NUM) {
			pageCount = 1;
		}
		// This is ceiling division by 20. For example, 45 expressions give 45/20 = 2 with
		// remainder 5, so 3 pages; 40 expressions give exactly 2 pages.
		if (faceLength % PER_EMOJI_NUM == 0) {
			pageCount = faceLength / PER_EMOJI_NUM;
		} else {
			pageCount = faceLength / PER_EMOJI_NUM + 1;
		}
		Logger.i(TAG, "initView pageCount = " + pageCount);

		for (int i = 0; i < pageCount; i++) {
			GridView gv = new GridView(mContext);
			gv.setSelector(new ColorDrawable());
			gv.setCacheColorHint(0x0);
			gv.setGravity(Gravity.CENTER);
			gv.setVerticalSpacing(UITools.XH(16));
			gv.setNumColumns(7);
			int mCurrentCount = 0;
			// A full page has 21 cells (20 faces plus delete). The last page has its remaining
			// faces plus one: with 45 faces, page 2 has 45 - 40 = 5 left, so 6 cells.
			if (faceLength - i * PER_EMOJI_NUM >= PER_EMOJI_NUM) {
				mCurrentCount = PER_FACE_NUM;
			} else {
				mCurrentCount = faceLength - i * PER_EMOJI_NUM + 1;
			}

			List<Expression> list = new ArrayList<Expression>();
			// 最后一格留给删除按钮
			int indexBegin=i * PER_EMOJI_NUM;
			// indexEnd is exclusive and stops one short of the cell count, which leaves room for
			// the delete cell. For 6 cells on page 2: indexBegin is 40, indexEnd is 45, and
			// indices 40 to 44 are copied.
			int indexEnd=indexBegin+mCurrentCount-1;
			for(int index=indexBegin;index<indexEnd;index++){
				list.add(allExpressList.get(index));
			}
			
			// The delete cell is an ordinary Expression, so FaceAdapter draws it from its file
			// name like any other face.
			Expression expression=new Expression();
			expression.setFileName("del_btn_nor");
			expression.setFlag("[!xxx]");
			
			list.add(expression);

			FaceAdapter adapter = new FaceAdapter(list);

			gv.setAdapter(adapter);
			gv.setOnItemClickListener(mOnFaceItemClickListener);
			mViewList.add(gv);
		}
	}

	private AdapterView.OnItemClickListener mOnFaceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (faceClickListener != null) {
				// The delete cell was appended last to every page, so the grid adapter's last
				// position always means delete.
				if (position == (((Adapter) parent.getAdapter()).getCount() - 1)) {
					faceClickListener.onDeleteClick();
				} else {
					Expression expression = (Expression) ((Adapter) parent
							.getAdapter()).getItem(position);
					
			         // The image loads synchronously on the thread that delivers the click. The
			         // file name maps to a PNG under smiley in assets.
			         Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://smiley/"+expression.getFileName()+".png");
			         ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
			         imageSpan.getDrawable().setBounds(0, 0, UITools.XW(32), UITools.XH(32));
			         SpannableString spannableText = new SpannableString(expression.getFlag());
			         // The span covers the whole flag text. The receiver therefore gets the flag
			         // string as text, drawn as the image at 32 by 32 scaled units.
			         spannableText.setSpan(imageSpan, 0, expression.getFlag().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			         faceClickListener.onFaceClick(spannableText);
				}
			}
		}
	};

	public void setFaceClickListener(OnFaceEventListener faceClickListener) {
		this.faceClickListener = faceClickListener;
	}

	public interface OnFaceEventListener {
		public void onFaceClick(SpannableString faceStr);

		public void onDeleteClick();
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	/**
	 * The view leaves the pager but stays in mViewList, so instantiateItem later re-adds the same
	 * instance.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViewList.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		return mViewList.get(position);
	}

	private class FaceAdapter extends BaseAdapter {
		private List<Expression> expressionList;
		/**
		 * One LayoutParams object, 48 by 48 scaled units, is shared by every cell of this grid.
		 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(UITools.XW(48), UITools.XH(48));

		public FaceAdapter(List<Expression> expressionList) {
			this.expressionList = expressionList;
		}

		@Override
		public int getCount() {
			return expressionList.size();
		}

		@Override
		public Expression getItem(int position) {
			return expressionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as ImageViews. The image is requested again on every bind,
			// so a reused cell shows its new position's face.
			ImageView imageView = null;
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setLayoutParams (lp);
            
            ImageLoader.getInstance().displayImage("assets://smiley/"+getItem(position).getFileName()+".png", imageView);
            
			return imageView;
		}
	}
}

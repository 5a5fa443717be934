package com.ixdetec.android.expand.apinnerwheel.antistatic.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are inflated from one layout and show a text.
 * <p>
 * The text goes into the view with the id given as itemTextResource, or into the item view itself
 * when that id is 0 and the layout is a TextView. Subclasses give the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	/** layout of an item */
	protected int itemResourceId;

	/** id of the TextView in the item layout, 0 when the layout is the TextView */
	protected int itemTextResourceId;

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	/**
	 * @param context the context
	 * @param itemResource the layout of an item
	 * @param itemTextResource the id of the item's TextView, 0 if the layout itself is a TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @return the text of the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		view.setVisibility(View.VISIBLE);
		TextView textView = getTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text != null ? text : "");
		}
		return view;
	}

	/**
	 * An empty item is an item view with nothing shown, so that it takes the height of an item.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		view.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Tells the registered observers that the items or their count have changed.
	 */
	protected void notifyDataChangedEvent() {
		mDataSetObservable.notifyChanged();
	}

	/**
	 * Tells the registered observers that the data is no longer valid.
	 */
	protected void notifyDataInvalidatedEvent() {
		mDataSetObservable.notifyInvalidated();
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View textView = view.findViewById(itemTextResourceId);
		return textView instanceof TextView ? (TextView) textView : null;
	}
}

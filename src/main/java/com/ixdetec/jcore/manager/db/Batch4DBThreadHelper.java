/*
 * Applies a prepared list of content provider operations as one batch on a worker thread, then
 * optionally notifies observers of a URI and reports success through a callback. The caller builds
 * the operations, passes a weak context reference and starts the thread. Any exception is printed
 * and swallowed, so the callback runs only after the batch and any notification have succeeded.
 */
package com.ixdetec.jcore.manager.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Batch4DBThreadHelper extends Thread{
	private Uri mTargetChangeUri;
	private OnEventCallback mOnEventCallback;
	private WeakReference<Context> mContextReference;
	private ArrayList<ContentProviderOperation> mContentProviderOperations = null;

	public Batch4DBThreadHelper(WeakReference<Context> contextReference, ArrayList<ContentProviderOperation> operations, Uri notfiyChangeUri, OnEventCallback callback){
		this.mContextReference = contextReference;
		this.mContentProviderOperations = operations;
		this.mTargetChangeUri = notfiyChangeUri;
		this.mOnEventCallback = callback;
	}

	@Override
	public void run() {
		try {
			mContextReference.get().getContentResolver().applyBatch("com.melinked.android.provider", mContentProviderOperations);
			if(this.mTargetChangeUri != null){
				mContextReference.get().getContentResolver().notifyChange(mTargetChangeUri, null);
			}
			// The context is read again here because the weak reference may have been cleared
			// while the batch ran.
			if(mOnEventCallback != null && mContextReference.get() != null){
				mOnEventCallback.onSuccess(mContextReference.get());
			}
			
		} catch (Exception e) {e.printStackTrace();}
	}

	public interface OnEventCallback{
		public void onSuccess(Context context);
	}
	
	
}

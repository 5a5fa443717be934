package com.ixdetec.android.ui.activity._chat.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.helper.UserHeaderCacheHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class BaseContentItemView extends RelativeLayout {
    public BaseContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public BaseContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaseContentItemView(Context context) {
        super(context);
    }

    /**
     * Shows the avatar for userId in headView. A cached URL is used directly. Otherwise the
     * profile is fetched, and the first entry's photo URL is cached, so later rows for the same
     * user skip the request, and displayed if headView still shows userId.
     */
    public void buildUserHeader(final ImageView headView, final long userId) {
    	headView.setTag(userId);
    	String headUrl = UserHeaderCacheHelper.getInstance().getUserHeaderUrl(userId);
    	if(headUrl == null){
    		GlobalApiTask.GetProfileInfoTask(userId, new GetProfileInfoTask.Callback() {
    			
    			@Override
    			public void onSuccess(int statusCode, Header[] headers, List<ProviderDetail> responseBody2) {
    				// A null or empty result, like a failed request, leaves headView as it was.
    				if(responseBody2 != null && responseBody2.size() != 0){
    					String heardUrl = responseBody2.get(0).getProfile_photo();
    					if(Long.valueOf(userId).equals(headView.getTag())){
    						ImageLoader.getInstance().displayImage(heardUrl, headView, ImageLoaderOptions.optionsGroupChatUserHeader);
    					}
    					UserHeaderCacheHelper.getInstance().put(userId, heardUrl);
    				}
    			}
    			
    			@Override
    			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    				
    			}
    		});
    	} else {
			ImageLoader.getInstance().displayImage(headUrl, headView, ImageLoaderOptions.optionsGroupChatUserHeader);
		}
    }
}

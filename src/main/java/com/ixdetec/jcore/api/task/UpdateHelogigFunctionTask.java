/*
 * Updates a gig through a named remote function. The only constructor assigns all thirteen values,
 * and buildReqData sends just those that are set, text when non-null and non-empty and numbers
 * when not -1, followed by the locale code.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateHelogigFunctionTask extends AbsXmlApiTask {
	/**
	 * These -1 defaults are always replaced by the constructor, so to omit a number the caller
	 * passes -1 itself.
	 */
	private long gig_id =-1;
	private String i_can_do;
	private String tags ;
	private String price;
	private String portfolio_sml;
	private String portfolio_big;
	private int is_updated=-1;
	private int when_to_deliver=-1;
	private String category_id;
	private String short_video;
	private String buyer_started;
	private String detail;
	private int currency=-1;
	public UpdateHelogigFunctionTask(long gig_id,String i_can_do, String tags,String price,String detail,String buyer_started,String portfolio_sml,String portfolio_big,int when_to_diver,String category_id,String short_video,int is_updated,int currency){
		this.gig_id=gig_id;
		this.i_can_do=i_can_do;
		this.tags=tags;
		this.price=price;
		this.portfolio_sml=portfolio_sml;
		this.portfolio_big=portfolio_big;
		this.is_updated=is_updated;
		// The constructor argument when_to_diver is stored in when_to_deliver, which buildReqData
		// sends under that key.
		this.when_to_deliver=when_to_diver;
		this.category_id=category_id;
		this.short_video=short_video;
		this.buyer_started=buyer_started;
		this.detail=detail;
		this.currency=currency;
	}
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas=new HashMap<String,String>();
		if(!TextUtils.isEmpty(i_can_do)){
			datas.put("i_can_do", i_can_do);
		}
		if(!TextUtils.isEmpty(tags)){
			datas.put("tags", tags);
		}
		if(!TextUtils.isEmpty(portfolio_sml)){
			datas.put("portfolio_sml", portfolio_sml);
		}
		if(!TextUtils.isEmpty(portfolio_big)){
			// portfolio_big goes out under the key "portfolio", while portfolio_sml keeps its own
			// name.
			datas.put("portfolio", portfolio_big);
		}
		if(!TextUtils.isEmpty(category_id)){
			datas.put("category_id", category_id);
		}
		// Price is text here, so it is sent exactly as given, with no number formatting.
		if(!TextUtils.isEmpty(price)){
			datas.put("price", price);
		}
		if(!TextUtils.isEmpty(short_video)){
			datas.put("short_video", short_video);
		}
		if(!TextUtils.isEmpty(detail)){
			datas.put("detail", detail);
		}
		if(!TextUtils.isEmpty(buyer_started)){
			datas.put("buyer_started", buyer_started);
		}
		// Numeric fields are checked after the text ones; a HashMap keeps no order, so this order
		// has no effect on the request. E.g. gig_id 9 with currency -1 gives "gig_id"="9" and no
		// currency key.
		if(gig_id!=-1){
			datas.put("gig_id", String.valueOf(gig_id));
		}
		if(is_updated!=-1){
			datas.put("is_updated", String.valueOf(is_updated));
		}
		if(when_to_deliver!=-1){
			datas.put("when_to_deliver", String.valueOf(when_to_deliver));
		}
		if(currency!=-1){
			datas.put("currency", String.valueOf(currency));
		}
		
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}
	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	@Override
	protected String buildFunc() {
		return "hex_helome_updateHelogigFunction";
	}
	@Override
	protected String getTaskName() {
		return "hex_helome_updateHelogigFunction";
	}
	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}

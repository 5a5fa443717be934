/*
 * Requests the details of one gig through a named remote function. buildReqData supplies the gig
 * id and the locale code, buildFunc and getTaskName return the same function name, and the nested
 * CallBack asks for the reply to be parsed as a list of HeloGigDetail.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowHelogigDetailFunctionTask extends AbsXmlApiTask{

	private long gig_id;
	public ShowHelogigDetailFunctionTask(long gig_id){
		this.gig_id=gig_id;
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_showHelogigDetailFunction";
	}
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas=new HashMap<String,String>();
		// The long id is sent as decimal text, e.g. 42 becomes "42".
		datas.put("gig_id", String.valueOf(gig_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}
	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	@Override
	protected String buildFunc() {
		return "hex_helome_showHelogigDetailFunction";
	}
	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<HeloGigDetail>> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return HeloGigDetail.class;
		}

	}
}

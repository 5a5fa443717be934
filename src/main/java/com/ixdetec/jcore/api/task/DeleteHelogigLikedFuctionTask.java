package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除服务的点赞记录
 */
public class DeleteHelogigLikedFuctionTask extends AbsXmlApiTask {

	private long like_id;
	private long gig_id;

	public DeleteHelogigLikedFuctionTask(long like_id, long gig_id) {
		super();
		this.like_id = like_id;
		this.gig_id = gig_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// -1 means unset for either id, and that key is then left out. Any other value, 0
		// included, is sent. Both ids can be sent together.
		if (-1 != like_id) {
			datas.put("like_id", String.valueOf(like_id));
		}
		if (-1 != gig_id) {
			datas.put("gig_id", String.valueOf(gig_id));
		}
		// Always added, even when neither id is present.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_deleteHelogigLikedFuction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_deleteHelogigLikedFuction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}

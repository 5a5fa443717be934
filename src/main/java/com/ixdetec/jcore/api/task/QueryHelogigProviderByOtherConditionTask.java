/*
 * Queries HeloGig provider records, optionally filtered by category, skill, country, gender and a
 * condition string, and optionally paged. The reply is auto-parsed into HeloGig beans. It builds
 * requests the same way as QueryHeloGigByCondition2Task but names a different function.
 * isQueryAll, set by the no-argument and page-only constructors, suppresses every filter key.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This task is query helogig by following condition:
 * 
 * @param category_id
 *            means category id
 * @param skill
 *            means skill
 * @param country
 *            means country
 * @param gender
 *            means gender
 * 
 */
public class QueryHelogigProviderByOtherConditionTask extends AbsXmlApiTask {

	/**
	 * -1 for numbers and null for strings mean unset; buildReqData skips such fields.
	 */
	private long category_id = -1;
	private int country = -1;
	private int gender = -1;
	private String skill;
	private boolean isQueryAll = false;
	private String condition;
	private int start = -1;
	private int limit = -1;

	public QueryHelogigProviderByOtherConditionTask(long category_id,
			String skill, int country, int gender) {
		this.category_id = category_id;
		this.skill = skill;
		this.country = country;
		this.gender = gender;
		this.isQueryAll = false;
	}

	public QueryHelogigProviderByOtherConditionTask() {
		this.isQueryAll = true;
	}

	public QueryHelogigProviderByOtherConditionTask(long category_id,
			String skill, int country, int gender, int page, int limit,
			String condition) {
		// Same page-to-offset rule: page 2 with limit 10 gives start 10, and page 1 gives start 0
		// for any limit.
		this.start = (page - 1) * limit;
		this.limit = limit;
		this.category_id = category_id;
		this.skill = skill;
		this.country = country;
		this.gender = gender;
		this.condition = condition;
		this.isQueryAll = false;
	}

	public QueryHelogigProviderByOtherConditionTask(int page, int limit) {
		// Prints page and limit to standard output rather than through Logger.
		System.out.println("page is :" + page + ";limit:" + limit);
		this.start = (page - 1) * limit;
		this.limit = limit;
		this.isQueryAll = true;
	}

	@Override
	protected Map<String, String> buildReqData() {

		Map<String, String> datas = new HashMap<String, String>();
		// Filters are added only for filtered queries; each key is written only when its value
		// differs from -1 or null.
		if (!isQueryAll) {
			if (category_id != -1) {
				datas.put("category_id", String.valueOf(category_id));
			}
			if (skill != null) {
				datas.put("skill", String.valueOf(skill));
			}
			if (country != -1) {
				datas.put("country", String.valueOf(country));
			}
			if (gender != -1) {
				datas.put("gender", String.valueOf(gender));
			}
			if (condition != null) {
				datas.put("condition", String.valueOf(condition));
			}
		}
		// Paging is independent of isQueryAll, so the four-argument filter constructor sends
		// neither start nor limit.
		if (start != -1) {
			datas.put("start", String.valueOf(start));
		}
		if (limit != -1) {
			datas.put("limit", String.valueOf(limit));
		}
		// Added for every query, so even the no-argument constructor sends the locale code.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());

		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		// Also returned by getTaskName below, so both report the same function.
		return "hex_helome_queryHelogigProviderByOtherCondition";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryHelogigProviderByOtherCondition";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<HeloGig>> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return HeloGig.class;
		}

	}
}

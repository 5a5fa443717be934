/*
 * Submits a new job posting as an XML-style API call. The constructor stores every field,
 * buildReqData turns them into a string map, and buildFunc names the server function, which
 * getTaskName reuses. Optional fields are left out of the request while they hold their unset
 * value: -1 for the numeric ones, and null or empty for strings. Every request also carries
 * table_name_replace, set from GeneralUtils.getLocaleCode(). The nested CallBack selects
 * AUTO_PARSER_TYPE_NONE, so its result type is plain Object.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>提交heloJobs</h1>
 * 
 */
public class InsertHeloJobsTask extends AbsXmlApiTask {
    /**
     * -1 marks an unset id, and buildReqData then omits provider_id.
     */
    private long provider_id = -1;
    private String what_do_you_need;
    private String category_id;
    private String describtion;
    private String sample_file;
    private int budget_state = -1;
    private double price;
    private int currency = -1;
    private String tags;

    public InsertHeloJobsTask(long provider_id, String what_do_you_need,
            String category_id, String describtion, String sample_file,
            int budget_state, double price, int currency, String tags) {
        this.provider_id = provider_id;
        this.what_do_you_need = what_do_you_need;
        this.category_id = category_id;
        this.describtion = describtion;
        this.sample_file = sample_file;
        this.budget_state = budget_state;
        this.price = price;
        this.currency = currency;
        this.tags = tags;
    }

    @Override
    protected Map<String, String> buildReqData() {
        Map<String, String> datas = new HashMap<String, String>();

        if (provider_id != -1) {
            datas.put("provider_id", String.valueOf(provider_id));
        }

        if (!TextUtils.isEmpty(what_do_you_need)) {
            datas.put("what_do_you_need", what_do_you_need);
        }

        if (!TextUtils.isEmpty(category_id)) {
            datas.put("category_id", category_id);
        }

        if (!TextUtils.isEmpty(describtion)) {
            datas.put("describtion", describtion);
        }

        if (!TextUtils.isEmpty(sample_file)) {
            // The sample file goes out under the key portfolio, not under sample_file.
            datas.put("portfolio", sample_file);
        }

        if (budget_state != -1) {
            datas.put("budget_state", String.valueOf(budget_state));
        }
        // price is a double compared against -1, so only exactly -1.0 is dropped; 0.0 is still
        // sent, as "0.0" from String.valueOf.
        if (price != -1) {
            datas.put("price", String.valueOf(price));
        }

        if (currency != -1) {
            datas.put("currency", String.valueOf(currency));
        }
        if (!TextUtils.isEmpty(tags)) {
            datas.put("tags", tags);
        }
        // This key is added unconditionally, so the map is never empty even when every optional
        // field is unset.
        datas.put("table_name_replace", GeneralUtils.getLocaleCode());
        return datas;
    }

    @Override
    protected Map<String, String> buildGlobalData() {
        return null;
    }

    @Override
    protected String buildFunc() {
        return "hex_helome_insertHeloJobsFunction";
    }

    @Override
    protected String getTaskName() {
        // The task name is the same string that buildFunc returns.
        return buildFunc();
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<Object> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_NONE;
        }

    }
}

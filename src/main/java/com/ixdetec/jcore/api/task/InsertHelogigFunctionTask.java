/*
 * Publishes a new service offer through the XML-style API. Constructor arguments are kept as
 * fields, buildReqData copies each non-empty one into the request map, and buildFunc supplies the
 * server function name, which getTaskName reuses. Every offer field is a string except currency,
 * which uses -1 as its unset value. The request always carries table_name_replace from
 * GeneralUtils.getLocaleCode(), and the nested CallBack selects AUTO_PARSER_TYPE_NONE.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>发布helogig</h1>
 * 
 */
public class InsertHelogigFunctionTask extends AbsXmlApiTask {
    private String i_can_do;
    private String category_id;
    /**
     * price is already a string, so it is sent exactly as given and omitted only when it is null
     * or empty.
     */
    private String price;
    private String when_to_deliver;
    private String portfolio_sml;
    private String tags;
    private String portfolio_big;
    private String short_video;
    private String detail;
    private String buyer_started;
    private int currency = -1;

    /**
     * The constructor's parameter order differs from the field order: callers pass price first and
     * currency last, with portfolio_sml before portfolio_big.
     */
    public InsertHelogigFunctionTask(String price, String i_can_do,
            String portfolio_sml, String portfolio_big, String category_id,
            String when_to_deliver, String tags, String short_video,
            String detail, String buyer_started, int currency) {
        this.price = price;
        this.i_can_do = i_can_do;
        this.portfolio_sml = portfolio_sml;
        this.portfolio_big = portfolio_big;
        this.category_id = category_id;
        this.when_to_deliver = when_to_deliver;
        this.tags = tags;
        this.short_video = short_video;
        this.detail = detail;
        this.buyer_started = buyer_started;
        this.currency = currency;
    }

    /*
     * (non-Javadoc)
     * @see com.ixdetec.jcore.api.AbsXmlApiTask#buildReqData()
     */
    @Override
    protected Map<String, String> buildReqData() {
        Map<String, String> datas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(i_can_do)) {
            datas.put("i_can_do", i_can_do);
        }
        if (!TextUtils.isEmpty(category_id)) {
            datas.put("category_id", category_id);
        }
        if (!TextUtils.isEmpty(price)) {
            datas.put("price", price);
        }

        if (!TextUtils.isEmpty(when_to_deliver)) {
            datas.put("when_to_deliver", when_to_deliver);
        }
        if (!TextUtils.isEmpty(portfolio_sml)) {
            datas.put("portfolio_sml", portfolio_sml);
        }

        if (!TextUtils.isEmpty(tags)) {
            datas.put("tags", tags);
        }

        // portfolio_big is sent under the key portfolio, while portfolio_sml keeps its own name;
        // swapping those two constructor arguments swaps what the server receives under each key.
        if (!TextUtils.isEmpty(portfolio_big)) {
            datas.put("portfolio", portfolio_big);
        }

        if (!TextUtils.isEmpty(short_video)) {
            datas.put("short_video", short_video);
        }
        if (!TextUtils.isEmpty(detail)) {
            datas.put("detail", detail);
        }
        if (!TextUtils.isEmpty(buyer_started)) {
            datas.put("buyer_started", buyer_started);
        }
        // Only -1 counts as unset; 0 or any other value is sent as its decimal string.
        if(currency != -1){
            datas.put("currency", String.valueOf(currency));
        }

        // This key is set last and unconditionally, so it is present even when every optional
        // field is empty.
        datas.put("table_name_replace", GeneralUtils.getLocaleCode());
        return datas;
    }

    @Override
    protected Map<String, String> buildGlobalData() {
        return null;
    }

    @Override
    protected String buildFunc() {
        return "hex_helome_insertHelogigFunction";
    }

    @Override
    protected String getTaskName() {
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

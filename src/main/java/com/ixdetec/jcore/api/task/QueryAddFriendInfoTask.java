/*
 * Looks up a contact's profile by numeric id through the XML-style API. buildReqData sends
 * provider_id unless it is -1, plus table_name_replace from GeneralUtils.getLocaleCode().
 * buildFunc names the profile lookup function, and getTaskName reuses it. The nested CallBack
 * selects the list parser with Contact as the element class, so even a single lookup arrives as a
 * List<Contact>.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用编号获取联系人信息 <h1>XML格式化数格式</h1>
 * 
 */
public class QueryAddFriendInfoTask extends AbsXmlApiTask {
    private long provider_id = -1;

    public QueryAddFriendInfoTask(long provider_id) {

        this.provider_id = provider_id;
    }

    @Override
    protected Map<String, String> buildReqData() {
        Map<String, String> datas = new HashMap<String, String>();
        // When the id is -1, the request carries only the locale key.
        if (provider_id != -1) {
            datas.put("provider_id", String.valueOf(provider_id));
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
        return "hex_helome_getProfileInfoFunction";
    }

    @Override
    protected String getTaskName() {
        return buildFunc();
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<Contact>> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_LIST;
        }

        @Override
        protected Class<?> buildParserClass() {
            return Contact.class;
        }

    }
}

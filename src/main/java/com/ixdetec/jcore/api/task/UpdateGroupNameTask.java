/*
 * Renames a group by posting its id and new name to a fixed endpoint. The parameters are built
 * once in the constructor, so every getParams call returns that same object.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class UpdateGroupNameTask extends AbsApiTask {
    private RequestParams params=new RequestParams();
    public UpdateGroupNameTask(long group_id,String group_name) {
        // The id is sent as decimal text, e.g. 15 becomes "15".
        params.add("group_id", String.valueOf(group_id));
        params.add("group_name",group_name);
    }
    @Override
    protected String getUrl() {
        return "http://www.backend.example/public/v1/updateGroupName.do";
    }

    @Override
    protected RequestParams getParams() {
        return params;
    }

    @Override
    protected String getTaskName() {
        return "updata_group_name";
    }
    public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_NONE;
        }

    }
}

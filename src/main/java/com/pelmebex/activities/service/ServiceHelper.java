/*
 * Lazily creates and caches two ServiceHelper instances, one whose RequestHelper is built for XML
 * responses and one built for JSON, and hands out the wrapped RequestHelper.
 */
package com.pelmebex.activities.service;

import android.content.Context;

import com.pelmebex.activities.service.rest.RequestHelper;

public class ServiceHelper {

    private static ServiceHelper instanceXml;
    private static ServiceHelper instanceJson;

    private RequestHelper mRequestHelper;

    /**
     * The Context is used only on the call that creates the instance; later calls return the
     * cached one and ignore ctx.
     */
    public static ServiceHelper getInstanceXml(Context ctx) {
        if (instanceXml == null)
            instanceXml = new ServiceHelper(RequestHelper.RespType.XML, ctx);

        return instanceXml;
    }

    public static ServiceHelper getInstanceJson(Context ctx) {
        if (instanceJson == null)
            instanceJson = new ServiceHelper(RequestHelper.RespType.JSON, ctx);

        return instanceJson;
    }

    private ServiceHelper(RequestHelper.RespType json, Context ctx) {
        RequestHelper.Builder builder = new RequestHelper.Builder(ctx);
        builder.setType(json);
        mRequestHelper = builder.create();
    }

    private ServiceHelper() {
    }

    public RequestHelper getRequestHelper() {
        return mRequestHelper;
    }
}

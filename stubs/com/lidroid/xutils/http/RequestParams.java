// Stand-in for xUtils' RequestParams (com.lidroid.xutils.http), which no registry serves: it only
// collects the query-string and form parameters, in order, for com.tortenix.utils.MyHttpUtils.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /**
     * {name, value} pairs; a value may be null.
     */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public List<String[]> getQueryParams() {
        return queryParams;
    }
}

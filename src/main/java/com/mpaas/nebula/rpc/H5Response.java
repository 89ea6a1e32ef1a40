/*
 * Pairs a response body string with its header map; the constructor stores both references as
 * given, and the getters return them unchanged.
 */
package com.mpaas.nebula.rpc;

import java.util.Map;

public class H5Response {

    private Map<String, String> headers;
    private String response;

    public H5Response(Map<String, String> headers, String response) {
        this.headers = headers;
        this.response = response;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getResponse() {
        return response;
    }
}

/*
 * Holds the URL, name, method, optional body and headers of one HTTP request that HttpTask turns
 * into a connection; the shorter constructors default the method to GET and the body to null.
 */
package com.zenvidor.hongyan.android.downloader.b;

import java.util.HashMap;

public class HttpRequest {

    private String name = null;
    private String method = null;
    private String url = null;
    private byte[] body = null;
    /**
     * Never null, so HttpTask can iterate it without a check; getHeaders returns this live map, so
     * changes made by callers reach the request.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    public HttpRequest(String url, String name, String method, byte[] body) {
        this.url = url;
        this.name = name;
        this.method = method;
        this.body = body;
    }

    public HttpRequest(String url, String name) {
        this(url, name, "GET");
    }

    public HttpRequest(String url, String name, String method) {
        this(url, name, method, null);
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getBody() {
        return body;
    }

    public String getHeader(String key) {
        String result = headers.get(key);
        return result;
    }

    /**
     * Setting an existing key replaces its value.
     */
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Merges into the existing map, overwriting keys already present; null or empty input is
     * ignored.
     */
    public void addHeaders(HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
    }
}

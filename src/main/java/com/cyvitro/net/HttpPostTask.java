/*
 * Runs one HTTP GET or POST on an AsyncTask background thread and reports the outcome on the main
 * thread. The caller builds the task with a request type, a parameter map and an HttpCallback,
 * then passes the URL to execute. doInBackground sends the request with sendGet or sendPost. Both
 * return the response body only for status 200 and return null on any other status or exception.
 * onPostExecute then calls onSuccess for a non-empty body and onFailure otherwise. The constructor
 * fixes headers to null, so POSTs always use the form Content-Type and Content-Length set in
 * sendPost.
 */
package com.cyvitro.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class HttpPostTask extends AsyncTask {
    /**
     * Only 1 (GET) and 2 (POST) send anything; any other value leaves the result as "", which ends
     * in onFailure.
     */
    private int requestType;
    private int mode;
    private Map headers;
    private Map params;
    private HttpCallback callback;

    /**
     * @param type     请求类型，1 为 GET，2 为 POST
     * @param mode     未使用，模式固定为 3
     * @param headers  未使用，请求头固定为 null
     * @param params   请求参数
     * @param callback 回调
     */
    public HttpPostTask(int type, int mode, Map headers, Map params, HttpCallback callback) {
        this.requestType = type;
        this.mode = 3;
        this.headers = null;
        this.params = params;
        this.callback = callback;
    }

    /**
     * @param url     地址
     * @param headers 请求头
     * @param params  请求参数
     * @return 响应内容，失败时为 null
     */
    private static String sendGet(String url, Map headers, Map params) {
        String result = null;
        StringBuilder builder = new StringBuilder();
        // The query is appended after "?" as key=value& pairs; for example {a:"1", b:null} becomes
        // "url?a=1&b=&" before the last character is trimmed.
        builder.append(url).append("?");
        HttpURLConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            if (params != null && params.size() != 0) {
                Iterator iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Keys and values are cast to String, so a non-String entry throws
                    // ClassCastException, which the catch below turns into a null result.
                    builder.append(URLEncoder.encode((String) entry.getKey(), "utf-8")).append("=");
                    if (entry.getValue() != null) {
                        builder.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
                    }

                    builder.append("&");
                }
            }

            // Removes the trailing "&", or the lone "?" when there are no params, so an empty map
            // requests the bare URL.
            builder.deleteCharAt(builder.length() - 1);
            URL requestUrl = new URL(builder.toString());
            connection = (HttpURLConnection) requestUrl.openConnection();
            if (headers != null && headers.size() != 0) {
                Iterator headerIterator = headers.entrySet().iterator();
                while (headerIterator.hasNext()) {
                    Map.Entry header = (Map.Entry) headerIterator.next();
                    connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
                }
            }

            // Connect and read each wait at most 10 s; a timeout is an exception and yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // returns null while the finally block still closes the streams.
            if (connection.getResponseCode() != 200) {
                return null;
            }

            input = connection.getInputStream();
            output = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];

            int read;
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }

            // Bytes are decoded with the platform default charset.
            result = output.toString();
            return result;
        } catch (Exception e) {
            // Errors are only logged, after which control falls through to the final return null.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * @param url     地址
     * @param headers 请求头，为 null 时使用表单请求头
     * @param params  请求参数
     * @param encode  是否对参数做 URL 编码
     * @return 响应内容，失败时为 null
     */
    private static String sendPost(String url, Map headers, Map params, boolean encode) {
        String result = null;
        HttpURLConnection connection = null;
        OutputStream requestStream = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            StringBuilder builder = new StringBuilder();
            if (params != null && params.size() != 0) {
                Iterator iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // With encode off, keys and values go into the body verbatim, so any "&" or
                    // "=" inside them changes how the form is parsed.
                    if (encode) {
                        builder.append(URLEncoder.encode((String) entry.getKey(), "utf-8")).append("=");
                        if (entry.getValue() != null) {
                            builder.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
                        }

                        builder.append("&");
                    } else {
                        builder.append((String) entry.getKey()).append("=");
                        if (entry.getValue() != null) {
                            builder.append((String) entry.getValue());
                        }

                        builder.append("&");
                    }
                }
            }

            // With no params the builder is empty, so deleteCharAt(-1) throws, the catch returns
            // null and no request is sent.
            builder.deleteCharAt(builder.length() - 1);
            byte[] body = builder.toString().getBytes("utf-8");
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            // Caller headers fully replace the defaults, so in that branch no Content-Type or
            // Content-Length is set here.
            if (headers != null) {
                Iterator headerIterator = headers.entrySet().iterator();
                while (headerIterator.hasNext()) {
                    Map.Entry header = (Map.Entry) headerIterator.next();
                    connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
                }
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length", String.valueOf(builder.length()));
            }

            // setDoOutput must be set before getOutputStream, which otherwise refuses to open.
            // getResponseCode then completes the request and reads the status.
            connection.setDoOutput(true);
            requestStream = connection.getOutputStream();
            requestStream.write(body);
            // A non-200 status skips this block and reaches the return null at the end of the
            // method.
            if (connection.getResponseCode() == 200) {
                input = connection.getInputStream();
                output = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];

                int read;
                while ((read = input.read(bytes)) != -1) {
                    output.write(bytes, 0, read);
                }

                result = output.toString();
                return result;
            }
        } catch (Exception e) {
            // Unlike sendGet, failures here are not logged; the finally block still runs before
            // null is returned.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestStream != null) {
                try {
                    requestStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The cast requires execute to receive an actual String[]; only its first element is used
        // as the URL.
        String[] urls = (String[]) args;
        String result = "";
        switch (this.requestType) {
            case 1:
                result = sendGet(urls[0], this.headers, this.params);
                break;
            case 2:
                // 模式 4 时参数不做 URL 编码
                boolean encode = true;
                switch (this.mode) {
                    case 4:
                        encode = false;
                        break;
                    default:
                        break;
                }

                result = sendPost(urls[0], this.headers, this.params, encode);
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object value) {
        // Runs on the main thread; callback must be non-null, and exactly one of its two methods
        // is called.
        String result = (String) value;
        super.onPostExecute(result);
        // isEmpty is true for both null and "", so a 200 response with an empty body is reported
        // as a failure.
        if (TextUtils.isEmpty(result)) {
            this.callback.onFailure();
        } else {
            this.callback.onSuccess(result);
        }

    }
}

/*
 * Runs one HTTP request on whatever thread executes it: run opens the connection, writes the body
 * if there is one, checks the status, and passes a 2xx response stream to the subclass's
 * onResponse. Progress goes to the listener through onStart, onConnected and onError with codes
 * 100 to 104, and the subclass then hears onFailure or onSuccess. The connection and
 * responseStream fields are shared by run, openConnection, writeBody, getResponseStream and
 * closeConnection, so those methods depend on the order run calls them in.
 */
package com.zenvidor.hongyan.android.downloader.b;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpTask implements Runnable {

    private static final String TAG = HttpTask.class.getSimpleName();

    private String name = "";
    /**
     * -1 until run begins; run sets 0 on entry, 1 once connected and 2 in its final block, leaving
     * 0 if connecting failed.
     */
    protected int state = -1;

    protected HttpRequest request = null;
    protected DownloadListener2 listener = null;
    protected HttpURLConnection connection = null;
    protected InputStream responseStream = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        state = 0;
        if (listener != null) {
            // Listener callbacks carry the request's name, not this task's name field.
            listener.onStart(request.getName());
        }

        boolean hasException = false;
        // Connect failures map to codes: no network 100, malformed URL 101, any other IOException
        // or exception 102; MalformedURLException is an IOException, so it must be caught first.
        try {
            openConnection();
        } catch (NetworkUnavailableException e) {
            hasException = true;
            e.printStackTrace();
            if (listener != null) {
                listener.onError(100, request.getName());
            }
        } catch (MalformedURLException e) {
            hasException = true;
            e.printStackTrace();
            if (listener != null) {
                listener.onError(101, request.getName());
            }
        } catch (IOException e) {
            hasException = true;
            e.printStackTrace();
            if (listener != null) {
                listener.onError(102, request.getName());
            }
        } catch (Exception ex) {
            hasException = true;
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(102, request.getName());
            }
        } finally {
            Log.i(TAG, "finally hasException " + hasException);
            // On a connect failure the partly opened connection is released and onFailure runs,
            // and run ends before any response handling or onConnected.
            if (hasException) {
                closeConnection();
                onFailure();
                // returning from finally also discards anything thrown by the error callbacks
                return;
            }
        }

        state = 1;
        if (listener != null) {
            listener.onConnected(request.getName());
        }

        boolean succeeded = false;
        try {
            byte[] body = request.getBody();
            // Only a non-empty body is written; openConnection has already enabled output for it.
            if (body != null && body.length > 0) {
                Log.i(TAG, "send data");
                writeBody(body);
            }

            int responseCode = connection.getResponseCode();
            Log.i(TAG, "responseCode " + responseCode);
            // Integer division accepts any 2xx code: 206 / 100 == 2 is handled, while 304 / 100 ==
            // 3 reports error 103.
            if (responseCode / 100 == 2) {
                InputStream responseStream = getResponseStream();
                onResponse(responseStream, responseCode);
                // Set only after onResponse returns, so an exception thrown inside onResponse
                // reports 104 and ends in onFailure.
                succeeded = true;
            } else {
                if (listener != null) {
                    listener.onError(103, request.getName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(104, request.getName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(104, request.getName());
            }
        } finally {
            Log.i(TAG, " run end ");
            // Runs on every outcome of this phase, so the connection and stream are closed before
            // onSuccess or onFailure is called.
            state = 2;
            closeConnection();
            if (succeeded) {
                onSuccess();
            } else {
                onFailure();
            }
        }
    }

    /**
     * Needs request to be set; throws NetworkUnavailableException before parsing the URL when no
     * network is available, and otherwise leaves the connected connection in the field for
     * writeBody and getResponseStream.
     */
    public HttpURLConnection openConnection() throws MalformedURLException, IOException,
            NetworkUnavailableException {
        Log.i(TAG, name + " connect");

        if (!NetworkChecker.getInstance().isNetworkAvailable()) {
            Log.i(TAG, "NetWorkInvalid");
            throw new NetworkUnavailableException();
        }

        URL url = new URL(request.getUrl());
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        connection.setRequestMethod(request.getMethod());
        byte[] requestBody = request.getBody();
        // Output is enabled for POST even without a body, and for any method that carries a body.
        if ("POST".equalsIgnoreCase(request.getMethod())
                || (requestBody != null && requestBody.length > 0)) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
        }
        HashMap<String, String> headers = request.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Both the connect and the read timeouts are 60000 ms.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        try {
            connection.connect();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        Log.i(TAG, name + " connected");
        return connection;
    }

    /**
     * Closes the output stream after writing; it has to run before getResponseCode, which run
     * ensures.
     */
    protected void writeBody(byte[] body) throws IOException {
        Log.i(TAG, "POST send data");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(body);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Keeps the stream in the field so closeConnection can close it.
     */
    public InputStream getResponseStream() throws IOException {
        responseStream = connection.getInputStream();
        return responseStream;
    }

    /**
     * Can be called more than once: both fields are nulled after closing, and disconnect still
     * runs if closing the stream throws.
     */
    public void closeConnection() {
        Log.i(TAG, "close ---- ");
        try {
            if (responseStream != null) {
                responseStream.close();
                responseStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * Called only for 2xx responses with the open stream; run closes that stream after this
     * returns, so it must be fully read here.
     */
    public abstract void onResponse(InputStream stream, int responseCode) throws IOException;

    public abstract void onFailure();

    public abstract void onSuccess();
}

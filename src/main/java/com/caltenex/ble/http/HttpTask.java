package com.caltenex.ble.http;

import android.text.TextUtils;

import com.caltenex.ble.callback.ResponseCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Http Task
 */
public class HttpTask {

    /**
     * Created by a constructor and run by start(); it stays null if the method string matches no
     * case.
     */
    private Thread thread;

    /**
     * @param method   method
     * @param url      url
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    HttpTask(String method, String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Switching on a null method throws NullPointerException; an unknown method leaves thread
        // null, so start() does nothing.
        switch (method) {
            case METHOD_GET:
                startGet(url, params, headers, callback);
                break;
            case METHOD_POST:
                startPost(url, params, null, headers, callback);
                break;
        }
    }

    /**
     * Get Request Url
     *
     * @param url    url
     * @param params params
     * @return RequestUrl
     */
    private String buildUrl(final String url, Map<String, String> params) {
        String result = url;
        // Keys and values are URL-encoded as UTF-8. An empty map yields the bare url, because the
        // substring drops only the "?".
        if (params != null) {
            result += "?";
            try {
                for (String key : params.keySet()) {
                    result += URLEncoder.encode(key, "UTF-8") + "="
                            + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&";
                }
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 is always supported, so this branch is not reached in practice.
                throw new IllegalStateException(uee);
            }
            // Removes the trailing "&" or, for an empty map, the lone "?".
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Encode Params
     *
     * @param params params
     * @return Encode String
     */
    private String encodeParams(Map<String, String> params) {
        // Keys and values are URL-encoded as UTF-8 and joined with "&"; a null value throws from
        // URLEncoder.
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    encodedParams.append("&");
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always supported, so this branch is not reached in practice.
            return null;
        }
    }

    /**
     * BuildBody
     *
     * @param params params
     * @param json   json
     * @return body
     */
    private String buildBody(Map<String, String> params, String json) {
        // Params take priority: if both are given, the JSON is ignored.
        if (params != null) {
            return encodeParams(params);
        } else if (!TextUtils.isEmpty(json)) {
            return json;
        } else {
            return null;
        }
    }

    /**
     * Start multipart upload
     *
     * @param url      url
     * @param file     File
     * @param files    Files
     * @param fileMap  file Map
     * @param key      key
     * @param accept   accept
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    private void startMultipart(final String url, File file,List<File> files, Map<String, File> fileMap,
                                final String key, final String accept,
                                final Map<String, String> params, final Map<String, String> headers,
                                final ResponseCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpExecutor httpRequest = new HttpExecutor();
                // Upload outcome is passed on: 200 goes to deliverSuccess, anything else to
                // handleFailure.
                HttpResponse2 result = httpRequest.upload(url, file,files, fileMap, key, accept, params, headers,callback );
                // Only 200 counts as success; other 2xx codes go to handleFailure.
                if (result.statusCode == 200) {
                    callback.deliverSuccess(result);
                } else {
                    callback.handleFailure(result);
                }
            }
        });
    }

    /**
     * StartPost
     *
     * @param url      url
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    private void startPost(final String url, final Map<String, String> params, final String json, final Map<String, String> headers,
                           final ResponseCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpExecutor httpRequest = new HttpExecutor();
                HttpResponse2 result = httpRequest.post(url, buildBody(params, json), contentType(params, json), headers);
                if (result.statusCode == 200) {
                    callback.deliverSuccess(result);
                } else {
                    callback.handleFailure(result);
                }
            }
        });
    }

    /**
     * Must follow the same priority as buildBody so the header matches the body chosen.
     */
    private String contentType(Map<String, String> params, String json) {
        if (params != null) {
            // Returns null here, leaving the content type to HttpExecutor.
            return null;
        } else if (!TextUtils.isEmpty(json)) {
            return "application/json;charset=utf-8";
        } else {
            return null;
        }
    }

    /**
     * StartGet
     *
     * @param url      url
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    private void startGet(final String url, final Map<String, String> params, final Map<String, String> headers,
                          final ResponseCallback callback) {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpExecutor httpRequest = new HttpExecutor();
                // Params travel in the query string built by buildUrl; there is no body.
                HttpResponse2 result = httpRequest.get(buildUrl(url, params), headers);
                if (result.statusCode == 200) {
                    callback.deliverSuccess(result);
                } else {
                    callback.handleFailure(result);
                }
            }
        });
    }


    /**
     * @param url      url
     * @param file     File
     * @param files    Files
     * @param fileMap  file Map
     * @param key      key
     * @param accept   accept
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    HttpTask(String url, File file, List<File> files, Map<String, File> fileMap, String key, String accept, Map<String, String> params, Map<String,
            String> headers, ResponseCallback callback) {
        startMultipart(url, file, files, fileMap, key, accept, params, headers, callback);
    }

    /**
     * @param url      url
     * @param json     json
     * @param headers  headers
     * @param callback callback
     */
    HttpTask(String url, String json, Map<String, String> headers, ResponseCallback callback) {
        startPost(url, null, json, headers, callback);
    }

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";

    /**
     * Start Request
     */
    void start() {
        // Each call to start launches the thread; a second call throws
        // IllegalThreadStateException.
        if (thread != null) {
            thread.start();
        }
    }
}

package com.caltenex.ble.http;

import com.caltenex.ble.callback.BitmapCallback;
import com.caltenex.ble.callback.ResponseCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Http Request
 *
 */
public class HttpRequest {

    /**
     * Accept values passed through to uploads as the accept argument.
     */
    public static final String IMAGE_ACCEPT = "image/*";
    public static final String AUDIO_ACCEPT = "audio/*";
    public static final String VIDEO_ACCEPT = "video/*";
    public static final String FILE_ACCEPT = "file/*";

    /**
     * Request Get
     *
     * @param url url
     */
    public static void get(String url, ResponseCallback callback) {
        get(url, null, null, callback);
    }

    /**
     * Request Get
     *
     * @param url      url
     * @param callback callback
     */
    public static void get2(String url, ResponseCallback callback) {
        // The two-argument get2 passes null params and reaches the four-argument get2, which
        // forwards to get.
        get2(url, null, callback);
    }

    /**
     * Request GetBitmap
     *
     * @param url      url
     * @param callback callback
     */
    public static void get(String url, BitmapCallback callback) {
        get(url, null, callback);
    }


    /**
     * Upload File
     *
     * @param url      url
     * @param file     file
     * @param key      key
     * @param accept   accept
     * @param callback callback
     */
    public static void uploadFile(String url, File file, String key, String accept, ResponseCallback callback) {
        // Shorthand for a single-file upload with no params and no headers.
        uploadFile(url, file, key, accept, null, callback);
    }

    /**
     * Upload File
     *
     * @param url      url
     * @param file     file
     * @param key      key
     * @param accept   accept
     * @param params   params
     * @param callback callback
     */
    public static void uploadFile(String url, File file, String key, String accept, Map<String, String> params, ResponseCallback callback) {
        uploadFile(url, file, key, accept, params, null, callback);
    }

    /**
     * Upload File
     *
     * @param url      url
     * @param file     file
     * @param key      key
     * @param accept   accept
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    public static void uploadFile(String url, File file, String key, String accept, Map<String, String> params, Map<String, String> headers,
                                  ResponseCallback callback) {
        // The single file goes in the file slot; the files list and file map are null.
        HttpTask task = new HttpTask(url, file, null, null, key, accept, params, headers, callback);
        // Starts the worker thread; the callback is invoked from that thread, not the caller's.
        task.start();
    }


    /**
     * Request PostJsonString
     *
     * @param url      url
     * @param json     PostJsonString
     * @param callback callback
     */
    public static void postJson(String url, String json, ResponseCallback callback) {
        // Shorthand for a JSON post with no extra headers.
        postJson(url, json, null, callback);
    }

    /**
     * Request PostJsonString
     *
     * @param url      url
     * @param json     PostJsonString
     * @param headers  Headers
     * @param callback callback
     */
    public static void postJson(String url, String json, Map<String, String> headers, ResponseCallback callback) {
        // JSON goes in the body with an application/json content type, set in HttpTask.
        HttpTask task = new HttpTask(url, json, headers, callback);
        task.start();
    }

    /**
     * Upload Files
     *
     * @param url      url
     * @param files    files
     * @param key      key
     * @param accept   accept
     * @param callback callback
     */
    public static void uploadFiles(String url, List<File> files, String key, String accept, ResponseCallback callback) {
        // Shorthand for a multi-file upload with no params and no headers.
        uploadFiles(url, files, key, accept, null, callback);
    }

    /**
     * Upload Files
     *
     * @param url      url
     * @param files    files
     * @param key      key
     * @param accept   accept
     * @param params   params
     * @param callback callback
     */
    public static void uploadFiles(String url, List<File> files, String key, String accept, Map<String, String> params,
                                   ResponseCallback callback) {
        uploadFiles(url, files, key, accept, params, null, callback);
    }

    /**
     * Upload Files
     *
     * @param url      url
     * @param files    files
     * @param key      key
     * @param accept   accept
     * @param callback callback
     */
    public static void uploadFiles(String url, List<File> files, String key, String accept, Map<String, String> params,
                                   Map<String, String> headers, ResponseCallback callback) {
        // The list goes in the files slot; the single file and the map are null.
        HttpTask task = new HttpTask(url, null, files, null, key, accept, params, headers, callback);
        task.start();
    }

    /**
     * Request Get
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public static void get(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, params, null, callback);
    }

    /**
     * Request Get
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public static void get2(String url, Map<String, String> params, ResponseCallback callback) {
        // Forwards to the four-argument get2 with null headers.
        get2(url, params, null, callback);
    }

    /**
     * Request GetBitmap
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public static void get(String url, Map<String, String> params, BitmapCallback callback) {
        get(url, params, null, (ResponseCallback) callback);
    }

    /**
     * Upload File
     *
     * @param url      url
     * @param files    file Map
     * @param accept   accept
     * @param callback callback
     */
    public static void uploadFileMap(String url, Map<String, File> files, String accept, ResponseCallback callback) {
        // Shorthand for a file-map upload with no params and no headers; map keys act as field
        // names, so no key is passed.
        uploadFileMap(url, files, accept, null, callback);
    }

    /**
     * Upload File
     *
     * @param url      url
     * @param files    file Map
     * @param accept   accept
     * @param params   params
     * @param callback callback
     */
    public static void uploadFileMap(String url, Map<String, File> files, String accept, Map<String, String> params, ResponseCallback callback) {
        uploadFileMap(url, files, accept, params, null, callback);
    }

    /**
     * Upload File
     *
     * @param url      url
     * @param files    file Map
     * @param accept   accept
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    public static void uploadFileMap(String url, Map<String, File> files, String accept, Map<String, String> params, Map<String, String> headers,
                                     ResponseCallback callback) {
        // Only the map slot is set; key is null.
        HttpTask task = new HttpTask(url, null, null, files, null, accept, params, headers, callback);
        task.start();
    }

    /**
     * Request Get
     *
     * @param url      url
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    public static void get(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Params are URL-encoded into the query string by HttpTask.buildUrl.
        HttpTask task = new HttpTask(METHOD_GET, url, params, headers, callback);
        task.start();
    }

    /**
     * Http PostRequest
     *
     * @param url      url
     * @param callback callback
     */
    public static void post(String url, ResponseCallback callback) {
        // Shorthand for a POST with no params and no headers.
        post(url, null, callback);
    }


    /**
     * Http PostRequest
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        post(url, params, null, callback);
    }

    /**
     * Http PostRequest
     *
     * @param url      url
     * @param params   params
     * @param headers  headers
     * @param callback callback
     */
    public static void post(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Params are sent URL-encoded in the body; a null params with no JSON sends a null body.
        HttpTask task = new HttpTask(METHOD_POST, url, params, headers, callback);
        task.start();
    }

    /**
     * Request Get
     *
     * @param url      url
     * @param headers  headers
     * @param callback callback
     */
    public static void get2(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        get(url, params, headers, callback);
    }


    /**
     * These must match HttpTask's constants of the same names, because HttpTask switches on the
     * method string.
     */
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";


}

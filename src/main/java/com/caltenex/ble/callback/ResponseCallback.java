/*
 * Base class for HTTP result handlers: a subclass turns a response into T through parse, and
 * results reach the Android main thread through the shared mainHandler. deliverSuccess parses on
 * the calling thread and then posts onSuccess. handleFailure builds a message from the response
 * body, the error body or the exception, then posts onFailure with the status code.
 */
package com.caltenex.ble.callback;

import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.http.HttpResponse2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ResponseCallback<T> {

    /**
     * A single handler bound to the main looper, shared by every callback instance.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    public void onProgress(float progress, long total) {
    }

    public abstract void onFailure(int statusCode, String msg);

    public abstract void onSuccess(T t);

    public abstract T parse(final HttpResponse2 response);

    /**
     * Reads the stream as UTF-8, line by line, adding "\n" after each line, so any non-empty
     * result ends with a newline. It returns null on any exception and closes the stream only
     * after a successful read.
     */
    protected static String readStream(InputStream is) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line + "\n");
            }
            is.close();
            return buffer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void deliverSuccess(final HttpResponse2 response) {
        final T result = parse(response);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void handleFailure(final HttpResponse2 response) {
        final String msg;
        // The response body takes priority over errorStream; with neither, the exception message
        // is used, or "" when there is no exception.
        if (response.inputStream != null) {
            msg = readStream(response.inputStream);
        } else if (response.errorStream != null) {
            msg = readStream(response.errorStream);
        } else {
            msg = response.exception != null ? response.exception.getMessage() : "";
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.statusCode, msg);
            }
        });
    }
}

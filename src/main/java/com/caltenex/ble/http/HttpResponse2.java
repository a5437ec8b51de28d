/*
 * Holds an HTTP result's status code, streams, content length and exception in public fields.
 */
package com.caltenex.ble.http;

import java.io.InputStream;

public class HttpResponse2 {
    public Exception exception;
    public InputStream errorStream;
    public InputStream inputStream;
    public long contentLength;
    public int statusCode;
}

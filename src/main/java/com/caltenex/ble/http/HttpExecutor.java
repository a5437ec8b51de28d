/*
 * Each request starts with open, which applies the method, 15 s connect and read timeouts and the
 * caller's headers; post and upload then write a body, and readResponse fills HttpResponse2 with
 * the status, the length and either the body stream or the error stream. Every public method
 * catches any exception into response.exception instead of throwing, so callers must check that
 * field before the status.
 */
package com.caltenex.ble.http;

import com.caltenex.ble.callback.ResponseCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs one HTTP request on the calling thread (HttpTask's worker) and returns its outcome. On
 * success the body stays open in inputStream for the callback's parse.
 */
public class HttpExecutor {
    /**
     * Used for both the connect and the read timeout: 15000 ms is 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Separates the parts of a multipart body; it must not appear inside any part, since the
     * server splits the body on it.
     */
    private static final String BOUNDARY = "----CrpFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart lines end in CR LF, and an empty line (two in a row) separates a part's headers
     * from its content.
     */
    private static final String LINE_END = "\r\n";

    public HttpResponse2 get(String url, Map<String, String> headers) {
        HttpResponse2 response = new HttpResponse2();
        try {
            HttpURLConnection connection = open(url, "GET", headers);
            return readResponse(connection, response);
        } catch (Exception e) {
            response.exception = e;
            return response;
        }
    }

    /**
     * A null content type sends the body as a URL-encoded form.
     */
    public HttpResponse2 post(String url, String body, String contentType, Map<String, String> headers) {
        HttpResponse2 response = new HttpResponse2();
        try {
            HttpURLConnection connection = open(url, "POST", headers);
            // Must be set before getOutputStream, since that call connects and request properties
            // can no longer be set afterwards.
            connection.setRequestProperty("Content-Type",
                    contentType != null ? contentType : "application/x-www-form-urlencoded;charset=utf-8");
            // With a null body no output stream is opened; the request goes out when readResponse
            // asks for the status.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // UTF-8 matches the charset named in the default content type.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            return readResponse(connection, response);
        } catch (Exception e) {
            response.exception = e;
            return response;
        }
    }

    /**
     * Multipart form: the params as text fields, then the single file and the list under key,
     * then each map entry under its own name. Progress goes to the callback as the files are
     * written.
     */
    public HttpResponse2 upload(String url, File file, List<File> files, Map<String, File> fileMap, String key,
                                String accept, Map<String, String> params, Map<String, String> headers,
                                ResponseCallback callback) {
        HttpResponse2 response = new HttpResponse2();
        try {
            // names and parts are parallel lists, so names.get(i) is the field name for
            // parts.get(i); key "img" with one file, a two-item list and map {"a": f} gives [img,
            // img, img, a].
            List<String> names = new ArrayList<>();
            List<File> parts = new ArrayList<>();
            if (file != null) {
                names.add(key);
                parts.add(file);
            }
            if (files != null) {
                for (File item : files) {
                    names.add(key);
                    parts.add(item);
                }
            }
            if (fileMap != null) {
                for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                    names.add(entry.getKey());
                    parts.add(entry.getValue());
                }
            }
            // Sum of all file sizes, the progress denominator; File.length gives 0 for a missing
            // file, which then fails at FileInputStream and lands in response.exception.
            long total = 0;
            for (File part : parts) {
                total += part.length();
            }

            HttpURLConnection connection = open(url, "POST", headers);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // writeBytes keeps only the low byte of each char, so text that may hold other
            // characters is written as UTF-8 bytes instead.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Each text field is a boundary line, a disposition header, an empty line, the UTF-8
            // value and CR LF.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                    out.write(entry.getValue().getBytes("UTF-8"));
                    out.writeBytes(LINE_END);
                }
            }
            // Counts file content only, not part headers, so progress runs from 0 to 1 over the
            // files' bytes.
            long written = 0;
            byte[] buffer = new byte[4096];
            for (int i = 0; i < parts.size(); i++) {
                File part = parts.get(i);
                out.writeBytes("--" + BOUNDARY + LINE_END);
                out.write(("Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\""
                        + part.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                out.writeBytes("Content-Type: " + (accept != null ? accept : "application/octet-stream") + LINE_END + LINE_END);
                InputStream in = new FileInputStream(part);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    // total > 0 avoids dividing by zero when every file is empty; files of 6000
                    // and 2000 bytes give total 8000, and after the first 4096-byte read progress
                    // is 0.512.
                    if (callback != null && total > 0) {
                        callback.onProgress(written * 1f / total, total);
                    }
                }
                in.close();
                out.writeBytes(LINE_END);
            }
            // The boundary followed by "--" ends the multipart body.
            out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            // Closed before readResponse so the whole body is sent before the status is read.
            out.close();
            return readResponse(connection, response);
        } catch (Exception e) {
            response.exception = e;
            return response;
        }
    }

    /**
     * Opening does not connect; the connection is made by getOutputStream or getResponseCode.
     */
    private HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    private HttpResponse2 readResponse(HttpURLConnection connection, HttpResponse2 response) throws IOException {
        // Sends the request if it has not been sent yet and blocks until the status line arrives
        // or the read timeout passes.
        response.statusCode = connection.getResponseCode();
        // -1 when the server gives no length.
        response.contentLength = connection.getContentLength();
        // getInputStream throws for status 400 and above, so the error stream is kept instead; it
        // is null when the server sent no body.
        if (response.statusCode < 400) {
            // Left open; whoever parses the body must read and close it.
            response.inputStream = connection.getInputStream();
        } else {
            response.errorStream = connection.getErrorStream();
        }
        return response;
    }
}

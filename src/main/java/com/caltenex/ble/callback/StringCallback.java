/*
 * Hands the whole response body to onSuccess as UTF-8 text, built by readStream. The result is
 * null when reading fails.
 */
package com.caltenex.ble.callback;

import com.caltenex.ble.http.HttpResponse2;

public abstract class StringCallback extends ResponseCallback {

    @Override
    public Object parse(HttpResponse2 response) {
        return parseString(response);
    }

    /**
     * 解析服务器返回的String
     *
     * @return java.lang.String
     */
    public String parseString(final HttpResponse2 response) {
        String result = null;
        try {
            result = readStream(response.inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

/*
 * Builds a SelectAdvertisement JSON query from the fragment's m_context and posts it with Apache
 * HttpClient on a worker thread. The reply body, or null, goes to fragment.parseData on the main
 * thread. The task holds the fragment reference for its whole run.
 */
package com.quarevex;

import android.os.AsyncTask;

import com.tech.define.TapDefined;
import com.tech.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Posts a one-item advertisement query to adverPath off the main thread and hands the raw reply to
 * the fragment.
 */
class MaAreaDevFragmentAdverTask extends AsyncTask<Void, Void, String> {

    final MaAreaDevFragment fragment;
    final String adverPath;

    MaAreaDevFragmentAdverTask(MaAreaDevFragment fragment, String adverPath) {
        this.fragment = fragment;
        this.adverPath = adverPath;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Connect and read timeouts are each 3000 ms, so a stalled server ends the task after
            // a few seconds and returns null.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            client.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 3000);
            HttpPost post = new HttpPost(adverPath);

            JSONObject jsonObject = new JSONObject();
            // Offset 0 and Size 1 ask for one advertisement; Total is sent as 0.
            jsonObject.put("Cmd", "SelectAdvertisement");
            jsonObject.put("Total", 0);
            jsonObject.put("Offset", 0);
            jsonObject.put("Size", 1);
            jsonObject.put("Account", fragment.m_context.getAccount());
            jsonObject.put("CustomId", fragment.m_context.getLoginCustomId());
            // User type 9 always queries area 1
            if (fragment.m_context.getUserType() != TapDefined.USER_NORMAL) {
                // Every user type other than USER_NORMAL sends the account's own area id;
                // USER_NORMAL sends area 1.
                jsonObject.put("AreaId", fragment.m_context.getAreaId());
            } else {
                jsonObject.put("AreaId", 1);
            }
            jsonObject.put("SelectType", 3);
            // With no charset given, StringEntity encodes the JSON as ISO-8859-1 and labels it
            // text/plain.
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            post.setEntity(stringEntity);
            LogUtil.d("Post:" + jsonObject.toString());
            HttpResponse response = client.execute(post);
            int responseCode = response.getStatusLine().getStatusCode();
            // Only HTTP 200 returns a body; any other status or any exception returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is decoded as UTF-8.
                return EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                LogUtil.d("ResponseCode:" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Logged before parsing, so a failed request shows Response:null.
        LogUtil.d("Response:" + result);
        // parseData also receives null on failure, so it must accept a null reply.
        fragment.parseData(result);
        super.onPostExecute(result);
    }
}

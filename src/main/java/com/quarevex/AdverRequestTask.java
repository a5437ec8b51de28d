/*
 * Posts a JSON query for one page of advertisements and hands the raw response text back to
 * MaAdverFragment on the UI thread. doInBackground builds the body from the fragment's paging
 * counters and the host activity's account data. It sends the request with 3-second connect and
 * read timeouts and returns the body only for status 200. On any other status, or any exception,
 * it sends message 102 to the fragment's UI handler and returns null, and onPostExecute passes
 * that null to parseData.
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

class AdverRequestTask extends AsyncTask<String, Object, String> {


    final MaAdverFragment fragment;
    final String strAdverPath;

    AdverRequestTask(final MaAdverFragment fragment, final String strAdverPath) {
        this.fragment = fragment;
        this.strAdverPath = strAdverPath;
    }

    @Override
    protected String doInBackground(String... strUri) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // 设置超时时间
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
            HttpPost httpPost = new HttpPost(strAdverPath);
            JSONObject jObject = new JSONObject();
            // 发送请求具体内容
            jObject.put("Cmd", "SelectAdvertisement");
            // Total and Offset come from the fragment's previous parseData run, so a first request
            // sends 0 and 0.
            jObject.put("Total", fragment.m_s32Total);
            jObject.put("Offset", fragment.m_s32Offset);
            jObject.put("Size", 10);
            jObject.put("Account", fragment.m_context.getAccount());
            jObject.put("CustomId", fragment.m_context.getLoginCustomId());
            // Normal users always query area 1, and every other user type queries the host
            // activity's own area id.
            jObject.put("AreaId", fragment.m_context.getUserType() == TapDefined.USER_NORMAL ? 1 : fragment.m_context.getAreaId());
            jObject.put("SelectType", 0);
            StringEntity entity = new StringEntity(jObject.toString());

            httpPost.setEntity(entity);
            LogUtil.d("Post:" + jObject.toString());
            // 获取响应结果
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int s32ResponseCode = httpResponse.getStatusLine().getStatusCode();
            // Only status 200 yields a body; redirects and other 2xx codes are treated as
            // failures.
            if (200 == s32ResponseCode) {
                String strResponse = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                return strResponse;
            } else {
                LogUtil.d("ResponseCode:" + s32ResponseCode);
                // 102 equals the fragment's CMD_FAILURE code, so the handler hides the progress
                // bar and shows the timeout image.
                fragment.m_handlerUi.sendEmptyMessage(102);
            }
        } catch (Exception e) {
            fragment.m_handlerUi.sendEmptyMessage(102);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strRet) {
        // This runs on the UI thread, so parseData may append to the adapter's list here without
        // locking.
        fragment.parseData(strRet);
        super.onPostExecute(strRet);
    }
}

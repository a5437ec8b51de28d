/*
 * Sends wristband readings to and from the server through one lazily created instance: the static
 * request methods reach reqData, which either hands the request to saveTempData when no access
 * token is saved or posts it on a background task. A reply with HTTP 200 comes back on the main
 * thread to sendDataUpdateBroadcast, while a 401 or an invalid_token error passes the request to
 * saveTempData again. A saved request is sent again by the receiver only after
 * reqAuthorizationCode has registered it and a successful token update is broadcast. The connected
 * wristband is held statically, apart from the requests.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.MaApplication;
import com.caltenex.ble.conn.CRPBleConnection;
import com.tech.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 手环工具类
 * Keeps the wristband link for the wristband screens, uploads readings to the third-party server
 * (AddSmartBraceletData) and fetches the last days' readings (GetSmartBraceletData), with the
 * same session/token handling as AccessUtil. A successful reply is announced with the
 * ACTION_WRISTBAND_DATA_UPDATE broadcast; a fetch adds its type (IT_RESULT_DATA_KEY) and one int[]
 * per series (IT_RESULT_DATA_KEY_2). Data types: 1 steps, 2 heart rate, 3 blood pressure
 * (systolic, diastolic).
 */
public class WristbandUtil extends BaseAuthorizationUtil {
    /**
     * Request kinds: reqSmartBraceletData treats any value other than 1 as a fetch, and only 2
     * makes sendDataUpdateBroadcast add the series extras.
     */
    private static final int REQ_ADD_SMART_BRACELET_DATA = 1;
    private static final int REQ_GET_SMART_BRACELET_DATA = 2;
    /**
     * The statistics screen has seven day slots; older days of a reply are dropped.
     */
    private static final int STATISTICS_DAYS = 7;

    /**
     * Created on first use by getSingleton; the static request methods and the receiver all work
     * through it.
     */
    private static WristbandUtil s_wristbandUtil;
    /**
     * Static, so it outlives any one screen; it holds whatever setBleConnection last stored,
     * including null.
     */
    private static CRPBleConnection s_bleConnection;
    /**
     * Set on the first reqAuthorizationCode call so the token receiver is registered only once.
     */
    private boolean m_bIsRegisterBroadcastReceiver;

    /**
     * Replays the request saved by saveTempData once a new token has been fetched.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and a true extra are needed; a token update broadcast without the
            // extra, or with false, replays nothing.
            if ("ACTION_ACCESS_TOKEN_UPDATE".equals(intent.getAction())
                    && intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false)) {
                // getReqData()[0] is the int[] wrapped by new Object[]{arrayValue} in reqData or
                // the 401 branch; for a fetch it is null, and the fetch branch never reads it.
                reqSmartBraceletData(getReqType(), getReqDataType(), (int[]) getReqData()[0]);
            }
        }
    };

    public static void setBleConnection(CRPBleConnection bleConnection) {
        s_bleConnection = bleConnection;
    }

    /**
     * The connected wristband, or null when none is connected.
     */
    public static CRPBleConnection getBleConnection() {
        return s_bleConnection;
    }

    /**
     * The saved step record: mac#date#steps.
     */
    public static String getStepData(String strMac, String strDate, int s32Step) {
        return strMac + "#" + strDate + "#" + s32Step;
    }

    public static void reqAddSmartBraceletData(int s32Type, int[] arrayValue) {
        getSingleton().reqData(REQ_ADD_SMART_BRACELET_DATA, s32Type, arrayValue);
    }

    public static void reqGetSmartBraceletData(int s32Type) {
        getSingleton().reqData(REQ_GET_SMART_BRACELET_DATA, s32Type, null);
    }

    private static synchronized WristbandUtil getSingleton() {
        if (s_wristbandUtil == null) {
            s_wristbandUtil = new WristbandUtil();
        }
        return s_wristbandUtil;
    }

    @Override
    protected void reqAuthorizationCode() {
        if (!m_bIsRegisterBroadcastReceiver) {
            m_bIsRegisterBroadcastReceiver = true;
            BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(),
                    new String[]{"ACTION_ACCESS_TOKEN_UPDATE"}, m_broadcastReceiver);
        }
        super.reqAuthorizationCode();
    }

    /**
     * Without a token the request is saved and sent once a token has been fetched.
     */
    private void reqData(int s32ReqType, int s32DataType, int[] arrayValue) {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            saveTempData(s32ReqType, s32DataType, new Object[]{arrayValue});
        } else {
            reqSmartBraceletData(s32ReqType, s32DataType, arrayValue);
        }
    }

    private void reqSmartBraceletData(final int s32ReqType, final int s32DataType, final int[] arrayValue) {
        // Runs on the shared thread pool, so several requests can be in flight at once and finish
        // in any order.
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // 5 s connect and 5 s read timeouts; a timeout throws, is caught below and
                    // ends with null.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    // Body shape: {version, session:{user:{userId, accessToken}}, request:{type,
                    // data:{id, …}}}.
                    JSONObject postBody = new JSONObject();
                    postBody.put("version", "1.0");
                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", MaApplication.getAccount());
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    postBody.put("session", session);

                    JSONObject request = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("id", SharedPreferencesUtil.getWristbandMac());
                    if (s32ReqType == REQ_ADD_SMART_BRACELET_DATA) {
                        request.put("type", "AddSmartBraceletData");
                        String[] arrayKey = getDataKeys(s32DataType);
                        // Values go out as strings, paired by index with the keys; blood pressure
                        // {120, 80} sends sbp "120" and dbp "80". A null or too short array
                        // throws, is caught and ends with null.
                        for (int i = 0; i < arrayKey.length; i++) {
                            data.put(arrayKey[i], String.valueOf(arrayValue[i]));
                        }
                    } else {
                        request.put("type", "GetSmartBraceletData");
                        data.put("type", s32DataType);
                    }
                    request.put("data", data);
                    postBody.put("request", request);
                    // 只记录请求部分，不输出access_token
                    LogUtil.d("Post:" + request.toString());

                    httpPost.setEntity(new StringEntity(postBody.toString()));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    // Read before the status check because the error branch parses it.
                    String strBody = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    // Only the HTTP status decides success here; a 200 whose response.ret is not 0
                    // is filtered later.
                    if (HttpStatus.SC_OK == s32Code) {
                        return strBody;
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code
                            || "invalid_token".equals(new JSONObject(strBody).optString("error"))) {
                        // On a 401 the body is not parsed; otherwise a body that is not JSON
                        // throws and the request is not saved.
                        saveTempData(s32ReqType, s32DataType, new Object[]{arrayValue});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failure reaches here, and a null makes sendDataUpdateBroadcast return
                // before any broadcast.
                return null;
            }

            @Override
            protected void onPostExecute(String strJson) {
                sendDataUpdateBroadcast(s32ReqType, s32DataType, strJson);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Field names of each data type, in the order of the values.
     */
    private static String[] getDataKeys(int s32DataType) {
        // Type 1 and any unknown type are treated as steps.
        switch (s32DataType) {
            case 2:
                return new String[]{"heartRate"};
            case 3:
                return new String[]{"sbp", "dbp"};
            default:
                return new String[]{"step"};
        }
    }

    /**
     * Only a reply with response.ret 0 is announced. A fetch reply's data holds one record per
     * day, oldest first.
     */
    private void sendDataUpdateBroadcast(int s32ReqType, int s32DataType, String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(strJson);
            // A reply without a response object throws and is caught, so nothing is broadcast.
            if (jsonObject.getJSONObject("response").getInt("ret") != 0) {
                return;
            }

            Intent intent = new Intent("ACTION_WRISTBAND_DATA_UPDATE");
            // An upload reply is announced with the bare action and no extras.
            if (s32ReqType == REQ_GET_SMART_BRACELET_DATA) {
                JSONArray arrayData = jsonObject.getJSONArray("data");
                // Worked: 10 records give start 3, keeping indices 3 to 9; 4 records give start 0,
                // keeping all four.
                int s32Start = Math.max(0, arrayData.length() - STATISTICS_DAYS);
                ArrayList<int[]> listData = new ArrayList<>();
                // One array per key in key order, so blood pressure yields [systolic[],
                // diastolic[]]; a record missing a key throws and drops the whole broadcast.
                for (String strKey : getDataKeys(s32DataType)) {
                    int[] arrayValue = new int[arrayData.length() - s32Start];
                    for (int i = s32Start; i < arrayData.length(); i++) {
                        arrayValue[i - s32Start] = arrayData.getJSONObject(i).getInt(strKey);
                    }
                    listData.add(arrayValue);
                }
                intent.putExtra("IT_RESULT_DATA_KEY", s32DataType);
                intent.putExtra("IT_RESULT_DATA_KEY_2", listData);
            }
            MaApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

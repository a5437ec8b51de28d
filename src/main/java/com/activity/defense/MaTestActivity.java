/*
 * A test screen with two buttons that call HTTP endpoints and store or log what comes back. The
 * first button runs an authorization-code exchange: loadData posts the account and saved password
 * with redirects off and takes the code from the 302 Location header. reqAccessToken then trades
 * that code for a token with Basic credentials, and parseData saves the access_token. The second
 * button posts a bracelet record with the last saved token and logs the reply. Each request runs
 * in an AsyncTask's doInBackground and hands its result to the next step in onPostExecute on the
 * UI thread. m_handler receives NetManage messages and hides the loading animation on a ShutDown
 * reply.
 */
package com.activity.defense;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaTestActivity extends MaBaseActivity implements View.OnClickListener {
    private EditText m_etCmd;
    private ImageView m_ivLoading;
    /**
     * Taken from m_ivLoading's background and only started or stopped through changeState.
     */
    private AnimationDrawable m_loadAnim;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_test);
        setBackButton();
        setTitle("测试页");

        // Registering lets NetManage deliver its messages, including CMD_XML replies, to
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        //初始化加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so that the animated background is what shows. The cast two
        // lines down only holds because loading_anim inflates to an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_etCmd = (EditText) findViewById(R.id.et_cmd);
        ButtonUtil.setButtonListener(this, R.id.test1, this);
        ButtonUtil.setButtonListener(this, R.id.test2, this);

        String str = "[{\"Id\":47,\"Uuid\":\"00-00-00\",\"Tester\":\"1\",\"HardwareVersion\":\"1\",\"Batch\":1,\"Firmware\":\"1\",\"Result\":1,\"FailReason\":\"1\",\"Time\":\"2020-09-23 09:04:48\"}]";
        // Parses the first element of the embedded JSON array and prefills the command field with
        // its Id value. A parse failure only leaves the field empty.
        try{
            JSONArray arr = new JSONArray(str);
            JSONObject jo = arr.getJSONObject(0);
            m_etCmd.setText(jo.getString("Id"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Registers again every time the screen returns to the foreground, before the superclass
        // resume runs.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The two buttons are independent. The second one sends whatever token the first one saved
        // most recently, or what getAccessToken returns if none was saved.
        switch (v.getId()) {
            case R.id.test1: {
                loadData();
            }
            break;
            case R.id.test2: {
                reqAddSmartBraceletData();
            }
        }
    }

    private void test1() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", Integer.parseInt(m_etCmd.getText().toString().trim()));
            byte[] data = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData(){
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://192.168.4.28:8081/oauth2/3rdPartyAuth.php?response_type=code&client_id=YOUR_CLIENT_ID&state=xyz&redirect_uri=https://www.getpostman.com/oauth2/callback");
                    httppost.addHeader("Content-Type", "application/json");

                    HttpParams para = httpclient.getParams();
                    // Redirect handling is turned off on the client parameters, which are then
                    // applied to the request. This makes the server's 302 come back as the
                    // response instead of being followed, so its Location header can be read.
                    para.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
                    httppost.setParams(para);

                    //设置参数
                    JSONObject postJso = new JSONObject();
                    postJso.put("version", "1.0");

                    JSONObject sessionJso = new JSONObject();
                    JSONObject userJso = new JSONObject();
                    userJso.put("userId", MaApplication.getAccount());
                    userJso.put("userPwd", SharedPreferencesUtil.getPassword());
                    sessionJso.put("user", userJso);
                    postJso.put("session", sessionJso);

                    JSONObject requestJso = new JSONObject();
                    requestJso.put("type", "LoginRequest");
                    postJso.put("request", requestJso);

                    //参数设置
                    StringEntity entity = new StringEntity(postJso.toString());
                    httppost.setEntity(entity);

                    HttpResponse httpresponse = httpclient.execute(httppost);
                    int nResponseCode = httpresponse.getStatusLine().getStatusCode();
                    // Only a 302 with a Location header yields a code. Any other status is logged,
                    // and it, like a missing header, ends in a null result.
                    if (nResponseCode == 302) {
                        Header header = httpresponse.getFirstHeader("Location");
                        if (header != null) {
                            String strLocation = header.getValue();
                            // Example: for a Location ending "?code=abc123&state=xyz", the +5
                            // skips the five characters of "code=" and the end stops at "&state",
                            // giving "abc123". If "&state" is missing, nEnd is -1, substring
                            // throws, and the catch below returns null.
                            int nStart = strLocation.indexOf("code=");
                            int nEnd = strLocation.indexOf("&state");
                            String strCode = strLocation.substring(nStart + 5, nEnd);

                            return strCode;
                        }
                    } else {
                        LogUtil.d("ResponseCode:" + nResponseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null means any failure: a network error, a status other than 302, no header, or
                // an unparsable Location.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The token request is chained even for a null code. Because put with null drops
                // the key, that request is sent without a "code" field.
                reqAccessToken(result);
            }

        }.execute();
    }

    private void reqAccessToken(final String code){
        LogUtil.d("Code:" + code);
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://192.168.4.28:8081/oauth2/token.php?redirect_uri=https://www.getpostman.com/oauth2/callback");
                    // NO_WRAP keeps Base64 from appending a line break, which would otherwise
                    // corrupt the header value.
                    httppost.addHeader("Authorization", "Basic " + Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), Base64.NO_WRAP));
                    httppost.addHeader("Content-Type", "application/json");

                    //设置参数
                    JSONObject postJso = new JSONObject();
                    postJso.put("code", code);
                    postJso.put("redirect_uri", "https://www.getpostman.com/oauth2/callback");
                    // Sends the same redirect URI that was given in the authorization step,
                    // alongside the authorization-code grant type.
                    postJso.put("grant_type", "authorization_code");
                    LogUtil.d("Post:" + postJso.toString());

                    //参数设置
                    StringEntity entity = new StringEntity(postJso.toString());
                    httppost.setEntity(entity);

                    HttpResponse httpresponse = httpclient.execute(httppost);
                    int nResponseCode = httpresponse.getStatusLine().getStatusCode();
                    // Only 200 returns the body, decoded as UTF-8. Other statuses log the status
                    // and body and fall through to null.
                    if (nResponseCode == 200) {
                        return EntityUtils.toString(httpresponse.getEntity(), "utf-8");
                    } else {
                        LogUtil.d("ResponseCode:" + nResponseCode);
                        LogUtil.d("Body:" + EntityUtils.toString(httpresponse.getEntity(), "utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                parseData(result);
            }

        }.execute();
    }

    private void parseData(String response) {
        // TextUtils.isEmpty treats both null and "" as empty, so a failed token request ends here
        // quietly.
        if (!TextUtils.isEmpty(response)) {
            String strAccessToken = "";
            try {
                JSONObject jo = new JSONObject(response);
                // getString throws when access_token is absent. The catch leaves the empty string,
                // so nothing is saved and any earlier token stays in preferences.
                strAccessToken = jo.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(strAccessToken)) {
                SharedPreferencesUtil.saveAccessToken(strAccessToken);
            }
        }
    }

    private void reqAddSmartBraceletData(){
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://192.168.4.28:8081/3rdParty/Resource.php");
                    httppost.addHeader("Content-Type", "application/json");

                    //设置参数
                    JSONObject postJso = new JSONObject();
                    postJso.put("version", "1.0");

                    JSONObject sessionJso = new JSONObject();
                    JSONObject userJso = new JSONObject();
                    userJso.put("userId", MaApplication.getAccount());
                    userJso.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    sessionJso.put("user", userJso);
                    postJso.put("session", sessionJso);

                    JSONObject requestJso = new JSONObject();
                    requestJso.put("type", "AddSmartBraceletData");
                    JSONObject dataJso = new JSONObject();
                    dataJso.put("id", SharedPreferencesUtil.getWristbandMac());
                    // The step count is sent as the fixed string "1234", not as a number.
                    dataJso.put("step", "1234");
                    requestJso.put("data", dataJso);
                    postJso.put("request", requestJso);

                    //参数设置
                    StringEntity entity = new StringEntity(postJso.toString());
                    httppost.setEntity(entity);

                    HttpResponse httpresponse = httpclient.execute(httppost);
                    int nResponseCode = httpresponse.getStatusLine().getStatusCode();
                    // As in reqAccessToken, a 200 returns the UTF-8 body, and any other status
                    // logs the status and body and returns null.
                    if (nResponseCode == 200) {
                        return EntityUtils.toString(httpresponse.getEntity(), "utf-8");
                    } else {
                        LogUtil.d("ResponseCode:" + nResponseCode);
                        LogUtil.d("Body:" + EntityUtils.toString(httpresponse.getEntity(), "utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A failed request reaches here as null and is logged as "Response:null".
                logResponse(result);
            }

        }.execute();
    }

    private void logResponse(String response){
        LogUtil.d("Response:" + response);
    }

    /**
     * Showing makes the view visible before starting the animation, and dismissing stops it before
     * hiding the view. Any other value does nothing.
     */
    private void changeState(int changeState) {
        switch (changeState) {
            case ConstantDefined.LOADING_ANIM_SHOW: {// 加载中
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
            }
            break;

            case ConstantDefined.LOADING_ANIM_DISMISS: {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    //接收命令回来的状态
    Handler m_handler = new Handler() {
        // A Handler built without a Looper binds to the creating thread. This field initializer
        // runs while the activity is constructed on the main thread, so handleMessage can touch
        // views directly.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML: {
                    Object objParam = message.obj;
                    // A CMD_XML message is expected to carry a StructDocument. The last label
                    // names the command that replied.
                    StructDocument structDoc = (StructDocument) objParam;
                    Document doc = structDoc.getDocument();
                    String[] labels = structDoc.getArrayLabels();
                    String label = labels[labels.length - 1];

                    // Only a ShutDown reply hides the loading animation and shows the result
                    // toast. Replies with other labels leave the animation running.
                    if (label.equals("ShutDown")) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(doc, labels);
                    }
                }
                break;
            }
        }
    };
}

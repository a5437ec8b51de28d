/*
 * Runs a two-step authorization-code exchange against a third-party server, whose host and port
 * come from SharedPreferencesUtil, and then reports the outcome by broadcast. saveTempData records
 * the request details and calls reqAuthorizationCode, which posts the account and password with
 * redirects disabled and takes the code from the 302 Location header. Its onPostExecute hands the
 * code to reqAccessToken, which exchanges it for a token and passes the response body to
 * parseData. parseData stores any access_token and broadcasts a success flag. Each network step
 * runs on the AsyncTask thread pool, while the hand-offs between steps run on the main thread.
 */
package com.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.MaApplication;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAuthorizationUtil
{
    /**
     * Receives CMD_JSON messages from sendJsonMessage; it is assigned outside this class, and
     * while it is null those messages are dropped.
     */
    protected Handler           m_handler;
    /**
     * The three request fields are written only by saveTempData and the setters, and subclasses
     * reach them through the getters.
     */
    private int                 m_s32ReqType;
    private int                 m_s32ReqDataType;
    private Object[]            m_arrayReqData;
    
    private String getReqAuthorizationCode()
    {
        // The URL is rebuilt on every call, so a changed server IP or port in preferences takes
        // effect on the next request. The fixed state parameter is what the Location parsing later
        // looks for as "&state".
        String strReqAuthorizationCode = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() + ":" + SharedPreferencesUtil.getTrdPartySvrPort() + "/oauth2/3rdPartyAuth.php?response_type=code&client_id=app&state=xyz&redirect_uri=https://www.getpostman.com/oauth2/callback";
        return strReqAuthorizationCode;
    }
    
    private String getReqAccessToken()
    {
        // The redirect_uri here repeats the one sent in the code request and in the token request
        // body, so all three values stay identical.
        String strReqAccessToken = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() + ":" + SharedPreferencesUtil.getTrdPartySvrPort() + "/oauth2/token.php?redirect_uri=https://www.getpostman.com/oauth2/callback";
        return strReqAccessToken;
    }
    
    protected String getReqAccess()
    {
        // Protected so that subclasses can target the resource endpoint on the same configured
        // host and port.
        String strReqAccess = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() + ":" + SharedPreferencesUtil.getTrdPartySvrPort() + "/3rdParty/Resource.php";
        return strReqAccess;
    }
    
    protected void reqAuthorizationCode()
    {
        new AsyncTask<String, Object, String>()
        {
            @Override
            protected String doInBackground(String... objects)
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The connect and read timeouts are both 5000 ms, so an unreachable server
                    // ends this step within seconds through the catch block, and the result
                    // becomes null.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    
                    HttpPost httpPost = new HttpPost(getReqAuthorizationCode());
                    httpPost.addHeader("Content-Type", "application/json");
                    HttpParams httpParams = httpClient.getParams();
                    // Redirect following is switched off so the client returns the 302 itself; a
                    // followed redirect would hide the Location header that carries the code.
                    httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
                    httpPost.setParams(httpParams);
                    
                    JSONObject reqObject = new JSONObject();
                    reqObject.put("version", "1.0");
                    
                    JSONObject sessionObject = new JSONObject();
                    
                    JSONObject userObject = new JSONObject();
                    userObject.put("userId", MaApplication.getAccount());
                    userObject.put("userPwd", SharedPreferencesUtil.getPassword());
    
                    sessionObject.put("user", userObject);
                    reqObject.put("session", sessionObject);
    
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("type", "LoginRequest");
                    reqObject.put("request", requestObject);
                    
                    // The full request carries the password, so only the request part is logged
                    LogUtil.d("Post:" + requestObject.toString());
                    
                    StringEntity stringEntity = new StringEntity(reqObject.toString());
                    httpPost.setEntity(stringEntity);
                    
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code:" + s32Code);
                    
                    // Only a 302 with a Location header yields a code; any other status, or a 302
                    // without Location, falls through to return null.
                    if (s32Code == 302)
                    {
                        Header firstHeader = httpResponse.getFirstHeader("Location");
                        if (firstHeader != null)
                        {
                            String strUrl = firstHeader.getValue();
                            // Example: for a Location ending in "?code=abc123&state=xyz", ns
                            // points at "code=", ns + 5 skips those five characters, and ne stops
                            // at "&state", so "abc123" is returned. If "&state" is absent,
                            // substring throws and the catch turns the result into null.
                            int ns = strUrl.indexOf("code=");
                            int ne = strUrl.indexOf("&state");
                            strUrl = strUrl.substring(ns + 5, ne);
                            return strUrl;
                        }
                    }
                    else
                    {
                        LogUtil.d("ResponseCode:" + s32Code);
                        String strRes = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtil.d("Body:" + strRes);
                    }
                } catch (Exception e)
                {
                    // Network, JSON and parsing errors are only printed, and the method then falls
                    // through to return null.
                    e.printStackTrace();
                }
    
                return null;
            }
            
            @Override
            protected void onPostExecute(String s)
            {
                // Runs on the main thread and starts the second request; a null code ends the
                // chain in reqAccessToken.
                reqAccessToken(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void reqAccessToken(final String strCode)
    {
        LogUtil.d("Code:" + strCode);
        
        // When the first step fails, the chain stops here without any broadcast, so listeners hear
        // nothing rather than a false result.
        if (TextUtils.isEmpty(strCode))
        {
            return;
        }
        
        new AsyncTask<String, Object, String>()
        {
            @Override
            protected String doInBackground(String... objects)
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    
                    HttpPost httpPost = new HttpPost(getReqAccessToken());
                    // The client credentials go in HTTP Basic auth; NO_WRAP keeps the Base64
                    // output on one line, since a line break would split the header value.
                    httpPost.addHeader("Authorization", "Basic " + Base64.encodeToString("app:app".getBytes(), Base64.NO_WRAP));
                    httpPost.addHeader("Content-Type", "application/json");
                    
                    JSONObject reqObject = new JSONObject();
                    // The token request body is JSON, not form-encoded, and it carries the code
                    // extracted from the Location header.
                    reqObject.put("code", strCode);
                    reqObject.put("redirect_uri", "https://www.getpostman.com/oauth2/callback");
                    reqObject.put("grant_type", "authorization_code");
                    
                    LogUtil.d("Post:" + reqObject.toString());
                    
                    StringEntity stringEntity = new StringEntity(reqObject.toString());
                    httpPost.setEntity(stringEntity);
                    
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code:" + s32Code);
                    
                    // Only a 200 body is passed on; other statuses are logged together with their
                    // body, and the task returns null.
                    if (s32Code == 200)
                    {
                        String strRes = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        return strRes;
                    }
                    else
                    {
                        LogUtil.d("ResponseCode:" + s32Code);
                        String strRes = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtil.d("Body:" + strRes);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                return null;
            }
            
            @Override
            protected void onPostExecute(String s)
            {
                // Called on the main thread for both success and failure, so every flow that
                // reaches this step ends in exactly one broadcast.
                parseData(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Null, empty or non-JSON input, or a body without access_token, leaves strAccessToken empty,
     * because getString throws for a missing key and the catch swallows it. Only a non-empty token
     * is saved, and the broadcast flag follows that.
     */
    private void parseData(String strRecv)
    {
        String strAccessToken = "";
        
        if (!TextUtils.isEmpty(strRecv))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(strRecv);
                strAccessToken = jsonObject.getString("access_token");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        boolean blResult = false;
        if (!TextUtils.isEmpty(strAccessToken))
        {
            SharedPreferencesUtil.saveAccessToken(strAccessToken);
            blResult = true;
        }
        
        sendAccessTokenUpdateBroadcast(blResult);
    }
    
    private void sendAccessTokenUpdateBroadcast(boolean blAccessTokenUpdate)
    {
        // Receivers match this action string and read the boolean extra: true means a new token
        // was just saved, and false means the second step ran but produced no token.
        Intent intent = new Intent("ACTION_ACCESS_TOKEN_UPDATE");
        intent.putExtra("IT_ACCESS_TOKEN_UPDATE", blAccessTokenUpdate);
        MaApplication.getContext().sendBroadcast(intent);
    }
    
    protected void saveTempData(int s32Type, int s32DataType, Object[] arrayData)
    {
        // The details are stored before the flow starts, so a later call overwrites them even
        // while an earlier flow is still running.
        setReqType(s32Type);
        setReqDataType(s32DataType);
        setReqData(arrayData);
        reqAuthorizationCode();
    }
    
    protected void sendJsonMessage(String strJson)
    {
        // Empty strings are dropped as well as the null-handler case; the message carries the raw
        // string in obj, tagged with CMD_JSON.
        if (!TextUtils.isEmpty(strJson) && m_handler != null)
        {
            Message msg = new Message();
            msg.obj = strJson;
            msg.what = MsgDefined.CMD_JSON;
            m_handler.sendMessage(msg);
        }
    }
    
    protected void setReqType(int s32ReqType)
    {
        m_s32ReqType = s32ReqType;
    }
    
    protected int getReqType()
    {
        return m_s32ReqType;
    }
    
    protected void setReqDataType(int s32DataType)
    {
        m_s32ReqDataType = s32DataType;
    }
    
    protected int getReqDataType()
    {
        return m_s32ReqDataType;
    }
    
    protected void setReqData(Object[] arrayReqData)
    {
        m_arrayReqData = arrayReqData;
    }
    
    protected Object[] getReqData()
    {
        return m_arrayReqData;
    }
}

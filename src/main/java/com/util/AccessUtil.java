/*
 * Sends door-access requests (grant info, opening a door by app or by dial, making and listing
 * temporary passwords, unlock records, room lists and a do-not-disturb switch) to the address from
 * getReqAccess, all through one shared instance. Each public method stores the caller's Handler
 * and checks the stored access token. If the token is empty, it saves the request with
 * saveTempData; otherwise it calls a private overload that runs the HTTP call in an AsyncTask on
 * the thread pool. A 401 or an "invalid_token" error saves the request again, and a receiver
 * registered on the first reqAuthorizationCode call replays it through the same private overloads
 * when a token update broadcast arrives. Each result, or null when a request fails, goes to
 * sendJsonMessage on the main thread.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Relies on BaseAuthorizationUtil for m_handler, saveTempData, the getReq accessors, getReqAccess,
 * sendJsonMessage and reqAuthorizationCode. Every request method below writes the same m_handler
 * field.
 */
public class AccessUtil extends BaseAuthorizationUtil
{
	
    /**
     * Lazily created shared instance, assigned only inside getSingleton.
     */
    private static AccessUtil m_accessUtil;

    public static AccessUtil getSingleton()
    {
        // Checks for null once without the lock for the common path and again inside it, so two
        // threads racing on the first call still end up with one instance.
        if (m_accessUtil == null)
        {
            synchronized (AccessUtil.class)
            {
                if (m_accessUtil == null)
                {
                    m_accessUtil = new AccessUtil();
                }
            }
        }

        return m_accessUtil;
    }
    
    /**
     * Request codes passed to saveTempData and matched by the receiver's switch. A code with no
     * case there falls to default, and nothing is sent on replay.
     */
    private final int REQ_GET_APP_GRANT_INFO = 1;//第三方App获取已授权用户房间信息
    /**
     * Shared by both door-opening variants. The subtype saved with it, 3 for dial and 4 for app,
     * picks which one is replayed.
     */
    private final int REQ_OPEN_DOOR = 2;//设备开门
    private final int REQ_MAKE_TEMPORARY_PASSWORD = 4;//生成临时密码
    private final int REQ_GET_TEMPORARY_PASSWORD_LIST = 5;//获取临时密码列表
    private final int REQ_GET_APP_TRAFFIC_RECORD_LIST = 6;//获取开锁记录
    private final int REQ_GET_USER_ROOM_INFO_LIST = 7;//获取用户房间信息列表
    private final int REQ_DONOT_DISTURB = 8;//勿扰功能
    
    // access_token更新后，重新发送之前因token失效而保存的请求
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        // Acts only on the token-update action. It re-sends the saved request by its code, subtype
        // and argument array.
        @Override
        public void onReceive(Context p_context, Intent p_intent)
        {
            if ("ACTION_ACCESS_TOKEN_UPDATE".equals(p_intent.getAction()))
            {
                // A missing extra defaults to false, so a broadcast without IT_ACCESS_TOKEN_UPDATE
                // set to true replays nothing.
                boolean isAccessTokenUpdate = p_intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false);
                if (isAccessTokenUpdate)
                {
                    // Replays go through the private overloads, which never assign m_handler, so
                    // the result reaches whichever Handler the most recent public call stored.
                    switch (getReqType())
                    {
                    case REQ_GET_APP_GRANT_INFO://第三方App获取已授权用户房间信息
                        reqGetAppGrantInfo();
                        break;
                        
				    case REQ_OPEN_DOOR://设备开门
				    	// The subtype comes from reqDialOpenDoor (3), reqAppOpenDoor (4), or from
				    	// reqOpenDoor passing its own type on a 401. Any other value sends
				    	// nothing.
				    	switch(getReqDataType())
				    	{
				    	
					    	case 3:
					    		// Index 0 is the door id, the only element saved for door-opening
					    		// requests.
					    		reqDialOpenDoor((String)getReqData()[0]);
					    	    break;
						    	
						    case 4:
						    	reqAppOpenDoor((String)getReqData()[0]);
						    	break;
						    	
				    	}
				    	
					    break;
					    
					case REQ_MAKE_TEMPORARY_PASSWORD://生成临时密码
						reqMakeTemporaryPassword((String)getReqData()[0]);
						break;
								
					case REQ_GET_TEMPORARY_PASSWORD_LIST://获取临时密码列表
						// Saved arrays hold boxed values, so a page saved as {doorId, 2} comes
						// back as Integer 2 and unboxes here. The element order must match the
						// saveTempData calls for this code.
						reqGetTemporaryPasswordList((String)getReqData()[0], (Integer)getReqData()[1]);
						break;

					case REQ_GET_APP_TRAFFIC_RECORD_LIST://获取开锁记录
						// Index 1 is the record type and index 2 the page, the order used by every
						// saveTempData call for this code.
						reqGetAppTrafficRecordList((String)getReqData()[0], (Integer)getReqData()[1], (Integer)getReqData()[2]);
						break;
						
					case REQ_GET_USER_ROOM_INFO_LIST://获取用户房间信息列表
						// Index 0 is the unit id.
						reqGetUserRoomInfoList((String)getReqData()[0]);
						break;

					case REQ_DONOT_DISTURB://勿扰功能
						// Index 0 is the room id and index 1 the enable string, both saved as
						// String.
						reqDonotDisturb((String)getReqData()[0], (String)getReqData()[1]);
						break;
					
					default:							
	                    break;
                    }
                }
            }
        }
    };
    
    /**
     * Prevents registering the receiver twice. Only registerBroadcastReceiver sets it, and nothing
     * resets it, so registration lasts as long as the singleton.
     */
    private boolean m_bIsRegisterBroadcastReceiver;
    
    @Override
    protected void reqAuthorizationCode()
    {
        // Registers the replay receiver before authorization starts, so the token-update broadcast
        // that follows can already be caught.
        if (! m_bIsRegisterBroadcastReceiver)
        {
            registerBroadcastReceiver();
        }
        
        super.reqAuthorizationCode();
    }
    
    private void registerBroadcastReceiver()
    {
        // Set before registration so that later reqAuthorizationCode calls skip this method.
        m_bIsRegisterBroadcastReceiver = true;

        String[] arrString =
            {
                "ACTION_ACCESS_TOKEN_UPDATE"
            };

        // Uses the application context, so the registration is not tied to any Activity's
        // lifetime.
        BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(), arrString, m_broadcastReceiver);
    }
    
    /**
     * 第三方App获取已授权用户房间信息
     * @param p_handler  回调Handler
     */
    public void reqGetAppGrantInfo(Handler p_handler)
    {
    	// Overwrites the shared handler. Overlapping requests of any kind all report to the
    	// handler set last.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取
			saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
            // With no token nothing is sent now; the request waits for the receiver to replay it
            // after a token update. A null argument array is enough because the replay case reads
            // no arguments.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqGetAppGrantInfo();
        }
    }
    
    /**
     * 远程App开锁
     * @param p_handler  回调Handler
     * @param p_doorId   门ID
     */
    public void reqAppOpenDoor(Handler p_handler, String p_doorId)
    {
    	// Stores the handler that will receive the open-door result, whether the request is sent
    	// now or on replay.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取
			saveTempData(REQ_OPEN_DOOR, 4, new Object[]{p_doorId});
            // Subtype 4 makes a replay call reqAppOpenDoor.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqAppOpenDoor(p_doorId);
        }
    }
    
    /**
     * IVR远程开锁
     * @param p_handler  回调Handler
     * @param p_doorId   门ID
     */
    public void reqDialOpenDoor(Handler p_handler, String p_doorId)
    {
    	// Stores the handler that will receive the dial open-door result, whether the request is
    	// sent now or on replay.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取
			saveTempData(REQ_OPEN_DOOR, 3, new Object[]{p_doorId});
            // Subtype 3 makes a replay call reqDialOpenDoor.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqDialOpenDoor(p_doorId);
        }
    }
    
    /**
     * 生成临时密码
     * @param p_handler  回调Handler
     * @param p_doorId   门ID
     */
    public void reqMakeTemporaryPassword(Handler p_handler, String p_doorId)
    {
    	// Stores the handler for the temporary-password result, whether the request is sent now or
    	// on replay.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取
			saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0, new Object[]{p_doorId});
            // Subtype stays 0 because the replay case for this code does not look at it.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqMakeTemporaryPassword(p_doorId);
        }
    }
    
    /**
     * 获取临时密码列表
     * @param p_handler  回调Handler
     * @param p_doorId   门ID
     * @param p_page     页码
     */
    public void reqGetTemporaryPasswordList(Handler p_handler, String p_doorId, int p_page)
    {
    	// Stores the handler for the password-list result, whether the request is sent now or on
    	// replay.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取 
			saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0, new Object[]{p_doorId, p_page});
            // The int page is autoboxed into the array and read back as Integer by the receiver.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqGetTemporaryPasswordList(p_doorId, p_page);
        }
    }
    
    /**
     * 获取App开锁记录
     * @param p_handler  回调Handler
     * @param p_doorId   门ID
     * @param p_type	开锁类型设备内部定义
     * @param p_page     页码
     */
    public void reqGetAppTrafficRecordList(Handler p_handler, String p_doorId, int p_type ,int p_page)
    {
    	// Stores the handler for the unlock-record result, whether the request is sent now or on
    	// replay.
    	m_handler = p_handler;
    	//获取access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	//判断token是否为空，
    	if (TextUtils.isEmpty(accessToken))
        {
    		//为空则重新获取
			saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0, new Object[]{p_doorId, p_type, p_page});
            // The order {doorId, type, page} matches the indexes the receiver reads.
            return;
        }else
        {
        	//不为空则向设备发送请求
        	reqGetAppTrafficRecordList(p_doorId, p_type, p_page);
        }
    }
    
    /**
     * 第三方App获取已授权用户房间信息
     * 向设备发送请求
     */
    private void reqGetAppGrantInfo()
    {
    	// Runs on the thread-pool executor instead of AsyncTask's default serial one, so this call
    	// can run alongside other requests started here.
    	new AsyncTask<String, Object, String>()
        {
            @Override
            protected String doInBackground(String... p_str)
            {
                try
                {
                    // Creates a new client for each request. The connect and socket-read limits
                    // are 5000 ms each, after which execute throws and the catch makes the task
                    // return null.
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    // The URI is built on the background thread, so it carries the token stored at
                    // send time, not when the request was queued.
                    HttpGet httpGet = new HttpGet(createGetAppGrantInfoUri());
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 produces a result string. Every other path falls through to
                    // return null.
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                    	// A 401 saves the request again for replay after the next token update,
                    	// without reading the body.
                    	saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
                    } else
                    {
                        // Other statuses must carry a JSON body. If the body is not JSON or lacks
                        // an "error" key, the constructor or getString throws and the catch
                        // handles it.
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        // Only an "invalid_token" error saves the request. Any other error just
                        // yields null.
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
                        }
                    }
                } catch (Exception e)
                {
                    // Any network, status or parse failure ends here.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Runs on the main thread. json is the response body on 200 and null on every
                // other outcome.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    
    /**
     * 获取开锁记录
     * 向设备发送请求
     * @param p_doorId   门ID
     * @param p_type	开锁类型设备内部定义
     * @param p_page     页码
     */
    private void reqGetAppTrafficRecordList(String p_doorId, int p_type, int p_page)
    {
    	// Copied into finals so the anonymous task can capture them.
    	final String doorId = p_doorId;
    	final int type = p_type;
    	final int page = p_page;
    	
    	// Same executor, timeouts and status handling as reqGetAppGrantInfo, with the query built
    	// from the captured door, type and page.
    	new AsyncTask<String, Object, String>()
        {   
            @Override
            protected String doInBackground(String... p_str)
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpGet httpGet = new HttpGet(createGetAppTrafficRecordList(doorId, type, page));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                    	// Saved with the same three arguments, so a replay asks for the same
                    	// record type and page.
                    	saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0, new Object[]{doorId, type, page});
                    } else
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	// Same save as the 401 branch, for servers that report the expired
                        	// token in the body instead.
                        	saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0, new Object[]{doorId, type, page});
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Delivers the page body, or null, on the main thread.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    
    /**
     * 获取临时密码列表
     * 向设备发送请求
     * @param p_doorId   门ID
     * @param p_page     页码
     */
    private void reqGetTemporaryPasswordList(String p_doorId, int p_page)
    {
    	final String doorId = p_doorId;
    	final int page = p_page;
    	
    	// Same executor, timeouts and status handling as reqGetAppGrantInfo, for one page of
    	// temporary passwords.
    	new AsyncTask<String, Object, String>()
        {   
            @Override
            protected String doInBackground(String... p_str)
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpGet httpGet = new HttpGet(createGetTemporaryPasswordList(doorId, page));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                    	// Saved with door and page, so a replay asks for the same page.
                    	saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0, new Object[]{doorId, page});
                    } else
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0, new Object[]{doorId, page});
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Delivers the page body, or null, on the main thread.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    
    /**
     * IVR远程开锁和App远程开锁
     * 向设备发送请求
     * @param p_doorId 门ID
     * @param p_type 为3表示IVR远程开锁，为4表示App远程开锁
     */
    private void reqOpenDoor(String p_doorId,int p_type)
    {
    	final String doorId = p_doorId;
    	// The type goes into the body and is also saved as the subtype, so a replay after a 401
    	// calls reqDialOpenDoor for 3 and reqAppOpenDoor for 4.
    	final int type = p_type;
        new AsyncTask<String, Object, String>()
        {   
            @Override
            protected String doInBackground(String... p_str)
            {    
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    // Posts to the bare base address; the operation is named by request.type in
                    // the JSON body, not by a query string.
                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    // Builds the body
                    // {"version":"1.0","session":{"user":{"userId":account,"accessToken":token}},"request":{"type":"AppOpenDoor","data":{"doorId":door,"type":3}}},
                    // with type 3 for dial and 4 for app.
                    JSONObject postBody = new JSONObject();
                    postBody.put("version", "1.0");

                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", MaApplication.getAccount());
                    // The token is read again here at send time, so a replay after an update
                    // carries the new token.
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    postBody.put("session", session);

                    JSONObject request = new JSONObject();
                    // Both variants send AppOpenDoor; only data.type tells them apart.
                    request.put("type", "AppOpenDoor");

                    JSONObject data = new JSONObject();
                    data.put("doorId",doorId);
                    data.put("type",type);

                    request.put("data", data);
                    postBody.put("request", request);
                    // 只记录请求部分，不输出access_token
                    LogUtil.d("Post:" + request.toString());

                    // The serialized body includes the token, unlike the logged request part
                    // above.
                    StringEntity entity = new StringEntity(postBody.toString());
                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                        // On a 401 the POST requests read and log the response body before saving,
                        // unlike the GET requests.
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtil.d("Body:" + result);
                        // Saves the original type as the subtype, so the replay picks the same
                        // variant.
                        saveTempData(REQ_OPEN_DOOR, type, new Object[]{doorId});
                    } else
                    {
                        // Any other status is parsed as JSON; a non-JSON body or a missing "error"
                        // key throws into the catch and yields null.
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	saveTempData(REQ_OPEN_DOOR, type, new Object[]{doorId});
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Delivers the response body, or null, on the main thread.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    /**
     * 远程App开锁
     * 向设备发送请求
     * @param p_doorId 门ID
     */
    private void reqAppOpenDoor(String p_doorId)
    {
    	final String doorId = p_doorId;
    	// 4 selects the app variant, both in the posted data and in the receiver's switch.
    	final int type = 4;
    	reqOpenDoor(doorId, type);
    }
    
    /**
     * IVR远程开锁
     * 向设备发送请求
     * @param p_doorId 门ID
     */
    private void reqDialOpenDoor(String p_doorId)
    {
    	final String doorId = p_doorId;
    	// 3 selects the dial variant, both in the posted data and in the receiver's switch.
    	final int type = 3;
    	reqOpenDoor(doorId, type);
    }
    /**
     * 向设备发送请求
     * 生成临时密码
     */
    private void reqMakeTemporaryPassword(String p_doorId)
    {
    	final String doorId = p_doorId;
    	
    	// Same envelope, executor and status handling as reqOpenDoor, with request.type
    	// MakeTemporaryPassword and data holding only doorId.
    	new AsyncTask<String, Object, String>()
        {   
            @Override
            protected String doInBackground(String... p_str)
            {    
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    JSONObject postBody = new JSONObject();
                    postBody.put("version", "1.0");

                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", MaApplication.getAccount());
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    postBody.put("session", session);

                    JSONObject request = new JSONObject();
                    request.put("type", "MakeTemporaryPassword");

                    JSONObject data = new JSONObject();
                    data.put("doorId",doorId);

                    request.put("data", data);
                    postBody.put("request", request);
                    // 只记录请求部分，不输出access_token
                    LogUtil.d("Post:" + request.toString());

                    StringEntity entity = new StringEntity(postBody.toString());
                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtil.d("Body:" + result);
                        // Saved with subtype 0 and the door id, matching what the receiver's case
                        // for this code reads.
                        saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0, new Object[]{doorId});
                    } else
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0, new Object[]{doorId});
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Delivers the response body, or null, on the main thread.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    /**
     * 获取用户房间信息列表
     * @param p_handler  回调Handler
     * @param p_unitId   单元ID
     */
    public void reqGetUserRoomInfoList(Handler p_handler, String p_unitId)
    {
    	// Stores the handler for the room-list result, whether the request is sent now or on
    	// replay.
    	m_handler = p_handler;
		//获取access_token
		String accessToken = SharedPreferencesUtil.getAccessToken();
		//判断token是否为空，
		if (TextUtils.isEmpty(accessToken))
		{
			//为空则重新获取
			saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0, new Object[]{p_unitId});
		    // Without a token the unit id is saved for replay after the token update.
		    return;
		}else
		{
		//不为空则向设备发送请求
		reqGetUserRoomInfoList(p_unitId);
		}
    }
    /**
     * 向设备发送请求
     * 获取用户房间信息列表
     * @param p_unitId 单元ID
     */
    private void reqGetUserRoomInfoList(String p_unitId)
    {
    	final String unitId = p_unitId;
    	
    	 // Same executor, timeouts and status handling as reqGetAppGrantInfo, with the query built
    	 // only from the unit id.
    	 new AsyncTask<String, Object, String>()
         {   
             @Override
             protected String doInBackground(String... p_str)
             {
                 try
                 {
                     HttpClient httpClient = new DefaultHttpClient();
                     httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                     httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                     HttpGet httpGet = new HttpGet(createGetUserRoomInfoList(unitId));
                     HttpResponse httpResponse = httpClient.execute(httpGet);
                     int s32Code = httpResponse.getStatusLine().getStatusCode();
                     if (HttpStatus.SC_OK == s32Code)
                     {
                         return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                     } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                     {
                     	// Saved with the unit id alone, the single element the receiver reads for
                     	// this code.
                     	saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0, new Object[]{unitId});
                     } else
                     {
                         String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                         JSONObject jsonObject = new JSONObject(result);
                         if ("invalid_token".equals(jsonObject.getString("error")))
                         {
                         	saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0, new Object[]{unitId});
                         }
                     }
                 } catch (Exception e)
                 {
                     e.printStackTrace();
                 }
                 return null;
             }

             @Override
             protected void onPostExecute(String json)
             {
                 // Delivers the list body, or null, on the main thread.
                 sendJsonMessage(json);
             }
         }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    	
    }
    /**
     * 勿扰功能
     * @param p_handler  回调Handler
     * @param p_roomId   房间ID
     * @param p_enable   是否开启
     */
    public void reqDonotDisturb(Handler p_handler,String p_roomId, String p_enable)
    {
    	
    	// Stores the handler for the do-not-disturb result, whether the request is sent now or on
    	// replay.
    	m_handler = p_handler;
		//获取access_token
		String accessToken = SharedPreferencesUtil.getAccessToken();
		//判断token是否为空，
		if (TextUtils.isEmpty(accessToken))
		{
			//为空则重新获取
			saveTempData(REQ_DONOT_DISTURB, 0, new Object[]{p_roomId, p_enable});
		    // Without a token the room id and enable string are saved in that order for replay.
		    return;
		}else
		{
		//不为空则向设备发送请求
		reqDonotDisturb(p_roomId, p_enable);
		}
    	
    }
    /**
     * 向设备发送请求
     * 勿扰功能
     * @param p_roomId   房间ID
     * @param p_enable   是否开启
     */
    private void reqDonotDisturb(String p_roomId, String p_enable)
    {
    	final String roomId = p_roomId;
    	final String enable = p_enable;
        // Same envelope, executor and status handling as reqOpenDoor, with request.type
        // DonotDisturbReq.
        new AsyncTask<String, Object, String>()
        {   
            @Override
            protected String doInBackground(String... p_str)
            {    
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    JSONObject postBody = new JSONObject();
                    postBody.put("version", "1.0");

                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", MaApplication.getAccount());
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    postBody.put("session", session);

                    JSONObject request = new JSONObject();
                    request.put("type", "DonotDisturbReq");

                    JSONObject data = new JSONObject();
                    data.put("roomId",roomId);
                    // enable is sent as the caller's string, not converted to a JSON boolean.
                    data.put("enable",enable);

                    request.put("data", data);
                    postBody.put("request", request);
                    // 只记录请求部分，不输出access_token
                    LogUtil.d("Post:" + request.toString());

                    StringEntity entity = new StringEntity(postBody.toString());
                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (HttpStatus.SC_OK == s32Code)
                    {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (HttpStatus.SC_UNAUTHORIZED == s32Code)
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtil.d("Body:" + result);
                        // Saved as {roomId, enable}, the order the receiver casts back to two
                        // Strings.
                        saveTempData(REQ_DONOT_DISTURB, 0, new Object[]{roomId, enable});
                    } else
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        if ("invalid_token".equals(jsonObject.getString("error")))
                        {
                        	saveTempData(REQ_DONOT_DISTURB, 0, new Object[]{roomId, enable});
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json)
            {
                // Delivers the response body, or null, on the main thread.
                sendJsonMessage(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            	
    }
    /**
     * 创建请求GetAppGrantInfoUri
     */
    private String createGetAppGrantInfoUri()
    {
    	//得到access_token
    	String accessToken = SharedPreferencesUtil.getAccessToken();
    	// The token was read just above, at the moment the URI is built.
    	StringBuilder strUri = new StringBuilder(getReqAccess());
    	// Gives base?opt=GetAppGrantInfo&access_token=token&id=account, with values appended as
    	// they are.
    	strUri.append("?opt=").append("GetAppGrantInfo").append("&access_token=").append(accessToken);
    	// Here id carries the account, whereas the password and record lists use id for the door
    	// and name for the account.
    	strUri.append("&id=").append(MaApplication.getAccount());
    	return strUri.toString();
    }
    
    /**
     * 创建请求GetTemporaryPasswordList
     */
	private String createGetTemporaryPasswordList(String p_doorId,int p_page) {
		final String doorId = p_doorId;
		final int page = p_page;
		String accessToken = SharedPreferencesUtil.getAccessToken();
		StringBuilder strUri = new StringBuilder(getReqAccess());
		// The operation name is the first query parameter, after the base address from
		// getReqAccess.
		strUri.append("?opt=").append("GetTemporaryPasswordListCmdReq");
		strUri.append("&access_token=").append(accessToken);
		strUri.append("&id=").append(doorId);
		strUri.append("&name=").append(MaApplication.getAccount());
		// The page size is fixed at 10; for example, door A1 and page 2 give
		// ...&id=A1&name=account&page=2&limit=10.
		strUri.append("&page=").append(page).append("&limit=10");
		return strUri.toString();
	}
    
	/**
	 * 创建请求GetAppTrafficRecordList
	 */
	private String createGetAppTrafficRecordList(String p_doorId, int p_type,
			int p_page) {
		final String doorId = p_doorId;
		final int type = p_type;
		final int page = p_page;
		String accessToken = SharedPreferencesUtil.getAccessToken();
		StringBuilder strUri = new StringBuilder(getReqAccess());
		strUri.append("?opt=").append("GetAppTrafficRecordListCmdReq");
		strUri.append("&access_token=").append(accessToken);
		strUri.append("&id=").append(doorId);
		strUri.append("&name=").append(MaApplication.getAccount());
		// The brackets go into the query literally as filter[type], followed by the caller's
		// record type, e.g. &filter[type]=2.
		strUri.append("&filter[type]=").append(type);
		// Pages the records 10 at a time like the password list.
		strUri.append("&page=").append(page).append("&limit=10");

		return strUri.toString();
	}
	/**
	 * 创建请求GetUserRoomInfoList
	 */
	private String createGetUserRoomInfoList(String p_unitId) {
		final String unitId = p_unitId;
		String accessToken = SharedPreferencesUtil.getAccessToken();
		StringBuilder strUri = new StringBuilder(getReqAccess());
		strUri.append("?opt=").append("GetUserRoomInfoListCmdReq");
		strUri.append("&access_token=").append(accessToken);
		// Sends no page, limit, id or account, only the unit filter, e.g. ...&filter[unitId]=U1.
		strUri.append("&filter[unitId]=").append(unitId);

		return strUri.toString();
	}
}

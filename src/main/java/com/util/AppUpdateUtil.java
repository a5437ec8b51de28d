/*
 * Asks an update server over HTTP GET, on a background thread, for app update information and
 * passes the result to sendJsonMessage. The public entry point stores the caller's Handler. If an
 * access token is stored, it sends the request at once; if not, it calls saveTempData with
 * REQ_UPDATE_APP. The first reqAuthorizationCode call registers a receiver for the token-update
 * broadcast, which sends the request again when the pending request type is REQ_UPDATE_APP. One
 * shared instance comes from getSingleton.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.MaApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AppUpdateUtil extends BaseAuthorizationUtil {

	private static AppUpdateUtil m_accessUtil;
	private boolean m_bIsRegisterBroadcastReceiver;//是否已经执行注册广播接收者
	private final int REQ_UPDATE_APP = 1;

	/**
	 * Creates the instance on first use; the second null check inside the lock stops two threads
	 * that both passed the first check from each creating one.
	 */
	public static AppUpdateUtil getSingleton() {
		if (m_accessUtil == null) {
			synchronized (AppUpdateUtil.class) {
				if (m_accessUtil == null) {
					m_accessUtil = new AppUpdateUtil();
				}
			}
		}
		return m_accessUtil;
	}

	@Override
	protected void reqAuthorizationCode() {
		// The flag makes registration happen only on the first call, so the receiver is not
		// registered again on later calls.
		if(!m_bIsRegisterBroadcastReceiver){
			registerBroadcastReceiver();
		}
		super.reqAuthorizationCode();
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_ACCESS_TOKEN_UPDATE".equals(intent.getAction())) {
				if (intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false)) {
					// Only a pending app-update request is resent; other request types are left
					// alone here.
					if(getReqType() == REQ_UPDATE_APP){
						reqUpdateAppReq();
					}
				}
			}
		}
	};

	private void registerBroadcastReceiver(){
		m_bIsRegisterBroadcastReceiver = true;
		String[] mTags = new String[]{
				"ACTION_ACCESS_TOKEN_UPDATE"
		};
		BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(), mTags, m_broadcastReceiver);
	}

	public void reqUpdateAppReq(Handler handler){
		m_handler = handler;
		// With no token there is no network call yet; the request waits in saveTempData.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_UPDATE_APP, 0, null);
		}else{
			reqUpdateAppReq();
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void reqUpdateAppReq(){
		new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... strings) {
				try {
					String strUri = createAppUpdateUri();
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(strUri);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					// Results: 200 returns the body, 401 and other statuses return null, and any
					// exception returns "{}".
					if(s32Code == 200){
						String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
						return strResult;
					}
					//授权码失效
					if(s32Code == 401){
						saveTempData(REQ_UPDATE_APP, 0, null);
					}else{
						String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
						// A missing "error" key or a non-JSON body throws, which the catch below
						// turns into "{}".
						JSONObject jsonObject = new JSONObject(strResult);
						String strError = jsonObject.getString("error");
						if("invalid_token".equals(strError)){
							saveTempData(REQ_UPDATE_APP, 0, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "{}";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// s may be null, "{}" or the server body.
				sendJsonMessage(s);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private String createAppUpdateUri(){
		return "http://"+ SharedPreferencesUtil.getUpdateSvrIp() + ":"
				+ SharedPreferencesUtil.getUpdateSvrPort() + "/httpUpdate/app/updater.php?opt=UpdateAppReq"
				+ "&customId=c" + SharedPreferencesUtil.getLoginCustomId() + "&type=Android&"
				+ "currVersion=" + AppUtil.getVersionCode();
	}

	public String createAppDownloadUri(String strUri){
		// strUri is added as given, so it must begin with "/".
		return "http://"+ SharedPreferencesUtil.getUpdateSvrIp() + ":"
				+ SharedPreferencesUtil.getUpdateSvrPort() + strUri;
	}

}

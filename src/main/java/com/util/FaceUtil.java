/*
 * Fetches an alarm image from the address from getReqAccess with a JSON POST on AsyncTask's thread
 * pool, and passes the response text, or null, to sendJsonMessage. The public method stores the
 * caller's Handler. It then either sends at once or, with no stored access token, gives code 1
 * with the user ID and data index to saveTempData; a 401 or invalid_token reply does the same.
 * Once reqAuthorizationCode registers the receiver, a successful token update broadcast replays
 * that saved request.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 告警图片获取工具类
 */
public class FaceUtil extends BaseAuthorizationUtil {
	/*************** 内部成员 *********************/
	private static FaceUtil m_faceUtil; // 自身实例 
	/**
	 * The only request code here, so the receiver's switch has just this case.
	 */
	private final int REQ_GET_ALARM_IMG_BIN = 1; // 获取告警图片请求

	/**
	 * Never cleared in this class, so the receiver is not registered twice by this instance.
	 */
	private boolean m_bIsRegisterBroadcastReceiver; // 是否广播监听器是已经注册
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if ("ACTION_ACCESS_TOKEN_UPDATE".equals(strAction)) {
				boolean bSuccess = intent.getBooleanExtra(
						"IT_ACCESS_TOKEN_UPDATE", false);
				// Without true in the extra nothing is replayed. Indexes 0 and 1 are the user ID
				// and data index in the order they were saved, both cast to String.
				if (bSuccess)
					switch (getReqType()) {
					case REQ_GET_ALARM_IMG_BIN:
						reqGetAlarmImgBin((String) getReqData()[0],
								(String) getReqData()[1]);
						break;
					}
			}
		}
	};

	/*********************************** 对外公开方法 ********************************************/
	public FaceUtil() {
	}

	/**
	 * 获取本类单例对象  
	 * 
	 * @return
	 */
	public static FaceUtil getSingleton() {
		// Double-checked creation, so two threads that both see null still create one instance.
		if (m_faceUtil == null) {
			synchronized (FaceUtil.class) {
				if (m_faceUtil == null)
					m_faceUtil = new FaceUtil();
			}
		}
		return m_faceUtil;
	}

	/**
	 * 请求授权码
	 */
	protected void reqAuthorizationCode() {
		// 1.注册广播监听器
		if (!m_bIsRegisterBroadcastReceiver)
			registerBroadcastReceiver();

		// The receiver is registered first so a later token update broadcast can reach it.
		super.reqAuthorizationCode();
	}

	/**
	 * 注册广播监听器
	 */
	private void registerBroadcastReceiver() {
		m_bIsRegisterBroadcastReceiver = true;
		// 加载监听的广播Action
		String arrAction[] = { "ACTION_ACCESS_TOKEN_UPDATE" };
		BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(),
				arrAction, m_broadcastReceiver);
	}

	/**
	 * 请求获取告警图片
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param strUserId
	 *            用户ID
	 * @param strDataIndex
	 *            述图存放物理地址里的索引
	 */
	public void reqGetAlarmImgBin(Handler handlerActivity, String strUserId,
			String strDataIndex) {
		m_handler = handlerActivity;
		// With no token this call only records the user ID and data index for replay.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[] { strUserId,
					strDataIndex });
		else
			reqGetAlarmImgBin(strUserId, strDataIndex);
	}

	/*************************************** 内部方法 *********************************************/
	/**
	 * 请求获取告警图片
	 * 
	 * @param strUserId
	 *            用户ID
	 * @param strDataIndex
	 *            述图存放物理地址里的索引
	 */
	private void reqGetAlarmImgBin(final String strUserId,
			final String strDataIndex) {
		AsyncTask<String, Object, String> asyncTask = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				String strRet = null;
				try {
					// 获取客户端
					HttpClient httpClient = new DefaultHttpClient();
					// 设置超时时间
					httpClient.getParams().setParameter("http.connection.timeout", 5000);
					httpClient.getParams().setParameter("http.socket.timeout", 5000);
					// 获取Post请求
					HttpPost httpPost = new HttpPost(getReqAccess());
					httpPost.addHeader("Content-Type", "application/json");

					// 拼json请求串
					JSONObject JsonReq = new JSONObject();

					// 版本号
					JsonReq.put("version", "1.0");

					// 拼session
					JSONObject JsonSession = new JSONObject();
					JSONObject JsonUser = new JSONObject();
					JsonUser.put("userId", strUserId);
					JsonUser.put("accessToken",
							SharedPreferencesUtil.getAccessToken());
					JsonSession.put("user", JsonUser);
					JsonReq.put("session", JsonSession);

					// 拼请求类型
					JSONObject JsonRequest = new JSONObject();
					JsonRequest.put("type", "GetAlarmImgBinReq");

					// 拼data
					JSONObject JsonData = new JSONObject();
					// The index is sent as a number, so "12" becomes 12. A non-numeric index
					// throws NumberFormatException before anything is sent; the catch absorbs it
					// and the handler gets null.
					JsonData.put("dataIndex", Integer.parseInt(strDataIndex));

					JsonRequest.put("data", JsonData);

					JsonReq.put("request", JsonRequest);

					// Only the request part is logged, keeping the session's access token out of
					// the log.
					LogUtil.d("Post:" + JsonRequest.toString());

					StringEntity entity = new StringEntity(JsonReq.toString());
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					// Only a 200 reply gives a body; other statuses, timeouts and parse failures
					// leave strRet null.
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code)
						saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[] {
								strUserId, strDataIndex });
					else {
						// A non-JSON body or missing error key throws JSONException, which is
						// caught; only invalid_token records the request for replay.
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[] {
									strUserId, strDataIndex });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return strRet;
			}

			@Override
			protected void onPostExecute(String strResponse) {
				sendJsonMessage(strResponse);
			}
		};
		// THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

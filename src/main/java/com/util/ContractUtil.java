/*
 * Sends contact photo requests (fetch, upload, delete) and remote door device policy requests
 * (get, set) to the address from getReqAccess, each on AsyncTask's thread pool, then passes the
 * response text or null to sendJsonMessage. Each public method stores the caller's Handler in
 * m_handler. It then either sends the request at once or, when no access token is stored, gives a
 * request code and argument array to saveTempData; a 401 or invalid_token reply does the same.
 * After reqAuthorizationCode registers the receiver, a successful token update broadcast replays
 * the saved request through the matching private overload.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.MaApplication;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.tech.util.LogUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 联系人工具类
 */
public class ContractUtil extends BaseAuthorizationUtil {
	/*************** 内部成员 *********************/
	private static ContractUtil m_contractUtil; // 自身实例
	/**
	 * Request codes given to saveTempData and compared with getReqType in the receiver; each must
	 * stay distinct so the replay switch picks the right call.
	 */
	private final int REQ_GET_USER_CONTRACT_IMG_BIN = 1; // 获取联系人照片情求
	private final int REQ_UPDATE_USER_CONTRACT = 2; // 更新联系人照片情求
	private final int REQ_DELETE_USER_CONTRACT = 3; // 删除联系人照片情求
	private final int REQ_GET_DEV_POLICY_INFO = 4; // 获取远程授权信息请求
	private final int REQ_SET_DEV_POLICY_INFO = 5; // 设置远程授权信息请求
	/**
	 * Never cleared in this class, so once set the receiver is not registered again by this
	 * instance.
	 */
	private boolean m_bIsRegisterBroadcastReceiver; // 是否广播监听器是已经注册
	/**
	 * Replays the pending request after a token refresh; it acts only when the broadcast carries
	 * IT_ACCESS_TOKEN_UPDATE as true, and a missing extra counts as false.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if ("ACTION_ACCESS_TOKEN_UPDATE".equals(strAction)) {
				boolean bSuccess = intent.getBooleanExtra(
						"IT_ACCESS_TOKEN_UPDATE", false);
				if (bSuccess) {
					// The indexes read below mirror the arrays given to saveTempData, for example
					// [0] user ID, [1] page as a boxed Integer that the int cast unboxes, [2]
					// photo path. An unknown code matches no case and nothing is replayed. The
					// private overloads take no Handler, so results go to whatever m_handler holds
					// at that moment.
					switch (getReqType()) {
					case REQ_GET_USER_CONTRACT_IMG_BIN:
						reqGetUserContractImgBinReq((String) getReqData()[0]);
						break;
					case REQ_UPDATE_USER_CONTRACT:
						reqUpdateUserContractReq((String) getReqData()[0],
								(int) getReqData()[1], (String) getReqData()[2]);
						break;
					case REQ_DELETE_USER_CONTRACT:
						reqDeleteUserContractReq((String) getReqData()[0],
								(int) getReqData()[1]);
						break;
					case REQ_GET_DEV_POLICY_INFO:
						reqGetDevPolicyInfo((String) getReqData()[0]);
						break;
					case REQ_SET_DEV_POLICY_INFO:
						reqSetDevPolicyInfo((JSONObject) getReqData()[0]);
						break;
					}
				}
			}
		}
	};
	
	/*********************************** 对外公开方法 ********************************************/
	
	public ContractUtil() {
	}

	/**
	 * 获取本类单例对象
	 * 
	 * @return
	 */
	public static ContractUtil getSingleton() {
		// Double-checked creation: the outer test avoids locking once the instance exists, and the
		// inner test stops two threads that both saw null from each creating one.
		if (m_contractUtil == null) {
			synchronized (ContractUtil.class) {
				if (m_contractUtil == null)
					m_contractUtil = new ContractUtil();
			}
		}
		return m_contractUtil;
	}
	
	/**
	 * 请求授权码
	 */
	protected void reqAuthorizationCode() {
		// 1.注册广播监听器
		if (!m_bIsRegisterBroadcastReceiver)
			registerBroadcastReceiver();

		// The receiver is registered before the base request runs, so a token update broadcast
		// that follows can already be received.
		super.reqAuthorizationCode();
	}

	/**
	 * 注册广播监听器
	 */
	private void registerBroadcastReceiver() {
		// Set before registering, so a repeated reqAuthorizationCode call skips registration.
		m_bIsRegisterBroadcastReceiver = true;
		// 加载监听的广播Action
		String arrAction[] = { "ACTION_ACCESS_TOKEN_UPDATE" };
		BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(),
				arrAction, m_broadcastReceiver);
	}

	/**
	 * 请求获取头像
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param strUserId
	 *            用户ID
	 */
	public void reqGetUserContractImgBinReq(final Handler handlerActivity,
			final String strUserId) {
		// Each public call replaces the handler stored by the previous one.
		m_handler = handlerActivity;
		// With no stored token this call sends nothing; it only records the code and arguments
		// that the receiver can later replay.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0,
					new Object[] { strUserId });
		else
			reqGetUserContractImgBinReq(strUserId);
	}

	/**
	 * 请求更新头像
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param strUserId
	 *            用户ID
	 * @param nPage
	 *            分页标记,标示头像存放的位置
	 * @param strPhotoFile
	 *            头像的文件的路径
	 */
	public void reqUpdateUserContractReq(Handler handlerActivity,
			String strUserId, int nPage, String strPhotoFile) {
		// The array order strUserId, nPage, strPhotoFile is what the receiver unpacks at indexes 0
		// to 2.
		m_handler = handlerActivity;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[] { strUserId,
					nPage, strPhotoFile });
		else
			reqUpdateUserContractReq(strUserId, nPage, strPhotoFile);
	}

	/**
	 * 请求删除头像
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param strUserId
	 *            用户ID
	 * @param nPage
	 *            分页标记,标示头像存放的位置
	 */
	public void reqDeleteUserContractReq(Handler handlerActivity,
			String strUserId, int nPage) {
		// The array order strUserId, nPage matches the receiver's indexes 0 and 1.
		m_handler = handlerActivity;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[] { strUserId,
					nPage });
		else
			reqDeleteUserContractReq(strUserId, nPage);
	}

	/**
	 * 请求获取远程开门设备的授权信息
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param strDevId
	 *            设备ID
	 */
	public void reqGetDevPolicyInfo(Handler handlerActivity, String strDevId) {
		m_handler = handlerActivity;
		// With no token only the device ID is saved, at index 0, for replay.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[] { strDevId });
		else
			reqGetDevPolicyInfo(strDevId);
	}

	/**
	 * 请求设置远程开门设备的授权信息
	 * 
	 * @param handlerActivity
	 *            回调接口对象
	 * @param objData
	 *            授权信息
	 */
	public void reqSetDevPolicyInfo(Handler handlerActivity, JSONObject objData) {
		m_handler = handlerActivity;
		// With no token the JSON object itself is saved as index 0 and cast back to JSONObject on
		// replay.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken()))
			saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[] { objData });
		else
			reqSetDevPolicyInfo(objData);
	}

	/*************************************** 内部方法 *********************************************/
	/**
	 * 请求获取头像
	 * 
	 * @param strUserId
	 *            用户ID
	 */
	private void reqGetUserContractImgBinReq(final String strUserId) {
		// The GET runs off the main thread; onPostExecute then hands strRet to sendJsonMessage on
		// the main thread.
		AsyncTask<String, Object, String> asyncTask = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				String strRet = null;
				try {
					// 获取客户端
					HttpClient httpClient = new DefaultHttpClient();
					// 设置超时时间
					httpClient.getParams().setParameter("http.connection.timeout", 5000);
					// Both limits are 5000 ms, one for connecting and one for waiting on data; a
					// timeout throws, is caught below and leaves strRet null.
					httpClient.getParams().setParameter("http.socket.timeout", 5000);
					// 获取Get请求
					HttpGet httpGet = new HttpGet(
							createGetUserContractImgBinReq(strUserId));

					// 请求
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					// Only a 200 reply yields a body; every other outcome leaves strRet null, so
					// the handler gets null for errors, timeouts and token failures alike.
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code) {
						// A 401 records the request again so the receiver can replay it after a
						// new token arrives.
						saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0,
								new Object[] { strUserId });
					} else {
						// Other statuses are read as a JSON error body. An invalid_token error is
						// handled like a 401, any other error is dropped, and a non-JSON body or a
						// missing error key throws JSONException, which the catch absorbs.
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0,
									new Object[] { strUserId });
					}
				} catch (Exception e) {
					// Exceptions are only printed; the task still finishes and reports null.
					e.printStackTrace();
				}
				return strRet;
			}

			@Override
			protected void onPostExecute(String strResponse) {
				// Runs on the main thread; strResponse is null unless the status was 200.
				sendJsonMessage(strResponse);
			}
		};
		// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
		// behind them on the serial default executor.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 请求更新头像
	 * 
	 * @param strUserId
	 *            用户ID
	 * @param nPage
	 *            分页标记,标示头像存放的位置
	 * @param strPhotoFile
	 *            头像的文件的路径
	 */
	private void reqUpdateUserContractReq(final String strUserId,
			final int nPage, final String strPhotoFile) {
		AsyncTask<String, Object, String> asyncTask = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				String strRet = null;
				try {
					// 获取客户端
					HttpClient httpClient = new DefaultHttpClient();
					// 设置超时时间
					httpClient.getParams().setParameter("http.connection.timeout", 5000);
					// Same 5000 ms connect and read limits as the fetch.
					httpClient.getParams().setParameter("http.socket.timeout", 5000);
					// 获取Post请求
					HttpPost httpPost = new HttpPost(createUpdateUserContractReq(strUserId, nPage));
					// 设置文件文件
					FileBody file = new FileBody(new File(BitmapUtil.compressImage(strPhotoFile)));
					MultipartEntity reqEntity = new MultipartEntity();
					// The single part is named attach[]; the stored file name comes from the name
					// parameter built by createUpdateUserContractReq.
					reqEntity.addPart("attach[]",file);
					httpPost.setEntity(reqEntity);
					
					// 请求
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code) {
						LogUtil.d("Body:"
								+ EntityUtils.toString(httpResponse.getEntity(),
										"utf-8"));
						// The original photo path is saved, so a replay compresses the image again
						// before uploading.
						saveTempData(REQ_UPDATE_USER_CONTRACT, 0,
								new Object[] { strUserId, nPage, strPhotoFile });
					} else {
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_UPDATE_USER_CONTRACT, 0,
									new Object[] { strUserId, nPage,
											strPhotoFile });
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
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 请求删除头像
	 * 
	 * @param strUserId
	 *            用户ID
	 * @param nPage
	 *            分页标记,标示头像存放的位置
	 */
	private void reqDeleteUserContractReq(final String strUserId,
			final int nPage) {
		// Unlike fetch and upload, this sends a JSON POST rather than a query-string request.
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
					// The same user ID fills both session.user.userId and data.userId. For user
					// u1, token T and page 2 the body is
					// {"version":"1.0","session":{"user":{"userId":"u1","accessToken":"T"}},"request":{"type":"DeleteUserContractReq","data":{"userId":"u1","page":2}}}.
					JsonUser.put("userId", strUserId);
					JsonUser.put("accessToken",
							SharedPreferencesUtil.getAccessToken());
					JsonSession.put("user", JsonUser);
					JsonReq.put("session", JsonSession);

					// 拼请求类型
					JSONObject JsonRequest = new JSONObject();
					JsonRequest.put("type", "DeleteUserContractReq");

					// 拼data
					JSONObject JsonData = new JSONObject();
					JsonData.put("userId", strUserId);
					JsonData.put("page", nPage);

					JsonRequest.put("data", JsonData);

					JsonReq.put("request", JsonRequest);

					// Only the request part is logged, so the access token inside session stays
					// out of the log.
					LogUtil.d("Post:" + JsonRequest.toString());

					StringEntity entity = new StringEntity(JsonReq.toString());
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code) {
						LogUtil.d("Body:"
								+ EntityUtils.toString(httpResponse.getEntity(),
										"utf-8"));
						// On 401 the body was already read for the log above, and the request is
						// recorded for replay.
						saveTempData(REQ_DELETE_USER_CONTRACT, 0,
								new Object[] { strUserId, nPage });
					} else {
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_DELETE_USER_CONTRACT, 0,
									new Object[] { strUserId, nPage });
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

		// Runs in parallel on the thread pool like the other requests.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 请求获得远程开门信息
	 * 
	 * @param strDevId
	 *            设备ID
	 */
	private void reqGetDevPolicyInfo(final String strDevId) {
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
					// Here the session user is the logged-in account from MaApplication; the
					// device ID appears only in data.devId.
					JsonUser.put("userId", MaApplication.getAccount());
					JsonUser.put("accessToken",
							SharedPreferencesUtil.getAccessToken());
					JsonSession.put("user", JsonUser);
					JsonReq.put("session", JsonSession);

					// 拼请求类型
					JSONObject JsonRequest = new JSONObject();
					JsonRequest.put("type", "GetDevPolicyInfo");

					// 拼data
					JSONObject JsonData = new JSONObject();
					JsonData.put("devId", strDevId);

					JsonRequest.put("data", JsonData);

					JsonReq.put("request", JsonRequest);

					// As with delete, the logged text omits the session and its token.
					LogUtil.d("Post:" + JsonRequest.toString());

					StringEntity entity = new StringEntity(JsonReq.toString());
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code) {
						LogUtil.d("Body:"
								+ EntityUtils.toString(httpResponse.getEntity(),
										"utf-8"));
						// Only the device ID is saved, matching the receiver's single cast at
						// index 0.
						saveTempData(REQ_GET_DEV_POLICY_INFO, 0,
								new Object[] { strDevId });
					} else {
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_GET_DEV_POLICY_INFO, 0,
									new Object[] { strDevId });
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
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 请求设置远程开门信息
	 * 
	 * @param objData
	 *            授权信息
	 */
	private void reqSetDevPolicyInfo(final JSONObject objData) {
		// Builds the same envelope as the get, but uses the caller's object as the data.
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
					httpPost.addHeader("charset", "UTF-8");

					// 拼json请求串
					JSONObject JsonReq = new JSONObject();

					// 版本号
					JsonReq.put("version", "1.0");

					// 拼session
					JSONObject JsonSession = new JSONObject();
					JSONObject JsonUser = new JSONObject();
					JsonUser.put("userId", MaApplication.getAccount());
					JsonUser.put("accessToken",
							SharedPreferencesUtil.getAccessToken());
					JsonSession.put("user", JsonUser);
					JsonReq.put("session", JsonSession);

					// 拼请求类型
					JSONObject JsonRequest = new JSONObject();
					// After the type is set, the caller's objData is placed whole under
					// request.data, so its fields are exactly what the server receives as data.
					JsonRequest.put("type", "SetDevPolicyInfo");

					// 拼data
					JsonRequest.put("data", objData);

					JsonReq.put("request", JsonRequest);

					LogUtil.d("Post:" + JsonRequest.toString());
					// 设置请求携带的实体信息
					StringEntity entity = new StringEntity(JsonReq.toString(),
							"UTF-8");// 注意编码
					// The entity was built with UTF-8, so non-Latin text in objData goes out as
					// UTF-8 bytes instead of the entity's default charset.
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine()
							.getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (200 == s32Code) {
						strRet = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					} else if (401 == s32Code) {
						LogUtil.d("Body:"
								+ EntityUtils.toString(httpResponse.getEntity(),
										"utf-8"));
						// The same objData reference is saved for replay.
						saveTempData(REQ_SET_DEV_POLICY_INFO, 0,
								new Object[] { objData });
					} else {
						String strBody = EntityUtils.toString(httpResponse
								.getEntity(), "utf-8");
						JSONObject objError = new JSONObject(strBody);
						String strError = objError.getString("error");
						if ("invalid_token".equals(strError))
							saveTempData(REQ_SET_DEV_POLICY_INFO, 0,
									new Object[] { objData });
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
		// Runs on the shared thread pool like every request here.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 建立获取头像请求串
	 * 
	 * @param strDevId
	 *            设备ID号
	 * @return
	 */
	private String createGetUserContractImgBinReq(String strDevId) {
		// For user u1 and token T this builds
		// base?opt=GetUserContractImgBinReq&userId=u1&page=-1&access_token=T. The parameter holds
		// the user ID passed in by the fetch, page is fixed at -1, and each value is appended as
		// given.
		StringBuilder strReq = new StringBuilder();
		strReq.append(getReqAccess());
		strReq.append("?opt=");
		strReq.append("GetUserContractImgBinReq");
		strReq.append("&userId=").append(strDevId);
		strReq.append("&page=").append(-1);
		strReq.append("&access_token=");
		strReq.append(SharedPreferencesUtil.getAccessToken());

		return strReq.toString();
	}
	
	/**
	 * 建立更新头像请求串
	 * 
	 * @param strDevId
	 * @param nPage
	 * @return
	 */
	private String createUpdateUserContractReq(String strDevId,int nPage){
		// For user u1, page 2 and token T this yields
		// base?opt=UpdateUserContractReq&access_token=T&name=u1-2.jpg; user ID and page reach the
		// server only through that file name.
		StringBuilder strReq = new StringBuilder();
		strReq.append(getReqAccess());
		strReq.append("?opt=");
		strReq.append("UpdateUserContractReq");
		strReq.append("&access_token=");
		strReq.append(SharedPreferencesUtil.getAccessToken());
		strReq.append("&name=");
		strReq.append(strDevId+"-"+nPage+".jpg");
		return strReq.toString();
	}
}

/*
 * Requests a one-off door password for the passed AccessInfo and shows it with its validity
 * period. The apply button calls reqMakeTemporaryPassword with the access id and shows a wait
 * dialog, and m_handler receives the JSON reply and branches on response.ret. The right-hand
 * button opens the password apply record screen with the same AccessInfo. m_bIsUtcDate is set in
 * onCreate from the stored server version and decides whether the returned times are converted to
 * local time.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AccessUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.json.JSONObject;

public class MaSmartAccessOpenDoorPasswordActivity extends MaBaseActivity {
	private boolean m_bIsUtcDate;
	private LoadingDialog m_dialogWait;
	private TextView m_tvExplain;
	private TextView m_tvPassword;
	private AccessInfo m_accessInfo;
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_apply_password:
					AccessUtil.getSingleton().reqMakeTemporaryPassword(m_handler, m_accessInfo.id);
					m_dialogWait.show();
					break;
				case R.id.btn_right:
					Bundle bundle = new Bundle();
					bundle.putSerializable("IT_DATA_KEY", m_accessInfo);
					Intent intent = new Intent(MaSmartAccessOpenDoorPasswordActivity.this, MaSmartAccessPasswordApplyRecordActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
			}
		}
	};
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String strData = (String) msg.obj;
			LogUtil.d("handleMessage result:" + strData);
			if (msg.what == MsgDefined.CMD_JSON && !TextUtils.isEmpty(strData)) {
				// Only CMD_JSON messages with data close the wait dialog. It is closed before
				// parsing, so a parse error still leaves it closed.
				m_dialogWait.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(strData);
					jsonObject = jsonObject.getJSONObject("response");
					// -2 and -1 show fixed tips, 0 carries the password and times, and any other
					// value shows the generic failure tip.
					switch (jsonObject.getInt("ret")) {
						case -2:
							ToastUtil.showTips("当天申请密码过多，请使用后或者隔天再申请");
							break;
						case -1:
							ToastUtil.showTips("您没有开门权限");
							break;
						case 0:
							// A missing pwd, beginTime or endTime throws into the catch, so the
							// lines after it are skipped.
							String strPassword = jsonObject.getString("pwd");
							// An empty password keeps the text already shown.
							if (!TextUtils.isEmpty(strPassword)) {
								m_tvPassword.setText(strPassword);
							}
							String beginTime = jsonObject.getString("beginTime");
							String endTime = jsonObject.getString("endTime");
							StringBuilder sb = new StringBuilder();
							sb.append("有效期: ");
							// E.g. with server version 1003 both times pass through
							// DateUtil.utc2Local; with 1002 or below they are shown as received.
							sb.append(m_bIsUtcDate ? DateUtil.utc2Local(beginTime) : beginTime);
							sb.append("至");
							sb.append(m_bIsUtcDate ? DateUtil.utc2Local(endTime) : endTime);
							m_tvExplain.setText(sb.toString());
							break;
						default:
							ToastUtil.showTips(R.string.all_ctrl_fail);
							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_access_open_door_password);
		setBackButton();
		setTitle(R.string.access_password_opening);

		m_dialogWait = new LoadingDialog(this);

		m_accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");

		ButtonUtil.setButtonListener(this, R.id.btn_apply_password, m_onClickListener);
		Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btn.setText("记录");
		btn.setVisibility(View.VISIBLE);
		m_tvPassword = (TextView) findViewById(R.id.tv_password);
		m_tvExplain = (TextView) findViewById(R.id.tv_explain);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		// The visible name falls back to the id when name is empty or the literal string "null".
		String str = m_accessInfo.name;
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			str = m_accessInfo.id;
		}
		tvName.setText(str);
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	public void onDestroy() {
		// Closing a dialog that is still showing before super.onDestroy keeps its window from
		// outliving the activity.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}
}

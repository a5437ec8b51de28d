/*
 * Collects a user name, the old password and a new password, and sends them to the device as a
 * user-edit request when save is tapped. The click listener reads and checks the fields,
 * reqsavepassword builds and sends the JSON, and m_handler shows a success or failure tip when the
 * matching reply arrives.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class SettingMainUserPasswordActivity extends MaBaseActivity {

	private String m_strDevId;
	private EditText m_edtusername;
	private EditText m_edtoldpwd;
	private EditText m_edtnewpwd;
	private String m_username;
	private String m_oldpwd;
	private String m_newpwd;
	private Button m_btn_save;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_password);
		setTitle(R.string.setting_sys_password);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_btn_save = (Button)findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setText(R.string.all_save);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_btn_save.setOnClickListener(m_onClickListener);
		setBackButton();
		m_edtusername = (EditText)findViewById(R.id.edt_setting_username);
		m_edtoldpwd = (EditText)findViewById(R.id.edt_setting_oldpwd);
		m_edtnewpwd = (EditText)findViewById(R.id.edt_setting_newpwd);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The fields are read into members at click time, and reqsavepassword sends these
			// copies.
			m_username = m_edtusername.getText().toString();
			m_oldpwd = m_edtoldpwd.getText().toString();
			m_newpwd = m_edtnewpwd.getText().toString();    
			// Only the name and the new password must be non-empty; the old password may be blank
			// and is sent as typed. Each tip joins the field's label with the shared empty-field
			// hint.
			if (m_username.isEmpty()) {
				ToastUtil.showTips(getString(R.string.share_dev_account)+getString(R.string.register_null_hint));
				return;
			}	
			if (m_newpwd.isEmpty()) {
				ToastUtil.showTips(getString(R.string.register_new_psw)+getString(R.string.register_null_hint));
				return;
			}
            reqsavepassword();
		}
	};

	/**
	 * Acts only on JSON_USER_EDIT replies. Ack 0 shows success, any other value shows failure, and
	 * a reply that fails to parse is only logged.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW:
					LogUtil.d("CMD_JSON = " + msg.obj);
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject((String) msg.obj);
						int cmd = jsonObj.getInt("Cmd");
						int ack = jsonObj.getInt("Ack");
						switch (cmd) {
							case MsgDefined.JSON_USER_EDIT:
								if (ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								break;
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;		}
	});
	
	private void reqsavepassword()
	{
		// Registers with the NetManage singleton before sending so the reply can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject req = new JSONObject();
			req.put("Cmd", MsgDefined.JSON_USER_EDIT);
			req.put("Id", m_strDevId);
			// User is sent here as an empty string, whereas the lighting requests send 0.
			req.put("User", "");
			req.put("Def", "JSON_USER_EDIT");
			// N, K and X carry the name, the old password and the new password, in that order.
			req.put("N", m_username);
			req.put("K", m_oldpwd);
			req.put("X", m_newpwd);
			// The request is sent as the bytes of the JSON text in the platform default charset; a
			// failure while building it is only logged.
			byte[] param = req.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

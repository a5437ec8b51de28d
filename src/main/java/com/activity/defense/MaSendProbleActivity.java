/*
 * Collects a feedback text and a contact value and submits them to the server as a JSON request
 * through NetManage. The send button first checks that both fields are non-empty, then
 * regSendFeeback builds and sends the request. The reply comes back as a JSON string to m_handler,
 * which is registered with NetManage in onResume. A reply with Cmd JSON_SERVER_SEND_FEEDBACK and
 * Ack 0 shows success and closes the screen; any other Ack shows a failure toast and leaves the
 * form open for another try.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MaSendProbleActivity extends MaBaseActivity{

	private EditText m_EdtProblem; // 输入框内容
	private EditText m_edtPhone; // 手机号输入框内容
	private Button m_send; // 发送信息按钮
	
	private View.OnClickListener m_onClickLister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
				case R.id.btn_right: {
					Intent intent = new Intent();
					intent.setClass(MaSendProbleActivity.this, MaSendProbleHistoryActivity.class);
					startActivity(intent);
					break;
				}
				
				case R.id.but_send: { //发送按钮点击事件
					// The problem text is checked before the contact, so if both are empty only
					// the problem tip is shown.
					if (m_EdtProblem.getText().length() == 0) {
						ToastUtil.showTips(R.string.setting_send_problem_failed);
						return;
					}
					
					// Contact is required but only checked for emptiness; any non-empty text,
					// phone or email, is accepted.
					if (m_edtPhone.getText().length() == 0) {
						ToastUtil.showTips(R.string.add_no_tel);
						return;
					}
					regSendFeeback(); //提交意见反馈信息
					break;
				}
				
		    	default: {
		    		break;
		    	}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_promble);
		setTitle(R.string.setting_send_problem);
		
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(m_onClickLister);
		btn_right.setText(R.string.setting_send_problem_history);//设置按钮文字
		
		setBackButton(); //设置返回按钮
		
		m_EdtProblem = (EditText) findViewById(R.id.edt_send_problem);
		m_edtPhone = (EditText) findViewById(R.id.edt_send_phone);
		
		m_send = (Button) findViewById(R.id.but_send);
		m_send.setOnClickListener(m_onClickLister);
	}

	/**
	 * Only CMD_ANDROID_HOST_JSON messages are read. Their obj is a JSON string, and a parse
	 * failure or missing Cmd/Ack key is caught and logged, leaving the screen unchanged.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON: //云端返回的 消息代码
					LogUtil.d("CMD_JSON=" + (String) msg.obj);
					JSONObject jObj = null;
					
					try {
						jObj = new JSONObject((String) msg.obj);
						int cmd = jObj.getInt("Cmd");
						int ack = jObj.getInt("Ack");
						
						switch (cmd) {
							case MsgDefined.JSON_SERVER_SEND_FEEDBACK: { //JSON_SERVER_SEND_FEEDBACK
								// Ack 0 means success here: a toast is shown and the form is
								// closed. Any other Ack keeps the form and its text for a resend.
								if (ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
									finish();
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								break;
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
		
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume, so this screen hears the server reply only after
		// it has been shown.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void regSendFeeback() {
		/**
		Cmd:提交意见反馈信息(8607)
		Id:	用户
		User=0
		def:	“JSON_SERVER_SEND_FEEDBACK”
		Account:string:	联系方式（电话或邮箱）
		Content:string：	内容
		Type:Int:0	意见反馈  
		*/
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("Cmd", MsgDefined.JSON_SERVER_SEND_FEEDBACK);
			jobj.put("Id", MaApplication.getAccount());
			jobj.put("User", 0);
			jobj.put("Def", "JSON_SERVER_SEND_FEEDBACK");
			jobj.put("Account", m_edtPhone.getText());
			jobj.put("Content", m_EdtProblem.getText());
			jobj.put("Type", 0);
			
			// The JSON text is turned into bytes with the platform default charset and sent with
			// CMD_CMS_JSON. The answer is not returned here; it arrives later through m_handler.
			byte[] buf = jobj.toString().getBytes();// 请求字符串;
			NetManage.getSingleton().reqServerJson(buf, MsgDefined.CMD_CMS_JSON); // 后台通信
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

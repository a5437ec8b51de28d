/*
 * Shows the details of a chosen pay package order, then follows the payment result. onCreate fills
 * the price and count text from the launching Intent, and the pay button saves the first order's
 * id to shared preferences. An IT_PAY broadcast with result 0 shows a loading panel, starts a 5000
 * ms timeout and asks the server for the order status by that saved id; any other result shows the
 * outcome at once. The server reply or the timeout reaches m_handler, which hides the loading
 * panel and shows the success or fail layout.
 */
package com.activity.paycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.PayInfo;
import com.bean.WeiXinInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @Description //订单信息界面
 */
public class MaOrderInfoActivity extends MaBaseActivity{
	private Context   m_context;
	private ArrayList<WeiXinInfo> m_weixinInfo;
	/**
	 * Holds the server's TradeStateDesc text; until a successful reply sets it, it keeps its
	 * single space, and showPayInfo compares that value instead.
	 */
	private String m_Paytatus = " ";
	/**
	 * Index into the IT_HMDATA list; it defaults to 0 when the Intent has no IT_PAY_PACKAGE_ID
	 * extra.
	 */
	private int m_packageId;
	
	private Timer m_timer;
	/**
	 * Timer and task for the status query; the task only posts CMD_TIME_OUT to m_handler, so the
	 * UI change runs on the handler's thread, not the timer thread.
	 */
	private TimeoutTask m_timeoutTask;
	
	private LinearLayout m_lyPay;
	private LinearLayout m_lyFail;
	private LinearLayout m_lySuccess;
	
	private RelativeLayout m_lyPlan;
	private ImageView  m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	private TextView m_btnleft;
	private Button m_btnfail;
	private Button m_btnsuccess; 
	
	/**..****..****..****..****..**
	 *   	on create function   *
	 **..****..****..****..****..*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		m_context = MaApplication.getContext();
		// Registered here and again in onResume, so server replies reach this screen's handler.
		NetManage.getSingleton().registerHandler(m_handler);
		setTitle(getString(R.string.all_pay_package_order));
		
		m_lyPlan = (RelativeLayout)findViewById(R.id.ly_plan);
		m_ivLoading = (ImageView)findViewById(R.id.iv_plan);
		// The image is cleared and the animation set as background, because m_loadAnim is read
		// back from getBackground.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_lyPay = (LinearLayout)findViewById(R.id.ly_pay);
		m_lyFail = (LinearLayout)findViewById(R.id.ly_fail);
		m_lySuccess = (LinearLayout)findViewById(R.id.ly_success);
		
		m_btnfail = (Button)findViewById(R.id.btn_fail_sure);
		m_btnfail.setOnClickListener(m_onClickListener);
		m_btnsuccess = (Button)findViewById(R.id.btn_success_sure);
		m_btnsuccess.setOnClickListener(m_onClickListener);
		
		
		Intent i = getIntent();
		m_weixinInfo = (ArrayList<WeiXinInfo>)i.getSerializableExtra("IT_WEIXIN");
		m_btnleft = (TextView)findViewById(R.id.ib_left);
		m_btnleft.setOnClickListener(m_onClickListener);
		
		m_packageId = i.getIntExtra("IT_PAY_PACKAGE_ID", 0);
		m_btnleft.setText(i.getStringExtra("IT_NEXT_BACK"));
		
		TextView pay_Money = (TextView)findViewById(R.id.tv_order_price);
		TextView sms_phone_num =(TextView)findViewById(R.id.tv_order_sms_phone_num);
		
		// Precondition: the Intent must carry this list with an entry at m_packageId. With index
		// 2, the price, SMS count and phone count all come from the third PayInfo.
		ArrayList<PayInfo> list = (ArrayList<PayInfo>)i.getSerializableExtra("IT_HMDATA");
		pay_Money.setText(getString(R.string.all_pay_money)+list.get(m_packageId).getPrice());
		sms_phone_num.setText(getString(R.string.all_pay_sms_num)+":"+list.get(m_packageId).getSmsNum()+getString(R.string.all_pay_num)+"   "
				 +getString(R.string.all_pay_phone_num)+":"+list.get(m_packageId).getPhoneNum()+getString(R.string.all_pay_num));
		
		
		
		ButtonUtil.setButtonListener(this, R.id.btn_pay_now, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
						ToastUtil.showTips(R.string.all_pay_install_weixin);
						
						// Saves the first order's id; reqcheckOrder later reads it back to ask the
						// server for that order's status.
						SharedPreferencesUtil.savaPayOrderId(m_weixinInfo.get(0).getOrderIdIndex());
			}
		});
		
		
		
		registerBroadcastReceiver();
	}
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();

			switch (id) {
			case R.id.btn_fail_sure:

				Intent intent = new Intent(m_context, MaPayInfoActivity.class);
				startActivity(intent);
				break;
				
			case R.id.btn_success_sure:

				intent = new Intent(m_context, MaPayInfoActivity.class);
				startActivity(intent);
				break;
			// While the success, fail or loading panel is visible, the left button only loses
			// focus and does not navigate; otherwise it opens MaPayInfoActivity.
			case R.id.ib_left:
				if(m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE)
				{
					m_btnleft.setFocusable(false);
				}else{
					startActivity(new Intent(m_context,MaPayInfoActivity.class));
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {

		// The base handling runs first, and MaPayInfoActivity is then started only when no result
		// or loading panel is shown.
		super.onBackPressed();
		if(m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE)
		{
			m_btnleft.setFocusable(false);
		}else{
			startActivity(new Intent(m_context,MaPayInfoActivity.class));
		}
	}
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("m_broadcastReceiver " + action);
			
			
			// Defaults to -2 when the extra is absent, so a missing code takes the non-success
			// branch.
			int callbackInfo = intent.getIntExtra("IT_PAY_SUCCESS", -2);
			
			if("IT_PAY".equals(action)){
				
				LogUtil.e("errcode:"+callbackInfo);
				// Matches only a code of exactly 0. For 0 the loading panel shows, the 5000 ms
				// timeout is scheduled, and then the query is sent.
				if(String.valueOf(callbackInfo).equals("0")){
					
					
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
					m_timer = new Timer();
					m_timeoutTask = new TimeoutTask();
					m_timer.schedule(m_timeoutTask, 5000);
					reqcheckOrder();
				}else{

					// A non-zero code skips the query; with no status stored yet, showPayInfo
					// compares the initial value.
					showPayInfo();
				}

			}
			
		}
	};
	private void registerBroadcastReceiver() {
		String[] actions = new String[] { "IT_PAY" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions,
				m_broadcastReceiver);
	}

	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// 查询超时
			if(msg.what == MsgDefined.CMD_TIME_OUT){
				
				// Timeout path: the loading panel is hidden and the result is shown from whatever
				// status is stored, which may still be the initial value.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				showPayInfo();
			}
			
			// 服务器JSON应答
			if (msg.what == MsgDefined.CMD_JSON) {
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				
				
				try {

					// The loading panel is hidden before parsing, so it closes even if the JSON is
					// malformed and the catch block runs.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					JSONObject value = new JSONObject(strJson);

					int cmd = value.getInt("Cmd");

					int ack = value.getInt("Ack");

					if (cmd == MsgDefined.JSON_SERVER_QUERY_STATUS_ORDER) {

						// Only Ack 0 updates the stored status and switches panels; any other Ack
						// leaves the panels as they are and shows a failure tip.
						if(ack==0){
							
							
							m_Paytatus = value.getString("TradeStateDesc");
							showPayInfo();
							
						}
					
						else{
							
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
							
					}

				} catch (Exception e) {
					LogUtil.e("Exception:"+e);
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		
	}
	
	 /**
	  * Walks every installed package and returns true on the first exact package name match; a
	  * null list or no match gives false.
	  */
	 public static boolean isWeixinAvilible(Context context) {
         final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
         List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
         if (pinfo != null) {
             for (int i = 0; i < pinfo.size(); i++) {
                 String pn = pinfo.get(i).packageName;
                 if (pn.equals("com.tencent.mm")) {
                     return true;
                 }
             }
         }
         return false;
     }
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 功能 ：向后台请求查询订单状态
	 * */
	public void reqcheckOrder() {
		try{
			JSONObject json = new JSONObject();
			// The Cmd code and the Def label go together in the request; Id and User are sent
			// empty.
			int cmd = 8568;
			json.put("Cmd", cmd);
			json.put("Id", "");
			json.put("User", "");
			json.put("Def", "JSON_SERVER_QUERY_STATUS_ORDER");
			json.put("Account", MaApplication.getAccount());
			json.put("OrderIdIndex", SharedPreferencesUtil.getPayOrderId());
			
			byte[] buff = json.toString().getBytes();
			// The JSON text is sent as bytes in the platform default charset. Any exception is
			// only printed, so the loading panel then stays until the timeout hides it.
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	
	
	public void showPayInfo() {

		// Success is an exact match of the server text with the all_pay_success string; any other
		// text, including the initial space, shows the fail layout.
		if(m_Paytatus.equals(getString(R.string.all_pay_success))){//充值成功界面
			m_lySuccess.setVisibility(View.VISIBLE);
			m_lyPay.setVisibility(View.GONE);
			m_lyFail.setVisibility(View.GONE);
		}
		else{
			m_lySuccess.setVisibility(View.GONE);
			m_lyPay.setVisibility(View.GONE);
			m_lyFail.setVisibility(View.VISIBLE);
		}
	}
	private void changeState(int type){
		
		switch (type) {
		
		case ConstantDefined.LOADING_ANIM_SHOW://显示请求界面
			m_lyPlan.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
			
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			// INVISIBLE rather than GONE, so the panel keeps its layout space; the visibility
			// checks treat it as hidden because they test only for VISIBLE.
			m_lyPlan.setVisibility(View.INVISIBLE);
			break;
		
		default:
			break;
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While any result or loading panel is visible, the back key is reported as handled; other
		// keys and states fall through to the base class.
		if(m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE)
		{
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
				
			default:
				break;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			
			// Runs once on the Timer thread, 5000 ms after scheduling, whether or not the server
			// has already replied.
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
			
		}

	}
	
	
	
}

/*
 * Shows a device's version and capacity details as read-only label/value rows. On creation it
 * picks label and option string arrays by the controlled device type, binds an empty list to the
 * adapter, registers m_handler with the NetManage singleton and sends a JSON version request for
 * the device id from the intent. The reply arrives in m_handler, which hides the loading
 * animation, maps the reply into DevInfo and rebuilds the rows. The device-type test is repeated
 * there to choose which DevInfo field fills each row index.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * 功能：设备信息管理界面
*/

public class MaDeviceInfoJsonActivity extends MaBaseActivity {

  
    /**
     * Device id from the "IT_DEV_ID" extra; it is set on NetManage and sent as the request's "Id".
     */
    private  String m_strDevId;
    
    /**参数列表适配器*/
    private  AdapterXmlParam m_adapterXmlParam;
    /**设备信息列表*/
    private  List<StructXmlParam> m_listStructXmlParam;
    /**标签名*/
    private  String[] m_arrayLabel;
    /**选项名*/
    private  String[] m_arrayOption;  
    /**编辑标志*/
    private  boolean m_bIsEdit;
    /**返回按钮文本*/
    private TextView textView;
    /**保存按钮*/
    private Button m_btnSave;
    /**设备信息结构对象*/
    private  DevInfo m_devInfo;
    /**加载动画*/
    private AnimationDrawable m_loadAnim;
    /**加载图标*/
    private ImageView m_ivLoading;
    /**
     * 初始化控件
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_version_info);
        Intent intent = getIntent();
        textView = (TextView)findViewById(R.id.ib_left);
        // The left header text is whatever the caller passed as the "IT_NEXT_BACK" extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton(); 
        
        m_ivLoading = (ImageView) findViewById(R.id.iv_more); 
        // The foreground image is cleared so only the animated background shows; the cast below
        // needs R.drawable.loading_anim to be an animation drawable, or it throws
        // ClassCastException.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);        
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");   
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        // The 6C check runs before the 6D panel check, and the handler repeats both in the same
        // order, so that row index i maps to the field meant for label i.
        if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())){
        	m_arrayOption = getResources().getStringArray(R.array.GetDevParaOption6c);
            m_arrayLabel = getResources().getStringArray(R.array.GetDevParaLabel6c); 
        }else if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType())){
        	m_arrayOption = getResources().getStringArray(R.array.GetDevParaNewOption6D);
            m_arrayLabel = getResources().getStringArray(R.array.GetDevParaNewLabel);	
        }else{
        	m_arrayOption = getResources().getStringArray(R.array.GetDevParaOption);
            m_arrayLabel = getResources().getStringArray(R.array.GetDevParaLabel);
        }

        // The handler clears and refills this same list and then calls notifyDataSetChanged, so
        // the adapter's rows are updated in place.
        m_listStructXmlParam = new ArrayList<StructXmlParam>();         
        m_adapterXmlParam = new AdapterXmlParam(this,m_listStructXmlParam);    
        m_adapterXmlParam.setContentEditMode(false);
        lvSetting.setAdapter(m_adapterXmlParam); 
        // 注册Handler
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }
	@Override
	protected void onResume() {
		// Registers m_handler again each time the screen resumes, in addition to the registration
		// in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	/**
     * 请求获取数据
    */
	private void reqGetData(){
		// The loader is only hidden when one of the two handled reply types arrives, so if sending
		// throws or no reply comes it keeps running.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		 try {
	    		// The body looks like
	    		// {"Cmd":JSON_CMD_GET_VERSION,"Id":devId,"User":0,"Def":"JSON_CMD_GET_VERSION"};
	    		// org.json does not fix the order of keys.
	    		JSONObject numberObject = new JSONObject();
	    		numberObject.put("Cmd", MsgDefined.JSON_CMD_GET_VERSION);        		
	    		numberObject.put("Id", m_strDevId);
	    		numberObject.put("User", 0);
	    		numberObject.put("Def", "JSON_CMD_GET_VERSION");
	    		// Encoded with the platform default charset, which is UTF-8 on Android, before
	    		// being handed to reqDeviceJson.
	    		byte[] strBuf = numberObject.toString().getBytes();
	    		NetManage.getSingleton().reqDeviceJson(strBuf);
	    	} catch (Exception e) {
			e.printStackTrace();
    	}
	}
    private Handler m_handler = new Handler(new Handler.Callback(){

		/**
		 * Handler回调
		 */
		@Override
		public boolean handleMessage(Message msg) {
			// Both message types are handled alike: msg.obj is cast to String and parsed as a JSON
			// reply.
			switch (msg.what) {
			  case MsgDefined.CMD_ANDROID_HOST_JSON:
			  case MsgDefined.CMD_DEVICE_BIN_NEW:
				  LogUtil.d("CMD_JSON="+(String)msg.obj);
				  // Hiding the loader before parsing means it is dismissed even when the reply is
				  // malformed and the catch below runs.
				  changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				  try{
					  JSONObject jsonObject = new JSONObject((String)msg.obj);
				        // getInt throws if "Cmd" or "Ack" is missing or not numeric, which sends
				        // control to the catch with the rows unchanged.
				        int nCmd = jsonObject.getInt("Cmd");
				        int ack = jsonObject.getInt("Ack");

				        switch (nCmd) {
				            case MsgDefined.JSON_CMD_GET_VERSION: // 获取版本信息
				            {
				            	// Ack 0 means success; any other code is turned into text by
				            	// DeviceUtil.getCmdResultJson and shown as a toast, leaving the
				            	// existing rows in place.
				            	if(ack==0){
				            		m_devInfo = JsonUtil.stringToClass((String)msg.obj, DevInfo.class);
				            		// Clearing first keeps a repeated reply from appending
				            		// duplicate rows.
				            		m_listStructXmlParam.clear();
				                    // One row per label. The option array is read with the same
				                    // index, so it must have at least as many entries as the label
				                    // array.
				                    for (int i = 0; i < m_arrayLabel.length; i++)
				                    {
				                    	// An index that no case covers keeps this empty value, for
				                    	// example i = 3 on a 6C device or i = 11 on the default
				                    	// branch.
				                    	String strXmlVal = "";
				                        if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()))
				                        {
				                        	switch (i)
					                        {
					                            case 0: //Mcu
					                                strXmlVal = XmlDevice.setStrValue(m_devInfo.McuVersion);
					                                break;
					                            case 1: //固件版本
					                                strXmlVal = XmlDevice.setStrValue(m_devInfo.FirmwareVersion);
					                                break;
					                            case 2: //发布日期
					                                strXmlVal = XmlDevice.setStrValue(m_devInfo.ReleaseDate);
					                                break;
					                        }
				                        }else if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType())){
				                        	switch (i) {
				                            case 0: //设备名称
				                                strXmlVal = XmlDevice.setStrValue(m_devInfo.DeviceName);
				                                break;
				                            case 1: // App版本
				                                strXmlVal =  XmlDevice.setStrValue(m_devInfo.AppVersion);
				                                break;
				                            case 2: //硬件版本
				                                strXmlVal = XmlDevice.setStrValue(m_devInfo.HardwareVersion);
				                                break;
				                            }
				                        }else{
				                        	  switch (i)
						                        {
						                            case 0: // App版本
						                                strXmlVal =  XmlDevice.setStrValue(m_devInfo.AppVersion);
						                                break;
						                            case 1: //Mcu
						                                strXmlVal = XmlDevice.setStrValue(m_devInfo.McuVersion);
						                                break;
						                            case 2: //固件版本
						                                strXmlVal = XmlDevice.setStrValue(m_devInfo.FirmwareVersion);
						                                break;
						                            case 3: //发布日期
						                                strXmlVal = XmlDevice.setStrValue(m_devInfo.ReleaseDate);
						                                break;
						                            case 4:
						                                // Numeric counts go through setS32Value, while the
						                                // text fields use setStrValue.
						                                strXmlVal = XmlDevice.setS32Value(m_devInfo.ChNum);
						                                break;
						                            case 5:
						                                strXmlVal = XmlDevice.setS32Value(m_devInfo.DiskNum);
						                                break;
						                            case 6: // 最大的报警器（有线+无线）数目
						                                strXmlVal = XmlDevice.setS32Value(m_devInfo.MaxAreaNum);
						                                break;
						                            case 7: // 最大的无线设备数目
						                                strXmlVal = XmlDevice.setS32Value(m_devInfo.MaxDevNum);
						                                break;
						                            case 8: // 最大的有线设备数目
						                                strXmlVal = XmlDevice.setS32Value(m_devInfo.MaxWiredDevNum);
						                                break;
						                            case 9:
						                                strXmlVal = XmlDevice.setStrValue(m_devInfo.DeviceId);
						                                break;
						                            case 10:
						                                strXmlVal = XmlDevice.setStrValue(m_devInfo.DeviceSn);
						                                break;
						                        }
				                        }
		
				                        // Each row pairs the label and option name at index i with
				                        // the formatted value.
				                        StructXmlParam structXmlParam = new StructXmlParam();
				                        structXmlParam.setXmlVal(strXmlVal);
				                        structXmlParam.setOptionName(m_arrayOption[i]);
				                        structXmlParam.setLabel(m_arrayLabel[i]);
		
				                        m_listStructXmlParam.add(structXmlParam);
				                    }
				                    // The adapter is notified once, after the whole list is
				                    // rebuilt; m_bIsEdit then records that data has been loaded.
				                    m_adapterXmlParam.notifyDataSetChanged();
				                    m_bIsEdit = true;
				            	}else{
				            		ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
				            	}
				            }
				        }        		  
				  }catch(Exception e){
					  e.printStackTrace();
				  }
			  default:
				  break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here because it is not overridden.
			return false;
		}
    	
    });

    /**
     * Json信令返回
    */
    class DevInfo {
    	// App版本
    	String AppVersion;
       // Mcu版本
        String McuVersion;
       // 固件版本
        String FirmwareVersion;
       // 固件发布日期
        String ReleaseDate;
       // Dvr通道数
        int ChNum;
       // Hdd数
        int DiskNum;
       // 最大的报警器（有线+无线）数目
        int MaxAreaNum;
       // 最大的无线设备数目
        int MaxDevNum;
       // 最大的有线设备数目
        int MaxWiredDevNum;

        /**
         * DeviceId and DeviceSn are only shown on the default device branch, at row indexes 9 and
         * 10.
         */
        String DeviceId;
        String DeviceSn;

        // 设备名称
        String DeviceName;
        // 硬件版本
        String HardwareVersion;


        // 暂不使用
        String P2pId;
        /**
         * No row reads P2pId, CanId or DeviceType.
         */
        int CanId;
        int DeviceType;

	}
    /**
     * Accepts only the two ConstantDefined loader states and ignores any other value. On show it
     * makes the icon visible before starting the animation; on dismiss it stops the animation
     * before hiding the icon.
     */
    private void changeState(int nVisible){
	    switch (nVisible) {
		case ConstantDefined.LOADING_ANIM_SHOW: // 显示加载
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS: // 隐藏加载
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
    }
}

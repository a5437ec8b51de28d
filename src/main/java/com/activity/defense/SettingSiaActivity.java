/*
 * Edits a device's SIA parameters through XML commands. onCreate loads parallel label and
 * option-name arrays from resources, sends a GetSiaPara request and shows the loading state.
 * m_handler builds one row per label present in the reply and keeps all received values in
 * m_hmLabel. Edits arrive from SettingEditParaActivity results or from the adapter callback, and
 * each is written into both the row and m_hmLabel. Save sends m_hmLabel as SetSiaPara in the label
 * order of m_arrayLabel, and m_handler shows the result.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/********************************************************************************
 * 参数编辑
 * 
 ********************************************************************************/
public class SettingSiaActivity extends MaBaseActivity {

	/******************************** 控件变量 ********************************/
	/** 标题 */
	private TextView tv_title ;
	private String tv_title_text;
	
	/** 加载动画 */
	private ImageView m_ivLoading ;
	/**
	 * Its rows come from m_listXmlParam, which the handler fills and which edits change in place.
	 */
	private AdapterXmlParam m_adapterXmlParam;
	private Button m_btnSave ;
	private TextView textView;
	/******************************** 变量定义 ******************************/
	/** 设备ID */
	private String m_strDevId ;
	/** 加载动画 */
	private AnimationDrawable m_loadAnim ;
	/** 设备参数 集合*/
	private List<StructXmlParam> m_listXmlParam;
	/** 从配置文件中加载数组 */
	private String[] m_arrayOption;
	/**
	 * Parallel to m_arrayOption: index i of each describes the same parameter, so m_arrayOption
	 * needs at least as many entries.
	 */
	private String[] m_arrayLabel;
	/** 首次从XML文件中解析的配置数据 */
	private HashMap<String, String> m_hmLabel ;
	/** 发送获取参数命令 */
	private final String GET_LABEL = "GetSiaPara";
	/**
	 * Both names are matched against the last element of a reply's label path to tell get replies
	 * from set replies.
	 */
	private final String SET_LABEL = "SetSiaPara";
	
	/** 参数是否已解析 */
	private boolean m_bIsEdit;

	/********************************* 消息事件 ****************************/
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case MsgDefined.CMD_XML:

				StructDocument struDoc = (StructDocument)msg.obj;
				
				Document doc = struDoc.getDocument();
				String[] arrayServer = struDoc.getArrayLabels();
				String strServer = arrayServer[arrayServer.length - 1];

				/** 停止加载动画 */
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				
				// The loading state has already ended for every CMD_XML reply before its command
				// is checked here.
				if(GET_LABEL.equals(strServer)){
					
					/** Xml命令应答检测 */
					if(XmlDevice.parseReqIsSuccess(doc, arrayServer)){
						
						/** 解析参数 */
						m_hmLabel = XmlDevice.parseThird(doc) ;
						
						/** 防止多次向List添加数据 */
						if(!m_bIsEdit){
							// m_hmLabel was replaced just above on every successful get reply, but
							// this block builds the rows only once.
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								String strLabel = m_arrayLabel[i];
								// Labels missing from the reply, or mapped to null, get no row, so
								// row index and array index can differ. If only the second label
								// is absent, row 1 holds the third label and its option name.
								if (m_hmLabel.containsKey(strLabel)&&m_hmLabel.get(strLabel)!=null) {
									StructXmlParam struXml = new StructXmlParam();
									struXml.setXmlVal(m_hmLabel.get(strLabel));
									struXml.setOptionName(m_arrayOption[i]);
									struXml.setLabel(strLabel);
									m_listXmlParam.add(struXml);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							
							// Once set, later get replies no longer rebuild the rows, and row
							// clicks start to be accepted.
							m_bIsEdit = true;
							// This check runs after changeState has shown the save button, so an
							// empty result keeps it hidden.
							if(m_listXmlParam.size()<1){
								m_btnSave.setVisibility(View.INVISIBLE);
							}
						}
					}
				}else if(SET_LABEL.equals(strServer)){
					
					/** 显示设置结果 */
					XmlDevice.showXmlResultToastTips(doc, arrayServer);
				}
				break ;
			}
			return false;
		}
	
	});
	
	/*********************************** 监听接口 ***************************/
	/** 监听控件 */
	private AdapterView.OnItemClickListener dataListViewListener =  new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			/** 防止解析XML之前点击 */
			if(m_bIsEdit&&(m_listXmlParam.get(position).getType() ==StructXmlParam.TYPE_TEXT)){
				
				// Only text rows reach here. The row position becomes the request code, so
				// onActivityResult can find the row again.
				Intent it = new Intent();
				
				it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				it.putExtra("IT_NEXT_BACK", tv_title_text);
				it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
				it.setClass(SettingSiaActivity.this, SettingEditParaActivity.class);
				startActivityForResult(it, position);
			}
		}
	};
	
	/** XML适配器监听接口 */
	private CallBackListener videoListent = new CallBackListener() {
		
		@Override
		public void onVideoCallBack(int what,int position,String strVal) {
			// A CMD_SLBUTTON callback stores the new value in both m_hmLabel and the row, so Save
			// sends it; other codes only refresh the list.
			if (what==AdapterXmlParam.CMD_SLBUTTON) {
				String label = m_listXmlParam.get(position).getLabel();
				m_hmLabel.put(label, strVal);
				m_listXmlParam.get(position).setXmlVal(strVal);
			}
			m_adapterXmlParam.notifyDataSetChanged();
		}
	};
	/**
	 * @param savedInstanceState 上一次产生的数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		
		/******************************* 控件定义/初始化 *****************************/
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_sia);
		tv_title_text= tv_title.getText().toString();
		
		Intent it = getIntent();
		
	    textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		/** 后退按钮 */
		setBackButton();
		/** 注册消息 */
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more) ;
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		/** 获取动画 */
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground() ;
		
		/** 获取设备ID */												 
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		/** 从配置文件加载 Xml参数可选值*/
		m_arrayOption = getResources().getStringArray(R.array.GetSiaOption);
		/** 从配置文件加载 Xml参数标签*/
		m_arrayLabel = getResources().getStringArray(R.array.GetSiaLabel);
		/** List */
		m_listXmlParam = new ArrayList<StructXmlParam>();
		/** 列表 */
		ListView lv_net = (ListView)findViewById(R.id.lv_setting_system);
		/** 对ListView 赋值Xml适配器  */
		m_adapterXmlParam = new AdapterXmlParam(SettingSiaActivity.this, m_listXmlParam);
		lv_net.setAdapter(m_adapterXmlParam);
		/** 列表监听 */
		lv_net.setOnItemClickListener(dataListViewListener) ;
		m_adapterXmlParam.setCallBackListener(videoListent);
		/******************************** 设置保存 **********************************/
		m_btnSave = (Button)findViewById(R.id.btn_right) ;
		m_btnSave.setText(R.string.all_save);
		
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent before a get reply has filled m_hmLabel.
				if(m_hmLabel !=null){
					// The "Err" entry comes from the reply rather than from the parameters, so it
					// is dropped before the map is sent back.
					if (m_hmLabel.containsKey("Err")) {
						//移除应答中的Err字段
						m_hmLabel.remove("Err");
					}
					/** 按协议顺序发送 Xml命令 **/
					byte[] byParam = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", 
							SET_LABEL, m_hmLabel, m_arrayLabel);
					/** 提交命令 */
					NetManage.getSingleton().reqTap(byParam,MsgDefined.CMD_CMS_SMART_CMD);
					
					/** 第一步 加载动画 */
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		
		/** 请求Xml参数 */
		byte[] s8SendBuffer = XmlDevice.setSimplePara(m_strDevId, "Client", GET_LABEL, R.array.GetSiaLabel);
		// The request lists the same GetSiaLabel resource that fills m_arrayLabel, so the reply's
		// keys line up with the label array.
		NetManage.getSingleton().reqTap(s8SendBuffer,MsgDefined.CMD_CMS_SMART_CMD) ;
		/** 第一步 加载动画 */
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	/** 恢复 */
	@Override
	protected void onResume() {
		
		/** 注册回调句柄 */
		NetManage.getSingleton().registerHandler(m_handler);
		
		super.onResume();
	};

	/** 返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any RESULT_OK is applied, using requestCode as the row index set by the item listener.
		// The value also goes into m_hmLabel, so the next save includes it.
		if(resultCode == RESULT_OK) {
			
			/** 获取编辑值 */
			String strText = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strText);
			/** Xml命令 **/
			String labelName = m_listXmlParam.get(requestCode).getLabel();
			m_hmLabel.put(labelName, strText);
			
			/** 通知适配器刷新 */
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/** 改变情况 */
	private void changeState(int s32State) {
		// Show hides the save button during a request and dismiss shows it again; any other value
		// does nothing.
		switch (s32State) {
		
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start() ;
				break ;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break ;
		}
	}
}

/*
 * Lets the user view and change the Wi-Fi network that a device joins as a client, and pick a
 * network from the list the device reports. On creation it sends a GetWiFiPara read, then a
 * GetWiFiList read from offset 0, then starts the loading animation. Every reply arrives as a
 * CMD_XML message in m_handler, which dispatches on the last label of the document's label path.
 * Submitting sends SetWiFiPara, and a successful reply clears the fields and reads the parameters
 * again. Further list pages are fetched by onLoad, using the number of entries already held as the
 * offset.
 */
package com.activity.gaosi;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/** 设备客户端WiFi设置界面
 */
public class SettingClientWiFiActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{

	/**当前连接的WiFi名称*/
	private TextView m_tvUrrentWifiContent;
	/**输入的网络名称和密码*/
	private EditText m_etNetName, m_etNetPwd;
	/**提交按钮*/
	private Button m_btnSubmit;
	/**是否正在编辑*/
	private boolean m_bIsEdit;
	
	/**WiFi开关*/
	private Button m_btnGuan,m_btnOpen;
	/**
	 * The click handler and the GetWiFiPara reply always set this layout and m_ivWifiPromptBg
	 * opposite to each other (on state and off state), and give the active one of m_btnOpen and
	 * m_btnGuan the theme colour.
	 */
	private LinearLayout m_llWifiLayout;
	/**
	 * Made visible only when a GetWiFiPara reply carries a non-empty Ssid.
	 */
	private RelativeLayout m_rlCurrentWifi;
	private ImageView m_ivWifiPromptBg;
		
//XML初始化用参数=================================================================	
	/**设备ID*/
	private String m_strDevId;
	/**节点key*/
	private final String m_strSecondLabel = "Client";
	/**节点key*/
	private final String m_strThirdLabelSet = "SetWiFiPara";
	/**节点key*/
	private final String m_strThirdLabelGet = "GetWiFiPara";
	/**节点key*/
	private final String m_strThirdWifiListLabelGet = "GetWiFiList";
	/**获取WiFi节点*/
	private String[] m_arrayWifiLabel;
	/**
	 * Tag-to-value map from the latest GetWiFiPara reply; Err holds the result code, and only a
	 * code of "00" lets the reply fill the screen.
	 */
	private HashMap<String, String> m_mapLabel;
	
	//加载等待
	private AnimationDrawable m_loadAnim;
	/**loading view*/
	private ImageView m_loadingView;
	
	private PullAbleLoadMoreListView m_lvSsidList;//wifi列表
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Rows are only appended, in the same order as the maps in mMutlHashMapList, so a list
	 * position refers to the same network in both.
	 */
	private List<StructXmlParam> m_listXmlParam;
	
	/**
	 * False until onLoad has sent its first page request; while it is false and nothing is
	 * loading, onLoad requests the next page without comparing against the total.
	 */
	private boolean m_isFirstLoad;//是否第一次加载
	/**
	 * True from the initial list request in onCreate until a list reply is processed, and again
	 * while each onLoad request is pending, so onLoad never sends a second request at the same
	 * time.
	 */
	private boolean m_isLoading;//判断是否加载中
	/**
	 * Accumulates every page of networks; its size is the offset for the next page, and its total,
	 * overwritten by each reply, decides when the list is complete.
	 */
	private StructMutilList mMutlHashMapList;//用来装wifi列表的结构体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_setting_wifi_system);
		
		//关闭键盘布局推上去
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		setBackButton();
		setTitle(R.string.setting_network_wifi);
		NetManage.getSingleton().registerHandler(this.m_handler);
		
		//加载等待动画界面
		m_loadingView = (ImageView)findViewById(R.id.iv_more);
		// The animation is the view's background, so the image is cleared to transparent and the
		// background is cast to AnimationDrawable for changeState to start and stop.
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		initView();
		// This device id is sent with every request on this screen.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_arrayWifiLabel = getResources().getStringArray(R.array.GetWiFiLabel);
		
		mMutlHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(SettingClientWiFiActivity.this, m_listXmlParam);
		m_lvSsidList.setAdapter(m_simpleTextAdapter);
		m_lvSsidList.setOnLoadListener(this);//设置监听
		
		/*获取列表信息项*/
		m_lvSsidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the clicked row's tag map has an Ssid, that value becomes the network name,
				// the password field is emptied and the cursor moves to the end of the name.
				HashMap<String, String> hashMapWifiName = m_listXmlParam.get(position).getMapLabel();
				if(hashMapWifiName.containsKey("Ssid"))
				{
					String strSsidName = XmlDevice.getStrValue(hashMapWifiName.get("Ssid"));
					m_etNetName.setText(strSsidName);
					m_etNetPwd.setText("");
					m_etNetName.setSelection(strSsidName.length());
				}
			}
		});
	
		// Marks the first list page as pending so onLoad does not request it again before the
		// reply arrives.
		m_isLoading=true;
		reqGetWifiPara();
		reqGetWifiListPara();
		// Only the GetWiFiPara reply handling in m_handler stops this animation.
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(this.m_handler);
		super.onResume();
	}
	
	/**初始化控件*/
	private void  initView() {
		
		m_btnGuan=(Button)findViewById(R.id.btn_guan);
		m_btnOpen=(Button)findViewById(R.id.btn_open);
		m_llWifiLayout=(LinearLayout)findViewById(R.id.ll_wifi_layout);
		m_ivWifiPromptBg=(ImageView)findViewById(R.id.iv_wifi_prompt_bg);
		m_btnGuan.setOnClickListener(m_onClickListener);
		m_btnOpen.setOnClickListener(m_onClickListener);
		
		m_lvSsidList = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
		
		m_etNetName = (EditText)findViewById(R.id.et_net_name);
		m_etNetPwd = (EditText)findViewById(R.id.et_net_pwd);
		m_tvUrrentWifiContent=(TextView) findViewById(R.id.tv_current_wifi_content);
		m_rlCurrentWifi=(RelativeLayout) findViewById(R.id.rl_current_wifi);
		
		m_btnSubmit = (Button)findViewById(R.id.btn_complete);
		m_btnSubmit.setOnClickListener(m_onClickListener);
	}
	private View.OnClickListener m_onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			// Switching on only changes the display; nothing is sent until the user submits a name
			// and password.
			case R.id.btn_open:
				m_llWifiLayout.setVisibility(View.VISIBLE);
				m_ivWifiPromptBg.setVisibility(View.GONE);
				m_btnGuan.setBackgroundColor(getResources().getColor(R.color.nav_bg));
				m_btnOpen.setBackgroundColor(getResources().getColor(R.color.theme));			
				break;
				
			case R.id.btn_guan:
				m_llWifiLayout.setVisibility(View.GONE);
				m_ivWifiPromptBg.setVisibility(View.VISIBLE);
				m_btnGuan.setBackgroundColor(getResources().getColor(R.color.theme));
				m_btnOpen.setBackgroundColor(getResources().getColor(R.color.nav_bg));
				
				//清空WiFi名称和密码即关闭WiFi
				byte[]btSetWiFi=XmlDevice.setSettingWifiCtrl(m_strDevId, "", "", m_strThirdLabelSet);
				NetManage.getSingleton().reqTap(btSetWiFi, MsgDefined.CMD_CMS_SMART_CMD);
				// The SetWiFiPara reply does not stop this animation; only a later GetWiFiPara
				// reply does.
				changeState(1);
				break;
				
			case R.id.btn_complete:
			    String strSsid = m_etNetName.getText().toString();
			    String strPwd = m_etNetPwd.getText().toString();
			    // Both fields must be non-empty here, so the empty pair that turns Wi-Fi off can
			    // only come from btn_guan.
			    if (TextUtils.isEmpty(strSsid)||TextUtils.isEmpty(strPwd)) {
			    	ToastUtil.showTips(R.string.register_null_hint);
					return;
				}
			    byte[] bt=XmlDevice.setSettingWifiCtrl(m_strDevId, strSsid, strPwd, m_strThirdLabelSet);
			    NetManage.getSingleton().reqTap(bt, MsgDefined.CMD_CMS_SMART_CMD);
			    changeState(1);
			    break;
			    
			default:
				break;
			}
		}
	};
	
	/**获取wifi信息*/
	private void reqGetWifiPara() {
		// Builds the GetWiFiPara read under the Client label from the GetWiFiLabel array resource;
		// its reply is recognised by that last label.
		byte[] bt=XmlDevice.setSimplePara(m_strDevId,m_strSecondLabel, m_strThirdLabelGet, R.array.GetWiFiLabel);
		NetManage.getSingleton().reqTap(bt, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**获取wifi列表*/
	private void reqGetWifiListPara(){
		// Always starts at offset 0; later pages come from onLoad with the current entry count as
		// the offset.
		byte[]btGetWifiList=XmlDevice.getWifiList(m_strDevId, 0, m_strThirdWifiListLabelGet);
		NetManage.getSingleton().reqTap(btGetWifiList, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**wifi列表-解析*/
	protected void processXmlGetWiFiData(StructDocument stDocument) {
		// Each entry of the parsed Client/GetWiFiList list becomes one TYPE_WIFI_LIST row wrapping
		// its tag map, and the same maps are added to mMutlHashMapList, so the two collections
		// keep the same length.
		StructMutilList structMutilList = XmlDevice.parseMultilList(
				stDocument.getDocument(), "Client",
                "GetWiFiList");
		for (int i = 0; i < structMutilList.getList().size(); i++) {
			HashMap<String, String> hashMap = structMutilList
					.getList().get(i);
			StructXmlParam structXmlParam = new StructXmlParam();
			structXmlParam.setType(StructXmlParam.TYPE_WIFI_LIST);
			structXmlParam.setMapLabel(hashMap);
			m_listXmlParam.add(structXmlParam);
		}
		mMutlHashMapList.getList().addAll(structMutilList.getList());
		// Entries accumulate, but total and offset are replaced by this page's values; e.g. a
		// total of 25 after pages of 10 and 10 leaves 20 held, and a third page of 5 reaches 25
		// and switches the list to FINISH_ALL.
		mMutlHashMapList.setTotal(structMutilList.getTotal());
		mMutlHashMapList.setOffset(structMutilList.getOffset());
		m_simpleTextAdapter.notifyDataSetChanged();
		// FINISH is set first and replaced by FINISH_ALL when every reported network is held;
		// clearing m_isLoading lets onLoad ask for more.
		m_lvSsidList.changeState(PullAbleLoadMoreListView.FINISH);
		m_isLoading = false;
		if (mMutlHashMapList.getTotal() == mMutlHashMapList.getList().size()) {
			m_lvSsidList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
		}
	}

	/**接收消息*/
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			// The last element of the label path names the operation, so one handler serves the
			// parameter read, the write and the list pages.
			case MsgDefined.CMD_XML: 
				StructDocument stDocument = (StructDocument)msg.obj;
				Document doc = stDocument.getDocument();
				String[] arrayStr = stDocument.getArrayLabels();
				String strLabel = arrayStr[arrayStr.length-1];
				 
				if (m_strThirdLabelGet.equals(strLabel)) {//获取WiFi参数
			
					// The animation stops on any GetWiFiPara reply, before its result code is
					// checked.
					changeState(0);
					
					m_mapLabel =  XmlDevice.parseThird(doc);
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err"))!=null&&
							XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
						// Only the first successful reply fills the screen; later replies leave
						// the fields alone until a successful SetWiFiPara clears m_bIsEdit and
						// reads again.
						if (!m_bIsEdit) {
							
							for (int i = 0; i < m_arrayWifiLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayWifiLabel[i])&&m_mapLabel.get(m_arrayWifiLabel[i])!=null ) {
									if (m_arrayWifiLabel[i].equals("Ssid")) {
		                                // A non-empty Ssid is treated as Wi-Fi on and shown with
		                                // the name filled in; an empty one shows the off state,
		                                // matching how btn_guan switches off by sending an empty
		                                // name.
		                                String strSsidValue =  XmlDevice.getLabelResult(m_mapLabel.get(m_arrayWifiLabel[i]));
	                                    if (!strSsidValue.isEmpty()) {//网络名字非空
								            m_rlCurrentWifi.setVisibility(View.VISIBLE);//显示当前网络名字
								            m_tvUrrentWifiContent.setText(strSsidValue);
					 		                m_etNetName.setText(strSsidValue);//非空把名字填充到网络名称
					                        m_llWifiLayout.setVisibility(View.VISIBLE);//WiFi在开着，要显示WiFi列表
					                        m_ivWifiPromptBg.setVisibility(View.GONE);//底下的背景要隐藏
					                        m_btnGuan.setBackgroundColor(getResources().getColor(R.color.nav_bg));
										    m_btnOpen.setBackgroundColor(getResources().getColor(R.color.theme));		
		                                }else{//网络名字空，隐藏列表，显示背景，显示模式为关
		                                	m_llWifiLayout.setVisibility(View.GONE);//wifi列表
					                        m_ivWifiPromptBg.setVisibility(View.VISIBLE);//wifi提示背景
					                        m_btnGuan.setBackgroundColor(getResources().getColor(R.color.theme));
											m_btnOpen.setBackgroundColor(getResources().getColor(R.color.nav_bg));
		                                }
									}else if(m_arrayWifiLabel[i].equals("Pwd")){
									  // An empty password leaves the field as it is instead of
									  // clearing it.
									  String strPwdValue =  XmlDevice.getLabelResult(m_mapLabel.get(m_arrayWifiLabel[i]));
		                              if (!strPwdValue.isEmpty()) {//密码非空
		                            	  	m_etNetPwd.setText(strPwdValue);
		                              }
									}
								}
									
							}
							m_bIsEdit=true;
						}
					}
					
				
				}else  if(m_strThirdLabelSet.equals(strLabel)){//设置WiFi参数
					// On success the fields are cleared, m_bIsEdit is reset and GetWiFiPara is
					// read again, so its reply refills the screen and stops the animation; on
					// failure only a toast is shown.
					if(XmlDevice.parseReqIsSuccess(doc,arrayStr)){
						m_etNetName.setText("");// 成功之后清空网络名称
						m_etNetPwd.setText("");//成功之后清空密码
						m_bIsEdit=false;
						reqGetWifiPara();
						ToastUtil.showTips(R.string.all_ctrl_success);
					}else{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}else if (strLabel.equals(m_strThirdWifiListLabelGet)) {
					
					processXmlGetWiFiData(stDocument);
				}
				break;
			}
			return false;
		}
	});//Handler End
	
	
	/** 动画开始与结束*/
	private void changeState(int state){
		// State 0 stops and hides the animation, 1 shows and starts it, and other values do
		// nothing.
		switch (state) {
		
		case 0://结束
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;
			
		case 1://开始	
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onLoad(final PullAbleLoadMoreListView pullableListView) {
		// The number of networks already held is the offset of the next page; e.g. with 10 held,
		// the request asks from 10.
		int intSsidListSize = mMutlHashMapList.getList().size();
		// The first call after the initial page's reply requests the next page without checking
		// the total; m_isFirstLoad then stays true, so every later call goes through the else
		// branch.
		if (!m_isFirstLoad && !m_isLoading) {
			byte[] btSsidList = XmlDevice.getWifiList(m_strDevId, intSsidListSize,
					m_strThirdWifiListLabelGet);
			NetManage.getSingleton().reqTap(btSsidList, MsgDefined.CMD_CMS_SMART_CMD);
			m_isLoading = true;
			m_isFirstLoad = true;
		} else {
			// While a request is pending the footer is set to LOADING; otherwise another page is
			// requested only if fewer entries are held than the reported total, and once all are
			// held the footer shows FINISH.
			if (m_isLoading) {
				m_lvSsidList.changeState(PullAbleLoadMoreListView.LOADING);
			} else if (intSsidListSize < mMutlHashMapList.getTotal()) {
				byte[] btSsidList = XmlDevice.getWifiList(m_strDevId, intSsidListSize,
						m_strThirdWifiListLabelGet);
				NetManage.getSingleton().reqTap(btSsidList,
						MsgDefined.CMD_CMS_SMART_CMD);
				m_isLoading = true;
				m_isFirstLoad = true;
			} else {
				m_lvSsidList.changeState(PullAbleLoadMoreListView.FINISH);
				m_isLoading = false;
			}
		}
		
	}
	
}

/*
 * Shows a device's system parameters in a list, lets the user edit them, and writes them back, all
 * as XML messages sent through the NetManage singleton. onCreate sends a GetSys request and shows
 * the loading animation. The handler takes the reply, keeps the returned label/value pairs in
 * m_hmLabel and, on the first reply only, builds one list row per known label. Text rows are
 * edited in SettingEditParaActivity and switch rows report through the adapter callback; both
 * paths write the new value into m_hmLabel. Save sends that map back as a SetSys request, and the
 * handler shows the result as a toast.
 */
package com.activity.panel;

import android.app.Activity;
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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**************************************************************************************
* Description: 系统设置
**************************************************************************************/

public class SettingHiFiSystemActivity extends MaBaseActivity {

    /** 数据源 */
    private HashMap<String, String> m_hmLabel;
    /**
     * Rows shown by the adapter. This same list object is handed to AdapterXmlParam, so it is
     * cleared and refilled in place rather than replaced, and a row's position doubles as the
     * request code for the edit screen.
     */
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Label names requested and sent, read from GetHiFiSystemSettingLabel. m_arrayOption holds
     * their display names at the same indices, so the two resource arrays must stay aligned, with
     * the option array at least as long as the label array.
     */
    private String[] m_arrayLabel;
    private String[] m_arrayOption;
    private String m_strDevId;
    private long m_s64DevType;

    /** 是否编辑状态 */
    private boolean m_bIsEdit;

    /** 加载View */
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private Button m_btnSave;

    /** 适配器 */
    private AdapterXmlParam m_adapterXmlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

        setBackButton();
        setTitle(R.string.setting_system_set);
        NetManage.getSingleton().registerHandler(m_handler);

        // 初始化加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared to transparent so that only the background shows while loading. The
        // background must be an animation-list drawable, or the cast to AnimationDrawable below
        // fails.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // 获取控件
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_arrayOption = getResources().getStringArray(R.array.GetHiFiSysOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetHiFiSystemSettingLabel);
        m_listXmlParam = new ArrayList<>();

        ListView lv_setting_system = (ListView)findViewById(R.id.lv_setting_system);

        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);   // 启用数字键盘
        lv_setting_system.setAdapter(m_adapterXmlParam);
        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Only text rows open the editor, and only once the first GetSys reply has filled
                // both the list and m_hmLabel. The position is passed as the request code so that
                // onActivityResult can find the row again.
                if(m_bIsEdit && m_listXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT){
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(s32Position).getXmlVal());
                    intent.setClass(SettingHiFiSystemActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, s32Position);
                }
            }
        });
        /*
         **************************************************************************************
         * Description: 点击CheckBox事件回调
         * @param [nWhat, position, bEnable]   [动作类型区分, 位置, 新值]
         **************************************************************************************
         */
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int position, String bEnable) {
                // Switch rows only change m_hmLabel, the map that Save sends. The row's own value
                // in m_listXmlParam is left as it was.
                if(nWhat == AdapterXmlParam.CMD_SLBUTTON){
                    m_hmLabel.put(m_listXmlParam.get(position).getLabel(), bEnable);
                }
            }
        });

        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_hmLabel stays null until a successful GetSys reply arrives, so pressing Save
                // before then sends nothing.
                if(m_hmLabel != null){
                    if(m_hmLabel.containsKey("Err")){
                        m_hmLabel.remove("Err");  // 移除错误信息，防止xml解析错
                    }
                    // 组包
                    byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSys", m_hmLabel, m_arrayLabel);

                    // 发送
                    NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                    // Hides the Save button until the handler receives a reply, so the button
                    // cannot be tapped again while the request is pending.
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);
                }
            }
        });

        // 请求参数
        byte[] bytes = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSys", R.array.GetHiFiSystemSettingLabel);
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
        // The flag starts false so that the first GetSys reply builds the rows; the handler sets
        // it to true once they exist.
        m_bIsEdit = false;
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}


    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the foreground, for example
        // after coming back from the edit screen, repeating the registration made in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    /*
     **************************************************************************************
     * Description: SettingEditParaActivity返回参数
     * @param [requestCode, resultCode, intent]
     **************************************************************************************
     */
    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        // Only RESULT_OK carries a new value. The request code is the list position chosen in the
        // item click, and the value is stored both in that row, for display, and in m_hmLabel, for
        // saving.
        if(s32ResultCode == Activity.RESULT_OK){
            String strNewVal = intent.getExtras().getString("IT_PARA");
            m_listXmlParam.get(s32RequestCode).setXmlVal(strNewVal);
            // 如果通过要更新LabelVal的值，否则保存时无法获取更新后的数据
            m_hmLabel.put(m_listXmlParam.get(s32RequestCode).getLabel(), strNewVal);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * The handler is created together with the activity object, before onCreate runs, so it
     * already exists when onCreate registers it. It reacts only to CMD_XML messages and tells
     * replies apart by the last entry of the message's label array.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what != MsgDefined.CMD_XML){
                return false;
            }
            StructDocument structDoc = (StructDocument)msg.obj;
            Document document = structDoc.getDocument();
            String[] arrayLabels = structDoc.getArrayLabels();
            String recLabelName = arrayLabels[arrayLabels.length-1];
            // The loading state ends on every XML reply, whether it is GetSys, SetSys or any other
            // label.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);

            if(recLabelName.equals("GetSys")){
                // 获取各参数
                if(XmlDevice.parseReqIsSuccess(document, arrayLabels)){
                    // 解析
                    m_hmLabel = XmlDevice.parseThird(document);
                    // Later GetSys replies still replace m_hmLabel, but the rows are built only
                    // once.
                    if(!m_bIsEdit) {    // Activity启动后，第一次才赋值
                        // 清除数据源
                        m_listXmlParam.clear();

                        // Rows follow the order of the label array and skip labels that are
                        // missing from the reply or have a null value. For example, labels {A, B,
                        // C} with a reply holding only A and C give two rows, named
                        // m_arrayOption[0] and m_arrayOption[2], so row indices no longer match
                        // array indices.
                        for (int i = 0; i < m_arrayLabel.length; i++) {
                            if(m_hmLabel.containsKey(m_arrayLabel[i])){
                                if(m_hmLabel.get(m_arrayLabel[i]) != null) {
                                    // 数据添加到适配器中
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    structXmlParam.setLabel(m_arrayLabel[i]);

                                    m_listXmlParam.add(structXmlParam);
                                }
                            }
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                        m_bIsEdit = true;

                    }
                }
            }else if(recLabelName.equals("SetSys")){
                // 显示设置结果
                XmlDevice.showXmlResultToastTips(document, arrayLabels);
            }
            return false;
        }
    });

    /*
         **************************************************************************************
         * Description: 设置状态
         * @param [s32State]  [1: 加载中, 2: 加载完成]
         **************************************************************************************
         */
    private void changeState(int s32State){
        // LOADING_ANIM_SHOW starts the animation and hides Save, while LOADING_ANIM_DISMISS does
        // the reverse. Any other value changes nothing.
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}

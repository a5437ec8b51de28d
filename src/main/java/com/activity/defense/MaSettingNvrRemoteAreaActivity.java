/*
 * Reads and writes the area setting of a single remote, reusing the area screen of
 * MaSettingNvrAreaActivity. onCreate derives the remote index from the intent, wires the save
 * button to send SetOptArea, and then sends GetOptArea for that index. Replies arrive on
 * m_handler, which tells them apart by the last array label. A successful read is shown through
 * showArea, and a write shows the device's result toast. Both requests show the loading animation,
 * and any XML reply dismisses it.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingNvrRemoteAreaActivity extends MaSettingNvrAreaActivity
{
    
    /**
     * Zero-based remote number sent as Index in both requests, taken from the IT_DATA_KEY extra
     * minus 141 and fixed for the life of the activity.
     */
    private int m_s32Index;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_area);
        
        NetManage.getSingleton().registerHandler(m_handler);
        
        // Example: an extra of 143 gives index 2, while a missing extra defaults to 0 and gives
        // -141, which takes the failure branch below.
        m_s32Index = m_intent.getIntExtra("IT_DATA_KEY", 0)
                - 141;
        if (m_s32Index < 0)
        {
            ToastUtil.showTips(R.string.all_ctrl_fail);
            finish();
            return;
        }
        
        // The remote is fixed by the index, so the parent's spinner row is not shown here.
        findViewById(R.id.ll_spinner).setVisibility(View.GONE);
        
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @SuppressWarnings("boxing")
            @Override
            public void onClick(View v)
            {
                // 发送请求 修改数据
                HashMap<String, String> hash = new HashMap<String, String>();
                // The save request repeats the Type and Index used by the read and adds OptArea,
                // the value built by getAreaDate; its reply comes back labelled SetOptArea.
                hash.put("Type", XmlDevice.setS32Value(AREA_TYPE_REMOTE));
                hash.put("Index", XmlDevice.setS32Value(m_s32Index));
                hash.put("OptArea", XmlDevice.setS32Value(getAreaDate()));
                byte[] send = XmlDevice.setSimplePara(m_strDevId, "Home",
                        "SetOptArea", hash);
                NetManage.getSingleton().reqTap(send,
                        MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }
        });
        // Sent last, after m_handler is registered, so the reply to this first GetOptArea can be
        // handled.
        reqData(m_s32Index);
    }
    
    @Override
    protected void onResume()
    {
        // Registered again on every resume, so replies reach this handler once the activity is
        // back in the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    
    /**
     * 数据请求，第三层标签为 Type、Index、OptArea
     * 
     * @param s32Index 遥控器序号
     */
    @SuppressWarnings("boxing")
    private void reqData(int s32Index)
    {
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("Type", XmlDevice.setS32Value(AREA_TYPE_REMOTE));
        hash.put("Index", XmlDevice.setS32Value(s32Index));
        byte[] send = XmlDevice.setSimplePara(m_strDevId, "Home",
                "GetOptArea", hash);
        NetManage.getSingleton().reqTap(send,
                MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }
    
    /**
     * Receives replies from NetManage; the last label of the reply's array names the command being
     * answered.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                {
                    StructDocument struc = (StructDocument) msg.obj;
                    Document xmlDoc = struc.getDocument();
                    String[] arrValue = struc.getArrayLabels();
                    // 第三层标签
                    String strRoot = arrValue[arrValue.length
                            - 1];
                    // The loading animation is dismissed for every XML reply, before the command
                    // name is checked.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if ("GetOptArea".equals(strRoot))
                    {
                        // On success OptArea is read from the third-level tags and shown; a failed
                        // read falls through to the failure toast.
                        if (XmlDevice.parseReqIsSuccess(xmlDoc, arrValue))
                        {
                            HashMap<String, String> hash = XmlDevice
                                    .parseThird(xmlDoc);
                            int area = XmlDevice.getS32Value(hash
                                    .get("OptArea"));
                            showArea(area);
                            break;
                        }
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    else if ("SetOptArea".equals(strRoot))
                    {
                        XmlDevice.showXmlResultToastTips(xmlDoc, arrValue);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
}

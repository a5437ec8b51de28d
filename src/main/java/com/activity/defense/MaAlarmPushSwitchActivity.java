/*
 * Shows one push switch per alarm event type for a device and lets the user turn each one on or
 * off. onCreate registers m_handler with the NetManage singleton and sends a GetAlarmSwitch
 * request. Replies arrive as CMD_XML messages, and the last label of each reply picks the branch
 * that handles it. A successful GetAlarmSwitch reply is parsed on a worker thread into rows,
 * keeping only event types in AlarmUtil's list, and the rows are appended on the UI thread.
 * Toggling a row sends SetAlarmSwitch and saves its position and value, which are written into the
 * row only after the device confirms.
 */
package com.activity.defense;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaAlarmPushSwitchActivity extends MaBaseActivity
{
    /**
     * Event names still allowed to become rows; loadData removes each one as it is matched, so
     * this list shrinks while parsing.
     */
    private List<String> m_listAlarmShow;
    /**
     * Rows backing the adapter; they are appended only in onPostExecute and changed in place only
     * after a confirmed set.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Device id from the "IT_DEV_ID" extra; it is sent as DevId in both requests.
     */
    private String m_strDevId;
    private LoadingDialog m_dialogWait;

    /**
     * Position and value of the pending toggle; a second toggle before the reply replaces both, so
     * the reply updates the later row.
     */
    private String m_strSelectPositionValue;
    private int m_s32SelectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_push_switch);

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_listAlarmShow = new ArrayList<>();
        m_listAlarmShow.addAll(AlarmUtil.getAlarmList());

        m_listXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(MaAlarmPushSwitchActivity.this, m_listXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int s32What, int s32Position, String strValue)
            {
                if (s32What == AdapterXmlParam.CMD_SLBUTTON)
                {
                    m_s32SelectPosition = s32Position;
                    m_strSelectPositionValue = strValue;
                    // The row label is the raw event name set in loadData, and getBolValue turns
                    // the adapter's string into 1 for on or 0 for off; the row itself is left
                    // unchanged until the reply succeeds.
                    regSetAlarmSwitch(m_listXmlParam.get(s32Position).getLabel(), XmlDevice.getBolValue(strValue) ? 1 : 0);
                }
            }
        });
        listView.setAdapter(m_adapterXmlParam);

        // Registered before the request is sent, so its reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        regGetAlarmSwitch();
    }

    @Override
    protected void onResume()
    {
        // Registered again on every return to the foreground, not only in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;

                    Document document = structDoc.getDocument();
                    String[] s8ArrLabels = structDoc.getArrayLabels();
                    // The last label names the request being answered; for example, an array
                    // ending in "GetAlarmSwitch" takes the first branch.
                    String s8LabelLast = s8ArrLabels[s8ArrLabels.length - 1];

                    if ("GetAlarmSwitch".equals(s8LabelLast))
                    {
                        //获取报警推送开关状态
                        if (XmlDevice.parseReqIsSuccess(document, s8ArrLabels))
                        {
                            // The loading dialog stays up here; onPostExecute dismisses it once
                            // the rows are built.
                            loadData(document, s8ArrLabels);
                        }
                        else
                        {
                            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        }
                    }
                    else if ("SetAlarmSwitch".equals(s8LabelLast))
                    {
                        //设置报警推送开关状态
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, s8ArrLabels))
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Applies the saved value to the saved position only on success, so a
                            // failed set leaves the stored row value as it was.
                            m_listXmlParam.get(m_s32SelectPosition).setXmlVal(m_strSelectPositionValue);
                            m_adapterXmlParam.notifyDataSetChanged();
                        }
                        else
                        {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 获取报警推送开关
     */
    private void regGetAlarmSwitch()
    {
        HashMap<String, String> parseMap = new HashMap<>();
        parseMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        parseMap.put("Token", XmlDevice.setStrValue("APP"));
        parseMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // The map entries become parameters of a "Pat" request for the GetAlarmSwitch command,
        // sent under the matching TAP command id.
        byte[] bufChar = XmlDevice.setSimplePara("Pat", "GetAlarmSwitch", parseMap);
        NetManage.getSingleton().reqTap(bufChar, TapDefined.CMD_GET_ALARM_SWITCH);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /**
     * 设置报警推送开关
     */
    private void regSetAlarmSwitch(String strAlarmEvent, int s32Switch)
    {
        HashMap<String, String> parseMap = new HashMap<>();
        parseMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        parseMap.put("Token", XmlDevice.setStrValue("APP"));
        parseMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        parseMap.put("AlarmEvent", XmlDevice.setStrValue(strAlarmEvent));
        // The caller passes 1 for on and 0 for off.
        parseMap.put("AlarmSwitch", XmlDevice.setS32Value(s32Switch));
        byte[] bufChar = XmlDevice.setSimplePara("Pat", "SetAlarmSwitch", parseMap);
        NetManage.getSingleton().reqTap(bufChar, TapDefined.CMD_SET_ALARM_SWITCH);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /**
     * 解析报警开关列表，只加入需要显示的报警类型
     */
    private void loadData(final Document document, final String[] s8ArrLabels)
    {
        final List<StructXmlParam> listNewParam = new ArrayList<>();
        AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>()
        {
            @Override
            protected String doInBackground(String... strings)
            {
                HashMap<String, Object> hashMap = XmlDevice.parseLnListLabel(document, s8ArrLabels);
                // A reply with no "Ln" entry, or a null one, adds no rows, but onPostExecute still
                // runs and dismisses the dialog.
                if (hashMap.containsKey("Ln") && hashMap.get("Ln") != null)
                {
                    List<HashMap<String, String>> lsMessage = (List<HashMap<String, String>>) hashMap.get("Ln");
                    for (int i = 0; i < lsMessage.size(); i++)
                    {
                        HashMap<String, String> tempMap = lsMessage.get(i);

                        String s8AlarmEvent = XmlDevice.getStrValue(tempMap.get("AlarmEvent"));
                        // Only 1 counts as on; any other value becomes an off row.
                        int s32AlarmSwitch = XmlDevice.getS32Value(tempMap.get("AlarmSwitch"));

                        // Example: if the show list is [A, B] and the reply lists A, C, A, one row
                        // is made for A, C has no match, and the second A finds nothing because A
                        // was removed.
                        for (int j = 0; j < m_listAlarmShow.size(); j++)
                        {
                            if (m_listAlarmShow.get(j).equals(s8AlarmEvent))
                            {
                                StructXmlParam param = new StructXmlParam();
                                // Stores the switch in the boolean string form that getBolValue
                                // reads back when the row is toggled.
                                param.setXmlVal(XmlDevice.setBolValue((s32AlarmSwitch == 1)));
                                param.setOptionName(AlarmUtil.getAlarmString(s8AlarmEvent));
                                param.setLabel(s8AlarmEvent);
                                // Rows are collected on a worker thread and added to the adapter's
                                // list in onPostExecute, where the adapter is told.
                                listNewParam.add(param);
                                // Removing the match keeps duplicate events from making a second
                                // row; the break is needed because index j no longer points at the
                                // same entry after removal.
                                m_listAlarmShow.remove(j);
                                break;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s)
            {
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                m_listXmlParam.addAll(listNewParam);
                m_adapterXmlParam.notifyDataSetChanged();
                super.onPostExecute(s);
            }
        };
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the show and dismiss constants are handled; any other value does nothing.
     */
    private void changeState(int s32Status)
    {
        switch (s32Status)
        {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed when the screen ends mid-request, so the dialog window does not outlive the
        // activity.
        if (m_dialogWait.isShowing())
            m_dialogWait.dismiss();
        super.onDestroy();
    }
}

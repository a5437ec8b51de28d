/*
 * Shows the channel list of the device named by the IT_DEV_ID extra and loads it page by page.
 * onCreate registers m_handler with NetManage, sends a GetChInfo request for offset 0 and starts
 * the loading animation. Each CMD_XML reply goes through m_handler to processGetChannel, which
 * appends the rows and asks for the next offset until the reported total is reached. Only then is
 * the adapter refreshed. m_stMuxList and m_listStructXmlParam are filled and cleared together, so
 * a list position indexes the same channel in both. Tapping a row whose Mode is 1 opens
 * SettingVideoChannelIpcActivity, and a RESULT_OK from it reloads the list from offset 0.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description:频道设置界面
 * </p>
 * 
 */
public class SettingVideoChannelActivity extends MaBaseActivity {

    /**
     * The iv_more view is used here only as the loading spinner.
     */
    private ImageView       m_ivLoading;
    private Context         m_context;
    private AnimationDrawable m_loadAnim;
    private String          m_strDevId;
    /**
     * Both labels are used to build requests and to parse replies, and a reply is matched by
     * comparing its last label with m_strThirdLabelGet.
     */
    private String          m_strSecondLabel = "Client";
    private String          m_strThirdLabelGet = "GetChInfo";
    private TextView        tv_title;
    private TextView        textView;
    private String          tv_title_text;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Holds the channel maps of every page loaded so far, in list order, for the item click
     * handler.
     */
    private StructMuxList   m_stMuxList;
    /**
     * Always returns false after handling a message. The spinner is hidden on any CMD_XML reply,
     * so during paging it goes away after the first page arrives.
     */
    @SuppressLint("HandlerLeak")
    /* 接口消息异步更新UI */
    private Handler         m_handler = new Handler(new Handler.Callback() {
                                          @Override
                                          public boolean handleMessage(Message msg) {
                                              if (msg.what != MsgDefined.CMD_XML) {
                                                  return false;
                                              }
                                              StructDocument stDocument = (StructDocument) msg.obj;
                                              String[] arrayLabels = stDocument.getArrayLabels();
                                              // The last label of the reply names the command it
                                              // answers.
                                              String strThirdLabel = arrayLabels[arrayLabels.length - 1];
                                              changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                              /* 获取频道信息 */
                                              if (m_strThirdLabelGet.equals(strThirdLabel)) {
                                                  processGetChannel(stDocument);
                                              }
                                              return false;
                                          }

                                      });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        /* 标题设置 */
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_video_channel);
        tv_title_text = tv_title.getText().toString();
        /* 返回键按钮 */
        Intent i = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button's text comes from the caller's IT_NEXT_BACK extra.
        textView.setText(i.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        /* 布局配置项 */
        NetManage.getSingleton().registerHandler(m_handler);
        // Must run before reqGetChInfo and changeState, because it sets m_strDevId and m_loadAnim,
        // which they use.
        setViewConfig();
        /* 获取频道信息 */
        reqGetChInfo(0);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registered again each time the screen comes back to the foreground, for example after
        // the channel editor closes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /** 设置视图配置 **/
    private void setViewConfig() {
        m_context = this;
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so that the animated background shows. The cast on the next lines
        // expects loading_anim to be an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        /* 初始化控件 */
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        /* 初始化数据 */
        m_stMuxList = new StructMuxList();
        /* 初始化适配器 */
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> hmData = m_stMuxList.getLabelData().get(s32Position);
                // Only channels whose Mode parses to 1 open the editor; taps on other rows do
                // nothing. The request code is the row position.
                if (hmData.containsKey("Mode") && hmData.get("Mode") != null && XmlDevice.getS32Value(hmData.get("Mode")) == 1) {
                    Intent intent = new Intent(m_context, SettingVideoChannelIpcActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_HMDATA", hmData);
                    startActivityForResult(intent, s32Position);
                }
            }
        });
    }

    /**
     * 返回的信息处理
     * 
     * @param stDocument
     */
    @SuppressWarnings("unchecked")
    private void processGetChannel(StructDocument stDocument) {
        StructMuxList stMuxList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), m_strSecondLabel,
                                                                   m_strThirdLabelGet);
        // An unparsable reply is dropped, and no further page is requested.
        if (null == stMuxList) {
            return;
        }
        // A reply for offset 0 starts a new load, so earlier entries are cleared before it refills
        // them. Later pages are kept, so pages add up while loading.
        if (null != m_listStructXmlParam && stMuxList.getOffset() == 0) {
            m_listStructXmlParam.clear();
            m_stMuxList.getLabelData().clear();
        }
        HashMap<String, String> hmLabelData = null;
        for (int i = 0; i < stMuxList.getLabelData().size(); i++) {
            hmLabelData = stMuxList.getLabelData().get(i);
            StructXmlParam stXmlParam = new StructXmlParam();
            // Rows without a "Ch" value are neither shown nor kept in m_stMuxList.
            if (hmLabelData.containsKey("Ch") && hmLabelData.get("Ch") != null) {
                stXmlParam.setType(StructXmlParam.TYPE_VIDEO_CH_NEW);
                stXmlParam.setMapLabel(hmLabelData);
                m_listStructXmlParam.add(stXmlParam);
                m_stMuxList.getLabelData().add(hmLabelData);
            }
        }
        m_stMuxList.setTotal(stMuxList.getTotal());
        m_stMuxList.setOffset(stMuxList.getOffset());
        /* 获取下一组数据 */
        int s32NewOffest = stMuxList.getOffset() + stMuxList.getLabelData().size();
        if (s32NewOffest < stMuxList.getTotal()) {
            reqGetChInfo(s32NewOffest);
        } else {
            // The adapter is refreshed once, after the last page, so the list changes only when
            // loading is complete.
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list as it is.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        // Offset 0 makes processGetChannel clear both lists before refilling them.
        reqGetChInfo(0);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /**
     * 发送获取频道信息请求
     * 
     * @param s32Offset
     *            偏移量
     */
    private void reqGetChInfo(int s32Offset) {
        HashMap<String, String> hmReqData = new HashMap<String, String>();
        hmReqData.put("Offset", XmlDevice.setS32Value(s32Offset));
        // The request carries the keys Total, Offset and Ln in that order, but only Offset is
        // given a value in hmReqData.
        byte[] btBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, hmReqData,
                                                         new String[] { "Total", "Offset", "Ln" });
        NetManage.getSingleton().reqTap(btBuffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 转起and停止 状态
     * 
     * @param s32State
     */
    private void changeState(int s32State) {
        // Any other state value is ignored.
        switch (s32State) {
        case ConstantDefined.LOADING_ANIM_SHOW:
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        case ConstantDefined.LOADING_ANIM_DISMISS:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }
}

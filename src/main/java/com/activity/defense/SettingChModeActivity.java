/*
 * Shows a device's channel modes as a single-choice list and changes the mode after a reboot
 * warning. onCreate sends a GetChMode request for the Mode field. m_handler routes each XML reply
 * by its last label: a GetChMode reply goes to processGetChMode, which builds one row per option
 * and marks the current one, and a SetChMode reply becomes a result tip. Tapping a different
 * option stores it in m_s32ClickPos and opens showUserDialog; confirming calls reqChangeChMode,
 * which moves the check mark and sends the new value.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingChModeActivity extends MaBaseActivity {

    private String m_strDevId;
    /**
     * Index of the option marked as current; it is 0 before any reply arrives.
     */
    private int m_s32SelectedPos;
    /**
     * Option that was tapped but not yet confirmed; it is only acted on after the user confirms
     * the dialog.
     */
    private int m_s32ClickPos;
    private String[] m_arraySelectors;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ListView m_lvSimpleList;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private List<StructEditItem> m_listStructXmlParam;
    /**
     * Prefix taken from the fetched Mode value and put back in front of the chosen option when the
     * set request is built.
     */
    private String m_strEnumXmlPre;
    private final String GET_NAME = "GetChMode";
    private final String SET_NAME = "SetChMode";
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_channel_mode);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_listStructXmlParam = new ArrayList<>();
        m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
        m_lvSimpleList.setAdapter(m_simpleTextAdapter);
        m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Taps on the row that is already selected, or on rows beyond the option list, are
                // ignored, so the warning only appears for a real change.
                if (s32Position < m_arraySelectors.length && s32Position != m_s32SelectedPos) {
                    m_s32ClickPos = s32Position;
                    showUserDialog();
                }
            }
        });
        // Only the Mode field is requested, and the spinner runs until the reply arrives in
        // m_handler.
        byte[] buffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", GET_NAME, new String[] {"Mode"});
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registers again on return to the front, so that replies reach this screen's handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch ( msg.what) {
                case MsgDefined.CMD_XML:
                    // Any XML reply ends the spinner, whichever request it answers.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document document = stDocument.getDocument();
                    String[] labels = stDocument.getArrayLabels();
                    // The last label names the command that the reply belongs to.
                    String label = labels[labels.length - 1];
                    
                    if (GET_NAME.equals(label)) {
                        processGetChMode(document);
                    } else if (SET_NAME.equals(label)) {
                        XmlDevice.showXmlResultToastTips(document, labels);
                    }
                    break;
                
            }
            return false;
        }
    });
    
    private void processGetChMode(Document document) {
        HashMap<String, String> hashMap = XmlDevice.parseThird(document);
        // A reply without a Mode value changes nothing.
        if (hashMap.containsKey("Mode") && hashMap.get("Mode") != null) {
            String s = hashMap.get("Mode");
            
            // The Mode string supplies three things: the option texts, the index of the current
            // option, and the prefix kept for the set request.
            m_arraySelectors = XmlDevice.getEnumResultArray(s);
            m_s32SelectedPos = XmlDevice.getEnumSelectPos(s);
            m_strEnumXmlPre = XmlDevice.getXmlStrPrefix(s);
            m_listStructXmlParam.clear();
            if (m_arraySelectors != null) {
                for (int s32I = 0, s32Len = m_arraySelectors.length; s32I < s32Len; s32I++) {
                    StructEditItem structXmlParam = new StructEditItem( m_arraySelectors[s32I],
                            "", StructXmlParam.TYPE_SELECTOR_ITEM);
                    m_listStructXmlParam.add(structXmlParam);
                }
            }
            // The selected index is range-checked because it comes from the device and may not
            // match the option count.
            if (m_arraySelectors != null && m_s32SelectedPos >= 0 && m_s32SelectedPos < m_arraySelectors.length) {
                m_listStructXmlParam.get(m_s32SelectedPos).setSelected(true);
            } 
            m_simpleTextAdapter.notifyDataSetChanged();
        }
    }
    
    //重启警告
    public void showUserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        // The message warns that the device restarts after the change; cancelling keeps the old
        // selection and sends nothing.
        builder.setMessage(getString(R.string.setting_tips_reboot_after_set));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
                reqChangeChMode();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }
    
    private void reqChangeChMode() {
        // The check mark moves before the device answers, so the list shows the new mode even if
        // the set reply reports an error.
        if (m_s32SelectedPos >= 0 && m_s32SelectedPos < m_listStructXmlParam.size()) {
            m_listStructXmlParam.get(m_s32SelectedPos).setSelected(false);
        }
        m_s32SelectedPos = m_s32ClickPos;
        m_listStructXmlParam.get(m_s32SelectedPos).setSelected(true);
        m_simpleTextAdapter.notifyDataSetChanged();
        HashMap<String, String> hashMap = new HashMap<>();
        // The set value is the saved prefix, a bar, and then the text of the chosen option.
        hashMap.put("Mode", m_strEnumXmlPre + "|" + m_arraySelectors[m_s32ClickPos]);
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Client", SET_NAME, hashMap);
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }
    
    private void changeState(int s32Type) {
        switch (s32Type) {
        case ConstantDefined.LOADING_ANIM_SHOW:
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        case ConstantDefined.LOADING_ANIM_DISMISS:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            break;
        }
    }
    
}

/*
 * Shows and edits a device's wired network settings: a DHCP switch, then local IP, mask, gateway,
 * MAC, and main and secondary DNS. onCreate asks NetManage for the parameters through m_handler.
 * The reply fills m_hmLabel, keyed by the names in the GetIpcNetOption array, and rebuilds the
 * adapter rows from it. Edits from the switch callback and from MaEditParaActivity results are
 * written into m_hmLabel, and savePara reads only that map when copying values into the received
 * StructNetworkPara before sending it back. Both the get and the set replies arrive on m_handler,
 * which also stops the loading animation.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaSettingIpcNetActivity extends MaBaseActivity {

    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ListView m_lvSetting;

    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Maps each option name to its plain value, such as "1" or "0" for DHCP or an address string;
     * savePara reads the values back by the same names.
     */
    private HashMap<String, String> m_hmLabel;

    /**
     * Option names by position: index 0 is the DHCP flag, and indexes 1 to 6 follow the order used
     * by the reply handler and savePara, from local IP to secondary DNS.
     */
    private String[] m_arrayName;
    /**
     * Set only from a get reply; savePara edits and resends this same object, so saving needs it
     * to be non-null.
     */
    private StructNetworkPara m_stNetworkPara;
    /**
     * False until the first parameters reply, so rows can't be opened for editing before they hold
     * device values.
     */
    private boolean m_bIsEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_dev_net_basic);
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The transparent image leaves only the background visible, and that background is the
        // animation drawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);

        m_hmLabel = new HashMap<>();
        m_arrayName = getResources().getStringArray(R.array.GetIpcNetOption);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Only text rows open the editor, because the DHCP row is a switch handled by the
                // adapter callback. The row position is passed as the request code so
                // onActivityResult knows which row to update.
                if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(MaSettingIpcNetActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int s32What, int s32Position, String bEnable) {
                // The adapter reports the switch as a typed value; "BOL|T" becomes "1" and
                // anything else becomes "0", which is the form savePara parses for setDhcp.
                if (s32What == AdapterXmlParam.CMD_SLBUTTON) {
                    if (bEnable.equals("BOL|T")) {
                        m_hmLabel.put(m_arrayName[0], "1");
                    } else {
                        m_hmLabel.put(m_arrayName[0], "0");
                    }
                }
            }
        });

        // The list stays empty and the save button hidden until the reply reaches m_handler.
        NetManage.getSingleton().reqGetNetworkPara(m_handler);

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registers m_handler with NetManage before each resume so that replies reach this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The edited value comes back in the same typed form it was sent in. The row keeps it
            // as is, while m_hmLabel gets the bare value from XmlDevice.getStrValue under the
            // row's option name, which is its m_arrayName entry.
            String strPara = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_hmLabel.put(m_listStructXmlParam.get(requestCode).getOptionName(), XmlDevice.getStrValue(strPara));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    if (m_hmLabel == null) {
                        return;
                    }

                    // Only a DHCP value of exactly "0" saves at once. A value of "1" or a missing
                    // value first shows the reboot warning, and savePara runs only if the user
                    // confirms.
                    if (m_hmLabel.get(m_arrayName[0]) != null &&  m_hmLabel.get(m_arrayName[0]).equals("0")) {
                        savePara();
                    } else {
                        showDhcpTipsDialog();
                    }

                    break;
            }
        }
    };

    private void showDhcpTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_tips_reboot_after_set));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
                savePara();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Every message stops the loading animation and shows the save button again, whether
            // it is a get reply or a set reply.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);

            switch (message.what) {
                case MsgDefined.CMD_R_DEV_PART_PARA:
                    // Both collections are cleared so that a repeated reply rebuilds the rows
                    // instead of appending to them.
                    m_hmLabel.clear();
                    m_listStructXmlParam.clear();
                    m_stNetworkPara = (StructNetworkPara) message.obj;
                    StructNetworkPara.TypeNetworkDevice typeNetworkDevice = m_stNetworkPara.getEth0Config();
                    StructNetworkPara.TypeNetworkDns typeNetworkDns = m_stNetworkPara.getDns();

                    // getDhcp is stored in string form, such as "1", so that the row loop below
                    // can parse it back.
                    m_hmLabel.put(m_arrayName[0], typeNetworkDevice.getDhcp() + "");
                    m_hmLabel.put(m_arrayName[1], typeNetworkDevice.getLocalIp());
                    m_hmLabel.put(m_arrayName[2], typeNetworkDevice.getMask());
                    m_hmLabel.put(m_arrayName[3], typeNetworkDevice.getGateWay());
                    m_hmLabel.put(m_arrayName[4], typeNetworkDevice.getMac());
                    m_hmLabel.put(m_arrayName[5], typeNetworkDns.getMainDnsIp());
                    m_hmLabel.put(m_arrayName[6], typeNetworkDns.getSubDnsIp());

                    StructXmlParam structXmlParam;
                    for (int i = 0; i < m_arrayName.length; i++) {
                        structXmlParam = new StructXmlParam();
                        if (i == 0) {
                            // Row 0 becomes a switch value: a DHCP of 1 gives "BOL|T", and any
                            // other number gives "BOL|F".
                            boolean bEnable = (Integer.parseInt(m_hmLabel.get(m_arrayName[i]).toString()) == 1) ? true : false;
                            structXmlParam.setOptionName(m_arrayName[i]);
                            if (bEnable) {
                                structXmlParam.setXmlVal("BOL|T");
                            } else {
                                structXmlParam.setXmlVal("BOL|F");
                            }
                            m_listStructXmlParam.add(structXmlParam);
                        } else {
                            structXmlParam.setOptionName(m_arrayName[i]);
                            structXmlParam.setXmlVal("STR,17|" + m_hmLabel.get(m_arrayName[i]));
                            m_listStructXmlParam.add(structXmlParam);
                        }
                    }
                    m_adapterXmlParam.notifyDataSetChanged();

                    // Editing is enabled only now that the rows hold device values.
                    m_bIsEdit = true;
                    break;

                case MsgDefined.CMD_S_DEV_PART_PARA:
                    // An arg1 of 0 shows the success tip; any other value shows the failure tip.
                    if (message.arg1 == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * The save button is hidden while the loading animation runs and shown again when it stops, so
     * a save can't be pressed during a request.
     */
    private void changeState(int s32state) {
        switch (s32state) {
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
        }
    }

    private void savePara() {
        // Copies every value in m_hmLabel back into the eth0 and DNS parts of the received
        // parameters. setDhcp parses the DHCP string, so it must be a number such as "0" or "1".
        StructNetworkPara.TypeNetworkDevice typeNetworkDevice = m_stNetworkPara.getEth0Config();
        StructNetworkPara.TypeNetworkDns typeNetworkDns = m_stNetworkPara.getDns();
        typeNetworkDevice.setDhcp(Integer.parseInt(m_hmLabel.get(m_arrayName[0])));
        typeNetworkDevice.setLocalIp(m_hmLabel.get(m_arrayName[1]));
        typeNetworkDevice.setMask(m_hmLabel.get(m_arrayName[2]));
        typeNetworkDevice.setGateWay(m_hmLabel.get(m_arrayName[3]));
        typeNetworkDevice.setMac(m_hmLabel.get(m_arrayName[4]));
        typeNetworkDns.setMainDnsIp(m_hmLabel.get(m_arrayName[5]));
        typeNetworkDns.setSubDnsIp(m_hmLabel.get(m_arrayName[6]));

        m_stNetworkPara.setEth0Config(typeNetworkDevice);
        m_stNetworkPara.setDns(typeNetworkDns);
        int s32ChangeInfo = m_stNetworkPara.getChangeInfo();
        // Sets bits 1 and 5 of the change mask and keeps all other bits: (1 << 1) | (1 << 5) is 2
        // | 32 = 34, so a mask of 0 becomes 34 and a mask of 4 becomes 38.
        s32ChangeInfo |= (1 << 1) | (1 << 5);
        m_stNetworkPara.setChangeInfo(s32ChangeInfo);
        // m_handler shows the outcome tip when CMD_S_DEV_PART_PARA arrives.
        NetManage.getSingleton().reqSetNetworkPara(m_handler, m_stNetworkPara);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }
}

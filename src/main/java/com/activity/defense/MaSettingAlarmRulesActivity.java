/*
 * Shows and edits the AI detection alarm rule of one device, identified by the IT_DEV_ID intent
 * extra. onCreate wires the widgets and sends a get request. m_handler parses the JSON reply and
 * fills the flags, m_sen, m_scale and m_type and their widgets. The save button builds a set
 * request from the current widget values through reqSetRulesParam, and m_handler reports its Ack
 * in a toast. The boolean flags, m_type and jsonObjects are the state shared between the click
 * listener, the handler and the save path.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;

import org.json.JSONObject;

public class MaSettingAlarmRulesActivity extends MaBaseActivity {

    private Button m_btn_save;// 保存按钮
    private TextView m_ch_name;// 通道名称

    private ImageView m_rule_start;// 开启
    private ImageView m_rule_check;// 显示检测框

    private EditText m_tv_chName;// 修改通道名称
    private TextView m_tv_rule_type;// 类型
    private EditText m_rules_sen;// 灵敏度
    private EditText m_rules_scale;//  排除大小
    private RelativeLayout m_rulesscale;// 排除大小布局
    private RelativeLayout m_re_type;//筛选类型布局
    private TextView textView;// 返回

    private String m_strDevId;// 设备Id
    private String m_chName;// 通道名称

    /**
     * Both flags start as true and the switch images are not set here, so until a successful get
     * reply arrives a save sends whatever these defaults and the user's taps have made them.
     */
    private boolean m_rule_checkIsOn=true;// 显示检测框是否开启
    private boolean m_rule_startIsOn=true;// 规则是否开启

    //弹出框
    private AlertDialog m_editSceneDialog;
    /**
     * Stays null until the first get reply is parsed; the save path reads it to decide whether
     * DstRadio is sent.
     */
    private JSONObject jsonObjects;

    private int m_sen;// 灵敏度
    private int m_scale;// 排除大小
    /**
     * Holds the DstType string exactly as the device sent it, or "01" or "02" after a tap on
     * tv_ele, and is sent back unchanged on save.
     */
    private String m_type;// 类型

    private View m_view;
    private Intent intent;

    // 筛选类型集合
    private String[] m_s32rulestype;

    private CharSequence tv_title_text;
    private TextView tv_title;// 标题栏
    /**
     * Declared here and not read anywhere in this class.
     */
    private int s32titleindex = 0;
    private String s32chname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_alarm_rules_activity);
        // The order of this array is relied on elsewhere: index 0 is shown for type "2", index 1
        // for "02", and index 2 for "002".
        m_s32rulestype = new String[]{this.getString(R.string.setting_alarm_rule_type_bic), this.getString(R.string.setting_alarm_rule_type_ele), this.getString(R.string.setting_alarm_rule_type_peo)};
        m_ch_name = (TextView) findViewById(R.id.setting_ch_name);
        m_chName = m_ch_name.getText().toString();
        m_view = findViewById(R.id.view11);
        m_rule_start =  findViewById(R.id.img_rule_start);
        m_rule_check =  findViewById(R.id.img_rule_check);
        m_tv_chName =  findViewById(R.id.tv_ch_name);
        m_tv_rule_type =  findViewById(R.id.tv_rule_type);
        m_rules_sen =  findViewById(R.id.edt_rule_sen);
        m_rules_scale =  findViewById(R.id.edt_rule_scale);
        m_rulesscale=(RelativeLayout) findViewById(R.id.setting_rule_scale);
        m_re_type=(RelativeLayout) findViewById(R.id.re_type);
        m_re_type.setOnClickListener(m_onClickListener);
        m_tv_rule_type.setOnClickListener(m_onClickListener);
        m_rule_start.setOnClickListener(m_onClickListener);
        m_rule_check.setOnClickListener(m_onClickListener);

        setBackButton();
        Intent intent = this.getIntent();
        textView= (TextView) findViewById(R.id.ib_left);
        // The back label text is supplied by the calling screen in the IT_NEXT_BACK extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        tv_title =  findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_alarm_rule);
        tv_title =  findViewById(R.id.tv_title);
        // This second setText replaces the fixed rule title set just above, so the caller's
        // IT_TITLE extra is what finally shows.
        tv_title.setText(this.getIntent().getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText();
        m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");

        // The shared title bar's right button is reused as the save button; onClick dispatches on
        // its id btn_right.
        m_btn_save =  findViewById(R.id.btn_right);
        m_btn_save.setVisibility(View.VISIBLE);
        m_btn_save.setOnClickListener(m_onClickListener);
        m_btn_save.setText(R.string.all_save);

        // Sent last, after every widget lookup, because the reply handler writes straight into
        // those widgets.
        reqGetChParam(m_strDevId);
    }

    /**
    * 点击监听
    */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the activity views and the views in the type dialog, so cases
            // are matched by view id.
            switch (v.getId()) {
                case R.id.re_type:
                    showdialog();
                    break;
                case R.id.btn_right:
                    reqSetRulesParam(m_strDevId);
                    break;
                case R.id.img_rule_start:// 开启
                    // Each tap flips the flag and its switch image together, so the image always
                    // reflects the value that a save will send.
                    if (m_rule_startIsOn == false) {
                        m_rule_start.setImageResource(R.drawable.switch_on);// 设置图片
                        m_rule_startIsOn = true;
                    } else {
                        m_rule_start.setImageResource(R.drawable.switch_off);// 设置图片
                        m_rule_startIsOn = false;

                    }
                    break;
                case R.id.img_rule_check:
                    if (m_rule_checkIsOn == false) {
                        m_rule_check.setImageResource(R.drawable.switch_on);// 设置图片
                        m_rule_checkIsOn = true;
                    } else {
                        m_rule_check.setImageResource(R.drawable.switch_off);// 设置图片
                        m_rule_checkIsOn = false;
                    }
                    break;
                case R.id.tv_ele:
                    // The shown text is compared with element 1 by reference (==), not by content;
                    // when they are equal the label is cleared and the type becomes "01",
                    // otherwise the label is set and the type becomes "02".
                    if (m_tv_rule_type.getText() == m_s32rulestype[1]) {
                        m_tv_rule_type.setText("");
                        m_type = "01";
                    } else {
                        m_tv_rule_type.setText(m_s32rulestype[1]);
                        m_type = "02";
                    }
                    break;
                // With no break, this case falls into default, which only breaks, so the dialog is
                // dismissed and nothing else happens.
                case R.id.tv_sure:
                    m_editSceneDialog.dismiss();
                default:
                    break;
            }
        }

    };

    /**
    * 保存
    */
    private void reqSetRulesParam(String Id) {
        // Registered again before each request so that the set reply is routed to m_handler and
        // produces the toast.
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_CMD_SET_CHECK_AI_RULE);
            object.put("Id", Id);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_CHECK_AI_RULE");
            // The two switch flags are sent as JSON booleans, the same type the get reply is read
            // with.
            object.put("Enable", m_rule_startIsOn);
            object.put("ShowCheckBox", m_rule_checkIsOn);
            // Sensitivity and DstRadio are sent as typed in their edit boxes.
            object.put("Sensitivity", Integer.parseInt(m_rules_sen.getText().toString()));
            // jsonObjects holds the most recent 7057 reply parsed by m_handler. DstRadio is sent
            // only when that reply contained it, so devices that never report it never receive it.
            if (jsonObjects.has("DstRadio")) {
                object.put("DstRadio", Integer.parseInt(m_rules_scale.getText().toString()));
            }
            // m_type is null if no get reply has been parsed and no type has been tapped, and
            // JSONObject.put with a null value removes the key, so DstType is then left out.
            object.put("DstType", m_type);
            // The four size fields are always sent as 0, whatever the device reported.
            object.put("CurrentMaxSizeWidth", 0);
            object.put("CurrentMaxSizeHeight", 0);
            object.put("CurrentMinSizeWidth", 0);
            object.put("CurrentMinSizeHeight", 0);
            byte b[];
            b = object.toString().getBytes();
            // The JSON text is sent as bytes in the platform default charset.
            NetManage.getSingleton().reqDeviceJson(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * 筛选类型弹框
    */
    public void showdialog() {
        // A fresh dialog is built on each tap and stored in m_editSceneDialog so that the tv_sure
        // case can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.setting_alarm_rules_dialog, null);
        // If clicks on tv_bic or tv_peo reach m_onClickListener, no case matches their ids, so
        // only tv_ele changes the type.
        TextView tv_bic = (TextView) ViewUtil.setViewListener(view, R.id.tv_bic, m_onClickListener);
        tv_bic.setBackgroundResource(R.color.deal_light_grey);
        TextView tv_ele = (TextView) ViewUtil.setViewListener(view, R.id.tv_ele, m_onClickListener);
        TextView tv_peo = (TextView) ViewUtil.setViewListener(view, R.id.tv_peo, m_onClickListener);
        tv_peo.setBackgroundResource(R.color.deal_light_grey);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_editSceneDialog = builder.create();
        m_editSceneDialog.setView(view, 0, 0, 0, 0);
        // Touches outside do not close the dialog, so tv_sure or the back key must close it.
        m_editSceneDialog.setCanceledOnTouchOutside(false);
        m_editSceneDialog.show();
    }

    /**
    * 获取报警规则
    */
    private void reqGetChParam(String Id) {
        // The handler must be registered before the request goes out, or the reply cannot reach
        // this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_CMD_GET_CHECK_AI_RULE);
            object.put("Id", Id);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_CHECK_AI_RULE");
            byte b[];
            b = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * 网络监听
    */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message kinds are handled the same way, with msg.obj holding the JSON text
                // of a device reply.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON = "+msg.obj);
                    try {
                        // Only a 7057 reply is kept in the jsonObjects field, and reqSetRulesParam
                        // later reads it to decide on DstRadio.
                        JSONObject jsonObjects = new JSONObject((String) msg.obj);
                        // getInt throws when Cmd or Ack is missing; the catch below logs it and
                        // the message is ignored.
                        int Cmd = jsonObjects.getInt("Cmd");
                        int Ack = jsonObjects.getInt("Ack");
                        switch (Cmd) {
                            case MsgDefined.JSON_CMD_GET_CHECK_AI_RULE:
                                // The reply is stored before Ack is checked, so even a failed
                                // reply decides whether DstRadio is sent later.
                                MaSettingAlarmRulesActivity.this.jsonObjects = jsonObjects;
                                //获取报警规则
                                if (Ack == 0) {
                                    m_rule_startIsOn = jsonObjects.getBoolean("Enable");
                                    m_rule_checkIsOn = jsonObjects.getBoolean("ShowCheckBox");
                                    m_sen = jsonObjects.getInt("Sensitivity");
                                    // When DstRadio is absent, the exclusion size row and the
                                    // view11 divider are hidden and m_scale keeps its previous
                                    // value.
                                    if (jsonObjects.has("DstRadio")) {
                                        m_scale = jsonObjects.getInt("DstRadio");
                                        m_rules_scale.setText(String.valueOf(m_scale));
                                        m_rulesscale.setVisibility(View.VISIBLE);
                                    } else {
                                        m_rulesscale.setVisibility(View.GONE);
                                        m_view.setVisibility(View.GONE);
                                    }

                                    // getString throws if DstType is missing; the rule values
                                    // already assigned above stay set, but the widgets below are
                                    // not updated.
                                    m_type = jsonObjects.getString("DstType");

                                    if (m_rule_startIsOn) {
                                        m_rule_start.setImageResource(R.drawable.switch_on);
                                    } else {
                                        m_rule_start.setImageResource(R.drawable.switch_off);
                                    }
                                    if (m_rule_checkIsOn) {
                                        m_rule_check.setImageResource(R.drawable.switch_on);
                                    } else {
                                        m_rule_check.setImageResource(R.drawable.switch_off);
                                    }
                                    m_rules_sen.setText(String.valueOf(m_sen));
                                    // Example: a reply with DstType "02" shows m_s32rulestype[1];
                                    // any unlisted code such as "01" leaves the type label empty.
                                    if ("2".equals(m_type)) {
                                        m_tv_rule_type.setText(m_s32rulestype[0]);
                                    } else if ("02".equals(m_type)) {
                                        m_tv_rule_type.setText(m_s32rulestype[1]);
                                    } else if ("002".equals(m_type)) {
                                        m_tv_rule_type.setText(m_s32rulestype[2]);
                                    } else {
                                        m_tv_rule_type.setText("");
                                    }
                                }
                                break;
                            case MsgDefined.JSON_CMD_SET_CHECK_AI_RULE:
                                //设置报警规则
                                if (Ack == 0) {
                                    // Ack 0 means success; any other value shows the failure tip
                                    // without reading anything else from the reply.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Messages of other kinds are not consumed, so the Handler's own handleMessage
                    // also runs for them.
                    return false;
            }
            // Handled messages also return false, so they too are passed on to the Handler's own
            // handleMessage.
            return false;
        }
    });
}

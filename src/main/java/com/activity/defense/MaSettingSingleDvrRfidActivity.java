/*
 * Shows one RFID card entry's id, authority and area as read-only rows, lets the user edit each
 * value through a dialog, and sends the edited values to the device on save. onCreate reads the
 * starting values from the launching intent into the m_str fields and builds three list rows. The
 * item-click dialogs rewrite those same fields and refresh the matching row. The save button packs
 * the fields into a "Home"/"SetRfid" request sent through NetManage. The handler registered with
 * NetManage waits for the reply with the matching last label; on success it returns the new values
 * as the activity result and finishes. Authority and area are bit strings read from the right, so
 * the last character is bit 0.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingSingleDvrRfidActivity extends MaBaseActivity {
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private AdapterSimpleEdit m_adapterSimpleEdit;
    /**
     * The second and third labels of the save request; the third label also picks out the matching
     * reply in the handler.
     */
    private String tv_title_text, m_strSecondLabel = "Home", m_strThirdLabelSet = "SetRfid";
    private TextView tv_title, textView;
    /**
     * m_s32Position is the entry index passed in, sent as "Pos" and returned as "POSITION";
     * m_s32ChoiceArea holds the area dialog's radio choice between opening the dialog and
     * confirming it.
     */
    private int m_s32Position, m_s32ChoiceArea;
    /**
     * Area and authority are handled as character strings in which '1' marks a set bit, with bit 0
     * at the right end; the id is free text.
     */
    private String m_strId, m_strArea, m_strAuthority;
    private String m_strDevId;
    /**
     * Acts only on CMD_XML replies whose last label equals m_strThirdLabelSet, so replies to other
     * requests pass through untouched; returning false leaves the message to the Handler's own
     * handleMessage too.
     */
    private Handler m_handler = new Handler(new  Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument)msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    String s = arrayLabels[arrayLabels.length - 1];
                    if (m_strThirdLabelSet.equals(s)) {
                        // The loader is hidden before the result is checked, so on failure the
                        // save button is visible again for another try.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The result reuses the extra keys that onCreate reads, with values
                            // wrapped by XmlDevice setters, so the caller can update the row at
                            // POSITION.
                            Intent intent = new Intent();
                            intent.putExtra("POSITION", m_s32Position);
                            intent.putExtra("IT_PARA", XmlDevice.setStrValue(m_strId));
                            intent.putExtra("AREA", XmlDevice.setBitValue(m_strArea));
                            intent.putExtra("AUTHORITY", XmlDevice.setBitValue(m_strAuthority));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        Intent intent = getIntent();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText().toString();
        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // Registers the handler so the reply to a save request reaches it; no request is sent
        // until Save is pressed.
        NetManage.getSingleton().registerHandler(m_handler);
        // A missing POSITION extra falls back to entry 0.
        m_s32Position = intent.getIntExtra("POSITION", 0);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strId = XmlDevice.getStrValue(intent.getStringExtra("IT_PARA"));
        m_strArea = XmlDevice.getStrValue(intent.getStringExtra("AREA"));
        m_strAuthority = XmlDevice.getStrValue(intent.getStringExtra("AUTHORITY"));
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // The foreground image is cleared so only the background shows; the cast below needs
        // R.drawable.loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        ListView listView = (ListView)findViewById(R.id.lv_setting);
        // Row order is fixed: the click listener's positions 0, 1, 2 and getItem(0..2) mean id,
        // authority and area, in that order.
        List<StructEditItem> list = new ArrayList<>();
        list.add(new StructEditItem(getString(R.string.setting_rfid_id), m_strId, StructXmlParam.TYPE_TEXT_RO));
        list.add(new StructEditItem(getString(R.string.setting_rfid_authority), getAuthority(m_strAuthority), StructXmlParam.TYPE_TEXT_RO));
        list.add(new StructEditItem(getString(R.string.setting_rfid_area), getArea(m_strArea), StructXmlParam.TYPE_TEXT_RO));
        m_adapterSimpleEdit = new AdapterSimpleEdit(this, list);
        listView.setAdapter(m_adapterSimpleEdit);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Id dialog: the cursor starts at the end of the current id, and the
                        // trimmed text replaces m_strId only on confirm, so cancelling keeps the
                        // old id.
                        final EditText editText = new EditText(MaSettingSingleDvrRfidActivity.this);
                        editText.setText(m_strId);
                        editText.setSelection(m_strId.length());
                        AlertDialog.Builder builder = new AlertDialog.Builder(MaSettingSingleDvrRfidActivity.this);
                        builder.setView(editText)
                                .setTitle(R.string.setting_rfid_id)
                                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_strId = editText.getText().toString().trim();
                                        m_adapterSimpleEdit.getItem(0).setContent(m_strId);
                                        m_adapterSimpleEdit.notifyDataSetChanged();
                                    }
                                }).create().show();
                        break;
                    case 1:
                        // Option 0 is arm and option 1 is disarm, matching bit 0 and bit 1 in
                        // getAuthority.
                        final String[] strings = new String[] {
                                getString(R.string.all_arm),
                                getString(R.string.all_disarm)
                        };
                        // isSelect[i] mirrors bit i of the authority string. Checkbox toggles
                        // change only this local array, and m_strAuthority is rebuilt from it on
                        // confirm, so cancelling discards them.
                        final boolean[] isSelect = getAuthorityData(m_strAuthority);
                        new AlertDialog.Builder(MaSettingSingleDvrRfidActivity.this)
                                .setMultiChoiceItems(strings, isSelect, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        isSelect[which] = isChecked;
                                    }
                                })
                                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_strAuthority = getAuthorityData(isSelect);
                                        m_adapterSimpleEdit.getItem(1).setContent(getAuthority(m_strAuthority));
                                        m_adapterSimpleEdit.notifyDataSetChanged();
                                    }
                                }).create().show();
                        break;
                    case 2:
                        // One option per area bit. The preselected option is the lowest set bit,
                        // or -1 for none. On confirm the area becomes a string with only the
                        // chosen bit set, for example choice 1 on "110" gives "010".
                        String[] arrayAreaNames = getAreaData(m_strArea);
                        m_s32ChoiceArea = getAreaSelect(m_strArea);
                        new AlertDialog.Builder(MaSettingSingleDvrRfidActivity.this)
                                .setSingleChoiceItems(arrayAreaNames, m_s32ChoiceArea, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_s32ChoiceArea = which;
                                    }
                                })
                                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_strArea = getAreaData(m_strArea, m_s32ChoiceArea);
                                        m_adapterSimpleEdit.getItem(2).setContent(getArea(m_strArea));
                                        m_adapterSimpleEdit.notifyDataSetChanged();
                                    }
                                }).create().show();
                        break;
                    default:
                        break;
                }
            }
        });
        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //组包
                HashMap<String, String> map = new HashMap<>();
                map.put("Pos", XmlDevice.setS32Value(m_s32Position));
                map.put("CardId", XmlDevice.setStrValue(m_strId));
                map.put("Area", XmlDevice.setBitValue(m_strArea));
                map.put("Authority", XmlDevice.setBitValue(m_strAuthority));
                byte[] sendBuf = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, map);
                NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
                // The save button stays hidden while the loader runs, so no second save can start
                // until the matching reply arrives.
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }
        });
        // Nothing is pending when the screen opens, so it starts with the loader hidden and the
        // save button shown.
        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Walks the string from its last character. A '1' at bit 0 adds the arm name and at bit 1 the
     * disarm name; higher bits are ignored. For example "10" gives only the disarm name, and an
     * empty or all-'0' string gives "".
     */
    private String getAuthority(String sourceAuthority) {
        //sourceAuthority=11 需要翻译为  布防,撤防
        StringBuilder sbDestAuthority = new StringBuilder();
        for(int i = 0; i < sourceAuthority.length(); i++) {
            char charAuthority = sourceAuthority.charAt(sourceAuthority.length() - 1 - i);
            if('1' != charAuthority) {
                continue;
            }
            switch (i) {
                case 0:
                    sbDestAuthority.append(getString(R.string.all_arm));
                    sbDestAuthority.append(",");
                    break;
                case 1:
                    sbDestAuthority.append(getString(R.string.all_disarm));
                    sbDestAuthority.append(",");
                    break;
                default:
                    break;
            }
        }
        String strAuthority = sbDestAuthority.toString();
        if(strAuthority.endsWith(",")) {
            strAuthority = strAuthority.substring(0, strAuthority.length() - 1);
        }
        return strAuthority;
    }

    /**
     * Entry i is bit i counted from the right, so "10" gives [false, true]; the array length
     * equals the string length.
     */
    private boolean[] getAuthorityData(String sourceAuthority) {
        //sourceAuthority=10 需要翻译为值为0,1的数组
        boolean[] booleans = new boolean[sourceAuthority.length()];
        for(int i = 0; i < sourceAuthority.length(); i++) {
            char charAuthority = sourceAuthority.charAt(sourceAuthority.length() - 1 - i);
            booleans[i] = ('1' == charAuthority);
        }
        return booleans;
    }

    /**
     * Inverse of the method above: it writes from the last array entry to the first, so [false,
     * true] becomes "10" and the length is kept.
     */
    private String getAuthorityData(boolean[] booleans) {
        StringBuilder sbAuthority = new StringBuilder();
        for(int i = 0; i < booleans.length; i++) {
            sbAuthority.append(booleans[booleans.length - 1 - i] ? "1" : "0");
        }
        return sbAuthority.toString();
    }

    /**
     * Lists the 1-based numbers of the set bits counted from the right, comma separated; for
     * example "011" gives "1,2", and a string with no '1' gives "".
     */
    private String getArea(String sourceArea) {
        //sourceArea=110 需要翻译为 2,3
        StringBuilder sbDestArea = new StringBuilder();
        for(int i = 0; i < sourceArea.length(); i++) {
            char charArea = sourceArea.charAt(sourceArea.length() - 1 - i);
            if('1' != charArea) {
                continue;
            }
            sbDestArea.append(i + 1);
            sbDestArea.append(",");
        }
        String strArea = sbDestArea.toString();
        if(strArea.endsWith(",")) {
            strArea = strArea.substring(0, strArea.length() - 1);
        }
        return strArea;
    }

    /**
     * Only the string's length matters here: label i stands for bit i from the right, the same
     * indexing used by getAreaSelect and getAreaData(String, int).
     */
    private String[] getAreaData(String sourceArea) {
        //sourceArea=110 需要翻译为防区1,防区2,防区3的数组
        String[] strings = new String[sourceArea.length()];
        for (int i = 0; i < sourceArea.length(); i++) {
            strings[i] = getString(R.string.max_area) + " " + (i + 1);
        }
        return strings;
    }

    /**
     * Builds a string of the same length with '1' only where the right-based index equals
     * ChoiceArea. A choice of -1 or one past the length gives all '0', so confirming without a
     * selection clears every area.
     */
    private String getAreaData(String sourceArea, int ChoiceArea) {
        //ChoiceArea=2 sourceArea=110 需要翻译为100的目标字符串
        StringBuilder sbDestArea = new StringBuilder();
        for (int i = 0; i < sourceArea.length(); i++) {
            sbDestArea.append((sourceArea.length() - 1 - i == ChoiceArea) ? "1" : "0");
        }
        return sbDestArea.toString();
    }

    /**
     * Returns the right-based index of the lowest set bit, for example 1 for "110", or -1 when
     * none is set; setSingleChoiceItems takes -1 as no preselected item.
     */
    private int getAreaSelect(String sourceArea) {
        //sourceArea=110返回选中的防区的数字下标  1==ChoiceArea
        for(int i = 0; i < sourceArea.length(); i++) {
            char charArea = sourceArea.charAt(sourceArea.length() - 1 - i);
            if('1' == charArea) {
                return i;
            }
        }
        return -1;
    }

    /**
     * SHOW starts the animation and hides the save button; DISMISS reverses both; any other value
     * does nothing. INVISIBLE keeps the button's layout space.
     */
    private void changeState(int state) {
        switch (state) {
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

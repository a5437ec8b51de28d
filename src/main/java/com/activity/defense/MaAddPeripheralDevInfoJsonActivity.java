/*
 * Lets the user add a peripheral device to a host by hand: they pick an area, a type and a mode,
 * set an enable switch, and give an ID and a name. onCreate reads the host ID, the preselected
 * area number and the area list from the launching intent, then wires the widgets so each spinner
 * writes its choice into a field. The ID comes from one of two dialogs opened from the ID row:
 * typed entry, or a QR capture activity whose result returns through onActivityResult. Save turns
 * the chosen positions into an area number and a type code, and reqAddDev sends them as a JSON
 * request through the NetManage singleton before the screen closes. One click listener handles the
 * save button and the buttons in both dialogs, switching on view ID.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAddSmartDeviceJson;
import com.bean.AndroidHostAreaInfo;
import com.bean.NewDevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.view.LoadingDialog;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAddPeripheralDevInfoJsonActivity extends MaBaseActivity {
    Context m_context;
    private List<NewDevInfo> m_listNewDev;
    private AdapterAddSmartDeviceJson m_adapter;
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Set to true by startDevSearch and to false by stopDevSearch.
     */
    private boolean m_bIsAdding = false;
    /**
     * Passed to startActivityForResult for the QR capture and checked again in onActivityResult.
     */
    private final int REQUEST_CODE = 100;
    private TextView tv_title;
    private String tv_title_text;
    private RadiationView m_radiationView;

    /**
     * Host ID from the IT_DEV_ID extra, sent as "Id" in every JSON request this class builds.
     */
    private String m_strDevId;
    /**
     * Raw type spinner position; the save handler turns it into a type code.
     */
    private int m_s32SelectDevTypePosition;
    /**
     * Index into m_listArea, not an area number; save looks up the number through this index.
     */
    private int m_s32SelectAreaPosition;
    /**
     * Area number from the intent, used only to find the initial spinner position.
     */
    private int m_s32SelectArea;
    private String m_strUser;
    private boolean m_bIsAdded;
    private LoadingDialog m_dialogWait;
    /**
     * Starts false and flips on each tap of the switch image; sent as "E".
     */
    private boolean m_bIsDevEn;
    private TextView m_tvLeft;
    /**
     * After the mode spinner fires, this holds a mode code rather than a position. For example,
     * position 6 stores 9. reqAddDev reads it for both the ID prefix and the "W" field.
     */
    private int m_s32SelectDevModePosition;
    EditText m_etDevId;
    EditText m_etDevName;
    Spinner m_spinnerDevType;
    Spinner m_spinnerArea;
    /**
     * Chooser dialog from showDialog; the tv_manual, tv_qr and tv_cancel branches dismiss it.
     */
    AlertDialog m_alertDialog;
    EditText m_etEditId;
    /**
     * Typed-ID dialog, dismissed by tv_sure or by either cancel branch.
     */
    AlertDialog m_alertDialogEditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_context = this;
        setContentView(R.layout.activity_ma_add_peripheral_dev_info_json);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.peripheral_dev_add_manual);
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        m_tvLeft = (TextView) findViewById(R.id.ib_left);
        m_tvLeft.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Falls back to area number 1 when the extra is absent.
        m_s32SelectArea = intent.getIntExtra("IT_DEV_AREA",1);
        // The list must be present, because its size is read right away to build the area spinner.
        m_listArea = (ArrayList<AndroidHostAreaInfo>) intent.getSerializableExtra("IT_DATA_KEY");
        m_strUser = MaApplication.getAccount();

        Button mButtonRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        mButtonRight.setVisibility(View.VISIBLE);
        mButtonRight.setText(R.string.all_save);

        m_etDevId = (EditText) findViewById(R.id.et_dev_id);
        m_etDevName = (EditText) findViewById(R.id.et_dev_name);

        // The ID field is cleared and disabled, so its text changes only through the tv_sure
        // branch or the QR result.
        m_etDevId.setText("");
        m_etDevId.setEnabled(false);
        ViewUtil.setViewListener(this, R.id.layout_id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        ViewUtil.setViewListener(this, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_dev_en:
                        m_bIsDevEn = !m_bIsDevEn;
                        ((ImageView)v).setImageResource(m_bIsDevEn ? R.drawable.switch_on : R.drawable.switch_off);
                        break;
                    default:
                        break;
                }
            }
        });

        m_spinnerArea = (Spinner) findViewById(R.id.spinner_area);
        // One label slot per list entry; a null entry leaves its slot null.
        String strAreaItemList[] = new String[m_listArea.size()];
        for (int k = 0; k < m_listArea.size(); k++) {
            AndroidHostAreaInfo areaInfo = m_listArea.get(k);
            if (areaInfo != null) {
                strAreaItemList[k] = areaInfo.getName();
                // Matches on area number. With numbers [1, 2, 5] and IT_DEV_AREA 5, the position
                // becomes 2. With no match it stays 0; with duplicates the last match wins.
                if (areaInfo.getNum() == m_s32SelectArea) {
                    m_s32SelectAreaPosition = k;
                }
            }
        }
        ArrayAdapter<String> adapterArea = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strAreaItemList);
        adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerArea.setAdapter(adapterArea);
        m_spinnerArea.setSelection(m_s32SelectAreaPosition);
        m_spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int s32Position,
                    long s64Id) {
                m_s32SelectAreaPosition = s32Position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        m_spinnerDevType = (Spinner) findViewById(R.id.spinner_dev_type);
        // The field is still 0 here, so the first type is selected.
        m_spinnerDevType.setSelection(m_s32SelectDevTypePosition);
        m_spinnerDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int s32Position,
                    long s64Id) {
                m_s32SelectDevTypePosition = s32Position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final Spinner spinnerDevMode = (Spinner) findViewById(R.id.spinner_dev_mode);
        // Still 0 at this point, so the first mode is shown even though the field later holds
        // mapped codes.
        spinnerDevMode.setSelection(m_s32SelectDevModePosition);
        spinnerDevMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int s32Position,
                                       long s64Id) {
                // spinner positions 4..8 map to the mode codes 6, 7, 9, 10 and 11
                switch (s32Position) {
                    case 4:
                        m_s32SelectDevModePosition = 6;
                        break;
                    case 5:
                        m_s32SelectDevModePosition = 7;
                        break;
                    case 6:
                        m_s32SelectDevModePosition = 9;
                        break;
                    case 7:
                        m_s32SelectDevModePosition = 10;
                        break;
                    case 8:
                        m_s32SelectDevModePosition = 11;
                        break;
                    default:
                        // Positions 0 to 3 pass through unchanged as codes 0 to 3.
                        m_s32SelectDevModePosition = s32Position;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // The ID field is disabled, so this text comes from the typed-ID dialog or the
                    // QR scan. It may be empty if neither was used.
                    String wCode = m_etDevId.getText().toString().trim();
                    String strDevName = m_etDevName.getText().toString().trim();
                    // Turns the spinner index into the area's own number. For example, index 2 in
                    // [1, 2, 5] sends area 5.
                    int area = m_listArea.get(m_s32SelectAreaPosition).getNum();
                    // device types past position 15 are offset by 10
                    int devType = m_s32SelectDevTypePosition > 15 ? m_s32SelectDevTypePosition + 10 : m_s32SelectDevTypePosition;
                    // The request is built and handed to NetManage before finish runs. The screen
                    // closes without waiting for a reply.
                    reqAddDev(area, wCode, strDevName, devType);

                    finish();
                    break;
                // Closes the chooser and builds a fresh typed-ID dialog. Its confirm and cancel
                // buttons come back into this same listener.
                case R.id.tv_manual:
                    m_alertDialog.dismiss();
                    View viewEditHost;
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                    viewEditHost = View.inflate(m_context, R.layout.dialog_device_edit_id, null);
                    ViewUtil.setViewListener(viewEditHost, R.id.tv_sure, m_onClickListener);
                    m_etEditId = (EditText) viewEditHost.findViewById(R.id.et_edit_id);
                    ViewUtil.setViewListener(viewEditHost, R.id.tv_cancel_edit_id, m_onClickListener);
                    m_alertDialogEditId = builder.create();
                    // Outside taps do not close it, so it ends only through tv_sure or
                    // tv_cancel_edit_id.
                    m_alertDialogEditId.setCanceledOnTouchOutside(false);
                    m_alertDialogEditId.setView(viewEditHost, 0, 0, 0, 0);
                    m_alertDialogEditId.show();
                    break;
                case R.id.tv_qr:
                    m_alertDialog.dismiss();
                    Intent intent = new Intent(
                            MaAddPeripheralDevInfoJsonActivity.this, MaCaptureActivity.class);
                    // The result arrives in onActivityResult under REQUEST_CODE.
                    intent.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.tv_cancel:
                    m_alertDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    m_alertDialogEditId.dismiss();
                    // Copies the typed text into the disabled ID field; save reads it from there.
                    m_etDevId.setText(m_etEditId.getText());
                    break;
                // Both cancel IDs share this branch and dismiss the typed-ID dialog.
                case R.id.tv_cancel_edit_name:
                case R.id.tv_cancel_edit_id:
                    m_alertDialogEditId.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        // Results other than RESULT_OK, such as a cancelled scan, leave the ID field unchanged.
        switch (s32ResultCode) {
            case Activity.RESULT_OK:
                switch (s32RequestCode) {
                    case REQUEST_CODE:
                        // The scanned ID arrives in the IT_WL_ID extra.
                        m_etDevId.setText(intent.getStringExtra("IT_WL_ID"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Adds a four-letter prefix to the ID according to the mode code, then sends the add command.
     * For example, code 10 with ID "123" sends "GPIO123". Codes 0 to 3 send the ID unchanged.
     */
    private void reqAddDev(int s32Area, String wCode, String strDevName, int s32Type) {
        switch (m_s32SelectDevModePosition) {
            case 6:
                wCode = "ABUS" + wCode;
                break;
            case 9:
                wCode = "SBUS" + wCode;
                break;
            case 10:
                wCode = "GPIO" + wCode;
                break;
            case 7:
                wCode = "LINE" + wCode;
                break;
            case 11:
                wCode = "INIO" + wCode;
                break;
            default:
                break;
        }
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            // Cmd, Id, User and Def make up the envelope; the single-letter keys carry area,
            // enable flag, ID, name, mode code and type.
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_ADD);
            jsonObject.put("Id", m_strDevId);
            // User is always sent as 0; m_strUser is not put into the request.
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_REQ_DEV_ADD");
            jsonObject.put("A", s32Area);
            jsonObject.put("E", m_bIsDevEn);
            jsonObject.put("I", wCode);
            jsonObject.put("N", strDevName);
            jsonObject.put("W", m_s32SelectDevModePosition);
            jsonObject.put("T", s32Type);
            byte [] reqJsonData;
            // String.getBytes with no argument encodes in the platform default charset.
            reqJsonData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(reqJsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the search-start command for the same host ID. m_bIsAdding is set to true even when
     * the send throws.
     */
    private void startDevSearch() {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_SEARCH_S);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_SEARCH_S");
            byte [] reqJsonData;
            reqJsonData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(reqJsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_bIsAdding = true;
    }
    /**
     * Counterpart to startDevSearch: sends search-end and sets m_bIsAdding back to false whether
     * or not the send succeeded.
     */
    private void stopDevSearch() {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_SEARCH_E);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_SEARCH_E");
            byte [] reqJsonData;
            reqJsonData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(reqJsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_bIsAdding = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Builds a new chooser dialog on every tap of the ID row and stores it in m_alertDialog. Its
     * three buttons route to the shared click listener, which dismisses this instance.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_manual_add, null);
        ViewUtil.setViewListener(view, R.id.tv_manual, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_qr, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_alertDialog = builder.create();
        m_alertDialog.setView(view, 0, 0, 0, 0);
        m_alertDialog.show();
    }

}

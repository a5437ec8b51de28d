/*
 * Edits one device parameter passed in as "header|value" and returns the edited pair to the
 * caller. onCreate splits the IT_PARA extra. showPara reads the type code and limits from the
 * comma-separated header, then sets up either the text editor or the four area checkboxes. The
 * confirm button validates the input by the same type and finishes with RESULT_OK. The type and
 * limits are kept in fields so the click handler can reuse them, and a text watcher for
 * byte-limited types sets mIsReachMaxStrLen, which blocks confirming; every confirmed result also
 * carries an AREA extra built from the checkboxes.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 参数的设置编辑界面
 */
public class SettingEditParaActivity extends MaBaseActivity {
    private LinearLayout m_layoutTips;
    private LinearLayout m_layoutArea;
    private TextView m_tvTips;
    private CheckBox m_cbArea1;
    private CheckBox m_cbArea2;
    private CheckBox m_cbArea3;
    private CheckBox m_cbArea4;
    private EditText m_etPara;
    /**
     * Position of each area checkbox in an area string: area 4 is the leftmost character and area
     * 1 the fourth, so "1000" selects only area 4.
     */
    private final int AREA_4_INDEX = 0;
    private final int AREA_3_INDEX = 1;
    private final int AREA_2_INDEX = 2;
    private final int AREA_1_INDEX = 3;
    /**
     * An area character is '1' when its checkbox is checked and '0' otherwise.
     */
    private final char CHAR_UNSELECTED_AREA = '0';
    private final char CHAR_SELECTED_AREA = '1';
    /**
     * Digit-count bounds for NUM, taken from the header's second and third fields; both stay 0
     * unless the header has exactly three fields, and an unparsable field also gives 0.
     */
    private int m_minNumLen;
    private int m_maxNumLen;
    /**
     * Value bounds for S32: a header without three fields spans the whole int range, an unparsable
     * minimum becomes 0 and an unparsable maximum Integer.MAX_VALUE.
     */
    private int m_minNum;
    private int m_maxNum;

    /**
     * Byte limit read by the text watcher; it is set only for the types that call
     * setTextChangedListener.
     */
    private int m_maxStrByteLen;
    /**
     * True while the text is over the byte limit, and confirming is refused while it is true. Only
     * the watcher changes it after onCreate, so it can block only MAC, PWD, STR, GBA and UTF.
     */
    private boolean mIsReachMaxStrLen;
    /**
     * Index 0 holds the header "TYPE,limits" and index 1 the value; the header is sent back
     * unchanged in front of the edited value.
     */
    private String[] m_arrayPara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_edit);

        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);

        //其他控件
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        // The scan button is made visible only when the caller passes an IT_DEV_TYPE extra other
        // than -1.
        Button btn_scan_code = ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);
        m_etPara = (EditText) findViewById(R.id.edt_content);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        m_cbArea1 = (CheckBox) findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) findViewById(R.id.cb_area4);

        Intent intent = getIntent();

        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        // IT_PARA must be present, because it is split below without a null check.
        String strPara = intent.getStringExtra("IT_PARA");

        int deviceType = intent.getIntExtra("IT_DEV_TYPE", -1);
        if(deviceType != -1) {
            btn_scan_code.setVisibility(View.VISIBLE);
        }

        // With EDITABLE set to "DISABLE" the text cannot be edited and the confirm button is not
        // made visible here, so the click handler has no path to RESULT_OK.
        if ("DISABLE".equals(intent.getStringExtra("EDITABLE"))) {
            m_etPara.setEnabled(false);
        } else {
            Button btnRight = (Button) ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(R.string.all_sure);
        }

        mIsReachMaxStrLen = false;
        m_arrayPara = new String[2];
        // Splitting on a literal bar: "NUM,1,6|123" gives ["NUM,1,6", "123"], while "MAC,17|"
        // gives only ["MAC,17"] because split drops trailing empty strings, so the value becomes
        // "". Any parts after the second are ignored.
        String[] list = strPara.split("\\|");
        if (list.length == 1) {
            m_arrayPara[0]=list[0];
            m_arrayPara[1]="";
        } else {
            m_arrayPara[0]=list[0];
            m_arrayPara[1]=list[1];
        }
        // Must run after m_arrayPara is filled; it sets m_strType, which the confirm handler
        // depends on.
        showPara();
    }

    /**
     * Sets the four area boxes from a string of exactly four characters, using the AREA_*_INDEX
     * order; any other length leaves the boxes as they are. For "0011", areas 1 and 2 are checked
     * and areas 3 and 4 cleared.
     */
    private void showArea(String area) {
        if(area.length() == 4 && area.toCharArray().length == 4) {
            char[] mapArea = area.toCharArray();
            for(int i=0; i<mapArea.length; i++) {
                switch (i) {
                    case AREA_1_INDEX:
                        m_cbArea1.setChecked(mapArea[AREA_1_INDEX] == CHAR_SELECTED_AREA);
                        break;
                    case AREA_2_INDEX:
                        m_cbArea2.setChecked(mapArea[AREA_2_INDEX] == CHAR_SELECTED_AREA);
                        break;
                    case AREA_3_INDEX:
                        m_cbArea3.setChecked(mapArea[AREA_3_INDEX] == CHAR_SELECTED_AREA);
                        break;
                    case AREA_4_INDEX:
                        m_cbArea4.setChecked(mapArea[AREA_4_INDEX] == CHAR_SELECTED_AREA);
                        break;
                }
            }
        }
    }

    /**
     * 显示出要编辑的参数
     */
    private void showPara() {
        if (m_arrayPara.length==2) {
            // The header's first field is the type code and the later fields its limits, e.g.
            // "STR,32" gives type STR with a 32-byte limit. Each branch sets the text before
            // adding any watcher, so a preloaded value is not checked against the limit until the
            // user edits it.
            String[] strFlag = m_arrayPara[0].split(",");
            m_strType = strFlag[0];
            if (m_strType.equals("MAC")) {
                m_etPara.setText(m_arrayPara[1]);
                int maxLen = 0;
                if (strFlag[1] != null) {
                    try{
                        // An unparsable limit stays 0, which still shows the tip but turns the
                        // byte check off.
                        maxLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){

                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("IPA")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
                if (strFlag[1] != null) {
                    int len = 0;
                    try{
                        len = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){

                    }
                    // IPA caps the character count with a hard LengthFilter instead of the byte
                    // watcher, so typing simply stops at the limit; a limit of 0 or less adds no
                    // filter.
                    if (len > 0)
                        m_etPara
                                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                                        len) });
                }
            } else if (m_strType.equals("PWD")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                int maxLen = 0;
                if (strFlag[1] != null) {
                    try{
                        maxLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){

                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("NUM")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                // For "NUM,4,8" the minimum is 4 digits and the maximum 8; the LengthFilter stops
                // typing at 8 digits, while the minimum is only checked on confirm.
                if (strFlag.length == 3) {
                    try{
                        m_minNumLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){
                        m_minNumLen = 0;
                    }
                    try{
                        m_maxNumLen = Integer.parseInt(strFlag[2]);
                    }catch(NumberFormatException e){
                        m_maxNumLen = 0;
                    }
                    if (m_maxNumLen > 0) {
                        m_etPara
                                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                                        m_maxNumLen) });
                    }
                }
            } else if (m_strType.equals("STR")) {
                m_etPara.setText(m_arrayPara[1]);
                if (strFlag[1] != null) {
                    int maxLen = 0;
                    try{
                        maxLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("GBA")){
                // The stored value is hex text, decoded here as GB2312 for display; on confirm it
                // is encoded back to hex with GBK, and the byte limit is also counted in GBK.
                String strGBK = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GB2312");
                m_etPara.setText(strGBK);
                if (strFlag[1] != null) {
                    int maxLen = 0;
                    try{
                        maxLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){
                    }
                    setTextChangedListener(maxLen);
                }
            }else if (m_strType.equals("UTF")){
                // The stored value is hex text decoded as UTF-8 for display; confirm encodes it
                // back with UTF-8, and the byte limit is counted in UTF-8.
                String strUTF = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
                m_etPara.setText(strUTF);
                if (strFlag[1] != null) {
                    int maxLen = 0;
                    try{
                        maxLen = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){
                    }
                    setTextChangedListener(maxLen);
                }
            }else if (m_strType.equals("S32")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                // "S32,-10,100" allows -10 to 100 on confirm; a bare "S32" allows any int. The
                // signed flag lets a minus sign be typed.
                if (strFlag.length == 3) {
                    try{
                        m_minNum = Integer.parseInt(strFlag[1]);
                    }catch(NumberFormatException e){
                        m_minNum = 0;
                    }
                    try{
                        m_maxNum = Integer.parseInt(strFlag[2]);
                    }catch(NumberFormatException e){
                        m_maxNum = Integer.MAX_VALUE;
                    }
                } else {
                    m_minNum = Integer.MIN_VALUE;
                    m_maxNum = Integer.MAX_VALUE;
                }
            }else if(m_strType.equals("BIT")) {
                // BIT swaps the editor for the area checkboxes. Only the first four characters of
                // the value are read, in the same order as the AREA_*_INDEX constants; a shorter
                // value leaves the remaining boxes unchanged.
                m_etPara.setVisibility(View.GONE);
                m_layoutArea.setVisibility(View.VISIBLE);
                char[] para = m_arrayPara[1].toCharArray();
                for (int i = 0; i < para.length; i++) {
                    switch (i) {
                        case 0:
                            m_cbArea4.setChecked(para[i] == '1');
                            break;
                        case 1:
                            m_cbArea3.setChecked(para[i] == '1');
                            break;
                        case 2:
                            m_cbArea2.setChecked(para[i] == '1');
                            break;
                        case 3:
                            m_cbArea1.setChecked(para[i] == '1');
                            break;
                    }
                }
            } else {
                // Unknown types show the raw value with no input type or limit and are returned as
                // typed.
                m_etPara.setText(m_arrayPara[1]);
            }
        }
    }

    /**
     * Set by showPara from the header and read by the confirm handler and the byte-length check.
     */
    private String m_strType;

    /**
     * Builds the area string from the four checkboxes, in the AREA_*_INDEX order, for the AREA
     * extra. For other devices, with areas 1 and 3 checked, indexes 3 and 1 get '1', giving
     * "0101".
     */
    private String getArea(){
        String area = "";
        // The device type comes from the application-wide control device, not from this screen's
        // intent extras.
        if(DeviceUtil.checkIsGsm4C(MaApplication.getCtrlDevType()) || DeviceUtil.checkIsGsm4D(MaApplication.getCtrlDevType())) {
            // GSM devices use an 8-slot area map; only the first four are filled
            char[] mapArea = new char[8];
            for(int i=0; i<mapArea.length; i++) {
                switch (i) {
                    case AREA_1_INDEX:
                        mapArea[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_2_INDEX:
                        mapArea[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_3_INDEX:
                        mapArea[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_4_INDEX:
                        mapArea[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                }
            }
            // String.valueOf keeps all eight chars, so the four unfilled slots stay at Java's
            // default char value.
            area = String.valueOf(mapArea);
        } else {
            char[] mapArea = new char[4];
            for(int i=0; i<mapArea.length; i++) {
                switch (i) {
                    case AREA_1_INDEX:
                        mapArea[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_2_INDEX:
                        mapArea[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_3_INDEX:
                        mapArea[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                    case AREA_4_INDEX:
                        mapArea[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                        break;
                }
            }
            area = String.valueOf(mapArea);
        }
        return area;
    }

    @Override
    protected void onActivityResult(
            int nRequestCode, int nResultCode, Intent intent) {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        // Any request that returns RESULT_OK replaces the editor text with its IT_WL_ID extra; the
        // scan screen is the only request started here.
        if (nResultCode == RESULT_OK) {
            m_etPara.setText(intent.getStringExtra("IT_WL_ID"));
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                // Back returns RESULT_CANCELED with no data, so the caller keeps its old value.
                case R.id.ib_left:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.btn_scan_code: {
                    //启动扫描activity
                    Intent intentScanCode = new Intent(SettingEditParaActivity.this, MaCaptureActivity.class);
                    // The request code is the button's own id, and the scanned result comes back
                    // through onActivityResult.
                    intentScanCode.putExtra("ACTIVITY_CLASS", 2);
                    startActivityForResult(intentScanCode, R.id.btn_scan_code);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
                case R.id.btn_right: {
                    //把输入法键盘隐藏掉
                    m_etPara.setFocusable(true);
                    m_etPara.setFocusableInTouchMode(true);
                    m_etPara.requestFocus();
                    m_etPara.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) SettingEditParaActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Leading and trailing spaces are removed before validation and are left out
                    // of the result, for every type including PWD and STR.
                    String strPara = m_etPara.getText().toString().trim();

                    // Input that is over the byte limit is refused here with a toast, and the
                    // screen stays open.
                    if(mIsReachMaxStrLen == false) {
                        if (m_strType.equals("IPA")) {
                            // IPA and MAC both refuse confirming with a format toast when
                            // StringUtil rejects the text, keeping the screen open.
                            if (!StringUtil.isIp(strPara)) {
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            } else {
                                intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                            }
                        } else if (m_strType.equals("MAC")) {
                            if (!StringUtil.isMac(strPara)) {
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            } else {
                                intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                            }
                        } else if (m_strType.equals("PWD")) {
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                        } else if (m_strType.equals("NUM")) {
                            // An empty NUM value is accepted; otherwise its digit count must pass
                            // isRegNumLen with the header bounds.
                            if (TextUtils.isEmpty(strPara) == false &&
                                    !StringUtil.isRegNumLen(strPara.length(), m_minNumLen, m_maxNumLen)) {
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            } else {
                                intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                            }
                        } else if (m_strType.equals("STR")) {
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                            // STR also returns a PARA_SAVE copy whose header holds the trimmed
                            // text's character count, e.g. "STR,5|hello".
                            intent.putExtra("PARA_SAVE", "STR," + strPara.length() + "|" + strPara);
                        } else if(m_strType.equals("GBA")){
                            // The typed text goes back as hex text, so the caller receives the
                            // same hex form it sent.
                            String parseStr = StringUtil.toCodeFormatHexStr(strPara, "GBK");
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + parseStr);
                        } else if(m_strType.equals("UTF")){
                            String parseStr = StringUtil.toCodeFormatHexStr(strPara, "UTF-8");
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + parseStr);
                        } else if (m_strType.equals("S32")) {
                            // An empty S32 value is accepted; otherwise an out-of-range value
                            // shows the allowed span, e.g. "-10~100", and keeps the screen open.
                            if (!strPara.equals("") && !StringUtil.isRegNumVal(strPara, m_minNum, m_maxNum)) {
                                String errorStr = getResources().getString(R.string.all_number_range_err);
                                ToastUtil.showTips(errorStr + " " + m_minNum + "~" + m_maxNum);
                                return;
                            } else {
                                intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                            }
                        } else if(m_strType.equals("BIT")) {
                            // Rebuilds the four BIT characters in the order showPara read them, so
                            // an unchanged selection returns the same string.
                            char[] area = new char[4];
                            for(int i=0; i<area.length; i++) {
                                switch (i){
                                    case 0:
                                        area[0] = m_cbArea4.isChecked() ? '1' : '0';
                                        break;
                                    case 1:
                                        area[1] = m_cbArea3.isChecked() ? '1' : '0';
                                        break;
                                    case 2:
                                        area[2] = m_cbArea2.isChecked() ? '1' : '0';
                                        break;
                                    case 3:
                                        area[3] = m_cbArea1.isChecked() ? '1' : '0';
                                        break;
                                }
                            }
                            String strArea = String.valueOf(area);
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strArea);
                        }else {
                            intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                        }
                        // AREA is added for every type, built from the checkboxes even when the
                        // area layout was never shown.
                        intent.putExtra("AREA", XmlDevice.setBitValue(getArea()));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showTips(R.string.all_set_input_reach_max);
                    }
                }
                break;
            }
        }
    };

    /**
     * This shows the limit in the tips area and tracks whether the byte length (GBK for GBA, else
     * UTF-8) exceeds maxLen. It does not block typing; it only sets mIsReachMaxStrLen and shows a
     * toast. A maxLen of 0 or less disables the check.
     */
    private void setTextChangedListener(final int maxLen) {
        // The tip is shown even when maxLen is 0 or could not be parsed.
        m_layoutTips.setVisibility(View.VISIBLE);
        String tips = getString(R.string.setting_edit_input_length_tips);
        m_tvTips.setText(String.format(tips, maxLen));

        if (m_etPara == null) {
            return;
        }

        // The limit is stored in a field and the watcher reads it on each edit, while the toast
        // text uses the captured maxLen.
        m_maxStrByteLen = maxLen;
        m_etPara.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full new text so afterTextChanged can measure it.
                temp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the flag; otherwise the toast repeats on every edit that stays
                // over the limit.
                if (TextUtils.isEmpty(temp) == false) {
                    if(isStrLengthReachMax(temp, m_maxStrByteLen)) {
                        mIsReachMaxStrLen = true;
                        String str = getResources().getString(R.string.all_set_input_reach_max) + " " + String.valueOf(maxLen);
                        ToastUtil.showTips(str);
                    } else {
                        mIsReachMaxStrLen = false;
                    }
                } else {
                    mIsReachMaxStrLen = false;
                }
            }
        });
    }

    private boolean isStrLengthReachMax(String str, int maxByteLen) {
        // A null string or a limit of 0 or less always counts as within the limit.
        if(str != null && maxByteLen > 0) {
            try {
                // The limit is counted in bytes, not characters: GBK bytes for GBA, else UTF-8. With
                // maxLen 6, UTF-8 "中文" (6 bytes) passes and "中文a" (7 bytes) is over.
                if((str.getBytes("GBA".equals(m_strType) ? "GBK" : "utf-8").length > maxByteLen)) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                // If the charset is not supported the trace is printed and the text counts as
                // within the limit.
                e.printStackTrace();
            }
        }

        return false;
    }
}

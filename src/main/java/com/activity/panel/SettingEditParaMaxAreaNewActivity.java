/*
 * Lets the user view or edit one device parameter, given as an intent extra of the form
 * "type,limits|value", and an 8-position area mask shown as eight check boxes. onCreate splits the
 * extra, showPara picks the input type, length filter or byte-limit watcher for the type, and
 * showArea ticks the boxes. The watcher keeps mIsReachMaxStrLen current. The confirm handler
 * refuses to save while that flag is set, checks the value for its type, turns GBA and UTF text
 * back into hex, and returns IT_PARA and AREA as the result. The scan button opens a capture
 * screen, and the id it returns fills the field.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SettingEditParaMaxAreaNewActivity extends MaBaseActivity {
    /**
     * Index 0 holds the type descriptor, such as "STR,32", and index 1 the current value; the save
     * handler always sends index 0 back unchanged in front of the new value.
     */
    private String[] m_arrayPara;
    /**
     * Part of the descriptor before the first comma; it selects the branch in showPara and in the
     * save handler, and the byte encoding used in isStrLengthReachMax.
     */
    private String m_strType;
    private LinearLayout m_layoutTips;
    private TextView m_tvTips;
    private EditText m_etPara;
    private int m_maxStrByteLen;// 字符允许输入的最大长度，对于字符串、密码、GB编码、UTF-8编码类型
    private int m_minNum;// 数值型最小值，可以为负数
    private int m_maxNum;// 数值型最大值
    // 用于区域选择
    private CheckBox m_cbArea1;
    private CheckBox m_cbArea2;
    private CheckBox m_cbArea3;
    private CheckBox m_cbArea4;
    private CheckBox m_cbArea5;
    private CheckBox m_cbArea6;
    private CheckBox m_cbArea7;
    private CheckBox m_cbArea8;
    // 用于支持数字长度的范围值，如10-16位
    private int m_minNumLen;
    private int m_maxNumLen;

    /**
     * Written only by the watcher from setTextChangedListener; while true, the confirm button
     * shows a tip and returns without setting a result.
     */
    private boolean mIsReachMaxStrLen;// 字符串参数是否输入已达到限制

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_max_area_edit);

        m_layoutTips = (LinearLayout)findViewById(R.id.layout_tips);
        m_tvTips = (TextView)findViewById(R.id.tv_tips);

        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        Button btnScanCode =  ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);
        m_etPara = (EditText)findViewById(R.id.edt_content);

        TextView tvTitle = (TextView)findViewById(R.id.tv_title); // 标签名

        // 区域选择
        m_cbArea1 = (CheckBox)findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox)findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox)findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox)findViewById(R.id.cb_area4);
        m_cbArea5 = (CheckBox)findViewById(R.id.cb_area5);
        m_cbArea6 = (CheckBox)findViewById(R.id.cb_area6);
        m_cbArea7 = (CheckBox)findViewById(R.id.cb_area7);
        m_cbArea8 = (CheckBox)findViewById(R.id.cb_area8);
        // Areas 5 to 8 are made visible here so all eight positions of the mask can be seen and
        // ticked.
        m_cbArea5.setVisibility(View.VISIBLE);
        m_cbArea6.setVisibility(View.VISIBLE);
        m_cbArea7.setVisibility(View.VISIBLE);
        m_cbArea8.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("IT_TITLE"));
        String strPara = intent.getStringExtra("IT_PARA");
        String strArea = intent.getStringExtra("AREA");
        // Without IT_PARA the area string is parsed as the parameter, so its part before "|" is
        // read as the type descriptor; AREA is also needed later by showArea.
        if(strPara==null){
            strPara = strArea;
        }
        boolean isEdit = intent.getBooleanExtra("ISEDIT", true); // 是否修改
        // Hiding the field leaves the save path unchanged; the confirm handler still reads the
        // field's text.
        if(!isEdit){
            m_etPara.setVisibility(View.GONE);
        }
        int devType = intent.getIntExtra("IT_DEV_TYPE",-1);
        // -1 is the default when the extra is absent; any other value shows the scan button.
        if(devType != -1){ // 终端支持扫码
            btnScanCode.setVisibility(View.VISIBLE);
        }

        // With DISABLE the confirm button is neither made visible nor given the listener here, so
        // this screen can send no RESULT_OK.
        if("DISABLE".equals(intent.getStringExtra("EDITABLE"))){ // 不可修改
            m_etPara.setEnabled(false);
        }else{ // 可修改
            Button btnRight = (Button)ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(R.string.all_sure);
        }
        mIsReachMaxStrLen = false;
        m_arrayPara = new String[2]; // 将参数信息：如“STR,xy”拆分出来
        // split takes a regex, so the pipe is escaped; "STR,32|hello" gives "STR,32" and "hello",
        // trailing empty parts are dropped so "STR,32|" gives value "", and parts after the second
        // are ignored.
        String[] array = strPara.split("\\|");
        if(array.length == 1){
            m_arrayPara[0] = array[0];
            m_arrayPara[1] = "";
        }else{
            m_arrayPara[0] = array[0];
            m_arrayPara[1] = array[1];
        }
        // showPara runs before any click can happen, because it sets m_strType, which the save
        // handler compares against.
        showPara(); // 显示值
        showArea(strArea); // 显示区域
    }

    // OnClickListener
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            Intent intent = new Intent();
            switch(v.getId()){
                case R.id.ib_left: // 返回键
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.btn_right: // 保存输入结果
                    // The field is given focus and the soft keyboard is closed with the clicked
                    // button's window token before the text is read.
                    m_etPara.setFocusable(true);
                    m_etPara.setFocusableInTouchMode(true);
                    m_etPara.requestFocus();
                    m_etPara.requestFocusFromTouch();
                    // Hides the soft keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is trimmed, so leading and trailing spaces are neither checked nor
                    // saved.
                    String strPara = m_etPara.getText().toString().trim();
                    // The flag reflects the last edit only; a value preset from the intent is not
                    // measured until the user changes it, because showPara calls setText before
                    // adding the watcher.
                    if(mIsReachMaxStrLen){
                        ToastUtil.showTips(R.string.all_set_input_reach_max);
                        return;
                    }
                    if(m_strType.equals("IPA")){
                        if(!StringUtil.isIp(strPara)){
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }else if(m_strType.equals("MAC")){
                        if(!StringUtil.isMac(strPara)){
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }else if(m_strType.equals("PWD")){
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }else if(m_strType.equals("NUM")){
                        // An empty number passes; otherwise only its digit count is checked
                        // against the range from "NUM,min,max", and both bounds stay 0 when the
                        // descriptor has no two limits.
                        if(!TextUtils.isEmpty(strPara)){
                            boolean isRegNumLen = StringUtil.isRegNumLen(strPara.length(), m_minNumLen, m_maxNumLen);
                            if(!isRegNumLen){
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }else if(m_strType.equals("STR")){
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        // PARA_SAVE carries the character count, not the byte count: "abc" gives
                        // "STR,3|abc".
                        intent.putExtra("PARA_SAVE", "STR"+","+strPara.length()+"|"+strPara);
                    } else if(m_strType.equals("GBA")){ // GB编码
                        // GBA and UTF values are sent as hex built by
                        // StringUtil.toCodeFormatHexStr from the GBK or UTF-8 bytes, the same hex
                        // form that showPara decodes for display.
                        String hexStrGba = StringUtil.toCodeFormatHexStr(strPara, "GBK");
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+hexStrGba);
                    } else if(m_strType.equals("UTF")){ // UTF-8编码
                        String hexStrUtf = StringUtil.toCodeFormatHexStr(strPara, "UTF-8");
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+hexStrUtf);
                    } else if(m_strType.equals("S32")){ // 有符号数
                        // The range comes from "S32,min,max"; a min that will not parse becomes 0
                        // and a max that will not parse becomes Integer.MAX_VALUE, so a bad
                        // descriptor widens the upper bound. When the descriptor has no limits at
                        // all, the minimum stays 0 and there is no upper bound.
                        if(!strPara.equals("")){
                            if(!StringUtil.isRegNumVal(strPara, m_minNum, m_maxNum)) {
                                ToastUtil.showTips(getResources().getString(R.string.all_number_range_err)+" "+m_minNum+"~"+m_maxNum);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }else if(m_strType.equals("BIT")){
                        // A BIT parameter returns no IT_PARA, only the area mask.
                        intent.putExtra("AREA", XmlDevice.setBitValue(getArea()));
                    }else{
                        intent.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                    }
                    // Every type that gets here returns the mask string from getArea, passed
                    // through XmlDevice.setBitValue.
                    intent.putExtra("AREA", XmlDevice.setBitValue(getArea()));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.btn_scan_code:
                    // The capture screen is started with ACTIVITY_CLASS 2 and the button id as the
                    // request code; its answer arrives in onActivityResult.
                    Intent intent1 = new Intent(SettingEditParaMaxAreaNewActivity.this, MaCaptureActivity.class);
                    intent1.putExtra("ACTIVITY_CLASS", 2);
                    startActivityForResult(intent1, R.id.btn_scan_code);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据区域字符串（如“xx|00000001”）勾选区域，第0位对应区域8
     * @param strArea 区域参数
     */
    private void showArea(String strArea){
        // Only the part after the first "|" is used, and any length other than 8 leaves every box
        // as it was; for "xx|00000101" only areas 1 and 3 are ticked.
        String area = strArea.split("\\|")[1];
        if(area.length()==8){
            char[] charArea = area.toCharArray();
            if(charArea.length==8) {
                for(int i=0;i<charArea.length;i++){
                    switch(i){
                        case 0:
                            m_cbArea8.setChecked(charArea[0]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 1:
                            m_cbArea7.setChecked(charArea[1]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 2:
                            m_cbArea6.setChecked(charArea[2]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 3:
                            m_cbArea5.setChecked(charArea[3]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 4:
                            m_cbArea4.setChecked(charArea[4]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 5:
                            m_cbArea3.setChecked(charArea[5]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 6:
                            m_cbArea2.setChecked(charArea[6]==CHAR_SELECTED_AREA?true:false);
                            break;
                        case 7:
                            m_cbArea1.setChecked(charArea[7]==CHAR_SELECTED_AREA?true:false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 根据参数类型显示值并设置输入限制
     */
    private void showPara(){
        // Types with one byte limit (MAC, PWD, STR, GBA, UTF) get the byte-count watcher, IPA and
        // NUM get a character LengthFilter instead, S32 sets a signed numeric range, and any other
        // type just shows the value.
        if(m_arrayPara.length != 2){
            return;
        }
        // For "STR,32" this gives type "STR" and limit "32".
        String[] arrayType = m_arrayPara[0].split(",");
        m_strType = arrayType[0];
        if(m_strType.equals("MAC")){
            m_etPara.setText(m_arrayPara[1]);
            int len = 0;
            if(arrayType[1] != null){
                try{
                    // A limit that will not parse stays 0; isStrLengthReachMax then never reports
                    // the limit as reached, although the tip still shows 0.
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                setTextChangedListener(len);
            }
        }else if(m_strType.equals("IPA")){
            m_etPara.setText(m_arrayPara[1]);
            // IPA uses the phone keypad class, and its limit is a character LengthFilter rather
            // than the byte watcher.
            m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
            if(arrayType[1] != null){
                int len = 0;
                try{
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                if(len>0){
                    m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
                }
            }
        }else if(m_strType.equals("PWD")){
            m_etPara.setText(m_arrayPara[1]);
            m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if(arrayType[1] != null){
                int len = 0;
                try{
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                setTextChangedListener(len);
            }
        }else if(m_strType.equals("NUM")){ // valueType,minLen,maxLen
            m_etPara.setText(m_arrayPara[1]);
            m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
            if(arrayType.length==3){
                try{
                    m_minNumLen = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){
                    m_minNumLen = 0;
                }
                try{
                    m_maxNumLen = Integer.parseInt(arrayType[2]);
                }catch(NumberFormatException nfe){
                    m_maxNumLen = 0;
                }
                // The filter caps typing at the largest digit count; the smallest count is only
                // checked on save.
                if(m_maxNumLen > 0){
                    m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_maxNumLen)});
                }
            }
        }else if(m_strType.equals("STR")){
            m_etPara.setText(m_arrayPara[1]);
            if(arrayType[1] != null){
                int len = 0;
                try{
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                setTextChangedListener(len);
            }
        }else if(m_strType.equals("GBA")){
            // The stored value is hex text; it is decoded with GB2312 into readable text for
            // editing.
            String strGb = StringUtil.HexStringToFormatCode(m_arrayPara[1],"GB2312");
            m_etPara.setText(strGb);
            if(arrayType[1] != null){
                int len = 0;
                try{
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                setTextChangedListener(len);
            }
        }else if(m_strType.equals("UTF")){
            // UTF values are likewise decoded from hex into text before editing.
            String strUTF = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
            m_etPara.setText(strUTF);
            if(arrayType[1] != null){
                int len = 0;
                try{
                    len = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){}
                setTextChangedListener(len);
            }
        }else if(m_strType.equals("S32")){
            m_etPara.setText(m_arrayPara[1]);
            // The signed flag lets the keyboard offer a minus sign, since the range may go below
            // zero.
            m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            if(arrayType.length==3){
                try{
                    m_minNum = Integer.parseInt(arrayType[1]);
                }catch(NumberFormatException nfe){
                    m_minNum = 0;
                }
                try{
                    m_maxNum = Integer.parseInt(arrayType[2]);
                }catch(NumberFormatException nfe){
                    m_maxNum = Integer.MAX_VALUE;
                }
            }else{
                m_maxNum = Integer.MAX_VALUE;
            }
        }else{
            m_etPara.setText(m_arrayPara[1]);
        }
    }

    /**
     * @return 由勾选状态组成的8位区域字符串，第0位对应区域8
     */
    private String getArea(){
        char[] areaChar = new char[8]; // 此标签占8字节区域
        for(int i=0;i<areaChar.length;i++){
            switch(i){
                case 0:
                    areaChar[0] = m_cbArea8.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 1:
                    areaChar[1] = m_cbArea7.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 2:
                    areaChar[2] = m_cbArea6.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 3:
                    areaChar[3] = m_cbArea5.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 4:
                    areaChar[4] = m_cbArea4.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 5:
                    areaChar[5] = m_cbArea3.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 6:
                    areaChar[6] = m_cbArea2.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
                case 7:
                    areaChar[7] = m_cbArea1.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
                    break;
            }
        }
        return String.valueOf(areaChar);
    }

    private final int AREA_8_INDEX = 0;// 区域8
    private final int AREA_7_INDEX = 1;// 区域7
    private final int AREA_6_INDEX = 2;// 区域6
    private final int AREA_5_INDEX = 3;// 区域5
    private final int AREA_4_INDEX = 4;// 区域4
    private final int AREA_3_INDEX = 5;// 区域3
    private final int AREA_2_INDEX = 6;// 区域2
    private final int AREA_1_INDEX = 7;// 区域1
    /**
     * showArea and getArea both compare against these two characters, so the mask read in and the
     * mask sent back share one '1'/'0' form.
     */
    private final char CHAR_UNSELECTED_AREA = '0';// 未选择区域 // 该位为0
    private final char CHAR_SELECTED_AREA = '1';// 选择区域 // 该位为1

    /**
     * 设置动态的输入框最大长度
     * @param maxByteLen 最大想要限制的长度，单位是字节
     */
    private void setTextChangedListener(final int maxByteLen){
        // The tip is shown even if m_etPara is null; showPara calls this at most once, so the
        // field gets a single watcher.
        m_layoutTips.setVisibility(View.VISIBLE);
        String strLength = getString(R.string.setting_edit_input_length_tips);
        String tempStrLengthBytes = String.format(strLength, maxByteLen);
        m_tvTips.setText(tempStrLengthBytes);

        if(m_etPara == null){
            return;
        }
        // Kept in a field because the watcher reads m_maxStrByteLen at each edit, while the toast
        // uses the captured parameter.
        m_maxStrByteLen = maxByteLen;
        m_etPara.addTextChangedListener(new TextWatcher(){
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // The full current text is kept so afterTextChanged can measure it.
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void afterTextChanged(Editable s){
                // The watcher never blocks or trims input; on each edit it sets the flag and shows
                // a tip while the text is over the limit, and clears the flag once the text fits
                // or is empty.
                if(!TextUtils.isEmpty(temp)){
                    boolean isReachMax = isStrLengthReachMax(temp, m_maxStrByteLen);
                    if(isReachMax){
                        mIsReachMaxStrLen = true;
                        Resources rs = getResources();
                        ToastUtil.showTips(rs.getString(R.string.all_set_input_reach_max)+" "+ String.valueOf(maxByteLen));
                    }else{
                        mIsReachMaxStrLen = false;
                    }
                }else{
                    mIsReachMaxStrLen = false;
                }
            }
        });
    }

    /**
     * 输入的字符串长度是否达到限制
     * @param str 检测的字符串
     * @param max 最大输入的字节
     * @return true:达到限制不能输入，false:没有达到限制继续输入
     */
    private boolean isStrLengthReachMax(String str, int max){
        // A null text or a limit of 0 or less never counts as reaching the limit.
        if(str == null || max <= 0){
            return false;
        }
        int nowLength = 0;
        try{
            // The count is in GBK bytes for GBA fields, matching how they are stored, and in UTF-8
            // bytes otherwise.
            byte[] tempStrLengthBytes = str.getBytes("GBA".equals(m_strType) ? "GBK" : "utf-8");
            nowLength = tempStrLengthBytes.length;
        }catch(UnsupportedEncodingException e){
            // An unsupported charset is treated as within the limit.
            e.printStackTrace();
            return false;
        }
        // Only strictly more bytes than max count: with max 8, eight ASCII letters pass, while
        // three Chinese characters take 9 bytes in UTF-8 and fail, but take 6 in GBK and pass.
        return nowLength > max ? true : false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK writes the IT_WL_ID extra into the field, and the
        // scan is the only request this screen starts; text set this way passes through the
        // watcher like typed text.
        if(resultCode == RESULT_OK){
            m_etPara.setText(data.getStringExtra("IT_WL_ID"));
        }
    }
}

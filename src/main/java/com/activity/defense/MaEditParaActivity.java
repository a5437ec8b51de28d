/*
 * Lets the user edit one device parameter passed in the "IT_PARA" extra as "TYPE,settings|value",
 * or a plain path passed in "IT_PATH" when IT_PARA is empty. onCreate splits the header, picks the
 * type tag, fills the edit box and sets its keyboard, its character filter or a byte-length
 * watcher. The save button's listener then checks the trimmed text for that type and re-encodes
 * it: MAC dashes go back to dots, and GBA/UTF text goes to hex. It returns the result as IT_PARA
 * and PARA_SAVE extras through setResult and finishes. The watcher keeps m_bIsReachMaxStrLen
 * current, and the save handler checks that flag first.
 */
package com.activity.defense;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class MaEditParaActivity extends com.activity.defense.MaBaseActivity {

    private TextView textView, tv_title;
    private String tv_title_text;
    private EditText m_etPara;
    /**
     * Split result of IT_PARA: index 0 is the header "TYPE,args" that is echoed back on save, and
     * index 1 is the current value.
     */
    private String[] m_arrayPara;
    private String m_strType;
    /**
     * Digit-count bounds, used only by NUM.
     */
    private int m_s32MaxNumLen;
    private int m_s32MinNumLen;
    /**
     * Value bounds, used by S32 and Tem when their header carries exactly two arguments.
     */
    private int m_s32MaxNum;
    private int m_s32MinNum;
    /**
     * Written by the text watcher and read by the save handler; while true, saving is refused.
     */
    private boolean m_bIsReachMaxStrLen;
    /**
     * Byte limit read by the watcher on each edit; it is set by setTextChangedListener.
     */
    private int m_s32MaxStrByteLen;

    private LinearLayout m_layoutTips;
    private TextView m_tvTips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int s32MaxLen;
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_edit_para);

        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText(R.string.all_save);

        m_layoutTips = findViewById(R.id.layout_tips);
        m_tvTips = findViewById(R.id.tv_tips);
        m_etPara = findViewById(R.id.edt_content);
        String strPara = intent.getStringExtra("IT_PARA");
        String strPath = intent.getStringExtra("IT_PATH");
        LogUtil.d("strPara = " + strPara);
        if (!TextUtils.isEmpty(strPara)) {
            m_bIsReachMaxStrLen = false;
            // The pipe is escaped because split takes a regex. For example, "STR,32|hello" gives
            // ["STR,32", "hello"], then arraySetting ["STR", "32"], with type STR and limit 32.
            m_arrayPara = strPara.split("\\|");
            // Only a two-part split is handled. Otherwise the box stays empty and m_strType stays
            // null, so save takes the generic branch that keeps the header.
            if (m_arrayPara.length == 2) {
                String[] arraySetting = m_arrayPara[0].split(",");
                m_strType = arraySetting[0];
                if ("MAC".equals(m_strType)) {//FF-FF-FF-FF-FF-FF
                    // Dot-separated MAC from the device is shown dash-separated
                    m_etPara.setText(m_arrayPara[1]);
                    // A non-numeric limit becomes 0; the tip still shows it, but
                    // isStrLengthReachMax treats a limit of 0 or less as no limit.
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                    // The dot is escaped for the regex. "AA.BB.CC.DD.EE.FF" gives six parts and is
                    // shown as "AA-BB-CC-DD-EE-FF"; any other split keeps the raw text set above.
                    String[] macParas = m_arrayPara[1].split("\\.");
                    if (macParas.length == 6) {
                        m_etPara.setText(macParas[0] + "-" + macParas[1] + "-" + macParas[2] + "-" + macParas[3] + "-"
                                + macParas[4] + "-" + macParas[5]);
                    }
                } else if ("IPA".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        // LengthFilter caps the number of characters, not bytes; a limit of 0 or a
                        // negative limit installs no filter.
                        if (s32MaxLen > 0 ) {
                            m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s32MaxLen)});
                        }
                    }
                } else if ("PWD".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // The password variation masks the typed characters; the byte limit is still
                    // enforced by the watcher.
                    m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("NUM".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The header "NUM,min,max" bounds the digit count. For example, "NUM,4,6|1234"
                    // accepts 4 to 6 digits on save, and the filter stops typing after 6.
                    if (arraySetting.length == 3) {
                        try {
                            m_s32MinNumLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNumLen = 0;
                        }
                        try {
                            m_s32MaxNumLen = Integer.parseInt(arraySetting[2]);
                        } catch (NumberFormatException e) {
                            m_s32MaxNumLen = 0;
                        }
                        if (m_s32MaxNumLen > 0) {
                            m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_s32MaxNumLen)});
                        }
                    }
                } else if ("STR".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("GBA".equals(m_strType)) {
                    // The value arrives as a hex string of GB2312 bytes and is decoded for
                    // display; on save it is encoded back with GBK.
                    String strHexToCode =
                            StringUtil.HexStringToFormatCode(m_arrayPara[1], "GB2312");
                    m_etPara.setText(strHexToCode);
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("UTF".equals(m_strType)) {
                    String strHexToCode =
                            StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
                    m_etPara.setText(strHexToCode);
                    if (arraySetting[1] != null) {
                        try {
                            s32MaxLen = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            s32MaxLen = 0;
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("S32".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The header "S32,min,max" bounds the numeric value. An unparsable max becomes
                    // Integer.MAX_VALUE, leaving the top open, and an unparsable min becomes 0.
                    if (arraySetting.length == 3) {
                        try {
                            m_s32MinNum = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNum = 0;
                        }
                        try {
                            m_s32MaxNum = Integer.parseInt(arraySetting[2]);
                        } catch (NumberFormatException e) {
                            m_s32MaxNum = Integer.MAX_VALUE;
                        }
                    }
                } else if ("Tem".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // Unlike S32, a plain text keyboard is used, so non-digit characters such as a
                    // minus sign can be typed; the range is checked only on save.
                    m_etPara.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (arraySetting.length == 3) {
                        try {
                            m_s32MinNum = Integer.parseInt(arraySetting[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNum = 0;
                        }
                        try {
                            m_s32MaxNum = Integer.parseInt(arraySetting[2]);
                        } catch (NumberFormatException e) {
                            m_s32MaxNum = Integer.MAX_VALUE;
                        }
                    }
                } else {
                    m_etPara.setText(m_arrayPara[1]);
                }
            }
        } else {
            // Path mode: the result goes back as IT_PATH instead of IT_PARA.
            m_etPara.setText(strPath);
        }

    }

    /**
     * Handles only the right-hand save button. Each failed check shows a toast and returns, so the
     * activity stays open and no result is set.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.btn_right:
                    m_etPara.setFocusable(true);
                    m_etPara.setFocusableInTouchMode(true);
                    m_etPara.requestFocus();
                    m_etPara.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard before checking, using the clicked button's window
                    // token.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Every check and every returned value uses the trimmed text, so surrounding
                    // spaces are never saved.
                    String strEdit = m_etPara.getText().toString().trim();
                    // Checked before any type branch, so an over-length STR, PWD, GBA, UTF or MAC
                    // value blocks saving while the watcher's flag is set.
                    if (m_bIsReachMaxStrLen) {
                        ToastUtil.showTips(R.string.all_set_input_reach_max);
                        return;
                    }
                    if ("IPA".equals(m_strType)) {
                        if (!StringUtil.isIpV4Addr(strEdit)) {
                            LogUtil.d("IPA format");
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        // IT_PARA and PARA_SAVE both keep the received header unchanged and
                        // replace only the value.
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("MAC".equals(m_strType)) {
                        if (!StringUtil.isMac(strEdit)) {
                            LogUtil.d("MAC format");
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        // Reverses the display form: "AA-BB-CC-DD-EE-FF" is sent back as
                        // "AA.BB.CC.DD.EE.FF" after the original header.
                        String[] macParas = strEdit.split("-");
                        String strMac = macParas[0] + "." + macParas[1] + "." + macParas[2] + "." + macParas[3] + "."
                                + macParas[4] + "." + macParas[5];
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strMac);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strMac);
                    } else if ("PWD".equals(m_strType)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        // PARA_SAVE rebuilds the header with the new byte length in the default
                        // charset, which is UTF-8 on Android. For example, "abc" gives
                        // "PWD,3|abc", while IT_PARA keeps the old header.
                        intent.putExtra("PARA_SAVE", "PWD," + strEdit.getBytes().length + "|" + strEdit);
                    } else if ("NUM".equals(m_strType)) {
                        // Empty input skips the digit-count check and is saved as an empty value.
                        if (!TextUtils.isEmpty(strEdit)) {
                            if (!StringUtil.isRegNumLen(strEdit.length(), m_s32MinNumLen, m_s32MaxNumLen)) {
                                LogUtil.d("NUM format");
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("STR".equals(m_strType)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        // Same header rebuild as PWD: "hello" gives "STR,5|hello".
                        intent.putExtra("PARA_SAVE", "STR," + strEdit.getBytes().length + "|" + strEdit);
                    } else if ("GBA".equals(m_strType)) {
                        // The text is hex-encoded with GBK. The length placed in PARA_SAVE is the
                        // default-charset byte count of the typed text, not the length of this
                        // encoding.
                        String strCodeToHex = StringUtil.toCodeFormatHexStr(strEdit, "GBK");
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strCodeToHex);
                        intent.putExtra("PARA_SAVE", "GBA," + strEdit.getBytes().length + "|" + strCodeToHex);
                    } else if ("UTF".equals(m_strType)) {
                        // The length and the hex both come from UTF-8 bytes here. For example, "中"
                        // gives length 3.
                        String strCodeToHex = StringUtil.toCodeFormatHexStr(strEdit, "UTF-8");
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strCodeToHex );
                        intent.putExtra("PARA_SAVE", "UTF," + strEdit.getBytes().length + "|" + strCodeToHex);
                    } else if ("S32".equals(m_strType)) {
                        // Empty input skips the range check and is saved as empty.
                        if (!strEdit.equals("")) {
                            if (!StringUtil.isRegNumVal(strEdit, m_s32MinNum, m_s32MaxNum)) {
                                LogUtil.d("S32 format");
                                // The toast appends the allowed range, for example ", 0~100".
                                ToastUtil.showTips(getString(R.string.all_set_format_err) + ", " +
                                        m_s32MinNum + "~" + m_s32MaxNum);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("Tem".equals(m_strType)) {
                        if (!strEdit.equals("")) {
                            if (!StringUtil.isRegNumVal(strEdit, m_s32MinNum, m_s32MaxNum)) {
                                LogUtil.d("Tem format");
                                ToastUtil.showTips(getString(R.string.all_set_format_err) + ", " +
                                        m_s32MinNum + "~" + m_s32MaxNum);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    }else if (m_arrayPara != null) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else {
                        intent.putExtra("IT_PATH", strEdit);
                    }

                    // The caller reads the extras from this intent in its activity-result
                    // callback.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

    };

    /**
     * Shows the length tip, stores the limit and attaches a watcher that re-checks the byte length
     * after each edit. It is called at most once per onCreate, from the MAC, PWD, STR, GBA and UTF
     * branches.
     */
    private void setTextChangedListener(final int s32MaxLen) {
        m_layoutTips.setVisibility(View.VISIBLE);
        // The format string takes the limit as its argument, so the tip shows the number parsed
        // from the header.
        String strTipsFormate = getString(R.string.setting_edit_input_length_tips);
        String strTips = String.format(strTipsFormate, s32MaxLen);
        m_tvTips.setText(strTips);
        // The tip is already visible at this point; if the edit box is null, no limit is stored
        // and no watcher is attached.
        if (null == m_etPara) {
            return;
        }
        m_s32MaxStrByteLen = s32MaxLen;

        m_etPara.addTextChangedListener(new TextWatcher() {
            // Holds the full text captured in onTextChanged, which afterTextChanged then measures.
            private String strTemp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strTemp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box clears the flag, so saving an empty value is allowed.
                if (!TextUtils.isEmpty(strTemp)) {
                    // The text is not cut. While it stays over the limit, every edit sets the flag
                    // again and shows the toast with the limit appended, until edits bring it back
                    // within the limit.
                    if (isStrLengthReachMax(strTemp, m_s32MaxStrByteLen)) {
                        m_bIsReachMaxStrLen = true;
                        ToastUtil.showTips(getString(R.string.
                                all_set_input_reach_max) + String.valueOf(s32MaxLen));
                    } else {
                        m_bIsReachMaxStrLen = false;
                    }
                } else {
                    m_bIsReachMaxStrLen = false;
                }
            }
        });
    }

    /**
     * Compares the UTF-8 byte count with the limit, using strictly greater. With a limit of 6:
     * "abcdef" (6 bytes) and "中文" (6 bytes) return false, and "中文a" (7 bytes) returns true. Empty
     * text or a limit of 0 or less always returns false.
     */
    private boolean isStrLengthReachMax(String strTemp, int s32MaxLen) {
        if (TextUtils.isEmpty(strTemp)) {
            return false;
        }
        int s32StrLen = 0;
        if (s32MaxLen > 0) {
            try {
                s32StrLen = strTemp.getBytes( "utf-8" ).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure counts as within the limit, so it never blocks saving.
                return false;
            }
            if (s32StrLen > s32MaxLen) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}

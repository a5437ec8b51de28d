/*
 * An Android screen edits one device setting value and an optional area bitmask, then hands both
 * back to the activity that started it. onCreate reads the intent extras and splits "IT_PARA" and
 * "AREA" at "|" into a comma-separated descriptor and a value. showPara then sets up the edit box
 * by type, and showArea checks the area boxes. For some types a TextWatcher keeps
 * mIsReachMaxStrLen current, and the save click checks it before validating by type. Save returns
 * each descriptor re-joined with its edited value, the mask from getArea and the position. A scan
 * button opens a capture screen whose result replaces the edit box text.
 */
package com.activity.panel;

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

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Results go back through setResult: RESULT_OK with extras when saved, RESULT_CANCELED when the
 * left button is pressed.
 */
public class SettingEditParaMaxAreaActivity extends MaBaseActivity {
    /**
     * Passed as the "ACTIVITY_CLASS" extra when MaCaptureActivity is started from the scan button.
     */
    private final int  ACTIVITY_CLASS__SETTING_EDIT_PARA_MAX =2;

    private TextView tv_title;
    private LinearLayout m_layoutArea,m_layoutTips;
    private TextView m_tvTips,textView;
    /**
     * Read from the "POSITION" extra (default 0) and echoed back unchanged in the save result.
     */
    private int m_s32Position;
    /**
     * Each array holds [descriptor, value], and the value is "" when the extra held no "|" or
     * nothing after it.
     */
    private String[] m_arrayPara,m_arrayArea;//参数数组

    /**
     * m_strArea is the first comma field of the area descriptor; only "BIT" shows and returns a
     * mask. m_strType is the first field of the parameter descriptor and picks both the edit rules
     * in showPara and the checks on save.
     */
    private String m_strArea,tv_title_text,m_strType;//使用类型
    private EditText m_etPara;//参数编辑框

    private CheckBox m_cbArea1,m_cbArea2,m_cbArea3,m_cbArea4,m_cbArea5,m_cbArea6,m_cbArea7,m_cbArea8;
    /**
     * Positions within the four-character mask: box 4 is at index 0 and box 1 at index 3, so
     * "0001" checks only box 1.
     */
    private final int AREA_4_INDEX = 0;
    private final int AREA_3_INDEX = 1;
    private final int AREA_2_INDEX = 2;
    private final int AREA_1_INDEX  = 3;

    private final char CHAR_UNSELECTED_AREA = '0';
    private final char CHAR_SELECTED_AREA  = '1';


    private Boolean m_isArea8;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_max_area_edit);
        
        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        m_cbArea1 = (CheckBox) findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) findViewById(R.id.cb_area4);
        m_cbArea5 = (CheckBox) findViewById(R.id.cb_area5);
        m_cbArea6 = (CheckBox) findViewById(R.id.cb_area6);
        m_cbArea7 = (CheckBox) findViewById(R.id.cb_area7);
        m_cbArea8 = (CheckBox) findViewById(R.id.cb_area8);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);

        Button scanButton = ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);
        m_etPara = (EditText)findViewById(R.id.edt_content);
        Intent itSetPara = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(itSetPara.getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText().toString();

        String itPara = itSetPara.getStringExtra("IT_PARA");
        String itArea= itSetPara.getStringExtra("AREA");
        // With "ISEDIT" false the edit box is hidden, but save still reads and returns its text.
        final boolean isArea = itSetPara.getBooleanExtra("ISEDIT",true);
        if(!isArea){
            m_etPara.setVisibility(View.GONE);
        }
        m_isArea8 =  itSetPara.getBooleanExtra("IT_IS_ONLINE",false);
        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(itSetPara.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_s32Position = itSetPara.getIntExtra("POSITION", 0);
        // The scan button is shown whenever "IT_TYPE" holds any value other than -1.
        if(itSetPara.getIntExtra("IT_TYPE", -1) != -1)
            scanButton.setVisibility(View.VISIBLE);
        // With "DISABLE" the box cannot be edited, and the save button gets no listener and is not
        // made visible here.
        if("DISABLE".equals(itSetPara.getStringExtra("EDITABLE"))){
            m_etPara.setEnabled(false);
        }else{
            Button rightButton = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.all_save);
        }

        // Cleared before any watcher is attached, so save is allowed until an edit goes over the
        // limit.
        mIsReachMaxStrLen = false;
        m_arrayPara = new String[2];
        m_arrayArea = new String[2];
        // split takes a regex, so "|" must be escaped. "STR,20|hello" gives ["STR,20","hello"],
        // while "STR,20" and "STR,20|" both give one element because trailing empty strings are
        // dropped. Any parts after the second are ignored.
        String[] arrayTmp = itPara.split("\\|");
        String[] arrayArea = itArea.split("\\|");
        if (arrayTmp.length == 1) {
            m_arrayPara[0] = arrayTmp[0];
            m_arrayPara[1] = "";
        } else {
            m_arrayPara[0] = arrayTmp[0];
            m_arrayPara[1] = arrayTmp[1];
        }

        if (arrayArea.length == 1) {
            m_arrayArea[0] = arrayArea[0];
            m_arrayArea[1] = "";
        } else {
            m_arrayArea[0] = arrayArea[0];
            m_arrayArea[1] = arrayArea[1];
        }
        
        // With the online flag the mask holds 8 areas and boxes 5 to 8 are shown; showArea and
        // getArea then read and write them in front of boxes 4 to 1.
        if(m_isArea8){
        	m_cbArea5.setVisibility(View.VISIBLE);
        	m_cbArea6.setVisibility(View.VISIBLE);
        	m_cbArea7.setVisibility(View.VISIBLE);
        	m_cbArea8.setVisibility(View.VISIBLE);
        }
        
        showPara();
        showArea();
	}


    /**
     * Fills the area check boxes from the mask in m_arrayArea[1], and only when the area
     * descriptor starts with "BIT".
     */
    private void showArea() {
        String[] array = m_arrayArea[0].split(",");
        m_strArea= array[0];
        if(m_strArea.equals("BIT")){
        	char[] cAreas= m_arrayArea[1].toCharArray();
        	// An 8-area mask (online flag) starts with boxes 8 to 5, "10000001" checks boxes 8
        	// and 1; the last four characters are then read as below.
        	if (m_isArea8 && cAreas.length == 8) {
        		m_cbArea8.setChecked(cAreas[0] == CHAR_SELECTED_AREA);
        		m_cbArea7.setChecked(cAreas[1] == CHAR_SELECTED_AREA);
        		m_cbArea6.setChecked(cAreas[2] == CHAR_SELECTED_AREA);
        		m_cbArea5.setChecked(cAreas[3] == CHAR_SELECTED_AREA);
        		// Keeps only the last four characters, which map onto boxes 4 to 1.
        		cAreas = m_arrayArea[1].substring(4).toCharArray();
        	}
        	// Each character sets only the box at its position. "01" unchecks box 4 and checks box
        	// 3, leaves boxes 2 and 1 as they were, and ignores any characters past the fourth.
        	for (int i = 0; i < cAreas.length; i++) {
				switch (i) {
				case AREA_4_INDEX://第四区域
					m_cbArea4.setChecked(cAreas[AREA_4_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_3_INDEX://第三区域
					m_cbArea3.setChecked(cAreas[AREA_3_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_2_INDEX://第二区域
					m_cbArea2.setChecked(cAreas[AREA_2_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_1_INDEX://第一区域
					m_cbArea1.setChecked(cAreas[AREA_1_INDEX] == CHAR_SELECTED_AREA);
					break;

				default:
					break;
				}
			}
        }
	}


    /**
     * Reads the type and limits from a descriptor such as "STR,20" or "S32,min,max", puts the
     * value in the edit box and sets input type, filters and the length watcher for that type.
     */
    private void showPara() {
    	String[] array = m_arrayPara[0].split(",");
        m_strType = array[0];
        if(m_strType.equals("MAC")){
        	m_etPara.setText(m_arrayPara[1]);
        	int byteLen = 0;
        	// A limit that fails to parse stays 0, and isStrLengthReachMax never reports a limit
        	// of 0 as reached.
        	if (array[1]  != null) {
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}
				setTextChangedListener(byteLen);
			}
        }else if(m_strType.equals("IPA")){
            m_etPara.setText(m_arrayPara[1]);
            //IP只能输入数字和小数点
            m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
        	
        	if (array[1]  != null) {
        		int byteLen = 0;
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}

				//根据长度最大值设置EditText输入的最大长度
				if (byteLen>0) {
					m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(byteLen)});
				}
			}
        }else if(m_strType.equals("PWD")){
        	m_etPara.setText(m_arrayPara[1]);
            // Masks the typed text; the byte limit is still checked by the watcher.
            m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	if (array[1]  != null) {
        		int byteLen = 0;
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}
				setTextChangedListener(byteLen);
			}
        }else if(m_strType.equals("NUM")){
        	m_etPara.setText(m_arrayPara[1]);
        	m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
        	// Needs exactly "NUM,min,max", where the bounds are digit counts. "NUM,4,8" allows at
        	// most 8 characters, and on save the length must pass isRegNumLen with 4 and 8. With
        	// other forms both bounds keep their int default of 0.
        	if (array.length == 3 ) {
                try {
                    m_minNumLen = Integer.parseInt(array[1]);
                } catch (NumberFormatException e) {
                    m_minNumLen = 0;
                }

                try {
                    m_maxNumLen = Integer.parseInt(array[2]);
                } catch (NumberFormatException e) {
                    m_maxNumLen = 0;
                }

                //根据长度最大值设置EditText输入的最大长度
				if (m_maxNumLen>0) {
					m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_maxNumLen)});
				}
                
                // Digits are one byte each, so this byte limit matches the character filter above.
                setTextChangedListener(m_maxNumLen);
			}
        }else if(m_strType.equals("STR")){
        	m_etPara.setText(m_arrayPara[1]);
        	if (array[1]  != null) {
        		int byteLen = 0;
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}
				setTextChangedListener(byteLen);
			}
        } else if(m_strType.equals("GBA")){
            String strTemp = m_arrayPara[1];
            // The stored value goes through HexStringToFormatCode with GB2312 before display, and
            // on save the reverse call toCodeFormatHexStr with GBK is applied.
            String newStr = StringUtil.HexStringToFormatCode(strTemp,"GB2312");
            m_etPara.setText(newStr);
        	if (array[1]  != null) {
        		int byteLen = 0;
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}
				setTextChangedListener(byteLen);
			}
        } else if(m_strType.equals("UTF")) {
            String strTemp = m_arrayPara[1];
            // UTF-8 is used both here and on save, so display and save use the same charset.
            String newStr = StringUtil.HexStringToFormatCode(strTemp,"UTF-8");
            m_etPara.setText(newStr);
        	if (array[1]  != null) {
        		int byteLen = 0;
				try {
					byteLen = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
				}
				setTextChangedListener(byteLen);
			}
        } else if(m_strType.equals("S32")){
        	m_etPara.setText(m_arrayPara[1]);	        	
        	m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        	// S32 bounds apply only with "S32,min,max". Otherwise m_minNum stays 0 and m_maxNum
        	// has no upper bound.
        	if (array.length == 3 ) {
				try {
					m_minNum = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
					m_minNum = 0;
				}

				try {
					m_maxNum = Integer.parseInt(array[2]);
				} catch (NumberFormatException e) {
					// An unparseable upper bound becomes Integer.MAX_VALUE, and that number then
					// shows in the range toast.
					m_maxNum = Integer.MAX_VALUE;
				}
			} else {
				m_maxNum = Integer.MAX_VALUE;
			}
		}else{
        	m_etPara.setText(m_arrayPara[1]);
        }
	}


    /**
     * Handles the save, scan and left buttons.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent itRet = new Intent();
            switch (v.getId()) {
                case R.id.btn_right:
                    // Focus moves to the edit box and the keyboard is hidden before the text is
                    // read.
                    m_etPara.setFocusable(true);
                    m_etPara.setFocusableInTouchMode(true);
                    m_etPara.requestFocus();
                    m_etPara.requestFocusFromTouch();
                    //隐藏输入法需要
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The saved value is trimmed, but the watcher measured the untrimmed text, so
                    // spaces alone can still block a save.
                    String strPara = m_etPara.getText().toString().trim();
                    // Save goes ahead only if the last watcher pass found the text within the
                    // limit; otherwise a toast shows and the screen stays open.
                    if (!mIsReachMaxStrLen) {
                        if (m_strType.equals("IPA")) {
                            if (!StringUtil.isIp(strPara)){
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            }
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }else if(m_strType.equals("MAC")){
                            if (!StringUtil.isMac(strPara)) {
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            }
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }else if(m_strType.equals("PWD")){
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }else if(m_strType.equals("NUM")){
                            // An empty NUM value skips the length check and is saved empty.
                            if (!TextUtils.isEmpty(strPara) ) {
                                if (!StringUtil.isRegNumLen(strPara.length(),m_minNumLen,m_maxNumLen)) {
                                    ToastUtil.showTips(R.string.all_set_format_err);
                                    return;
                                }
                            }
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }else if(m_strType.equals("STR")){
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                            // The descriptor is rebuilt with the text's actual character count:
                            // "abc" gives "STR,3|abc".
                            itRet.putExtra("PARA_SAVE", "STR" + "," + strPara.length()+"|"+strPara);
                        }else if(m_strType.equals("GBA")){
                            String formatStr = StringUtil.toCodeFormatHexStr(strPara,"GBK");
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+formatStr);
                        }else if(m_strType.equals("UTF")){
                            String formatStr = StringUtil.toCodeFormatHexStr(strPara,"UTF-8");
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+formatStr);
                        }else if(m_strType.equals("S32")){
                            // An empty S32 value skips the range check. Otherwise a failure shows
                            // the range, for example ": 0~100".
                            if (!strPara.equals("")) {
                                if (!StringUtil.isRegNumVal(strPara,m_minNum,m_maxNum)) {
                                    ToastUtil.showTips(getResources().getString(R.string.all_set_format_err)+": "+m_minNum+"~"+m_maxNum);
                                    return;
                                }
                            }
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }else{
                            itRet.putExtra("IT_PARA", m_arrayPara[0]+"|"+strPara);
                        }
                        //返回区域参数
                        if(m_strArea.equals("BIT")) {
                            // The mask is written as four characters in box order 4,3,2,1 (eight,
                            // 8 to 1, with the online flag), matching the layout showArea reads.
                            itRet.putExtra("AREA", m_arrayArea[0]+"|"+getArea());
                        }
                        itRet.putExtra("POSITION", m_s32Position);
                        setResult(RESULT_OK, itRet);
                        SettingEditParaMaxAreaActivity.this.finish();
                    }else{
                        ToastUtil.showTips(R.string.all_set_input_reach_max);
                    }
                    break;
                case R.id.btn_scan_code:
                    Intent itCapture = new Intent(SettingEditParaMaxAreaActivity.this, MaCaptureActivity.class);
                    itCapture.putExtra("ACTIVITY_CLASS", ACTIVITY_CLASS__SETTING_EDIT_PARA_MAX);
                    // The button id is the request code, but onActivityResult does not check it.
                    startActivityForResult(itCapture, R.id.btn_scan_code);
                    break;
                case R.id.ib_left:
                    SettingEditParaMaxAreaActivity.this.setResult(RESULT_CANCELED);
                    SettingEditParaMaxAreaActivity.this.finish();
                    break;
            }
        }
    };


    /**
     * Builds the mask from the check boxes, one character per box: only box 4 checked gives
     * "1000". With the online flag, boxes 8 and 1 checked give "10000001", which showArea reads
     * back the same way.
     */
    private String getArea() {
    	// Each loop pass sets only the index that its switch case names.
    	char[] cs=new char[4];
    	for (int i = 0; i < cs.length; i++) {
			switch (i) {
			case AREA_4_INDEX:
				cs[AREA_4_INDEX]= m_cbArea4.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
				break;
			case AREA_3_INDEX:
				cs[AREA_3_INDEX]= m_cbArea3.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
				break;
			case AREA_2_INDEX:
				cs[AREA_2_INDEX]= m_cbArea2.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
				break;
			case AREA_1_INDEX:
				cs[AREA_1_INDEX]= m_cbArea1.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA;
				break;

			default:
				break;
			}
		}
    	// 8区域时区域8到5排在区域4到1前面
    	if (m_isArea8) {
    		char[] cs8 = {m_cbArea8.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA,
    				m_cbArea7.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA,
    				m_cbArea6.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA,
    				m_cbArea5.isChecked()?CHAR_SELECTED_AREA:CHAR_UNSELECTED_AREA};
    		return String.valueOf(cs8) + String.valueOf(cs);
    	}
    	
        return String.valueOf(cs);
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK result replaces the text with "IT_WL_ID". This fires the watcher when one is
            // attached, so a scanned value over the limit blocks save.
            m_etPara.setText(data.getStringExtra("IT_WL_ID"));
        }
    }
    
    //字符串最多长度
    private int m_maxStrByteLen;
    
    //参数最小最大值
    private int m_minNumLen,m_maxNumLen,m_minNum,m_maxNum;
    
    //是否达到字符最大长度
    private boolean mIsReachMaxStrLen;
    
    /**
	 * 设置监听
	 */
    private void setTextChangedListener(final int maxLen) {
    	// Shows the limit in the tips row and stores it, then attaches a watcher that sets
    	// mIsReachMaxStrLen on every edit. showPara calls this at most once, so there is a single
    	// watcher. The text set in showPara comes before the watcher is attached, so the initial
    	// value is not measured until the first edit.
    	this.m_layoutTips.setVisibility(View.VISIBLE);
    	String strTmp = getString(R.string.setting_edit_input_length_tips);
		this.m_tvTips.setText(String.format(strTmp, maxLen));
	
        // ======== 设置参数最多输入 [START] ========
        if (this.m_etPara == null) return;
        
        this.m_maxStrByteLen = maxLen;
        
        this.m_etPara.addTextChangedListener(new TextWatcher() {
            private String temp;
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Stores the new text so afterTextChanged can measure it.
            	this.temp = s.toString();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
          
            @Override
            public void afterTextChanged(Editable s) {
            	// Empty text always clears the flag.
            	if (!TextUtils.isEmpty(this.temp)) {
            		// The limit counts bytes (GBK for GBA, else UTF-8), not characters. A maxLen of 10
            		// allows 10 ASCII letters but only 3 CJK characters in UTF-8 (5 in GBK). The toast
            		// repeats on every edit while over the limit.
            		if (isStrLengthReachMax(this.temp, m_maxStrByteLen)) {
            			mIsReachMaxStrLen = true;
            			ToastUtil.showTips(getResources().getString(R.string.all_set_input_reach_max) + String.valueOf(maxLen));
            		}else {
            			mIsReachMaxStrLen = false;
					}
				}else {
					mIsReachMaxStrLen = false;
				}
            }
        });
        // ======== 设置参数最多输入 [ END ] ========
	}
    
    /**
	 * 判断字符串是否达到最大长度
	 * @param str 要校验的字符串
	 * @param maxlen 要校验的最大长度
	 * @return 超过长度，true，否，false
	 */
	private boolean isStrLengthReachMax(String str,int maxlen) {
		// A null string or a limit of 0 or less is never reported as over.
		if (str == null||maxlen <= 0) {
			return false;
		}else {
			try {
				// "abc" is 3 bytes in either charset; a two-character CJK string is 6 bytes in
				// UTF-8 and 4 in GBK.
				int el = str.getBytes("GBA".equals(m_strType) ? "GBK" : "utf-8").length;
				// Only a strictly larger count is over, so 10 bytes with maxlen 10 gives false.
				return (el > maxlen) ? true : false;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

}

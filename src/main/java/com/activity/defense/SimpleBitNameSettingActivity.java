/*
 * Edits a bit mask as a list of named on/off switches and returns the result to the caller.
 * onCreate takes one label per bit from the STRING_LIST extra. It decodes IT_PARA with
 * XmlDevice.getStrValue as a binary string and sets switch i from bit i, lowest bit first. Save
 * packs the switches back into an integer in the same order, encodes it with XmlDevice.setBitValue
 * and finishes with RESULT_OK.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的名字的bit设置界面。
 */
public class SimpleBitNameSettingActivity extends MaBaseActivity {

    private List<StructEditItem> m_listEditItem;

    /**
     * The number of bits equals the number of names supplied.
     */
    private int m_s32BitLength;
    private TextView textView;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    int s32Para = 0;
                    for (int i = 0; i < m_s32BitLength; i++) {
                        if (m_listEditItem.get(i).isEnable()) {
                            // Switch i adds bit i. For example, with switches 0 and 2 on, the
                            // result is 1 + 4 = 5.
                            s32Para = s32Para + (1 << i);
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("IT_PARA", XmlDevice.setBitValue(s32Para));
                    setResult(RESULT_OK, intent);

                    finish();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        setTitle(intent.getStringExtra("IT_TITLE"));

        String[] arrayName = intent.getStringArrayExtra("STRING_LIST");
        String strBit = XmlDevice.getStrValue(intent.getStringExtra("IT_PARA"));
        int s32BitPara;
        // STRING_LIST must be present; its length fixes how many switches are shown and how many
        // bits are saved.
        m_s32BitLength = arrayName.length;

        // 保存
        Button button = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.all_save);

        try {
            // The text is read as base 2, so "101" gives 5. Text that cannot be parsed, including
            // null, leaves every switch off.
            s32BitPara = Integer.parseInt(strBit, 2);
        } catch (Exception e) {
            s32BitPara = 0;
            e.printStackTrace();
        }

        m_listEditItem = new ArrayList<>();
        for (int i = 0; i < m_s32BitLength; i++) {
            StructEditItem item = new StructEditItem(arrayName[i], StructXmlParam.TYPE_SLIP_BUTTON);
            // The lowest bit goes to the first name. For example, 5 (binary 101) turns on the
            // first and third switches.
            item.setEnable(((s32BitPara & 1) == 1));
            m_listEditItem.add(item);
            s32BitPara >>= 1;
        }

        AdapterSimpleEdit simpleAdapter = new AdapterSimpleEdit(this, m_listEditItem);
        listView.setAdapter(simpleAdapter);

    }
}

/*
 * Edits a bit mask of BIT_LENGTH switches, each labelled PRE_NAME followed by a 1-based number,
 * and returns the new mask to the caller. onCreate reads the binary text after the "|" in IT_PARA
 * and sets switch i from bit i, lowest bit first. Save packs the switches back into an integer in
 * the same order, encodes it with XmlDevice.setBitValue and finishes with RESULT_OK.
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
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Bit的公共设置界面。
 */
public class SimpleBitSettingActivity extends MaBaseActivity {

    private List<StructEditItem> m_listEditItem;
    private int m_s32BitLength; // Bit的长度
    private TextView textView;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    int s32Para = 0;
                    for (int i = 0; i < m_s32BitLength; i++) {
                        // The switches set isEnable, as onCreate does.
                        if (m_listEditItem.get(i).isEnable()) {
                            // For example, with three switches where the first and second are on,
                            // the result is 1 + 2 = 3.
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
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        setBackButton();

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        String title = intent.getStringExtra("IT_TITLE");
        // Without a BIT_LENGTH extra the length is 0, so the list is empty and Save returns a
        // value of 0.
        m_s32BitLength = intent.getIntExtra("BIT_LENGTH", 0);
        String strBit = intent.getStringExtra("IT_PARA");
        String preName = intent.getStringExtra("PRE_NAME");
        int s32BitPara;

        setTitle(title);

        // IT_PARA must be non-null; the binary value is taken from the part after the first "|",
        // as in "x|110" giving 6.
        String[] splitArray = strBit.split("\\|");

        // Text with no "|" sets every switch off. So does "x|", because split drops the trailing
        // empty part and leaves a single element.
        if (splitArray.length != 1) {
            try {
                s32BitPara = Integer.parseInt(splitArray[1], 2);
            } catch (Exception e) {
                s32BitPara = 0;
                e.printStackTrace();
            }
        } else {
            s32BitPara = 0;
        }

        m_listEditItem = new ArrayList<>();
        for (int i = 0; i < m_s32BitLength; i++) {
            // Labels are numbered from 1, so a PRE_NAME of "A" gives "A1", "A2" and so on.
            StructEditItem item = new StructEditItem(preName + (i + 1), StructXmlParam.TYPE_SLIP_BUTTON);
            item.setEnable(((s32BitPara & 1) == 1));
            m_listEditItem.add(item);
            // Shifting moves the next bit into place for the following switch.
            s32BitPara >>= 1;
        }

        AdapterSimpleEdit simpleAdapter = new AdapterSimpleEdit(this, m_listEditItem);
        listView.setAdapter(simpleAdapter);

        // The save button is wired only after the list exists, so a click always finds
        // m_listEditItem filled.
        Button button = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.all_save);
    }
}

/*
 * Offers a two-row menu of read-only items. Tapping row 0 opens the smart switch settings and row
 * 1 opens the PGM settings. Both screens receive the device ID and type forwarded from this
 * activity's own intent.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingSmartPgmActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能开关
 */
public class SettingSwitchActivity extends MaBaseActivity {

    private String m_strDevId;
    private long m_s64DevType;
    private List<StructEditItem> m_listEditItem;
    private AdapterSimpleEdit m_adapterSimpleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Falls back to 0 when the caller did not pass a device type.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        ListView lvSimple = (ListView) findViewById(R.id.lv_setting_system);

        m_listEditItem = new ArrayList<StructEditItem>();
        // Row order must match the positions handled in the click listener: wireless switch is 0
        // and PGM is 1.
        m_listEditItem.add(new StructEditItem(getString(R.string.wireless_switch), StructXmlParam.TYPE_TEXT_RO));
        m_listEditItem.add(new StructEditItem("PGM", StructXmlParam.TYPE_TEXT_RO));

        m_adapterSimpleEdit = new AdapterSimpleEdit(SettingSwitchActivity.this, m_listEditItem);
        lvSimple.setAdapter(m_adapterSimpleEdit);
        lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 do nothing.
                switch (position) {
                    case 0: // 智能开关
                        startActivity(SettingSmartSwitchActivity.class);
                        break;
                    case 1: // PGM
                        startActivity(SettingSmartPgmActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 页面跳转
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(SettingSwitchActivity.this, cls);
        intent.putExtra("IT_DEV_ID", m_strDevId);
        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
        startActivity(intent);
    }
}

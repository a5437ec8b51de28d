/*
 * Shows a fixed two-row menu for a device's network settings, one row for LAN and one for WiFi,
 * both read-only. Tapping a row opens the screen registered for that position and passes the
 * device id along in IT_DEV_ID.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingNetConfigActivity extends MaBaseActivity {

    private List<StructEditItem> m_listEditItem;
    private HashMap<String, Class<?>> m_hmGoToClass;
    private AdapterSimpleEdit m_adapterSimpleEdit;
    private ListView m_lvList;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setBackButton();
        setTitle(R.string.setting_network);

        Intent intent =getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_lvList = (ListView) findViewById(R.id.lv_setting_system);

        // Maps each row position, written as a string, to the activity it opens. Each key must
        // match the index of the row added just before it.
        m_hmGoToClass = new HashMap<>();
        m_listEditItem = new ArrayList<>();

        m_listEditItem.add(new StructEditItem(getString(R.string.setting_network_lan), StructXmlParam.TYPE_TEXT_RO));
        // Row 0 (LAN) opens SettingNetWorkActivity.
        m_hmGoToClass.put(String.valueOf(0), SettingNetWorkActivity.class);

        m_listEditItem.add(new StructEditItem(getString(R.string.setting_network_wifi), StructXmlParam.TYPE_TEXT_RO));
        // Row 1 (WiFi) opens SettingWifiActivity.
        m_hmGoToClass.put(String.valueOf(1), SettingWifiActivity.class);

        m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
        m_lvList.setAdapter(m_adapterSimpleEdit);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the target class by the tapped position. Positions 0 and 1 are the only
                // keys present.
                Intent intent = new Intent(SettingNetConfigActivity.this, m_hmGoToClass.get(String.valueOf(position)));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent);
            }
        });
    }
}

/*
 * Lists three alarm-setting entries and opens the screen behind the one tapped. Each row added to
 * listItem is matched by the class added to m_listClass at the same index. The device id, channel,
 * type and resource type received from the launching intent are passed on unchanged to whichever
 * screen is opened, with this screen's title as its back label.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.newapp.SettingNewTimeDefenseJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingAlarmActivity extends MaBaseActivity
{
    /**
     * Target screens in row order; it must stay parallel to listItem, since the clicked position
     * indexes it directly.
     */
    private List<Class<?>> m_listClass;
    private TextView tv_title;
    private TextView textView;
    private String tv_title_text;
    private String m_strDevId;//设备id
    private int m_s32DevCh;//设备通道
    private long m_s64DevType;//设备类型
    private int m_s32SourceType;//资源类型GridResourceType

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView)findViewById(R.id.ib_left);
        // The back label is the text the calling screen sent as IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        ListView lv_setting_system = (ListView)findViewById(R.id.lv_setting_system);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_alarm);
        // The title text is kept so it can be passed on as the next screen's back label.
        tv_title_text = tv_title.getText().toString();
        // 设备ID.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // 设备类型.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        // 设备通道号
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        //设备资源类型
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        // Every row is added together with its target class below, which keeps the two lists the
        // same length.
        m_listClass = new ArrayList<Class<?>>();
        List<StructEditItem> listItem = new ArrayList<StructEditItem>();

        // 时间布防.
        listItem.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingNewTimeDefenseJsonActivity.class);

        // 布防设置.
        listItem.add(new StructEditItem(getString(R.string.setting_alarm_rule), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingAlarmRulesActivity.class);

        //联动配置
        listItem.add(new StructEditItem(getString(R.string.setting_alarm_output), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingAlarmRulesOutActivity.class);

        AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, listItem);
        lv_setting_system.setAdapter(adapter);
        lv_setting_system.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int s32position, long l) {
		// The clicked row position picks the class at the same index; for example, position 1
		// opens MaSettingAlarmRulesActivity.
		Intent intent = new Intent(MaSettingAlarmActivity.this, m_listClass.get(s32position));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32DevCh);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                // The opened screen receives this screen's title to show as its back label.
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                startActivity(intent);
        }
    };
}

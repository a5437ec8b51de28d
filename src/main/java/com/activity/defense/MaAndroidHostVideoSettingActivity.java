/*
 * Shows a one-row settings list for a device and opens the video channel setting screen when that
 * row is tapped. onCreate reads the device id and the back-button text from the launching intent
 * and builds a single read-only item for the list. It also keeps the screen title as text, so the
 * click listener can pass it on as the next screen's back text together with the same device id.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaAndroidHostVideoSettingActivity extends MaBaseActivity {

    private TextView tv_title;
    private String tv_title_text;
    private TextView textView;

    private String m_strDevId;
    private List<StructEditItem> m_listStructEditItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_setting_dev);

        // 设置Title文字
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_setting);
        // The title is read back as a string after the resource is set, because the next screen
        // receives the back text as an intent extra rather than as a resource id.
        tv_title_text = tv_title.getText().toString();

        Intent m_Intent = getIntent();

        // 设置返回的文字
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(m_Intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();

        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);

        m_strDevId = m_Intent.getStringExtra("IT_DEV_ID");

        // The item has no value, so the row only labels the entry point into the video channel
        // screen.
        m_listStructEditItem = new ArrayList<>();
        // 7：视频通道设置项
        m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_channel),
                null, StructXmlParam.TYPE_TEXT_RO));

        AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, m_listStructEditItem);
        lv_setting.setAdapter(adapter);

        lv_setting.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // The position and id are ignored, so a tap on any row opens the same screen; this
            // fits the list having a single item.
            Intent m_Intent = new Intent();
            m_Intent.putExtra("IT_NEXT_BACK", tv_title_text);
            m_Intent.putExtra("IT_DEV_ID", m_strDevId);
            m_Intent.setClass(MaAndroidHostVideoSettingActivity.this, SettingAndroidHostVideoChannelActivity.class);
            startActivity(m_Intent);
        }
    };
}

/*
 * Shows a fixed four-entry settings menu for one device and opens the matching settings screen
 * when an entry is tapped. onCreate reads the device id, type and back-label text from the
 * launching Intent, builds the read-only item list and binds it to the list view together with the
 * click listener. The listener forwards those values, plus this screen's own title, to the screen
 * chosen by list position, so the item order built in onCreate and the listener's switch cases
 * must match. A loading animation is also prepared on the iv_more image view.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingChannelActivity extends MaBaseActivity {
    private Context m_context;
    private TextView tv_title, textView;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private String m_strDevId;
    private String tv_title_text;
    private List<StructEditItem> m_listStructXmlParam;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private long m_s64DevType;
    /**
     * Position is the index into m_listStructXmlParam: 0 graphics, 1 channel name, 2 lighting, 3
     * volume, following the add order in onCreate. A position without a case builds the Intent but
     * starts nothing.
     */
    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {

            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            // Passes this screen's title on so the next screen can show it as its back label, the
            // same way this screen puts its own IT_NEXT_BACK into ib_left.
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            // The tapped entry's text becomes the next screen's title; for example, tapping
            // position 2 sends the lighting string.
            intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getTitle());
            switch (s32Position) {
                case 0:
                    intent.setClass(m_context, MaSettingGraphActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(m_context, SettingChannelInfoActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(m_context, SettingLightingActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(m_context, SettingVolumeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_channel);
        // Read back after setText so the resolved string, not the resource id, is kept for the
        // IT_NEXT_BACK extra sent to child screens.
        tv_title_text = tv_title.getText().toString();
        Intent i = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(i.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // If the type extra is missing, the type is 0, and that 0 is forwarded unchanged to child
        // screens.
        m_s64DevType = i.getLongExtra("IT_DEV_TYPE",0);
        m_context = MaSettingChannelActivity.this;
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clearing the image leaves only the background visible, so the animation shows through.
        m_ivLoading.setImageResource(android.R.color.transparent);
        // The background resource must be an AnimationDrawable, otherwise the cast on the next
        // line throws a ClassCastException.
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        ListView lv_setting = (ListView) findViewById(R.id.lv_setting_system);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // All four entries are read-only text rows; adding, removing or reordering one requires
        // the same change in the click listener's switch.
        m_listStructXmlParam = new ArrayList<>();
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_graphics), StructXmlParam.TYPE_TEXT_RO));
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_channelname), StructXmlParam.TYPE_TEXT_RO));
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_lighting), StructXmlParam.TYPE_TEXT_RO));
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_volume), StructXmlParam.TYPE_TEXT_RO));
        m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
        lv_setting.setAdapter(m_simpleTextAdapter);
        lv_setting.setOnItemClickListener(m_onItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void changeState(int s32State) {
        // 1: loading started, 2: loading finished
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW: {
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            }
            case ConstantDefined.LOADING_ANIM_DISMISS: {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}

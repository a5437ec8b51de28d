/*
 * Shows the infrared remote screen for one endpoint. Two tab buttons swap a learn fragment and a
 * cloud fragment into ll_fragment, and two more buttons open the key task and key rule screens.
 * selectFragment tracks the current tab in m_s32SelectFragment, creates each fragment on first
 * use, passes it the device and endpoint ids and highlights the active tab. The task and rule
 * screens receive the current tab index (0 learn, 1 cloud) as SUB_DEV_TYPE.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarevex.MaSmartRemoteCloudFragment;
import com.quarevex.MaSmartRemoteLearnFragment;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;

/**
 * 功能：红外学习（智能方案—遥控）
 */
public class MaSmartRemoteSubRemoteActivity extends MaBaseFragmentActivity {

    private String m_strDevId;
    private String m_strSubDevId;
    private Button m_btnLearn;
    private Button m_btnCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_remote);

        setBackButton();
        setTitle(R.string.wireless_remote);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");

        // The tab buttons are kept for recoloring in selectFragment, so they must be assigned
        // before the first selectFragment call below.
        m_btnLearn = ButtonUtil.setButtonListener(this, R.id.btn_learn, m_onClickListener);
        m_btnCloud = ButtonUtil.setButtonListener(this, R.id.btn_cloud, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_task, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_rule, m_onClickListener);

        // An int field starts at 0, which equals SELECT_FRAGMENT_LEARN. Without this reset to -1,
        // the first selectFragment(LEARN) would return early and no fragment would be shown.
        m_s32SelectFragment = -1;
        selectFragment(SELECT_FRAGMENT_LEARN);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_learn:
                    selectFragment(SELECT_FRAGMENT_LEARN);
                    break;
                case R.id.btn_cloud:
                    selectFragment(SELECT_FRAGMENT_CLOUD);
                    break;
                case R.id.btn_task:
                    Intent itTask = new Intent(MaSmartRemoteSubRemoteActivity.this, MaSmartRemoteSubRemoteKeyTaskActivity.class);
                    itTask.putExtra("IT_DEV_ID", m_strDevId);
                    itTask.putExtra("SUB_DEV_ID", m_strSubDevId);
                    // Passes 0 or 1 for the tab now shown; the value cannot be -1 here because
                    // onCreate has already selected the learn tab.
                    itTask.putExtra("SUB_DEV_TYPE", m_s32SelectFragment);
                    startActivity(itTask);
                    break;
                case R.id.btn_rule:
                    Intent itRule = new Intent(MaSmartRemoteSubRemoteActivity.this, MaSmartRemoteSubRemoteKeyRuleActivity.class);
                    itRule.putExtra("IT_DEV_ID", m_strDevId);
                    itRule.putExtra("SUB_DEV_ID", m_strSubDevId);
                    itRule.putExtra("SUB_DEV_TYPE", m_s32SelectFragment);
                    startActivity(itRule);
                    break;
            }
        }
    };

    /**
     * Tab indices checked in selectFragment and forwarded as SUB_DEV_TYPE.
     */
    private final int SELECT_FRAGMENT_LEARN = 0;
    private final int SELECT_FRAGMENT_CLOUD = 1;

    /**
     * Each fragment is created at most once per activity instance and reused on every later switch
     * to its tab.
     */
    private MaSmartRemoteLearnFragment m_smartRemoteLearnFragment;
    private MaSmartRemoteCloudFragment m_smartRemoteCloudFragment;

    private int m_s32SelectFragment;

    /**
     * Clicking the tab already shown does nothing. Otherwise the fragment gets both ids again,
     * replace puts it into ll_fragment, the clicked tab takes the theme color and the other turns
     * gray. commitAllowingStateLoss commits even after state is saved, though such a change can be
     * lost on restore. Values other than 0 or 1 are ignored.
     */
    private void selectFragment(int s32Type) {
        switch (s32Type) {
            case SELECT_FRAGMENT_LEARN:
                if (m_s32SelectFragment == SELECT_FRAGMENT_LEARN) {
                    return;
                }
                if (m_smartRemoteLearnFragment == null) {
                    m_smartRemoteLearnFragment = new MaSmartRemoteLearnFragment();
                }
                m_smartRemoteLearnFragment.setDevId(m_strDevId);
                m_smartRemoteLearnFragment.setSubDevId(m_strSubDevId);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ll_fragment, m_smartRemoteLearnFragment)
                        .commitAllowingStateLoss();
                m_btnLearn.setBackgroundResource(R.color.theme);
                m_btnCloud.setBackgroundResource(R.color.actionsheet_gray);
                m_s32SelectFragment = SELECT_FRAGMENT_LEARN;
                break;
            case SELECT_FRAGMENT_CLOUD:
                if (m_s32SelectFragment == SELECT_FRAGMENT_CLOUD) {
                    return;
                }
                if (m_smartRemoteCloudFragment == null) {
                    m_smartRemoteCloudFragment = new MaSmartRemoteCloudFragment();
                }
                m_smartRemoteCloudFragment.setDevId(m_strDevId);
                m_smartRemoteCloudFragment.setSubDevId(m_strSubDevId);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ll_fragment, m_smartRemoteCloudFragment)
                        .commitAllowingStateLoss();
                m_btnLearn.setBackgroundResource(R.color.actionsheet_gray);
                m_btnCloud.setBackgroundResource(R.color.theme);
                m_s32SelectFragment = SELECT_FRAGMENT_CLOUD;
                break;
        }
    }
}

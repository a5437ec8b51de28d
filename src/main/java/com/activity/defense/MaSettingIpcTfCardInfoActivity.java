/*
 * Shows a device's storage card: a device info request fills one three-column row with the first
 * block device's capacity, free space and status name, placed below a header row. A prompt text is
 * inserted into the root layout when that reply arrives. Long-pressing a row asks for confirmation
 * and then calls NetManage.formatHdd. Replies come to m_handler, which is registered on each
 * resume and also stops the loading animation.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructEavsBlockDevInfo;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

public class MaSettingIpcTfCardInfoActivity extends MaBaseActivity {
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ListView m_lvSettingSystem;
    /**
     * Root layout that receives m_tvPrompt when the device info arrives.
     */
    private LinearLayout m_llRoot;
    /**
     * Built in code instead of in the layout, and shown only once the info reply adds it to
     * m_llRoot.
     */
    private TextView m_tvPrompt;

    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;

    /**
     * Holds the last device info reply and is null until one arrives.
     */
    private StructDeviceInfo m_stDeviceInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_save_info);
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        View headView = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
        // The header takes list position 0, so data rows start at position 1 of the ListView.
        m_lvSettingSystem.addHeaderView(headView);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSettingSystem.setAdapter(m_adapterXmlParam);
        m_lvSettingSystem.setOnItemLongClickListener(m_onLongClickListener);

        m_tvPrompt = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels and setTextSize(14) takes scaled points, so the prompt's spacing
        // does not scale with density but its text does.
        params.setMargins(20, 0, 20, 0);
        m_tvPrompt.setLayoutParams(params);
        m_tvPrompt.setText(R.string.setting_tf_card_info_prompt);
        m_tvPrompt.setGravity(Gravity.CENTER);
        m_tvPrompt.setTextSize(14);
        m_tvPrompt.setBackgroundResource(R.color.transparent);

        // The list stays empty until the reply reaches m_handler.
        NetManage.getSingleton().reqGetDevInfo(m_handler);

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    AdapterView.OnItemLongClickListener m_onLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog shows the adapter's item id plus one. formatHdd takes no index, so this
            // number only labels the message. Returning true consumes the long press, so no normal
            // item click follows.
            showUserDialog(parent.getAdapter().getItemId(position));
            return true;
        }
    };

    //确认格式化TF卡
    private void showUserDialog(final long s32Position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_tf_tips_format) + " " + (s32Position + 1) + "?");
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
                // The dialog is closed before the format request is sent.
                NetManage.getSingleton().formatHdd();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any message stops the animation, including messages this switch ignores.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);

            switch (message.what) {
                case MsgDefined.CMD_R_DEV_INFO:
                    m_listStructXmlParam.clear();
                    // Index 1 places the prompt right after the first child of the root layout.
                    m_llRoot.addView(m_tvPrompt, 1);
                    m_stDeviceInfo = (StructDeviceInfo) message.obj;

                    // Only the first block device is shown. A reply that does not hold exactly one
                    // block device, such as one with none, comes without device info and adds no row.
                    if (m_stDeviceInfo != null && !m_stDeviceInfo.getListEavsBlockDevInfo().isEmpty()) {
                        List<StructEavsBlockDevInfo> listBlockDevInfo = m_stDeviceInfo.getListEavsBlockDevInfo();
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setTitle(listBlockDevInfo.get(0).getCapacity() + "");
                        structXmlParam.setContent(listBlockDevInfo.get(0).getFreeSpace() + "");
                        // getExist is cast to an int and used as an index into the HddStatusName
                        // array, so a value of 0 picks the first status name and 1 picks the
                        // second.
                        structXmlParam.setContent2(getResources().getStringArray(R.array.HddStatusName)[(int) listBlockDevInfo.get(0).getExist()]);
                        structXmlParam.setType(StructXmlParam.TYPE_THREE_COLUMN);
                        m_listStructXmlParam.add(structXmlParam);
                    }
                    // Notifying even when no row was added refreshes the list after the clear
                    // above.
                    m_adapterXmlParam.notifyDataSetChanged();

                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Only the animation view is toggled, since this screen has no save button to hide.
     */
    private void changeState(int s32state) {
        switch (s32state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

/*
 * Lets the user pick one option for a camera's image setting from a fixed list and saves it to
 * channel 0 of the device. onCreate builds an empty list, requests the camera parameters through
 * NetManage with m_handler and shows the loading animation. When the parameters arrive, the
 * handler keeps them in m_stCameraPara, adds one row per entry of the GetIpcScreenOption array and
 * marks the row matching channel 0's mirror value. Taps move the single selection. Save writes the
 * selected position back as the mirror value and sends the whole parameter object.
 */
package com.activity.defense;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCameraPara;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingIpcCameraActivity extends MaBaseActivity {

    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private Button m_btnSave;
    /**
     * Parameters from the last read reply; null until it arrives, and savePara modifies and
     * resends this same object.
     */
    private StructCameraPara m_stCameraPara;
    private List<StructEditItem> m_listStructData;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private ListView m_lvSimpleList;
    /**
     * Option labels in display order; a label's index is the value written as channel 0's mirror,
     * so reordering the array changes what each row saves.
     */
    private String[] m_arrayName;
    /**
     * 当前选中项
     */
    private int m_s32SelectedPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.setting_video_screen);
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        // The animation is the view's background, so the transparent image keeps its frames
        // visible; the cast below throws unless loading_anim is an AnimationDrawable.
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_arrayName = getResources().getStringArray(R.array.GetIpcScreenOption);

        m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);

        m_listStructData = new ArrayList<StructEditItem>();
        m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructData);
        m_lvSimpleList.setAdapter(m_simpleTextAdapter);

        m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old position is checked first because it may still hold an out-of-range
                // mirror value from the device; after the tap exactly one row is selected.
                if (m_s32SelectedPos >= 0 && m_s32SelectedPos < m_listStructData.size()) {
                    m_listStructData.get(m_s32SelectedPos).setSelected(false);
                }
                // The tapped position becomes what savePara sends; for example, tapping the third
                // row stores 2.
                m_s32SelectedPos = position;
                m_listStructData.get(m_s32SelectedPos).setSelected(true);
                m_simpleTextAdapter.notifyDataSetChanged();
            }
        });

        // The reply comes back through m_handler as CMD_R_DEV_PART_PARA, and that message ends the
        // loading state.
        NetManage.getSingleton().reqGetCameraPara(m_handler);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    savePara();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message reaching the handler, of any type, hides the animation and shows Save
            // again.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            switch (msg.what) {
                case MsgDefined.CMD_R_DEV_PART_PARA:
                    m_stCameraPara = (StructCameraPara) msg.obj;
                    // A null payload leaves m_stCameraPara null, so Save does nothing until a
                    // valid reply arrives.
                    if (m_stCameraPara == null) {
                        return false;
                    }
                    StructCameraPara.ChannelPara[] oChannelPara = m_stCameraPara.getChannelPara();
                    // The mirror value of channel 0 is used directly as the row index. An
                    // out-of-range value leaves nothing marked, yet it is still the position that
                    // save writes back until a row is tapped.
                    m_s32SelectedPos = oChannelPara[0].getMirror();
                    for (int s32Index = 0; s32Index < m_arrayName.length; s32Index++) {
                        StructEditItem structEditItem = new StructEditItem(m_arrayName[s32Index], "", StructXmlParam.TYPE_SELECTOR_ITEM);
                        m_listStructData.add(structEditItem);
                    }
                    if (m_s32SelectedPos < m_arrayName.length) {
                        m_listStructData.get(m_s32SelectedPos).setSelected(true);
                    }
                    m_simpleTextAdapter.notifyDataSetChanged();
                    break;
                case MsgDefined.CMD_S_DEV_PART_PARA:
                    // arg1 of 0 means the set succeeded; any other value shows the failure tip.
                    if (msg.arg1 == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    /**
     * 界面状态改变<br />
     * 加载时只让加载条显示，其它不显示<br />
     * 正常时只让加载条不显示，其它显示<br />
     *
     * @param s32State 加载状态
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                // Save is hidden while loading, so it cannot be pressed while a request is
                // pending.
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 保存参数设置
     */
    private void savePara() {
        // Saving before any parameters were read returns without sending anything.
        if (m_stCameraPara == null) {
            return;
        }
        StructCameraPara.ChannelPara[] oChannelPara = m_stCameraPara.getChannelPara();
        oChannelPara[0].setMirror(m_s32SelectedPos);
        int s32ChangeInfo = m_stCameraPara.getChangeInfo1();
        // Sets bit 0 and keeps any bits already set; for example, 0x04 becomes 0x05.
        s32ChangeInfo |= 0x01;
        m_stCameraPara.setChangeInfo1(s32ChangeInfo);
        NetManage.getSingleton().reqSetCameraPara(m_handler, m_stCameraPara);
        // The loading state lasts until the next message reaches m_handler.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

}

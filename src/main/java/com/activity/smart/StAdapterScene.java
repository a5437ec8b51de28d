/*
 * Builds one list row per scene, showing its name, a type letter, either an enable switch or
 * open/close buttons, and a background read from preferences. All row actions go to one listener
 * as a position and a boolean, set through setOnItemSwitchListener. Switch taps also write the new
 * enabled state back into the list given to the constructor. When no listener is set, button taps
 * do nothing and switch taps only update the list.
 */
package com.activity.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.activity.scene.ReqLocalSceneInfo;
import com.dravilia.R;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.ElevenFiveLinearLayout;

import java.util.List;

/**
 * 情景页面ADAPTER
 */
public class StAdapterScene extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Null until setOnItemSwitchListener is called, and each handler checks for null before
     * calling it.
     */
    private OnItemSwitchListener m_onItemSwitchListener;

    /**
     * The adapter keeps the caller's list reference, and a null list makes getCount return 0.
     */
    private List<ReqLocalSceneInfo.Scene> m_listScene;

    public interface OnItemSwitchListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public StAdapterScene(Context context, List<ReqLocalSceneInfo.Scene> listScene) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_listScene = listScene;
    }

    @Override
    public int getCount() {
        return m_listScene != null ? m_listScene.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Scene object, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so a row never keeps another
        // position's tag or listener.
        convertView = m_inflater.inflate(R.layout.item_st_scene, null);
        final ReqLocalSceneInfo.Scene scene = m_listScene.get(position);

        ElevenFiveLinearLayout lLayout_bg = convertView.findViewById(R.id.ll_bg);
        TextView scene_name = convertView.findViewById(R.id.tv_option);
        Button open = convertView.findViewById(R.id.btn_open);
        Button close = convertView.findViewById(R.id.btn_close);
        LinearLayout layoutManual = convertView.findViewById(R.id.layout_manual);
        Switch sw_enable = convertView.findViewById(R.id.sw_enable);
        TextView tv_type = convertView.findViewById(R.id.tv_type);

        scene_name.setText(scene.getN());
        sw_enable.setChecked(scene.isE());
        sw_enable.setTag(position);
        sw_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps get past this check, so setChecked calls, like the one above,
                // never report a change.
                if (!buttonView.isPressed()) {
                    return;
                }
                // The position comes from the switch's tag rather than the outer parameter.
                int position = (int) buttonView.getTag();
                if (m_onItemSwitchListener != null) {
                    m_onItemSwitchListener.onCheckedChanged(position, isChecked);
                }
                // Writing the state into the list keeps the switch in the new position when the
                // row is rebuilt.
                m_listScene.get(position).setE(isChecked);
            }
        });
        // A K value of 2 shows the manual open/close buttons and "M". Any other value shows the
        // switch, with "R" for 1 and "T" for anything else, so 0 gives "T".
        if (scene.getK() == 2) {
            sw_enable.setVisibility(View.GONE);
            layoutManual.setVisibility(View.VISIBLE);
            tv_type.setText("M");
        } else {
            sw_enable.setVisibility(View.VISIBLE);
            layoutManual.setVisibility(View.GONE);
            tv_type.setText(scene.getK() == 1 ? "R" : "T");
        }

        open.setTag(position);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (m_onItemSwitchListener != null) {
                    // Open always reports true and close reports false through the same callback
                    // as the switch, but unlike the switch they leave the list unchanged.
                    m_onItemSwitchListener.onCheckedChanged(position, true);
                }
            }
        });

        close.setTag(position);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (m_onItemSwitchListener != null) {
                    m_onItemSwitchListener.onCheckedChanged(position, false);
                }
            }
        });

        // The key joins the name with getB(), so two scenes with the same name but different B
        // values look up separate background ids.
        int id = SharedPreferencesUtil.getStSceneBg(scene.getN() + scene.getB());
        DeviceUtil.setSceneBg(lLayout_bg, id);
        return convertView;
    }

    public void setOnItemSwitchListener(OnItemSwitchListener onItemSwitchListener) {
        m_onItemSwitchListener = onItemSwitchListener;
    }
}

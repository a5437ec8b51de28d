/*
 * Shows the host's device alias as the title and offers two entries, rooms and sensors, each
 * opening an activity with device identifiers read from the host. The host must be a
 * StHomeActivity, or the cast in onAttach throws ClassCastException. onCreateView and onClick rely
 * on onAttach having set that reference first.
 */
package com.activity.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaRoomJsonActivity;
import com.quarevex.MaBaseFragment;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

/**
 * 智能家居设备设置
 */
public class StDeviceSettingFragment extends MaBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for the title, navigation and all intent extras.
     */
    private StHomeActivity m_context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (StHomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_device_setting, container, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(m_context.getDevAlias());
        ViewUtil.setViewListener(view, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity instead of just removing this
                // fragment.
                m_context.finish();
            }
        });

        ButtonUtil.setRelativeLayout(view, R.id.rl_room, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_sensor, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The intent stays null for any other view id, so unknown clicks start nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_room:
                intent = new Intent(m_context, MaRoomJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_context.getDevId());
                intent.putExtra("IT_DEV_TYPE", m_context.getDevType());
                break;
            case R.id.rl_sensor:
                intent = new Intent(m_context, MaPeripheralDevJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_context.getDevId());
                intent.putExtra("IT_DEV_TYPE", m_context.getDevType());
                // Only the sensor screen also gets the host's getVideoChs value, under IT_DEV_CH.
                intent.putExtra("IT_DEV_CH", m_context.getVideoChs());
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}

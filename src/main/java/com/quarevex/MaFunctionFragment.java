/*
 * Offers two buttons that open other activities for the current device: device configuration and
 * replay. Each click builds an Intent that carries the host activity's device id, video channel
 * and device type under IT_DEV_ID, IT_DEV_CH and IT_DEV_TYPE, then chooses the target from the
 * clicked view's id. The configuration button is hidden unless the device type passes checkIsA106
 * and the device is not shared.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.defense.MaPeripheralDevMaxActivity;
import com.activity.defense.MaReplayActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.util.DeviceUtil;

/**
 * Ma Function Fragment. 
 */

public class MaFunctionFragment extends MaBaseFragment {
    /**
     * Host activity, set only when the attached context is a MaBaseVideoActivity; onCreateView
     * reads it without a null check.
     */
    private MaBaseVideoActivity m_videoActivity;

    @Override
    public void onAttach(Context context) {
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_function, container, false);

        Button buttonDevConfig = ButtonUtil.setButtonListener(view, R.id.btn_devConfig, m_onClickListener);
        // Hidden for any type that fails checkIsA106, and for any shared device even when its type
        // passes.
        if (!DeviceUtil.checkIsA106(m_videoActivity.getDevType()) || m_videoActivity.isShareDev()) {
            buttonDevConfig.setVisibility(View.GONE);
        }
        ButtonUtil.setButtonListener(view, R.id.btn_replay, m_onClickListener);
        return view;
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no host activity the click does nothing, because the Intent extras and the
            // target context all come from it.
            if (m_videoActivity != null) {
                int s32SourceType = m_videoActivity.getSourceType();
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                switch (v.getId()) {
                    case R.id.btn_devConfig:
                        // Source type 0 or 1 together with a type that passes checkIsSia opens
                        // MaPeripheralDevMaxActivity; for example, source type 2 with the same
                        // device type opens MaPeripheralDevActivity.
                        intent.setClass(m_videoActivity, ((s32SourceType == 0 ||
                                s32SourceType == 1) &&
                                DeviceUtil.checkIsSia(m_videoActivity.getDevType()))
                                ? MaPeripheralDevMaxActivity.class : MaPeripheralDevActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.btn_replay:
                        intent.setClass(m_videoActivity, MaReplayActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        }
    };
}

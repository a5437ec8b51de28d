/*
 * Lists zones with a bypass switch, reading each zone's state from an integer bit field in a
 * caller-owned list. Bit 0x01 decides whether a row shows a slip switch or a status text, and bit
 * 0x04 sets the switch. Bits 0x03 both set show the alarm icon; bit 0x01 with a low byte above 8
 * shows the fault icon. A toggle is reported to the callback listener as the position plus "T" or
 * "F". updateCheckStatus edits bit 0x04 in that same list, which getList hands back. Names come
 * from a parallel list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.util.DeviceUtil;
import com.view.SlipButton;

import java.util.List;

public class MaSettingZoneBypassAdapter extends BaseAdapter {
    private LayoutInflater m_inflater;
    private boolean m_bIsEx;
    private List<Integer> m_listByway;
    private List<String> m_listName;
    private CallBackListener m_callBackListener;

    public MaSettingZoneBypassAdapter(Context context, List<Integer> listData, List<String> listName, boolean isEx) {
        this.m_bIsEx = isEx;
        this.m_inflater = LayoutInflater.from(context);
        this.m_listByway = listData;
        this.m_listName = listName;
    }

    @Override
    public int getCount() {
        // A null data list counts as empty rather than throwing.
        return this.m_listByway != null ? this.m_listByway.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the zone's bit field.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.m_callBackListener = callBackListener;
    }

    public List<Integer> getList() {
        // Returns the adapter's own list, so changes made by updateCheckStatus are visible to the
        // caller.
        return m_listByway;
    }

    /**
     * Edits bit 0x04 in place. Checking 0x01 gives 0x05, and unchecking 0x05 gives 0x01. The 0xFB
     * mask also clears every bit above the low byte, so unchecking 0x105 yields 0x01.
     */
    public void updateCheckStatus(int position, boolean bIsCheck) {
        if (bIsCheck) {
            m_listByway.set(position, m_listByway.get(position) | 0x04);
        } else {
            m_listByway.set(position, m_listByway.get(position) & 0xFB);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_bypass, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // "%2d" pads to width two with a space, so position 0 shows " 1" and position 11 shows
        // "12".
        viewCache.getIdView().setText(String.format("%2d", position + 1));

        // Looked up on every bind; it is not cached in ViewCache.
        View vLogName = convertView.findViewById(R.id.ll_log_name);
        // Names show when the extended flag is on and names exist, or when the controlled device
        // type passes one of the listed Gsm checks. Either way m_listName must hold an entry for
        // each position. In every other case the name area is removed from the layout.
        if (m_bIsEx && m_listName.size() > 0) {
            vLogName.setVisibility(View.VISIBLE);
            viewCache.getNameView().setText(m_listName.get(position));
        } else if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) || DeviceUtil.checkIsGsm4A(MaApplication.getCtrlDevType())
                || DeviceUtil.checkIsGsm4B(MaApplication.getCtrlDevType()) || DeviceUtil.checkIsGsm4C(MaApplication.getCtrlDevType())
                || DeviceUtil.checkIsGsm4D(MaApplication.getCtrlDevType())) {
            viewCache.getNameView().setText(m_listName.get(position));
            vLogName.setVisibility(View.VISIBLE);
        } else {
            vLogName.setVisibility(View.GONE);
        }


        ImageView ivAlarm = viewCache.getAlarmView();
        // Requires both low bits: 0x03 and 0x07 show the icon, while 0x01 hides it. INVISIBLE
        // keeps the icon's space, so rows stay aligned.
        if ((m_listByway.get(position) & 0x03) == 0x03) {
            ivAlarm.setVisibility(View.VISIBLE);
        } else {
            ivAlarm.setVisibility(View.INVISIBLE);
        }
        ImageView ivFault = viewCache.getFaultView();
        // Needs the low byte above 8 and bit 0x01 set. 0x09 shows the fault icon, 0x05 does not (5
        // is not above 8), and 0x0A does not (bit 0 is clear).
        if (((m_listByway.get(position) & 0xFF) > 8) && ((m_listByway.get(position) & 0x01) == 0x01)) {
            ivFault.setVisibility(View.VISIBLE);
        } else {
            ivFault.setVisibility(View.INVISIBLE);
        }

        TextView tvStatus = viewCache.getStatusView();
        SlipButton sbtnBypass = viewCache.getButtonView();
        // With bit 0x01 set, the switch replaces the status text, and its on state comes from bit
        // 0x04.
        if ((m_listByway.get(position) & 0x01) == 0x01) {
            sbtnBypass.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
            sbtnBypass.setSelect((m_listByway.get(position) & 0x04) == 0x04);
            // The position lives in the switch's tag and the listener is set again on each bind,
            // so a recycled switch reports the row it is bound to now.
            sbtnBypass.setTag(position);
            sbtnBypass.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean bIsChecked) {
                    // Reads the position from the view's tag rather than the captured position,
                    // keeping the report tied to the current binding.
                    int s32Position = (int) v.getTag();
                    if (bIsChecked) {
                        // The listener is called without a null check, so setCallBackListener must
                        // be called before any switch can be toggled. The call passes 0, the
                        // position, and "T" when checked or "F" when not.
                        m_callBackListener.onVideoCallBack(0, s32Position, "T");
                    } else {
                        m_callBackListener.onVideoCallBack(0, s32Position, "F");
                    }
                }
            });
        } else {
            sbtnBypass.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Finds each child view on first request and keeps it, so later binds of the same recycled row
     * view skip findViewById. All lookups are relative to the row view passed to the constructor.
     */
    public class ViewCache {
        private TextView idView;
        private TextView nameView;
        private ImageView alarmView;
        private ImageView faultView;
        private TextView statusView;
        private SlipButton slipBtn;
        private View baseView;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getIdView() {
            if (idView == null) {
                idView = (TextView) baseView.findViewById(R.id.tv_log_id);
            }
            return idView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) baseView.findViewById(R.id.tv_log_name);
            }
            return nameView;
        }

        public ImageView getAlarmView() {
            if (alarmView == null) {
                alarmView = (ImageView) baseView.findViewById(R.id.iv_alarm);
            }
            return alarmView;
        }

        public ImageView getFaultView() {
            if (faultView == null) {
                faultView = (ImageView) baseView.findViewById(R.id.iv_fault);
            }
            return faultView;
        }

        public TextView getStatusView() {
            if (statusView == null) {
                statusView = (TextView) baseView.findViewById(R.id.tv_status);
            }
            return statusView;
        }

        public SlipButton getButtonView() {
            if (slipBtn == null) {
                slipBtn = (SlipButton) baseView.findViewById(R.id.sbtn_zone_bypass);
            }
            return slipBtn;
        }
    }

}

/*
 * Lists NewDevInfo devices in a ListView, one row per entry, with icon and name looked up by the
 * device's numeric type and its id shown as the address. Both lookup tables are read from
 * resources once in the constructor and indexed directly by type in getView. Rows already added
 * show an "added" label. The others show an add button whose click reports CMD_ADD, the row
 * position, 0 and 0 through the AdapterCallBackListener given at construction. Row views are
 * reused through a ViewCache kept in each view's tag.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.NewDevInfo;
import com.dravilia.R;

import java.util.List;

public class AdapterAddSmartDeviceAndroid extends BaseAdapter {

    /**
     * Command code sent as the first callback argument when an add button is tapped.
     */
    public static final int CMD_ADD = 1;

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<NewDevInfo> m_listAddDevice;
    private AdapterCallBackListener m_adapterCallBackListener;
    /**
     * Drawable ids from the DeviceIcon array, indexed by device type.
     */
    private int[] m_iconIds;
    private String[] m_arrayDeviceName;

    public AdapterAddSmartDeviceAndroid(Context context, List<NewDevInfo> listAddDevice,
            AdapterCallBackListener adapterCallBackListener) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listAddDevice = listAddDevice;
        m_adapterCallBackListener = adapterCallBackListener;

        // An entry that does not resolve to a resource becomes 0, the default passed to
        // getResourceId.
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.DeviceIcon);
        m_iconIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            m_iconIds[i] = typedArray.getResourceId(i, 0);
        }
        m_arrayDeviceName = context.getResources().getStringArray(R.array.SmartDeviceText);
    }

    @Override
    public int getCount() {
        return m_listAddDevice.size();
    }

    @Override
    public NewDevInfo getItem(int s32Position) {
        return m_listAddDevice.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        NewDevInfo signDevInfo = getItem(s32Position);

        ViewCache viewCache;
        // A row is inflated only when no view is offered for reuse. A reused view carries its
        // ViewCache in its tag, so findViewById runs once per row view.
        if (null == convertView) {
            convertView = m_inflater.inflate(R.layout.item_ma_add_device, null);
            viewCache = new ViewCache();
            viewCache.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewCache.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
            viewCache.tvAdded = (TextView) convertView.findViewById(R.id.tv_added);
            viewCache.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
            viewCache.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        TextView tvName = viewCache.tvName;
        TextView tvAddr = viewCache.tvAddr;
        TextView tvAdded = viewCache.tvAdded;
        Button btnAdd = viewCache.btnAdd;
        ImageView ivIcon = viewCache.ivIcon;

        int s32DevType = signDevInfo.getType();
        // Types beyond the end of either table fall back to a generic icon and the all_sensor
        // name. For example, with 10 icons, type 10 gets the fallback icon.
        if (s32DevType < m_iconIds.length) {
            ivIcon.setImageResource(m_iconIds[s32DevType]);
        } else {
            ivIcon.setImageResource(R.drawable.device_wlalarm_on);
        }

        if (s32DevType < m_arrayDeviceName.length) {
            tvName.setText(m_arrayDeviceName[s32DevType]);
        } else {
            tvName.setText(m_context.getString(R.string.all_sensor));
        }
        String id = signDevInfo.getId();
        // A null or empty id writes an empty string, so a reused row does not keep the previous
        // entry's address.
        tvAddr.setText(TextUtils.isEmpty(id) ? "" : id);

        // Both visibilities are set in each branch because a reused row may come from an entry in
        // the other state.
        if (signDevInfo.isAdded()) {
            btnAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);
        } else {
            tvAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            // The click handler reads the position back from this tag and sends it as the first
            // parameter after the command.
            btnAdd.setTag(s32Position);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (null != m_adapterCallBackListener) {
                        m_adapterCallBackListener.onListenerCallBack(CMD_ADD, tag, 0, 0);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds one row's child views so that reused rows skip the lookups.
     */
    public class ViewCache {
        private TextView tvName;
        private TextView tvAddr;
        private TextView tvAdded;
        private Button btnAdd;
        private ImageView ivIcon;
    }
}

/*
 * Lists NewDevInfo devices in a ListView in the same way as the other add-device adapters. Here
 * the names come from the SmartDeviceTextSt array, and every row shows the same colour-light icon
 * whatever its type. The id becomes the address text. Rows not yet added offer a button that
 * reports CMD_ADD, the row position, 0 and 0 through the AdapterCallBackListener. Row views are
 * reused through a ViewCache held in each row's tag.
 */
package com.adapter;

import android.content.Context;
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

public class AdapterAddSmartDeviceJson extends BaseAdapter {

    public static final int CMD_ADD = 1;

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<NewDevInfo> m_listAddDevice;
    private AdapterCallBackListener m_adapterCallBackListener;
    private String[] m_arrayDeviceName;

    public AdapterAddSmartDeviceJson(Context context, List<NewDevInfo> listAddDevice,
            AdapterCallBackListener adapterCallBackListener) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listAddDevice = listAddDevice;
        m_adapterCallBackListener = adapterCallBackListener;

        // Only the name table is loaded, because the icon is the same for every row.
        m_arrayDeviceName = context.getResources().getStringArray(R.array.SmartDeviceTextSt);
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
        // A row is inflated only when no view is offered for reuse; otherwise its cached child
        // views come back from the tag.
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
        // Types beyond the end of the name table show all_sensor. For example, with 8 names, type
        // 8 falls back.
        if (s32DevType < m_arrayDeviceName.length) {
            tvName.setText(m_arrayDeviceName[s32DevType]);
        } else {
            tvName.setText(m_context.getString(R.string.all_sensor));
        }
        // Set on every bind, so a reused row always ends up with this icon.
        ivIcon.setImageResource(R.drawable.device_colorlight_on);
        String id = signDevInfo.getId();
        // A null or empty id writes an empty string, so the previous row's address does not
        // linger.
        tvAddr.setText(TextUtils.isEmpty(id) ? "" : id);

        // Both visibilities are set in each branch because a reused row may come from an entry in
        // the other state.
        if (signDevInfo.isAdded()) {
            btnAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);
        } else {
            tvAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            // The click handler reads the position back from this tag and reports it with CMD_ADD.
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

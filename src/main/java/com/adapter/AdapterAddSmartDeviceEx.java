/*
 * Lists StructAddDevice entries in a ListView, reading each device's fields from its string map.
 * DevType picks the icon and name from resource tables loaded once in the constructor. WlType
 * decides whether the WlId value is shown as the address. Rows already added show an "added"
 * label, and the others show an add button that reports CMD_ADD, the row position, 1 and 0 through
 * the AdapterCallBackListener. Row views are reused through a ViewCache stored in each view's tag.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructAddDevice;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

public class AdapterAddSmartDeviceEx extends BaseAdapter {

    public static final int CMD_ADD = 1;

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<StructAddDevice> m_listAddDevice;
    private AdapterCallBackListener m_adapterCallBackListener;
    /**
     * Drawable ids from the DeviceIcon array, indexed by the DevType value.
     */
    private int[] m_iconIds;
    private String[] m_arrayDeviceName;

    public AdapterAddSmartDeviceEx(Context context, List<StructAddDevice> listAddDevice,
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
    public StructAddDevice getItem(int s32Position) {
        return m_listAddDevice.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        StructAddDevice structAddDevice = getItem(s32Position);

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

        HashMap<String, String> hashMap = structAddDevice.getMapData();
        // The map holds strings, so XmlDevice.getS32Value turns DevType and WlType into ints
        // before they are compared or used as table indexes.
        int s32DevType = XmlDevice.getS32Value(hashMap.get("DevType"));
        int s32WlType = XmlDevice.getS32Value(hashMap.get("WlType"));
        // Types beyond the end of either table fall back to a generic icon and the all_sensor
        // name. For example, with 10 names, DevType 10 shows all_sensor.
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
        // The WlId is shown only for RF, FSK or wireless type 12. Any other type writes an empty
        // string, so a reused row drops the previous address.
        if (SmartHomeDefined.DEVICE_CTRL_TYPE_RF == s32WlType || SmartHomeDefined.DEVICE_CTRL_TYPE_FSK == s32WlType || 12 == s32WlType) {
            tvAddr.setText(XmlDevice.getStrValue(hashMap.get("WlId")));
        } else {
            tvAddr.setText("");
        }

        // Both visibilities are set in each branch because a reused row may come from an entry in
        // the other state.
        if (structAddDevice.isAdd()) {
            btnAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);
        } else {
            tvAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setTag(s32Position);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (null != m_adapterCallBackListener) {
                        // The third argument is 1 here, where the NewDevInfo-based add adapters
                        // send 0. The second argument is the row position read back from the
                        // button's tag.
                        m_adapterCallBackListener.onListenerCallBack(CMD_ADD, tag, 1, 0);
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

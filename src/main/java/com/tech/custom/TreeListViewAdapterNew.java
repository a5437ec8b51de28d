/*
 * Adapts a tree of nodes to a ListView: the constructor builds a full node list from the caller's
 * objects with TreeHelper.getSortedNodes and keeps the subset returned by
 * TreeHelper.filterVisibleNode as the rows. Tapping a row flips that node's expand flag if it is
 * not a leaf, re-derives the rows from the full list and refreshes, then passes the node to an
 * optional click listener; long presses go only to an optional long-click listener. Nodes without
 * hmData are drawn as header rows with a name and icon. Nodes with hmData are drawn as device rows
 * whose icon, connection icon and status text come from string entries in that map. Expand flags
 * live on the shared node objects, so visible rows must be re-derived from the full list after any
 * change before the view is refreshed.
 */
package com.tech.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：树形列表适配器（二级列表比较合适，超过二级的请自行修改）
 */

public class TreeListViewAdapterNew<T> extends BaseAdapter {

    /**
     * Used only while binding rows, to resolve colors and strings.
     */
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * 存储所有可见的Node
     */
    private List<TreeNode> m_listNodes;
    /**
     * Every node built from the caller's data. Each assignment to m_listNodes is derived from this
     * list, and expand flags are toggled on these same node objects.
     */
    private List<TreeNode> m_listAllNodes;


    /**
     * Kept so updateList rebuilds nodes with the same starting expand level the constructor
     * received.
     */
    private int m_s32DefaultExpandLevel = 0;
    /**
     * Value of the DevState entry that getView treats as offline; any other DevState value takes
     * the online branch.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;

    /**
     * Both listeners are optional; each handler checks for null before calling one.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * Installs item click and long-click listeners on listView, replacing any it already had; it
     * does not set itself as the adapter, so the caller must still call setAdapter.
     */
    public TreeListViewAdapterNew(ListView listView, Context context, List<T> mk_listSorted, int s32DefaultExpandLevel) {
        try {
            m_context = context;
            m_inflater = LayoutInflater.from(context);
            this.m_s32DefaultExpandLevel = s32DefaultExpandLevel;
            // getSortedNodes declares IllegalAccessException, which is caught below; if it throws,
            // the rest of this try block, including the listener setup, does not run.
            m_listAllNodes = TreeHelper.getSortedNodes(mk_listSorted, s32DefaultExpandLevel);
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                    // 根据位置找到选中的父节点
                    expandOrCollapse(s32Position);
                    // Runs after expandOrCollapse, so the node passed on is read from the rows as
                    // re-derived after the toggle.
                    if (null != onTreeNodeClickListener) {
                        onTreeNodeClickListener.onClick(m_listNodes.get(s32Position), s32Position);
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long id) {
                    if (null != onTreeNodeLongClickListener) {
                        onTreeNodeLongClickListener.onLongClick(m_listNodes.get(s32Position), s32Position);
                    }
                    // Returning true consumes the long press, so the item click handler above does
                    // not also fire for it.
                    return true;
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both lists from new data with the stored default expand level, but does not call
     * notifyDataSetChanged, so the caller must refresh the view afterwards. If getSortedNodes
     * throws, neither field is assigned and the old rows remain.
     */
    public void updateList(List<T> mk_listSorted) {
        try {
            m_listAllNodes = TreeHelper.getSortedNodes(mk_listSorted, m_s32DefaultExpandLevel);
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开或者闭合节点
     *
     * @param s32Position
     */
    private void expandOrCollapse(int s32Position) {

        // Indexes the visible rows, so s32Position must be a row index from the ListView, not an
        // index into the full list.
        TreeNode mk_node = m_listNodes.get(s32Position);
        if (mk_node != null) {//排除传入参数错误异常
            // Leaf nodes are neither toggled nor refreshed.
            if (!mk_node.isLeaf()) {
                mk_node.setExpand(!mk_node.isExpand());
                // The rows are re-derived from the full list after the flag flips; refreshing
                // without this step would redraw the previous rows.
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();//刷新视图
            }
        }
    }

    /**
     * For callers that changed nodes in the full list: re-derives the visible rows first, since
     * plain notifyDataSetChanged would only redraw the current ones.
     */
    public void myNotifyDataSetChanged() {
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_listNodes.size();
    }

    @Override
    public TreeNode getItem(int s32Position) {
        return m_listNodes.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        // The row position is the id, so a node's id changes when rows above it are expanded or
        // collapsed.
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        //获取TreeNode
        TreeNode node = getItem(s32Position);
        // Binding is delegated to the private overload; size and indentation are set here because
        // they depend on the node kind.
        View mk_view = getView(node, s32Position, convertView, parent);
        // 设置内边距
        if (node.getHmData() == null) {

            // Header rows get a fixed height of dp2px(40) and a left indent of level times
            // dp2px(20); a level-2 header is indented by 2 × dp2px(20), a level-0 header not at
            // all.
            mk_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(40)));
            mk_view.setPadding(node.getLevel() * ViewUtil.dp2px(20), -10, 0, 0);
        } else {
            // Device rows wrap their content and use a single dp2px(20) indent whatever their
            // level.
            mk_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mk_view.setPadding(ViewUtil.dp2px(20), 0, 0, 0);
        }
        return mk_view;
    }


    /**
     * Inflates a row and caches its child views in a ViewHolder tag on first use; a recycled
     * convertView reuses that tag. Because a row drawn as one kind may be rebound as the other,
     * each branch below sets the visibility and backgrounds of the views it relies on.
     */
    private View getView(TreeNode mk_node, int s32Position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View mk_view;
        if (convertView == null) {
            mk_view = m_inflater.inflate(R.layout.item_ma_area_dev_tree_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layoutAreaDev = mk_view.findViewById(R.id.ly_area_dev);
            viewHolder.ivIcon = mk_view.findViewById(R.id.iv_icon);
            viewHolder.viStatus = mk_view.findViewById(R.id.vi_status);
            viewHolder.ivDevPrivacy = mk_view.findViewById(R.id.iv_dev_privacy);
            viewHolder.tvDevAlias = mk_view.findViewById(R.id.tv_dev_alias);
            viewHolder.tvDevId = mk_view.findViewById(R.id.tv_dev_id);
            viewHolder.tvDevState = mk_view.findViewById(R.id.tv_dev_state);
            viewHolder.viNetType = mk_view.findViewById(R.id.iv_dev_connect_type);
            viewHolder.layoutAreaDevTree = mk_view.findViewById(R.id.layout_area_dev_tree);
            viewHolder.layoutDevSates = mk_view.findViewById(R.id.ly_dev_state);
            viewHolder.layoutDevInfo = mk_view.findViewById(R.id.ly_dev_info);
            viewHolder.ivNext = mk_view.findViewById(R.id.iv_dev_item_arrow);
            mk_view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            mk_view = convertView;
        }
        if (mk_node.getHmData() == null) {
            viewHolder.tvDevAlias.setText(mk_node.getName());
            viewHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            // An icon id of 0 or below means no icon; the image is set to transparent so a
            // recycled row does not keep its previous image.
            if ((mk_node.getIcon() > 0)) {
                viewHolder.ivIcon.setImageResource(mk_node.getIcon());
            } else {
                viewHolder.ivIcon.setImageResource(android.R.color.transparent);
            }
            viewHolder.ivIcon.setBackgroundResource(android.R.color.transparent);
            viewHolder.layoutAreaDev.setBackgroundResource(R.color.video_bottom);
            viewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);

            // Hides the views that only device rows use.
            viewHolder.tvDevId.setVisibility(View.GONE);
            viewHolder.tvDevState.setVisibility(View.GONE);
            viewHolder.ivDevPrivacy.setVisibility(View.GONE);
            viewHolder.viNetType.setVisibility(View.GONE);
            viewHolder.layoutDevSates.setVisibility(View.GONE);
        } else {
            HashMap<String, Object> hmData = mk_node.getHmData();
            // Map values are stored as strings and converted with XmlDevice; DevType goes through
            // changeStrToS64 because it is held as a long.
            int s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
            int s32AlarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));
            int s32SourceType = XmlDevice.changeStrToS32((String) hmData.get("SourceType"));
            String ss8DevAlias = (String) hmData.get("DevAlias");
            String ss8DevId = (String) hmData.get("DevId");
            String ss8Privacy = (String) hmData.get("Privacy");
            long devType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
            viewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            viewHolder.layoutAreaDev.setBackgroundResource(R.color.transparent);
            viewHolder.tvDevId.setVisibility(View.VISIBLE);
            viewHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.black));
            viewHolder.tvDevState.setVisibility(View.VISIBLE);
            viewHolder.viNetType.setVisibility(View.VISIBLE);
            viewHolder.layoutDevSates.setVisibility(View.VISIBLE);
            viewHolder.ivNext.setVisibility(View.VISIBLE);
            // A new layout params object gives the icon a dp2px(20) end margin on device rows.
            RelativeLayout.LayoutParams mk_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mk_lp.setMarginEnd(ViewUtil.dp2px(20));
            viewHolder.ivIcon.setLayoutParams(mk_lp);
            // The icon is chosen by device type. NB types are checked first, with their own
            // sub-cases and the infrared image as fallback. Host, NVR and two camera groups
            // follow, and any other type gets the default camera image.
            if (DeviceUtil.checkIsNb(devType)) {
                if (DeviceUtil.checkIs4gLight(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_light_switch);
                } else if (DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIsNbD3(devType) ||
                    DeviceUtil.checkIsNbDD(devType) || DeviceUtil.checkIsNbE7(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_door);
                } else if (DeviceUtil.checkIs4gSos(devType) || DeviceUtil.checkIsNbD0(devType)
                        || DeviceUtil.checkIsNbDA(devType) || DeviceUtil.checkIsNbE4(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_health_sos);
                } else if (DeviceUtil.checkIsNbD1(devType) || DeviceUtil.checkIsNbDB(devType)
                        || DeviceUtil.checkIsNbEF(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_infrared);
                } else if (DeviceUtil.checkIsNbD2(devType) || DeviceUtil.checkIsNbDC(devType)
                        || DeviceUtil.checkIsNbDE(devType) || DeviceUtil.checkIsNbDF(devType)
                        || DeviceUtil.checkIsNbE1(devType) || DeviceUtil.checkIsNbE6(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_smoke);
                } else if (DeviceUtil.checkIsNbD4(devType) || DeviceUtil.checkIsNbD9(devType)
                        || DeviceUtil.checkIsNbE8(devType) || DeviceUtil.checkIs4gGas(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_gas);
                } else if (DeviceUtil.checkIsNbD5(devType) || DeviceUtil.checkIsNbD8(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_water);
                } else if (DeviceUtil.checkIsNbD6(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_tem);
                } else if (DeviceUtil.checkIsNbD7(devType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_mono);
                } else {
                    viewHolder.ivIcon.setImageResource(R.drawable.new_nb_infrared);
                }
            } else if (DeviceUtil.checkIsHost(devType)) {
                viewHolder.ivIcon.setImageResource(R.drawable.new_gateway_industry);
            } else if (DeviceUtil.checkIsNvr(devType)) {
                viewHolder.ivIcon.setImageResource(R.drawable.new_gateway_function);
            } else if (DeviceUtil.checkIsDvrJsonB8(devType) || DeviceUtil.checkIsDvrJsonB9(devType) ||
                    DeviceUtil.checkIsDvrJsonC8(devType) || DeviceUtil.checkIsDvrJsonC9(devType) || DeviceUtil.checkIs9fAi(devType)) {
                viewHolder.ivIcon.setImageResource(R.drawable.new_ipc_spheroidal);
            } else if (DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsDvrJsonC4(devType)) {
                viewHolder.ivIcon.setImageResource(R.drawable.new_ipc_full);
            } else {
                viewHolder.ivIcon.setImageResource(R.drawable.new_ipc_gun_type);
            }
            //根据状态来显示子集
            if (s32DevState == ALARM_STATE_DEV_OFFLINE) {//如果是离线状态
                //状态
                viewHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_dev_offline));
                // Offline rows show only the offline status text and image and hide the privacy
                // icon; AlarmState and Privacy are not used here.
                viewHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.popu_hint));
                //安防状态#
                viewHolder.ivDevPrivacy.setVisibility(View.GONE);
                viewHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_off_line);
                // The connection icon comes from SourceType. 0 maps to TCP only for non-NB
                // devices, and 1 to 6 each have their own icon. The 4G icon also covers 4G light,
                // door and SOS types when no earlier case matched: a 4G door type with SourceType
                // 0 that checkIsNb accepts skips the first case and gets the 4G icon. Values
                // outside these cases set no image.
                if (( s32SourceType == 0 )& !DeviceUtil.checkIsNb(devType)) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                } else if (s32SourceType == 1) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi_offline);
                } else if (s32SourceType == 2) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_nb_offline);
                } else if (s32SourceType == 3 || DeviceUtil.checkIs4gLight(devType) || DeviceUtil.checkIs4gDoor(devType) ||
                        DeviceUtil.checkIs4gSos(devType)) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_4g_offline);
                } else if (s32SourceType == 4) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_gprs_offline);
                } else if (s32SourceType == 5) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi5_offline);
                } else if (s32SourceType == 6) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi6_offline);
                }
            } else {
                // Same SourceType mapping as the offline branch, with the online images.
                if (( s32SourceType == 0 )& !DeviceUtil.checkIsNb(devType)) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                } else if (s32SourceType == 1) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi);
                } else if (s32SourceType == 2) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_nb);
                } else if (s32SourceType == 3 || DeviceUtil.checkIs4gLight(devType) || DeviceUtil.checkIs4gDoor(devType) ||
                        DeviceUtil.checkIs4gSos(devType)) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_4g);
                } else if (s32SourceType == 4) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_gprs);
                } else if (s32SourceType == 5) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi5);
                } else if (s32SourceType == 6) {
                    viewHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi6);
                }
                // AlarmState picks the status text, its color and the status image together; any
                // value other than the three TapDefined states shows unknown.
                if (s32AlarmState == TapDefined.STATUS_DISARM) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_disarm));
                    viewHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_disarmed);
                    viewHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
                } else if (s32AlarmState == TapDefined.STATUS_STAY) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_stay));
                    viewHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_stay);
                    viewHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
                } else if (s32AlarmState == TapDefined.STATUS_ARM) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_arm));
                    viewHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_arm);
                    viewHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                } else {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_state_unknow));
                    viewHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_unknown);
                    viewHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
                }
                // Privacy is compared as the string "1"; null or any other value hides the icon.
                if ("1".equals(ss8Privacy)) {
                    viewHolder.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivDevPrivacy.setVisibility(View.GONE);
                }
            }
            // Alias and id are set for both online and offline device rows; the id text is the
            // all_ids string followed directly by DevId.
            viewHolder.tvDevAlias.setText(ss8DevAlias);
            viewHolder.tvDevId.setText(m_context.getString(R.string.all_ids) + ss8DevId);
        }
        return mk_view;
    }

    /**
     * Child views looked up once per inflated row and stored as that row's tag.
     */
    private final class ViewHolder {
        LinearLayout layoutAreaDev;
        ImageView ivIcon;
        ImageView viStatus;
        ImageView ivDevPrivacy;
        TextView tvDevAlias;
        TextView tvDevId;
        TextView tvDevState;
        ImageView viNetType;
        RelativeLayout layoutAreaDevTree;
        LinearLayout layoutDevSates;
        LinearLayout layoutDevInfo;
        ImageView ivNext;
    }

    /**
     * Receives the tapped node, after any expand or collapse has been applied, with its row
     * position.
     */
    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, int s32Position);
    }

    /**
     * Receives the long-pressed node; long presses never expand or collapse the tree.
     */
    public interface OnTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int s32Position);
    }
}

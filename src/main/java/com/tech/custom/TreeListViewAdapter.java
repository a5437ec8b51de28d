/*
 * Adapter that shows a tree of nodes in a ListView. TreeHelper turns the input data into a sorted
 * list of every node, expanded to the default level. A filtered list holds only the visible nodes,
 * and the count, items and row views all come from that list. Clicking a row toggles its node,
 * rebuilds the visible list and redraws, then calls the optional click listener. Rows without a
 * data map are drawn as group headers. Rows with one are drawn as devices, with icon, arm state,
 * GPRS and privacy indicators read from the map's values.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * T is only passed to TreeHelper to build nodes; everything else in the adapter works on TreeNode.
 */
public class TreeListViewAdapter<T> extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * 存储的被整理过排列顺序的Node的集合
     */
    private List<TreeNode> m_listAllNodes;
    /**
     * 可见的Node
     */
    private List<TreeNode> m_listNodes;
    /**
     * Compared against the device's DevState value, not its alarm state: a DevState of 0 means
     * offline.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0x00;    // 离线
    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;
    /**
     * Kept so updateList rebuilds the tree with the same initial expansion depth as the
     * constructor.
     */
    private int m_s32DefaultExpandLevel;

    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, int s32Position);
    }

    public interface OnTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int s32Position);
    }

    public void setOnTreeNodeClickListener(
            OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnTreeNodeLongClickListener(
            OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * Builds both node lists, then replaces any item click and long-click listeners already on
     * listView. It does not set itself as the ListView's adapter. Exceptions from
     * TreeHelper.getSortedNodes propagate to the caller.
     */
    public TreeListViewAdapter(ListView listView, Context context, List<T> listDatas, int s32DefaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_s32DefaultExpandLevel = s32DefaultExpandLevel;
        m_listAllNodes = TreeHelper.getSortedNodes(listDatas, s32DefaultExpandLevel);
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int s32Position, long id) {
                // The toggle happens before the listener runs, so the listener sees the node's new
                // expansion state and the rebuilt visible list.
                expandOrCollapse(s32Position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(m_listNodes.get(s32Position), s32Position);
                }
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long id) {
                if (onTreeNodeLongClickListener != null) {
                    onTreeNodeLongClickListener.onLongClick(m_listNodes.get(s32Position), s32Position);
                }
                // Returning true consumes the long press, so no normal click, and therefore no
                // expand or collapse, follows it.
                return true;
            }

        });
    }

    /**
     * Rebuilds both lists but does not call notifyDataSetChanged, so the caller must refresh. If
     * getSortedNodes throws IllegalAccessException, neither field is assigned and the old lists
     * stay in use.
     */
    public void updateList(List<T> listDatas) {
        try {
            m_listAllNodes = TreeHelper.getSortedNodes(listDatas, m_s32DefaultExpandLevel);
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相应ListView的点击事件 展开或关闭某节点
     *
     * @param s32Position
     */
    private void expandOrCollapse(int s32Position) {
        // A leaf returns before anything changes, so clicking it causes no rebuild or redraw.
        TreeNode n = m_listNodes.get(s32Position);

        if (n != null) {
            if (n.isLeaf()) {
                return;
            }
            n.setExpand(!n.isExpand());
            // Only the visible list is rebuilt. The expansion flag lives on the node object inside
            // m_listAllNodes, so the full sorted list needs no change.
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
            notifyDataSetChanged();// 刷新视图
        }
    }

    /**
     * For callers that changed nodes in place: it recomputes which nodes are visible before
     * redrawing, which plain notifyDataSetChanged would skip.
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
        // The position doubles as the id, so ids shift whenever nodes above a row are expanded or
        // collapsed.
        return s32Position;
    }

    @Override
        public View getView(int s32Position, View convertView, ViewGroup parent) {
            TreeNode node = getItem(s32Position);

            // The overload fills the row's content; the row's size and indent are set afterwards,
            // on every call, because the view may be recycled.
            convertView = getView(node, s32Position, convertView, parent);
            // 设置内边距
            if (node.getHmData() == null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(40)));
                convertView.setPadding(node.getLevel() * 40, 3, 3, 3);
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(80)));
                convertView.setPadding(0, 3, 3, 3);
            }
            return convertView;
        }

    private View getView(TreeNode node, int s32Position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The view is inflated against parent but not attached; the ListView adds it itself.
        if (convertView == null) {
                convertView = m_inflater.inflate(R.layout.item_ma_area_dev_tree, parent, false);

                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.ivGprs = (ImageView) convertView.findViewById(R.id.iv_gprs);
                holder.ivDevPrivacy = (ImageView) convertView.findViewById(R.id.iv_dev_privacy);
                holder.ivDevItemArrow = (ImageView) convertView.findViewById(R.id.iv_dev_item_arrow);
                holder.tvDevAlias = (TextView) convertView.findViewById(R.id.tv_dev_alias);
                holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_explain);
                holder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                holder.tvDevState = (TextView) convertView.findViewById(R.id.tv_dev_state);
                holder.layoutAreaDevTree = (RelativeLayout) convertView.findViewById(R.id.layout_area_dev_tree);

                convertView.setTag(holder);
        } else {
            // A recycled row reuses the views found when it was first inflated, found via the
            // holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        String s8DevId;
        String s8DevAlias;

        int s32DevState;
        int s32AlarmState;
        int s32SourceType;
        long s64DevType;
        String s8Private;

        if (node.getHmData() == null) {
            holder.tvDevAlias.setText(node.getName());
            holder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.theme));
            holder.ivDevItemArrow.setVisibility(View.GONE);

            // Without a positive icon id, the icon is set to transparent so a recycled row does
            // not keep a previous device icon.
            holder.ivIcon.setImageResource(node.getIcon() > 0 ? node.getIcon() : android.R.color.transparent);
            holder.ivIcon.setBackgroundResource(android.R.color.transparent);

            // The explanatory text appears only on the first visible row.
            if(s32Position == 0){
                holder.tvExplain.setVisibility(View.VISIBLE);
            }else{
                holder.tvExplain.setVisibility(View.GONE);
            }

            // Every view that device rows show or style is reset here, since convertView may be a
            // recycled device row.
            holder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);
            holder.tvDevId.setVisibility(View.GONE);
            holder.tvDevState.setVisibility(View.GONE);
            holder.ivGprs.setVisibility(View.GONE);
            holder.ivDevPrivacy.setVisibility(View.GONE);
        } else {
            HashMap<String,Object> hmData = node.getHmData();

            // Map values are cast to String, except DevType, which a device screen's opening may
            // have replaced with a Long. Conversion of missing or malformed values is left to
            // XmlDevice.
            s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
            s32AlarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));
            s8DevAlias = (String) hmData.get("DevAlias");
            s8DevId = (String) hmData.get("DevId");
            s8Private = (String) hmData.get("Privacy");
            // String.valueOf accepts either a String or a Long; a missing key turns into the text
            // "null".
            s64DevType = XmlDevice.changeStrToS64(String.valueOf(hmData.get("DevType")));

            holder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            holder.tvExplain.setVisibility(View.GONE);
            holder.ivDevItemArrow.setVisibility(View.VISIBLE);
            holder.tvDevId.setVisibility(View.VISIBLE);
            holder.tvDevState.setVisibility(View.VISIBLE);

            // The first matching check picks the icon, so the order matters if a type satisfies
            // more than one check.
            if (DeviceUtil.checkIsGsS2(s64DevType)){
                holder.ivIcon.setImageResource(R.drawable.ic_evas);
            }
            else if (DeviceUtil.checkIsFishEye(s64DevType) ||
                    DeviceUtil.checkIsIpc(s64DevType) ||
                    DeviceUtil.checkIs99H265(s64DevType)){
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
            }
            else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if(DeviceUtil.checkIsPanel(s64DevType)){
                holder.ivIcon.setImageResource(R.drawable.ic_panel);
            }
            else if(DeviceUtil.checkIsGlnk(s64DevType) ||
                    DeviceUtil.checkIsDorvoBex(s64DevType)){
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
                // These types are always drawn online and disarmed. The map is updated in place,
                // so callers holding the same map see the forced values afterwards.
                s32DevState = 1;
                s32AlarmState = TapDefined.STATUS_DISARM;
                hmData.put("DevState","1");
                hmData.put("AlarmState","1");
            }
            else{
                holder.ivIcon.setImageResource(R.drawable.ic_evas);
            }

            // Offline takes precedence over any alarm state and hides both the GPRS and privacy
            // icons.
            if (s32DevState == ALARM_STATE_DEV_OFFLINE) {
                holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                holder.tvDevState.setText(R.string.all_dev_offline);
                holder.ivGprs.setVisibility(View.GONE);
                holder.ivDevPrivacy.setVisibility(View.GONE);
            }
            else {
                // Any alarm value other than disarm, stay or arm falls through to the unknown
                // background and text.
                if (s32AlarmState == TapDefined.STATUS_DISARM) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                    holder.tvDevState.setText(R.string.all_system_disarm);
                } else if(s32AlarmState == TapDefined.STATUS_STAY) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_stay);
                    holder.tvDevState.setText(R.string.all_system_stay);
                } else if(s32AlarmState == TapDefined.STATUS_ARM) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_arm);
                    holder.tvDevState.setText(R.string.all_system_arm);
                } else {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_unknown);
                    holder.tvDevState.setText(R.string.all_state_unknow);
                }
                // SourceType is read only for online devices. The values 0, 1 and 99 hide the GPRS
                // icon; any other value shows it.
                s32SourceType = XmlDevice.changeStrToS32((String) hmData.get("SourceType"));
                if (s32SourceType == 0 || s32SourceType == 1 || s32SourceType == 99) {
                    holder.ivGprs.setVisibility(View.GONE);
                } else {
                    holder.ivGprs.setVisibility(View.VISIBLE);
                }

                // Comparing from the literal side handles a missing Privacy value, which then
                // hides the icon.
                if("1".equals(s8Private)){
                    holder.ivDevPrivacy.setVisibility(View.VISIBLE);
                }
                else{
                    holder.ivDevPrivacy.setVisibility(View.GONE);
                }
            }

            // The alias and id are set for both online and offline devices; only the group branch
            // skips them.
            holder.tvDevAlias.setText(s8DevAlias);
            holder.tvDevAlias.setTextColor(Color.DKGRAY);

            holder.tvDevId.setText(s8DevId);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private final class ViewHolder {
        RelativeLayout layoutAreaDevTree;
        ImageView ivIcon;
        ImageView ivGprs;
        TextView tvDevAlias;
        ImageView ivDevPrivacy;
        ImageView ivDevItemArrow;
        TextView tvExplain;
        TextView tvDevId;
        TextView tvDevState;
    }
}

/*
 * Shows a tree of area and device nodes in a ListView as a flat list of the rows that are
 * currently visible. Two lists are kept: every sorted node built by TreeHelper, and the visible
 * subset filtered from it. Each tap on a non-leaf row flips its expand flag, rebuilds the visible
 * subset from the full list and redraws. Nodes without a data map are drawn as area headers. Nodes
 * with one are drawn as devices, whose string fields choose the icon, online text, alarm status
 * and badges. The constructor attaches its click and long-click listeners to the ListView it is
 * given.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.define.TapDefined;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * T is the data type handed to TreeHelper.getSortedNodes, which turns each item into a TreeNode;
 * rows themselves only work with TreeNode.
 */
public class TreeListViewStAdapter<T> extends BaseAdapter {
    /**
     * Compared against the parsed DevState value, not AlarmState: a DevState of 0 selects the
     * offline drawing branch and the offline text in the ID line.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;
    /**
     * 树节点的集合
     */
    private List<TreeNode> m_listNodes;
    /**
     * 所有树节点的集合：包括展开的和未展开的
     */
    private List<TreeNode> m_listAllNodes;
    private LayoutInflater m_inflater;
    private Context m_context;

    /**
     * Kept so that updateList rebuilds the tree with the same initial expansion depth that the
     * constructor used.
     */
    private final int m_s32DefaultExpandLevel;

    /**
     * 构造方法
     *
     * @param listView           要设置适配器的树ListView
     * @param context
     * @param listDatas          数据集合
     * @param s32ExpandedLevel 通过传递指定要展开节点的级别
     * @throws IllegalArgumentException, IllegalAccessException
     */
    public TreeListViewStAdapter(ListView listView, Context context,
                                 List<T> listDatas, int s32ExpandedLevel) throws IllegalArgumentException,
            IllegalAccessException {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        /**
         * 对所有的Node进行排序
         */
        m_listAllNodes = TreeHelper
                .getSortedNodes(listDatas, s32ExpandedLevel);
        /**
         * 过滤出可见的Node
         */
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        // Stored after the lists are built; if getSortedNodes throws, the constructor fails and no
        // adapter exists.
        m_s32DefaultExpandLevel = s32ExpandedLevel;

        /**
         * 设置节点点击时，可以展开以及关闭；并且将ItemClick事件继续往外公布
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int s32Position, long id) {
                // Toggling runs before the listener is told. Expanding or collapsing node p only
                // adds or removes rows after index p, so m_listNodes.get(p) below is still the
                // tapped node even though the list was just rebuilt.
                expandOrCollapse(s32Position);

                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(m_listNodes.get(s32Position),
                            s32Position);
                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int s32Position, long id) {
                if (onTreeNodeLongClickListener != null) {
                    onTreeNodeLongClickListener.onLongClick(
                            m_listNodes.get(s32Position), s32Position);
                }

                // Returning true consumes the long press, so the list does not also deliver a
                // normal click for it and the node is not toggled.
                return true;
            }
        });
    }

    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

    public static interface OnTreeNodeClickListener {
        public void onClick(TreeNode node, int s32Position);
    }

    public static interface OnTreeNodeLongClickListener {
        public void onLongClick(TreeNode node, int s32Position);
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
     * Replaces both lists from fresh data using the stored expand level, so expand flags changed
     * by taps are not carried over to the new nodes. It does not call notifyDataSetChanged itself.
     */
    public void updateList(List<T> listDatas) {
        try {
            m_listAllNodes = TreeHelper
                    .getSortedNodes(listDatas, m_s32DefaultExpandLevel);
        /*
         * 过滤出可见的Node
         */
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        } catch (IllegalAccessException e) {
            // Only IllegalAccessException is caught here; when it occurs, m_listAllNodes is not
            // reassigned and the previous lists stay in place.
            e.printStackTrace();
        }
    }

    /**
     * 相应ListView的点击事件 展开或关闭某节点
     *
     * @param s32Position
     */
    private void expandOrCollapse(int s32Position) {
        TreeNode treeNode = m_listNodes.get(s32Position);

        // A null entry in the visible list is skipped without toggling or redrawing.
        if (treeNode != null) {// 排除传入参数错误异常
            // Leaves have nothing to show or hide, so tapping them changes no state and does not
            // redraw.
            if (!treeNode.isLeaf()) {
                treeNode.setExpand(!treeNode.isExpand());
                // The visible list is always derived again from m_listAllNodes, the full tree, so
                // the children of this node appear or disappear according to the new flag.
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();// 刷新视图
            }
        }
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
        // The row index doubles as the id, so ids shift whenever rows above are expanded or
        // collapsed.
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        return getView(getItem(s32Position), s32Position, convertView, parent);
    }

    /**
     * 将节点数据绑定到列表项视图：区域节点显示名称，设备节点显示图标、ID及状态
     *
     * @param node
     * @param s32Position
     * @param convertView
     * @param parent
     * @return
     */
    private View getView(TreeNode node, int s32Position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag, and the else branch relies on that tag being a
        // ViewHolder.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_st_area_dev_tree,
                    parent, false);
            viewHolder = new ViewHolder();

            viewHolder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.ivGprs = (ImageView) convertView
                    .findViewById(R.id.iv_gprs);
            viewHolder.ivDevPrivacy = (ImageView) convertView
                    .findViewById(R.id.iv_dev_privacy);
            viewHolder.ivDevItemArrow = (ImageView) convertView
                    .findViewById(R.id.iv_dev_item_arrow);
            viewHolder.tvDevAlias = (TextView) convertView
                    .findViewById(R.id.tv_dev_alias);
            viewHolder.tvDevId = (TextView) convertView
                    .findViewById(R.id.tv_dev_id);
            viewHolder.tvDevState = (TextView) convertView
                    .findViewById(R.id.tv_dev_state);

            viewHolder.layoutAreaDevTree = (LinearLayout) convertView
                    .findViewById(R.id.layout_area_dev_tree);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null data map marks an area header. Every optional view is reset here because a
        // recycled row may have last shown a device.
        if(node.getHmData() == null){
            viewHolder.tvDevAlias.setText(node.getName());
            viewHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.st_green_ex));
            viewHolder.ivDevItemArrow.setVisibility(View.GONE);
            // A non-positive icon id means no icon; the transparent image clears whatever a
            // recycled row showed before.
            if(node.getIcon() > 0)
                viewHolder.ivIcon.setImageResource(node.getIcon());
            else
                viewHolder.ivIcon.setImageResource(android.R.color.transparent);
            viewHolder.ivIcon.setBackgroundResource(android.R.color.transparent);
            viewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_st_bg);

            viewHolder.tvDevId.setVisibility(View.GONE);
            viewHolder.tvDevState.setVisibility(View.GONE);
            viewHolder.ivGprs.setVisibility(View.GONE);
            viewHolder.ivDevPrivacy.setVisibility(View.GONE);
        }
        else{
            HashMap hmTemp = node.getHmData();

            // The map values are strings. Both states are parsed to int here, and s32AlarmState is
            // later matched against the TapDefined status constants.
            int s32DevState = XmlDevice.changeStrToS32((String)hmTemp.get("DevState"));
            int s32AlarmState = XmlDevice.changeStrToS32((String)hmTemp.get("AlarmState"));

            String strDevAlias = (String)hmTemp.get("DevAlias");
            String strDevId = (String)hmTemp.get("DevId");
            String strPrivacy = (String)hmTemp.get("Privacy");

            // DevType is read through toString() rather than a String cast, so a non-String value
            // in the map is also accepted.
            long s64DevType = XmlDevice.changeStrToS64(hmTemp.get("DevType").toString());

            viewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_st_bg);
            viewHolder.ivDevItemArrow.setVisibility(View.VISIBLE);
            viewHolder.tvDevId.setVisibility(View.VISIBLE);
            viewHolder.tvDevState.setVisibility(View.VISIBLE);

            // Online devices get a coloured icon, badges and an alarm-status line; the else branch
            // draws offline devices.
            if (s32DevState != ALARM_STATE_DEV_OFFLINE) {
                // The checks run in order and the first match picks the icon. A type matching none
                // of them falls through to st_eavs.
                if (DeviceUtil.checkIsGsS2(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_eavs);
                } else if (DeviceUtil.checkIsFishEye(s64DevType)
                        || DeviceUtil.checkIsIpc(s64DevType)
                        || DeviceUtil.checkIs99H265(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_camera);
                } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_panel);
                } else if (DeviceUtil.checkIsPanel(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_panel);
                } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_hifi);
                } else if (DeviceUtil.checkIsGlnk(s64DevType) || DeviceUtil.checkIsDorvoBex(s64DevType)) {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_camera);
                    // These writes go into the node's own map, so later redraws read DevState "1"
                    // and AlarmState "1". Setting s32DevState to 1 also makes the ID line below
                    // say online.
                    hmTemp.put("DevState", "1");
                    hmTemp.put("AlarmState", "1");
                    s32DevState = 1;
                    // Forces the status line to show disarmed for these device types, whatever
                    // AlarmState the map held.
                    s32AlarmState = TapDefined.STATUS_DISARM;
                } else {
                    viewHolder.ivIcon.setImageResource(R.drawable.st_eavs);
                }

                int s32SourceType = XmlDevice.changeStrToS32((String) hmTemp.get("SourceType"));
                // The badge stays hidden for source types 0, 1 and 99; any other parsed value
                // shows it. For example, 2 makes it visible.
                if (s32SourceType == 0 || s32SourceType == 1 || s32SourceType == 99)
                {
                    viewHolder.ivGprs.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.ivGprs.setVisibility(View.VISIBLE);
                }

                // Only the exact string "1" shows the privacy badge; null or any other value hides
                // it.
                if ("1".equals(strPrivacy)) {
                    viewHolder.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivDevPrivacy.setVisibility(View.GONE);
                }

                // The label is the status prefix followed by the state name, with a matching left
                // drawable. Any AlarmState other than disarm, stay or arm shows the unknown text.
                if (s32AlarmState == TapDefined.STATUS_DISARM) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_system_disarm));
                    viewHolder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_st_disarm, 0, 0, 0);
                } else if (s32AlarmState == TapDefined.STATUS_STAY) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_system_stay));
                    viewHolder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_st_stay, 0, 0, 0);
                } else if (s32AlarmState == TapDefined.STATUS_ARM) {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_system_arm));
                    viewHolder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_st_arm, 0, 0, 0);
                } else {
                    viewHolder.tvDevState.setText(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_state_unknow));
                    viewHolder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_st_unknown, 0, 0, 0);
                }
            }
            else
            {
                // st_eavs is the default for types that match no check below, including the types
                // that get st_camera in the online branch's Glnk/DorvoBex case.
                int s32ResId = R.drawable.st_eavs;

                if (DeviceUtil.checkIsGsS2(s64DevType)) {
                    s32ResId = R.drawable.st_eavs;
                } else if (DeviceUtil.checkIsFishEye(s64DevType)
                        || DeviceUtil.checkIsIpc(s64DevType)
                        || DeviceUtil.checkIs99H265(s64DevType)) {
                    s32ResId = R.drawable.st_camera;
                } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                    s32ResId = R.drawable.st_panel;
                } else if (DeviceUtil.checkIsPanel(s64DevType)) {
                    s32ResId = R.drawable.st_panel;
                } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                    s32ResId = R.drawable.st_hifi;
                }

                // 离线设备显示灰度图标
                Bitmap eb = BitmapFactory.decodeResource(m_context.getResources(), s32ResId);
                // The icon resource is decoded into a bitmap and converted to grayscale so that
                // offline devices look greyed out.
                eb = ViewUtil.toGrayScale(eb);
                viewHolder.ivIcon.setImageBitmap(eb);

                viewHolder.tvDevState.setText(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_dev_offline));
                viewHolder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_st_offline, 0, 0, 0);
                // Both badges are hidden for offline devices, whatever SourceType or Privacy hold.
                viewHolder.ivGprs.setVisibility(View.GONE);
                viewHolder.ivDevPrivacy.setVisibility(View.GONE);
            }

            // Both row kinds set the alias colour, so a recycled header row does not keep its
            // green text.
            viewHolder.tvDevAlias.setText(strDevAlias);
            viewHolder.tvDevAlias.setTextColor(Color.DKGRAY);

            // Builds a line like "ID: 123 (" plus the offline or online string plus ")". The
            // choice is made from s32DevState after any override above, so Glnk devices always
            // read as online.
            viewHolder.tvDevId.setText("ID: " + strDevId + " (" + m_context.getString((s32DevState == ALARM_STATE_DEV_OFFLINE ? R.string.all_dev_offline : R.string.all_dev_online)) + ")");
        }

        return convertView;
    }

    /**
     * 用来优化对于ListView中每个Item的空间引用，防止每次都要通过findViewById
     * 来获取，通过tag来立即ViewHolder来作为View的一个标记
     */
    private final class ViewHolder {
        ImageView ivIcon;
        ImageView ivGprs;
        ImageView ivDevPrivacy;
        ImageView ivDevItemArrow;
        TextView tvDevAlias;
        TextView tvDevId;
        TextView tvDevState;

        LinearLayout layoutAreaDevTree;
    }

    /**
     * 刷新树节点的所有数据
     */
    public void myNotifyDataSetChanged() {
        // Rebuilds the visible rows from the full node list before redrawing, so changes made
        // directly to the expand flags of those nodes take effect; plain notifyDataSetChanged
        // would redraw the old visible list.
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
    }
}

/*
 * Shows a tree of TreeNode rows in a ListView. It keeps every node, sorted by TreeHelper, in one
 * list, and the currently visible subset in a second list. The constructor builds both lists and
 * installs item click and long-click handlers directly on the given ListView. A tap toggles a
 * non-leaf node, re-filters the visible list, refreshes the view and then forwards the node to the
 * optional click callback. Nodes without a data map are drawn as plain name rows, while nodes with
 * a map show their DevAlias, an icon and a left indent that grows with their tree level.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.xml.XmlDevice;

import java.util.List;

/**
 * 实现共享设备的树形列表的相关展示
 */
public class ShareTreeListViewAdapter<T> extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * 存储所有的node节点
     */
    private List<TreeNode> m_listAllNodes;
    /**
     * 需要显示的node
     */
    private List<TreeNode> m_listNodes;

    /**
     * Both callbacks are optional and are checked for null only when an event fires, so they can
     * be set at any time after construction.
     */
    private OnShareTreeNodeClickListener onTreeNodeClickListener;
    private OnShareTreeNodeLongClickListener onTreeNodeLongClickListener;

    /**
     * 点击的回调接口
     *
     */
    public interface OnShareTreeNodeClickListener {
        void onClick(TreeNode node, int position);
    }

    /**
     * 长按的回调接口
     *
     */
    public interface OnShareTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int position);
    }

    /**
     * 添加点击的回调接口
     *
     * @param onTreeNodeClickListener
     */
    public void setOnShareTreeNodeClickListener(
            OnShareTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 添加长按的回调接口
     *
     * @param onTreeNodeLongClickListener
     */
    public void setOnShareTreeNodeLongClickListener(
            OnShareTreeNodeLongClickListener onTreeNodeLongClickListener) {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * The handlers are attached to this ListView here, so click positions are treated as indexes
     * into m_listNodes; the list should therefore display this adapter.
     */
    public ShareTreeListViewAdapter(ListView m_ListView, Context context,
                                    List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        /**
         * 对所有的Node进行排序
         */
        m_listAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        /**
         * 过滤出可见的Node
         */
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterViewParent, View view,
                                    int position, long id) {
                // The toggle runs first, so the click callback reads its node from the already
                // refreshed visible list.
                expandOrCollapse(position);

                if (null != onTreeNodeClickListener) {
                    onTreeNodeClickListener.onClick(m_listNodes.get(position),
                            position);
                }
            }
        });

        m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (null != onTreeNodeLongClickListener) {

                    onTreeNodeLongClickListener.onLongClick(
                            m_listNodes.get(position), position);
                }
                // Returning true consumes the long press, so a normal item click, and with it an
                // expand or collapse, does not follow.
                return true;
            }
        });
    }

    /**
     * 点击展开与关闭
     *
     * @param position 展开和关闭的节点
     */
    public void expandOrCollapse(int position) {
        TreeNode n = m_listNodes.get(position);
        if (null != n) {
            // A leaf has nothing to toggle, so it returns without re-filtering or refreshing.
            if (n.isLeaf()) {
                return;
            } else {
                // The expand flag is stored on the node, which is shared by both lists, so the new
                // state persists when the visible list is rebuilt from the full list.
                n.setExpand(!n.isExpand());
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 重新过滤可见节点并刷新
     */
    public void myNotifyDataSetChanged() {
        // Use this after changing node expand states or contents from outside; a plain
        // notifyDataSetChanged would redraw from the old visible list.
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
      }

    @Override
    public int getCount() {
        return m_listNodes.size();
    }

    @Override
    public TreeNode getItem(int position) {
        return m_listNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = getItem(position);
        // The private overload builds or reuses the row and fills its content; padding is applied
        // afterwards, on every bind, because a recycled row keeps its previous padding.
        convertView = getView(node, position, convertView, parent);

        if (node.getHmData() != null) {
            int level = node.getLevel();
            // Indent is 40 pixels per level; for example, a level-2 node gets 80 pixels of left
            // padding.
            convertView.setPadding(level * 40, 3, 3, 3);
        } else {
            convertView.setPadding(0, 3, 3, 3);
        }

        return convertView;
    }

    private View getView(TreeNode node, int position, View convertView,
                         ViewGroup viewGroupParent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing the parent with false gives the row the list's layout params without
            // attaching it to the list.
            convertView = m_inflater.inflate(R.layout.item_ma_share_dev_tree,
                    viewGroupParent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.tvDevAlias = (TextView) convertView
                    .findViewById(R.id.tv_dev_alias);
            viewHolder.layoutAreaDevTree = (RelativeLayout) convertView
                    .findViewById(R.id.layout_area_dev_tree);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A node without a data map is drawn as a name row: dark gray text, a fixed icon and the
        // item background selector.
        if (node.getHmData() == null) {
            viewHolder.tvDevAlias.setText(node.getName());
            viewHolder.tvDevAlias.setTextColor(android.graphics.Color.DKGRAY);
            viewHolder.ivIcon.setImageResource(R.drawable.add_name);
            viewHolder.ivIcon
                    .setBackgroundResource(android.R.color.transparent);
            viewHolder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_item_bg);
        } else {
            // Reads the DevAlias entry from the node's map and falls back to the node name when
            // the alias is empty.
            String strDevAlias = XmlDevice.getStrValue((String) node.getHmData().get(
                    "DevAlias"));
            viewHolder.tvDevAlias.setText(TextUtils.isEmpty(strDevAlias) ? node
                    .getName() : strDevAlias);
            viewHolder.tvDevAlias.setTextColor(m_context.getResources()
                    .getColor(R.color.st_green_ex));
            // A positive value is treated as a drawable resource id; zero or a negative value
            // leaves the icon transparent.
            if (node.getIcon() > 0)
                viewHolder.ivIcon.setImageResource(node.getIcon());
            else
                viewHolder.ivIcon
                        .setImageResource(android.R.color.transparent);
            viewHolder.ivIcon
                    .setBackgroundResource(android.R.color.transparent);
            viewHolder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_title_bg);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView ivIcon;
        TextView tvDevAlias;
        RelativeLayout layoutAreaDevTree;
    }
}

/*
 * Feeds a RecyclerView from a flattened tree that TreeHelper builds once, in the constructor, out
 * of the raw data list and a default expand level. Only the visible node list drives the row count
 * and binding. Every row uses one layout. onBindViewHolder has getView fill the holder's child
 * views, then sets the row's height and left indent. Nodes without a data map are drawn as group
 * headers indented by their level. Nodes with a map are drawn as device rows whose icon, state
 * text and badges come from the map's string values, and for some device types getView writes
 * state back into that map.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.define.TapDefined;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterRecyclerTree<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final int									ALARM_STATE_DEV_OFFLINE = 0;
    private Context										m_context;
    /**
     * Full node list returned by TreeHelper.getSortedNodes; the visible list is filtered from it.
     */
    private List<TreeNode>								m_listTreeNodeAll;
    /**
     * Rows actually shown; each adapter position is an index into this list, so getItemCount and
     * onBindViewHolder must both read it.
     */
    private List<TreeNode>								m_listTreeNodeVisible;

    /**
     * IllegalAccessException is declared because the TreeHelper calls here can throw it. Both
     * lists are computed once, here, and nothing in this class recomputes them.
     */
    public AdapterRecyclerTree(Context context, List<T> dataDevList, int defaultExpandLevel) throws IllegalAccessException
    {
        this.m_context = context;
        this.m_listTreeNodeAll = TreeHelper.getSortedNodes(dataDevList, defaultExpandLevel);
        this.m_listTreeNodeVisible = TreeHelper.filterVisibleNode(m_listTreeNodeAll);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(m_context);
        // Passing the parent with attachToRoot false lets the layout resolve against the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View view = inflater.inflate(R.layout.item_ma_area_dev_tree, parent, false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns ViewHolderNormal.
        ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
        TreeNode treeNode = m_listTreeNodeVisible.get(position);
        View convertView = getView(treeNode, position, viewHolderNormal.viewConvert, viewHolderNormal);
        // Header rows are 40dp tall and indented by level * 40 px, so a level-2 header starts 80
        // px in. Device rows are 80dp tall and not indented.
        if (treeNode.getHmData() == null)
        {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(40)));
            convertView.setPadding(treeNode.getLevel() * 40, 3, 3, 3);
        }
        else
        {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(80)));
            convertView.setPadding(0, 3, 3, 3);
        }
    }

    /**
     * Fills the holder's child views for one node and returns the same root view it was given.
     * Holders are recycled between header and device rows, so each branch sets the visibility,
     * text colour, icon and background of every view it uses. Of all header rows, only the one at
     * position 0 shows the explain text.
     */
    private View getView(TreeNode treeNode, int position, View convertView, final ViewHolderNormal viewHolderNormal)
    {
        String devId;
        String devAlias;
        // These defaults are read only through the device branch, which overwrites them from the
        // map first. The header branch reads none of them.
        int iAlarmState = TapDefined.STATUS_DISARM;
        int iDevState = 0;
        long lDevType = 0;
        String strPrivacy;
        
        if (treeNode.getHmData() == null)
        {
            //TREE
            viewHolderNormal.tvDevAlias.setText(treeNode.getName());
            viewHolderNormal.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.theme));
            viewHolderNormal.ivDevItemArrow.setVisibility(View.GONE);
            // An icon id above zero is used as a drawable resource. Otherwise the image is
            // cleared, so a recycled row does not keep the previous node's icon.
            if (treeNode.getIcon() > 0)
                viewHolderNormal.ivIcon.setImageResource(treeNode.getIcon());
            else
                viewHolderNormal.ivIcon.setImageResource(android.R.color.transparent);
            // Device rows put a state-coloured background behind this image, so headers reset it
            // to transparent.
            viewHolderNormal.ivIcon.setBackgroundResource(android.R.color.transparent);

            // 主机设备，喇叭文字提示 
            if (position == 0)
                viewHolderNormal.tvExplain.setVisibility(View.VISIBLE);
            else
                viewHolderNormal.tvExplain.setVisibility(View.GONE);
    
            viewHolderNormal.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);

            // Hides the device-only views that a recycled device row may have left visible.
            viewHolderNormal.tvDevId.setVisibility(View.GONE);
            viewHolderNormal.tvDevState.setVisibility(View.GONE);
            viewHolderNormal.ivGprs.setVisibility(View.GONE);
            viewHolderNormal.ivDevPrivacy.setVisibility(View.GONE);
        }
        else
        {
            HashMap<String, Object> hmData = treeNode.getHmData();
            
            // Every field arrives as a String in the node's map and is converted with XmlDevice's
            // parsers. The key names must match the map's producer.
            iDevState = XmlDevice.changeStrToS32((String)hmData.get("DevState"));
            iAlarmState = XmlDevice.changeStrToS32((String)hmData.get("AlarmState"));
            devAlias = (String)hmData.get("DevAlias");
            devId = (String)hmData.get("DevId");
            strPrivacy = (String)hmData.get("Privacy");
            lDevType = XmlDevice.changeStrToS64((String)hmData.get("DevType"));

            // Undoes the header styling: the explain text is hidden, and the arrow, id and state
            // text are shown.
            viewHolderNormal.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            viewHolderNormal.tvExplain.setVisibility(View.GONE);
            viewHolderNormal.ivDevItemArrow.setVisibility(View.VISIBLE);
            viewHolderNormal.tvDevId.setVisibility(View.VISIBLE);
            viewHolderNormal.tvDevState.setVisibility(View.VISIBLE);

            
            // The first matching check decides the icon, so a type that passes several checks gets
            // the icon of the earliest one.
            if (DeviceUtil.checkIsGsS2(lDevType))
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_evas);
            }
            else if (DeviceUtil.checkIsFishEye(lDevType) || DeviceUtil.checkIsIpc(lDevType) || DeviceUtil.checkIs99H265(lDevType))
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_ipc);
            }
            else if (DeviceUtil.checkIsWiFiGdHostPanel(lDevType))
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_panel);
            }
            else if (DeviceUtil.checkIsPanel(lDevType))
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_panel);
            }
            else if (DeviceUtil.checkIsGlnk(lDevType) || DeviceUtil.checkIsDorvoBex(lDevType))
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_ipc);
                // For these two device families the map itself is rewritten to DevState "1" and
                // AlarmState "1", and the locals are set to online and disarmed. The row therefore
                // always shows them as online and disarmed, and anything else reading the same map
                // sees the rewritten values.
                hmData.put("DevState", "1");
                hmData.put("AlarmState", "1");
                iDevState = 1;
                iAlarmState = TapDefined.STATUS_DISARM;
            }
            else
            {
                viewHolderNormal.ivIcon.setImageResource(R.drawable.ic_evas);
            }

            // 设备离线状态
            if (0 == iDevState)
            {
                // An offline device hides both the GPRS and privacy badges, whatever its source
                // type or privacy flag.
                viewHolderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                viewHolderNormal.tvDevState.setText(R.string.all_dev_offline);
                viewHolderNormal.ivGprs.setVisibility(View.GONE);
                viewHolderNormal.ivDevPrivacy.setVisibility(View.GONE);
            }
            // 设备在线，不同的布撤防状态
            else
            {
                // The alarm state is matched against the TapDefined constants. Any other value
                // gets the unknown background and text.
                if (TapDefined.STATUS_DISARM == iAlarmState)
                {
                    viewHolderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                    viewHolderNormal.tvDevState.setText(R.string.all_system_disarm);
                }
                else if (TapDefined.STATUS_STAY == iAlarmState)
                {
                    viewHolderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_stay);
                    viewHolderNormal.tvDevState.setText(R.string.all_system_stay);
                }
                else if (TapDefined.STATUS_ARM == iAlarmState)
                {
                    viewHolderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_arm);
                    viewHolderNormal.tvDevState.setText(R.string.all_system_arm);
                }
                else
                {
                    viewHolderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_unknown);
                    viewHolderNormal.tvDevState.setText(R.string.all_state_unknow);
                }

                // Source types 0, 1 and 99 hide the GPRS badge. Any other value, for example 4,
                // shows it.
                int iSourceType = XmlDevice.changeStrToS32((String)hmData.get("SourceType"));
                if (iSourceType == 0 || iSourceType == 1 || iSourceType == 99)
                    viewHolderNormal.ivGprs.setVisibility(View.GONE);
                else 
                    viewHolderNormal.ivGprs.setVisibility(View.VISIBLE);

                // Comparing from the literal side means a missing Privacy entry just hides the
                // badge.
                if ("1".equals(strPrivacy))
                    viewHolderNormal.ivDevPrivacy.setVisibility(View.VISIBLE);
                else
                    viewHolderNormal.ivDevPrivacy.setVisibility(View.GONE);
            }

            viewHolderNormal.tvDevAlias.setText(devAlias);
            // Headers set the theme colour on this same TextView, so device rows must set their
            // own colour back.
            viewHolderNormal.tvDevAlias.setTextColor(Color.DKGRAY);
            viewHolderNormal.tvDevId.setText(devId);
        }
        return convertView;
    }

    @Override
    public int getItemCount()
    {
        return m_listTreeNodeVisible.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created. viewConvert keeps the root,
     * which onBindViewHolder passes to getView.
     */
    class ViewHolderNormal extends RecyclerView.ViewHolder
    {
        View                                                viewConvert;
        ImageView                                           ivIcon;
        ImageView                                           ivDevPrivacy;
        ImageView                                           ivDevItemArrow;
        TextView                                            tvDevAlias;
        TextView                                            tvExplain;
        TextView                                            tvDevId;
        TextView                                            tvDevState;
        ImageView                                           ivGprs;
        RelativeLayout                                      layoutAreaDevTree;

        public ViewHolderNormal(View itemV)
        {
            super(itemV);
            // Logs once per holder created, not once per bind, so it shows how many rows the
            // RecyclerView inflates.
            LogUtil.d("ViewHolderNormal()");
            viewConvert = itemV;
            ivIcon = (ImageView) itemV.findViewById(R.id.iv_icon);
            ivGprs = (ImageView) viewConvert.findViewById(R.id.iv_gprs);
            ivDevPrivacy= (ImageView) viewConvert.findViewById(R.id.iv_dev_privacy);
            ivDevItemArrow = (ImageView) viewConvert.findViewById(R.id.iv_dev_item_arrow);
            tvDevAlias = (TextView) viewConvert.findViewById(R.id.tv_dev_alias);
            tvExplain = (TextView) viewConvert.findViewById(R.id.tv_explain);
            tvDevId = (TextView) viewConvert.findViewById(R.id.tv_dev_id);
            tvDevState = (TextView) viewConvert.findViewById(R.id.tv_dev_state);
            layoutAreaDevTree = (RelativeLayout) viewConvert.findViewById(R.id.layout_area_dev_tree);
        }
    }
}

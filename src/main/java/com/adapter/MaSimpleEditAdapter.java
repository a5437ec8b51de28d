/*
 * Renders a settings list from StructEditItem entries, choosing a row layout by each item's type
 * code and filling title, content, status or enable fields. Most types inflate a fresh row on each
 * call; TYPE_LIST and TYPE_WIRELESS reuse recycled rows holding a ViewCache tag, and
 * TYPE_SMART_SWITCH reuses rows holding a SwitchViewCache. Slip-button rows write the new enable
 * flag back into the item and then report it through the optional CallBackListener as "T" or "F"
 * with the row position. The list is kept by reference, so those edits reach the caller's list.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.view.SlipButton;

import java.util.List;

public class MaSimpleEditAdapter extends BaseAdapter {
    /**
     * Used only to read the unregistered string for TYPE_SWITCH status 3.
     */
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<StructEditItem> m_list;
    /**
     * Optional; each use is null-checked, so without it a slip change only updates the item.
     */
    private CallBackListener m_callBackListener;

    public MaSimpleEditAdapter(Context context, List<StructEditItem> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    @Override
    public int getCount() {
        // m_list must not be null.
        return m_list.size();
    }

    @Override
    public StructEditItem getItem(int position) {
        // Returns the item itself, while getItemId returns the position.
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    // the item type code selects the row layout
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Types with no matching branch return convertView unchanged, which may be null.
        View viewToDraw = convertView;

        // Text, selector and wheel-time items share one title-plus-content layout.
        if (m_list.get(position).getType() == StructXmlParam.TYPE_TEXT || m_list.get(position).getType() == StructXmlParam.TYPE_SELECTOR || m_list.get(position).getType() == StructXmlParam.TYPE_WHEEL_TIME) {
            // These rows get no tag, so a later TYPE_LIST, TYPE_WIRELESS or TYPE_SMART_SWITCH row
            // handed this view discards it and inflates its own.
            viewToDraw = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
            TextView tvContent = (TextView) viewToDraw.findViewById(R.id.tv_content);
            tvContent.setText(m_list.get(position).getContent());
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_LIST){
            // A recycled view is reused only when its tag is a ViewCache; any other row is
            // replaced by a newly inflated one. Same for 10, and for 14 with a SwitchViewCache.
            if (convertView == null || !(convertView.getTag() instanceof ViewCache)) {
                viewToDraw = m_inflater.inflate(R.layout.item_type_list, null);
                ViewCache viewCache = new ViewCache(viewToDraw);
                viewToDraw.setTag(viewCache);
            }else{
                viewToDraw = convertView;
            }

            // Read from the tag on both paths, so the cache always belongs to the view being
            // returned.
            ViewCache viewCache = (ViewCache) viewToDraw.getTag();
            TextView tvTitle = viewCache.getTitleView();
            tvTitle.setText(m_list.get(position).getTitle());
            TextView tvContent = viewCache.getContentView();
            tvContent.setText(m_list.get(position).getContent());
        }else if(m_list.get(position).getType() == StructXmlParam.TYPE_SLIP_BUTTON){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_item_title);
            tvTitle.setText(m_list.get(position).getTitle());
            SlipButton slipButton = (SlipButton) viewToDraw.findViewById(R.id.sbtn_zone_bypass);
            slipButton.setSelect(m_list.get(position).isEnable());
            // The position goes in the button's tag so the listener, set anew on every bind, reads
            // the row index from the view it fires for.
            slipButton.setTag(position);
            slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean ischeck) {
                    int nPos = (int)v.getTag();
                    if(ischeck){
                        // The item is updated before the callback, so the listener sees the new
                        // flag.
                        m_list.get(nPos).setEnable(true);
                        if(m_callBackListener != null)
                            m_callBackListener.onVideoCallBack(0,nPos,"T");
                    }else{
                        m_list.get(nPos).setEnable(false);
                        if(m_callBackListener != null)
                            m_callBackListener.onVideoCallBack(0,nPos,"F");
                    }
                }
            });
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_EMPTY){
            // Spacer row with no bound data.
            viewToDraw = m_inflater.inflate(R.layout.item_ma_empty, null);
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_SELECTOR_ITEM){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_selector, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
            ImageView ivSelect = (ImageView) viewToDraw.findViewById(R.id.iv_selected);
            // Enabled selector items show the check image; INVISIBLE still reserves the image's
            // space.
            if(m_list.get(position).isEnable()){
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.INVISIBLE);
            }
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_TEXT_RO){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_simple_title, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_TEXT_ONLY){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_simple_title, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
            // Same layout as TYPE_TEXT_RO but with the iv_next arrow hidden.
            viewToDraw.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_DATE){
            viewToDraw = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
            TextView tvContent = (TextView) viewToDraw.findViewById(R.id.tv_content);
            tvContent.setText(m_list.get(position).getContent());
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_WIRELESS){
            if (convertView == null || !(convertView.getTag() instanceof ViewCache)) {
                viewToDraw = m_inflater.inflate(R.layout.item_type_list, null);
                // Shares item_type_list and ViewCache with TYPE_LIST; the hidden iv_next arrow is
                // set here when the row is inflated.
                viewToDraw.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
                ViewCache viewCache = new ViewCache(viewToDraw);
                viewToDraw.setTag(viewCache);
            }else{
                viewToDraw = convertView;
            }

            ViewCache viewCache = (ViewCache) viewToDraw.getTag();
            TextView tvTitle = viewCache.getTitleView();
            tvTitle.setText(m_list.get(position).getTitle());
            TextView tvContent = viewCache.getContentView();
            tvContent.setText(m_list.get(position).getContent());
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_NUMBER){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_simple_edit_number, null);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            tvTitle.setText(m_list.get(position).getTitle());
            TextView tvContent = (TextView) viewToDraw.findViewById(R.id.tv_content);
            // Sets InputType.TYPE_NULL on the content view before filling it, whatever the layout
            // declared.
            tvContent.setInputType(InputType.TYPE_NULL);
            tvContent.setText(m_list.get(position).getContent());
        } else if(m_list.get(position).getType() == StructXmlParam.TYPE_SWITCH){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);
            ((TextView) viewToDraw.findViewById(R.id.tv_title)).setText(m_list.get(position).getTitle());
            TextView tvStatus = (TextView) viewToDraw.findViewById(R.id.tv_status);
            int nStatus = m_list.get(position).getStatus();
            ImageView ivStatus = (ImageView)viewToDraw.findViewById(R.id.iv_status);
            // Status 0, 1 and 2 pick the off, on or unknown light and hide the text; 3 shows the
            // unregistered text in place of the icon; any other value leaves the freshly inflated
            // layout as it is.
            switch (nStatus) {
                case 0:
                    ivStatus.setImageResource(R.drawable.device_colorlight_off);
                    tvStatus.setVisibility( View.GONE);
                    break;
                case 1:
                    ivStatus.setImageResource(R.drawable.device_colorlight_on);
                    tvStatus.setVisibility( View.GONE);
                    break;
                case 2:
                    ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
                    tvStatus.setVisibility( View.GONE);
                    break;
                case 3:
                    tvStatus.setText(m_context.getString(R.string.all_unregister));
                    tvStatus.setVisibility( View.VISIBLE);
                    ivStatus.setVisibility( View.GONE);
                    break;
            }
        }  else if(m_list.get(position).getType() == StructXmlParam.TYPE_SMART_SWITCH){
            if (convertView == null || !(convertView.getTag() instanceof SwitchViewCache)) {
                viewToDraw = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
                SwitchViewCache viewCache = new SwitchViewCache(viewToDraw);
                viewToDraw.setTag(viewCache);
            }else{
                viewToDraw = convertView;
            }

            SwitchViewCache viewCache = (SwitchViewCache) viewToDraw.getTag();

            TextView tvTitle = viewCache.getTitleView();
            tvTitle.setText(m_list.get(position).getTitle());
            int nStatus = m_list.get(position).getStatus();
            ImageView ivStatus = viewCache.getStatusView();
            // Status 3 shows the same off image as 0; a value outside 0 to 3 leaves whatever image
            // the layout or an earlier bind of a reused row set.
            switch (nStatus) {
                case 0:
                    ivStatus.setImageResource(R.drawable.device_colorlight_off);
                    break;
                case 1:
                    ivStatus.setImageResource(R.drawable.device_colorlight_on);
                    break;
                case 2:
                    ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
                    break;
                case 3:
                    ivStatus.setImageResource(R.drawable.device_colorlight_off);
                    break;
            }
            SlipButton slipButton = viewCache.getButtonView();
            // The row may be recycled, so the selection, the tag and the listener are all
            // rewritten here and a change reports this position, not the earlier one.
            slipButton.setSelect(m_list.get(position).isEnable());
            slipButton.setTag(position);
            slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean ischeck) {
                    int nPos = (int)v.getTag();
                    if(ischeck){
                        m_list.get(nPos).setEnable(true);
                        if(m_callBackListener != null)
                            m_callBackListener.onVideoCallBack(0,nPos,"T");
                    }else{
                        m_list.get(nPos).setEnable(false);
                        if(m_callBackListener != null)
                            m_callBackListener.onVideoCallBack(0,nPos,"F");
                    }
                }
            });
        } else if(m_list.get(position).getType() == 16){
            viewToDraw = m_inflater.inflate(R.layout.item_ma_pair_text, null);
            TextView tvNum = (TextView) viewToDraw.findViewById(R.id.tv_num);
            TextView tvTitle = (TextView) viewToDraw.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) viewToDraw.findViewById(R.id.tv_content);
            TextView tvTitleDown = (TextView) viewToDraw.findViewById(R.id.tv_title_download);
            TextView tvContentSub = (TextView) viewToDraw.findViewById(R.id.tv_content_sub);
            tvNum.setText(String.valueOf(position+1));
            tvTitle.setText(m_list.get(position).getTitle());
            tvContent.setText(m_list.get(position).getContent());
            tvTitleDown.setText(m_list.get(position).getTitleSub());
            tvContentSub.setText(m_list.get(position).getContentSub());
        }
        return viewToDraw;
    }

    /**
     * Caches the name, status image and switch of a smart-switch row after the first lookup;
     * getTitleView returns tv_name, not tv_title.
     */
    public class SwitchViewCache{
        private View baseView;
        private TextView nameView;
        private ImageView statusView;
        private SlipButton buttonView;
        public SwitchViewCache(View baseView) {
            this.baseView = baseView;
        }
        public TextView getTitleView() {
            if (nameView == null) {
                nameView = (TextView) baseView.findViewById(R.id.tv_name);
            }
            return nameView;
        }
        public ImageView getStatusView() {
            if (statusView == null) {
                statusView = (ImageView) baseView.findViewById(R.id.iv_status);
            }
            return statusView;
        }
        public SlipButton getButtonView() {
            if (buttonView == null) {
                buttonView = (SlipButton) baseView.findViewById(R.id.sbtn_switch);
            }
            return buttonView;
        }
    }

    /**
     * Caches the title and content views of an item_type_list row after the first lookup; idView
     * holds the tv_content view.
     */
    public class ViewCache{
        private View baseView;
        private TextView nameView;
        private TextView idView;
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }
        public TextView getTitleView() {
            if (nameView == null) {
                nameView = (TextView) baseView.findViewById(R.id.tv_title);
            }
            return nameView;
        }
        public TextView getContentView() {
            if (idView == null) {
                idView = (TextView) baseView.findViewById(R.id.tv_content);
            }
            return idView;
        }
    }
}

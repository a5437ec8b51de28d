/*
 * Binds a list of StructEditItem entries to list rows, picking a row layout in getView from each
 * item's type code and filling it with the item's title, content, icon, status or slide switch.
 * The adapter keeps the caller's list itself and caches its size; getCount reports that cached
 * size, which only notifyDataSetChanged refreshes. Slide switches write their new state back into
 * the item, then report the row index with "T" or "F" to the listener given through
 * setCallBackListener, if one is set. Three row kinds reuse recycled rows through small holder
 * classes stored in the view's tag, while every other handled kind inflates a new row on each
 * call.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class AdapterSimpleEdit extends BaseAdapter {
	/**
	 * Held by reference rather than copied, so setEnable calls from the switch rows change the
	 * caller's own items. A null list from the caller becomes an empty one, which gives a count of
	 * zero.
	 */
	private List<StructEditItem> m_listEditItem;
	private LayoutInflater m_inflater;
	private Context m_context;
	/**
	 * Cached size that getCount reports. After items are added or removed, notifyDataSetChanged
	 * must be called so this value is read again; until then getCount keeps the old count.
	 */
	private int m_s32Size;
	private CallBackListener m_callBackListener;

	public AdapterSimpleEdit(Context context, List<StructEditItem> listEditItem) {
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		if (listEditItem != null) {
			m_listEditItem = listEditItem;
		} else {
			m_listEditItem = new ArrayList<StructEditItem>();
		}
		m_s32Size = m_listEditItem.size();
	}

	@Override
	public int getCount() {
		return m_s32Size;
	}

	@Override
	public StructEditItem getItem(int s32Position) {
		return m_listEditItem.get(s32Position);
	}

	@Override
	public long getItemId(int s32Position) {
		return s32Position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The size is refreshed before the base class tells the list to redraw, so the redraw
		// already sees the new count.
		m_s32Size = m_listEditItem.size();
		super.notifyDataSetChanged();
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		// May stay null; each switch row checks for null before reporting a change.
		this.m_callBackListener = callBackListener;
	}

	// Layout is chosen by the item's type code
	@Override
	public View getView(final int s32Position, View viewConvert, ViewGroup parent) {
		if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_TEXT
				|| m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR
				|| m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_WHEEL_TIME) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
			ImageView ivNext = (ImageView) viewConvert.findViewById(R.id.iv_next);
			// The next arrow is hidden on rows whose item is not editable. INVISIBLE keeps the
			// arrow's space in the layout.
			if (m_listEditItem.get(s32Position).isEdit() == false) {
				ivNext.setVisibility(View.INVISIBLE);
			}
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_LIST) {
			// Only types 9, 10 and 14 reuse viewConvert, and only when its tag holds the matching
			// holder, since getItemViewType is not overridden.
			ViewCache viewCache = null;
			if (viewConvert == null || !(viewConvert.getTag() instanceof ViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_type_list, null);
				viewCache = new ViewCache(viewConvert);
				// The holder is stored in the tag, so a later bind of this recycled row skips both
				// inflation and the id lookups.
				viewConvert.setTag(viewCache);
			} else {
				viewCache = (ViewCache) viewConvert.getTag();
			}
			viewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());
			viewCache.getContentView().setText(m_listEditItem.get(s32Position).getContent());
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_SLIP_BUTTON) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
			TextView tvDeviceName = (TextView) viewConvert.findViewById(R.id.tv_item_title);
			tvDeviceName.setText(m_listEditItem.get(s32Position).getTitle());
			SlipButton btnSwitch = (SlipButton) viewConvert.findViewById(R.id.sbtn_zone_bypass);
			btnSwitch.setSelect(m_listEditItem.get(s32Position).isEnable());

			// The position is put in the button's tag so the listener reads the row index at the
			// moment the switch moves, not at the moment the row was built.
			btnSwitch.setTag(s32Position);
			btnSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

				@Override
				public void OnChanged(View view, boolean bIsChecked) {
					// Example: turning on the switch in the row at index 3 marks that item enabled
					// and reports (0, 3, "T"). Turning it off marks it disabled and reports (0, 3,
					// "F").
					int s32Index = (Integer) view.getTag();
					if (bIsChecked) {
						m_listEditItem.get(s32Index).setEnable(true);
						if (m_callBackListener != null) {
							m_callBackListener.onVideoCallBack(0, s32Index, "T");
						}
					} else {
						m_listEditItem.get(s32Index).setEnable(false);
						if (m_callBackListener != null) {
							m_callBackListener.onVideoCallBack(0, s32Index, "F");
						}
					}
				}

			});

		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_EMPTY) {
			// No item data is bound here; the row shows only what its layout holds.
			viewConvert = m_inflater.inflate(R.layout.item_ma_empty, null);
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR_ITEM) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_selector, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());

			ImageView ivSelected = (ImageView) viewConvert.findViewById(R.id.iv_selected);
			// The check mark is shown only for a selected item. INVISIBLE rather than GONE keeps
			// its space in the layout.
			if (m_listEditItem.get(s32Position).isSelected()) {
				ivSelected.setVisibility(View.VISIBLE);
			} else {
				ivSelected.setVisibility(View.INVISIBLE);
			}
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_TEXT_RO) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			// The content view is made visible and filled only when the item's content is neither
			// null nor empty; otherwise it keeps whatever visibility the layout gives it.
			if (!TextUtils.isEmpty(m_listEditItem.get(s32Position).getContent())) {
				TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(m_listEditItem.get(s32Position).getContent());
			}
		} else if (m_listEditItem.get(s32Position).getType() == 5) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);

			// A resource id of 0 means there is no icon, so the icon view is left as inflated. Any
			// other id is set and shown.
			int s32IconId = m_listEditItem.get(s32Position).getIconRes();
			if (s32IconId != 0) {
				ImageView ivIcon = (ImageView) viewConvert.findViewById(R.id.iv_icon);
				ivIcon.setImageResource(s32IconId);
				ivIcon.setVisibility(View.VISIBLE);
			}

			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			// The title comes from a string resource id rather than from text, through the int
			// overload of setText.
			tvTitle.setText(m_listEditItem.get(s32Position).getTitleRes());
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_TEXT_ONLY) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());

			// This row uses the same layout as the read-only row, but its content is always shown
			// and its next arrow is hidden.
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());

			viewConvert.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_DATE) {
			viewConvert = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_WIRELESS) {
			ViewCache viewCache = null;
			// Wireless rows share the list-row layout and the ViewCache holder, with the next
			// arrow hidden when the row is inflated.
			if (viewConvert == null || !(viewConvert.getTag() instanceof ViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_type_list, null);
				viewConvert.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
				viewCache = new ViewCache(viewConvert);
				viewConvert.setTag(viewCache);
			} else {
				viewCache = (ViewCache) viewConvert.getTag();
			}
			viewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());
			viewCache.getContentView().setText(m_listEditItem.get(s32Position).getContent());
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_NUMBER) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			// TYPE_NULL asks for no text input method, so the content view only displays the
			// number.
			tvContent.setInputType(InputType.TYPE_NULL);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_SWITCH) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvStatus = (TextView) viewConvert.findViewById(R.id.tv_status);
			int s32Status = m_listEditItem.get(s32Position).getStatus();
			ImageView ivStatus = (ImageView) viewConvert.findViewById(R.id.iv_status);
			// Status 0, 1 and 2 pick the off, on and unknown light and hide the status text.
			// Status 3 hides the light and shows the unregistered text instead. Any other value
			// leaves both views as the layout has them.
			switch (s32Status) {
			case 0:
				ivStatus.setImageResource(R.drawable.device_colorlight_off);
				tvStatus.setVisibility(View.GONE);
				break;
			case 1:
				ivStatus.setImageResource(R.drawable.device_colorlight_on);
				tvStatus.setVisibility(View.GONE);
				break;
			case 2:
				ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
				tvStatus.setVisibility(View.GONE);
				break;
			case 3:
				ivStatus.setVisibility(View.GONE);
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setText(m_context.getString(R.string.all_unregister));
				break;
			default:
				break;
			}

		} else if (m_listEditItem.get(s32Position).getType() == StructXmlParam.TYPE_SMART_SWITCH) {
			SwitchViewCache viewCache = null;
			// The tag must hold a SwitchViewCache. A ViewCache left by a list or wireless row does
			// not match, so a new smart-switch row is inflated in its place.
			if (viewConvert == null || !(viewConvert.getTag() instanceof SwitchViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
				viewCache = new SwitchViewCache(viewConvert);
				viewConvert.setTag(viewCache);
			} else {
				viewCache = (SwitchViewCache) viewConvert.getTag();
			}
			viewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());
			int s32Status = m_listEditItem.get(s32Position).getStatus();
			ImageView ivStatus = viewCache.getStatusView();
			// Here status 3 shows the same off light as status 0, whereas plain switch rows show
			// text for it.
			switch (s32Status) {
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
			default:
				break;
			}
			SlipButton btnSwitch = viewCache.getButtonView();
			btnSwitch.setSelect(m_listEditItem.get(s32Position).isEnable());

			// The tag is rewritten on every bind, so a recycled switch reports the index of the
			// row it now shows.
			btnSwitch.setTag(s32Position);
			// Each bind sets a new listener in place of the previous one, and that listener reads
			// the index from the tag when the switch changes.
			btnSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

				@Override
				public void OnChanged(View view, boolean bIsChecked) {
					int s32Index = (Integer) view.getTag();
					if (bIsChecked) {
						m_listEditItem.get(s32Index).setEnable(true);
						if (m_callBackListener != null) {
							m_callBackListener.onVideoCallBack(0, s32Index, "T");
						}
					} else {
						m_listEditItem.get(s32Index).setEnable(false);
						if (m_callBackListener != null) {
							m_callBackListener.onVideoCallBack(0, s32Index, "F");
						}
					}
				}

			});
		} else if (m_listEditItem.get(s32Position).getType() == 16) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_pair_text, null);
			TextView tvNum = (TextView) viewConvert.findViewById(R.id.tv_num);
			TextView tvTitle = (TextView) viewConvert.findViewById(R.id.tv_title);
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			TextView tvDownloadTitle = (TextView) viewConvert.findViewById(R.id.tv_title_download);
			TextView tvDownloadContent = (TextView) viewConvert.findViewById(R.id.tv_content_sub);
			// Positions are zero-based, so the first row shows 1.
			tvNum.setText(String.valueOf(s32Position + 1));

			tvTitle.setText(m_listEditItem.get(s32Position).getTitle());
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
			tvDownloadTitle.setText(m_listEditItem.get(s32Position).getTitleSub());
			tvDownloadContent.setText(m_listEditItem.get(s32Position).getContentSub());

		}

		// For a type code that no branch handles, the viewConvert passed in is returned unchanged.
		return viewConvert;
	}

	/**
	 * Holder for list and wireless rows, kept in the row's tag between binds.
	 */
	private class ViewCache {
		private View viewBase;
		private TextView tvName;
		private TextView idView;

		/**
		 * Views are looked up on the first getter call and then kept, so later binds of a reused
		 * row skip findViewById.
		 */
		private ViewCache(View view) {
			this.viewBase = view;
		}

		private TextView getTitleView() {
			if (tvName == null) {
				tvName = (TextView) viewBase.findViewById(R.id.tv_title);
			}
			return tvName;
		}

		private TextView getContentView() {
			if (idView == null) {
				idView = (TextView) viewBase.findViewById(R.id.tv_content);
			}
			return idView;
		}
	}

	private class SwitchViewCache {
		private View viewBase;
		private TextView tvName;
		private ImageView ivStatus;
		private SlipButton sbEnable;

		private SwitchViewCache(View view) {
			this.viewBase = view;
		}

		private TextView getTitleView() {
			if (tvName == null) {
				// Smart-switch rows read their title from tv_name, whereas ViewCache reads it from
				// tv_title.
				tvName = (TextView) viewBase.findViewById(R.id.tv_name);
			}
			return tvName;
		}

		private ImageView getStatusView() {
			if (ivStatus == null) {
				ivStatus = (ImageView) viewBase.findViewById(R.id.iv_status);
			}
			return ivStatus;
		}

		private SlipButton getButtonView() {
			if (sbEnable == null) {
				sbEnable = (SlipButton) viewBase.findViewById(R.id.sbtn_switch);
			}
			return sbEnable;
		}

	}
}

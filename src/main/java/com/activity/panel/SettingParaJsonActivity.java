/*
 * Lists the values passed as the Serializable ArrayList extra "IT_HMDATA", showing each element's
 * toString() in a row. Tapping a row returns its zero-based index as "IT_POSITION" with RESULT_OK
 * and closes the screen.
 */
package com.activity.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.dravilia.R;

import java.util.ArrayList;

public class SettingParaJsonActivity extends MaBaseActivity {
	private ArrayList m_arrayList;
	private ListView m_lvList;
	private AdapterSelect m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		m_arrayList = new ArrayList();
		// The adapter reads this list directly, so the rows keep its order and the index returned
		// refers to a position in it.
		m_arrayList = (ArrayList) getIntent().getSerializableExtra(
				"IT_HMDATA");
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Only the index is returned, not the value, so the receiving code must look the
				// value up in its own copy of the same list.
				intent.putExtra("IT_POSITION", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		m_adapter = new AdapterSelect();
		m_lvList.setAdapter(m_adapter);
	}

	class AdapterSelect extends BaseAdapter {
		@Override
		public int getCount() {
			return m_arrayList.size();
		}

		@Override
		public Object getItem(int s32Position) {
			return m_arrayList.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View view, ViewGroup viewGroup) {
			ViewHolder holder = new ViewHolder();
			// A new row is inflated on each call and the recycled view is ignored.
			View viewDevice = View.inflate(MaApplication.getContext(),
					R.layout.item_ma_simple_edit, null);
			holder.tvDevName = (TextView) viewDevice
					.findViewById(R.id.tv_title);
			holder.tvDevName.setText(m_arrayList.get(s32Position).toString());
			return viewDevice;
		}
	}

	class ViewHolder {
		TextView tvDevName;
	}

}

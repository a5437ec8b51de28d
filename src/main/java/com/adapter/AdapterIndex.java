/*
 * Binds cursor rows to a layout by showing the text of the first mapped column, m_from[0], in the
 * first target view, m_to[0]. Other pairs in from and to are ignored by this bindView.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class AdapterIndex extends SimpleCursorAdapter {

	private String[] m_from;
	private int[] m_to;
	private int m_layout;

	public AdapterIndex(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		m_from = from;
		m_layout = layout;
		m_to = to;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A null view is replaced by a fresh inflation of the stored layout, and the root must be
		// a LinearLayout for the cast below.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(m_layout, null);
		}
		LinearLayout itemLayout = (LinearLayout) view;
		TextView indexname = (TextView) itemLayout.findViewById(m_to[0]);
		// The column is looked up by name on each bind.
		String name = cursor.getString(cursor.getColumnIndex(m_from[0]));
		indexname.setText(name);
	}
}

/*
 * Binds rows of a log cursor through SimpleCursorAdapter into three text views. The column named
 * by the first from entry goes to the first view, the second column goes to the second view, and
 * the third view gets a running group number. That number rises whenever the first column's value
 * differs from the row before it.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class AdapterLog extends SimpleCursorAdapter {
    /**
     * bindView reads from[0] and from[1] and to[0] to to[2], so from needs at least two entries
     * and to at least three.
     */
    private String[] m_from;
    private int m_layout;
    private int[] m_to;

    public AdapterLog(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        m_from = from;
        m_layout = layout;
        m_to = to;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        LinearLayout ll;
        if (row == null) {
            ll = (LinearLayout) (LayoutInflater.from(context)).inflate(m_layout, null);
        } else {
            ll = (LinearLayout) row;
        }

        // The number is recounted from the first row up to the cursor position, rising each time
        // the time value differs from the previous row, so it does not depend on bind order.
        int pos = cursor.getPosition();
        // For times A, A, B, A at positions 0 to 3, the loop yields 1, 1, 2 and 3, because only a
        // change from the previous value counts. A null value in the time column makes equals
        // throw NullPointerException. Each bind walks rows 0 to pos, so its cost grows with the
        // row's position.
        int nNum = 0;
        String strTime = null;
        for (int i = 0; i <= pos && cursor.moveToPosition(i); i++) {
            String t = cursor.getString(cursor.getColumnIndex(m_from[0]));
            if (!t.equals(strTime)) {
                nNum++;
            }
            strTime = t;
        }
        // The loop leaves the cursor on row pos or earlier, so it is moved back before the current
        // row's columns are read.
        cursor.moveToPosition(pos);
        String time = cursor.getString(cursor.getColumnIndex(m_from[0]));
        ((TextView) ll.findViewById(m_to[0])).setText(time);
        ((TextView) ll.findViewById(m_to[1])).setText(cursor.getString(cursor.getColumnIndex(m_from[1])));
        ((TextView) ll.findViewById(m_to[2])).setText(nNum + "");
    }

}

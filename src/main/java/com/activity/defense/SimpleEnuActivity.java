/*
 * Shows an enumerated setting as a single-choice list and returns the option the user picks.
 * onCreate parses IT_PARA with XmlDevice into the option texts, the selected index and a prefix,
 * and marks the selected row. Tapping a different row moves the mark, returns the prefix, a "|"
 * and the option text in both IT_PARA and PARA_SAVE, and finishes. Tapping the row that is already
 * selected does nothing. When IT_PARA is empty or missing, the list gets no adapter and no result
 * is set.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SimpleEnuActivity extends MaBaseActivity {

    private ListView m_lvList;
    private List<StructEditItem> m_listEditItem;
    /**
     * The value from XmlDevice may be outside the list; every use checks the bounds before
     * indexing.
     */
    private int m_s32SelectedPos;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private int m_s32Position;
    private String m_strPara;
    private String[] m_arrayContent;
    private String m_strEnumXmlPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        Intent intent = getIntent();
        String title = intent.getStringExtra("IT_TITLE");
        m_s32Position = intent.getIntExtra("POSITION", 0);
        m_strPara = intent.getStringExtra("IT_PARA");

        setTitle(title);

        // Everything below depends on a non-empty IT_PARA.
        if (!TextUtils.isEmpty(m_strPara)) {

            m_listEditItem = new ArrayList<>();
            m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listEditItem);
            m_lvList.setAdapter(m_simpleTextAdapter);

            // The listener is installed before the option fields are filled, but it reads them
            // only when a row is tapped, by which time they are set below.
            m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on rows with no matching option, or on the current selection, are
                    // ignored.
                    if (m_arrayContent != null && position < m_arrayContent.length
                            && position != m_s32SelectedPos) {
                        // m_s32SelectedPos is only used as an index when it lies within the list.
                        if (m_s32SelectedPos >= 0 && m_s32SelectedPos < m_listEditItem.size()) {
                            m_listEditItem.get(m_s32SelectedPos).setSelected(false);
                        }
                        m_s32SelectedPos = position;
                        m_listEditItem.get(m_s32SelectedPos).setSelected(true);
                        // The list is redrawn with the new mark before the activity finishes.
                        m_simpleTextAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        if (m_strPara != null) {
                            // For example, a prefix "P" and the option "High" give "P|High".
                            String strXmlPara = m_strEnumXmlPre + "|" + m_arrayContent[position];
                            intent.putExtra("IT_PARA", strXmlPara);
                            intent.putExtra("PARA_SAVE", strXmlPara);
                        } else {
                          intent.putExtra("POSITION", m_s32Position);
                          intent.putExtra("SEL_ITEM_POS", position);
                          intent.putExtra("CONTENT", m_listEditItem.get(position).getTitle());
                        }

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            // Option texts, the selected index and the prefix all come from the same IT_PARA text.
            m_arrayContent = XmlDevice.getEnumResultArray(m_strPara);
            m_s32SelectedPos = XmlDevice.getEnumSelectPos(m_strPara);
            m_strEnumXmlPre = XmlDevice.getXmlStrPrefix(m_strPara);

            m_listEditItem.clear();
            if (m_arrayContent != null) {
                for (int i = 0; i < m_arrayContent.length; i++) {
                    // Each option becomes a selectable row with the same text.
                    StructEditItem item = new StructEditItem(m_arrayContent[i], StructXmlParam.TYPE_SELECTOR_ITEM);
                    m_listEditItem.add(item);
                }
            }

            // 设置选中的位置为true
            if (m_arrayContent != null && m_s32SelectedPos >= 0 && m_s32SelectedPos < m_arrayContent.length) {
                m_listEditItem.get(m_s32SelectedPos).setSelected(true);
            }

            // The adapter was given the list before it was filled, so it must be told that the
            // list has changed.
            m_simpleTextAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Lists the controlled devices whose status is 1 under the online title, together with a total
 * count. onCreate only prepares the vertical RecyclerView. Each onResume rereads
 * MaApplication.getCtrlDevList(), filters it and installs a new adapter, so the screen reflects
 * the application's device list every time it is shown.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.adapter.AdapterOnOffline;
import com.dravilia.R;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaDeviceOnlineActivity extends MaBaseActivity {
    private ArrayList<StructNameId> m_listNameId;
    RecyclerView m_recyclerView;

    AdapterOnOffline m_adapterOnOffline;
     @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         LogUtil.d("onCreate()");
         setContentView(R.layout.activity_ma_device_online);
         setBackButton();
         setTitle(R.string.device_online_title);
         m_listNameId = new ArrayList<StructNameId> ();
         m_recyclerView = (RecyclerView)findViewById(R.id.rv_list);

         LinearLayoutManager layoutManager = new LinearLayoutManager(this);
         layoutManager.setOrientation(RecyclerView.VERTICAL);
         m_recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clearing first keeps repeated resumes from adding duplicate rows.
        m_listNameId.clear();
        List<HashMap<String, Object>> devList =  MaApplication.getCtrlDevList();
        for (int i = 0; i < devList.size(); i++)
        {
            HashMap<String,Object> devMap = devList.get(i);

            // DevState is converted with XmlDevice.changeStrToS32, and only 1 is kept. Each row
            // pairs DevAlias with the label "ID:" + DevId + "(" + title + ")". Example: DevState
            // values "1", "0", "1" give two rows and a total of 2.
            int s32DevStatus = XmlDevice.changeStrToS32((String)devMap.get("DevState"));
            String strTmp = "ID:" + (String)devMap.get("DevId")+ "("+ getText(R.string.device_online_title) +")";
            String strName = (String)devMap.get("DevAlias");

            if (s32DevStatus == 1) {
                StructNameId structNameId = new StructNameId(strName, strTmp);
                m_listNameId.add(structNameId);
            }

        }

        LogUtil.d("onCreate() size = "+m_listNameId.size());
        m_adapterOnOffline = new AdapterOnOffline(this, m_listNameId);
        m_recyclerView.setAdapter(m_adapterOnOffline);

        TextView tvTotal = (TextView)findViewById(R.id.tv_total);
        tvTotal.setText("" + m_listNameId.size());
    }

}

/*
 * A fragment showing a two-cell grid, user management and area management, that opens
 * StUserManActivity or StAreaManActivity when a cell is tapped. newInstance hands out one shared
 * instance kept in a static field, and onDestroy clears that field. onCreateView loads the cell
 * names from resources, binds a fresh list to a SimpleAdapter and then fills it through getData.
 * m_handler acts on no message; registerHandler passes it to NetManage.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.activity.newapp.MaNewMainActivity;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StDivideUserDeviceActivity extends  MaBaseFragment
{
    private  static StDivideUserDeviceActivity m_fragment = null;

    private GridView m_gridView;
    private SimpleAdapter m_simpleAdapter;
    private List<Map<String,Object>> m_listMap;
    private MaNewMainActivity m_context;

    private int[] m_arrayIcon = {R.drawable.tab_st_home,R.drawable.tap_st_security};
    private String[] m_arrayIconName;


    /**
     * Double-checked creation under the class lock returns the same instance until onDestroy
     * clears it.
     */
    public static StDivideUserDeviceActivity newInstance()
    {
        if (m_fragment == null) {
            synchronized (StDivideUserDeviceActivity.class) {
                if (m_fragment == null) {
                    m_fragment = new StDivideUserDeviceActivity();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }


    /**
     * Appends one map per icon to m_listMap without clearing it, so each call adds the cells
     * again; it needs m_arrayIconName filled to the same length as m_arrayIcon first.
     */
    public  List<Map<String,Object>> getData(){
        for(int i = 0; i < m_arrayIcon.length; i++)
        {
            Map<String,Object> item_map = new HashMap<String, Object>();
            item_map.put("imageView",m_arrayIcon[i]);
            item_map.put("textView", m_arrayIconName[i]);
            m_listMap.add(item_map);
        }

        return m_listMap;
    }

    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent = new Intent();
            // The position follows the order of m_arrayIcon and m_arrayIconName: 0 is user
            // management, 1 is area management.
            switch (position)
            {
                case  0: intent.setClass(m_context, StUserManActivity.class);break;
                case  1: intent.setClass(m_context, StAreaManActivity.class);break;
            }
            startActivity(intent);
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    break;
            }
            return false;
        }
    });
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast requires the host to be a MaNewMainActivity; any other host throws
        // ClassCastException here.
        m_context = (MaNewMainActivity)context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // The names array is sized from the icon array but filled by index, so an added icon needs
        // its name added here too.
        m_arrayIconName = new String[m_arrayIcon.length];
        m_arrayIconName[0] = getString(R.string.user_management);
        m_arrayIconName[1] = getString(R.string.area_management);

        String[] from ={"imageView","textView"};
        View view = inflater.inflate(R.layout.fragment_st_user_device, container, false);
        m_listMap = new ArrayList<Map<String,Object>>();
        m_gridView = (GridView) view.findViewById(R.id.gv_user_devices);
        // The from keys match the map keys used in getData and are bound in the same order to the
        // imageView and textView ids in each cell.
        m_simpleAdapter = new SimpleAdapter(view.getContext(),m_listMap,R.layout.grindview_function,from,new int[]{R.id.imageView,R.id.textView});
        m_gridView.setAdapter(m_simpleAdapter);

        m_gridView.setOnItemClickListener(m_onItemClickListenerArea);

        getData();
        return view;
    }

    @Override
    public void registerHandler()
    {
        NetManage.getSingleton().registerHandler(m_handler);
    }
}

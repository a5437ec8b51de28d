/*
 * Lets the user pick a device type to add, with categories in a left list and that category's
 * device types, grouped into subgroups, in a right list, then sends the user on to a scan or Wi-Fi
 * setup screen. onCreate loads the category names, and initData builds a three-level map from
 * paired name and icon resource arrays. initData also fills a flat index that the search box
 * filters by substring. The right list is replaced by a new AdapterDevTypeRight whenever the
 * category, the search text or the cancel icon changes, with this activity as the adapter's
 * callback. A callback value of 0 opens a dialog whose buttons start AP, smart-config or capture
 * screens; any other value, and the scan icon, start MaCaptureActivity with the space info and
 * title flag taken from the launching intent.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.smart.MaWifiBluetoothConfigEsptouchActivity;
import com.adapter.AdapterDevTypeLeft;
import com.adapter.AdapterDevTypeRight;
import com.bean.DeviceType;
import com.bean.SpaceInfo;
import com.dravilia.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered as the callback of each AdapterDevTypeRight it builds, in five places: onCreate, the
 * two search branches, the category click and the cancel icon. So onItemClick below gets the right
 * list's clicks whichever path built the current adapter.
 */
public class MaNewSelectAddDevStActivity extends MaBaseActivity implements AdapterDevTypeRight.MyAdapterCallback {

    /**
     * Application-wide context from MaApplication. It is used for resource lookups and as the
     * package context of Intents, while startActivity itself is always called on this activity.
     */
    private Context m_context;
    /**
     * Category names from NewDevType. The index of each name selects the branch of initData that
     * fills it, so a name at index 9 or above would get no entry in m_devType.
     */
    private String[] m_left;
    /**
     * Three levels: category name from m_left, then subgroup name, then an Integer position 0..n-1
     * mapped to a DeviceType. Keys are strings, so two categories or subgroups with the same text
     * collapse into one entry, with the later put replacing the value but keeping the first
     * position.
     */
    private LinkedHashMap<String, Object> m_devType;
    private AdapterDevTypeLeft m_leftDevAdapt;
    /**
     * Replaced, not updated, on every change of category, search text or cancel. Each new instance
     * is given this activity as its callback again.
     */
    private AdapterDevTypeRight m_rightDevAdapt;
    private ListView m_LeftDevType, m_rightDevType;
    private ImageView   m_ivCacel,  m_ivMore;
    private EditText m_edtSearch;
    /**
     * Read from the launching intent's IT_TYPE extra; null when that extra is absent. It is passed
     * on under the same key to MaCaptureActivity.
     */
    private SpaceInfo m_spaceInfo;
    // Flat index of every device type, keyed by insertion position, used by the search box
    private LinkedHashMap m_search;
    /**
     * Read from IT_TITLE, false when missing, and forwarded under the same key.
     */
    private boolean m_IsDefault;
    /**
     * Set only by showConfigureWifiDialog. The dialog cases in m_onclicklister dismiss it, and
     * those buttons exist only inside that dialog's view, so the field is set by the time they are
     * clicked.
     */
    private AlertDialog m_alertDialogConfigureWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_select_add_dev_new);
        setBackButton();
        setTitle(R.string.add_title);
        // The toolbar's more icon becomes a scan button that opens MaCaptureActivity. m_spaceInfo
        // and m_IsDefault are read at click time, so their assignment at the end of onCreate is in
        // place by then.
        m_ivMore =  (ImageView) findViewById(R.id.iv_more);
        m_ivMore.setImageResource(R.drawable.ic_scan);
        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(m_context,MaCaptureActivity.class);
                intent.putExtra("IT_TITLE",m_IsDefault);
                intent.putExtra("IT_TYPE",m_spaceInfo);
                // The same ACTIVITY_CLASS value 1 is sent from onItemClick's non-zero branch.
                intent.putExtra("ACTIVITY_CLASS", 1);
                startActivity(intent);
            }
        });

        m_LeftDevType = findViewById(R.id.lv_select_devtype);
        m_rightDevType = findViewById(R.id.lv_dev_type);
        // Must run before m_left and initData, both of which read resources through m_context.
        m_context = MaApplication.getContext();
        m_left = m_context.getResources().getStringArray(R.array.NewDevType);
        m_devType = new LinkedHashMap<>();
        m_search = new LinkedHashMap();
        m_leftDevAdapt = new AdapterDevTypeLeft(m_context,m_left);
        m_LeftDevType.setAdapter(m_leftDevAdapt);
        // Highlights the first category so it agrees with the right adapter built below with
        // position 0.
        m_leftDevAdapt.setSelect(0);
        m_edtSearch = findViewById(R.id.edt_room_group);
        // Rebuilds the right list after every edit: non-empty text shows the matches, and empty
        // text restores the full tree at category 0. Because it reacts to any edit, setText calls
        // made from code trigger it too.
        m_edtSearch.addTextChangedListener(new TextWatcher() {
            // These maps belong to the watcher and are reused on every keystroke. hmTree is never
            // cleared; each search replaces its single m_left[0] entry.
            LinkedHashMap hmMatches = new LinkedHashMap();
            LinkedHashMap<String ,Object> hmSubgroups = new LinkedHashMap<>();
            LinkedHashMap<String ,Object> hmTree = new LinkedHashMap<>();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared rather than recreated, so the same map objects are handed to each new
                // adapter.
                hmMatches.clear();
                hmSubgroups.clear();
                if (m_edtSearch.getText().toString().length() > 0) {
                    // Show matching device types as a single group under the first category
                    for (int i = 0; i < m_search.size(); i++) {
                        // Case-sensitive substring test on each entry in index order. m_search
                        // keys are Integer 0..size-1, so get(i) with the autoboxed loop index
                        // finds each one. initData adds a name list once per subgroup, so one name
                        // can match several times. For example, a NewDevNB name is matched once
                        // for each of the twelve filled sensor subgroups, each time with a
                        // different icon.
                        if (((DeviceType)m_search.get(i)).getDevTypeName().contains(m_edtSearch.getText().toString())){
                            // Matches are renumbered 0, 1, 2… so the result has the same
                            // Integer-position shape as a subgroup map in m_devType.
                            hmMatches.put(hmMatches.size(),m_search.get(i));
                        }
                    }
                    // The search group is added even when nothing matched, in which case it holds
                    // an empty map.
                    hmSubgroups.put(getString(R.string.setting_search_device),hmMatches);
                    hmTree.put(m_left[0],hmSubgroups);
                    // Position 0 is passed because hmTree holds only the m_left[0] entry.
                    // Searching does not move the left list's highlight.
                    m_rightDevAdapt = new AdapterDevTypeRight(MaNewSelectAddDevStActivity.this, hmTree, 0);
                    m_rightDevAdapt.setCallback(MaNewSelectAddDevStActivity.this);
                    m_rightDevType.setAdapter(m_rightDevAdapt);
                    m_rightDevAdapt.notifyDataSetChanged();
                }else if (m_edtSearch.getText().toString().length() == 0){
                    m_rightDevAdapt = new AdapterDevTypeRight(MaNewSelectAddDevStActivity.this, m_devType, 0);
                    m_rightDevAdapt.setCallback(MaNewSelectAddDevStActivity.this);
                    m_rightDevType.setAdapter(m_rightDevAdapt);
                    m_rightDevAdapt.notifyDataSetChanged();
                }
            }
        });
        m_ivCacel = (ImageView) findViewById(R.id.iv_edit_cancel);
        m_ivCacel.setOnClickListener(m_onclicklister);
        // initData must finish before the first right adapter is built from m_devType and before
        // any search reads m_search.
        initData();
        m_rightDevAdapt = new AdapterDevTypeRight(this, m_devType, 0);
        m_rightDevType.setAdapter(m_rightDevAdapt);
        m_rightDevAdapt.setCallback(this);
        m_LeftDevType.setOnItemClickListener(m_onItemSelectListener);
        // Extras are read last. Every use of them is inside click handlers, which run after
        // onCreate returns.
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        m_IsDefault = getIntent().getBooleanExtra("IT_TITLE",false);
    }

    /**
     * On a category click, the clicked row is highlighted, the left selection moves, and the right
     * list is rebuilt from m_devType. The clicked position is passed as the adapter's third
     * argument, the same argument the search and cancel paths set to 0. The search text is left as
     * is, so during a search the list shows the category while the box still shows the query,
     * until the next edit.
     */
    AdapterView.OnItemClickListener m_onItemSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            view.setBackgroundResource(R.drawable.selector_btn_transparent_gray_bg);
            m_leftDevAdapt.setSelect(position);
            m_leftDevAdapt.notifyDataSetChanged();
            m_rightDevAdapt = new AdapterDevTypeRight(MaNewSelectAddDevStActivity.this, m_devType,position);
            m_rightDevAdapt.setCallback(MaNewSelectAddDevStActivity.this);
            m_rightDevType.setAdapter(m_rightDevAdapt);
        }
    };

    /**
     * Fills m_devType and m_search from paired resource arrays. Each DeviceType takes its name
     * from a name array at index k and its icon from a parallel typed array at the same k. Each
     * subgroup j gets its own new DeviceType objects, and each of them is also appended to
     * m_search. So m_search ends with as many entries as all subgroup maps together.
     */
    private void initData() {
        // Subgroup-name arrays, one per category index 0..8. Their lengths set how many subgroups
        // each category gets, while the device names inside come from other arrays read in the
        // loops.
        String[] recommmondType = m_context.getResources().getStringArray(R.array.NewDevTypeRecom);
        String[] CenterDevType = m_context.getResources().getStringArray(R.array.NewDevCenterType);
        String[] sensorType = m_context.getResources().getStringArray(R.array.NewDevsenseType);
        String[] videoType = m_context.getResources().getStringArray(R.array.NewDevVideoType);
        String[] homeType = m_context.getResources().getStringArray(R.array.NewDevHomeType);
        String[] lightType = m_context.getResources().getStringArray(R.array.NewDevLightType);
        String[] healthtype = m_context.getResources().getStringArray(R.array.NewDevHealthType);
        String[] numbertype = m_context.getResources().getStringArray(R.array.NewDevNumberType);
        String[] othertype = m_context.getResources().getStringArray(R.array.NewDevOtherType);
        // The category index picks the branch. An index of 9 or above matches no branch, and that
        // category gets no entry.
        for (int i  =0; i < m_left.length; i++) {
            // A fresh subgroup map per category, so no two categories share one.
            LinkedHashMap hmSubgroups = new LinkedHashMap<>();
            if (i == 0) {
                // Every recommended subgroup holds the same NewDevRecomType names and
                // AddDevRecomIcon icons; only its key differs. With, say, 2 subgroup names and 4
                // entries, 8 DeviceType objects are made and m_search grows by 8.
                for(int j  =0; j < recommmondType.length; j++) {
                    Map map = new LinkedHashMap<>();
                    // The bound is looked up in resources again on every pass. k picks the name
                    // and the icon at the same index.
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevRecomType).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevRecomType)[k]);
                        // getResourceId returns the default 0 when the typed array holds no
                        // resource at k.
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevRecomIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(recommmondType[j],map);
                }
                // Category 0 is put once after its loop. Categories 1 and 2 put inside their
                // loops, which keeps the same key and the same hmSubgroups object, so the map ends up the
                // same and its insertion order does not change.
                m_devType.put(m_left[i],hmSubgroups);
            }else if (i == 1) {
                // Only subgroups 0–2 are filled. They share the NewDevPanel names and differ only
                // in the icon array. A map made for any higher j is dropped without being added to
                // hmSubgroups.
                for(int j  =0; j < CenterDevType.length; j++) {
                    Map map = new LinkedHashMap<>();
                    if (j == 0){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevPanel).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevPanel)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevGatewayIconHome).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }hmSubgroups.put(CenterDevType[j],map);
                    }else if (j == 1){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevPanel).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevPanel)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevGatewayIconIndustry).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }hmSubgroups.put(CenterDevType[j],map);
                    }else if (j == 2){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevPanel).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevPanel)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevGatewayIconFunction).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }hmSubgroups.put(CenterDevType[j],map);
                    }
                    m_devType.put(m_left[i],hmSubgroups);
                }
            }else if ( i == 2) {
                // Only j 0 to 11 fill a map. Each repeats the NewDevNB names and takes its icons
                // from its own array, and a map built for j of 12 or more is left out. With 5
                // NewDevNB names and at least twelve sensorType names, this category adds 12 × 5 =
                // 60 entries to m_search.
                for(int j  =0; j < sensorType.length; j++) {
                    Map map = new LinkedHashMap<>();
                    if (j == 0){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconProbe).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 1){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconBody).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 2){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconDoor).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 3){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconSmoke).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 4){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconGas).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 5){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconMono).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 6){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconDioxy).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 7){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconAir).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 8){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconTem).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 9){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconWater).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 10){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconSos).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }else if (j == 11){
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNB).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNB)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNBIconOther).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(sensorType[j],map);
                    }
                    m_devType.put(m_left[i],hmSubgroups);
                }
            }else if (i == 3){
                // Only j 0 to 5 build a map, each repeating the NewDevIPC names with its own icon
                // array. The map is declared inside each branch, so a higher j builds nothing.
                // Unlike categories 1 and 2, m_devType is written once, after the loop.
                for(int j  =0; j < videoType.length; j++) {
                    if (j == 0){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevHemisphereIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }else if (j == 1){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevSpheroidalIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }else if (j == 2){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevShakeHeadIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }else if (j == 3){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevGunIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }else if (j == 4){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevFullIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }else if (j == 5){
                        Map map = new LinkedHashMap<>();
                        for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevIPC).length; k++){
                            DeviceType type = new DeviceType();
                            type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevIPC)[k]);
                            type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevFunctionIPCIcon).getResourceId(k,0));
                            map.put(k,type);
                            m_search.put(m_search.size(),type);
                        }
                        hmSubgroups.put(videoType[j],map);
                    }
                }
                m_devType.put(m_left[i],hmSubgroups);
            } else if (i == 4) {
                // Categories 4 to 8 share one pattern. Every subgroup gets the category's full
                // name list and matching icon list, so all subgroups of a category show the same
                // entries, each with its own DeviceType objects.
                for(int j  =0; j < homeType.length; j++) {
                    Map map = new LinkedHashMap<>();
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevHome).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevHome)[k]);
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevHomeIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(homeType[j],map);
                }
                m_devType.put(m_left[i],hmSubgroups);
            } else if (i == 5) {
                // Same pattern, with NewDevLight names and AddDevLightIcon icons.
                for(int j  =0; j < lightType.length; j++) {
                    Map map = new LinkedHashMap<>();
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevLight).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevLight)[k]);
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevLightIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(lightType[j],map);
                }
                m_devType.put(m_left[i],hmSubgroups);
            } else if (i == 6) {
                // Same pattern, with NewDevHealth names and AddDevHealthIcon icons.
                for(int j  =0; j < healthtype.length; j++) {
                    Map map = new LinkedHashMap<>();
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevHealth).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevHealth)[k]);
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevHealthIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(healthtype[j],map);
                }
                m_devType.put(m_left[i],hmSubgroups);
            } else if (i == 7) {
                // Same pattern, with NewDevNumber names and AddDevNumberIcon icons.
                for(int j  =0; j < numbertype.length; j++) {
                    Map map = new LinkedHashMap<>();
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevNumber).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevNumber)[k]);
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevNumberIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(numbertype[j],map);
                }
                m_devType.put(m_left[i],hmSubgroups);
            } else if (i == 8) {
                // Same pattern, with NewDevOther names and AddDevOtherIcon icons.
                for(int j  =0; j < othertype.length; j++) {
                    Map map = new LinkedHashMap<>();
                    for (int k = 0; k<m_context.getResources().getStringArray(R.array.NewDevOther).length; k++){
                        DeviceType type = new DeviceType();
                        type.setDevTypeName(m_context.getResources().getStringArray(R.array.NewDevOther)[k]);
                        type.setSrc(m_context.getResources().obtainTypedArray(R.array.AddDevOtherIcon).getResourceId(k,0));
                        map.put(k,type);
                        m_search.put(m_search.size(),type);
                    }
                    hmSubgroups.put(othertype[j],map);
                }
                m_devType.put(m_left[i],hmSubgroups);
            }
        }
    }

    /**
     * Shared by the cancel icon and the configure-Wi-Fi dialog buttons, with v.getId() picking the
     * action. Each dialog case dismisses the dialog before starting the next screen.
     */
    View.OnClickListener m_onclicklister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_edit_cancel:
                    // setText("") fires the watcher's empty-text branch, which restores the full
                    // tree. The lines below then install a full-tree adapter at category 0 as
                    // well.
                    m_edtSearch.setText("");
                    m_rightDevAdapt = new AdapterDevTypeRight(MaNewSelectAddDevStActivity.this, m_devType, 0);
                    m_rightDevAdapt.setCallback(MaNewSelectAddDevStActivity.this);
                    m_rightDevType.setAdapter(m_rightDevAdapt);
                    m_rightDevAdapt.notifyDataSetChanged();
                    break;
                case R.id.tv_ap: {
                    m_alertDialogConfigureWifi.dismiss();
                    Intent intent_ap = new Intent();
                    intent_ap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_ap.setClass(m_context, MaApConfigColorHostActivity.class);
                    startActivity(intent_ap);
                } break;
                case R.id.tv_smart:
                    m_alertDialogConfigureWifi.dismiss();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(m_context, MaWifiSmartConfigEsptouchActivity.class);
                    startActivity(intent);
                    break;
                // Starts MaCaptureActivity without the IT_TYPE, IT_TITLE or ACTIVITY_CLASS extras
                // that the scan icon and onItemClick pass.
                case R.id.tv_sure: {
                    m_alertDialogConfigureWifi.dismiss();
                    Intent intent_c = new Intent();
                    intent_c.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_c.setClass(m_context, MaCaptureActivity.class);
                    startActivity(intent_c);
                } break;
                // showConfigureWifiDialog hides tv_sound and tv_Bluetooth, so these two cases are
                // not reached from the dialog as it builds it.
                case R.id.tv_sound: {
                    m_alertDialogConfigureWifi.dismiss();
                    Intent intent2 = new Intent();
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setClass(m_context, MaIpcAcousticCommunicationExActivity.class);
                    startActivity(intent2);
                } break;
                case R.id.tv_Bluetooth: {
                    m_alertDialogConfigureWifi.dismiss();
                    Intent intent_b = new Intent();
                    intent_b.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_b.setClass(m_context, MaWifiBluetoothConfigEsptouchActivity.class);
                    startActivity(intent_b);
                } break;
            }
        }
    };

    /**
     * A value of 0 opens the configure-Wi-Fi dialog. Any other value goes straight to
     * MaCaptureActivity with the same three extras as the scan icon. Which item gives which value
     * is up to the adapter.
     */
    @Override
    public void onItemClick(int value) {
        if (value == 0)
        {
            showConfigureWifiDialog();
        }else {
            Intent intent  = new Intent(m_context,MaCaptureActivity.class);
            intent.putExtra("IT_TYPE",m_spaceInfo);
            intent.putExtra("IT_TITLE",m_IsDefault);
            intent.putExtra("ACTIVITY_CLASS", 1);
            startActivity(intent);
        }
    }

    /**
     * Builds a new dialog on each call and stores it in m_alertDialogConfigureWifi, replacing any
     * earlier one. tv_ap and tv_smart keep their layout visibility, tv_sure is forced visible, and
     * the Bluetooth, sound and no-configure rows are hidden.
     */
    private void showConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_view = View.inflate(this, R.layout.dialog_configure_wifi, null);

        View tvAP = dialog_view.findViewById(R.id.tv_ap);
        tvAP.setOnClickListener(m_onclicklister);
        View tvSmart = dialog_view.findViewById(R.id.tv_smart);
        tvSmart.setOnClickListener(m_onclicklister);
        View tvBluetooth = dialog_view.findViewById(R.id.tv_Bluetooth);
        // The listener is still attached, but GONE keeps the row from being shown or clicked.
        tvBluetooth.setVisibility(View.GONE);
        tvBluetooth.setOnClickListener(m_onclicklister);
        View tvSound = dialog_view.findViewById(R.id.tv_sound);
        tvSound.setOnClickListener(m_onclicklister);
        tvSound.setVisibility(View.GONE);
        View tvNoConfig = dialog_view.findViewById(R.id.tv_no_configure);
        tvNoConfig.setVisibility(View.GONE);
        View tvSure = dialog_view.findViewById(R.id.tv_sure);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setOnClickListener(m_onclicklister);
        m_alertDialogConfigureWifi = builder.create();
        // Zero spacing on all four sides places the inflated view against the edges of the
        // dialog's content area.
        m_alertDialogConfigureWifi.setView(dialog_view, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }
}

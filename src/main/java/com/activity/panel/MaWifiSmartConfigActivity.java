/*
 * Guides a device onto the phone's Wi-Fi by sending the network name and password through
 * FirstTimeConfig from the smartconfiglib library. The SSID field is filled from the current
 * connection on resume and from Wi-Fi broadcasts, or picked from a list built from the latest scan
 * results. Pressing the config button first checks Wi-Fi, then alternates between starting a
 * transmission and stopping it, and m_bIsCalled records which of the two is active. Library events
 * are relayed as messages to a Handler, which shows a result dialog and stops the transmission.
 * onDestroy unregisters the receiver and stops any transmission still running.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.activity.defense.MaBaseActivity;
import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;
import com.dravilia.R;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//自动配置
public class MaWifiSmartConfigActivity extends MaBaseActivity implements FirstTimeConfigListener
{
    /**
     * Supplies the current SSID, the scan results and the gateway address passed to
     * FirstTimeConfig; it is created at the end of onCreate, after the receiver is registered.
     */
    private NetworkManager m_wifiManager;
    /**
     * Local dialog ids 0 to 3 that showUserDialog switches on; they differ from the CC3XConstants
     * codes 6, 7 and 8 that the handler receives and translates into these.
     */
    private final int DIALOG_CONNECTION_SUCCESS = 0;
    private final int DIALOG_CONNECTION_FAILURE = DIALOG_CONNECTION_SUCCESS + 1;
    private final int DIALOG_NO_NETWORK = DIALOG_CONNECTION_FAILURE + 1;
    private final int DIALOG_CONNECTION_TIMEOUT = DIALOG_NO_NETWORK + 1;
    
    private FirstTimeConfig m_firstTimeConfig;
    
    private ListView m_lvSsid;
    
    private LinearLayout m_layoutListSsid;
    
    private EditText m_etSsid;
    private EditText m_etPsw;
    
    private Button m_btnConfig;
    
    /**
     * SSIDs from the last scan that had results, in scan order; it stays null until a scan returns
     * something, and an empty later scan does not clear it.
     */
    private String[] m_ssidArray;
    
    private List<ScanResult> m_listScanResult;
    
    private ProgressBar m_pbConfigProgress;
    
    /**
     * True from the moment a transmission is requested until stopPacketData runs; it decides
     * whether the config button starts or stops.
     */
    private boolean m_bIsCalled;
    
    /**
     * Shared by the SSID field, the Wi-Fi icon and the config button; each branch first hides the
     * soft keyboard so it does not cover the list or the dialog.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.et_ssid:
                case R.id.ibtn_wifi_icon:
                {
                    InputMethodManager imm =((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow( m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // With no scanned SSIDs there is nothing to pick, so the list is forced hidden
                    // rather than toggled.
                    if(m_ssidArray == null || m_ssidArray.length <= 0)
                    {
                            m_layoutListSsid.setVisibility(View.GONE);
						return;
					}
                    // Each tap flips the list: shown becomes hidden and hidden becomes shown.
                    if(m_layoutListSsid.isShown())
                    {
                        m_layoutListSsid.setVisibility(View.GONE);
                    }
                    else
                    {
                        m_layoutListSsid.setVisibility(View.VISIBLE);
                    }
                }
                    break;
                case R.id.btn_config:
                    InputMethodManager imm =((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow( m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                	// Without a Wi-Fi connection checkNetwork has already shown the no-network
                	// dialog, so nothing is sent.
                	if (!checkNetwork())
					{
						return;
					}
                    
                    // sendPacketData handles a failed construction itself; this catch covers other
                    // exceptions from it, such as one from transmitSettings, with a failure toast.
                    try
                    {
                        sendPacketData();
                    }
                    catch(Exception exception)
                    {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } 
                    
                    break;

            }
        }
    };
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Each library code is mapped to its local dialog id, and whatever the message,
     * the transmission is stopped afterwards, so any posted result ends the session and resets the
     * button.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case CC3XConstants.DLG_CONNECTION_SUCCESS:
                    showUserDialog(DIALOG_CONNECTION_SUCCESS);
                    break;
                case CC3XConstants.DLG_CONNECTION_FAILURE:
                    showUserDialog(DIALOG_CONNECTION_FAILURE);
                    break;
                case CC3XConstants.DLG_CONNECTION_TIMEOUT:
                    showUserDialog(DIALOG_CONNECTION_TIMEOUT);
                    break;
            }
            
            stopPacketData();
        }
    };
    /**
     * Keeps the SSID field in step with the phone's Wi-Fi: a supplicant disconnect empties it, and
     * a CONNECTED network state writes the current SSID and locks the field against editing and
     * focus.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
            {
                // A connected supplicant needs no action here; the SSID is written once the
                // network state reports CONNECTED.
                if (intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false))
                {
                }
                else
                {
                    m_etSsid.setText("");
                }
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                networkInfo.getType();
                if (NetworkInfo.DetailedState.CONNECTED == networkInfo.getDetailedState())
                {
                    m_etSsid.setText(m_wifiManager.getCurrentSSID());
                     m_etSsid.setEnabled(false);
                    m_etSsid.setFocusable(false);
                    m_etSsid.setFocusableInTouchMode(false);
                }
            }
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_ma_wifi_smart_config);
        
        setBackButton();
        
        setTitle(R.string.smartconfig_title);
        
        m_etSsid = (EditText)findViewById(R.id.et_ssid);
        
        m_etPsw = (EditText)findViewById(R.id.et_psw);
        
        m_lvSsid = (ListView)findViewById(R.id.lv_list);
         
        m_layoutListSsid = (LinearLayout)findViewById(R.id.layout_list_ssid);
        
        m_pbConfigProgress = (ProgressBar)findViewById(R.id.config_progress);
        
        m_btnConfig = (Button)ViewUtil.setViewListener(this, R.id.btn_config, m_onClickListener);
        
        ViewUtil.setViewListener(this, R.id.ibtn_wifi_icon, m_onClickListener);
        
        ViewUtil.setViewListener(this, R.id.et_ssid, m_onClickListener);
        
        // Four Wi-Fi actions are registered, but onReceive acts only on the supplicant connection
        // and network state ones; the receiver is unregistered in onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION, WifiManager.WIFI_STATE_CHANGED_ACTION,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION}, broadcastReceiver);
        
        m_wifiManager = new NetworkManager();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Runs on every return to the screen, so the field and the list follow the current
        // connection and scan results.
        if (NetworkManager.isWifiConnected())
        {
            m_etSsid.setText(m_wifiManager.getCurrentSSID());
        }
        
        // Reads the results the system already holds; no scan is started here. Example: results
        // for networks A and B give m_ssidArray {A, B} and two list rows.
        m_listScanResult = m_wifiManager.getWifiManager().getScanResults();
        int size = m_listScanResult.size();
        if(size > 0)
        {
            m_ssidArray = new String[size];
            
            for (int i = 0; i <  size; i++)
            {
                m_ssidArray[i] = m_listScanResult.get(i).SSID;
            }      
        }     
        
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        
        // Each SSID becomes a one-entry map under the key ssid, which SimpleAdapter binds to the
        // tv_title view of its row.
        if(m_ssidArray != null && m_ssidArray.length > 0)
        {
            Map<String, Object> map = null;
            for (String ssid : m_ssidArray)
            {
                map = new HashMap<String, Object>();
                map.put("ssid", ssid);
                list.add(map);
            }
            
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.item_wifi_ssid_name,
                    new String[]{"ssid"},
                    new int[]{R.id.tv_title});
            m_lvSsid.setAdapter(simpleAdapter);
            
            m_lvSsid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    m_layoutListSsid.setVisibility(View.GONE);
                    
                    // The list is hidden first; the picked SSID is copied into the field only when
                    // the position lies within the array.
                    if(position < m_ssidArray.length)
                    {
                        m_etSsid.setText(m_ssidArray[position]);
                    }
                    
                }
            });
        }        
        
    }
    
    /**
     * Called by FirstTimeConfig with the outcome; it only posts a message, so the dialog and
     * button updates run in the handler. Events other than the three listed post nothing and leave
     * the transmission running.
     */
    @Override
    public void onFirstTimeConfigEvent(FtcEvent ftcEvent, Exception exception)
    {
        switch (ftcEvent)
        {
            case FTC_SUCCESS:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_SUCCESS);
                break;
            case FTC_TIMEOUT:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_TIMEOUT);
                break;
            case FTC_ERROR:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_FAILURE);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Returns false and shows the no-network dialog when Wi-Fi is not connected; otherwise returns
     * true with no side effect.
     */
    private boolean checkNetwork()
    {
        if (!NetworkManager.isWifiConnected())
        {
            showUserDialog(DIALOG_NO_NETWORK);
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds a new dialog on each call with a common title and one button that just cancels it; an
     * id matching none of the four constants gives a dialog with a title only.
     */
    public void showUserDialog(final int dialogId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        if (dialogId == DIALOG_NO_NETWORK)
        {
            builder.setMessage(getString(R.string.alert_no_network_title));
        }
        else if (dialogId == DIALOG_CONNECTION_FAILURE)
        {
            builder.setMessage(getString(R.string.alert_network_connect_fail));
        }
        else if (dialogId == DIALOG_CONNECTION_TIMEOUT)
        {
            builder.setMessage(getString(R.string.all_network_timeout));
        }
        else if (dialogId == DIALOG_CONNECTION_SUCCESS)
        {
            builder.setMessage(getString(R.string.alert_network_connect_ok));
        }
        
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Toggle behind the config button: the first press builds the sender, starts transmitting,
     * turns the button red and shows the progress bar; the next press stops.
     */
    private void sendPacketData() throws Exception
    {

        if (!m_bIsCalled)
        {
            // The flag is set before the instance is built; if construction throws, the flag is
            // cleared and the button gets its start text back, so the next press starts again.
            m_bIsCalled = true;
            m_btnConfig.setText(getResources().getString(R.string.smartconfig_stop));
            
            // Create the FirstTimeConfig object from the SSID and password
            try
            {
                m_firstTimeConfig = getFirstTimeConfigInstance(this);
            }
            catch(Exception exception)
            {
                ToastUtil.showTips(R.string.all_ctrl_fail);
                m_bIsCalled = false;
                m_btnConfig.setText(getResources().getString(R.string.smartconfig_start));
                return;
            }
            
            // Reached only after construction succeeded, so m_firstTimeConfig holds the new
            // instance here.
            m_firstTimeConfig.transmitSettings();
            m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_red);
            m_pbConfigProgress.setVisibility(View.VISIBLE);
        }
        else
        {
            // If the button was invoked a second time, simply stop everything
            if (m_firstTimeConfig != null)
            {
                stopPacketData();
            }
        }
    }
    
    /**
     * Called on the button's second press, from the handler after any result and from onDestroy;
     * the m_bIsCalled check turns repeat calls into no-ops, so the handler and onDestroy can both
     * call it.
     */
    private void stopPacketData()
    {
        if (m_bIsCalled)
        {
            try
            {
                m_bIsCalled = false;
                m_btnConfig.setText(getResources().getString(R.string.smartconfig_start));
                m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_blue_unpressed);
                if (m_pbConfigProgress != null)
                {
                    m_pbConfigProgress.setVisibility(View.INVISIBLE);
                }
                
                // Reached only while m_bIsCalled is true, which sendPacketData sets before
                // m_firstTimeConfig is assigned and clears again if construction fails; the catch
                // absorbs any failure while stopping.
                m_firstTimeConfig.stopTransmitting();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
	/**
	 * Reads both fields when the transmission starts and trims surrounding whitespace from each,
	 * so "  home " is sent as "home" and a password loses any leading or trailing spaces. The
	 * gateway address comes from the current connection, and any exception from the constructor
	 * propagates to sendPacketData.
	 */
	private FirstTimeConfig getFirstTimeConfigInstance(FirstTimeConfigListener apiListener) throws Exception
	{
        FirstTimeConfig firstTimeConfig = null;
        
        String ssid = m_etSsid.getText().toString().trim();
        String psw = m_etPsw.getText().toString().trim();
        
        firstTimeConfig = new FirstTimeConfig(apiListener, psw, null, m_wifiManager.getGatewayIpAddress(), ssid, "CC300");
        
        return firstTimeConfig;
    }
    
    /**
     * Unregisters the receiver registered in onCreate, then stops any transmission still running;
     * stopPacketData does nothing if none is.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        unregisterReceiver(broadcastReceiver);
        
        stopPacketData();
    }
    /**
     * Result codes posted by onFirstTimeConfigEvent; the handler translates codes 6, 7 and 8 into
     * the local dialog ids.
     */
    public class CC3XConstants 
    {

        ////////////////////////////////////////////////////
        // Codes to identify AlertDialog boxes
        ////////////////////////////////////////////////////
        public static final int DLG_NO_WIFI_AVAILABLE = 1;
        public static final int DLG_SSID_INVALID = 2;
        public static final int DLG_PASSWORD_INVALID = 3;
        public static final int DLG_GATEWAY_IP_INVALID = 4;
        public static final int DLG_KEY_INVALID = 5;
        public static final int DLG_CONNECTION_SUCCESS = 6;
        public static final int DLG_CONNECTION_FAILURE = 7;
        public static final int DLG_CONNECTION_TIMEOUT = 8;
        
        public static final int CC3X_SPLASH_DELAY = 1500;
        
    }
}

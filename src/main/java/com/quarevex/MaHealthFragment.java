/*
 * Binds a wristband over Bluetooth LE through the shared CRPBleClient, keeps it connected, and
 * records its step counts. The saved wristband MAC drives everything: with none saved, a scan
 * dialog lists found bands and picking one saves its MAC and connects. The connection-state
 * listener publishes the live connection to WristbandUtil and, once connected, subscribes to step
 * changes and asks the band for its steps. Each step update is checked against a saved
 * "mac#date#steps" record to decide whether to report it. A broadcast receiver handles unbinding
 * and writes that record on data updates. onCreateView must run before connectWristband or any
 * click, because it sets the client, saved MAC, adapter and progress dialog they use.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.activity.defense.MaBloodPressureTestActivity;
import com.activity.defense.MaHeartRateTestActivity;
import com.activity.defense.MaRunningActivity;
import com.activity.defense.MaWristbandDataStatisticsActivity;
import com.adapter.ScanResultsAdapter;
import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;

import java.util.List;

public class MaHealthFragment extends Fragment {

    /**
     * Single shared instance handed out by newInstance; onDestroy clears it so the next call
     * builds a fresh fragment.
     */
    private static volatile MaHealthFragment m_fragment;

    private CRPBleClient m_bleClient;
    private CRPBleDevice m_bleDevice;
    private CRPBleConnection m_bleConnection;
    /**
     * MAC of the bound wristband, loaded from preferences; an empty string means none is bound.
     * The delete button and the unbind broadcast both reset it to empty.
     */
    private String m_strMacAddress;
    /**
     * True when the user started the connection (dialog Connect, list pick, unbind), so state
     * changes show toasts and the progress dialog and close the scan dialog. connectWristband
     * clears it so a background reconnect stays silent.
     */
    private boolean m_bIsShowConnectBleView;
    /**
     * Whether a scan is running; it decides whether the dialog's toggle button starts or stops a
     * scan, and which label it shows.
     */
    private boolean m_bScanState;
    private ScanResultsAdapter m_resultsAdapter;
    private ProgressDialog m_progressDialog;
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * Date and step count from the latest onStepChange, kept so the data-update broadcast can
     * build the saved step record from them.
     */
    private String m_strDate;
    private int m_s32HasStep;
    private AlertDialog m_dialogScanWristband;
    private Button m_btnScanToggle;
    /**
     * Scan length passed to scanDevice as its period argument.
     */
    private static final int SCAN_PERIOD = 10000;

    /**
     * Double-checked locking; the field is volatile so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static MaHealthFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaHealthFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaHealthFragment();
                }
            }
        }
        return m_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ma_health, container, false);
        initView(view);

        // connectWristband and both click listeners read the client and the saved MAC, so they
        // depend on these assignments having run first.
        m_bleClient = MaApplication.getBleClient();
        m_resultsAdapter = new ScanResultsAdapter(getActivity());
        m_strMacAddress = SharedPreferencesUtil.getWristbandMac();

        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setMessage(getActivity().getString(R.string.live_health_connecting));
        // Registered here and unregistered in onDestroy, so the receiver follows the fragment's
        // life and not that of its view.
        registerReceiver();
        return view;
    }

    /**
     * Silent reconnect: it does nothing when Bluetooth is off or no MAC is saved. It reuses a
     * cached device and connects only when that device is not already connected, with the UI flag
     * cleared so no dialogs or toasts appear.
     */
    public void connectWristband() {
        if (!m_bleClient.isBluetoothEnable() || TextUtils.isEmpty(m_strMacAddress)) {
            return;
        }

        if (m_bleDevice == null) {
            m_bleDevice = m_bleClient.getBleDevice(m_strMacAddress);
        }

        if (m_bleDevice != null && !m_bleDevice.isConnected()) {
            m_bIsShowConnectBleView = false;
            connect(m_strMacAddress);
        }
    }

    /**
     * Shared by the statistics tile and by the scan dialog's Connect and Delete buttons.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.tv_connect:
                    m_bIsShowConnectBleView = true;
                    connect(m_strMacAddress);
                    break;

                case R.id.tv_delete:
                    // Forgets the binding both in memory and in preferences, then closes the
                    // dialog. The current connection, if any, is left as it is.
                    m_strMacAddress = "";
                    SharedPreferencesUtil.saveWristbandMac("");
                    if (m_dialogScanWristband != null) {
                        m_dialogScanWristband.dismiss();
                    }
                    break;

                case R.id.tv_statistics:
                    // With no bound band, it opens the scan dialog if Bluetooth is on, or the
                    // system enable-Bluetooth request if it is off. With a bound band, it opens
                    // statistics whether or not the band is connected right now.
                    if (TextUtils.isEmpty(m_strMacAddress)) {
                        if (m_bleClient.isBluetoothEnable()) {
                            showScanWristbandDialog();
                        } else {
                            Intent intentOpenBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(intentOpenBT);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), MaWristbandDataStatisticsActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Gate for the screens that need a live band. Bluetooth off leads to the enable request; no
     * saved MAC, or a device that is missing or disconnected, leads to the scan dialog. Only a
     * connected band opens the chosen screen.
     */
    View.OnClickListener m_onClickListenerBle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!m_bleClient.isBluetoothEnable()) {
                Intent intentOpenBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intentOpenBT);
                return;
            }

            if (TextUtils.isEmpty(m_strMacAddress)) {
                showScanWristbandDialog();
                return;
            }

            if (m_bleDevice == null || !m_bleDevice.isConnected()) {
                showScanWristbandDialog();
            } else {
                int viewId = view.getId();
                switch (viewId) {
                    case R.id.tv_running:
                        Intent intentRun = new Intent(getActivity(), MaRunningActivity.class);
                        startActivity(intentRun);
                        break;

                    case R.id.tv_heart_rate:
                        Intent intentHeartRate = new Intent(getActivity(), MaHeartRateTestActivity.class);
                        startActivity(intentHeartRate);
                        break;

                    case R.id.tv_blood_pressure:
                        Intent intentBloodPressure = new Intent(getActivity(), MaBloodPressureTestActivity.class);
                        startActivity(intentBloodPressure);
                        break;

                    case R.id.tv_statistics:
                        Intent intentStatistics = new Intent(getActivity(), MaWristbandDataStatisticsActivity.class);
                        startActivity(intentStatistics);
                        break;
                }
            }
        }
    };

    private void initView(View view) {
        // Statistics uses the plain listener, so stored data stays reachable without a connection;
        // the three test tiles below need a connected band.
        ViewUtil.setViewListener(view, R.id.tv_statistics, m_onClickListener);

        ViewUtil.setViewListener(view, R.id.tv_running, m_onClickListenerBle);
        ViewUtil.setViewListener(view, R.id.tv_heart_rate, m_onClickListenerBle);
        ViewUtil.setViewListener(view, R.id.tv_blood_pressure, m_onClickListenerBle);
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Custom action names; a sender must use exactly these strings for onReceive to match
        // them.
        String[] actions = new String[]{
                "ACTION_WRISTBAND_UNBIND",
                "ACTION_WRISTBAND_DATA_UPDATE"
        };
        BroadcastReceiverUtil.initBroadcastReceiver(getContext(), actions, m_receiveBroadCast);
    }

    /**
     * Builds a new dialog on every call, first resetting the scan flag and emptying the result
     * list so nothing from an earlier scan remains.
     */
    private void showScanWristbandDialog() {
        m_bScanState = false;
        m_resultsAdapter.clearScanResults();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View viewWristband = View.inflate(getActivity(), R.layout.dialog_scan_wristband, null);
        LinearLayout llLastWristband = viewWristband.findViewById(R.id.ll_last_dev);
        TextView tvLastWristband = viewWristband.findViewById(R.id.tv_last_dev);
        ButtonUtil.setButtonListener(viewWristband, R.id.tv_delete, m_onClickListener);
        ButtonUtil.setButtonListener(viewWristband, R.id.tv_connect, m_onClickListener);

        // The last-device row, with its Connect and Delete buttons, appears only when a MAC is
        // saved.
        if (TextUtils.isEmpty(m_strMacAddress)) {
            llLastWristband.setVisibility(View.GONE);
        } else {
            tvLastWristband.setText(getString(R.string.live_health_last_dev) + m_strMacAddress);
        }

        ListView listView = viewWristband.findViewById(R.id.lv_scan_results);
        listView.setAdapter(m_resultsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onAdapterItemClick(m_resultsAdapter.getItem(position));
            }
        });

        builder.setTitle(R.string.live_health_search).setView(viewWristband);
        // The buttons get null listeners here and are rewired in onShow. AlertDialog closes itself
        // when a builder-set button is clicked, and this lets Search toggle scanning without
        // closing the dialog.
        builder.setPositiveButton(R.string.live_health_search, null).setNegativeButton(R.string.all_cancel, null);
        m_dialogScanWristband = builder.create();
        m_dialogScanWristband.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only after the dialog is shown, which is why they
                // are wired in onShow. m_btnScanToggle is what updateButtonUIState relabels later.
                m_btnScanToggle = m_dialogScanWristband.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnCancel = m_dialogScanWristband.getButton(AlertDialog.BUTTON_NEGATIVE);

                m_btnScanToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (m_bScanState) {
                            cancelScan();
                        } else {
                            startScan();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_dialogScanWristband.dismiss();
                    }
                });
            }
        });

        m_dialogScanWristband.setCanceledOnTouchOutside(false);
        // Every way the dialog closes (Cancel, Delete, or a connection closing it) stops any
        // running scan.
        m_dialogScanWristband.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelScan();
            }
        });

        m_dialogScanWristband.show();
    }

    /**
     * Stops scanning before connecting, then saves the picked MAC so later connectWristband calls
     * reconnect to the same band.
     */
    private void onAdapterItemClick(CRPScanDevice scanResults) {
        m_bleClient.cancelScan();

        m_strMacAddress = scanResults.getDevice().getAddress();
        SharedPreferencesUtil.saveWristbandMac(m_strMacAddress);

        m_bIsShowConnectBleView = true;
        connect(m_strMacAddress);
    }

    /**
     * Always fetches the device again from the client for this MAC. If the client returns none,
     * the only result is a toast, and only for a user-started attempt.
     */
    private void connect(String strMac) {
        m_bleDevice = m_bleClient.getBleDevice(strMac);
        if (m_bleDevice == null) {
            if (m_bIsShowConnectBleView) {
                ToastUtil.showTips(R.string.live_health_unconnect);
            }
            return;
        }
        m_bleConnection = m_bleDevice.connect();
        m_bleConnection.setConnectionStateListener(new CRPBleConnectionStateListener() {
            @Override
            public void onConnectionStateChange(int newState) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Publishes the live connection so code outside this fragment can reach it
                        // through WristbandUtil; disconnectedBle withdraws it.
                        WristbandUtil.setBleConnection(m_bleConnection);
                        if (m_bIsShowConnectBleView) {
                            ToastUtil.showTips(R.string.live_health_connect_success);
                            m_progressDialog.dismiss();

                            if (m_dialogScanWristband != null) {
                                m_dialogScanWristband.dismiss();
                            }
                        }

                        // The listener is set before syncStep so it is in place when the requested
                        // step data comes back on this connection.
                        m_bleConnection.setStepChangeListener(m_stepChangeListener);
                        m_bleConnection.syncStep();
                        break;

                    // For a user-started attempt, the scan dialog is swapped for the progress
                    // dialog until the connection succeeds or drops.
                    case BluetoothProfile.STATE_CONNECTING:
                        if (m_bIsShowConnectBleView) {
                            if (m_dialogScanWristband != null) {
                                m_dialogScanWristband.dismiss();
                            }

                            m_progressDialog.show();
                        }
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Dropping the references makes the next connectWristband fetch the device
                        // again instead of reusing a stale one.
                        disconnectedBle();
                        if (m_bIsShowConnectBleView) {
                            ToastUtil.showTips(R.string.live_health_unconnect);
                            m_progressDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    private void disconnectedBle() {
        m_bleDevice = null;
        m_bleConnection = null;
        WristbandUtil.setBleConnection(null);
    }

    /**
     * Decides whether a new step count is worth reporting, using the saved record written by the
     * data-update broadcast.
     */
    private CRPStepChangeListener m_stepChangeListener = new CRPStepChangeListener() {
        @Override
        public void onStepChange(CRPStepInfo crpStepInfo) {
            m_s32HasStep = crpStepInfo.getSteps();
            m_strDate = DateUtil.getCurrentDate();

            // Saved step record: mac#date#steps
            String strStepInfo = SharedPreferencesUtil.getWristbandStep();
            if (!TextUtils.isEmpty(strStepInfo)) {
                String[] array = strStepInfo.split("#");
                // A saved record that does not split into exactly three fields is ignored, and
                // nothing is reported for this update.
                if (array.length == 3) {
                    String strSaveMac = array[0];
                    String strSaveDate = array[1];
                    int s32DeviceStep = XmlDevice.changeStrToS32(array[2]);
                    // Reports when the band or the day differs from the record, or when steps have
                    // grown. For example, with the same MAC and date and 500 saved steps, 480 is
                    // skipped and 520 is reported; a new date is reported even at 10.
                    if (!m_strMacAddress.equals(strSaveMac) || !m_strDate.equals(strSaveDate)
                            || m_s32HasStep > s32DeviceStep) {
                        WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
                    }
                }
            } else {
                // With no saved record yet, every update is reported.
                WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
            }
        }

        // Step history for past days is received but ignored.
        @Override
        public void onPastStepChange(int i, CRPStepInfo crpStepInfo) {
        }
    };

    private void startScan() {
        // scanDevice returns whether the scan actually started; the flag, the label and the
        // cleared list change only then.
        boolean bScanResult = m_bleClient.scanDevice(new CRPScanCallback() {
            @Override
            public void onScanning(final CRPScanDevice result) {
                // Scan results are not assumed to arrive on the main thread, so adapter changes
                // are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only devices whose advertised name is exactly "C1s" are listed. Calling
                        // equals on the constant means a device with no name is skipped instead of
                        // failing.
                        if ("C1s".equals(result.getDevice().getName())) {
                            m_resultsAdapter.addScanResult(result);
                        }
                    }
                });
            }

            @Override
            public void onScanComplete(List<CRPScanDevice> list) {
                // A scan that ends by itself may end after the screen is gone.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cancelScan never changes m_bScanState, so this completion callback is
                        // where the flag and the button label go back to the idle state.
                        if (m_bScanState) {
                            m_bScanState = false;
                            updateButtonUIState();
                        }
                    }
                });
            }
        }, SCAN_PERIOD);

        if (bScanResult) {
            m_bScanState = true;
            updateButtonUIState();
            m_resultsAdapter.clearScanResults();
        }
    }

    private void cancelScan() {
        m_bleClient.cancelScan();
    }

    /**
     * m_btnScanToggle is set only once the scan dialog is shown, so this is meant to be called
     * while that dialog is open.
     */
    private void updateButtonUIState() {
        m_btnScanToggle.setText(m_bScanState ? R.string.all_stop : R.string.all_start);
    }

    @Override
    public void onDestroy() {
        if (m_receiveBroadCast != null) {
            getActivity().unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            // Only clears the shared reference if it still points to this instance, so a newer
            // fragment is not wiped out.
            m_fragment = null;
        }
    }

    /**
     * Inner class, so it reads and changes the fragment's binding and step fields directly.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unbinding forgets the MAC and disconnects with the UI flag set. The resulting
            // STATE_DISCONNECTED then shows the toast and drops the device references.
            if ("ACTION_WRISTBAND_UNBIND".equals(action)) {
                m_strMacAddress = "";
                SharedPreferencesUtil.saveWristbandMac("");

                if (m_bleDevice != null) {
                    m_bIsShowConnectBleView = true;
                    m_bleDevice.disconnect();
                }
            } else if ("ACTION_WRISTBAND_DATA_UPDATE".equals(action)) {
                // Saves the record that onStepChange reads back, built from the MAC, date and step
                // count of the latest step update.
                String strStepInfo = WristbandUtil.getStepData(m_strMacAddress, m_strDate, m_s32HasStep);
                SharedPreferencesUtil.saveWristbandStep(strStepInfo);
            }
        }
    }
}

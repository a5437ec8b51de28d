package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.scheduler.TaskScheduler;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.caltenex.ble.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the wristband SDK: Bluetooth state, LE scanning, and the device for a MAC.
 * One scan runs at a time.
 */
public class CRPBleClient {
    private Context context;
    private BluetoothAdapter bluetoothAdapter;

    private ScanCallback leScanCallback;
    private CRPScanCallback scanCallback;
    private List<CRPScanDevice> scanResults;

    private CRPBleClient(Context context) {
        // The application context is kept, so the client never holds an Activity alive.
        this.context = context.getApplicationContext();
        AppContextHolder.setAppContext(this.context);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager the adapter stays null. Then isBluetoothEnable is false,
        // getBleDevice returns null and scanDevice returns false.
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient(context);
    }

    public boolean isBluetoothEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Null when there is no adapter or the MAC is not a valid address (upper-case hex).
     */
    public CRPBleDevice getBleDevice(String macAddress) {
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return null;
        }
        return new CRPBleDevice(context, bluetoothAdapter.getRemoteDevice(macAddress));
    }

    /**
     * Starts an LE scan that stops by itself after scanPeriod ms. Returns false when Bluetooth is
     * off, no scanner is available, or a scan is already running.
     */
    public boolean scanDevice(CRPScanCallback callback, long scanPeriod) {
        // A non-null leScanCallback marks a running scan.
        if (!isBluetoothEnable() || leScanCallback != null) {
            return false;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }

        final List<CRPScanDevice> results = new ArrayList<>();
        final ScanCallback thisScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // A new wrapper is built for every result, repeats included.
                CRPScanDevice scanDevice = new CRPScanDevice(result.getDevice());
                boolean isKnown = false;
                // Duplicates are matched by address. The list keeps the first result per device,
                // while onScanning still fires for every advertisement.
                for (CRPScanDevice known : results) {
                    isKnown |= known.getDevice().getAddress().equals(result.getDevice().getAddress());
                }
                if (!isKnown) {
                    results.add(scanDevice);
                }
                // Reads the field, not callback, so results arriving after cancelScan has cleared
                // it are not reported.
                if (scanCallback != null) {
                    scanCallback.onScanning(scanDevice);
                }
            }
        };
        // Set before startScan, since results may arrive as soon as it is called.
        leScanCallback = thisScan;
        scanCallback = callback;
        scanResults = results;
        scanner.startScan(thisScan);

        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // A scan cancelled earlier, or replaced by a newer one, is left alone.
                if (leScanCallback == thisScan) {
                    cancelScan();
                }
            }
        }, scanPeriod);
        return true;
    }

    /**
     * Stops a running scan and reports it complete; does nothing when none runs.
     */
    public void cancelScan() {
        if (leScanCallback == null) {
            return;
        }
        // The scanner is null once Bluetooth is off. The state is still cleared and completion
        // still reported.
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
        }
        CRPScanCallback callback = scanCallback;
        List<CRPScanDevice> results = scanResults;
        // Cleared before onScanComplete, so the callback may start a new scan from inside it.
        leScanCallback = null;
        scanCallback = null;
        scanResults = null;
        callback.onScanComplete(results);
    }
}

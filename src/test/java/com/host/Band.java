package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.caltenex.ble.conn.gatt.GattHolder;
import com.caltenex.ble.util.BleConstants;
import com.quarevex.MaHealthFragment;
import com.util.WristbandUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * The wristband the health tests wear: a "C1s" band behind Robolectric's Bluetooth shadows. It
 * advertises to running scans, accepts the link the app opens, offers the packet (FEE3), step (FEE1),
 * write (FEE2), heart-rate (2A37) and battery (2A19) characteristics, and answers with notifications
 * framed FE EA 10 len cmd payload as the tree's parsers read them.
 */
public final class Band {
	/**
	 * The band's address: accept() takes whatever link the app opened, so the app has to pick this
	 * device from advertise() first.
	 */
	public static final String MAC = "C1:5A:00:00:00:01";
	private final BluetoothGattCharacteristic m_packets = ch(BleConstants.uuidFee3, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
	private final BluetoothGattCharacteristic m_steps = ch(BleConstants.uuidFee1, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
	private final BluetoothGattCharacteristic m_heartRate = ch(BleConstants.uuidHeartRateMeasurement, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
	private final BluetoothGattCharacteristic m_write = ch(BleConstants.uuidFee2, BluetoothGattCharacteristic.PROPERTY_WRITE);
	private final BluetoothGattCharacteristic m_battery = ch(BleConstants.uuidBatteryLevel, BluetoothGattCharacteristic.PROPERTY_READ);
	private BluetoothGatt m_gatt;

	public static BluetoothAdapter adapter() {
		return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
	}

	/** The app's wristband state as a new process has it: no link, no health tab yet (they are static). */
	public static void freshApp() throws ReflectiveOperationException {
		WristbandUtil.setBleConnection(null);
		// The field is static and outlives a test in the same process, so a health tab left by an
		// earlier test would otherwise receive this band's data.
		Field fragment = MaHealthFragment.class.getDeclaredField("m_fragment");
		fragment.setAccessible(true);
		fragment.set(null, null);
	}

	/** Bluetooth on, and the band worn: 80 % battery; today 1500 m, 2000 steps, 50 kcal. */
	public Band() {
		shadowOf(adapter()).setEnabled(true);
		m_battery.setValue(new byte[]{80});
		// Three 3-byte little-endian values: dc 05 00 = 0x05dc = 1500, d0 07 00 = 0x07d0 = 2000,
		// 32 00 00 = 50.
		m_steps.setValue(new byte[]{(byte) 0xdc, 0x05, 0, (byte) 0xd0, 0x07, 0, 50, 0, 0});
	}

	/** The band and another device near the phone, each seen twice by a running scan. */
	public void advertise() {
		// The band is reported twice with another device in between, so a scan list keyed on the
		// address sees a repeat.
		for (String[] seen : new String[][]{{MAC, "C1s"}, {"00:11:22:33:44:55", "Phone"}, {MAC, "C1s"}}) {
			BluetoothDevice device = adapter().getRemoteDevice(seen[0]);
			shadowOf(device).setName(seen[1]);
			// Only scans running at this moment hear the results. With no scan started, nothing is
			// delivered.
			for (ScanCallback scan : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
				scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
			}
		}
	}

	/** Accepts the link the app opened; the app then discovers the services and turns notifications on. */
	public void accept() {
		// Call this only after the app has opened its link. Otherwise m_gatt is null and every
		// later call here throws.
		m_gatt = GattHolder.getInstance().getGatt();
		BluetoothGattService band = new BluetoothGattService(BleConstants.uuidFeea, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		band.addCharacteristic(m_packets);
		band.addCharacteristic(m_steps);
		band.addCharacteristic(m_write);
		BluetoothGattService heart = new BluetoothGattService(BleConstants.uuidHeartRateService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		heart.addCharacteristic(m_heartRate);
		BluetoothGattService battery = new BluetoothGattService(BleConstants.uuidBattery, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		battery.addCharacteristic(m_battery);
		// Services are registered before the link comes up, so the discovery the app starts on
		// connect finds all three.
		for (BluetoothGattService service : new BluetoothGattService[]{band, heart, battery}) {
			shadow().addDiscoverableService(service);
		}
		// Only these three notify, so only they are allowed. m_write and m_battery have no
		// notifications to turn on.
		for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{m_packets, m_steps, m_heartRate}) {
			shadow().allowCharacteristicNotification(c);
		}
		// Last, so the app's connect callback runs with services and notifications already in
		// place.
		link(BluetoothProfile.STATE_CONNECTED);
	}

	/** The phone's stack reports the link up or down. */
	public void link(int state) {
		// The change always reports GATT_SUCCESS. Only the state differs.
		shadowOf(m_gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, state);
	}

	public ShadowBluetoothGatt shadow() {
		return shadowOf(m_gatt);
	}

	/** The last packet the app wrote to the band. */
	public byte[] received() {
		return shadow().getLatestWrittenBytes();
	}

	/** A reply to command cmd, framed as the band frames it. */
	public void reply(int cmd, int... payload) {
		// The length byte counts the whole packet, header included: reply(0x31, 1, 2) gives 7
		// bytes with packet[3] = 7.
		byte[] packet = new byte[5 + payload.length];
		packet[0] = (byte) 0xfe;
		packet[1] = (byte) 0xea;
		packet[2] = 0x10;
		packet[3] = (byte) packet.length;
		packet[4] = (byte) cmd;
		for (int i = 0; i < payload.length; i++) {
			// Only the low byte of each int is sent, so 256 goes out as 0.
			packet[5 + i] = (byte) payload[i];
		}
		notify(m_packets, packet);
	}

	/** A heart-rate measurement (flags, bpm, energy) from 2A37. */
	public void heartRate(int bpm) {
		// Flags 0 mark the heart rate as a single unsigned byte, so bpm above 255 wraps.
		notify(m_heartRate, new byte[]{0, (byte) bpm, 0, 0});
	}

	private void notify(BluetoothGattCharacteristic c, byte[] value) {
		// The value is set first because the app's callback reads it from the characteristic.
		c.setValue(value);
		// The app's callback runs at once on the calling thread, not on a Bluetooth thread.
		shadow().getGattCallback().onCharacteristicChanged(m_gatt, c);
	}

	private static BluetoothGattCharacteristic ch(UUID uuid, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			// The client-configuration descriptor the app writes to turn notifications on. It is
			// added only where NOTIFY is set.
			c.addDescriptor(new BluetoothGattDescriptor(BleConstants.uuidClientConfig, BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		return c;
	}
}

package com.host;

import com.database.MaDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device rows as the lists hand them on, and the account's devices as the login stores them (GetDevList rows in
 * MaDataBase). The app keeps one database connection per process, so what a test stores outlives it: forget()
 * empties the table.
 */
public final class Devices {
	private Devices() {
	}

	/** A row (device, area) as the lists hold it and hand it on (IT_HMDATA), from field name/value pairs. */
	public static HashMap<String, Object> row(String... namesAndValues) {
		// The values stay strings. The copy only widens the map's value type.
		return new HashMap<>(Rows.fields(namesAndValues));
	}

	/** The home list's row of an online, one-channel, not private device. */
	public static HashMap<String, Object> online(String id, String alias, long type, int alarmState) {
		// The type goes in as a decimal string, as the lists hand it on.
		return row("DevId", id, "DevAlias", alias, "DevType", String.valueOf(type), "DevState", "1",
				"AlarmState", String.valueOf(alarmState), "Channels", "1", "Privacy", "0", "SourceType", "0");
	}

	/** A Glnk camera (DevType 0xe0, pan and tilt) "Garage", id GID2, online. */
	public static void storeGlnkCamera() {
		List<HashMap<String, Object>> rows = new ArrayList<>();
		// 0xe0000300L is stored as "3758097152".
		rows.add(row("ParentId", "0", "Space", "0", "NodeId", "1", "DevId", "GID2", "DevAlias", "Garage",
				"Channels", "1", "DevType", String.valueOf(0xe0000300L), "P2pId", "GID2", "P2pUserPwd", "pw",
				"DevState", "1", "AlarmState", "0", "SourceType", "0", "Privacy", "0"));
		// The row stays in the process-wide database for later tests until forget().
		new MaDataBase().insertDeviceInfo(rows);
	}

	public static void forget() {
		// Storing an empty list is what clears the rows. Call it after a test that stored devices.
		new MaDataBase().insertDeviceInfo(new ArrayList<>());
	}
}

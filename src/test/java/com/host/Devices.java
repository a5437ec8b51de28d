package com.host;

import com.database.MaDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The account's devices as the login stores them (GetDevList rows in MaDataBase). The app keeps one
 * database connection per process, so what a test stores outlives it: forget() empties the table.
 */
public final class Devices {
	private Devices() {
	}

	/** A Glnk camera (DevType 0xe0, pan and tilt) "Garage", id GID2, online. */
	public static void storeGlnkCamera() {
		HashMap<String, Object> camera = new HashMap<>();
		String[] fields = {"ParentId", "0", "Space", "0", "NodeId", "1", "DevId", "GID2", "DevAlias", "Garage",
				"Channels", "1", "DevType", String.valueOf(0xe0000300L), "P2pId", "GID2", "P2pUserPwd", "pw",
				"DevState", "1", "AlarmState", "0", "SourceType", "0", "Privacy", "0"};
		for (int i = 0; i < fields.length; i += 2) {
			camera.put(fields[i], fields[i + 1]);
		}
		List<HashMap<String, Object>> rows = new ArrayList<>();
		rows.add(camera);
		new MaDataBase().insertDeviceInfo(rows);
	}

	public static void forget() {
		new MaDataBase().insertDeviceInfo(new ArrayList<>());
	}
}

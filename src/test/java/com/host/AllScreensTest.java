/*
 * Loads screens.txt into a map from activity class name to its extras, plus a list of noted names,
 * then walks every activity the manifest declares. Each listed screen is started, run and closed.
 * Each failure, and each screen neither listed nor noted, is collected so that one run reports
 * them all.
 */
package com.host;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.seldeto.shadows.ShadowNetCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts every activity the manifest declares, with the extras its callers send (screens.txt), up to onResume.
 * A screen whose callers hand it an object the extras syntax can't write is listed there as a note (#).
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		Map<String, String> extras = new HashMap<>();
		List<String> noted = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/screens.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] parts = line.split("\t", 2);
				// A note keeps only its first word after the #, so "#com.x.Y takes a bean" notes
				// com.x.Y.
				if (line.startsWith("#")) noted.add(line.substring(1).split("[\\s]")[0]);
				else if (!line.isEmpty()) extras.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : activities) {
			if (!extras.containsKey(info.name)) {
				if (!noted.contains(info.name)) failed.add(info.name + ": not in screens.txt");
				continue;
			}
			try {
				// The steps run in this order: the start, one second of delayed work, the pending
				// replies, then the work those replies post. settle keeps late replies from
				// reaching the next screen.
				Host.start(AppRunner.intent(info.name, extras.get(info.name)));
				Host.later(1);
				ShadowNetCore.drain();
				Host.later(1);
				Host.closeAll();
				Host.settle();
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		assertEquals("", String.join("\n", failed));
	}
}

/*
 * Tests FcmMessagingService the way Firebase drives it. deliver wraps name/value pairs as extras
 * of a MESSAGING_EVENT intent aimed at the app's package, then runs one full create, start and
 * destroy of the service. The tests read what the service posted through the shadow
 * NotificationManager, and tearDown forgets the stored devices.
 */
package com.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravilia.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.host.Devices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {

	/** Firebase delivers a data message to the service the manifest declares for MESSAGING_EVENT. */
	private static void deliver(String... data) {
		Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Pairs are read two at a time, so an odd count throws on the missing value.
		for (int i = 0; i < data.length; i += 2) {
			message.putExtra(data[i], data[i + 1]);
		}
		Robolectric.buildService(FcmMessagingService.class, message).create().startCommand(0, 1).destroy();
	}

	@After
	public void tearDown() {
		Devices.forget();
	}

	@Test
	public void fcmAlarmRaisesANotificationNamingTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		// Checks that the manifest routes MESSAGING_EVENT to this service before the tests rely on
		// it.
		assertEquals(FcmMessagingService.class.getName(), app.getPackageManager().resolveService(
				new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName()), 0).serviceInfo.name);
		Devices.storeGlnkCamera();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// A message without an "id" extra posts nothing.
		deliver("s", "1131", "sound", "w.wav");
		assertEquals(0, shadowOf(manager).size());

		// With a device id, the alarm is posted on the "twav" channel, titled by the alarm_1131
		// string and naming the stored device "Garage".
		deliver("id", "GID2", "s", "1131", "vid", "", "c", "0", "sound", "w.wav");
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("twav", shown.get(0).getChannelId());
		assertEquals(app.getString(R.string.alarm_1131), shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("Garage", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void eachAlarmNotificationOpensItsOwnDevice() throws InterruptedException {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		deliver("id", "GID2", "s", "1131", "sound", "w.wav");
		// Notifications are told apart by the millisecond clock.
		Thread.sleep(5);
		deliver("id", "GID3", "s", "1131", "sound", "w.wav");
		Set<String> opened = new TreeSet<>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// Each notification's content intent is read back to find the device a tap would open;
			// the TreeSet makes the check independent of posting order.
			opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("IT_DEV_ID"));
		}
		assertEquals(new TreeSet<>(Arrays.asList("GID2", "GID3")), opened);
	}
}

/*
 * Robolectric tests of the push path. connectPush saves a push address, lets PushUtil start the
 * service, builds the service from the intent that start queued, and checks it was not stopped.
 * alarm then feeds an XML InfoPush through ShadowPushCore. notification and startedActivity poll
 * for what the alarm produced and return null when the wait ends without it, so the same helpers
 * serve both positive and negative checks. setUp stores the Glnk camera "Garage"; tearDown
 * destroys the service, closes screens and forgets devices, because the app's stores outlive a
 * test.
 */
package com.dravilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.activity.defense.MaSplashActivity;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.zenratro.MaAlarmIpcVideoGlnkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The push connection PushUtil starts after login (and BootReceiver after a reboot), and the alarms it delivers. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by connectPush; tearDown destroys it when present, so tests that never connect
	 * leave it null.
	 */
	private ServiceController<PushService> m_push;

	/** The devices the login stored: a Glnk camera "Garage". */
	@Before
	public void setUp() {
		Devices.storeGlnkCamera();
	}

	@After
	public void tearDown() {
		if (m_push != null) {
			m_push.destroy();
		}
		Host.closeAll();
		Devices.forget();
	}

	private Intent startedService() {
		Intent[] started = new Intent[1];
		// The one-slot array lets the lambda hand back the intent it polls; getNextStartedService
		// removes each intent it returns, so a later call sees the next start.
		Host.waitFor(() -> (started[0] = shadowOf(m_app).getNextStartedService()) != null);
		return started[0];
	}

	/** Login: PushUtil starts the push service, which logs in to the push server. */
	private void connectPush() {
		SharedPreferencesUtil.savePushIp("push.example");
		PushUtil.setupPushService();
		// The service is built from the very intent PushUtil asked to start, so the extras it
		// reads are the app's own; startCommand passes flags 0 and start id 1.
		m_push = Robolectric.buildService(PushService.class, startedService()).create().startCommand(0, 1);
		// Passes only when the wait for a stopped service comes back false, meaning the service
		// kept running after its login.
		assertTrue("push login refused", !Host.waitFor(() -> shadowOf(m_app).getNextStoppedService() != null));
	}

	/** An alarm from the push server; alarm ids are kept by the app's database across tests, so each is new. */
	private static void alarm(String alarmId, String devId) {
		// Fields go out in this order; for example, alarm id "A1" becomes
		// <AlarmId>STR,2|A1</AlarmId>. Only the alarm id and the device id change between calls.
		Rows.push("InfoType", "S32,0,9|1", "AlarmId", "STR,2|" + alarmId, "DevId", "STR,4|" + devId, "Alias", "STR,6|Garage",
				"AlarmEvent", "STR,4|1131", "ZoneName", "STR,4|Door", "Channel", "S32,0,32|0", "AlarmTime", "STR,19|2024-05-06 12:34:56");
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both calls look up the same fixed notification id; getNotification gives null when
		// nothing was posted under it, which the negative tests assert.
		Host.waitFor(() -> shadowOf(manager).getNotification(65296) != null);
		return shadowOf(manager).getNotification(65296);
	}

	private String startedActivity() {
		Intent[] started = new Intent[1];
		Host.waitFor(() -> (started[0] = Host.nextStarted()) != null);
		// Null when the wait ran out with nothing started, so callers can assert that no screen
		// was opened.
		return started[0] == null ? null : started[0].getComponent().getClassName();
	}

	@Test
	public void alarmPushedInTheBackgroundNotifiesOpensItsVideoAndTheTapOpensTheApp() throws Exception {
		connectPush();
		alarm("A1", "GID2");
		Notification notification = notification();
		assertNotNull(notification);
		assertEquals(m_app.getString(R.string.alarm_1131), shadowOf(notification).getContentTitle().toString());
		// The content text joins the device alias and the zone name with three spaces.
		assertEquals("Garage   Door", shadowOf(notification).getContentText().toString());
		// The background alarm both posts the notification and starts the Glnk video screen by
		// itself.
		assertEquals(MaAlarmIpcVideoGlnkActivity.class.getName(), startedActivity());

		// Sending the content intent stands for the user's tap, which must land on the splash
		// screen rather than the alarm screen.
		notification.contentIntent.send();
		assertEquals(MaSplashActivity.class.getName(), startedActivity());
	}

	@Test
	public void aNewerAlarmsNotificationOpensItsOwnDevice() {
		PushUtil.showPushNotification("GID1", "Hall", m_app.getString(R.string.alarm_1131), "Door");
		PushUtil.showPushNotification("GID2", "Garage", m_app.getString(R.string.alarm_1131), "Door");
		// Both notifications are posted directly; the one held under the fixed id must carry the
		// second device's IT_DEV_ID, so a tap follows the newer alarm.
		assertEquals("GID2", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void onlyNewAlarmsOfStoredDevicesWithPushOnNotify() throws Exception {
		connectPush();
		// No notification, because the device id matches no stored device.
		alarm("B1", "UNKNOWN");
		assertNull(notification());
		SharedPreferencesUtil.savePushSwitch(false);
		// With the push switch off, the stored device's alarm neither notifies nor starts a
		// screen.
		alarm("B2", "GID2");
		assertNull(notification());
		assertNull(Host.nextStarted());

		SharedPreferencesUtil.savePushSwitch(true);
		// B2 again after push is turned back on: it was already received while push was off, so it
		// counts as seen and stays silent. Only the fresh B3 notifies.
		alarm("B2", "GID2");
		assertNull(notification());
		alarm("B3", "GID2");
		assertNotNull(notification());
	}

	@Test
	public void afterARebootThePushConnectionIsRestartedAndKeptAlive() {
		SharedPreferencesUtil.savePushIp("push.example");
		SharedPreferencesUtil.saveAccount("88001234");
		// The boot broadcast alone, with the saved push address and account, must restart the
		// service; connectPush is not called here.
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The first service started after the broadcast is taken as the push service, and its
		// extras are checked one by one.
		Intent push = startedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		assertEquals("push.example", push.getStringExtra("IT_PUSH_ADDRESS"));
		assertEquals("88001234", push.getStringExtra("IT_PUSH_ACCOUNT"));
		assertTrue(push.getBooleanExtra("IT_PUSH_ENABLE", false));
		// the poller is set on the same background thread, just after the start
		assertTrue(Host.waitFor(() -> shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null));
	}
}

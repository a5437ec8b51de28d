/*
 * Counts the app's started activities through lifecycle callbacks and reports the change between
 * none and at least one. A count rising from 0 to 1 means the app came to the front, and a count
 * falling from 1 to 0 means it went to the back. No other callback changes the count.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (its first activity starts) and goes to the back (its
 * last started activity stops), by counting started activities.
 */
public class AppFrontBackHelper {

	public interface OnAppStatusListener {
		void onFront();

		void onBack();
	}

	private OnAppStatusListener m_listener;
	private int m_s32StartedCount;

	/**
	 * Call this before any activity starts, since the count begins at 0. Otherwise an activity
	 * that was already started takes the count below zero when it stops, and onBack is not heard.
	 */
	public void register(Application application, OnAppStatusListener listener) {
		m_listener = listener;
		application.registerActivityLifecycleCallbacks(m_activityLifecycleCallbacks);
	}

	private Application.ActivityLifecycleCallbacks m_activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			m_s32StartedCount++;
			// Only the first start after zero reports, so moving from one activity to the next
			// does not report onFront again.
			if (m_s32StartedCount == 1 && m_listener != null) {
				m_listener.onFront();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			m_s32StartedCount--;
			// The next activity starts before the previous one stops, so switching screens never
			// brings the count to zero.
			if (m_s32StartedCount == 0 && m_listener != null) {
				m_listener.onBack();
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};
}

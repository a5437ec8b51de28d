package com.seldeto.shadows;

import com.seldeto.api.PushCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for libPushCore.so (the client of the push server). A Robolectric shadow of
 * com.seldeto.api.PushCore, registered in robolectric.properties; it makes no network calls.
 * Plain: handles are counters, TPSetCallBack keeps the object, and TPStartRun answers the login
 * set by TPSetTapInfo with success (Err "STR,2|00") through TPCallBack(byte[]) on another thread.
 * push() hands a message (XML or JSON, no prefix) to every running connection, as the server would.
 */
@Implements(value = PushCore.class, isInAndroidSdk = false)
public class ShadowPushCore {

	private static final AtomicLong s_handles = new AtomicLong();
	private static final Map<Long, Object> s_callbacks = new ConcurrentHashMap<>();
	private static final Map<Long, byte[]> s_tapInfo = new ConcurrentHashMap<>();
	private static final Map<Long, Boolean> s_running = new ConcurrentHashMap<>();

	/** Replaces PushCore's static block: System.loadLibrary("PushCore") never runs. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static long TPOpenHandle() {
		return s_handles.incrementAndGet();
	}

	@Implementation
	protected static int TPCloseHandle(long h) {
		s_callbacks.remove(h);
		s_tapInfo.remove(h);
		s_running.remove(h);
		return 0;
	}

	@Implementation
	protected static int TPSetCallBack(long h, Object objCallBack) {
		s_callbacks.put(h, objCallBack);
		return 0;
	}

	@Implementation
	protected static int TPSetTapInfo(long h, byte[] byTapInfo, int nTapLen) {
		s_tapInfo.put(h, Arrays.copyOf(byTapInfo, nTapLen));
		return 0;
	}

	@Implementation
	protected static int TPSetNetInfo(long h, byte[] byDevInfo, int nDevLen) {
		return 0;
	}

	@Implementation
	protected static int TPStartRun(long h) {
		s_running.put(h, true);
		byte[] login = s_tapInfo.get(h);
		if (login != null) {
			String xml = new String(login, StandardCharsets.UTF_8).replaceFirst("<Err\\s*/>|<Err></Err>", "<Err>STR,2|00</Err>");
			deliver(h, xml.getBytes(StandardCharsets.UTF_8));
		}
		return 0;
	}

	@Implementation
	protected static int TPStopRun(long h) {
		s_running.remove(h);
		return 0;
	}

	/** The push server sends data to every running connection. */
	public static void push(byte[] data) {
		for (Long h : s_running.keySet()) {
			deliver(h, data);
		}
	}

	private static void deliver(long h, byte[] data) {
		Thread t = new Thread(() -> {
			Object cb = s_callbacks.get(h);
			if (cb == null) {
				return;
			}
			try {
				cb.getClass().getMethod("TPCallBack", byte[].class).invoke(cb, (Object) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "pushcore-stand-in");
		t.setDaemon(true);
		t.start();
	}
}

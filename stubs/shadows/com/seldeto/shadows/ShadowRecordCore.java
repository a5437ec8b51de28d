package com.seldeto.shadows;

import com.seldeto.api.RecordCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for libRecordCore.so (the video recorder that encodes YUV and PCM into a file).
 * A Robolectric shadow of com.seldeto.api.RecordCore, registered in robolectric.properties.
 * Plain: handles are counters and every call succeeds; nothing is encoded or written.
 */
@Implements(value = RecordCore.class, isInAndroidSdk = false)
public class ShadowRecordCore {

	private static final AtomicLong s_handles = new AtomicLong();

	/** Replaces RecordCore's static block: System.loadLibrary("RecordCore") never runs. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation protected static long RMOpenHandle() { return s_handles.incrementAndGet(); }
	@Implementation protected static long RMCloseHandle(long h) { return 0; }
	@Implementation protected static long RMSetFileInfo(long h, String strFile, int nWidth, int nHeight) { return 0; }
	@Implementation protected static long RMEnqueueYuv(long h, byte[] byYuv, int nYuvLen) { return 0; }
	@Implementation protected static long RMEnqueuePcm(long h, byte[] byPcm, int nPcmLen) { return 0; }
	@Implementation protected static long RMStartRun(long h) { return 0; }
	@Implementation protected static long RMStopRun(long h) { return 0; }
}

package com.host;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's microphone. Robolectric's own AudioRecord shadow reports a minimum buffer size that is not
 * a whole number of stereo frames, which AudioRecord's constructor then rejects; this one reports a tenth
 * of a second of frames and records silence in real time.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {

	@Implementation
	protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
		// A tenth of a second of 16-bit frames: 8000 Hz stereo gives 800 × 2 × 2 = 3200 bytes,
		// always whole frames. audioFormat is not read.
		return sampleRateInHz / 10 * channelCount * 2;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return AudioRecord.SUCCESS;
	}

	@Implementation
	protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
		return silence(sizeInBytes);
	}

	@Implementation
	protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
		return silence(sizeInShorts);
	}

	private static int silence(int size) {
		try {
			// Each read takes 20 ms whatever its size, so a recording loop does not spin.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// The whole request is reported as read, so callers never see a short read.
		return size;
	}
}

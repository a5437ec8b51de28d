/*
 * Runs as a single shared instance, with one recorder and one player at a time. startRecord starts
 * a background thread that reads microphone chunks into the recording file until close clears the
 * recording flag. Playback must be prepared with startPlay before startPlayWithFileData, which
 * loads a whole file and writes it to the track on its own thread. A playback id lets a newer
 * playback, stopPlay or close end the older writer thread.
 */
package com.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.tech.util.LogUtil;

import java.io.IOException;

/**
 * Records the voice message that is uploaded to a device, and plays back the messages downloaded
 * from it. Audio is raw PCM, 8 kHz, mono, 16 bit. The recording goes to the data file
 * "voiceTemp.pcm"; a downloaded message n (0 to 7) is the data file n + "voiceTemp.pcm" (see FileUtil).
 */
public class UploadRecordUtil {
	private static final String RECORD_FILE = "voiceTemp.pcm";
	private static final int SAMPLE_RATE = 8000;

	private static UploadRecordUtil m_singleton;

	private AudioRecord m_audioRecord;
	private AudioTrack m_audioTrack;
	private int m_s32RecordBufferSize;
	private int m_s32PlayBufferSize;
	private volatile boolean m_bIsRecording;
	private volatile boolean m_bIsPlaying;
	/**
	 * Id of the newest playback; a writer thread whose id no longer matches stops at its next
	 * chunk.
	 */
	private volatile int m_s32PlayId;

	public static synchronized UploadRecordUtil getSingleton() {
		if (m_singleton == null) {
			m_singleton = new UploadRecordUtil();
		}
		return m_singleton;
	}

	public void init() {
		// getMinBufferSize returns a negative error code for an unsupported format, so the floor
		// of 1024 bytes always leaves a usable positive size.
		m_s32RecordBufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
		m_s32PlayBufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
	}

	/** Starts recording into a fresh "voiceTemp.pcm" until close() is called. */
	public synchronized void startRecord() {
		// A second start while recording changes nothing, so there is never more than one reader
		// thread.
		if (m_bIsRecording) {
			return;
		}
		if (m_s32RecordBufferSize <= 0) {
			init();
		}
		try {
			m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_s32RecordBufferSize);
			m_audioRecord.startRecording();
		} catch (Exception e) {
			LogUtil.e("startRecord fail: " + e);
			releaseRecord();
			return;
		}
		// The old recording is removed only after the recorder has started, so a failed start
		// leaves the previous file in place.
		FileUtil.deleteDataLocal(RECORD_FILE);
		m_bIsRecording = true;
		// The thread keeps its own reference, so close() can null the field without the loop
		// touching a null recorder.
		final AudioRecord audioRecord = m_audioRecord;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[m_s32RecordBufferSize];
				while (m_bIsRecording) {
					int s32Len = audioRecord.read(buffer, 0, buffer.length);
					if (s32Len > 0) {
						byte[] data = new byte[s32Len];
						System.arraycopy(buffer, 0, data, 0, s32Len);
						FileUtil.saveDataLocal(data, RECORD_FILE);
					} else if (s32Len < 0) {
						break;
					}
				}
			}
		}).start();
	}

	/** Prepares the player. */
	public synchronized void startPlay() {
		// Releases any earlier track first, which also ends that track's writer thread through the
		// cleared playing flag.
		stopPlay();
		if (m_s32PlayBufferSize <= 0) {
			init();
		}
		try {
			m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					m_s32PlayBufferSize, AudioTrack.MODE_STREAM);
			m_audioTrack.play();
		} catch (Exception e) {
			LogUtil.e("startPlay fail: " + e);
			m_audioTrack = null;
		}
	}

	/** Plays the downloaded message of the given index, or with index 8 the recording, through the prepared player. */
	public synchronized void startPlayWithFileData(int s32Index) {
		final AudioTrack audioTrack = m_audioTrack;
		if (audioTrack == null) {
			return;
		}
		final byte[] data;
		try {
			// Index 8 selects the recording itself; others load the file named by prefixing the
			// index, e.g. 3 gives "3voiceTemp.pcm". A missing file only logs.
			data = FileUtil.file2ByteArray(s32Index == 8 ? RECORD_FILE : s32Index + RECORD_FILE);
		} catch (IOException e) {
			LogUtil.e("no record " + s32Index);
			return;
		}
		// Taking a new id makes any playback still writing to this track stop before its next
		// write.
		final int s32PlayId = ++m_s32PlayId;
		m_bIsPlaying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int s32Offset = 0;
				while (m_bIsPlaying && s32Offset < data.length) {
					int s32Len = Math.min(m_s32PlayBufferSize, data.length - s32Offset);
					int s32Written;
					// The id check and the write happen under the track's lock, so an older thread
					// cannot write another chunk after a newer one has claimed the track.
					synchronized (audioTrack) {
						if (s32PlayId != m_s32PlayId) {
							break;
						}
						s32Written = audioTrack.write(data, s32Offset, s32Len);
					}
					if (s32Written <= 0) {
						break;
					}
					s32Offset += s32Written;
				}
				synchronized (UploadRecordUtil.this) {
					// Only the newest playback may clear the flag; an older thread finishing late
					// must not stop the current one.
					if (s32PlayId == m_s32PlayId) {
						m_bIsPlaying = false;
					}
				}
			}
		}).start();
	}

	/** Stops recording and playback and frees the audio devices. */
	public synchronized void close() {
		// Clearing the flag ends the reader loop at its next check; the release that follows also
		// makes a pending read fail.
		m_bIsRecording = false;
		releaseRecord();
		stopPlay();
	}

	private void releaseRecord() {
		if (m_audioRecord != null) {
			try {
				m_audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			m_audioRecord.release();
			m_audioRecord = null;
		}
	}

	private void stopPlay() {
		m_bIsPlaying = false;
		if (m_audioTrack != null) {
			try {
				m_audioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			m_audioTrack.release();
			m_audioTrack = null;
		}
	}
}

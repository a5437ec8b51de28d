/*
 * Decodes a 40-byte little-endian stream-format record into a plain holder of video and audio
 * parameters; null input or any other length yields null. The static factory is the only code that
 * fills the fields, and the getters and setters just store and return them.
 */
package glnk.client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GlnkStreamFormat {

	private int dataType;// 数据类型
	private int videofmt;// 视频编码格式
	private int videoFramerate;// 视频帧率
	private int videoWidth;// 视频分辨率宽
	private int videoHeight;// 视频分辨率高
	private int videoIFrameInterval;// 视频I帧间隔
	private int audiofmt;// 音频编码
	private int audioChannels;// 音频声道
	private int audioSampleRate;// 音频采样率
	private int audioBitsPerSample;// 音频采样大小

	public static GlnkStreamFormat getGlnkStreamFormat(byte[] data) {
		// Exactly 40 bytes are required, although decoding consumes only the first 36 and the last
		// four are never read.
		if (data != null && data.length == 40) {
			ByteBuffer buff = ByteBuffer.wrap(data, 0, data.length);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			GlnkStreamFormat format = new GlnkStreamFormat();
			// Layout by offset: 0-1 skipped, 2 data type, 3 skipped, 4-7 video codec, 8-11
			// skipped, 12-13 width, 14-15 height, 16 frame rate, 17 skipped, 18 I-frame interval,
			// 19 skipped, 20-23 sample rate, 24-27 skipped, 28-29 audio codec, 30-31 channels,
			// 32-33 skipped, 34-35 bits per sample.
			buff.getShort();
			// Single bytes and shorts are sign-extended into the int fields, so a byte of 200 is
			// stored as -56 and a width above 32767 becomes negative.
			format.setDataType(buff.get());// 数据类型
			buff.get();
			format.setVideofmt(buff.getInt());// 视频编码格式
			buff.getInt();
			format.setVideoWidth(buff.getShort());// 视频分辨率宽
			format.setVideoHeight(buff.getShort());// 视频分辨率高
			format.setVideoFramerate(buff.get());// 视频帧率
			buff.get();
			format.setVideoIFrameInterval(buff.get());// 视频I帧间隔
			buff.get();
			format.setAudioSampleRate(buff.getInt());// 音频采样率
			buff.getInt();
			format.setAudiofmt(buff.getShort());// 音频编码
			format.setAudioChannels(buff.getShort());// 音频声道
			buff.getShort();
			format.setAudioBitsPerSample(buff.getShort());// 音频采样大小
			return format;
		}
		return null;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getVideofmt() {
		return videofmt;
	}

	public void setVideofmt(int videofmt) {
		this.videofmt = videofmt;
	}

	public int getVideoFramerate() {
		return videoFramerate;
	}

	public void setVideoFramerate(int videoFramerate) {
		this.videoFramerate = videoFramerate;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getVideoIFrameInterval() {
		return videoIFrameInterval;
	}

	public void setVideoIFrameInterval(int videoIFrameInterval) {
		this.videoIFrameInterval = videoIFrameInterval;
	}

	public int getAudiofmt() {
		return audiofmt;
	}

	public void setAudiofmt(int audiofmt) {
		this.audiofmt = audiofmt;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public int getAudioBitsPerSample() {
		return audioBitsPerSample;
	}

	public void setAudioBitsPerSample(int audioBitsPerSample) {
		this.audioBitsPerSample = audioBitsPerSample;
	}

}

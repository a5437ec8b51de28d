/*
 * Packs a video mode request into 12 little-endian bytes, in this order: int deviceId, short
 * channel, short reserve, int mode.
 */
package com.zenratro;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class _TLV_V_VideoModeRequest {
	public int deviceId = 0;
	public short channel;
	public short reserve = 0;
	public int mode;
	
	public byte[] serialize() {
		ByteBuffer bb;
		bb = ByteBuffer.allocate(12);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(deviceId);
		bb.putShort(channel);
		bb.putShort(reserve);
		bb.putInt(mode);
		byte[] message = bb.array();
		return message;
	}
}

/*
 * Copies seven numeric fields into and out of a byte buffer at fixed offsets from byte 16 onward.
 * setData writes this object's values into a caller's array, and the static getData reads the same
 * offsets into a new VoiceInfo. Both share one layout, so any offset changed in one must be
 * changed in the other.
 */
package com.bean;

public class VoiceInfo {
	public long fileSize = 0;;	//语音缓存文件总共大小
	public long offset = 0;	    //当前包文件偏移量
	public int num = 0;			//包号
	public int type = 0;		//类型
	public int pkgCnt = 0;

	public int temp = 0;		//保留字段
	public long size = 0;	//当前包文件大小
	
	/**
	 * Requires data to hold at least 56 bytes, or arraycopy throws. Bytes 0 to 15 are left exactly
	 * as the caller set them.
	 */
	public void setData(byte[] data){
		// Little-endian, as getData decodes the device's replies.
		System.arraycopy(long2Bytes(fileSize), 0, data, 16, 8);
		System.arraycopy(long2Bytes(offset), 0, data, 24, 8);
		
		System.arraycopy(int2Bytes(num), 0, data, 32, 4);
		System.arraycopy(int2Bytes(type), 0, data, 36, 4);
		System.arraycopy(int2Bytes(pkgCnt), 0, data, 40, 4);
		System.arraycopy(int2Bytes(temp), 0, data, 44, 4);
		System.arraycopy(long2Bytes(size), 0, data, 48, 8);
	}
	
	/**
	 * Returns a new object and leaves none shared with the caller. A buffer shorter than 56 bytes
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static VoiceInfo getData(byte[] data){
		byte[] b = new byte[8];
		VoiceInfo info = new VoiceInfo();
		
		System.arraycopy(data, 16, b, 0, b.length);
		info.fileSize = bytesToLong(b);
		
		System.arraycopy(data, 24, b, 0, b.length);
		info.offset = bytesToLong(b);
		
		// The 8-byte scratch buffer is reused for the 4-byte fields. bytesToInt reads only its
		// first four bytes, so the bytes left over from the previous long are ignored.
		System.arraycopy(data, 32, b, 0, 4);
		info.num = bytesToInt(b);
		System.arraycopy(data, 36, b, 0, 4);
		info.type = bytesToInt(b);
		
		System.arraycopy(data, 40, b, 0, 4);
		info.pkgCnt = bytesToInt(b);
		System.arraycopy(data, 44, b, 0, 4);
		info.temp = bytesToInt(b);
		
		System.arraycopy(data, 48, b, 0, b.length);
		info.size = bytesToLong(b);

		return info;
		
	}
	
    /**
     * Little-endian: 0x01020304 gives {04, 03, 02, 01}.
     */
    private byte[] int2Bytes(int num) {  
        byte[] byteNum = new byte[4];  
        for (int ix = 0; ix < 4; ++ix) {  
            int offset = ix * 8;  
            byteNum[ix] = (byte) ((num >> offset) & 0xff);  
        }  
        return byteNum;  
    }  
    
    private byte[] long2Bytes(long num) {  
        byte[] byteNum = new byte[8];
        
        for (int ix = 0; ix < 8; ++ix) {
            int offset = ix * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }  
    
    /**
     * Each shifted byte is masked so sign extension cannot spill into higher bits: {FF, 00, 00,
     * 00} gives 255, not -1.
     */
    private static int bytesToInt(byte[] bytes) {  
        int addr = bytes[0] & 0xFF;  
        addr |= ((bytes[1] << 8) & 0xFF00);  
        addr |= ((bytes[2] << 16) & 0xFF0000);  
        addr |= ((bytes[3] << 24) & 0xFF000000);  
        return addr;  
    }  
    
    /**
     * Each byte is widened with & 0xff before shifting, so {FF, 00, 00, 00, 00, 00, 00, 00} gives
     * 255. A top byte of 0x80 or more yields a negative long.
     */
    private static long bytesToLong(byte[] b) {
        long v0 = b[0] & 0xff;
        long v1 = b[1] & 0xff;
        long v2 = b[2] & 0xff;
        long v3 = b[3] & 0xff;
        long v4 = b[4] & 0xff;
        long v5 = b[5] & 0xff;
        long v6 = b[6] & 0xff;
        long v7 = b[7] & 0xff;
        return (v0 | v1 << 8 | v2 << 16 | v3 << 24 | v4 << 32 | v5 << 40 | v6 << 48 | v7 << 56);  
    }  
	
    /**
     * 40 is the span of the fields from offset 16 to 55: 8 + 8 for the first two longs, four ints
     * of 4 bytes each, and 8 for size.
     */
    public static int length(){
    	return 40;
    }
}

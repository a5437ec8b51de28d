/*
 * Parses a 24-byte little-endian stream-switch reply into a device id, a channel, a reserved short
 * and a nested video-format record, returning null for null input or any other length. The getters
 * read straight from those fields.
 */
package glnk.client;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GlnkSwitchRespFormat {
	
	private int deviceId;
	private short channel;
	private short reserve;

	/* 视频数据格式 */
	private OWSP_VideoDataFormat videoFormat ;
	
	/**
	 * Nothing in the body throws IOException, but callers must still handle the declared
	 * exception.
	 */
	public static GlnkSwitchRespFormat getGlnkSwitchRespFormat(byte[] data) throws IOException { 
		
		if (data!=null&&data.length==24) {
			
			GlnkSwitchRespFormat lp = new GlnkSwitchRespFormat();
			lp.videoFormat=new OWSP_VideoDataFormat();
			ByteBuffer buff=ByteBuffer.wrap(data, 0,data.length);
			buff.order(ByteOrder.LITTLE_ENDIAN);		
			// Offsets: 0-3 device id, 4-5 channel, 6-7 reserved, 8-11 codec, 12-15 bitrate, 16-17
			// width, 18-19 height, then one byte each for frame rate, colour depth, frame interval
			// and reserved, which uses all 24 bytes.
			lp.deviceId  = buff.getInt();
			lp.channel    = buff.getShort();
			lp.reserve   = buff.getShort();
			lp.videoFormat.codec = buff.getInt();//视频压缩格式
			lp.videoFormat.bitrate= buff.getInt(); //视频码率
			lp.videoFormat.width=  buff.getShort();
			lp.videoFormat.height= buff.getShort();
			
			lp.videoFormat.framerate= buff.get();//视频帧率
			lp.videoFormat.colorDepth= buff.get();  //色深
			
			lp.videoFormat.frameInterval=  buff.get();//视频帧间隔
			lp.videoFormat.reserve= buff.get(); //保留
			
			return lp;
		

		}else{
			return null;
		}
	}
	
	
	public short GetChannel(){
			return this.channel;
	}
	public int GetDeviceId(){
		return this.deviceId;

	}
	
	/**
	 * videoFormat is assigned only in the factory, so these getters need an instance obtained from
	 * getGlnkSwitchRespFormat.
	 */
	public int GetVideoCodec(){
		return  this.videoFormat.codec;
	}
	
	public int GetVideoBitrate(){
		return  this.videoFormat.bitrate;
	}
	public int GetVideoWidth(){
		return  this.videoFormat.width;
	}
	public int GetVideoHeight(){
		return  this.videoFormat.height;
	}
	public int GetVideoFramerate(){
		return  this.videoFormat.framerate;
	}
	public int GetVideoColorDepth(){
		return  this.videoFormat.colorDepth;
	}
	public int GetVideoFrameInterval(){
		return  this.videoFormat.frameInterval;
	}

}

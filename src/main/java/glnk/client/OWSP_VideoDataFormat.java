package glnk.client;

/**
 * OWSP video data format, the 16 little-endian bytes after the channel header of a stream switch
 * answer (read by GlnkSwitchRespFormat).
 */
public class OWSP_VideoDataFormat {
	/**
	 * The field widths add up to the 16 bytes: 4+4+2+2+1+1+1+1.
	 */
	public int codec;		//视频压缩格式
	public int bitrate;		//视频码率
	public short width;
	public short height;
	public byte framerate;	//视频帧率
	public byte colorDepth;	//色深
	public byte frameInterval;	//视频帧间隔
	public byte reserve;
}

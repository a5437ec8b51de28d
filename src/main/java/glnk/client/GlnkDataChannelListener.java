package glnk.client;

/**
 * Connection-lifecycle callbacks for one data channel.
 */
public interface GlnkDataChannelListener {

	/**
	 * 授权结果回调
	 * @param permission 权限
	 */
	public void onAuthorized(int permission);
	/**
	 * 转发地址回调
	 * @param err 错误码
	 * @param ip 转服IP
	 * @param port 转服端口
	 */
	public void onGetFwdAddr(int err, String ip, int port);
	/**
	 * 连接模式改变回调
	 */
	public void onModeChanged(int nMode,String ip,int port);
	/**
	 * 正在连接回调
	 */
	public void onConnecting();
	/**
	 * 重连回调
	 */
	public void onReConnecting();
	/**
	 * 通道连接结果回调
	 * @param errcode 错误码
	 * @param StunSvrIp 网络地址转换服务器IP地址
	 * @param StunSvrPort 网络地址转换服务器端口
	 */
	public void onConnected(int errcode, String StunSvrIp, int StunSvrPort);
	/**
	 * 主控端数据实时BPS回调
	 */
	public void onDataRate(int nBytesPerSec);

	/**
	 * 连接断开回调
	 */
	public void onDisconnected(int errcode);
	/**
	 * 回放控制
	 */
	public void onEndOfFileCtrl(int errcode);

	/**
	 * 交互权限返回，必须获取权限后再开始交互
	 */
	public void onPermision(int op_permision);

}

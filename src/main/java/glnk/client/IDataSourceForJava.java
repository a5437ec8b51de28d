/*
 * Gives a base class whose callbacks all have empty bodies, so a subclass overrides only the
 * events it cares about. JNIDataAdapter forwards native data-channel events into these methods.
 * Some arrive directly through its private forwarders, and others arrive through its handler,
 * which unpacks message arguments first. The class is abstract and implements
 * GlnkDataChannelListener, so any listener method it does not define here is left for the
 * subclass.
 */
package glnk.client;

public abstract class IDataSourceForJava implements GlnkDataChannelListener{
    public void onConnecting(){};

    public void onConnected(int port, String ip, int sessionid){};

    public void onModeChanged(int modeSwitch, String address, int port){};

    public void onDisconnected(int error){};

    public void onAuthorized(int error){};
    /**
     * The protected callbacks are reachable from JNIDataAdapter because both classes share the
     * glnk.client package, while code outside the package can only override them.
     */
    protected void onAVStreamFormat(byte format[]){};
    /**
     * dataLen is passed alongside the array, so a subclass should read only that many bytes rather
     * than relying on data.length.
     */
    protected void onVideoData(byte data[], int dataLen, int mediaFrameSize, boolean keyFrame){};
    protected void onAudioData(byte data[], int dataLen){};
    protected void onIOCtrl(int type, byte data[]){};
    /**
     * Field values are passed through unchanged from the native side; only the name is a string,
     * and the rest are raw integers.
     */
    protected void onRemoteFileSearchItem(String name, int size, int mediaFrameSize, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13, int v14, int v15){};
    protected void onRemoteFileSearchResp(int result, int value){};
    protected void onRemoteFileSearchResp2(int result, int value){};
    protected void onRemoteFileEOF(){};
    protected void onDownloadResp(int retcode,int sessionId){};
    protected void onDownloadDataInfo(int first, int second){};
    protected void onDownloadEOF(int sessionId){};
    protected void onDownloadData(byte data[]){};
    protected void onRemoteFileSearchItem2(int v1, int fileType, int recordType, int sessionId, int day, int minute, int second, int year, int month, int hour, int v11, int v12, int v13, int v14, int v15){};
    /**
     * high and low are the upper and lower 16 bits of one packed integer, split by the adapter's
     * handler before this call.
     */
    protected void onRemoteFileResp(int high, int low, int value){};
    protected void onRemoteFileResp2(int high, int low, int streamIndex){};
    protected void onSwitchStreamResp(byte data[]){};
    protected void onRemoteFileCtrlResp(int result, int value){};
    protected void onRemoteFileCtrlResp2(int result, int value){};
    protected void onChaneDevPasswd(int result, int value){};
    protected void onPanoFileDownload(int result, int mediaFrameSize, byte[] data, byte[] data2, int dataLen){};
    protected void onVideoFrameRate(int frame){};
    protected void onAppVideoFrameRate(int frame){};
    protected void onOpenVideoProcess(int prograss){};
    protected void onVideoDataByManu(byte[] data, byte[] info, int len, int micsc, int v){};
    protected void onAudioDataByManu(byte[] data, byte[] info, int len){};
    protected void onIOCtrlByManu(byte[] data){};
    public void onJsonDataRsp(byte[] value){};
    protected void onTalkingResp(int res, int iostream, int sesionid, int unknow, int chn){};
    public void onEndOfFileCtrl(int type){};
    protected void onOptLockResp(int retcode, int unknow){};
    protected void onKeepliveResp(int error){};
    public void onGetFwdAddr(int sessionid, String ip, int port){};
    public void onDataRate(int rate){};
    protected void incomingData(byte[] data){};
    protected void onPrivateProtocolRsep(byte[] data, int len){};
    protected void onDevRecVersion(int x, int y){};
    /**
     * Event 7 on the adapter's handler arrives here; the empty body means reconnect attempts are
     * silently ignored unless overridden.
     */
    @Override
    public void onReConnecting() {

    }


}

/*
 * Bridges a native data channel to an IDataSourceForJava. The constructor registers a weak
 * reference to itself with native code along with the channel's context. The native side then
 * reports events in two ways. Some go through the private forwarders, which have no Java caller in
 * this class. The rest go through postEventFromNative, which queues a Message on EventHandler so
 * the source's callback runs on the chosen looper thread rather than on the posting thread.
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class JNIDataAdapter {
    private long mNativeContext; // used by native code
    private int tellu = 0;
    public final String TAG = "JNIDataAdapter java";
    /**
     * Stays null only if neither the constructing thread nor the process has a looper, and then
     * every posted event is dropped.
     */
    private EventHandler mEventHandler = null;
    private IDataSourceForJava datasource;

    /**
     * The current thread's looper is preferred, so handler-dispatched callbacks run on the thread
     * that built the adapter, falling back to the main thread.
     */
    public JNIDataAdapter(IDataSourceForJava source, DataChannel client) {

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        datasource = source;
        // A weak reference is handed over, so the native side does not keep the adapter reachable
        // by itself, and the finalizer can still run when the application drops it.
        native_setup(new WeakReference<JNIDataAdapter>(this),
                client.getChannelContext());
    }

    /**
     * Tears down the native state created by native_setup; both this method and finalize reach it.
     */
    public final void release() {

        native_release();
    }

    private void onGetFwdAddr(int sessionid, String ip, int port) {
        datasource.onGetFwdAddr(sessionid, ip, port);
    }

    private void onConnected(int port, String ip, int sessionid) {
        datasource.onConnected(port, ip, sessionid);
    }

    private void onModeChanged(int modeSwitch, String address, int port) {
        datasource.onModeChanged(modeSwitch, address, port);
    }

    private void onDisconnected(int error) {
        datasource.onDisconnected(error);
    }

    private void onAuthorized(int error) {
        datasource.onAuthorized(error);
    }

    /**
     * Like the other forwarders, this calls the source on whichever thread invokes it, with no
     * handler hop.
     */
    private void onAVStreamFormat(byte format[]) {
        datasource.onAVStreamFormat(format);
    }

    private void onVideoData(byte data[], int dataLen, int mediaFrameSize,
                             boolean keyFrame) {
        datasource.onVideoData(data, dataLen, mediaFrameSize, keyFrame);
    }

    private void onAudioData(byte data[], int dataLen) {
        datasource.onAudioData(data, dataLen);
    }

    private void onIOCtrl(int type, byte data[]) {
        datasource.onIOCtrl(type, data);
    }

    private void onTalkingResp(int res, int iostream, int sesionid,
                               int unknow, int chn) {
        datasource.onTalkingResp(res, iostream, sesionid, unknow, chn);
    }

    private void onVideoDataByManu(byte[] data, byte[] info, int len,
                                   int micsc, int v) {
        datasource.onVideoDataByManu(data, info, len, micsc, v);
    }

    private void onAudioDataByManu(byte[] data, byte[] info, int len) {
        datasource.onAudioDataByManu(data, info, len);
    }

    private void onIOCtrlByManu(byte[] data) {
        datasource.onIOCtrlByManu(data);
    }

    private void onRemoteFileSearchItem(String name, int size,
                                        int mediaFrameSize, int v3, int v4, int v5, int v6, int v7, int v8,
                                        int v9, int v10, int v11, int v12, int v13, int v14, int v15) {
        datasource.onRemoteFileSearchItem(name, size, mediaFrameSize, v3, v4,
                v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15);
    }

    private void onRemoteFileSearchItem2(int v1, int fileType, int recordType,
                                         int sessionId, int day, int minute, int second, int year,
                                         int month, int hour, int v11, int v12, int v13, int v14, int v15) {
        datasource.onRemoteFileSearchItem2(v1, fileType, recordType, sessionId,
                day, minute, second, year, month, hour, v11, v12, v13, v14,
                v15);
    }

    private void onDownloadData(byte data[]) {
        datasource.onDownloadData(data);
    }

    private void onSwitchStreamResp(byte data[]) {
        datasource.onSwitchStreamResp(data);
    }

    private void onPanoFileDownload(int result, int mediaFrameSize,
                                    byte[] data, byte[] data2, int dataLen) {
        datasource.onPanoFileDownload(result, mediaFrameSize, data, data2, dataLen);
    }

    private void incomingData(byte[] data) {
        datasource.incomingData(data);
    }

    private void onChaneDevPasswd(int result, int value) {
        datasource.onChaneDevPasswd(result, value);
    }

    private void onOptLockResp(int retcode, int unknow) {
        datasource.onOptLockResp(retcode, unknow);
    }

    private void onPrivateProtocolRsep(byte[] data, int len) {
        datasource.onPrivateProtocolRsep(data, len);
    }

    private void onJsonDataRsp(byte[] data) {
        datasource.onJsonDataRsp(data);
    }

    /**
     * Ensures native_release runs when the adapter is garbage-collected, even if release was never
     * called explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Static, so it holds no implicit outer reference; the explicit mDataAdapter field is how it
     * reaches the adapter and its source.
     */
    private static class EventHandler extends Handler {
        private JNIDataAdapter mDataAdapter = null;

        public EventHandler(JNIDataAdapter jniDataAdapter, Looper looper) {
            super(looper);
            mDataAdapter = jniDataAdapter;
        }

        // event ids are the ones posted by the native library
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the event id, and arg1, arg2 and obj carry its payload exactly as
            // posted; most cases read arg1 first, and cases 2, 4 and 10 also cast obj to a String.
            switch (msg.what) {
                case 10:
                    mDataAdapter.onGetFwdAddr(msg.arg1, (String) msg.obj,
                            msg.arg2);
                    break;
                case 1:// connecting
                    mDataAdapter.datasource.onConnecting();
                    break;
                case 2:// connected
                    mDataAdapter.onConnected(msg.arg1, (String) msg.obj,
                            msg.arg2);
                    break;
                case 3:
                    mDataAdapter.onDisconnected(msg.arg1);
                    break;
                case 4:// mode change
                    mDataAdapter.onModeChanged(msg.arg1, (String) msg.obj,
                            msg.arg2);
                    break;
                case 5:
                    // Event 5 triggers two callbacks in order: authorization with arg1, then
                    // permission with arg2.
                    mDataAdapter.onAuthorized(msg.arg1);
                    mDataAdapter.datasource.onPermision(msg.arg2);
                    break;

                case 6:// rate
                    mDataAdapter.datasource.onDataRate(msg.arg1);
                    break;

                case 8:
                    mDataAdapter.datasource.onKeepliveResp(msg.arg1);
                    break;
                case 7: // reconnecting
                    mDataAdapter.datasource.onReConnecting();
                    break;

                case 70:
                    // Cases 70, 71 and 69 read their value from arg2, not arg1.
                    mDataAdapter.datasource.onVideoFrameRate(msg.arg2);
                    break;
                case 71:
                    mDataAdapter.datasource.onAppVideoFrameRate(msg.arg2);
                    break;
                case 69:
                    mDataAdapter.datasource.onOpenVideoProcess(msg.arg2);
                    break;

                case 41:
                    mDataAdapter.datasource.onRemoteFileSearchResp(msg.arg1,
                            msg.arg2);
                    break;
                case 51:
                    // arg1 packs two 16-bit values; for example, 0x00030005 yields high 3 and low
                    // 5. Because >> is signed, an arg1 with its top bit set gives a negative high
                    // part.
                    mDataAdapter.datasource.onRemoteFileResp(msg.arg1 >> 0x10,
                            msg.arg1 & 0xFFFF, msg.arg2);
                    break;
                case 66:// download data info
                    mDataAdapter.datasource.onDownloadDataInfo(msg.arg1,
                            msg.arg2);
                    break;
                case 67:// download EOF
                    mDataAdapter.datasource.onDownloadEOF(msg.arg1);
                    break;
                case 64:
                    mDataAdapter.datasource.onDownloadResp(msg.arg1, msg.arg2);
                    break;
                case 59:
                    mDataAdapter.datasource.onRemoteFileEOF();
                    break;
                case 52:
                    mDataAdapter.datasource.onRemoteFileCtrlResp(msg.arg1,
                            msg.arg2);
                    break;
                case 54:
                    mDataAdapter.datasource.onEndOfFileCtrl(msg.arg1);
                    break;
                case 53:
                    mDataAdapter.datasource.onRemoteFileCtrlResp2(msg.arg1,
                            msg.arg2);
                    break;
                case 42:
                    mDataAdapter.datasource.onRemoteFileSearchResp2(msg.arg1,
                            msg.arg2);
                    break;
                case 60:
                    mDataAdapter.datasource.onDevRecVersion(msg.arg1, msg.arg2);
                    break;

                // Event ids not listed here are discarded without any callback.
                default:
                    break;
            }
        }
    }

    private native void native_setup(Object weak_this, long context);

    private native void native_release();

    /**
     * Receives the object originally passed to native_setup. It returns silently if that object is
     * null, if the adapter has already been collected, or if there is no handler. Otherwise it
     * enqueues a Message, so the callback runs later on the handler's looper.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what,
                                            int arg1, int arg2, Object obj) {
        if (mediaplayer_ref == null)
            return;
        // The cast is unchecked because native code hands back a plain Object, which is expected
        // to be the WeakReference given to native_setup.
        @SuppressWarnings("unchecked")
        JNIDataAdapter mp = ((WeakReference<JNIDataAdapter>) mediaplayer_ref)
                .get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
        return;
    }

}

package glnk.shadows;

import glnk.client.DataChannel;
import glnk.client.JNIDataAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the data channels of the glnk native library (libglnkav). A Robolectric shadow of
 * glnk.client.DataChannel, registered in robolectric.properties. Plain: contexts are counters;
 * start() answers the JNIDataAdapter bound to the channel with connecting, connected and login
 * success (1); a recording search answers with one recording spanning the searched times (named
 * after its start, times in seconds of the day), then the end of the search. PTZ commands are kept
 * for tests. Everything else succeeds (0) and sends nothing.
 */
@Implements(value = DataChannel.class, isInAndroidSdk = false)
public class ShadowDataChannel {
	private static final AtomicLong s_contexts = new AtomicLong();
	/** Channel context -> WeakReference<JNIDataAdapter>, set by ShadowJNIDataAdapter. */
	static final Map<Long, Object> s_adapters = new ConcurrentHashMap<>();

	private long m_s64Context;
	/** The last PTZ command and value sent, -1 before any. */
	public int ptzCmd = -1;
	public int ptzValue = -1;

	@Resetter
	public static void reset() {
		s_adapters.clear();
	}

	@Implementation
	protected long native_setup(long serviceContext) {
		return m_s64Context = s_contexts.incrementAndGet();
	}

	@Implementation
	protected int start() {
		postToAdapter(1, 0, 0);
		postToAdapter(2, 0, 0);
		postToAdapter(5, 1, 0);
		return 0;
	}

	@Implementation
	protected void release() {
		s_adapters.remove(m_s64Context);
	}

	@Implementation
	protected int sendPTZCmd(int cmd, int value) {
		ptzCmd = cmd;
		ptzValue = value;
		return 0;
	}

	@Implementation
	protected int searchRemoteFile(long cliTime, int ch, int bYear, int bMonth, int bDay, int bHour, int bMinute, int bSecond,
			int eYear, int eMonth, int eDay, int eHour, int eMinute, int eSecond) {
		JNIDataAdapter adapter = adapter();
		if (adapter != null) {
			String name = String.format("%04d%02d%02d%02d%02d%02d.mp4", bYear, bMonth, bDay, bHour, bMinute, bSecond);
			call(JNIDataAdapter.class, adapter, "onRemoteFileSearchItem", name, bHour * 3600 + bMinute * 60 + bSecond,
					eHour * 3600 + eMinute * 60 + eSecond, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ch);
			postToAdapter(41, 1, 1);
		}
		return 0;
	}

	private JNIDataAdapter adapter() {
		Object ref = s_adapters.get(m_s64Context);
		return ref == null ? null : (JNIDataAdapter) ((WeakReference<?>) ref).get();
	}

	private void postToAdapter(int what, int arg1, int arg2) {
		Object ref = s_adapters.get(m_s64Context);
		if (ref != null) {
			call(JNIDataAdapter.class, null, "postEventFromNative", ref, what, arg1, arg2, null);
		}
	}

	/** Calls a (private) Java method of the SDK as the native side does. */
	static void call(Class<?> cls, Object target, String name, Object... args) {
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					method.setAccessible(true);
					method.invoke(target, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
		throw new IllegalStateException("no method " + name);
	}
}

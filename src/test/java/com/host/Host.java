package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.newapp.MaNewLoginActivity;
import com.activity.newapp.MaNewMainActivity;
import com.dravilia.R;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** What the tests share: starting a screen as the app starts it, and letting the stand-in's replies arrive. */
public final class Host {
	private Host() {
	}

	/** Runs the main looper and waits for the NetCore stand-in's reply threads until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits until the app's own threads have stopped asking and every reply is in: before another screen listens. */
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			ShadowNetCore.drain();
			later(0);
		}
	}

	/** Lets delayed work (the splash's 2 s wait, timeouts) run. */
	public static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Whether the app shows the tip (a string resource) as its latest toast: ToastUtil may post it from a thread. */
	public static boolean toasted(int resId) {
		String text = RuntimeEnvironment.getApplication().getString(resId);
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into a screen's field as a user would. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text a screen's view shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static final List<ActivityController<?>> s_started = new ArrayList<>();

	/** Waits for the app to start an activity of the given type: its intent, or null if the app started none. */
	public static Intent startedOf(Class<?> type) {
		Intent[] last = new Intent[1];
		waitFor(() -> {
			Intent intent = nextStarted();
			if (intent != null && intent.getComponent() != null) last[0] = intent; // not a view, call or settings intent
			return last[0] != null && type.getName().equals(last[0].getComponent().getClassName());
		});
		return last[0] != null && type.getName().equals(last[0].getComponent().getClassName()) ? last[0] : null;
	}

	/** Starts the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		s_started.add(controller);
		AppRunner.grantRequested(controller.get());
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> type) throws ClassNotFoundException {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * Draws the screens' frames as a device does, until closeAll (in a test run with native graphics): a pull's refresh
	 * starts as the spinner's animation ends, which Robolectric runs only where the screen draws. Before the screen starts.
	 */
	public static void drawFrames() {
		ShadowView.setUseRealDrawTraversals(true);
	}

	/** A finger's tap on the middle of a view, given to the screen as a user's touch. */
	public static void tap(Activity screen, View view) {
		touch(screen, view, 0);
	}

	/** A finger pulls down 300dp from the top of a view, given to the screen as a user's touch (a refresh's pull). */
	public static void pull(Activity screen, View view) {
		touch(screen, view, 300 * screen.getResources().getDisplayMetrics().density);
	}

	private static void touch(Activity screen, View view, float down) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + (down > 0 ? 2 : view.getHeight() / 2f);
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; down > 0 && i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y + down * i / 10, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y + down, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the login screen as a user does, learning the servers the answers name: the main screen's intent. */
	public static Intent logIn(String account) throws Exception {
		MaNewLoginActivity login = start(MaNewLoginActivity.class);
		type(login, R.id.et_name, account);
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		return startedOf(MaNewMainActivity.class);
	}

	/**
	 * Does what the user does (a save) and returns what pick makes of the first answer NetManage hands on that it
	 * knows (pick gives null for others), or null if none comes; the answers go to the test instead of the screen.
	 */
	public static <T> T answer(Runnable action, Function<Message, T> pick) {
		AtomicReference<T> got = new AtomicReference<>();
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> {
			T value = pick.apply(msg);
			if (value != null) got.compareAndSet(null, value);
			return true;
		}));
		action.run();
		waitFor(() -> got.get() != null);
		return got.get();
	}

	/** Hands NetManage a device's XML reply as the native library does: a 32-byte head, then the text. */
	public static void reply(String xml) {
		byte[] text = xml.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[32 + text.length];
		System.arraycopy(text, 0, frame, 32, text.length);
		NetManage.getSingleton().NMCallBack(frame);
	}

	/** Whether a reply NetManage hands on now is queued for a screen's or fragment's m_handler: whether it still listens. */
	public static boolean reaches(Object screen) throws Exception {
		Field field = screen.getClass().getDeclaredField("m_handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		NetManage.getSingleton().NMCallBack(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).position(32) // a binary result
				.putShort((short) 0xAA55).putShort((short) 4).putShort((short) 0).putShort((short) 0xA101).array());
		boolean queued = handler.hasMessages(0xA101);
		handler.removeMessages(0xA101);
		return queued;
	}

	/** Closes what a test opened, as leaving the app does: the app keeps singleton fragments across screens. */
	public static void closeAll() {
		if (ShadowView.useRealGraphics()) ShadowView.setUseRealDrawTraversals(false);
		List<ActivityController<?>> started = new ArrayList<>(s_started);
		s_started.clear();
		for (ActivityController<?> controller : started) {
			if (controller.get().getApplication() == RuntimeEnvironment.getApplication()) { // not one a test before left open
				controller.pause().stop().destroy();
			}
		}
	}
}

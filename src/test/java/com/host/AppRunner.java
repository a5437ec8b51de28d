package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host's part: starts the program as Android would (MaApplication, then the launcher activity
 * or a named one with extras), follows the activities the app itself starts, and writes each screen
 * shown to target/screens/NN-Name.png, printing the activity names.
 * mvn -q test -Dtest=AppRunner [-Drun.activity=com.x.YActivity] [-Drun.extras="name=text,n:i=5,f:b=true"] [-Drun.steps=6]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted up front, so screens do not stop at
		// permission prompts.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent intent = intent(System.getProperty("run.activity", "com.activity.defense.MaSplashActivity"), System.getProperty("run.extras", ""));
		// Caps how many screens are followed; the loop also ends when the app starts nothing new.
		int steps = Integer.getInteger("run.steps", 6);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i < steps && intent != null; i++) {
			Activity activity = Host.start(intent);
			// Idles three seconds of main-looper time so delayed work runs before the screen is
			// captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("SCREEN " + i + ": " + activity.getClass().getName());
			write(activity.getWindow().getDecorView(), new File(dir, String.format("%02d-%s.png", i, activity.getClass().getSimpleName())));
			// The next activity the app started becomes the next screen, and null ends the run.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	/**
	 * An explicit intent for the named activity with extras written "name=text,n:i=5,f:b=true,t:l=7",
	 * and a device row as the lists hand it on: "IT_HMDATA:m=DevId/D1;DevType/1644167168" (a HashMap),
	 * names as a String[]: "STRING_LIST:a=Zone 1;Zone 2", an app object or a list of them from its fields in JSON:
	 * "IT_DATA_KEY:o=com.bean.AccessInfo/{\"devId\":\"D1\"}" (or [{...}]); a comma inside a value is written %2C.
	 */
	@SuppressWarnings("unchecked")
	static Intent intent(String name, String extras) throws ClassNotFoundException {
		// A wrong class name throws ClassNotFoundException, which the all-screens test records as
		// a failure.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		// Pairs are split on commas first, so commas inside values are written %2C and restored
		// after the split. An "=" inside a value is kept because the split is limited to two
		// parts.
		for (String pair : extras.split(",")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			kv[1] = kv[1].replace("%2C", ",");
			// The type follows the colon; without one, the value goes in as a String.
			String[] key = kv[0].split(":");
			String type = key.length > 1 ? key[1] : "s";
			if (type.equals("i")) intent.putExtra(key[0], Integer.parseInt(kv[1]));
			else if (type.equals("l")) intent.putExtra(key[0], Long.parseLong(kv[1]));
			else if (type.equals("b")) intent.putExtra(key[0], Boolean.parseBoolean(kv[1]));
			else if (type.equals("a")) intent.putExtra(key[0], kv[1].split(";"));
			else if (type.equals("o")) {
				String[] object = kv[1].split("/", 2);
				Class<?> of = Class.forName(object[0]);
				// A value starting with "[" is read as an ArrayList of the class, anything else as
				// a single object.
				Object value = new Gson().fromJson(object[1], object[1].startsWith("[") ? TypeToken.getParameterized(ArrayList.class, of).getType() : of);
				// A single Parcelable goes in as itself and a list of a Parcelable class as a
				// parcelable ArrayList; anything else must be Serializable, or the cast throws.
				if (value instanceof Parcelable) intent.putExtra(key[0], (Parcelable) value);
				else if (Parcelable.class.isAssignableFrom(of)) intent.putParcelableArrayListExtra(key[0], (ArrayList<Parcelable>) value);
				else intent.putExtra(key[0], (Serializable) value);
			}
			else if (type.equals("m")) {
				HashMap<String, Object> map = new HashMap<>();
				for (String entry : kv[1].split(";")) {
					// Entries are split on ";" and each name and value on its first "/"; a name
					// with no value maps to "".
					String[] field = entry.split("/", 2);
					map.put(field[0], field.length > 1 ? field[1] : "");
				}
				intent.putExtra(key[0], map);
			}
			else intent.putExtra(key[0], kv[1]);
		}
		return intent;
	}

	/** Answers a pending runtime-permission request as a user who taps "allow". */
	static void grantRequested(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) return;
		// A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
		// is answered as granted.
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	static void write(View view, File file) throws Exception {
		// A view that has not been laid out has zero size, so 480x800 is used instead.
		int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

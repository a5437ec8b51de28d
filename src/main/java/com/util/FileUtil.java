package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.MaApplication;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * Local file helpers: the folders for screenshots (full size and thumbnails), recorded video,
 * playback temp files and uploads, the small data files kept by name, and the face databases
 * saved per device. Folder paths returned with a trailing "/" are ready to have a file name
 * appended; they are created when missing.
 */
public class FileUtil {
	private static final String DIR_PICTURE = "Picture";
	private static final String DIR_ZOOM_PICTURE = "ZoomPicture";
	private static final String DIR_VIDEO = "Video";
	private static final String DIR_TEMP = "Temp";
	private static final String DIR_UPLOAD = "Upload";
	private static final String DIR_FACE_DATA = "FaceData";

	// Thumbnails are decoded to at most this width.
	private static final int ZOOM_WIDTH = 200;

	/**
	 * The external app folder is null when external storage is unavailable; internal storage is
	 * used instead.
	 */
	private static String getRootPath() {
		Context context = MaApplication.getContext();
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return root.getAbsolutePath();
	}

	private static String getDir(String name) {
		File dir = new File(getRootPath(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing "/" lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/** Folder of the full-size screenshots. */
	public static String getPicPath() {
		return getDir(DIR_PICTURE);
	}

	/** Folder of the screenshot thumbnails; each has the name of its full-size picture. */
	public static String getZoomPicture() {
		return getDir(DIR_ZOOM_PICTURE);
	}

	public static String getLocalVideoPath() {
		return getDir(DIR_VIDEO);
	}

	public static String getLocalTempPath() {
		return getDir(DIR_TEMP);
	}

	/** Folder of the files prepared for upload, without the trailing "/". */
	public static String getUpLoadPath() {
		String strPath = getDir(DIR_UPLOAD);
		// Drops the "/" that getDir adds.
		return strPath.substring(0, strPath.length() - 1);
	}

	/**
	 * A new file path in the public movies folder, named by the current time, for a video
	 * converted to mp4.
	 */
	public static String getPublicDataFilePath() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Two calls in the same millisecond return the same path.
		return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
	}

	/**
	 * Makes the thumbnails of the screenshots that have none yet. A screenshot is written by the
	 * player after the request returns, so the folder is scanned a moment later on a worker thread.
	 */
	public static void getImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Gives the player time to write the new screenshot. An interrupt skips the
					// scan.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				String strPicPath = getPicPath();
				String strZoomPath = getZoomPicture();
				String[] names = new File(strPicPath).list();
				if (names == null) {
					return;
				}
				// Only pictures without a thumbnail of the same name are decoded, so repeated
				// scans do not redo finished ones.
				for (String name : names) {
					File zoom = new File(strZoomPath + name);
					if (!zoom.exists()) {
						saveZoomImage(strPicPath + name, zoom);
					}
				}
			}
		}).start();
	}

	private static void saveZoomImage(String strSrc, File dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strSrc, options);
		// outWidth stays 0 or negative when the file is not a picture BitmapFactory can read.
		if (options.outWidth <= 0) {
			return;
		}
		options.inSampleSize = 1;
		// Doubles while half the width is still at least 200. For example, 1280 px gives 4 and a
		// 320 px thumbnail.
		while (options.outWidth / (options.inSampleSize * 2) >= ZOOM_WIDTH) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(strSrc, options);
		if (bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			// Always JPEG, whatever the extension of the name it is saved under.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
			bitmap.recycle();
		}
	}

	/** Saves the given pictures to the phone's gallery. */
	public static void copyImage(Context context, ArrayList<String> listPath) {
		// A picture that fails is logged, and the rest are still saved.
		for (String strPath : listPath) {
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(), strPath,
						new File(strPath).getName(), null);
			} catch (IOException e) {
				LogUtil.e("copyImage fail: " + strPath);
			}
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Contents go first, because File.delete fails on a folder that still holds
					// files.
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/** An int as 4 bytes, low byte first, the byte order of the device protocol. */
	public static byte[] intToByte4(int s32Value) {
		byte[] data = new byte[4];
		// For example, 0x12345678 gives the bytes 78 56 34 12.
		data[0] = (byte) (s32Value & 0xFF);
		data[1] = (byte) ((s32Value >> 8) & 0xFF);
		data[2] = (byte) ((s32Value >> 16) & 0xFF);
		data[3] = (byte) ((s32Value >> 24) & 0xFF);
		return data;
	}

	/** Writes the bytes to a file of that name in the temp folder and returns its path. */
	public static String createFileWithByte(String strName, byte[] data) {
		File file = new File(getLocalTempPath() + strName);
		if (!writeFile(file, data, false)) {
			return null;
		}
		return file.getAbsolutePath();
	}

	/*======================= data files kept by name =======================*/

	private static File getDataFile(String strName) {
		// These live in internal storage, not under getRootPath().
		return new File(MaApplication.getContext().getFilesDir(), strName);
	}

	/** Appends the bytes to the named data file, creating it when missing. */
	public static void saveDataLocal(byte[] data, String strName) {
		// Appends, so a caller that wants a fresh file deletes it first, as UploadRecordUtil does
		// before recording.
		writeFile(getDataFile(strName), data, true);
	}

	public static void deleteDataLocal(String strName) {
		getDataFile(strName).delete();
	}

	public static byte[] file2ByteArray(String strName) throws IOException {
		return readFile(getDataFile(strName));
	}

	/*======================= face databases per device =======================*/

	private static File getFaceDataDir(String strDevId) {
		File dir = new File(getRootPath() + "/" + DIR_FACE_DATA, strDevId);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Saves a face database of the device in a new file named by the current time. */
	public static boolean saveFaceDataLocal(byte[] data, String strDevId) {
		// Every save adds a file; two saves in the same millisecond share a name and the later one
		// replaces the earlier.
		File file = new File(getFaceDataDir(strDevId), System.currentTimeMillis() + ".db");
		return writeFile(file, data, false);
	}

	/** Deletes all face databases saved for the device. */
	public static void deleteFaceDataLocal(String strDevId) {
		// Removes the device folder too; getFaceDataDir creates it again on next use.
		deleteFile(getFaceDataDir(strDevId));
	}

	/** The names of the face databases saved for the device. */
	public static String[] getFaceDataLocal(String strDevId) {
		String[] names = getFaceDataDir(strDevId).list();
		// File.list returns null on an I/O error; an empty array is given instead.
		return names != null ? names : new String[0];
	}

	public static byte[] getFaceDataByteArray(String strDevId, String strName) throws IOException {
		return readFile(new File(getFaceDataDir(strDevId), strName));
	}

	/** CRC32 of a saved face database, sent with the import request. */
	public static long getCRC32(String strDevId, String strName) throws IOException {
		CRC32 crc32 = new CRC32();
		crc32.update(getFaceDataByteArray(strDevId, strName));
		return crc32.getValue();
	}

	/*======================= helpers =======================*/

	private static boolean writeFile(File file, byte[] data, boolean bAppend) {
		OutputStream os = null;
		try {
			// With bAppend false, an existing file is truncated first.
			os = new FileOutputStream(file, bAppend);
			os.write(data);
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(os);
		}
	}

	private static byte[] readFile(File file) throws IOException {
		// A missing file throws FileNotFoundException, an IOException, which callers treat as "no
		// data".
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int s32Len;
			while ((s32Len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, s32Len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

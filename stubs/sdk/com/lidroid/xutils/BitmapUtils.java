// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (xUtils 2 is not served by a registry).
// It does the library's job: display() shows the default loading image, then on a worker thread
// fetches the image (a local path or file:// URI is read in place, an http(s) URL is downloaded
// once into a disk cache under the app's cache folder), decodes it scaled down to the screen size
// and sets it into the view on the main thread, unless the view was given another URI meanwhile.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService s_executor = Executors.newFixedThreadPool(3);
    /** The URI each view was last asked to show, so a late image does not land in a reused row. */
    private static final Map<ImageView, String> s_mapViewUri = new WeakHashMap<ImageView, String>();

    private final Context m_context;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private int m_s32LoadingImage;

    public BitmapUtils(Context context) {
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        m_s32LoadingImage = resId;
        return this;
    }

    public void display(final ImageView imageView, final String uri) {
        if (m_s32LoadingImage != 0) {
            imageView.setImageResource(m_s32LoadingImage);
        }
        synchronized (s_mapViewUri) {
            s_mapViewUri.put(imageView, uri);
        }
        if (uri == null || uri.isEmpty()) {
            return;
        }
        final DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
        // No memory cache here: every call decodes from disk again, unlike xUtils, which keeps
        // decoded bitmaps in memory.
        s_executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getLocalFile(uri);
                if (file == null) {
                    file = download(uri);
                }
                final Bitmap bitmap = (file == null) ? null : decode(file, Math.max(dm.widthPixels, dm.heightPixels));
                if (bitmap == null) {
                    return;
                }
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (s_mapViewUri) {
                            if (!uri.equals(s_mapViewUri.get(imageView))) {
                                return;
                            }
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** The file holding the image of this URI, or null when it is not on disk yet. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = getLocalFile(uri);
        if (file == null) {
            file = getCacheFile(uri);
        }
        return file.exists() ? file : null;
    }

    /** The file itself for a local path or file:// URI, null for anything else. */
    private static File getLocalFile(String uri) {
        if (uri.startsWith("/")) {
            return new File(uri);
        }
        if (uri.startsWith("file://")) {
            return new File(Uri.parse(uri).getPath());
        }
        return null;
    }

    private File getCacheFile(String uri) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        } catch (Exception e) {
            sb.append(Integer.toHexString(uri.hashCode()));
        }
        return new File(new File(m_context.getCacheDir(), "bitmap_cache"), sb.toString());
    }

    /** Downloads an http(s) URL into the disk cache once; null on failure or another scheme. */
    private File download(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return null;
        }
        File file = getCacheFile(uri);
        if (file.exists()) {
            return file;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Decodes with a power-of-two sample size that keeps the longer side near maxSide. */
    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int s32Side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (maxSide > 0 && s32Side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}

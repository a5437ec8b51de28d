/*
 * Downloads the image at the URL passed as IT_PATH and shows it. showImage runs on every onResume
 * and starts a GET on a thread-pool AsyncTask. The background step stores the decoded bitmap in
 * m_bitmap and returns a non-null marker only after an HTTP 200 response. onPostExecute sets the
 * image on the UI thread only in that case, so a failed request leaves the view unchanged.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.dravilia.R;
import com.tech.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class MaShowUrlImageActivity extends MaBaseActivity {
	private AlertDialog m_dialogAppInfo;
	ImageView m_imageView;
    String m_strPath;
    Bitmap m_bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_show_url_image);
        setBackButton();
        setTitle(R.string.all_alarm_image);
        m_imageView = (ImageView)findViewById(R.id.imageView);
        m_strPath = getIntent().getStringExtra("IT_PATH");
    }

    @Override
    protected void onResume() {
        super.onResume();
        showImage(m_strPath);
    }

    private void showImage(final String strUrl) {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    URL url = new URL(strUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    // The connect timeout is 5 * 1000 = 5000 ms; a timeout raises an IOException,
                    // which is caught, and null is returned.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        // The bitmap goes into the field rather than being returned; the string
                        // result only signals that a 200 response was read.
                        m_bitmap = BitmapFactory.decodeStream(inputStream);
                        return "Ok";
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String str) {
                if (str != null) {
                    m_imageView.setImageBitmap(m_bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

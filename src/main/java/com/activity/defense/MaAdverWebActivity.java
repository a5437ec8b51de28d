/*
 * Shows a web page whose URL is passed in the intent, inside an in-app WebView with zoom and
 * cache-first loading. Links open in the same view, and the back key steps through its history
 * before leaving. JavaScript is enabled only while the activity is between onResume() and
 * onStop(). On destroy the view is emptied, detached and destroyed.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaAdverWebActivity extends MaBaseActivity
{
    private WebView m_webView;
    private WebSettings m_webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_adver_web);
        setBackButton();

        m_webView = (WebView)findViewById(R.id.web_view);
        Intent intent = getIntent();
        String strUrl = intent.getStringExtra("IT_ADVER_URL");
        LogUtil.d(strUrl);
        if (strUrl.indexOf("http") == -1)
        {
            strUrl = "http://" + strUrl;
        }
        m_webView.loadUrl(strUrl);

        m_webSettings = m_webView.getSettings();
        m_webSettings.setUseWideViewPort(true);
        m_webSettings.setLoadWithOverviewMode(true);
        m_webSettings.setSupportZoom(true);
        m_webSettings.setBuiltInZoomControls(true);
        m_webSettings.setDisplayZoomControls(false);
        // Cached content is used whenever present, even if expired, and the network only when
        // nothing is cached.
        m_webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        m_webSettings.setAllowFileAccess(false);
        m_webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        m_webSettings.setLoadsImagesAutomatically(true);
        m_webSettings.setDefaultTextEncodingName("utf-8");

        m_webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded in this same WebView rather than handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        m_webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Disabling JavaScript once stopped keeps page scripts from running while the activity is
        // not visible.
        m_webSettings.setJavaScriptEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back navigates the page history first; only with no history left does the key close the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack())
        {
            m_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        if (m_webView != null)
        {
            // Blank content and cleared history first, then the view is removed from its parent
            // before destroy(), since the view is still attached to the layout.
            m_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            m_webView.clearHistory();
            ((ViewGroup) m_webView.getParent()).removeView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }
        super.onDestroy();

    }
}

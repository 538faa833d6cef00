/*
 * Builds the title bar and WebView in initUi, then loads the url extra in initData, so the view
 * must exist before the load.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralarex.educationcph.R;

/**
 * Plays a course: shows the page at the url extra, titled with the courseName extra.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        String title = getIntent().getStringExtra("courseName");
        // An empty or missing course name falls back to the app name.
        initTitleBar(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title, -1);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this WebView instead of leaving
        // for another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
    }
}

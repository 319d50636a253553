/*
 * Opens a URL in an in-app WebView screen. The static starters pack the URL and an optional title
 * into the intent, and onCreate reads them back, sets the title if there is one, and loads the
 * page.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrotor.reader.R;

/**
 * Shows a web page in a WebView, under its title.
 */
public class WebActivity extends Hilt_WebActivity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Passes a null title, so onCreate leaves the activity's own title in place.
     */
    public static void openUrl(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getToolbar();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The title is absent when the screen was started through openUrl; the screen then keeps
        // its default title.
        if (title != null) {
            setTitle(title);
        }
        WebView webView = findViewById(R.id.web_view);
        // Links followed on the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

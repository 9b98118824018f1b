/*
 * Displays the page whose address is passed in the KEY_URL intent extra, inside a WebView under a
 * toolbar that shows the app icon and name. JavaScript and zoom controls are switched on, and the
 * attached client keeps link navigation inside the view.
 */
package com.rennerex.gamelauncher;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennerex.gamelauncher.utility.Constants;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.section_header_dark));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setIcon(R.drawable.launcher_icon);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Null when the launching intent has no KEY_URL extra.
        String url = getIntent().getStringExtra(Constants.KEY_URL);
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient attached, links load in this WebView rather than in another app.
        webView.setWebViewClient(new CustomWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webView.loadUrl(url);
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Returning super keeps the default result, false, so every link keeps loading in this
         * view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}

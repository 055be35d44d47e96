/*
 * Shows, in a WebView, the page named by the launching intent's "url" extra, with a progress bar
 * and back and share buttons. initData finds the views, loads that url and sets up the WebView's
 * clients and settings. The WebViewClient shows the bar when a page starts and hides it when it
 * finishes, while the WebChromeClient feeds load progress into the bar and shows script alerts as
 * native dialogs. Job links open Post_info with the id cut from the URL, and QR download links are
 * swallowed. Sharing uses the same "url" extra as its link.
 */
package com.example.jczp.huodong;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.example.base.BaseActivity;
import com.example.jczp.R;
import com.example.jczp.post.Post_info;

public class Banner_h5 extends BaseActivity implements View.OnClickListener {

    private Button back_button;
    private WebView huodong_webview;
    private ProgressBar progressBar;
    private Button share_button;
    private WebViewClient webViewClient = new WebViewClient() {
        //网页开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        //网页加载完毕
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; only the last branch
            // leaves the choice to the default handling.
            boolean result = true;
            //点击职位
            if (url != null && url.contains("postSearch/recruitmentInfoApp")) {
                // The id must sit between "recId=" and "&cusId": for "...recId=42&cusId=7" this
                // substring is "recId=42", and the next line cuts the prefix to leave "42".
                String id = url.substring(url.indexOf("recId="), url.indexOf("&cusId"));
                id = id.substring(("recId=").length());
                Log.d(TAG, "id: " + id);
                Intent intent = new Intent(Banner_h5.this, Post_info.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (url != null && url.contains("toQRCodeDownload")) {
                // Download links are consumed, so the WebView does not navigate to them.
                result = true; //下载app
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // The alert becomes a non-cancelable native dialog, and result.confirm() runs at once,
            // so the page's script goes on without waiting for the button; returning true marks
            // the alert as handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView reports progress from 0 to 100.
            progressBar.setProgress(newProgress);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.share_button:
                // These inherited share fields are filled just before share_fuction runs; the
                // shared link is the same url extra the page was opened with.
                share_title = "精彩活动，不容错过";
                share_intro = "精彩活动，不容错过";
                share_image = "https://share.example/uploads/share_logo/logo.png";
                share_url = getIntent().getStringExtra("url");
                share_fuction();
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.h5_huodong;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {


        back_button = findViewById(R.id.back_button);
        huodong_webview = findViewById(R.id.huodong_webview);
        progressBar = findViewById(R.id.progressbar);
        share_button = findViewById(R.id.share_button);

        Log.d(TAG, "url: " + getIntent().getStringExtra("url"));
        huodong_webview.loadUrl(getIntent().getStringExtra("url"));

        huodong_webview.setWebChromeClient(webChromeClient);
        huodong_webview.setWebViewClient(webViewClient);


        WebSettings webSettings = huodong_webview.getSettings();
        // JavaScript is needed for the page's scripts and for the alerts caught by
        // webChromeClient.
        webSettings.setJavaScriptEnabled(true);
        // Cached resources are used even when expired, and the network only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Together with overview mode, this fits a wide page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);


        back_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
    }
}

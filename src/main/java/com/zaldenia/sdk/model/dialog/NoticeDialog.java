/*
 * Shows a notice web page on a full screen whose back key is blocked. The page address comes from
 * the "notice_url" string inside the intent's "bundle" extra. Tapping dismiss reports successInit
 * to the game listener and then leaves the screen.
 */
package com.zaldenia.sdk.model.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class NoticeDialog extends CommonActivity implements View.OnClickListener {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_notice;
    }
    @Override
    public void baseInit() {
        // The caller must supply the "bundle" extra holding "notice_url", because both values are
        // read without null checks.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        WebView webView = findViewById(R.id.dialog_content);
        findViewById(R.id.dialog_dismiss).setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // A wide viewport with overview mode scales the page to the screen width, and the single
        // column layout keeps text within it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("notice_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key is swallowed, so the back key cannot close the notice.
        return false;
    }
    @Override
    public void subscribeEvent(Object value) {

    }
    @Override
    public void onClick(View view) {
        // The game receives successInit before the screen closes.
        SPGameSdk.GAME_SDK.getIspGameListener().successInit();
        onBackPressed();
    }
}

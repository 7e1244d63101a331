/*
 * In-app web page opened when a Facebook page cannot be opened in the app. It loads the "url"
 * extra with JavaScript on, hides the progress bar once loading passes 80 percent, and goes back
 * from the fl_back button. Pausing it calls FBTools.onRestart, which reports a pending like.
 */
package com.zaldenia.sdk.model.fb;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class FBToolsWebActivity extends CommonActivity {

    private WebView web_tools;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.activity_fbtools_web;
    }

    @Override
    public void baseInit() {
        String url = getIntent().getStringExtra("url");

        web_tools = findViewById(R.id.web_tools);

        web_tools.getSettings().setJavaScriptEnabled(true);
        web_tools.getSettings().setSupportZoom(false);

        web_tools.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 80) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
            }
        });

        web_tools.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String fburl) {

                // The default WebViewClient result lets this WebView load links itself instead of
                // handing them to another app.
                return super.shouldOverrideUrlLoading(view, fburl);
            }
        });
        web_tools.loadUrl(url);

        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on exit; the isLike flag limits the report to once per
        // openLike.
        FBTools.FB_TOOLS.onRestart();
    }
}

/*
 * Hosts a WebView that loads the payment page named by the "url" argument and turns its outcome
 * into a success or fail call on the SDK's purchasing listener, then finishes the hosting
 * activity. The page reports back by calling onSuccess or onFail on this fragment, which is
 * registered as the "payutil" JavaScript object. The back button and a "googlePlayReceiptResult"
 * network reply follow the same path: report first, then finish. The arguments must carry "url"
 * before baseInit runs.
 */
package com.zaldenia.sdk.model.purchasing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

public class PurchasingFragment extends CommonFragment<CommonPresenter> {


    private WebView wv_pay;

    @Override
    protected CommonPresenter createPresenter() {
        return new CommonPresenter(this, getContext());
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_payment;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void baseInit() {


        wv_pay = rootView.findViewById(R.id.wv_pay);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);

        // JavaScript must be on, or the page could not call the payutil object at all.
        wv_pay.getSettings().setJavaScriptEnabled(true);

        wv_pay.getSettings().setSupportZoom(false);          //禁止缩放

        wv_pay.getSettings().setBuiltInZoomControls(false);   //不显示缩放按钮

        // With overview mode below, a wide viewport makes the page load zoomed out to fit the
        // screen width.
        wv_pay.getSettings().setUseWideViewPort(true);


        wv_pay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    //图片 自适屏幕

        wv_pay.getSettings().setLoadWithOverviewMode(true);  //缩放至屏幕的大小


        // 页面通过 payutil 回调支付结果
        wv_pay.addJavascriptInterface(this, "payutil");


        wv_pay.setWebChromeClient(new WebChromeClient());
        wv_pay.setWebViewClient(new WebViewClient());

        // getArguments is read here without a check, so the fragment must be created with a bundle
        // holding "url".
        wv_pay.loadUrl(getArguments().getString("url"));

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.fl_back) {
            // Leaving through back counts as a failed purchase. The listener is told before the
            // activity is finished.
            SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
            AppManager.getAppManager().finishActivity(getActivity());
        }
    }


    /**
     * JavascriptInterface methods are called on the WebView's own background thread, not the UI
     * thread. The result string is not read; any call counts as success.
     */
    @JavascriptInterface
    public void onSuccess(final String result) {

        SPGameSdk.GAME_SDK.getiPurchasingListener().success();

        AppManager.getAppManager().finishActivity(getActivity());

    }


    /**
     * Mirrors onSuccess; whatever result text the page passes, the listener only hears fail.
     */
    @JavascriptInterface
    public void onFail(final String result) {

        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();

        AppManager.getAppManager().finishActivity(getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSuccueesData(int HTTP_Result, String url, Object data, String tag) {
        super.onSuccueesData(HTTP_Result, url, data, tag);
        // Only the "googlePlayReceiptResult" tag is acted on; replies with any other tag get just
        // the superclass handling.
        switch (tag) {
            case "googlePlayReceiptResult":
                // Only status 200 counts as success. Any other code, such as 500, reports fail,
                // and the activity is finished in both cases.
                if (HTTP_Result == 200) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();

                }
                AppManager.getAppManager().finishActivity(getActivity());
                break;
        }
    }

    @Override
    public void openNetUpdateData() {

    }


}

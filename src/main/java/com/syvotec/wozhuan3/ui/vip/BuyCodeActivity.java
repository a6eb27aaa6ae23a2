package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

/**
 * Where the English channels buy an activation code: the shop page (R.string.shop_url) inside the
 * app. The code bought there is entered on EditVIPActivity.
 */
public class BuyCodeActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_code);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.navBuyCode));
        WebView webView = findViewById(R.id.wvBuyCode);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.shop_url));
    }
}

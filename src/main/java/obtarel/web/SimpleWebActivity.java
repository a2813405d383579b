/*
 * Shows one web page in a WebView. startActivity puts the URL and an optional title into the
 * Intent. onCreate reads them back, closes at once if there is no URL, fills the title bar, then
 * loads the URL after passing it through ReqEncyptInternet.toServerUrl.
 */
package obtarel.web;

import acore.override.activity.BaseActivity;
import acore.tools.Tools;
import obtarel.basic.ReqEncyptInternet;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

/**
 * 文件简述：通用webview
 */
public class SimpleWebActivity extends BaseActivity {
    /**
     * startActivity and loadIntentExtras both use these keys, so they must stay the same.
     */
    public static final String EXTRA_URL = "url", EXTRA_TITLE = "title";
    String pageTitle = "", pageUrl = "";

    //启动webActivity
    public static void startActivity(Context context, String title, String urlStr) {
        // A null context or an empty URL starts nothing and reports no error.
        if (null != context && !TextUtils.isEmpty(urlStr)) {
            Intent intent = new Intent(context, SimpleWebActivity.class);
            intent.putExtra(EXTRA_URL, urlStr);
            // When the title is empty it is left out, so the default bar title stays.
            if (!TextUtils.isEmpty(title))
                intent.putExtra(EXTRA_TITLE, title);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递数据
        if (!loadIntentExtras()) {
            finish();
            return;
        }
        //初始化页面
        initActivity("", 2, 0, 0, R.layout.a_simple_web);
        findViewById(R.id.back).setOnClickListener((v) -> onBackPressed());
        if (!TextUtils.isEmpty(pageTitle)) {
            TextView barTitle = findViewById(com.norletix.R.id.title);
            barTitle.setText(pageTitle);
        }
        RelativeLayout rl_title = findViewById(R.id.topbar_rela_title);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        rl_title.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        //初始化webview
        WebView webView = findViewById(R.id.webview);
        webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose TLS certificate fails, instead of
                // showing it.
                handler.cancel();
            }
        });
        webView.loadUrl(ReqEncyptInternet.toServerUrl(pageUrl));
    }

    //获取传递参数
    private boolean loadIntentExtras() {
        boolean isLegal = false;
        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle bundle = getIntent().getExtras();
            // A missing key gives null here, replacing the empty-string default.
            pageTitle = bundle.getString(EXTRA_TITLE);
            pageUrl = bundle.getString(EXTRA_URL);
            if (!TextUtils.isEmpty(pageUrl)) {
                isLegal = true;
            }
        }
        return isLegal;
    }
}

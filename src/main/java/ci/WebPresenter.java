package ci;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

/**
 * The web screen's work: the title bar shows the "Title" extra and the page the "Url" extra.
 */
public class WebPresenter {
    public final BaseActivity activity;
    public final WebView webView;

    public WebPresenter(BActivity<?> activity) {
        this(activity, activity.getIntent().getStringExtra("Title"));
        load(activity.getIntent().getStringExtra("Url"));
    }

    protected WebPresenter(Activity activity, String title) {
        this.activity = (BaseActivity) activity;
        this.activity.setTitleText(title);
        this.activity.setBackButtonListener(v -> activity.finish());
        webView = activity.findViewById(R.id.Activity_Web_WebView);
        webView.setWebViewClient(new WebViewClient());
    }

    public void load(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

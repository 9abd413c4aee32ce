package app.language;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelix.obmelix2.MainActivity;

public class CacheClearingWebViewClient extends WebViewClient {

    public CacheClearingWebViewClient(MainActivity activity) { }

    // Clears the cache and loads every URL inside this view.
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.clearCache(true);
        view.loadUrl(url);
        // Returning true tells WebView the app handled the URL, so it does not load it a second
        // time.
        return true;
    }
}

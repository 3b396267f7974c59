/*
 * Shows a page in a WebView chosen by the "web" intent extra. Fixed keys load pages under the site
 * resource, while the other keys load a caller-supplied "site" URL, optionally as a POST. Each
 * fully loaded page's URL is appended to a newline-separated list saved in SharedPreferences, and
 * linkSite shows the current URL. Back presses walk the WebView history before leaving the
 * activity.
 */
package com.ixvato.earn;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class web extends AppCompatActivity{

    private static final String TAG = "MainActivity";
    WebView webviewOk;
    String web = "";
    TextView  linkSite;
    /**
     * Visit history is read from preferences at start and extended in memory, and the whole string
     * is rewritten on every save.
     */
    String archiveLinks;
    private AdView mAdView;
    View please;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        // Callers must supply this extra, since every branch below calls equals on it; an unknown
        // key loads nothing.
        web = intent.getStringExtra("web");

        linkSite = findViewById(R.id.linkSite);
        archiveLinks = getSharedPreferences("Rsavechange", MODE_PRIVATE).getString("result", "");
        webviewOk = findViewById(R.id.webviewOk);

        // تفعيل الجافا سكريبت //
        webviewOk.getSettings().setJavaScriptEnabled(true);
        webviewOk.getSettings().setAllowFileAccess(false);
        //السماح للتقريب والابعاد //
        webviewOk.getSettings().setBuiltInZoomControls(true);
        // حجم الخط //
        webviewOk.getSettings().setTextZoom(100);

        if(web.equals("terms")) {
            webviewOk.loadUrl(getString(R.string.site)+getString(R.string.terms_url));
        }
        if(web.equals("contact")) {
            webviewOk.loadUrl(getString(R.string.site)+getString(R.string.ic_countact));
        }
        if(web.equals("about")) {
            webviewOk.loadUrl(getString(R.string.site)+getString(R.string.ic_about));
        }
        if(web.equals("private")) {
            webviewOk.loadUrl(getString(R.string.site)+getString(R.string.ic_privacy));
        }

        // These four keys differ only in name: each passes the "site" extra to loadWebUrl, which
        // applies the scheme check and the optional POST body.
        if(web.equals("cpas")) {
            String webSite = intent.getStringExtra("site");
            loadWebUrl(webSite);
        }

        if(web.equals("show_ref")) {
            String site = intent.getStringExtra("site");
            loadWebUrl(site);
        }
        if(web.equals("suport")) {
            String site = intent.getStringExtra("site");
            loadWebUrl(site);
        }
        if(web.equals("recordes")) {
            String site = intent.getStringExtra("site");
            loadWebUrl(site);
        }
        linkSite.setText(web);


        webviewOk.setWebViewClient(new InsideWebViewClient());
        // ارخبار الموقع بنهاية التحميل //
        webviewOk.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the current URL is appended after a newline; starting from "", the first
                // page yields a newline followed by its URL. The list is then saved at once so it
                // survives the activity.
                if (newProgress == 100) {
                    archiveLinks = archiveLinks+"\n"+webviewOk.getUrl();
                    SaveSating();
                    linkSite.setText(webviewOk.getUrl());
                }
            }
        });
        linkSite.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", webviewOk.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(web.this, "link Copy",Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }


    /**
     * Ignores null and any URL whose scheme is not http or https, so a file: or javascript: link
     * does nothing. If the intent has a "post" extra, its default-charset bytes become the POST
     * body; otherwise it makes a plain load.
     */
    private void loadWebUrl(String url) {
        if (url == null) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String post = getIntent().getStringExtra("post");
            if (post != null) {
                webviewOk.postUrl(url, post.getBytes());
            } else {
                webviewOk.loadUrl(url);
            }
        }
    }

    /**
     * Has the View-argument shape of a layout click handler. It steps back in WebView history
     * first and otherwise acts like the system back key.
     */
    public void btn_Back(View v) {

        if (webviewOk.canGoBack()) {
            webviewOk.goBack();
        } else {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        if (webviewOk.canGoBack()) {
            webviewOk.goBack();
        } else {
            super.onBackPressed();
        }
    }
    // keeps every navigation inside this WebView
    class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links from opening in another app. The
            // new page still triggers the progress callback and is archived.
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Writes the full archive string; apply() saves asynchronously, so this returns before the
     * write reaches disk.
     */
    public void SaveSating(){
        SharedPreferences ratingla = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor edittor = ratingla.edit();

        edittor.putString("result",archiveLinks);
        edittor.apply();
    }
}

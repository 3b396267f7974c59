/*
 * Shows one web page in an in-app WebView with an ad banner above it. The "web" extra picks the
 * page: fixed modes load a site path from string resources, others load the "site" extra, and two
 * can POST the "post" extra. Every link stays inside the view, and each page that finishes loading
 * has its URL appended to a newline-separated history kept in SharedPreferences. The text view
 * shows the current URL and copies it on long press, while back steps through WebView history
 * before leaving.
 */
package com.zentetec.arbahk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class web extends AppCompatActivity {

    /**
     * Newline-separated history of loaded URLs, read from preferences at start and grown on each
     * finished page, so it builds up across launches.
     */
    String archiveLinks;
    WebView webviewOk;
    String web = "";
    TextView linkSite;
    private com.google.android.gms.ads.AdView mAdView;
    private static final String TAG = "MainActivity";
    View please;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Intent intent = getIntent();
        // The "web" extra must be present, since equals is called on it below and a null value
        // throws.
        web = intent.getStringExtra("web");
        linkSite = findViewById(R.id.linkSite);
        // Starts from the saved history, or "" when nothing was saved yet.
        archiveLinks = getSharedPreferences("Rsavechange", MODE_PRIVATE).getString("result", "");

        webviewOk = findViewById(R.id.webviewOk);
        webviewOk.getSettings().setJavaScriptEnabled(true);
        webviewOk.getSettings().setBuiltInZoomControls(true);
        webviewOk.getSettings().setTextZoom(100);

        // The modes are checked in separate ifs, but each compares against a different string, so
        // at most one matches; an unknown mode loads nothing.
        if (web.equals("terms")) {
            webviewOk.loadUrl(getString(R.string.site) + getString(R.string.terms_url));
        }
        if (web.equals("contact")) {
            webviewOk.loadUrl(getString(R.string.site) + getString(R.string.ic_countact));
        }
        if (web.equals("about")) {
            webviewOk.loadUrl(getString(R.string.site) + getString(R.string.ic_about));
        }
        if (web.equals("private")) {
            webviewOk.loadUrl(getString(R.string.site) + getString(R.string.ic_privacy));
        }
        // These modes load whatever URL the caller passes in the "site" extra.
        if (web.equals("cpas")) {
           String webSite = intent.getStringExtra("site");
            webviewOk.loadUrl(webSite);
        }
        if (web.equals("show_ref")) {
            String site= intent.getStringExtra("site");
            String post = intent.getStringExtra("post");
            // With a "post" extra the page is requested by POST, using that string's bytes as the
            // body; without one it is a plain GET.
            if (post != null) {
                webviewOk.postUrl(site, post.getBytes());
            } else {
                webviewOk.loadUrl(site);
            }
        }
        if (web.equals("suport")) {
            String site= intent.getStringExtra("site");
            String post = intent.getStringExtra("post");
            if (post != null) {
                webviewOk.postUrl(site, post.getBytes());
            } else {
                webviewOk.loadUrl(site);
            }
        }
        if (web.equals("recordes")) {
            String site= intent.getStringExtra("site");
            webviewOk.loadUrl(site);
        }
        if (web.equals("buy")) {
            String site= intent.getStringExtra("site");
            webviewOk.loadUrl(site);
        }
        // Until a page finishes, the label shows the mode name; the progress callback replaces it
        // with the real URL.
        linkSite.setText(web);


        webviewOk.setWebViewClient(new InsideWebViewClient());
        webviewOk.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    // Reaching 100 percent counts as a finished page: its URL is appended after a
                    // newline and saved immediately, so the history survives if the activity is
                    // killed.
                    archiveLinks = archiveLinks + "\n" + webviewOk.getUrl();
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
                // web.this names the activity class, not the String field that shares the name.
                Toast.makeText(web.this, "link Copy", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so other long-press handling
                // still runs after the copy.
                return false;
            }
        });
    }
    public void btn_Back(View view){

        // Behaves the same as the system back key: step back in the page history first, and leave
        // the screen only when none is left.
        if (webviewOk.canGoBack()) {
            webviewOk.goBack();
        } else
            onBackPressed();
    }



    @Override
    public void onBackPressed() {
        // Go back in the WebView if there's history
        if (webviewOk.canGoBack()) {
            webviewOk.goBack();
            // No web page history: fall back to the default
            // system behavior (probably exit the activity)
        } else
            super.onBackPressed();
    }


    class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Force links to be opened inside WebView and not in Default Browser

            view.loadUrl(url);

            // Returning true tells the WebView the app handled the link; the loadUrl call above
            // does the actual load in the same view.
            return true;
        }
    }

    public void SaveSating() {
        // Obtain Settings.
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor editor = savechange.edit();
        // Save the visited links
        editor.putString("result", archiveLinks);
        // apply updates the stored value at once and writes to disk in the background, so saving
        // on every finished page does not block the UI thread.
        editor.apply();
    }
}

/*
 * Shows a web-hosted privacy policy in a WebView under a fixed header. It has a back button that
 * acts like system back and a second button that opens the app's store listing. A progress dialog
 * from Utils is opened before the page load starts, and the WebView client closes it once the page
 * finishes, so the two calls have to stay paired.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class Privacy_policy extends LocalActivity {

    LinearLayout ll_back,ll_next;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Privacy Policy");

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor")));
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor")));
                }
            }
        });

        Utils.progressDialog(getActivity());
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.loadUrl("https://policy.example/privacy-policy.html");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page-finished callback is the only place this screen closes the dialog it
                // opened before loading. Without it, the dialog would stay up over the policy.
                Utils.progressDialogDismiss();
            }
        });
    }
}

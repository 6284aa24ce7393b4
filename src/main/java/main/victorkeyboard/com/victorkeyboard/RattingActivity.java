/*
 * Shows this app's Play Store listing in a WebView with JavaScript enabled, behind a loading
 * dialog that is dismissed when a page finishes loading; the back layout finishes the screen.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class RattingActivity extends Activity{
    RelativeLayout back_btn;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the layout is set, so the dialog is up while the page starts loading. This
        // form of show makes it indeterminate and not cancelable.
        pd = ProgressDialog.show(this, "", "Loading!", true);
        setContentView(R.layout.rattingactivity);
        WebView wv = findViewById(R.id.Webview);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                pd.dismiss();

            }
        });

        // Loads the listing for this app's package id with English as the page language.
        wv.loadUrl("https://play.google.com/store/apps/details?id=main.victorkeyboard.com.victorkeyboard&hl=en");
        back_btn    = findViewById(R.id.backlay);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog up; it goes with this screen's window.
        pd.dismiss();
        super.onDestroy();
    }
}

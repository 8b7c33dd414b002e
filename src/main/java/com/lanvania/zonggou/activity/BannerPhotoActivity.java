/*
 * Shows a banner's title and an HTML fragment passed in through the launching Intent. The fragment
 * is wrapped in a page with a device-width, non-scalable viewport and rendered in the WebView.
 */
package com.lanvania.zonggou.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.shlz.BaseActivity;

public class BannerPhotoActivity extends BaseActivity {
    private WebView bannerwe;
    private String target;

    private String bannername;    private TextView bannertv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bannerview_layout);
        bannerwe =(WebView)findViewById(R.id.bannerwb) ;
        bannertv= (TextView)findViewById(R.id.tv_bannertitle);
        // Both extras are read by key, and "target" is treated as markup rather than a URL: it is
        // placed into the page body as is.
        target = getIntent().getStringExtra("target");
        bannername= getIntent().getStringExtra("bannername");
        Log.e("target-1--",target+"-------"+bannername);
        bannertv.setText(bannername);
        // JavaScript is on, and pages are fitted to the screen width in a single column with zoom
        // off, matching the viewport meta tag added below.
        WebSettings setting = bannerwe.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setSupportZoom(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("</head>");
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">");
        html.append("</head>");
        html.append("</body>");
        html.append(target);
        html.append("</body>");
        html.append("</html>");
        // When no "target" extra was supplied, nothing is loaded and the WebView stays blank while
        // the title still shows.
        if (target != null) {
            bannerwe.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
        }
    }
}

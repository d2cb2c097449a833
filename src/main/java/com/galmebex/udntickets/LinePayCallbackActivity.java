/*
 * Receives a deep link and, when its URI uses the udnticketing scheme and UrlPresenter.isAppUrl
 * accepts its host and full text, rewrites it to an https URL and passes it to MainActivity under
 * the linepaycallback extra. The activity finishes at once, whether or not the link was passed on.
 */
package com.galmebex.udntickets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.presenter.UrlPresenter;

public class LinePayCallbackActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_pay_callback);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if ((uri != null) && ("udnticketing".equals(uri.getScheme())) && UrlPresenter.isAppUrl(this, uri.getHost(), uri.toString())) {
            String url = uri.toString().replace("udnticketing", "https");
            url = url + "&platform=android";
            Intent open = new Intent(this, MainActivity.class);
            open.putExtra(DATA_LINEPAY_CALLBACK, url);
            startActivity(open);
        }
        finish();
    }

    /**
     * Must equal the key MainActivity reads the forwarded URL from.
     */
    private static final String DATA_LINEPAY_CALLBACK = "linepaycallback";
}

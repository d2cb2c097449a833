/*
 * Checks that a browsable custom-scheme view link is resolved to LinePayCallbackActivity, which
 * finishes at once and starts MainActivity. It then checks that the main screen POSTs the same
 * path and query as an https page with platform=android added. The one test walks the whole
 * hand-off: resolve the intent through the package manager, run the callback activity with it,
 * take the intent it started, run MainActivity on that intent, and read the URL posted by the top
 * RwdFragment's web view.
 */
package com.galmebex.udntickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import app.rwd.RwdFragment;
import host.Host;
import host.PostingWebView;

/** Payment return: the payment page's custom-scheme link comes back into the app as an https page. */
@RunWith(RobolectricTestRunner.class)
public class LinePayCallbackActivityTest {

    @Test
    public void returnLinkOpensTheMainScreenOnTheHttpsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("udnticketing://127.0.0.1/Pay/LinePayReturn.aspx?orderId=T7001"));
        // A link followed from a web page carries BROWSABLE, and an intent only matches a filter
        // that declares every category the intent has.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(LinePayCallbackActivity.class.getName(), handler.activityInfo.name);

        // resolveActivity only names the handler; setting the component makes the intent explicit,
        // so buildActivity runs exactly that class.
        link.setComponent(new ComponentName(app, handler.activityInfo.name));
        LinePayCallbackActivity callback = Robolectric.buildActivity(LinePayCallbackActivity.class, link).setup().get();
        assertTrue(callback.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The scheme becomes https, host, path and orderId are kept, and platform=android is
        // appended after the existing query.
        String page = "https://127.0.0.1/Pay/LinePayReturn.aspx?orderId=T7001&platform=android";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idle();
        RwdFragment shown = (RwdFragment) main.getTopBackStackFragment();
        assertEquals(page, ((PostingWebView) Shadow.extract(shown.webView)).getPostedUrl());
    }
}

/*
 * Checks which page PrivacyDetailActivity's WebView is told to load, read from the shadow
 * WebView's last loaded URL. With no "pri_url" extra it is the bundled asset page; with one it is
 * that URL, and the back handler finishes the activity.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDetailActivityTest {

    /**
     * The shadow only records the URL passed to the WebView, so the helper reports what was
     * requested.
     */
    private static String loadedUrl(PrivacyDetailActivity activity) {
        WebView webView = activity.findViewById(R.id.wv_content);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void withoutUrlLoadsBundledPage() {
        PrivacyDetailActivity activity = Robolectric.buildActivity(PrivacyDetailActivity.class).setup().get();
        assertEquals("file:///android_asset/default_privacy_content.html", loadedUrl(activity));
    }

    @Test
    public void givenUrlIsLoadedAndBackFinishes() {
        // The address is only recorded by the shadow WebView, never fetched.
        Intent intent = new Intent().putExtra("pri_url", "http://127.0.0.1/privacy.html");
        PrivacyDetailActivity activity = Robolectric.buildActivity(PrivacyDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/privacy.html", loadedUrl(activity));

        // The click handler is called directly with a null view, as no button is clicked.
        activity.onClickBack(null);
        assertTrue(activity.isFinishing());
    }
}

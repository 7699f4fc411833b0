/*
 * Robolectric tests of InternalWebBrowser as JniUtil opens it. The static jni calls start the
 * browser with a URL or with HTML. Each test builds the browser from the started intent and finds
 * its WebView as the first child of the content frame. It then drives the WebViewClient to check
 * how links are handled and when the browser finishes.
 */
package net.telriria.skeleton.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telriria.skeleton.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InternalWebBrowserTest {
    private Application app;

    @Before
    public void setUp() {
        // The AppActivity is built so the app is running when the jni calls start the browser;
        // started intents are read back from the Application.
        app = Robolectric.buildActivity(AppActivity.class).setup().get().getApplication();
    }

    private InternalWebBrowser openStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InternalWebBrowser.class.getName(), started.getComponent().getClassName());
        // The started intent must name InternalWebBrowser; it is then used to build and set up
        // that activity.
        return Robolectric.buildActivity(InternalWebBrowser.class, started).setup().get();
    }

    private static WebView webViewOf(InternalWebBrowser browser) {
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensUrlAndFollowsItsLinks() {
        JniUtil.jniOpenUrlInInternalBrowser("https://example.com/news");
        InternalWebBrowser browser = openStarted();
        WebView webView = webViewOf(browser);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://example.com/news", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // An http link loads in the same WebView and the browser stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/more"));
        assertEquals("http://example.com/more", shadow.getLastLoadedUrl());
        assertFalse(browser.isFinishing());

        // another scheme goes to the app that takes it
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:me@example.com"));
        assertEquals("mailto:me@example.com", shadowOf(browser).getNextStartedActivity().getDataString());
        // Handing a link to another app also finishes the browser.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void linkThatNoAppOpensKeepsTheBrowser() {
        JniUtil.jniOpenUrlInInternalBrowser("https://example.com/news");
        InternalWebBrowser browser = openStarted();
        WebView webView = webViewOf(browser);
        // checkActivities(true) makes a start fail when nothing resolves the intent, as for tel:
        // here; the link still counts as handled and the browser stays open.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void showsHtmlUntilACloseLink() {
        // The second argument becomes the base URL for loadDataWithBaseURL.
        JniUtil.jniShowHtml("<a href='close://'>Close</a>", "https://example.com/");
        InternalWebBrowser browser = openStarted();
        WebView webView = webViewOf(browser);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("https://example.com/", loaded.baseUrl);
        assertEquals("<a href='close://'>Close</a>", loaded.data);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "close://");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void finishesWithoutUrlOrHtml() {
        // An intent with neither a url nor an html extra makes the browser finish during setup.
        InternalWebBrowser browser = Robolectric.buildActivity(InternalWebBrowser.class,
                new Intent(app, InternalWebBrowser.class).putExtra("other", "x")).setup().get();
        assertTrue(browser.isFinishing());
    }
}

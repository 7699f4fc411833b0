package net.telriria.skeleton.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InternalWebBrowser extends Activity
{
	private static final String TAG = InternalWebBrowser.class.getSimpleName();
	
	private static final String INTENT_PARAMETER_URL = "url";
	private static final String INTENT_PARAMETER_HTML = "html";
	
	private WebView mWebView;
	
	/**
	 * Only the url extra is set, so the started activity loads that address.
	 */
	public static Intent getIntent( String url, Context context)
	{
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_PARAMETER_URL, url );
		
		Intent intent = new Intent(context, InternalWebBrowser.class);
		intent.putExtras(bundle);
		
		return intent;
	}
	
	public static void initWithUrl( String url, Activity activity)
	{
		activity.startActivity( getIntent(url, activity));
	}

	/**
	 * url may be null here; the html is still shown, with no base URL.
	 */
	public static void initWithHtml(String html, String url, Activity activity)
	{
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_PARAMETER_URL, url );
		bundle.putString(INTENT_PARAMETER_HTML, html );
		
		Intent intent = new Intent(activity, InternalWebBrowser.class);
		intent.putExtras(bundle);
		
		activity.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate( Bundle bundle)
	{
		super.onCreate(bundle);
		
		Util.LogDebug(TAG, "onCreate:" + bundle);
		
	    Bundle extras = getIntent().getExtras();
		
		// Started without extras, as when not launched through these helpers, the activity closes
		// at once.
		if( extras == null )
		{
			Log.e(TAG, "onCreate: null params");
			finish();
			return;
		}
		
		String url = extras.getString(INTENT_PARAMETER_URL);
		String html = extras.getString(INTENT_PARAMETER_HTML);

		if( url == null &&
			html == null)
		{
			finish();
			return;
		}

		mWebView = new WebView(this);
		mWebView.setWebViewClient(new MyWebViewClient());
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled( true );

		if( html != null ) {
			// The url serves as base for resolving relative links and resources in the html.
			mWebView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
			Util.LogDebug(TAG, "starting with html");
		}
		else if( url != null ) {
			mWebView.loadUrl(url);
			Util.LogDebug(TAG, "starting with url:" + url);
		}
		else {
			// could not start with either html or url
			Log.e(TAG, "cannot start, missing both url and html");
			finish();
		}

		setContentView( mWebView );
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    public void onConfigurationChanged( Configuration newConfig ){
		Util.LogDebug(TAG, "onConfigurationChanged:" + newConfig);
		
	    super.onConfigurationChanged(newConfig);
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		Util.LogDebug(TAG, "shouldOverrideUrlLoading:" + url);
        	
        	if( url.startsWith("close://" ))
        	{
        		finish();
        		return false;
        	}
        	else if( url.startsWith("http://" ) ||
        			 url.startsWith("https://" ))
        	{
                // Web links load in this same view, and true reports that the load was handled
                // here.
                view.loadUrl(url);
                return true;
        	}

			// Other schemes, for example mailto:, go to whatever app handles them and the browser
			// then finishes; if none does, the page and the browser stay open.
			Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(launchNewIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no app opens:" + url);
                return true;
            }
            
            finish();
            return true;
        }
    }
}

/*
 * Shows an HTML ad in a full-screen portrait WebView. The markup comes from the launching intent's
 * "data" extra, and "url" is kept as the click target. onCreate reads the extras, sets up the
 * WebView through configure_interstitalWebViews and loads the markup. Links tapped inside the page
 * open in an external browser and finish the activity. The newest instance sits in the static ctx
 * and activity fields, so getInstance and DismissListener can reach it from outside, and onDestroy
 * clears them.
 */
package com.games.apps.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import games.racing.cd3.R;

public class PotraitWebViewActivity extends Activity {

	private String url = null;
	private String data = null;
	public String defaultAd_ClickUrl = "http://www.publisher.example";
	public static  Context ctx;
	public static Activity activity;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		activity=this;
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.vertical_layout);
		ctx=this;
		try
		{
			Bundle bundle = getIntent().getExtras();
			// With no extras the layout still shows, but nothing is loaded and the close button
			// gets no listener.
			if (bundle != null) {
				url = bundle.getString("url");
				data = bundle.getString("data");

				WebView web_View = findViewById(R.id.webView_intertital);
				web_View.setVisibility(View.VISIBLE);
				configure_interstitalWebViews(web_View);
				// Any exception during this setup ends the activity through the catch below.
				web_View.loadDataWithBaseURL(null, data,
						"text/html", "UTF-8", null);	//Loading html data
				findViewById(R.id.closebutton).setOnTouchListener(closeListener);
			}
		}
		catch(Exception e)
		{
			finish();
		}
	}
	/**
	 * Returns the most recently created instance until it is destroyed, else null.
	 */
	public static PotraitWebViewActivity getInstance(){
		return (PotraitWebViewActivity) PotraitWebViewActivity.ctx;
	}

  	/**
	 * Overriding WebViewClient so that any navigation in the adunit launches an external browser
	 * and closes this activity.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view, String url) {
			try {
				PotraitWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				
				PotraitWebViewActivity.this.finish();
				
			} catch (Exception e) {
				
				
			}
			// Returning true tells the WebView the navigation is handled, so the ad page itself
			// never navigates away.
			return true;
		}
	}

	public OnTouchListener touch_Listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent evnt) {

			if(evnt.getAction()==MotionEvent.ACTION_DOWN){ 

				try {
					// Uses defaultAd_ClickUrl when the intent carried no "url" extra.
					String _url = url;
					if (_url == null) {
						_url = defaultAd_ClickUrl;

					}
					
					PotraitWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
					
					PotraitWebViewActivity.this.finish();
				
					
					
				
				} catch (Exception e) {
				e.printStackTrace();
				}
			}

			return true;
		}
	};
	public OnTouchListener closeListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Finishes on any touch action, not only ACTION_DOWN, and still passes the event to
			// the view's own handling.
			PotraitWebViewActivity.this.finish();
			return v.onTouchEvent(event);
		}
	};

	public void onBackPressed() {//Calback when back key is pressed
		finish();
		super.onBackPressed();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}  	  
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only when this is the registered instance, so destroying an older
		// instance does not drop a newer one.
		if (activity == this) ctx = activity = null;
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void configure_interstitalWebViews(WebView wViews) {

		WebSettings web_Settings = wViews.getSettings();
		web_Settings.setSupportZoom(false);
		web_Settings.setJavaScriptEnabled(true);
		web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The override is installed only above API 19, so on older levels links load inside the
		// WebView.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			wViews.setWebViewClient(new webViewClient());
		}
		wViews.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			wViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Finishes whichever instance is registered, if any, and ignores failures.
	 */
	public static void DismissListener() {
		try {
			if(activity!=null)
				activity.finish();
		}catch(Exception e){

		}
	}


}

/*
 * Activity that shows the terms page in a WebView with a close button over its top-right corner.
 * onCreate builds the layout in code, then loads MainFTA.DNS plus "/SDK/Terms.aspx" with
 * MainFTA.languageType as the language parameter, so both static values must be set before the
 * activity starts. The WebView loads without cache and has its history, form data and cache
 * cleared both when built and in onStop.
 */
package com.cymetec.play168sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymetec.play168sdk.baseLib.Util;

public class ConditionsWebView extends Activity{
	
	private RelativeLayout mainlayout;
	
	private WebView wv;
	
	private String URL;
	
	private LinearLayout.LayoutParams params;
	
	private View skipimageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initWebView must run before loadUrl because it is where wv is assigned.
		setContentView(initWebView(this));
		
		URL = MainFTA.DNS + "/SDK/Terms.aspx?language=" + 
				MainFTA.languageType;
		
		Log.v("ConditionsWebView", " URL=" + URL);
		
		wv.loadUrl(URL);
	}
	
	private View initWebView(Activity act){
		mainlayout = new RelativeLayout(act);
		mainlayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Leaves a 30dp margin on the left, top and right and none at the bottom, converted to
		// pixels for the screen density.
		params.setMargins(Util.convertDpToPixel(this, 30), 
				Util.convertDpToPixel(this, 30), 
				Util.convertDpToPixel(this, 30), 0);
		
		wv = new WebView(act);
		wv.setLayoutParams(params);
		wv.clearHistory();
		wv.clearFormData();
		wv.clearCache(true);
		// With a plain WebViewClient set, links open inside this WebView instead of being handed
		// to another app.
		wv.setWebViewClient(new WebViewClient());
		wv.requestFocus();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mainlayout.addView(wv);
		
		RelativeLayout.LayoutParams params1 = 
				new RelativeLayout.LayoutParams(
						Util.convertDpToPixel(this, 40),
						Util.convertDpToPixel(this, 40));
		
        // Pins the 40dp square close button to the right edge; with no vertical rule it stays at
        // the top, over the margin area.
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipimageView = new View(act);
        skipimageView.setLayoutParams(params1);
        skipimageView.setBackgroundDrawable(Util.getDrawable(act, "cymetec_closebtn.png"));
        skipimageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mainlayout.addView(skipimageView);
        
		return mainlayout;
	}
	
	 @Override
	 public void onStop() {
		 super.onStop();
		 // Clears the page state each time the activity stops, so the cleared state is what a
		 // later return to the screen starts from.
		 wv.clearHistory();
		 wv.clearFormData();
		 wv.clearCache(true);
		 wv.clearView();
	 }
}

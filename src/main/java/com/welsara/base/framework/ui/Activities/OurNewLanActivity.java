package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.IxdeviaStartActivity;

/**
 * Shows a remote market page in a WebView with a progress bar visible while each page loads. The
 * new-product hint flag is cleared when the activity opens and again when any page finishes. The
 * intent's type field is used as a plain flag for back navigation: the on-screen back button only
 * finishes for "1" and otherwise opens IxdeviaStartActivity first, while the system back key opens
 * it only for "2".
 */
public class OurNewLanActivity extends Activity {
	private WebView mWebView;
	private ProgressBar prs_prs;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_our_new_lan);
		initView();
		init();
		// Reads the flag before clearing it, so it is written only when it was set.
		if(SharePreferencesUtil.getSharedPreferences(this).getNewProductHint()){
			SharePreferencesUtil.getSharedPreferences(this).setNewProductHint(false);
		}
	}
	
	private void init(){
		mWebView.loadUrl("http://www.vendor.example/portrait/market/market.html");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				prs_prs.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				prs_prs.setVisibility(View.INVISIBLE);
				SharePreferencesUtil.getSharedPreferences(OurNewLanActivity.this).setNewProductHint(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked link inside this WebView instead of handing it to another
				// app.
				mWebView.loadUrl(url);
				return false;
			}
		});
	}

	private void initView() {
		Intent intent = getIntent();
		// Only "1" and "2" are compared later; any other value, including null, takes the non-"1"
		// branch on the button and the no-launch branch on the back key.
		type = intent.getType();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(type)){
					finish();
				}else{
					startActivity(new Intent(OurNewLanActivity.this, IxdeviaStartActivity.class));
					finish();
				}
			}
		});
		mWebView = (WebView) findViewById(R.id.wb_onl);
		prs_prs = (ProgressBar) findViewById(R.id.prs_prs);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		// Each load skips the cache, so the page is always fetched from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocusFromTouch();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if("2".equals(type)){
			startActivity(new Intent(OurNewLanActivity.this, IxdeviaStartActivity.class));
		}
		finish();
	}
}

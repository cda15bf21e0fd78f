/*
 * Loads one of two bundled HTML pages into a WebView, chosen by the "type" extra, with a back
 * button that closes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welsara.base.framework.R;

/**
 * Shows the terms of use or the privacy policy
 */
public class TuppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tupp);
		String url;
		String type=getIntent().getStringExtra("type");
		if (type.equals("2")){//2: privacy policy, otherwise terms of use
			url = "file:///android_asset/vfit_privacy_policy_TR.html";
		}else {
			url = "file:///android_asset/vfit_term_of_use_TR.html";
		}
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv_wv=(WebView)findViewById(R.id.wv_wv);
		wv_wv.loadUrl(url);
	}

}

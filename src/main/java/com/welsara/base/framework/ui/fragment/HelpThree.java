/*
 * Builds a contact page from one layout; a language check decides which call section is visible.
 * Taps on three views go through one shared listener that dispatches by view id: one starts a
 * messaging app by package name, and the other two open the dialer prefilled with a fixed number.
 * sendWhatsApp and checkApkExist form a separate path that shares text to the same package after
 * confirming it is installed.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;

public class HelpThree extends HelpFather  {
	private View inflate;
	private Context mContext;
	private LinearLayout help_call_cn_ly;
	private LinearLayout help_call_En_ly;
	private LinearLayout help_call_en;
	private LinearLayout help_call_cn;


	public View getView(){
		return inflate;
	}

	public HelpThree(Context mContext){
		this.mContext=mContext;
		
		initView();
	}
	
	private void initView() {
		
		inflate = View.inflate(mContext, R.layout.helpwhatsspp, null);

		ImageButton ib_tz_whatsapp = (ImageButton) inflate.findViewById(R.id.ib_tz_whatsapp);
		help_call_cn_ly = (LinearLayout) inflate.findViewById(R.id.help_call_cn_ly);
		help_call_En_ly = (LinearLayout) inflate.findViewById(R.id.help_call_en_ly);
		help_call_cn = (LinearLayout) inflate.findViewById(R.id.help_call_cn);
		help_call_en = (LinearLayout) inflate.findViewById(R.id.help_call_en);

		// Only a Chinese system language changes visibility here; otherwise both sections keep the
		// visibility the layout declares.
		if (SystemLanguageUtil.isCn(mContext)) {
			help_call_cn_ly.setVisibility(View.VISIBLE);
			help_call_En_ly.setVisibility(View.GONE);
		}
		ib_tz_whatsapp.setOnClickListener(mOnClick);
		help_call_cn.setOnClickListener(mOnClick);
		help_call_en.setOnClickListener(mOnClick);
	}
	
	private View.OnClickListener mOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_tz_whatsapp:
		        try {
		        	// Any exception while fetching or starting the launch intent, for example when
		        	// the package is not installed, ends in the toast instead of a crash.
		        	Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
	                mContext.startActivity(intent);

		        } catch(Exception e) {
		        	Toast.makeText(mContext, "Did not install whatsapp!", Toast.LENGTH_SHORT).show();
		        }
				break;
			case R.id.help_call_cn:
				if (mContext!=null) {
					makePhoneCall(mContext, "4005550100");
				}
				break;
				
			case R.id.help_call_en:
				if (mContext!=null) {
					makePhoneCall(mContext, "00915550100000");
				}
				break;
			default:
				break;
			}
		}


	};

	/**
	 * Returns true once the share intent is started; when text is empty, the intent is still sent
	 * but without the text or subject extras.
	 */
	public boolean sendWhatsApp(Context ctx, String text) {
		boolean sendOk = false;
		if (checkApkExist(ctx, "com.whatsapp")) {
			Intent vIt = new Intent(Intent.ACTION_SEND);
			vIt.setPackage("com.whatsapp");
			vIt.setType("text/plain");
			Log.i("sendWhatsApp", "" + TextUtils.isEmpty(text));
			if (!TextUtils.isEmpty(text)) {
				vIt.putExtra(Intent.EXTRA_TEXT, text);
				vIt.putExtra(Intent.EXTRA_SUBJECT, "Subject\n");
			}
			ctx.startActivity(vIt);
			sendOk = true;
		} else {
			Toast.makeText(mContext, "Did not install whatsapp!", Toast.LENGTH_SHORT).show();
		}
		return sendOk;
	}

	/** Check if this apk exist */
	private boolean checkApkExist(Context ctx, String packageName) {
		// Null or empty names are rejected before any query; a failed lookup for an absent package
		// is caught and reported as false.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
					packageName, 0);
			return info != null;
		} catch (Exception e) {
			return false;
		}
	}




	
	private void makePhoneCall(Context mContext,String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	

}

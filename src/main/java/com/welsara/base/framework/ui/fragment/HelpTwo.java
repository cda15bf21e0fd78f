/*
 * Builds a feedback page that emails the user's text together with device diagnostics. The
 * constructor loads the logged-in user and the app version before initView, which reads both when
 * it builds the band details and the submit handler. On submit, the handler assembles a body of
 * phone, band, seller, number and version lines, followed by the typed text. It passes this to an
 * email app through a mailto intent whose recipient depends on the system language.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.ui.widget.BaseButton;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;

/**
 * 咨询反馈
 */
public class HelpTwo extends HelpFather  {
	private View inflate;
	private Context mContext;
	private EditText bet_contnet;
	private UserInfo info;
	String userInfo = "";
	String appVersion = "";
	private EditText help_seller_address;
	private EditText help_custer_phone_number;
	String emailAddress="helpdesk.cn@vendor.example";
	public View getView(){
		return inflate;
	}

	public HelpTwo(Context mContext){
		this.mContext=mContext;
		info = new UserDataOperator(mContext).getLoginUser();
		appVersion = getAppVersionName(mContext);
		initView();
	}

	private void initView() {
		inflate = View.inflate(mContext, R.layout.helptwo, null);
		BaseButton but_submit = (BaseButton) inflate.findViewById(R.id.but_submit);
		bet_contnet = (EditText) inflate.findViewById(R.id.bet_contnet);
		help_seller_address = (EditText) inflate.findViewById(R.id.help_seller_address);
		help_custer_phone_number = (EditText) inflate.findViewById(R.id.help_custer_phone_number);

		// userInfo stays empty when no user is logged in or no device is bound, which leaves a
		// blank line in the body.
		if (info!=null&&info.getBindDevice()!=null) {
			userInfo = "手环地址:"+info.getBindDevice().getDeviceAddress()
					+",手环SN号:"+info.getBindDevice().getDeviceSn()
					+",手环版本:"+info.getBindDevice().getDeviceVersionString();

		}
		// The default recipient is kept for a Chinese system language and replaced for any other.
		if (!SystemLanguageUtil.isCn(mContext)) {
			emailAddress = "helpdesk.intl@vendor.example";
		}

		but_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The seller and number strings already end in a newline, so the extra newline
				// added when joining leaves a blank line after each of them.
				String seller = "seller:"+help_seller_address.getText().toString().trim()+"\n";
				String number = "number:"+help_custer_phone_number.getText().toString().trim()+"\n";
				String phoneInfo = "安卓版本:"+ Build.VERSION.RELEASE+"\n"
						+" 手机型号:"+ Build.MODEL+"\n"
						+" 厂商号:"+ Build.BRAND+"\n"
						+userInfo+ "\n"
						+seller+ "\n"
						+number+ "\n"
						+"APP版本:"+appVersion+ "\n";
				// The user's trimmed text goes last, after all the diagnostic lines.
				String content = phoneInfo+bet_contnet.getText().toString().trim();
				
				// ACTION_SENDTO with a mailto URI limits the handlers to email apps; when none is
				// installed, the exception is only logged and the user sees no message.
				Intent data=new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:"+emailAddress));
				data.putExtra(Intent.EXTRA_SUBJECT,"Lenovo Smart Band Feedback");
				data.putExtra(Intent.EXTRA_TEXT, content);
				try {
					mContext.startActivity(data);
				} catch (ActivityNotFoundException e) {
					Log.e("HelpTwo", "No email application available", e);
				}
				
			}
		});
	}

	/**
	 * @Description: 获取当前app version name
	 */
	public static String getAppVersionName(Context context) {
		// Returns the versionName from this package's own PackageInfo, or an empty string when
		// that name is null or empty or when the lookup throws.
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			if (versionName==null||versionName.length()<=0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
}

/*
 * Shows a notice before a run. Cancel closes it. Continue enables the band's special campaign
 * mode, but only when the Bluetooth service reports state 2, then opens RunPreActivity and closes
 * this screen, so back does not return here.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.ui.widget.BaseTextView;

public class NoticeActivity extends Activity implements View.OnClickListener{
	private BtCommandExecutor mBtCommandExecutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_notice);
		setListener();
	}
	
	private void setListener(){
		// The executor must exist before either button can be clicked, since beginToRun uses it.
		mBtCommandExecutor = new BtCommandExecutor(this);
		BaseTextView btn_cancle = (BaseTextView) findViewById(R.id.btn_cancle);
		BaseTextView btn_continue = (BaseTextView) findViewById(R.id.btn_continue);
		btn_cancle.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
	}
	
	private void beginToRun(){
		// 2 = connected
		if (BluetoothLoaderService.getConnectState() == 2) {
			// Skipped when not connected, yet the run screen still opens either way.
			mBtCommandExecutor.enableSpecialCampaign(true);
		}
		Intent intent =new Intent(this,RunPreActivity.class);
		startActivity(intent);	
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_continue:
			beginToRun();
			break;

		default:
			break;
		}
	}

}

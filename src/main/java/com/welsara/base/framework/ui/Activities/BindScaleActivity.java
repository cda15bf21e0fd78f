/*
 * Lists nearby scales found by a Bluetooth LE scan, lets the user tap one to connect, and on a
 * successful connection stores that scale as the login user's bound device and opens MainActivity.
 * Scanner callbacks and a local broadcast receiver both turn their events into messages for
 * deviceBindCallbackHandler, which updates the pull-to-refresh header, the animation, the tip text
 * and the dialogs. mBroadcastInfoList and scanDeviceAddressList are the shared scan results that
 * MyListAdapter draws. connectDevice records the chosen name and scale type, and a later
 * connect-state broadcast supplies the address that BindResultHandle saves. init must register the
 * receiver and build the listener before the first scan, and onDestroy must undo both.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.RefreshableView;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindScaleActivity extends BaseActivity implements View.OnClickListener {
	public static final String ACTION_TIP = "action_tip";
	/**
	 * Bundle keys and message codes that carry connect-state and bind results into
	 * deviceBindCallbackHandler; they share one "what" space with STOP_REFRESH, SCAN_TIMEOUT and
	 * the GPS codes, so every code must stay distinct.
	 */
	private static final String CONNECT_MSG_BUNDLE_KEY_STATE = "bundle_connect_state";
	private static final String CONNECT_MSG_BUNDLE_KEY_ADDRESS = "bundle_connect_state_address";
	private static final int CONNECT_MSG_CONNECT_STATE_CHANGE = 2013;
	private static final int BIND_RESULT_MSG = 2014;
	private static final String BIND_RESULT_KEY = "bind_device_result";

	private static final int SCANNER_UPDATE = 5;
	private static final int STOP_REFRESH = 6;
	/**
	 * Built lazily on first use and then reused, so at most one scan-failure dialog exists.
	 */
	private AlertDialog showScannerErrorDialog;

	private RefreshableView refreshable_view;
	private TextView search_tip;
	private ImageView iv_animation;
	private static final int SCAN_TIMEOUT = 7;
	private NetWorkManager mNetWorkManager;

	private static final int SCANNER_MSG_GPS_DISABLE = 2011;
	private static final int SCANNER_MSG_GPS_UPDATE_LIST = 2012;

	/**
	 * Shown when the scanner reports a device already bonded in the system; onResume dismisses it
	 * when the user comes back from Bluetooth settings.
	 */
	private AlertDialog unpairDialog;

	/**
	 * Only repackages the broadcast extras into a Bundle under this activity's own keys and posts
	 * them; all UI work is left to the handler.
	 */
	BroadcastReceiver bindScaleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter also registers ixdevia_ble_event and ixdevia_connect_state, but only the
			// scale connect state is forwarded.
			if (intent.getAction().equals("ixdevia_scale_connect_state")) {
				int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
				String address = intent.getStringExtra("ixdevia_broad_cast_event3");
				Bundle data = new Bundle();
				// A missing extra leaves its key out of the Bundle, so the handler reads its
				// defaults: a null address and state -1, which matches no case in
				// connectStateHandle and is ignored.
				if (address != null) {
					data.putString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, address);
				}

				if (connectState != -1) {
					data.putInt(CONNECT_MSG_BUNDLE_KEY_STATE, connectState);
				}
				Message msg = new Message();
				msg.what = CONNECT_MSG_CONNECT_STATE_CHANGE;
				msg.setData(data);
				deviceBindCallbackHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Both lists are cleared together because scanDeviceAddressList is the duplicate filter for
	 * mBroadcastInfoList; clearing only one would either keep a device from being listed again or
	 * let it be listed twice.
	 */
	private void deviceListClear() {
		mBroadcastInfoList.clear();
		scanDeviceAddressList.clear();
	}



	/**
	 * Only acts when the finished scan found nothing, so a non-empty list never gets the failure
	 * dialog.
	 */
	private void showErrorDialog() {
		if (mBroadcastInfoList.size() > 0) {
			return;
		}
		if (showScannerErrorDialog == null) {
			showScannerErrorDialog = new AlertDialog.Builder(BindScaleActivity.this, R.style.BaseDialog).create();
		}
		if (showScannerErrorDialog == null || showScannerErrorDialog.isShowing()) {
			return;
		}

		showScannerErrorDialog.setCanceledOnTouchOutside(false);
		// isFinish is set in onDestroy, so the dialog is never shown on an activity that is being
		// torn down.
		if (showScannerErrorDialog.isShowing() || isFinish) {
			return;
		}
		// The custom layout goes into the window after show(), because the AlertDialog fills its
		// window with its own layout when first shown and would replace a layout set earlier.
		showScannerErrorDialog.show();
		View layout = LayoutInflater.from(BindScaleActivity.this).inflate(R.layout.connect_fail_dialog, null);
		TextView showTip = (TextView) layout.findViewById(R.id.showTip);
		showTip.setText(R.string.bind_scan_fail);
		Window window = showScannerErrorDialog.getWindow();
		if (window != null) {
			window.setContentView(layout);
		}

		RelativeLayout connectFailDialogBt = (RelativeLayout) layout.findViewById(R.id.connectFailDialogBt);
		connectFailDialogBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showScannerErrorDialog.isShowing()) {
					showScannerErrorDialog.dismiss();
				}
			}
		});
	}

	LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mainFilter = new IntentFilter();

	/**
	 * Reached with true from connect state 2 and with the value of a BIND_RESULT_MSG. On success
	 * it saves the binding, uploads the address, sets the main-intent preference, starts
	 * MainActivity and finishes; on failure it only resets the tip text.
	 */
	private void BindResultHandle(boolean bindResult) {
		if (bindResult) {
			{
				Toast.makeText(BindScaleActivity.this, getString(R.string.product_band), Toast.LENGTH_LONG).show();
				UserDataOperator mUserDataOperator = new UserDataOperator(this);
				UserInfo mUserInfo = IxdeviaUserUtil.loginUser;
				IxdeviaLog.e("绑定成功 mUserInfo= " + mUserInfo + ",connected_address = " + connected_address
						+ ",connect_DeviceName = " + connect_DeviceName);
				// connect_DeviceName starts as "" rather than null, so in practice the login user
				// and the address from the last connect-state message decide whether the binding
				// is saved; MainActivity is started either way.
				if (mUserInfo != null && connected_address != null && connect_DeviceName != null) {
					// The model code is worked out from the advertised name, and is stored with
					// the address, name and scale_type chosen in connectDevice.
					int manufCode = Producter.getScaleModel(connect_DeviceName);
					BindScale device = new BindScale(connected_address, connect_DeviceName, scale_type, manufCode);
					mUserInfo.setBindScale(device);
					mUserDataOperator.updateUserInfo(mUserInfo, 611);
					IxdeviaUserUtil.setLoginUser(mUserInfo);
					if (mNetWorkManager != null) {
						mNetWorkManager.commitMac(mUserInfo.getUserAccount(), connect_DeviceName, connected_address);
					}
				}
				//绑定成功，进入主页
				SharePreferencesUtil.getSharedPreferences(BindScaleActivity.this).setMainIntent(2019);
				Intent intent = new Intent(BindScaleActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}

		} else {
			search_tip.setText(R.string.pull_to_scanning);
		}
	}

	/**
	 * States 0 and 3 close the connect dialog, and its dismiss listener then clears the device
	 * list; state 2 means success and goes to BindResultHandle; state 1 only logs. Any other
	 * value, such as the -1 default, does nothing.
	 */
	private void connectStateHandle(int connectState) {
		switch (connectState) {
			case 0:
				if (connectDialog != null && connectDialog.isShowing())
					connectDialog.dismiss();
				break;
			case 1:
				IxdeviaLog.e("deviceBindCallbackHandler 正在连接");
				break;
			case 2:
				BindResultHandle(true);
				break;
			// Also called directly with 3 from the scanner callback when the scan is refused, so
			// that case gets the same dialog close and toast.
			case 3:
				IxdeviaLog.e("连接失败");
				if (connectDialog != null && connectDialog.isShowing())
					connectDialog.dismiss();
				Toast.makeText(BindScaleActivity.this, getString(R.string.sdk_connect_fail1), Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * Created on the thread that builds the activity, so messages are handled on the main looper;
	 * returning false lets the Handler's own handleMessage run afterwards.
	 */
	private Handler deviceBindCallbackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Sent 1500 ms after each startScanner, so the pull-to-refresh header closes while
				// the scan keeps running.
				case STOP_REFRESH:
					refreshable_view.finishRefreshing();
					break;
				// Clears isScanning, returns the tip, animation and header to idle, and offers the
				// failure dialog only if nothing was listed. The handler already runs on the main
				// thread, so the runOnUiThread block runs at once.
				case SCAN_TIMEOUT: {
					IxdeviaLog.e("扫描停止");
					isScanning = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (refreshable_view != null) {
								refreshable_view.finishRefreshing();
							}
							search_tip.setText(R.string.pull_to_scanning);
							iv_animation.setVisibility(View.INVISIBLE);
							stopAnimation();
							showErrorDialog();
						}
					});

				}
				break;

				case CONNECT_MSG_CONNECT_STATE_CHANGE: {
					Bundle bundle = msg.getData();
					// The address is overwritten on every state message, and with null if the
					// broadcast had none; BindResultHandle reads this field when state 2 arrives.
					connected_address = bundle.getString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, null);
					int connect_state = bundle.getInt(CONNECT_MSG_BUNDLE_KEY_STATE, -1);
					IxdeviaLog.e("连接状态 = " + connect_state + ",connected_address = " + connected_address);
					connectStateHandle(connect_state);
				}

				break;
				case BIND_RESULT_MSG: {
					Bundle bundle = msg.getData();
					boolean bindResult = bundle.getBoolean(BIND_RESULT_KEY, false);
					IxdeviaLog.e("bindResult = " + bindResult);
					BindResultHandle(bindResult);
				}
				break;
				// The permission request is routed through the handler so a scanner callback never
				// starts UI work on its own thread.
				case SCANNER_MSG_GPS_DISABLE: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PermissionUtils.BleGPSPermissionRequest(BindScaleActivity.this, 301);
						}
					});

				}
				break;
			}
			return false;
		}
	});

	/**
	 * Set once in onDestroy; it keeps showErrorDialog from opening a dialog after teardown.
	 */
	private boolean isFinish = false;
	private BtCommandExecutor mBtCommandExecutor;

	/**
	 * Kept sorted strongest signal first by updateDeviceList; its indices are the list rows, and
	 * item clicks index into it directly.
	 */
	private List<BroadcastInfo> mBroadcastInfoList = new ArrayList<BroadcastInfo>();
	/**
	 * Addresses already listed during the current scan; cleared with mBroadcastInfoList at each
	 * new scan.
	 */
	private List<String> scanDeviceAddressList = new ArrayList<String>();

	private String connected_address;
	private ListView mListView;
	private MyListAdapter myListAdapter;
	private ImageView imageView_refresh;
	private TextView text_tip_title;
	private ImageView image_icon;
	private TextView text_tip_content;

	private BtScanner mBtScanner;
	private boolean isScanning = false;

	/**
	 * Built in init; the same instance is handed to scanLeDevice, setOnScannerCallBackListener and
	 * removeListener, so the scanner can find and drop it.
	 */
	private ScannerListener listener = null;

	private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {

		@Override
		public void onScanDeviceInfoCallback(BroadcastInfo mBroadcastInfo) {
			IxdeviaLog.e("BindActivity BroadcastInfo name = " + mBroadcastInfo.getDeviceName() + ",address = "
					+ mBroadcastInfo.getDeviceAddress() + ",mode = " + mBroadcastInfo.getDeviceMode() + ",rssi = "
					+ mBroadcastInfo.getDeviceRSSI());

			// Only the first advertisement from an address is kept, so a row shows the signal
			// strength and weight of that first packet until the next scan clears the lists.
			if (!scanDeviceAddressList.contains(mBroadcastInfo.getDeviceAddress())) {//首先去除交集
				if (Producter.isLenovoScale(mBroadcastInfo.getDeviceName())) {//只保留体脂秤设备
					scanDeviceAddressList.add(mBroadcastInfo.getDeviceAddress());
					mBroadcastInfoList.add(mBroadcastInfo);
					updateDeviceList();
				}
			}

		}

		@Override
		public void onScanStateCallback(int resultNum) {

			switch (resultNum) {

				case BtScanner.SCANNER_STATE_SCANNING:// 扫描中
					IxdeviaLog.e("扫描中");
					isScanning = true;
					break;
				case BtScanner.SCANNER_STATE_ERROR_NOT_INIT:// 扫描未初始化
					IxdeviaLog.e("扫描未初始化");
					break;
				case BtScanner.SCANNER_STATE_ERROR_ADAPTER_DISABLE:// 蓝牙未打开
					IxdeviaLog.e("蓝牙未打开");
					break;
				case BtScanner.SCANNER_STATE_ERROR_GPS_DISABLE: {// GPS未打开
					IxdeviaLog.e("GPS未打开");
					deviceBindCallbackHandler.sendEmptyMessage(SCANNER_MSG_GPS_DISABLE);
					break;
				}
				case BtScanner.SCANNER_STATE_CONNECT_FAIL:// 拒绝扫描，按连接失败处理
					connectStateHandle(3);
					break;
				// The timeout is passed through the handler so the UI reset and dialog run on the
				// handler's thread.
				case BtScanner.SCANNER_STATE_TIME_OUT: {// 扫描超时
					Message message = deviceBindCallbackHandler.obtainMessage(SCAN_TIMEOUT);
					deviceBindCallbackHandler.sendMessage(message);
					break;
				}
				// The unpair dialog is created and shown on the UI thread because this callback
				// may not arrive there.
				case BtScanner.SCANNER_STATE_DEVICE_SYSTEM_BOND: {
					IxdeviaLog.e("DEVICE_SYSTEM_BOND");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							systemDeviceDialog();
						}
					});
				}
				break;
			}
		}

		@Override
		public void onScanConnectCallback(int resultNum, BroadcastInfo mBroadcastInfo) {
		}
	};

	/**
	 * Set from the tapped device in connectDevice and read by BindResultHandle once the connection
	 * succeeds.
	 */
	private String connect_DeviceName = "";

	/**
	 * Default scale type, kept when the chosen device's broadcast carries no scale data.
	 */
	private int scale_type = 240;

	/**
	 * Sorts strongest signal first: compare(lhs -70, rhs -40) returns -40 - (-70) = 30, so the -70
	 * device goes after the -40 one. RSSI values are small, so the subtraction cannot overflow.
	 */
	public class order implements Comparator<BroadcastInfo> {
		@Override
		public int compare(BroadcastInfo lhs, BroadcastInfo rhs) {
			return rhs.getDeviceRSSI() - lhs.getDeviceRSSI();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band);
		init();
		setListener();
	}

	/**
	 * Re-attaches the listener and restarts the scan if none is running, for example after the
	 * user has enabled Bluetooth; it also closes the unpair dialog left open before leaving for
	 * system settings.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mBtScanner!=null){
			mBtScanner.setOnScannerCallBackListener(listener);
			if (!BtScanner.getScanState()){
				startScanner();
			}
		}
		dismissUnpairDialog();
	}

	/**
	 * Order matters: the receiver is registered and the listener built before startScanner runs,
	 * and startScanner runs before the adapter exists, which is why it checks myListAdapter for
	 * null.
	 */
	private void init() {
		mListView = (ListView) this.findViewById(R.id.list_view);
		iv_animation = (ImageView) this.findViewById(R.id.iv_animation);
		// 手动刷新
		refreshable_view = (RefreshableView) this.findViewById(R.id.refreshable_view);
		iv_animation.setVisibility(View.INVISIBLE);
		search_tip = (TextView) this.findViewById(R.id.search_tip);
		mBtCommandExecutor = new BtCommandExecutor(BindScaleActivity.this);
		mNetWorkManager = new NetWorkManager(this);
		mBtScanner = BtScanner.getInstance(BindScaleActivity.this);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(BindScaleActivity.this);
		mainFilter.addAction("ixdevia_ble_event");
		mainFilter.addAction("ixdevia_connect_state");
		mainFilter.addAction("ixdevia_scale_connect_state");
		mLocalBroadcastManager.registerReceiver(bindScaleBroadcastReceiver, mainFilter);
		listener = new ScannerListener(3055, mOnScannerCallBackListener);
		startScanner();
		myListAdapter = new MyListAdapter();
		mListView.setAdapter(myListAdapter);
		refreshable_view.setSpeed(0.25f);
		startAnimation();
		findViewById(R.id.bindtype).setBackgroundResource(R.drawable.scale_icon);
	}

	//扫描动画
	private void startAnimation() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 6.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(2000);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		iv_animation.startAnimation(animationSet);
	}

	private void stopAnimation() {
		iv_animation.clearAnimation();
	}

	// 设置绑定项的图片
	private void setBandImage(String name, ImageView iv) {
		if (name != null) {
			if (Producter.isLenovoScale(name)) {
				iv.setImageResource(R.drawable.scale);
			} else {
				if (name.length() < 4) {
					name = name.substring(0, name.length());
				} else {
					name = name.substring(0, 4);
				}
				if (name.toLowerCase().contains("b521") || name.toLowerCase().contains("r23")) {
					iv.setImageResource(R.drawable.b521_1);
				} else if (name.toLowerCase().contains("b522")) {
					iv.setImageResource(R.drawable.b502_1);
				} else if (name.toLowerCase().contains("b502")) {
					iv.setImageResource(R.drawable.b502_1);
				} else if (name.toLowerCase().contains("b103")) {
					iv.setImageResource(R.drawable.b103_1);
				} else if (name.toLowerCase().contains("hw02")) {
					iv.setImageResource(R.drawable.big_band_hw02);
				} else {
					iv.setImageResource(R.drawable.bestfit);
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 建立连接
	 */
	private void connectDevice(BroadcastInfo mBroadcastInfo) {

		mBtScanner.scanLeDevice(false,30000);//建立连接前停止扫描
		mBtCommandExecutor.connetScale(mBroadcastInfo.getDeviceAddress());//连接设备
		connect_DeviceName = mBroadcastInfo.getDeviceName();
		if (mBroadcastInfo.getScaleData() != null) {
			scale_type = mBroadcastInfo.getScaleData().getScaleType();
		}
		IxdeviaLog.e("connectDevice");

		showConnectDialog();
	}

	/**
	 * Built once in showConnectDialog and reused; dismissing it always clears the device list.
	 */
	private Dialog connectDialog = null;

	/**
	 * 自定义的连接提示框
	 */
	private void showConnectDialog() {
		if (connectDialog == null) {
			connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					deviceListClear();
					myListAdapter.notifyDataSetChanged();
				}
			});

			// The BACK event with repeat count 0 is consumed, so the dialog cannot be closed with
			// the back key; later repeats are passed on.
			DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (event.getRepeatCount() == 0) {

								return true;
							} else {
								return false; // 默认返回 false
							}

					}
					return false;
				}
			};
			connectDialog.setOnKeyListener(keylistener);

		}
		IxdeviaLog.e("connectDialog = " + connectDialog + ",showing = " + connectDialog.isShowing());
		if (!connectDialog.isShowing()) {
			connectDialog.show();

			// 这两行代码必需在show之后用
			View layout = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
			connectDialog.getWindow().setContentView(layout);
			// Fixes the dialog at 320 by 200 dp, converted to pixels for this screen.
			connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 200));
			imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);
			image_icon = (ImageView) layout.findViewById(R.id.iv_bind_icon);
			text_tip_title = (TextView) layout.findViewById(R.id.bind_tip_title);
			text_tip_content = (TextView) layout.findViewById(R.id.bind_tip_content);
			Animation refreshAnim = AnimationUtils.loadAnimation(this, R.anim.matta_0);
			LinearInterpolator lin = new LinearInterpolator();
			refreshAnim.setInterpolator(lin);
			// 绑定动画
			imageView_refresh.startAnimation(refreshAnim);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				IxdeviaLog.e("BluetoothLoaderService.getConnectState() = " + BluetoothLoaderService.getConnectState());
				if ((BluetoothLoaderService.getConnectState() == 0 || BluetoothLoaderService.getConnectState() == 3)) {
					if (connectDialog != null && connectDialog.isShowing()) {
						connectDialog.dismiss();
					}
				}

				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * 更新设备列表
	 */
	private void updateDeviceList() {
		if (mBroadcastInfoList != null) {
			order order = new order();
			Collections.sort(mBroadcastInfoList, order);
		}
		runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  if (myListAdapter != null) {
							  myListAdapter.notifyDataSetChanged();
						  }
					  }
				  }
		);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.binding_back:
				if (mBtScanner != null) {
					mBtScanner.scanLeDevice(false, 60000L);
				}
				myListAdapter = null;
				finish();

				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		IxdeviaLog.e("bind scale activity onDestroy 注销掉广播");
		if (mBtScanner != null) {
			mBtScanner.removeListener(listener);
		}
		isFinish = true;
		mLocalBroadcastManager.unregisterReceiver(bindScaleBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Pulling down re-scans only when the GPS permission check passes; otherwise it requests the
	 * permission and closes the header itself, since no STOP_REFRESH will be sent.
	 */
	private void setListener() {
		this.findViewById(R.id.binding_back).setOnClickListener(this);
		refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
					  @Override
					  public void onRefresh() {
						  runOnUiThread(new Runnable() {
							  @Override
							  public void run() {

								  if (PermissionUtils.GPSPermissionCheck(BindScaleActivity.this)) {
									  startScanner();
								  } else {
									  PermissionUtils.BleGPSPermissionRequest(BindScaleActivity.this, 301);
									  if (refreshable_view != null) {
										  refreshable_view.finishRefreshing();
									  }
								  }
							  }
						  });

					  }

					  @Override
					  public void onFinish() {
					  }
				  }, 1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list can be cleared between drawing and tapping, so an out-of-range position
				// is logged and ignored.
				if (position > mBroadcastInfoList.size() - 1) {
					IxdeviaLog.e("position = " + position + ",mBroadcastInfoList.size()-1 = " + (mBroadcastInfoList.size() - 1));
				} else {
					BroadcastInfo mBroadcastInfo = mBroadcastInfoList.get(position);

					try {
						connectDevice(mBroadcastInfo);
					} catch (Exception e) {
						IxdeviaLog.e("OnItemClickListener connect  e = " + e.toString());
					}
				}
			}
		});
	}

	/**
	 * With the Bluetooth adapter off, it only asks to enable it and does not scan; a later pull or
	 * onResume starts the scan. Otherwise it shows the scanning state, schedules STOP_REFRESH in
	 * 1500 ms, empties the old results and scans with a 30000 ms argument.
	 */
	private void startScanner() {
		if (!BluetoothLoaderService.getBluetoothAdapterState()) {
			SystemUtil.enableBluetooth(BindScaleActivity.this);
		} else {
			refreshable_view.updateStateMessage(getString(R.string.scaning));
			search_tip.setText(R.string.scaning);
			iv_animation.setVisibility(View.VISIBLE);
			startAnimation();
			Message message = deviceBindCallbackHandler.obtainMessage(STOP_REFRESH);
			deviceBindCallbackHandler.sendMessageDelayed(message, 1500);
			deviceListClear();
			if (myListAdapter != null) {
				myListAdapter.notifyDataSetChanged();
			}
			if (mBtScanner != null) {
				mBtScanner.scanLeDevice(true, 30000L,listener);
			}

		}
	}

	/**
	 * Reads mBroadcastInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBroadcastInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBroadcastInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(BindScaleActivity.this,R.layout.bind_scale_item, null);
				holder = new Holder();
				holder.bind_img = (ImageView) convertView.findViewById(R.id.bind_scale_img);
				holder.bind_name = (TextView) convertView.findViewById(R.id.bind_scale_name);
				holder.bind_address = (TextView) convertView.findViewById(R.id.bind_scale_address);
				holder.bind_rssi_img = (ImageView) convertView.findViewById(R.id.bind_scale_rssi_img);
				holder.bind_weight = (TextView) convertView.findViewById(R.id.bind_scale_weight_text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BroadcastInfo mBroadcastInfo = mBroadcastInfoList.get(position);
			holder.bind_name.setText(mBroadcastInfo.getDeviceName());
			holder.bind_address.setText(mBroadcastInfo.getDeviceAddress());
			if (mBroadcastInfo.getScaleData()!=null){
				holder.bind_weight.setText(mBroadcastInfo.getScaleData().getWeight()+"kg");
			}
			// Signal bars by RSSI: above -50 shows bluetooth3, above -75 bluetooth2, above -90
			// bluetooth1, and anything else bluetooth0; e.g. -60 gives bluetooth2 and exactly -90
			// gives bluetooth0.
			int rssi = mBroadcastInfo.getDeviceRSSI();
			if (rssi > -50) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
			} else if (rssi > -75) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth2);
			} else if (rssi > -90) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth1);
			} else {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth0);
			}
			setBandImage(mBroadcastInfo.getDeviceName(),holder.bind_img);// 设置绑定项的图片
			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		class Holder {
			TextView bind_name;
			TextView bind_address;
			ImageView bind_rssi_img;
			ImageView bind_img;
			TextView bind_weight;
		}
	}

	/**
	 * The dialog object is reused, but its layout and click handlers are rebuilt each time it is
	 * shown; on a Chinese system language a localized picture replaces the image.
	 */
	private void systemDeviceDialog() {
		if (unpairDialog == null) {
			unpairDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		}
		unpairDialog.setCanceledOnTouchOutside(false);
		if (!unpairDialog.isShowing()) {
			unpairDialog.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.layout_system_unbundle_dialog, null);
			Window mWindow = unpairDialog.getWindow();
			mWindow.setContentView(layout);
			RelativeLayout rl_later = (RelativeLayout) layout.findViewById(R.id.system_unpair_later);
			RelativeLayout rl_set = (RelativeLayout) layout.findViewById(R.id.system_unpair_set);
			ImageView system_unpair_img = (ImageView) layout.findViewById(R.id.system_unpair_img);
			if (SystemLanguageUtil.isZh(this)) {
				system_unpair_img.setBackground(getResources().getDrawable(R.drawable.unpair_img_cn));
			}
			rl_later.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unpairDialog.dismiss();
				}
			});
			rl_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoSystemBLESetting();//直接去手机蓝牙设置界面
					unpairDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Opens the system Bluetooth settings screen, where the user can remove the system bond.
	 */
	private void gotoSystemBLESetting() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}

	private void dismissUnpairDialog() {
		if (unpairDialog != null && unpairDialog.isShowing()) {
			unpairDialog.dismiss();
		}
	}

}

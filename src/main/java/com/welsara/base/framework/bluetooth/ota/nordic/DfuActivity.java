/*
 * Runs a firmware update for one Bluetooth device, named by the device_name, device_mac and
 * filepath extras. On its first resume it takes the firmware path from the intent, from the latest
 * stored version for the device's product code, or from a network download, then starts a scan.
 * When the scanner reports the target address, the handler calls goUpgradeService, which fills in
 * the file details, saves them to preferences and starts DfuBaseService. Progress and errors come
 * back as local broadcasts to mDfuUpdateReceiver, which drives the progress bar and closes the
 * activity on completion or failure. Scanner and network callbacks do no UI work themselves; they
 * post message codes to mHandler.
 */
package com.welsara.base.framework.bluetooth.ota.nordic;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.bluetooth.ota.nordic.exception.GattError;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.Producter;

import dolphin.tools.util.LogUtil;

import java.io.File;

/**
 * DFU 升级的Activity
 */
public class DfuActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "DfuActivity";

	private static final String EXTRA_URI = "uri";

	private static final int CURRENT_SAMPLES_VERSION = 3;

	private static final String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";

	private static final String PREFS_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";

	private static final String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";

	private static final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";

	private static final String PREFS_SAMPLES_VERSION = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_SAMPLES_VERSION";

	private Uri mFileStreamUri;

	private String mFileNameView;

	private String mFileTypeView;

	private String mFileSizeView;

	private int mFileType;

	private Uri mInitFileStreamUri;

	private String mInitFilePath;

	/**
	 * Becomes true when updateFileInfo finds an extension that fits the file type; while it is
	 * true, onBackPressed ignores the back key. clearUI and the loader resets set it back to
	 * false.
	 */
	private boolean mStatusOk;
	/**
	 * Set on the first onResume so the version lookup and the scan start only once per instance.
	 */
	private boolean otaStarted = false;

	private int mFileTypeTmp;

	private TextView mTextViewName;

	/**
	 * Address the scan must match; after a match it holds the address taken from the scanned
	 * device, which goUpgradeService sends to DfuBaseService.
	 */
	private String device_address;

	private String device_name;

	private ProgressBar mProgressBar;

	/**
	 * Static reference to the live instance; onDestroy clears it only while it still points to
	 * that instance.
	 */
	public static Activity dfuActivity = null;

	private BtScanner mBtScanner;

	private DeviceVersionsOperator mDeviceVersionsOperator;

	private NetWorkManager mNetWorkManager;

	/**
	 * Firmware file path; null until it comes from the intent, the version store or a download,
	 * and ensureSamplesExist needs it set.
	 */
	private String mFilePath = null;

	private boolean isUpgradeError = false;

	private ScannerListener listener;

	/**
	 * Message codes for mHandler; the scanner and network callbacks post these instead of touching
	 * the UI.
	 */
	final private int SCAN_MSG_FOUND_TARGET = 901;

	final private int SCAN_MSG_TIMEOUT = 902;

	final private int OTA_ERROR = 903;

	final private int DOWNLOAD_BAND_VERSION_SUCCESS = 904;

	final private int ALEARD_LATEST_VERSION = 905;

	private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {

		/**
		 * 服务器消息回调
		 * */
		@Override
		public void OnNetworkEventCallBack(int eventType, int retCode, int msgCode) {
			switch (eventType) {
				case 2014:
					// Only this pair of codes for event 2014 ends the activity with the
					// already-latest message; any other result for that event is ignored.
					if (retCode == 1 && msgCode == 503) {
						DfuActivity.this.mHandler.sendEmptyMessage(ALEARD_LATEST_VERSION);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void OnNetworkEventCallBack(int eventType, int retCode, String errDescribe) {

		}

		@Override
		public void onNetworkDataHandleCallBack(int code, final int rate) {

		}

		@Override
		public void onBandVersionDownLoad(int code, int retCode, BandVersion bandVersion) {
			// A null bandVersion reports an error, so no scan starts from this path.
			if (bandVersion != null) {
				// The path is stored before the message is posted, so it is in place when a later
				// scan match leads to goUpgradeService.
				mFilePath = bandVersion.getVersionPath();
				mHandler.sendEmptyMessage(DOWNLOAD_BAND_VERSION_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(OTA_ERROR);
			}

		}

		@Override
		public void onServerMsg(int code, int retCode, NetworkMsgData desc) {

		}

	};

	private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {

		public void onScanDeviceInfoCallback(BroadcastInfo info) {

			IxdeviaLog.e("dfuActivity 扫描回调 info.mac = " + info.getDeviceAddress() + ",要连接的地址 device_address = " + device_address);
			// With no target address the handler gets OTA_ERROR, which ends the update.
			if (device_address != null) {

				// Each scan result is compared with the wanted address; other devices are skipped
				// and scanning goes on.
				if (info.getDeviceAddress().equals(device_address)) {

					device_address = info.getDevice().getAddress();

					// Scanning stops before the found message is posted, so the scan is not left
					// running while the upload starts.
					mBtScanner.scanLeDevice(false, 300000);

					mHandler.sendEmptyMessage(SCAN_MSG_FOUND_TARGET);
				}

			} else {
				mHandler.sendEmptyMessage(OTA_ERROR);
			}
		}

		public void onScanStateCallback(int code) {
			switch (code) {
				// scan timed out
				case BtScanner.SCANNER_STATE_TIME_OUT:
					// A scan timeout reaches the handler, which shows the failure toast and closes
					// the activity.
					mHandler.sendEmptyMessage(SCAN_MSG_TIMEOUT);
					break;

				default:
					break;
			}

		}

		public void onScanConnectCallback(int code, BroadcastInfo info) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dfuActivity = this;
		final Window window = getWindow();
		// Keeps the display on while this activity is shown, so it does not turn off partway
		// through an upload.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ota);

		//UI初始化
		mTextViewName = (TextView) findViewById(R.id.tv_file_name);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		mBtScanner = BtScanner.getInstance(this);

		// Scanner callbacks reach mOnScannerCallBackListener through this wrapper; onDestroy
		// removes the same wrapper object.
		listener = new ScannerListener(3053, mOnScannerCallBackListener);

		mBtScanner.setOnScannerCallBackListener(listener);

		mDeviceVersionsOperator = new DeviceVersionsOperator(this);

		mNetWorkManager = new NetWorkManager(this);

		mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);

		SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2014);

		device_name = getIntent().getStringExtra("device_name");

		device_address = getIntent().getStringExtra("device_mac");

		mFilePath = getIntent().getStringExtra("filepath");

		mFileType = 0;

		// With Bluetooth off the activity shows a toast and finishes.
		if (!BluetoothLoaderService.getBluetoothAdapterState()) {
			Toast.makeText(this, getString(R.string.shoes_btNotOpen), Toast.LENGTH_LONG).show();
			finish();
		}

		IxdeviaLog.e("mMacname:" + device_name + " mMacAddress:" + device_address + " filepath:" + mFilePath);

	}

	private void goUpgradeService() {
		IxdeviaLog.e("goUpgradeService start service:address = " + device_address + "-----deviceName = " + device_name
				+ "------mFileType = " + mFileType + "------mFilePath = " + mFilePath + "-----mFileType = "
				+ mFileType);
		// Must run first: it sets mFileType to 0 and fills mFileNameView, mFileTypeView and
		// mFileSizeView, which the editor saves below.
		ensureSamplesExist();
		// Saves the device and file details to the default preferences under the PREFS_ keys;
		// apply writes them asynchronously.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREFS_DEVICE_NAME, device_name);
		editor.putString(PREFS_FILE_NAME, mFileNameView);
		editor.putString(PREFS_FILE_TYPE, mFileTypeView);
		editor.putString(PREFS_FILE_SIZE, mFileSizeView);
		editor.apply();
		IxdeviaLog.e("editor apply finish");
		final Intent service = new Intent(this, DfuBaseService.class);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device_address);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device_name);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE",
				mFileType == 0 ? "application/zip" : "application/octet-stream");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", mFileType);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", mFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", mFileStreamUri);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", mInitFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_URI", mInitFileStreamUri);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
		IxdeviaLog.e("service start");
		// Goes through startS rather than startService, so a failing start resets update_state and
		// closes the activity.
		startS(service);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		// Unregistering first keeps a single registration across repeated resumes; the receiver
		// then stays registered until onDestroy, not onPause.
		broadcastManager.unregisterReceiver(mDfuUpdateReceiver);
		broadcastManager.registerReceiver(mDfuUpdateReceiver, filter);
		// Only the first resume starts the update; later resumes leave the running scan or
		// upload alone.
		if (otaStarted) {
			return;
		}
		otaStarted = true;

		IxdeviaLog.e("onResume　mMacname:" + device_name + " mMacAddress:" + device_address + " filepath:" + mFilePath);

		// Without a path, device_name drives the lookup: first the stored latest version for its
		// product code, otherwise a network fetch. If device_name is also null, nothing starts and
		// the activity stays open.
		if (mFilePath == null) {
			if (device_name != null && mDeviceVersionsOperator != null) {
				int productCode = Integer.parseInt(Producter.deviceTypeToManufacturer(device_name));
				BandVersion latestVersion = mDeviceVersionsOperator.getBandLatestVersion(productCode);

				if (latestVersion != null) {

					mFilePath = latestVersion.getVersionPath();
					if (mBtScanner != null) {

						// A stored version skips the download and goes straight to scanning.
						mBtScanner.scanLeDevice(true, 60000);

					} else {
						Toast.makeText(this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
						finish();
					}

				} else {
					IxdeviaLog.e("数据库内无这个版本");
					if (mNetWorkManager != null) {
						mTextViewName.setText("Version Downloading");
						// The result comes back through onBandVersionDownLoad, which posts
						// DOWNLOAD_BAND_VERSION_SUCCESS or OTA_ERROR; a 2014 event with codes 1
						// and 503 instead closes the activity with the already-latest message.
						mNetWorkManager.fetchLatestVersion(productCode);
					} else {
						Toast.makeText(this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		} else {
			IxdeviaLog.e("mFilePath != null,开始扫描");

			if (mBtScanner != null) {

				// A path from the intent goes straight to scanning, with a shorter limit (50000)
				// than the lookup paths (60000).
				mBtScanner.scanLeDevice(true, 50000);

			} else {
				finish();
			}

		}

	}

	/**
	 * Fills in the file information for the firmware file at mFilePath.
	 */
	private void ensureSamplesExist() {
		// File.length() returns 0 for a missing file, so a bad path still yields file info, with
		// size 0, rather than an error here.
		File zipFile = new File(this.mFilePath);
		// Fixes the type to 0, the zip case, for updateFileInfo and for the service extras.
		mFileType = 0;
		mFilePath = zipFile.getPath();
		updateFileInfo(zipFile.getName(), zipFile.length(), mFileType);
		LogUtil.i("FileType = " + mFileType + "----------FilePath = " + mFilePath);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The content URI comes from the args under EXTRA_URI; the loader queries it with all
		// columns and no selection.
		final Uri uri = args.getParcelable(EXTRA_URI);
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mFileNameView = null;
		mFileTypeView = null;
		mFileSizeView = null;
		mFilePath = null;
		mFileStreamUri = null;
		mStatusOk = mFilePath != null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is read; a null or empty cursor clears all file state instead.
		if (data != null && data.moveToNext()) {
			String fileName = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
			int size = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.SIZE));
			String path = null;
			final int pathIndex = data.getColumnIndex(MediaStore.MediaColumns.DATA);
			// The DATA column may be absent, so the path is read only when its index exists and is
			// used only when non-empty; otherwise mFilePath keeps its earlier value.
			if (pathIndex != -1)
				path = data.getString(pathIndex);

			if (!TextUtils.isEmpty(path))
				mFilePath = path;

			updateFileInfo(fileName, size, mFileType);
		} else {
			mFileNameView = null;
			mFileTypeView = null;
			mFileSizeView = null;
			mFilePath = null;
			mFileStreamUri = null;
			mStatusOk = mFilePath != null;
		}
	}

	/**
	 * Stores the file information and checks the file extension.
	 * 
	 * @param fileName the name of selected file
	 * @param fileSize the size of the file
	 * @param fileType the DFU file type
	 */
	private void updateFileInfo(final String fileName, final long fileSize, final int fileType) {
		mFileNameView = fileName;

		// Types 0, 1, 2 and 4 map to entries 0 to 3 of the dfu_file_type array; any other value
		// leaves mFileTypeView as it was.
		switch (fileType) {
			case 0:
				mFileTypeView = getResources().getStringArray(R.array.dfu_file_type)[0];
				break;
			case 1:
				mFileTypeView = getResources().getStringArray(R.array.dfu_file_type)[1];
				break;
			case 2:
				mFileTypeView = getResources().getStringArray(R.array.dfu_file_type)[2];
				break;
			case 4:
				mFileTypeView = getResources().getStringArray(R.array.dfu_file_type)[3];
				break;
		}

		mFileSizeView = getString(R.string.dfu_file_size_text, fileSize);

		// The pattern is chosen from the field mFileType, not from the fileType parameter.
		final String extension = mFileType == 0 ? "(?i)ZIP" : "(?i)HEX|BIN";

		// Example: for "fw.zip" getFileExtensionFromUrl returns "zip", which matches "(?i)ZIP", so
		// mStatusOk becomes true; "fw.hex" with type 0 gives false.
		mStatusOk = MimeTypeMap.getFileExtensionFromUrl(fileName).matches(extension);
	}

	/**
	 * 启动服务
	 */
	private void startS(Intent service) {
		try {
			// Set before the call so it reads 1 once the service is started; an exception resets
			// it to 0 and closes the activity.
			update_state = 1;
			startService(service);

		} catch (Exception e) {
			IxdeviaLog.e("捕获DeadObjectException e=" + e);
			update_state = 0;
			finish();
		}
	}

	/**
	 * BroadcastReceiver to handle changes in the DFU status.
	 */
	private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				// Missing extras default to progress 0 and part 1 of 1.
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
				final int totalParts = intent.getIntExtra(DfuBaseService.EXTRA_PARTS_TOTAL.get(), 1);
				mProgressBar.setVisibility(View.VISIBLE);
				updateProgressBar(progress, currentPart, totalParts, false, false);
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final boolean restartBt = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE", 0) == 1;
				// The error code travels in the progress slot with error set to true; in the
				// default branch that shows the failure text and finishes.
				updateProgressBar(error, 0, 0, true, restartBt);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(283);
					}
				}, 200);
			}
		}
	};

	//处理消息
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the looper of the thread that built the activity, so the cases can update
			// views and call finish even when the scanner or network callbacks posted from
			// elsewhere.
			switch (msg.what) {

				case SCAN_MSG_FOUND_TARGET:
					IxdeviaLog.e("开始OTA goUpgradeService");
					goUpgradeService();
					break;

				case SCAN_MSG_TIMEOUT:
					Toast.makeText(DfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
					IxdeviaLog.e("扫描超时");
					finish();
					break;

				case OTA_ERROR:
					Toast.makeText(DfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
					finish();
					break;

				case DOWNLOAD_BAND_VERSION_SUCCESS:
					IxdeviaLog.e("dfuActivity,下载版本成功");
					mTextViewName.setText("Scanning");
					if (mBtScanner != null) {

						mBtScanner.scanLeDevice(true, 60000);

					} else {
						Toast.makeText(DfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case ALEARD_LATEST_VERSION:
					Toast.makeText(DfuActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
					finish();
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so it is cleared only
		// if it still points here.
		if (dfuActivity == this) {
			dfuActivity = null;
		}
		// Pairs with the registration in onResume; the listener added in onCreate is removed too,
		// so scan results stop reaching this instance.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
		if (mBtScanner != null) {

			mBtScanner.removeListener(listener);

		}

		super.onDestroy();
	}

	/**
	 * Set to 1 by startS when the service is started, and back to 0 if that call throws.
	 */
	public int update_state = 0;

	@Override
	public void onBackPressed() {
		// Back works only while mStatusOk is false, that is before updateFileInfo accepts the file
		// or after clearUI; during an accepted upload the key is ignored.
		if (!mStatusOk) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void updateProgressBar(final int progress, final int currentPart, final int totalParts,
			final boolean error, final boolean restartBt) {
		// Values -1 to -7 are states that either set an indeterminate bar or schedule completion
		// or abort handling; any other value sets determinate progress, or ends the activity when
		// error is true.
		switch (progress) {
			// connecting
			case -1:
				mProgressBar.setIndeterminate(true);
				mTextViewName.setText(getString(R.string.connecting));
				break;
			case -2:
				mProgressBar.setIndeterminate(true);
				break;
			case -3:
				mProgressBar.setIndeterminate(true);
				break;
			case -4:
				mProgressBar.setIndeterminate(true);
				break;
			case -5:
				mProgressBar.setIndeterminate(true);
				break;
			// completed
			case -6:
				// Completion waits 200 before clearing the file state, showing the success toast,
				// cancelling notification 283 and finishing.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onTransferCompleted();

						// if this activity is still open and upload process was completed, cancel the notification
						final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(283);
						finish();
					}
				}, 200);
				break;
			// aborted
			case -7:
				// Unlike completion, an abort clears state and shows a toast but leaves the
				// activity open.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onUploadCanceled();

						// cancel the notification
						final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(283);
					}
				}, 200);
				break;
			default:
				mTextViewName.setText(getString(R.string.upgrading));
				mProgressBar.setIndeterminate(false);
				IxdeviaLog.e("升级失败提示 isError = " + error + " ; progress=" + progress);
				// Example: BROADCAST_ERROR with code 5 passes 5 here with error true, so
				// showErrorMessage clears state and finishes instead of setting progress 5.
				if (error) {
					showErrorMessage();
				} else {
					mProgressBar.setProgress(progress);
				}
				break;
		}
	}

	/**
	 * Shows the failure text and closes the activity.
	 */
	private void showErrorMessage() {
		// clearUI sets mStatusOk to false before finish, so the back key is no longer blocked.
		clearUI();
		mTextViewName.setText(getString(R.string.update_fail));
		finish();
	}

	private void onTransferCompleted() {
		clearUI();
		showToast(getString(R.string.update_success));
	}

	public void onUploadCanceled() {
		clearUI();
		showToast(R.string.dfu_aborted);
	}

	private void showErrorMessage(final int code, final boolean restartBt) {
		clearUI();
		if (restartBt)
			showToast("Upload failed: " + GattError.parseConnectionError(code));
		else
			showToast("Upload failed: " + GattError.parse(code));
	}

	/**
	 * Drops every file detail and resets mStatusOk; the completion, abort and error paths all call
	 * it before their toast or finish.
	 */
	private void clearUI() {
		mFileNameView = null;
		mFileTypeView = null;
		mFileSizeView = null;
		mFilePath = null;
		mFileStreamUri = null;
		mInitFilePath = null;
		mInitFileStreamUri = null;
		mStatusOk = false;
	}

	private void showToast(final int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Sends the app's account, sync, settings and firmware-version requests through static
 * BluetoothLoaderService methods and turns the service's replies into callbacks on
 * OnNetWorkManagerCallBackListener. Each request method builds a request object from
 * IxdeviaUserUtil.loginUser and local database rows, then passes it on with a three-digit
 * manufacturer code. Replies arrive in mOnServiceNetWorkCallBackListener. Simple events are
 * reported at once; events that carry a payload store the parsed data in a field and post a
 * message to mHandler. networkMassageHandle runs on one shared HandlerThread and finishes login,
 * data import and firmware checks, and marks uploaded rows as synced. Most uploads return early
 * unless PrivacyUtils.privacyGranted is set.
 */
package com.welsara.base.framework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.welsara.base.framework.DownLoadFiles.DownLoadUtil;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.ImageHandle;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.PwdCrypto;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodPressure;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.ThirdBinddata;
import ixdevia.dsnetwork.request.UserDelete;
import ixdevia.dsnetwork.request.Usernames;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.DeviceVer;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VersionData;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * 网络管理器
 * 		网络的异步访问(异步事件的回调)
 * 		提供异步请求的类：BluetoothLoaderService
 * 		异步请求的回调接口：OnServiceNetWorkCallBackListener（被类 BluetoothLoaderService 调用）
*/
public class NetWorkManager {
	
	public static final int NET_WORK_REPLY = 1;
	
	public static final String NET_WORK_TRUE = "true";
	public static final String NET_WORK_FALSE = "false";
	
	/**
	 * Sent as the int message of event 2006: 501 when the login reply has no user info object, 502
	 * once that info has been saved locally by DownLoadDataHandler.userInfoHandle.
	 */
	public static final int LOGIN_EVENT_NULL_USER_INFO = 501;
	public static final int LOGIN_EVENT_SUCCESS = 502;
	public static final int NETWORK_EVENT_REGISTER_ACCOUNT = 2005;						//新账户注册
	
	/**
	 * The handler sends 503 as the int message of event 2014 in two cases: the band's update code
	 * is already at or above the server's, or the server lists no device versions.
	 */
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW = 503;		//当前最新的
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_NEW_VERSIONS = 504;	//有最新版本，需要更新
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_VERSIONS_DOWNLOAD_FAIL = 505;	//最新版本下载失败
	
	/**
	 * Not final. register compares its login_type argument only with LOGIN_TYPE_THIRD_PART, so any
	 * other value, not just LOGIN_TYPE_EMAIL, gets the email pin.
	 */
	public static int LOGIN_TYPE_EMAIL = 901;								//邮箱登陆
	public static int LOGIN_TYPE_THIRD_PART  = 902;							//第三方登陆
	
	/**
	 * Message codes for mHandler, all dispatched in networkMassageHandle on the network thread.
	 * Most are posted by the reply listener. USER_INFO_HANDLE_MSG is posted by the portrait
	 * download thread.
	 */
	private static final int USER_INFO_HANDLE_MSG = 3001;					//用户信息处理消息
	private static final int USER_INFO_PORTRAIT_HANDLE_MSG = 3002;			//处理用户头像
	private static final int USER_DATA_HANDLE_MSG = 3003;					//处理获取到的手环数据
	private static final int BAND_VERSION_DOWNLOAD_HANDLE_MSG = 3004;		//处理手环版本更新下载
	private static final int NETWORK_DOWN_MSG = 3005;						//处理网络中断的情况
	private static final int NETWORK_UNREACHABLE_MSG = 3006;			//处理网络未连接的处理
	private static final int NETWORK_COMMIT_HEART_RATE_SUCCESS = 3007;            //心率提交成功
	private static final int NETWORK_COMMIT_SLEEP_SUCCESS= 3008;            //睡眠提交成功
	private static final int NETWORK_COMMIT_SPORTS_SUCCESS= 3009;            //运动提交成功
	private static final int NETWORK_COMMIT_PAI_SUCCESS= 3010;            //PAI数据提交成功
	private static final int NETWORK_COMMIT_BODY_SUCCESS= 3011;            //体脂数据提交成功
	private static final int APP_VERSION_MSG = 3012;            //APP信息下载成功
	private static final int NETWORK_COMMIT_BLOOD_SUCCESS= 3013;            //血压数据提交成功
	private static final int NETWORK_COMMIT_REAL_SPORT_SUCCESS= 3014;            //实时运动数据提交成功

	/**
	 * Compared as SERVER_REPLY_SUCCESS.equals(stateCode), so a null state code, "002" or any other
	 * value takes the failure branch without throwing.
	 */
	private static final String SERVER_REPLY_SUCCESS = "001";
	private static final String SERVER_REPLY_FAIL = "002";
	
	/**
	 * Passed as the result argument of every listener callback made by this class.
	 */
	private static final int EVENT_SUCCESS = 1;
	private static final int EVENT_FAIL = 0;
	/**
	 * 服务器端返回执行结果
	 * */
	public static final int SERVER_CALLBACK_SUCCESS = 1;
	public static final int SERVER_CALLBACK_FAIL = 0;

	/**
	 * Passed to every data operator, used for toasts in the handler, and used to resolve the
	 * firmware download directory.
	 */
	private Context mContext = null;
	/**
	 * Bound to the looper of the static netWorkThread, so every message from every instance is
	 * handled one at a time on that thread.
	 */
	private Handler mHandler = null;
	/**
	 * Created in the constructor and used by the handler's success cases. Several upload methods
	 * build their own local operator instead of using these.
	 */
	private DeviceVersionsOperator mDeviceVersionsOperator = null;
	private HeartRateDataOperator mHeartRateDataOperator = null;
	private SportsDataOperator mSportsDataOperator = null;
	private SleepDataOperator mSleepDataOperator = null;
	private PaiDataOperator mPaiDataOperator = null;
	private BodyDataOperator mBodyDataOperator  = null;
	private BloodDataOperator mBloodDataOperator = null;
	private MsgDataOperator mMsgDataOperator = null;
	/**
	 * Static and volatile. An upload method writes one of these on the caller's thread just before
	 * sending. The matching success case reads it on the network thread and sets it back to null,
	 * so only the rows that upload carried are marked. A second upload of the same kind before the
	 * first reply replaces the list.
	 */
	private static volatile List<SpecialSports> pendingRuns = null;
	private static volatile List<LocationPoint> pendingPoints = null;
	private static volatile List<DataSports> pendingSports = null;
	private static volatile List<DataHeartRate> pendingHeartRates = null;
	
	/**
	 * Each reply payload is parsed into one of these on the reply thread and read later by the
	 * handler. The next reply of the same event overwrites it.
	 */
	private LoadBizData loadBizData;
	private VersionData versionData;
	private LoginData logindata;
	private List<NetworkMsgData> networkMsgDataList ;
	
	private static final String gattThreadName = "ixdevia_gatt_thread";
	/**
	 * One thread for the whole process. The first constructor starts it and later instances reuse
	 * it, so messages from all instances run in order on one looper.
	 */
	private static HandlerThread netWorkThread = new HandlerThread(gattThreadName);
	
	/**
	 * While this is null, every callback is only logged and dropped.
	 */
	private OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener;
	/***
	 * 网络请求管理器回调接口
	 * 1 请求的回调
	 * 2 apk版本迭代时回调
	 * */
	public interface OnNetWorkManagerCallBackListener{
		/**
		 * The String form carries the server's failure message or a raw data payload. The int form
		 * carries success markers (1) or the LOGIN_EVENT_/BAND_VERSIONS_ codes.
		 */
		void OnNetworkEventCallBack(int event,int result,String message);
		void OnNetworkEventCallBack(int event,int result,int msg);
		void onBandVersionDownLoad( int event,int result, BandVersion bandVersion);
		void onNetworkDataHandleCallBack(int event,int result);
		void onServerMsg(int event,int result,NetworkMsgData networkMsgData);
	}

	/***
	 * 设置网络事件回调接口
	 * 1 请求的回调
	 * 2 apk版本迭代时回调
	 * */
	public void setOnNetWorkManagerCallBackListener(OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener){
		// Replaces any earlier listener. Only one receiver is notified at a time.
		this.mOnNetWorkManagerCallBackListener = mOnNetWorkManagerCallBackListener;
	}
	
	/**
	 * Each forwarding helper below checks for a listener first and logs an error instead of
	 * calling when none is set.
	 */
	private void onNetworkManagerEventCallBack(int event,int result,String msg){
		if(mOnNetWorkManagerCallBackListener != null){
			mOnNetWorkManagerCallBackListener.OnNetworkEventCallBack(event, result, msg);
		}else{
			IxdeviaLog.e("OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = null");
		}
	}
	
	private void onNetworkManagerEventCallBack(int event,int result,int msg){
		if(mOnNetWorkManagerCallBackListener != null){
			mOnNetWorkManagerCallBackListener.OnNetworkEventCallBack(event, result, msg);
		}else{
			IxdeviaLog.e("OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = null");
		}
	}
	
	private void onBandVersionDownLoadCallBack(int event,int result,BandVersion mBandVersion){
		if(mOnNetWorkManagerCallBackListener != null){
			mOnNetWorkManagerCallBackListener.onBandVersionDownLoad(event, result, mBandVersion);
		}else{
			IxdeviaLog.e("OnNetworkErrorCallBack mOnNetWorkManagerCallBackListener = null");
		}
	}
	
	private void onServerMsgCallBack(int event,int result,NetworkMsgData networkMsgData){
		if(mOnNetWorkManagerCallBackListener != null){
			mOnNetWorkManagerCallBackListener.onServerMsg(event, result, networkMsgData);
		}else{
			IxdeviaLog.e("OnNetworkErrorCallBack mOnNetWorkManagerCallBackListener = null");
		}
	}

	public NetWorkManager(Context context){
		this.mContext = context;
		mDeviceVersionsOperator = new DeviceVersionsOperator(context);
		mHeartRateDataOperator = new HeartRateDataOperator(context);
		mSportsDataOperator = new SportsDataOperator(context);
		mSleepDataOperator = new SleepDataOperator(context);
		mPaiDataOperator = new PaiDataOperator(context);
		mBodyDataOperator = new BodyDataOperator(context);
		mBloodDataOperator = new BloodDataOperator(context);
		mMsgDataOperator = new MsgDataOperator(context);
		// The thread must be started before getLooper is called: HandlerThread.getLooper returns
		// null for a thread that has not been started, and the Handler below would then have no
		// looper.
		if(!netWorkThread.isAlive()){
			netWorkThread.start();
		}
		mHandler = new Handler(netWorkThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				networkMassageHandle(msg);
			}
		};
		// Registers this instance's reply listener with the static service, so the replies to
		// requests made by the methods below come back through mOnServiceNetWorkCallBackListener.
		BluetoothLoaderService.setOnServiceNetWorkCallBackListener(mOnServiceNetWorkCallBackListener);
	}


	/**
	 * 网络请求回调，使用handle 回调外部接口
	 * @param msg
	 */
	private void networkMassageHandle( Message msg) {

		// Starts at the failure code 402, so when a precondition is missing (no loginAccount, no
		// listener) the failure branch of the inner switch runs.
		int result = 402;
		switch(msg.what){
		case USER_INFO_HANDLE_MSG:								//用户信息
			IxdeviaLog.e("登录时用户信息处理，loginAccount = " + loginAccount);
			// loginAccount is set by login(String, String). If login went through some other path
			// it is null, and the save step is skipped and only logged.
			if(loginAccount != null){
				result = DownLoadDataHandler.userInfoHandle(loginAccount,logindata,mContext);
			}
			// 401 from DownLoadDataHandler means the user data was stored. The listener then gets
			// event 2006 with LOGIN_EVENT_SUCCESS. Any other value only logs.
			switch(result){
			case 401:
				onNetworkManagerEventCallBack(2006,EVENT_SUCCESS,(int)LOGIN_EVENT_SUCCESS);
				break;
			case 402:
				IxdeviaLog.e("USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
				break;
			}
			break;
		case USER_INFO_PORTRAIT_HANDLE_MSG:						//加载用户头像和具体信息
			// logindata is filled by the 2006 reply just before this message is posted; a null
			// here means the reply body could not be parsed into LoginData.
			if(logindata == null){
				IxdeviaLog.e("USER_INFO_HANDLE_MSG logindata= null");
				break;
			}
			// When the account has no info object, login is reported as successful with
			// LOGIN_EVENT_NULL_USER_INFO, and the portrait download and user-info save are both
			// skipped.
			if(logindata.getInfo() == null){
				onNetworkManagerEventCallBack(2006,EVENT_SUCCESS,LOGIN_EVENT_NULL_USER_INFO);
				break;
			}
			// The portrait is fetched on a separate thread so the image download does not hold the
			// shared network looper. The thread posts USER_INFO_HANDLE_MSG back, so the save still
			// runs on the network thread.
			new Thread(new Runnable(){

				@Override
				public void run() {
					String user_portrait_url = logindata.getInfo().getPortraitUrl();
					String user_portrait = null;
					// A blank URL skips the download and stores "" as the portrait. A failed
					// download stores null, because user_portrait keeps its initial value.
					if(!StringUtil.isBlank(user_portrait_url)){
						try {
							user_portrait = ImageHandle.getAndStoreImageFromUrl(user_portrait_url, mContext);
						} catch (Exception e) {
							IxdeviaLog.e("ImageHandle.loadImageFromUrl,e = " + e);
						}finally{
							// In finally, so the portrait field is overwritten and
							// USER_INFO_HANDLE_MSG is posted even when getAndStoreImageFromUrl
							// throws. Login always moves on to the save step.
							logindata.getInfo().setPortraitUrl(user_portrait);
							mHandler.sendEmptyMessage(USER_INFO_HANDLE_MSG);
						}
					}else{
						logindata.getInfo().setPortraitUrl("");
						mHandler.sendEmptyMessage(USER_INFO_HANDLE_MSG);
					}
				}
			}).start();
			break;
		case USER_DATA_HANDLE_MSG:
			// loadBizData is set by the 2015 reply; null means that reply's data could not be
			// parsed.
			if(loadBizData == null){
				IxdeviaLog.e("USER_DATA_HANDLE_MSG loadBizData= null");
				break;
			}
			// The listener is passed into userDataHandle for its progress callbacks. With no
			// listener, result stays 402 and the failure callback below is only logged.
			if(mOnNetWorkManagerCallBackListener != null){
				result = DownLoadDataHandler.userDataHandle(2015,IxdeviaUserUtil.loginUser.getUserAccount(),
						loadBizData, mContext,mOnNetWorkManagerCallBackListener);
			}
			switch(result){
			case 401:
				onNetworkManagerEventCallBack(2015,EVENT_SUCCESS,1);
				break;
			case 402:
				onNetworkManagerEventCallBack(2015,EVENT_FAIL,0);
				IxdeviaLog.e("USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
				break;
			}
			break;
		case BAND_VERSION_DOWNLOAD_HANDLE_MSG:
			// versionData is set by the 2014 reply. When it is null nothing is reported, so a
			// caller waiting on event 2014 gets no callback.
			if(versionData != null){
				List<DeviceVer> mDeviceVerList = versionData.getDeviceVer();
				if(mDeviceVerList != null && !mDeviceVerList.isEmpty()){
					// Only the first DeviceVer in the server list is compared and downloaded. Any
					// further entries are ignored.
					DeviceVer mDeviceVer = mDeviceVerList.get(0);
					int serverVersionCode = mDeviceVer.getVer();
					// Stays -1 when there is no logged-in user, no bound device or no version read
					// from the band. Any server version of 0 or more is then treated as newer.
					int currentVersionCode = -1;
					if(IxdeviaUserUtil.loginUser != null){
						BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
						if(mBindDevice != null){
							DeviceVersion deviceVersion = BluetoothLoaderService.getDeviceVersion();
							if(deviceVersion != null){
								currentVersionCode = deviceVersion.getUpdateCode();
							}
						}
					}
					IxdeviaLog.e("currentVersionCode =  " + currentVersionCode + ",serverVersionCode = " + serverVersionCode);
					//如果当前的已经是最新的,则表明更新不需要升级
					if(currentVersionCode >= serverVersionCode){
						onNetworkManagerEventCallBack(2014,EVENT_SUCCESS,BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW);
						break;
					}
					if(mDeviceVersionsOperator == null){
						mDeviceVersionsOperator = new DeviceVersionsOperator(mContext);
					}
					boolean downLoadVersion = false;
					int manuf_code = mDeviceVer.getManufCode();
					int version = mDeviceVer.getVer();
					// Built only as a lookup key for isBandVersionExist. The empty explanation and
					// path strings are not stored.
					BandVersion bandVersion= new BandVersion("","","",version,manuf_code);
					if(mDeviceVersionsOperator.isBandVersionExist(bandVersion)){
						BandVersion localVersion = mDeviceVersionsOperator.getBandVersion(manuf_code,version);
						String versionLocalPath = localVersion.getVersionPath();
						File f = new File(versionLocalPath);		
						// A cached version is reused only if its file is still on disk. A database
						// row whose file was deleted leads to a fresh download, and onSuccess
						// inserts the row again.
						if(f.exists()){				//文件存在
							onBandVersionDownLoadCallBack(2014,EVENT_SUCCESS, localVersion);
						}else{						//数据库存在，但文件删除
							downLoadVersion = true;
						}
					}else{
						downLoadVersion = true;
					}
					if(downLoadVersion){
						downVersionFile(mDeviceVer);
					}
				}else{
					onNetworkManagerEventCallBack(2014,EVENT_SUCCESS,BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW);
				}
			}
			break;
		case NETWORK_DOWN_MSG:
			if(mContext != null){
			}
			break;
		case NETWORK_UNREACHABLE_MSG:
			if(mContext != null){
				// Shown on the network thread in response to error code -1001 from the service.
				ToastUtil.shortShow(mContext, mContext.getString(R.string.toast_network_error));
			}
			break;
		// The commit-success cases run on the network thread only after the server returned "001"
		// for that upload. Each passes the current account to the operator's onCommitSuccess, and
		// heart rates and sports pass the rows that upload carried; with no login user nothing is
		// updated.
		case NETWORK_COMMIT_HEART_RATE_SUCCESS:
			IxdeviaLog.e("心率数据提交成功");
			// Needs a logged-in user and the list saved by commitHeartRateData. If the list is
			// already null, for example after an earlier success consumed it, nothing is marked.
			if(IxdeviaUserUtil.loginUser != null && mHeartRateDataOperator != null && pendingHeartRates != null){
				mHeartRateDataOperator.onCommitSuccess(IxdeviaUserUtil.loginUser.getUserAccount(), pendingHeartRates);
				pendingHeartRates = null;
			}
			break;
		case NETWORK_COMMIT_SLEEP_SUCCESS:
			IxdeviaLog.e("睡眠数据提交成功");
			// Unlike heart rates and sports, sleep keeps no pending list. Only the account is
			// passed, and the operator decides which rows to update.
			if(IxdeviaUserUtil.loginUser != null && mSleepDataOperator != null){
				String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
				mSleepDataOperator.onCommitSuccess(userAccount);
			}
			break;
		case NETWORK_COMMIT_SPORTS_SUCCESS:
			IxdeviaLog.e("运动数据提交成功");
			// Uses the list saved by commitSportData and clears it afterwards, so a repeated
			// success message cannot mark the same rows twice.
			if(IxdeviaUserUtil.loginUser != null && mSportsDataOperator != null && pendingSports != null){
				mSportsDataOperator.onCommitSuccess(IxdeviaUserUtil.loginUser.getUserAccount(), pendingSports);
				pendingSports = null;
			}
			break;
		case NETWORK_COMMIT_PAI_SUCCESS:
			IxdeviaLog.e("PAI数据提交成功");
			if(IxdeviaUserUtil.loginUser != null && mPaiDataOperator != null){
				String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
				mPaiDataOperator.onCommitSuccess(userAccount);
			}
			break;
		case NETWORK_COMMIT_BODY_SUCCESS:
			if(IxdeviaUserUtil.loginUser != null && mBodyDataOperator != null){
				String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
				IxdeviaLog.e("体脂数据提交成功,更新数据库信息");
				mBodyDataOperator.onCommitSuccess(userAccount);
			}
			break;
		case NETWORK_COMMIT_BLOOD_SUCCESS:
			IxdeviaLog.e("血压数据提交成功");
			if(IxdeviaUserUtil.loginUser != null && mBloodDataOperator != null){
				String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
				mBloodDataOperator.onCommitSuccess(userAccount);
			}
			break;
		case NETWORK_COMMIT_REAL_SPORT_SUCCESS:
			if(IxdeviaUserUtil.loginUser != null){
				String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
				SpecialSportsOperator sportsOperator = new SpecialSportsOperator(mContext);
				// Prefers the exact runs and points saved by commitRealSport(). If none are
				// pending, it falls back to every run and point still unsynced for the account at
				// this moment.
				List<SpecialSports> sentRuns = pendingRuns != null ? pendingRuns : sportsOperator.getUnSyncSports(userAccount);
				LocationPointsDataOperator pointsOperator = new LocationPointsDataOperator(mContext);
				List<LocationPoint> sentPoints = pendingPoints != null ? pendingPoints : pointsOperator.getUnSyncPoints(userAccount);
				// Both lists are cleared before the rows are updated, so an upload started during
				// the loops can store its own lists without being wiped here.
				pendingRuns = null;
				pendingPoints = null;
				for(SpecialSports run : sentRuns){
					// Each run and point is flagged with sync value 1 and written back one row at
					// a time through its operator.
					run.setSportsSyn(1);
					sportsOperator.updateSpecialSports(run);
				}
				for(LocationPoint point : sentPoints){
					point.setLocationSyn(1);
					pointsOperator.updateLocationPointData(point);
				}
			}
			break;
		case APP_VERSION_MSG:
			// A null or empty server message list inserts nothing.
			if(networkMsgDataList != null && networkMsgDataList.size() > 0){
				IxdeviaLog.e("networkMsgDataList.size = " + networkMsgDataList.size());
				for(NetworkMsgData data : networkMsgDataList){
					IxdeviaLog.e("APP_VERSION_MSG data = " + JSON.toJSONString(data));
					NetworkMsg networkMsg = new NetworkMsg(data.getMsgId());
					// A force-show value of exactly 1 becomes true; every other value becomes
					// false.
					networkMsg.setForceShow(data.getForceShow() == 1);
					networkMsg.setTitle(data.getTitle());
					networkMsg.setTitleEN(data.getTitleEN());
					networkMsg.setExplains(data.getExplains());
					networkMsg.setExplainsEN(data.getExplainsEN());
					// The server time string is parsed with SystemContant.timeFormat1, while
					// outgoing request times use timeFormat9.
					networkMsg.setMsgTime( IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat1, data.getMsgTime()));
					networkMsg.setVersionCode(data.getVersionCode());
					networkMsg.setPhoneType(1000);
					networkMsg.setRemind(true);
					networkMsg.setMsgType(data.getMsgType());
					mMsgDataOperator.insertMsg(networkMsg);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private BluetoothLoaderService.OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener = new BluetoothLoaderService.OnServiceNetWorkCallBackListener() {
		
		@Override
		public void OnNetworkErrorCallBack(int event, int error_code) {
			// Only -1001 and -1000 are mapped to handler messages. Every other error code is
			// ignored, and no listener callback is made for any error.
			switch(error_code){
			case -1001:
				IxdeviaLog.e("手机端网络出问题");
				mHandler.sendEmptyMessage(NETWORK_UNREACHABLE_MSG);
				break;
			case -1000:
				IxdeviaLog.e("数据不能到达远方，服务器可能下线了");
				mHandler.sendEmptyMessage(NETWORK_DOWN_MSG);
				break;
			}
		}
		
		@Override
		public void OnNetworkEventCallBack(int event,ResponseEntity responseEntity) {
			// State code, message and raw data are read once up front. The data string is logged
			// for 2023 and 2024 and forwarded as-is for them.
			String stateCode = responseEntity.getStateCode();
			String msg = responseEntity.getMsg();
			String data = responseEntity.getData();
			switch(event){
			case 2001:
				// Most events follow this pattern: state code "001" reports EVENT_SUCCESS with int
				// message 1, and anything else reports EVENT_FAIL with the server's message text.
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2002:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2004:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2005:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2006:							//登录
				IxdeviaLog.e("networkManager 回调NETWORK_EVENT_LOGIN stateCode = " + stateCode);
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// A successful login does not call the listener here. The payload is parsed
					// now, and the portrait and user-info steps on the network thread send the
					// final 2006 callback.
					logindata = JSON.parseObject(responseEntity.getData(),LoginData.class);
					mHandler.sendEmptyMessage(USER_INFO_PORTRAIT_HANDLE_MSG);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2007:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2008:							//提交睡眠数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
					// The listener hears of success before the rows are marked, because marking
					// happens later when the handler processes NETWORK_COMMIT_SLEEP_SUCCESS.
					mHandler.sendEmptyMessage(NETWORK_COMMIT_SLEEP_SUCCESS);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2009:							//提交心率数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
					mHandler.sendEmptyMessage(NETWORK_COMMIT_HEART_RATE_SUCCESS);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2010:							//提交实时运动数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
					mHandler.sendEmptyMessage(NETWORK_COMMIT_REAL_SPORT_SUCCESS);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2011:							//提交运动数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// The success message is queued before the listener is called, but marking
					// still runs later on the network thread, not inside this call.
					mHandler.sendEmptyMessage(NETWORK_COMMIT_SPORTS_SUCCESS);
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2014:							//手环版本下载
				IxdeviaLog.e("下载手环版本事件");
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// For 2014 the listener is notified only by the handler: LATEST_NOW, a cached
					// BandVersion, or the download callbacks.
					versionData = JSON.parseObject(responseEntity.getData(),VersionData.class);
					mHandler.sendEmptyMessage(BAND_VERSION_DOWNLOAD_HANDLE_MSG);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2015:							//获取数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// On success, the listener hears about 2015 only after userDataHandle has
					// processed the payload on the network thread.
					loadBizData = JSON.parseObject(responseEntity.getData(),LoadBizData.class);
					mHandler.sendEmptyMessage(USER_DATA_HANDLE_MSG);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2016:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2017:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2018:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2019:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2020:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2021:							//提交血压数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					mHandler.sendEmptyMessage(NETWORK_COMMIT_BLOOD_SUCCESS);
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2023:							//获取引导图片
				IxdeviaLog.e("NETWORK_EVENT_GET_GUID_PHOTO stateCode = " + stateCode + ",data = " + data);
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// Success for 2023 reaches the listener twice: first with int message 1, then
					// with the raw data string.
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS,1);
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS,data);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2024:							//提交微信mac
				IxdeviaLog.e("NETWORK_EVENT_MAC_WECHAT_COMMIT stateCode = " + stateCode + ",data = " + data);
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// Success for 2024 is reported only through the String overload, carrying the
					// raw data instead of 1.
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS,data);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2025:							//提交PAI数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					mHandler.sendEmptyMessage(NETWORK_COMMIT_PAI_SUCCESS);
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2026:							//提交体脂称中数据
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					mHandler.sendEmptyMessage(NETWORK_COMMIT_BODY_SUCCESS);
					onNetworkManagerEventCallBack(event,EVENT_SUCCESS,1);
				}else{
					onNetworkManagerEventCallBack(event,EVENT_FAIL,msg);
				}
				break;
			case 2027:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2028:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2029:							//获取服务器消息
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					// The list is parsed and queued for storage before the listener is told, but
					// insertion happens later on the network thread.
					networkMsgDataList = JSON.parseArray(responseEntity.getData(),NetworkMsgData.class);
					mHandler.sendEmptyMessage(APP_VERSION_MSG);
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2030:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			case 2031:
				if(SERVER_REPLY_SUCCESS.equals(stateCode)){
					onNetworkManagerEventCallBack(event, EVENT_SUCCESS, 1);
				}else{
					onNetworkManagerEventCallBack(event, EVENT_FAIL, msg);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Saved by login(String, String) and read by USER_INFO_HANDLE_MSG when the reply arrives. It
	 * keeps the last account used until another login overwrites it.
	 */
	private String loginAccount = null;
	/**
	 * 
	 * 请求邮箱登陆
	 * @param userAccount
	 * @param userPassword
	 */
	public void login(String userAccount,String userPassword){
		Login param = new Login();
		param.setUsername(userAccount);
		try {
			// If PwdCrypto.encrypt throws, the error is logged and the request is still sent with
			// its password left unset.
			param.setPasswd(PwdCrypto.encrypt(userPassword));
		} catch (Exception e) {
			IxdeviaLog.e("加密登录密码出错 e = " + e.toString());
		}
		// Stored before sending so it is in place when the 2006 reply posts the save step.
		loginAccount = userAccount;
		login(param);
	}

	/**
	 * 请求身份证码
	 */
	public void requestIdentifyCard(String userAccount){
		RequestIdentify param = new RequestIdentify();
		param.setUsername(userAccount);
		param.setGtype(2);
		// Sent with manufacturer code "001" regardless of the connected device.
		BluetoothLoaderService.requestIdentifyCard(param,"001");
	}
	
	/***
	 * 验证身份证码
	 */
	public void checkIdentifyCard(String userAccount,String identifyCode){
		CheckIdentify param = new CheckIdentify();
		param.setUsername(userAccount);
		param.setPin(identifyCode);
		param.setGtype(2);
		BluetoothLoaderService.checkIdentifyCard(param,"001");
	}
	
	/**
	 * 请求修改密码
	 * @param userAccount
	 * @param password
	 */
	public void modifyPassword(String userAccount,String password){
		// Reuses the Register request type with a null email; only the username and encrypted
		// password carry data.
		Register param = new Register();
		param.setUsername(userAccount);
		param.setEmail(null);
		try {
			param.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		BluetoothLoaderService.modifyPassword(param,"001");
	}

	/***
	 * 注册用户
	 * @param userAccount
	 * @param password
	 */
	public void register(String userAccount,String password,int login_type){
		Register param = new Register();
		param.setUsername(userAccount);
		param.setEmail(null);
		// The pin starts as the email value and is replaced only when login_type equals
		// LOGIN_TYPE_THIRD_PART.
		param.setPin("<REGISTER_PIN_EMAIL>");
		if(login_type == LOGIN_TYPE_THIRD_PART){
			param.setPin("<REGISTER_PIN_THIRD_PARTY>");
		}
		try {
			param.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		BluetoothLoaderService.register(param,"001");
	}
	
	/**
	 * 删除用户
	 * @param userAccount
	 * @param password
	 */
	public void deleteAccount(String userAccount,String password){
		UserDelete param = new UserDelete();
		param.setUsername(userAccount);
		// The flag is the only difference from deleteUserData, which sends "data" for the same
		// account and password.
		param.setFlag("user");
		try {
			param.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		BluetoothLoaderService.deleteAccount(param,"001");
	}
	
	/***
	 * 删除云端用户数据
	 * @param userAccount
	 * @param password
	 */
	public void deleteUserData(String userAccount,String password){
		UserDelete param = new UserDelete();
		param.setUsername(userAccount);
		param.setFlag("data");
		try {
			param.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		BluetoothLoaderService.deleteUserData(param,"001");
	}
	
	private void login(Login param){
		// Used by the public login, which sets loginAccount first. The request always goes out
		// with manufacturer code "001".
		BluetoothLoaderService.login(param,"001");
	}
	/**
	 * 上传用户信息
	 */
	public void commitUserInfo(){
		// Nothing is sent, and no callback is made, while privacy consent is not granted.
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		CommitUserInfo param = new CommitUserInfo();
		// The default "001" is replaced by the connected device's product code when the service
		// has read one.
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitSleepData , userAccount==null");
			return;
		}
		param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
		param.setHeight(IxdeviaUserUtil.loginUser.getUserHeight());
		param.setWeight(IxdeviaUserUtil.loginUser.getUserWeight());
		param.setBirthday(IxdeviaUserUtil.loginUser.getUserBirthday());
		param.setNickname(IxdeviaUserUtil.loginUser.getUserFirstName());
		param.setAddress("");
		param.setSexCode(IxdeviaUserUtil.loginUser.getUserSex());
		param.setPortraitUrl(IxdeviaUserUtil.loginUser.getUserPortraitUrl());
		IxdeviaLog.e("commitUserInfo mUserInfo.getUserPortrait() = " + IxdeviaUserUtil.loginUser.getUserPortraitUrl());
		// decodeFile returns null when the path is empty or unreadable; the request then keeps the
		// raw path string in its portrait field. Otherwise the field holds the Base64 JPEG from
		// getUserPortrait.
		Bitmap photo = BitmapFactory.decodeFile(IxdeviaUserUtil.loginUser.getUserPortraitUrl());
		if(photo != null){
			String portrait = getUserPortrait(photo);
			param.setPortraitUrl(portrait);
		}
		param.setSexCode(IxdeviaUserUtil.loginUser.getUserSex());
		BluetoothLoaderService.commitUserInfo(param,manufCode);
	}

	/**
	 * 获取头像具体数据流
	 * @param photo
	 * @return
	 */
	private String getUserPortrait(Bitmap photo) {
		// Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes into text. It
		// returns "" if the byte-to-String conversion throws.
		String portrait = "";
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.i(" baos.toByteArray().length=="+baos.toByteArray().length);
        try {
			portrait = new String(Base64.encodeBase64(baos.toByteArray()),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return portrait;
	}
	
	/***
	 * 上传睡眠数据
	 */
	public void commitSleepData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		if(mContext != null){
			// The manufacturer code falls back to "001" when there is no context or no device
			// version; otherwise the connected device's product code is used.
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitSleepData , user ==null");
		}else{
			NewCommitSleep param = new NewCommitSleep();
			param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
			SleepDataOperator mSleepDataOperator = new SleepDataOperator(mContext);
			// Only rows not yet synced for the current account are read; these become the upload
			// batch.
			List<DataSleep> mDataSleepList = mSleepDataOperator.getUnSyncSleep(IxdeviaUserUtil.loginUser.getUserAccount());
			IxdeviaLog.e("commitSleepData mDataSleepList.size = " + mDataSleepList.size());
			ArrayList<NewCommitSleep.upLoadsleep> mSleepData = new ArrayList<NewCommitSleep.upLoadsleep>();
			for( DataSleep mDataSleep : mDataSleepList){
				NewCommitSleep.upLoadsleep mUpLoadsleep = new NewCommitSleep.upLoadsleep();
				Date StartTime = mDataSleep.getTime().getStartTime();
				Date EndTime = mDataSleep.getTime().getEndTime();
				mUpLoadsleep.setSleepTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, StartTime));
				mUpLoadsleep.setWakeupTIme(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,EndTime));
				// Duration in whole minutes. Example: 23:00 to 06:30 gives 27,000,000 ms, divided
				// by 1000 and then 60, which is 450.
				int gTime = (int) (EndTime.getTime()-StartTime.getTime())/1000/60;
				mUpLoadsleep.setGtime(gTime);
				mUpLoadsleep.setQuantity(0);
				mUpLoadsleep.setWakeup(0);
				List<NewCommitSleep.sleepState> msleepStateList = new ArrayList<NewCommitSleep.sleepState>();
				SleepContent mSleepContent = mDataSleep.getSleepContent();
				String detail = mSleepContent.getSleepDetail();
				// The detail string is a comma-separated list of state codes, one per 10-minute
				// slot; each entry is sent as a string.
				String[] detailArray = detail.split(",");
				// 每个睡眠状态占10分钟
				for(int i = 0; i < detailArray.length ; i++){
					NewCommitSleep.sleepState mState = new NewCommitSleep.sleepState();
					// Slot i starts i × 600,000 ms after sleep start. For detail "1,2,3" from
					// 23:00 the states start at 23:00, 23:10 and 23:20.
					mState.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,new Date(StartTime.getTime() + i * 10 * 60 * 1000)));
					mState.setStateCode(detailArray[i]);
					msleepStateList.add(mState);
				}
				mUpLoadsleep.setSleepState(msleepStateList);
				mSleepData.add(mUpLoadsleep);
			}
			// With no unsynced nights nothing is sent, so no 2008 reply or success message
			// follows.
			if(mSleepData.size() > 0){
				param.setSleep(mSleepData);
				BluetoothLoaderService.commitSleepData(param,manufCode);
			}
		}
	}
	
	/***
	 * 上传心率数据
	 */
	public void commitHeartRateData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		if(mContext != null){
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("IxdeviaUserUtil.loginUser = null");
			return;
		}
		HeartRateDataOperator mHeartRateDataOperator= new HeartRateDataOperator(mContext);
		// All unsynced readings are grouped into one HeartRateDay, whatever their calendar days.
		List<DataHeartRate> mDataHeartRateList = mHeartRateDataOperator.getUnSyncHeartRate(IxdeviaUserUtil.loginUser.getUserAccount());
		CommitHeartRate param = new CommitHeartRate();
		param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
		ArrayList<CommitHeartRate.HeartRateDay> HeartRateDayList = new ArrayList<CommitHeartRate.HeartRateDay>();
		CommitHeartRate.HeartRateDay mHeartRateDay = new CommitHeartRate.HeartRateDay();
		
		ArrayList<CommitHeartRate.HeartRate> heartrates = new ArrayList<CommitHeartRate.HeartRate>();
		for(int i = 0; i < mDataHeartRateList.size(); i++){
			DataHeartRate dataHeartRate = mDataHeartRateList.get(i);
			// The first row's time becomes the day's end time and the last row's time becomes its
			// start. With one row, both are the same time.
			if(i == 0){
				mHeartRateDay.setEndTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,dataHeartRate.getTime().getStartTime()));
			}
			if(i == mDataHeartRateList.size() -1){
				mHeartRateDay.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,dataHeartRate.getTime().getStartTime()));
			}
			CommitHeartRate.HeartRate mHeartRate = new CommitHeartRate.HeartRate();
			mHeartRate.setGt(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,dataHeartRate.getTime().getStartTime()));
			mHeartRate.setGv(dataHeartRate.getHeartRateValue());
			heartrates.add(mHeartRate);
		}
		if(heartrates.size() > 0){
			mHeartRateDay.setHeartrates(heartrates);
			HeartRateDayList.add(mHeartRateDay);
			param.setDayHeartrates(HeartRateDayList);
			// Saved just before sending so the 2009 success case marks exactly these rows. It is
			// not saved when there are no readings.
			pendingHeartRates = mDataHeartRateList;
			BluetoothLoaderService.commitHeartRateData(param,manufCode);
		}
	}

	/***
	 * 上传PAI数据
	 */
	public void commitPaiData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		if(mContext != null){
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitHeartRateData , userAccount==null");
			return;
		}
		PaiDataOperator mPaiDataOperator = new PaiDataOperator(mContext);
		// Null entries in the unsynced list are skipped. Each remaining row becomes one PAI entry
		// with duration, score, start time and type.
		List<PaiData> paiList = mPaiDataOperator.getUnSynPai(IxdeviaUserUtil.loginUser.getUserAccount());
		ArrayList<CommitPaiData.PAI> commitList = new ArrayList<CommitPaiData.PAI>();
		for(PaiData data : paiList){
			CommitPaiData.PAI pai = new CommitPaiData.PAI();
			if(data != null){
				pai.setDuration(data.getScoreTime());
				pai.setPaiValue(data.getScore());
				pai.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, data.getPaiTime().getDate()));
				pai.setType(data.getScoreType());
				commitList.add(pai);
			}
		}
		// No request is sent when every row was null or the list was empty.
		if(commitList.size() > 0){
			CommitPaiData param = new CommitPaiData(IxdeviaUserUtil.loginUser.getUserAccount());
		    param.setPais(commitList);
			BluetoothLoaderService.commitPaiData(param,manufCode);
		}
	}
	
	/***
	 * 上传血压数据
	 */
	public void commitBloodData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		if(mContext != null){
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitBloodData , userAccount==null");
			return;
		}
		// Uses the member operator created in the constructor, unlike the other upload methods,
		// which build a fresh operator.
		List<DataBlood> bloodList = mBloodDataOperator.getUnSyncBlood(IxdeviaUserUtil.loginUser.getUserAccount());
		ArrayList<CommitBloodPressure.bloodPressure> commitList = new ArrayList<CommitBloodPressure.bloodPressure>();
		for(DataBlood data : bloodList){
			CommitBloodPressure.bloodPressure blood = new CommitBloodPressure.bloodPressure();
			// Each reading is sent with its start time, type and systolic/diastolic values; no
			// pending list is kept, and the success case passes only the account.
			blood.setGt(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, data.getTime().getStartTime()));
			blood.setType(data.getBlood_type());
			blood.setSbp(data.getBlood_sbp_value());
			blood.setDbp(data.getBlood_dbp_value());
			commitList.add(blood);
		}
		if(commitList.size() > 0){
			CommitBloodPressure param = new CommitBloodPressure();
			param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
			param.setBloodPressure(commitList);
			BluetoothLoaderService.commitBloodPressureData(param,manufCode);
		}
	}

	/**
	 * 运动实时数据
	 * @param param
	 */
	public void commitRealSport(CommitRealSport param){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		// Sends the caller's prebuilt request unchanged. Only the manufacturer code is worked out
		// here, and no logged-in user is required.
		String manufCode = "001";
		if(mContext != null){
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		BluetoothLoaderService.commitRealSport(param,manufCode);
	}
	
	/**
	 * Uploads the runs not yet synced, newest first; the unsynced track points go with the newest
	 * run and each run carries its own type-203 heart rates.
	 */
	public void commitRealSport(){
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitRealSport , userAccount==null");
			return;
		}
		String account = IxdeviaUserUtil.loginUser.getUserAccount();
		List<CommitRealSport.Detail> details = new ArrayList<CommitRealSport.Detail>();
		// Every unsynced run for the account becomes one detail entry; distance, speed, pace and
		// steps are truncated to int.
		List<SpecialSports> runs = new SpecialSportsOperator(mContext).getUnSyncSports(account);
		for(SpecialSports run : runs){
			CommitRealSport.Detail detail = new CommitRealSport.Detail();
			detail.startTime = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, run.getTime().getStartTime());
			detail.endTime = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, run.getTime().getEndTime());
			detail.distance = (int) run.getSportsDistance();
			detail.calorie = run.getSportsCalorie();
			detail.speed = (int) run.getSportsSpeed();
			detail.pace = (int) run.getSportsPace();
			detail.step = (int) run.getSportsSteps();
			detail.heartrates = new ArrayList<CommitRealSport.HeartRate>();
			// Heart rates of type 203 are fetched in a window widened by 1 ms at each end, so
			// readings stamped exactly at the run's start or end fall strictly inside it.
			for(DataHeartRate rate : mHeartRateDataOperator.getHeartRate(account, new TimeInterval(run.getTime().getStartTime().getTime() - 1, run.getTime().getEndTime().getTime() + 1), 203, false)){
				CommitRealSport.HeartRate heartRate = new CommitRealSport.HeartRate();
				heartRate.gt = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, rate.getTime().getStartTime());
				heartRate.gv = "" + rate.getHeartRateValue();
				detail.heartrates.add(heartRate);
			}
			details.add(detail);
		}
		if(details.size() > 0){
			// All unsynced track points are attached only to the first detail. The other runs go
			// out with no location list.
			details.get(0).location = new ArrayList<CommitRealSport.Location>();
			List<LocationPoint> points = new LocationPointsDataOperator(mContext).getUnSyncPoints(account);
			for(LocationPoint point : points){
				CommitRealSport.Location location = new CommitRealSport.Location();
				// Latitude is taken from the point's y value and longitude from its x value.
				location.latitude = point.getPoint_y();
				location.longitude = point.getPoint_x();
				location.speed = (int) point.getPointSpeed();
				location.direct = (int) point.getPointDirect();
				location.time = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, point.getPointTime());
				details.get(0).location.add(location);
			}
			CommitRealSport.RTsportdata data = new CommitRealSport.RTsportdata();
			data.detail = details;
			CommitRealSport param = new CommitRealSport();
			param.setUsername(account);
			param.setRtsportdata(Collections.singletonList(data));
			// Saved before sending so the 2010 success case marks exactly these runs and points
			// instead of querying again.
			pendingRuns = runs;
			pendingPoints = points;
			commitRealSport(param);
		}
	}

	/**
	 * 提交运动数据
	 */
	public void commitSportData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		// The operator is built before the user check, but nothing is read until a user is known.
		SportsDataOperator mSportsDataOperator = new SportsDataOperator(mContext);
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitSportData , userAccount==null");
			return;
		}
		List<DataSports> mDataSportsList = mSportsDataOperator.getUnSyncSports(IxdeviaUserUtil.loginUser.getUserAccount());
		CommitSportData param = new CommitSportData();
		param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
		List<ThirdBinddata> thirdBinddata = new ArrayList<ThirdBinddata>();
		param.setBind(thirdBinddata);
		List<CommitSportData.Day> sportsList = new ArrayList<CommitSportData.Day>();
		// All unsynced rows go into one Day entry, whatever their dates.
		CommitSportData.Day mDay = new CommitSportData.Day();
		List<CommitSportData.Detail> detailList = new ArrayList<CommitSportData.Detail>();
		for(DataSports dataSports : mDataSportsList){
			CommitSportData.Detail detail = new CommitSportData.Detail();
			detail.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataSports.getTime().getStartTime()));
			detail.setEndTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataSports.getTime().getEndTime()));
			detail.setStep(dataSports.getSteps());
			// Every row is sent with mode 1, distance and calorie 0 and liven code "1"; only
			// times, steps and the sport attribute come from the row.
			detail.setMode(1);
			detail.setDistance(0);
			detail.setCalorie(0);
			detail.setLivenCode("1");
			detail.setState(dataSports.getSportAttri());
			detailList.add(detail);
		}
		if(detailList.size() > 0){
			mDay.setDetail(detailList);
			sportsList.add(mDay);
			param.setSportdata(sportsList);
			// Saved only when something is sent, so the 2011 success case marks just these rows.
			pendingSports = mDataSportsList;
			BluetoothLoaderService.commitSportData(param,manufCode);
		}
	}
	
	private void requestLatestVersion(final  LoadVersion mLoadVersion){
		// The manufacturer code comes from the bound device's name. With no user, no bound device
		// or no mapping, the request is only logged and not sent.
		String manufCode = null;
		if(IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null){
			manufCode = Producter.deviceTypeToManufacturer(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName());
		}
		if(manufCode != null){
			BluetoothLoaderService.loadVersion(mLoadVersion,manufCode);
		}else{
			IxdeviaLog.e("requestLatestVersion  请求最新版本时获取不到当前连接设备的厂商号");
		}
	}
	
	private void requestLatestVersion(final  LoadVersion mLoadVersion,int code){
		// Pads the numeric code to three digits: 7 becomes "007", 12 becomes "012", and 123 stays
		// "123".
		String manuf = code + "";
		// 厂商号补足三位
		switch(manuf.length()){
		case 0:
			manuf = null;
			break;
		case 1:
			manuf = "00" + manuf;
			break;
		case 2:
			manuf = "0" + manuf;
			break;
		}
		if(manuf != null){
			IxdeviaLog.e("manager requestLatestVersion");
			BluetoothLoaderService.loadVersion(mLoadVersion,manuf);
		}else{
			IxdeviaLog.e("requestLatestVersion  manuf = null");
		}
	}
	
	/***
	 * 请求获取数据
	 */
	public void loadBizData(){
		// Always uses manufacturer code "001", and does not check privacy consent before
		// requesting.
		String manufCode = "001";
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("loadBizData , IxdeviaUserUtil.loginUser==null");
		}else{
			int timeOfData = -1;
			// The requested range runs from one calendar month before now to now, both formatted
			// with timeFormat9.
			Date start = IxdeviaTimeUtil.getDateForOffset(new Date(), Calendar.MONTH, timeOfData);
			Date end = new Date();
			LoadBizDataReq param = new LoadBizDataReq();
			param.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
			param.setStartDate(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, start));
			param.setEndDate(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, end));
			BluetoothLoaderService.loadBizData(param,manufCode);
		}
	}
	
	public void commitSetting(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		String userAccount = null;
		SettingDataOperator mSettingDataOperator = null;
		PaiSettingDataOperator mPaiSettingDataOperator = null;
		// Both a context and a logged-in user are needed; without them nothing is sent.
		if(mContext != null && IxdeviaUserUtil.loginUser != null){
			userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
			mSettingDataOperator = new SettingDataOperator(mContext);
			mPaiSettingDataOperator = new PaiSettingDataOperator(mContext);
		}else{
			IxdeviaLog.e("commitSetting mContext = null ");
			return;
		}
		if(userAccount == null){
			IxdeviaLog.e("commitSetting userAccount = null ");
			return;
		}
		// Missing general settings stop the upload. Missing PAI settings are replaced by a default
		// PaiSettings for the account.
		UserSettings mUserSettings = mSettingDataOperator.getUserSettings(userAccount);
		if(mUserSettings == null){
			IxdeviaLog.e("commitSetting mUserSettings = null ");
			return;
		}
		PaiSettings paiSettings = mPaiSettingDataOperator.getPaiSetting(userAccount);
		if(paiSettings == null){
			paiSettings = new PaiSettings(userAccount);
		}
		CommitSetting param = new CommitSetting();
		// Aim is the goal number only while goal reminders are on. Example: reminder on with goal
		// 8000 sends "8000"; reminder off sends "0".
		param.setAim(mUserSettings.getGoalRemind()?"" + mUserSettings.getGoalNumber():"0");
		List<IxdeviaAlarm> mAlarmList = mUserSettings.getAlarms();
		param.setAlarm(SettingDataOperator.alarmsToStringData(mAlarmList));
		// Boolean switches are sent as "1" or "0". Units, display, vibration and wear habit are
		// sent as their numbers in text.
		param.setAntiLost(mUserSettings.getAntiLost()?"1":"0");
		param.setCaller(mUserSettings.getPhoneCallRemind()?"1":"0");
		param.setDistanceUnit(mUserSettings.getDistanceUnit() + "");
		param.setFindPhone(mUserSettings.getFindPhone()?"1":"0");
		param.setHeartRateMonitor(mUserSettings.getAutoHeartRateTest()?"1":"0");
		param.setMusic(mUserSettings.getMusicControl()?"1":"0");
		SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
		String mStringSedentary = SedentaryReminder.getStringFromSedentary(mSedentaryReminder);
		param.setSedentary(mStringSedentary);
		// The sleep field is always sent empty.
		param.setSleep("");
		param.setWeightUnit(mUserSettings.getWeightUnit()+"");
		param.setWearHabit(mUserSettings.getRaisingLight() + "");
		param.setUsername(userAccount);
		param.setSms(mUserSettings.getMmsRemind() ? "1":"0");
		IxdeviaLog.e("mUserSettings.getDisplay() = " + mUserSettings.getDisplay() + ",mUserSettings.getVibrate() = " + mUserSettings.getVibrate());
		param.setDateDisplay(mUserSettings.getDisplay() + "");
		param.setMotor(mUserSettings.getVibrate() + "");
		IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
		String remind = IxdeviaReminder.getStringFromReminder(mIxdeviaReminder);
		param.setSmartReminder(remind);
		String pai = PaiSettings.getPaiSettingString(paiSettings);
		param.setPai(pai);
		
		BluetoothLoaderService.commitSetting(param,manufCode);
	}
	
	public void commitMac(String userAccount,String deviceName,String deviceAddress){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		if(userAccount == null || deviceName == null){
			return;
		}
		// A null address is sent as "", so the account and device name still reach the server.
		if(deviceAddress == null){
			deviceAddress = "";
		}
		// Unlike most requests, the manufacturer code comes from the device name argument, not
		// from the connected device's version.
		String manufCode = Producter.deviceTypeToManufacturer(deviceName);
		String deviceMAC = deviceAddress;
		IxdeviaLog.e("提交绑定的手环地址 deviceAddress = " + deviceAddress + ",manufCode = " + manufCode);
		CommitMac mCommitMac = new CommitMac();
		mCommitMac.setUsername(userAccount);
		mCommitMac.setMac(deviceMAC);
		BluetoothLoaderService.commitMac(mCommitMac,manufCode);
	}
	
	public void commitAim(int sportsAim,int weightAim){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		String userAccount = null;
		// With no context the account stays null and the method returns at the next check without
		// sending.
		if(mContext != null){
			if(IxdeviaUserUtil.loginUser == null){
				IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			    return;
			 }
			userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(userAccount == null){
			IxdeviaLog.e("commitAim userAccount = null ");
			return;
		}
		CommitAim mCommitAim = new CommitAim();
		mCommitAim.setSportAim(sportsAim + "");
		mCommitAim.setBodyfatAim(weightAim + "");
		mCommitAim.setUsername(userAccount);
		BluetoothLoaderService.commitAim(mCommitAim,manufCode);
	}
	
	public void fetchLatestVersion(){
		if(IxdeviaUserUtil.loginUser != null){
			BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
			if(mBindDevice != null){
				String code = Producter.deviceTypeToManufacturer(mBindDevice.getDeviceName());
				if(!StringUtils.isEmpty(code)){
					// A code such as "001" parses to 1 and is padded back to "001" in
					// requestLatestVersion. A non-numeric code throws NumberFormatException here.
					int manuf_code = Integer.parseInt(code);
					fetchLatestVersion(manuf_code);
				}
			}
		}
	}
	
	public void fetchLatestVersion(int manuf_code){
		IxdeviaLog.e("fetchLatesVersion by manuf_code");
		if(IxdeviaUserUtil.loginUser != null){
			LoadVersion request = new LoadVersion();
			request.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
			// Every version request uses gtype "03" and goldVer 100 for the current account;
			// without a logged-in user nothing is sent.
			request.setGtype("03");
			request.setGoldVer(100);
			requestLatestVersion(request,manuf_code);
		}
	}
	
	private void downVersionFile(DeviceVer deviceVer){
		try {
			URL url = new URL(deviceVer.getAppurl());
			// The download directory and its parent are created if missing. A malformed URL is
			// only printed, and no callback reaches the listener.
			String path = DownLoadUtil.getDataPath(mContext);
			url.getPath();
			File mFile = new File(path);
			if(!mFile.getParentFile().exists())
				mFile.getParentFile().mkdirs();
			if(!mFile.exists())
				mFile.mkdir();
			DownLoadUtil.downloadFile(url,path,callback,deviceVer);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	private DownLoadUtil.DownloadCallback callback = new DownLoadUtil.DownloadCallback(){

		@Override
		public void onSuccess(final DeviceVer deviceVer) {
			try {
				URL url = new URL(deviceVer.getAppurl());
				String path = DownLoadUtil.getDataPath(mContext);
				String urlpath = url.getPath();
				// The local file name is the last path segment of the download URL, so
				// "/fw/band_v12.bin" is saved as path + "band_v12.bin".
				String fileName = urlpath.substring(urlpath.lastIndexOf('/')+1, urlpath.length());
				final BandVersion bandVersion = new BandVersion(deviceVer.getExplains(), deviceVer.getExplainsEN(), path + fileName, deviceVer.getVer(), deviceVer.getManufCode());
				// Posted to mHandler so the database insert and the success callback run on the
				// network thread, in order with the other handler messages.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mDeviceVersionsOperator == null){
							mDeviceVersionsOperator = new DeviceVersionsOperator(mContext);
						}
						IxdeviaLog.e("download band version success! insert version");
						mDeviceVersionsOperator.insertBandVersion(bandVersion);
						onBandVersionDownLoadCallBack(2014,EVENT_SUCCESS,bandVersion);
					}
				});
			} catch (MalformedURLException e) {
				// The failure callbacks are made directly on whichever thread DownLoadUtil uses,
				// not through mHandler.
				onBandVersionDownLoadCallBack(2014,EVENT_FAIL,null);
			}
		}

		@Override
		public void onFailed(DeviceVer versionData) {
			onBandVersionDownLoadCallBack(2014,EVENT_FAIL,null);
		}
		
	};
	
	/***
	 * 提交微信关注后的mac及昵称到服务器
	 */	
	public void commitMacWechat(String mac){
		// Sends the given MAC for the current account with the connected device's product code, or
		// "001" when no version is known.
		String manufCode = "001";
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		if(userAccount == null){
			IxdeviaLog.e("commitAim userAccount = null ");
			return;
		}
		
		CommitMac mCommitMac = new CommitMac();
		mCommitMac.setMac(mac);
		mCommitMac.setUsername(userAccount);
		BluetoothLoaderService.commitMacWechat(mCommitMac,manufCode);
	}
	
	/***
	 * 获取引导图片
	 */	
	public void getGuidPhoto(){
		String manufCode = "001";
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		// The request uses this fixed username instead of the logged-in account, which is only
		// checked for presence.
		Usernames username = new Usernames("123456789");
		BluetoothLoaderService.getGuidPhoto(username,manufCode);
	}
	
	/***
	 * 提交体脂数据
	 */	
	public void commitBodyData(){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		if(IxdeviaUserUtil.loginUser == null){
			IxdeviaLog.e("commitBodyData , mUserInfo==null");
			return;
		}
		String userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		if(userAccount == null){
			IxdeviaLog.e("commitBodyData userAccount = null ");
			return;
		}
		CommitBody body = new CommitBody();
		body.setUsername(userAccount);
		List<BodyfatData> bodyDataList = new ArrayList<BodyfatData>();
		BodyDataOperator mBodyDataOperator = new BodyDataOperator(mContext);
		List<BodyData> commitBodyList = mBodyDataOperator.getUnSyncBodyData(userAccount);
		for(BodyData data : commitBodyList){
			String identity = data.getUserName();
			// Every entry is sent with the same fixed type; the other fields are copied from the
			// stored row.
			int type = 0xF0;
			int impedance = data.getImpedance();
			String time = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,data.getTime().getDate());
			float weight = data.getWeight();
			float bmi = data.getBmi();
			float bodyFat = data.getBodyFatPercent();
			float muscle = data.getMusclePercent();
			float bone = data.getHtBone();
			// Water percent is truncated to int, so 55.7 is sent as 55.
			int water = (int) data.getWaterPercent();
			int vfal = data.getHtVFAL();
			int bmr = data.getHtBMR();
			float protein = data.getProtein();
			float subFat = data.getSubFat();
			float leanWeight = data.getLeanWeight();
			float muscleWeight = data.getMuscleWeight();
			int bodyType = data.getBodyType();
			float bodyFatWeight = data.getBodyFatWeight();
			int bodyAge = data.getBodyAge();
			int bodyScore = data.getBodyScore();
			BodyfatData bodyData = new BodyfatData();
			bodyData.setIdentity(identity);
			bodyData.setType(type);
			bodyData.setImpedance(impedance);
			bodyData.setTime(time);
			bodyData.setWeight(weight);
			bodyData.setBmi(bmi);
			bodyData.setBodyFat(bodyFat);
			bodyData.setMuscle(muscle);
			bodyData.setBone(bone);
			bodyData.setWater(water);
			bodyData.setVfal(vfal);
			bodyData.setBmr(bmr);
			bodyData.setProtein(protein);
			bodyData.setSubFat(subFat);
			bodyData.setLeanWeight(leanWeight);
			bodyData.setMuscleWeight(muscleWeight);
			bodyData.setBodyType(bodyType);
			bodyData.setBodyFatWeight(bodyFatWeight);
			bodyData.setBodyAge(bodyAge);
			bodyData.setBodyScore(bodyScore);
			bodyDataList.add(bodyData);
		}
		IxdeviaLog.e("commitBodyData bodyDataList.size = " + bodyDataList.size());
		// The list is attached even when empty, but a request is sent only when at least one
		// unsynced row exists.
		body.setBodyfats(bodyDataList);
		if(bodyDataList.size() > 0){
			BluetoothLoaderService.commitBodyData(body,manufCode);
		}
	}
	
	/***
	 * 提交家庭信息
	 * @param info
	 */
	public void commitFamilyInfo(WeightUserInfo info){
		if(!PrivacyUtils.privacyGranted){
			return;
		}
		String manufCode = "001";
		String userAccount = null;
		if(mContext != null){
			if(info == null){
				IxdeviaLog.e("commitFamilyInfo , mUserInfo==null");
				return;
			}
			// A missing logged-in user leaves the account null, and the method returns below
			// without sending.
			userAccount = IxdeviaUserUtil.loginUser == null ? null : IxdeviaUserUtil.loginUser.getUserAccount();
			DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
			if(mDeviceVersion != null){
				manufCode = mDeviceVersion.getProductCode();
			}
		}
		if(userAccount == null){
			IxdeviaLog.e("commitFamilyInfo userAccount = null ");
			return;
		}
		CommitFamilyInfo family = new CommitFamilyInfo();
		String birthday = info.getUserBirthdayString();
		// A family member with no birthday is sent with this fixed default date.
		if(birthday == null){
			birthday = "1990-05-08";
		}
		family.setBirthday(birthday);
		family.setHeight(info.getUserHeight() + "");
		family.setWeight(info.getUserWeight() + "");
		// The nickname is sent as both identity and nickname; deleteFamilyInfo later names the
		// member by that same identity.
		family.setIdentity(info.getNikeName());
		family.setNickname(info.getNikeName());
		family.setPortraitUrl("");
		family.setWeightTar(info.getWeightAim() + "");
		family.setSexCode(info.getUserSex() + "");
		family.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
		BluetoothLoaderService.commitFamilyInfo(family,manufCode);
	}
	
	/**
	 * 删除家庭成员相关信息
	 * @param nikeName
	 */
	public void deleteFamilyInfo(String nikeName){
		String manufCode = "001";
		if(nikeName == null ){
			IxdeviaLog.e("commitFamilyInfo nikeName = " + nikeName);
			return;
		}
		String userAccount = IxdeviaUserUtil.loginUser == null ? null : IxdeviaUserUtil.loginUser.getUserAccount();
		DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
		if(mDeviceVersion != null){
			manufCode = mDeviceVersion.getProductCode();
		}
		if(userAccount == null){
			IxdeviaLog.e("commitFamilyInfo userAccount = null ");
			return;
		}
		DeleteFamilyInfo info = new DeleteFamilyInfo();
		info.setUsername(userAccount);
		info.setIdentity(nikeName);
		// Operate flag "1" goes with every deletion; the member is picked by the nickname passed
		// in as identity.
		info.setOperateFlag("1");
		BluetoothLoaderService.deleteFamilyInfo(info,manufCode);
	}
	public void getServerMsg(){
		// Sent with a default ServerMsg and no manufacturer code; unlike most requests, it needs
		// no logged-in user.
		ServerMsg version = new ServerMsg();
		BluetoothLoaderService.getServerMsg(version);
	}
}

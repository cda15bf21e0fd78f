package com.welsara.base.framework.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import com.welsara.base.framework.dsUtils.SystemContant;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitBloodPressure;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.UserDelete;
import java.util.Date;

/*
 * Bluetooth band control: adapter state handling, connection-gated commands
 * sent to the band connector, and static pass-through calls to the network layer.
 */
public class BluetoothLoaderService extends Service{
	/**
	 * May be null. Every command skips it silently when null; only the not-connected case is
	 * logged.
	 */
	private DsBluetoothConnector mDsBluetoothConnector;
	
	// 0 = disconnected, 2 = connected
	private static int mConnectionState = 0;
	/**
	 * Written only by setBtAdapterState in this class.
	 */
	private static boolean isBluetoothAdapterOn = false;
	private Handler AutoConnectHandler;
	BroadcastReceiver mBluetoothStateLReceiver;

	/**
	 * Entry point for adapter on/off changes. AutoConnectHandler must be set before this is
	 * called, because both branches post to it without a null check.
	 */
	public void setBtAdapterState(boolean isOpen){
		IxdeviaLog.e("setBtAdapterState isOpen = "+isOpen);
		isBluetoothAdapterOn = isOpen;
		// Sync parameters are reset on both transitions, before the handler message is posted.
		resetSynPram();
		if(isOpen){
			AutoConnectHandler.sendEmptyMessage(1502);
		}
		else{//掉线
			// The state is forced to disconnected here rather than left for a link callback, so
			// every connection-gated command below is refused as soon as the adapter goes off.
			mConnectionState = 0;
			AutoConnectHandler.sendEmptyMessage(1503);
		}
	}

	/**
	 * Listens for the platform adapter STATE_CHANGED broadcast. mBluetoothStateLReceiver must be
	 * assigned before this runs.
	 */
	private void BtAdepterChangeReceiverRegister() {
		registerReceiver(mBluetoothStateLReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
	}

	/**
	 * Starts at -1 and nothing in this class assigns it, so callers of getCurrentPai must handle
	 * -1.
	 */
	private static int CurrentPai = -1;
	private static int CurrentPaiFrom = 0;
	private static int CurrentSteps = 0;
	/**
	 * Empty until an address is stored; getBandAddress returns the empty string, not null.
	 */
	private static String CurrentAddress = "";
	public static int getCurrentPai(){
		return CurrentPai;
	}
	public static int getCurrentPaiFrom(){
		return CurrentPaiFrom;
	}
	public static int getCurrentSteps(){
		return CurrentSteps;
	}
	public static String getBandAddress(){
		return CurrentAddress;
	}

	private boolean isResetFactory;
	private boolean snWriteBack;

	/**
	 * Every band command below follows the same gate: it is refused with a log unless
	 * mConnectionState is 2, and it is dropped if the connector is null. Nothing is returned, so a
	 * caller cannot tell whether the command was sent.
	 */
	public void bindMyBand(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.bindMyBand();
			}
		}		
	}

	public void BandActive(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.BandActive();
			}
		}
	}

	/**
	 * Height and weight are passed through without any range check.
	 */
	public void synUserInfo(int user_height, int user_weight) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synUserInfo(user_height,user_weight);
			}
		}
	}
	
	public void checkBandVersion() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandVersion();
			}
		}
	}
	
	public void checkBandSN() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandSN();
			}
		}
	}

	public void bandSnWriteBack(String sn) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.bandSnWriteBack(sn);
			}
		}
	}
	/**
	 * timeData goes to the connector as given. The only format this class produces itself is the
	 * timeFormat9 output in caliWatchTime.
	 */
	public void synBandTime(String timeData) {

		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTime");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTime(timeData);	
			}
		}
	}

	/**
	 * timeDev is passed through unchanged as a long. No unit conversion happens here.
	 */
	public void synBandTimeZone(long timeDev) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTimeZone");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTimeZone(timeDev);	
			}
		}
	}

	public void synBandTimeFormat(boolean is24HourFormat) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTimeFormat");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTimeFormat(is24HourFormat);	
			}
		}
	}

	/**
	 * All alarm fields, including witch and both time strings, reach the connector without
	 * validation.
	 */
	public void setBandAlarm(int witch ,boolean enable , String cycle_time, String alarm_time, String deviceName) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandAlarm");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandAlarm(witch, enable, cycle_time, alarm_time,deviceName);
			}
		}
	}
	
	public void checkBandBattery(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandBattry();
			}
		}
	}
	/**
	 * Two writes go out in this order: the calibration with timeData, then a time sync using the
	 * phone's current clock formatted by SystemContant.timeFormat9.
	 */
	public void caliWatchTime(String timeData) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("service caliWatchTime time = " + timeData);
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.caliWatchTime(timeData);
				mDsBluetoothConnector.synBandTime(SystemContant.timeFormat9.format(new Date()));
			}
		}
	}
	
	public void getBandTotalSteps(int totalSteps) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("getBandTotalSteps");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.getBandTotalSteps(totalSteps);
			}
		}	
	}
	
	public void setBandResetReas() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandResetReas");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandResetReas();
			}
		}
	}
	
	public void checkDeviceOTAPre() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkDeviceOTAPre();
			}
		}
	}

	public void restartBand() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.restartBand();
			}
		}
	}
	
	/**
	 * _long and _enable are passed as ints unchanged. Start and end strings are not checked here.
	 */
	public void setSedentary(int _long, String start_time, String end_time, int _enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setSedentary");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSedentary(_long, start_time, end_time, _enable);
			}
		}
	}

	public void massageRemind(int type,String content,int msgType){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.massageRemind(type,content,msgType);
			}
		}
	}
	
	public void setPhoneCallState(boolean onCall) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setPhoneCallState");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPhoneCallState(onCall);
			}
		}
	}

	public void setBandLanguage(int language){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandLanguage");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandLanguage(language);
			}
		}
	}
	
	public void setBandSportsAim(int aim){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandSportsAim");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandSportsAim(aim);
			}
		}
	}
	
	public void setBandHandUpParam(int handUpParam){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandHandUpParam");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandHandUpParam(handUpParam);
			}
		}
	}
		
	public void enableSynTimelySteps(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableSynTimelySteps(enable);
			}
		}
	}
	
	public void showBandSynIcon (boolean isShow) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.showBandSynIcon(isShow);
			}
		}
	}

	public void synPhoneMusicPlayState(boolean play) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synPhoneMusicPlayState(play);
			}
		}		
	}

	public void startCheckHeartRate(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.startCheckHeartRate();
			}
		}
	}
	
	public void startCheckBlood(String dbp, String sbp){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.startCheckBlood(dbp,sbp);
			}
		}
	}
	
	public void findMyBand(boolean start) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.findMyBand(start);
			}
		}
	}

	public void showBandPhotoView(boolean display) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.showBandPhotoView(display);
			}
		}
	}

	public void enableMusicFunction(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableMusicFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableMusicFunction(enable);
			}
		}
	}

	public void enableFindPhoneFunction(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableFindPhoneFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableFindPhoneFunction(enable);
			}
		}
	}

	public void setBandUnits(int units) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandUnits");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandUnits(units);
			}
		}
	}
	
	public void synDataTimeOut(){
	}

	/**
	 * The battery query goes first and repeats the same connection check. The sync request is only
	 * issued after that query has been passed to the connector.
	 */
	public void synData() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			checkBandBattery();
			IxdeviaLog.e("synData");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synDataSafe();
				
			}
		}
	}
	public void enableAntLostFunction(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableAntLostFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableAntLostFunction(enable);
			}
		}
	}

	public void enableSpecialCampaign(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableSpecialCampaign(enable);
			}
		}
	}

	public void pauseSpecialCampaign(String time){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.pauseSpecialCampaign(time);
			}
		}
	}

	public void setSpecialCampaignInfo(String totalTime,String targetDistance){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSpecialCampaignInfo(totalTime,targetDistance);
			}
		}
	}
	
	public void autoHeartRateFunction(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.autoHeartRateFunction(enable);
			}
		}
	}

	public void setSportMaxHeartrate(int heartrate){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSportMaxHeartrate(heartrate);
			}			
		}
	}
	public void setRestingHeartRate(int heartrate){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setRestingHeartRate(heartrate);
			}			
		}
		
	}
	
	public void setMotor(int motorInt){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setMotor");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setMotor(motorInt);
			}
		}
		
	}
	public void setDisplayMode(int modeInt){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setDisplayMode");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setDisplayMode(modeInt);
			}
		}
		
	}

	/**
	 * Both flags are set only after the reset command has been handed to a non-null connector
	 * while connected. Neither flag is cleared in this method.
	 */
	public void setResetFactory(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setResetFactory");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setResetFactory();
				isResetFactory = true;

				BindDevice mBindDevice = null;
				// With no logged-in user, mBindDevice stays null and snWriteBack keeps its
				// previous value.
				if(null!=IxdeviaUserUtil.loginUser){
					mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
				}
				// snWriteBack is raised only when the bound device name satisfies
				// Producter.isHX03F.
				if(null!=mBindDevice&&Producter.isHX03F(mBindDevice.getDeviceName())){
					snWriteBack = true;
				}
			}
		}
	}

	public void setDisplayLight(int  screenLight){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setResetFactory");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setDisplayLight(screenLight);
			}
		}
	}
	/**
	 * minutes is passed through without bounds checking, so zero or negative values reach the
	 * connector as given.
	 */
	public void noSleepStart(int minutes){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepStart(minutes);
			}
		}		
	}
	public void noSleepStop(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepStop();
			}
		}
	}
	public void noSleepQuery(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepQuery();
			}
		}
	}

	public void setPaiMode(int paiMode){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiMode not in connected state");
		} else {
			IxdeviaLog.e("setPaiMode");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPaiMode(paiMode);
			}
		}
	}

	public void synUserSex(int sex){
		if (mConnectionState != 2) {
			IxdeviaLog.e("synUserSex not in connected state");
		} else {
			IxdeviaLog.e("synUserSex");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synUserSex(sex);
			}
		}
	}

	/**
	 * Both values are logged before sending, so a rejected or odd pair can be traced in the log.
	 */
	public void setPaiHeartRateHD(int resting,int max){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiHeartRateHD not in connected state");
		} else {
			IxdeviaLog.e("setPaiHeartRateHD resting = "+resting+",max = "+max);
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPaiHeartRateHD(resting,max);
			}
		}
	}

	public void getTimelyPaiScore(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiHeartRateHD not in connected state");
		} else {
			IxdeviaLog.e("getTimelyPaiScore");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.getTimelyPaiScore();
			}
		}
	}

	/**
	 * Static and possibly null. Each network pass-through below logs and drops the request when it
	 * is null; nothing is queued or retried.
	 */
	private static IxdeviaNetWork mIxdeviaNetWork;

	/**
	 * Static pass-throughs that forward the request object and manufCode unchanged. They are
	 * usable without a service instance, but only once mIxdeviaNetWork has been set.
	 */
	public static void requestIdentifyCard(RequestIdentify param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.requestIdentifyCard(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}

	}

	public static void checkIdentifyCard(CheckIdentify param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.checkIdentifyCard(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void modifyPassword(Register param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.modifyPassword(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void register(Register param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.register(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void deleteAccount(UserDelete param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.deleteAccount(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void deleteUserData(UserDelete param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.deleteUserData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void login(Login param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.login(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitUserInfo(CommitUserInfo param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitUserInfo(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitSleepData(NewCommitSleep param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitSleepData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitBloodPressureData(CommitBloodPressure param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitBloodPressureData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}
	public static void commitPaiData(CommitPaiData param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitPaiData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

}

/*
 * Turns server responses into local database rows for one account. userInfoHandle takes a login
 * response and stores the profile, the bound band and scale, family weight users, device settings
 * and PAI settings; it also publishes the profile and family list through IxdeviaUserUtil and
 * WeightUsersUtil. userDataHandle takes a bulk download and stores sports, heart rate, sleep, body
 * fat and PAI records, reporting a progress percentage through the listener. It then rebuilds
 * per-day sports history from the stored sports rows. It also fills in missing PAI day summaries
 * using that history, the stored sleep rows and the height and weight of
 * IxdeviaUserUtil.loginUser.
 */
package com.welsara.base.framework.network;

import android.content.Context;

import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.dsUtils.SportsCalculation;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.response.AimSetdata;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.FamilyInfoData;
import ixdevia.dsnetwork.response.HeartDay;
import ixdevia.dsnetwork.response.HeartEntity;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.MacInfo;
import ixdevia.dsnetwork.response.ParamSetdata;
import ixdevia.dsnetwork.response.ResponsePaiData;
import ixdevia.dsnetwork.response.SleepListData;
import ixdevia.dsnetwork.response.SleepState;
import ixdevia.dsnetwork.response.SportListdata;
import ixdevia.dsnetwork.response.UserInfoData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 下载数据和第一次登陆用戶数据逻辑处理
 * 
 */
public class DownLoadDataHandler {
	/**
	 * Status codes returned by both handlers; callers compare against these rather than a boolean.
	 */
	public static final  int HANDLE_SUCCESS = 401;
	public static final  int HANDLE_FAIL = 402;
	
	/**
	 * Builds a UserInfo from the login info block, scanning the MAC list for a bound band and
	 * scale. Stores family members as weight users, then maps the settings block onto UserSettings
	 * and PaiSettings. Returns HANDLE_SUCCESS only when the user, settings and PAI settings
	 * inserts all report true. Family rows are inserted inside the loop, before those three
	 * inserts.
	 */
	public static int userInfoHandle(String user_Account,LoginData logindata,Context mContext){
		UserDataOperator mUserDataOperator = new UserDataOperator(mContext);
		SettingDataOperator mSettingDataOperator = new SettingDataOperator(mContext);
		PaiSettingDataOperator mPaiSettingDataOperator = new PaiSettingDataOperator(mContext);
		WeightUserDataOperator mWeightUserDataOperator = new WeightUserDataOperator(mContext);
		String user_account = user_Account;
		UserInfoData mUserInfoData = logindata.getInfo();
		// Default profile, used only when the login response carries no user info. In that case
		// the login user in IxdeviaUserUtil is not set here.
		UserInfo mUserInfo  = new UserInfo(user_account,"name","",1, "1991-02-25", 170, 60, "", true, false, null, null);
		if(mUserInfoData!=null){
			String nick_name = mUserInfoData.getNickname();
			String user_nickname = "";
			if(nick_name!=null){
				user_nickname = nick_name;
			}
			int user_sex = 0;	//性别
			// Any sex code containing "1" maps to 1, everything else to 0; "1" gives 1, "2" gives
			// 0.
			if(mUserInfoData.getSexCode().contains("1")){
				user_sex = 1;
			}
			String birthday = mUserInfoData.getBirthday();
			// Height falls back to 170 when absent; a decimal is cut at the dot, so "175.6"
			// becomes "175", which is parsed to an int when the UserInfo is built.
			String height = "170";
			if(mUserInfoData.getHeight()!=null){
	    		int dotIndex = mUserInfoData.getHeight().indexOf(".");
	    		if(dotIndex==-1){
	    			height = mUserInfoData.getHeight();
	    		}else{
	    			height = mUserInfoData.getHeight().substring(0, dotIndex);	
	    		}
            }
			// Same rule as height, with 60 as the fallback: "58.9" becomes "58".
			String weight = "60";
			if(mUserInfoData.getWeight()!=null){
				int dotIndex = mUserInfoData.getWeight().indexOf(".");
				if(dotIndex==-1){
					weight = mUserInfoData.getWeight();
				}else{
					weight = mUserInfoData.getWeight().substring(0, dotIndex);	
				}
			}
			// Reads the portrait from the same info block already held in mUserInfoData; a null
			// URL is stored as an empty string.
			String user_portrait  = logindata.getInfo().getPortraitUrl();
			if(user_portrait==null){
				user_portrait = "";
			}
			List<MacInfo> mac = logindata.getMac();
			BindDevice mBindDevice = null;
			BindScale mBindScale = null;
			// Each matching entry overwrites the previous binding, so the last valid scale and the
			// last valid band in the list are the ones kept.
			if(mac!=null&&mac.size()>0){
				for(MacInfo mMacInfo:mac){
					if(mMacInfo==null){
						continue;
					}
					// Codes above 1000 take the scale path. The switch maps known codes to a model
					// name, and only 1003 changes the type to 224; the rest keep 240. An unlisted
					// code such as 1005 leaves the name empty, and the empty check below then
					// drops it.
					if(mMacInfo.manufCode>1000){	//体脂秤
						String scaleName = "";
						int scaleType = 240;
						switch (mMacInfo.manufCode) {
						case 1001:
							scaleName = "HS01";
							break;
						case 1002:
							scaleName = "HS02";
							break;
						case 1003:
							scaleName = "HS03";
							scaleType = 224;
							break;
						case 1004:
							scaleName = "HS10";
							break;
						case 1006:
							scaleName = "HS11";
							break;
						case 1007:
							scaleName = "HS12";
							break;

						default:
							break;
						}
						String scaleAddress = mMacInfo.mac;
						IxdeviaLog.e("下载到绑定的体脂称  deviceName = " + scaleName+",scaleAddress = " +scaleAddress);
						if(!StringUtils.isEmpty(scaleAddress)&&!StringUtils.isEmpty(scaleName)){
							// The model name is checked again through Producter; a result of -1
							// means no scale is bound for this entry.
							int manufCode = Producter.getScaleModel(scaleName);
							if(manufCode!=-1){
								mBindScale = new BindScale(scaleAddress, scaleName, scaleType, manufCode);
							}
						}
					}else{
						// Codes of 1000 and below are treated as a band; the entry is used only
						// when it carries a non-empty MAC.
						String device_name = Producter.manufacturerToDeviceType(mMacInfo.manufCode);
						if(!StringUtils.isEmpty(mMacInfo.mac)){
							mBindDevice = new BindDevice(device_name, mMacInfo.mac, null, null);
							IxdeviaLog.e("下载到绑定的手环  deviceName = " + device_name+",scaleAddress = " +mMacInfo.mac);
						}
					}
				}
			}
			// Integer.parseInt throws NumberFormatException on a non-numeric height or weight, and
			// nothing in this method catches it, so the exception reaches the caller.
			mUserInfo  = new UserInfo(user_account, user_nickname, "", user_sex, birthday, Integer.parseInt(height), Integer.parseInt(weight), user_portrait, true, true, mBindDevice, mBindScale);
			// The login user is published before any database insert, so it is set even if the
			// inserts at the end fail.
			IxdeviaUserUtil.setLoginUser(mUserInfo);
			IxdeviaLog.e("nick_name = " + nick_name+",user_nickname = " + user_nickname+",user_sex = " + user_sex+",birthday = " + birthday+",height = " + height+",weight = " + weight);
		}
		// Each family entry with all five fields present is inserted into the weight-user table
		// and collected. Entries missing any of them are skipped. The shared list is then replaced
		// with what was collected, even when that is empty.
		List<FamilyInfoData> mFamilyList = logindata.getFamilyinfo();
		IxdeviaLog.e("mFamilyList = " + mFamilyList);
		if(mFamilyList!=null){
			IxdeviaLog.e("mFamilyList.size = " + mFamilyList.size());
			List<WeightUserInfo> mFamilyUserList = new ArrayList<WeightUserInfo>();
			for(FamilyInfoData data:mFamilyList){
				if(data==null){
					continue;
				}
				WeightUserInfo weightInfo = new WeightUserInfo(user_account, data.getNickname());
				if(data.getSexCode()!=null&&data.getBirthday()!=null&&data.getHeight()!=null&&data.getWeight()!=null&&data.getWeightTar()!=null){
					int family_sex = Integer.parseInt(data.getSexCode());
					UserBirthday family_birthday =UserBirthday.getBirthday(data.getBirthday());
					// Decimals are cut, as for the user's own height and weight above.
					int family_height = Integer.parseInt(data.getHeight().split("\\.")[0]);
					int family_weight = Integer.parseInt(data.getWeight().split("\\.")[0]);
					// The target weight is parsed whole, without the dot split used for height and
					// weight, so it must already be an integer string.
					int family_aim = Integer.parseInt(data.getWeightTar());
					String family_url = "";
					weightInfo.setUserSex(family_sex);
					weightInfo.setUserBirthday(family_birthday);
					weightInfo.setUserHeight(family_height);
					weightInfo.setUserWeight(family_weight);
					weightInfo.setWeightAim(family_aim);
					weightInfo.setUserPortraitUrl(family_url);
					weightInfo.setShowState(true);
					weightInfo.setSynState(true);
					IxdeviaLog.e("family info user_account = " + user_account+",nikeName = " +data.getNickname()+",family_url = " +data.getPortraitUrl());
					mWeightUserDataOperator.insertWeightUser(weightInfo);
					mFamilyUserList.add(weightInfo);
				}
				
			}
			WeightUsersUtil.setWeightUserInfo(mFamilyUserList);
		}	
		// Both settings objects start as defaults for the account and are stored unchanged when
		// the response has no settings block.
		ParamSetdata mParamSetdata = logindata.getSet();
		UserSettings mUserSettings = new UserSettings(user_account);
		PaiSettings paisettings = new PaiSettings(user_account);
		if(mParamSetdata!=null){
			
			// Existing alarms on the default settings are replaced only when the parsed list has
			// at least one alarm.
			List<IxdeviaAlarm> alarmList = SettingDataOperator.alarmsStringToAlarms(mParamSetdata.getAlarm());
			if(alarmList.size()>0){
				mUserSettings.setAlarms(alarmList);
			}
			String music = mParamSetdata.getMusic();
			String phone_call = mParamSetdata.getCaller();
			String goalRemind = mParamSetdata.getAim();
			String sms = mParamSetdata.getSms();
			String anti_lost = mParamSetdata.getAntiLost();
			String findPhone = mParamSetdata.getFindPhone();
			String heartRateMonitor = mParamSetdata.getHeartRateMonitor();
			// These defaults matter only inside this block. The goal of 10000 is applied when no
			// aim block arrives, and the weight aim of 60 is kept when aim is null.
			int goalNumber = 10000;
			int weightAim = 60;
			String motor = mParamSetdata.getMotor();
			String display = mParamSetdata.getDateDisplay();
			IxdeviaLog.e("登录之后，motor = " + motor+",display = " +display);
			// Vibration 3 and display mode 1 are used when the motor or date display fields are
			// null.
			int vibrate = 3;
			int displayMode = 1;
			if(motor!=null){
				vibrate = Integer.parseInt(motor);
			}
			if(display!=null){
				displayMode = Integer.parseInt(display);
			}
			IxdeviaLog.e("登录之后，displayMode = " + displayMode+",vibrate = " +vibrate);
			mUserSettings.setDisplay(displayMode);
			mUserSettings.setVibrate(vibrate);
			// Each on/off flag is true when its string contains "1"; "0" or "" gives false.
			mUserSettings.setAntiLost(anti_lost.contains("1"));
			mUserSettings.setFindPhone(findPhone.contains("1"));
			mUserSettings.setAutoHeartRateTest(heartRateMonitor.contains("1"));
			mUserSettings.setMusicControl(music.contains("1"));
			mUserSettings.setPhoneCallRemind(phone_call.contains("1"));
			mUserSettings.setMmsRemind(sms.contains("1"));
			boolean goalRemindBool = false;
			// The goal reminder turns on only for a string longer than one character; a lone "1"
			// still gives false.
			if(goalRemind!=null&&goalRemind.length()>1){
				goalRemindBool = true;
			}
			mUserSettings.setGoalRemind(goalRemindBool);
			String sedentary = mParamSetdata.getSedentary();
			mUserSettings.setSedentaryReminder(SedentaryReminder.getSedentaryFromString(sedentary));
			
			String distanceUnit = mParamSetdata.getDistanceUnit();
			String weightUnit = mParamSetdata.getWeightUnit();
			String wearHabit = mParamSetdata.getWearHabit();
			mUserSettings.setDistanceUnit(distanceUnit.contains("1")?1:0);
			mUserSettings.setWeightUnit(weightUnit.contains("1")?1:0);
			int habit = 0;		//佩戴习惯左右手
			// The checks run in order, so a value containing both "0" and "2" yields 0; a value
			// with none of 0, 2 or 3 also stays 0. The result is stored as the raising-light
			// setting.
			if(wearHabit.contains("0")){
				habit = 0;
			}else if(wearHabit.contains("2")){
				habit = 2;
			}else if(wearHabit.contains("3")){
				habit = 3;
			}
			mUserSettings.setRaisingLight(habit);
			String smart_reminder = mParamSetdata.getSmartReminder();
			mUserSettings.setIxdeviaReminder(IxdeviaReminder.getReminderFromString(smart_reminder));
			String pai = mParamSetdata.getPai();
			// A missing PAI string, or one shorter than three characters, is replaced by the
			// built-in default before parsing.
			if(pai==null||pai.length()<3){
				pai = "1,75,185";
			}
			paisettings = PaiSettings.getPaiSettingFromString(user_account, pai);
			IxdeviaLog.e("下载设置 wearHabit = " + wearHabit+",pai = " + pai+",music = " + music+",phone_call = " + phone_call+",goalRemind = " + goalRemind
					+",sms = " + sms+",anti_lost"+anti_lost+",findPhone="+findPhone+",heartRateMonitor="+heartRateMonitor);
			IxdeviaLog.e("下载设置 sedentary = " + sedentary+",distanceUnit = " + distanceUnit+",weightUnit = " + weightUnit+",smart_reminder = " + smart_reminder);
			AimSetdata aim = logindata.getAim();
			IxdeviaLog.e("aim = " + aim);
			// A sport aim of zero or less leaves the goal unchanged. The body fat aim is taken as
			// sent, even when it is zero.
			if(aim!=null){
				goalNumber =aim.getSportAim();
				if(goalNumber>0){
					mUserSettings.setGoalNumber(aim.getSportAim());
				}
				weightAim = aim.getBodyfatAim();
				IxdeviaLog.e("goalNumber = " + goalNumber+",weightAim = " + weightAim);
			}
			// When aim is null, goalNumber is still 10000 here, so the default goal is written;
			// when aim was present this repeats the earlier set.
			if(goalNumber>0){
				mUserSettings.setGoalNumber(goalNumber);
			}
			mUserSettings.setWeightAim(weightAim);
		}
		// The && chain short-circuits: if the user insert fails, settings and PAI settings are not
		// written, while family rows already inserted stay in place.
		if(mUserDataOperator.insertUser(mUserInfo)&&mSettingDataOperator.insertSettings(mUserSettings)&&mPaiSettingDataOperator.insertPaiSettings(paisettings)){
			return HANDLE_SUCCESS;
		}
		return HANDLE_FAIL;
	}
	
	/**
	 * Stores every downloaded record in this order: sports, heart rate, sleep, body fat, PAI. It
	 * reports progress to the listener after each counted record. Any exception ends the work,
	 * sets HANDLE_FAIL and keeps whatever was already inserted. A final 100 percent report is sent
	 * either way.
	 */
	public static int userDataHandle(int event,String user_Account,LoadBizData loadBizData,Context mContext,NetWorkManager.OnNetWorkManagerCallBackListener listener){
		int result = HANDLE_SUCCESS;
		try {
			IxdeviaLog.e("开始保存数据...");
			int total = 0;
			int current = 0;
			List<SportListdata> mSportDataList = loadBizData.getSports();	//所有运动数据
			List<HeartDay> mHeartDayList = loadBizData.getDayHeartrates();	//所有心率数据
			List<SleepListData> mSleepDataList = loadBizData.getSleeps();	//所有睡眠数据
			List<ResponsePaiData> mPaiDataList = loadBizData.getPais();	//所有Pai数据
			IxdeviaLog.e("mPaiDataList = "+loadBizData.getPais());
			List<BodyfatData> mBodyDataList = loadBizData.getBodyfats();	//所有体脂数据
			// The total counts sports entries, individual heart rate samples across all days,
			// sleep entries, PAI entries and body fat entries. Body fat records add to the total
			// but do not advance current, so with body fat data the per-record percentages stay
			// below 100 until the closing report. The loops that divide by total only run when the
			// total is positive.
			total += (mSportDataList==null?0:mSportDataList.size());
			int heartRateSize = 0;
			if(mHeartDayList!=null){
				for(HeartDay mHeartDay:mHeartDayList){
					heartRateSize += mHeartDay.getHeartrates().size();
				}
			}
			total += (mHeartDayList==null?0:heartRateSize);
			total += (mSleepDataList==null?0:mSleepDataList.size());
			total += (mPaiDataList==null?0:mPaiDataList.size());
			total += (mBodyDataList==null?0:mBodyDataList.size());
			//运动数据
			SportsDataOperator mSportsDataOperator = new SportsDataOperator(mContext);
			SportsHistoryDataOperator mSportsHistoryDataOperator = new SportsHistoryDataOperator(mContext);
			// Each sports record is inserted as it arrives, and the day of its start time is
			// remembered once in mDateList for the history rebuild below.
			if(mSportDataList!=null){
				List<Date> mDateList = new ArrayList<Date>();
				for(SportListdata mSportListdata:mSportDataList){
					int steps = mSportListdata.getStep();
					Date startTime = IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat9,mSportListdata.getStartTime());
					Date endTime = IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat9, mSportListdata.getEndTime());
					long current_day = DataTime.getDayFromDate(startTime);
					IxdeviaLog.e("下载运动数据 current_day = " + current_day+",startTime= " + startTime+",steps = " + steps);
					boolean isRepeat = false;
					// The day check is a linear scan comparing day numbers, so two records
					// starting at different times on the same day add only one date.
					for(int y=0;y<mDateList.size();y++){
						if(current_day==DataTime.getDayFromDate(mDateList.get(y))){
							isRepeat = true;
							break;
						}
					}
					if(!isRepeat){
						mDateList.add(startTime);
					}
					DataTime mDataTime = new DataTime(startTime, endTime);
					int sport_attri = mSportListdata.getState();
					DataSports mDataSports = new DataSports(user_Account, mDataTime, steps, sport_attri, true);
					mSportsDataOperator.netWorkInsertSports(mDataSports);
					current++;
					// Example: with current 3 and total 12 this reports (int)(0.25*100) = 25.
					int percent = (int)(current*1.0/total*100);
					listener.onNetworkDataHandleCallBack(event, percent);
				}
				// For each distinct day, all stored sports rows for that day are read back,
				// including rows that existed before this download. Their totals are added on top
				// of any existing history row for the day, then the result is written with
				// networkInsertHistorySports.
				if(mDateList.size()>0){
					for(Date mDate:mDateList){
						List<DataSports> mDataSportsList = mSportsDataOperator.getSports(user_Account, mDate);
						if(mDataSportsList.size()>0){
							DataHistorySports existSports = mSportsHistoryDataOperator.getHistorySportsByDay(user_Account, mDate);
							int aerobic_steps = 0;			//有氧运动步数
							int aerobic_long = 0;
							int run_steps = 0;				//跑步步数
							int run_long = 0;
							int walk_steps = 0;				//步行
							int walk_long = 0;
							int total_steps = 0;			//运动总步数
							int total_long = 0;
							if(existSports!=null){
								aerobic_steps = existSports.getAerobicSportsSteps();	//有氧运动步数
								aerobic_long = existSports.getAerobicSportsLong();
								run_steps = existSports.getRunSportsSteps();				//跑步步数
								run_long = existSports.getRunSportsLong();
								walk_steps = existSports.getWalkSportsSteps();				//步行
								walk_long = existSports.getWalkSportsLong();
								total_steps = existSports.getTotalSportsSteps();			//运动总步数
								total_long = existSports.getTotalSportsLong();
							}
							for(DataSports sports:mDataSportsList){
								// Attribute 1 counts as walking and 2 as running; other attributes
								// only reach the aerobic and total sums. Durations are whole
								// minutes from milliseconds, so 90,000 ms adds 1.
								switch (sports.getSportAttri()) {
								case 1:		//步行
									walk_steps += sports.getSteps();
									walk_long += (sports.getTime().getDataLong()/1000/60);
									break;
								case 2:		//跑步
									run_steps += sports.getSteps();
									run_long += (sports.getTime().getDataLong()/1000/60);
									break;
								default:
									break;
								}
								// Cadence is steps per whole second of the record; 300 steps over
								// 120 s gives 2.5, which is below 3, so the record also counts as
								// aerobic.
								double cul = sports.getSteps()*1.0/(int)(sports.getTime().getDataLong()/1000);
								if(cul<3){		//有氧运动
									aerobic_steps += sports.getSteps();
									aerobic_long += (sports.getTime().getDataLong()/1000/60);
								}
								total_steps += sports.getSteps();
								total_long += (sports.getTime().getDataLong()/1000/60);
							}
							DataHistorySports newSports = new DataHistorySports(user_Account, mDate, false, 
									aerobic_steps, aerobic_long, walk_steps, walk_long, run_steps, run_long, total_steps, total_long);
							mSportsHistoryDataOperator.networkInsertHistorySports(newSports);
						}
					}
				}
			}
			IxdeviaLog.e("保存运动数据结束...");
			HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(mContext);
			//心率数据
			if(mHeartDayList!=null){
				for(HeartDay mHeartDay:mHeartDayList){
					List<HeartEntity> mHeartEntityList = mHeartDay.getHeartrates();
					for(HeartEntity heartRate:mHeartEntityList){
						// A time string longer than 12 characters is parsed with timeFormat9,
						// anything shorter with timeFormat7. Samples with no time are not stored
						// but still advance the progress count.
						String time = heartRate.getGt();
						if(time!=null){
							Date mDate = null;
							if(time.length()>12){
								mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, time);
							}else{
								mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, time);
							}
							int rate = heartRate.getGv();
							// A heart rate sample is a single instant, so the same date is used as
							// both start and end.
							DataTime mDataTime = new DataTime(mDate, mDate);
							IxdeviaLog.e("下载心率数据，rate = " + rate+",mDate = " + mDate);
							DataHeartRate mDataHeartRate = new DataHeartRate(user_Account, mDataTime, 201, rate, true);
							mHeartRateDataOperator.insertHeartRate(mDataHeartRate);
						}
						current++;
						int percent = (int)(current*1.0/total*100);
						listener.onNetworkDataHandleCallBack(event, percent);
					}
				}
			}
			IxdeviaLog.e("保存心率数据结束");
			SleepDataOperator mSleepDataOperator = new SleepDataOperator(mContext);
			//睡眠数据
			if(mSleepDataList!=null){
				// Sleep and wake times use the same length rule as heart rate times to pick the
				// parse format.
				for(SleepListData mSleepListData:mSleepDataList){
					Date start = null;
					if(mSleepListData.getSleepTime().length()>12){
						start = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, mSleepListData.getSleepTime());
					}else{
						start = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, mSleepListData.getSleepTime());
					}
					Date end = null;
					if(mSleepListData.getWakeupTime().length()>12){
						end = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, mSleepListData.getWakeupTime());
					}else{
						end = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, mSleepListData.getWakeupTime()); 
					}
					DataTime mDataTime = new DataTime(start, end);
					String sleep_detail = "";
					List<SleepState> sleepStateList = mSleepListData.getSleepState();
					int deep_sleep_long = 0;			//深睡时间
					int light_sleep_long = 0;			//浅睡时间
					int wake_up_long = 0;				//醒来时间
					// Each recognised state code is appended to the detail string, with a comma
					// after every element except the list's last. Codes 1, 11 and 12 each add 10
					// to the wake, light or deep bucket. Other recognised codes appear in the
					// detail but add nothing.
					for(int i=0;i<sleepStateList.size();i++){
						String state = sleepStateList.get(i).getStateCode();
						if(state!=null&&DataSleepChip.isSleepChip(state)){
							sleep_detail +=state;
							if(i!=sleepStateList.size()-1){
								sleep_detail +=",";
							}
							int define = Integer.parseInt(state);
							switch (define) {
							case 1:		//清醒
								wake_up_long += 10;
								break;
							case 11:	//浅睡
								light_sleep_long += 10;
								break;
							case 12:	//深睡
								deep_sleep_long +=10;
								break;
							default:
								break;
							}
						}
					}
					// Wake time is excluded: three light and two deep chips give 30 + 20 = 50.
					int sleep_long = light_sleep_long+deep_sleep_long;	//睡眠时长
					SleepContent mSleepContent = new SleepContent(start, sleep_detail, end);
					DataSleep mDataSleep = new DataSleep(user_Account, mSleepContent, mDataTime, true, light_sleep_long, deep_sleep_long, wake_up_long, sleep_long);
					mSleepDataOperator.insertSleep(mDataSleep);
					current++;
					int percent = (int)(current*1.0/total*100);
					listener.onNetworkDataHandleCallBack(event, percent);
				}
			}
			IxdeviaLog.e("保存睡眠数据结束...");
			BodyDataOperator mBodyDataOperator = new BodyDataOperator(mContext);
			//体脂数据
			if(mBodyDataList!=null&&mBodyDataList.size()>0){
				for(BodyfatData data:mBodyDataList){
					if(data==null){
						continue;
					}
					IxdeviaLog.e("下载到的body数据,user_Account = " +user_Account+",data.getTime() = " +data.getTime()+",weight = " +data.getWeight()
							+",bmi = " +data.getBmi()+",BodyFat = " +data.getBodyFat()+",Muscle = " +data.getMuscle()
							+",water = " +data.getWater()+",bone = " +data.getBone()
							+",Vfal = " +data.getVfal()+",bmr = " +data.getBmr()+",Impedance = " +data.getImpedance());
					BodyData mBodyData = new BodyData();
					mBodyData.setUserAccount(user_Account);
					Date time = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, data.getTime());
					mBodyData.setTime(new BodyDataTime(time));
					mBodyData.setUserName(data.getIdentity());
					mBodyData.setWeight(data.getWeight());
					mBodyData.setBmi(data.getBmi());
					mBodyData.setBodyFatPercent(data.getBodyFat());
					mBodyData.setMusclePercent(data.getMuscle());
					mBodyData.setWaterPercent(data.getWater());
					mBodyData.setHtBone(data.getBone());
					mBodyData.setHtVFAL(data.getVfal());
					mBodyData.setHtBMR(data.getBmr());
					mBodyData.setImpedance(data.getImpedance());
					mBodyData.setSync(true);
					
					mBodyData.setProtein(data.getProtein());
					mBodyData.setSubFat(data.getSubFat());
					mBodyData.setLeanWeight(data.getLeanWeight());
					mBodyData.setMuscleWeight(data.getMuscleWeight());
					mBodyData.setBodyType(data.getBodyType());
					mBodyData.setBodyFatWeight(data.getBodyFatWeight());
					mBodyData.setBodyAge(data.getBodyAge());
					mBodyData.setBodyScore(data.getBodyScore());
					
				// The standard is computed from the raw response values, not from the BodyData
				// fields just set.
				BodyDataStandard standard = ScaleCalculation.getBodyDataStandard(data.getBmi(), 
						data.getBodyFat(), data.getMuscle(), data.getWater(), data.getBone(), data.getVfal(), data.getBmr(),
						data.getProtein(), data.getSubFat(), data.getLeanWeight(), data.getBodyType(), data.getBodyAge(), data.getBodyScore());
				mBodyData.setBodyDataStandard(standard);
				mBodyDataOperator.insertBodyData(mBodyData);
				}
			}
			IxdeviaLog.e("保存体脂数据结束...");
			PaiDataOperator mPaiDataOperator = new PaiDataOperator(mContext);
			// PAI records are inserted one by one, and the earliest start time among the stored
			// ones is kept as the start of the summary rebuild. Records with no parsed time or no
			// account are only logged.
			if(mPaiDataList!=null&&mPaiDataList.size()>0){
				Date minDate = null;
				for(ResponsePaiData data:mPaiDataList){
					Date time = null;
					if(data.getStartTime().length()>12){
						time = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, data.getStartTime());
					}else{
						time = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, data.getStartTime());
					}
					if(time!=null&&user_Account!=null){
						PaiTime paiTime = new PaiTime(time);
						int type = data.getType();
						int score = data.getPaiValue();	
						int duration = data.getDuration();
						PaiData pai = new PaiData(user_Account, paiTime, score, type, duration, true);
						IxdeviaLog.e("保存Pai数据，time = " + time+",duration = " + duration+",type = " + type+",score = " + score);
						mPaiDataOperator.insertPai(pai);
						if(minDate==null||(time.getTime()<minDate.getTime())){
							minDate = time;
						}
					}else{
						IxdeviaLog.e("保存Pai数据出错，时间或者用户为空，time = " + time+",user_Account = " + user_Account);
					}
					current++;
					int percent = (int)(current*1.0/total*100);
					listener.onNetworkDataHandleCallBack(event, percent);
				}
				IxdeviaLog.e("buildAndStorePai  minDate = " + minDate);
				PaiHistoryDataOperator mPaiHistoryDataOperator = new PaiHistoryDataOperator(mContext);
				// Distance and calorie below use this user's height and weight; if userInfoHandle
				// never set a login user, the call on it throws and the method returns
				// HANDLE_FAIL.
				UserInfo loginUserInfo = IxdeviaUserUtil.loginUser;
				if(minDate!=null){
					long startDay = PaiTime.getDayFromDate(minDate);
					long endDay = PaiTime.getDayFromDate(new Date());
					IxdeviaLog.e("buildAndStorePai  startDay = " + startDay+",endDay = " + endDay);
					// Walks day numbers from the earliest PAI day up to, but not including, today.
					// Only days with no stored history summary are built, so existing summaries
					// are never overwritten.
					for(long i=startDay;i<endDay;i++){
						boolean isExist = mPaiHistoryDataOperator.isHistoryPaiExist(user_Account, i);
						if(!isExist){	//历史数据没有储存，重新生成
								PaiDayData paiData = new PaiDayData(user_Account);
								List<PaiData> paiDataList = mPaiDataOperator.getPaiDay(user_Account, i);
								int totalScore = 0;		//总分
								int high = 0;			//高等强度分数
								int mid = 0;			//中等强度分数
								int low = 0;			//低等强度分数
								int highTime = 0;
								int midTime = 0;
								int lowTime = 0;
								PaiTime time = null;
								// The day's records are summed by score type: 0 low, 1 mid, 2
								// high. The first record's time stamps the summary. A day with no
								// records gets a time built from its day number and zero scores.
								if(paiDataList.size()>0){
									for(PaiData data:paiDataList){
										totalScore += data.getScore();
										switch (data.getScoreType()) {
										case 0:		//低等强度
											low += data.getScore();
											lowTime +=data.getScoreTime();
											break;
										case 1:		//中等强度
											mid += data.getScore();
											midTime +=data.getScoreTime();
											break;
										case 2:		//高等强度
											high += data.getScore();
											highTime +=data.getScoreTime();
											break;
										default:
											break;
										}
										if(time==null){
											time = data.getPaiTime();
										}
									}
								}else{
									time = new PaiTime(PaiTime.getDateFromDay(i));
								}
								IxdeviaLog.e("network buildAndStorePai time =" + time.getDate()+",highTime = " + highTime+",midTime = " + midTime+",lowTime = " + lowTime);
								if(time!=null){
									int grandScore = 0;	//从有数据那天到当前的总分
									// The grand score adds the total scores of the summaries
									// returned by getDayPaiByDay for this day to this day's own
									// total.
									List<PaiDayData>historyPai = mPaiHistoryDataOperator.getDayPaiByDay(user_Account, i);
									for(PaiDayData data:historyPai){
										grandScore += data.getTotalScore();
									}
									grandScore += totalScore;
									int steps = 0;
									DataHistorySports sports = mSportsHistoryDataOperator.getHistorySportsByDay(user_Account, i);
									if(sports!=null){
										steps = sports.getTotalSportsSteps();
									}
									// Distance comes from the stored step count and the login
									// user's height, and calorie from weight and that distance.
									// The distance is divided by 1000 when stored.
									float distance = SportsCalculation.getDistanceByStep(steps, loginUserInfo.getUserHeight());
									float calorie = SportsCalculation.getCalorie(loginUserInfo.getUserWeight(), distance);
									float sleeptime = 0;
									DataSleep sleepData = mSleepDataOperator.getSleep(user_Account, i);
									if(sleepData!=null){
										// Sleep length is converted by dividing by 60, so 450
										// becomes 7.5.
										sleeptime = sleepData.getSleepLong()/60f;
									}
									paiData.setPaiTime(time);
									paiData.setTotalScore(totalScore);
									paiData.setScoreHigh(high);
									paiData.setScoreMid(mid);
									paiData.setScoreLow(low);
									paiData.setGrandScore(grandScore);
									paiData.setSteps(steps);
									paiData.setDistance(distance/1000);
									paiData.setCalorie(calorie);
									paiData.setSleep(sleeptime);
									paiData.setScoreHighTime(highTime);
									paiData.setScoreMidTime(midTime);
									paiData.setScoreLowTime(lowTime);
									boolean insertPai = mPaiHistoryDataOperator.insertPaiHistory(paiData); 
									IxdeviaLog.e("insertPai = " +insertPai);
								}
						}
						
					}
				}
				
			}
		} catch (Exception e) {
			IxdeviaLog.e("网络下载 结束...出错 e= " +e);
			result = HANDLE_FAIL;
		}
		// The closing 100 report is sent after both success and failure, so a listener sees
		// completion even when HANDLE_FAIL is returned.
		if(listener!=null){
			listener.onNetworkDataHandleCallBack(event, 100);
		}
		return result;
	}

	private void buildPaiHistoryData() {

	}
	
}

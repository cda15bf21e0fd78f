/*
 * Holds one account's band settings, each with a default: metric distance and weight units, a
 * 10,000 goal with its reminder on, automatic heart-rate testing and sport heart-rate checking on,
 * heart-rate values 75 and 130, medium vibration and brightness, a vertical display and left
 * raise-to-light. The account is fixed by the constructor because its setter is private. Every
 * other value has a public getter and setter that store input as given. Reminder objects and the
 * alarm list are held by reference, so a getter returns the stored object itself.
 */
package ixdevia.desaypatterns.patterns;

import java.util.List;

public class UserSettings {
	/**
	 * Each group of constants lists the codes for one int setting, and the setters do not check
	 * that a value belongs to its group.
	 */
	public static final int BAND_UNITS_INCH = 0;
	public static final int BAND_UNITS_METRIC = 1;
	public static final int DISPLAY_MODE_VERTICAL = 1;
	public static final int DISPLAY_MODE_HORIZONTAL_LEFT = 2;
	public static final int DISPLAY_MODE_HORIZONTAL_RIGHT = 3;
	/**
	 * Raise-to-light codes skip 1: 0 closes it, and 2 and 3 pick a side.
	 */
	public static final int RAISE_LIGHT_CLOSE = 0;
	public static final int RAISE_LIGHT_LEFT = 2;
	public static final int RAISE_LIGHT_RIGHT = 3;
	public static final int BAND_VIBRATE_LOW = 1;
	public static final int BAND_VIBRATE_MID = 2;
	public static final int BAND_VIBRATE_HIGH = 3;
	public static final int BAND_DISPLAY_LIGHT_LOW = 0;
	public static final int BAND_DISPLAY_LIGHT_MID = 1;
	public static final int BAND_DISPLAY_LIGHT_HIGH = 2;

	private String user_account;
	/**
	 * Null until setAlarms is called, because no default list is created.
	 */
	private List<IxdeviaAlarm> alarms;
	private int distance_unit = BAND_UNITS_METRIC;
	private int weight_unit = BAND_UNITS_METRIC;
	private boolean goal_remind = true;
	private int goal_number = 10000;
	private boolean phone_call_remind = false;
	private boolean mms_remind = false;
	private boolean music_control = false;
	private boolean find_phone = false;
	private boolean anti_lost = false;
	private boolean autoHeartRateTest = true;
	private int reminder_heartrate = 75;
	private int sport_max_heartrate = 130;
	private boolean sport_heartrate_state = true;
	/**
	 * Each instance creates its own reminder objects. The sedentary default of 30, "0900", "1800"
	 * and off matches the fallback of SedentaryReminder.getSedentaryFromString.
	 */
	private IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(false,false,false,false,false,false,false,false);
	private SedentaryReminder mSedentaryReminder = new SedentaryReminder(30,"0900","1800",false);
	private int Raising_light = RAISE_LIGHT_LEFT;

	private boolean settings_syn = false;
	private int vibrate =BAND_VIBRATE_MID;
	private int brightness = BAND_DISPLAY_LIGHT_MID;
	private int display = DISPLAY_MODE_VERTICAL;

	private int weight_aim =50;

	public UserSettings(String user_account){
		setUserAccount(user_account);
	}

	public void setWeightAim(int weight_aim){
		this.weight_aim = weight_aim;
	}

	public int getWeightAim(){
		return this.weight_aim;
	}

	public int getBrightness(){
		return brightness;
	}

	public void setBrightness(int brightness){
		this.brightness=brightness;
	}

	/**
	 * The boolean argument named user_account is stored in settings_syn.
	 */
	public void setSettingsSyn(boolean user_account) {
		this.settings_syn = user_account;
	}

	public boolean getSettingsSyn() {
		return settings_syn;
	}

	private void setUserAccount(String user_account) {
		this.user_account = user_account;
	}

	public String getUserAccount() {
		return user_account;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up through getAlarms.
	 */
	public void setAlarms(List<IxdeviaAlarm> alarms){
		this.alarms = alarms;
    }

	public List<IxdeviaAlarm> getAlarms(){
		return this.alarms;
	}

	public void setAntiLost(boolean anti_lost){
		this.anti_lost = anti_lost;
    }

	public boolean getAntiLost(){
		return this.anti_lost;
	}

	public void setAutoHeartRateTest(boolean autoHeartRateTest){
		this.autoHeartRateTest = autoHeartRateTest;
    }

	public boolean getAutoHeartRateTest(){
		return this.autoHeartRateTest;
	}

	public void setDistanceUnit(int distance_unit){
		this.distance_unit = distance_unit;
    }

	public int getDistanceUnit(){
		return this.distance_unit;
	}

	public void setFindPhone(boolean find_phone){
		this.find_phone = find_phone;
    }

	public boolean getFindPhone(){
		return this.find_phone;
	}

	public void setGoalNumber(int goal_number){
		this.goal_number = goal_number;
    }

	public int getGoalNumber(){
		return this.goal_number;
	}

	public void setGoalRemind(boolean goal_remind){
		this.goal_remind = goal_remind;
    }

	public boolean getGoalRemind(){
		return this.goal_remind;
	}

	public void setIxdeviaReminder(IxdeviaReminder mIxdeviaReminder){
		this.mIxdeviaReminder = mIxdeviaReminder;
    }

	public IxdeviaReminder getIxdeviaReminder(){
		return this.mIxdeviaReminder;
	}

	public void setMmsRemind(boolean mms_remind){
		this.mms_remind = mms_remind;
    }

	public boolean getMmsRemind(){
		return this.mms_remind;
	}
	/**
	 * Replaces the stored reminder with the given object; after a null argument,
	 * getSedentaryReminder returns null.
	 */
	public void setSedentaryReminder(SedentaryReminder mSedentaryReminder){
		this.mSedentaryReminder = mSedentaryReminder;
    }

	public SedentaryReminder getSedentaryReminder(){
		return this.mSedentaryReminder;
	}

	public void setMusicControl(boolean music_control){
		this.music_control = music_control;
    }

	public boolean getMusicControl(){
		return this.music_control;
	}

	public void setPhoneCallRemind(boolean phone_call_remind){
		this.phone_call_remind = phone_call_remind;
    }

	public boolean getPhoneCallRemind(){
		return this.phone_call_remind;
	}

	public void setRaisingLight(int raising_light){
		this.Raising_light = raising_light;
    }

	public int getRaisingLight(){
		return this.Raising_light;
	}

	public void setWeightUnit(int weight_unit){
		this.weight_unit = weight_unit;
    }

	public int getWeightUnit(){
		return this.weight_unit;
	}

	public int getReminder_heartrate() {
		return reminder_heartrate;
	}

	public void setReminder_heartrate(int reminder_heartrate) {
		this.reminder_heartrate = reminder_heartrate;
	}

	public int getSport_max_heartrate() {
		return sport_max_heartrate;
	}

	public void setSport_max_heartrate(int sport_max_heartrate) {
		this.sport_max_heartrate = sport_max_heartrate;
	}

	/**
	 * Reports the flag set by setSport_heartrate_state, which defaults to true.
	 */
	public boolean isSport_heartrate_state() {
		return sport_heartrate_state;
	}

	public void setSport_heartrate_state(boolean sport_heartrate_state) {
		this.sport_heartrate_state = sport_heartrate_state;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}


	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

}

/*
 * Holds a weighing user's profile: account, nickname, sex, birthday, height, weight, weight goal,
 * portrait URL, age, and show and sync flags. Age is derived from the birthday's year whenever
 * setUserBirthday gets a non-null birthday. There is no public age setter, so the constructors and
 * setUserBirthday are the only ways age changes. The two-argument constructor sets only the
 * nickname and account, leaving age 25, height 170, weight 50, goal 50, show on and sync off.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;

public class WeightUserInfo {

	public static final String MAIN_USER = "main_user";
	public static final int SEX_FEMALE = 0;
	public static final int SEX_MAN = 1;
	private String account;

	private int user_sex = SEX_MAN;
	private int user_age = 25;
	private String nike_name;
	private UserBirthday user_birthday;
	private int user_height = 170;// cm
	private int user_weight = 50;
	private int weight_aim =50;
	private String user_portrait_url = "";
	private boolean syn_state = false;
	private boolean show_state = true;

	public WeightUserInfo(String userAccount, String nike_name) {
		setNikeName(nike_name);
		setAccount(userAccount);
	}

	/**
	 * setUserBirthday first computes an age from a non-null birthday, and then the explicit age
	 * argument overwrites it, so the caller's age always wins. Moving the last line above
	 * setUserBirthday would let the computed age replace it.
	 */
	public WeightUserInfo(String userAccount, String nike_name,
			int user_sex, UserBirthday birthday,
			int user_height, int user_weight, int weight_aim,int age,
			String user_portraitUrl, boolean show_state,
			boolean syn_state) {
		setAccount(userAccount);
		setUserBirthday(birthday);
		setUserHeight(user_height);
		setUserWeight(user_weight);
		setUserSex(user_sex);
		setUserPortraitUrl(user_portraitUrl);
		setSynState(syn_state);
		setShowState(show_state);
		setNikeName(nike_name);
		setWeightAim(weight_aim);
		this.user_age = age;
	}

    /**
     * A non-null birthday sets the age twice, once in setUserBirthday and again in setUserAge. A
     * null birthday passes setUserBirthday but throws NullPointerException when setUserAge calls
     * getYear.
     */
    public WeightUserInfo(String userAccount, String nike_name,
                          int user_sex, UserBirthday birthday,
                          int user_height, int user_weight, int weight_aim,
                          String user_portraitUrl, boolean show_state,
                          boolean syn_state) {
        setAccount(userAccount);
        setUserBirthday(birthday);
        setUserHeight(user_height);
        setUserWeight(user_weight);
        setUserSex(user_sex);
        setUserPortraitUrl(user_portraitUrl);
        setSynState(syn_state);
        setShowState(show_state);
        setNikeName(nike_name);
        setWeightAim(weight_aim);
		setUserAge(birthday);
    }


	public void setShowState(boolean show_state) {
		this.show_state = show_state;
	}

	public boolean getShowState() {
		return show_state;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return this.account;
	}

	/**
	 * Age counts calendar years only: any day in the year 24 after the birth year gives 24,
	 * whether or not the birthday has passed. setUserBirthday recomputes it.
	 */
	private void setUserAge(UserBirthday birthday){
		// Calendar.getInstance reads the current time in the default time zone, so the year, and
		// with it the age, follows the system clock.
		Calendar mCalendar = Calendar.getInstance();
		final int current_year = mCalendar.get(Calendar.YEAR);

		// For a birth year Y and a current year Y+30 this yields 30; a birth year later than the
		// current year gives a negative age.
		this.user_age = current_year-birthday.getYear();
		IxdeviaLog.e("user_age = "+user_age);
	}

	public int getUserAge(){
		return this.user_age;
	}

	public void setNikeName(String nike_name) {
		this.nike_name = nike_name;
	}
	public String getNikeName(){
		return this.nike_name;
	}

	public void setWeightAim(int weight_aim){
		this.weight_aim =weight_aim;
	}
	public int getWeightAim(){
		return this.weight_aim;
	}
	public void setSynState(boolean syn_state) {
		this.syn_state = syn_state;
	}

	public boolean getSynState() {
		return this.syn_state;
	}

	/**
	 * A null birthday is stored but leaves the age unchanged, so it keeps its previous value or
	 * the default 25.
	 */
	public void setUserBirthday(UserBirthday user_birthday) {
		this.user_birthday = user_birthday;
		if (user_birthday != null) setUserAge(user_birthday);
	}

	public void setUserHeight(int user_height) {
		this.user_height = user_height;
	}

	public void setUserPortraitUrl(String user_portrait_url) {
		this.user_portrait_url = user_portrait_url;
	}

	public void setUserSex(int user_sex) {
		this.user_sex = user_sex;
	}

	public void setUserWeight(int user_weight) {
		this.user_weight = user_weight;
	}

	public UserBirthday getUserBirthday() {
		return user_birthday;
	}
	/**
	 * Joins year, month and day with hyphens and no zero padding, so getMonth 3 and getDay 7 end
	 * in "-3-7". Returns null when no birthday is set.
	 */
	public String getUserBirthdayString(){
		String birhday = null;
		if(this.user_birthday != null){
			birhday = this.user_birthday.getYear()+"-"+this.user_birthday.getMonth()+"-"+this.user_birthday.getDay();
		}
		return birhday;
	}
	public int getUserHeight() {
		return user_height;
	}

	public int getUserSex() {
		return user_sex;
	}

	public int getUserWeight() {
		return user_weight;
	}

	public String getUserPortraitUrl() {
		return user_portrait_url;
	}
}

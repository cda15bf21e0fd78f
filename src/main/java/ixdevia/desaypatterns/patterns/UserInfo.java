/*
 * Holds one user's profile: account, first and family name, sex code, birthday string, height,
 * weight, portrait URL, the bound device and scale, and login and sync flags. The one-argument
 * constructor sets only the account and leaves the field defaults. The full constructor passes
 * each argument through its public setter, replacing every default. The setters store values as
 * given without checking them.
 */
package ixdevia.desaypatterns.patterns;

public class UserInfo {

	public static final int SEX_FEMALE = 0;
	public static final int SEX_MAN = 1;

	private String user_account;
	private String user_first_name;
	private String user_family_name;
	/**
	 * Meant to hold SEX_FEMALE (0) or SEX_MAN (1), though setUserSex stores any int.
	 */
	private int user_sex = SEX_MAN;
	private String user_birthday;
	private int user_height = 170;// cm
	private int user_weight = 50;

	/**
	 * Starts as an empty string, while the other String fields start null until they are set.
	 */
	private String user_portrait_url = "";
	private BindDevice mBindDevice;
	private BindScale mBindScale;

	private boolean login_state = false;
	private boolean syn_state = false;

	/**
	 * Leaves the names, birthday, bound device and bound scale null, with sex SEX_MAN, height 170,
	 * weight 50 and both flags false.
	 */
	public UserInfo(String user_account){
		setUserAccount(user_account);
	}

	/**
	 * Setter order does not matter here because no setter reads another field.
	 */
	public UserInfo(String user_account, String user_first_name, String user_family_name, int user_sex, String user_birthday, int user_height, int user_weight, String user_portraitUrl, boolean login_state, boolean syn_state,BindDevice mBindDevice,BindScale mBindScale){
		setBindDevice(mBindDevice);
		setUserAccount(user_account);
		setUserBirthday(user_birthday);
		setUserFamilyName(user_family_name);
		setUserFirstName(user_first_name);
		setUserHeight(user_height);
		setUserWeight(user_weight);
		setUserSex(user_sex);
		setUserPortraitUrl(user_portraitUrl);
		setLoginState(login_state);
		setSynState(syn_state);
		setBindScale(mBindScale);
	}

	public void setSynState(boolean syn_state) {
		this.syn_state = syn_state;
	}
	public boolean getSynState() {
		return syn_state;
	}

	public void setLoginState(boolean login_state) {
		this.login_state = login_state;
	}
	public boolean getLoginState() {
		return login_state;
	}

	public void setUserBirthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public void setUserFamilyName(String user_family_name) {
		this.user_family_name = user_family_name;
	}

	public void setUserFirstName(String user_first_name) {
		this.user_first_name = user_first_name;
	}

	public void setUserHeight(int user_height) {
		this.user_height = user_height;
	}

	public void setUserAccount(String user_account) {
		this.user_account = user_account;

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

	public String getUserBirthday() {
		return user_birthday;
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

	public String getUserAccount() {
		return user_account;
	}

	public String getUserFamilyName() {
		return user_family_name;
	}

	public String getUserFirstName() {
		return user_first_name;
	}

	public String getUserPortraitUrl() {
		return user_portrait_url;
	}


	/**
	 * Stores the given reference, so the caller and this profile share the same BindDevice object.
	 */
	public void setBindDevice(BindDevice mBindDevice){
		this.mBindDevice = mBindDevice;
	}
	public BindDevice getBindDevice(){
		return this.mBindDevice;
	}

	public void setBindScale(BindScale mBindScale){
		this.mBindScale = mBindScale;
	}
	public BindScale getBindScale(){
		return this.mBindScale;
	}
}

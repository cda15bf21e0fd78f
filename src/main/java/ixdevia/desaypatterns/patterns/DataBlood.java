/*
 * Holds one blood reading for an account: a DataTime, a type code, two int values and a
 * server-sync flag. Public setters let every field be changed after construction.
 */
package ixdevia.desaypatterns.patterns;

public class DataBlood {
	public static final int BLOOD_TYPE_AUTO = 201;
	public static final int BLOOD_TYPE_USER = 202;
	public static final int BLOOD_TYPE_INPUT = 203;

	private String user_account;
	private DataTime blood_time;
	private int blood_type = BLOOD_TYPE_USER;
	private int blood_dbp_value = 0;
	private int blood_sbp_value = 0;
	private boolean is_blood_sync_server = false;

	/**
	 * The dbp value comes before the sbp value here and in setBlood_value; both are ints, so a
	 * swap goes undetected.
	 */
	public DataBlood(String user_account, DataTime mDataTime, int blood_type,
			int blood_dbp_value, int blood_sbp_value, boolean isSyncServer) {

		setUserAccount(user_account);
		setBloodTime(mDataTime);
		setBloodType(blood_type);
		setBlood_value(blood_dbp_value, blood_sbp_value);
		setIsSyncServer(isSyncServer);
	}

	public void setIsSyncServer(boolean is_blood_sync_server) {
		this.is_blood_sync_server = is_blood_sync_server;
	}

	public boolean getIsSyncServer() {
		return is_blood_sync_server;
	}

	public void setUserAccount(String user_account) {
		this.user_account = user_account;
	}

	public String getUserAccount() {
		return user_account;
	}

	public void setBloodTime(DataTime mDataTime) {
		this.blood_time = mDataTime;
	}

	public DataTime getTime() {
		return blood_time;
	}

	public void setBloodType(int blood_type) {
		this.blood_type = blood_type;
	}

	/**
	 * Sets both values together, so this setter always changes them as a pair.
	 */
	public void setBlood_value(int blood_dbp_value, int blood_sbp_value) {
		this.blood_dbp_value = blood_dbp_value;
		this.blood_sbp_value = blood_sbp_value;
	}

	public int getBlood_type() {
		return blood_type;
	}

	public int getBlood_dbp_value() {
		return blood_dbp_value;
	}

	public int getBlood_sbp_value() {
		return blood_sbp_value;
	}
}

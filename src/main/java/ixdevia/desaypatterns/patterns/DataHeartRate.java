/*
 * Holds one heart-rate reading for an account: a DataTime, a type code, the reading, a server-sync
 * flag and a blood_oxygen value. Both constructors run the same five setter steps, and only the
 * longer one also sets blood_oxygen.
 */
package ixdevia.desaypatterns.patterns;

public class DataHeartRate {
	public static final int HEART_RATE_TYPE_AUTO = 201;
	public static final int HEART_RATE_TYPE_USER = 202;
	public static final int HEART_RATE_TYPE_RUN = 203;

	private String user_account;
	private DataTime heart_rate_time;
	/**
	 * Starts at HEART_RATE_TYPE_AUTO, but both constructors overwrite it with their argument.
	 */
	private int heart_rate_type = HEART_RATE_TYPE_AUTO;
	private int heart_rate_value = 0;
	private boolean is_heart_rate_sync_server = false;

	/**
	 * Stays 0 after the five-argument constructor unless setBlood_oxygen is called later.
	 */
	private int blood_oxygen = 0;

	public DataHeartRate(String user_account, DataTime mDataTime,
			int heart_rate_type, int heart_rate_value, boolean isSyncServer) {

		setUserAccount(user_account);
		setHeartRateTime(mDataTime);
		setHeartRateType(heart_rate_type);
		setHeartRateValue(heart_rate_value);
		setIsSyncServer(isSyncServer);
	}

	/**
	 * Repeats the other constructor's steps instead of calling it, so a change to one must be
	 * copied to the other to keep them alike.
	 */
	public DataHeartRate(String user_account, DataTime mDataTime,
			int heart_rate_type, int heart_rate_value, boolean isSyncServer,
			int blood_oxygen) {

		setUserAccount(user_account);
		setHeartRateTime(mDataTime);
		setHeartRateType(heart_rate_type);
		setHeartRateValue(heart_rate_value);
		setIsSyncServer(isSyncServer);

		setBlood_oxygen(blood_oxygen);
	}

	public void setIsSyncServer(boolean is_heart_rate_sync_server) {
		this.is_heart_rate_sync_server = is_heart_rate_sync_server;
	}

	public boolean getIsSyncServer() {
		return is_heart_rate_sync_server;
	}

	public void setUserAccount(String user_account) {
		this.user_account = user_account;
	}

	public String getUserAccount() {
		return user_account;
	}

	public void setHeartRateTime(DataTime mDataTime) {
		this.heart_rate_time = mDataTime;
	}

	/**
	 * Returns the stored DataTime reference, or null if null was passed in.
	 */
	public DataTime getTime() {
		return heart_rate_time;
	}

	public void setHeartRateType(int heart_rate_type) {
		this.heart_rate_type = heart_rate_type;
	}

	public int getHeartRateType() {
		return heart_rate_type;
	}

	public void setHeartRateValue(int heart_rate_value) {
		this.heart_rate_value = heart_rate_value;
	}

	public int getHeartRateValue() {
		return heart_rate_value;
	}

	public int getBlood_oxygen() {
		return blood_oxygen;
	}

	public void setBlood_oxygen(int blood_oxygen) {
		this.blood_oxygen = blood_oxygen;
	}

}

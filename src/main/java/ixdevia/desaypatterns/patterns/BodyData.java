/*
 * Holds one body measurement: the owner's account and name, a BodyDataTime, weight, impedance, a
 * set of further body figures, a body type, age and score, a BodyDataStandard with per-figure
 * levels, and a sync flag. Every field has a public getter and setter. An instance can be built
 * empty and filled field by field, or filled all at once by the long constructor. No setter checks
 * ranges or ties one figure to another, so values such as weight and bodyFatWeight agree only if
 * the caller keeps them so.
 */
package ixdevia.desaypatterns.patterns;

public class BodyData {

	/**
	 * Body type codes 1 to 9, with -1 for none; setBodyType accepts any int, not just these.
	 */
	public static final int BODY_TYPE_1 = 1;
	public static final int BODY_TYPE_2 = 2;
	public static final int BODY_TYPE_3 = 3;
	public static final int BODY_TYPE_4 = 4;
	public static final int BODY_TYPE_5 = 5;
	public static final int BODY_TYPE_6 = 6;
	public static final int BODY_TYPE_7 = 7;
	public static final int BODY_TYPE_8 = 8;
	public static final int BODY_TYPE_9 = 9;
	public static final int BODY_TYPE_NULL = -1;
	
	/**
	 * Level codes -1 to 3, the same numbers as STANDARD_LEVER_0 to STANDARD_LEVER_4 in
	 * BodyDataStandard.
	 */
	public static final int STANDARD_LOW = -1;
	public static final int STANDARD_NORMAL = 0;
	public static final int STANDARD_OVER = 1;
	public static final int STANDARD_HIGH = 2;
	public static final int STANDARD_HIGH_PLUS = 3;

	private String userAccount;
	private String userName;
	private BodyDataTime time;
	private float weight = 0;
	private int impedance = 0;
	private float bmi = 0;
	private float bodyFatPercent = 0;
	private float musclePercent = 0;
	private float waterPercent = 0;
	private float htBone = 0;
	private int htVFAL = 0;
	private int htBMR = 0;
	private float protein = 0;
	private float subFat = 0;
	private float leanWeight = 0;
	private float muscleWeight = 0;
	/**
	 * A new instance starts at type 5, every numeric figure starts at 0, and the strings, time and
	 * standard start null.
	 */
	private int bodyType = BODY_TYPE_5;
	private float bodyFatWeight = 0;
	private int bodyAge = 0;
	private int bodyScore = 0;
	private boolean sync = false;

	private BodyDataStandard bodyDataStandard;

	/**
	 * Leaves every field at its default, so getTime and getBodyDataStandard return null until they
	 * are set.
	 */
	public BodyData() {

	}

	/**
	 * Arguments are positional and many share a type, so swapping two floats such as musclePercent
	 * and waterPercent compiles and is stored without error. The setters run in a different order
	 * from the parameters, which has no effect because each one writes a single field.
	 */
	public BodyData(String userAccount, String userName,
			BodyDataTime bodyDataTime, float weight, int impedance, float bmi,
			float bodyFatPercent, float musclePercent, float waterPercent,
			float htBone, int htVFAL, int htBMR, float protein, float subFat,
			float leanWeight, float muscleWeight, int bodyType,
			float bodyFatWeight, int bodyAge, int bodyScore,
			BodyDataStandard bodyDataStandard, boolean sync) {

		setUserAccount(userAccount);
		setUserName(userName);
		setTime(bodyDataTime);
		setWeight(weight);
		setBmi(bmi);
		setBodyFatPercent(bodyFatPercent);
		setMusclePercent(musclePercent);
		setWaterPercent(waterPercent);
		setHtBone(htBone);
		setHtVFAL(htVFAL);
		setHtBMR(htBMR);
		setSync(sync);
		setImpedance(impedance);
		setProtein(protein);
		setSubFat(subFat);
		setLeanWeight(leanWeight);
		setMuscleWeight(muscleWeight);
		setBodyType(bodyType);
		setBodyFatWeight(bodyFatWeight);
		setBodyAge(bodyAge);
		setBodyScore(bodyScore);
		setBodyDataStandard(bodyDataStandard);
	}

	public BodyDataStandard getBodyDataStandard() {
		return bodyDataStandard;
	}

	/**
	 * Keeps the given object by reference; null is accepted and returned as is.
	 */
	public void setBodyDataStandard(BodyDataStandard bodyDataStandard) {
		this.bodyDataStandard = bodyDataStandard;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public float getProtein() {
		return protein;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public float getSubFat() {
		return subFat;
	}

	public void setSubFat(float subFat) {
		this.subFat = subFat;
	}

	public float getLeanWeight() {
		return leanWeight;
	}

	public void setLeanWeight(float leanWeight) {
		this.leanWeight = leanWeight;
	}

	public float getMuscleWeight() {
		return muscleWeight;
	}

	public void setMuscleWeight(float muscleWeight) {
		this.muscleWeight = muscleWeight;
	}

	public int getBodyType() {
		return bodyType;
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public float getBodyFatWeight() {
		return bodyFatWeight;
	}

	public void setBodyFatWeight(float bodyFatWeight) {
		this.bodyFatWeight = bodyFatWeight;
	}

	public int getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}

	public int getBodyScore() {
		return bodyScore;
	}

	public void setBodyScore(int bodyScore) {
		this.bodyScore = bodyScore;
	}

	public void setImpedance(int impedance) {
		this.impedance = impedance;
	}

	public int getImpedance() {
		return impedance;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * Named getSync rather than isSync; it returns false until the flag is set to true.
	 */
	public boolean getSync() {
		return sync;
	}

	/**
	 * Stores the reference itself, so later changes to the same BodyDataTime object show through
	 * getTime.
	 */
	public void setTime(BodyDataTime time) {
		this.time = time;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public void setBodyFatPercent(float bodyFatPercent) {
		this.bodyFatPercent = bodyFatPercent;
	}

	public void setHtBMR(int htBMR) {
		this.htBMR = htBMR;
	}

	public void setHtBone(float htBone) {
		this.htBone = htBone;
	}

	public void setHtVFAL(int htVFAL) {
		this.htVFAL = htVFAL;
	}

	public void setMusclePercent(float musclePercent) {
		this.musclePercent = musclePercent;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setWaterPercent(float waterPercent) {
		this.waterPercent = waterPercent;
	}

	public BodyDataTime getTime() {
		return time;
	}

	public float getWeight() {
		return weight;
	}

	public float getBmi() {
		return bmi;
	}

	public float getBodyFatPercent() {
		return bodyFatPercent;
	}

	public int getHtBMR() {
		return htBMR;
	}

	public float getHtBone() {
		return htBone;
	}

	public int getHtVFAL() {
		return htVFAL;
	}

	public float getMusclePercent() {
		return musclePercent;
	}

	public float getWaterPercent() {
		return waterPercent;
	}

	public String getUserAccount() {
		return userAccount;
	}

}

/*
 * Records one level code per body figure of a measurement, from weight through body score,
 * fourteen in all. Each field starts at STANDARD_LEVER_0, which is -1, so after the no-argument
 * constructor every figure reads -1 until its setter is called. The full constructor fills all
 * fourteen at once, and public getters and setters reach each one separately.
 */
package ixdevia.desaypatterns.patterns;

public class BodyDataStandard {
	
	/**
	 * The level names are offset from their values: STANDARD_LEVER_1 is 0 and STANDARD_LEVER_4 is
	 * 3, so compare against the constants, not the digit in the name.
	 */
	public static final int STANDARD_LEVER_0 = -1;
	public static final int STANDARD_LEVER_1 = 0;
	public static final int STANDARD_LEVER_2 = 1;
	public static final int STANDARD_LEVER_3 = 2;
	public static final int STANDARD_LEVER_4 = 3;
	

	/**
	 * No setter checks the range, so a value outside -1 to 3 is stored and returned unchanged.
	 */
	private int weightStandard = STANDARD_LEVER_0;
	private int bmiStandard = STANDARD_LEVER_0;
	private int bodyFatStandard = STANDARD_LEVER_0;
	private int muscleStandard = STANDARD_LEVER_0;
	private int waterStandard = STANDARD_LEVER_0;
	private int htBoneStandard = STANDARD_LEVER_0;
	private int htVFALStandard = STANDARD_LEVER_0;
	private int htBMRStandard = STANDARD_LEVER_0;
	private int proteinStandard = STANDARD_LEVER_0;
	private int subFatStandard = STANDARD_LEVER_0;
	private int leanWeightStandard = STANDARD_LEVER_0;
	private int bodyTypeStandard = STANDARD_LEVER_0;
	private int bodyAgeStandard = STANDARD_LEVER_0;
	private int bodyScoreStandard = STANDARD_LEVER_0;

	/**
	 * Keeps every level at -1.
	 */
	public BodyDataStandard() {

	}

	/**
	 * All fourteen parameters are ints in the same order as the field declarations, so a swapped
	 * pair compiles and is stored under the wrong figure without any error.
	 */
	public BodyDataStandard(int weightStandard, int bmiStandard,
			int bodyFatStandard, int muscleStandard, int waterStandard,
			int htBoneStandard, int htVFALStandard, int htBMRStandard,
			int proteinStandard, int subFatStandard, int leanWeightStandard,
			int bodyTypeStandard, int bodyAgeStandard, int bodyScoreStandard) {

		setWeightStandard(weightStandard);
		setBmiStandard(bmiStandard);
		setBodyFatStandard(bodyFatStandard);
		setMuscleStandard(muscleStandard);
		setWaterStandard(waterStandard);
		setHtBoneStandard(htBoneStandard);
		setHtVFALStandard(htVFALStandard);
		setHtBMRStandard(htBMRStandard);
		setProteinStandard(proteinStandard);
		setSubFatStandard(subFatStandard);
		setLeanWeightStandard(leanWeightStandard);
		setBodyTypeStandard(bodyTypeStandard);
		setBodyAgeStandard(bodyAgeStandard);
		setBodyScoreStandard(bodyScoreStandard);
	}

	public int getWeightStandard() {
		return weightStandard;
	}

	/**
	 * Each setter replaces one level and touches no other field, so the setters may be called in
	 * any order.
	 */
	public void setWeightStandard(int weightStandard) {
		this.weightStandard = weightStandard;
	}

	public int getBmiStandard() {
		return bmiStandard;
	}

	public void setBmiStandard(int bmiStandard) {
		this.bmiStandard = bmiStandard;
	}

	public int getBodyFatStandard() {
		return bodyFatStandard;
	}

	public void setBodyFatStandard(int bodyFatStandard) {
		this.bodyFatStandard = bodyFatStandard;
	}

	public int getMuscleStandard() {
		return muscleStandard;
	}

	public void setMuscleStandard(int muscleStandard) {
		this.muscleStandard = muscleStandard;
	}

	public int getWaterStandard() {
		return waterStandard;
	}

	public void setWaterStandard(int waterStandard) {
		this.waterStandard = waterStandard;
	}

	public int getHtBoneStandard() {
		return htBoneStandard;
	}

	public void setHtBoneStandard(int htBoneStandard) {
		this.htBoneStandard = htBoneStandard;
	}

	public int getHtVFALStandard() {
		return htVFALStandard;
	}

	public void setHtVFALStandard(int htVFALStandard) {
		this.htVFALStandard = htVFALStandard;
	}

	public int getHtBMRStandard() {
		return htBMRStandard;
	}

	public void setHtBMRStandard(int htBMRStandard) {
		this.htBMRStandard = htBMRStandard;
	}

	public int getProteinStandard() {
		return proteinStandard;
	}

	public void setProteinStandard(int proteinStandard) {
		this.proteinStandard = proteinStandard;
	}

	public int getSubFatStandard() {
		return subFatStandard;
	}

	public void setSubFatStandard(int subFatStandard) {
		this.subFatStandard = subFatStandard;
	}

	public int getLeanWeightStandard() {
		return leanWeightStandard;
	}

	public void setLeanWeightStandard(int leanWeightStandard) {
		this.leanWeightStandard = leanWeightStandard;
	}

	public int getBodyTypeStandard() {
		return bodyTypeStandard;
	}

	public void setBodyTypeStandard(int bodyTypeStandard) {
		this.bodyTypeStandard = bodyTypeStandard;
	}

	public int getBodyAgeStandard() {
		return bodyAgeStandard;
	}

	public void setBodyAgeStandard(int bodyAgeStandard) {
		this.bodyAgeStandard = bodyAgeStandard;
	}

	public int getBodyScoreStandard() {
		return bodyScoreStandard;
	}

	public void setBodyScoreStandard(int bodyScoreStandard) {
		this.bodyScoreStandard = bodyScoreStandard;
	}
}

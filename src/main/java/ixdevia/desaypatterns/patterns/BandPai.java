/*
 * Holds one score record: a PaiTime, a score, a score type and a score time. Every setter is
 * private and only getters are public, so the values are fixed once the constructor has run.
 */
package ixdevia.desaypatterns.patterns;

public class BandPai {
	public static final int SCORE_TYPE_LOW = 0;
	public static final int SCORE_TYPE_MID = 1;
	public static final int SCORE_TYPE_HIGH = 2;

	private PaiTime paiTime;
	private int score = 0;
	private int score_type = 0;
	private int score_time = 0;

	/**
	 * Stores each argument as given, with no range check, so an mType outside 0 to 2 is kept.
	 */
	public BandPai(PaiTime mPaiTime, int mScore, int mType, int mScoreTime) {
		setScore(mScore);
		setPaiTime(mPaiTime);
		setScoreType(mType);
		setScoreTime(mScoreTime);
	}

	private void setScoreTime(int mScoreTime) {
		score_time = mScoreTime;
	}

	public int getScoreTime() {
		return score_time;
	}

	private void setPaiTime(PaiTime paiTime) {
		this.paiTime = paiTime;
	}

	private void setScore(int score_high) {
		this.score = score_high;
	}

	private void setScoreType(int score_type) {
		this.score_type = score_type;
	}

	public int getScoreType() {
		return score_type;
	}

	public int getScore() {
		return score;
	}

	public PaiTime getPaiTime() {
		return paiTime;
	}
}

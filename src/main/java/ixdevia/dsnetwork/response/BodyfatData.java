/*
 * Stores one weighing: identity and time strings, eight int readings from type through bodyScore,
 * and ten float measures from weight through bodyFatWeight. The class only stores values; it
 * derives none of them from the others and checks no ranges. Unset ints and floats read 0 and
 * strings null, so a real zero cannot be told apart from a value that was never set.
 */
package ixdevia.dsnetwork.response;

/**
 * One body-fat weighing, sent by CommitBody and returned by the full download.
 */
public class BodyfatData {

    /**
     * identity is a plain string; CommitFamilyInfo has a field of the same name, but neither class
     * links them.
     */
    private String identity;
    /**
     * time is a plain string that is never parsed, so sorting records by it depends on the text
     * format it was given in.
     */
    private String time;
    private int type;
    /**
     * impedance, water, vfal, bmr and the other int fields hold whole numbers only, so a
     * fractional reading must be rounded before it is set.
     */
    private int impedance;
    private int water;
    private int vfal;
    private int bmr;
    private int bodyType;
    private int bodyAge;
    private int bodyScore;
    /**
     * weight and the float fields after it keep about seven significant digits; a value such as
     * 65.3 is stored as the nearest float, so compare with a tolerance rather than ==.
     */
    private float weight;
    private float bmi;
    private float bodyFat;
    private float muscle;
    private float bone;
    private float protein;
    private float subFat;
    /**
     * leanWeight, muscleWeight and bodyFatWeight sit beside bodyFat and muscle with no code
     * keeping them consistent; for example, setting weight does not update bodyFatWeight.
     */
    private float leanWeight;
    private float muscleWeight;
    private float bodyFatWeight;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImpedance() {
        return impedance;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getVfal() {
        return vfal;
    }

    public void setVfal(int vfal) {
        this.vfal = vfal;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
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

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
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

    public float getBodyFatWeight() {
        return bodyFatWeight;
    }

    public void setBodyFatWeight(float bodyFatWeight) {
        this.bodyFatWeight = bodyFatWeight;
    }
}

/*
 * Stand-in for the Holtek body-fat library (com.holtek.libHTBodyfat.HTPeopleGeneral), which is not
 * served by any registry. Computes body composition from weight (kg), height (cm), sex (1 male,
 * 0 female), age and the two-leg impedance (ohm) with published formulas: fat-free mass and total
 * body water by Sun et al. (2003, NHANES III), bone as 5.6% and all minerals as 6.8% of fat-free
 * mass with the rest of it as protein (reference body), basal metabolism by Katch-McArdle.
 * Visceral fat level and body age are plain estimates from those results.
 */
package com.holtek.libHTBodyfat;

import java.util.HashMap;
import java.util.Map;

public class HTPeopleGeneral {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_IMPEDANCE = 1;
    public static final int ERROR_AGE = 2;
    public static final int ERROR_WEIGHT = 3;
    public static final int ERROR_HEIGHT = 4;

    public double htBMI;
    public double htBodyfatPercentage;
    public double htMuscleKg;
    public double htWaterPercentage;
    public double htBoneKg;
    public double htProteinPercentage;
    public int htVFAL;
    public int htBMR;
    public int htBodyAge;
    public int htZTwoLegs;
    public Map<String, String> htBMIRatingList = new HashMap<>();

    private final double weight;
    private final double height;
    private final int sex;
    private final int age;

    public HTPeopleGeneral(double weight, double height, int sex, int age, int impedance) {
        this.weight = weight;
        this.height = height;
        this.sex = sex;
        this.age = age;
        this.htZTwoLegs = impedance;
    }

    /**
     * Fills the ht fields. Returns ERROR_NONE, or the first input out of range (BMI is filled
     * whenever weight and height are valid; the rest only without error).
     */
    public int getBodyfatParameters() {
        if (height < 90 || height > 220) {
            return ERROR_HEIGHT;
        }
        if (weight < 10 || weight > 200) {
            return ERROR_WEIGHT;
        }
        htBMI = weight / (height * height / 10000.0);
        if (age < 6 || age > 99) {
            return ERROR_AGE;
        }
        if (htZTwoLegs < 200 || htZTwoLegs > 1500) {
            return ERROR_IMPEDANCE;
        }
        double index = height * height / htZTwoLegs;
        boolean male = sex == 1;
        double ffm = male ? -10.678 + 0.652 * index + 0.262 * weight + 0.015 * htZTwoLegs
                : -9.529 + 0.696 * index + 0.168 * weight + 0.016 * htZTwoLegs;
        ffm = Math.max(weight * 0.3, Math.min(weight * 0.97, ffm));
        double water = male ? 1.203 + 0.449 * index + 0.176 * weight : 3.747 + 0.450 * index + 0.113 * weight;
        water = Math.min(water, ffm * 0.8);
        htBodyfatPercentage = (weight - ffm) / weight * 100;
        htWaterPercentage = water / weight * 100;
        htBoneKg = ffm * 0.056;
        htMuscleKg = ffm - htBoneKg;
        htProteinPercentage = Math.max(0, ffm - water - ffm * 0.068) / weight * 100;
        htBMR = (int) Math.round(370 + 21.6 * ffm);
        double fatIndex = (weight - ffm) / (height * height / 10000.0);
        htVFAL = (int) Math.max(1, Math.min(30, Math.round((male ? 1.6 : 1.1) * fatIndex + 0.08 * age - 3)));
        double healthy = male ? 15 : 22;
        htBodyAge = (int) Math.max(18, Math.round(age + Math.max(-10, Math.min(10, (htBodyfatPercentage - healthy) * 0.5))));
        return ERROR_NONE;
    }
}

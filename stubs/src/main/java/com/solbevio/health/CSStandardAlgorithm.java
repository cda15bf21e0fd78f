/*
 * Stand-in for the scale body-fat SDK's algorithm (com.solbevio.health.CSStandardAlgorithm), which
 * is not served by any registry. Computes body composition from height (cm), sex (1 male, 0
 * female), weight (kg), age and the measured resistance (ohm) with published formulas:
 * total body water by Kushner and Schoeller (1986), fat-free mass as water / 0.732 (its usual
 * hydration), minerals as 6.8% and the rest of fat-free mass as protein (four-compartment
 * reference body), skeletal muscle by Janssen et al. (2000), basal metabolism by Katch-McArdle.
 * Without a resistance, body fat comes from the BMI (Deurenberg et al. 1991). Visceral fat, body
 * age and score are plain estimates from those results. The year selects no variant here.
 */
package com.solbevio.health;

public class CSStandardAlgorithm {

    private static boolean male(byte sex) {
        return sex == 1;
    }

    private static float bmi(float h, float w) {
        return w / (h * h / 10000f);
    }

    public float getTF(float h, byte sex, float w, int age, float r, int year) {
        if (r > 0) {
            return male(sex) ? 0.396f * h * h / r + 0.143f * w + 8.399f : 0.382f * h * h / r + 0.105f * w + 8.315f;
        }
        return getLBM(h, sex, w, age, r, year) * 0.732f;
    }

    public float getLBM(float h, byte sex, float w, int age, float r, int year) {
        if (r > 0) {
            return Math.min(w, getTF(h, sex, w, age, r, year) / 0.732f);
        }
        float fat = 1.2f * bmi(h, w) + 0.23f * age - 10.8f * (male(sex) ? 1 : 0) - 5.4f;
        return w * (1 - Math.max(0f, fat) / 100f);
    }

    public float getFM(float h, byte sex, float w, int age, float r, int year) {
        return w - getLBM(h, sex, w, age, r, year);
    }

    public float getBFR(float h, byte sex, float w, int age, float r, int year) {
        return getFM(h, sex, w, age, r, year) / w * 100f;
    }

    public float getTFR(float h, byte sex, float w, int age, float r, int year) {
        return getTF(h, sex, w, age, r, year) / w * 100f;
    }

    /** Extracellular water, taken as the reference 38% of total body water. */
    public float getEXF(float h, byte sex, float w, int age, float r, int year) {
        return getTF(h, sex, w, age, r, year) * 0.38f;
    }

    public float getInF(float h, byte sex, float w, int age, float r, int year) {
        return getTF(h, sex, w, age, r, year) - getEXF(h, sex, w, age, r, year);
    }

    /** Edema index: extracellular over total water. */
    public float getEE(float h, byte sex, float w, int age, float r, int year) {
        return getEXF(h, sex, w, age, r, year) / getTF(h, sex, w, age, r, year);
    }

    /** Minerals (bone and salts), kg. */
    public float getMSW(float h, byte sex, float w, int age, float r, int year) {
        return getLBM(h, sex, w, age, r, year) * 0.068f;
    }

    /** Protein, percent of weight. */
    public float getPM(float h, byte sex, float w, int age, float r, int year) {
        float lbm = getLBM(h, sex, w, age, r, year);
        return Math.max(0f, lbm - getTF(h, sex, w, age, r, year) - getMSW(h, sex, w, age, r, year)) / w * 100f;
    }

    /** Soft lean mass (muscle with its water), kg. */
    public float getSLM(float h, byte sex, float w, int age, float r, int year) {
        return getLBM(h, sex, w, age, r, year) - getMSW(h, sex, w, age, r, year);
    }

    public float getSMM(float h, byte sex, float w, int age, float r, int year) {
        if (r > 0) {
            return 0.401f * h * h / r + 3.825f * (male(sex) ? 1 : 0) - 0.071f * age + 5.102f;
        }
        return getSLM(h, sex, w, age, r, year) * 0.55f;
    }

    public float getBMR(float h, byte sex, float w, int age, float r, int year) {
        return 370f + 21.6f * getLBM(h, sex, w, age, r, year);
    }

    private static float standardWeight(float h, byte sex) {
        return male(sex) ? (h - 80f) * 0.7f : (h - 70f) * 0.6f;
    }

    /** Obesity degree: percent above the standard weight. */
    public float getOD(float h, byte sex, float w, int age, float r, int year) {
        float bw = standardWeight(h, sex);
        return (w - bw) / bw * 100f;
    }

    /** Weight to gain (negative: to lose) to reach the standard weight. */
    public float getWC(float h, byte sex, float w, int age, float r, int year) {
        return standardWeight(h, sex) - w;
    }

    /** Fat to gain (negative: to lose) to reach 15% (men) or 22% (women) body fat. */
    public float getFC(float h, byte sex, float w, int age, float r, int year) {
        float target = male(sex) ? 0.15f : 0.22f;
        return getLBM(h, sex, w, age, r, year) / (1 - target) - w;
    }

    /** Muscle to gain: the part of the weight change that is not fat. */
    public float getMC(float h, byte sex, float w, int age, float r, int year) {
        return Math.max(0f, getWC(h, sex, w, age, r, year) - getFC(h, sex, w, age, r, year));
    }

    /** Visceral fat rating 1-30, estimated from the fat mass index and age. */
    public float getVFR(float h, byte sex, float w, int age, float r, int year) {
        float fmi = getFM(h, sex, w, age, r, year) / (h * h / 10000f);
        float level = (male(sex) ? 1.6f : 1.1f) * fmi + 0.08f * age - 3f;
        return Math.round(Math.max(1f, Math.min(30f, level)));
    }

    /** Body age: the age moved by how far body fat is from the healthy value. */
    public float getBodyAge(float h, byte sex, float w, int age, float r, int year) {
        float healthy = male(sex) ? 15f : 22f;
        float shift = Math.max(-10f, Math.min(10f, (getBFR(h, sex, w, age, r, year) - healthy) * 0.5f));
        return Math.max(18f, Math.round(age + shift));
    }

    /** Score 50-100: points off for BMI away from 22 and body fat away from the healthy value. */
    public float getScore(float h, byte sex, float w, int age, float r, int year) {
        float healthy = male(sex) ? 15f : 22f;
        float score = 100f - 2f * Math.abs(bmi(h, w) - 22f) - Math.abs(getBFR(h, sex, w, age, r, year) - healthy);
        return Math.max(50f, Math.min(100f, score));
    }
}

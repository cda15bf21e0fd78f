/*
 * Turns one scale reading (weight, impedance and time) plus a user profile into a BodyData record
 * that holds rounded body-composition values and their grades. getBodyDetail picks the engine by
 * model code. 501 goes to the getBodyDetailLeFu methods, which compute through an HTPeopleGeneral
 * instance, and 502 goes to the getBodyDetailXinyu methods, which feed and then read the static
 * XYCsBuilder.algoBuilderEx. Each path rounds values to one decimal, works out a body type and a
 * score locally, and hands everything to getBodyDataStandard for grading. The WeightUserInfo
 * overloads read age from the profile, while the UserInfo overloads derive it from the birthday
 * year with 25 as the default.
 */
package com.welsara.base.framework.dsUtils;

import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 *  乐福秤算法:
 *  1：使用HTPeopleGeneral计算体脂参数；
 *
 *  新宇秤算法:
 *  1:从XYCsBuilder.algoBuilderEx中获取计算好的参数
 *
 */
public class ScaleCalculation {

    /**
     * Routes a reading by model code: 501 goes to getBodyDetailLeFu and 502 to getBodyDetailXinyu.
     * Any other code leaves bodyData null, so callers must handle a null result for an unknown
     * model as well as for rejected input.
     */
    public static BodyData getBodyDetail(int scaleModel, WeightUserInfo weightuser, float weight, int impedance, Date time){
        BodyData bodyData = null;
        IxdeviaLog.e("getBodyDetail scaleModel ="+scaleModel);
        // 501: 乐福秤, 502: 新宇秤
        if(scaleModel == 501) {
            bodyData = getBodyDetailLeFu(weightuser, weight, impedance, time);
        }else if(scaleModel == 502){
            bodyData = getBodyDetailXinyu(weightuser, weight, impedance, time);
        }
        return bodyData;
    }
    /**
     * Uses the same dispatch as the WeightUserInfo overload. The UserInfo variants it calls work
     * out age from the birthday string instead of reading an age field.
     */
    public static BodyData getBodyDetail(int scaleModel, UserInfo userInfo, float weight, int impedance, Date time){
        BodyData bodyData = null;
        IxdeviaLog.e("getBodyDetail scaleModel ="+scaleModel);
        // 501: 乐福秤, 502: 新宇秤
        if(scaleModel == 501) {
            bodyData = getBodyDetailLeFu(userInfo, weight, impedance, time);
        }else if(scaleModel == 502){
            bodyData = getBodyDetailXinyu(userInfo, weight, impedance, time);
        }
        return bodyData;
    }
    /**
     * Computes a reading with the shared static engine XYCsBuilder.algoBuilderEx. It returns null
     * when that engine is null, when impedance is negative, when weight is zero or below, or when
     * userInfo is null.
     */
    public static BodyData getBodyDetailXinyu(WeightUserInfo userInfo, float weight, int impedance, Date time){
        BodyData bodyData = null;
        if(XYCsBuilder.algoBuilderEx != null) {
            if (impedance >= 0 && !(weight <= 0) && userInfo != null) {
                // Inputs go into the engine first, and every getter below reads back from that
                // same static instance, so this call must come before them. Impedance is passed
                // divided by ten with integer division, so 5237 becomes 523. Weight is passed
                // before the one-decimal rounding below.
                XYCsBuilder.algoBuilderEx.setUserInfo(userInfo.getUserHeight(), (byte) userInfo.getUserSex(), userInfo.getUserAge(), weight, impedance / 10);
                BigDecimal bg_weight = new BigDecimal(weight);
                // new BigDecimal(float) takes the exact binary value of the float, and HALF_UP
                // then keeps one decimal, so 70.25f becomes 70.3. Every value that follows uses
                // this same pattern.
                weight = bg_weight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float bmi = 0;
                // BMI is computed locally here, not read from the engine. Height is scaled by
                // 0.01, so it is taken as centimetres: 70.0 kg at 175 cm gives 70 / (1.75 × 1.75)
                // = 22.857, which rounds to 22.9. A height of 0 or below leaves BMI at 0, and
                // getBodyDataStandard then grades it -1.
                if (userInfo.getUserHeight() > 0) {
                    bmi = weight / (userInfo.getUserHeight() * 0.01f * userInfo.getUserHeight() * 0.01f);
                    BigDecimal bg_bmi = new BigDecimal(bmi);
                    bmi = bg_bmi.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
                // Body-fat percent is rounded before use, so bodyType and subFat below work from
                // the rounded value.
                float bodyFat = XYCsBuilder.algoBuilderEx.getBFR();
                BigDecimal bg_bodyFat = new BigDecimal(bodyFat);
                bodyFat = bg_bodyFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscle = 0;
                if (weight != 0) {
                    // Muscle here is the engine's own percentage. The LeFu paths instead derive it
                    // from muscle mass divided by weight.
                    muscle = XYCsBuilder.algoBuilderEx.getSLMPercent();
                }
                BigDecimal bg_muscle = new BigDecimal(muscle);
                muscle = bg_muscle.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float waterPercent = XYCsBuilder.algoBuilderEx.getTFR();
                BigDecimal bg_waterPercent = new BigDecimal(waterPercent);
                waterPercent = bg_waterPercent.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float htBone = XYCsBuilder.algoBuilderEx.getMSW();
                BigDecimal bg_htBone = new BigDecimal(htBone);
                htBone = bg_htBone.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // The int casts truncate toward zero rather than round, so a visceral level of 9.8
                // becomes 9.
                int htVFAL = (int) XYCsBuilder.algoBuilderEx.getVFR();
                int htBMR = (int) XYCsBuilder.algoBuilderEx.getBMR();
                float protein = XYCsBuilder.algoBuilderEx.getPM();
                BigDecimal bg_protein = new BigDecimal(protein);
                protein = bg_protein.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Subcutaneous fat is estimated as two thirds of the rounded body-fat percent, so
                // 24.0 gives 16.0.
                float subFat = bodyFat * (2f / 3);
                BigDecimal bg_subFat = new BigDecimal(subFat);
                subFat = bg_subFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float leanWeight = XYCsBuilder.algoBuilderEx.getLBM();
                BigDecimal bg_leanWeight = new BigDecimal(leanWeight);
                leanWeight = bg_leanWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscleWeight = XYCsBuilder.algoBuilderEx.getSLM();
                BigDecimal bg_muscleWeight = new BigDecimal(muscleWeight);
                muscleWeight = bg_muscleWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Body type is taken from the rounded muscle and fat percentages; getBodyType
                // holds the 3×3 grid.
                int bodyType = getBodyType(muscle, bodyFat);
                float bodyFatWeight = XYCsBuilder.algoBuilderEx.getFM();
                BigDecimal bg_bodyFatWeight = new BigDecimal(bodyFatWeight);
                bodyFatWeight = bg_bodyFatWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int bodyAge = (int) XYCsBuilder.algoBuilderEx.getBodyAge();
                // The score comes from getBodyScore using sex, height, the rounded weight and the
                // profile age. The engine's own getScore value is only logged below.
                int bodyScore = getBodyScore(userInfo.getUserSex(), userInfo.getUserHeight(), weight, userInfo.getUserAge());
                boolean sync = false;
                // This builder gathers every engine output for the log only. BodyData receives
                // engine values solely through the separate getter calls above.
                StringBuilder sb = new StringBuilder();
                sb.append("细胞外液EXF:"+XYCsBuilder.algoBuilderEx.getEXF()+"\r\n");
                sb.append("细胞内液Inf:"+XYCsBuilder.algoBuilderEx.getInF()+"\r\n");
                sb.append("总水重TF:"+XYCsBuilder.algoBuilderEx.getTF()+"\r\n");
                sb.append("含水百分比TFR:"+XYCsBuilder.algoBuilderEx.getTFR()+"\r\n");
                sb.append("去脂体重LBM:"+XYCsBuilder.algoBuilderEx.getLBM()+"\r\n");
                sb.append("肌肉重(含水)SLM:"+XYCsBuilder.algoBuilderEx.getSLM()+"\r\n");
                sb.append("肌肉率SLMPercent:"+XYCsBuilder.algoBuilderEx.getSLMPercent()+"\r\n");
                sb.append("骨骼肌SMM:"+XYCsBuilder.algoBuilderEx.getSMM()+"\r\n");
                sb.append("蛋白质PM:"+XYCsBuilder.algoBuilderEx.getPM()+"\r\n");
                sb.append("脂肪重FM:"+XYCsBuilder.algoBuilderEx.getFM()+"\r\n");
                sb.append("脂肪百份比BFR:"+XYCsBuilder.algoBuilderEx.getBFR()+"\r\n");
                sb.append("水肿测试EE:"+XYCsBuilder.algoBuilderEx.getEE()+"\r\n");
                sb.append("肥胖度OD:"+XYCsBuilder.algoBuilderEx.getOD()+"\r\n");
                sb.append("肌肉控制MC:"+XYCsBuilder.algoBuilderEx.getMC()+"\r\n");
                sb.append("脂肪控制FC:"+XYCsBuilder.algoBuilderEx.getFC()+"\r\n");
                sb.append("体重控制WC:"+XYCsBuilder.algoBuilderEx.getWC()+"\r\n");
                sb.append("基础代谢BMR:"+XYCsBuilder.algoBuilderEx.getBMR()+"\r\n");
                sb.append("骨(无机盐)MSW:"+XYCsBuilder.algoBuilderEx.getMSW()+"\r\n");
                sb.append("内脏脂肪等级VFR:"+XYCsBuilder.algoBuilderEx.getVFR()+"\r\n");
                sb.append("身体年龄BodyAge:"+XYCsBuilder.algoBuilderEx.getBodyAge()+"\r\n");
                sb.append("标准体重BW:"+XYCsBuilder.algoBuilderEx.getBW()+"\r\n");
                sb.append("评分:"+XYCsBuilder.algoBuilderEx.getScore()+"\r\n");

                IxdeviaLog.e(sb.toString());
                // time.getTime() is called here outside any try block, so this path needs a
                // non-null time.
                IxdeviaLog.e("getBodyDetail ," + "weight = " + weight + ",time = " + time.getTime() + ",impedance = " + impedance
                        + ",bmi = " + bmi + ",bodyFat = " + bodyFat + ",muscle = " + muscle + ",waterPercent = " + waterPercent
                        + ",htBone = " + htBone + ",htVFAL = " + htVFAL + ",htBMR = " + htBMR + ",sync = " + sync +
                        ",protein = " + protein + ",subFat = " + subFat + ",leanWeight = " + leanWeight + ",muscleWeight = " + muscleWeight +
                        ",bodyType = " + bodyType + ",bodyFatWeight = " + bodyFatWeight + ",bodyAge = " + bodyAge + ",bodyScore = " + bodyScore);
                // The guard above rejects negative impedance, so only impedance 0 reaches this
                // branch. The record keeps weight and BMI, zeros every composition value, sets
                // bodyType to -1 and carries a default BodyDataStandard.
                if (impedance <= 0) {
                    bodyData = new BodyData(userInfo.getAccount(), userInfo.getNikeName(), new BodyDataTime(time), weight, impedance, bmi,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, new BodyDataStandard(),
                            sync);
                } else {
                    // With a measured impedance, every derived value is graded and stored together
                    // with its grades.
                    BodyDataStandard standard = getBodyDataStandard(bmi, bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat,
                            leanWeight, bodyType,bodyAge,bodyScore);
                    bodyData = new BodyData(userInfo.getAccount(), userInfo.getNikeName(), new BodyDataTime(time), weight, impedance, bmi,
                            bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat, leanWeight, muscleWeight, bodyType,
                            bodyFatWeight, bodyAge, bodyScore,standard, sync);
                }
            }
        }
        return bodyData;
    }
    /**
     * Computes a reading through the HTPeopleGeneral object built by getHTPeopleGeneral, using the
     * same input guard as the Xinyu paths. Any exception raised while computing or building the
     * record is logged and leaves the result null.
     */
    public static BodyData getBodyDetailLeFu(WeightUserInfo userInfo, float weight, int impedance, Date time) {
        BodyData bodyData = null;
        if(impedance >= 0 && !(weight <= 0) && userInfo != null) {
            try {
                // The library object is built from the unrounded weight and the raw impedance; the
                // Xinyu path divides impedance by ten instead.
                HTPeopleGeneral bodyfat = getHTPeopleGeneral(userInfo, weight, impedance);
                BigDecimal bg_weight = new BigDecimal(weight);
                weight = bg_weight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // BMI comes from the library result here rather than from the local height formula
                // used by the Xinyu paths.
                float bmi = (float) bodyfat.htBMI;
                BigDecimal bg_bmi = new BigDecimal(bmi);
                bmi = bg_bmi.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float bodyFat = (float) bodyfat.htBodyfatPercentage;
                BigDecimal bg_bodyFat = new BigDecimal(bodyFat);
                bodyFat = bg_bodyFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscle = 0;
                if(weight != 0){
                    // Muscle percent is muscle mass over the rounded weight, so 38.5 kg at 70.0 kg
                    // gives 55.0.
                    muscle = (float) bodyfat.htMuscleKg * 100 / weight;
                }
                BigDecimal bg_muscle = new BigDecimal(muscle);
                muscle = bg_muscle.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float waterPercent = (float) bodyfat.htWaterPercentage;
                BigDecimal bg_waterPercent = new BigDecimal(waterPercent);
                waterPercent = bg_waterPercent.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float htBone = (float) bodyfat.htBoneKg;
                BigDecimal bg_htBone = new BigDecimal(htBone);
                htBone = bg_htBone.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int htVFAL = bodyfat.htVFAL;
                int htBMR = bodyfat.htBMR;
                float protein = (float) bodyfat.htProteinPercentage;
                BigDecimal bg_protein = new BigDecimal(protein);
                protein = bg_protein.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Unlike the Xinyu path, subFat and the two masses below start from the unrounded
                // library body-fat percent and are rounded only at the end.
                float subFat = (float) bodyfat.htBodyfatPercentage * (2f / 3);
                BigDecimal bg_subFat = new BigDecimal(subFat);
                subFat = bg_subFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Lean weight is weight × (1 − fat% / 100), so 70.0 kg at 20 % gives 56.0.
                float leanWeight = (float) (weight * (1 - (bodyfat.htBodyfatPercentage / 100)));
                BigDecimal bg_leanWeight = new BigDecimal(leanWeight);
                leanWeight = bg_leanWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscleWeight = (float) bodyfat.htMuscleKg;
                BigDecimal bg_muscleWeight = new BigDecimal(muscleWeight);
                muscleWeight = bg_muscleWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int bodyType = getBodyType(muscle, bodyFat);
                // Fat mass is fat% × weight / 100, so 20 % of 70.0 kg gives 14.0.
                float bodyFatWeight = (float) bodyfat.htBodyfatPercentage * weight / 100;
                BigDecimal bg_bodyFatWeight = new BigDecimal(bodyFatWeight);
                bodyFatWeight = bg_bodyFatWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Body age is taken as the library's integer field directly, with no local
                // adjustment.
                int bodyAge = bodyfat.htBodyAge;
                int bodyScore = getBodyScore(userInfo.getUserSex(), userInfo.getUserHeight(), weight, userInfo.getUserAge());
                boolean sync = false;
                IxdeviaLog.e("getBodyDetail ," + "weight = " + weight + ",impedance = " + impedance
                        + ",bmi = " + bmi + ",bodyFat = " + bodyFat + ",muscle = " + muscle + ",waterPercent = " + waterPercent
                        + ",htBone = " + htBone + ",htVFAL = " + htVFAL + ",htBMR = " + htBMR + ",sync = " + sync +
                        ",protein = " + protein + ",subFat = " + subFat + ",leanWeight = " + leanWeight + ",muscleWeight = " + muscleWeight +
                        ",bodyType = " + bodyType + ",bodyFatWeight = " + bodyFatWeight + ",bodyAge = " + bodyAge + ",bodyScore = " + bodyScore);
                // Only impedance 0 reaches this branch because of the guard above, so the record
                // carries weight and BMI only.
                if (impedance <= 0) {
                    bodyData = new BodyData(userInfo.getAccount(), userInfo.getNikeName(), new BodyDataTime(time), weight, impedance, bmi,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, new BodyDataStandard(),
                            sync);
                }
                else {
                    BodyDataStandard standard = getBodyDataStandard(bmi, bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat,
                            leanWeight, bodyType,bodyAge,bodyScore);
                    bodyData = new BodyData(userInfo.getAccount(), userInfo.getNikeName(), new BodyDataTime(time), weight, impedance, bmi,
                            bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat, leanWeight, muscleWeight, bodyType,
                            bodyFatWeight, bodyAge, bodyScore,standard, sync);
                }
            }catch (Exception e){
                // Catching Exception keeps a library or profile failure from escaping. The caller
                // sees null, the same as for rejected input.
                IxdeviaLog.e("解析体脂数据时发生错误 e = "+e);
            }
        }
        return bodyData;
    }
    /**
     * 将秤上报回的体重和阻抗信息保存到HTPeopleGeneral中并计算体脂参数
     * @param weightuser 用户信息
     * @param weight 秤上报的重量
     * @param impedance 秤上报的阻抗
     * @return 计算后的HTPeopleGeneral，用户信息为空时返回null
     */
    public static HTPeopleGeneral getHTPeopleGeneral(WeightUserInfo weightuser, float weight, int impedance) {
        // Returns null only for a null profile. Otherwise it returns the object after
        // getBodyfatParameters has run, whatever code that call gave back.
        HTPeopleGeneral  htPeopleGeneral = null;
        if(weightuser != null) {
            int age = weightuser.getUserAge();
            // Age comes straight from the profile, and weight and impedance are passed unrounded.
            htPeopleGeneral = new HTPeopleGeneral( weight, weightuser.getUserHeight(), weightuser.getUserSex(), age, impedance);
            // getBodyfatParameters fills the ht* fields read by callers. For a nonzero code, three
            // BMI band limits (18.5, 25 and 29.9) are written into htBMIRatingList, and the object
            // is still returned.
            int errorType =  htPeopleGeneral.getBodyfatParameters();
            if (errorType != 0){
                htPeopleGeneral.htBMIRatingList.put("瘦－普通", "18.5");
                htPeopleGeneral.htBMIRatingList.put("普通－偏胖", "25");
                htPeopleGeneral.htBMIRatingList.put("偏胖－肥胖", "29.9");
            }
        }
        return htPeopleGeneral;
    }
    /**
     * Works like the WeightUserInfo overload except for age. There is no try block here, so a
     * birthday year that fails to parse throws NumberFormatException to the caller.
     */
    public static HTPeopleGeneral getHTPeopleGeneral(UserInfo userInfo, float weight, int impedance) {
        HTPeopleGeneral  htPeopleGeneral = null;
        if(userInfo != null) {
            // The birthday is split on '-' and must give exactly three parts with the year first.
            // Any other count keeps the default age of 25.
            String[] birthday_strings = userInfo.getUserBirthday().split("-");
            int old = 25;
            Calendar calendar = Calendar.getInstance();
            if (birthday_strings.length == 3) {
                IxdeviaLog.e("calendar.get(Calendar.YEAR) = "+calendar.get(Calendar.YEAR)+",Integer.parseInt(birthday[0]) ="+Integer.parseInt(birthday_strings[0]));
                // Age is a difference of calendar years only; month and day are not read, so a
                // birthday later in the current year still counts as already passed.
                old = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday_strings[0]);
            }
            htPeopleGeneral = new HTPeopleGeneral( weight, userInfo.getUserHeight(), userInfo.getUserSex(), old, impedance);
            int errorType =  htPeopleGeneral.getBodyfatParameters();
            if (errorType != 0){
                htPeopleGeneral.htBMIRatingList.put("瘦－普通", "18.5");
                htPeopleGeneral.htBMIRatingList.put("普通－偏胖", "25");
                htPeopleGeneral.htBMIRatingList.put("偏胖－肥胖", "29.9");
            }
        }
        return htPeopleGeneral;
    }

    /**
     * The UserInfo form of the Xinyu path follows the same steps. Age is derived from the
     * birthday, and the record is built with the account and first-name getters of UserInfo.
     */
    public static BodyData getBodyDetailXinyu(UserInfo userInfo, float weight, int impedance, Date time){
        BodyData bodyData = null;
        if(XYCsBuilder.algoBuilderEx != null) {
            if (impedance >= 0 && !(weight <= 0) && userInfo != null) {
                String [] birthday_strings = userInfo.getUserBirthday().split("-");
                int old = 25;
                // The try covers only the age parse. If the year part fails to parse, the
                // exception is logged, old keeps 25 and computing continues.
                try {
                    Calendar calendar = Calendar.getInstance();
                    if (birthday_strings.length == 3) {
                        IxdeviaLog.e("calendar.get(Calendar.YEAR) = "+calendar.get(Calendar.YEAR)+",Integer.parseInt(birthday[0]) ="+Integer.parseInt(birthday_strings[0]));
                        old = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday_strings[0]);
                    }
                }catch (Exception e){
                    IxdeviaLog.e("getBodyDetailXinyu e = "+e);
                }
                // The engine receives the derived age. getBodyScore below uses the same value, so
                // the two agree.
                XYCsBuilder.algoBuilderEx.setUserInfo(userInfo.getUserHeight(), (byte) userInfo.getUserSex(), old, weight, impedance / 10);
                BigDecimal bg_weight = new BigDecimal(weight);
                weight = bg_weight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float bmi = 0;
                if (userInfo.getUserHeight() > 0) {
                    bmi = weight / (userInfo.getUserHeight() * 0.01f * userInfo.getUserHeight() * 0.01f);
                    BigDecimal bg_bmi = new BigDecimal(bmi);
                    bmi = bg_bmi.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
                // Rounded before use, as in the WeightUserInfo overload, so subFat and bodyType
                // build on the one-decimal value.
                float bodyFat = XYCsBuilder.algoBuilderEx.getBFR();
                BigDecimal bg_bodyFat = new BigDecimal(bodyFat);
                bodyFat = bg_bodyFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscle = 0;
                if (weight != 0) {
                    muscle = XYCsBuilder.algoBuilderEx.getSLMPercent();
                }
                BigDecimal bg_muscle = new BigDecimal(muscle);
                muscle = bg_muscle.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float waterPercent = XYCsBuilder.algoBuilderEx.getTFR();
                BigDecimal bg_waterPercent = new BigDecimal(waterPercent);
                waterPercent = bg_waterPercent.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float htBone = XYCsBuilder.algoBuilderEx.getMSW();
                BigDecimal bg_htBone = new BigDecimal(htBone);
                htBone = bg_htBone.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int htVFAL = (int) XYCsBuilder.algoBuilderEx.getVFR();
                int htBMR = (int) XYCsBuilder.algoBuilderEx.getBMR();
                float protein = XYCsBuilder.algoBuilderEx.getPM();
                BigDecimal bg_protein = new BigDecimal(protein);
                protein = bg_protein.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Two thirds of the rounded fat percent, so a fat reading of 30.0 gives 20.0.
                float subFat = bodyFat * (2f / 3);
                BigDecimal bg_subFat = new BigDecimal(subFat);
                subFat = bg_subFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float leanWeight = XYCsBuilder.algoBuilderEx.getLBM();
                BigDecimal bg_leanWeight = new BigDecimal(leanWeight);
                leanWeight = bg_leanWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscleWeight = XYCsBuilder.algoBuilderEx.getSLM();
                BigDecimal bg_muscleWeight = new BigDecimal(muscleWeight);
                muscleWeight = bg_muscleWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int bodyType = getBodyType(muscle, bodyFat);
                float bodyFatWeight = XYCsBuilder.algoBuilderEx.getFM();
                BigDecimal bg_bodyFatWeight = new BigDecimal(bodyFatWeight);
                bodyFatWeight = bg_bodyFatWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // The engine's body age is truncated by the cast, so 33.9 becomes 33.
                int bodyAge = (int) XYCsBuilder.algoBuilderEx.getBodyAge();
                int bodyScore = getBodyScore(userInfo.getUserSex(), userInfo.getUserHeight(), weight, old);
                boolean sync = false;
                StringBuilder sb = new StringBuilder();
                sb.append("细胞外液EXF:"+XYCsBuilder.algoBuilderEx.getEXF()+"\r\n");
                sb.append("细胞内液Inf:"+XYCsBuilder.algoBuilderEx.getInF()+"\r\n");
                sb.append("总水重TF:"+XYCsBuilder.algoBuilderEx.getTF()+"\r\n");
                sb.append("含水百分比TFR:"+XYCsBuilder.algoBuilderEx.getTFR()+"\r\n");
                sb.append("去脂体重LBM:"+XYCsBuilder.algoBuilderEx.getLBM()+"\r\n");
                sb.append("肌肉重(含水)SLM:"+XYCsBuilder.algoBuilderEx.getSLM()+"\r\n");
                sb.append("肌肉率SLMPercent:"+XYCsBuilder.algoBuilderEx.getSLMPercent()+"\r\n");
                sb.append("骨骼肌SMM:"+XYCsBuilder.algoBuilderEx.getSMM()+"\r\n");
                sb.append("蛋白质PM:"+XYCsBuilder.algoBuilderEx.getPM()+"\r\n");
                sb.append("脂肪重FM:"+XYCsBuilder.algoBuilderEx.getFM()+"\r\n");
                sb.append("脂肪百份比BFR:"+XYCsBuilder.algoBuilderEx.getBFR()+"\r\n");
                sb.append("水肿测试EE:"+XYCsBuilder.algoBuilderEx.getEE()+"\r\n");
                sb.append("肥胖度OD:"+XYCsBuilder.algoBuilderEx.getOD()+"\r\n");
                sb.append("肌肉控制MC:"+XYCsBuilder.algoBuilderEx.getMC()+"\r\n");
                sb.append("脂肪控制FC:"+XYCsBuilder.algoBuilderEx.getFC()+"\r\n");
                sb.append("体重控制WC:"+XYCsBuilder.algoBuilderEx.getWC()+"\r\n");
                sb.append("基础代谢BMR:"+XYCsBuilder.algoBuilderEx.getBMR()+"\r\n");
                sb.append("骨(无机盐)MSW:"+XYCsBuilder.algoBuilderEx.getMSW()+"\r\n");
                sb.append("内脏脂肪等级VFR:"+XYCsBuilder.algoBuilderEx.getVFR()+"\r\n");
                sb.append("身体年龄BodyAge:"+XYCsBuilder.algoBuilderEx.getBodyAge()+"\r\n");
                sb.append("标准体重BW:"+XYCsBuilder.algoBuilderEx.getBW()+"\r\n");
                sb.append("评分:"+XYCsBuilder.algoBuilderEx.getScore()+"\r\n");

                IxdeviaLog.e(sb.toString());
                IxdeviaLog.e("getBodyDetail ," + "weight = " + weight + ",impedance = " + impedance
                        + ",bmi = " + bmi + ",bodyFat = " + bodyFat + ",muscle = " + muscle + ",waterPercent = " + waterPercent
                        + ",htBone = " + htBone + ",htVFAL = " + htVFAL + ",htBMR = " + htBMR + ",sync = " + sync +
                        ",protein = " + protein + ",subFat = " + subFat + ",leanWeight = " + leanWeight + ",muscleWeight = " + muscleWeight +
                        ",bodyType = " + bodyType + ",bodyFatWeight = " + bodyFatWeight + ",bodyAge = " + bodyAge + ",bodyScore = " + bodyScore);
                // Only impedance 0 reaches this branch, as in the other paths.
                if (impedance <= 0) {
                    bodyData = new BodyData(userInfo.getUserAccount(), userInfo.getUserFirstName(), new BodyDataTime(time), weight, impedance, bmi,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, new BodyDataStandard(),
                            sync);
                }
                else {
                    // The grades come from the same thresholds as every other path, because all
                    // four compute methods share getBodyDataStandard.
                    BodyDataStandard standard = getBodyDataStandard(bmi, bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat,
                            leanWeight, bodyType,bodyAge,bodyScore);
                    bodyData = new BodyData(userInfo.getUserAccount(), userInfo.getUserFirstName(), new BodyDataTime(time), weight, impedance, bmi,
                            bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat, leanWeight, muscleWeight, bodyType,
                            bodyFatWeight, bodyAge, bodyScore,standard, sync);
                }
            }
        }
        return bodyData;
    }
    /**
     * The UserInfo form of the LeFu path builds HTPeopleGeneral inline rather than through
     * getHTPeopleGeneral. The birthday parse sits inside the outer try, so a year that fails to
     * parse returns null instead of falling back to 25.
     */
    public static BodyData getBodyDetailLeFu(UserInfo userInfo, float weight, int impedance, Date time) {
        BodyData bodyData = null;
        if(impedance >= 0 && !(weight <= 0) && userInfo != null){
            try {
                String [] birthday_strings = userInfo.getUserBirthday().split("-");
                int old = 25;
                Calendar calendar = Calendar.getInstance();
                if (birthday_strings.length == 3) {
                    IxdeviaLog.e("calendar.get(Calendar.YEAR) = " + calendar.get(Calendar.YEAR) + ",Integer.parseInt(birthday[0]) =" + Integer.parseInt(birthday_strings[0]));
                    old = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday_strings[0]);
                }
                HTPeopleGeneral bodyfat = new HTPeopleGeneral(weight, userInfo.getUserHeight(), userInfo.getUserSex(), old, impedance);
                // Fills the ht* fields read below. Unlike getHTPeopleGeneral, it writes no BMI
                // bands into htBMIRatingList for a nonzero code.
                bodyfat.getBodyfatParameters();
                BigDecimal bg_weight = new BigDecimal(weight);
                weight = bg_weight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float bmi = (float) bodyfat.htBMI;
                BigDecimal bg_bmi = new BigDecimal(bmi);
                bmi = bg_bmi.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float bodyFat = (float) bodyfat.htBodyfatPercentage;
                BigDecimal bg_bodyFat = new BigDecimal(bodyFat);
                bodyFat = bg_bodyFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscle = 0;
                if (weight != 0) {
                    muscle = (float) bodyfat.htMuscleKg * 100 / weight;
                }
                BigDecimal bg_muscle = new BigDecimal(muscle);
                muscle = bg_muscle.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float waterPercent = (float) bodyfat.htWaterPercentage;
                BigDecimal bg_waterPercent = new BigDecimal(waterPercent);
                waterPercent = bg_waterPercent.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float htBone = (float) bodyfat.htBoneKg;
                BigDecimal bg_htBone = new BigDecimal(htBone);
                htBone = bg_htBone.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int htVFAL = bodyfat.htVFAL;
                int htBMR = bodyfat.htBMR;
                float protein = (float) bodyfat.htProteinPercentage;
                BigDecimal bg_protein = new BigDecimal(protein);
                protein = bg_protein.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Starts from the unrounded library fat percent, so 23.96 gives 15.97, which
                // rounds to 16.0.
                float subFat = (float) bodyfat.htBodyfatPercentage * (2f / 3);
                BigDecimal bg_subFat = new BigDecimal(subFat);
                subFat = bg_subFat.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Uses the weight already rounded above, so lean weight and fat mass agree with
                // the stored weight.
                float leanWeight = (float) (weight * (1 - (bodyfat.htBodyfatPercentage / 100)));
                BigDecimal bg_leanWeight = new BigDecimal(leanWeight);
                leanWeight = bg_leanWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                float muscleWeight = (float) bodyfat.htMuscleKg;
                BigDecimal bg_muscleWeight = new BigDecimal(muscleWeight);
                muscleWeight = bg_muscleWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int bodyType = getBodyType(muscle, bodyFat);
                float bodyFatWeight = (float) bodyfat.htBodyfatPercentage * weight / 100;
                BigDecimal bg_bodyFatWeight = new BigDecimal(bodyFatWeight);
                bodyFatWeight = bg_bodyFatWeight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int bodyAge = bodyfat.htBodyAge;
                // The score uses the derived age, as the library object above does.
                int bodyScore = getBodyScore(userInfo.getUserSex(), userInfo.getUserHeight(), weight, old);
                boolean sync = false;
                IxdeviaLog.e("getBodyDetail ," + "weight = " + weight + ",impedance = " + impedance
                        + ",bmi = " + bmi + ",bodyFat = " + bodyFat + ",muscle = " + muscle + ",waterPercent = " + waterPercent
                        + ",htBone = " + htBone + ",htVFAL = " + htVFAL + ",htBMR = " + htBMR + ",sync = " + sync);
                if (impedance <= 0) {
                    bodyData = new BodyData(userInfo.getUserAccount(), userInfo.getUserFirstName(), new BodyDataTime(time), weight, impedance, bmi,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, new BodyDataStandard(),
                            sync);
                }
                else {
                    // With impedance above zero, the grades come from getBodyDataStandard and are
                    // stored beside the values.
                    BodyDataStandard standard = getBodyDataStandard(bmi, bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat,
                            leanWeight, bodyType,bodyAge,bodyScore);
                    bodyData = new BodyData(userInfo.getUserAccount(), userInfo.getUserFirstName(), new BodyDataTime(time), weight, impedance, bmi,
                            bodyFat, muscle, waterPercent, htBone, htVFAL, htBMR,protein, subFat, leanWeight, muscleWeight, bodyType,
                            bodyFatWeight, bodyAge, bodyScore,standard, sync);
                }
            }catch (Exception e){
                IxdeviaLog.e("解析时体脂发生错误 e ="+e);
            }
        }
        return bodyData;
    }
    /**
     * 获取体型
     * @param musclePercent
     * @param bodyFatPercent
     * @return
     */
    private static int getBodyType(float musclePercent, float bodyFatPercent) {
        // Sorts a reading into a 3×3 grid. Fat below 10, 10 to under 26, or 26 and up picks the
        // row (types 1–3, 4–6 or 7–9), and muscle below 51, 51 to under 65, or 65 and up picks the
        // column. Muscle 55.0 with fat 20.0 gives type 5, and muscle 70 with fat 30 gives 9.
        // Exactly 26 fat or 65 muscle falls into the higher band.
        int type;
        if (bodyFatPercent < 10) {
            if (musclePercent <  51) {
                type = 1;
            }
            else if (musclePercent >= 51 && musclePercent < 65) {
                type = 2;
            }
            else {
                type = 3;
            }
        }
        else if (bodyFatPercent >= 10 && bodyFatPercent < 26) {
            if (musclePercent < 51) {
                type = 4;
            }
            else if (musclePercent >= 51 && musclePercent < 65) {
                type = 5;
            }
            else {
                type = 6;
            }
        }
        else {
            if (musclePercent < 51) {
                type = 7;
            }
            else if (musclePercent >= 51 && musclePercent < 65) {
                type = 8;
            }
            else {
                type = 9;
            }
        }
        IxdeviaLog.e("getBodyType musclePercent = "+musclePercent+",bodyFatPercent = "+bodyFatPercent+",type = "+type);
        return type;
    }

    /**
     * 获取身体年龄
     * @param bmi
     * @param age
     * @return
     */
    public static float getPhysicAge(float bmi, int age) {
        // Estimates an age from BMI relative to 22. Below 22 it starts at age − 5 and adds
        // 1.4285715 per BMI point under 22, capped at age + 5. BMI 20 at age 30 gives 25 + 2 ×
        // 1.4285715 = 27.86, while BMI 10 would give 42.1 and is capped to 35.
        float physicAge = 0;
        if (bmi < 22) {
            float temp = age - 5 + (22 - bmi) * 1.4285715f;
            if(Math.abs(temp-age) >=5){
                physicAge = age + 5;
            }else{
                physicAge = temp;
            }
        } else if (bmi == 22) {
            // Exactly 22 gives age − 5, the lowest result either side can reach.
            physicAge = age - 5;
        }
        else if (bmi >22) {
            // Above 22 the slope is 1.7241381 per point and the cap is age + 8, so BMI 30 at age
            // 30 gives 25 + 8 × 1.7241381 = 38.79, capped to 38. Because temp always exceeds age −
            // 5, the absolute-value test can trigger only on the high side.
            float temp = age - 5 + (bmi - 22) * 1.7241381f;
            if(Math.abs(temp-age) >=8){
                physicAge = age + 8;
            }else{
                physicAge = temp;
            }
        }
        return physicAge;
    }

    /**
     * 计算身体评分，结果限制在0到95之间
     * @param sex
     * @param height
     * @param weight
     * @param age
     * @return
     */
    public static int getBodyScore(int sex, int height, float weight, int age) {
        // Evaluates one of two fixed regressions in height, weight and age, chosen by sex == 1 or
        // any other value, then truncates to int and clamps. With sex 1, height 175, weight 70 and
        // age 30, the terms sum to about 80.07, giving 80. height * height is computed as int
        // before the float division, and weight, age and height all appear as divisors.
        int score;
        if (sex == 1) {
            score = (int)(-167.578f + 1.3266f * height + 0.0045f * age + -0.3181f * weight + height * height / weight * -0.2659f +
                    -0.1536f * age * weight / height + weight * weight / age * -0.0374f + height / weight * 64.7653f);
        }
        else {
            score = (int)(-468.016f + 3.164f * height + 0.5228f * age + 0.4896f * weight + height * height / weight * -0.9829f +
                    -2.3712f * age * weight / height + weight * weight / age * -0.1629f + height / weight * 168.6018f);
        }
        // A negative sum becomes 0 and anything above 95 becomes 95, so the top score grade in
        // getBodyDataStandard (above 90) covers only 91 to 95.
        if (score < 0) score = 0;
        if (score > 95) score = 95;
        return score;
    }

    /**
     * 根据体脂的算法给出的值，计算每个参数的标准与不标准
     * 与低标准             0
     * 标准                     1
     * 与高标准             2
     * 未计算               -1
     * @param bmi
     * @param bodyFatPercent
     * @param musclePercent
     * @param waterPercent
     * @param htBoneKg
     * @param visceralFatLevel
     * @param basicMetabolismKcal
     * @param protein
     * @param subFatPercent
     * @param leanWeight
     * @param bodyType
     * @param bodyAge
     * @param bodyScore
     * @return
     */
    public static BodyDataStandard getBodyDataStandard(float bmi, float bodyFatPercent, float musclePercent,
                                                       float waterPercent, float htBoneKg, int visceralFatLevel, int basicMetabolismKcal, float protein, float subFatPercent,
                                                       float leanWeight, int bodyType,int bodyAge,int bodyScore){
        // Each value is graded on its own fixed thresholds. A value of 0 or below leaves its grade
        // at -1, the "not computed" code, so an engine output left at 0 shows as not computed.
        int weightStandard = -1;
        int bmiStandard = -1;
        // Weight and BMI share the BMI bands: under 18.5 gives 0, under 24 gives 1, under 28 gives
        // 2, and anything higher gives 3. In the two upper bands the weight grade also checks body
        // fat. BMI 25 with fat 28 gives weight 2 but fat 20 gives weight 1, and BMI 30 gives
        // weight 3 only when fat exceeds 35. These two grades can reach 3.
        if (bmi > 0) {//体重的算法
            if (bmi < 18.5) {
                weightStandard = 0;
                bmiStandard = 0;
            } else if (bmi < 24.0) {
                weightStandard = 1;
                bmiStandard = 1;
            } else if (bmi < 28.0) {
                if (bodyFatPercent > 26) {
                    weightStandard = 2;
                } else {
                    weightStandard = 1;
                }
                bmiStandard = 2;
            } else {
                if (bodyFatPercent > 35) {
                    weightStandard = 3;
                } else {
                    weightStandard = 2;
                }
                bmiStandard = 3;
            }
        }

        int fatStandard = -1;
        // Fat bands are inclusive at the top: up to 10 gives 0, up to 21 gives 1, up to 26 gives
        // 2, and above 26 gives 3. Exactly 21.0 therefore still grades 1.
        if (bodyFatPercent > 0) {//体脂的算法
            if (bodyFatPercent <= 10) {
                fatStandard = 0;
            } else if (bodyFatPercent <= 21) {
                fatStandard = 1;
            } else if (bodyFatPercent <= 26) {
                fatStandard = 2;
            } else if (bodyFatPercent <= 35) {
                fatStandard = 3;
            } else {
                fatStandard = 3;
            }
        }

        int muscleStandard = -1;
        // Muscle percent: under 40 gives 0, under 60 gives 1, otherwise 2, so the example 55.0
        // grades 1.
        if (musclePercent > 0) {
            if (musclePercent < 40) {
                muscleStandard = 0;
            } else if (musclePercent < 60) {
                muscleStandard = 1;
            } else {
                muscleStandard = 2;
            }
        }

        int waterStandard = -1;
        // Water percent: under 55 gives 0, under 65 gives 1, otherwise 2.
        if (waterPercent > 0) {
            if (waterPercent < 55) {
                waterStandard = 0;
            } else if (waterPercent < 65) {
                waterStandard = 1;
            } else {
                waterStandard = 2;
            }
        }

        int boneStandard = -1;
        // Bone mass in kg: under 2.0 gives 0, under 3.0 gives 1, otherwise 2.
        if (htBoneKg > 0) {
            if (htBoneKg < 2.0) {
                boneStandard = 0;
            } else if (htBoneKg < 3.0) {
                boneStandard = 1;
            } else {
                boneStandard = 2;
            }
        }

        int vfStandard = -1;
        // Visceral fat level: under 10 gives 0, 10 to 14 gives 1, and 15 and up gives 2. The level
        // is an int, so 9 grades 0.
        if (visceralFatLevel > 0) {
            if (visceralFatLevel < 10) {
                vfStandard = 0;
            } else if (visceralFatLevel < 15) {
                vfStandard = 1;
            } else {
                vfStandard = 2;
            }
        }

        //基本代谢
        int bmrStandard = -1;
        // BMR has only two grades: under 1180 gives 0, otherwise 1.
        if (basicMetabolismKcal > 0) {
            if (basicMetabolismKcal < 1180) {
                bmrStandard = 0;
            }
            else {
                bmrStandard = 1;
            }
        }

        int proteinStandard = -1;

        //皮下脂肪率
        int subStandard = -1;
        // Subcutaneous fat: under 7 gives 0, under 15 gives 1, otherwise 2. With subFat at two
        // thirds of body fat, fat 24.0 gives 16.0, which grades 2.
        if (subFatPercent > 0) {
            if (subFatPercent < 7) {
                subStandard = 0;
            } else if (subFatPercent < 15) {
                subStandard = 1;
            } else {
                subStandard = 2;
            }
        }
        int leanWeightStandard = -1;
        int bodyTypeStandard = -1;
        int bodyAgeStandard = -1;
        int bodyScoreStandard = -1;
        // Score: above 90 gives 2, 61 to 90 gives 1, and 1 to 60 gives 0. A score clamped to 0 by
        // getBodyScore stays -1, and the example score 80 grades 1.
        if (bodyScore > 0) {
            if (bodyScore > 90) {
                bodyScoreStandard = 2;
            } else if (bodyScore <= 90 && bodyScore > 60) {
                bodyScoreStandard = 1;
            } else {
                bodyScoreStandard = 0;
            }
        }
        // The fourteen ints are positional, so their order must follow the BodyDataStandard
        // constructor. Reordering them would silently swap grades between fields.
        BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard, muscleStandard, waterStandard,
                boneStandard, vfStandard, bmrStandard, proteinStandard, subStandard, leanWeightStandard, bodyTypeStandard,
                bodyAgeStandard, bodyScoreStandard);
        return mBodyDataStandard;
    }
}

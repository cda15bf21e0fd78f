/*
 * Holds fitness formulas: distance from steps using a third of the height as the stride, calories
 * from weight and distance, unit conversions, an aerobic test and pace.
 */
package com.welsara.base.framework.dsUtils;

public class SportsCalculation {
    public static float getDistanceByStep(long stepNumber,int height){

        float result = 0f;
        // A height of 180 cm gives a 60 cm stride, so 1000 steps give 600 metres.
        result = (float) ((height/3.0)/100.0*stepNumber);

        return result;
    }
    public static float KmToMi(float kmNumber){

        float result = 0f;
        result = kmNumber * 0.6214f;

        return result;
    }

    public static float toCm(long height,int unit){
        return (unit==0)?(height/0.3937f):(height);
    }

    public static float getCalorie(float weight,float distance){

        return 1.565f * weight * (distance/1000f);

    }

    public static boolean isAerobic(long step,long duration){
        long aerobic = 3;

        // Integer division; a duration of 0 throws ArithmeticException, and 300 steps over 120
        // gives 2, which counts as aerobic.
        return ((step/duration)<=aerobic);
    }

    /**
     * 根据时间与跑步距离计算配速
     */
    public static double getPace(double timer,int distance){
        double pace = 0;
        if( distance == 0 ){
            return 0;
        } else {
            pace = ((timer)/distance) * 1000;
            return pace;
        }
    }
}

/*
 * Holds a sedentary reminder setting (an interval length, a start and an end time string, and an
 * on/off flag) and converts it to and from a four-field comma-separated string. The constructor
 * fixes all four values because the setters are private. getStringFromSedentary writes the
 * "long,start,end,enable" form, and getSedentaryFromString reads that form or an enable-first form
 * back. For four-character times a written string parses back to the same values, e.g.
 * "30,0800,2200,0" gives 30, "0800", "2200" and false.
 */
package ixdevia.desaypatterns.patterns;

public class SedentaryReminder {
    private int sedentary_long;
    /**
     * Package-private, unlike the other fields, so code in this package can read or change it
     * without going through the setter.
     */
    boolean sedentary_enable;
    private String sedentary_start_time;
    private String sedentary_end_time;

    /**
     * Each argument is stored as given; the time strings' length is checked only in
     * getSedentaryFromString.
     */
    public SedentaryReminder(int sedentary_long, String sedentary_start_time,
                             String sedentary_end_time, boolean sedentary_enable) {
        setSedentaryEnable(sedentary_enable);
        setSedentaryEndTime(sedentary_end_time);
        setSedentaryStartTime(sedentary_start_time);
        setSedentaryLong(sedentary_long);
    }

    private void setSedentaryLong(int sedentary_long){
        this.sedentary_long = sedentary_long;
    }

    public int getSedentaryLong(){
        return sedentary_long;
    }

    private void setSedentaryEndTime(String sedentary_end_time){
        this.sedentary_end_time = sedentary_end_time;
    }

    public String getSedentaryEndTime(){
        return sedentary_end_time;
    }

    private void setSedentaryStartTime(String sedentary_start_time){
        this.sedentary_start_time = sedentary_start_time;
    }

    public String getSedentaryStartTime(){
        return sedentary_start_time;
    }

    private void setSedentaryEnable(boolean sedentary_enable){
        this.sedentary_enable = sedentary_enable;
    }

    public boolean getSedentaryEnable(){
        return sedentary_enable;
    }

    /**
     * The flag is written as 1 or 0. A null reminder gives the fixed string "30,0800,2200,0",
     * whose times differ from the "0900"/"1800" fallback of getSedentaryFromString.
     */
    public static String getStringFromSedentary(SedentaryReminder mSedentaryReminder){
        String result = "30,0800,2200,0";
        if(mSedentaryReminder != null){
            result = mSedentaryReminder.getSedentaryLong() + ","
                    + mSedentaryReminder.getSedentaryStartTime() + ","
                    + mSedentaryReminder.getSedentaryEndTime() + ","
                    +(mSedentaryReminder.getSedentaryEnable()?"1":"0");
        }
        return result;
    }

    /**
     * Accepts either "enable,long,start,end" (single-character first field)
     * or "long,start,end,enable"; start and end must be four characters.
     */
    public static SedentaryReminder getSedentaryFromString(String sedentary){
        // This fallback is returned for null input, for a field count other than four, or when
        // either time field is not four characters long.
        SedentaryReminder mSedentaryReminder = new SedentaryReminder(30,"0900","1800",false);
        if(sedentary != null){
            String[] sedentary_detail = sedentary.split(",");
            if(sedentary_detail.length == 4){
                // A one-character first field is read as the enable flag only when the last field
                // is a four-character time, so "5,0900,1800,1" is read as long-first.
                boolean enableFirst = (sedentary_detail[0].length()==1) && (sedentary_detail[3].length()==4);
                // Start is at index 2 in enable-first form, as in "1,30,0900,1800", and at index 1
                // in long-first form, as in "30,0900,1800,1"; end is always the next field.
                int timeIndex = enableFirst ? 2 : 1;
                // Only the lengths of the two time fields are checked, so any four characters
                // pass.
                if((sedentary_detail[timeIndex].length() != 4) || (sedentary_detail[timeIndex + 1].length() != 4))
                    return mSedentaryReminder;
                // The flag is true when its field contains the character 1, so in long-first form
                // a value such as "10" is also true. A non-numeric length field makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                if(enableFirst)
                    mSedentaryReminder = new SedentaryReminder(Integer.parseInt(sedentary_detail[1]),sedentary_detail[2],sedentary_detail[3],sedentary_detail[0].contains("1"));
                else
                    mSedentaryReminder = new SedentaryReminder(Integer.parseInt(sedentary_detail[0]),sedentary_detail[1],sedentary_detail[2],sedentary_detail[3].contains("1"));
            }
        }
        return mSedentaryReminder;
    }
}

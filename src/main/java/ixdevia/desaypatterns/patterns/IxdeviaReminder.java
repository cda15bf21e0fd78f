/*
 * Holds notification switches for eight messaging and email services and converts them to and from
 * a comma-separated string of eight 0/1 flags. getStringFromReminder and getReminderFromString
 * share one order: WeChat, QQ, email, Facebook, Twitter, WhatsApp, Line, Skype. Because of that
 * shared order, a round trip keeps every flag.
 */
package ixdevia.desaypatterns.patterns;

public class IxdeviaReminder {

    private boolean reminder_wechat;//微信提醒
    private boolean reminder_qq;//QQ提醒
    private boolean reminder_email;//email提醒
    private boolean reminder_facebook;//facebook提醒
    private boolean reminder_twitter;//twitter提醒
    private boolean reminder_whatsapp;//whatsapp提醒
    private boolean reminder_line;//line提醒
    private boolean reminder_skype;//skype提醒

    /**
     * QQ comes before WeChat here, unlike both the string order and the field order. All eight
     * parameters are boolean, so a swapped argument compiles silently.
     */
    public IxdeviaReminder(boolean reminder_qq,boolean reminder_wechat, boolean reminder_email,  boolean reminder_facebook, boolean reminder_twitter, boolean reminder_whatsapp, boolean reminder_line, boolean reminder_skype) {
        setReminderEmail(reminder_email);
        setReminderFacebook(reminder_facebook);
        setReminderLine(reminder_line);
        setReminderQq(reminder_qq);
        setReminderSkype(reminder_skype);
        setReminderTwitter(reminder_twitter);
        setReminderWechat(reminder_wechat);
        setReminderWhatsapp(reminder_whatsapp);

    }
    public void setReminderEmail(boolean data){
        this.reminder_email=data;
    }
    public boolean getReminderEmail(){
        return this.reminder_email;
    }
    public void setReminderFacebook(boolean data){
        this.reminder_facebook=data;
    }
    public boolean getReminderFacebook(){
        return this.reminder_facebook;
    }
    public void setReminderLine(boolean data){
        this.reminder_line=data;
    }
    public boolean getReminderLine(){
        return this.reminder_line;
    }

    public void setReminderQq(boolean data){
        this.reminder_qq=data;
    }
    public boolean getReminderQq(){
        return this.reminder_qq;
    }
    public void setReminderSkype(boolean data){
        this.reminder_skype=data;
    }
    public boolean getReminderSkype(){
        return this.reminder_skype;
    }
    public void setReminderTwitter(boolean data){
        this.reminder_twitter=data;
    }
    public boolean getReminderTwitter(){
        return this.reminder_twitter;
    }
    public void setReminderWechat(boolean data){
        this.reminder_wechat=data;
    }
    public boolean getReminderWechat(){
        return this.reminder_wechat;
    }
    public void setReminderWhatsapp(boolean data){
        this.reminder_whatsapp=data;
    }
    public boolean getReminderWhatsapp(){
        return this.reminder_whatsapp;
    }


    public static IxdeviaReminder getReminderFromString(String reminder){
        // This all-false default is returned for a null string and for any string that doesn't
        // split into exactly eight parts.
        IxdeviaReminder mIxdeviaReminder=new IxdeviaReminder(false,false,false,false,false,false,false,false);
        String[] str;
        if (reminder==null) {
            return mIxdeviaReminder;
        }else {
            // Java's split drops trailing empty parts, so "1,0,0,0,0,0,0," yields seven parts and
            // falls back to all false.
            str=reminder.split(",");
            if (str.length==8) {
                //字符串顺序为微信、QQ……，与getStringFromReminder一致
                mIxdeviaReminder=new IxdeviaReminder(str[1].contains("1"),str[0].contains("1"),str[2].contains("1"),str[3].contains("1"),str[4].contains("1"),
                        str[5].contains("1"),str[6].contains("1"),str[7].contains("1"));

            }
            return mIxdeviaReminder;
        }
    }

    public static String getStringFromReminder(IxdeviaReminder reminder){
        String data="0,0,0,0,0,0,0,0";
        if (reminder==null) {
            return data;
        }else{
            // Writes 1 for on and 0 for off in WeChat-first order; with only WeChat and QQ on, the
            // result is "1,1,0,0,0,0,0,0".
            data=""+ (reminder.getReminderWechat()?"1":"0")+","+
                (reminder.getReminderQq()?"1":"0")+","+
                (reminder.getReminderEmail()?"1":"0")+","+
                (reminder.getReminderFacebook()?"1":"0")+","+
                (reminder.getReminderTwitter()?"1":"0")+","+
                (reminder.getReminderWhatsapp()?"1":"0")+","+
                (reminder.getReminderLine()?"1":"0")+","+
                (reminder.getReminderSkype()?"1":"0")+"";

        }
        return data;

    }


}

package ixdevia.desaypatterns.patterns;

/**
 * A birthday as year, month (1-12) and day. The no-argument constructor gives 1991-3-20, the
 * default the store's readers fall back to.
 */
public class UserBirthday {
    private int year = 1991;
    private int month = 3;
    private int day = 20;

    public UserBirthday() {
    }

    public UserBirthday(int year, int month, int day) {
        setYear(year);
        setMonth(month);
        setDay(day);
    }

    /**
     * Parses "year-month-day", as WeightUserInfo.getUserBirthdayString writes it. Anything other
     * than three parts gives the default birthday; a part that is not a number throws.
     */
    public static UserBirthday getBirthday(String birthday) {
        UserBirthday result = new UserBirthday();
        String[] parts = birthday.split("-");
        if (parts.length == 3) {
            result.setYear(Integer.parseInt(parts[0].trim()));
            result.setMonth(Integer.parseInt(parts[1].trim()));
            result.setDay(Integer.parseInt(parts[2].trim()));
        }
        return result;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}

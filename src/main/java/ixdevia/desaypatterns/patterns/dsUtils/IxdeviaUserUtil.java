/*
 * Keeps the signed-in user and the weigh-scale users as static state shared across the app.
 * setLoginUser stores the account, builds the main WeightUserInfo from it and records the model of
 * the bound scale. setSelectWeightUser then picks whose details are shown, falling back to that
 * main user, so the fallback only works after a non-null setLoginUser.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

public class IxdeviaUserUtil {
    public static final String MAIN_WEIGHT_USER = "main_scale_user";
    
    public static UserInfo loginUser = null;
    public static WeightUserInfo mainUserWeightInfo = null;
    public static WeightUserInfo selectUserWeightInfo = null;

    /**
     * Holds -1 when no scale is bound or no user has been set yet; otherwise it holds what
     * Producter.getScaleModel returns for the bound scale's name.
     */
    public static int ScaleModel = -1;

    public static void setLoginUser(UserInfo userInfo) {
        loginUser = userInfo;

        // A null user clears loginUser but leaves mainUserWeightInfo and ScaleModel as they were.
        if(loginUser != null) {
            String[] birthArray = userInfo.getUserBirthday().split("-");
            UserBirthday userBirthday = new UserBirthday();
            // Expects year-month-day, e.g. "1990-05-12" gives 1990, 5 and 12; any other part count
            // leaves the birthday as newly constructed, and a non-numeric part makes parseInt
            // throw.
            if (!(birthArray == null) && birthArray.length == 3) {
                userBirthday.setYear(Integer.parseInt(birthArray[0]));
                userBirthday.setMonth(Integer.parseInt(birthArray[1]));
                userBirthday.setDay(Integer.parseInt(birthArray[2]));
            }
            mainUserWeightInfo = new WeightUserInfo(userInfo.getUserAccount(),
                                                    userInfo.getUserFirstName(),
                                                    userInfo.getUserSex(),
                                                    userBirthday,
                                                    userInfo.getUserHeight(),
                                                    userInfo.getUserWeight(),
                                                    -1,
                                                    userInfo.getUserPortraitUrl(),
                                                    true, true);

            //绑定的体秤信息
            BindScale bindScale = userInfo.getBindScale();
            if(bindScale != null) {
                ScaleModel = Producter.getScaleModel(bindScale.getScaleName());
                IxdeviaLog.e("IxdeviaUserUtil 设置体脂秤厂商号为 ScaleModel =" + ScaleModel);
            }else {
                ScaleModel = -1;
            }
        }
    }

    /**
     * 设置当前显示详细数据的用户
     */
    public static void setSelectWeightUser(WeightUserInfo userInfo) {
        IxdeviaLog.e("当前显示的体脂用户 name = " + userInfo);
        if(userInfo != null) {
            selectUserWeightInfo = userInfo;
        }else if(loginUser != null) {
            selectUserWeightInfo = mainUserWeightInfo;
        }
    }
}

/*
 * Exercises UserDataOperator and SettingDataOperator against the store provided by StoreTestBase
 * through ctx and ACCOUNT. User rows go through the one upsert, insertUser, both on first insert
 * and for later changes. getLoginUser returns null once the user is stored with login state false.
 * Settings must be inserted before updateSettings succeeds. Updates name the fields to write with
 * DATA_SETTING_ constants, either singly or as an array.
 */
package ixdevia.databaselib;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import static org.junit.Assert.*;

public class AccountStoreTest extends StoreTestBase {

    @Test
    public void loginUserKeepsBoundBandAndScaleUntilUnbound() {
        UserDataOperator users = new UserDataOperator(ctx);
        // The user is stored with both a band and a scale bound, so the login read-back can check
        // both bindings.
        UserInfo user = new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "",
                true, false, new BindDevice(Producter.HW02, "AA:BB:CC:DD:EE:FF", "2.15.A1", "HYHW0001"),
                new BindScale("11:22:33:44:55:66", Producter.HS11, 240, Producter.HS11_MANUF_CODE));
        assertTrue(users.insertUser(user));

        UserInfo login = users.getLoginUser();
        assertEquals(ACCOUNT, login.getUserAccount());
        assertEquals("1990-5-4", login.getUserBirthday());
        assertEquals("AA:BB:CC:DD:EE:FF", login.getBindDevice().getDeviceAddress());
        // The version string "2.15.A1" comes back with update code 15, its middle field.
        assertEquals(15, login.getBindDevice().getDeviceVersion().getUpdateCode());
        assertEquals(Producter.HS11, login.getBindScale().getScaleName());
        assertEquals(1006, login.getBindScale().getScaleManufCode());

        // Unbinding both devices and logging out goes through the same upsert.
        user.setBindDevice(null);
        user.setBindScale(null);
        user.setLoginState(false);
        assertTrue(users.insertUser(user));
        assertNull(users.getLoginUser());
        // After unbinding, the band reads back as null, but the scale reads back as an object with
        // an empty MAC. The scale check therefore tests the MAC and not null.
        UserInfo stored = users.getUserInfo(ACCOUNT);
        assertNull(stored.getBindDevice());
        assertEquals("", stored.getBindScale().getScaleMac());
    }

    @Test
    public void settingsAndAlarmsWrittenByCodeReadBack() {
        SettingDataOperator settings = new SettingDataOperator(ctx);
        UserSettings mine = new UserSettings(ACCOUNT);
        // Updating before any settings row exists returns false. insertSettings then creates the
        // row, and a fresh UserSettings is stored with two alarms.
        assertFalse(settings.updateSettings(SettingDataOperator.DATA_SETTING_ALARMS, mine));
        assertTrue(settings.insertSettings(mine));
        assertEquals(2, settings.getUserSettings(ACCOUNT).getAlarms().size());

        List<IxdeviaAlarm> alarms = Arrays.asList(new IxdeviaAlarm(true, "1111100", "0730"));
        mine.setAlarms(alarms);
        mine.setGoalNumber(8000);
        mine.setSedentaryReminder(new SedentaryReminder(60, "1000", "1700", true));
        // Alarms are written alone first; goal and sedentary reminder are then written together
        // through the array form.
        assertTrue(settings.updateSettings(SettingDataOperator.DATA_SETTING_ALARMS, mine));
        assertTrue(settings.updateSettings(new int[]{SettingDataOperator.DATA_SETTING_GOAL_NUMBER,
                SettingDataOperator.DATA_SETTING_SEDENTARY}, mine));

        UserSettings read = settings.getUserSettings(ACCOUNT);
        assertEquals(1, read.getAlarms().size());
        IxdeviaAlarm alarm = read.getAlarms().get(0);
        assertTrue(alarm.getEnable());
        assertEquals("1111100", alarm.getCycleTime());
        assertEquals("0730", alarm.getAlarmTime());
        assertEquals(8000, read.getGoalNumber());
        assertEquals(60, read.getSedentaryReminder().getSedentaryLong());
        assertEquals("1000", read.getSedentaryReminder().getSedentaryStartTime());
        assertTrue(read.getSedentaryReminder().getSedentaryEnable());
        // An account with no settings row reads back as null.
        assertNull(settings.getUserSettings("other@example.com"));
    }
}

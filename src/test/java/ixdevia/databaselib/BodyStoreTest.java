/*
 * Tests the scale-reading, body-data and weight-user operators on the shared test store. Scale
 * readings stay unselected until onDataSelected. Body rows are kept per account, member name and
 * time. Deleted weight users disappear from reads but are still reported as existing. One test
 * sets the static IxdeviaUserUtil.loginUser, so logOut clears it after every test to keep it from
 * leaking into others.
 */
package ixdevia.databaselib;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import static org.junit.Assert.*;

public class BodyStoreTest extends StoreTestBase {

    @After
    public void logOut() {
        IxdeviaUserUtil.loginUser = null;
    }

    /**
     * Builds a body-data row for ACCOUNT, the given member name and time t, varying only the
     * weight; the other measurements are fixed and not checked.
     */
    private static BodyData weighing(String name, Date t, float weight) {
        return new BodyData(ACCOUNT, name, new BodyDataTime(t), weight, 500, 21.5f, 25f, 40f, 55f, 2.5f,
                6, 1300, 17f, 20f, 45f, 30f, 2, 15f, 30, 80, new BodyDataStandard(), false);
    }

    @Test
    public void scaleReadingsStayUnassignedUntilSelected() {
        ScaleDataOperator scale = new ScaleDataOperator(ctx);
        Date t = at(2021, 6, 1, 7, 0);
        assertTrue(scale.insertScaleData(new ScaleSelectData(ACCOUNT, t, 0xF0, 61.5f, 480, false)));
        // A second reading at the same time is refused whatever its weight. The unselected list
        // puts the newer day's reading first, 61f on 2 June.
        assertFalse(scale.insertScaleData(new ScaleSelectData(ACCOUNT, t, 0xF0, 70f, 480, false)));
        assertTrue(scale.insertScaleData(new ScaleSelectData(ACCOUNT, at(2021, 6, 2, 7, 0), 0xF0, 61f, 470, false)));
        assertEquals(61f, scale.getUnSelectedData(ACCOUNT).get(0).getWeight(), 0.001f);
        assertEquals(2, scale.getUnSelectedData(ACCOUNT).size());
        scale.onDataSelected(ACCOUNT);
        assertTrue(scale.getUnSelectedData(ACCOUNT).isEmpty());
    }

    @Test
    public void bodyDataIsKeptPerFamilyMember() {
        // With Ann logged in, her rows read back under IxdeviaUserUtil.MAIN_WEIGHT_USER, while Kid
        // keeps his own name. "Ann" still works as the lookup key.
        IxdeviaUserUtil.setLoginUser(new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4",
                165, 55, "", true, false, null, null));
        BodyDataOperator body = new BodyDataOperator(ctx);
        assertTrue(body.insertBodyData(weighing("Ann", at(2021, 6, 1, 7, 0), 55.2f)));
        // This row has the same member and time as the one above, so it is refused and the stored
        // weight stays 55.2.
        assertFalse(body.insertBodyData(weighing("Ann", at(2021, 6, 1, 7, 0), 99f)));
        assertTrue(body.insertBodyData(weighing("Kid", at(2021, 6, 1, 7, 5), 30.4f)));

        BodyData mine = body.getBodyData(ACCOUNT, "Ann");
        assertEquals(IxdeviaUserUtil.MAIN_WEIGHT_USER, mine.getUserName());
        assertEquals(55.2f, mine.getWeight(), 0.001f);
        assertEquals(30.4f, body.getBodyData(ACCOUNT, "Kid").getWeight(), 0.001f);
        assertEquals(1, body.getBodyData(ACCOUNT, "Kid", at(2021, 6, 1, 12, 0), true).size());

        assertEquals(2, body.getUnSyncBodyData(ACCOUNT).size());
        body.onCommitSuccess(ACCOUNT);
        assertTrue(body.getUnSyncBodyData(ACCOUNT).isEmpty());
        assertTrue(body.getBodyData(ACCOUNT, "Kid").getSync());
    }

    @Test
    public void weightUsersAreSoftDeletedAndAgedFromTheirBirthday() {
        WeightUserDataOperator users = new WeightUserDataOperator(ctx);
        // As a family member arrives from the cloud: named first, birthday set after.
        WeightUserInfo kid = new WeightUserInfo(ACCOUNT, "Kid");
        // The birth year is set nine years back, and the test expects age 9 whatever today's date
        // is.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 9;
        kid.setUserBirthday(UserBirthday.getBirthday(year + "-5-4"));
        assertTrue(users.insertWeightUser(kid));

        WeightUserInfo stored = users.getWeightUser(ACCOUNT, "Kid");
        assertEquals(9, stored.getUserAge());
        assertEquals(5, stored.getUserBirthday().getMonth());
        assertEquals(1, users.getWeightUsers(ACCOUNT).size());
        List<WeightUserInfo> sent = users.getUnSynWeightUser(ACCOUNT);
        assertEquals(1, sent.size());
        // Added while the upload runs: still to send after it succeeds.
        assertTrue(users.insertWeightUser(new WeightUserInfo(ACCOUNT, "Mum", 0, new UserBirthday(1980, 1, 1), 165, 60, 55, "", true, false)));
        // Only the rows in sent are marked synced, so Mum remains the single unsynced user.
        users.onWeightUsersCommitSuccess(ACCOUNT, sent);
        assertEquals("Mum", users.getUnSynWeightUser(ACCOUNT).get(0).getNikeName());
        assertEquals(1, users.getUnSynWeightUser(ACCOUNT).size());

        // After the delete, getWeightUser and getWeightUsers no longer return Kid, but
        // isWeightUserExist still finds the row.
        assertTrue(users.deleteUser(stored));
        assertNull(users.getWeightUser(ACCOUNT, "Kid"));
        assertEquals("Mum alone is left", 1, users.getWeightUsers(ACCOUNT).size());
        assertTrue(users.isWeightUserExist(ACCOUNT, "Kid"));
    }
}

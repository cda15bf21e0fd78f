/*
 * Covers the operators for cached firmware versions, server messages, run location points and
 * special sports sessions on the shared test store. Each test inserts rows, checks that duplicates
 * are refused or merged, and reads them back by key. The last test also checks that clearing an
 * account's points keeps its heart-rate rows.
 */
package ixdevia.databaselib;

import org.junit.Test;

import java.util.Date;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.TimeInterval;

import static org.junit.Assert.*;

public class CatalogStoreTest extends StoreTestBase {

    @Test
    public void deviceVersionsAreCachedPerManufacturerAndVersion() {
        DeviceVersionsOperator versions = new DeviceVersionsOperator(ctx);
        // Versions are keyed by manufacturer code and version code: a second row for 21 under 53
        // is refused, while 84 keeps its own list.
        assertTrue(versions.insertBandVersion(new BandVersion("v20", "v20 en", "http://localhost/20.zip", 20, 53)));
        assertTrue(versions.insertBandVersion(new BandVersion("v21", "v21 en", "http://localhost/21.zip", 21, 53)));
        assertFalse(versions.insertBandVersion(new BandVersion("again", "again", "x", 21, 53)));
        assertTrue(versions.insertBandVersion(new BandVersion("v30", "v30 en", "http://localhost/30.zip", 30, 84)));

        // The latest version for 53 is the highest code, 21. A version code that exists only under
        // another manufacturer reads back as null.
        assertEquals(21, versions.getBandLatestVersion(53).getVersionCode());
        assertEquals("http://localhost/20.zip", versions.getBandVersion(53, 20).getVersionPath());
        assertNull(versions.getBandVersion(84, 20));
    }

    /**
     * Builds a message whose title, text, time and version code come from the id; e.g. id 2 gives
     * version code 20 and time 1600000000002 ms.
     */
    private static NetworkMsg message(int id, int type) {
        NetworkMsg msg = new NetworkMsg(id);
        msg.setMsgType(type);
        msg.setTitle("title " + id);
        msg.setExplainsEN("notice " + id);
        msg.setMsgTime(new Date(1600000000000L + id));
        msg.setVersionCode(id * 10);
        msg.setRemind(true);
        return msg;
    }

    @Test
    public void serverMessagesRemindUntilDismissed() {
        MsgDataOperator msgs = new MsgDataOperator(ctx);
        assertTrue(msgs.insertMsg(message(1, 1002)));
        assertTrue(msgs.insertMsg(message(2, 1000)));
        assertFalse(msgs.insertMsg(message(2, 1000)));
        // While message 2 still reminds, both getMsg and getVersion return it, and getVersion
        // shows version code 20.
        assertEquals(2, msgs.getMsg().getMsgId());
        assertEquals(20, msgs.getVersion().getVersionCode());

        NetworkMsg update = msgs.getVersion();
        update.setRemind(false);
        // Turning remind off removes message 2 from getVersion and getMsg, though getAppVersion
        // still returns it. getMsg then falls back to message 1, whose text and time read back
        // intact.
        assertTrue(msgs.updateNetworkMsg(update));
        assertNull(msgs.getVersion());
        assertEquals(2, msgs.getAppVersion().getMsgId());
        NetworkMsg notice = msgs.getMsg();
        assertEquals(1, notice.getMsgId());
        assertEquals("notice 1", notice.getExplainsEN());
        assertEquals(new Date(1600000000001L), notice.getMsgTime());
    }

    @Test
    public void runPointsAndSpecialSportsAreStoredAndDeletedPerAccount() {
        LocationPointsDataOperator points = new LocationPointsDataOperator(ctx);
        Date t = at(2021, 7, 1, 18, 0);
        assertTrue(points.insertLocationPoint(new LocationPoint(ACCOUNT, t, 116.3f, 39.9f, 2.5f, 90f, 1, false)));
        assertTrue(points.insertLocationPoint(new LocationPoint(ACCOUNT, at(2021, 7, 1, 18, 1), 116.4f, 39.9f, 2.6f, 90f, 1, false)));
        // The interval from 17:00 to 19:00 covers both points, and the 18:00 point is returned
        // first.
        TimeInterval run = new TimeInterval(at(2021, 7, 1, 17, 0).getTime(), at(2021, 7, 1, 19, 0).getTime());
        assertEquals(116.3f, points.getPoints(ACCOUNT, run).get(0).getPoint_x(), 0.001f);
        assertEquals(2, points.getUnSyncPoints(ACCOUNT).size());

        SpecialSportsOperator sports = new SpecialSportsOperator(ctx);
        SpecialSports session = new SpecialSports(ACCOUNT, new DataTime(t, at(2021, 7, 1, 18, 30)),
                3000L, 2.4f, 150f, 6.5f, 9.2f, 140, false);
        // Inserting the same session again with changed steps updates it in place: there is still
        // one row, now with 3200 steps, and still one unsynced.
        assertTrue(sports.insertSpecialSports(session));
        session.setSportsSteps(3200L);
        assertTrue(sports.insertSpecialSports(session));
        assertEquals(3200L, sports.getSpecialSports(ACCOUNT, t).get(0).getSportsSteps());
        assertEquals(1, sports.getLatestSports(ACCOUNT).size());
        assertEquals(1, sports.getUnSyncSports(ACCOUNT).size());

        // Clearing an account's points leaves its heart rates alone.
        HeartRateDataOperator rates = new HeartRateDataOperator(ctx);
        rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(t, t), 203, 140, false));
        // Called on the points operator; it empties getPoints for the run interval.
        assertTrue(points.deleteUserHeartRate(ACCOUNT));
        assertTrue(points.getPoints(ACCOUNT, run).isEmpty());
        assertEquals(1, rates.getHeartRate(ACCOUNT, t, 203, false).size());
    }
}

/*
 * Base for the database tests: runs them under Robolectric, resets the SQLiteHelper singleton
 * before each test and builds local dates for fixtures.
 */
package ixdevia.databaselib;

import android.content.Context;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import ixdevia.databaselib.sql.SQLiteHelper;

/** Gives each test a new, empty hy_healthy.db through the SQLiteHelper singleton. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {
    protected static final String ACCOUNT = "ann@example.com";
    protected Context ctx;

    @Before
    public void freshDatabase() throws Exception {
        // The helper sits in a private static field; setting it to null by reflection makes the
        // next operator build a new helper rather than reuse one from an earlier test.
        Field instance = SQLiteHelper.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
    }

    protected static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so equal arguments always give equal Dates.
        c.clear();
        // Calendar months are 0-based, so at(2021, 5, 3, 8, 0) is 3 May 08:00 in the default time
        // zone.
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }
}

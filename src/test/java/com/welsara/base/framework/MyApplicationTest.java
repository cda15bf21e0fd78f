/*
 * Checks that MyApplication's version setting switches two flags together: the network client's
 * RELEASE flag and IxdeviaLog's DEBUG flag. It also checks that a debug flag stored in shared
 * preferences turns a release setting into the debug version when the application is created. The
 * test runs release, debug-release and debug in turn, then release with the stored flag set.
 * tearDown clears the stored flag and sets the release version back, so later tests start as a
 * plain release build.
 */
package com.welsara.base.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static boolean logging() {
        // Reads IxdeviaLog's static DEBUG field by reflection, so the assertions see the logging
        // state the version setting left.
        return ReflectionHelpers.getStaticField(IxdeviaLog.class, "DEBUG");
    }

    @After
    public void tearDown() {
        SharePreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).setVersionDebug(false);
        MyApplication.setVision(MyApplication.RELEASE_VISION);
    }

    @Test
    public void versionFlagSelectsServerAndLogging() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue("a release build talks to the release server", IxdeviaNetWork.RELEASE);
        assertFalse("and does not log", logging());

        // The debug-release version keeps the release server but turns logging on; only the plain
        // debug version switches the server flag off.
        MyApplication.setVision(MyApplication.DEBUG_RELEASE_VISION);
        assertTrue(IxdeviaNetWork.RELEASE);
        assertTrue(logging());
        MyApplication.setVision(MyApplication.DEBUG_VISION);
        assertFalse(IxdeviaNetWork.RELEASE);

        MyApplication.setVision(MyApplication.RELEASE_VISION);
        SharePreferencesUtil.getSharedPreferences(app).setVersionDebug(true);
        // The application was created before the test set the flag, so onCreate is called again by
        // hand to make it read the stored value; IXDEVIA_HEALTHY_VISION then holds DEBUG_VISION.
        app.onCreate();
        assertEquals("the stored flag turns a release build into a debug one",
                MyApplication.DEBUG_VISION, MyApplication.IXDEVIA_HEALTHY_VISION);
        assertFalse(IxdeviaNetWork.RELEASE);
    }
}

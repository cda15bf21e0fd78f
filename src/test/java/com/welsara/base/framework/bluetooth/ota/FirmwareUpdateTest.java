/*
 * Drives each firmware-update screen end to end under Robolectric. setUp starts a CloudServer with
 * one account and turns on location, and start() creates BluetoothLoaderService, logs in, opens
 * the screen and makes the FirmwareBand advertise, then blocks until the screen finishes. Each
 * test then checks the bytes the band flashed, its updated flag and the toast or label the screen
 * left. resetSingletons runs before and after every test so that BtScanner, IxdeviaNetWork and the
 * login user never carry state from one test's application into the next.
 */
package com.welsara.base.framework.bluetooth.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ota.dialog.DeviceActivity;
import com.welsara.base.framework.bluetooth.ota.nordic.DfuActivity;
import com.welsara.base.framework.bluetooth.ota.nordic.DfuBaseService;

import hosts.CloudServer;
import hosts.FirmwareBand;
import hosts.GattStandIn;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each firmware update path from its activity: the server replacement serves the file, the band
 * stand-in takes the image in that path's protocol, the screen reports the outcome and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final String USER = "ann@example.com";
    /**
     * The same address goes to the screen as device_mac and to every FirmwareBand, so the band
     * that advertises is the one the screen was told to update.
     */
    private static final String MAC = "C1:02:03:04:05:06";
    private CloudServer server;
    private Application app;

    /** App singletons outlive a test's application; each test starts and ends with new ones. */
    private static void resetSingletons() {
        GattStandIn.resetConnectors();
        // Clearing the static instance makes the next BtScanner built by the code under test
        // belong to the current application, and scanning is set back to false with it.
        ReflectionHelpers.setStaticField(BtScanner.class, "Instance", null);
        ReflectionHelpers.setStaticField(BtScanner.class, "scanning", false);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        IxdeviaUserUtil.loginUser = null;
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = CloudServer.start();
        // The server's account map is private, so the user is registered through reflection before
        // any request reaches it.
        Map<String, CloudServer.Account> accounts = ReflectionHelpers.getField(server, "accounts");
        accounts.put(USER, new CloudServer.Account());
        app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are set before any screen is built, so
        // every screen starts with location granted and switched on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
        resetSingletons();
    }

    /** Starts the band service (adapter state, cloud client), logs in, then the update screen. */
    private Activity start(FirmwareBand band, Class<? extends Activity> screen, String name, String file) {
        // create() only runs onCreate; no start command is delivered to this service.
        Robolectric.buildService(BluetoothLoaderService.class).create();
        // The login user is set before the activity is built, so the screen starts with a
        // logged-in user.
        IxdeviaUserUtil.loginUser = new UserInfo(USER);
        Intent intent = new Intent(app, screen).putExtra("device_name", name).putExtra("device_mac", MAC);
        // Among the tests, only pixartUpdateSendsTheImage passes a local file; the other screens
        // get their image from the server.
        if (file != null)
            intent.putExtra("filepath", file);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The PixartOtaActivity band advertises at once, while for the other screens the test
        // first waits until BtScanner reports a scan, so the advertisement arrives while something
        // is scanning.
        if (screen == PixartOtaActivity.class) {
            band.advertise();
        } else {
            GattStandIn.waitFor(BtScanner::getScanState);
            band.advertise();
        }
        // DfuActivity hands the transfer to DfuBaseService by intent, and Robolectric records
        // started services without running them, so the test waits for that intent and runs the
        // service with it by hand.
        if (screen == DfuActivity.class) {
            GattStandIn.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildService(DfuBaseService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
        }
        // Success and failure both end with the screen finishing, so start returns only once the
        // whole update is over.
        GattStandIn.waitFor(activity::isFinishing);
        return activity;
    }

    /**
     * Byte i is i*7+3 cut to 8 bits: 0 gives 3, 36 gives 255 and 37 gives 262, which wraps to 6. A
     * dropped or misplaced chunk therefore changes the array.
     */
    private static byte[] image(int length) {
        byte[] image = new byte[length];
        for (int i = 0; i < length; i++)
            image[i] = (byte) (i * 7 + 3);
        return image;
    }

    /** A DFU package: the application image and its init packet. */
    private static byte[] dfuPackage(byte[] image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("application.dat"));
        // The init packet is 14 fixed bytes; only application.bin has to match what the band
        // flashes.
        zip.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
        zip.putNextEntry(new ZipEntry("application.bin"));
        zip.write(image);
        // close() writes the zip's central directory, so the bytes are read only after it.
        zip.close();
        return out.toByteArray();
    }

    @Test
    public void nordicUpdateSendsTheDownloadedImage() throws Exception {
        FirmwareBand band = new FirmwareBand(FirmwareBand.Kind.DFU, MAC, "HW02");
        byte[] image = image(1234);
        server.addFirmware(53, 2, "fixes", "fixes", dfuPackage(image));

        start(band, DfuActivity.class, "HW02", null);

        // The band must hold exactly the image from inside the package, not the zip itself.
        assertArrayEquals(image, band.flashed());
        assertTrue(band.updated);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.update_success)));
    }

    @Test
    public void nordicUpdateRefusedByTheBandShowsFailure() throws Exception {
        FirmwareBand band = new FirmwareBand(FirmwareBand.Kind.DFU, MAC, "HW02");
        band.refuse = true;
        server.addFirmware(53, 2, "fixes", "fixes", dfuPackage(image(300)));

        Activity activity = start(band, DfuActivity.class, "HW02", null);

        assertFalse(band.updated);
        // A refusal shows update_fail in the file-name label instead of a success toast.
        assertEquals(app.getString(R.string.update_fail),
                ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.update_success)));
    }

    @Test
    public void dialogUpdateSendsTheDownloadedImage() throws Exception {
        FirmwareBand band = new FirmwareBand(FirmwareBand.Kind.SUOTA, MAC, "HX06");
        byte[] image = image(1000);
        server.addFirmware(84, 3, "fixes", "fixes", image);

        start(band, DeviceActivity.class, "HX06", null);

        assertArrayEquals(image, band.flashed());
        assertTrue(band.updated);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.update_success)));
    }

    @Test
    public void pixartUpdateSendsTheImage() throws Exception {
        FirmwareBand band = new FirmwareBand(FirmwareBand.Kind.PIXART, MAC, "HW01-mini");
        byte[] image = image(9010); // over two 4 KiB sectors, each acknowledged
        server.addFirmware(43, 4, "fixes", "fixes", image);
        File file = new File(app.getFilesDir(), "pixart.bin");
        // This screen takes a local path, so the file is first downloaded from the server into the
        // app's files directory.
        try (InputStream in = new URL(server.url() + "/files/firmware/43_4.zip").openStream()) {
            Files.copy(in, file.toPath());
        }

        start(band, PixartOtaActivity.class, "HW01-mini", file.getPath());

        assertArrayEquals(image, band.flashed());
        assertTrue(band.updated);
        // This screen's success toast is a literal string, not the update_success resource.
        assertEquals("update successed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateEndsWhenTheBandIsNotFound() {
        // The adapter is on, but no FirmwareBand advertises and no user is logged in, and the file
        // path does not exist.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BluetoothLoaderService.class).create();
        Intent intent = new Intent(app, DfuActivity.class).putExtra("device_name", "HW02")
                .putExtra("device_mac", MAC).putExtra("filepath", "/nonexistent.zip");
        Activity activity = Robolectric.buildActivity(DfuActivity.class, intent).setup().get();

        // Advancing the main looper 51 seconds lets the screen's delayed work run; afterwards it
        // must have finished with ota_update_fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.ota_update_fail), ShadowToast.getTextOfLatestToast());
    }
}

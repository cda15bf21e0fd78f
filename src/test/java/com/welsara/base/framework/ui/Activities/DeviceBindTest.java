/*
 * Binds and unbinds the band and the scale through their screens, using a Robolectric Bluetooth LE
 * scan and the cloud replacement. For a bind, a test sets what the login user has bound and opens
 * a bind screen. It injects one advertisement into every registered scan callback and taps the
 * single list row. It then waits for the screen to finish, for the database and in-memory login
 * user to hold the device, and for the cloud replacement to hold its MAC. Unbinding starts from
 * the band or scale settings screen. It goes through UnbindActivity, built from the intent the
 * settings screen recorded.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;

import hosts.ScaleStandIn;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Binding and unbinding the band and the scale, on the stand-ins and the cloud server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest extends DeviceScreens {
    /**
     * Differs from the band's MAC, so tests can tell which device reached the cloud and which
     * binding stayed.
     */
    private static final String SCALE_MAC = "D0:11:22:33:44:66";
    private UserDataOperator users;

    @Before
    public void locationOn() {
        // The scan animation repeats forever: frames run only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        users = new UserDataOperator(app);
        // Location permission and the GPS provider are switched on before each test, ahead of any
        // bind screen's scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * band = false clears the bound device, while true keeps the one the base set-up stored. scale
     * is stored as given, so null clears it. The database row and IxdeviaUserUtil's login user are
     * both updated, so either source gives the same binding.
     */
    private void setBinding(boolean band, BindScale scale) {
        UserInfo user = users.getLoginUser();
        if (!band)
            user.setBindDevice(null);
        user.setBindScale(scale);
        users.insertUser(user);
        IxdeviaUserUtil.setLoginUser(user);
    }

    /** Sends one advertisement of the named device to the running scans. */
    private static void advertise(String name, String address, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The shadow's name is what the bind list shows and what the tap selects by.
        shadowOf(device).setName(name);
        // ScanRecord.parseFromBytes is a hidden platform method, so it is called by reflection to
        // turn the raw bytes into a record.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        // Iterates over a copy, so a callback that stops its scan while handling the result cannot
        // change the list being walked. Each result carries RSSI -50 and timestamp 0.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()))
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, scanRecord, -50, 0));
    }

    /** Opens the bind screen, lets the device advertise, and taps it in the list. */
    private BaseActivity scanAndTap(Class<? extends BaseActivity> screenClass, String name, String address, byte[] record) {
        BaseActivity screen = open(screenClass);
        // Scanning must already be running, because advertise only reaches the callbacks
        // registered at that moment.
        until(BtScanner::getScanState);
        advertise(name, address, record);
        ListView list = screen.findViewById(R.id.list_view);
        // Waits for exactly one row, so that position 0 is the advertised device when it is
        // clicked.
        until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        return screen;
    }

    private static final byte[] BAND_RECORD = {0x02, 0x0A, 0x00, 0x09, (byte) 0xFF, 0x01, 0x02, (byte) 0xC0, 0x11, 0x22, 0x33, 0x44, 0x55};

    @Test
    public void tappedBandIsBoundStoredAndItsMacUploaded() {
        setBinding(false, null);
        BaseActivity screen = scanAndTap(BindActivity.class, Producter.HW02, MAC, BAND_RECORD);
        // Waits for the screen to finish before checking what the bind left behind.
        until(screen::isFinishing);
        assertTrue(band.commands.contains("AT+BOND"));
        assertEquals(MAC, users.getLoginUser().getBindDevice().getDeviceAddress());
        assertEquals(MAC, IxdeviaUserUtil.loginUser.getBindDevice().getDeviceAddress());
        assertEquals(SharePreferencesUtil.MAIN_INTENT_BIND, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The MAC upload runs asynchronously, so it is awaited last instead of asserted.
        until(() -> cloud.macs.containsValue(MAC));
    }

    @Test
    public void bandThatRefusesTheBindIsDisconnectedAndNothingIsStored() {
        setBinding(false, null);
        band.answers.put("AT+BOND", "ERR");
        BaseActivity screen = scanAndTap(BindActivity.class, Producter.HW02, MAC, BAND_RECORD);
        // The failure toast comes first, then the disconnect. After both, no binding is stored,
        // the screen stays open and no MAC is uploaded.
        until(() -> screen.getString(R.string.sdk_band_fail).equals(ShadowToast.getTextOfLatestToast()));
        until(() -> !BluetoothLoaderService.isConnected());
        assertNull(users.getLoginUser().getBindDevice());
        assertFalse(screen.isFinishing());
        assertTrue(cloud.macs.isEmpty());
    }

    @Test
    public void tappedScaleIsBoundStoredAndItsMacUploaded() {
        new ScaleStandIn(SCALE_MAC);
        byte[] record = {0x12, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0x73, 5, 8, 30, 25,
                (byte) 0xF2, (byte) 0xC4, 0x10, 0x27, 0x00, 87};
        BaseActivity screen = scanAndTap(BindScaleActivity.class, Producter.HS10, SCALE_MAC, record);
        until(screen::isFinishing);
        BindScale scale = users.getLoginUser().getBindScale();
        assertEquals(SCALE_MAC, scale.getScaleMac());
        assertEquals(0xF0, scale.getScaleType());
        // Binding the scale leaves the band bound by the base set-up.
        assertEquals(MAC, users.getLoginUser().getBindDevice().getDeviceAddress());
        assertEquals(SharePreferencesUtil.MAIN_INTENT_BIND_SCALE, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        until(() -> cloud.macs.containsValue(SCALE_MAC));
    }

    @Test
    public void unbindFromTheBandSettingsClearsTheBandAndItsMacAndDisconnects() {
        connectBand();
        // Uploads the band's MAC first and waits for it. The final cloud.macs.isEmpty check then
        // shows a removal, not a MAC that was never sent.
        new NetWorkManager(app).commitMac(ACCOUNT, Producter.HW02, MAC);
        until(() -> cloud.macs.containsValue(MAC));
        ProductActivity product = open(ProductActivity.class);
        product.findViewById(R.id.btn_unbind).performClick();
        Intent toUnbind = shadowOf(product).getNextStartedActivity();
        // Robolectric only records started activities, so the unbind screen is built from the
        // recorded intent.
        UnbindActivity unbind = Robolectric.buildActivity(UnbindActivity.class, toUnbind).setup().get();
        unbind.findViewById(R.id.tv_unband).performClick();
        // The binding is cleared synchronously on the click. The disconnect and the cloud removal
        // are awaited at the end.
        assertNull(users.getLoginUser().getBindDevice());
        assertNull(IxdeviaUserUtil.loginUser.getBindDevice());
        assertEquals(SharePreferencesUtil.MAIN_INTENT_UNBIND, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(unbind).getNextStartedActivity().getComponent().getClassName());
        until(() -> !BluetoothLoaderService.isConnected() && cloud.macs.isEmpty());
    }

    @Test
    public void scaleSettingsShowTheScaleAndUnbindOnlyIt() {
        setBinding(true, new BindScale(SCALE_MAC, Producter.HS01, 240, Producter.HS01_MANUF_CODE));
        ProductScaleActivity settings = open(ProductScaleActivity.class);
        assertEquals(Producter.HS01, ((TextView) settings.findViewById(R.id.title)).getText().toString());
        settings.findViewById(R.id.rl_unbind).performClick();
        Intent toUnbind = shadowOf(settings).getNextStartedActivity();
        // This extra separates the scale unbind from the band unbind started on the band settings
        // screen.
        assertTrue(toUnbind.getBooleanExtra("scale", false));
        UnbindActivity unbind = Robolectric.buildActivity(UnbindActivity.class, toUnbind).setup().get();
        unbind.findViewById(R.id.tv_unband).performClick();
        UserInfo user = users.getLoginUser();
        assertNull(user.getBindScale());
        assertNotNull("the band stays bound", user.getBindDevice());
        assertTrue(unbind.isFinishing());
        // With no scale bound, the scale settings screen finishes as soon as it is set up.
        assertTrue("no scale left to show", open(ProductScaleActivity.class).isFinishing());
    }
}

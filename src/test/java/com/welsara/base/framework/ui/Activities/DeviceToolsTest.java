/*
 * Tests four screens: the anti-doze timer, the run notice, the camera shutter and the QR code
 * screen. The anti-doze timer starts and stops on the band and is restored from the band's reply
 * when reopened. The run notice starts a band run and opens the run screen. The camera screen
 * turns the band's shutter on and saves a photo when the band raises its camera notification. The
 * QR code screen fetches its link from the cloud replacement, writes the image to external storage
 * and reuses that file on the next open. band.answers sets a command's reply; band.raise pushes a
 * notification from the band.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SdCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The band's anti-doze timer, run start, camera shutter and WeChat-Sport QR code screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest extends DeviceScreens {

    @Test
    public void antiDozeTimerStartsAndStopsOnTheBandAndARunningOneIsRestored() {
        // With this reply the start button becomes visible, meaning no timer is running.
        band.answers.put("AT+NOSLEEP", "0,0");
        connectBand();
        NoSleepActivity screen = open(NoSleepActivity.class);
        View start = screen.findViewById(R.id.nosleep_start);
        until(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        until(() -> band.commands.contains("AT+NOSLEEP=360"));
        screen.findViewById(R.id.bt_exitmode).performClick();
        // Stopping needs confirming in the dialog. It sends NOSLEEP=0 and shows the start button
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        until(() -> band.commands.contains("AT+NOSLEEP=0"));
        assertEquals(View.VISIBLE, start.getVisibility());
        screen.finish();

        // Given this reply, the reopened screen hides the start button and enables the exit
        // button, so it treats the timer as running.
        band.answers.put("AT+NOSLEEP", "90,1800");
        NoSleepActivity again = open(NoSleepActivity.class);
        until(() -> again.findViewById(R.id.bt_exitmode).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.nosleep_start).getVisibility());
    }

    @Test
    public void runWithoutGpsStartsTheBandRunAndOpensTheRunScreen() {
        connectBand();
        NoticeActivity screen = open(NoticeActivity.class);
        // Continuing without GPS starts the run on the band, then opens the run screen and
        // finishes this one.
        screen.findViewById(R.id.btn_continue).performClick();
        until(() -> band.last("AT+RUN") != null);
        assertEquals(RunPreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bandShutterTakesAPhotoAfterTheCameraIsGranted() {
        connectBand();
        ProductActivity product = open(ProductActivity.class);
        product.findViewById(R.id.rl_take_photo).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(product).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests. The test grants the camera permission
        // and delivers the result by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        product.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent toCamera = shadowOf(product).getNextStartedActivity();
        // The camera screen is built from the recorded intent. Once it is running, the band gets
        // CAMERA=1.
        TakePhotoActivity2 camera = Robolectric.buildActivity(TakePhotoActivity2.class, toCamera).setup().get();
        until(() -> band.commands.contains("AT+CAMERA=1"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The band's shutter notification must produce exactly one picture file, 640 pixels wide.
        band.raise("NT+CAMERA");
        until(() -> pictures.list() != null && pictures.list().length == 1);
        assertEquals(640, BitmapFactory.decodeFile(pictures.listFiles()[0].getPath()).getWidth());
        // The back key takes the band out of camera mode with CAMERA=0.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> band.commands.contains("AT+CAMERA=0"));
    }

    @Test
    public void wechatSportQrCodeIsBuiltFromTheServerLinkAndCached() {
        // Marks external storage as mounted, so the path from SdCardUtil can be written to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cached image is named after the band's MAC and does not exist before the first open.
        File qr = new File(SdCardUtil.getSdCardPath(1) + MAC + ".jpg");
        assertFalse(qr.exists());
        WechatSportActivity screen = open(WechatSportActivity.class);
        until(() -> screen.findViewById(R.id.tvTip).getVisibility() == View.GONE);
        // The request to the cloud replacement carried the band's MAC. The image built from the
        // returned link is 600 pixels wide.
        assertEquals(MAC, cloud.wechatMac);
        assertEquals(600, BitmapFactory.decodeFile(qr.getPath()).getWidth());
        screen.findViewById(R.id.btn_save).performClick();
        // Saving broadcasts a media-scan request for the cached file as the latest broadcast.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(qr.getPath(), scan.getData().getPath());

        // Clearing the recorded MAC lets the second open prove no new request was made. There, the
        // tip is hidden at once, without waiting, because the cached file is used.
        cloud.wechatMac = null;
        WechatSportActivity cached = open(WechatSportActivity.class);
        assertEquals(View.GONE, cached.findViewById(R.id.tvTip).getVisibility());
        assertFalse("no second request", MAC.equals(cloud.wechatMac));
    }
}

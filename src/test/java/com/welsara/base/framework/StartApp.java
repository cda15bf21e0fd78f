package com.welsara.base.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsara.base.framework.ui.PrivacyGuideActivity;

import hosts.BandStandIn;
import hosts.CloudServer;
import hosts.GattStandIn;
import hosts.ScaleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app in Robolectric from the manifest's launcher, with the cloud server
 * replacement and the band and scale stand-ins, follows it to the first screen a user works in,
 * prints that screen's activity and visible texts, and saves it as target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start();
        GattStandIn.resetConnectors();
        new BandStandIn("C0:11:22:33:44:55");
        new ScaleStandIn("C0:66:77:88:99:AA");
        try {
            Activity screen = firstScreen();
            System.out.println("First screen: " + screen.getClass().getName());
            for (String text : visibleTexts(screen.getWindow().getDecorView()))
                System.out.println("  " + text);
            File png = new File("target/start-screen.png");
            save(screen.getWindow().getDecorView(), png);
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Launches the launcher activity and follows the chain as a user would: waits out the
     * splash, accepts the privacy guide on a first run, lets the start screen run the services it
     * starts and allows the permissions it asks for. Returns the screen it opens.
     */
    public static Activity firstScreen() throws Exception {
        Activity screen = startScreen();
        runStartedServices();
        return next(screen);
    }

    /**
     * The chain up to the start screen's hand-over: the splash, the privacy guide accepted with
     * data collection ticked on a first run, and the permissions the start screen asks for
     * allowed. The services it asks for are left for the caller; returns the start screen.
     */
    public static Activity startScreen() throws Exception {
        Activity screen = next(launch());
        if (screen instanceof PrivacyGuideActivity) {
            ((CheckBox) screen.findViewById(R.id.privacy_cb)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.agree_collect_cb)).setChecked(true);
            screen.findViewById(R.id.privacy_get_it_bt).performClick();
            screen = next(screen);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        return screen;
    }

    /** Runs {@link #startScreen} and returns the intent the start screen hands on with. */
    public static Intent handOver() throws Exception {
        return shadowOf(startScreen()).getNextStartedActivity();
    }

    /** Starts the manifest's launcher activity and waits out its splash. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return launcher;
    }

    /** Creates, starts and shows the activity that from started last. */
    public static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs each service that the app has asked to start, as the system would. */
    static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown())
            return texts;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

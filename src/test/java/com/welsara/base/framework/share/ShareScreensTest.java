/*
 * Robolectric tests open the share screens and check what each one shows and how it shares.
 * ShareActivity shows the daily summary when it gets no extras, and a sport, sleep or PAI card
 * from the values passed to starttoShareActivity. ScaleShareActivity, SportShareActivity and
 * SleepShareActivity are checked the same way. Setup stores settings for the test account and
 * sends writes to two media-store image URIs into one in-memory gallery stream. shareFrom then
 * checks the cached capture, taps share, checks the chooser and its ACTION_SEND, and checks that
 * bytes reached the gallery. It resets the stream afterwards, so a second share in the same test
 * must write again.
 */
package com.welsara.base.framework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.ui.Activities.RunTestBase;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

/** Share cards: what each one shows, the picture it captures, and the share it hands to the system. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest extends RunTestBase {

    /** The phone's picture gallery, where the shared picture is stored. */
    private final ByteArrayOutputStream gallery = new ByteArrayOutputStream();

    @Before
    public void settingsAndGallery() {
        // The share screens read the settings of the test account, so each test starts with a
        // stored settings row.
        new SettingDataOperator(app).insertSettings(new UserSettings(ACCOUNT));
        // Items 1 and 2 under the external images collection both write into the same gallery
        // stream, so a write to either one counts in gallery.size().
        for (String id : new String[]{"1", "2"}) {
            shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), gallery);
        }
    }

    private static String text(Activity screen, int id) {
        // The view is cast to TextView, so a wrong id fails with a null pointer or class cast
        // error instead of an assertion message.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the capture and the share popup, taps share, and checks the picture goes with the share. */
    private void shareFrom(Activity screen) {
        // The screens capture their picture and show the popup after a delay, and the file check
        // below fails if this wait is too short.
        idle(800);
        // The capture is read back from the app-named cache folder on external storage, and a zero
        // length means nothing was written.
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name) + "/cache/share.png");
        assertTrue(picture.length() > 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Some screens put the share row in a popup and others keep it on the screen, so the row
        // is taken from the screen itself when no popup was shown.
        View share = popup == null ? screen.findViewById(R.id.ll_share) : popup.getContentView().findViewById(R.id.ll_share);
        share.performClick();
        // The share goes through a chooser, and the actual ACTION_SEND intent is nested inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must point at an item in the gallery's images collection, not at the cache
        // file checked above.
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertTrue("the picture is in the gallery", gallery.size() > 0);
        // The stream is emptied so the next shareFrom call in the same test has to prove its own
        // write.
        gallery.reset();
    }

    @Test
    public void dailySummaryShowsTodaysStepsAndSharesItsPicture() {
        SportsDataOperator sports = new SportsDataOperator(app);
        // One sports record covering the last minute, with 1200 steps, is what the daily summary
        // should add up and show.
        sports.insertSports(new DataSports(ACCOUNT, new DataTime(new Date(System.currentTimeMillis() - 60000), new Date()), 1200, 1, false));
        // Started without extras, ShareActivity shows the daily summary card: child 0 of the card
        // frame is visible and child 1 is hidden.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        FrameLayout cards = share.findViewById(R.id.fl_share);
        assertEquals(View.VISIBLE, cards.getChildAt(0).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).getVisibility());
        assertEquals("1200", text(share, R.id.share_step));
        assertEquals("Ann", text(share, R.id.username));
        shareFrom(share);
        // The back button must close the screen once the share is done.
        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void eachCardShowsWhatItsScreenHandsIn() {
        // Type "1" selects the sport card, which is child 1 of the frame. The float 320f prints as
        // "320.0", and the third tip must contain that.
        Intent sport = ShareActivity.starttoShareActivity(app, "1", "", 8000, "45", 5.6f, 320f, "Good job", "", "", "", "", "", "", 0);
        ShareActivity card = Robolectric.buildActivity(ShareActivity.class, sport).setup().get();
        assertEquals(View.VISIBLE, ((FrameLayout) card.findViewById(R.id.fl_share)).getChildAt(1).getVisibility());
        assertEquals("8000", text(card, R.id.tv_sport_step));
        assertTrue(text(card, R.id.tv_tip3).contains("320.0"));

        // Type "2" selects the sleep card, which is child 2 of the frame.
        Intent sleep = ShareActivity.starttoShareActivity(app, "2", "0", 0, "", 0, 0, "", "07:30", "02:00", "05:30", "23:10", "06:40", "Mar 13", 0);
        card = Robolectric.buildActivity(ShareActivity.class, sleep).setup().get();
        assertEquals(View.VISIBLE, ((FrameLayout) card.findViewById(R.id.fl_share)).getChildAt(2).getVisibility());
        assertEquals("07:30", text(card, R.id.tv_sleep_time));
        // The two texts are joined with no separator and must read "23:10 - 06:40", so one of the
        // two views carries the " - " itself.
        assertEquals("23:10 - 06:40", text(card, R.id.tv_start) + text(card, R.id.tv_end));

        // The values 29, 30 and 100 sit on the colour boundaries: below 30 is orange, 30 to 99 is
        // blue, and 100 or more is green.
        for (int pai : new int[]{29, 30, 100}) {
            Intent pais = ShareActivity.starttoShareActivity(app, "3", "", 12345, "Mar 13", 0f, 0f, "", "07:30", "", "", "", "", "", pai);
            card = Robolectric.buildActivity(ShareActivity.class, pais).setup().get();
            // Steps are shown in thousands with one decimal: 12345 gives 12.345, shown as "12.3".
            assertEquals("12.3", text(card, R.id.pai_share_steps));
            int colour = pai < 30 ? R.color.pai_orange : pai < 100 ? R.color.pai_blue : R.color.pai_green;
            assertEquals(card.getResources().getColor(colour), ((TextView) card.findViewById(R.id.pai_share_value)).getCurrentTextColor());
        }
    }

    @Test
    public void scaleCardShowsTheMembersLatestWeighingAndSharesIt() {
        WeightUserInfo dad = new WeightUserInfo(ACCOUNT, "dad", 1, new UserBirthday(1980, 1, 1), 180, 85, 75, "", true, false);
        // A body record of 85.0 kg is built with ScaleCalculation and stored for the family
        // member, so the card has a latest weighing to show.
        new BodyDataOperator(app).insertBodyData(ScaleCalculation.getBodyDetail(501, dad, 85.0f, 500, new Date()));
        // The scale share screen reads the member to show from this static field, not from an
        // intent.
        IxdeviaUserUtil.selectUserWeightInfo = dad;
        ScaleShareActivity share = Robolectric.buildActivity(ScaleShareActivity.class).setup().get();
        assertEquals("dad", text(share, R.id.username));
        // The weight text carries the kg unit string right after the number.
        assertEquals("85.0" + share.getString(R.string.info_kg), text(share, R.id.tv_weight));
        assertEquals(share.getString(R.string.scale_standard_weight_Overweight), text(share, R.id.weight_state));
        shareFrom(share);
    }

    @Test
    public void sportAndSleepSharePagesShareTheirOwnSection() {
        SportShareActivity sport = Robolectric.buildActivity(SportShareActivity.class).setup().get();
        // The sport share page hides the general share section and shows only its sport section,
        // and the sleep page does the same with its own section.
        assertEquals(View.GONE, sport.findViewById(R.id.share_activity).getVisibility());
        assertEquals(View.VISIBLE, sport.findViewById(R.id.sport_activity).getVisibility());
        shareFrom(sport);
        SleepShareActivity sleep = Robolectric.buildActivity(SleepShareActivity.class).setup().get();
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.sleep_activity).getVisibility());
        shareFrom(sleep);
    }
}

/*
 * Drives the help screens under Robolectric as the logged-in, band-bound user from RunTestBase,
 * and checks what each tap starts. After each tap the test reads the next started intent from the
 * activity's shadow, or from the application's shadow if the activity's is empty, so an intent's
 * action and data can be checked without a real mail or phone app. Every help list reaches the
 * firmware-update answer the same way: a tap on question 0 starts HelpOtaActivity, which is then
 * built from that captured intent and its text read. Tab changes are a click followed by a looper
 * idle.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welsara.base.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Help from the settings: the questions, the feedback mail and the service lines; the older help lists. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest extends RunTestBase {

    /**
     * setup() runs create through visible, so views and listeners exist before the test taps them.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps the first question, which opens the firmware-update help page, and returns that page's text. */
    private String firmwareHelpFrom(Activity screen, int listId) {
        ((ExpandableListView) screen.findViewById(listId)).performItemClick(null, 0, 0);
        // Robolectric only records started activities, so the help page is built here from the
        // recorded intent, with whatever extras the list put in it.
        Intent toOta = shadowOf(screen).getNextStartedActivity();
        HelpOtaActivity ota = Robolectric.buildActivity(HelpOtaActivity.class, toOta).setup().get();
        return ((TextView) ota.findViewById(R.id.help_ota_text)).getText().toString();
    }

    /**
     * An intent started through the application context is recorded on the application's shadow,
     * not the activity's, so that queue is read when the activity's is empty. Each call consumes
     * the intent it returns.
     */
    private static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? shadowOf(from.getApplication()).getNextStartedActivity() : next;
    }

    /**
     * Advances the main looper by 500 ms after the click, so delayed work the click posted, such
     * as the pager's move, has run before the next assertion.
     */
    private static void tab(Activity help, int tabId) {
        help.findViewById(tabId).performClick();
        idle(500);
    }

    @Test
    public void helpAnswersQuestionsSendsFeedbackMailAndDialsTheServiceLine() {
        HelpActivityEng help = open(HelpActivityEng.class);
        // The band list is the one shown at first; the English firmware page is checked by its
        // opening words.
        assertTrue(firmwareHelpFrom(help, R.id.band_ep_list).startsWith("1. Keep the band close"));
        // There is no idle here: the visibility swap between the two lists is checked straight
        // after the click.
        help.findViewById(R.id.help_tab_scale).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.scale_ep_list).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.band_ep_list).getVisibility());

        tab(help, R.id.help_tab_feedback);
        // The feedback form is pager page 1.
        assertEquals(1, ((ViewPager) help.findViewById(R.id.help_pager)).getCurrentItem());
        ((EditText) help.findViewById(R.id.bet_contnet)).setText("strap is loose");
        ((EditText) help.findViewById(R.id.help_custer_phone_number)).setText("555-0100");
        // The submit builds a mail intent whose body must contain the bound band's MAC from
        // RunTestBase and the typed phone number after "number:", and must end with the typed
        // text.
        help.findViewById(R.id.but_submit).performClick();
        Intent mail = next(help);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:helpdesk.intl@vendor.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message, so a mismatch prints the whole text.
        assertTrue(body, body.contains("C0:11:22:33:44:55") && body.contains("number:555-0100") && body.endsWith("strap is loose"));

        tab(help, R.id.help_tab_contact);
        help.findViewById(R.id.help_call_en).performClick();
        Intent dial = next(help);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals("tel:00915550100000", dial.getDataString());
        help.findViewById(R.id.ib_tz_whatsapp).performClick();
        // Robolectric's package manager has no such messaging app installed, so the button falls
        // back to a toast.
        assertEquals("Did not install whatsapp!", ShadowToast.getTextOfLatestToast());
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaHelpShowsTheChinesePagesAddressAndLine() {
        // The zh-rCN qualifier switches resources to Chinese, so the same tap opens the Chinese
        // firmware text.
        HelpActivityEng help = open(HelpActivityEng.class);
        assertTrue(firmwareHelpFrom(help, R.id.band_ep_list).startsWith("1. 让手环"));
        tab(help, R.id.help_tab_feedback);
        // Submitting with empty fields still starts a mail intent; only the recipient for this
        // locale is checked.
        help.findViewById(R.id.but_submit).performClick();
        assertEquals("mailto:helpdesk.cn@vendor.example", next(help).getDataString());
        tab(help, R.id.help_tab_contact);
        // In this locale the international call row is hidden and the domestic button dials
        // instead.
        assertEquals(View.GONE, help.findViewById(R.id.help_call_en_ly).getVisibility());
        help.findViewById(R.id.help_call_cn).performClick();
        assertEquals("tel:4005550100", next(help).getDataString());

        // HelpActivityChina reaches the same Chinese firmware page through its own list id,
        // ep_list.
        assertTrue(firmwareHelpFrom(open(HelpActivityChina.class), R.id.ep_list).startsWith("1. 让手环"));
    }

    @Test
    public void olderHelpListOpensItsAnswers() {
        HelpActivity help = open(HelpActivity.class);
        ExpandableListView list = help.findViewById(R.id.ep_list);
        // The older list is built with seven question groups; expanding the first must give at
        // least one answer row.
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);
        // The back button finishes the screen rather than starting another.
        help.findViewById(R.id.ex_list_back).performClick();
        assertTrue(help.isFinishing());
    }
}

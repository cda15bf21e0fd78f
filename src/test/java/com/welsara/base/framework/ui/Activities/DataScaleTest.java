/*
 * Checks the scale screens against weighings computed and stored as the app does. The reading
 * helper runs the app's body calculation for the main user and reads back the stored row. The kid
 * helper gives a second family member. Tests that change family members start the band service
 * through uploads so the changes reach the server, and wait for them there. The imperial test
 * switches units and restores them in a finally block.
 */
package com.welsara.base.framework.ui.Activities;

import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.set;
import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.text;
import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.DataTestBase;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The scale screens: readings of the selected user, family members, and assigning new weighings. */
public class DataScaleTest extends DataTestBase {
    /**
     * Built only by uploads(), so tests that never call it leave it null; the teardown checks for
     * that.
     */
    private ServiceController<BluetoothLoaderService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The band service, which carries the app's uploads to the server. */
    private void uploads() {
        // As in the base setup, startService only queues the intent, and the service is built from
        // it; here only create() is run.
        new BtCommandExecutor(app).startService();
        service = Robolectric.buildService(BluetoothLoaderService.class, shadowOf(app).getNextStartedService()).create();
    }

    /** A weighing of the main user, worked out as the app does, stored, and read back. */
    private BodyData reading(int daysBack, float weight) {
        // Body metrics come from the app's own calculation for the scale model and the main user's
        // profile, with 500 passed as given, timed at 8:00 on the chosen day.
        new BodyDataOperator(app).insertBodyData(ScaleCalculation.getBodyDetail(IxdeviaUserUtil.ScaleModel,
                IxdeviaUserUtil.mainUserWeightInfo, weight, 500, at(daysBack, 8, 0)));
        // Read back by account and nickname, so the returned row is the one just computed and
        // stored.
        return new BodyDataOperator(app).getBodyData(ACCOUNT, "Ann");
    }

    private static WeightUserInfo kid() {
        // Height 140 and weight aim 33 are what the imperial edit test expects to survive
        // unchanged.
        return new WeightUserInfo(ACCOUNT, "Kid", 1, new UserBirthday(2012, 3, 4), 140, 35, 33, "", true, false);
    }

    @Test
    public void scaleDetailOpensOnTheChosenMetricOfTheLatestReading() {
        BodyData latest = reading(1, 55.5f);
        // The "index" extra picks the starting page; 1 here is the page that shows BMI.
        Activity a = start(ScaleDetailActivity.class, new Intent(app, ScaleDetailActivity.class).putExtra("index", 1));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // The pager's page views are read from the private list, since only the page they show
        // matters here.
        List<View> pages = ReflectionHelpers.getField(a, "mViews");
        assertTrue(((TextView) pages.get(0).findViewById(R.id.data)).getText().toString().startsWith("55.5"));
        assertEquals("" + latest.getBmi(), ((TextView) pages.get(1).findViewById(R.id.data)).getText().toString());
    }

    @Test
    public void scaleFullDetailListsEveryMetricAndOpensOne() {
        BodyData latest = reading(1, 55.5f);
        Activity a = start(ScaleFullDetailActivity.class, null);
        assertEquals(latest.getBodyFatPercent() + "%", text(a, R.id.scale_full_fat_percent));
        assertEquals(latest.getHtBMR() + "", text(a, R.id.scale_full_bmr));
        a.findViewById(R.id.scale_full_bmr_ly).performClick();
        // Tapping the BMR row opens the detail screen at index 8 and finishes this one.
        assertEquals(8, shadowOf(a).getNextStartedActivity().getIntExtra("index", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scaleHistoryChartsTheReadingsAndATappedWeightOpensItsList() {
        reading(2, 56f);
        reading(1, 55.5f);
        ScaleHistoryActivity a = start(ScaleHistoryActivity.class, null);
        // Two weighings on two days give two chart entries.
        assertEquals(2, set(a, R.id.scale_history_chart).getEntryCount());
        // Selecting entry 1 opens the list of readings rather than changing this screen.
        a.onValueSelected(set(a, R.id.scale_history_chart).getEntryForIndex(1), 0, null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ScaleDataListActivity.class.getName(), list.getComponent().getClassName());
        Activity rows = start(ScaleDataListActivity.class, list);
        ListView lv = rows.findViewById(R.id.scale_data_list_lv);
        assertTrue(lv.getAdapter().getCount() > 1);
        // Row 1 of the list shows the weight; each row is built through the adapter directly,
        // without layout.
        assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.data)).getText().toString().startsWith("55.5"));
        // BMI 20.4, body fat 17.7 %, BMR 1357 and subcutaneous fat 11.8 % each read as the
        // standard band that their code stands for.
        for (int row : new int[]{2, 4, 9, 12}) {
            assertEquals(rows.getString(R.string.module_string_body_shape_standard),
                    ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.state)).getText().toString());
        }
    }

    @Test
    public void choosingAFamilyMemberSelectsWhoseReadingsAreShown() {
        new WeightUserDataOperator(app).insertWeightUser(kid());
        // A bare activity acts as the caller so the intent gotoWeightUsersActivity starts can be
        // taken from it and used to build the real screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectWeightUserActivity.gotoWeightUsersActivity(caller, 311);
        SelectWeightUserActivity a = start(SelectWeightUserActivity.class, shadowOf(caller).getNextStartedActivity());
        ListView users = a.findViewById(R.id.as_users_list);
        // Row 0 is the only member stored, Kid.
        users.performItemClick(null, 0, 0);
        assertEquals("Kid", IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        assertEquals("Kid", SharePreferencesUtil.getSharedPreferences(app).getBodyDataWho());
        // The selection also stores 2018 as the main intent, and the chooser finishes.
        assertEquals(2018, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void familyMemberIsAddedAndDeletedHereAndOnTheServer() {
        // Family changes reach the server through the band service, so it must be running before
        // the member is added.
        uploads();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectWeightUserActivity.gotoWeightUsersActivity(caller, 312);
        Activity members = start(SelectWeightUserActivity.class, shadowOf(caller).getNextStartedActivity());
        members.findViewById(R.id.as_add_user_img).performClick();
        Activity add = start(FamilyInfoActivity.class, shadowOf(members).getNextStartedActivity());
        add.findViewById(R.id.family_info_rl_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edt_nickname)).setText("Kid");
        name.findViewById(R.id.dialog_sure).performClick();
        add.findViewById(R.id.family_info_bt_confirm).performClick();
        assertTrue(add.isFinishing());
        assertEquals("Kid", new WeightUserDataOperator(app).getWeightUser(ACCOUNT, "Kid").getNikeName());
        // The local write is checked at once; the server copy arrives later, so it is polled for.
        waitFor(() -> server.account(ACCOUNT).family.containsKey("Kid"));

        // Started without extras, the list now has Kid in row 0, whose edit form offers delete on
        // confirm.
        members = start(SelectWeightUserActivity.class, null);
        ((ListView) members.findViewById(R.id.as_users_list)).performItemClick(null, 0, 0);
        Activity edit = start(FamilyInfoActivity.class, shadowOf(members).getNextStartedActivity());
        edit.findViewById(R.id.family_info_bt_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete).performClick();
        assertNull(new WeightUserDataOperator(app).getWeightUser(ACCOUNT, "Kid"));
        waitFor(() -> !server.account(ACCOUNT).family.containsKey("Kid"));
    }

    @Test
    public void editingAMemberInImperialUnitsKeepsTheStoredCentimetresAndKilograms() {
        uploads();
        new WeightUserDataOperator(app).insertWeightUser(kid());
        // Units are stored statically, so they are set back to metric in the finally block;
        // otherwise a failure would leave imperial units for later tests.
        UnitUtil.setUnit(0, 0);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SelectWeightUserActivity.gotoWeightUsersActivity(caller, 312);
            Activity members = start(SelectWeightUserActivity.class, shadowOf(caller).getNextStartedActivity());
            ((ListView) members.findViewById(R.id.as_users_list)).performItemClick(null, 0, 0);
            Activity edit = start(FamilyInfoActivity.class, shadowOf(members).getNextStartedActivity());
            // 140 cm ÷ 2.54 ≈ 55.1, shown as 55 inches.
            assertEquals("55 " + edit.getString(R.string.info_inch), text(edit, R.id.family_info_height));
            edit.findViewById(R.id.family_info_rl_weight).performClick();
            Dialog weight = ShadowDialog.getLatestDialog();
            ((MyWheelView) weight.findViewById(R.id.wheel_view_wv)).setSeletion(100 - 55);
            weight.findViewById(R.id.btn_ok).performClick();
            edit.findViewById(R.id.family_info_back).performClick();
            // The edit is sent; the test ends only once it has arrived, leaving no request in flight.
            waitFor(() -> server.account(ACCOUNT).family.containsKey("Kid"));
        } finally {
            UnitUtil.setUnit(1, 1);
        }
        WeightUserInfo saved = new WeightUserDataOperator(app).getWeightUser(ACCOUNT, "Kid");
        // 100 lb ÷ 2.2046 ≈ 45.4, saved as 45 kg.
        assertEquals(45, saved.getUserWeight()); // 100 lb
        // Values that were not changed keep their stored centimetres and kilograms.
        assertEquals(140, saved.getUserHeight());
        assertEquals(33, saved.getWeightAim());
    }

    @Test
    public void newWeighingsAreAssignedToTheChosenMember() {
        new WeightUserDataOperator(app).insertWeightUser(kid());
        // One weighing not yet assigned to anyone, of 36.5 kg; 240 and 520 are passed as given.
        new ScaleDataOperator(app).insertScaleData(new ScaleSelectData(ACCOUNT, at(0, 0, 5), 240, 36.5f, 520, false));
        WeightDataSelectActivity a = start(WeightDataSelectActivity.class, null);
        ListView rows = a.findViewById(R.id.weight_select_list);
        // The tap runs on the row view the adapter builds, which opens the member chooser popup
        // held in a private field.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.weight_select_ly).performClick();
        PopupWindow chooser = ReflectionHelpers.getField(a, "mPopupWindow");
        assertTrue(chooser.isShowing());
        ListView members = chooser.getContentView().findViewById(R.id.weight_select_users_list);
        // Position 2 is the row the assertions below expect to be Kid.
        members.performItemClick(null, 2, 2);
        a.findViewById(R.id.weight_select_confirm).performClick();
        // Confirming computes body data for Kid from the weighing, so the fat figure comes out
        // above zero.
        BodyData stored = new BodyDataOperator(app).getBodyData(ACCOUNT, "Kid");
        assertEquals(36.5f, stored.getWeight(), 0f);
        assertTrue(stored.getBodyFatPercent() > 0);
        // Kid's profile weight follows the weighing, 36.5 kept as the whole number 36, and no
        // unassigned weighings remain.
        assertEquals(36, new WeightUserDataOperator(app).getWeightUser(ACCOUNT, "Kid").getUserWeight());
        assertTrue(new ScaleDataOperator(app).getUnSelectedData(ACCOUNT).isEmpty());
        assertTrue(a.isFinishing());
    }
}

/*
 * Robolectric tests drive PrivacyManageActivity and AcPrivacyDelete. Turning data collection off
 * needs a confirming dialog before the screen closes. Turning it back on takes effect right away.
 * Both change the static PrivacyUtils flag and the stored preference together. Each delete row
 * confirms in a dialog and opens AcPrivacyDelete with its own flag. The deletion screen is then
 * started directly: data deletion for a third-party account needs no password, empties its cloud
 * sleep records and keeps the user logged in. Account deletion needs the right password, then
 * removes the server account, logs out and sends a band command.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** PrivacyManageActivity and AcPrivacyDelete. */
public class AccountPrivacyTest extends AccountTestBase {
    private static final String ANN = "ann@example.com";

    @Test
    public void dataCollectionIsRevokedAfterConfirmationAndGrantedAgain() {
        PrivacyManageActivity manage = start(PrivacyManageActivity.class);
        ((CheckBox) manage.findViewById(R.id.privacy_cb)).setChecked(false);
        // With the box unchecked, back shows a confirming dialog instead of finishing.
        manage.findViewById(R.id.privacy_back).performClick();
        assertFalse(manage.isFinishing());
        // The flag and the preference change only after the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.collect_done).performClick();
        assertFalse(PrivacyUtils.privacyGranted);
        assertFalse(SharePreferencesUtil.getSharedPreferences(app).getDataCollect());
        assertTrue(manage.isFinishing());

        manage = start(PrivacyManageActivity.class);
        ((CheckBox) manage.findViewById(R.id.privacy_cb)).setChecked(true);
        // Turning collection back on needs no dialog, and both values are true right after back.
        manage.findViewById(R.id.privacy_back).performClick();
        assertTrue(PrivacyUtils.privacyGranted);
        assertTrue(SharePreferencesUtil.getSharedPreferences(app).getDataCollect());
    }

    @Test
    public void privacyRowsOpenDeletionAndDisclaimer() {
        PrivacyManageActivity manage = start(PrivacyManageActivity.class);
        // Each pair holds a row id and the flag AcPrivacyDelete must receive: 601 for data
        // deletion and 602 for account deletion.
        int[][] rows = {{R.id.privacy_delete_data, 601}, {R.id.user_account_delete, 602}};
        for (int[] row : rows) {
            manage.findViewById(row[0]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.collect_done).performClick();
            Intent delete = shadowOf(manage).getNextStartedActivity();
            assertEquals(AcPrivacyDelete.class.getName(), delete.getComponent().getClassName());
            assertEquals(row[1], delete.getIntExtra("privacy_delete", 0));
        }
        manage.findViewById(R.id.privacy_disclaimer).performClick();
        AcPrivacyDisClaimer disclaimer = start(AcPrivacyDisClaimer.class, shadowOf(manage).getNextStartedActivity());
        WebView page = disclaimer.findViewById(R.id.privacy_disclaimer_web);
        // Only the end of the loaded URL is checked, so the host and path before it may change.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/privacyAgreement.html"));
    }

    private AcPrivacyDelete deletion(int flag) {
        // The screen is started with its flag directly, without going through the manage screen.
        return start(AcPrivacyDelete.class, new Intent(app, AcPrivacyDelete.class).putExtra("privacy_delete", flag));
    }

    @Test
    public void deleteDataOfAThirdPartyAccountClearsItsCloudRecords() {
        accountOnServer("wx42", "wx42");
        // One cloud sleep record exists, so that its removal can be seen.
        server.account("wx42").sleeps.put("2024-01-01", new JSONObject());
        loggedIn("wx42");
        AcPrivacyDelete delete = deletion(601);
        // For data deletion on this account the password field is hidden, and the button works
        // without it.
        assertEquals(View.GONE, delete.findViewById(R.id.privacy_delete_et).getVisibility());
        delete.findViewById(R.id.privacy_delete_bt).performClick();
        waitFor(delete::isFinishing);
        assertEquals(delete.getString(R.string.privacy_delete_data_success), toast());
        assertTrue(server.account("wx42").sleeps.isEmpty());
        // Deleting data must leave the user logged in.
        assertNotNull(IxdeviaUserUtil.loginUser);
    }

    @Test
    public void deleteAccountNeedsTheEmailPasswordThenLogsOut() {
        accountOnServer(ANN, "secret1");
        loggedIn(ANN);
        AcPrivacyDelete delete = deletion(602);
        EditText password = delete.findViewById(R.id.privacy_delete_et);
        password.setText("wrong1");
        delete.findViewById(R.id.privacy_delete_bt).performClick();
        waitFor(() -> "wrong password".equals(toast()));
        // After a wrong password the button stays visible and the server account stays, so the
        // user can try again.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.privacy_delete_bt).getVisibility());
        assertNotNull(server.account(ANN));

        password.setText("secret1");
        // This call's result is dropped, so the later call is expected to show what the deletion
        // sent, which must include the same command as the sign-out test.
        bandCommands();
        delete.findViewById(R.id.privacy_delete_bt).performClick();
        waitFor(delete::isFinishing);
        assertNull(server.account(ANN));
        assertNull(IxdeviaUserUtil.loginUser);
        assertNull(new UserDataOperator(app).getLoginUser());
        assertTrue(bandCommands().contains("198"));
    }
}

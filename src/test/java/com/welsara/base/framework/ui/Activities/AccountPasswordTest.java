/*
 * Robolectric tests drive registration on RegistActivity and the password reset on FindPwdActivity
 * against the fake account server. register fills the e-mail and both password fields and taps
 * finish. askForPin types the e-mail, asks for a PIN and waits until the server holds one.
 * Successful paths compare the server's stored password with PwdCrypto.encrypt of the typed one,
 * so they need encrypt to give the same output for the same input. Refused paths check the toast
 * and that the server's account state stays the same.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.PwdCrypto;

import org.junit.Test;

/** Registration (RegistActivity) and the password reset (FindPwdActivity). */
public class AccountPasswordTest extends AccountTestBase {
    private static final String BEN = "ben@example.com";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private RegistActivity register(String email, String pwd1, String pwd2) {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.edt_email, email);
        type(regist, R.id.edt_pwp1, pwd1);
        type(regist, R.id.edt_pwp2, pwd2);
        regist.findViewById(R.id.btn_finish).performClick();
        return regist;
    }

    @Test
    public void registrationCreatesTheEmailAccount() throws Exception {
        RegistActivity regist = register(BEN, "secret1", "secret1");
        waitFor(() -> regist.getString(R.string.regist_success).equals(toast()));
        // The server holds the encrypted password, not the typed text.
        assertEquals(PwdCrypto.encrypt("secret1"), server.account(BEN).passwd);
    }

    @Test
    public void registrationIsRefusedForUnequalPasswordsOrAnExistingAccount() {
        RegistActivity regist = register(BEN, "secret1", "secret2");
        // Unequal passwords are refused before any request, so one looper pass shows the toast,
        // and no account is created.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(regist.getString(R.string.toast_password_invalid), toast());
        assertNull(server.account(BEN));

        accountOnServer(BEN, "secret1");
        register(BEN, "secret1", "secret1");
        // For an existing account the refusal text comes from the server.
        waitFor(() -> "account exists".equals(toast()));
    }

    private FindPwdActivity askForPin(String email) {
        FindPwdActivity find = start(FindPwdActivity.class);
        type(find, R.id.edt_username, email);
        find.findViewById(R.id.tv_left_num).performClick();
        // The PIN is created on the server after a request, so the helper waits for it before the
        // test types it in.
        waitFor(() -> server.pin(email) != null);
        return find;
    }

    @Test
    public void passwordResetWithTheMailedPinSetsTheNewPassword() throws Exception {
        accountOnServer(BEN, "secret1");
        FindPwdActivity find = askForPin(BEN);
        type(find, R.id.edt_identifycard, server.pin(BEN));
        find.findViewById(R.id.btn_next).performClick();
        // The new-password fields are only added once the server accepts the PIN, so findViewById
        // returns null until then.
        waitFor(() -> find.findViewById(R.id.edt_rePwd1) != null);
        type(find, R.id.edt_rePwd1, "newpass1");
        type(find, R.id.edt_rePwd2, "newpass1");
        find.findViewById(R.id.btn_next).performClick();
        // The finish button only appears after the new password is accepted.
        waitFor(() -> find.findViewById(R.id.btn_finish) != null);
        assertEquals(PwdCrypto.encrypt("newpass1"), server.account(BEN).passwd);
        find.findViewById(R.id.btn_finish).performClick();
        assertTrue(find.isFinishing());
    }

    @Test
    public void aWrongPinKeepsTheResetAtItsFirstStep() throws Exception {
        accountOnServer(BEN, "secret1");
        FindPwdActivity find = askForPin(BEN);
        // A leading "x" makes the typed code differ from the server's PIN, whatever that PIN is.
        type(find, R.id.edt_identifycard, "x" + server.pin(BEN));
        find.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "wrong PIN".equals(toast()));
        // The second step never loads, and the stored password stays the old one.
        assertNull(find.findViewById(R.id.edt_rePwd1));
        assertFalse(find.isFinishing());
        assertEquals(PwdCrypto.encrypt("secret1"), server.account(BEN).passwd);
    }
}

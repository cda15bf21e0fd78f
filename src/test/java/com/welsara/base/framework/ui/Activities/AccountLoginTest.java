/*
 * Robolectric tests drive LoginActivity against the fake account server. An e-mail login must
 * restore the profile and family members and open MainActivity. A wrong password or an account
 * name that is not an e-mail address must show a toast and leave the screen open. A third-party
 * sign-in, faked through the Platform user system property, must register a new account on first
 * use and log in on the second. A cancelled sign-in must drop its spinner, logo taps must switch
 * the mode value, and the text links must open their screens.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welsara.base.framework.MyApplication;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.MainActivity;

import cn.sharesdk.framework.Platform;
import com.alibaba.fastjson.JSON;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AccountLoginTest extends AccountTestBase {
    private static final String ANN = "ann@example.com";

    @After
    public void noSignInUser() {
        // The fake sign-in user is a JVM-wide system property, so it is cleared after each test to
        // keep it from reaching the next one.
        System.clearProperty(Platform.USER_PROPERTY);
    }

    private LoginActivity typeAndLogin(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void emailLoginOfAnExistingAccountRestoresItAndOpensTheDashboard() {
        accountOnServer(ANN, "secret1");
        server.account(ANN).info.put("nickname", "Ann");
        server.account(ANN).info.put("sexCode", "0");
        server.account(ANN).info.put("birthday", "1990-5-4");
        server.account(ANN).info.put("height", "165");
        server.account(ANN).info.put("weight", "55.5");
        // Family member values arrive as strings with decimals, such as height '120.5' and weight
        // '24.8'.
        server.account(ANN).family.put("Kid", JSON.parseObject("{nickname:'Kid',sexCode:'1',birthday:'2015-06-01',height:'120.5',weight:'24.8',weightTar:'25'}"));

        LoginActivity login = typeAndLogin(ANN, "secret1");
        // Login waits for the server's reply, so the test polls until the screen finishes.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("Ann", new UserDataOperator(app).getLoginUser().getUserFirstName());
        WeightUserInfo kid = new WeightUserDataOperator(app).getWeightUser(ANN, "Kid");
        // 120.5 is stored as 120 and 24.8 as 24, so the fractional part is cut off, not rounded.
        assertEquals(120, kid.getUserHeight());
        assertEquals(24, kid.getUserWeight());
        // The main screen learns from this stored flag that it was opened by a login.
        assertEquals(SharePreferencesUtil.MAIN_INTENT_LOGIN, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
    }

    @Test
    public void loginIsRefusedForAWrongPasswordOrAnAccountThatIsNoEmail() {
        accountOnServer(ANN, "secret1");
        LoginActivity login = typeAndLogin(ANN, "wrong1");
        // The toast shows the server's own refusal text, which only arrives after the request,
        // hence the polling.
        waitFor(() -> "wrong password".equals(toast()));
        assertFalse(login.isFinishing());

        // "ann" is not an e-mail address, so it is refused locally. One pass of the main looper is
        // enough to show the format toast, and no screen is started.
        login = typeAndLogin("ann", "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.toast_password_format), toast());
        assertNull(next(login));
    }

    @Test
    public void thirdPartySignInAfterTheFirstRunRegistersTheUserWhoseProfileIsUploaded() {
        // The account id the test expects later is the part before the colon.
        System.setProperty(Platform.USER_PROPERTY, "wx42:Wang");
        LoginActivity login = start(LoginActivity.class, toLogin);
        login.findViewById(R.id.btnWeChat).performClick();
        waitFor(login::isFinishing);
        Intent info = shadowOf(login).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // Flag 100 and the account id tell InfoActivity to set up the profile of a new account.
        assertEquals(100, info.getIntExtra("infoActivity_Flg", 0));
        assertEquals("wx42", info.getStringExtra("infoActivity_userAccount"));
        // The account exists on the server before the profile is filled in, so only the profile
        // upload is still pending.
        assertNotNull(server.account("wx42"));
        // Data collection was accepted in the privacy guide: the new profile reaches the server.
        InfoActivity profile = start(InfoActivity.class, info);
        profile.findViewById(R.id.btn_finish).performClick();
        assertEquals(MainActivity.class.getName(), next(profile));
        waitFor(() -> server.account("wx42").info.containsKey("nickname"));

        // The account and its profile exist now: the second sign-in logs in to it.
        login = start(LoginActivity.class);
        login.findViewById(R.id.btnWeChat).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void cancelledThirdPartySignInStaysOnLoginWithoutTheSpinner() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btnQQ).performClick();
        // Tapping QQ shows a spinner dialog right away.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No sign-in user is set in this test. After two seconds of looper time no screen may be
        // opened, and the spinner must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next(login));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreThanSevenLogoTapsSwitchBetweenDebugAndReleaseMode() {
        LoginActivity login = start(LoginActivity.class);
        // Seven taps must leave the value alone, and eight must flip it between 0 and 2. Starting
        // from 0, the three rounds expect 0, 2 and 0.
        for (int taps : new int[]{7, 8, 8}) {
            int before = MyApplication.IXDEVIA_HEALTHY_VISION;
            for (int i = 0; i < taps; i++) login.findViewById(R.id.login_logo_img).performClick();
            // Two seconds pass between rounds, and the expected value is worked out from each
            // round alone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int expected = taps == 7 ? before : before == 2 ? 0 : 2;
            assertEquals(expected, MyApplication.IXDEVIA_HEALTHY_VISION);
        }
        // After two flips the stored debug preference must be off.
        assertFalse(SharePreferencesUtil.getSharedPreferences(app).getVersionDebug());
    }

    @Test
    public void loginLinksOpenPasswordResetRegistrationAndPolicy() {
        // links and screens are parallel arrays, so the link at each index must open the screen at
        // the same index.
        int[] links = {R.id.tv_forget_pwd, R.id.tv_go_regist, R.id.policy_text};
        Class<?>[] screens = {FindPwdActivity.class, RegistActivity.class, PolicyActivity.class};
        for (int i = 0; i < links.length; i++) {
            LoginActivity login = start(LoginActivity.class); // taps closer than 1 s count once
            login.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), next(login));
        }
    }
}

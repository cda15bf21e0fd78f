/*
 * Hosts the registration flow as fragments swapped into one container, starting with the
 * password-setting fragment. Both fragments are created once in onCreate and reused by the goto
 * methods, and each switch is added to the back stack. The back key is intercepted to finish the
 * whole activity rather than pop a fragment.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.fragment.EmailRegistFrament;
import com.welsara.base.framework.ui.fragment.SetPwdFrament;

public class RegistActivity extends BaseActivity {
    private EmailRegistFrament mEmailRegistFrament;
    private SetPwdFrament mSetPwdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_regist);

        mSetPwdFragment = new SetPwdFrament();
        mEmailRegistFrament = new EmailRegistFrament();

        gotoPwdRegist();
    }

    /**
     * The username is stored on the reused password fragment before it is shown, so that fragment
     * has it when it comes up.
     */
    public void gotoStep2(String username) {
        mSetPwdFragment.username = username;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mSetPwdFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void gotoEmailRegist() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mEmailRegistFrament);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void gotoPwdRegist() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mSetPwdFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only the first back event is handled. Auto-repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}

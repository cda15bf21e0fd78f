/*
 * Runs a three-step password recovery flow as fragments swapped in one container: verification, a
 * reset form for a given user name, and a success page. gotoStep2 and gotoStep3 advance the flow.
 * back() pops one step, or finishes the activity once the back stack is empty.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.fragment.GetIdentifyCardFrament;
import com.welsara.base.framework.ui.fragment.ReSetPwdFrament;
import com.welsara.base.framework.ui.fragment.ReSetPwdSucceseFragment;

public class FindPwdActivity extends BaseActivity {

    private GetIdentifyCardFrament mGetIdentifyCardFrament;
    private ReSetPwdFrament mReSetPwdFrament;
    private ReSetPwdSucceseFragment mReSetPwdSucceseFragment;
    /**
     * When false, the back key is passed to the superclass instead of stepping back through the
     * flow.
     */
    private boolean canBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        mGetIdentifyCardFrament = new GetIdentifyCardFrament();
        mReSetPwdFrament = new ReSetPwdFrament();
        mReSetPwdSucceseFragment = new ReSetPwdSucceseFragment();
        // Step 1 is added without the back stack, so going back from it finishes the activity
        // instead of showing an empty container. After a restore the fragment manager has already
        // put back the shown step.
        if (savedInstanceState == null) {
            gotoStep1();
        }
    }

    public void gotoStep1() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_content, mGetIdentifyCardFrament);
        transaction.commit();
    }

    public void gotoStep2(String name) {
        // The user name is stored on the fragment before the transaction that shows it.
        mReSetPwdFrament.username = name;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mReSetPwdFrament);
        // Adding to the back stack lets back() return from step 2 to step 1.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void gotoStep3() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mReSetPwdSucceseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back() {
        // From step 3, back goes to step 2, then step 1; with step 1 showing, the stack count is 0
        // and the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void setCanBack(boolean canback){
        this.canBack = canback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down, so holding back does not skip
        // several steps.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && canBack) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

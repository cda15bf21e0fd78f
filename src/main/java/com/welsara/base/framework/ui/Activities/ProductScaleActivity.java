/*
 * Shows the name of the scale bound to the logged-in user as the page title. Its buttons lead to
 * unbinding, family member management or back. The title is refreshed in onResume from the stored
 * login user, so returning from the unbind screen with no scale left closes this page.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;

public class ProductScaleActivity extends BaseActivity implements View.OnClickListener {

    private UserInfo loginUser;

    private ImageButton ib_back;
    private TextView tv_title;

    private RelativeLayout rl_unbind;
    private RelativeLayout rl_family_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scale);
        initData();
        initView();
        setListener();
    }

    private void initData() {
    }

    private void initView() {
        rl_unbind = findViewById(R.id.rl_unbind);
        rl_family_manager = findViewById(R.id.rl_family_manager);
        ib_back = findViewById(R.id.ib_back);
        tv_title = findViewById(R.id.title);
    }

    /**
     * Refreshing here rather than in onCreate picks up changes made on screens opened from this
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setViewContent();
    }

    private void setListener() {
        rl_unbind.setOnClickListener(this);
        rl_family_manager.setOnClickListener(this);
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_unbind:
                Intent intent = new Intent(this, UnbindActivity.class);
                intent.putExtra("scale", true);
                startActivity(intent);
                break;
            case R.id.rl_family_manager:
                SelectWeightUserActivity.gotoWeightUsersActivity(this, 312);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void setViewContent() {
        IxdeviaLog.e("setViewContent ");
        // The user is read through UserDataOperator on every call rather than cached, so a binding
        // removed elsewhere is seen here.
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        // With no logged-in user nothing changes, and the title keeps its layout value.
        if (loginUser != null) {
            loginUser.getUserAccount();
            BindScale mBindDevice = loginUser.getBindScale();
            IxdeviaLog.e("mBindDevice = " + mBindDevice);
            if (mBindDevice == null) {
                // Without a bound scale this page has nothing to show, so it closes and skips the
                // title update.
                finish();
                return;
            } else {
                if (mBindDevice.getScaleName() == null || mBindDevice.getScaleName().length() == 0) {
                    // A null or empty name falls back to HS10. Only the in-memory object is
                    // changed; nothing here saves it.
                    mBindDevice.setScaleName("HS10");
                }
                tv_title.setText("" + mBindDevice.getScaleName());
            }
        }
    }
}

/*
 * Shows the policy screen from its layout, and the back image closes it with finish().
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsara.base.framework.R;

public class PolicyActivity extends BaseActivity {
    private ImageView policy_ac_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        policy_ac_back = (ImageView)findViewById(R.id.policy_ac_back);
        // finish() returns to the previous activity on the back stack without storing anything.
        policy_ac_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows a static information screen whose back control simply closes it.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;

import com.welsara.base.framework.R;

public class WhatIsPaiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_pai);

        findViewById(R.id.what_pai_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}

/*
 * Presents a menu of three help topics plus a back button, all routed through one onClick switch
 * on the clicked view's id. The work and use rows each start PaiDescribeActivity with
 * PAI_INTENT_TYPE set to 1 or 2, which that screen turns into its four-page or six-page set. The
 * what row opens WhatIsPaiActivity without any extra, and back finishes this screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welsara.base.framework.R;

/**
 * Lets the user select which Pai description to show.
 */
public class PaiDescribeSelectActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key shared with PaiDescribeActivity, which reads it back with 1 as the default.
     */
    public static final String PAI_INTENT_TYPE = "pai_describe_type";
    /**
     * PaiDescribeActivity tests only for 1; every other value, including 2 below, selects its
     * six-page set.
     */
    public static final int PAI_INTENT_TYPE_HOW_WORK = 1;
    public static final int PAI_INTENT_TYPE_USE_PAI = 2;
    public static final int PAI_INTENT_TYPE_WHAT_PAI = 3;

    private ImageButton pai_describe_select_back;
    private RelativeLayout pai_describe_select_pai_work;
    private RelativeLayout pai_describe_select_use_pai;
    private RelativeLayout pai_describe_select_what_pai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pai_describe_select);
        initView();
    }

    private void initView() {
        pai_describe_select_back = (ImageButton) findViewById(R.id.pai_describe_select_back);
        pai_describe_select_pai_work = (RelativeLayout) findViewById(R.id.pai_describe_select_pai_work);
        pai_describe_select_use_pai = (RelativeLayout) findViewById(R.id.pai_describe_select_use_pai);
        pai_describe_select_what_pai = (RelativeLayout) findViewById(R.id.pai_describe_select_what_pai);

        // All four views share this activity as listener, so onClick must tell them apart by id.
        pai_describe_select_back.setOnClickListener(this);
        pai_describe_select_pai_work.setOnClickListener(this);
        pai_describe_select_use_pai.setOnClickListener(this);
        pai_describe_select_what_pai.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click from an id not listed here falls through with no action.
        switch (v.getId()) {
            case R.id.pai_describe_select_back:
                finish();
                break;
            case R.id.pai_describe_select_pai_work:
                Intent it_pai_work = new Intent(PaiDescribeSelectActivity.this, PaiDescribeActivity.class);
                it_pai_work.putExtra(PAI_INTENT_TYPE, PAI_INTENT_TYPE_HOW_WORK);
                startActivity(it_pai_work);
                break;
            case R.id.pai_describe_select_use_pai:
                Intent it_use_pai = new Intent(PaiDescribeSelectActivity.this, PaiDescribeActivity.class);
                it_use_pai.putExtra(PAI_INTENT_TYPE, PAI_INTENT_TYPE_USE_PAI);
                startActivity(it_use_pai);
                break;
            case R.id.pai_describe_select_what_pai:
                // Nothing is put on this Intent, so the target receives no PAI_INTENT_TYPE.
                Intent it_what_pai = new Intent(PaiDescribeSelectActivity.this, WhatIsPaiActivity.class);
                startActivity(it_what_pai);
                break;
        }
    }

}

/*
 * Test screen with three buttons that share one click listener. initView binds the buttons and
 * routes each click to onClick, where the view id selects a case. onCreate also creates a
 * WeightUserDataOperator bound to this activity.
 */
package com.welsara.base.framework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.Activities.BaseActivity;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;

public class MainActivityTest extends BaseActivity implements View.OnClickListener{
    private Button pre_cmd_bt, next_cmd_bt,write_bt;
    private WeightUserDataOperator mWeightUserDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        // initView must run after setContentView; before it, findViewById would return null and
        // setOnClickListener would throw.
        initView();
        mWeightUserDataOperator =new WeightUserDataOperator(this);

    }

    private void initView(){
        pre_cmd_bt = (Button) findViewById(R.id.pre_cmd_bt);
        next_cmd_bt = (Button) findViewById(R.id.next_cmd_bt);
        write_bt = (Button) findViewById(R.id.write_bt);

        pre_cmd_bt.setOnClickListener(this);
        next_cmd_bt.setOnClickListener(this);
        write_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views without a matching id fall out of the switch and do nothing.
        switch (v.getId()){
            case R.id.pre_cmd_bt:
                break;
            case R.id.next_cmd_bt:
                break;
            case R.id.write_bt:
                break;
        }
    }
}

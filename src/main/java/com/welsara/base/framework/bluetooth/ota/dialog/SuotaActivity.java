/*
 * Abstract base activity for the update screen; onCreate only calls AppCompatActivity's version.
 */
package com.welsara.base.framework.bluetooth.ota.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class SuotaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

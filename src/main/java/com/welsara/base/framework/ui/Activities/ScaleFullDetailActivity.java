/*
 * Shows the full body-composition breakdown for one stored BodyData record and lets the user open
 * a detail page for each value. onCreate binds the views first. initData then looks the record up
 * through BodyDataOperator using the shared user state in IxdeviaUserUtil, fills the text views in
 * kg or lb depending on UnitUtil.unit_weight_Metric, and colours each one from the record's
 * BodyDataStandard levels. Tapping a row makes onClick map it to a page index, start
 * ScaleDetailActivity with that index and close this screen; the back button only closes it.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.framework.R;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

public class ScaleFullDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in initData. Each row's layout, the matching _ly id, is the click target, not
     * these text views.
     */
    private TextView scale_full_fat_percent, scale_full_muscle_percent,
            scale_full_water, scale_full_bone_mass, scale_full_visceral, scale_full_bmr,
            scale_full_subcutis, scale_full_lean_weight, scale_full_muscle_weight,
            scale_full_fat_weight;
    /**
     * Stays null when no user is logged in or the lookup returns null; in that case every view
     * keeps its layout text.
     */
    private BodyData bodyData;
    private BodyDataOperator mBodyDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_full_detail);
        // initView must run before initData, because initData writes into the text views that
        // initView looks up. In the reverse order those fields would still be null.
        initView();
        initData();
    }

    private void initData() {
        mBodyDataOperator = new BodyDataOperator(this);
        // A selected user takes precedence: the record is looked up by the logged-in account plus
        // the selected user's nickname. Otherwise the lookup uses the account plus the login
        // user's first name. Both branches need loginUser, so without it no lookup happens.
        if (IxdeviaUserUtil.selectUserWeightInfo != null && IxdeviaUserUtil.loginUser != null) {
            bodyData = mBodyDataOperator.getBodyData(IxdeviaUserUtil.loginUser.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        } else if (IxdeviaUserUtil.loginUser != null) {
            bodyData = mBodyDataOperator.getBodyData(IxdeviaUserUtil.loginUser.getUserAccount(), IxdeviaUserUtil.loginUser.getUserFirstName());
        }
        IxdeviaLog.e("ScaleFullDetailActivity bodyData = " + bodyData);
        // A record whose body score or fat weight is zero or below gets nothing filled in. The
        // null check must come first so no getter is called on a null record.
        if (bodyData != null && bodyData.getBodyScore() > 0 && bodyData.getBodyFatWeight() > 0) {
            BodyDataStandard bodyDataStandard = bodyData.getBodyDataStandard();
            float ht_Bone = bodyData.getHtBone();
            int ht_VFAL = bodyData.getHtVFAL();
            bodyData.getProtein();
            // Held as a float so string concatenation prints a decimal; for example, a sub fat of
            // 20 shows as 20.0%.
            float subFat = bodyData.getSubFat();
            float leanWeight = bodyData.getLeanWeight();
            float muscleWeight = bodyData.getMuscleWeight();
            float bodyFatWeight = bodyData.getBodyFatWeight();
            String unit = "kg";
            // Only the mass values are converted: bone, lean, muscle weight and fat weight.
            // Percentages, the visceral level and BMR are shown as stored in either unit system.
            if (!UnitUtil.unit_weight_Metric) {
                ht_Bone = UnitUtil.kgToLBForFatScale(ht_Bone);
                leanWeight = UnitUtil.kgToLBForFatScale(leanWeight);
                muscleWeight = UnitUtil.kgToLBForFatScale(muscleWeight);
                bodyFatWeight = UnitUtil.kgToLBForFatScale(bodyFatWeight);
                unit = "lb";
            }
            // Concatenating a float with the unit gives text like 30.0kg, or the converted value
            // followed by lb when imperial units are on.
            scale_full_muscle_weight.setText(muscleWeight + unit);
            scale_full_fat_weight.setText(bodyFatWeight + unit);
            scale_full_fat_percent.setText(bodyData.getBodyFatPercent() + "%");
            scale_full_muscle_percent.setText(bodyData.getMusclePercent() + "%");
            scale_full_water.setText(bodyData.getWaterPercent() + "%");
            scale_full_bone_mass.setText(ht_Bone + unit);
            // Adding an empty string turns the int into text; for example, level 8 shows as 8 with
            // no unit.
            scale_full_visceral.setText(ht_VFAL + "");
            scale_full_bmr.setText(bodyData.getHtBMR() + "");
            scale_full_subcutis.setText(subFat + "%");
            scale_full_lean_weight.setText(leanWeight + unit);

            // Colour each value according to its standard level
            if (bodyDataStandard != null) {
                // Water level 0 is light orange; levels -1, 1 and 2 are deep green.
                switch (bodyDataStandard.getWaterStandard()) {
                    case -1:
                        scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_water.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                    case 1:
                        scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                }
                // Bone mass follows the same split as water: 0 is light orange, and -1, 1 and 2
                // are deep green.
                switch (bodyDataStandard.getHtBoneStandard()) {
                    case -1:
                        scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_bone_mass.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                    case 1:
                        scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                }
                // Visceral fat uses the reverse split: -1 and 0 are deep green, while 1 and 2 are
                // light orange.
                switch (bodyDataStandard.getHtVFALStandard()) {
                    case -1:
                        scale_full_visceral.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_visceral.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 1:
                        scale_full_visceral.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                    case 2:
                        scale_full_visceral.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                }
                // BMR lists no level 2. Only level 0 differs, shown in light green.
                switch (bodyDataStandard.getHtBMRStandard()) {
                    case -1:
                        scale_full_bmr.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_bmr.setTextColor(getResources().getColor(R.color.light_green));
                        break;
                    case 1:
                        scale_full_bmr.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                }
                // Muscle percent and muscle weight always get the same colour: level 0 is light
                // orange, and the other listed levels are deep green.
                switch (bodyDataStandard.getMuscleStandard()) {
                    case -1:
                        scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.light_orange));
                        scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                    case 1:
                        scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                }
                // Body fat is the only value with a level 3, which colours both the percent and
                // weight views scale_red. Level 0 is light orange.
                switch (bodyDataStandard.getBodyFatStandard()) {
                    case -1:
                        scale_full_fat_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_fat_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_fat_percent.setTextColor(getResources().getColor(R.color.light_orange));
                        scale_full_fat_weight.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                    case 1:
                        scale_full_fat_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_fat_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_fat_percent.setTextColor(getResources().getColor(R.color.deep_green));
                        scale_full_fat_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 3:
                        scale_full_fat_percent.setTextColor(getResources().getColor(R.color.scale_red));
                        scale_full_fat_weight.setTextColor(getResources().getColor(R.color.scale_red));
                        break;
                }
                // Sub fat uses three colours: 0 is light green, 2 is light orange, and -1 and 1
                // are deep green.
                switch (bodyDataStandard.getSubFatStandard()) {
                    case -1:
                        scale_full_subcutis.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_subcutis.setTextColor(getResources().getColor(R.color.light_green));
                        break;
                    case 1:
                        scale_full_subcutis.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_subcutis.setTextColor(getResources().getColor(R.color.light_orange));
                        break;
                }
                // Every listed lean weight level maps to deep green.
                switch (bodyDataStandard.getLeanWeightStandard()) {
                    case -1:
                        scale_full_lean_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 0:
                        scale_full_lean_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 1:
                        scale_full_lean_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                    case 2:
                        scale_full_lean_weight.setTextColor(getResources().getColor(R.color.deep_green));
                        break;
                }
            }
        }

    }

    private void initView() {
        scale_full_fat_percent = (TextView) findViewById(R.id.scale_full_fat_percent);
        scale_full_muscle_percent = (TextView) findViewById(R.id.scale_full_muscle_percent);
        scale_full_water = (TextView) findViewById(R.id.scale_full_water);
        scale_full_bone_mass = (TextView) findViewById(R.id.scale_full_bone_mass);
        scale_full_visceral = (TextView) findViewById(R.id.scale_full_visceral);
        scale_full_bmr = (TextView) findViewById(R.id.scale_full_bmr);
        scale_full_subcutis = (TextView) findViewById(R.id.scale_full_subcutis);
        scale_full_lean_weight = (TextView) findViewById(R.id.scale_full_lean_weight);
        scale_full_muscle_weight = (TextView) findViewById(R.id.scale_full_muscle_weight);
        scale_full_fat_weight = (TextView) findViewById(R.id.scale_full_fat_weight);
        initClick();
    }

    /**
     * Every row uses this activity as its listener, so onClick tells the rows apart by view id.
     */
    private void initClick() {
        findViewById(R.id.scale_full_detail_back).setOnClickListener(this);
        findViewById(R.id.scale_full_fat_percent_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_muscle_percent_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_water_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_bone_mass_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_visceral_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_bmr_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_subcutis_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_lean_weight_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_muscle_weight_ly).setOnClickListener(this);
        findViewById(R.id.scale_full_fat_weight_ly).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A value of -1 means no detail page. It stays -1 for the back button and for any id not
        // listed, and that skips the intent block.
        int index = -1;
        switch (view.getId()) {
            case R.id.scale_full_detail_back:
                finish();
                break;
            // The fat percent and fat weight rows open the same index, 2, and the two muscle rows
            // share 3. Each number is passed to ScaleDetailActivity under the key index, so
            // changing one here opens a different page there.
            case R.id.scale_full_fat_percent_ly:
            case R.id.scale_full_fat_weight_ly:
                index=2;
                break;
            case R.id.scale_full_muscle_percent_ly:
            case R.id.scale_full_muscle_weight_ly:
                index=3;
                break;
            case R.id.scale_full_water_ly:
                index=5;
                break;
            case R.id.scale_full_bone_mass_ly:
                index=6;
                break;
            case R.id.scale_full_visceral_ly:
                index=7;
                break;
            case R.id.scale_full_bmr_ly:
                index=8;
                break;
            case R.id.scale_full_subcutis_ly:
                index=9;
                break;
            case R.id.scale_full_lean_weight_ly:
                index=10;
                break;
        }
        if(index!=-1){
            // This screen finishes right after launching the detail page, so going back from that
            // page does not return to this screen.
            Intent intent=new Intent(ScaleFullDetailActivity.this,ScaleDetailActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            finish();
        }
    }
}

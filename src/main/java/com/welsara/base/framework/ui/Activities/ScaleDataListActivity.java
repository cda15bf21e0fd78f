/*
 * Shows one body composition reading as a list of rows, each with an icon, a label, a value and a
 * rating. onCreate takes the BodyData held in the static ScaleBodyDataConstant.bodyData, then
 * initView binds ScaleAdapter to the ListView and the back arrow to onClick, and initData fills
 * dataList, which the adapter reads on every call. Each row's rating text and background come from
 * a BodyDataStandard code, mapped by a switch to a BodyDataStandardTip string resource and a
 * drawable. Weight values are converted to pounds when UnitUtil reports non-metric units.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BodyDataStandardTip;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 秤用户数据列表界面
 */

public class ScaleDataListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView scale_list_back;
    /**
     * Shows one row for each entry of dataList, in list order, through ScaleAdapter.
     */
    private ListView scale_data_list_lv;

    /**
     * Null until initData runs. getCount treats null as zero rows, while getItem and getView index
     * it directly. Insertion order is the display order.
     */
    private List<ScaleListItem> dataList;//数据列表
    /**
     * Created and attached to the list once in initView; no other code here replaces it.
     */
    private BaseAdapter adapter;

    /**
     * When this is null, initData leaves dataList empty and the list shows no rows.
     */
    private BodyData bodyData = null;//成员体脂数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_data_list);
        // Read only here, so a later change to the static field does not reach this screen until
        // the activity is created again.
        bodyData = ScaleBodyDataConstant.bodyData;

        // initView attaches the adapter before initData builds the list. The adapter keeps no copy
        // and reads the dataList field on each call, so it renders the rows built in initData.
        initView();
        initData();
    }

    /**
     * Body type, weight, BMI and body score rows are always added. Fat %, muscle %, water %, bone
     * mass, visceral fat, BMR, fat weight, muscle weight, subcutaneous fat and lean weight follow
     * in that order, each only when its stored value is nonzero. Each row gets fallback text and a
     * fallback background first, and a switch on its standard code then overrides them. Unmatched
     * codes, or a null bds, keep the fallback.
     */
    private void initData() {
        dataList = new ArrayList<ScaleListItem>();
        if (bodyData != null) {
            // May be null; every rating switch below is guarded by a null check, so rows still
            // appear with their fallback state.
            BodyDataStandard bds = bodyData.getBodyDataStandard();

            // Suffix added to every weight value; it changes to "lb" together with the conversion
            // below.
            String quality_unit = "kg";
            // These locals hold copies so the conversion leaves bodyData untouched. The nonzero
            // checks further down still call the raw getters, so whether a row appears depends on
            // the stored value, not the converted one.
            float muscle_weight = bodyData.getMuscleWeight();
            float fat_weight = bodyData.getBodyFatWeight();
            float htBone = bodyData.getHtBone();
            float weight = bodyData.getWeight();
            float lean_weight = bodyData.getLeanWeight();

            //将数据转换为英制
            if (!UnitUtil.unit_weight_Metric) {
                // Only these five values are converted. Percentages, BMI, score, visceral fat and
                // BMR are shown as stored.
                htBone = UnitUtil.kgToLBForFatScale(htBone);
                fat_weight = UnitUtil.kgToLBForFatScale(fat_weight);
                muscle_weight = UnitUtil.kgToLBForFatScale(muscle_weight);
                lean_weight = UnitUtil.kgToLBForFatScale(lean_weight);
                weight = UnitUtil.kgToLBForFatScale(weight);
                quality_unit = "lb";
            }

            //体型
            ScaleListItem item_body_type = new ScaleListItem();
            item_body_type.image = R.drawable.ic_body_type;
            item_body_type.name = getString(R.string.st_item_body_type);
            // Body type has no numeric value; the row shows only its name and the type label.
            item_body_type.data = "";
            // Fallback for any type outside 1 to 9: "--" on the neutral selector background.
            item_body_type.strState = "--";
            item_body_type.stateDrawable = R.drawable.scale_standard_selector;
            // Example: type 5 gives the body_type_5 string on scale_weight_2. Types 2 to 4 share
            // scale_weight_1, and types 1, 7, 8 and 9 share scale_weight_3.
            switch (bodyData.getBodyType()) {
                case 1:
                    item_body_type.strState = getString(R.string.body_type_1);
                    item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    break;
                case 2:
                    item_body_type.strState = getString(R.string.body_type_2);
                    item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    break;
                case 3:
                    item_body_type.strState = getString(R.string.body_type_3);
                    item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    break;
                case 4:
                    item_body_type.strState = getString(R.string.body_type_4);
                    item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    break;
                case 5:
                    item_body_type.strState = getString(R.string.body_type_5);
                    item_body_type.stateDrawable = R.drawable.scale_weight_2;
                    break;
                case 6:
                    item_body_type.strState = getString(R.string.body_type_6);
                    item_body_type.stateDrawable = R.drawable.scale_weight_2;
                    break;
                case 7:
                    item_body_type.strState = getString(R.string.body_type_7);
                    item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    break;
                case 8:
                    item_body_type.strState = getString(R.string.body_type_8);
                    item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    break;
                case 9:
                    item_body_type.strState = getString(R.string.body_type_9);
                    item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    break;
            }
            dataList.add(item_body_type);

            //体重
            ScaleListItem item_weight = new ScaleListItem();
            item_weight.image = R.drawable.full_detail_weight;
            item_weight.name = getString(R.string.weight);
            // Float and unit are joined by string concatenation, so 70.5 and "kg" give "70.5kg".
            // No rounding happens here, and the text carries whatever digits the float or the
            // conversion yields.
            item_weight.data = (weight + quality_unit);
            // Unlike the other rows, the fallback is an empty label with a drawable of 0. With no
            // bds or an unmatched code, the adapter restores the state view's inflated background.
            item_weight.strState = "";
            item_weight.stateDrawable = 0;
            if (bds != null) {
                // Codes 0 to 3 step through the underweight, normal, overweight and obese strings,
                // with backgrounds scale_weight_1 to scale_weight_4 in the same order.
                switch (bds.getWeightStandard()) {
                    case 0:
                        item_weight.strState = getString(R.string.scale_standard_weight_Underweight);
                        item_weight.stateDrawable = R.drawable.scale_weight_1;
                        break;
                    case 1:
                        item_weight.strState = getString(R.string.scale_standard_weight_normal);
                        item_weight.stateDrawable = R.drawable.scale_weight_2;
                        break;
                    case 2:
                        item_weight.strState = getString(R.string.scale_standard_weight_Overweight);
                        item_weight.stateDrawable = R.drawable.scale_weight_3;
                        break;
                    case 3:
                        item_weight.strState = getString(R.string.scale_standard_weight_obese);
                        item_weight.stateDrawable = R.drawable.scale_weight_4;
                        break;
                }

            }
            dataList.add(item_weight);

            //BMI
            ScaleListItem item_bmi = new ScaleListItem();
            item_bmi.image = R.drawable.full_detail_bmi;
            item_bmi.name = getString(R.string.bmi);
            // Appending to "" turns the BMI into text without any formatting.
            item_bmi.data = bodyData.getBmi() + "";
            item_bmi.strState = "--";
            item_bmi.stateDrawable = R.drawable.scale_standard_selector;
            if (bds != null) {
                // Code n, for n from 0 to 3, picks BMI_STR_TIPS[n] and scale_weight_(n+1). Code 2,
                // for example, shows BMI_STR_TIPS[2] on scale_weight_3.
                switch (bds.getBmiStandard()) {
                    case 0:
                        item_bmi.strState = getString(BodyDataStandardTip.BMI_STR_TIPS[0]);
                        item_bmi.stateDrawable = R.drawable.scale_weight_1;
                        break;
                    case 1:
                        item_bmi.strState = getString(BodyDataStandardTip.BMI_STR_TIPS[1]);
                        item_bmi.stateDrawable = R.drawable.scale_weight_2;
                        break;
                    case 2:
                        item_bmi.strState = getString(BodyDataStandardTip.BMI_STR_TIPS[2]);
                        item_bmi.stateDrawable = R.drawable.scale_weight_3;
                        break;
                    case 3:
                        item_bmi.strState = getString(BodyDataStandardTip.BMI_STR_TIPS[3]);
                        item_bmi.stateDrawable = R.drawable.scale_weight_4;
                        break;
                }
            }
            dataList.add(item_bmi);

            //身体分数
            ScaleListItem item_body_score = new ScaleListItem();
            bodyData.getBodyScore();
            item_body_score.image = R.drawable.ic_body_score;
            item_body_score.name = getString(R.string.st_item_body_score);
            // The score is shown as plain text straight from its getter.
            item_body_score.data = bodyData.getBodyScore() + "";
            item_body_score.strState = "--";
            item_body_score.stateDrawable = R.drawable.scale_standard_selector;
            if (bds != null) {
                // The background order differs from BMI: code 0 maps to scale_weight_3, 1 to
                // scale_weight_1 and 2 to scale_weight_2.
                switch (bds.getBodyScoreStandard()) {
                    case 0:
                        item_body_score.strState = getString(BodyDataStandardTip.SCORE_STR_TIPS[0]);
                        item_body_score.stateDrawable = R.drawable.scale_weight_3;
                        break;
                    case 1:
                        item_body_score.strState = getString(BodyDataStandardTip.SCORE_STR_TIPS[1]);
                        item_body_score.stateDrawable = R.drawable.scale_weight_1;
                        break;
                    case 2:
                        item_body_score.strState = getString(BodyDataStandardTip.SCORE_STR_TIPS[2]);
                        item_body_score.stateDrawable = R.drawable.scale_weight_2;
                        break;
                }
            }
            dataList.add(item_body_score);

            //体脂率
            if (bodyData.getBodyFatPercent() != 0) {
                ScaleListItem item_fat_sub = new ScaleListItem();
                item_fat_sub.image = R.drawable.scale_body_fat;
                item_fat_sub.name = getString(R.string.st_full_detail_fat);
                // A reading of 22.3 becomes "22.3%".
                item_fat_sub.data = bodyData.getBodyFatPercent() + "%";
                item_fat_sub.strState = "--";
                item_fat_sub.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Codes 1 and 2 share scale_weight_2, code 0 uses scale_weight_1 and code 3
                    // uses scale_weight_3.
                    switch (bds.getBodyFatStandard()) {
                        // Code -1 also blanks the value, so both text columns show "--" even
                        // though the stored percentage is nonzero.
                        case -1:
                            item_fat_sub.data = "--";
                            item_fat_sub.strState = "--";
                            item_fat_sub.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_fat_sub.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[0]);
                            item_fat_sub.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 1:
                            item_fat_sub.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[1]);
                            item_fat_sub.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 2:
                            item_fat_sub.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[2]);
                            item_fat_sub.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 3:
                            item_fat_sub.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[3]);
                            item_fat_sub.stateDrawable = R.drawable.scale_weight_3;
                            break;
                    }
                }
                dataList.add(item_fat_sub);
            }

            //肌肉率
            if (bodyData.getMusclePercent() != 0) {
                ScaleListItem item_muscles = new ScaleListItem();
                item_muscles.image = R.drawable.full_detail_muscle;
                item_muscles.name = getString(R.string.st_full_detail_muscle);
                float musclePercent = bodyData.getMusclePercent();
                item_muscles.data = musclePercent + "%";
                item_muscles.strState = "--";
                item_muscles.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // The same getMuscleStandard code drives the muscle weight row further down,
                    // so both rows show the same rating.
                    switch (bds.getMuscleStandard()) {
                        case -1:
                            item_muscles.data = "--";
                            item_muscles.strState = "--";
                            item_muscles.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_muscles.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[0]);
                            item_muscles.stateDrawable = R.drawable.scale_weight_3;
                            break;
                        case 1:
                            item_muscles.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[1]);
                            item_muscles.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 2:
                            item_muscles.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[2]);
                            item_muscles.stateDrawable = R.drawable.scale_weight_2;
                            break;
                    }
                }
                dataList.add(item_muscles);
            }
            //水分率
            if (bodyData.getWaterPercent() != 0) {
                ScaleListItem item_water = new ScaleListItem();
                item_water.image = R.drawable.full_detail_water;
                item_water.name = getString(R.string.scale_body_water);
                item_water.data = bodyData.getWaterPercent() + "%";
                item_water.strState = "--";
                item_water.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Codes 0, 1 and 2 map to scale_weight_3, scale_weight_1 and scale_weight_2,
                    // the same mapping as the muscle rows.
                    switch (bds.getWaterStandard()) {
                        case -1:
                            item_water.data = "--";
                            item_water.strState = "--";
                            item_water.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_water.strState = getString(BodyDataStandardTip.WATER_STR_TIPS[0]);
                            item_water.stateDrawable = R.drawable.scale_weight_3;
                            break;
                        case 1:
                            item_water.strState = getString(BodyDataStandardTip.WATER_STR_TIPS[1]);
                            item_water.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 2:
                            item_water.strState = getString(BodyDataStandardTip.WATER_STR_TIPS[2]);
                            item_water.stateDrawable = R.drawable.scale_weight_2;
                            break;
                    }
                }
                dataList.add(item_water);
            }

            //骨量
            if (bodyData.getHtBone() != 0) {
                ScaleListItem item_bone = new ScaleListItem();
                item_bone.image = R.drawable.full_detail_bone;
                item_bone.name = getString(R.string.scale_bone_mass);
                // In pounds mode this is the kgToLBForFatScale result followed by "lb".
                item_bone.data = htBone + quality_unit;
                item_bone.strState = "--";
                item_bone.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Codes 1 and 2 both use scale_weight_2, and code 0 uses scale_weight_3.
                    switch (bds.getHtBoneStandard()) {
                        case -1:
                            item_bone.data = "--";
                            item_bone.strState = "--";
                            item_bone.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_bone.strState = getString(BodyDataStandardTip.BONE_STR_TIPS[0]);
                            item_bone.stateDrawable = R.drawable.scale_weight_3;
                            break;
                        case 1:
                            item_bone.strState = getString(BodyDataStandardTip.BONE_STR_TIPS[1]);
                            item_bone.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 2:
                            item_bone.strState = getString(BodyDataStandardTip.BONE_STR_TIPS[2]);
                            item_bone.stateDrawable = R.drawable.scale_weight_2;
                            break;
                    }
                }
                dataList.add(item_bone);
            }

            //内脏脂肪
            if (bodyData.getHtVFAL() != 0) {
                ScaleListItem item_vfac = new ScaleListItem();
                item_vfac.image = R.drawable.full_detail_vf;
                item_vfac.name = getString(R.string.scale_visceral_fat);
                // Visceral fat is shown as a bare number with no unit.
                item_vfac.data = bodyData.getHtVFAL() + "";
                item_vfac.strState = "--";
                item_vfac.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Code 2 is the only place on this screen that uses scale_weight_5.
                    switch (bds.getHtVFALStandard()) {
                        case -1:
                            item_vfac.data = "--";
                            item_vfac.strState = "--";
                            item_vfac.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_vfac.strState = getString(BodyDataStandardTip.VF_STR_TIPS[0]);
                            item_vfac.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 1:
                            item_vfac.strState = getString(BodyDataStandardTip.VF_STR_TIPS[1]);
                            item_vfac.stateDrawable = R.drawable.scale_weight_3;
                            break;
                        case 2:
                            item_vfac.strState = getString(BodyDataStandardTip.VF_STR_TIPS[2]);
                            item_vfac.stateDrawable = R.drawable.scale_weight_5;
                            break;
                    }
                }
                dataList.add(item_vfac);
            }

            //BMR
            if (bodyData.getHtBMR() != 0) {
                ScaleListItem item_bmr = new ScaleListItem();
                item_bmr.image = R.drawable.full_detail_bmr;
                item_bmr.name = getString(R.string.scale_bmr);
                // BMR is shown as a bare number with no unit.
                item_bmr.data = bodyData.getHtBMR() + "";
                item_bmr.strState = "--";
                item_bmr.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Only codes -1, 0 and 1 are handled. Any other code keeps "--" on the
                    // selector background.
                    switch (bds.getHtBMRStandard()) {
                        case -1:
                            item_bmr.data = "--";
                            item_bmr.strState = "--";
                            item_bmr.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_bmr.strState = getString(BodyDataStandardTip.BMR_STR_TIPS[0]);
                            item_bmr.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 1:
                            item_bmr.strState = getString(BodyDataStandardTip.BMR_STR_TIPS[1]);
                            item_bmr.stateDrawable = R.drawable.scale_weight_2;
                            break;
                    }
                }
                dataList.add(item_bmr);
            }

            //脂肪重量
            if (bodyData.getBodyFatWeight() != 0) {
                ScaleListItem item_fat = new ScaleListItem();
                item_fat.image = R.drawable.full_detail_fat;
                item_fat.name = getString(R.string.st_full_detail_fat_weight);
                // fat_weight holds the converted value in pounds mode.
                item_fat.data = fat_weight + quality_unit;
                item_fat.strState = "--";
                item_fat.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    switch (bds.getBodyFatStandard()) {
                        case -1:
                            item_fat.data = "--";
                            item_fat.strState = "--";
                            item_fat.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_fat.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[0]);
                            item_fat.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 1:
                            item_fat.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[1]);
                            item_fat.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 2:
                            item_fat.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[2]);
                            item_fat.stateDrawable = R.drawable.scale_weight_2;
                            break;
                        case 3:
                            item_fat.strState = getString(BodyDataStandardTip.FAT_STR_TIPS[3]);
                            item_fat.stateDrawable = R.drawable.scale_weight_3;
                            break;
                    }
                }
                dataList.add(item_fat);
            }
            //肌肉重量
            if (bodyData.getMuscleWeight() != 0) {
                ScaleListItem item_muscle = new ScaleListItem();
                item_muscle.image = R.drawable.full_detail_muscle;
                item_muscle.name = getString(R.string.st_full_detail_muscle_weight);
                // muscle_weight holds the converted value in pounds mode, with the matching
                // suffix.
                item_muscle.data = muscle_weight + quality_unit;
                item_muscle.strState = "--";
                item_muscle.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    switch (bds.getMuscleStandard()) {
                        case -1:
                            item_muscle.data = "--";
                            item_muscle.strState = "--";
                            item_muscle.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 0:
                            item_muscle.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[0]);
                            item_muscle.stateDrawable = R.drawable.scale_weight_3;
                            break;
                        case 1:
                            item_muscle.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[1]);
                            item_muscle.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 2:
                            item_muscle.strState = getString(BodyDataStandardTip.MUSCLE_STR_TIPS[2]);
                            item_muscle.stateDrawable = R.drawable.scale_weight_2;
                            break;
                    }
                }
                dataList.add(item_muscle);
            }
            //皮下脂肪率
            if (bodyData.getSubFat() != 0) {
                ScaleListItem item_sub_skin = new ScaleListItem();
                item_sub_skin.image = R.drawable.scale_subcutis_press;
                item_sub_skin.name = getString(R.string.st_full_detail_subcutis);
                item_sub_skin.data = bodyData.getSubFat() + "%";
                // No fallback is set first. strState stays null and stateDrawable stays 0, the
                // defaults of a new ScaleListItem, unless a case from 0 to 2 matches.
                if (bds != null) {
                    switch (bds.getSubFatStandard()) {
                        case 0:
                            item_sub_skin.strState = getString(BodyDataStandardTip.SUB_STR_TIPS[0]);
                            // Code 0 uses the neutral selector rather than a coloured scale_weight
                            // background.
                            item_sub_skin.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                        case 1:
                            item_sub_skin.strState = getString(BodyDataStandardTip.SUB_STR_TIPS[1]);
                            item_sub_skin.stateDrawable = R.drawable.scale_weight_1;
                            break;
                        case 2:
                            item_sub_skin.strState = getString(BodyDataStandardTip.SUB_STR_TIPS[2]);
                            item_sub_skin.stateDrawable = R.drawable.scale_weight_3;
                            break;
                    }
                }
                dataList.add(item_sub_skin);
            }
            //去脂体重
            if (bodyData.getLeanWeight() != 0) {
                ScaleListItem item_lean_weight = new ScaleListItem();
                item_lean_weight.image = R.drawable.scale_leanweight_press;
                item_lean_weight.name = getString(R.string.st_full_detail_lean_weight);

                item_lean_weight.data = lean_weight + quality_unit;
                // The fallback here is the standard string rather than "--".
                item_lean_weight.strState = getString(R.string.standard);
                item_lean_weight.stateDrawable = R.drawable.scale_standard_selector;
                if (bds != null) {
                    // Codes 0, 1 and 2 fall through to one branch. All three show LEAN_STR_TIPS[2]
                    // on the selector, so among handled codes the rating text never varies.
                    switch (bds.getLeanWeightStandard()) {
                        case 0:
                        case 1:
                        case 2:
                            item_lean_weight.strState = getString(BodyDataStandardTip.LEAN_STR_TIPS[2]);
                            item_lean_weight.stateDrawable = R.drawable.scale_standard_selector;
                            break;
                    }
                }
                dataList.add(item_lean_weight);
            }
        }
    }

    /**
     * Must run after setContentView, so that findViewById can locate both views in
     * scale_data_list.
     */
    private void initView() {
        scale_list_back = findViewById(R.id.scale_list_back);
        scale_data_list_lv = findViewById(R.id.scale_data_list_lv);
        // ScaleAdapter is an inner class; it reads the activity's dataList field directly and
        // takes the activity as the context for inflating rows.
        adapter = new ScaleAdapter(ScaleDataListActivity.this);
        scale_data_list_lv.setAdapter(adapter);

        // The activity itself is the listener, and onClick dispatches by view id.
        scale_list_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view registered here, and clicking it ends the activity.
        switch (view.getId()) {
            case R.id.scale_list_back:
                finish();
                break;
        }
    }

    /**
     * One display row. image is a drawable resource id, name and strState are label texts, data is
     * the value text, and stateDrawable is a background resource id, where 0 means none.
     */
    private class ScaleListItem {
        public int image;
        public String name;
        public String data;
        public String strState;
        public int stateDrawable;
    }

    private class ScaleAdapter extends BaseAdapter {
        /**
         * Created once in the constructor and reused for every inflated row.
         */
        private LayoutInflater inflater = null;

        public ScaleAdapter(Context mContext) {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns zero while dataList is still null.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // There is no bounds or null guard; the list asks only for positions below getCount.
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing on this screen reads item ids.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated once and tagged with its Holder, and a recycled row gets its
            // Holder back from the tag, so findViewById runs only when a row is inflated.
            Holder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.detail_item_view_scale, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();//获取holder对象
            }
            // Every field is set again on each call, because a recycled view still shows the
            // previous row's values.
            ScaleListItem item = dataList.get(i);
            // This is the activity's own getDrawable(int), so image must be a valid drawable id,
            // and every row in initData sets one.
            holder.ivPic.setBackground(getDrawable(item.image));
            holder.tvName.setText(item.name);
            holder.tvData.setText(item.data);
            holder.tvState.setText(item.strState);
            // A stateDrawable of 0 means "no rating background". The state view gets back the
            // background it had when inflated, even when the row is recycled. The weight row starts
            // at 0, and so does the subcutaneous-fat row when it gets no match.
            if (item.stateDrawable != 0)
                holder.tvState.setBackgroundResource(item.stateDrawable);
            else
                holder.tvState.setBackground(holder.stateBackground);
            return view;
        }

        /**
         * Caches the four child views of detail_item_view_scale and the state view's first
         * background.
         */
        class Holder {
            ImageView ivPic;
            TextView tvName;
            TextView tvData;
            TextView tvState;
            Drawable stateBackground;

            Holder(View view) {
                ivPic = view.findViewById(R.id.pic);
                tvName = view.findViewById(R.id.name);
                tvData = view.findViewById(R.id.data);
                tvState = view.findViewById(R.id.state);
                // Captured at inflation, before any row sets a background, so rows with a 0 state
                // drawable get the layout's own background back.
                stateBackground = tvState.getBackground();
            }
        }
    }
}

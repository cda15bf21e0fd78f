/*
 * Shows the stored body-composition results of the selected user as swipeable pages, one per
 * measurement, with an icon tab strip above them. onCreate loads the user's BodyData and checks
 * the bound scale's type. initData turns each BodyDataStandard level into a tip string id and a
 * marker index. initView then calls initLayout, which inflates the pages, fills in values, units
 * and state text, and attaches the pager adapter. After that it builds the tabs and selects the
 * page named by the "index" extra. Because initLayout reads the fields that initData sets, the
 * order of calls in onCreate matters.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsara.base.framework.MyApplication;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BodyDataStandardTip;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.share.ScaleShareActivity;
import com.welsara.base.framework.ui.widget.ScaleIndicatorView;
import com.welsara.base.framework.ui.widget.ViewPagerCanScroll;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;

/**
 * Implements three listener interfaces, but only onClick does any work. The page-change and
 * checked-change callbacks are empty.
 */
public class ScaleDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Page positions in the full layout. They match the order in which initLayout adds pages and
     * the order of titles and mImgs, from weight at 0 to lean weight at 10. With a weight-only
     * scale, only positions 0 and 1 exist.
     */
    public static final int VIEW_PAGER_WEIGHT=0;
    public static final int VIEW_PAGER_BMI = 1;
    public static final int VIEW_PAGER_BODY_FAT = 2;
    public static final int VIEW_PAGER_MUSCLE = 3;
    public static final int VIEW_PAGER_BODY_TYPE = 4;
    public static final int VIEW_PAGER_WATER_PERCENT = 5;
    public static final int VIEW_PAGER_BONE_WEIGHT = 6;
    public static final int VIEW_PAGER_VISCERAL_FAT = 7;
    public static final int VIEW_PAGER_BMR = 8;
    public static final int VIEW_PAGER_SUB_FAT=9;
    public static final int VIEW_PAGER_LEAN_WEIGHT=10;
    private ImageButton scale_detail_back;
    private ImageButton scale_detail_share;
    private ViewPagerCanScroll mViewPager;
    private ArrayList<View> mViews;
    private TextView scale_detail_title;
    private TabLayout mTabLayout;
    /**
     * Each LineValue array pairs index by index with the LineColor array of the same suffix, and
     * the pair goes to one page's ScaleIndicatorView.setInitdata. In every pair both arrays have
     * the same length (4, 3 or 2 entries), and each value array starts at 0.
     */
    private int[] LineColor1 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFFF3BA4D, 0xFFF57A6B};
    private float[] LineValue1 = new float[]{0, (float) 18.5, (float) 24, (float) 28};
    private int[] LineColor2 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFFF3BA4D, 0xFFF57A6B};
    private float[] LineValue2 = new float[]{0, (float) 18.5, (float) 24, (float) 28};
    private int[] LineColor3 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFFF57A6B, 0xFFF5523E};
    private float[] LineValue3 = new float[]{0, 10, 26, 35};
    private int[] LineColor4 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFF00FF96};
    private float[] LineValue4 = new float[]{0, 40, 60};
    private int[] LineColor5 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFF00FF96};
    private float[] LineValue5 = new float[]{0, 55, 65};
    private int[] LineColor6 = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFF00FF96};
    private float[] LineValue6 = new float[]{0, 2, 3};
    private int[] LineColor7 = new int[]{0xFF4BC355, 0xFF91BE4D, 0xFFF3BA4D};
    private float[] LineValue7 = new float[]{0, 10, 15};
    private int[] LineColor8 = new int[]{0xFF91BE4D, 0xFF4BC355};
    private float[] LineValue8 = new float[]{0, (float) 1180};
    private int[] LineColorProtein = new int[]{0xFF91BE4D, 0xFF4BC355, 0xFF00FF96};
    private float[] LineValueProtein = new float[]{0, 16, 20};

    private int[] LineColorSub = new int[]{0xFF4BC355, 0xFF91BE4D, 0xFFF3BA4D};
    private float[] LineValueSub = new float[]{0, 7, 15};

    /**
     * Tip string resource ids chosen in initData. -1 means no standard level matched. initLayout
     * shows a page's value only when its id is above 0, because real resource ids are positive.
     */
    private int strBodyFatStateId = -1;
    private int strMuscleStateId = -1;
    private int strWaterStateId = -1;
    private int strBoneStateId = -1;
    private int strVfalStateId = -1;
    private int strBmrStateId = -1;
    private int strbmiStateId=-1;
    private int strWeightStateId=-1;

    /**
     * Marker index chosen in initData for each page and passed as the first argument of
     * setDrawableAndValue. It stays -1 when no level matched.
     */
    private int weightDrawableId=-1;
    private int bmiDrawableId=-1;
    private int bodyfatDrawableId=-1;
    private int muscleDrawableId=-1;
    private int waterDrawableId=-1;
    private int boneDrawableId=-1;
    private int vfalDrawableId=-1;
    private int bmrDrawableId=-1;
    private int proteinDrawableId=-1;
    private int subDrawableId=-1;

    /**
     * Page requested by the launching intent. Tab selection and the delayed tab-strip scroll both
     * read it.
     */
    private int index = 0;
    private Handler handler = new Handler();

    /**
     * Created once in onCreate and used only to look up the BodyData of the selected user.
     */
    private BodyDataOperator mBodyDataOperator;
    private BodyData bodyData;
    private UserInfo mUserInfo;

    /**
     * Cleared in onCreate for scale type 224. When false, initLayout adds only the weight and BMI
     * pages.
     */
    boolean bTypeScaleFat=true;

    private HorizontalScrollView mHorizontalScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_detail);

        // This is always null on a fresh instance, so a new operator is made each time the
        // activity is created.
        if (mBodyDataOperator == null) {
            mBodyDataOperator = new BodyDataOperator(this);
        }
        // bodyData is loaded only when both the logged-in user and the selected weight-info user
        // exist. Otherwise it stays null, and initData and initLayout leave every page without
        // values.
        mUserInfo = IxdeviaUserUtil.loginUser;
        if (IxdeviaUserUtil.selectUserWeightInfo != null && mUserInfo != null)
        {
            // Looks the record up by the logged-in account together with the selected user's
            // nickname.
            bodyData = mBodyDataOperator.getBodyData(mUserInfo.getUserAccount(),
                    IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        }
        // scale type 224 only measures weight, so the body composition pages are left out
        if(mUserInfo!=null&&mUserInfo.getBindScale()!=null&&mUserInfo.getBindScale().getScaleType()== 224) bTypeScaleFat=false;
        // Requires the intent to carry extras, since getExtras() is dereferenced directly. If the
        // key is missing, getInt returns 0, which selects the weight page.
        index = getIntent().getExtras().getInt("index");
        // initData must run before initView, because initView calls initLayout, which reads the
        // state and marker ids set here. initListener comes last, since the buttons and pager it
        // wires are looked up in initView.
        initData();
        initView();
        initListener();
    }

    /**
     * Converts each standard level from BodyDataStandard into a tip string id from the matching
     * BodyDataStandardTip array and a marker index. Nothing changes if bodyData or its standard is
     * null.
     */
    private void initData() {
        if (bodyData != null) {
            IxdeviaLog.e("bmi = " + bodyData.getBmi() + ",fat = " + bodyData.getBodyFatPercent() + ",getMusclePercent = " + bodyData.getMusclePercent() + ",getWaterPercent = " + bodyData.getWaterPercent() + ",getHtBone = " + bodyData.getHtBone() + ",getHtVFAL = " + bodyData.getHtVFAL() + ",getHtBMR = " + bodyData.getHtBMR());
            BodyDataStandard standard = bodyData.getBodyDataStandard();
            if (standard != null) {
                // For example, a weight level of 3 stores WEIGHT_STR_TIPS[3] and marker 2. A level
                // outside the listed cases leaves both fields at -1, so the weight page later
                // shows its no-data view.
                switch (standard.getWeightStandard()) {
                    case 0:
                        strWeightStateId = BodyDataStandardTip.WEIGHT_STR_TIPS[0];
                        weightDrawableId=1;
                        break;
                    case 1:
                        strWeightStateId = BodyDataStandardTip.WEIGHT_STR_TIPS[1];
                        weightDrawableId=0;
                        break;
                    case 2:
                        strWeightStateId = BodyDataStandardTip.WEIGHT_STR_TIPS[2];
                        weightDrawableId=1;
                        break;
                    case 3:
                        strWeightStateId = BodyDataStandardTip.WEIGHT_STR_TIPS[3];
                        weightDrawableId=2;
                        break;
                }
                switch (standard.getBmiStandard()) {
                    case 0:
                        strbmiStateId = BodyDataStandardTip.BMI_STR_TIPS[0];
                        bmiDrawableId=1;
                        break;
                    case 1:
                        strbmiStateId = BodyDataStandardTip.BMI_STR_TIPS[1];
                        bmiDrawableId=0;
                        break;
                    case 2:
                        strbmiStateId = BodyDataStandardTip.BMI_STR_TIPS[2];
                        bmiDrawableId=1;
                        break;
                    case 3:
                        strbmiStateId = BodyDataStandardTip.BMI_STR_TIPS[3];
                        bmiDrawableId=1;
                        break;
                }
                switch (standard.getBodyFatStandard()) {
                    case 0:
                        strBodyFatStateId = BodyDataStandardTip.FAT_STR_TIPS[0];
                        bodyfatDrawableId=1;
                        break;
                    case 1:
                        strBodyFatStateId = BodyDataStandardTip.FAT_STR_TIPS[1];
                        bodyfatDrawableId=0;
                        break;
                    case 2:
                        strBodyFatStateId = BodyDataStandardTip.FAT_STR_TIPS[2];
                        bodyfatDrawableId=1;
                        break;
                    case 3:
                        strBodyFatStateId = BodyDataStandardTip.FAT_STR_TIPS[3];
                        bodyfatDrawableId=1;
                        break;
                }
                // Muscle, water and bone all use three levels: level 0 gives marker 1, and levels
                // 1 and 2 give marker 0.
                switch (standard.getMuscleStandard()) {
                    case 0:
                        strMuscleStateId = BodyDataStandardTip.MUSCLE_STR_TIPS[0];
                        muscleDrawableId=1;
                        break;
                    case 1:
                        strMuscleStateId = BodyDataStandardTip.MUSCLE_STR_TIPS[1];
                        muscleDrawableId=0;
                        break;
                    case 2:
                        strMuscleStateId = BodyDataStandardTip.MUSCLE_STR_TIPS[2];
                        muscleDrawableId=0;
                        break;
                }
                switch (standard.getWaterStandard()) {
                    case 0:
                        strWaterStateId = BodyDataStandardTip.WATER_STR_TIPS[0];
                        waterDrawableId=1;
                        break;
                    case 1:
                        strWaterStateId = BodyDataStandardTip.WATER_STR_TIPS[1];
                        waterDrawableId=0;
                        break;
                    case 2:
                        strWaterStateId = BodyDataStandardTip.WATER_STR_TIPS[2];
                        waterDrawableId=0;
                        break;
                }
                switch (standard.getHtBoneStandard()) {
                    case 0:
                        strBoneStateId = BodyDataStandardTip.BONE_STR_TIPS[0];
                        boneDrawableId=1;
                        break;
                    case 1:
                        strBoneStateId = BodyDataStandardTip.BONE_STR_TIPS[1];
                        boneDrawableId=0;
                        break;
                    case 2:
                        strBoneStateId = BodyDataStandardTip.BONE_STR_TIPS[2];
                        boneDrawableId=0;
                        break;
                }
                // For visceral fat, the marker index equals the level itself, from 0 to 2.
                switch (standard.getHtVFALStandard()) {
                    case 0:
                        strVfalStateId = BodyDataStandardTip.VF_STR_TIPS[0];
                        vfalDrawableId=0;
                        break;
                    case 1:
                        strVfalStateId = BodyDataStandardTip.VF_STR_TIPS[1];
                        vfalDrawableId=1;
                        break;
                    case 2:
                        strVfalStateId = BodyDataStandardTip.VF_STR_TIPS[2];
                        vfalDrawableId=2;
                        break;
                }
                // BMR has only two levels. Any other value leaves strBmrStateId at -1, so the BMR
                // page shows no data.
                switch (standard.getHtBMRStandard()) {
                    case 0:
                        strBmrStateId = BodyDataStandardTip.BMR_STR_TIPS[0];
                        bmrDrawableId=1;
                        break;
                    case 1:
                        strBmrStateId = BodyDataStandardTip.BMR_STR_TIPS[1];
                        bmrDrawableId=0;
                        break;
                }

            }
        }


    }

    /**
     * Builds every page into mViews, in tab order, and attaches the adapter at the end. It needs
     * mViewPager to be set already, which initView does before calling it. Most pages share
     * scale_detail_page, with pic, name, info, data, state, indicator and scale_no_data views. The
     * body-type page uses its own layout, which has no indicator.
     */
    private void initLayout() {
        mViews = new ArrayList<>();
        View view1 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(view1, R.drawable.scale_weight, R.string.weight, R.string.scale_detail_1);
        ScaleIndicatorView indicatorView1  = (ScaleIndicatorView) view1.findViewById(R.id.indicator);
        // The three boolean flags differ by page. Only weight passes false first. Fat, muscle,
        // water and subcutaneous fat pass true second. Only bone passes true third.
        indicatorView1.setInitdata(LineValue1, LineColor1,BodyDataStandardTip.WEIGHT_STR_TIPS, false, false,false);
        mViews.add(view1);
        View view2 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(view2, R.drawable.scale_bmi, R.string.bmi, R.string.scale_detail_2);
        ScaleIndicatorView indicatorView2  = (ScaleIndicatorView) view2.findViewById(R.id.indicator);
        indicatorView2.setInitdata(LineValue2, LineColor2,BodyDataStandardTip.BMI_STR_TIPS, true, false,false);
        mViews.add(view2);
        // Pages from here to the lean-weight page exist only for body-composition scales. Their
        // order must stay in step with titles and mImgs, because tab i takes its text and icon
        // from index i.
        if(bTypeScaleFat){
            View view3 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view3, R.drawable.scale_body_fat2, R.string.body_fat, R.string.scale_detail_3);
            ScaleIndicatorView indicatorView3  = (ScaleIndicatorView) view3.findViewById(R.id.indicator);
            indicatorView3.setInitdata(LineValue3, LineColor3,BodyDataStandardTip.FAT_STR_TIPS, true, true,false);
            mViews.add(view3);
            View view4 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view4, R.drawable.scale_muscle2, R.string.scale_muscle, R.string.scale_detail_4);
            ScaleIndicatorView indicatorView4  = (ScaleIndicatorView) view4.findViewById(R.id.indicator);
            indicatorView4.setInitdata(LineValue4, LineColor4,BodyDataStandardTip.MUSCLE_STR_TIPS, true, true,false);
            mViews.add(view4);

            View view_body_type = getLayoutInflater().inflate(R.layout.scale_detail_page_body_type, null);
            ImageView body_type_pic = (ImageView) view_body_type.findViewById(R.id.body_type_pic);
            TextView body_type_text = (TextView) view_body_type.findViewById(R.id.body_type_text);
            ImageView body_type_hint_img = (ImageView) view_body_type.findViewById(R.id.body_type_hint_img);

            // Chinese locales replace the hint image. Other locales keep whatever the layout
            // defines.
            if(SystemLanguageUtil.isCn(this)){
                body_type_hint_img.setBackground(getResources().getDrawable(R.drawable.body_type_hint_cn));
            }

            mViews.add(view_body_type);

            View view5 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view5, R.drawable.scale_water, R.string.scale_body_water, R.string.scale_detail_5);
            ScaleIndicatorView indicatorView5  = (ScaleIndicatorView) view5.findViewById(R.id.indicator);
            indicatorView5.setInitdata(LineValue5, LineColor5,BodyDataStandardTip.WATER_STR_TIPS, true, true,false);
            mViews.add(view5);
            View view6 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view6, R.drawable.scale_bone_mass, R.string.scale_bone_mass, R.string.scale_detail_6);
            ScaleIndicatorView indicatorView6  = (ScaleIndicatorView) view6.findViewById(R.id.indicator);
            indicatorView6.setInitdata(LineValue6, LineColor6,BodyDataStandardTip.BONE_STR_TIPS, true, false,true);
            mViews.add(view6);
            View view7 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view7, R.drawable.scale_visceral_fat, R.string.scale_visceral_fat, R.string.scale_detail_7);
            ScaleIndicatorView indicatorView7  = (ScaleIndicatorView) view7.findViewById(R.id.indicator);
            indicatorView7.setInitdata(LineValue7, LineColor7,BodyDataStandardTip.VF_STR_TIPS, true, false,false);
            mViews.add(view7);
            View view8 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view8, R.drawable.scale_bmr, R.string.scale_bmr, R.string.scale_detail_8);
            ScaleIndicatorView indicatorView8  = (ScaleIndicatorView) view8.findViewById(R.id.indicator);
            indicatorView8.setInitdata(LineValue8, LineColor8,BodyDataStandardTip.BMR_STR_TIPS, true, false,false);
            mViews.add(view8);

            // The view10 name is kept as is. This is the subcutaneous-fat page at position 9,
            // using the LineValueSub and LineColorSub pair.
            View view10 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view10, R.drawable.scale_subcutis_press, R.string.st_full_detail_subcutis, R.string.scale_detail_sub);
            ScaleIndicatorView indicatorView10  = (ScaleIndicatorView) view10.findViewById(R.id.indicator);
            indicatorView10.setInitdata(LineValueSub, LineColorSub,BodyDataStandardTip.SUB_STR_TIPS, true, true,false);
            mViews.add(view10);

            // Lean weight has no indicator data. Further down, its indicator is hidden and its
            // state text made invisible.
            View view_lean_weight = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
            initPageData(view_lean_weight, R.drawable.scale_leanweight_press, R.string.st_full_detail_lean_weight, R.string.scale_detail_lean_weight);
            mViews.add(view_lean_weight);

            // Without bodyData, every page keeps only its icon, name and info text from
            // initPageData.
            if(bodyData!=null) {
                float weight = bodyData.getWeight();
                // boneMass holds the muscle weight read here. The muscle page later uses it for
                // both its condition and its text.
                float boneMass = bodyData.getMuscleWeight();
                float fat = bodyData.getBodyFatWeight();
                float strucWt = bodyData.getHtBone();
                bodyData.getProtein();
                float subcutis = bodyData.getSubFat();
                float leanWeight = bodyData.getLeanWeight();
                bodyData.getBodyAge();
                int type = bodyData.getBodyType();
                // Body types 1 to 9 pick a matching picture and label. Any other value leaves the
                // body-type page as inflated.
                switch (type) {
                    case 1:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_1));
                        body_type_text.setText(getString(R.string.body_type_1));
                        break;
                    case 2:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_2));
                        body_type_text.setText(getString(R.string.body_type_2));
                        break;
                    case 3:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_3));
                        body_type_text.setText(getString(R.string.body_type_3));
                        break;
                    case 4:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_4));
                        body_type_text.setText(getString(R.string.body_type_4));
                        break;
                    case 5:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_5));
                        body_type_text.setText(getString(R.string.body_type_5));
                        break;
                    case 6:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_6));
                        body_type_text.setText(getString(R.string.body_type_6));
                        break;
                    case 7:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_7));
                        body_type_text.setText(getString(R.string.body_type_7));
                        break;
                    case 8:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_8));
                        body_type_text.setText(getString(R.string.body_type_8));
                        break;
                    case 9:
                        body_type_pic.setBackground(getResources().getDrawable(R.drawable.body_type_9));
                        body_type_text.setText(getString(R.string.body_type_9));
                        break;
                }

                // Only weight-like values (weight, strucWt, lean weight, fat and boneMass) go
                // through kgToLBForFatScale. Percentages, BMI, visceral fat and BMR are shown
                // unchanged.
                String unit="kg";
                if (!UnitUtil.unit_weight_Metric) {
                    weight = UnitUtil.kgToLBForFatScale(weight);
                    strucWt = UnitUtil.kgToLBForFatScale(strucWt);
                    leanWeight=UnitUtil.kgToLBForFatScale(leanWeight);
                    fat = UnitUtil.kgToLBForFatScale(fat);
                    boneMass = UnitUtil.kgToLBForFatScale(boneMass);
                    unit="lb";
                }

                TextView tv_data_sub = (TextView) view10.findViewById(R.id.data);
                TextView tv_state_sub = (TextView) view10.findViewById(R.id.state);
                // The subcutaneous-fat value is written even when the level is -1. For example,
                // 12.5 shows as "12.5%".
                tv_data_sub.setText(subcutis + "%");
                BodyDataStandard bodyDataStandard  = bodyData.getBodyDataStandard();
                if(bodyDataStandard!=null){
                    // Unlike the other pages, the state text here is set directly from the level.
                    // The -1 case swaps the indicator for the no-data text.
                    switch (bodyDataStandard.getSubFatStandard()) {
                        case 0:
                            tv_state_sub.setText(getString(R.string.scale_standard_normal));
                            subDrawableId=0;
                            break;
                        case 1:
                            tv_state_sub.setText(getString(R.string.scale_standard_Increased));
                            subDrawableId=0;
                            break;
                        case 2:
                            tv_state_sub.setText(getString(R.string.scale_standard_High));
                            subDrawableId=1;
                            break;
                        case -1:
                            indicatorView10.setVisibility(View.GONE);
                            TextView scale_no_data1 = (TextView) view10.findViewById(R.id.scale_no_data);
                            scale_no_data1.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Runs after the switch for every level, including -1. If no level from 0 to 2
                    // matched, subDrawableId keeps its initial -1.
                    indicatorView10.setDrawableAndValue(subDrawableId, subcutis);
                }

                TextView tv_data_lean_weight = (TextView) view_lean_weight.findViewById(R.id.data);
                TextView tv_state_lean_weight = (TextView) view_lean_weight.findViewById(R.id.state);
                // Float concatenation shows one or more decimals. For example, a metric lean
                // weight of 52.0 appears as "52.0kg".
                tv_data_lean_weight.setText(leanWeight + unit);
                tv_state_lean_weight.setVisibility(View.INVISIBLE);
                ScaleIndicatorView indicatorViewLeanWeight  = (ScaleIndicatorView) view_lean_weight.findViewById(R.id.indicator);
                indicatorViewLeanWeight.setVisibility(View.GONE);

                // Each page below shows its value only when the reading is positive and initData
                // found a tip string. Otherwise the indicator is removed from layout and the
                // no-data text is shown. For example, a metric weight of 70.0 at level 1 shows
                // "70.0kg" with WEIGHT_STR_TIPS[1].
                if (bodyData.getWeight() > 0&&strWeightStateId>0) {
                    TextView tv_data1 = (TextView) view1.findViewById(R.id.data);
                    TextView state1 = (TextView) view1.findViewById(R.id.state);
                    tv_data1.setText(weight + unit);
                    state1.setText(getString(strWeightStateId));
                    // The weight marker is positioned with the BMI value. LineValue1 holds the
                    // same thresholds as the BMI page.
                    indicatorView1.setDrawableAndValue(weightDrawableId, bodyData.getBmi());
                } else {
                    indicatorView1.setVisibility(View.GONE);
                    TextView scale_no_data3 = (TextView) view1.findViewById(R.id.scale_no_data);
                    scale_no_data3.setVisibility(View.VISIBLE);
                }

                if (bodyData.getBmi() > 0&&strbmiStateId>0) {
                    TextView tv_data2 = (TextView) view2.findViewById(R.id.data);
                    TextView state2 = (TextView) view2.findViewById(R.id.state);
                    tv_data2.setText("" + bodyData.getBmi());
                    state2.setText(getString(strbmiStateId));
                    indicatorView2.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());
                } else {
                    indicatorView2.setVisibility(View.GONE);
                    TextView scale_no_data3 = (TextView) view2.findViewById(R.id.scale_no_data);
                    scale_no_data3.setVisibility(View.VISIBLE);
                }

                if (bodyData.getBodyFatPercent() > 0&&strBodyFatStateId>0) {
                    TextView tv_data3 = (TextView) view3.findViewById(R.id.data);
                    TextView state3 = (TextView) view3.findViewById(R.id.state);
                    // Shows the percentage and the fat weight on two lines. For example, 25.3% and
                    // 17.7 kg give "25.3%\n17.7kg".
                    tv_data3.setText(bodyData.getBodyFatPercent() + "%\n" + fat + unit);
                    state3.setText(getString(strBodyFatStateId));
                    indicatorView3.setDrawableAndValue(bodyfatDrawableId, bodyData.getBodyFatPercent());
                } else {
                    indicatorView3.setVisibility(View.GONE);
                    TextView scale_no_data3 = (TextView) view3.findViewById(R.id.scale_no_data);
                    scale_no_data3.setVisibility(View.VISIBLE);
                }
                IxdeviaLog.e("muscleWeight = "+boneMass+",strMuscleStateId = "+strMuscleStateId +",muscleDrawableId = "+muscleDrawableId);
                if (boneMass > 0&&strMuscleStateId>0) {
                    TextView tv_data4 = (TextView) view4.findViewById(R.id.data);
                    TextView state4 = (TextView) view4.findViewById(R.id.state);
                    tv_data4.setText(bodyData.getMusclePercent() + "%\n" + boneMass + unit);
                    state4.setText(getString(strMuscleStateId));
                    float musclePercent = bodyData.getMusclePercent();
                    // Only the marker is capped. A percentage of 85 places the marker at 75, 80
                    // stays at 80, and the text above still shows the real percentage.
                    if (musclePercent > 80) {
                        musclePercent = 75;
                    }
                    indicatorView4.setDrawableAndValue(muscleDrawableId, musclePercent);
                } else {
                    indicatorView4.setVisibility(View.GONE);
                    TextView scale_no_data4 = (TextView) view4.findViewById(R.id.scale_no_data);
                    scale_no_data4.setVisibility(View.VISIBLE);
                }

                if (bodyData.getWaterPercent() > 0&&strWaterStateId>0) {
                    TextView tv_data5 = (TextView) view5.findViewById(R.id.data);
                    TextView state5 = (TextView) view5.findViewById(R.id.state);
                    tv_data5.setText(bodyData.getWaterPercent() + "%");
                    state5.setText(getString(strWaterStateId));
                    indicatorView5.setDrawableAndValue(waterDrawableId, bodyData.getWaterPercent());
                } else {
                    indicatorView5.setVisibility(View.GONE);
                    TextView scale_no_data5 = (TextView) view5.findViewById(R.id.scale_no_data);
                    scale_no_data5.setVisibility(View.VISIBLE);
                }

                // strucWt is already converted in lb mode for the text, while the marker gets the
                // stored kg value to match its bands.
                if (strucWt > 0&&strBoneStateId>0) {
                    TextView tv_data6 = (TextView) view6.findViewById(R.id.data);
                    TextView state6 = (TextView) view6.findViewById(R.id.state);
                    tv_data6.setText(strucWt + unit);
                    state6.setText(getString(strBoneStateId));
                    indicatorView6.setDrawableAndValue(boneDrawableId, bodyData.getHtBone());
                } else {
                    indicatorView6.setVisibility(View.GONE);
                    TextView scale_no_data6 = (TextView) view6.findViewById(R.id.scale_no_data);
                    scale_no_data6.setVisibility(View.VISIBLE);
                }

                // Visceral fat and BMR are shown as raw numbers, with no unit.
                if (bodyData.getHtVFAL() > 0&&strVfalStateId>0) {
                    TextView tv_data7 = (TextView) view7.findViewById(R.id.data);
                    TextView state7 = (TextView) view7.findViewById(R.id.state);
                    tv_data7.setText("" + bodyData.getHtVFAL());
                    state7.setText(getString(strVfalStateId));
                    indicatorView7.setDrawableAndValue(vfalDrawableId, bodyData.getHtVFAL());
                } else {
                    indicatorView7.setVisibility(View.GONE);
                    TextView scale_no_data7 = (TextView) view7.findViewById(R.id.scale_no_data);
                    scale_no_data7.setVisibility(View.VISIBLE);
                }

                if (bodyData.getHtBMR() > 0&&strBmrStateId>0) {
                    TextView tv_data8 = (TextView) view8.findViewById(R.id.data);
                    TextView state8 = (TextView) view8.findViewById(R.id.state);
                    tv_data8.setText("" + bodyData.getHtBMR());
                    state8.setText(getString(strBmrStateId));
                    indicatorView8.setDrawableAndValue(bmrDrawableId, bodyData.getHtBMR());
                } else {
                    indicatorView8.setVisibility(View.GONE);
                    TextView scale_no_data8 = (TextView) view8.findViewById(R.id.scale_no_data);
                    scale_no_data8.setVisibility(View.VISIBLE);
                }
            }

        }
        // The adapter is attached only after every page is in mViews, so getCount already returns
        // the final page count when the tab strip is set up.
        mViewPager.setAdapter(new MyPagerAdapter());
    }

    /**
     * Fills the header of a shared page layout: id_pic becomes the image background, and id_name
     * and id_info are string resources for the name and description.
     */
    private void initPageData(View view, int id_pic, int id_name, int id_info) {
        ImageView iv_pic = (ImageView) view.findViewById(R.id.pic);
        iv_pic.setBackgroundResource(id_pic);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        tv_name.setText(id_name);
        TextView tv_info = (TextView) view.findViewById(R.id.info);
        tv_info.setText(id_info);
    }

    /**
     * Must run after initView, which assigns these fields.
     */
    private void initListener() {
        scale_detail_back.setOnClickListener(this);
        scale_detail_share.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Looks up the header views, builds the pages, then creates one custom tab per page. Finally
     * it selects the requested page and scrolls the strip so that tab is visible.
     */
    private void initView() {
        scale_detail_back = (ImageButton) findViewById(R.id.scale_detail_back);
        scale_detail_share = (ImageButton) findViewById(R.id.scale_detail_share);
        mViewPager = (ViewPagerCanScroll) findViewById(R.id.pager);
        scale_detail_title = (TextView) findViewById(R.id.scale_detail_title);
        scale_detail_title.setOnClickListener(this);


        //viewPage初始化
        initLayout();

        mTabLayout = (TabLayout)findViewById(R.id.tablayout);
        // setupWithViewPager creates one tab per adapter page. The adapter supplies no page
        // titles, so the loop below gives each tab a custom view whose text and icon come from
        // titles and mImgs by position.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < mViews.size(); i++) {
            TabLayout.Tab itemTab = mTabLayout.getTabAt(i) ;
            if(itemTab != null) {
                itemTab.setCustomView(R.layout.scale_item_tab);
                TextView textView = (TextView) itemTab.getCustomView().findViewById(R.id.tv_name) ;
                textView.setText(titles[i]) ;
                ImageView imageView = (ImageView) itemTab.getCustomView().findViewById(R.id.iv_img) ;
                imageView.setImageResource(mImgs[i]);
            }

        }
        // With only the two weight-only pages, the tabs are fixed and stretched to fill the width
        // instead of scrolling.
        if(mViews.size()==2){
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        if (mTabLayout != null){
            // The null check covers an index beyond the page count, such as a body-composition
            // page requested on a weight-only scale. In that case the first tab stays selected.
            if(mTabLayout.getTabAt(index)!=null) mTabLayout.getTabAt(index).select();
        }

        // The 100 ms delay lets the tab views be laid out first. Before layout, getWidth would
        // return 0.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only tabs from position 4 onward are scrolled to. The offset is index times that
                // tab's width. For example, index 6 with 120-pixel tabs scrolls to x = 720.
                if(index >= 4){
                    if(mTabLayout != null){
                        if(mTabLayout.getTabAt(index)!=null)
                            mTabLayout.smoothScrollTo(index*(mTabLayout.getTabAt(index).getCustomView().getWidth()),
                                0);
                    }
                }
            }
        }, 100);
        // Passes true to the pager's setNoScroll, so the tabs act as the main way to switch pages.
        mViewPager.setNoScroll(true) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scale_detail_back:
                finish();
                break;
            case R.id.scale_detail_share:
                gotoScaleShare();
                break;
            case R.id.scale_detail_title:
                // repeated taps on the title open the test screen
                titleTest++;
                // Opens the test screen on the 21st tap and on every tap after it, and only when
                // IXDEVIA_HEALTHY_VISION is 0. The count is never reset while the screen lives.
                if (titleTest>20&&MyApplication.IXDEVIA_HEALTHY_VISION==0) {
                    gotoScaleTest();
                }
                break;
        }
    }
    /**
     * Tab labels and selector icons, indexed by page position. Both arrays have 11 entries, in the
     * same order as the pages initLayout adds for a body-composition scale.
     */
    private int titles[] = {R.string.weight, R.string.bmi, R.string.body_fat, R.string.scale_muscle, R.string.st_item_body_type, R.string.scale_body_water, R.string.scale_bone_mass, R.string.scale_visceral_fat, R.string.scale_bmr,
            R.string.st_full_detail_subcutis,R.string.st_full_detail_lean_weight};
    private int mImgs[] = {R.drawable.scale_weight_selector, R.drawable.scale_bmi_selector, R.drawable.scale_bodyfat_selector,
            R.drawable.scale_muscle_selector, R.drawable.scale_body_type_selector, R.drawable.scale_water_selector, R.drawable.scale_bonemass_selector,
            R.drawable.scale_visceral_fat_selector, R.drawable.scale_bmr_selector,
            R.drawable.scale_sbucutis_selector,R.drawable.scale_leanweight_selector};

    private void gotoScaleTest() {
        Intent intent = new Intent(this, ScaleDataTestActivity.class);
        startActivity(intent);
    }

    private void gotoScaleShare() {
        Intent intent = new Intent(this, ScaleShareActivity.class);
        startActivity(intent);
    }
    /**
     * Count of title taps read by onClick. It starts at 0 for each new activity instance.
     */
    private int titleTest = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views in mViews. No page is inflated on demand, and pages are only
     * attached to and detached from the pager.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View v, int position, Object obj) {
            ((ViewPager) v).removeView(mViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }
}

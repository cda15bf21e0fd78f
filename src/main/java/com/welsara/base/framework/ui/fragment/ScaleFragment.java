/*
 * Shows the latest body-scale reading, with weight, unit, BMI and category labels, and the name
 * and round portrait of the chosen weight user. It also opens detail and user-selection screens.
 * The current BodyData is kept in a field; setData stores it and, when the fragment is attached,
 * redraws everything. onResume, both update overloads and refreshUnit all go through setData, so
 * the screen follows the stored reading and the current unit setting. With no reading the numeric
 * fields show "--". The header names IxdeviaUserUtil.selectUserWeightInfo, or the login user's
 * first name when none is chosen.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.ui.Activities.ScaleDetailActivity;
import com.welsara.base.framework.ui.Activities.SelectWeightUserActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

public class ScaleFragment extends MainBaseFragment {

    private TextView tvWeight;
    private TextView tvWeightState;
    private TextView scale_fragment_unit;
    private TextView tvBmi;
    private TextView tvBmiState;
    private TextView main_scale_user_name;
    private ImageView main_scale_user_select;

    /**
     * Tapping each wheel opens ScaleDetailActivity with index 0, 1 or 2 respectively.
     */
    private SuperProgressWheel progress1, progress2, progress3;

    /**
     * Last reading handed in through setData or update(Context, BodyData); while it is null the
     * screen shows "--".
     */
    private BodyData bodyData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_scale, null);
        // The cast throws ClassCastException if the host is not MainActivity; act is later used as
        // the Context for the detail Intent.
        act = (MainActivity) getActivity();

        // setListener attaches to views found in initView, so the two must run in this order.
        initView();

        setListener();
        return rootView;
    }

    private void initView() {
        progress1 = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        progress2 = (SuperProgressWheel) rootView.findViewById(R.id.spw1);
        progress3 = (SuperProgressWheel) rootView.findViewById(R.id.spw2);

        main_scale_user_select = (ImageView) rootView.findViewById(R.id.main_scale_user_select);
        main_scale_user_name = (TextView) rootView.findViewById(R.id.main_scale_user_name);
        // With no chosen weight user the name and picture are left at their layout defaults here;
        // setData fills them in later.
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            final String portraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
            if (portraitUrl != null && !portraitUrl.isEmpty()) {
                // The portrait string is read as a local file path; if decoding fails or the path
                // is empty, the placeholder image is used.
                Bitmap mBitmap = BitmapFactory.decodeFile(portraitUrl);
                if (mBitmap != null) {
                    mBitmap = BitmapUtil.toRoundBitmap(mBitmap);
                    main_scale_user_select.setImageBitmap(mBitmap);
                } else {
                    main_scale_user_select.setImageResource(R.drawable.photo_select);
                }
            } else {
                IxdeviaLog.e("scale fragment 设置头像");
                main_scale_user_select.setImageResource(R.drawable.photo_select);
            }
        }

        tvWeight = (TextView) rootView.findViewById(R.id.tv_weight);
        tvWeightState = (TextView) rootView.findViewById(R.id.weight_state);

        scale_fragment_unit = (TextView) rootView.findViewById(R.id.scale_fragment_unit);

        tvBmi = (TextView) rootView.findViewById(R.id.tv_bmi);
        tvBmiState = (TextView) rootView.findViewById(R.id.bmi_state);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the stored reading on return, so a user or unit change made on another screen
        // shows up.
        if (isAdded()) {
            setData(bodyData);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {
        progress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScaleDatail(0);
            }
        });
        progress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScaleDatail(1);
            }
        });
        progress3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScaleDatail(2);
            }
        });
        main_scale_user_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectWeightUser();
            }
        });
    }

    private void gotoScaleDatail(int num) {
        Intent i = new Intent(act, ScaleDetailActivity.class);
        // The detail screen receives which wheel was tapped under the "index" key.
        i.putExtra("index", num);
        startActivity(i);
    }

    private void gotoSelectWeightUser() {
        SelectWeightUserActivity.gotoWeightUsersActivity(getActivity(), 311);
    }

    /**
     * The reading is stored even when the fragment is not attached, so one given before the view
     * exists is drawn later by onResume.
     */
    public void setData(BodyData bodyData) {
        this.bodyData = bodyData;
        if (isAdded()) {
            if (null != this.bodyData) {
                // When no weight user is chosen, this branch reads IxdeviaUserUtil.loginUser, so
                // that must be non-null.
                if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                    main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
                    final String portraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
                    if (portraitUrl != null && !portraitUrl.isEmpty()) {
                        Bitmap mBitmap = BitmapFactory.decodeFile(portraitUrl);
                        if (mBitmap != null) {
                            mBitmap = BitmapUtil.toRoundBitmap(mBitmap);
                            main_scale_user_select.setImageBitmap(mBitmap);
                        } else {
                            main_scale_user_select.setImageResource(R.drawable.photo_select);
                        }
                    } else {
                        main_scale_user_select.setImageResource(R.drawable.photo_select);
                    }
                } else {
                    main_scale_user_name.setText(IxdeviaUserUtil.loginUser.getUserFirstName());
                    // no weight user selected, so there is no portrait to load
                    main_scale_user_select.setImageResource(R.drawable.photo_select);
                }
                // The reading is treated as kilograms: in imperial mode it is converted with
                // kgToLBForFatScale and labelled lb, otherwise it is shown as is with kg.
                float bodyweight = bodyData.getWeight();

                if (UnitUtil.unit_weight_Metric == false) {
                    scale_fragment_unit.setText("lb");
                    bodyweight = UnitUtil.kgToLBForFatScale(bodyweight);
                } else {
                    scale_fragment_unit.setText("kg");
                }

                // Float-to-text keeps at least one decimal, so 70f shows as "70.0" and 70.5f as
                // "70.5".
                tvWeight.setText(bodyweight + "");
                tvBmi.setText(bodyData.getBmi() + "");
                // Example bands: BMI 18.4 is underweight/low, 18.5 up to below 24 is normal, 24 up
                // to below 28 is overweight, 28 and above is obese. A BMI of 0 or less still shows
                // its number, but both state labels keep whatever text they had before.
                if (bodyData.getBmi() > 0) {
                    if (bodyData.getBmi() < 18.5) {
                        tvWeightState.setText(R.string.scale_standard_weight_Underweight);
                        tvBmiState.setText(R.string.scale_standard_low);
                    } else if (bodyData.getBmi() < 24) {
                        tvWeightState.setText(R.string.scale_standard_weight_normal);
                        tvBmiState.setText(R.string.scale_standard_normal);
                    } else if (bodyData.getBmi() < 28) {
                        tvWeightState.setText(R.string.scale_standard_weight_Overweight);
                        tvBmiState.setText(R.string.scale_standard_Increased);
                    } else {
                        tvWeightState.setText(R.string.scale_standard_weight_obese);
                        tvBmiState.setText(R.string.scale_standard_High);
                    }
                }
            } else {
                // The header is drawn the same way as for a present reading, so the user's name
                // and portrait still appear when there is no data.
                if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                    main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
                    final String portraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
                    if (portraitUrl != null && !portraitUrl.isEmpty()) {
                        Bitmap mBitmap = BitmapFactory.decodeFile(portraitUrl);
                        if (mBitmap != null) {
                            mBitmap = BitmapUtil.toRoundBitmap(mBitmap);
                            main_scale_user_select.setImageBitmap(mBitmap);
                        } else {
                            main_scale_user_select.setImageResource(R.drawable.photo_select);
                        }
                    } else {
                        main_scale_user_select.setImageResource(R.drawable.photo_select);
                    }
                } else {
                    main_scale_user_name.setText(IxdeviaUserUtil.loginUser.getUserFirstName());
                    // no weight user selected, so there is no portrait to load
                    main_scale_user_select.setImageResource(R.drawable.photo_select);
                }

                // Placeholders for every value and label while no reading is stored.
                tvWeight.setText("--");
                tvBmi.setText("--");

                tvWeightState.setText("--");
                tvBmiState.setText("--");
            }
        }
    }

    /**
     * The step count is not used; this only redraws the stored reading when attached.
     */
    @Override
    public void update(Context context, int step) {
        if (isAdded()) {
            setData(bodyData);
        }

    }

    /**
     * Replaces the stored reading only while attached; when detached the new reading is dropped
     * rather than saved.
     */
    public void update(Context context, BodyData bodyData) {
        if (isAdded()) {
            setData(bodyData);
        }
    }

    /**
     * Redraws with the current unit setting; when not attached it only stores the same reading
     * again.
     */
    public void refreshUnit() {
        setData(bodyData);
    }
}

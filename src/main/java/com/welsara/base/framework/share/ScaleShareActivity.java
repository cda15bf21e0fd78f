/*
 * Shows the latest stored body measurement of the selected scale user, or of the logged-in user,
 * on a share screen, and lets the user share a snapshot of it. onCreate loads the record, binds
 * the views, then fills in name, photo, weight, BMI and body fat with their state texts. After 500
 * ms it captures ll_current to an image path. On first resume a share popup is posted; its
 * ll_share button passes that path to ShareUtils.shareMsg, and tapping the screen background
 * reopens the popup.
 */
package com.welsara.base.framework.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.dsUtils.ShareUtils;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.ScaleIndicatorView;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

public class ScaleShareActivity extends Activity implements View.OnClickListener {
    private BodyDataOperator mBodyDataOperator;
    private UserInfo mUserInfo;
    private ImageView btn_back;
    private LinearLayout ll_current,ll_share;
    private TextView tvUserName;
    private ImageView ivPhoto;
    private LinearLayout share_activity;
    private View popupView;
    private PopupWindow mPopupWindow;
    private TextView tvWeight,tvBmi,tvBodyFat,tvWeightState,tvBmiState,tvBodyFatState,tvTime;
    private ScaleIndicatorView indicatorView;
    /**
     * Segment colors for the BMI indicator, one per boundary in LineValue1 and label in strTip1;
     * the three arrays are passed together and must keep the same length and order.
     */
    private int[] LineColor1 =
        {
            -7225779, -11812011, -804275, -689557
        };
    /**
     * Lower BMI bound of each indicator segment; these match the thresholds setData uses to pick
     * the state texts.
     */
    private float[] LineValue1 =
        {
            0f, 18.5f, 24f, 28f
        };
    private int[] strTip1 =
        {
            R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat,
            R.string.scale_weight_fatter
        };

    private BodyData bodyData;
    private Handler mHandler = new Handler();
    /**
     * Set on the first onResume so the popup is posted once per activity instance, not each time
     * the screen returns to the foreground.
     */
    private boolean init = false;
    /**
     * Path of the captured snapshot; it stays null until the delayed capture runs, so a share
     * tapped before then passes null.
     */
    private String iconPathString;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_scale);
        mUserInfo = IxdeviaUserUtil.loginUser;
        mBodyDataOperator = new BodyDataOperator(this);
        // Needs both a logged-in account and a selected scale user; otherwise bodyData stays null
        // and setData fills in nothing.
        if (IxdeviaUserUtil.selectUserWeightInfo != null && mUserInfo != null) {
            bodyData = mBodyDataOperator.getBodyData(mUserInfo.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        }
        // Order matters: initView calls setData, so bodyData must already be loaded, and
        // setListener uses views that initView binds.
        initView();
        init();
        setListener();
        // The capture is delayed because onCreate runs before the first layout pass, when
        // ll_current has no size or content yet.
        ShareUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCutScreen();
            }
        },500);
    }

    private void getCutScreen() {
        iconPathString = ShareUtils.getBitmappath(ll_current);
    }

    private void init()
    {
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        share_activity.setOnClickListener(this);
    }


    private void initView()
    {
        ivPhoto = (ImageView) findViewById(R.id.share_user_photo);
        tvUserName = (TextView) findViewById(R.id.username);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        ll_current = (LinearLayout) findViewById(R.id.ll_current);
        share_activity = (LinearLayout) findViewById(R.id.share_activity);
        // The popup layout is inflated unattached, so ll_share has to be looked up in popupView
        // rather than with the activity's findViewById.
        popupView = getLayoutInflater().inflate(R.layout.pop_share_ly, null);
        ll_share = (LinearLayout) popupView.findViewById(R.id.ll_share);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvBodyFat = (TextView) findViewById(R.id.tv_body_fat);
        tvWeightState = (TextView) findViewById(R.id.weight_state);
        tvBmiState = (TextView) findViewById(R.id.bmi_state);
        tvBodyFatState = (TextView) findViewById(R.id.body_fat_state);
        indicatorView = (ScaleIndicatorView) findViewById(R.id.indicator);
        tvTime = (TextView) findViewById(R.id.share_time);

        // These run only after every findViewById above, because they write into those views.
        setHeadImg(ivPhoto, tvUserName);
        setData(bodyData);
    }

    private void initPopView() {
        // A new window is built only when none is showing, so repeated taps on the background
        // never stack popups.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // An empty background drawable is set so the outside-touch setting below dismisses the
            // popup.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);
            View rootview = getLayoutInflater().inflate(R.layout.activity_share, null);
            mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void setData(BodyData data)
    {
        // Stores the record even when it is null; nothing is shown in that case.
        bodyData = data;
        if(null != bodyData )
        {
            HTPeopleGeneral bodyfat;
            // The selected scale user's profile is preferred for the calculation. The result only
            // gates the display, since a null result leaves every field untouched; none of its own
            // values are shown.
            if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                bodyfat = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.selectUserWeightInfo, data.getWeight(), data.getImpedance());
            } else {
                bodyfat = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.loginUser, data.getWeight(), data.getImpedance());
            }
            if (bodyfat != null) {
                float weight = bodyData.getWeight();
                String weightUnit = getString(R.string.info_kg);
                // Only the displayed number is converted; bodyData keeps the weight in kilograms.
                if (!UnitUtil.unit_weight_Metric) {
                    weight = UnitUtil.kgToLBForFatScale(weight);
                    weightUnit = getString(R.string.info_lb);
                }
                tvWeight.setText(weight + weightUnit);
                tvBmi.setText("" + bodyData.getBmi());
                tvBodyFat.setText(bodyData.getBodyFatPercent() + "%");
                tvTime.setText(SystemContant.timeFormat2a.format(bodyData.getTime().getDate()));
                // colorIndex picks the indicator image: 0 for normal, 1 for under- or overweight,
                // 2 for obese. For example, BMI 26.0 fails < 18.5 and < 24 but passes < 28, so it
                // shows overweight and increased with index 1.
                int colorIndex = 0;
                // Upper bounds are exclusive: 18.4 counts as underweight, 23.9 as normal and 24.0
                // as overweight. A BMI of 0 or below leaves the state texts and the indicator
                // untouched.
                if (bodyData.getBmi() > 0f) {
                    if (bodyData.getBmi() < 18.5) {
                        tvWeightState.setText(R.string.scale_standard_weight_Underweight);
                        tvBmiState.setText(R.string.scale_standard_low);
                        colorIndex = 1;
                    } else if (bodyData.getBmi() < 24) {
                        tvWeightState.setText(R.string.scale_standard_weight_normal);
                        tvBmiState.setText(R.string.scale_standard_normal);
                        colorIndex = 0;
                    } else if (bodyData.getBmi() < 28) {
                        tvWeightState.setText(R.string.scale_standard_weight_Overweight);
                        tvBmiState.setText(R.string.scale_standard_Increased);
                        colorIndex = 1;
                    } else {
                        tvWeightState.setText(R.string.scale_standard_weight_obese);
                        tvBmiState.setText(R.string.scale_standard_High);
                        colorIndex = 2;
                    }
                    // The segments are set before the value, so the indicator can place the BMI
                    // within LineValue1's ranges.
                    indicatorView.setInitdata(LineValue1, LineColor1, strTip1, false,false,false);
                    indicatorView.setDrawableAndValue(colorIndex,bodyData.getBmi());
                }
                // Body fat upper bounds are inclusive: 10.0 reads low, 21.5 and 26.0 both read
                // normal, 35.0 reads increased and 35.1 reads high. Zero or below shows "--" and
                // leaves the state text unchanged.
                if (bodyData.getBodyFatPercent() > 0f) {
                    if (bodyData.getBodyFatPercent() <= 10f) {
                        tvBodyFatState.setText(R.string.scale_standard_low);
                    } else if (bodyData.getBodyFatPercent() <= 21f) {
                        tvBodyFatState.setText(R.string.scale_standard_normal);
                    } else if (bodyData.getBodyFatPercent() <= 26f) {
                        tvBodyFatState.setText(R.string.scale_standard_normal);
                    } else if (bodyData.getBodyFatPercent() <= 35f) {
                        tvBodyFatState.setText(R.string.scale_standard_Increased);
                    } else {
                        tvBodyFatState.setText(R.string.scale_standard_High);
                    }
                } else {
                    tvBodyFat.setText("--");
                }
            }
        }
    }

    /**
     * Uses the selected scale user's nickname and photo if one is set, otherwise the logged-in
     * user's first name and photo. With no logged-in user, both views are left as the layout sets
     * them.
     */
    public void setHeadImg(ImageView view, TextView name) {
        String iconPath = null;
        if (mUserInfo != null) {
            if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
                iconPath = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
            } else {
                name.setText(mUserInfo.getUserFirstName());
                iconPath = mUserInfo.getUserPortraitUrl();
            }

        }

        if (iconPath != null && !iconPath.isEmpty()) {
            // The path is read as a local file; if decoding fails, the layout's default image
            // stays and no error is raised.
            Bitmap mBitmap = BitmapFactory.decodeFile(iconPath);
            if (mBitmap != null) {
                mBitmap = BitmapUtil.toRoundBitmap(mBitmap);
                view.setImageBitmap(mBitmap);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 200 ms delay lets the activity window finish showing before the popup is attached to
        // it.
        if (!init) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPopView();
                }
            }, 200);
            init = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; ll_share sends the snapshot path with empty text arguments;
        // tapping the background brings the popup back after it was dismissed.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_share:
                ShareUtils.shareMsg("", "", "", iconPathString, ScaleShareActivity.this);
                break;
            case R.id.share_activity:
                initPopView();
                break;
        }
    }
}

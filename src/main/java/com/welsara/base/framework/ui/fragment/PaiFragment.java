/*
 * Shows one PAI score in a colored circle and opens a settings or a detail screen when tapped.
 * When the view is created, init takes the band's current score from BluetoothLoaderService. If
 * the band reports -1, init instead adds the day totals from getDayPaiByWeek to today's entry
 * scores from getPaiDay for the logged-in user, and saves the result in existValue. Later update
 * calls reread the band and fall back to that saved value, so init must run before update for the
 * fallback to be meaningful. Both paths clamp negatives to zero and pick the same color bands:
 * below 30 orange, 30 to 99 blue, 100 and up green.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.ui.Activities.PaiDetailActivity;
import com.welsara.base.framework.ui.Activities.PaiSettingsActivity;

import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.Date;
import java.util.List;

public class PaiFragment extends MainBaseFragment implements View.OnClickListener {
    public final int FAIL = 0;
    public final static int SUCCESS = 1;

    public final static int UPDATE_PAI = 1;
    /**
     * Value computed by init, shown by update whenever the band reports -1; stays 0 until init has
     * run.
     */
    private int existValue = 0;

    private ImageButton main_pai_setting;
    private ImageButton main_pai_circle;
    private TextView main_pai_value;

    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private PaiDataOperator mPaiDataOperator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root; the three views looked up here are reused by init and update.
        rootView = inflater.inflate(R.layout.layout_main_top_pai, null);
        main_pai_setting = (ImageButton) rootView.findViewById(R.id.main_pai_setting);
        main_pai_circle = (ImageButton) rootView.findViewById(R.id.main_pai_circle);
        main_pai_value = (TextView) rootView.findViewById(R.id.main_pai_value);

        // init needs the views found above, so it must come after the lookups.
        init();

        return rootView;
    }

    private void init() {
        mPaiHistoryDataOperator = new PaiHistoryDataOperator(getActivity());
        mPaiDataOperator = new PaiDataOperator(getActivity());
        int pai_value;

        // With no logged-in user the stored sums are skipped and the fallback stays 0.
        UserInfo info = IxdeviaUserUtil.loginUser;
        pai_value = BluetoothLoaderService.getCurrentPai();
        // -1 means the band has no current value; sum the stored scores instead
        if (pai_value == -1) {
            pai_value = 0;
            if (info != null) {
                // Example: weekly day totals 40 and 25 plus today's entries 5 and 3 give 73, which
                // falls in the blue band.
                List<PaiDayData> mDataList = mPaiHistoryDataOperator.getDayPaiByWeek(info.getUserAccount());
                for (PaiDayData data2 : mDataList) {
                    pai_value += data2.getTotalScore();
                }
                List<PaiData> todayList = mPaiDataOperator.getPaiDay(info.getUserAccount(), new Date());
                for (PaiData data2 : todayList) {
                    pai_value += data2.getScore();
                }
            }
        }

        // Any other negative band value, such as -5, is shown as 0.
        if (pai_value < 0) {
            pai_value = 0;
        }
        IxdeviaLog.e("paiFragment init pai_value = " + pai_value);
        // Kept so update has something to show when the band later has no current value.
        existValue = pai_value;

        main_pai_value.setText(pai_value + "");

        // Boundaries traced: 29 is orange, 30 and 99 are blue, 100 is green; the >= 30 test in the
        // next branch always holds once the first test has failed.
        if (pai_value < 30) {
            main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_orange));
            main_pai_value.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (pai_value >= 30 && pai_value < 100) {
            main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_blue));
            main_pai_value.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_green));
            main_pai_value.setTextColor(getResources().getColor(R.color.pai_green));
        }

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        main_pai_setting.setOnClickListener(this);
        main_pai_circle.setOnClickListener(this);
    }

    /**
     * Does nothing unless the fragment is attached or if step is negative; the step value itself
     * is never displayed, only the band's PAI or the value stored by init.
     */
    @Override
    public void update(Context context, int step) {
        if (isAdded()) {
            if (step < 0) {
                return;
            }

            int pai_value;
            pai_value = BluetoothLoaderService.getCurrentPai();
            if (pai_value == -1) {
                pai_value = existValue;
            }

            if (pai_value < 0) {
                pai_value = 0;
            }
            IxdeviaLog.e("paiFragment update pai_value= " + pai_value);

            // Skips drawing when update arrives before onCreateView has looked up the views.
            if (null != main_pai_value) {
                main_pai_value.setText(pai_value + "");
                if (pai_value < 30) {
                    main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_orange));
                    main_pai_value.setTextColor(getResources().getColor(R.color.pai_orange));
                } else if (pai_value >= 30 && pai_value < 100) {
                    main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_blue));
                    main_pai_value.setTextColor(getResources().getColor(R.color.pai_blue));
                } else {
                    main_pai_circle.setBackground(getResources().getDrawable(R.drawable.main_pai_circle_green));
                    main_pai_value.setTextColor(getResources().getColor(R.color.pai_green));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.main_pai_setting:
                goToPaiSetting();
                break;
            case R.id.main_pai_circle:
                goToPaiDetail();
                break;
        }
    }

    private void goToPaiSetting() {
        Intent it = new Intent(getActivity(), PaiSettingsActivity.class);
        // Started through the hosting activity, so this needs the fragment to be attached.
        getActivity().startActivity(it);
    }

    private void goToPaiDetail() {
        Intent it = new Intent(getActivity(), PaiDetailActivity.class);
        getActivity().startActivity(it);
    }
}

/*
 * Lists the logged-in user's recent workouts, grouped by month under a pinned header. Above the
 * list it shows total distance, total calories and the number of workouts. createData reads the
 * sports records once and sums totals and per-month distances in a first pass. A second pass turns
 * each record into an ItemEntity of display strings: time range, pace, duration, calories and
 * heart rate. Tapping a row passes that entity's values to SportRecordActivity.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.adapter.CustomAdapter;
import com.welsara.base.framework.ui.widget.XListView;

import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";
    private TextView total_distance, total_count, total_calorie, total_mile;
    private XListView myListView;
    private Handler mHandler;
    private UserInfo loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Order matters: initView must bind the text views and list before initData, because
        // createData writes the totals into those views. initUnit then sets the distance label.
        mHandler = new Handler();
        initView();
        initData();
        setListener();
        initUnit();
    }

    private void initUnit() {
        // Only the unit label is switched here; setTotalDistance converts the number itself.
        if (UnitUtil.unit_length_Metric) {
            total_mile.setText(getString(R.string.total_km));
        } else {
            total_mile.setText(getString(R.string.total_dis_eng));
        }
    }

    private void initView() {
        total_distance = (TextView) findViewById(R.id.tv_total_dis);
        total_count = (TextView) findViewById(R.id.tv_sport_num);
        total_calorie = (TextView) findViewById(R.id.tv_calorie);
        myListView = (XListView) findViewById(R.id.mylist);
        total_mile = (TextView) findViewById(R.id.total_mile);
        // The header is inflated with the list as parent but not attached, and XListView uses it
        // as the pinned header view.
        View HeaderView = getLayoutInflater().inflate(R.layout.history_list_header_layout, myListView, false);
        myListView.setPinnedHeader(HeaderView);
    }


    private void initData() {
        //设置总里程，消耗的热量，次数
        loginUser = new UserDataOperator(this).getLoginUser();
        List<ItemEntity> data = createData();
        CustomAdapter customAdapter = new CustomAdapter(this, data);
        myListView.setAdapter(null);
        myListView.setAdapter(customAdapter);
        // The adapter is also the scroll listener, so it is told about scroll positions as the
        // list moves.
        myListView.setOnScrollListener(customAdapter);
        myListView.setOnItemClickListener(this);
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null, leaving the totals unchanged, when the user has no recent sports. Otherwise it
     * returns one entry per record, in the order getLatestSports gives.
     */
    private List<ItemEntity> createData() {
        String[] mounths = getResources().getStringArray(R.array.array_month);
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        list.clear();
        Date date = new Date();
        Date date2 = new Date(date.getTime() - 30 * 24 * 3600 * 1000l);

        //获取执行数据库操作的类
        SpecialSportsOperator operator = new SpecialSportsOperator(this);
        //获取最近的运动数据
        List<SpecialSports> list_for_all = operator.getLatestSports(loginUser.getUserAccount());
        //判断数据集是否可用
        if (list_for_all == null || list_for_all.size() == 0) {
            return null;
        }
        //总里程
        float sumDis = 0.0f;
        //总热量
        float sumCal = 0.0f;
        //每月的总里程
        HashMap<Integer, Float> map = new HashMap<>();
        // First pass: builds the grand totals and the per-month distance map used later for each
        // entry's month_dis.
        for (SpecialSports sport : list_for_all) {
            sumDis += sport.getSportsDistance();
            sumCal += sport.getSportsCalorie();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sport.getTime().getStartTime());
            // The key is Calendar.MONTH (0 to 11) with no year, so records from the same month in
            // different years add into one total.
            int mounth = calendar.get(Calendar.MONTH);
            Float distance = map.get(mounth);
            if (distance == null)
                distance = 0.0f;
            distance += sport.getSportsDistance();
            map.put(mounth, distance);

            // The running totals are clamped at zero after each record, so a negative distance or
            // calorie value cannot drive a total below zero.
            if (sumDis < 0)
                sumDis = 0f;
            if (sumCal < 0)
                sumCal = 0f;

        }
        setTotalDistance(sumDis);
        total_calorie.setText(StringFormatUtil.formatCalorieToString(sumCal));
        total_count.setText(list_for_all.size() + "");
        for (SpecialSports sport : list_for_all) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sport.getTime().getStartTime());
            int mounth = calendar.get(Calendar.MONTH);
            SharedPreferences mPreferences = getSharedPreferences("config", 0);
            String sportime;
            // The "config" preference chooses between timeFormat0 and timeFormat0s for the
            // start-end range; if the key is absent, the default true selects timeFormat0.
            if (mPreferences.getBoolean("checkbox_inch_time", true)) {
                sportime = SystemContant.timeFormat0.format(sport.getTime().getStartTime()) + "-" + SystemContant.timeFormat0.format(sport.getTime().getEndTime());
            } else {
                Log.i("sport.getStartTime()", sport.getTime().getStartTime() + "");
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(sport.getTime().getStartTime().getTime());
                sportime = SystemContant.timeFormat0s.format(sport.getTime().getStartTime()) + "-" + SystemContant.timeFormat0s.format(sport.getTime().getEndTime());
            }
            String month = SystemContant.timeFormat15.format(sport.getTime().getStartTime());
            String day_dis = StringFormatUtil.formatDistanceToStringForShare(sport.getSportsDistance());
            String kcal = StringFormatUtil.formatCalorieToString(sport.getSportsCalorie());
            String heartRate = sport.getHeartRateAvg() + "";
            DecimalFormat df = new DecimalFormat("0.00");
            String speed;
            // A distance of zero or less gives "0.00" and avoids dividing by zero.
            if (sport.getSportsDistance() <= 0.00f) {
                speed = "0.00";
            } else {
                // 毫秒 / 60 / 米 即为 分钟/公里
                int min = (int) (((sport.getTime().getEndTime().getTime()) - (sport.getTime().getStartTime().getTime())) / 60L);
                if (min < 0) {
                    min = (int) (((sport.getTime().getStartTime().getTime()) - (sport.getTime().getEndTime().getTime())) / 60L);
                }
                speed = df.format(min / sport.getSportsDistance());
            }
            // Whole minutes, truncated: 1,830,000 ms / 1000 / 60 gives 30.
            int duration = (int) Math.abs((((sport.getTime().getEndTime().getTime()) - (sport.getTime().getStartTime().getTime())) / (1000) / (60)));
            if (duration < 0) {
                duration = (int) Math.abs((((sport.getTime().getStartTime().getTime()) - (sport.getTime().getEndTime().getTime())) / (1000) / (60)));
            }
            String day_dur = getString(R.string.ixdevia_activity) + SystemContant.timeFormat16.format(sport.getTime().getStartTime()) + getString(R.string.ixdevia_for) + duration + getString(R.string.min);


            // month_dis is the month's total in metres, divided by 1000 and formatted to two
            // places, so 12340 m becomes "12.34" followed by the km string. Every entry in the
            // same month gets the same text.
            ItemEntity itemEntity = new ItemEntity(getType(sport), month, df.format(map.get(mounth) / 1000f) + getString(R.string.km), day_dis,
                    day_dur, sportime, speed, kcal, heartRate, sport.getTime());
            list.add(itemEntity);
        }

        return list;
    }

    /**
     * Returns 1 when the record has a non-zero average heart rate, and 0 otherwise or for null.
     */
    private int getType(SpecialSports specialSports) {
        if (specialSports != null) {
            if (specialSports.getHeartRateAvg() != 0) {
                return 1;
            }
        }
        return 0;
    }

    //设置总里程
    private void setTotalDistance(float totalDistance) {
        // The stored total is kept in kilometres unless imperial units are active, in which case
        // it is converted with KmToMi before formatting.
        if (!UnitUtil.unit_length_Metric) {
            totalDistance = SportsCalculation.KmToMi(totalDistance);
        }
        total_distance.setText(StringFormatUtil.useStringdishistory(totalDistance));
    }

    // 历史运动数据点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds for rows backed by CustomAdapter's ItemEntity items; the pace, type,
        // start and end times in ms, distance and average heart rate are passed as extras.
        ItemEntity entity = (ItemEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, SportRecordActivity.class);
        intent.putExtra("pace", entity.getSpeed());
        intent.putExtra("type", entity.type);
        intent.putExtra("start_time", entity.getmDataTime().getStartTime().getTime());
        intent.putExtra("end_time", entity.getmDataTime().getEndTime().getTime());
        intent.putExtra("distance", entity.day_dis);
        intent.putExtra("avg", entity.heart_rate);
        startActivity(intent);
    }

    /**
     * One display row: preformatted strings plus the raw DataTime, which onItemClick reads to pass
     * the start and end timestamps.
     */
    public class ItemEntity {
        public int type;// 1 表示有心率数据
        public String month; //月份
        public String month_dis;//每个月的总里程
        public String day_dis;//每次运动的里程
        public String day_dur;//每次运动的耗时
        public String time;//每次运动的起止时间
        public String speed;//每次运动的速度
        public String kcal;//每次的总热量
        public String heart_rate;//每次的平均心率
        public Object tag;
        public DataTime mDataTime;

        public DataTime getmDataTime() {
            return mDataTime;
        }

        public void setmDataTime(DataTime mDataTime) {
            this.mDataTime = mDataTime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public ItemEntity(int type, String month, String month_dis, String day_dis, String day_dur, String time, String speed, String kcal, String heart_rate, DataTime mDataTime) {
            this.type = type;
            this.month = month;
            this.month_dis = month_dis;
            this.day_dis = day_dis;
            this.day_dur = day_dur;
            this.time = time;
            this.speed = speed;
            this.kcal = kcal;
            this.heart_rate = heart_rate;
            this.mDataTime = mDataTime;
        }
    }

}

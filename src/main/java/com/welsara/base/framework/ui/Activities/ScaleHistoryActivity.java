/*
 * Shows a line chart of a user's stored scale measurements, with one tab per body metric and a
 * detail screen opened by tapping a weight point. onCreate loads up to the most recent 120 records
 * from BodyDataOperator, and initDateInfo trims them into two parallel lists: date labels in
 * x_list and records in body_data_list. initChart sets the Y-axis range for the chosen tab and
 * calls setChartData, which turns each record into one Entry. Tab selection stores the tab in
 * pagePosition and redraws the chart. onValueSelected reads pagePosition and the valueSelected
 * flag to decide whether to start ScaleDataListActivity, and onResume clears that flag.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.MyMarkerView_scale;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ScaleHistoryActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {

    /**
     * Created in onCreate and used only there to read this user's stored body records.
     */
    private BodyDataOperator mBodyDataOperator;

    private ImageView scale_history_user_photo;
    private TextView scale_history_user_name;
    private ImageButton scale_history_back;

    LineChart mChart;
    private TabLayout mTabLayout;

    private UserInfo mUserInfo;

    /**
     * Raw query result, capped at RIGHT_COUNT_DAY records; the chart reads the trimmed copies
     * below instead.
     */
    private List<BodyData> bodyDataList;
    /**
     * Axis labels, one per record, index-aligned with body_data_list so that x index i in the
     * chart refers to body_data_list.get(i).
     */
    private List<String> x_list;
    private List<String> date_list;
    private List<BodyData> body_data_list;

    /**
     * Upper limit on how many of the newest records are loaded; older ones are dropped in
     * onCreate.
     */
    private int RIGHT_COUNT_DAY = 120;
    private int selectIndex = 0;

    /**
     * Tab titles in tab order; the tab position is passed to initChart and setChartData as the
     * metric index, so the order must match the switch cases there.
     */
    private int[] titles = {R.string.weight, R.string.bmi, R.string.body_fat, R.string.scale_muscle, R.string.scale_body_water
            , R.string.scale_bone_mass, R.string.scale_visceral_fat, R.string.scale_bmr, R.string.st_full_detail_subcutis, R.string.st_full_detail_lean_weight};

    /**
     * Tab icons, paired with titles by index; initView reads both arrays with the same loop index,
     * so they must be the same length.
     */
    private int[] mImgs = {R.drawable.scale_weight_selector, R.drawable.scale_bmi_selector, R.drawable.scale_bodyfat_selector, R.drawable.scale_muscle_selector,
            R.drawable.scale_water_selector, R.drawable.scale_bonemass_selector, R.drawable.scale_visceral_fat_selector, R.drawable.scale_bmr_selector,
            R.drawable.scale_sbucutis_selector, R.drawable.scale_leanweight_selector};

    private boolean bTypeScaleFat = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_history);
        mBodyDataOperator = new BodyDataOperator(ScaleHistoryActivity.this);

        // The whole screen depends on a logged-in user; without one it closes before any view or
        // chart is set up.
        mUserInfo = IxdeviaUserUtil.loginUser;
        if (mUserInfo == null) {
            ///没有获取到用户，关闭界面
            IxdeviaLog.e("scaleHistory info == null");
            finish();
            return;
        }

        // With no weight user selected, the null nickname reads the main user's records.
        bodyDataList = mBodyDataOperator.getBodyDataByDayLast(mUserInfo.getUserAccount(),
                IxdeviaUserUtil.selectUserWeightInfo == null ? null : IxdeviaUserUtil.selectUserWeightInfo.getNikeName(), false);
        // Keeps only the newest RIGHT_COUNT_DAY records, which assumes the query returns them
        // oldest first. For example, 150 records become indices 30 to 149.
        if (bodyDataList.size() > RIGHT_COUNT_DAY) {
            int end = bodyDataList.size();
            bodyDataList = bodyDataList.subList(end - RIGHT_COUNT_DAY, end);
        }
        for (BodyData data : bodyDataList) {
            IxdeviaLog.e("scaleHistory data.name = " + data.getUserName() + "," + "data.time = " + data.getTime().getDate() + ",weight = " + data.getWeight());
        }

        if (mUserInfo.getBindScale() != null && mUserInfo.getBindScale().getScaleType() == 224) {
            bTypeScaleFat = false;
        }


        // The data must be prepared before initView and initChart, because building the chart
        // reads x_list and body_data_list.
        initDateInfo();

        initView();
        initListener();
        initChart(0);
    }

    /**
     * 初始化数据信息
     */
    private void initDateInfo() {

        x_list = new ArrayList<>();
        date_list = new ArrayList<>();
        body_data_list = new ArrayList<>();

        // Null records are skipped for both lists together, so labels and records stay
        // index-aligned.
        for (int i = 0; i < bodyDataList.size(); i++) {
            BodyData bodyData = bodyDataList.get(i);
            if (bodyData != null) {
                ///xxx 在不同时区的手机 时间可能不一样
                String lable = SystemContant.timeFormat3.format(bodyData.getTime().getDate());
                x_list.add(lable);
                body_data_list.add(bodyData);
            }
        }

        // Finds the first record with a nonzero weight, so leading zero-weight records are cut
        // from the chart.
        int startDay = 0;//默认从第0个测量开始
        for (int i = 0; i < x_list.size(); i++) {
            if (body_data_list.get(i).getWeight() != 0) {//找到了第一个有数据的测量
                startDay = i;
                break;
            }
        }

        //至少显示最近7次测量
        if (startDay > x_list.size() - 7) {
            startDay = x_list.size() - 7;
            if (startDay < 0) startDay = 0;
        }

        ///截取数据
        if (x_list.size() == 0) {
            selectIndex = 0;
        } else {
            // Copies the sublist before clearing, because a subList view of x_list would be
            // invalidated by x_list.clear().
            List<String> tmp = new ArrayList<>();
            tmp.addAll(x_list.subList(startDay, x_list.size()));
            x_list.clear();
            x_list.addAll(tmp);
            List<BodyData> tmp1 = new ArrayList<>();
            tmp1.addAll(body_data_list.subList(startDay, body_data_list.size()));
            body_data_list.clear();
            body_data_list.addAll(tmp1);

            selectIndex = x_list.size() - 1;
        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
    }


    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // Name and photo are filled in only for a selected weight user; otherwise the layout's
        // defaults stay.
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            String name = IxdeviaUserUtil.selectUserWeightInfo.getNikeName();
            String userPortraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
            scale_history_user_name.setText(name);
            if (userPortraitUrl != null && !userPortraitUrl.isEmpty()) {
                // userPortraitUrl is treated as a local file path; if decoding fails, the photo
                // view is left as it was.
                Bitmap mBitmap = BitmapFactory.decodeFile(userPortraitUrl);
                if (mBitmap != null) {
                    scale_history_user_photo.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
                }
            }
        }
    }

    /**
     * 初始化图表信息
     */

    private void initChart(int index) {
        // Runs again on every tab switch, so all axis settings are reapplied each time before new
        // data is set.
        mChart.setDescription("");
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setPadding(20, 0, 20, 0);

        XAxis xAxis = mChart.getXAxis();

        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setAxisLineColor(Color.parseColor("#B2B2B2"));
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.enableGridDashedLine(10f, 10f, 0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);//设置X轴刻度字体大小

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#B2B2B2"));//设置Y轴网格线颜色
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(false);

        // The Y axis runs from 0 to a fixed maximum chosen per metric below, so points above that
        // maximum fall outside the visible range.
        leftAxis.setStartAtZero(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinValue(0f);

        // Weight-based metrics (0, 5, 9) get larger maxima in imperial mode, because setChartData
        // converts their kg values to pounds. For example, tab 0 shows 0 to 200 in kg or 0 to 400
        // in lb.
        switch (index) {
            case 0:
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(200f);
                } else {
                    leftAxis.setAxisMaxValue(400f);
                }
                break;
            case 1://BMI
                leftAxis.setAxisMaxValue(40f);
                break;
            case 2://标准脂肪
                leftAxis.setAxisMaxValue(50f);
                break;
            case 3://标准肌肉
                leftAxis.setAxisMaxValue(100f);
                break;
            case 4://水含量
                leftAxis.setAxisMaxValue(100f);
                break;
            case 5://骨量
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(50f);
                } else {
                    leftAxis.setAxisMaxValue(70f);
                }
                break;
            case 6://VFAL
                leftAxis.setAxisMaxValue(30f);
                break;
            case 7://BMR
                leftAxis.setAxisMaxValue(2000f);
                break;
            case 8://皮下脂肪
                leftAxis.setAxisMaxValue(30f);
                break;
            case 9:
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(100f);
                } else {
                    leftAxis.setAxisMaxValue(220f);
                }
                break;
            case 10:
                leftAxis.setAxisMaxValue(100f);
                break;
            case 11:
                leftAxis.setAxisMaxValue(100f);
                break;
            default:
                break;
        }

        leftAxis.setDrawTopYLabelEntry(true);

        // A new marker view is built on each call and replaces the previous one.
        MyMarkerView_scale markerView = new MyMarkerView_scale(this, R.layout.scale_marker_view);

        mChart.setMarkerView(markerView);

        mChart.getLegend().setEnabled(false);  // Hide the legend//隐藏Legend
        // This activity receives point taps, which onValueSelected uses to open the detail screen.
        mChart.setOnChartValueSelectedListener(this);

        setChartData(mChart, index);
    }


    ///不论什么单位，内部都用kg存储
    private void setChartData(LineChart mChart, int index) {

        // Builds one Entry per record. The x value is the list index, and the record is attached
        // as the entry's data object so onValueSelected can get it back.
        ArrayList<Entry> vals1 = new ArrayList<Entry>();

        for (int i = 0; i < x_list.size(); i++) {
            float data = 0;
            switch (index) {
                case 0://体重
                    float weight = body_data_list.get(i).getWeight();
                    // Records keep weight in kg; it is converted only for display when the metric
                    // setting is off. Tabs 5 and 9 do the same for bone mass and lean weight.
                    if (!UnitUtil.unit_weight_Metric) {
                        //公斤值转为磅值进行显示
                        weight = UnitUtil.kgToLBForFatScale(weight);
                    }
                    data = weight;
                    break;
                case 1://BMI
                    data = body_data_list.get(i).getBmi();
                    break;
                case 2://标准脂肪
                    data = body_data_list.get(i).getBodyFatPercent();
                    break;
                case 3://标准肌肉
                    float muscle = body_data_list.get(i).getMusclePercent();
                    data = muscle;

                    break;
                case 4://水份
                    data = body_data_list.get(i).getWaterPercent();
                    break;
                case 5://骨质
                    float htBone = body_data_list.get(i).getHtBone();
                    if (!UnitUtil.unit_weight_Metric) {
                        //公斤值转为磅值进行显示
                        htBone = UnitUtil.kgToLBForFatScale(htBone);
                    }
                    data = htBone;
                    break;
                case 6://VFAL
                    data = body_data_list.get(i).getHtVFAL();
                    break;
                case 7://BMR
                    data = body_data_list.get(i).getHtBMR();
                    break;
                case 8://皮下脂肪
                    data = body_data_list.get(i).getSubFat();
                    break;
                case 9://去脂体重
                    float leanWeight = body_data_list.get(i).getLeanWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        //公斤值转为磅值进行显示
                        leanWeight = UnitUtil.kgToLBForFatScale(leanWeight);
                    }
                    data = leanWeight;
                    break;
            }
            // A metric that a record lacks is plotted as whatever its getter returns, with no
            // filtering, so zero values appear as points at the bottom of the axis.
            vals1.add(new Entry(data, i, body_data_list.get(i)));
        }

        ///点的颜色
        ArrayList<Integer> colors = new ArrayList<>();

        //==============================分段颜色====================================//
        int[] colorArray = new int[colors.size()];
        boolean isFirst = false;

        for (int i = 0; i < colors.size(); i++) {
            int color = colors.get(i);
            colorArray[i] = color;

            if (!isFirst && color == Color.TRANSPARENT && i > 0) {//当前为透明，表示前一项未使用颜色，所以把前一项颜色设置为透明
                colorArray[i - 1] = Color.TRANSPARENT;
            }
        }

        // create a dataset
        LineDataSet set1 = new LineDataSet(vals1, "");
        set1.setDrawCubic(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(1f);

        set1.setColors(colorArray);

        set1.setDrawFilled(false);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(3f);

        set1.setDrawHighlightIndicators(false);
        set1.setHighLightColor(Color.TRANSPARENT);

        // This single line and circle colour is set after setColors, so it replaces the list set
        // there.
        set1.setColor(Color.parseColor("#00A0E8"));
        set1.setCircleColor(Color.parseColor("#00A0E8"));

        LineData data = new LineData(x_list, set1);
        data.setDrawValues(false);

        // The zoom needs the chart's measured width, so it runs 100 ms later on the main thread
        // rather than right away.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 3 or fewer points, the whole series fits without zoom.
                if (x_list.size() <= 3) {
                    mChart.fitScreen();
                    LogUtil.i("zoom fitScreen ");
                } else {
                    int mWidth = mChart.getWidth();
                    // The X scale is chosen so about 3 points fill the visible width. For example,
                    // 12 points give XScale 4, and the rest is reached by dragging.
                    float XScale = x_list.size() / 3F;
                    // Resetting first keeps zoom from one tab from multiplying with the new one,
                    // since zoom scales relative to the current state.
                    mChart.fitScreen();
                    mChart.zoom(XScale, 1F, mWidth, 0F);
                    LogUtil.i("zoom  XScale = " + XScale);
                }
            }
        }, 100);    //延时以便获得实时宽度

        mChart.setData(data);

        mChart.invalidate();

        mChart.animateY(2000);

        // Highlights the newest point, the last index, on data set 0, so the marker opens on the
        // latest measurement.
        Highlight highlight = new Highlight(x_list.size() - 1, 0);
        mChart.highlightValues(new Highlight[]{highlight});
    }


    /**
     * 初始化监听
     */
    private void initListener() {
        scale_history_back.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scale_history_user_photo = (ImageView) findViewById(R.id.scale_history_user_photo);
        scale_history_user_name = (TextView) findViewById(R.id.scale_history_user_name);
        scale_history_back = (ImageButton) findViewById(R.id.scale_history_back);

        mChart = (LineChart) findViewById(R.id.scale_history_chart);

        initLayout();

        mTabLayout = (TabLayout) findViewById(R.id.history_tab_layout);
        mTabLayout.setSelectedTabIndicatorHeight(0);

        // Creates one custom tab per title, with text and icon taken from the parallel arrays at
        // the same index.
        for (int i = 0; i < titles.length; i++) {

            TabLayout.Tab itemTab = mTabLayout.newTab();
            if (itemTab != null) {
                itemTab.setCustomView(R.layout.scale_item_tab);

                TextView textView = (TextView) itemTab.getCustomView().findViewById(R.id.tv_name);
                textView.setText(titles[i]);

                ImageView imageView = (ImageView) itemTab.getCustomView().findViewById(R.id.iv_img);
                imageView.setImageResource(mImgs[i]);
            }

            mTabLayout.addTab(itemTab);
        }
        // The listener is attached only after all tabs are added, so the automatic selection of
        // the first tab does not trigger another initChart; onCreate already draws tab 0.
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);

        /** 设置用户头像、用户名等 **/
        initUserInfo();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scale_history_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

    }

    /**
     * Tab 切换事件处理
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Stored so onValueSelected can tell whether the weight chart (position 0) is the one
            // being shown.
            pagePosition = tab.getPosition();
            IxdeviaLog.e("pagePosition = " + pagePosition);
            initChart(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Starts at 0 to match the chart drawn in onCreate before any tab event arrives.
     */
    private int pagePosition = 0;


    //================================= 折线图监听 =====================================//

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the guard when the user comes back from the detail screen, so tapping a point can
        // open it again.
        valueSelected = false;
    }

    /**
     * Set once a detail screen is started, so further selection callbacks do not start more
     * screens until onResume clears it.
     */
    private boolean valueSelected = false;

    //点击图表中的一个值的回调
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Only weight-tab taps open details; taps on the other metrics only show the marker.
        if (pagePosition == 0 && valueSelected == false) { //点击的是体重
            // The data object is the BodyData attached in setChartData; a null one means there is
            // no record to show.
            BodyData bodyData = (BodyData) e.getData();
            IxdeviaLog.e("bodyData = " + bodyData);
            if (bodyData == null) return;
            IxdeviaLog.e("weight = " + bodyData.getWeight() + ",dataSetIndex = " + dataSetIndex + ",impedance = " + bodyData.getImpedance());
            //需要bodyfat不为空且体重和BMI不为0
            //否则在详情中不会显示体重和BMI,没有意义

            HTPeopleGeneral bodyfat;
            // Body composition is computed for the selected weight user if there is one, otherwise
            // for the logged-in account, using the record's weight and impedance.
            if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                bodyfat = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.selectUserWeightInfo, bodyData.getWeight(), bodyData.getImpedance());
            } else {
                bodyfat = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.loginUser, bodyData.getWeight(), bodyData.getImpedance());
            }

            if (bodyfat != null && bodyData.getWeight() != 0 && bodyData.getBmi() != 0) {
                Intent intent = new Intent(this, ScaleDataListActivity.class);
                // The record is passed through a static holder instead of the intent, so it must
                // be set before startActivity.
                ScaleBodyDataConstant.bodyData = bodyData;
                startActivity(intent);
                valueSelected = true;
            }
        }
    }

    @Override
    public void onNothingSelected() {

    }
}

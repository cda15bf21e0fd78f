/*
 * Lets the logged-in user assign each pending scale measurement to a family member and then save
 * the assigned ones as body records. onCreate finds views and database helpers, builds the member
 * list and the measurement list, and prepares a bottom popup. Tapping a measurement row stores its
 * index in dataPosition and opens the popup, and picking a member writes that member's nickname
 * into the row. Confirm saves directly when every row has a name and otherwise asks first in a
 * dialog. Saving computes body details per row, updates the matched user's stored weight, inserts
 * the record, starts an upload, clears the pending state and closes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重数据确认
 */

public class WeightDataSelectActivity extends BaseActivity implements View.OnClickListener {

    private ListView weight_select_list;
    private ListView weight_select_users_list;
    private ImageView weight_select_back;
    private LinearLayout weight_select_confirm;
    /**
     * Measurements not yet assigned for the logged-in account; a row counts as assigned once its
     * nickname is non-null. The list is empty when nobody is logged in.
     */
    List<ScaleSelectData> mScaleDataList;
    private ScaleDataOperator mScaleDataOperator;
    private UserDataOperator mUserDataOperator;
    private MyListAdapter dataListAdapter;

    private WeightUserDataOperator mWeightUserDataOperator;
    /**
     * Popup entries in a fixed order: an add-user header at index 0, then the main user if known,
     * then the stored family members, then an "unknown" entry last. Both the click listener and
     * the adapter treat index 0 as the add-user action.
     */
    private List<WeightUserInfo> familyInfoList = new ArrayList<>();
    private BodyDataOperator mBodyDataOperator;

    private NetWorkManager mNetWorkManager;//上传服务器有关操作的所有方法

    private FamilyMemberListAdapter familyListAdapter;

    private PopupWindow mPopupWindow;
    private View popupView;

    /**
     * True only between onCreate and the first onResume, so that first resume skips rebuilding the
     * member list initData has just built.
     */
    private boolean acCreate = false;
    /**
     * Index in mScaleDataList of the row whose popup is open. It is -1 until a row is tapped, and
     * a member pick is ignored while it stays -1.
     */
    private int dataPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_select);
        initView();
        initData();

        initPopView();

        acCreate = true;
    }

    private void initPopView() {

        // The popup view and its list are built once and reused by every popup that showPopView
        // opens.
        popupView = getLayoutInflater().inflate(R.layout.weight_users_ly, null);
        weight_select_users_list = popupView.findViewById(R.id.weight_select_users_list);
        familyListAdapter = new FamilyMemberListAdapter();
        weight_select_users_list.setAdapter(familyListAdapter);
        weight_select_users_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                IxdeviaLog.e("userItem position = " + position);

                // Index 0 is the header row, so it opens the add-user screen instead of naming the
                // row; when that screen returns, onResume rebuilds the list.
                if (position == 0) {
                    //去添加用户
                    goToAddUser();
                } else {
                    if (dataPosition != -1) {
                        // Picking the unknown entry also stores its text as the nickname. The row
                        // then counts as chosen, but saveBodyData skips it.
                        mScaleDataList.get(dataPosition).setUserNikeName(familyInfoList.get(position).getNikeName());
                        if (dataListAdapter != null) {
                            dataListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Dismissed after every pick, including the add-user header.
                mPopupWindow.dismiss();

            }
        });
    }


    private void showPopView() {

        // A new focusable popup is made on each tap, all sharing popupView. The background
        // drawable together with outside-touchable lets a touch outside the popup close it.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        //animation
        mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_weight_select, null);
        // Shown at the bottom of the screen, centred horizontally, with no offset; the inflated
        // layout is only passed as the parent view for showAtLocation.
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void initData() {

        initUsers();

        if (IxdeviaUserUtil.loginUser != null) {
            // Only measurements still pending for the logged-in account are listed. With no login
            // the list is empty and the adapter shows no rows.
            mScaleDataList = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount());
        } else {
            mScaleDataList = new ArrayList<>();
        }
        dataListAdapter = new MyListAdapter();
        weight_select_list.setAdapter(dataListAdapter);

    }

    private void initUsers() {

        if (IxdeviaUserUtil.loginUser != null) {

            // The list is rebuilt from scratch on each call, so repeated calls from onResume do
            // not duplicate entries.
            familyInfoList.removeAll(familyInfoList);
            WeightUserInfo header = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), "header");
            familyInfoList.add(header);
            if (IxdeviaUserUtil.mainUserWeightInfo != null) {
                familyInfoList.add(IxdeviaUserUtil.mainUserWeightInfo);
            }
            // The account's stored members go between the main user and the unknown entry; an
            // empty result adds nothing.
            List<WeightUserInfo> infoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());


            if (infoList.size() > 0) {
                familyInfoList.addAll(infoList);
            }
            //未知
            WeightUserInfo info = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), getString(R.string.family_member_unknown));
            familyInfoList.add(info);
        } else {
            mScaleDataList = new ArrayList<>();
        }

    }

    private void initView() {

        weight_select_list = findViewById(R.id.weight_select_list);
        weight_select_back = findViewById(R.id.weight_select_back);
        weight_select_confirm = findViewById(R.id.weight_select_confirm);

        weight_select_back.setOnClickListener(this);
        weight_select_confirm.setOnClickListener(this);

        mScaleDataOperator = new ScaleDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate, which already loaded the members. Later resumes, such
        // as returning from the add-user screen, reload them and refresh the popup.
        if (acCreate) {
            acCreate = false;
        } else {
            initUsers();
            if (familyListAdapter != null) {
                familyListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_select_back:
                finish();
                break;
            case R.id.weight_select_confirm:
                //需要先判断数据是否都选择了，再保存到数据库中
                if (isAllDataSelected()) {
                    saveBodyData();
                } else {
                    //弹框提示
                    showConfirmDalog();
                }
                break;
        }
    }

    AlertDialog confirmDialog;

    private void showConfirmDalog() {

        // One dialog instance is kept and reused across taps.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }

        // A second tap while the dialog is showing does nothing.
        if (confirmDialog == null || confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        if (!confirmDialog.isShowing()) {
            // The custom layout is set on the window after show(), so it replaces the content the
            // dialog sets up while showing.
            confirmDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_select_data, null);
            Window window = confirmDialog.getWindow();
            window.setContentView(layout);
            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_confirm = (RelativeLayout) layout.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                }
            });
            // Confirming saves anyway: rows without a name are skipped, and saveBodyData closes
            // the screen.
            rl_confirm.setOnClickListener(v -> {
                saveBodyData();
            });
        }

    }


    /**
     * Returns true when no row has a null nickname, and an empty list counts as all selected. For
     * example, rows named "A" and null give unSelect 1, so the result is false.
     */
    private boolean isAllDataSelected() {

        int unSelect = 0;
        for (ScaleSelectData data : mScaleDataList) {
            if (data.getUserNikeName() == null) {
                unSelect += 1;
            }
        }

        return unSelect == 0 ? true : false;
    }


    private void saveBodyData() {

        if (mBodyDataOperator != null && IxdeviaUserUtil.loginUser != null) {

            // A negative scale model ends the method early, so nothing is saved, the pending state
            // is not cleared and the screen stays open.
            int scaleModel = IxdeviaUserUtil.ScaleModel;
            if (scaleModel < 0) {
                IxdeviaLog.e("未绑定体脂秤，saveBodyData返回");
                return;
            }

            // Rows are taken from last to first. With 3 rows, i = 0, 1, 2 reads indexes 2, 1, 0,
            // so inserts happen in that order.
            for (int i = 0; i < mScaleDataList.size(); i++) {
                //逆序
                ScaleSelectData data = mScaleDataList.get(mScaleDataList.size() - (i + 1));

                //未选择的不存储
                if (data.getUserNikeName() == null) {
                    continue;
                } else if (data.getUserNikeName().equals(getString(R.string.family_member_unknown))) {
                    continue;
                }
                BodyData bodyData = null;
                // The main user is matched first by nickname. Otherwise the member list is
                // searched, and when several entries share the nickname the last match wins.
                if (IxdeviaUserUtil.mainUserWeightInfo != null && data.getUserNikeName().equals(IxdeviaUserUtil.mainUserWeightInfo.getNikeName())) {
                    bodyData = ScaleCalculation.getBodyDetail(scaleModel, IxdeviaUserUtil.mainUserWeightInfo, data.getWeight(), data.getImpedance(), data.getDate());
                } else {
                    for (WeightUserInfo info : familyInfoList) {
                        if(info != null)
                        {
                            if (info.getNikeName().equals(data.getUserNikeName())) {
                                bodyData = ScaleCalculation.getBodyDetail(scaleModel, info, data.getWeight(), data.getImpedance(), data.getDate());
                            }
                        }
                    }
                }
                // bodyData stays null when no member has the nickname, and that row is then not
                // saved.
                if (bodyData != null) {
                    // A record belongs to the login user when its user name equals the login
                    // user's first name. In either branch the weight written to the profile is
                    // cast to int, dropping the fraction, so 65.8 becomes 65.
                    IxdeviaLog.e("bodyData = " + bodyData + ",bodyData.name = " + bodyData.getUserName() + ",bodyData.weight = " + bodyData.getWeight() + ",bodyData.time = " + bodyData.getTime().getDate());
                    //更新USER基本信息
                    if (IxdeviaUserUtil.loginUser.getUserFirstName().equals(bodyData.getUserName())) {
                        //修改的是登录用户
                        IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                        IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                        mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                    } else {
                        mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(),
                                bodyData.getUserName(), (int) bodyData.getWeight());

                        // After a member's weight is updated, the member list is reloaded from the
                        // database and handed to WeightUsersUtil.
                        List<WeightUserInfo> weightUserInfoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
                        WeightUsersUtil.setWeightUserInfo(weightUserInfoList);
                    }

                    // The body record is inserted after the user's weight has been updated.
                    mBodyDataOperator.insertBodyData(bodyData);
                }

            }

            if (mNetWorkManager != null) {
                // The body data upload starts once, after all rows have been processed.
                mNetWorkManager.commitBodyData();
            }

        }

        // Runs even when mBodyDataOperator is null, ending the pending state for the account
        // before the screen closes.
        if (IxdeviaUserUtil.loginUser != null) {
            // 数据选择操作结束后，清除选择状态
            mScaleDataOperator.onDataSelected(IxdeviaUserUtil.loginUser.getUserAccount());
        }

        finish();

    }


    private void goToAddUser() {
        FamilyInfoActivity.gotoFamilyInfoActivity(this, null, 0);
    }

    /**************************************************************************************************************************
     *
     *
     *
     *
     *
     *
     *
     * 界面item适配器
     *
     *
     *
     *
     *
     *
     *
     **************************************************************************************************************************/
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows come straight from mScaleDataList, so any change to that list needs
            // notifyDataSetChanged, as the popup listener does.
            return mScaleDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mScaleDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call without reusing convertView, so each row starts
            // from the layout defaults.
            Holder holder = new Holder();
            View view = View.inflate(WeightDataSelectActivity.this, R.layout.weight_select_item, null);
            holder.time = view.findViewById(R.id.weight_select_list_time);
            holder.weight = view.findViewById(R.id.weight_select_list_weight);
            holder.weight_select_list_name = view.findViewById(R.id.weight_select_list_name);
            holder.weight_select_ly = view.findViewById(R.id.weight_select_ly);
            view.setTag(holder);

            ScaleSelectData data = mScaleDataList.get(position);
            String time = SystemContant.timeFormat3.format(data.getDate());

            String unit = "kg";
            float weight = data.getWeight();
            // When the metric flag is off the weight is converted to pounds. The float is joined
            // to the unit as it stands, so 70.0 kg shows as "70.0kg".
            if (!UnitUtil.unit_weight_Metric) {
                unit = "lb";
                weight = UnitUtil.kgToPound(weight);
            }
            String weightString =  weight + unit;
            holder.time.setText(time);
            holder.weight.setText(weightString);

            // Rows without a chosen name keep the layout's default text and colour.
            if (data.getUserNikeName() != null) {
                holder.weight_select_list_name.setText(data.getUserNikeName());
                holder.weight_select_list_name.setTextColor(getResources().getColor(R.color.sport_history_aerobic));
            }


            holder.weight_select_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IxdeviaLog.e("userData position = " + position);
                    // The row index is stored for the popup's item listener, which writes the
                    // picked name into this row.
                    dataPosition = position;
                    showPopView();

                }
            });

            return view;
        }

        class Holder {
            TextView time;
            TextView weight;
            TextView weight_select_list_name;
            RelativeLayout weight_select_ly;    //选择user的ly
        }
    }

    /**************************************************************************************************************************
     *
     *
     *
     *
     *
     *
     *
     * 弹出pop界面item适配器
     *
     *
     *
     *
     *
     *
     *
     **************************************************************************************************************************/
    private class FamilyMemberListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the header and unknown entries.
            return familyInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return familyInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            Holder holder;
            // Every position except 0 shows a member nickname; position 0 uses the add-user header
            // layout and gets no holder.
            if (position != 0) {
                holder = new Holder();
                view = View.inflate(WeightDataSelectActivity.this, R.layout.data_select_weight_users_item, null);
                holder.item_family_member_name = (TextView) view.findViewById(R.id.item_family_member_name);
                view.setTag(holder);

                WeightUserInfo info = familyInfoList.get(position);

                holder.item_family_member_name.setText(info.getNikeName());


            } else {

                //首项为添加用户的表头

                view = View.inflate(WeightDataSelectActivity.this, R.layout.data_select_user_header, null);

            }

            return view;
        }

        class Holder {
            TextView item_family_member_name;
        }
    }


}

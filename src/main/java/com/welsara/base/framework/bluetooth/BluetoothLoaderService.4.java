package com.welsara.base.framework.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.keepappalive.service.DaemonService;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothLoaderService extends Service {
    private boolean onCreate;
    private static int mConnectionState = 0;
    private static boolean autoConnectStart = false;
    private Handler AutoConnectHandler;

    private ScaleDataOperator mScaleDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    private UserDataOperator mUserDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private Myconn conn;

    /**
     * Returns 7100 if nothing sets another code, 7102 once a body record is inserted, and 7101
     * once a reading is stored without an owner. With several readings, the last one that sets a
     * code decides the result, so 7101 can replace an earlier 7102.
     */
    private int saveBodyData(List<ScaleData> list) {
        int state = 7100;
        if (IxdeviaUserUtil.loginUser == null || mBodyDataOperator == null || mScaleDataOperator == null) {
            return state;
        }
        int scaleModel = IxdeviaUserUtil.ScaleModel;
        if (scaleModel < 0) {
            IxdeviaLog.e("未绑定体脂秤，service saveBodyData(list)返回");
            return state;
        }
        // This is a copy of the weight users plus the main user, so refreshing WeightUsersUtil
        // below does not change who the remaining readings are matched against.
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        weightUserInfos.addAll(WeightUsersUtil.WeightUsers);
        if (IxdeviaUserUtil.mainUserWeightInfo != null) {
            weightUserInfos.add(IxdeviaUserUtil.mainUserWeightInfo);
        }
        for (ScaleData data : list) {
            if (data == null) {
                continue;
            }
            if (data.getWeight() <= 0) {
                continue;
            }
            // Readings are keyed by account, time, scale type, weight and impedance. A reading
            // already stored is skipped, so syncing the same records again adds nothing.
            ScaleSelectData selectDate = new ScaleSelectData(IxdeviaUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(), data.getWeight(), data.getImpedance(),false);
            boolean isScaleDataExist = mScaleDataOperator.isScaleDataExist(selectDate);
            if(isScaleDataExist)continue;
            boolean isDataPick = false;
            if (weightUserInfos.size() > 0) {
                // 体重相差2以内的用户只有一个时才归属该用户
                int count = 0, which = -1;
                for (int i = 0; i < weightUserInfos.size(); i++) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(i);
                    float deta = data.getWeight() - weightUserInfo.getUserWeight();
                    // A candidate matches when the weight differs by at most 2, inclusive.
                    // Example: users at 60 and 61.5 with a reading of 60.8 gives two matches, so
                    // the reading stays unassigned. A reading of 63 matches only 61.5 (1.5 away;
                    // 60 is 3 away), so it is assigned.
                    if (Math.abs(deta) <= 2) {
                        count++;
                        which = i;
                    }
                }
                // This is true only when exactly one candidate matched.
                if (count < 2 && which != -1) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(which);
                    BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                    if(bodyData!=null){
                    // A name that is neither the login user's first name nor "main_scale_user"
                    // belongs to a secondary weight user. Otherwise the login user's own weight is
                    // updated.
                    if (!bodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName()) && (!bodyData.getUserName().equals("main_scale_user"))) {
                            // The int cast truncates the weight: 65.8 is stored as 65.
                            mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                            WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                        } else {
                            IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                            IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                        }
                        boolean success2 = mBodyDataOperator.insertBodyData(bodyData);
                        if (success2) {
                            state = 7102;
                        }
                    }
                    // The reading counts as assigned even when no body data could be calculated.
                    isDataPick =true;
                 }
                selectDate.setSelect(isDataPick);
                boolean resultScale = mScaleDataOperator.insertScaleData(selectDate);
                if (resultScale) {
                    if (!isDataPick) {
                        state = 7101;
                    }
                }
            } else {
                // With no weight users at all, the reading can only belong to the login user,
                // using the same 2-unit rule.
                if (IxdeviaUserUtil.loginUser != null) {
                    float deta = data.getWeight() - IxdeviaUserUtil.loginUser.getUserWeight();
                    if (Math.abs(deta) <= 2) {
                        BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, IxdeviaUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                        if (bodyData != null) {
                            boolean result = mBodyDataOperator.insertBodyData(bodyData);
                            if (result) {
                                state = 7102;
                                IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                            }
                        }
                        // The reading is marked as selected once it is within 2, even if the body
                        // data is null or the insert fails.
                        selectDate.setSelect(true);
                    }
                }
                mScaleDataOperator.insertScaleData(selectDate);

            }

        }
        return state;
    }

    /**
     * This handles a single reading. It uses the same matching and status codes as the list
     * version. It also switches the selected weight user to whoever the reading was assigned to.
     */
    private int saveBodyData(ScaleData data) {
        int state = 7100;
        if (data == null)
            return state;
        if (data.getWeight() <= 0)
            return state;
        if (IxdeviaUserUtil.loginUser == null)
            return state;
        ScaleSelectData selectDate = new ScaleSelectData(IxdeviaUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(), data.getWeight(), data.getImpedance(),false);
        // The duplicate check runs before the operator and model checks. An existing reading
        // returns 7100 without being stored again.
        boolean isExist = mScaleDataOperator.isScaleDataExist(selectDate);
        if (IxdeviaUserUtil.loginUser == null || mBodyDataOperator == null || isExist) {
            return state;
        }
        int scaleModel = IxdeviaUserUtil.ScaleModel;
        if (scaleModel < 0) {
            IxdeviaLog.e("未绑定体脂秤，service saveBodyData返回");
            return state;
        }
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        weightUserInfos.addAll(WeightUsersUtil.WeightUsers);
        if (IxdeviaUserUtil.mainUserWeightInfo != null) {
            weightUserInfos.add(IxdeviaUserUtil.mainUserWeightInfo);
        }
        IxdeviaLog.e("userInfoList.size = " + weightUserInfos.size());
        if (data != null) {
            boolean isDataPick = false;
            if (weightUserInfos.size() > 0) {
                // 体重相差2以内的用户只有一个时才归属该用户
                int count = 0, which = -1;
                for (int i = 0; i < weightUserInfos.size(); i++) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(i);
                    float deta = data.getWeight() - weightUserInfo.getUserWeight();
                    IxdeviaLog.e("deta = " + deta + ",data.getWeight() = " + data.getWeight() + ",info.getUserWeight() = " + weightUserInfo.getUserWeight());
                    if (Math.abs(deta) <= 2) {
                        count++;
                        which = i;
                    }
                }
                if (count < 2 && which != -1) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(which);
                    IxdeviaLog.e("account = " + weightUserInfo.getAccount() + ",name = " + weightUserInfo.getNikeName());
                    BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                    IxdeviaLog.e("bodyData = " + bodyData);
                    if (bodyData != null) {
                        if (!bodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName()) && (!bodyData.getUserName().equals("main_scale_user"))) {
                            mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                            WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                        } else {
                            IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                            IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                        }
                        boolean success2 = mBodyDataOperator.insertBodyData(bodyData);
                        if (success2) {
                            state = 7102;
                            // The selection and the saved preference change only when a user is
                            // already selected and that user is not the one the reading was
                            // assigned to.
                            if(IxdeviaUserUtil.selectUserWeightInfo!=null&&!IxdeviaUserUtil.selectUserWeightInfo.getNikeName().equals(bodyData.getUserName())){
                                SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(bodyData.getUserName());
                                IxdeviaUserUtil.setSelectWeightUser(weightUserInfo);
                            }
                        }
                    }
                    isDataPick =true;
                }
                selectDate.setSelect(isDataPick);
                mScaleDataOperator.insertScaleData(selectDate);
                // In this version, 7101 is set whether or not storing the unassigned reading
                // succeeded.
                if (!isDataPick) {
                        state = 7101;
                    }

            } else {
                if (IxdeviaUserUtil.loginUser != null) {
                    float deta = data.getWeight() - IxdeviaUserUtil.loginUser.getUserWeight();
                    if (Math.abs(deta) <= 2) {
                        BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, IxdeviaUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                        if (bodyData != null) {
                            boolean result = mBodyDataOperator.insertBodyData(bodyData);
                            if (result) {
                                state = 7102;
                                IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                            }
                        }
                        selectDate.setSelect(true);
                    }
                }
                mScaleDataOperator.insertScaleData(selectDate);

            }

        }
        return state;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IxdeviaLog.e("bluetoothservice onStartCommand intent = "+intent);
        // The foreground notification is set up once per service instance, on the first start
        // after creation.
        if (onCreate) {
            inItForeground(getString(R.string.notify_msg));
            onCreate = false;
        }
        // cmd stays -1 when the system restarts the sticky service with a null intent or the extra
        // is missing. That skips every command and the auto-connect.
        int cmd = -1;
        if (intent != null) {
            cmd = intent.getIntExtra("ixdevia_bt_cmd", -1);
            // Commands above 300 run only while the login user has a bound device.
            if (cmd > 300 && IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null) {
                switch (cmd) {
                    case 301:
                        acquireWakeLock();
                        break;
                    case 302:
                        stopPlayMusic();
                        break;
                }
            }
            // Codes below 190 also go to the scale handler. Every command still reaches
            // handleBandCmd.
            if (cmd < 190)
                handleScaleCmd(cmd, intent);
            IxdeviaLog.d("onStartCommand cmd= "+cmd);
            handleBandCmd(cmd, intent);
        }
        //空闲时自动连接已绑定设备
        if (((cmd > 200) && (mConnectionState == 0))
                && (IxdeviaUserUtil.loginUser != null)) {
            BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
            if (mBindDevice != null && !autoConnectStart) {
                IxdeviaLog.e("自动连接开始");
                autoConnectStart = true;
                sendBroadCast("ixdevia_connect_state", 4, mBindDevice.getDeviceAddress());
                AutoConnectHandler.sendEmptyMessage(1500);
            }
        }
        //绑定到本地守护进程
        bindService(new Intent(this, DaemonService.class), conn, Context.BIND_WAIVE_PRIORITY);
        return Service.START_STICKY;
    }

    /**
     * 体脂秤分支功能块
     */
    private void handleScaleCmd(int cmd, Intent intent) {
        switch (cmd) {
            case 180://连接
                IxdeviaLog.e("BT_CMD_SCALE_CONNECT_SCALE");
                String address = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                connectScale(address);
                break;
            case 182://获取时间
                IxdeviaLog.e("BT_CMD_SCALE_GET_TIME");
                queryScaleTime();
                break;
            case 181://同步时间
                IxdeviaLog.e("BT_CMD_SCALE_SYNC_TIME");
                // A missing time extra gives -1, which syncs the scale to the current date.
                long time = intent.getLongExtra("ixdevia_bt_cm_extra_long", -1);
                synScaleTime(time==-1?new Date():new Date(time));
                break;
            case 184://删除秤数据
                IxdeviaLog.e("BT_CMD_SCALE_ELETE_DTA");
                deleteData();
                break;
            case 183://同步数据
                synScaleData();
                break;
            case 185://断开连接
                IxdeviaLog.e("BT_CMD_SCALE_DISCONNECT");
                scaleDisconnect();
                break;

        }
    }

}

/*
 * Second step of a password reset flow hosted by FindPwdActivity: the user types a new password
 * twice and presses Next. The input is checked locally, then sent through
 * NetWorkManager.modifyPassword together with username. The host must set username on the public
 * field beforehand, otherwise Next does nothing. Validation failures and network results are both
 * posted to mHandlerload instead of touching the UI directly. A failed reset shows the server's
 * message, and a successful one calls gotoStep3 on the activity.
 */
package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsara.base.framework.R;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.Activities.FindPwdActivity;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.ToastUtil;

public class ReSetPwdFrament extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView; the cast throws ClassCastException if the fragment is hosted by any
     * activity other than FindPwdActivity.
     */
    private FindPwdActivity act;
    /**
     * Must be filled in by the host before Next is pressed; while it is null no request is sent.
     */
    public String username;
    private String password;
    private String repassword;

    private EditText mEditText_rePwd1;
    private EditText mEditText_rePwd2;
    private View rootView;

    /**
     * These codes and the private ones below (9 to 18) must stay distinct, because mHandlerload
     * switches on them.
     */
    public static final int TOAST_USERNAME_NULL = 9;
    public static final int TOAST_PASSWORD_NULL = 10;
    public static final int TOAST_PASSWORD_INVALID = 11;
    public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;

    public static final int TOAST_USERNAME_ERROW = 13;
    public static final int TOAST_PASSWORD_ERROW = 14;
    public static final int TOAST_EMAIL_ERROW = 15;
    public static final int TOAST_PASSWORD_FORMAT = 16;


    /**
     * Bundle key that carries the server's failure text from the network callback to mHandlerload.
     */
    private static final String KEY_MODIFY_FAIL_MSG = "password_modify_fail";
    private static final int TOAST_PASSWORD_MODIFY_SUCCESS = 17;
    private static final int TOAST_PASSWORD_MODIFY_FAIL = 18;

    private NetWorkManager mNetWorkManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = (FindPwdActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_forgetpsw_two, null);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are wired before the manager is created, so a click can find mNetWorkManager
        // still null, which onClick checks for.
        initView(view);
        initManager();
    }

    private void initManager() {
        mNetWorkManager = new NetWorkManager(getActivity());
        // Routes every network event for this screen into mOnNetWorkManagerCallBackListener below.
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
    }

    private void initView(View view) {
        mEditText_rePwd1 = (EditText) view.findViewById(R.id.edt_rePwd1);
        mEditText_rePwd2 = (EditText) view.findViewById(R.id.edt_rePwd2);
        view.findViewById(R.id.ib_back).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Navigation back is left to the host activity.
                act.back();
                break;
            case R.id.btn_next:
                // checkInputValue must run first because it is what fills password; the null
                // checks then stop the request when username was never set or the manager does not
                // exist yet.
                if (checkInputValue() && mNetWorkManager != null && username != null && password != null) {
                    mNetWorkManager.modifyPassword(username, password);
                }
                break;
        }
    }

    private void goUploadrePwd() {
    }

    /**
     * Reads and trims both fields into password and repassword, and returns true only when both
     * are non-empty, equal and at least 6 characters long. Each failure posts exactly one toast
     * code, checked in that order. Example: "abc12" twice gives the length toast; "abc123" and
     * "abc124" give the mismatch toast with focus on the second field; " abc123 " is sent as
     * "abc123".
     */
    private boolean checkInputValue() {
        boolean res = false;
        password = mEditText_rePwd1.getText().toString().trim();
        repassword = mEditText_rePwd2.getText().toString().trim();

        if ("".equals(password) || "".equals(repassword)) {
            // Focus goes to the first empty field, so with both empty the first one gets it.
            if ("".equals(password)) {
                mEditText_rePwd1.requestFocus();
            } else {
                mEditText_rePwd2.requestFocus();
            }
            mHandlerload.obtainMessage(TOAST_PASSWORD_NULL).sendToTarget();
        } else if (!password.equals(repassword)) {
            mEditText_rePwd2.requestFocus();
            mHandlerload.obtainMessage(TOAST_PASSWORD_INVALID).sendToTarget();
        } else if (password.length() < 6) {
            mHandlerload.obtainMessage(TOAST_PASSWORD_LENGTH_ERROR).sendToTarget();
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Created with no explicit Looper, so messages are handled on the thread that constructed the
     * fragment.
     */
    Handler mHandlerload = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case TOAST_PASSWORD_NULL:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case TOAST_PASSWORD_INVALID:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;
                case TOAST_PASSWORD_LENGTH_ERROR:
                    ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
                    break;
                case TOAST_PASSWORD_MODIFY_SUCCESS:
                    // act is only set in onCreateView, so a success arriving before then is
                    // dropped.
                    if (act != null) {
                        act.gotoStep3();
                    }
                    break;
                case TOAST_PASSWORD_MODIFY_FAIL:
                    String errorMsg = msg.getData().getString(KEY_MODIFY_FAIL_MSG);
                    // A failure whose message is null shows nothing.
                    if (act != null && errorMsg != null) {
                        ToastUtil.shortShow(act, errorMsg);
                    }
                    break;
            }
        }

    };

    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int event, int result, String msg) {
            // 2004: modify password event, result 0: failed
            if (event == 2004 && result == 0) {
                // The failure text cannot travel in what alone, so it is packed into a Bundle
                // under KEY_MODIFY_FAIL_MSG.
                Message message = new Message();
                message.what = TOAST_PASSWORD_MODIFY_FAIL;
                Bundle bundle = new Bundle();
                bundle.putString(KEY_MODIFY_FAIL_MSG, msg);
                message.setData(bundle);
                mHandlerload.sendMessage(message);
            }
        }

        @Override
        public void OnNetworkEventCallBack(int event, int result, int msg) {
            // 2004: modify password event, result 1: succeeded
            if (event == 2004 && result == 1) {
                IxdeviaLog.e("修改密码成功");
                // Success needs no payload, so an empty message with just the code is enough.
                mHandlerload.sendEmptyMessage(TOAST_PASSWORD_MODIFY_SUCCESS);
            }
        }

        @Override
        public void onBandVersionDownLoad(int event, int result, BandVersion msg) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int event, int progressRate) {

        }

        @Override
        public void onServerMsg(int event, int errorCode, NetworkMsgData errorMsg) {
        }
    };
}

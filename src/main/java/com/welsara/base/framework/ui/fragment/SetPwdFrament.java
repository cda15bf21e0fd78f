/*
 * Runs the email sign-up screen: checkInputValue reads the email and two password fields and
 * reports any rejection as a message to Handlerload, which shows a toast. When the input is
 * accepted, the finish button asks NetWorkManager to register and opens a modal progress dialog.
 * Network results come back through mOnNetWorkManagerCallBackListener and are sent on to
 * Handlerload, which turns the dialog into a success or an error state. The dialog's views are
 * stored in fields by showRegisterDialog, so regesitSuccess and regesitError rely on that dialog
 * already existing, and the success mark's draw-complete callback closes the whole activity.
 */
package com.welsara.base.framework.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.Activities.RegistActivity;
import com.welsara.base.framework.ui.widget.DrawErrorView;
import com.welsara.base.framework.ui.widget.DrawHookView;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPwdFrament extends Fragment {

    private RegistActivity act;
    private View rootView;
    private TextView text_tip_title, text_tip_content;
    private EditText edt_email, edt_pwd1, edt_pwd2;
    public String username;
    private String password, repassword;
    private final static String DEFALUT_PIN = "PLACEHOLDER_PIN";
    private DrawErrorView drErrorView;
    private DrawHookView drHootView;
    private ImageView imageView_refresh;
    private NetWorkManager mNetWorkManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist_pwd, null);
        act = (RegistActivity) getActivity();
        initView();
        setListener();
        // The manager is created only while the host activity is attached, and the finish button's
        // click handler calls it.
        initManager();
        return rootView;
    }

    private void initManager() {
        if (act != null) {
            mNetWorkManager = new NetWorkManager(
                    getActivity());
            mNetWorkManager
                    .setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        }
    }

    private void initView() {
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_pwd1 = (EditText) rootView.findViewById(R.id.edt_pwp1);
        edt_pwd2 = (EditText) rootView.findViewById(R.id.edt_pwp2);

    }

    private void setListener() {
        rootView.findViewById(R.id.ib_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        act.back();
                    }
                });

        rootView.findViewById(R.id.btn_finish).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // register is called before the dialog is built. Both this click and
                        // Handlerload run on the same looper, so a result message is not handled
                        // until showRegisterDialog has returned and the dialog fields are set.
                        if (checkInputValue()) {
                            mNetWorkManager.register(username, password,
                                    NetWorkManager.LOGIN_TYPE_EMAIL);
                            showRegisterDialog();
                        }
                    }

                });

    }

    /**
     * Checks run in a fixed order and stop at the first failure: email empty or malformed, then a
     * missing password, then a mismatch, then a length under 6. The trimmed values are left in
     * username and password for register. For example, "abc12" typed in both fields passes the
     * match check but fails on length with TOAST_ERROR_WORD; "  abc123 " trims to six characters
     * and passes.
     */
    private boolean checkInputValue() {
        boolean isValue = false;
        username = edt_email.getText().toString().trim();
        password = edt_pwd1.getText().toString().trim();
        repassword = edt_pwd2.getText().toString().trim();
        // One Message serves each call, and every failing branch sends it once before it returns.
        Message msg = new Message();
        if (!"".equals(username) && isEmail(username)) {
            if (TextUtils.isEmpty(password)
                    || (edt_pwd2.isShown() && "".equals(repassword))) {
                msg.what = TOAST_NULL_PWD;
                if (TextUtils.isEmpty(password)) {
                    edt_pwd1.requestFocus();
                } else {
                    edt_pwd2.requestFocus();
                }
                Handlerload.sendMessage(msg);
                return isValue;
            } else {
                if (!password.equals(repassword)) {
                    msg.what = TOAST_ERROR_PWD;
                    edt_pwd2.requestFocus();
                    Handlerload.sendMessage(msg);
                    return isValue;
                } else {
                    if (password.length() < 6) {
                        msg.what = TOAST_ERROR_WORD;
                        edt_pwd1.requestFocus();
                        Handlerload.sendMessage(msg);
                        return isValue;
                    } else {
                        isValue = true;
                    }
                }
            }
        } else {
            msg.what = TOAST_ERROR_EMAIL;
            // An empty email overrides the malformed-email code, so the user sees the "name
            // missing" toast and not the "invalid email" one.
            if ("".equals(username)) {
                msg.what = TOAST_NULL_NAME;
            }
            edt_email.requestFocus();
            Handlerload.sendMessage(msg);
            return isValue;
        }
        return isValue;
    }

    // 自定义dialog
    private void showRegisterDialog() {
        final AlertDialog ad = new AlertDialog.Builder(act).create();
        ad.setCanceledOnTouchOutside(false);
        // A dialog that was just created is not showing yet, so this branch always calls show().
        if (!ad.isShowing()) {
            ad.show();
        } else {
            return;
        }

        View layout = LayoutInflater.from(act).inflate(
                R.layout.layout_regesit_dialog, null);
        // The content view and the fixed 320 by 200 dp size go onto the window after show().
        // DensityUtil converts those dp values to pixels for the current screen.
        ad.getWindow().setContentView(layout);
        ad.getWindow().setLayout(DensityUtil.dip2px(act, 320),
                DensityUtil.dip2px(act, 200));
        drErrorView = (DrawErrorView) layout.findViewById(R.id.iv_error_icon);
        drHootView = (DrawHookView) layout.findViewById(R.id.iv_hook_icon);
        imageView_refresh = (ImageView) layout
                .findViewById(R.id.imageView_refresh);
        text_tip_title = (TextView) layout.findViewById(R.id.regesit_tip_title);// 注册提示文字的title
        text_tip_content = (TextView) layout
                .findViewById(R.id.regesit_tip_content);// 注册的提示文字content
        Animation animation = AnimationUtils.loadAnimation(act, R.anim.matta_0);
        animation.setInterpolator(new LinearInterpolator());
        // The spinner keeps turning until regesitSuccess or regesitError clears its animation and
        // hides it.
        imageView_refresh.startAnimation(animation);
        // When the error mark finishes drawing, only the dialog closes, so the user stays on this
        // form. When the hook mark finishes drawing, the dialog closes and the activity finishes.
        drErrorView
                .setOnDrawCompleteListenter(new DrawErrorView.onDrawCompleteListenter() {
                    @Override
                    public void onDrawComplete() {
                        ad.dismiss();
                    }
                });
        drHootView
                .setOnDrawCompleteListenter(new DrawHookView.onDrawCompleteListenter() {
                    @Override
                    public void onDrawComplete() {
                        ad.dismiss();
                        act.finish();
                    }
                });
    }

    /**
     * Swaps the spinner for the hook view. The draw-complete listener set in showRegisterDialog
     * then closes the dialog and the activity.
     */
    private void regesitSuccess() {
        text_tip_title.setText(R.string.regist_success);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error mark together with the server's text, and keeps the hook hidden so only one
     * result mark is visible.
     */
    private void regesitError(String msg) {
        text_tip_title.setText(R.string.regist_error);
        text_tip_content.setVisibility(View.VISIBLE);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.GONE);
        drErrorView.setVisibility(View.VISIBLE);
        text_tip_content.setText(msg);
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\."
                + "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"
                + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Message codes that Handlerload maps to toasts. They differ from the network result codes 501
     * and 502 declared further down.
     */
    private static final int TOAST_NULL_NAME = 9;
    private static final int TOAST_NULL_PWD = 10;
    private static final int TOAST_ERROR_PWD = 11;
    private static final int TOAST_ERROR_WORD = 12;
    private static final int TOAST_ERROR_EMAIL = 15;

    /**
     * Created without an explicit Looper, so it handles messages on the looper of the thread that
     * constructs the fragment. That lets network callbacks hand their results over here before any
     * view is touched.
     */
    Handler Handlerload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST_NULL_NAME:
                    ToastUtil.shortShow(act, getString(R.string.toast_username_null));
                    break;
                case TOAST_NULL_PWD:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case TOAST_ERROR_PWD:
                    ToastUtil.shortShow(act,
                            getString(R.string.toast_password_invalid));
                    break;
                case TOAST_ERROR_WORD:
                    ToastUtil.shortShow(act,
                            getString(R.string.toast_reg_word_invalid));
                    break;
                case TOAST_ERROR_EMAIL:
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    break;
                // Nothing is shown unless the failure text arrived under KEY_REGISTERED_FAIL_MSG
                // and the activity is still attached.
                case TOAST_REGISTERED_FAIL:
                    IxdeviaLog.e("注册失败");
                    String errorMsg = msg.getData().getString(
                            KEY_REGISTERED_FAIL_MSG);
                    if (act != null && errorMsg != null) {
                        ToastUtil.shortShow(act, errorMsg);
                        regesitError(errorMsg);
                    }
                    break;
                case TOAST_REGISTERED_SUCCESS:

                    IxdeviaLog.e("注册成功");
                    if (act != null) {
                        ToastUtil
                                .shortShow(act, getString(R.string.regist_success));
                        regesitSuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private static final int TOAST_REGISTERED_FAIL = 501;
    private static final int TOAST_REGISTERED_SUCCESS = 502;
    private static final String KEY_REGISTERED_FAIL_MSG = "registered_fail";

    /**
     * Success comes only through the int overload with result 1, and failure only through the
     * String overload with result 0, which carries the server's text. Any other event or result is
     * logged and ignored.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {

        @Override
        public void OnNetworkEventCallBack(int event, int result, int msg) {
            IxdeviaLog.e("mOnNetWorkManagerCallBackListener event = " + event
                    + ",result = " + result);
            if (event == NetWorkManager.NETWORK_EVENT_REGISTER_ACCOUNT
                    && result == 1) {
                Handlerload.sendEmptyMessage(TOAST_REGISTERED_SUCCESS);
            }

        }

        @Override
        public void OnNetworkEventCallBack(int event, int result, String msg) {
            IxdeviaLog.e("mOnNetWorkManagerCallBackListener msg = " + msg
                    + ",event = " + event + ",NETWORK_EVENT_REGISTER_ACCOUNT = "
                    + NetWorkManager.NETWORK_EVENT_REGISTER_ACCOUNT);
            if (event == NetWorkManager.NETWORK_EVENT_REGISTER_ACCOUNT
                    && result == 0) {
                // The failure text is put in a Bundle under KEY_REGISTERED_FAIL_MSG, which is the
                // key Handlerload reads it back from.
                Message message = new Message();
                message.what = TOAST_REGISTERED_FAIL;
                Bundle b = new Bundle();
                b.putString(KEY_REGISTERED_FAIL_MSG, msg);
                message.setData(b);
                Handlerload.sendMessage(message);
            }

        }

        @Override
        public void onNetworkDataHandleCallBack(int msg, int state) {

        }

        @Override
        public void onServerMsg(int type, int result, NetworkMsgData data) {

        }

        @Override
        public void onBandVersionDownLoad(int result, int type,
                                          BandVersion version) {

        }

    };

}

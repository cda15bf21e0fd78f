/*
 * Lets the logged-in user delete either their server-side data or their whole account, chosen by
 * an int extra passed through gotoAcPrivacyDeleteActivity; without the extra it defaults to data
 * deletion. A button tap picks a password, checks connectivity, calls the matching NetWorkManager
 * request and swaps the button for a progress layout. NetWorkManager reports back through
 * mOnNetWorkManagerCallBackListener, which turns results into messages on mNetWorkHandler so the
 * screen is updated there. Account-deletion success clears the login and finishes; data-deletion
 * success and any failure show a toast.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.CommonData;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.IxdeviaStartActivity;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

import dolphin.tools.util.ToastUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 类描述：数据删除界面
 */

public class AcPrivacyDelete extends BaseActivity implements View.OnClickListener {

    /**
     * Flag values sent under KEY_DELETE_ACTIVITY_TYPE_USER. Any value other than the data flag
     * makes onClick request account deletion, but only the user flag changes the hint text.
     */
    public static final int FLAG_DELETE_ACTIVITY_TYPE_DATA = 601;
    public static final int FLAG_DELETE_ACTIVITY_TYPE_USER = 602;
    public static final String KEY_DELETE_ACTIVITY_TYPE_USER = "privacy_delete";
    private ImageView privacy_delete_back;
    private TextView privacy_delete_bt;
    private TextView privacy_delete_hint;
    private EditText privacy_delete_et;
    private LinearLayout privacy_deleting_ly;
    private ContentLoadingProgressBar privacy_delete_progress;
    /**
     * Bundle key that carries the server's failure text from the String callback to the handler.
     */
    private final String MSG_KEY_DELETE_FAIL = "delete_fail";
    private final int MSG_WHAT_DELETE_FAIL = 301;
    private final int MSG_WHAT_DELETE_USER_SUCCESS = 302;
    private final int MSG_WHAT_DELETE_DATA_SUCCESS = 303;
    private int mFlag = FLAG_DELETE_ACTIVITY_TYPE_DATA;
    private BtCommandExecutor mBtCommandExecutor;
    private NetWorkManager mNetWorkManager;
    private SQLiteHelper dbHelper;
    private boolean isEmailAccount = false;
    /**
     * Created as a field with no Looper argument, so it uses the looper of the thread that
     * constructs the activity. Messages posted from the network callbacks are therefore handled
     * there.
     */
    private Handler mNetWorkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_DELETE_FAIL:
                    String failMsg = msg.getData().getString(MSG_KEY_DELETE_FAIL);
                    ToastUtil.longShow(AcPrivacyDelete.this, failMsg);
                    showDeletingLy(false);
                    break;
                case MSG_WHAT_DELETE_USER_SUCCESS:
                    //退出登录
                    IxdeviaUserUtil.loginUser = null;
                    // The device link is dropped, the local user record is deleted and
                    // Exit.localChange runs, all after loginUser has been cleared and before this
                    // screen finishes.
                    if (mBtCommandExecutor != null) {
                        mBtCommandExecutor.disconnect();
                    }
                    dbHelper.onDeleteUser(AcPrivacyDelete.this);
                    Exit.getInstance().localChange();
                    AcPrivacyDelete.this.finish();
                    break;
                case MSG_WHAT_DELETE_DATA_SUCCESS:
                    ToastUtil.longShow(AcPrivacyDelete.this, getString(R.string.privacy_delete_data_success));
                    showDeletingLy(false);
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int event, int result, int msg) {
            IxdeviaLog.e("event = " + event + ",result = " + result + ",msg = " + msg);
            // The int-message overload only signals success: result 1 on event 2030 or 2031 posts
            // the matching success message, and other results are only logged.
            switch (event) {
                // account deletion
                case 2030:
                    if (result == 1) {
                        mNetWorkHandler.sendEmptyMessage(MSG_WHAT_DELETE_USER_SUCCESS);
                    }
                    break;
                // user data deletion
                case 2031:
                    if (result == 1) {
                        mNetWorkHandler.sendEmptyMessage(MSG_WHAT_DELETE_DATA_SUCCESS);
                    }
                    IxdeviaLog.e("NETWORK_EVENT_DELETE_ACCOUNT_DATA msg = " + msg);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnNetworkEventCallBack(int event, int result, String msg) {
            IxdeviaLog.e("event = " + event + ",result = " + result + ",msg = " + msg);
            // The String overload carries failures: result 0 on either event packs msg into a
            // bundle, so the handler can toast it and show the button again.
            switch (event) {
                case 2030:
                case 2031:
                    if (result == 0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString(MSG_KEY_DELETE_FAIL, msg);
                        Message message = new Message();
                        message.setData(mBundle);
                        message.what = MSG_WHAT_DELETE_FAIL;
                        mNetWorkHandler.sendMessage(message);
                    }
                    IxdeviaLog.e("NETWORK_EVENT_DELETE_ACCOUNT_DATA msg = " + msg);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetworkDataHandleCallBack(int event, int progressRate) {

        }

        @Override
        public void onBandVersionDownLoad(int event, int result, BandVersion bandVersion) {
        }

        @Override
        public void onServerMsg(int event, int result, NetworkMsgData msgData) {

        }

    };

    /**
     * Starts IxdeviaStartActivity without finishing this screen.
     */
    private void gotoStartAc() {
        Intent intent = new Intent(this, IxdeviaStartActivity.class);
        startActivity(intent);
    }

    /**
     * Static entry point. The flag is read back in onCreate, and a missing extra falls back to
     * data deletion.
     */
    public static void gotoAcPrivacyDeleteActivity(Context context, int flag) {
        Intent intent = new Intent(context, AcPrivacyDelete.class);
        intent.putExtra(KEY_DELETE_ACTIVITY_TYPE_USER, flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_privacy_delete);
        dbHelper = SQLiteHelper.getInstance(this);
        mFlag = getIntent().getIntExtra(KEY_DELETE_ACTIVITY_TYPE_USER, FLAG_DELETE_ACTIVITY_TYPE_DATA);
        mNetWorkManager = new NetWorkManager(this);
        // The listener is registered before initView, and so before any tap can send a delete
        // request, so every result reaches mNetWorkHandler.
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        mBtCommandExecutor = new BtCommandExecutor(this);
        initView();
    }

    private void initView() {
        privacy_delete_back = findViewById(R.id.privacy_delete_back);
        privacy_delete_bt = findViewById(R.id.privacy_delete_bt);
        privacy_delete_hint = findViewById(R.id.privacy_delete_hint);
        privacy_delete_et = findViewById(R.id.privacy_delete_et);
        privacy_deleting_ly = findViewById(R.id.privacy_deleting_ly);
        privacy_delete_progress = findViewById(R.id.privacy_delete_progress);

        if (mFlag == FLAG_DELETE_ACTIVITY_TYPE_USER) {
            privacy_delete_hint.setText(getString(R.string.delete_user_account_hint));
        }
        // The account type decides where the password comes from. Email accounts must type one
        // into the field made visible below, while other accounts reuse the account string itself.
        if (IxdeviaUserUtil.loginUser != null) {
            isEmailAccount = CommonData.isEmail(IxdeviaUserUtil.loginUser.getUserAccount());
        }
        if (isEmailAccount) {
            privacy_delete_et.setVisibility(View.VISIBLE);
        }
        privacy_delete_back.setOnClickListener(this);
        privacy_delete_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_delete_back:
                finish();
                break;
            case R.id.privacy_delete_bt:
                // Stays empty when no user is logged in and the account is not an email, or when
                // the typed text trims to nothing. In either case the password-null toast shows
                // and no request is sent.
                String password = "";
                if (isEmailAccount) {
                    password = privacy_delete_et.getText().toString().trim();
                } else if (IxdeviaUserUtil.loginUser != null) {
                    //phone login，not password
                    password = IxdeviaUserUtil.loginUser.getUserAccount();
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtil.shortShow(this, getString(R.string.toast_password_null));
                } else {
                    // Requests go out only with a connection. showDeletingLy(true) hides the
                    // button until a failure or data-deletion result brings it back.
                    if (SystemUtil.isNetworkConnected(this)) {
                        if (mFlag == FLAG_DELETE_ACTIVITY_TYPE_DATA) {
                            deleteUserData(password);
                        } else {
                            deleteAccount(password);
                        }
                        showDeletingLy(true);
                    } else {
                        ToastUtil.shortShow(this, getString(R.string.toast_network_error));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the delete button for the progress layout and back. ContentLoadingProgressBar may
     * delay its show or hide briefly to avoid flicker.
     */
    private void showDeletingLy(boolean show) {
        if (show) {
            privacy_delete_progress.show();
            privacy_deleting_ly.setVisibility(View.VISIBLE);
            privacy_delete_bt.setVisibility(View.GONE);
        } else {
            privacy_delete_progress.hide();
            privacy_deleting_ly.setVisibility(View.GONE);
            privacy_delete_bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both request methods send the logged-in account name with the chosen password. They do
     * nothing when no user is logged in or the manager is null.
     */
    private void deleteUserData(String psw) {
        if (mNetWorkManager != null && IxdeviaUserUtil.loginUser != null) {
            mNetWorkManager.deleteUserData(IxdeviaUserUtil.loginUser.getUserAccount(), psw);
        }
    }

    private void deleteAccount(String psw) {
        if (mNetWorkManager != null && IxdeviaUserUtil.loginUser != null) {
            mNetWorkManager.deleteAccount(IxdeviaUserUtil.loginUser.getUserAccount(), psw);
        }
    }

}

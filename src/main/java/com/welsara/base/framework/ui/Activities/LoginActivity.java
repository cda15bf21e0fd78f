/*
 * Signs a user in either with an email and password or through a ShareSDK third-party platform,
 * then routes them to the next screen. A single debounced click listener drives the buttons: email
 * login validates the fields, shows a spinner dialog and calls NetWorkManager.login, while
 * third-party login authorizes with the platform, reads the user id on a worker thread, registers
 * that id and then logs in with it. Network callbacks and validation failures are turned into
 * Message codes for the Handlerload handler. That handler shows toasts, dismisses the dialog, and
 * opens InfoActivity for a new account, or loads the stored user into global state and opens
 * MainActivity for an existing one. The fields userAccount, type and third_user_portrait carry
 * state between these asynchronous steps.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.MyApplication;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.ImageHandle;
import com.welsara.base.framework.dsUtils.LogcatFileManager;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.BaseButton;
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.mob.tools.utils.UIHandler;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as ShareSDK's PlatformActionListener and as the Handler.Callback that UIHandler hands
 * platform results to, so authorization results come back through handleMessage below.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    /** Views Declaration **/
    private EditText edt_account ;
    private EditText edt_pwd;
    private TextView policy_text;
    private BaseButton btn_login;
    private BaseTextView tv_forget_pwd;
    private BaseTextView tv_go_regist;
    /**
     * Holds the spinner dialog from the latest showLoginDialog call; every success or failure path
     * dismisses or cancels whatever this field holds at that moment.
     */
    private Dialog ad;
    private Button btnWeChat ;
    private Button btnQQ ;
    private Button btnWeibo ;
    private ImageView login_logo_img;

    /** Toast Message Type **/
    public static final int TOAST_USERNAME_NULL = 9;
    public static final int TOAST_PASSWORD_NULL = 10;
    public static final int TOAST_PASSWORD_INVALID = 11;
    public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;
    public static final int TOAST_USERNAME_ERROW = 13;
    public static final int TOAST_PASSWORD_ERROW = 14;
    public static final int TOAST_EMAIL_ERROW = 15;
    public static final int TOAST_PASSWORD_FORMAT = 16;
    /**
     * Codes 9 to 20 all go to Handlerload.handleMessage; only TOAST_LOGIN_FAIL carries extra data,
     * the server or fixed text stored under KEY_LOGIN_FAIL in the message bundle.
     */
    public static final int TOAST_LOGIN_FAIL = 17;
    public static final int LOGIN_SUCCESS_NEW_ACCOUNT = 18;
    public static final int LOGIN_SUCCESS_OLD_ACCOUNT = 19;
    public static final int THIRD_LOGIN = 20;


    /**
     * been used for key of bundle which been used to transfer  login message, like: login fail message
     */
    public static final String KEY_LOGIN_FAIL = "login_fail_msg";
    /**
     * Set by thirdSinaLogin; handleMessage looks the platform up again by this name and compares
     * it with Wechat.NAME to decide which id to use.
     */
    private String mPlatformName;

    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    /**
     * Travel in arg1 of an MSG_ACTION_CCALLBACK message, telling handleMessage whether
     * authorization succeeded.
     */
    private static final int MSG_THIRD_LOGIN_FAIL = 1000;
    private static final int MSG_THIRD_LOGIN_SUCCESS = 1001;

    private BtCommandExecutor mBtCommandExecutor;
    /**
     * Holds the trimmed email for password login, or the platform user id (or WeChat unionid) for
     * third-party login; both the login call and InfoActivity read it.
     */
    private String userAccount;
    private String password;
    private NetWorkManager mNetWorkManager;

    /**
     * Two overloads split the results: the String form handles failures (retStatus 0, with server
     * text), the int form handles successes (retStatus 1, with a numeric body id).
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int netEvent, int retStatus, String bodyMsg) {
            // Event 2005 is acted on only while type is 3, which thirdPartRegesitOrLogin sets just
            // before calling register, so the follow-up login happens only on the third-party
            // path.
            if (netEvent == 2005) {
                if (retStatus == 0 && type == 3) {
                    IxdeviaLog.e("LoginActivity 登录失败 msg = " + bodyMsg);
                    // Resetting type first means a later 2005 event cannot trigger a second login.
                    type = 0;
                    // The third-party id is passed as both arguments, matching how
                    // thirdPartRegesitOrLogin registered it.
                    mNetWorkManager.login(userAccount, userAccount);
                }
            } else if(netEvent == 2006){
                // Failure text is posted to Handlerload rather than shown here, so the dialog and
                // the toast are handled by the main-thread handler.
                if(retStatus == 0 ){
                            IxdeviaLog.e("LoginActivity 登录失败 msg = " + bodyMsg);
                    Message message = new Message();
                    message.what = TOAST_LOGIN_FAIL;
                    Bundle data = new Bundle();
                    data.putString(KEY_LOGIN_FAIL, bodyMsg);
                    message.setData(data);
                    Handlerload.sendMessage(message);
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int netEvent, int retStatus, int bodyMsgId) {
            if (netEvent == 2005) {
                if (retStatus == 1 && type == 3) {
                    type = 0;
                    mNetWorkManager.login(userAccount, userAccount);
                }
            } else if (netEvent == 2006) {
                if (retStatus == 1) {
                    // 501 leads to the new-account path and 502 to the existing-account path; any
                    // other id posts nothing, so the dialog stays up.
                    switch (bodyMsgId) {
                        case 501:
                            IxdeviaLog.e("LoginActivity 登录成功 新账户");
                            Handlerload.sendEmptyMessage(LOGIN_SUCCESS_NEW_ACCOUNT);
                            break;

                        case 502:
                            IxdeviaLog.e("LoginActivity 登录成功 老账户");
                            Handlerload.sendEmptyMessage(LOGIN_SUCCESS_OLD_ACCOUNT);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onNetworkDataHandleCallBack(int dataHandle, int retStatus) {
        }

        @Override
        public void onBandVersionDownLoad(int retStatus, int optMsg, BandVersion bandVersion) {
        }

        @Override
        public void onServerMsg(int optMsg, int infoType, NetworkMsgData networkMsgData) {
        }
    };


    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; the
     * network listener and the third-party worker thread post here for every UI change.
     */
    private Handler Handlerload = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case TOAST_USERNAME_NULL: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_username_null));
                    break;
                }
                case TOAST_PASSWORD_NULL: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_password_null));
                    break;
                }
                case TOAST_PASSWORD_INVALID: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_password_invalid));
                    break;
                }

                case TOAST_USERNAME_ERROW: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_reg_name_invalid));
                    break;
                }
                case TOAST_PASSWORD_ERROW: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_reg_word_invalid));
                    break;
                }
                case TOAST_PASSWORD_FORMAT: {
                    ToastUtil.shortShow(LoginActivity.this,getString(R.string.toast_password_format));

                    break;
                }
                case TOAST_LOGIN_FAIL: {
                    if(ad != null && ad.isShowing()){
                        ad.dismiss();
                    }
                    // Shows whatever text the sender put in the bundle: server body text for event
                    // 2006, or the fixed message from the authorization-failure path.
                    String serverMsg =  msg.getData().getString(KEY_LOGIN_FAIL);

                    ToastUtil.shortShow(LoginActivity.this,serverMsg);
                    break;
                }
                case LOGIN_SUCCESS_NEW_ACCOUNT: {
                    if(ad != null && ad.isShowing()){
                        ad.dismiss();
                    }
                    // third_user_portrait is only assigned on the third-party path, so an email
                    // login passes null here along with the account and request code 100.
                    InfoActivity.gotoInfoActivity(LoginActivity.this, 100,userAccount,third_user_portrait);
                    finish();
                    break;
                }
                case LOGIN_SUCCESS_OLD_ACCOUNT: {

                    if(ad != null && ad.isShowing()){
                        ad.dismiss();
                    }

                    // An existing account is restored from the local database and pushed into the
                    // IxdeviaUserUtil and WeightUsersUtil statics before MainActivity starts.
                    UserDataOperator mUserDataOperator = new UserDataOperator(LoginActivity.this);
                    WeightUserDataOperator mWeightUserDataOperator = new WeightUserDataOperator(LoginActivity.this);
                    if (mUserDataOperator != null) {
                        UserInfo info = mUserDataOperator.getLoginUser();
                        IxdeviaLog.e("用户登录了，设置全局变量info = " + (info != null ? info.getUserAccount() : null));
                        if (info != null){
                            IxdeviaUserUtil.setLoginUser(info);


                            // This log line and setSelectWeightUser read IxdeviaUserUtil.loginUser
                            // and mainUserWeightInfo, so they must run after setLoginUser.
                            IxdeviaLog.e("info = " + IxdeviaUserUtil.loginUser.getUserFirstName() + ",mainWeightUser = " + IxdeviaUserUtil.mainUserWeightInfo.getNikeName());
                            SharePreferencesUtil.getSharedPreferences(LoginActivity.this).setBodyDataWho(info.getUserFirstName());
                            IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);

                            // Weight users are looked up by the restored user's account, not by
                            // the typed text.
                            List<WeightUserInfo> weightList = mWeightUserDataOperator.getWeightUsers(info.getUserAccount());
                            WeightUsersUtil.setWeightUserInfo(weightList);
                            SharePreferencesUtil.getSharedPreferences(LoginActivity.this).setMainIntent(2011);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        IxdeviaLog.e("error Handlerload mUserDataOperator = null");
                    }
                    // Runs even when no stored user was found, so in that case the activity closes
                    // without opening MainActivity.
                    finish();
                    break;
                }
                // Posted by the worker thread in handleMessage, so register is called back on this
                // handler's thread.
                case THIRD_LOGIN:
                    thirdPartRegesitOrLogin(userAccount);
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    // 2秒内连续点击标志超过7次，切换调试/发布版本
    private Handler changeVersionHandler = new Handler();
    /**
     * Counts logo taps within the current two-second window; changeVersion resets it when the
     * window closes.
     */
    private int versionChangeCounter = 0;
    /**
     * Written on the authorization worker thread and read when LOGIN_SUCCESS_NEW_ACCOUNT is
     * handled, which happens only after the THIRD_LOGIN post from that same thread.
     */
    private String third_user_portrait = null;

    /**
     * Returns the value from ImageHandle.getAndStoreImageFromUrl, or null when the URL is null or
     * blank or when that call throws.
     */
    private String getImgfromUrl(String url) {
        IxdeviaLog.e("getImgfromUrl,url = "+url);
        String user_portrait = null;
        if(url != null && !StringUtil.isBlank(url)){
            try {
                try {
                    user_portrait =  ImageHandle.getAndStoreImageFromUrl(url, LoginActivity.this);
                    return user_portrait;
                } catch (Exception e) {
                    IxdeviaLog.e("ImageHandle.loadImageFromUrl,e = " + e);
                }
            } catch (Throwable throwable) {

            }
        }

        return user_portrait;
    }

    /**
     * initView must run before setListener, because setListener attaches listeners to the views
     * found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
        setListener();
    }

    /**
     * Builds fresh managers again and registers the callback on the new NetWorkManager; because
     * this comes after onCreate, the listener is in place before any click can start a login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IxdeviaLog.e("LoginActivity onResume");
        initData();

        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
    }

    private void initData() {
        mNetWorkManager = new NetWorkManager(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
    }


    private void initView() {
        edt_account = (EditText)findViewById(R.id.edt_account);
        edt_pwd = (EditText)findViewById(R.id.edt_pwd);
        btn_login = (BaseButton)findViewById(R.id.btn_login);
        tv_forget_pwd = (BaseTextView)findViewById(R.id.tv_forget_pwd);
        tv_go_regist = (BaseTextView)findViewById(R.id.tv_go_regist);
        policy_text = (TextView)findViewById(R.id.policy_text);
        login_logo_img = (ImageView)findViewById(R.id.login_logo_img);
        login_logo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVersion();
            }
        });

        edt_account.setText("");
        edt_pwd.setText("");
        // 获取第三方登录按钮
        btnWeChat = (Button) findViewById(R.id.btnWeChat);
        btnQQ = (Button) findViewById(R.id.btnQQ);
        btnWeibo = (Button) findViewById(R.id.btnWeibo);

        // A Chinese locale keeps the WeChat, QQ and Weibo art; other locales give the QQ and Weibo
        // buttons Twitter and Facebook art, matching the platforms NoDoubleClickListener picks for
        // them.
        if (isZh()){
            btnWeChat.setBackgroundResource(R.drawable.mz_login_button_weixin_select);
            btnQQ.setBackgroundResource(R.drawable.mz_login_button_qq_select);
            btnWeibo.setBackgroundResource(R.drawable.mz_login_button_weibo_select);
        }else {
            btnQQ.setBackgroundResource(R.drawable.login_button_twitter_select);
            btnWeibo.setBackgroundResource(R.drawable.login_button_facebook_select);
        }

    }

    /**
     * The first tap starts a two-second timer and later taps only add to the count. When the timer
     * fires, a count above 7 toggles the mode: eight taps inside two seconds toggle it, seven do
     * not. The count is reset either way.
     */
    private void changeVersion() {
        versionChangeCounter++;
        if (versionChangeCounter == 1) {
            changeVersionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (versionChangeCounter > 7) {
                        //切换版本
                        if (MyApplication.IXDEVIA_HEALTHY_VISION < 2) {
                            MyApplication.setVision(2);
                            SharePreferencesUtil.getSharedPreferences(LoginActivity.this).setVersionDebug(false);
                        } else {
                            MyApplication.setVision(0);
                            SharePreferencesUtil.getSharedPreferences(LoginActivity.this).setVersionDebug(true);
                        }
                        Toast.makeText(LoginActivity.this, "current version is " + (MyApplication.IXDEVIA_HEALTHY_VISION == 2 ? "release" : "debug"), Toast.LENGTH_SHORT).show();
                        // IXDEVIA_HEALTHY_VISION 为0，1时 可以保存log，
                        if (MyApplication.IXDEVIA_HEALTHY_VISION != 2) {
                            LogcatFileManager.getInstance(LoginActivity.this).start(SdCardUtil.getSdCardPath(0));
                            IxdeviaLog.e("logcat 开始");
                        } else {
                            LogcatFileManager.getInstance(LoginActivity.this).stop();
                            IxdeviaLog.e("logcat 结束");
                        }
                    }
                    versionChangeCounter = 0;
                }
            }, 2000);
        }
    }

    /**
     * Checks only the language code, so "zh" matches for every Chinese region.
     */
    public  boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    private boolean checkInputValid() {
        userAccount = edt_account.getText().toString().trim();
        password = edt_pwd.getText().toString().trim();

        boolean isInputValid = true;
        Message msg = new Message();
        // -1 marks that no check failed, so no toast is posted.
        msg.what = -1;

        if ("".equals(userAccount)) {
            msg.what = TOAST_USERNAME_NULL;
            edt_account.requestFocus();
            isInputValid = false;
        } else if ("".equals(password)) {
            msg.what = TOAST_PASSWORD_NULL;
            edt_pwd.requestFocus();
            isInputValid = false;
        } else if (!isEmail(userAccount)) {
            isInputValid = false;
            // A bad email is reported with the password-format toast and does not move focus.
            msg.what = TOAST_PASSWORD_FORMAT;
        }
        if (msg.what != -1) {//必填项不完整，或无效
            Handlerload.sendMessage(msg);
        }
        return isInputValid;
    }

    public  boolean isEmail(String email)
    {
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p=Pattern.compile(str);
        Matcher m=p.matcher(email);
        return m.matches();
    }


    /**
     * One listener instance serves all these buttons, so the one-second debounce window is shared
     * across them.
     */
    private void setListener() {
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener();
        btn_login.setOnClickListener(noDoubleClickListener);
        tv_forget_pwd.setOnClickListener(noDoubleClickListener);
        tv_go_regist.setOnClickListener(noDoubleClickListener);
        policy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivity.this,PolicyActivity.class);
                startActivity(it);
            }
        });

        // 监听按钮
        if(btnWeChat!=null&&btnQQ!=null&&btnWeibo!=null){
            btnWeChat.setOnClickListener(noDoubleClickListener);
            btnQQ.setOnClickListener(noDoubleClickListener);
            btnWeibo.setOnClickListener(noDoubleClickListener);
        }
    }

    /**
     * A click is handled only if more than 1000 ms have passed since the last accepted click, and
     * only accepted clicks update lastClickTime. For example, clicks at 0, 800 and 1200 ms: the
     * first and third run, the second is dropped; a click at exactly 1000 ms would also be
     * dropped.
     */
    class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                // 进行点击事件后的逻辑操作
                Intent intent;
                switch (v.getId()) {

                    // 第三方登录
                    case R.id.btnWeChat: {
                        if (isZh()){
                            thirdSinaLogin(Wechat.NAME);
                        }else {
                            thirdSinaLogin(Wechat.NAME);
                        }
                    }
                    break;

                    // 第三方登录
                    case R.id.btnQQ: {
                        if (isZh()){
                            thirdSinaLogin(QQ.NAME);
                        }else {
                            thirdSinaLogin(Twitter.NAME);
                        }
                    }
                    break;

                    // 第三方登录
                    case R.id.btnWeibo: {
                        if (isZh()){
                            thirdSinaLogin(SinaWeibo.NAME);
                        }else {
                            thirdSinaLogin(Facebook.NAME);
                        }
                    }
                    break;

                    // Login starts only after checkInputValid has filled userAccount and password
                    // and passed every check.
                    case R.id.btn_login:
                        if (checkInputValid()) {
                            doLogin();
                        }
                        break;

                    case R.id.tv_forget_pwd:
                        intent = new Intent(LoginActivity.this, FindPwdActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.tv_go_regist:
                        intent = new Intent(LoginActivity.this, RegistActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each call builds a new dialog and overwrites ad; a freshly created dialog is not yet
     * showing, so the block below always runs.
     */
    private void showLoginDialog(){
        ad = new AlertDialog.Builder(LoginActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View  layout = View.inflate(LoginActivity.this, R.layout.layout_login_dialog, null);
            ad.setContentView(layout);
            Window win = ad.getWindow();

            win.setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            // Fixes the dialog at 250 by 150 dp, converted to pixels for the current screen
            // density.
            win.setLayout(DensityUtil.dip2px(LoginActivity.this, 250),
                    DensityUtil.dip2px(LoginActivity.this, 150));

            ImageView imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);

            // 创建旋转动画
            Animation matta = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.matta_0);
            // 匀速旋转
            LinearInterpolator lin = new LinearInterpolator();
            matta.setInterpolator(lin);

            imageView_refresh.startAnimation(matta);
        }
    }

    /**
     * The result arrives asynchronously as network event 2006 in
     * mOnNetworkManagerCallBackListener, which then dismisses this dialog.
     */
    private void doLogin(){
        showLoginDialog();
        if(userAccount != null && password != null){
            mNetWorkManager.login(userAccount, password);
        }
    }


    /**
     * 第三方认证成功回调
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The platform and action are forwarded through UIHandler to handleMessage, tagged with
        // MSG_THIRD_LOGIN_SUCCESS in arg1.
        IxdeviaLog.e("thirdSinaLogin onComplete"+action+"onComplete====="+ platform.toString());

        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = MSG_THIRD_LOGIN_SUCCESS;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * 第三方认证错误回调
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Cancels the spinner, then forwards the throwable to handleMessage tagged with
        // MSG_THIRD_LOGIN_FAIL.
        ad.cancel();
        IxdeviaLog.e("thirdSinaLogin onError action = "+action+"onComplete====="+ platform.toString()+",t.getMessage()="+t.getMessage());

        t.printStackTrace();
        t.getMessage();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = MSG_THIRD_LOGIN_FAIL;
        msg.arg2 = action;
        msg.obj = t;

        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancelling authorization only closes the dialog; no message or toast follows.
        ad.cancel();
    }

    /**
     * Used for every platform, not just Weibo. It records the name for handleMessage, registers
     * this activity as the listener and starts authorization; if the platform lookup returns null,
     * nothing else happens and the dialog stays shown.
     */
    private void thirdSinaLogin(String platformName){

        showLoginDialog();
        Log.i("thirdSinaLogin",platformName+"1");
        mPlatformName = platformName;
        Platform pf = ShareSDK.getPlatform(LoginActivity.this,platformName);
        if (pf!=null) {
            // 设置授权方式
            pf.SSOSetting(false);
            pf.setPlatformActionListener(this);

            IxdeviaLog.e("thirdSinaLogin platformName = "+platformName+"2");
            pf.authorize();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            //Action callback处理
            case MSG_ACTION_CCALLBACK: {
                final Platform pf = ShareSDK.getPlatform(LoginActivity.this, mPlatformName);
                if (msg.arg1 == MSG_THIRD_LOGIN_SUCCESS) { // 授权成功
                    if (pf != null) {
                        // 一定要在新线程中完成
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                third_user_portrait = getImgfromUrl(pf.getDb().getUserIcon());

                                IxdeviaLog.e("sharesdk use_id = "+pf.getDb().getUserId()+",use_name = "+pf.getDb().getUserName()+",third_user_portrait = "+third_user_portrait);
                                userAccount = pf.getDb().getUserId();
                                // For WeChat the account becomes the unionid value from the
                                // platform database instead of the user id.
                                if(mPlatformName.equals(Wechat.NAME)){
                                    userAccount = pf.getDb().get("unionid");
                                }
                                IxdeviaLog.e("handleMessage userAccount" + userAccount);
                                Handlerload.sendEmptyMessage(THIRD_LOGIN);
                            }
                        }).start();
                    }
                    break;
                }

                // 授权失败
                if (pf != null) {
                    IxdeviaLog.e("第三方登录失败" + userAccount);
                    Message message = new Message();
                    message.what = TOAST_LOGIN_FAIL;
                    Bundle data = new Bundle();
                    data.putString(KEY_LOGIN_FAIL, "Login failed,check your password!");
                    message.setData(data);
                    Handlerload.sendMessage(message);
                }
                break;
            }
        }
        return false;
    }


    /**
     * 3 marks that a third-party register call is waiting for its 2005 event; the network listener
     * sets it back to 0 once it starts the follow-up login.
     */
    private int type = 0;

    /**
     * 第三方登录注册
     */
    private void thirdPartRegesitOrLogin(String nickName) {

        final int loginType = NetWorkManager.LOGIN_TYPE_THIRD_PART;//第三方登录类型
        type = 3;//表示登录第三方登入
        mNetWorkManager.register(nickName, nickName, loginType);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Exit.getInstance().exit();
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}

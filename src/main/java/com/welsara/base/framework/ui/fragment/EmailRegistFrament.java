/*
 * Handles the email registration step: it checks the entered address and verification code, and
 * lets the user start a 60-second countdown on the code-request text before asking again. The
 * countdown runs on a Timer thread and posts each tick to the UI thread, and the Timer is
 * cancelled when the fragment is destroyed. Both back controls return through the host activity.
 */
package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.CommonData;
import com.welsara.base.framework.ui.Activities.RegistActivity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EmailRegistFrament extends Fragment {
    private View rootView;
    private RegistActivity act;

    private EditText edt_email;
    private EditText edt_identifycard;
    private TextView tv_left_num;
    /**
     * One Timer serves every countdown; onDestroy cancels it so no later tick touches the views.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = (RegistActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_email_regist, null);
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void initView() {
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_identifycard = (EditText) rootView.findViewById(R.id.edt_identifycard);
        tv_left_num = (TextView) rootView.findViewById(R.id.tv_left_num);
    }

    private void setListener() {
        rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.back();
            }
        });
        rootView.findViewById(R.id.tv_phone_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.back();
            }
        });
        rootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email format is only checked here, after checkInputValue has already shown
                // its own toast.
                if (checkInputValue()) {
                    goCheckIdentifyCard(edt_email.getText().toString(), edt_identifycard.getText().toString());
                } else if (!CommonData.isEmail(edt_email.getText().toString())) {
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                }
            }
        });
        // The same text view shows the remaining seconds and acts as the request button.
        tv_left_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonData.isEmail(edt_email.getText().toString())) {
                    requestIdentifyCard(edt_email.getText().toString());
                } else {
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                }
            }
        });
    }

    /**
     * Disables further taps before starting the countdown; timerddd re-enables the view when the
     * count reaches zero.
     */
    private void requestIdentifyCard(String username) {
        //防止重复点击，先不能点击该控件
        tv_left_num.setClickable(false);
        /**
         * 开始 60 秒倒计时
         * */
        timerddd(60);
    }

    private void goCheckIdentifyCard(String username, String pin) {
    }

    private boolean checkInputValue() {
        IxdeviaLog.d("先检查输入项内容");
        boolean bRet = true;
        // Fails when the code field is empty. The email text is only tested for null here, and its
        // format is checked by the caller.
        if (edt_identifycard.getText() == null || edt_identifycard.getText().toString() == null
                || edt_identifycard.getText().toString().length()==0 || edt_email.getText() == null || edt_email.getText().toString() == null) {
            bRet = false;
        }
        // On false this shows its own toast; the caller adds a second one only for an invalid email.
        if (!bRet) {
            ToastUtil.shortShow(act, act.getString(R.string.input_error));
        }
        return bRet;
    }

    /**
     * 计时器
     *
     * @param time 倒计时秒数
     */
    public void timerddd(final int time) {
        // Sets "60" at once. The task runs immediately and then every second, so the display shows
        // 59 right away and 0 after 59 more seconds, when the task is cancelled and taps are
        // allowed again.
        tv_left_num.setText(time + "");
        timerTask = new TimerTask() {
            int num = time;

            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        // num is decremented inside the UI-thread runnable, so every tick reads
                        // and writes it from that one thread.
                        tv_left_num.setText((--num) + "");
                        if (num == 0) {
                            timerTask.cancel();
                            tv_left_num.setClickable(true);
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
}

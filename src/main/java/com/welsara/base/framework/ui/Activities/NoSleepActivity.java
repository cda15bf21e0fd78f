/*
 * Runs a timed anti-sleep session on a Bluetooth band. The user picks a length on the ruler, and
 * the start button sends it through BtCommandExecutor. A one-minute ScheduledThreadPoolExecutor
 * then posts message 1 to the main-thread Handler, which counts runTime down and fills the
 * progress wheel until zero, where the session is stopped. On resume the band is queried, and a
 * 1039 event whose two values differ puts the screen back into its running state. functionTime,
 * runTime and timer1Start are shared by the receiver, handler, timer and click paths. A disconnect
 * broadcast closes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.welsara.base.framework.ui.widget.RulerView;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NoSleepActivity  extends BaseActivity implements View.OnClickListener{
    private Button exitButton;
    private TextView btv_time;
    private ImageButton nosleep_start;
    private RulerView no_sleep_ruler;
    /**
     * Handler code for the disconnect path; it only needs to differ from the other codes the
     * handler switches on (1, 3 and 5).
     */
    private static final int CLOSE = 666;
    private SuperProgressWheel spw;
    private BaseTextView tv_time_length,tv_sync_time;
	private BtCommandExecutor mBtCommandExecutor;
	LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mFilter = new IntentFilter();
    
    /**
     * syM and sumM hold the two fields of the latest 1039 event, with sumM already multiplied by
     * 60 so the two are compared in the same unit.
     */
    private int syM = 0;
    private int sumM = 0;
    
    
    /**
     * Registered with LocalBroadcastManager in initView and removed in onDestroy; handles band
     * events and connection-state changes.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                int ev1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int ev2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                String ev3 = intent.getStringExtra("ixdevia_broad_cast_event3");
                switch (ev1) {
                // ev3 carries two comma-separated integers; for example "360,7200" gives sumM
                // 21600, syM 7200 and runTime 7200/60+1 = 121, the +1 absorbing the timer's
                // immediate first tick.
                case 1039:
                    if (ev3 != null) {
                    	final String[] arr = ev3.split(",");
                        sumM = Integer.parseInt(arr[0])*60;
                        syM = Integer.parseInt(arr[1]);
                        runTime = syM/60 + 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IxdeviaLog.e("OnNoSleepCallBack event sumM= "+sumM+",syM = "+syM+",functionTime = "+functionTime+",runTime = "+runTime);
                            	// When the two values differ the screen switches to its running
                            	// state and the timer starts unless one already runs; equal values
                            	// only reveal the start button.
                            	if(sumM!=syM){
                                    functionTime = Integer.valueOf(arr[0]);
                                    exitButton.setEnabled(true);
                                    no_sleep_ruler.setTouchAble(false);
                                    nosleep_start.setVisibility(View.GONE);
                                    btv_time.setTextColor(Color.parseColor("#b2b2b2"));
                                    btv_time.setText(StringFormatUtil.formatTimeString(functionTime));
                                    tv_time_length.setVisibility(View.VISIBLE);
                                    tv_sync_time.setVisibility(View.VISIBLE);
                                    if (!timer1Start) {
                                        startTimer1();
                                    }
                                } else {
                                    nosleep_start.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    break;
                // Event 1040 reports a result code in ev2 (1 to 5); each one is only logged.
                case 1040:
                    switch (ev2) {
                    case 1:
                        IxdeviaLog.e("手环防睡眠结果，轻微睡眠");
                        break;
                    case 2:
                        IxdeviaLog.e("手环防睡眠结果，浅睡眠");
                        break;
                    case 3:
                        IxdeviaLog.e("手环防睡眠结果，深睡眠");
                        break;
                    case 4:
                        IxdeviaLog.e("手环防睡眠开启");
                        break;
                    case 5:
                        IxdeviaLog.e("手环防睡眠结束");
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
            } else if (intent.getAction().equals("ixdevia_connect_state")) {
                int state = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String mac = intent.getStringExtra("ixdevia_broad_cast_event3");
                // State 0 is treated as a disconnect; closing is routed through the handler as the
                // CLOSE message.
                if (state == 0) {
                    mhadle.sendEmptyMessage(CLOSE);
                }
            }
        }
    };
    /**
     * Session length taken from the ruler, counted in timer ticks of one minute each; 360 is also
     * the initial ruler position and label.
     */
    private int functionTime = 360;
    /**
     * Ticks left in the countdown, decremented once per handler message 1.
     */
    private int runTime =360;
    /**
     * Keeps the sync path and the start button from starting a second executor while one runs.
     */
    boolean timer1Start = false;
    private Handler mhadle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
			// Each message 1 is one elapsed minute; reaching zero ends the session through
			// exitMOde.
			runTime = runTime-1;
			if(runTime<=0){
				exitMOde();
			}else{
				// Share of time remaining; e.g. functionTime 360 and runTime 270 give v 75, so the
				// wheel shows 25 percent done, the cast truncating any fraction.
				float v= runTime*100.0F/functionTime;
				spw.setProgress(100-(int)v);
				tv_time_length.setText(StringFormatUtil.formatTimeStringtwo(runTime));
			}
                break;
            case 3:
                finish();
                break;
            case 5:
                // Asks the band for its current anti-sleep state; posted from onResume.
                mBtCommandExecutor.noSleepQuery();
                break;
            case CLOSE:
                // Reached when the receiver sees connection state 0: the user is told and the
                // screen closes.
                Toast.makeText(NoSleepActivity.this, getString(R.string.disconnected), Toast.LENGTH_LONG).show();
                finish();
                break;

            default:
                break;

            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_sleep);
        initView();
    }
    
    /**
     * Wires the receiver, views and ruler; the start button stays hidden and the exit button
     * disabled until a 1039 event or exitMOde changes them.
     */
    private void initView() {
        mBtCommandExecutor = new BtCommandExecutor(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
        exitButton = (Button) findViewById(R.id.bt_exitmode);
        nosleep_start = (ImageButton) findViewById(R.id.nosleep_start);
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        no_sleep_ruler = (RulerView) findViewById(R.id.no_sleep_ruler);
        btv_time = (TextView) findViewById(R.id.btv_time);
        btv_time.setText(StringFormatUtil.formatTimeString(360));
        nosleep_start.setOnClickListener(this);
        nosleep_start.setVisibility(View.GONE);
        spw = (SuperProgressWheel) findViewById(R.id.spw);
        tv_time_length = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
        spw.setProgress(0);
        exitButton.setEnabled(false);
        no_sleep_ruler.setRulerDigits(10);
        // 滚动监听结果
        no_sleep_ruler.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {

            @Override
            public void onEndResult(String result) {
                IxdeviaLog.e("onEndResult result = " + result);
                // The ruler reports its value as a string, parsed here into the new session length
                // before the label is refreshed.
                functionTime = Integer.valueOf(result);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        btv_time.setText(StringFormatUtil.formatTimeString(functionTime));

                    }
                });
            }

            @Override
            public void onScrollResult(String result) {
                IxdeviaLog.e("onScrollResult result = " + result);
            }
        });
        // Moves the ruler to the current functionTime so its position matches the initial 360
        // label.
        no_sleep_ruler.computeScrollTo(functionTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deferred through the handler so the query runs after onResume returns.
        mhadle.sendEmptyMessage(5);
    }

	/**
	 * Stops any earlier executor first, then fires message 1 immediately and every minute after on
	 * one background thread; the task only posts to the handler, so runTime and the views are
	 * changed on the main thread.
	 */
	public void startTimer1() {
        IxdeviaLog.e("no sleep startTimer1");
        stoptTimer1();
        scheduled = new ScheduledThreadPoolExecutor(1);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
				mhadle.sendEmptyMessage(1);
            }
        }, 0, 1, TimeUnit.MINUTES);
        timer1Start = true;
    }
	
	private void stoptTimer1() {
        IxdeviaLog.e("no sleep stoptTimer1");
        // Cleared before shutdown so a later start is allowed; ticks already queued in the handler
        // are not removed here.
        timer1Start = false;
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }
    ScheduledThreadPoolExecutor scheduled;
    /**
     * Sets the remaining-time label, then posts the given handler code, such as 1 for a tick or 3
     * to finish.
     */
    public void updateUi(int time,int type){
        tv_time_length.setText(StringFormatUtil.formatTimeStringtwo(time));
        mhadle.sendEmptyMessage(type);
    }

    /**
     * Runs when the countdown reaches zero: tells the band to stop, cancels the timer, drops
     * queued ticks and returns the screen to its idle, editable state.
     */
    private void exitMOde() {
    	mBtCommandExecutor.noSleepStop();
        stoptTimer1();
        tv_time_length.setVisibility(View.GONE);
        tv_sync_time.setVisibility(View.GONE);
        nosleep_start.setVisibility(View.VISIBLE);
        spw.setProgress(0);
        mhadle.removeMessages(1);
        mhadle.removeMessages(2);
        exitButton.setEnabled(false);
        no_sleep_ruler.setTouchAble(true);
        btv_time.setTextColor(Color.parseColor("#ab81ed"));
    }

    /**
     * Asks for confirmation before stopping; cancel only dismisses, while confirm performs the
     * same reset as exitMOde and sends the stop command.
     */
    private void showExitDialog() {
        View v = View.inflate(this, R.layout.layout_dialog_exit_lenovo, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getWindow().setContentView(v);
            TextView mTitle = (TextView) v.findViewById(R.id.bt_title);
            RelativeLayout cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            RelativeLayout done = (RelativeLayout) v.findViewById(R.id.rl_sign_out);
            BaseTextView done_text = (BaseTextView) v.findViewById(R.id.done);
            done_text.setText(R.string.finish);
            done_text.setTextColor(getResources().getColor(R.color.sleep_round));
            done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv_time_length.setVisibility(View.GONE);
                            tv_sync_time.setVisibility(View.GONE);
                            nosleep_start.setVisibility(View.VISIBLE);
                            spw.setProgress(0);
                            mhadle.removeMessages(1);
                            mhadle.removeMessages(2);
                            stoptTimer1();
                            exitButton.setEnabled(false);
                            no_sleep_ruler.setTouchAble(true);
                            btv_time.setTextColor(Color.parseColor("#ab81ed"));
                        	mBtCommandExecutor.noSleepStop();
                            dialog.dismiss();
                        }
                    });

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
    	// Both the receiver and the timer would otherwise outlive the activity and keep touching
    	// its views.
    	mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        stoptTimer1();
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_exitmode:
            showExitDialog();
            break;
        case R.id.btn_back: 
            finish();
            break;
        case R.id.nosleep_start:
            // One more than the length because the executor fires immediately, so the first tick
            // brings runTime down to exactly functionTime.
            runTime = functionTime + 1;
        	mBtCommandExecutor.noSleepStart(functionTime);
            nosleep_start.setVisibility(View.GONE);
            tv_time_length.setVisibility(View.VISIBLE);
            tv_sync_time.setVisibility(View.VISIBLE);
            no_sleep_ruler.setTouchAble(false);
            btv_time.setTextColor(Color.parseColor("#b2b2b2"));
            exitButton.setEnabled(true);
            if(!timer1Start)
            startTimer1();
            break;
        default:
            break;
        }

    }
    
}

/*
 * Runs the first step of password recovery: the user enters an account, asks for a verification
 * code by tapping the countdown label, then submits the code with the next button. NetWorkManager
 * reports results through the listener below, which turns event 2001 (code request) and 2002 (code
 * check) outcomes into Handler messages. handleMessage then shows toasts, stops the countdown, or
 * moves the host activity to step two. The checking flag allows only one code check at a time. The
 * host must be a FindPwdActivity.
 */
package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.Activities.FindPwdActivity;
import com.welsara.base.framework.ui.widget.BaseButton;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.ToastUtil;

public class GetIdentifyCardFrament extends Fragment implements View.OnClickListener{

	private View rootView;
	private EditText mEditText_username;
	private EditText mEditText_identifyCard;
	
	private TextView tv_left_num;
	private BaseButton btn_next;
	private ImageButton ib_back;
	
	private FindPwdActivity act;
	
	private static final int IDENTIFY_MSG_IDENTIFY_FAIL = 401;
	private static final int IDENTIFY_MSG_IDENTIFY_SUCCESS = 402;
	private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL = 403;
	private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS = 404;
	
	private  static String KEY_IDENTIFY_MSG = "identify_fail";
	private  static String KEY_CHECK_IDENTIFY_CODE_MSG = "check_identify_code_fail";
	
	private NetWorkManager mNetWorkManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is hosted by any other activity; act
		// is later used for back(), gotoStep2 and toasts.
		act = (FindPwdActivity)getActivity();
        rootView = inflater.inflate(R.layout.fragment_forgetpsw_one, null);  
        return rootView;  
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before setListener, because setListener dereferences the view fields
		// it assigns.
		initView(view);
		setListener();
		initData();
	}
	private void initData() {

		mNetWorkManager = new NetWorkManager(getActivity());
		mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);	
	}
	
	private void initView(View view) {
		mEditText_username = (EditText) view.findViewById(R.id.edt_username);
		mEditText_identifyCard = (EditText) view.findViewById(R.id.edt_identifycard);
		
		tv_left_num = (TextView) view.findViewById(R.id.tv_left_num);
		
		ib_back = (ImageButton) view.findViewById(R.id.ib_back);
		btn_next = (BaseButton) view.findViewById(R.id.btn_next);
		
	}
	
	private void setListener() {
		ib_back.setOnClickListener(this);
		tv_left_num.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// checking stays true until a 2002 callback arrives on either overload, so repeated
			// taps while a check is pending send nothing.
			if (!checking) {
				checkIdentifyCard();
			}
			break;
			
		case R.id.ib_back:
			act.back();
			break;
			
		case R.id.tv_left_num:
			requestIdentifyCard();
			break;

		default:
			break;
		}
	}
	private void checkIdentifyCard() {

		// Trimming is used only for the emptiness test; the untrimmed text is what gets sent, so "
		// " is rejected but " a " is sent with its spaces.
		if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
			ToastUtil.shortShow(act,getResources().getString(R.string.input_email));
		} else if (TextUtils.isEmpty(mEditText_identifyCard.getText().toString().trim())) {
			ToastUtil.shortShow(act,getResources().getString(R.string.input_email_code));
		} else {
			if (mNetWorkManager == null)
				mNetWorkManager = new NetWorkManager(getActivity());
			// Set before the request goes out, so a tap during the request is ignored by onClick.
			checking = true;
			mNetWorkManager.checkIdentifyCard(mEditText_username.getText().toString(),mEditText_identifyCard.getText().toString());
	
		}
	
	}
	
	/**
	 * Runs 100000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g. 57300 ms
	 * remaining gives "57".
	 */
	private CountDownTimer timer = new CountDownTimer(100000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tv_left_num.setText(millisUntilFinished / 1000+ "");
		}

		@Override
		public void onFinish() {
			// After the full countdown the label becomes tappable again, allowing a new code
			// request.
			tv_left_num.setClickable(true);
			tv_left_num.setText(R.string.request_code_again);

		}
	};
	
	/**
	 * Ends the countdown early on a failure or a successful check and restores the label, the same
	 * end state onFinish reaches.
	 */
	private void timerFinish(){
		if (timer != null){
			timer.cancel();
		}
		tv_left_num.setClickable(true);
		tv_left_num.setText(R.string.request_code_again);
		
	}
	private void requestIdentifyCard() {
		if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
			ToastUtil.shortShow(act,getResources().getString(R.string.input_email));
		} else {
			// Disabled until the timer finishes or timerFinish runs, so the label cannot send a
			// second request meanwhile.
			tv_left_num.setClickable(false);
			if (mNetWorkManager == null)
				mNetWorkManager = new NetWorkManager(getActivity());
			
			mNetWorkManager.requestIdentifyCard(mEditText_username.getText().toString());
			// The countdown starts at once, without waiting for the server; a failure callback
			// later cancels it through timerFinish.
			timer.start();
		}
	}
	/**
	 * The listener callbacks post messages here, so the toasts and view updates run in
	 * handleMessage rather than inside the callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case IDENTIFY_MSG_IDENTIFY_FAIL:
				Bundle mBundle = msg.getData();
				String serverMsg = mBundle.getString(KEY_IDENTIFY_MSG);
				// If the server sent no text, the toast is skipped but the countdown is still
				// reset.
				if (serverMsg!= null && act != null){
					ToastUtil.shortShow(act, serverMsg);
				}
				timerFinish();
				break;
				
			// A successful request only shows a toast; the countdown keeps running and the label
			// stays disabled.
			case IDENTIFY_MSG_IDENTIFY_SUCCESS:
				if (act != null){
					ToastUtil.shortShow(act, act.getString(R.string.sent_identify_code_success));
				}
				break;
			case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL:
				Bundle bundle = msg.getData();
				String msgInfo = bundle.getString(KEY_CHECK_IDENTIFY_CODE_MSG);
				if (msgInfo != null && act != null){
					ToastUtil.shortShow(act, msgInfo);
				}
				timerFinish();
				break;
				
			case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS:
				if (act != null){
					
					timerFinish();

					// The username is read from the field again at this point, so step two
					// receives whatever the field holds now.
					act.gotoStep2(mEditText_username.getText().toString());
				}
				break;
				
			default:
				break;
			}
		};
	};
	

	// Event 2001: identify code request, event 2002: identify code check
	private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener(){

		@Override
		public void onServerMsg(int event, int result, NetworkMsgData msgData) {
			
		}

		@Override
		public void onBandVersionDownLoad(int event, int result,
				BandVersion bandVersion) {
			
		}

		@Override
		public void onNetworkDataHandleCallBack(int event, int progressRate) {
			
		}
		
		@Override
		public void OnNetworkEventCallBack(int event,int result,String msg){
			// In this overload, only result 0 is acted on, as a failure carrying server text;
			// success arrives through the int overload.
			if (event == 2001){
				if (result == 0){
					IxdeviaLog.e("GetIdentifyCardFrament 验证码获取失败 msg = " + msg);
					
					Message message;
					message = new Message();
					message.what = IDENTIFY_MSG_IDENTIFY_FAIL;
					
					Bundle mBundle = new Bundle();
					mBundle.putString(KEY_IDENTIFY_MSG, msg);
					message.setData(mBundle);
					
					mHandler.sendMessage(message);
					
				}
			}else if (event == 2002){
				// Cleared for every 2002 string callback before the result is checked, so the user
				// can retry whatever the result was.
				checking = false;
				// Logged for every 2002 string callback, not only for failures.
				IxdeviaLog.e(" 检查验证码出错 msg = " + msg);
				if (result == 0){
					Message message;

					message = new Message();
					message.what = CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL;
					Bundle mBundle = new Bundle();
					mBundle.putString(KEY_CHECK_IDENTIFY_CODE_MSG, msg);
					message.setData(mBundle);
					
					mHandler.sendMessage(message);
					
				}
			}
		};
		
		@Override
		public void OnNetworkEventCallBack(int event,int result,int msg){
			if(event == 2001){
				if (result == 1){
					IxdeviaLog.e("GetIdentifyCardFrament 验证码获取成功");
					
					mHandler.sendEmptyMessage(IDENTIFY_MSG_IDENTIFY_SUCCESS);
				}
				
			}else if (event == 2002){
				// Cleared here as well, so a successful check also re-enables the next button's
				// handling.
				checking = false;
				if (result == 1){
					IxdeviaLog.e("GetIdentifyCardFrament 验证码验证成功");
					mHandler.sendEmptyMessage(CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS);
				}
			}
		};
		
		
	};
	
	@Override
	public void onDestroy() {
		// Cancelling stops onTick and onFinish from touching tv_left_num once the fragment is
		// destroyed.
		if (timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Although declared last, it is initialized along with the other fields when the fragment is
	 * constructed, before any click can read it.
	 */
	private boolean checking = false;
}

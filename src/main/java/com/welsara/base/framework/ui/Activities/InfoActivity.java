/*
 * Lets a user enter or edit a profile (nickname, sex, birthday, height, weight, weight goal, daily
 * step goal, portrait) in one of two modes set by the launch flag: right after registration, or
 * from settings. initData loads the user and the settings. When the unit setting is 0 it converts
 * stored centimetres and kilograms into inches and pounds, and every picker and label then works
 * in those display units. save converts the values back and writes the user row and the settings
 * row, then pushes changes to the network manager and, for a changed step goal, to the band.
 * Registration mode leaves through the finish button to MainActivity, while settings mode saves on
 * back and signs out through that same button. A new portrait goes through an optional runtime
 * permission request, album or camera, a crop, and a JPEG file whose path becomes the portrait
 * path.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.photo.ImageUtils;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.MyWheelView;
import com.welsara.base.framework.ui.widget.MyWheelView.OnWheelViewListener;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 用户信息Activity 用来实现用户信息录入功能
 * 
 */
public class InfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Launch mode values passed in the intent extra. initData, initView, onKeyDown, saveInfo,
	 * saveAim and onClick all branch on which one mFlag holds; any other value, such as the -1
	 * default, matches neither branch.
	 */
	public static final int REGISTERED_FLAG = 100, SETTING_FLAG = 200;
	private static final String KEY_INFO_ACTIVITY_TYPE = "infoActivity_Flg",
			KEY_INFO_ACTIVITY_PORTRAIT = "infoActivity_portrait",
			KEY_INFO_ACTIVITY_ACCOUNT = "infoActivity_userAccount";
	/**
	 * Static, so it is shared by every instance and holds the flag read by whichever instance most
	 * recently ran initData.
	 */
	private static int mFlag;
	private String user_account;
	/**
	 * Path of the portrait file that initView decodes; saveRequestPicture replaces it when a
	 * cropped photo has been written.
	 */
	private String user_portrait_url = "";
	private UserDataOperator mUserDataOperator;
	private NetWorkManager mNetWorkManager;
	private SettingDataOperator mSettingDataOperator;
	private TextView title_alarm;
	/**
	 * Display units from the user's settings: 1 shows centimetres and kilograms, 0 shows inches
	 * and pounds. They are fixed for the life of the screen and choose both the picker ranges and
	 * the conversions done on load and on save.
	 */
	private int height_unit = 1;
	private int weight_unit = 1;
	private BindDevice mBindDevice;
	private BindScale mBindScale;
	private UserInfo user;
	private TextView account_name;
	private TextView mTextView_nikename;
	private TextView mTextView_Sex;
	private TextView mTextView_Birthday;
	private TextView mTextView_Height;
	private TextView mTextView_Weight;
	private TextView mTextView_Aim;
	private TextView info_weight_aim;

	private int user_sex;
	private String user_birthday;
	/**
	 * Editable values, held in display units while the screen is open. saveInfo and saveAim
	 * convert height, weight and weight goal back to centimetres and kilograms in place, so after
	 * a save these fields no longer match the labels.
	 */
	private int user_height;
	private int user_weight;
	/**
	 * The defaults 50 and 10000 survive only when initData finds no user to copy values from.
	 */
	private int user_weight_aim = 50;
	private int user_aim = 10000;
	private String user_nikename;

	private Button btn_finish;
	private ImageButton ib_back;
	private ImageView mImageButton_photo;
	private BtCommandExecutor mBtCommandExecutor;
	private Button btn_cancel, btn_sure;
	private EditText edt_nickname;

	private String[] sex_array;
	/**
	 * Picker item lists built by initList as decimal strings, so a current value is located with
	 * indexOf on its string form.
	 */
	private ArrayList<String> HEIGHT, WEIGHT, AIM;
	private List<String> SEX_LIST;
	private Dialog ad;
	private final int TYPE_NAME = 0;
	private final int TYPE_FAMAILY_NAME = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Order matters: initData fills the fields and units that initView shows and initList uses
		// to pick its ranges. Listeners are attached last, once the views exist.
		initData();
		initView();
		initList();
		setListener();
	}

	/**
	 * 进入InfoActivity
	 * 
	 * @param flag
	 *            100 注册跳转 200 设置跳转
	 */
	public static void gotoInfoActivity(Context context, int flag, String user_account, String user_portrait) {
		IxdeviaLog.e("gotoInfoActivity　user_portrait = " + user_portrait);
		Intent intent = new Intent(context, InfoActivity.class);
		intent.putExtra(KEY_INFO_ACTIVITY_TYPE, flag);
		// Account and portrait extras are attached only in registration mode. In settings mode
		// initData reads null for both and takes the user from IxdeviaUserUtil.loginUser instead.
		if (user_account != null && flag == REGISTERED_FLAG)
			intent.putExtra(KEY_INFO_ACTIVITY_ACCOUNT, user_account);
		if (user_portrait != null && flag == REGISTERED_FLAG)
			intent.putExtra(KEY_INFO_ACTIVITY_PORTRAIT, user_portrait);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取Intent传过来的数据，初始化控制信息
	 */
	private void initData() {
		Intent intent = this.getIntent();
		// -1 when the extra is missing, which matches neither mode.
		mFlag = intent.getIntExtra(KEY_INFO_ACTIVITY_TYPE, -1);
		user_account = intent.getStringExtra(KEY_INFO_ACTIVITY_ACCOUNT);
		user_portrait_url = intent.getStringExtra(KEY_INFO_ACTIVITY_PORTRAIT);
		// Normalised to an empty string so that a placeholder user built below never carries a
		// null path.
		if (user_portrait_url == null) user_portrait_url = "";

		mUserDataOperator = new UserDataOperator(this);
		mSettingDataOperator = new SettingDataOperator(this);
		mNetWorkManager = new NetWorkManager(this);
		mBtCommandExecutor = new BtCommandExecutor(this);

		IxdeviaLog.e("infoActivity mFlag = " + mFlag + ",user_account = " + user_account);
		// Registration builds a placeholder profile for the new account (sex 1, birthday
		// 1991-03-05, 170 cm, 50 kg). Settings mode reuses the logged-in user.
		if (mFlag == REGISTERED_FLAG) {
			if (user_account != null)
				user = new UserInfo(user_account, "name", "", 1, "1991-03-05", 170, 50, user_portrait_url,
							true, false, null, null);
		} else if (mFlag == SETTING_FLAG) {
			user = IxdeviaUserUtil.loginUser;
		}
		// Reached when no user was found: no account in registration, no login user, or an unknown
		// flag. A placeholder is built, but the editable fields are not copied from it. The
		// nickname and birthday therefore stay null, height and weight stay 0, and the goals keep
		// their field defaults.
		if (user == null) {
			IxdeviaLog.e("infoActivity onCreate  user= " + user);
			user = new UserInfo(user_account, "name", "", 1, "1991-03-05", 170, 50, user_portrait_url,
						true, false, null, null);
		} else {
			// The account is taken from the user object, so settings lookups and later saves use
			// the same key. Missing settings fall back to a fresh UserSettings for that account.
			user_account = user.getUserAccount();
			UserSettings mUserSettings = mSettingDataOperator.getUserSettings(user_account);
			IxdeviaLog.e("initData mUserSettings = " + mUserSettings);
			if (mUserSettings == null)
				mUserSettings = new UserSettings(user_account);
			user_nikename = user.getUserFirstName();
			user_sex = user.getUserSex();
			user_birthday = user.getUserBirthday();
			height_unit = mUserSettings.getDistanceUnit();
			weight_unit = mUserSettings.getWeightUnit();
			user_height = user.getUserHeight();
			user_weight = user.getUserWeight();
			user_weight_aim = mUserSettings.getWeightAim();

			// Stored height and weights are in centimetres and kilograms. With unit 0 they are
			// converted once here, and saveInfo and saveAim convert them back.
			if (height_unit == 0) {
				user_height = UnitUtil.cmToInch(user_height);
			}
			if (weight_unit == 0) {
				user_weight = UnitUtil.kgToPound(user_weight);
				user_weight_aim = UnitUtil.kgToPound(user_weight_aim);
			}
			user_portrait_url = user.getUserPortraitUrl();
			mBindDevice = user.getBindDevice();
			mBindScale = user.getBindScale();
			user_aim = mUserSettings.getGoalNumber();
			IxdeviaLog.e("initData user_aim = " + user_aim + ",user_portrait_url = " + user_portrait_url);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// Female is index 0 and male index 1, so a wheel index equals the user_sex code, where 1
		// means male.
		sex_array = new String[] { getString(R.string.sex_female), getString(R.string.sex_male) };
		SEX_LIST = Arrays.asList(sex_array);
		int h;
		HEIGHT = new ArrayList<String>();
		// Height range in display units, upper bound exclusive: 39 to 99 inches, or 100 to 249 cm.
		if (height_unit == 0) {
			for (h = 39; h < 100; h++) {
				HEIGHT.add(h + "");
			}
		} else {
			for (h = 100; h < 250; h++) {
				HEIGHT.add(h + "");
			}
		}
		WEIGHT = new ArrayList<String>();
		// Weight range of 55 to 440 pounds or 25 to 199 kg, used by both the weight picker and the
		// weight goal picker.
		if (weight_unit == 0) {
			for (h = 55; h < 441; h++) {
				WEIGHT.add(h + "");
			}
		} else {
			for (h = 25; h < 200; h++) {
				WEIGHT.add(h + "");
			}
		}
		AIM = new ArrayList<String>();
		// 25 step goals from 1000 to 25000 in steps of 1000. A stored goal that is not a multiple
		// of 1000 has no matching entry.
		for (h = 1000; h < 25001; h = h + 1000) {
			AIM.add(h + "");
		}
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		account_name = (TextView) findViewById(R.id.account_name);
		mTextView_nikename = (TextView) findViewById(R.id.tv_nikename);
		mTextView_Sex = (TextView) findViewById(R.id.tv_sex);
		mTextView_Birthday = (TextView) findViewById(R.id.tv_birthday);
		mTextView_Height = (TextView) findViewById(R.id.tv_height);
		mTextView_Weight = (TextView) findViewById(R.id.tv_weight);
		mTextView_Aim = (TextView) findViewById(R.id.tv_aim);
		info_weight_aim = (TextView) findViewById(R.id.info_weight_aim);

		mImageButton_photo = (ImageView) findViewById(R.id.ib_photo);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		// initData always leaves user non-null, so this block runs. Registration hides the back
		// button, leaving the finish button as the only way forward; settings mode turns that
		// button into sign-out.
		if (user != null) {
			if (mFlag == REGISTERED_FLAG) {
				btn_finish.setText(getString(R.string.finish));
				ib_back.setVisibility(View.GONE);
			} else if (mFlag == SETTING_FLAG) {
				btn_finish.setText(getString(R.string.exit_account));
			}
			account_name.setText(user_account);
			mTextView_nikename.setText(user_nikename);
			// Any sex code other than 1 is shown as female.
			mTextView_Sex.setText((user_sex == 1) ? getString(R.string.sex_male) : getString(R.string.sex_female));
			mTextView_Birthday.setText(user_birthday);
			String height = user_height + " "
					+ ((height_unit == 1) ? getString(R.string.info_cm) : getString(R.string.info_inch));
			String weight = user_weight + " "
					+ ((weight_unit == 1) ? getString(R.string.info_kg) : getString(R.string.info_lb));
			String weight_aim_pound = user_weight_aim + " "
					+ ((weight_unit == 1) ? getString(R.string.info_kg) : getString(R.string.info_lb));
			IxdeviaLog.e("user_height = " + height + ",user_weight = " + weight);
			mTextView_Height.setText(height);
			mTextView_Weight.setText(weight);
			mTextView_Aim.setText(user_aim + " " + getString(R.string.step));
			info_weight_aim.setText(weight_aim_pound);

			// The portrait is decoded from the file path. A missing or undecodable file leaves the
			// layout's default image in place.
			if (user_portrait_url != null && !user_portrait_url.isEmpty()) {
				Bitmap mBitmap = BitmapFactory.decodeFile(user_portrait_url);
				if (mBitmap != null) {
					mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
				}
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		findViewById(R.id.rl_name).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_birthday).setOnClickListener(this);
		findViewById(R.id.rl_height).setOnClickListener(this);
		findViewById(R.id.rl_weight).setOnClickListener(this);
		findViewById(R.id.rl_weight_aim).setOnClickListener(this);
		findViewById(R.id.rl_sportAim).setOnClickListener(this);
		findViewById(R.id.ib_photo).setOnClickListener(this);
		ib_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/**
	 * 检查输入信息
	 */
	private Boolean checkInput() {
		// Checks only that the six labels are non-empty. The height, weight and goal labels always
		// include a unit string, so the nickname and birthday decide the result. The weight goal
		// label is not checked.
		if (notEmpty(mTextView_nikename.getText().toString()) && notEmpty(mTextView_Sex.getText().toString())
				&& notEmpty(mTextView_Birthday.getText().toString())
				&& notEmpty(mTextView_Height.getText().toString()) && notEmpty(mTextView_Weight.getText().toString())
				&& notEmpty(mTextView_Aim.getText().toString())) {
			return true;
		} else {
			ToastUtil.shortShow(InfoActivity.this, getString(R.string.alarm_commit_userinfo));
			return false;
		}
	}

	private Boolean notEmpty(String str) {
		if (str == null || str.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * saveInfo runs before saveAim. Both convert shared fields to storage units in place, and each
	 * caller finishes the activity right after one save.
	 */
	private void save() {
		saveInfo();
		saveAim();
	}

	/**
	 * 设置返回健
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In registration mode it does nothing. In settings mode it saves
		// and closes only when checkInput passes; otherwise a toast is shown and the screen stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFlag == SETTING_FLAG) {
				if (checkInput()) {
					save();
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		RelativeLayout dialog_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit,
				null);
		// Shown first, and only then is the window content replaced with the custom layout. The
		// sign-out button runs exit, which also finishes this activity.
		final Dialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		dialog.show();
		dialog.getWindow().setContentView(dialog_layout);

		RelativeLayout btnCancel = (RelativeLayout) dialog_layout.findViewById(R.id.rl_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		RelativeLayout btnOK = (RelativeLayout) dialog_layout.findViewById(R.id.rl_sign_out);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
				dialog.dismiss();
			}
		});
	}

	/**
	 * 保存用户信息
	 */
	private void saveInfo() {
		// Settings mode needs a stored record for the account, because its fields are read below
		// without a null check.
		UserInfo userInfo = mUserDataOperator.getUserInfo(user_account);
		if (mFlag == SETTING_FLAG) {
			// Stored values are converted into display units so that both sides of the comparison
			// below use the same unit as the edited fields.
			int height = userInfo.getUserHeight();
			int weight = userInfo.getUserWeight();
			if (height_unit == 0) {
				height = UnitUtil.cmToInch(height);
			}
			if (weight_unit == 0) {
				weight = UnitUtil.kgToPound(weight);
			}
			// Nothing is written unless a profile field differs. For example, changing only the
			// step goal or weight goal skips this branch; saveAim handles those.
			if (!user_nikename.equals(userInfo.getUserFirstName()) || user_sex != userInfo.getUserSex()
					|| !user_birthday.equals(userInfo.getUserBirthday()) || user_height != height
					|| user_weight != weight || !user_portrait_url.equals(userInfo.getUserPortraitUrl())) {
				IxdeviaLog.e("有改动，" + userInfo.getUserAccount() + ",user_first_name = " + userInfo.getUserFirstName()
						+ ",user_sex = " + userInfo.getUserSex() + ",user_birthday = " + userInfo.getUserBirthday()
						+ ",user_height = " + height + ",user_weight = " + weight + ",mBindDevice = "
						+ userInfo.getBindDevice() + ",height = " + userInfo.getUserHeight() + ",weight = "
						+ userInfo.getUserWeight());
				IxdeviaLog.e("有改动，,user_account = " + user_account + ",user_nikename = " + user_nikename
						+ ",user_sex = " + user_sex + ",user_birthday = " + user_birthday + ",user_height = "
						+ user_height + ",user_weight = " + user_weight + ",mBindDevice = " + mBindDevice
						+ ",height = " + user_height + ",weight = " + user_weight);
				// Converted back in place to centimetres and kilograms for storage. The bound
				// device and scale are carried over unchanged.
				if (height_unit == 0) {
					user_height = UnitUtil.inchToCm(user_height);
				}
				if (weight_unit == 0) {
					user_weight = UnitUtil.poundToKg(user_weight);
				}
				UserInfo newUserInfo = new UserInfo(user_account, user_nikename, "", user_sex, user_birthday,
						user_height, user_weight, user_portrait_url, true, false, mBindDevice, mBindScale);
				boolean result = mUserDataOperator.insertUser(newUserInfo);
				// The in-memory login user is replaced only when the insert succeeds. The network
				// commit is attempted either way.
				if (result) {
					IxdeviaUserUtil.setLoginUser(newUserInfo);
				}
				IxdeviaLog.e(" result = " + result);
				if (mNetWorkManager != null) {
					mNetWorkManager.commitUserInfo();
				}
			}
		} else {
			// Registration always writes the profile and makes it the login user, whatever the
			// insert returned. It also records the nickname for body data and selects the main
			// user's weight data.
			if (height_unit == 0) {
				user_height = UnitUtil.inchToCm(user_height);
			}
			if (weight_unit == 0) {
				user_weight = UnitUtil.poundToKg(user_weight);
			}
			UserInfo newUserInfo = new UserInfo(user_account, user_nikename, "", user_sex, user_birthday, user_height,
					user_weight, user_portrait_url, true, false, mBindDevice, mBindScale);
			boolean result = mUserDataOperator.insertUser(newUserInfo);
			IxdeviaUserUtil.setLoginUser(newUserInfo);
			SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(newUserInfo.getUserFirstName());
			IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
			IxdeviaLog.e(" result = " + result);
			if (mNetWorkManager != null) {
				mNetWorkManager.commitUserInfo();
			}
		}
	}

	/**
	 * 保存步数目标
	 */
	private void saveAim() {
		if (mSettingDataOperator == null) {
			mSettingDataOperator = new SettingDataOperator(this);
		}
		UserSettings mUserSettings = mSettingDataOperator.getUserSettings(user_account);
		// The stored weight goal is in kilograms, and a missing settings row gives 0. With unit 0
		// it is converted to pounds so it compares with the on-screen value.
		int settingWeightAim = mUserSettings == null ? 0 : mUserSettings.getWeightAim();
		if (weight_unit == 0) {
			settingWeightAim = UnitUtil.kgToPound(settingWeightAim);
		}
		// Nothing is written when no settings row exists or neither goal changed. For example, a
		// goal of 10000 steps and 60 on both sides skips everything below.
		if (mUserSettings != null
				&& (user_aim != mUserSettings.getGoalNumber() || user_weight_aim != settingWeightAim)) {
			UserSettings userSettings = new UserSettings(user_account);
			userSettings.setGoalNumber(user_aim);
			// Converted back to kilograms in place, so both the settings update and the network
			// commit receive the kilogram value.
			if (weight_unit == 0) {
				user_weight_aim = UnitUtil.poundToKg(user_weight_aim);
			}
			userSettings.setWeightAim(user_weight_aim);
			// 105: 步数目标列, 121: 体重目标列
			boolean result = mSettingDataOperator.updateSettings(new int[] { 105, 121 }, userSettings);
			IxdeviaLog.e("user_aim改动，user_aim = " + user_aim + ",result = " + result + ",userSettings.getGoalRemind() = "
					+ mUserSettings.getGoalRemind());

			if (mNetWorkManager != null) {
				mNetWorkManager.commitAim(user_aim, user_weight_aim);
			}
			// The band is told only about a changed step goal, and only when the stored settings
			// have goal reminders on. A change to the weight goal alone skips this.
			if (mBtCommandExecutor != null && user_aim != mUserSettings.getGoalNumber() && mUserSettings.getGoalRemind()) {
				// 检测到用户目标改变，同步到手环
				mBtCommandExecutor.setBandSportsAim(user_aim);
			}
			// In settings mode a marker is also written to shared preferences after a goal change.
			if (mFlag == SETTING_FLAG) {
				SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2016);
			}
		}
	}

	/**
	 * 显示昵称输入框
	 */
	private void showInputDialog() {

		// A freshly created dialog is never showing yet, so this block always runs. The local ad
		// hides the field of the same name.
		final Dialog ad = new Dialog(this, R.style.dialog);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_input_nickname, null);
			ad.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			edt_nickname = (EditText) layout.findViewById(R.id.edt_nickname);
			btn_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			btn_sure = (Button) layout.findViewById(R.id.dialog_sure);

			edt_nickname.setText(user_nikename);

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});

			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					// A blank or whitespace-only nickname keeps the dialog open and shows a hint.
					// Otherwise the trimmed text updates both the label and user_nikename, which
					// save later persists.
					if (StringUtils.isEmpty(edt_nickname.getText().toString().trim())) {
						ToastUtil.shortShow(InfoActivity.this, getString(R.string.input_nickname_tips));
						flag = false;
					}

					if (flag) {
						String name = edt_nickname.getText().toString().trim();
						mTextView_nikename.setText(name);
						user_nikename = name;

						ad.dismiss();
					}

				}
			});

			ad.show();
		}
	}

	/**
	 * 退出账户
	 */
	private void exit() {
		// Falls back to the logged-in account. This must run before the login user is cleared
		// below.
		if (user_account == null) {
			user_account = IxdeviaUserUtil.loginUser.getUserAccount();
		}
		// Only the login-state column is updated, so the rest of the stored profile is kept.
		UserInfo mUserInfo = new UserInfo(user_account);
		mUserInfo.setLoginState(false);
		// 609: 登录状态列
		mUserDataOperator.updateUserInfo(mUserInfo, 609);
		// Clears the session, drops the band connection and calls the scanner with false, then
		// closes this screen and notifies Exit.
		IxdeviaUserUtil.setLoginUser(null);
		mBtCommandExecutor.disconnect();
		BtScanner.getInstance(this).scanLeDevice(false, 30000);
		finish();
		Exit.getInstance().localChange();

	}

	/**
	 * 选择性别
	 */
	private void getSex() {
		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);

			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(1);
			wv.setItems(SEX_LIST);
			wv.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					IxdeviaLog.e("sex selectedIndex = " + selectedIndex + ",item = " + item);
				}
			});
			String seletion;
			if (user_sex == 1) {
				seletion = getString(R.string.sex_male);
			} else {
				seletion = getString(R.string.sex_female);
			}
			IxdeviaLog.e("seletion = " + seletion);
			// The current sex is selected by finding its label in the list, and that position
			// equals the code because of the list order.
			wv.setSeletion(SEX_LIST.indexOf(seletion));

			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_sex);
			layout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The wheel index is used directly as the sex code. A negative index is
					// clamped to 0, which is female.
					user_sex = wv.getSeletedIndex();
					if(user_sex<0) user_sex = 0;
					IxdeviaLog.e("user_sex = " + user_sex);
					mTextView_Sex.setText((user_sex == 1) ? getString(R.string.sex_male) : getString(R.string.sex_female));
					ad.dismiss();
				}
			});

		}

	}

	/**
	 * 选择生日日期
	 */
	private void getBirthday() {
		// Defaults used when no birthday string is parsed.
		int year = 1990;
		int moth = 1;
		int day = 8;
		if (user_birthday != null) {
			// Expects year-month-day. For "1991-03-05" this gives 1991, 2 (after the decrement
			// below) and 5. A non-numeric part makes Integer.valueOf throw NumberFormatException.
			String[] birthday = user_birthday.split("-");
			if (birthday.length == 3) {
				year = Integer.valueOf(birthday[0]);
				moth = Integer.valueOf(birthday[1]);
				day = Integer.valueOf(birthday[2]);
			}
			// DatePickerDialog months are zero-based. The decrement runs only when a birthday
			// string exists, so with a null birthday the month value 1 is passed unchanged.
			moth = moth - 1;
		}
		DatePickerDialog datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						// Months are stored one-based and not zero-padded, so picking March 5,
						// 1991 yields "1991-3-5".
						user_birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						mTextView_Birthday.setText(user_birthday);
					}
				}, year, moth, day);
		datePicker.show();
	}

	/**
	 * 选择身高
	 */
	private void getHeight() {
		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(HEIGHT);
			IxdeviaLog.e("userHeight = " + user_height + ",HEIGHT.indexOf userHeight = " + HEIGHT.indexOf(user_height + ""));
			// The current value is looked up by its string form. A value outside the range list
			// gives index -1.
			wv.setSeletion(HEIGHT.indexOf(user_height + ""));
			wv.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					IxdeviaLog.e("HEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
				}
			});
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_height);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String select = wv.getSeletedItem();
					// An empty selection keeps the previous height. The chosen item is a
					// display-unit number from HEIGHT.
					if (!select.equals("")) {
						user_height = Integer.parseInt(select);
					}
					mTextView_Height.setText(user_height + " "
							+ ((height_unit == 1) ? getString(R.string.info_cm) : getString(R.string.info_inch)));
					IxdeviaLog.e("wv.getSeletedItem() = " + wv.getSeletedItem());
					ad.dismiss();
				}
			});
		}
	}

	/**
	 * 选择体重
	 */
	private void getWeight() {

		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			IxdeviaLog.e("indexof = " + WEIGHT.indexOf(user_weight + ""));
			wv.setOffset(2);
			wv.setItems(WEIGHT);
			wv.setSeletion(WEIGHT.indexOf(user_weight + ""));
			wv.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
				}
			});
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_weight);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String select = wv.getSeletedItem();
					// Same rule as for height: an empty item keeps the current weight, and the
					// value stays in display units until save.
					if (!select.equals("")) {
						user_weight = Integer.parseInt(select);
					}
					mTextView_Weight.setText(user_weight + " "
							+ ((weight_unit == 1) ? getString(R.string.info_kg) : getString(R.string.info_lb)));
					ad.dismiss();
					IxdeviaLog.e("userWeight = " + user_weight);
				}
			});
		}
	}

	/**
	 * 选择体重目标
	 */
	private void getWeightAim() {

		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			IxdeviaLog.e("indexof = " + WEIGHT.indexOf(user_weight + ""));
			wv.setOffset(2);
			wv.setItems(WEIGHT);
			// Reuses the WEIGHT list, so the weight goal shares its range and units with body
			// weight.
			wv.setSeletion(WEIGHT.indexOf(user_weight_aim + ""));
			wv.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
				}
			});
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_weight);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String select = wv.getSeletedItem();
					if (!select.equals("")) {
						user_weight_aim = Integer.parseInt(select);
					}
					info_weight_aim.setText(
							user_weight_aim + " " + ((weight_unit == 1) ? getString(R.string.info_kg) : getString(R.string.info_lb)));
					ad.dismiss();
					IxdeviaLog.e("info_weight_aim = " + info_weight_aim);
				}
			});
		}
	}

	/**
	 * 选择步数目标
	 */
	private void getSportsAim() {

		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			IxdeviaLog.e("AIM.indexOf user_aim = " + AIM.indexOf(user_aim + ""));
			wv.setOffset(2);
			wv.setItems(AIM);
			// Goals are looked up as strings in AIM; for example, 10000 sits at index 9.
			wv.setSeletion(AIM.indexOf(user_aim + ""));
			wv.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					IxdeviaLog.e("AIM selectedIndex = " + selectedIndex + ",item = " + item);
				}
			});
			((TextView) layout.findViewById(R.id.title)).setText(R.string.item_sport_aim);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String select = wv.getSeletedItem();
					if (!select.equals("")) {
						// An empty selection keeps the previous goal. The value is persisted only
						// by saveAim.
						user_aim = Integer.parseInt(select);
					}
					IxdeviaLog.e("user_aim = " + user_aim);
					mTextView_Aim.setText(user_aim + " " + getString(R.string.step));
					ad.dismiss();
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The picker opens only if every requested permission was granted. An empty result array
		// counts as a cancellation.
		if (requestCode == 2000) {
			boolean permission = grantResults.length > 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permission = false;
				}
			}
			if (permission) {
				ImageUtils.showImagePickDialog(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IxdeviaLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case 5002: {
			// 当用户取消掉时
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			// The picked image is copied first. Cropping to a 200 by 200 output runs only when
			// ImageUtils.imageUriFromALBUM is set.
			Uri dataUri = data.getData();
			ImageUtils.copyImageUri(this, dataUri);
			// 裁剪图片
			if (ImageUtils.imageUriFromALBUM != null) {
				ImageUtils.cropImageUri(this, ImageUtils.imageUriFromALBUM, 200, 200);
			}
			break;
		}
		// 从相机获取
		case 5001: {
			if (resultCode == RESULT_CANCELED) {
				// A cancelled camera capture has the image at the current URI removed through
				// ImageUtils.deleteImageUri.
				ImageUtils.deleteImageUri(this, ImageUtils.getCurrentUri());
				return;
			}
			if (ImageUtils.imageUriFromCamera != null) {
				ImageUtils.cropImageUri(this, ImageUtils.imageUriFromCamera, 200, 200);
			}
			break;
		}
		// 取得裁剪后的图片
		case 5003: {
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			// The crop output is read back from ImageUtils.getCurrentUri, and the stream is closed
			// in finally. A read failure is only logged, leaving photo null so nothing changes.
			Uri mUri = ImageUtils.getCurrentUri();
			if (mUri == null) {
				break;
			}
			Bitmap photo = null;
			try {
				InputStream is = getContentResolver().openInputStream(mUri);
				try {
					photo = BitmapFactory.decodeStream(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photo != null) {
				// saveRequestPicture catches its own errors and leaves the path unchanged on
				// failure. A changed path therefore means the file was written, and only then is
				// the new portrait shown.
				String oldPortraitUrl = user_portrait_url;
				saveRequestPicture(photo);
				if (!StringUtils.equals(oldPortraitUrl, user_portrait_url)) {
					setUserPortrait(photo);
				}
			}
			break;
		}
		default:
			break;
		}
		// Cancelled results return early above and skip this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示用户头像
	 */
	private void setUserPortrait(Bitmap photo) {
		// This JPEG encoding goes to memory and is used only to log its size. The visible image is
		// the rounded version of the bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);
		if (user != null && photo != null) {
			mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(photo));
		}
	}

	/**
	 * 保存图片到SD卡
	 */
	private void saveRequestPicture(Bitmap mBitmap) {
		try {
			// The file name is the current UTC time formatted with SystemContant.timeFormat9 plus
			// ".jpg", placed under the directory from SdCardUtil.getSdCardPath(1).
			String time = IxdeviaTimeUtil.getUtcString(SystemContant.timeFormat9, new Date());
			String storageDir = SdCardUtil.getSdCardPath(1);
			String picture = storageDir + time + ".jpg";
			File f = new File(picture);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				// Closed in finally, so the stream is released even when compress or flush throws.
				fos.close();
			}
			Uri uri = Uri.fromFile(f);
			// The new path is stored only after the file is written, and then the media scanner is
			// asked to index the file. Any exception skips both steps.
			user_portrait_url = uri.getPath();
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			showInputDialog();
			break;
		case R.id.ib_back:
			// Same as the back key: only settings mode saves, and only when checkInput passes.
			if (mFlag == SETTING_FLAG) {
				if (checkInput()) {
					save();
					finish();
				}
			}
			break;
		case R.id.rl_sex:
			getSex();
			break;
		case R.id.rl_birthday:
			getBirthday();
			break;
		case R.id.rl_height:
			getHeight();
			break;
		case R.id.rl_weight:
			getWeight();
			break;
		case R.id.rl_weight_aim:
			getWeightAim();
			break;
		case R.id.rl_sportAim:
			getSportsAim();
			break;
		case R.id.ib_photo:
			// From API 23 runtime permissions are requested first, and the picker opens from
			// onRequestPermissionsResult once they are granted. Earlier releases open the picker
			// directly.
			if (Build.VERSION.SDK_INT >= 23) {
				ImageUtils.requestMultiplePermissions(this);
			} else {
				ImageUtils.showImagePickDialog(this);
			}
			break;
		case R.id.btn_finish:
			// In settings mode this button signs out after confirmation. In registration mode it
			// saves the profile and opens MainActivity, once checkInput passes.
			if (mFlag == SETTING_FLAG) {
				showExitDialog();
			} else if (mFlag == REGISTERED_FLAG) {
				if (checkInput()) {
					save();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			break;

		}
	}
}

/*
 * Shows and edits one family member's profile under the logged-in account: nickname, sex,
 * birthday, height, current weight, target weight and portrait. The launcher puts the mode in a
 * static field before starting the activity, and onCreate then loads or creates the record and
 * fills the views. Picker dialogs write only the activity's working fields. saveInfo compares
 * those fields with the record, writes a rebuilt record to the database, uploads it on success and
 * refreshes the in-memory member list. In existing mode the confirm button deletes the member
 * instead. Portrait images come back through ImageUtils result codes and are saved to a file whose
 * path joins the record on the next save.
 */
package com.welsara.base.framework.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.photo.ImageUtils;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.adapter.DialogAdapter;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FamilyInfoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * MIME wildcard passed with ACTION_PICK in setHeadPhoto, so the gallery offers images of any
     * type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Extra key under which gotoFamilyInfoActivity stores the nickname and initData reads it back.
     */
    private static final String KEY_FAMILY_ACTIVITY_NIKE_NAME = "familyActivity_nike_name";
    private static final String KEY_FAMILY_ACTIVITY_TYPE = "familyActivity_type";
    /**
     * Mode values kept in FamilyType. NEW edits a blank record, and EXIST loads a stored record by
     * nickname and turns the confirm button into delete.
     */
    public static final int FAMILY_TYPE_NEW = 0;
    public static final int FAMILY_TYPE_EXIST = 1;
    /**
     * Static, so it carries the mode from gotoFamilyInfoActivity into the new instance and keeps
     * the last launch's value. initData, initView and onClick all branch on it.
     */
    private static int FamilyType = FAMILY_TYPE_NEW;
    private static String FamilyName = "";
    /**
     * The record as loaded or freshly created, in stored units (cm, kg). saveInfo replaces it with
     * the rebuilt record after a write.
     */
    private WeightUserInfo familyInfo = null;
    private ImageButton family_info_back;
    private TextView family_info_sex;
    private TextView family_info_nikename;
    private TextView family_info_height;
    private TextView family_info_weight;
    private TextView family_info_birthday;
    private TextView family_info_weight_aim;
    private Button family_info_bt_confirm;
    private ImageView family_info_photo;
    private RelativeLayout family_info_rl_name;
    private String[] sex_array;
    private List<String> SEX_LIST;
    private ArrayList<String> HEIGHT;
    private ArrayList<String> WEIGHT;
    /**
     * Working copy of the nickname, changed only by showInputDialog. The height and weight fields
     * below hold values in the current display unit.
     */
    private String family_nike_name = "name";
    private int family_sex;
    private int family_height;
    private int family_weight;
    /**
     * These defaults are overwritten in initData. The birthday defaults survive only when the
     * record has no birthday object.
     */
    private int family_weight_aim = 50;
    private String family_portrait_url = "";
    private int birthday_year = 1991;
    private int birthday_month = 3;
    private int birthday_day = 5;
    /**
     * Photo-source dialog built by showDialog. The other dialog methods declare a local named ad
     * that hides this field.
     */
    private Dialog ad;
    private final int TYPE_NAME = 0;
    private final int TYPE_FAMAILY_NAME = 1;
    private Button btn_cancel;
    private Button btn_sure;
    private EditText edt_nickname;
    /**
     * Request codes passed to startActivityForResult by setHeadPhoto. The photo row's ImageUtils
     * flow uses its own codes, handled in onActivityResult.
     */
    public static final int REQUESTCODE_NONE = 0;
    public static final int REQUESTCODE_CITY = 1;
    public static final int REQUESTCODE_PHOTOGRAPH = 3;
    public static final int REQUESTCODE_PHOTOZOOM = 4;
    public static final int REQUESTCODE_PHOTOSAVE = 5;
    private WeightUserDataOperator mWeightUserDataOperator; //家庭成员相关数据库访问类
    private NetWorkManager mNetWorkManager; //网络访问类
    private Uri mPhotoUri = null; //照片的路径UrI
    /**
     * Created lazily on the first delete request and reused. Its content and listeners are rebuilt
     * each time it opens.
     */
    AlertDialog showDeleteDialog;

    /**
     * The mode goes through the static FamilyType, not the intent, so it must be assigned before
     * startActivity. The nickname extra is added only for EXIST with a non-null name. With
     * FAMILY_TYPE_NEW no extra is sent, and initData builds a placeholder record.
     */
    public static void gotoFamilyInfoActivity(Context context,
                                              String userNikeName, int type) {
        IxdeviaLog.e("gotoFamilyInfoActivity　userNikeName = " + userNikeName);
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        if (type == FamilyInfoActivity.FAMILY_TYPE_EXIST && userNikeName != null) {
            FamilyName = userNikeName;
            intent.putExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME, userNikeName);
        }
        FamilyType = type;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData fills the fields and familyInfo, which initView then
        // displays. initList builds the wheel lists that the picker dialogs need. setListener
        // hooks up the rows that open those dialogs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        initData();
        initView();
        initList();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Both helpers are kept for the activity's lifetime. saveInfo and the delete dialog use
        // them for database writes and server calls.
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        Intent intent = this.getIntent();
        if (FamilyType == FAMILY_TYPE_EXIST) {
            // In existing mode, the nickname together with the login account is the lookup key.
            // This requires IxdeviaUserUtil.loginUser to be set.
            family_nike_name = intent.getStringExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME);
            familyInfo = mWeightUserDataOperator.getWeightUser(IxdeviaUserUtil.loginUser.getUserAccount(), family_nike_name);
        }
        // Reached in NEW mode, and in EXIST mode when the lookup finds nothing. The placeholder
        // gets the literal nickname "nike name" and an empty UserBirthday, so later code can read
        // a birthday object.
        if (familyInfo == null) {
            familyInfo = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), "nike name");
            familyInfo.setUserBirthday(new UserBirthday());
        }
        // From here on the fields are the editable state. familyInfo keeps the original values
        // that saveInfo compares against.
        family_nike_name = familyInfo.getNikeName();
        family_sex = familyInfo.getUserSex();
        family_height = familyInfo.getUserHeight();
        family_weight = familyInfo.getUserWeight();
        family_weight_aim = familyInfo.getWeightAim();
        family_portrait_url = familyInfo.getUserPortraitUrl();
        // Stored in cm and kg. The fields hold the display unit, as the wheels list it, and
        // saveInfo converts back.
        if (!UnitUtil.unit_length_Metric) {
            family_height = UnitUtil.cmToInch(family_height);
        }
        if (!UnitUtil.unit_weight_Metric) {
            family_weight = UnitUtil.kgToPound(family_weight);
            family_weight_aim = UnitUtil.kgToPound(family_weight_aim);
        }

        UserBirthday userbirthday = familyInfo.getUserBirthday();
        // A null birthday leaves the defaults of 1991-3-5 in the fields and on screen.
        if (userbirthday != null) {
            birthday_year = userbirthday.getYear();
            birthday_month = userbirthday.getMonth();
            birthday_day = userbirthday.getDay();
            IxdeviaLog.e("data init birth = " + birthday_year + "-" + birthday_month + "-" + birthday_day);
        }
    }

    /**
     * Builds the lists shown by the picker wheels. The values are strings, so the dialogs find the
     * current value with indexOf on its decimal text.
     */
    private void initList() {
        // Female comes first, so in getSex the wheel index 0 or 1 is used directly as family_sex,
        // matching initView's rule that 1 means male.
        sex_array = new String[]{getString(R.string.sex_female),
                getString(R.string.sex_male)};
        SEX_LIST = Arrays.asList(sex_array);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int current_year = Integer.parseInt(sdf.format(new Date(System
                .currentTimeMillis())));

        HEIGHT = new ArrayList<String>();
        // Upper bounds are exclusive. Inches run 39 to 99 (61 entries) and centimetres 100 to 249
        // (150 entries). A stored height outside the active range has no index in the wheel.
        if (!UnitUtil.unit_length_Metric) {
            for (int i = 39; i < 100; i++) {
                HEIGHT.add("" + i);
            }
        } else {
            for (int i = 100; i < 250; i++) {
                HEIGHT.add("" + i);
            }
        }
        WEIGHT = new ArrayList<String>();
        // Pounds run 55 to 440 (386 entries) and kilograms 25 to 199 (175 entries). The same list
        // serves both current weight and target weight.
        if (!UnitUtil.unit_weight_Metric) {
            for (int i = 55; i < 441; i++) {
                WEIGHT.add("" + i);
            }
        } else {
            for (int i = 25; i < 200; i++) {
                WEIGHT.add("" + i);
            }
        }
    }

    private void initView() {
        family_info_weight_aim = (TextView) findViewById(R.id.family_info_weight_aim);
        family_info_weight = (TextView) findViewById(R.id.family_info_weight);
        family_info_height = (TextView) findViewById(R.id.family_info_height);
        family_info_birthday = (TextView) findViewById(R.id.family_info_birthday);
        family_info_sex = (TextView) findViewById(R.id.family_info_sex);
        family_info_nikename = (TextView) findViewById(R.id.family_info_nikename);
        family_info_photo = (ImageView) findViewById(R.id.family_info_photo);
        family_info_back = (ImageButton) findViewById(R.id.family_info_back);
        family_info_bt_confirm = (Button) findViewById(R.id.family_info_bt_confirm);
        family_info_rl_name = (RelativeLayout) findViewById(R.id.family_info_rl_name);
        // The photo, back and confirm listeners are set here and again in setListener. Setting the
        // same listener twice just replaces it.
        family_info_photo.setOnClickListener(this);
        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);
        if (familyInfo != null) {
            // Same test as onClick. In EXIST mode the confirm button shows the delete label and
            // opens showDeleteDialog.
            if (FamilyType == FAMILY_TYPE_EXIST) {
                family_info_bt_confirm
                        .setText(getString(R.string.family_delete_member));
            }

            family_info_nikename.setText(family_nike_name);
            // Only the value 1 shows as male. Any other stored value, including 0 and unexpected
            // numbers, shows as female.
            family_info_sex
                    .setText((family_sex == 1 ? getString(R.string.sex_male)
                            : getString(R.string.sex_female)));
            // Unpadded year-month-day, for example 1991-3-5. saveInfo builds birth strings in the
            // same format when it looks for a change.
            family_info_birthday.setText(birthday_year + "-"
                    + birthday_month + "-" + birthday_day);
            String heightStr = family_height + " " + getString(R.string.info_cm);
            // initData has already put the values in the display unit.
            if (!UnitUtil.unit_length_Metric) {
                heightStr = family_height + " " + getString(R.string.info_inch);
            }
            family_info_height.setText(heightStr);
            String weightStr = family_weight + " " + getString(R.string.info_kg);
            if (!UnitUtil.unit_weight_Metric) {
                weightStr = family_weight + " " + getString(R.string.info_lb);
            }
            family_info_weight.setText(weightStr);
            String weightAimStr = family_weight_aim + " " + getString(R.string.info_kg);
            if (!UnitUtil.unit_weight_Metric) {
                weightAimStr = family_weight_aim + " " + getString(R.string.info_lb);
            }
            family_info_weight_aim.setText(weightAimStr);

            // The portrait URL is a file path. If the file is gone or unreadable, decodeFile
            // returns null and the layout's default image stays.
            if (family_portrait_url != null && !family_portrait_url.isEmpty()) {
                final Bitmap mBitmap = BitmapFactory.decodeFile(family_portrait_url);
                if (mBitmap != null) {
                    family_info_photo.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
                }
            }
        }
    }

    private void setListener() {
        // The rows for nickname, sex, birthday, height, weight and target weight all route to
        // onClick, which opens the matching dialog.
        family_info_rl_name.setOnClickListener(this);
        findViewById(R.id.family_info_rl_sex).setOnClickListener(this);
        findViewById(R.id.family_info_rl_birthday).setOnClickListener(this);
        findViewById(R.id.family_info_rl_height).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight_aim).setOnClickListener(this);
        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);
    }

    /**
     * 验证输入
     */
    private Boolean checkInput() {
        // Checks the displayed text, not the fields. It fails when any shown value is empty or the
        // nickname text equals the placeholder, and otherwise when the nickname equals the login
        // user's first name. Each failure shows its own toast and returns false.
        Boolean status = true;
        if (!(notEmpty(family_info_weight_aim.getText().toString())
                && notEmpty(family_info_weight.getText().toString())
                && notEmpty(family_info_height.getText().toString())
                && notEmpty(family_info_birthday.getText().toString())
                && notEmpty(family_info_sex.getText().toString()) && notEmpty(family_info_nikename
                .getText().toString())) || family_info_nikename.getText().equals("nike name")) {
            status = false;
            ToastUtil.shortShow(this, getString(R.string.alarm_commit_userinfo));

        } else if (IxdeviaUserUtil.loginUser != null && family_info_nikename.getText().toString().equals(IxdeviaUserUtil.loginUser.getUserFirstName())) {
            ToastUtil.shortShow(this, getString(R.string.family_user_name_exit));
            status = false;
        }
        return status;
    }

    /**
     * Only null and the empty string count as empty. A string of spaces passes.
     */
    private Boolean notEmpty(String words_String) {
        if (words_String == null || words_String.equals("")) {
            return false;
        }
        return true;
    }

    private void saveInfo() {
        if (familyInfo != null) {
            // The stored values are converted into the display unit so they can be compared with
            // the fields, which initData and the wheels keep in that unit. For example, 70 kg in
            // pound mode becomes kgToPound(70), which matches family_weight if the user never
            // touched it.
            int height = familyInfo.getUserHeight();
            int weight = familyInfo.getUserWeight();
            int weightAim = familyInfo.getWeightAim();
            if (!UnitUtil.unit_length_Metric) {
                height = UnitUtil.cmToInch(height);
            }
            if (!UnitUtil.unit_weight_Metric) {
                weight = UnitUtil.kgToPound(weight);
                weightAim = UnitUtil.kgToPound(weightAim);
            }
            // Built in the same unpadded form as birthNow, so an untouched birthday compares equal
            // as text.
            String birth = familyInfo.getUserBirthday().getYear()
                    + "-" + familyInfo.getUserBirthday().getMonth()
                    + "-" + familyInfo.getUserBirthday().getDay();
            String birthNow = birthday_year + "-" + birthday_month + "-"
                    + birthday_day;
            IxdeviaLog.e("birth = " + birth + ",birthNow = " + birthNow);
            // Any single difference triggers a rewrite. If nothing differs, nothing is written,
            // uploaded or refreshed, and the caller still goes on to finish.
            if (!family_nike_name.equals(familyInfo.getNikeName())
                    || family_sex != familyInfo.getUserSex()
                    || (!birthNow.equals(birth)) || family_height != height
                    || family_weight != weight
                    || family_weight_aim != weightAim
                    || !family_portrait_url.equals(familyInfo.getUserPortraitUrl())) {
                IxdeviaLog.e("有改动,原始信息,nikeName = " + familyInfo.getNikeName() + ",user_sex = " + familyInfo.getUserSex() + ",user_birthday = " + birth
                        + ",user_height = " + height + ",user_weight = " + weight + ",weightAim = " + familyInfo.getWeightAim() + ",url = " + familyInfo.getUserPortraitUrl());
                IxdeviaLog.e("有改动,当前信息，nikeName = " + family_nike_name + ",user_sex = " + family_sex + ",birthNow = " + birthNow + ",family_height = " + family_height
                        + ",family_weight = " + family_weight + ",family_weight_aim = " + family_weight_aim + ",family_portrait_url = " + family_portrait_url);
                // The conversion back to metric happens only after the change test, because that
                // test compares in the units the wheels show. Storage is always in cm and kg; a
                // value left as loaded keeps its stored cm or kg.
                if (!UnitUtil.unit_length_Metric) {
                    // Example for pound or inch mode with a stored 170 cm: an untouched field
                    // equals cmToInch(170) and 170 is stored again. Sending it back through
                    // inchToCm could give a different integer after rounding both ways.
                    family_height = family_height == height ? familyInfo.getUserHeight() : UnitUtil.inchToCm(family_height);
                }
                if (!UnitUtil.unit_weight_Metric) {
                    family_weight = family_weight == weight ? familyInfo.getUserWeight() : UnitUtil.poundToKg(family_weight);
                    family_weight_aim = family_weight_aim == weightAim ? familyInfo.getWeightAim() : UnitUtil.poundToKg(family_weight_aim);
                }
                // Captured before familyInfo is replaced, so the check of the selected member
                // below still matches when the nickname was just changed.
                String updateName = familyInfo.getNikeName();
                // The record is rebuilt from the edited fields and written with insertWeightUser.
                // Height, weight and weight aim have already been turned back into cm and kg above.
                familyInfo = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), family_nike_name, family_sex,
                        new UserBirthday(birthday_year, birthday_month, birthday_day), family_height, family_weight
                        , family_weight_aim, family_portrait_url, true, false);
                //存放到数据库，覆盖原来的数据
                boolean result = mWeightUserDataOperator.insertWeightUser(familyInfo);
                //上传
                if (result) {
                    // Uploads only after the local write succeeds, so a failed insert sends
                    // nothing to the server.
                    mNetWorkManager.commitFamilyInfo(familyInfo);
                }
                //设置该家庭成员信息到内存中
                if (IxdeviaUserUtil.loginUser != null) {
                    // Reloads every member of the account from the database, so the in-memory list
                    // also reflects the new record.
                    List<WeightUserInfo> weightList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
                    WeightUsersUtil.setWeightUserInfo(weightList);
                }
                // If the edited member was the one selected for display, the selection is swapped
                // to the rebuilt record so the rest of the app sees the new values.
                if (IxdeviaUserUtil.selectUserWeightInfo != null && IxdeviaUserUtil.selectUserWeightInfo.getNikeName().equals(updateName)) {
                    IxdeviaUserUtil.setSelectWeightUser(familyInfo);
                }
                IxdeviaLog.e(" result = " + result + ",updateName = " + updateName);
            }
        }
    }

    private void showInputDialog() {
        // This local dialog hides the field ad. show is called before the content is added and
        // again at the end, and the second call has no effect on a dialog that is already showing.
        final Dialog ad = new Dialog(FamilyInfoActivity.this, R.style.dialog);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(
                    R.layout.dialog_input_nickname, null);
            ad.addContentView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            edt_nickname = (EditText) view.findViewById(R.id.edt_nickname);
            btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
            btn_sure = (Button) view.findViewById(R.id.dialog_sure);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean flag = true;
                    // An empty entry keeps the dialog open with a hint toast. A name of only
                    // spaces passes this check but is stored trimmed to an empty string, which
                    // checkInput later rejects.
                    if (edt_nickname.getText() == null
                            || edt_nickname.getText().toString() == null
                            || edt_nickname.getText().toString().equals("")) {
                        ToastUtil.shortShow(
                                FamilyInfoActivity.this,
                                getString(R.string.input_nickname_tips));
                        flag = false;
                    }
                    if (flag) {
                        // Only the field and the label change here. The record is untouched until
                        // saveInfo.
                        String name = edt_nickname.getText().toString().trim();
                        family_info_nikename.setText(name);
                        family_nike_name = name;
                        ad.dismiss();
                    }
                }
            });
            ad.show();
        }
    }

    private void getSex() {
        // Every picker dialog is a new AlertDialog, so a dialog that was just created is never
        // already showing. Outside taps are ignored, so the OK button is the normal way to close
        // it.
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            final View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            // 310 × 400 dp are converted to pixels for the current screen density before the
            // window is sized.
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(1);
            wv.setItems(SEX_LIST);
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("sex selectedIndex = " + selectedIndex
                            + ",item = " + item);
                }
            });
            String seletion;
            if (family_sex == 1) {
                seletion = getString(R.string.sex_male);
            } else {
                seletion = getString(R.string.sex_female);
            }
            IxdeviaLog.e("seletion = " + seletion);
            // The current value is found by its label. Any family_sex other than 1 maps to the
            // female label, at index 0.
            wv.setSeletion(SEX_LIST.indexOf(seletion));

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_sex);
            Button ok = (Button) view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = wv.getSeletedIndex();
                    // A negative selected index falls back to 0, which is female.
                    if (i < 0) {
                        i = 0;
                    }
                    // The wheel index is used directly as the stored value. This depends on
                    // SEX_LIST keeping female at 0 and male at 1.
                    family_sex = i;
                    IxdeviaLog.e("family_sex = " + family_sex);
                    family_info_sex.setText(family_sex == 1 ? getString(R.string.sex_male) : getString(R.string.sex_female));
                    ad.dismiss();
                }
            });
        }
    }

    private void getBirthday() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            final View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.birth_wheel_view, null);
            ad.getWindow().setContentView(view);

            final DatePicker datepicker = (DatePicker) view.findViewById(R.id.date_picker);
            // DatePicker months are zero-based, so March, stored as 3, goes in as 2. The listener
            // adds 1 back.
            datepicker.init(birthday_year, birthday_month - 1, birthday_day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The fields change on every scroll, before OK. Only OK refreshes the visible
                    // label, but saveInfo reads the fields, so a date that was scrolled to is
                    // saved even if the label lags.
                    birthday_year = year;
                    birthday_month = monthOfYear + 1;
                    birthday_day = dayOfMonth;
                }
            });
            Date maxDate = new Date();
            // Date's deprecated constructor and getYear both count years from 1900, so subtracting
            // 100 sets the earliest date to the same day a century ago. The latest date is now.
            Date minDate = new Date(maxDate.getYear() - 100, maxDate.getMonth(), maxDate.getDate());
            datepicker.setMinDate(minDate.getTime());
            datepicker.setMaxDate(maxDate.getTime());

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_birth_year_month);
            Button ok = (Button) view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    family_info_birthday.setText(birthday_year + "-"
                            + birthday_month + "-" + birthday_day);
                    ad.dismiss();
                }
            });
        }
    }

    private void getHeight() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            final View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HEIGHT);
            IxdeviaLog.e("userHeight = " + family_height + ",HEIGHT.indexOf userHeight = " + HEIGHT.indexOf("" + family_height) + "");
            // The value is looked up by its text. In metric mode 170 is at index 70 (170 - 100),
            // and in inch mode 67 is at index 28 (67 - 39). A value outside the list yields -1.
            wv.setSeletion(HEIGHT.indexOf("" + family_height));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("HEIGHT selectedIndex = " + selectedIndex
                            + ",item = " + item);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_height);
            Button ok = (Button) view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty selection keeps the previous height. Otherwise the wheel text is
                    // parsed back to an int in the display unit.
                    String str = wv.getSeletedItem();
                    if (!str.equals("")) {
                        family_height = Integer.parseInt(str);
                    }
                    // The unit label follows the flag at the moment of the click, the same flag
                    // initList used to choose the list's unit.
                    family_info_height.setText(family_height
                            + " "
                            + (UnitUtil.unit_length_Metric ? getString(R.string.info_cm)
                            : getString(R.string.info_inch)));
                    IxdeviaLog.e("wv.getSeletedItem() = " + wv.getSeletedItem());
                    ad.dismiss();
                }
            });
        }

    }

    private void getWeight() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            final View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = " + WEIGHT.indexOf("" + family_weight) + "");
            wv.setOffset(2);
            wv.setItems(WEIGHT);
            // As with height, lookup is by text: 70 kg is at index 45 (70 - 25), and 154 lb is at
            // index 99 (154 - 55).
            wv.setSeletion(WEIGHT.indexOf("" + family_weight));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex
                            + ",item = " + item);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_weight);
            Button ok = (Button) view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection keeps the previous weight. Otherwise the parsed value is
                    // in the current display unit, and saveInfo converts it back before storing.
                    String str = wv.getSeletedItem();
                    if (!str.equals("")) {
                        family_weight = Integer.parseInt(str);
                    }
                    family_info_weight
                            .setText(
                                    family_weight
                                            + " "
                                            + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg)
                                            : getString(R.string.info_lb)));
                    IxdeviaLog.e("userWeight = " + family_weight);
                    ad.dismiss();
                }
            });
        }
    }

    private void getWeightAim() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            final View view = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = " + WEIGHT.indexOf("" + family_weight_aim) + "");
            wv.setOffset(2);
            // Same list and dialog title as current weight, so a target weight has the same range
            // and is preselected the same way.
            wv.setItems(WEIGHT);
            wv.setSeletion(WEIGHT.indexOf("" + family_weight_aim));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex
                            + ",item = " + item);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_weight);
            Button ok = (Button) view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection keeps the previous target weight. Otherwise it is parsed
                    // like the current weight.
                    String str = wv.getSeletedItem();
                    if (!str.equals("")) {
                        family_weight_aim = Integer.parseInt(str);
                    }
                    family_info_weight_aim.setText(family_weight_aim
                            + " "
                            + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg)
                            : getString(R.string.info_lb)));
                    ad.dismiss();
                    IxdeviaLog.e("info_weight_aim = 2131296625");
                }
            });
        }
    }


    /**
     * dialog选择头像
     */
    private void showDialog(Context context) {
        // The permission request is asynchronous and the dialog opens whatever the answer. A grant
        // later reaches onRequestPermissionsResult, which also opens ImageUtils' picker.
        requestMultiplePermissions();
        String[] data = context.getResources().getStringArray(
                R.array.array_setphoto);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialog);
        ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            //把对话框显示在屏幕的中央并且宽度占屏幕的80%
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = ad.getWindow().getAttributes();  //获取对话框当前的参数值
            // Width is 80% of the default display width, and gravity centres the window.
            p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
            ad.getWindow().setGravity(Gravity.CENTER);
            ad.getWindow().setAttributes(p);     //设置生效
            View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
            ad.getWindow().setContentView(view);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ListView list = (ListView) view.findViewById(R.id.list);
            tv_content.setText(context.getString(R.string.selectheadphoto));
            DialogAdapter adapter = new DialogAdapter(context, data);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The clicked row's position is passed on unchanged, so the order of
                    // R.array.array_setphoto decides which entry opens the camera (0) and which
                    // the gallery (1).
                    setHeadPhoto(arg2);
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * 设置用户头像
     *
     * @param index
     */
    private void setHeadPhoto(int index) {
        switch (index) {
            case 0:   // 打开
                // The file name comes from the current UTC time, so repeated captures get separate
                // files unless two fall within the same formatted time.
                String time = IxdeviaTimeUtil.getUtcString(SystemContant.timeFormat9, new Date());
                String picture = SdCardUtil.getSdCardPath(1) + time + ".jpg";
                if (Build.VERSION.SDK_INT >= 24) {
                    IxdeviaLog.e("新接口");
                    File mPhotoFile = new File(picture);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action is capture
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", mPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    IxdeviaLog.e("photoUri = " + photoURI.getPath());
                    mPhotoUri = photoURI;
                    startActivityForResult(intent, REQUESTCODE_PHOTOGRAPH);
                } else {
                    File mPhotoFile = new File(picture);
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action is capture
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                    startActivityForResult(i, REQUESTCODE_PHOTOGRAPH);
                }
                // Runs after both branches, so mPhotoUri always ends up as the plain path parsed
                // as a URI, replacing the content URI set above.
                mPhotoUri = Uri.parse(picture);
                break;
            // Picks from the shared image store. Indexes other than 0 and 1 fall through and start
            // nothing.
            case 1:  //相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, REQUESTCODE_PHOTOZOOM);
                break;
        }
    }

    /**
     * Android M 以上权限申请
     */
    private void requestMultiplePermissions() {
        // Runtime permissions exist only from API 23. The code 2000 is what
        // onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA};
            requestPermissions(permissions, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            // An empty result array, which the system delivers when the request is interrupted,
            // starts as not granted. Any single denial also clears the flag.
            boolean flag = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限 没有通过
                    flag = false;
                }
            }
            // The picker opens only when every requested permission is granted.
            if (flag) {
                ImageUtils.showImagePickDialog(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IxdeviaLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode
                + ", data = " + data);
        Uri uri;
        switch (requestCode) {
            // A resultCode of 0 is Activity.RESULT_CANCELED. Here it deletes the image at
            // ImageUtils.getCurrentUri. Otherwise the image at imageUriFromCamera, when set, is
            // sent to cropping at 200 × 200.
            case 5001:
                if (resultCode == 0) {
                    ImageUtils.deleteImageUri(this, ImageUtils.getCurrentUri());
                    return;
                } else {
                    if (ImageUtils.imageUriFromCamera != null) {
                        ImageUtils.cropImageUri(this, ImageUtils.imageUriFromCamera, 200, 200);
                    }
                }
                break;
            case 5002:
                // A cancel returns before data is read. Otherwise the picked URI is copied through
                // ImageUtils, and the copy at imageUriFromALBUM, when set, is cropped at 200 ×
                // 200.
                if (resultCode == 0) {
                    return;
                }
                uri = data.getData();
                ImageUtils.copyImageUri(this, uri);
                if (ImageUtils.imageUriFromALBUM != null) {
                    ImageUtils.cropImageUri(this, ImageUtils.imageUriFromALBUM, 200, 200);
                }
                break;
            case 5003:
                // For 5003, the cropped image at getCurrentUri is decoded. A missing file is only
                // logged and leaves photo null, so neither the portrait path nor the preview
                // changes.
                if (resultCode == 0) {
                    return;
                }
                uri = ImageUtils.getCurrentUri();
                if (uri != null) {
                    Bitmap photo = null;
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(uri);
                        photo = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(in);
                    }
                    if (photo != null) {
                        // The photo is saved first, so family_portrait_url points to the new file
                        // before the preview updates; a failed save leaves the old preview. The
                        // path reaches the database only when saveInfo runs.
                        String oldPortraitUrl = family_portrait_url;
                        saveRequestPicture(photo);
                        if (!TextUtils.equals(oldPortraitUrl, family_portrait_url)) {
                            setUserPortrait(photo);
                        }
                    }
                }
                break;
        }
        // Skipped by the early returns on cancel. Every other path, including unknown request
        // codes, passes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新 用户信息 头像
     *
     * @param photo
     */
    private void setUserPortrait(Bitmap photo) {
        // Shows a round-clipped copy in the header image. The record is not changed here.
        if (photo != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            family_info_photo.setImageBitmap(BitmapUtil.toRoundBitmap(photo));
        }
    }

    /**
     * 保存图片到本地
     *
     * @param mBitmap
     */
    private void saveRequestPicture(Bitmap mBitmap) {
        FileOutputStream out = null;
        try {
            // Same naming as the camera capture: the SdCardUtil directory plus a formatted UTC
            // time and .jpg.
            String time = IxdeviaTimeUtil.getUtcString(SystemContant.timeFormat9, new Date());
            String picture = SdCardUtil.getSdCardPath(1) + time + ".jpg";
            File file = new File(picture);
            out = new FileOutputStream(file);
            // JPEG at quality 100. family_portrait_url changes only after the write and close
            // succeed, so any exception leaves the old path in place, which is what
            // onActivityResult checks.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            family_portrait_url = uri.getPath();
            IxdeviaLog.e("saveRequestPicture 要保存的url = " + family_portrait_url);
            // Asks the media scanner to index the new file so gallery apps can see it.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the failure paths. After a normal close this runs a second time, and closing
            // an already closed FileOutputStream has no effect.
            closeQuietly(out);
        }
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown, so callers can
     * use it in finally blocks.
     */
    private void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_info_rl_name:
                // In EXIST mode the nickname is the lookup key for the record, so its row opens no
                // editor.
                if (FamilyType != FAMILY_TYPE_EXIST) {
                    showInputDialog();
                }
                break;
            case R.id.family_info_rl_sex:
                getSex();
                break;
            case R.id.family_info_back:
                // Back saves only in EXIST mode and only when checkInput passes. It finishes
                // either way, so invalid edits are dropped after the toast.
                if (FamilyType == FAMILY_TYPE_EXIST && checkInput()) {
                    saveInfo();
                }
                finish();
                break;
            case R.id.family_info_bt_confirm:
                if (FamilyType == FAMILY_TYPE_EXIST) {
                    showDeleteDialog();
                } else {
                    // In NEW mode the screen stays open on invalid input. A valid record is saved
                    // and the activity closes.
                    if (checkInput()) {
                        IxdeviaLog.e("填写资料无问题，保存");
                        saveInfo();
                        finish();
                    }
                }
                break;
            case R.id.family_info_rl_birthday:
                getBirthday();
                break;
            case R.id.family_info_rl_height:
                getHeight();
                break;
            case R.id.family_info_rl_weight:
                getWeight();
                break;
            case R.id.family_info_rl_weight_aim:
                getWeightAim();
                break;
            case R.id.family_info_photo:
                // From API 23 the permission request comes first, and the picker opens from
                // onRequestPermissionsResult after a full grant. Older versions open the picker
                // directly.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    ImageUtils.requestMultiplePermissions(this);
                } else {
                    ImageUtils.showImagePickDialog(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * delete dialog
     */
    private void showDeleteDialog() {
        if (showDeleteDialog == null)
            showDeleteDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        // The inner isShowing check repeats the outer one. The view is inflated and its listeners
        // re-attached on every open, replacing the previous ones.
        if (showDeleteDialog != null && !showDeleteDialog.isShowing()) {
            if (!showDeleteDialog.isShowing()) {
                showDeleteDialog.show();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete_family_member, null);
            Window window = showDeleteDialog.getWindow();
            window.setContentView(view);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showDeleteDialog.isShowing()) {
                        showDeleteDialog.dismiss();
                    }
                }
            });
            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty nickname skips deletion, but the activity still finishes.
                    if (family_nike_name != null && !family_nike_name.isEmpty()) {
                        if (IxdeviaUserUtil.loginUser != null) {
                            //删除数据库里的信息
                            boolean result = mWeightUserDataOperator.deleteUser(familyInfo);
                            //重新获取该用户的家庭成员信息
                            List<WeightUserInfo> weightList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
                            //保存到内存中
                            WeightUsersUtil.setWeightUserInfo(weightList);
                            // Only a successful local delete resets the selection and tells the
                            // server. The server delete uses the record's nickname.
                            if (result) {
                                //删除的是当前用户，默认显示自己
                                if (family_nike_name.equals(IxdeviaUserUtil.selectUserWeightInfo.getNikeName())) {
                                    // When the deleted member was the one on display, the
                                    // selection falls back to the main user, and its nickname is
                                    // written to preferences so the choice persists.
                                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                                    //保存到偏好
                                    SharePreferencesUtil.getSharedPreferences(FamilyInfoActivity.this).setBodyDataWho(IxdeviaUserUtil.mainUserWeightInfo.getNikeName());
                                    SharePreferencesUtil.getSharedPreferences(FamilyInfoActivity.this).setMainIntent(2018);
                                }
                                mNetWorkManager.deleteFamilyInfo(familyInfo.getNikeName());
                            }
                        }
                    }
                    // Runs after cancel-free delete attempts of any outcome, so the dialog's
                    // delete action always closes the screen.
                    finish();
                }
            });
        }
    }
}

/*
 * Lets a user type body-composition readings by hand and stores them as one BodyData record.
 * onCreate opens the body data store and wires the views. The insert button runs insert, which
 * reads the shared selected user from IxdeviaUserUtil, parses every field as an integer, asks
 * ScaleCalculation for a BodyDataStandard and hands the filled record to
 * BodyDataOperator.insertBodyData. The back button only closes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ScaleCalculation;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.Date;

public class ScaleDataTestActivity extends BaseActivity {

    /**
     * There is one text box per reading. insert reads each with Integer.parseInt, so each must
     * hold a whole number such as 72, not 72.5.
     */
    private EditText scale_test_weight;
    private EditText scale_test_bmi;
    private EditText scale_test_fat_percent;
    private EditText scale_test_muscle_percent;
    private EditText scale_test_water_percent;
    private EditText scale_test_bone_percent;
    private EditText scale_test_vfal_percent;
    private EditText scale_test_bmr_percent;
    private EditText scale_test_protein_percent;
    private EditText scale_test_subfat_percent;
    private EditText scale_test_lean_percent;
    private EditText scale_test_type_percent;
    private EditText scale_test_score_percent;
    private Button scale_test_insert;
    private ImageButton scale_test_back;
    /**
     * Created in onCreate before init, so it exists before the insert button can be pressed.
     */
    private BodyDataOperator mBodyDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_data_test);
        mBodyDataOperator = new BodyDataOperator(this);
        init();
    }


    private void init() {
        scale_test_weight = (EditText) findViewById(R.id.scale_test_weight);
        scale_test_bmi = (EditText) findViewById(R.id.scale_test_bmi);
        scale_test_fat_percent = (EditText) findViewById(R.id.scale_test_fat_percent);
        scale_test_muscle_percent = (EditText) findViewById(R.id.scale_test_muscle_percent);
        scale_test_water_percent = (EditText) findViewById(R.id.scale_test_water_percent);
        scale_test_bone_percent = (EditText) findViewById(R.id.scale_test_bone_percent);
        scale_test_vfal_percent = (EditText) findViewById(R.id.scale_test_vfal_percent);
        scale_test_bmr_percent = (EditText) findViewById(R.id.scale_test_bmr_percent);
        scale_test_protein_percent = (EditText) findViewById(R.id.scale_test_protein_percent);
        scale_test_subfat_percent = (EditText) findViewById(R.id.scale_test_subfat_percent);
        scale_test_type_percent = (EditText) findViewById(R.id.scale_test_type_percent);
        scale_test_lean_percent = (EditText) findViewById(R.id.scale_test_lean_percent);
        scale_test_score_percent = (EditText) findViewById(R.id.scale_test_score_percent);
        scale_test_insert = (Button) findViewById(R.id.scale_test_insert);
        scale_test_back = (ImageButton) findViewById(R.id.scale_test_back);
        scale_test_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insert();
            }
        });
        scale_test_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Every field goes through Integer.parseInt. An empty, decimal or non-numeric entry throws
     * NumberFormatException, which is caught here and shown as a toast. All parsing finishes before
     * insertBodyData, so such a failure stores nothing. The partly filled BodyData is only a local
     * and is dropped.
     */
    private void insert() {
        BodyData mBodyData = new BodyData();
        // The record is tied to the user chosen elsewhere in the app through this static field.
        // With none chosen, nothing is parsed or saved and the else branch shows a toast.
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            mBodyData.setUserAccount(IxdeviaUserUtil.selectUserWeightInfo.getAccount());
            mBodyData.setUserName(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            // The record is stamped with the moment of the button press, not the time of any scale
            // reading.
            BodyDataTime time = new BodyDataTime(new Date());
            mBodyData.setTime(time);
            try {
            // Fields are parsed top to bottom. The first bad one jumps to the catch, so the fields
            // after it are never read.
            int weight = Integer.parseInt(scale_test_weight.getText().toString());
            int bmi = Integer.parseInt(scale_test_bmi.getText().toString());
            int bodyFatPercent = Integer.parseInt(scale_test_fat_percent.getText().toString());
            int musclePercent = Integer.parseInt(scale_test_muscle_percent.getText().toString());
            int waterPercent = Integer.parseInt(scale_test_water_percent.getText().toString());
            int bone = Integer.parseInt(scale_test_bone_percent.getText().toString());
            int htVFAL = Integer.parseInt(scale_test_vfal_percent.getText().toString());
            int bmr = Integer.parseInt(scale_test_bmr_percent.getText().toString());
            // The sync flag, impedance 500 and body age 10 are the same for every record made
            // here, whatever was typed.
            mBodyData.setSync(true);
            mBodyData.setImpedance(500);
            int protein = Integer.parseInt(scale_test_protein_percent.getText().toString());
            int subFat = Integer.parseInt(scale_test_subfat_percent.getText().toString());
            int leanWeight = Integer.parseInt(scale_test_lean_percent.getText().toString());
            // The fat and muscle entries are stored twice, as the weight fields here and as the
            // percent fields below, so both fields get the same number.
            mBodyData.setBodyFatWeight(bodyFatPercent);

            int type = Integer.parseInt(scale_test_type_percent.getText().toString());
            mBodyData.setMuscleWeight(musclePercent);
            mBodyData.setBodyAge(10);

            int score = Integer.parseInt(scale_test_score_percent.getText().toString());
            // This call needs every parsed value, so it runs only after the last parse. The 10 in
            // twelfth place matches the body age set above. All arguments are plain ints, so their
            // order must follow the method's parameter order or values land in the wrong slots
            // silently.
            BodyDataStandard bodyDataStandard = ScaleCalculation.getBodyDataStandard(bmi, bodyFatPercent, musclePercent, waterPercent, bone, htVFAL, bmr, protein, subFat, leanWeight, type, 10, score);
            mBodyData.setWeight(weight);
            mBodyData.setBmi(bmi);
            mBodyData.setBodyFatPercent(bodyFatPercent);
            mBodyData.setMusclePercent(musclePercent);
            mBodyData.setWaterPercent(waterPercent);
            mBodyData.setHtBone(bone);
            mBodyData.setHtVFAL(htVFAL);
            mBodyData.setHtBMR(bmr);
            mBodyData.setProtein(protein);
            mBodyData.setSubFat(subFat);
            mBodyData.setLeanWeight(leanWeight);
            mBodyData.setBodyType(type);
            mBodyData.setBodyScore(score);
            mBodyData.setBodyDataStandard(bodyDataStandard);
            // Reached only when all thirteen parses succeed. The full detail screen fills its
            // views only when a record's body score and fat weight are above zero, so a record
            // saved with 0 for score or fat is not shown there.
            mBodyDataOperator .insertBodyData(mBodyData);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "输入无效", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "未选择用户", Toast.LENGTH_LONG).show();
        }

    }
}

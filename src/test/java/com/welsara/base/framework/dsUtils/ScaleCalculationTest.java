/*
 * Checks ScaleCalculation.getBodyDetail for the model codes 501 and 502, using two users who
 * differ in sex and body figures. For 501 the body fat has to rise with impedance and be higher
 * for the woman. Model 502 needs XYCsBuilder to be set up with the application first, and after
 * enough calls it returns zero fat and muscle while still giving the BMI.
 */
package com.welsara.base.framework.dsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;

import com.solbevio.a.a;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Body composition from a weighing, for both scale models, and the trial limit of model 502. */
@RunWith(RobolectricTestRunner.class)
public class ScaleCalculationTest {
    private final WeightUserInfo man = new WeightUserInfo("a@b.cd", "dad", 1, new UserBirthday(1985, 1, 1),
            175, 70, 65, 40, "", true, false);
    private final WeightUserInfo woman = new WeightUserInfo("a@b.cd", "mum", 0, new UserBirthday(1985, 1, 1),
            165, 60, 55, 40, "", true, false);

    @Test
    public void lefuScaleGivesBodyCompositionFromImpedance() {
        BodyData lean = ScaleCalculation.getBodyDetail(501, man, 70f, 400, new Date());
        BodyData fat = ScaleCalculation.getBodyDetail(501, man, 70f, 600, new Date());
        assertEquals(22.9f, lean.getBmi(), 0.01f);
        assertTrue(lean.getBodyFatPercent() > 5 && lean.getBodyFatPercent() < 35);
        assertTrue("more resistance, more fat", fat.getBodyFatPercent() > lean.getBodyFatPercent());
        // Same weight and impedance for both profiles; only the woman's may give the higher fat
        // percentage.
        assertTrue(ScaleCalculation.getBodyDetail(501, woman, 60f, 500, new Date()).getBodyFatPercent()
                > ScaleCalculation.getBodyDetail(501, man, 60f, 500, new Date()).getBodyFatPercent());
    }

    @Test
    public void xinyuScaleComputesDuringTrialAndStopsPastTheLimit() {
        Application app = RuntimeEnvironment.getApplication();
        // XYCsBuilder must be set up with the application before the first 502 calculation.
        XYCsBuilder.getInstance(app);
        BodyData data = ScaleCalculation.getBodyDetail(502, man, 70f, 5000, new Date());
        assertNotNull(data);
        assertTrue(data.getBodyFatPercent() > 5 && data.getBodyFatPercent() < 35);
        assertTrue(data.getMusclePercent() > 40);
        // The first call and these 500 make 501 calculations in all; the next one has to come back
        // blocked.
        for (int i = 0; i < 500; i++) {
            ScaleCalculation.getBodyDetail(502, man, 70f, 5000, new Date());
        }
        BodyData blocked = ScaleCalculation.getBodyDetail(502, man, 70f, 5000, new Date());
        assertEquals(0f, blocked.getBodyFatPercent(), 0f);
        assertEquals(0f, blocked.getMusclePercent(), 0f);
        // Only fat and muscle are withheld past the limit; the BMI is still computed from the
        // weight.
        assertEquals(22.9f, blocked.getBmi(), 0.01f);
        // The SDK's store outlives this test; the next test is a new install with a fresh trial.
        a.a("UseCount", 0);
    }
}

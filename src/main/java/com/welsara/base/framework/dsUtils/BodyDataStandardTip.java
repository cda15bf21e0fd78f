/*
 * Collects Android string resource ids into one array per body measurement, each listing rating
 * labels in a fixed order; for example, the four weight labels run from low through normal and
 * high to full. The arrays differ in length, so any index used against one must stay below that
 * array's own length.
 */
package com.welsara.base.framework.dsUtils;

import com.welsara.base.framework.R;

public class BodyDataStandardTip {
	
	public final static int WEIGHT_STR_TIPS[]={R.string.module_string_weight_excessively_low,R.string.module_string_weight_excessively_normal,
		R.string.module_string_weight_excessively_high,R.string.module_string_weight_excessively_full};
	
	/**
	 * BMI and body fat share the same four ids in the same order.
	 */
	public final static int BMI_STR_TIPS[]={R.string.module_string_low_body_fat_rate,R.string.module_string_body_shape_standard,
		R.string.module_string_body_fat_rate_overweight,R.string.module_string_obese};
	
	public final static int FAT_STR_TIPS[]={R.string.module_string_low_body_fat_rate,R.string.module_string_body_shape_standard,
		R.string.module_string_body_fat_rate_overweight,R.string.module_string_obese};
		
	public final static int MUSCLE_STR_TIPS[]={R.string.module_string_muscle_ratio_low,R.string.module_string_muscle_ratio_normal,
		R.string.module_string_the_muscle_is_rich};
	
	public final static int WATER_STR_TIPS[]={R.string.module_string_moderate,R.string.module_string_the_standard,R.string.module_string_high};
	
	public final static int BONE_STR_TIPS[]={R.string.module_string_moderate,R.string.module_string_the_standard,R.string.module_string_high};
	
	public final static int VF_STR_TIPS[]={R.string.module_string_low_body_fat_rate,R.string.module_string_body_fat_rate_overweight,
		R.string.module_string_obese};

	/**
	 * Only two entries, so index 2 or above throws ArrayIndexOutOfBoundsException.
	 */
	public final static int BMR_STR_TIPS[]={R.string.module_string_low_body_fat_rate,R.string.module_string_body_shape_standard};
	
	public final static int PROTEIN_STR_TIPS[]={R.string.module_string_moderate,R.string.module_string_the_standard,
		R.string.module_string_high};
	
	public final static int SUB_STR_TIPS[]={R.string.module_string_low_body_fat_rate,R.string.module_string_body_shape_standard,
		R.string.module_string_body_fat_rate_overweight};
	/**
	 * Runs from worst to best: dangerous, health risk, healthy.
	 */
	public final static int SCORE_STR_TIPS[]={R.string.module_string_score_dangerous,R.string.module_string_score_health_risk,R.string.module_string_score_healthy};
	/**
	 * All three entries are the same id, so indexes 0 to 2 all show one label.
	 */
	public final static int LEAN_STR_TIPS[]={R.string.module_string_the_standard,R.string.module_string_the_standard,R.string.module_string_the_standard};


}

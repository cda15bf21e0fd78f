/*
 * Converts whole numbers between kilograms and pounds and between centimetres and inches using
 * fixed factors, truncating toward zero, so 70 kg gives 154 lb but 154 lb gives back 69 kg.
 */
package com.welsara.base.framework.dsUtils;

/**
 * 公制 英制
 */
public class MetricAndImperialTransform {

	/**
	 * Kg转换成磅
	 *
	 * @param kg
	 */
	public static int KgToPound(int kg) {
		int result = 0;
		result = (int) (kg * 2.2);

		return result;
	}


	public static int PoundToKg(int pound) {
		int result = 0;
		result = (int) (pound * 0.4545);

		return result;
	}


	public static int CmToInch(int cm) {
		int result = 0;
		result = (int) (cm * 0.394);
		return result;
	}

	public static int InchToCm(int inch) {
		int result = 0;
		result = (int) (inch * 2.538);
		return result;
	}




}

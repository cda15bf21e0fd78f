/*
 * Holds a bound scale's MAC string, name, type and manufacturer code, each readable and
 * replaceable through public accessors.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 已绑定设备数据类
 */
public class BindScale {
	private String scale_mac = "";
	private int scale_type = 240;
	private String scale_name = "";
	private int scaleManufCode = 501;

	/**
	 * Sets all four fields, so the initial 240 and 501 are always replaced by the arguments; the
	 * order is MAC, name, type, then manufacturer code.
	 */
	public BindScale(String scale_mac, String scale_name, int scaleType,int scaleManufCode) {
		setScaleType(scaleType);
		setScaleMac(scale_mac);
		setScaleName(scale_name);
		setScaleManufCode(scaleManufCode);
	}

	public void setScaleManufCode(int scaleManufCode) {
		this.scaleManufCode = scaleManufCode;
	}
	
	public int getScaleManufCode(){
		return scaleManufCode;
	}
	
	
	public void setScaleName(String scale_name) {
		this.scale_name = scale_name;
	}

	public String getScaleName() {
		return scale_name;
	}

	public void setScaleMac(String scale_mac) {
		this.scale_mac = scale_mac;
	}

	public void setScaleType(int scale_type) {
		this.scale_type = scale_type;
	}

	public int getScaleType() {
		return scale_type;
	}

	public String getScaleMac() {
		return scale_mac;
	}
}

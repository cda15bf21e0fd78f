/*
 * Holds a bound device's name, address, version string and serial number. Public setters let any
 * of them be replaced after construction.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 已绑定设备数据类
 */
public class BindDevice {
	private String device_address = "";
	private String device_name = "";
	private String device_version = "";
	private String device_sn = "";

	/**
	 * Takes the name before the address, the reverse of the field order; a null argument replaces
	 * the empty-string default.
	 */
	public BindDevice(String device_name, String device_address,
			String device_version, String device_sn) {
		setDeviceAddress(device_address);
		setDeviceName(device_name);
		setDeviceVersion(device_version);
		setDeviceSn(device_sn);
	}

	public void setDeviceSn(String device_sn) {
		this.device_sn = device_sn;
	}

	public String getDeviceSn() {
		return device_sn;
	}

	public void setDeviceAddress(String device_address) {
		this.device_address = device_address;
	}

	public void setDeviceName(String device_name) {
		this.device_name = device_name;
	}

	public void setDeviceVersion(String device_version) {
		this.device_version = device_version;
	}

	public String getDeviceAddress() {
		return device_address;
	}

	public String getDeviceName() {
		return device_name;
	}

	/**
	 * Parses the stored string through DeviceVersion on every call; getDeviceVersionString returns
	 * the raw text instead.
	 */
	public DeviceVersion getDeviceVersion() {
		return DeviceVersion.getDeviceVersionFromString(device_version);
	}

	public String getDeviceVersionString() {
		return device_version;
	}
}

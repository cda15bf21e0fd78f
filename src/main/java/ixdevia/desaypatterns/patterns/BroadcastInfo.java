/*
 * Describes one Bluetooth advertisement: the Android BluetoothDevice with its address, name, mode,
 * RSSI and product type, all fixed at construction because their setters are private. Only the
 * scale data can be attached later, through setScaleData, and getScaleData returns null until
 * then.
 */
package ixdevia.desaypatterns.patterns;

import android.bluetooth.BluetoothDevice;

public class BroadcastInfo {
	/**
	 * Mode codes; the constructor stores any int, so a value other than 0 or 1 is kept as is.
	 */
	public static final int DEVICE_MODE_NORMAL = 0;
	public static final int DEVICE_MODE_OTA = 1;

	private String device_address = "";
	private String device_name = "";
	private int device_mode = DEVICE_MODE_NORMAL;
	private BluetoothDevice device;
	private int rssi = 0;

	private ScaleBroadCastData mScaleBroadCastData;
	private int productType = 7001;

	/**
	 * Sets every field except the scale data, so the initial productType of 7001 is always
	 * replaced by the argument.
	 */
	public BroadcastInfo(BluetoothDevice device, String device_address,
			String device_name, int device_mode, int rssi, int productType) {
		setDeviceAddress(device_address);
		setDeviceMode(device_mode);
		setDeviceName(device_name);
		setDeviceRSSI(rssi);
		setDevice(device);
		this.productType = productType;
	}

	public int getProductType() {
		return productType;
	}

	public void setScaleData(ScaleBroadCastData mScaleBroadCastData) {
		this.mScaleBroadCastData = mScaleBroadCastData;
	}

	public ScaleBroadCastData getScaleData() {
		return mScaleBroadCastData;
	}

	private void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	private void setDeviceRSSI(int rssi) {
		this.rssi = rssi;
	}

	public int getDeviceRSSI() {
		return rssi;
	}

	private void setDeviceAddress(String device_address) {
		this.device_address = device_address;
	}

	public String getDeviceAddress() {
		return device_address;
	}

	private void setDeviceName(String device_name) {
		this.device_name = device_name;
	}

	public String getDeviceName() {
		return device_name;
	}

	private void setDeviceMode(int device_mode) {
		this.device_mode = device_mode;
	}

	public int getDeviceMode() {
		return device_mode;
	}
}

/*
 * Turns a BLE scan record into a BroadcastInfo. analysisBroadcastData first splits the record into
 * length-prefixed structures, each kept as length byte, type byte and payload. It then takes one
 * of two routes, chosen by a name check on the device. The scale route decodes a packed
 * measurement from the manufacturer structure. The device route makes separate passes over the
 * same list for a mode flag, a name and an address. getTimeFromBroadCastInfo builds the Date for
 * the scale route, and any exception is logged, with the method returning whatever it had built by
 * then.
 */
package ixdevia.blelab;

import android.bluetooth.BluetoothDevice;

import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BleTools {
    /**
     * AD type codes matching the literal values (9, -1, 3, 10) that the parser's switch statements
     * test.
     */
    public static final byte BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME = (byte) 9;
    public static final byte BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA = (byte) -1;
    public static final byte BLE_GAP_AD_TYPE_OTA_ADDRESS = (byte) 3;
    public static final byte BLE_GAP_AD_TYPE_TX_POWER_LEVEL = (byte) 10;

    /**
     * Returns null in these cases: parsing throws before a result is built, a named device fails
     * the sports-device check, or the device route lacks an address, name or mode. The scale route
     * returns a BroadcastInfo even without scale data.
     */
    public static BroadcastInfo analysisBroadcastData(BluetoothDevice mBluetoothDevice, byte[] scanRecord, int rssi) {
        BroadcastInfo mBroadcastInfo = null;

        try {
            int i;
            int length;
            List<byte[]> data = new ArrayList();
            // Split the scan record into length-prefixed AD structures
            for (i = 0; i < scanRecord.length; i += length) {
                // A zero length byte, which pads the unused tail of a record, or one above 31
                // stops the split, and structures after it are ignored. The & 255 makes negative
                // bytes count as 128 and up, so they stop it too.
                if (scanRecord[i] == (byte) 0 || (scanRecord[i] & 255) > 31) {
                    i += scanRecord.length;
                    break;
                }
                // The length byte counts the bytes after it, so the chip copies one more: a length
                // of 5 gives a 6-byte chip of length, type and 4 payload bytes. A structure
                // running past the record's end throws and is caught below.
                length = scanRecord[i] + 1;
                byte[] dataChips = new byte[length];
                for (int y = 0; y < length; y++) {
                    dataChips[y] = scanRecord[i + y];
                }
                data.add(dataChips);
            }
            if (Producter.isLenovoScale(mBluetoothDevice.getName())) {
                // Built before any structure is read, with the device's own address, mode 0 and
                // code 7002. It is therefore returned even when no manufacturer structure decodes
                // or the loop throws.
                mBroadcastInfo = new BroadcastInfo(mBluetoothDevice, mBluetoothDevice.getAddress(), mBluetoothDevice.getName(), 0, rssi, 7002);
                for (byte[] chip : data) {
                    switch (chip[1]) {
                        case (byte) -1:
                            // Manufacturer data: packed time, scale type, weight, impedance and battery
                            if (chip.length >= 19) {
                                // Byte 8 packs year and month as nibbles: 0x35 gives year offset 3
                                // and month 5, which reaches Calendar as 4 because Calendar months
                                // start at 0.
                                int year = (((chip[8] & 255) & 240) >> 4) + 2017;
                                int month = (chip[8] & 255) & 15;
                                int day = chip[9] & 255;
                                int hour = chip[10] & 255;
                                int minutes = chip[11] & 255;
                                // Calendar is lenient by default, so a byte below 10 gives
                                // negative seconds that roll back into the previous minute.
                                int seconds = (chip[12] & 255) - 10;
                                Date time = getTimeFromBroadCastInfo(year, month - 1, day, hour, minutes, seconds);
                                // The high nibble is kept in place, unshifted, so the type is a
                                // multiple of 16, such as 0x10 = 16.
                                int scaleType = (chip[13] & 255) & 240;
                                // Weight is a 12-bit count of tenths: byte 13 = 0x12 and byte 14 =
                                // 0xC4 give (2 << 8) + 196 = 708, so 70.8.
                                float weight = 0.1f * ((float) ((((chip[13] & 255) & 15) << 8) + (chip[14] & 255)));
                                // Impedance is 24-bit little-endian: bytes 0x10, 0x27, 0x00 give
                                // 0x002710 = 10000.
                                int impedance = ((chip[15] & 255) + ((chip[16] & 255) << 8)) + ((chip[17] & 255) << 16);
                                int battery = chip[18] & 255;
                                BigDecimal bg_weight = new BigDecimal((double) weight);
                                // Rounds to one decimal place with mode 4 (ROUND_HALF_UP) and
                                // converts back, giving the float nearest that one-decimal value.
                                weight = bg_weight.setScale(1, 4).floatValue();
                                if (time != null) {
                                    ScaleBroadCastData mScaleBroadCastData = new ScaleBroadCastData(time, scaleType, weight, impedance, battery);
                                    mBroadcastInfo.setScaleData(mScaleBroadCastData);
                                    // This break and the one below leave only the switch, so a
                                    // later manufacturer structure that decodes replaces this
                                    // scale data.
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                byte[] data_address;
                boolean isMbaenIoTDevice = false;
                int mode = -1;
                String address = null;
                String name = null;
                // First pass: a type 10 structure sets the mode, and if several appear the last
                // one wins.
                for (byte[] chip : data) {
                    switch (chip[1]) {
                        case (byte) 10:
                            byte[] data_mode = new byte[(chip.length - 2)];
                            i = 2;
                            while (i < chip.length) {
                                data_mode[i - 2] = chip[i];
                                i++;
                            }
                            // The first payload byte is printed as two hex digits, and any '1'
                            // among them picks mode 1: 0x01 and 0x10 give 1, 0x20 gives 0. An
                            // empty payload throws here, so the method returns null.
                            if (String.format("%02X", data_mode[0]).contains("1")) {
                                mode = 1;
                                break;
                            }
                            mode = 0;
                            break;
                        default:
                            break;
                    }
                }
                // The system-reported name wins; type 9 structures are read only when it is null.
                if (mBluetoothDevice.getName() != null) {
                    name = mBluetoothDevice.getName();
                } else {
                    for (byte[] chip : data) {
                        switch (chip[1]) {
                            case (byte) 9:
                                byte[] data_name = new byte[(chip.length - 2)];
                                i = 2;
                                while (i < chip.length) {
                                    data_name[i - 2] = chip[i];
                                    i++;
                                }
                                // An empty payload falls through and leaves name null; a later
                                // type 9 structure overwrites an earlier one.
                                if (data_name != null && data_name.length > 0) {
                                    StringBuilder stringBuilder = new StringBuilder(data_name.length);
                                    // Each byte is cast straight to char, so ASCII passes through,
                                    // while bytes above 0x7F sign-extend to chars from U+FF80 up.
                                    for (byte byteChar : data_name) {
                                        stringBuilder.append((char) byteChar);
                                    }
                                    name = stringBuilder.toString();
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                }
                // A known name that is not a Ixdevia sports device ends parsing with null.
                if (name == null || Producter.isIxdeviaSportsDevice(name)) {
                    // Address pass: mode was settled by the earlier full pass, so the type 10
                    // structure may sit after the address structure. Types -1 and 3 share one
                    // decoder.
                    for (byte[] chip : data) {
                        StringBuilder stringBuilder;
                        switch (chip[1]) {
                            case (byte) -1:
                            case (byte) 3:
                                // A payload under 5 bytes, or no type 10 structure at all, leaves
                                // address null, which later makes the result null.
                                if (chip.length < 7 || mode == -1) {
                                    break;
                                }
                                if (isMbaenIoTDevice) {
                                    data_address = new byte[(chip.length - 4)];
                                    for (i = 4; i < chip.length; i++) {
                                        data_address[i - 4] = chip[i];
                                    }
                                    stringBuilder = new StringBuilder(data_address.length);
                                    for (i = 0; i < data_address.length; i++) {
                                        stringBuilder.append(String.format("%02X", data_address[i]));
                                        if (i != data_address.length - 1) {
                                            stringBuilder.append(":");
                                        }
                                    }
                                    address = stringBuilder.toString();
                                    break;
                                } else if (mode != 0) {
                                    // Mode 1 takes the whole payload and swaps the bytes within
                                    // each of the first three pairs. For example, AA BB CC DD EE
                                    // FF becomes BB:AA:DD:CC:FF:EE.
                                    // A payload shorter than six bytes holds no address.
                                    if (chip.length < 8) {
                                        break;
                                    }
                                    data_address = new byte[(chip.length - 2)];
                                    for (i = 2; i < chip.length; i++) {
                                        data_address[i - 2] = chip[i];
                                    }
                                    // Swap each byte pair of the address
                                    for (i = 0; i < 6; i += 2) {
                                        byte temp = data_address[i];
                                        data_address[i] = data_address[i + 1];
                                        data_address[i + 1] = temp;
                                    }
                                    stringBuilder = new StringBuilder(data_address.length);
                                    for (i = 0; i < data_address.length; i++) {
                                        stringBuilder.append(String.format("%02X", data_address[i]));
                                        if (i != data_address.length - 1) {
                                            stringBuilder.append(":");
                                        }
                                    }
                                    address = stringBuilder.toString();
                                    break;
                                } else {
                                    // Mode 0 skips the first two payload bytes and prints the rest
                                    // as hex: payload 01 02 AA BB CC DD EE FF gives
                                    // AA:BB:CC:DD:EE:FF.
                                    data_address = new byte[(chip.length - 4)];
                                    for (i = 4; i < chip.length; i++) {
                                        data_address[i - 4] = chip[i];
                                    }
                                    stringBuilder = new StringBuilder(data_address.length);
                                    for (i = 0; i < data_address.length; i++) {
                                        stringBuilder.append(String.format("%02X", data_address[i]));
                                        if (i != data_address.length - 1) {
                                            stringBuilder.append(":");
                                        }
                                    }
                                    address = stringBuilder.toString();
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    // The last matching structure sets address. All three values must be present,
                    // otherwise mBroadcastInfo stays null.
                    if (!(address == null || name == null || mode == -1)) {
                        mBroadcastInfo = new BroadcastInfo(mBluetoothDevice, address, name, mode, rssi, 7001);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any exception ends up here; the method then returns null unless the scale branch had
            // already built its result.
            IxdeviaLog.e("解析广播包发生错误 e = " + e);
        }
        return mBroadcastInfo;
    }

    /**
     * Calendar.getInstance uses the default time zone and is lenient, so out-of-range fields roll
     * over: day 32 of a 31-day month becomes the 1st of the next. The fields set are 1 YEAR, 2
     * MONTH (zero-based), 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND and 14 MILLISECOND.
     * Zeroing milliseconds makes equal inputs give equal Dates.
     */
    public static Date getTimeFromBroadCastInfo(int year, int month, int day, int hour, int minutes, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minutes);
        calendar.set(13, seconds);
        calendar.set(14, 0);
        return calendar.getTime();
    }
}

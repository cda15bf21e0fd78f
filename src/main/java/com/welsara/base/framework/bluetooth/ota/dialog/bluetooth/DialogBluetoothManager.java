package com.welsara.base.framework.bluetooth.ota.dialog.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Writes a firmware image to the band over the SUOTA service: memory device (SPI flash), GPIO
 * map, then the image in blocks of 240 bytes, each announced by its length and sent in 20-byte
 * chunks, each block confirmed by the band's status notification. The image carries its XOR
 * checksum as last byte. After the end of transfer is confirmed the band is told to reboot.
 */
public class DialogBluetoothManager {

    private static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    private static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int MEMORY_TYPE_SPI = 0x13000000;
    private static final int END_OF_TRANSFER = 0xFE000000;
    private static final int REBOOT = 0xFD000000;
    /** MISO P0_5, MOSI P0_6, CS P0_3, SCK P0_0. */
    private static final int GPIO_MAP = 0x05060300;
    private static final int STATUS_CMP_OK = 0x02;
    private static final int STATUS_IMG_STARTED = 0x10;
    private static final int BLOCK_SIZE = 240;
    private static final int CHUNK_SIZE = 20;

    public static final int RESULT_RUNNING = 0;
    public static final int RESULT_DONE = 1;
    public static final int RESULT_ERROR = 2;

    private Context context;
    private byte[] image;
    private int blockEnd;
    private int chunkEnd;
    private int patchLength;
    private boolean endSent;
    private boolean refreshPending;

    /**
     * Clears the GATT cache of the band, whose services change after it rebooted into the new
     * image. The call is hidden, so it goes through reflection.
     */
    public static void refresh(BluetoothGatt gatt) {
        try {
            gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (Exception e) {
            IxdeviaLog.e("gatt refresh failed " + e);
        }
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Reads the image and appends its checksum; an unreadable file leaves no image.
     */
    public void setDevice(Context context, String filePath) {
        this.context = context;
        image = null;
        try {
            InputStream in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            in.close();
            byte crc = 0;
            for (byte b : out.toByteArray()) {
                crc ^= b;
            }
            out.write(crc);
            image = out.toByteArray();
        } catch (IOException e) {
            IxdeviaLog.e("suota file " + e);
        }
    }

    /**
     * Enables the status notifications; false when there is no image or no SUOTA service.
     */
    public boolean startUpdate() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(SPOTA_SERVICE_UUID);
        if (image == null || service == null) {
            return false;
        }
        blockEnd = 0;
        chunkEnd = 0;
        patchLength = 0;
        endSent = false;
        BluetoothGattCharacteristic status = service.getCharacteristic(SPOTA_SERV_STATUS_UUID);
        gatt.setCharacteristicNotification(status, true);
        BluetoothGattDescriptor descriptor = status.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Takes the next step for a "BluetoothGattUpdate" broadcast of Callback.
     */
    public int processStep(Intent intent) {
        int step = intent.getIntExtra("step", -1);
        if (step == 1) {
            write(SPOTA_MEM_DEV_UUID, MEMORY_TYPE_SPI, 4);
        } else if (step == 2) {
            UUID uuid = UUID.fromString(intent.getStringExtra("uuid"));
            if (SPOTA_GPIO_MAP_UUID.equals(uuid)) {
                sendBlock();
            } else if ((SPOTA_PATCH_LEN_UUID.equals(uuid) || SPOTA_PATCH_DATA_UUID.equals(uuid)) && chunkEnd < blockEnd) {
                sendChunk();
            }
        } else if (step == 3) {
            int value = intent.getIntExtra("value", -1);
            if (value == STATUS_IMG_STARTED) {
                write(SPOTA_GPIO_MAP_UUID, GPIO_MAP, 4);
            } else if (value == STATUS_CMP_OK && endSent) {
                refreshPending = true;
                write(SPOTA_MEM_DEV_UUID, REBOOT, 4);
                return RESULT_DONE;
            } else if (value == STATUS_CMP_OK) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("ProgressUpdate").putExtra("progress", blockEnd * 100 / image.length));
                if (blockEnd < image.length) {
                    sendBlock();
                } else {
                    endSent = true;
                    write(SPOTA_MEM_DEV_UUID, END_OF_TRANSFER, 4);
                }
            } else {
                IxdeviaLog.e("suota status " + value);
                return RESULT_ERROR;
            }
        }
        return RESULT_RUNNING;
    }

    private void sendBlock() {
        int blockStart = blockEnd;
        blockEnd = Math.min(blockStart + BLOCK_SIZE, image.length);
        if (blockEnd - blockStart != patchLength) {
            patchLength = blockEnd - blockStart;
            write(SPOTA_PATCH_LEN_UUID, patchLength, 2);
        } else {
            sendChunk();
        }
    }

    private void sendChunk() {
        int start = chunkEnd;
        chunkEnd = Math.min(start + CHUNK_SIZE, blockEnd);
        write(SPOTA_PATCH_DATA_UUID, Arrays.copyOfRange(image, start, chunkEnd));
    }

    /** Writes value as a little-endian integer of length bytes. */
    private void write(UUID uuid, int value, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (value >> (8 * i));
        }
        write(uuid, data);
    }

    private void write(UUID uuid, byte[] data) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattCharacteristic characteristic = gatt.getService(SPOTA_SERVICE_UUID).getCharacteristic(uuid);
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    public void disconnect() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (gatt != null) {
            gatt.disconnect();
        }
    }
}

/*
 * Runs one legacy DFU upload per intent on the IntentService worker thread, which takes queued
 * intents one at a time. The GATT callbacks arrive on another thread and only record facts under
 * mLock (connected, services found, last write done, error code, queued notifications) and then
 * wake all waiters. The worker drives the protocol in a strict order: every write clears
 * mRequestCompleted and blocks in await until its callback arrives, and every answer is taken in
 * arrival order from mNotifications. Any recorded error ends the current wait as a DfuException,
 * which onHandleIntent turns into an error broadcast before the connection is always disconnected
 * and closed.
 */
package com.welsara.base.framework.bluetooth.ota.nordic;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Sends a firmware package to a band that waits in DFU mode. DfuActivity starts it with the
 * device address and the path of a zip holding the application image (.bin) and, optionally, its
 * init packet (.dat). The upload runs on the worker thread over GATT with the legacy DFU control
 * point: start, init packet, packet receipt notifications every N packets, image, validate,
 * activate and reset. Progress, state and errors go out as local broadcasts and as notification
 * 283.
 */
public class DfuBaseService extends IntentService implements DfuSettingsConstants {

    /** Key of the total number of parts in BROADCAST_PROGRESS; read with get(). */
    public static final AtomicReference<String> EXTRA_PARTS_TOTAL =
            new AtomicReference<String>("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL");

    /**
     * Codes sent as EXTRA_DATA of BROADCAST_ERROR.
     */
    public static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
    public static final int ERROR_FILE_INVALID = 0x1003;
    public static final int ERROR_FILE_IO_EXCEPTION = 0x1004;
    public static final int ERROR_SERVICE_NOT_FOUND = 0x1006;
    public static final int ERROR_INVALID_RESPONSE = 0x1008;
    public static final int ERROR_BLUETOOTH_DISABLED = 0x100A;
    /**
     * ORed with the band's status byte from a control point answer; for example status 6 gives
     * 0x2006.
     */
    public static final int ERROR_REMOTE_MASK = 0x2000;
    /**
     * ORed with a GATT status that is not success; for example status 8 gives 0x8008.
     */
    public static final int ERROR_CONNECTION_STATE_MASK = 0x8000;

    private static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    /**
     * Values of EXTRA_ERROR_TYPE that tell the receiver where an error code came from.
     */
    private static final int ERROR_TYPE_OTHER = 0;
    private static final int ERROR_TYPE_COMMUNICATION_STATE = 1;
    private static final int ERROR_TYPE_DFU_REMOTE = 3;

    /**
     * Negative progress values name states; 0..100 are percentages from writePackets.
     */
    private static final int PROGRESS_CONNECTING = -1;
    private static final int PROGRESS_STARTING = -2;
    private static final int PROGRESS_VALIDATING = -4;
    private static final int PROGRESS_DISCONNECTING = -5;
    private static final int PROGRESS_COMPLETED = -6;

    /**
     * A single id, so each update of the state replaces the shown notification.
     */
    private static final int NOTIFICATION_ID = 283;
    private static final String CHANNEL_ID = "dfu";

    static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Opcodes written as the first byte to the control point.
     */
    static final int OP_START_DFU = 1;
    static final int OP_INIT_PARAMS = 2;
    static final int OP_RECEIVE_FIRMWARE_IMAGE = 3;
    static final int OP_VALIDATE = 4;
    static final int OP_ACTIVATE_AND_RESET = 5;
    static final int OP_PACKET_RECEIPT_NOTIF_REQ = 8;
    /**
     * First byte of a notification: an answer to a request, or a packet receipt.
     */
    static final int OP_RESPONSE = 0x10;
    static final int OP_PACKET_RECEIPT_NOTIF = 0x11;
    /**
     * Second byte of the start request; it matches the size placed in the third slot of the sizes
     * array.
     */
    private static final int TYPE_APPLICATION = 4;
    /**
     * Fits the payload of the default ATT MTU of 23 minus its 3-byte header.
     */
    private static final int MAX_PACKET_SIZE = 20;

    /**
     * Guards every field below up to mNotifications, which the callback thread writes and the
     * worker reads.
     */
    private final Object mLock = new Object();
    private boolean mConnected;
    private boolean mServicesDiscovered;
    /**
     * Cleared by startRequest before each write, and set by the matching write callback.
     */
    private boolean mRequestCompleted;
    /**
     * Zero means no error; any other value ends every await with a DfuException.
     */
    private int mError;
    /**
     * Control point answers and packet receipts share this queue in arrival order, so each read
     * must expect the next one the band sends.
     */
    private final LinkedList<byte[]> mNotifications = new LinkedList<byte[]>();
    private String mDeviceAddress;
    private String mDeviceName;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (mLock) {
                // Counts as connected only when the status is success and the new state is
                // connected.
                mConnected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                // An earlier error is kept; a clean disconnect maps to ERROR_DEVICE_DISCONNECTED,
                // and anything else keeps the GATT status under the connection mask.
                if (!mConnected && mError == 0) {
                    mError = status == BluetoothGatt.GATT_SUCCESS ? ERROR_DEVICE_DISCONNECTED : ERROR_CONNECTION_STATE_MASK | status;
                }
                mLock.notifyAll();
            }
            if (mConnected) {
                // Called outside the lock; its callback completes await(0).
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (mLock) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mServicesDiscovered = true;
                } else {
                    mError = ERROR_CONNECTION_STATE_MASK | status;
                }
                mLock.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Both kinds of write complete the one pending request.
            onRequestCompleted(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onRequestCompleted(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            synchronized (mLock) {
                // Queued even when no one waits yet, so an answer that comes before
                // readNotification is not lost.
                mNotifications.add(characteristic.getValue());
                mLock.notifyAll();
            }
        }
    };

    private void onRequestCompleted(int status) {
        synchronized (mLock) {
            mRequestCompleted = true;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mError = ERROR_CONNECTION_STATE_MASK | status;
            }
            mLock.notifyAll();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The service instance can serve several intents in a row, so the state of an earlier run
        // is cleared first.
        synchronized (mLock) {
            mConnected = false;
            mServicesDiscovered = false;
            mRequestCompleted = false;
            mError = 0;
            mNotifications.clear();
        }
        // The address is used for the connection and in every broadcast; the name becomes the
        // notification title.
        mDeviceAddress = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS");
        mDeviceName = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME");
        byte[][] files;
        try {
            files = readZip(intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
        } catch (IOException e) {
            sendError(ERROR_FILE_IO_EXCEPTION, ERROR_TYPE_OTHER);
            return;
        }
        // Without a .bin entry there is nothing to send, while a missing .dat only skips the init
        // packet.
        if (files[0] == null) {
            sendError(ERROR_FILE_INVALID, ERROR_TYPE_OTHER);
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            sendError(ERROR_BLUETOOTH_DISABLED, ERROR_TYPE_OTHER);
            return;
        }
        sendProgress(PROGRESS_CONNECTING);
        // autoConnect false asks for a direct connection; every event goes to mGattCallback.
        BluetoothGatt gatt = adapter.getRemoteDevice(mDeviceAddress).connectGatt(this, false, mGattCallback);
        try {
            upload(gatt, files[0], files[1]);
            // Reached only after upload has seen the band disconnect following activate.
            sendProgress(PROGRESS_COMPLETED);
        } catch (DfuException e) {
            IxdeviaLog.e("DFU error " + e.error);
            sendError(e.error, e.type);
        } finally {
            // Runs on success and on error, so each run releases its GATT handle.
            gatt.disconnect();
            gatt.close();
        }
    }

    private void upload(BluetoothGatt gatt, byte[] image, byte[] init) throws DfuException {
        // Covers both connect and discovery, since the callback starts discovery on connect; a
        // failure in either arrives as mError.
        await(0);
        BluetoothGattService service = gatt.getService(DFU_SERVICE_UUID);
        BluetoothGattCharacteristic control = service == null ? null : service.getCharacteristic(DFU_CONTROL_POINT_UUID);
        BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(DFU_PACKET_UUID);
        if (control == null || packet == null) {
            throw new DfuException(ERROR_SERVICE_NOT_FOUND, ERROR_TYPE_OTHER);
        }
        sendProgress(PROGRESS_STARTING);
        // Notifications need both the local switch and the descriptor write to the band; await
        // waits for the descriptor write callback.
        gatt.setCharacteristicNotification(control, true);
        BluetoothGattDescriptor descriptor = control.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        startRequest();
        gatt.writeDescriptor(descriptor);
        await(1);

        // Image sizes: soft device, bootloader, application, each a little-endian uint32.
        byte[] sizes = new byte[12];
        // Only the application size is set, and the other two stay zero; an image of 51200
        // (0xC800) bytes gives bytes 8..11 = 00 C8 00 00.
        putInt(sizes, 8, image.length);
        write(gatt, control, new byte[]{OP_START_DFU, TYPE_APPLICATION});
        write(gatt, packet, sizes);
        // The band answers once, after both the opcode and the sizes have arrived.
        readResponse(OP_START_DFU);
        if (init != null) {
            // Init param 0 opens the init packet and 1 closes it; receipts -1 means no receipt
            // checks and no progress broadcasts.
            write(gatt, control, new byte[]{OP_INIT_PARAMS, 0});
            writePackets(gatt, packet, init, -1);
            write(gatt, control, new byte[]{OP_INIT_PARAMS, 1});
            readResponse(OP_INIT_PARAMS);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int receipts = 0;
        // The receipt interval comes from the default shared preferences; when receipts are
        // switched off, receipts stays 0 and no request is sent.
        if (preferences.getBoolean(SETTINGS_PACKET_RECEIPT_NOTIFICATION_ENABLED, true)) {
            receipts = Integer.parseInt(preferences.getString(SETTINGS_NUMBER_OF_PACKETS,
                    String.valueOf(SETTINGS_NUMBER_OF_PACKETS_DEFAULT)));
            // The count is sent as two little-endian bytes: 10 gives {8, 10, 0} and 300 (0x12C)
            // gives {8, 0x2C, 0x01}.
            write(gatt, control, new byte[]{OP_PACKET_RECEIPT_NOTIF_REQ, (byte) receipts, (byte) (receipts >> 8)});
        }
        write(gatt, control, new byte[]{OP_RECEIVE_FIRMWARE_IMAGE});
        // From here on, packet writes go out as write without response; the setting stays on the
        // characteristic.
        packet.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writePackets(gatt, packet, image, receipts);
        // The band answers only after the whole image has arrived.
        readResponse(OP_RECEIVE_FIRMWARE_IMAGE);

        sendProgress(PROGRESS_VALIDATING);
        write(gatt, control, new byte[]{OP_VALIDATE});
        readResponse(OP_VALIDATE);

        // The band resets into the new image and drops the link; that disconnect is expected.
        sendProgress(PROGRESS_DISCONNECTING);
        // Written directly, without write(), so no write callback is awaited; the band may reset
        // before it acknowledges.
        control.setValue(new byte[]{OP_ACTIVATE_AND_RESET});
        gatt.writeCharacteristic(control);
        // The loop watches only mConnected, so the ERROR_DEVICE_DISCONNECTED that this disconnect
        // stores in mError ends the wait without being thrown.
        synchronized (mLock) {
            while (mConnected) {
                waitLock();
            }
        }
    }

    /**
     * Sends data in packets of up to 20 bytes. With receipts above 0 the band confirms every
     * receipts packets with the number of bytes it has. The image (receipts 0 or more) broadcasts
     * its progress in percent; the init packet (-1) does not.
     */
    private void writePackets(BluetoothGatt gatt, BluetoothGattCharacteristic packet, byte[] data, int receipts) throws DfuException {
        // For example, 1000 bytes with receipts 10 make 50 packets; receipts are read after
        // packets 10, 20, 30 and 40, with byte counts 200, 400, 600 and 800.
        int sent = 0;
        int lastProgress = -1;
        for (int offset = 0; offset < data.length; offset += MAX_PACKET_SIZE) {
            // The last chunk may be shorter: 1005 bytes end with a 5-byte chunk.
            byte[] chunk = new byte[Math.min(MAX_PACKET_SIZE, data.length - offset)];
            System.arraycopy(data, offset, chunk, 0, chunk.length);
            write(gatt, packet, chunk);
            sent++;
            // No receipt is awaited after the last packet, because the OP_RECEIVE_FIRMWARE_IMAGE
            // answer that follows confirms the end.
            if (receipts > 0 && sent % receipts == 0 && offset + chunk.length < data.length) {
                byte[] receipt = readNotification();
                // Bytes 1..4 of the receipt hold the little-endian byte count, which must equal
                // the bytes sent so far.
                if ((receipt[0] & 0xFF) != OP_PACKET_RECEIPT_NOTIF || getInt(receipt, 1) != offset + chunk.length) {
                    throw new DfuException(ERROR_INVALID_RESPONSE, ERROR_TYPE_OTHER);
                }
            }
            // Long arithmetic keeps bytes*100 from overflowing; a broadcast goes out only when the
            // percentage changes, for example 2, 4, ... 100 for 1000 bytes.
            int progress = (int) ((offset + chunk.length) * 100L / data.length);
            if (receipts >= 0 && progress != lastProgress) {
                lastProgress = progress;
                sendProgress(progress);
            }
        }
    }

    private void write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) throws DfuException {
        // The flag is cleared before writing, so a callback from an earlier write cannot satisfy
        // this wait.
        startRequest();
        characteristic.setValue(value);
        // A refused write is reported as a lost connection.
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException(ERROR_DEVICE_DISCONNECTED, ERROR_TYPE_COMMUNICATION_STATE);
        }
        await(1);
    }

    /**
     * Waits for the control point answer [0x10, request, status]; status 1 is success.
     */
    private void readResponse(int request) throws DfuException {
        // The request byte is compared signed, which matches for opcodes below 0x80.
        byte[] response = readNotification();
        if ((response[0] & 0xFF) != OP_RESPONSE || response[1] != request) {
            throw new DfuException(ERROR_INVALID_RESPONSE, ERROR_TYPE_OTHER);
        }
        // Any status other than 1 becomes a remote error; status 3 gives 0x2003.
        if (response[2] != 1) {
            throw new DfuException(ERROR_REMOTE_MASK | response[2], ERROR_TYPE_DFU_REMOTE);
        }
    }

    private byte[] readNotification() throws DfuException {
        // await(2) returns while a notification is queued even if an error was recorded, so an
        // answer already received is read first.
        await(2);
        synchronized (mLock) {
            return mNotifications.removeFirst();
        }
    }

    private void startRequest() {
        synchronized (mLock) {
            mRequestCompleted = false;
        }
    }

    /**
     * Blocks until the services are discovered (0), the last request completed (1) or a
     * notification came (2). A disconnect or a failed request ends the wait with its error.
     */
    private void await(int what) throws DfuException {
        synchronized (mLock) {
            // The loop ends when the awaited condition holds or an error is set, and it waits
            // again after any wakeup that meets neither.
            while (mError == 0 && !(what == 0 ? mServicesDiscovered : what == 1 ? mRequestCompleted : !mNotifications.isEmpty())) {
                waitLock();
            }
            // For waits 0 and 1, a recorded error throws even when the condition also holds.
            if (mError != 0 && !(what == 2 && !mNotifications.isEmpty())) {
                throw new DfuException(mError, ERROR_TYPE_COMMUNICATION_STATE);
            }
        }
    }

    private void waitLock() {
        try {
            mLock.wait();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and sets an error, so the calling await throws instead
            // of waiting again.
            Thread.currentThread().interrupt();
            mError = ERROR_DEVICE_DISCONNECTED;
        }
    }

    /**
     * Returns the application image and the init packet (null if absent) found in the zip.
     */
    private byte[][] readZip(String path) throws IOException {
        byte[][] files = new byte[2][];
        ZipInputStream zip = new ZipInputStream(new FileInputStream(path));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            // Each entry is read to its end; names are matched by case-sensitive suffix, other
            // entries are dropped, and a later .bin or .dat replaces an earlier one.
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int size;
                while ((size = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, size);
                }
                if (entry.getName().endsWith(".bin")) {
                    files[0] = out.toByteArray();
                } else if (entry.getName().endsWith(".dat")) {
                    files[1] = out.toByteArray();
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }

    /**
     * Little-endian: 0x12345678 becomes 78 56 34 12.
     */
    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static int getInt(byte[] data, int offset) {
        // Reverses putInt; the masks stop sign extension, and four bytes must follow offset.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    private void sendProgress(int progress) {
        Intent intent = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intent.putExtra(EXTRA_DATA, progress);
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The upload is always one part, so the current part and the total are both 1.
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
        intent.putExtra(EXTRA_PARTS_TOTAL.get(), 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Completion shows a full bar that can be dismissed; every other state is ongoing, with
        // the connecting text only for PROGRESS_CONNECTING.
        if (progress == PROGRESS_COMPLETED) {
            notification(getString(R.string.update_success), 100, false);
        } else {
            notification(getString(progress == PROGRESS_CONNECTING ? R.string.connecting : R.string.upgrading), progress, true);
        }
    }

    private void sendError(int error, int type) {
        Intent intent = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intent.putExtra(EXTRA_DATA, error);
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE", type);
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The failure notification shows an empty bar and can be dismissed.
        notification(getString(R.string.update_fail), 0, false);
    }

    /**
     * Shows the state in notification 283; a negative progress shows an indeterminate bar.
     */
    private void notification(String text, int progress, boolean ongoing) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26 on; creating one again with the same id does not add a
        // second.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.upgrading),
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.desk_logo)
                .setContentTitle(mDeviceName)
                .setContentText(text)
                .setProgress(100, Math.max(progress, 0), progress < 0)
                .setOngoing(ongoing)
                .build());
    }

    /**
     * Carries the error code and the type from where a failure happens to the sendError call in
     * onHandleIntent.
     */
    private static class DfuException extends Exception {
        final int error;
        final int type;

        DfuException(int error, int type) {
            super("DFU error " + error);
            this.error = error;
            this.type = type;
        }
    }
}

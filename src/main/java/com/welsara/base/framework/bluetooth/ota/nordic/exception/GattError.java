/*
 * Maps integer error codes to readable names. parse first checks the remote mask bit and names the
 * status under it, then matches the service's own error constants, and hands everything else to
 * parseConnectionError. parseConnectionError clears the connection-state mask bits before matching
 * the stack's connection statuses. Values not found in any table come back as UNKNOWN with the
 * full original number.
 */
package com.welsara.base.framework.bluetooth.ota.nordic.exception;

import com.welsara.base.framework.bluetooth.ota.nordic.DfuBaseService;

/**
 * Readable names for the error codes that DfuBaseService broadcasts: its own codes, the remote
 * DFU status codes and the GATT status codes passed on from the Bluetooth stack.
 */
public class GattError {

    /**
     * Names an error of the connection, broadcast with error type 1.
     */
    public static String parseConnectionError(final int error) {
        // Clearing the mask bits leaves the raw status, so an error whose low part is 0x08 gives
        // GATT CONN TIMEOUT whatever mask bits were set.
        switch (error & ~DfuBaseService.ERROR_CONNECTION_STATE_MASK) {
            case 0:
                return "SUCCESS";
            case 0x08:
                return "GATT CONN TIMEOUT";
            case 0x13:
                return "GATT CONN TERMINATE PEER USER";
            case 0x16:
                return "GATT CONN TERMINATE LOCAL HOST";
            case 0x3E:
                return "GATT CONN FAIL ESTABLISH";
            case 0x85:
                return "GATT ERROR";
            default:
                // The message carries error before masking, so any mask bits stay visible in the
                // number.
                return "UNKNOWN (" + error + ")";
        }
    }

    /**
     * Names any other error code.
     */
    public static String parse(final int error) {
        // A set remote bit marks a status from the remote DFU target; below, that bit is cleared
        // to get the status number, so the mask plus 5 gives the CRC message.
        if ((error & DfuBaseService.ERROR_REMOTE_MASK) > 0) {
            switch (error & ~DfuBaseService.ERROR_REMOTE_MASK) {
                case 2:
                    return "REMOTE DFU INVALID STATE";
                case 3:
                    return "REMOTE DFU NOT SUPPORTED";
                case 4:
                    return "REMOTE DFU DATA SIZE EXCEEDS LIMIT";
                case 5:
                    return "REMOTE DFU INVALID CRC ERROR";
                case 6:
                    return "REMOTE DFU OPERATION FAILED";
                default:
                    return "UNKNOWN REMOTE (" + error + ")";
            }
        }
        // Values without the remote bit are compared whole against the service's own codes.
        switch (error) {
            case DfuBaseService.ERROR_DEVICE_DISCONNECTED:
                return "DFU DEVICE DISCONNECTED";
            case DfuBaseService.ERROR_FILE_IO_EXCEPTION:
                return "DFU FILE IO EXCEPTION";
            case DfuBaseService.ERROR_FILE_INVALID:
                return "DFU FILE INVALID";
            case DfuBaseService.ERROR_SERVICE_NOT_FOUND:
                return "DFU SERVICE NOT FOUND";
            case DfuBaseService.ERROR_INVALID_RESPONSE:
                return "DFU INVALID RESPONSE";
            case DfuBaseService.ERROR_BLUETOOTH_DISABLED:
                return "BLUETOOTH ADAPTER DISABLED";
            default:
                // Anything else goes through the connection table, so a GATT status passed on
                // unchanged still gets a name there.
                return parseConnectionError(error);
        }
    }
}

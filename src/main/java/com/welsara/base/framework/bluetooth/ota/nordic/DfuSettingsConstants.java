/*
 * Preference keys for DFU settings: the MBR size with default 0x1000 (4096), packet receipt
 * notifications, and the number of packets with default 10.
 */
package com.welsara.base.framework.bluetooth.ota.nordic;

/**
 * A collection of DFU settings identifiers.
 */
public interface DfuSettingsConstants {
    String SETTINGS_MBR_SIZE = "settings_mbr_size";
    String SETTINGS_PACKET_RECEIPT_NOTIFICATION_ENABLED = "settings_packet_receipt_notification_enabled";
    String SETTINGS_NUMBER_OF_PACKETS = "settings_number_of_packets";

    int SETTINGS_NUMBER_OF_PACKETS_DEFAULT = 10;
    int SETTINGS_DEFAULT_MBR_SIZE = 0x1000;
}

/*
 * Pairs a BtScanner.OnScannerCallBackListener with an integer ID; BtScanner uses the ID alone to
 * skip duplicate registrations and to find the entry to remove.
 */
package com.welsara.base.framework.bluetooth;

public class ScannerListener {
    /**
     * Predefined IDs 3050–3056; two entries with the same ID count as one listener in BtScanner.
     */
    public static final int LISTENER_SERVICE = 3050;
    public static final int LISTENER_MAIN = 3051;
    public static final int LISTENER_OTA_DIALOG = 3052;
    public static final int LISTENER_OTA_NORDIC = 3053;
    public static final int LISTENER_BIND_BAND = 3054;
    public static final int LISTENER_BIND_SCALE = 3055;
    public static final int LISTENER_SCALE_TEST = 3056;

    private int listenerID;
    private BtScanner.OnScannerCallBackListener listener;

    public ScannerListener(int listenerID, BtScanner.OnScannerCallBackListener listener) {
        setListenerID(listenerID);
        setListener(listener);
    }

    public int getListenerID() {
        return listenerID;
    }

    public void setListenerID(int listenerID) {
        this.listenerID = listenerID;
    }

    public BtScanner.OnScannerCallBackListener getListener() {
        return listener;
    }

    /**
     * Changing the listener on a registered entry redirects its callbacks, since BtScanner reads
     * getListener on each notification.
     */
    public void setListener(BtScanner.OnScannerCallBackListener listener) {
        this.listener = listener;
    }
}

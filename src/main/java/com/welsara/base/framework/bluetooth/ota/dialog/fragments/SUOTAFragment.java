/*
 * Runs a SUOTA firmware update from the screen and reports how it ended. setDevice loads the image
 * into the manager, startUpdateDevice enables the band's status notifications, and every forwarded
 * GATT broadcast then goes through processStep, which turns the manager's result into a success
 * text and toast or into a failure. Calls must come in that order, because startUpdate returns
 * false while no image is loaded. The disconnected flag, set from outside, makes both entry points
 * do nothing once the link is gone.
 */
package com.welsara.base.framework.bluetooth.ota.dialog.fragments;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.DialogBluetoothManager;

/**
 * Screen of the SUOTA update inside DeviceActivity. It hands the GATT steps to
 * dialogBluetoothManager and shows the outcome; a failure drops the connection, which finishes
 * the activity.
 */
public class SUOTAFragment extends Fragment {

    /**
     * One manager per fragment, so the block and chunk offsets it keeps survive from one step to
     * the next.
     */
    public DialogBluetoothManager dialogBluetoothManager = new DialogBluetoothManager();
    public ProgressBar progressBar;
    private TextView textView;
    private boolean disconnected;

    public SUOTAFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ota, container, false);
        textView = (TextView) view.findViewById(R.id.tv_file_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    /**
     * Must run after onCreateView, because it writes to textView; an unreadable file leaves the
     * manager with no image, so the later startUpdateDevice fails.
     */
    public void setDevice(BluetoothDevice device, String versionName, String filePath) {
        dialogBluetoothManager.setDevice(getActivity(), filePath);
        textView.setText(getString(R.string.connecting));
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }

    public void startUpdateDevice() {
        // After a disconnect nothing is started and no failure is shown.
        if (!disconnected) {
            if (dialogBluetoothManager.startUpdate()) {
                textView.setText(getString(R.string.upgrading));
            } else {
                // Either no image was loaded or the band lacks the SUOTA service; fail shows the
                // error and drops the link.
                fail();
            }
        }
    }

    public void processStep(Intent intent) {
        if (!disconnected) {
            // RESULT_RUNNING leaves the screen as it is while the transfer goes on.
            int result = dialogBluetoothManager.processStep(intent);
            if (result == DialogBluetoothManager.RESULT_DONE) {
                textView.setText(getString(R.string.update_success));
                Toast.makeText(getActivity(), getString(R.string.update_success), Toast.LENGTH_LONG).show();
            } else if (result == DialogBluetoothManager.RESULT_ERROR) {
                fail();
            }
        }
    }

    private void fail() {
        textView.setText(getString(R.string.update_fail));
        Toast.makeText(getActivity(), getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
        // Dropping the connection is what ends the update after a failure.
        dialogBluetoothManager.disconnect();
    }
}

/*
 * Gathers helpers around runtime permissions and related system switches. It checks the location
 * permission together with location being on, notification access and single permissions, and
 * requests the location permissions or one given permission. It also reads the result arrays of a
 * permission request. A dialog fragment tells the user about a refusal and can close the screen
 * afterwards.
 */
package com.welsara.base.framework.dsUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.welsara.base.framework.R;

public class PermissionUtils {

    /**
     * A BLE scan needs the location permission and location turned on.
     */
    public static boolean GPSPermissionCheck(Context context) {
        // Both the fine-location grant and an enabled provider are needed; either one missing
        // gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkGps(context);
    }

    /**
     * Whether location (GPS or network) is turned on.
     */
    public static boolean checkGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so a network-only location mode passes too; a missing service
        // gives false.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void BleGPSPermissionRequest(Activity activity, int requestCode) {
        // Asks for fine and coarse location in one request; the outcome arrives in the activity's
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * Whether this app may read the notifications (its listener is enabled).
     */
    public static boolean isNotifyEnabled(Context context) {
        // Looks for this app's package among those whose notification listener the user has
        // enabled in the system settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the request granted the given permission, or every permission when it is null.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // any stays false unless at least one matching entry was seen, so empty arrays, or a
        // permission not in the request, give false.
        boolean any = false;
        // The loop stops at the shorter array, and a denied match returns false at once: with
        // {FINE, COARSE} and {granted, denied}, asking for FINE gives true and passing null gives
        // false.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission == null || permission.equals(permissions[i])) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    public static void requestPermission(FragmentActivity activity, int requestCode, String permission, boolean finishActivity) {
        // Only the request is made here; the outcome comes back through the activity's result
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Tells that the permission was refused; closes the screen afterwards when asked to.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * The finish flag travels in the arguments bundle, so it is still there when the system
         * recreates the fragment.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The message comes from the gps_disable string; OK only dismisses, which leads to
            // onDismiss.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.gps_disable)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity is checked because the fragment may already be detached when it is
            // dismissed.
            if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}

/*
 * Wraps each request in a Sysdata block of phone details plus an rqdata string. generateSysData
 * reads the app version name, OS release, device model and default-locale language. The
 * manufacturer code is static, so a single value is shared by every Sysdata instance.
 */
package ixdevia.dsnetwork.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Envelope of every cloud request: the phone's sysdata and the encoded request JSON.
 */
public class RequestEntity {

    private Sysdata sysdata;
    private String rqdata;

    /**
     * Builds a new Sysdata on each call and never writes manufCode.
     */
    public static Sysdata generateSysData(Context context) {
        Sysdata sysdata = new Sysdata();
        try {
            sysdata.appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, the version falls back to
            // an empty string, so appVersion is never left null.
            sysdata.appVersion = "";
        }
        sysdata.osVersion = Build.VERSION.RELEASE;
        sysdata.phoneModel = Build.MODEL;
        sysdata.language = Locale.getDefault().getLanguage();
        return sysdata;
    }

    public Sysdata getSysdata() {
        return sysdata;
    }

    public void setSysdata(Sysdata sysdata) {
        this.sysdata = sysdata;
    }

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }

    public static class Sysdata {
        /**
         * The last manufacturer code set; getServerMsg reuses it.
         */
        public static String manufCode;
        private String appVersion;
        private String osVersion;
        private String phoneModel;
        private String language;

        public String getManufCode() {
            return manufCode;
        }

        /**
         * This instance setter writes the static field, so calling it on one Sysdata changes what
         * getManufCode returns on every other instance as well.
         */
        public void setManufCode(String code) {
            manufCode = code;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public String getLanguage() {
            return language;
        }
    }
}

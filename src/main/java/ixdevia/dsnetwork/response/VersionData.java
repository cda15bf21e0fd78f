/*
 * Carries a list of DeviceVer entries; the setter stores the list and the getter returns that same
 * reference.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class VersionData {

    private List<DeviceVer> deviceVer;

    public List<DeviceVer> getDeviceVer() {
        return deviceVer;
    }

    public void setDeviceVer(List<DeviceVer> deviceVer) {
        this.deviceVer = deviceVer;
    }
}

/*
 * Describes one firmware release: an int ver and manufCode, the appurl, and two explanation texts,
 * explains and explainsEN.
 */
package ixdevia.dsnetwork.response;

/**
 * A firmware version; appurl is where its file is downloaded.
 */
public class DeviceVer {

    private int ver;
    /**
     * manufCode is an int here and in MacInfo, but RequestEntity.Sysdata keeps it as a String, so
     * matching a release to the phone's code needs a conversion.
     */
    private int manufCode;
    private String appurl;
    private String explains;
    private String explainsEN;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getManufCode() {
        return manufCode;
    }

    public void setManufCode(int manufCode) {
        this.manufCode = manufCode;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getExplainsEN() {
        return explainsEN;
    }

    public void setExplainsEN(String explainsEN) {
        this.explainsEN = explainsEN;
    }
}

/*
 * Holds one server message in the shape the cloud sends it, with an unchecked getter and setter
 * for each field. Unlike NetworkMsg, the id can be set after construction, and forceShow and
 * msgTime stay an int and text.
 */
package ixdevia.desaypatterns.patterns;

/**
 * One server message as the cloud sends it (JSON keys are the property names). forceShow 1 means
 * true; msgTime is a date-time text.
 */
public class NetworkMsgData {
    private int msgId;
    /**
     * The int is stored exactly as received. Turning 1 into true happens outside this class.
     */
    private int forceShow;
    private int versionCode;
    private int msgType;
    /**
     * This stays raw text and is never parsed here. A malformed value passes through unchanged
     * until something converts it to a Date.
     */
    private String msgTime;
    private String title;
    private String titleEN;
    private String explains;
    private String explainsEN;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getForceShow() {
        return forceShow;
    }

    public void setForceShow(int forceShow) {
        this.forceShow = forceShow;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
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

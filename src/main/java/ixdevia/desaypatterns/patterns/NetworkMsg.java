/*
 * Holds one server message as plain mutable state: the id is fixed by the constructor and has no
 * setter, while every other field keeps its Java default (0, null or false) until a setter fills
 * it. No setter checks or converts its value.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * A server message as kept in hy_network_msg, identified by its message id. Message type 1000 is
 * an app update, 1002 a notice.
 */
public class NetworkMsg {
    /**
     * This is the only field the constructor sets and the only one without a setter, so it stays
     * the same for the object's whole life.
     */
    private int msgId;
    private int phoneType;
    private int msgType;
    private int versionCode;
    private Date msgTime;
    private String title;
    /**
     * This is null unless setTitleEN runs. Nothing here falls back to title when it is missing.
     */
    private String titleEN;
    private String explains;
    private String explainsEN;
    private boolean remind;
    /**
     * This is a boolean here, while NetworkMsgData carries the same value as an int, so a caller
     * must convert it when copying between the two.
     */
    private boolean forceShow;

    public NetworkMsg(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * This returns the stored Date object itself, so changing it changes this message's time. It
     * is null until setMsgTime runs.
     */
    public Date getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Date msgTime) {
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

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }
}

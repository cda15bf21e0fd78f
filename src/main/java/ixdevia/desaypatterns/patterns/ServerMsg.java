/*
 * Carries a single message-type code that starts as MSG_TYPE_ANDROID (1000); setMsgType stores any
 * int, including MSG_TYPE_IOS (1001).
 */
package ixdevia.desaypatterns.patterns;

public class ServerMsg {
    private int msgType = MSG_TYPE_ANDROID;

    public static final int MSG_TYPE_ANDROID = 1000;

    public static final int MSG_TYPE_IOS = 1001;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}

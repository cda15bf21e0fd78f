package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * The QQ platform (see Platform for what sign-in does here).
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}

package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * The Wechat platform (see Platform for what sign-in does here).
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}

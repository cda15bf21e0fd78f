package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * The Facebook platform (see Platform for what sign-in does here).
 */
public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }
}

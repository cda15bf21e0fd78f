package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * The SinaWeibo platform (see Platform for what sign-in does here).
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}

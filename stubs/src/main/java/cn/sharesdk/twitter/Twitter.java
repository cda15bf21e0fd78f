package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * The Twitter platform (see Platform for what sign-in does here).
 */
public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter() {
        super(NAME);
    }
}

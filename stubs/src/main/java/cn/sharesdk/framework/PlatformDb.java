package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * What a platform knows of its signed-in user.
 */
public class PlatformDb {
    private final Map<String, String> mValues = new HashMap<String, String>();

    public String get(String key) {
        return mValues.get(key);
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }
}

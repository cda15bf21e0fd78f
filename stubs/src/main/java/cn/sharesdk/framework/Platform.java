package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/*
 * Stand-in for ShareSDK (no registry here serves it), written from this app's calls.
 * Sign-in is not rebuilt: authorize() completes with the user that the system property
 * "sharesdk.user" names, as "id" or "id:name" (the name is the id when left out), and cancels
 * when the property is not set. The listener is told on the main thread, as after a sign-in
 * screen. The user has no icon; "unionid" is the id.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final String USER_PROPERTY = "sharesdk.user";

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSsoDisabled;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void SSOSetting(boolean disable) {
        mSsoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        final String user = System.getProperty(USER_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (user == null || user.length() == 0) {
                    mListener.onCancel(Platform.this, ACTION_AUTHORIZING);
                    return;
                }
                int colon = user.indexOf(':');
                String id = colon < 0 ? user : user.substring(0, colon);
                String name = colon < 0 ? user : user.substring(colon + 1);
                mDb.put("userID", id);
                mDb.put("nickname", name);
                mDb.put("unionid", id);
                mDb.put("icon", "");
                mListener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public String toString() {
        return mName;
    }
}

package com.github.mikephil.charting.components;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * The legend; the app turns it off everywhere, and this stand-in draws none.
 */
public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}

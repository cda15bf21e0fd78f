package io.fotoapparat;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * Holds the current Fotoapparat; switching while started stops the old one and starts the new.
 */
public class FotoapparatSwitcher {
    private Fotoapparat mCurrent;
    private boolean mStarted;

    private FotoapparatSwitcher(Fotoapparat fotoapparat) {
        mCurrent = fotoapparat;
    }

    public static FotoapparatSwitcher withDefault(Fotoapparat fotoapparat) {
        return new FotoapparatSwitcher(fotoapparat);
    }

    public void start() {
        mCurrent.start();
        mStarted = true;
    }

    public void stop() {
        mCurrent.stop();
        mStarted = false;
    }

    public Fotoapparat getCurrentFotoapparat() {
        return mCurrent;
    }

    public void switchTo(Fotoapparat fotoapparat) {
        if (mStarted) {
            mCurrent.stop();
            fotoapparat.start();
        }
        mCurrent = fotoapparat;
    }
}

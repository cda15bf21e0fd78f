package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.FocusMode;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public class FocusModeSelectors {
    public static SelectorFunction<FocusMode> continuousFocus() {
        return Selectors.value(FocusMode.CONTINUOUS_FOCUS);
    }

    public static SelectorFunction<FocusMode> autoFocus() {
        return Selectors.value(FocusMode.AUTO);
    }

    public static SelectorFunction<FocusMode> fixed() {
        return Selectors.value(FocusMode.FIXED);
    }
}

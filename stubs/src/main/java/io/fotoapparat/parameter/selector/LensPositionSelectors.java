package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.LensPosition;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public class LensPositionSelectors {
    public static SelectorFunction<LensPosition> lensPosition(LensPosition position) {
        return Selectors.value(position);
    }
}

package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.Size;

import java.util.Collection;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public class SizeSelectors {
    public static SelectorFunction<Size> biggestSize() {
        return new SelectorFunction<Size>() {
            @Override
            public Size select(Collection<Size> items) {
                Size biggest = null;
                for (Size s : items) {
                    if (biggest == null || s.width * s.height > biggest.width * biggest.height) {
                        biggest = s;
                    }
                }
                return biggest;
            }
        };
    }
}

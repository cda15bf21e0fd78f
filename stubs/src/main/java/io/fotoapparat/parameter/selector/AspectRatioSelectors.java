package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.Size;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public class AspectRatioSelectors {
    /** Applies the function to the 4:3 sizes only. */
    public static SelectorFunction<Size> standardRatio(final SelectorFunction<Size> function) {
        return new SelectorFunction<Size>() {
            @Override
            public Size select(Collection<Size> items) {
                List<Size> standard = new ArrayList<Size>();
                for (Size s : items) {
                    if (Math.abs((double) s.width / s.height - 4.0 / 3.0) < 0.01) {
                        standard.add(s);
                    }
                }
                return function.select(standard);
            }
        };
    }
}

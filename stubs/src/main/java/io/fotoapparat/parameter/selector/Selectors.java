package io.fotoapparat.parameter.selector;

import java.util.Collection;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public class Selectors {
    /** The pick of the first function that picks anything. */
    @SafeVarargs
    public static <T> SelectorFunction<T> firstAvailable(final SelectorFunction<T>... functions) {
        return new SelectorFunction<T>() {
            @Override
            public T select(Collection<T> items) {
                for (SelectorFunction<T> f : functions) {
                    T picked = f.select(items);
                    if (picked != null) {
                        return picked;
                    }
                }
                return null;
            }
        };
    }

    /** The value if offered, else null. */
    static <T> SelectorFunction<T> value(final T value) {
        return new SelectorFunction<T>() {
            @Override
            public T select(Collection<T> items) {
                return items.contains(value) ? value : null;
            }
        };
    }
}

package io.fotoapparat.parameter.selector;

import java.util.Collection;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * Picks one of the values a camera offers, or null.
 */
public interface SelectorFunction<T> {
    T select(Collection<T> items);
}

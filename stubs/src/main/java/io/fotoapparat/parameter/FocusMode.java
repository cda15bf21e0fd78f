package io.fotoapparat.parameter;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public enum FocusMode {
    CONTINUOUS_FOCUS, AUTO, FIXED
}

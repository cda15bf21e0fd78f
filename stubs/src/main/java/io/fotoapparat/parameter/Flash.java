package io.fotoapparat.parameter;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 */
public enum Flash {
    AUTO_RED_EYE, AUTO, TORCH, OFF
}

package com.solbevio.healthscale;

/**
 * Authorisation states of CsAlgoBuilderEx.
 */
final class b {
    /** Trial used up, or activation refused: results are blocked. */
    static final int a = 0;
    /** Activated. */
    static final int b = 1;
    /** Trial use. */
    static final int c = 2;
}

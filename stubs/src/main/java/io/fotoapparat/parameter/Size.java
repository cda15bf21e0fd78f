package io.fotoapparat.parameter;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * A picture size in pixels.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

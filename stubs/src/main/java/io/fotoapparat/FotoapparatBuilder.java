/*
 * build() passes these fields to Fotoapparat's constructor; the scale type is kept but never read,
 * so the preview ignores it, unlike fotoapparat 1.x.
 */
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.Size;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.view.CameraView;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * Collects the view and the selectors a Fotoapparat is built with.
 */
public class FotoapparatBuilder {
    final Context context;
    CameraView view;
    ScaleType scaleType = ScaleType.CENTER_CROP;
    SelectorFunction<Size> photoSize;
    SelectorFunction<LensPosition> lensPosition;
    SelectorFunction<FocusMode> focusMode;
    SelectorFunction<Flash> flash;

    FotoapparatBuilder(Context context) {
        this.context = context;
    }

    public FotoapparatBuilder into(CameraView view) {
        this.view = view;
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FotoapparatBuilder photoSize(SelectorFunction<Size> selector) {
        this.photoSize = selector;
        return this;
    }

    public FotoapparatBuilder lensPosition(SelectorFunction<LensPosition> selector) {
        this.lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder focusMode(SelectorFunction<FocusMode> selector) {
        this.focusMode = selector;
        return this;
    }

    public FotoapparatBuilder flash(SelectorFunction<Flash> selector) {
        this.flash = selector;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(this);
    }
}

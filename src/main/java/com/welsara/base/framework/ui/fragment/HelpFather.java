/*
 * Abstract base whose subclasses each supply a View through getView.
 */
package com.welsara.base.framework.ui.fragment;

import android.view.View;

public abstract class HelpFather {

    public abstract View getView();

}

/*
 * Displays one fixed description page by inflating pai_descri_3 into the inherited rootView; the
 * update hook does nothing here.
 */
package com.welsara.base.framework.ui.fragment.PaiDecription;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.fragment.MainBaseFragment;

public class PaiWorkFragmentThree extends MainBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout root's layout_ attributes are not resolved against
        // container, and nothing is attached here.
        rootView = inflater.inflate(R.layout.pai_descri_3, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Context context, int steps) {

    }
}

package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.Activities.FindPwdActivity;

/**
 * Last step of the password reset: the new password is set. Back no longer steps back to the
 * password form; it and the done button close the reset and return to the login screen.
 */
public class ReSetPwdSucceseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FindPwdActivity) getActivity()).setCanBack(false);
        View rootView = inflater.inflate(R.layout.fragment_forgetpsw_three, null);
        rootView.findViewById(R.id.btn_finish).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        getActivity().finish();
    }
}

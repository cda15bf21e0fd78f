/*
 * Abstract support-library Fragment base that exposes public act and rootView fields and requires
 * each subclass to implement update(context, id).
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welsara.base.framework.ui.MainActivity;

public abstract class MainBaseFragment extends Fragment {
	public MainActivity act;
	public View rootView;

	/**
	 * 更新数据
	 */
	public abstract void update(Context context, int id);
}

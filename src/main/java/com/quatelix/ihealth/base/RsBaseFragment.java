package com.quatelix.ihealth.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the subclass builds its content view, then finds its views, wires
 * its listeners and loads its data, in that order.
 */
public abstract class RsBaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mContext;
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = initContentView(inflater);
		initView();
		initListener();
		initData();
		return view;
	}

	protected abstract View initContentView(LayoutInflater inflater);

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();
}

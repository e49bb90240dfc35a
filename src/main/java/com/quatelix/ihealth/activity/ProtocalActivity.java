/*
 * Puts a ProtocalFragment, built from the launching intent's extras, into the activity's content
 * area, and reports each resume and pause to RsUmengManage.
 */
package com.quatelix.ihealth.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quatelix.ihealth.fragments.ProtocalFragment;
import com.quatelix.ihealth.utils.helper.RsUmengManage;

/**
 * The launcher screen: shows the user agreement.
 */
public class ProtocalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after a recreation the fragment manager restores the fragment
		// itself, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, ProtocalFragment.instance(getIntent().getExtras()))
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RsUmengManage.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RsUmengManage.getInstance().onPause(this);
	}
}

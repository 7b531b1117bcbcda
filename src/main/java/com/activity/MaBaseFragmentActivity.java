package com.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that show fragments.
 */
public class MaBaseFragmentActivity extends FragmentActivity {
	protected boolean m_bIsActivityFinished = false;

	@Override
	protected void onDestroy() {
		m_bIsActivityFinished = true;
		super.onDestroy();
	}
}

package com.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belralin.R;

/**
 * Base of the app's screens, whose layouts hold a title, a back button and a menu button.
 */
public class MaBaseActivity extends Activity {

	/**
	 * Turns the menu button into a Save button.
	 */
	protected void changeToSave() {
		Button btnMenu = findViewById(R.id.btn_menu);
		btnMenu.setText(R.string.all_save);
		btnMenu.setVisibility(View.VISIBLE);
	}

	protected void setBackButton() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	public void setTitle(int s32TitleId) {
		super.setTitle(s32TitleId);
		((TextView) findViewById(R.id.tv_title)).setText(s32TitleId);
	}
}

/*
 * Lets the user pick a sex with two radio buttons and submit it. init loads the User from UserDao
 * and checks the matching button, and each change is written into that same object. The title's
 * right button passes the object to startImprove, whose callbacks either close the screen or
 * re-enable the button.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.oblaria.db.UserDao;
import com.oblaria.model.User;

public class SexEditAc extends BasePersonalImproveActivity implements
		RadioGroup.OnCheckedChangeListener {
	private User user;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_sex_edit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("修改性别");
		setTitleButtonVisibility(true, false, true);
		getTitleRightButton2().setImageResource(R.drawable.right);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		user = new UserDao(this).get();
		// A stored 0 checks the woman button, and any other value checks the man button.
		switch (user.getSex()) {
		case 0:
			radioGroup.check(R.id.RadioButton_woman);
			break;
		default:
			radioGroup.check(R.id.RadioButton_man);
			break;
		}
		// Registered after the initial check, so preselecting a button does not call
		// onCheckedChanged and rewrite the user.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.RadioButton_woman:
			user.setSex((byte) 0);
			break;
		case R.id.RadioButton_man:
			user.setSex((byte) 1);
			break;
		}
	}

	@Override
	public void onTitleRightBtn2Click(View view) {
		// Disabled while the request runs to stop repeated submissions; onImproveFailed enables it
		// again.
		getTitleRightButton2().setEnabled(false);
		startImprove(user);
	}

	@Override
	protected void onImproveSuccess() {
		finish();
	}

	@Override
	protected void onImproveFailed() {
		getTitleRightButton2().setEnabled(true);
	}
}

/*
 * Birthday editor. It fills the date picker from the stored "year-month-day" string. On confirm it
 * disables the button, writes the picked date into the user and hands the user to startImprove.
 * Success closes the screen; failure re-enables the button.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.oblaria.db.UserDao;
import com.oblaria.model.User;

public class PersonalDayPickupAc extends BasePersonalImproveActivity {
	private DatePicker mDatePicker;
	private User user;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_personal_daypickup;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("选择生日日期");
		setTitleButtonVisibility(true, false, true);
		getTitleRightButton2().setImageResource(R.drawable.right);

		mDatePicker = (DatePicker) findViewById(R.id.DatePicker);

		UserDao userDao = new UserDao(this);
		user = userDao.get();
		if (user.getBirthday() != null) {
			String[] date = user.getBirthday().split("-");

			// Only a value with exactly three parts is applied; otherwise the picker keeps its
			// default date. A part that is not a number makes parseInt throw.
			if (date != null && date.length == 3) {
				// DatePicker months start at 0, so a stored "1990-3-7" sets month index 2.
				mDatePicker.init(Integer.parseInt(date[0]),
						Integer.parseInt(date[1]) - 1,
						Integer.parseInt(date[2]), null);
			}
		}
	}

	@Override
	public void onTitleRightBtn2Click(View view) {
		// Disabled so a second tap cannot send another request while this one is pending.
		getTitleRightButton2().setEnabled(false);

		// Written without zero padding: year 2001, month index 0, day 5 is stored as "2001-1-5".
		user.setBirthday(new StringBuilder().append(mDatePicker.getYear())
				.append("-").append(mDatePicker.getMonth() + 1).append("-")
				.append(mDatePicker.getDayOfMonth()).toString());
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

/*
 * Robolectric tests of the profile screen and its edit screens against the server. logIn registers
 * and logs in a fresh phone before each test. edit() clicks a profile row and builds the edit
 * screen it started. confirm() presses the title's right button and checks that the stored user
 * stays unchanged until the success toast. A second test gives the client a session the server
 * rejects or has replaced, and checks that the edit logs the user out back to Login.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.oblaria.db.CookiesDao;
import com.oblaria.db.UserDao;
import com.oblaria.model.User;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile shows the stored user; each edit goes to the server with improve and is kept once it accepts. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAcTest {
	private final UserDao users = new UserDao(RuntimeEnvironment.getApplication());
	private final CookiesDao cookies = new CookiesDao(RuntimeEnvironment.getApplication());
	private String phone;

	@Before
	public void logIn() {
		cookies.delete();
		phone = Account.register(Account.newPhone(), "pass1");
		LoginAc login = Account.login(phone, "pass1");
		Wait.until(login::isFinishing);
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the profile row and opens the edit screen it starts. */
	private static <T extends BasePersonalImproveActivity> T edit(PersonalAc personal, String row, Class<T> type) {
		Account.click(personal, row);
		// Builds the edit activity from the intent PersonalAc just started, so it carries whatever
		// PersonalAc put in it.
		return Robolectric.buildActivity(type, shadowOf(personal).getNextStartedActivity()).setup().get();
	}

	/**
	 * Joins the six editable fields with a bar so that one assertEquals compares the whole
	 * profile.
	 */
	private static String profile(User user) {
		return String.join("|", user.getNickName(), user.getLocation(), user.getSignature(), user.getEmail(),
				user.getSexString(), user.getBirthday());
	}

	private void confirm(BasePersonalImproveActivity edit) {
		String before = profile(users.get());
		edit.getTitleRightButton2().performClick();
		// kept locally only once the server has accepted it
		assertEquals(before, profile(users.get()));
		Account.toast("修改成功");
		// Acceptance by the server also closes the edit screen.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void eachFieldIsSentWithImproveAndShownOnReturn() {
		ActivityController<PersonalAc> controller = Robolectric.buildActivity(PersonalAc.class).setup();
		PersonalAc personal = controller.get();
		assertEquals(phone, shown(personal, R.id.TextView_nickname));
		assertEquals("男", shown(personal, R.id.TextView_sex));
		String[][] rows = { { "昵称", "小柳" }, { "所在地", "柳北区" }, { "个性签名", "早班车" }, { "邮箱", "a@b.cn" } };
		for (String[] row : rows) {
			PersonalStringEditAc edit = edit(personal, row[0], PersonalStringEditAc.class);
			Account.type(edit, R.id.EditText, row[1]);
			confirm(edit);
		}
		SexEditAc sex = edit(personal, "性别", SexEditAc.class);
		sex.findViewById(R.id.RadioButton_woman).performClick();
		confirm(sex);
		PersonalDayPickupAc day = edit(personal, "生日", PersonalDayPickupAc.class);
		((DatePicker) day.findViewById(R.id.DatePicker)).updateDate(1990, 4, 6);
		confirm(day);

		// The shown fields are read after a pause and resume cycle, when every edited value is
		// expected on screen.
		controller.pause().resume();
		assertEquals("小柳|柳北区|早班车|a@b.cn|女|1990-5-6|" + phone, String.join("|",
				shown(personal, R.id.TextView_nickname), shown(personal, R.id.TextView_localtion),
				shown(personal, R.id.TextView_signature), shown(personal, R.id.TextView_email),
				shown(personal, R.id.TextView_sex), shown(personal, R.id.TextView_birthday),
				shown(personal, R.id.TextView_phone)));
		// Reopening the birthday editor starts its picker on the stored year.
		assertEquals(1990, ((DatePicker) edit(personal, "生日", PersonalDayPickupAc.class)
				.findViewById(R.id.DatePicker)).getYear());

		// the server kept them: a new login brings them back
		users.delete();
		// The local user was deleted just before, so the values checked next can only come from
		// the login reply.
		Wait.until(Account.login(phone, "pass1")::isFinishing);
		assertEquals("小柳|柳北区|早班车|a@b.cn|女|1990-5-6", profile(users.get()));
	}

	@Test
	public void offlineOrLoggedInElsewhereLogsOut() {
		String[] toasts = { "已离线，请重新登录", "账号已在别处登录，请修改密码" };
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				// the server no longer knows the session
				cookies.save("JSESSIONID=gone");
			} else {
				// Second pass: a new login gets a fresh session and the old one is saved back, so
				// the server receives a session it has replaced.
				String session = cookies.get();
				cookies.delete();
				Wait.until(Account.login(phone, "pass1")::isFinishing);
				cookies.save(session);
			}
			// Both passes expect the same outcome: the edit's reply closes both screens, starts
			// Login, and clears the user and the cookie.
			PersonalAc personal = Robolectric.buildActivity(PersonalAc.class).setup().get();
			PersonalStringEditAc edit = edit(personal, "昵称", PersonalStringEditAc.class);
			Account.type(edit, R.id.EditText, "小柳");
			edit.getTitleRightButton2().performClick();
			Account.toast(toasts[i]);
			assertTrue(personal.isFinishing() && edit.isFinishing());
			assertEquals(LoginAc.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
			assertNull(users.get());
			assertNull(cookies.get());
			// Logging in again at the end of each pass leaves a live session and a stored user for
			// the next pass.
			Wait.until(Account.login(phone, "pass1")::isFinishing);
			assertEquals(phone, users.get().getNickName());
		}
	}
}

/*
 * Robolectric tests of the login screen against the server through the Account helpers. Each case
 * first empties the stored user and cookie, registers a fresh phone number, logs in, and then
 * checks the toast, the next started screen and what UserDao holds.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.oblaria.db.CookiesDao;
import com.oblaria.db.UserDao;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server checks account and password, the user is stored and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginAcTest {
	private final UserDao users = new UserDao(RuntimeEnvironment.getApplication());
	private final CookiesDao cookies = new CookiesDao(RuntimeEnvironment.getApplication());

	/**
	 * Clearing both stores before each test keeps a user or session left by an earlier test from
	 * affecting what users.get() returns here.
	 */
	@Before
	public void emptyStore() {
		users.delete();
		cookies.delete();
	}

	@Test
	public void logsInStoresTheUserAndOpensHome() {
		String phone = Account.register(Account.newPhone(), "pass1");
		LoginAc login = Account.login(phone, "pass1");
		// Waiting until the screen finishes means the reply has been handled before the next
		// started activity and the stored user are read.
		Wait.until(login::isFinishing);
		Account.toast("登录成功");
		assertEquals(HomeAc.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, users.get().getUserName());
		assertEquals(phone, users.get().getNickName());
	}

	@Test
	public void emptyFieldsSendNothingAndAWrongPasswordFails() {
		LoginAc login = Account.login("", "pass1");
		Account.toast("请输入账号");
		Account.type(login, R.id.EditText_phone, "13900000000");
		Account.type(login, R.id.EditText_password, "");
		Account.click(login, "登录");
		Account.toast("请输入密码");
		// no request was queued: the queue numbers its first request 1
		assertEquals(1, login.getRequestQueue().getSequenceNumber());

		String phone = Account.register(Account.newPhone(), "pass1");
		login = Account.login(phone, "pass2");
		Account.toast("登录失败");
		// A refused password leaves the screen open and stores no user. The empty store set up in
		// emptyStore is what makes the assertNull meaningful.
		assertFalse(login.isFinishing());
		assertNull(users.get());
	}
}

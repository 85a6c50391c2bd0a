/*
 * Robolectric test of logging out from Settings. After a fresh login it opens Home, Personal and
 * Settings, taps 退出登录 on Settings, and checks that all three finish, Login is started, and UserDao
 * and CookiesDao are empty. A Personal screen opened afterwards toasts that the user has logged
 * out and closes.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.oblaria.db.CookiesDao;
import com.oblaria.db.UserDao;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 退出登录 forgets the user and the session and leaves only Login. */
@RunWith(RobolectricTestRunner.class)
public class SettingAcTest {
	@Test
	public void logOutForgetsUserAndCookieAndLeavesOnlyLogin() {
		new CookiesDao(RuntimeEnvironment.getApplication()).delete();
		String phone = Account.register(Account.newPhone(), "pass1");
		Wait.until(Account.login(phone, "pass1")::isFinishing);
		Activity[] open = { Robolectric.buildActivity(HomeAc.class).setup().get(),
				Robolectric.buildActivity(PersonalAc.class).setup().get(),
				Robolectric.buildActivity(SettingAc.class).setup().get() };
		// Only Settings is clicked, yet Home and Personal must finish too.
		Account.click(open[2], "退出登录");
		for (Activity activity : open)
			assertTrue(activity.isFinishing());
		assertEquals(LoginAc.class.getName(), shadowOf(open[2]).getNextStartedActivity().getComponent().getClassName());
		assertNull(new UserDao(open[2]).get());
		assertNull(new CookiesDao(open[2]).get());

		PersonalAc personal = Robolectric.buildActivity(PersonalAc.class).setup().get();
		Account.toast("用户已退出登录");
		assertTrue(personal.isFinishing());
	}
}

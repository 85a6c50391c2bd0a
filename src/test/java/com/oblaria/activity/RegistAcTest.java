/*
 * Robolectric tests of the register screen against the server. askCode types a phone and taps the
 * code button. submit types the code and a password, taps register and checks the toast. The code
 * is read back with Account.smsCode. The button's countdown is kept by RegistCountDownCache, so it
 * carries over to a new screen. Each test clears the cookie first.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.oblaria.db.CookiesDao;
import com.oblaria.db.Sp.RegistCountDownCache;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Registering with the SMS code the server sends; the code button's 120 s countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegistAcTest {
	private final CookiesDao cookies = new CookiesDao(RuntimeEnvironment.getApplication());

	@Before
	public void emptyStore() {
		cookies.delete();
	}

	private static RegistAc open() {
		return Robolectric.buildActivity(RegistAc.class).setup().get();
	}

	private static Button codeButton(RegistAc regist) {
		return regist.findViewById(R.id.Button_userCode);
	}

	private static void askCode(RegistAc regist, String phone) {
		Account.type(regist, R.id.EditText_phone, phone);
		Account.click(regist, "获取验证码");
	}

	private static void submit(RegistAc regist, String code, String toast) {
		Account.type(regist, R.id.EditText_userCode, code);
		Account.type(regist, R.id.EditText_password, "pass1");
		Account.click(regist, "注册");
		Account.toast(toast);
	}

	@Test
	public void registersWithTheSmsCodeAndTheAccountLogsIn() {
		String phone = Account.newPhone();
		RegistAc regist = open();
		askCode(regist, phone);
		Account.toast("验证码已发送，请等待接收");
		// Once the code is sent, the button shows the seconds left, starting at 120.
		assertEquals("120", codeButton(regist).getText().toString());
		Account.click(regist, "同意用户协议");
		submit(regist, Account.smsCode(phone), "注册成功");
		assertTrue(regist.isFinishing());
		// A new screen opened after a successful registration shows the normal label, so no
		// countdown carries over after success.
		assertEquals("获取验证码", codeButton(open()).getText().toString());

		LoginAc login = Account.login(phone, "pass1");
		Wait.until(login::isFinishing);
	}

	@Test
	public void countdownSurvivesLeavingAndStartsOnlyWhenSent() {
		RegistAc regist = open();
		askCode(regist, "123");
		Account.toast("手机号不合法");
		// An already registered number is refused, and like the invalid one it leaves the button
		// enabled with no countdown.
		askCode(regist, Account.register(Account.newPhone(), "pass1"));
		Account.toast("获取验证码失败，手机号已被注册");
		assertTrue(codeButton(regist).isEnabled());

		ActivityController<RegistAc> first = Robolectric.buildActivity(RegistAc.class).setup();
		askCode(first.get(), Account.newPhone());
		Account.toast("验证码已发送，请等待接收");
		// Destroying the screen does not stop the countdown: a new screen opens with the button
		// disabled and more than 100 of the 120 seconds left.
		first.pause().stop().destroy();
		Button again = codeButton(open());
		assertFalse(again.isEnabled());
		int left = Integer.parseInt(again.getText().toString());
		assertTrue(left > 100 && left <= 120);
	}

	@Test
	public void eachRefusalOfTheServerHasItsToast() {
		String phone = Account.newPhone();
		RegistAc regist = open();
		askCode(regist, phone);
		Account.toast("验证码已发送，请等待接收");
		String code = Account.smsCode(phone);
		submit(regist, code, "同意协议后才能注册");
		Account.click(regist, "同意用户协议");
		// Each refusal is checked while it is the only thing wrong, so agreement comes before the
		// wrong code, and the right phone is typed back before the expiry check.
		submit(regist, "000000", "验证码错误");
		Account.type(regist, R.id.EditText_phone, Account.newPhone());
		submit(regist, code, "用户名不合法");
		Account.type(regist, R.id.EditText_phone, phone);
		// Setting sms.lifetime to -1 is what turns the same code into 验证码过期. Clearing it in
		// finally keeps later submits and tests free of it.
		System.setProperty("sms.lifetime", "-1");
		try {
			submit(regist, code, "验证码过期");
		} finally {
			System.clearProperty("sms.lifetime");
		}
		// meanwhile another phone registers the same number
		String session = cookies.get();
		// Swapping the cookie out and back lets Account.register act as a separate client while
		// regist keeps its own session.
		cookies.delete();
		RegistCountDownCache.deleteTime(regist);
		Account.register(phone, "pass2");
		cookies.save(session);
		submit(regist, code, "手机号已被注册");
		assertFalse(regist.isFinishing());
	}
}

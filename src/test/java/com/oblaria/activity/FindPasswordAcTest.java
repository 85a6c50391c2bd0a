/*
 * Tests of FindPasswordAc's reset flow. The phone asks for an SMS code, then code, password and
 * repeat are submitted, and each outcome is checked by its toast. Account helpers register
 * numbers, type into fields, click buttons by text, check toasts, read the code sent and log in.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.oblaria.db.CookiesDao;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new password for the phone's account, with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordAcTest {
	private FindPasswordAc find;

	@Before
	public void open() {
		// Clears the stored session cookie so no earlier login carries into the reset.
		new CookiesDao(RuntimeEnvironment.getApplication()).delete();
		find = Robolectric.buildActivity(FindPasswordAc.class).setup().get();
	}

	/**
	 * Types the phone, asks for a code and checks the toast. It returns the code sent to that
	 * phone.
	 */
	private String askCode(String phone) {
		Account.type(find, R.id.EditText_phone, phone);
		Account.click(find, "获取验证码");
		Account.toast("验证码已发送，请等待接收");
		return Account.smsCode(phone);
	}

	private void submit(String code, String password, String repeat, String toast) {
		Account.type(find, R.id.EditText_userCode, code);
		Account.type(find, R.id.EditText_password, password);
		Account.type(find, R.id.EditText_repassword, repeat);
		Account.click(find, "提交");
		Account.toast(toast);
	}

	@Test
	public void theCodeChangesThePasswordOfThePhonesAccount() {
		String phone = Account.register(Account.newPhone(), "old");
		submit(askCode(phone), "new", "new", "密码修改成功");
		assertTrue(find.isFinishing());
		Account.login(phone, "old");
		Account.toast("登录失败");
		LoginAc login = Account.login(phone, "new");
		Wait.until(login::isFinishing);
	}

	@Test
	public void badPhoneWrongOrExpiredCodeAndMismatchAreRefused() {
		Button codeButton = find.findViewById(R.id.Button_userCode);
		// Both numbers are refused by the phone check, and the code button stays enabled.
		for (String phone : new String[] { "12012345678", "15412345678" }) {
			Account.type(find, R.id.EditText_phone, phone);
			Account.click(find, "获取验证码");
			Account.toast("请输入正确的手机号码");
			assertTrue(codeButton.isEnabled());
		}
		// a phone with no account gets no code
		Account.type(find, R.id.EditText_phone, Account.newPhone());
		Account.click(find, "获取验证码");
		Account.toast("获取验证码失败");
		// The button text is unchanged, so no countdown started.
		assertEquals("获取验证码", codeButton.getText().toString());

		String code = askCode(Account.register(Account.newPhone(), "old"));
		// Once a code is sent, the button is disabled.
		assertFalse(codeButton.isEnabled());
		submit(code, "new", "neu", "两次输入的密码不一致");
		submit("111111", "new", "new", "验证码错误");
		// With sms.lifetime set to -1, the valid code is expected to be refused as expired. The
		// finally block clears the property so other tests are unaffected.
		System.setProperty("sms.lifetime", "-1");
		try {
			submit(code, "new", "new", "验证码过期");
		} finally {
			System.clearProperty("sms.lifetime");
		}
		assertFalse(find.isFinishing());
	}
}

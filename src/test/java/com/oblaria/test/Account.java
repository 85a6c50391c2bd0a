package com.oblaria.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaria.activity.LoginAc;
import com.oblaria.activity.R;
import com.oblaria.activity.RegistAc;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the account screens as a user would: types, clicks, reads toasts and the SMS codes the server prints. */
public final class Account {
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 10000000));
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
	}

	private Account() {}

	/** A phone number no test has used in this JVM, of a kind FindPasswordAc accepts. */
	public static String newPhone() {
		return String.format("139%08d", next.incrementAndGet());
	}

	/** Waits for the code the server prints for this phone, and forgets what was printed up to it. */
	public static String smsCode(String phone) {
		Pattern sms = Pattern.compile("SMS " + phone + " (\\d+)");
		String[] code = new String[1];
		Wait.until(() -> {
			synchronized (printed) {
				Matcher m = sms.matcher(printed.toString());
				if (m.find()) {
					code[0] = m.group(1);
					printed.reset();
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view of the screen's content that shows this text, or the clickable row that holds it. */
	public static void click(Activity activity, String text) {
		View view = find(activity.findViewById(R.id.FrameLayout_content), text);
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits until the newest toast shows this text, then forgets the toasts shown so far. */
	public static void toast(String text) {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Registers the phone through RegistAc, with its SMS code. */
	public static String register(String phone, String password) {
		RegistAc regist = Robolectric.buildActivity(RegistAc.class).setup().get();
		type(regist, R.id.EditText_phone, phone);
		click(regist, "获取验证码");
		type(regist, R.id.EditText_userCode, smsCode(phone));
		toast("验证码已发送，请等待接收");
		type(regist, R.id.EditText_password, password);
		click(regist, "同意用户协议");
		click(regist, "注册");
		Wait.until(regist::isFinishing);
		return phone;
	}

	/** Types the account and password into LoginAc and clicks 登录. */
	public static LoginAc login(String phone, String password) {
		LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
		type(login, R.id.EditText_phone, phone);
		type(login, R.id.EditText_password, password);
		click(login, "登录");
		return login;
	}
}

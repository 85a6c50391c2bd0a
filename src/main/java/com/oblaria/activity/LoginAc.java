/*
 * Shows a login form and checks that the account field and then the password field are non-empty.
 * It posts both values as one JSON string under "data", with the action "login". When the
 * response's "error" field is 0, the user built from the response is saved through UserDao, the
 * home screen opens and this screen closes. Any other code, or a network error, shows a "login
 * failed" toast. The register and forgot-password buttons only open their screens.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.db.UserDao;
import com.oblaria.model.User;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.lk.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAc extends BaseNetActivity {
	private EditText mEditText_phone;
	private EditText mEditText_password;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_login;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("登录");
		setFilpToSwitch(false);
		setTitleButtonVisibility(false, false, false);
		setDrawerEnabled(false);

		mEditText_phone = (EditText) findViewById(R.id.EditText_phone);
		mEditText_password = (EditText) findViewById(R.id.EditText_password);
	}

	/**
	 * 注册
	 */
	public void onRegist(View view) {
		startActivity(new Intent(this, RegistAc.class));
	}

	/**
	 * 登录
	 */
	public void onLogin(View view) {
		// The password is checked only after the account passes, so one tap shows at most one
		// "please enter" toast.
		if (checkAccount()) {
			if (checkPassword()) {
				startLogin();
			}
		}
	}

	/**
	 * 忘记密码
	 */
	public void onForgotPassword(View view) {
		startActivity(new Intent(this, FindPasswordAc.class));
	}

	/**
	 * 检查账号
	 */
	private boolean checkAccount() {
		// Only an empty string fails; text made only of spaces counts as filled in.
		boolean ifPositive = false;

		String phone = mEditText_phone.getText().toString();
		if (phone.length() == 0) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else {
			ifPositive = true;
		}

		return ifPositive;
	}

	/**
	 * 检查密码
	 */
	private boolean checkPassword() {
		boolean ifPositive = false;

		String password = mEditText_password.getText().toString();
		if (password.length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			ifPositive = true;
		}

		return ifPositive;
	}

	/**
	 * 开始登录验证
	 */
	private void startLogin() {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = null;
		// If building the JSON fails, the method shows an internal-error toast and returns before
		// any request is queued.
		try {
			data = new JSONObject();
			data.put("account", mEditText_phone.getText().toString());
			data.put("password", mEditText_password.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "内部错误", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("action", "login");
		// The credentials travel as one serialized JSON object inside the form parameter "data",
		// next to the action name.
		params.put("data", data.toString());

		addPostRequest(Contants.HTTP + "servlet/login", params, onLoginResponseListener);
	}

	/**
	 * Passed into onLoginResponseListener, so network failures show the same "login failed" toast
	 * as a rejected login.
	 */
	private Response.ErrorListener onLoginErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			e.printStackTrace();
			Toast.makeText(LoginAc.this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	};

	private JSONObjectResponseListener onLoginResponseListener = new JSONObjectResponseListener(onLoginErrorListener) {
		@Override
		public void onResponse(JSONObject response) {
			Log.v(response.toString());
			// optInt gives 0 when "error" is missing, so a response without that field takes the
			// success branch.
			if (response.optInt("error") == 0) {// 登录成功
				saveLoginedUser(new User(response));
				Toast.makeText(LoginAc.this, "登录成功", Toast.LENGTH_SHORT).show();

				startActivity(new Intent(LoginAc.this, HomeAc.class));
				// Finishing removes the login screen from the back stack, so Back from the home
				// screen does not return here.
				finish();
			} else {
				Toast.makeText(LoginAc.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 保存登录用户
	 */
	private void saveLoginedUser(User loginUser) {
		UserDao userDao = new UserDao(this);
		userDao.save(loginUser);
	}
}

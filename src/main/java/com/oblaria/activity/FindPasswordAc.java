/*
 * Drives a password reset in two steps: the user asks for an SMS code for a phone number, then
 * sends the code with a new password. Both steps post to the same servlet, and their listeners
 * decide from the "error" field whether the screen advances. A shared deadline in targetTime, also
 * saved through FindPasswordCountDownCache, locks the get-code button until it passes. The handler
 * ticks once a second until then, so the countdown survives the screen being closed and reopened.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.db.Sp.FindPasswordCountDownCache;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.lk.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordAc extends BaseNetActivity {
	
	/**
	 * Length of the code lock: 1000 * 60 * 2 = 120000 ms, two minutes.
	 */
	private static final long COUNTDOWNTIME = 1000 * 60 * 2;
	
	/**
	 * Accepts only 11-digit numbers: 13 plus any digit, 15 plus a digit other than 4, or 18 plus 0
	 * or 5 to 9, then eight more digits; e.g. "13812345678" matches and "15412345678" does not.
	 */
	private static final String CHECK_PHONE_MATCHER = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
	
	
	private EditText mEditText_phone;//手机号码输入框
	private EditText mEditText_userCode;//验证码输入框
	private Button mButton_userCode;//获取验证码按钮
	private EditText mEditText_password;//密码输入框
	private EditText mEditText_repassword;//密码确认框

	
	/**
	 * Absolute deadline in epoch milliseconds, not a remaining duration; the handler and the cache
	 * both compare against this value.
	 */
	private long targetTime;//倒计时截止时间
	
	/**
	 * The button is locked before the SMS request is sent, so a network failure has to unlock it
	 * here and clear the saved deadline.
	 */
	private Response.ErrorListener onGetUserCodeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			
			exitUserCodeState();//退出等待验证码状态
			
			Toast.makeText(FindPasswordAc.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			
		}
	};
	/**
	 * A reply with error 0 restarts the full two-minute lock from the moment of the reply; any
	 * other code unlocks the button again.
	 */
	private JSONObjectResponseListener onGetUserCodeResponseListener = new JSONObjectResponseListener(onGetUserCodeErrorListener) {
		@Override
		public void onResponse(JSONObject result) {
			Log.v(result.toString());

			int errorCode = result.optInt("error");
			switch (errorCode) {
			case 0:// succeed
				
				entryUserCodeState();//进入等待验证码状态
				
				Toast.makeText(FindPasswordAc.this, "验证码已发送，请等待接收", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				
				exitUserCodeState();//退出等待验证码状态
				
				Toast.makeText(FindPasswordAc.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				
				break;
			}

		}
	};
	private Response.ErrorListener onChangePasswordErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			
			Toast.makeText(FindPasswordAc.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			
		}
	};
	/**
	 * Codes 51 and 52 leave the screen open so the user can fix the code; only 0 closes it.
	 */
	private JSONObjectResponseListener onChangePasswordResponseListener = new JSONObjectResponseListener(onChangePasswordErrorListener) {
		@Override
		public void onResponse(JSONObject result) {
			Log.v(result.toString());

			int errorCode = result.optInt("error");
			switch (errorCode) {
			case 0:// 修改成功
				FindPasswordAc.this.finish();
				// Clearing the saved deadline means the next visit starts with the get-code button
				// enabled instead of resuming the old lock.
				countDownTimeFinish();//结束倒计时
				Toast.makeText(FindPasswordAc.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 51:// 验证码错误
				Toast.makeText(FindPasswordAc.this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 52:// 验证码过期
				Toast.makeText(FindPasswordAc.this, "验证码过期", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(FindPasswordAc.this, "密码修改失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_findpassword;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		
		setTitle("找回密码");
		setTitleButtonVisibility(true, false, false);
		setDrawerEnabled(false);
		getTitleLeftButton().setImageResource(R.drawable.back_arrow);

		mEditText_phone = (EditText)findViewById(R.id.EditText_phone);
		mEditText_userCode = (EditText)findViewById(R.id.EditText_userCode);
		mButton_userCode = (Button)findViewById(R.id.Button_userCode);
		mEditText_password = (EditText)findViewById(R.id.EditText_password);
		mEditText_repassword = (EditText)findViewById(R.id.EditText_repassword);

		// A saved value above zero resumes the lock with whatever time is left; otherwise the
		// screen starts unlocked.
		targetTime = FindPasswordCountDownCache.getTime(this);//读取剩余倒计时
		if (targetTime > 0) 
			continueUserCodeState();//继续之前的倒计时
		else 
			exitUserCodeState();//退出等待验证码状态

	}
	
	@Override
	public void onTitleLeftBtnClick(View v) {
		hideKeyboard();
		
		finish();
	}
	
	/**
	 * 获取验证码按钮点击事件
	 * @param v
	 */
	public void onGetUserCode(View v) {
		// The phone is checked before the button is locked, so a bad number shows a toast and
		// leaves the button usable.
		if (checkPhone()) {
			entryUserCodeState();//进入等待验证码状态
			
			getUserCode();
		}
	}
	
	/**
	 * 提交按钮点击事件
	 * @param v
	 */
	public void onSubmit(View v) {
		
		startChangePassword();
	}
	
	/**
	 * 检查手机号码
	 * @return
	 */
	private boolean checkPhone() {
		boolean result = false;
		// An empty field and a field that fails the pattern give the same toast.
		String phone = mEditText_phone.getText().toString();
		if (phone.length() == 0) 
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		else {
			Pattern pattern = Pattern.compile(CHECK_PHONE_MATCHER);
			if (!pattern.matcher(phone).matches()) 
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			else 
				result = true;
		}
		return result;
	}
	
	/**
	 * 检查密码
	 * @return
	 */
	private boolean checkPassword() {
		boolean result = false;
		String password = mEditText_password.getText().toString();
		if (password.length() == 0) 
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		else {
			// The two password fields must match exactly, with no trimming.
			if (!password.equals(mEditText_repassword.getText().toString())) 
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			else 
				result = true;
		}
		return result;
	}
	
	/**
	 * 检查验证码
	 * @return
	 */
	private boolean checkUserCode() {
		boolean result = false;
		// Only presence is checked here; the server answers 51 or 52 for a wrong or expired code.
		if (mEditText_userCode.getText().toString().length() == 0) 
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		else 
			result = true;
		return result;
	}
	
	/**
	 * 进入输入验证码的状态<br>
	 * 	启动倒计时<br>
	 * 	按钮无效<br>
	 * 	文本框设为可用<br>
	 */
	private void entryUserCodeState() {
		// Always starts a fresh full period, moving the deadline to now plus two minutes.
		startCountDownTime(COUNTDOWNTIME);//启动倒计时
		mButton_userCode.setEnabled(false);
		mEditText_userCode.setEnabled(true);
	}
	
	/**
	 * 继续输入验证码的状态<br>
	 * 	启动倒计时<br>
	 * 	按钮无效<br>
	 * 	文本框设为可用<br>
	 */
	private void continueUserCodeState() {
		// Remaining time is the saved deadline minus now; if the deadline has already passed this
		// is negative, and the first tick sees that and unlocks.
		startCountDownTime(targetTime - System.currentTimeMillis());//启动倒计时
		mButton_userCode.setEnabled(false);
		mEditText_userCode.setEnabled(true);
	}
	
	
	/**
	 * 进入不输入验证码的状态<br>
	 * 	结束倒计时<br>
	 * 	按钮可用<br>
	 * 	文本框不可用<br>
	 */
	private void exitUserCodeState() {
		// Unlike stopCountDownTime, this also deletes the saved deadline.
		countDownTimeFinish();//结束计时
		mButton_userCode.setEnabled(true);
		mButton_userCode.setText("获取验证码");
		mEditText_userCode.setEnabled(false);
	}
	
	/**
	 * 刷新倒计时显示
	 * @param deta
	 */
	private void updataCountDownTimeTextView(long deta) {
		// Shows whole seconds, truncated: 119999 ms shows "119".
		mButton_userCode.setText(String.valueOf(deta / 1000));
	}
	
	/**
	 * 获取验证码
	 */
	private void getUserCode() {
		if (checkPhone()) {
			Toast.makeText(this, "正在请求验证码，请稍后", Toast.LENGTH_SHORT).show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "resetSms");
			params.put("data", mEditText_phone.getText().toString());
			// The phone number goes as plain text under "data" with action "resetSms".
			addPostRequest(Contants.HTTP + "servlet/reg", params, onGetUserCodeResponseListener);
		}
	}
	
	/**
	 * 提交修改密码
	 */
	private void startChangePassword() {
		// Short-circuit order means only the first failing check shows a toast.
		if (checkPhone() && checkPassword() && checkUserCode()) {
			JSONObject json = new JSONObject();
			try {
				// The code is trimmed and sent as a number; both password fields go untrimmed,
				// exactly as typed.
				json.put("code", Integer.parseInt(mEditText_userCode.getText().toString().trim()));
				json.put("password", mEditText_password.getText().toString());
				json.put("passRepeat", mEditText_repassword.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "内部错误", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "reset");
			// The JSON object travels as a string in the "data" form field, posted to the same
			// servlet with action "reset".
			params.put("data", json.toString());
			addPostRequest(Contants.HTTP + "servlet/reg", params, onChangePasswordResponseListener);
		}
		
	}
	
	/**
	 * 倒计时处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick recomputes the remaining time from the clock rather than counting ticks,
			// so delays in the queue never drift the display.
			long currTime = System.currentTimeMillis();
			long deta = targetTime - currTime;
			
			if (deta < 0) {//倒计时完毕
				
				exitUserCodeState();
				
			} else if (!isFinishing()) {//倒计时未完毕并且页面没有结束
				
				updataCountDownTimeTextView(deta);
				// Re-posting message 0 keeps exactly one pending tick per second while time
				// remains.
				handler.sendEmptyMessageDelayed(0, 1000);
				
			} else {//倒计时未完毕并且页面由于其他原因停止，则仅停止当前队列
				
				// The saved deadline is kept, so reopening the screen resumes the lock through
				// init.
				stopCountDownTime();
				
			}
		}
	};
	
	/**
	 * 开始倒计时
	 */
	private void startCountDownTime(long deta) {
		long currTime = System.currentTimeMillis();//当前时间
		// Example: deta 120000 at now = T gives a deadline of T + 120000, which is also saved.
		targetTime = currTime + deta;//目标时间等于当前时间 + 倒计时长
		FindPasswordCountDownCache.saveTime(this, targetTime);//保存倒计时截止时间
		updataCountDownTimeTextView(deta);
		// The first tick runs after 1 ms so the handler loop starts right away.
		handler.sendEmptyMessageDelayed(0, 1);//启动倒计时
	}
	
	/**
	 * 停止倒计时，不清空任何数据，可以继续倒计时
	 */
	private void stopCountDownTime() {
		// Removing message 0 drops the single pending tick and ends the loop.
		handler.removeMessages(0);//停止倒计时
	}
	
	/**
	 * 停止倒计时，并且清空数据
	 */
	private void countDownTimeFinish() {
		handler.removeMessages(0);//停止倒计时
		FindPasswordCountDownCache.deleteTime(this);//清空倒计时数据
	}

	
}

/*
 * Registers a new account by phone number: the user first requests a verification code, then
 * submits phone, password and code. Both requests are form posts to the same servlet path, told
 * apart by the "action" parameter, and each is answered by a JSON listener that switches on the
 * "error" field. Once a code is requested, a self-reposting Handler drives a 120-second countdown
 * on the code button. Its end time is saved through RegistCountDownCache, so reopening the screen
 * resumes the wait instead of allowing an immediate new request.
 */
package com.oblaria.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.db.Sp.RegistCountDownCache;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.lk.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistAc extends BaseNetActivity {
	
	/**
	 * 120000 ms, or 120 seconds, between code requests.
	 */
	private static final long COUNTDOWNTIME = 1000 * 1 * 120;
	
	private EditText mEditText_phone;
	private EditText mEditText_password;
	private EditText mEditText_userCode;
	private Button mButton_userCode;
	private CheckBox mCheckBox;
	
	/**
	 * Absolute end of the countdown in epoch milliseconds; a cached value of 0 or less means no
	 * countdown is running.
	 */
	private long targetTime;
	
	private Response.ErrorListener onGetUserCodeErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			Toast.makeText(RegistAc.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	private JSONObjectResponseListener onGetUserCodeResponseListener = new JSONObjectResponseListener(onGetUserCodeErrorListener) {

		@Override
		public void onResponse(JSONObject jsonObject) {
			Log.v(jsonObject.toString());
			// A missing "error" field reads as 0 and is treated as success.
			switch(jsonObject.optInt("error")){
			case 0:
				// Only a successful request starts the countdown and enables the code field; any
				// other code just shows a message and leaves the button usable.
				entryUserCodeState();
				Toast.makeText(RegistAc.this, "验证码已发送，请等待接收", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(RegistAc.this, "手机号不合法", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(RegistAc.this, "获取验证码失败，手机号已被注册", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegistAc.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	private Response.ErrorListener onRegistErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			Toast.makeText(RegistAc.this, "注册失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	private JSONObjectResponseListener onRegistResponseListener = new JSONObjectResponseListener(onRegistErrorListener) {

		@Override
		public void onResponse(JSONObject jsonObject) {
			Log.v(jsonObject.toString());
			switch(jsonObject.optInt("error")){
			case 0:
				// On success the saved countdown is cleared, so the next registration can request
				// a code at once.
				finish();
				countDownTimeFinish();
				Toast.makeText(RegistAc.this, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(RegistAc.this, "用户名不合法", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(RegistAc.this, "密码不合法", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(RegistAc.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
				break;
			case 51:
				Toast.makeText(RegistAc.this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 52:
				Toast.makeText(RegistAc.this, "验证码过期", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegistAc.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Remaining time: with a target 120000 ms after the request, a check 500 ms later
			// gives 119500, which is shown as 119.
			long delayTime = targetTime - System.currentTimeMillis();
			// Expired: this re-enables the code button and deletes the saved end time.
			if (delayTime < 0){
				//计时器已过期
				exitUserCodeState();
			}else{
				//计时器时间未到
				if (!isFinishing()){
					updataCountDownTimeTextView(delayTime);
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					// Stops ticking without clearing the saved time, so the countdown can resume
					// on a later visit.
					stopCountDownTime();
				}
			}
		}
		
	};
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_regist;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("注册新用户");
		setTitleButtonVisibility(true, false, false);
		
		setDrawerEnabled(false);
		
		getTitleLeftButton().setImageResource(R.drawable.back_arrow);
		
		mEditText_phone = (EditText) findViewById(R.id.EditText_phone);
		mEditText_password = (EditText) findViewById(R.id.EditText_password);
		mEditText_userCode = (EditText) findViewById(R.id.EditText_userCode);
		mButton_userCode = (Button) findViewById(R.id.Button_userCode);
		mCheckBox = (CheckBox) findViewById(R.id.ChekcBox);
		
		// A countdown saved by an earlier visit is resumed even if it has since run out;
		// continueUserCodeState then passes a negative span and the first tick exits the state.
		targetTime = RegistCountDownCache.getTime(this);
		if (targetTime > 0){
			continueUserCodeState();
		}else{
			exitUserCodeState();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pending ticks are removed so the Handler does not keep updating a destroyed screen; the
		// saved end time stays for the next visit.
		stopCountDownTime();
	}

	@Override
	public void onTitleLeftBtnClick(View v) {
		hideKeyboard();
		finish();
	}

	public void onRegist(View v){
		startRegist();
	}
	
	public void onGetUserCode(View v){
		getUserCode();
	}
	
	/**
	 * Only checks that the field is not empty.
	 */
	private boolean checkPhone(){
		String mes = mEditText_phone.getText().toString();
		if (mes.length() == 0){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	private boolean checkPassword(){
		String mes = mEditText_password.getText().toString();
		if (mes.length() == 0){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	private boolean checkUserCode(){
		String mes = mEditText_userCode.getText().toString();
		if (mes.length() == 0){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	private boolean checkAgreement(){
		if (mCheckBox.isChecked()){
			return true;
		}else{
			Toast.makeText(this, "同意协议后才能注册", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	private void entryUserCodeState(){
		startCountDownTime(COUNTDOWNTIME);
		mButton_userCode.setEnabled(false);
		mEditText_userCode.setEnabled(true);
	}
	
	private void continueUserCodeState(){
		// The span is recomputed from the stored end, so startCountDownTime saves the same target
		// again; for example, 40000 ms left keeps targetTime unchanged and shows 40.
		startCountDownTime(targetTime - System.currentTimeMillis());
		mButton_userCode.setEnabled(false);
		mEditText_userCode.setEnabled(true);
	}
	
	private void exitUserCodeState(){
		countDownTimeFinish();
		mButton_userCode.setEnabled(true);
		mButton_userCode.setText("获取验证码");
		mEditText_userCode.setEnabled(false);
	}
	
	private void updataCountDownTimeTextView(long ms){
		// Shows whole seconds, truncated; 59999 ms displays 59.
		mButton_userCode.setText(String.valueOf(ms/1000));
	}
	
	private void getUserCode(){
		if (checkPhone()){
			Toast.makeText(this, "正在请求验证码，请稍后", Toast.LENGTH_SHORT).show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "mobile");
			params.put("data",  mEditText_phone.getText().toString());
			addPostRequest(Contants.HTTP + "servlet/reg", params, onGetUserCodeResponseListener);
		}
	}
	
	private void startRegist(){
		// Because of short-circuit evaluation, only the first failing check shows its message.
		if (checkPhone() && checkPassword() && checkUserCode() && checkAgreement()){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userName", mEditText_phone.getText().toString());
				jsonObject.put("password", mEditText_password.getText().toString());
				// The password is sent again as the repeat field, because the form has no separate
				// confirmation box.
				jsonObject.put("passRepeat", mEditText_password.getText().toString());
				jsonObject.put("code", mEditText_userCode.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "内部错误", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "reg");
			// The registration fields travel as one JSON string in the "data" parameter, while the
			// code request sends the bare phone number there.
			params.put("data",  jsonObject.toString());
			addPostRequest(Contants.HTTP + "servlet/reg", params, onRegistResponseListener);
		}
	}
	
	private void startCountDownTime(long ms){
		long nowTime = System.currentTimeMillis();
		targetTime = nowTime + ms;
		RegistCountDownCache.saveTime(this, targetTime);
		
		updataCountDownTimeTextView(ms);
		// The first tick runs almost at once and then repeats every second.
		handler.sendEmptyMessageDelayed(0, 1);
	}
	
	private void stopCountDownTime(){
		// Only pauses the ticks; countDownTimeFinish also deletes the saved end time.
		handler.removeMessages(0);
	}
	
	private void countDownTimeFinish(){
		handler.removeMessages(0);
		RegistCountDownCache.deleteTime(this);
	}
	
}

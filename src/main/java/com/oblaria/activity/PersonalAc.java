/*
 * Shows the stored user's profile and sends each tap to an editor. Nickname, location, signature
 * and email share PersonalStringEditAc, with a type extra choosing the field; sex and birthday
 * have their own screens. Fields are filled in onResume, not init, so a value saved in an editor
 * shows on return.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.db.UserDao;
import com.oblaria.model.User;

public class PersonalAc extends BaseActivity {
	private TextView mTextView_nickname;
	private TextView mTextView_sex;
	private TextView mTextView_birthday;
	private TextView mTextView_localtion;
	private TextView mTextView_signature;
	private TextView mTextView_phone;
	private TextView mTextView_email;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_personal;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("个人信息");
		setTitleButtonVisibility(true, false, false);

		mTextView_nickname = (TextView) findViewById(R.id.TextView_nickname);
		mTextView_sex = (TextView) findViewById(R.id.TextView_sex);
		mTextView_birthday = (TextView) findViewById(R.id.TextView_birthday);
		mTextView_localtion = (TextView) findViewById(R.id.TextView_localtion);
		mTextView_signature = (TextView) findViewById(R.id.TextView_signature);
		mTextView_phone = (TextView) findViewById(R.id.TextView_phone);
		mTextView_email = (TextView) findViewById(R.id.TextView_email);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read from the local store on every resume, not from the server.
		UserDao userDao = new UserDao(this);
		User user = userDao.get();
		// No stored user means the user has logged out, so a toast is shown and this screen
		// closes.
		if (user != null) {
			mTextView_nickname.setText(user.getNickName());
			mTextView_sex.setText(user.getSexString());
			mTextView_birthday.setText(user.getBirthday());
			mTextView_localtion.setText(user.getLocation());
			mTextView_signature.setText(user.getSignature());
			// The phone row shows the user name, which the login screen takes as the account.
			mTextView_phone.setText(user.getUserName());
			mTextView_email.setText(user.getEmail());
		} else {
			Toast.makeText(this, "用户已退出登录", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 更改昵称
	 */
	public void onNickNameClick(View view) {
		Intent intent = new Intent(this, PersonalStringEditAc.class);
		// The type extra tells the shared editor which field to load and save.
		intent.putExtra(PersonalStringEditAc.INTENT_TYPE, PersonalStringEditAc.TYPE_USER_NICKNAME);
		startActivity(intent);
	}

	/**
	 * 更改性别
	 */
	public void onSexClick(View view) {
		// The sex and birthday editors get no extra; each handles one field.
		Intent intent = new Intent(this, SexEditAc.class);
		startActivity(intent);
	}

	/**
	 * 更改生日
	 */
	public void onBirthdayClick(View view) {
		Intent intent = new Intent(this, PersonalDayPickupAc.class);
		startActivity(intent);
	}

	/**
	 * 更改地区
	 */
	public void onLocaltionClick(View view) {
		Intent intent = new Intent(this, PersonalStringEditAc.class);
		intent.putExtra(PersonalStringEditAc.INTENT_TYPE, PersonalStringEditAc.TYPE_USER_LOCATTION);
		startActivity(intent);
	}

	/**
	 * 更改个性签名
	 */
	public void onSignatureClick(View view) {
		Intent intent = new Intent(this, PersonalStringEditAc.class);
		intent.putExtra(PersonalStringEditAc.INTENT_TYPE, PersonalStringEditAc.TYPE_USER_SIGNATURE);
		startActivity(intent);
	}

	/**
	 * 更改邮箱
	 */
	public void onEmailClick(View view) {
		Intent intent = new Intent(this, PersonalStringEditAc.class);
		intent.putExtra(PersonalStringEditAc.INTENT_TYPE, PersonalStringEditAc.TYPE_USER_EMAIL);
		startActivity(intent);
	}
}

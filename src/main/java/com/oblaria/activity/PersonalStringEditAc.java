/*
 * Lets the user edit one text field of the stored profile (nickname, location, signature or
 * email), chosen by the integer "type" intent extra. init reads the type and the user, then
 * renderTitle and renderText set up the screen for that field. The right title button copies the
 * text into the matching User setter and passes the user to startImprove. Success closes the
 * screen; failure re-enables the button for another try.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblaria.db.UserDao;
import com.oblaria.model.User;

public class PersonalStringEditAc extends BasePersonalImproveActivity{
	
	
	/**
	 * Values for the INTENT_TYPE extra; each must match the switch cases in renderTitle,
	 * renderText and onTitleRightBtn2Click.
	 */
	public static final int TYPE_USER_LOCATTION = 1;
	public static final int TYPE_USER_NICKNAME = 0;
	public static final int TYPE_USER_SIGNATURE = 2;
	public static final int TYPE_USER_EMAIL = 3;
	
	public static final String INTENT_TYPE = "type";

	private int type;
	private User user;
	
	private EditText mEditText;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_personal_stringedit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitleButtonVisibility(true, false, true);
		getTitleRightButton2().setImageResource(R.drawable.right);
		
		// A missing extra falls back to 0, so the nickname is edited.
		type = getIntent().getIntExtra(INTENT_TYPE, 0);
		// The user must be loaded before renderText, which fills the box with the field's current
		// value.
		user = new UserDao(this).get();
		
		mEditText = (EditText) findViewById(R.id.EditText);
		
		renderTitle();
		renderText();
	}
	
	private void renderTitle(){
		switch (type) {
		case TYPE_USER_NICKNAME:
			setTitle("修改昵称");
			break;
		case TYPE_USER_LOCATTION:
			setTitle("修改所在地");
			break;
		case TYPE_USER_SIGNATURE:
			setTitle("修改个性签名");
			break;
		case TYPE_USER_EMAIL:
			setTitle("修改邮箱");
			break;

		default:
			break;
		}
	}
	
	private void renderText(){
		switch (type) {
		case TYPE_USER_NICKNAME:
			mEditText.setSingleLine(true);
			mEditText.setHint("输入昵称");
			mEditText.setText(user.getNickName());
			break;
		case TYPE_USER_LOCATTION:
			mEditText.setSingleLine(true);
			mEditText.setHint("输入所在地");
			mEditText.setText(user.getLocation());
			break;
		case TYPE_USER_SIGNATURE:
			// Only the signature allows multiple lines.
			mEditText.setSingleLine(false);
			mEditText.setHint("输入签名");
			mEditText.setText(user.getSignature());
			break;
		case TYPE_USER_EMAIL:
			mEditText.setSingleLine(true);
			mEditText.setHint("输入邮箱");
			mEditText.setText(user.getEmail());
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleRightBtn2Click(View v) {
		// Disabling the button stops repeated taps from starting a second update while one is
		// pending; onImproveFailed turns it back on.
		getTitleRightButton2().setEnabled(false);
		switch (type) {
		case TYPE_USER_NICKNAME:
			user.setNickName(mEditText.getText().toString());
			break;
		case TYPE_USER_LOCATTION:
			user.setLocation(mEditText.getText().toString());
			break;
		case TYPE_USER_SIGNATURE:
			user.setSignature(mEditText.getText().toString());
			break;
		case TYPE_USER_EMAIL:
			user.setEmail(mEditText.getText().toString());
			break;
		// An unknown type changes no field but still submits the user unchanged.
		default:
			break;
		}
		startImprove(user);
	}

	@Override
	protected void onImproveSuccess() {
		finish();
	}

	@Override
	protected void onImproveFailed() {
		getTitleRightButton2().setEnabled(true);
	}
	
}

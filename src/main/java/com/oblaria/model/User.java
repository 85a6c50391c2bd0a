/*
 * Maps a user record both to an ORMLite table named user and from a JSON object, using the same P_
 * constants as column names and as JSON keys. A record can be built empty for the ORM, from all
 * nine values, or from parsed JSON. After that, plain getters and setters read and change the
 * fields. getSexString turns the integer sex code into a display label.
 */
package com.oblaria.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName="user")
public class User {
	/**
	 * Each key here names both the database column and the JSON field, so renaming one changes the
	 * stored schema and the parsed input together.
	 */
	public static final String P_USER_NAME="userName";
	public static final String P_NICK_NAME = "nickname";
	public static final String P_EMAIL= "email";
	public static final String P_SEX= "sex";
	public static final String P_BIRTHDAY = "birthday";
	public static final String P_LOCALTION = "localtion";
	public static final String P_SIGNATURE = "signature";
	public static final String P_ICO = "ico";
	public static final String P_IS_LOCKED = "isLocked";

	@DatabaseField(columnName = P_USER_NAME)
	private String userName;
	@DatabaseField(columnName = P_NICK_NAME)
	private String nickName;
	@DatabaseField(columnName = P_EMAIL)
	private String email;
	@DatabaseField(columnName = P_SEX)
	private int sex;
	@DatabaseField(columnName = P_BIRTHDAY)
	private String birthday;
	@DatabaseField(columnName = P_LOCALTION)
	private String location;
	@DatabaseField(columnName = P_SIGNATURE)
	private String signature;
	@DatabaseField(columnName = P_ICO)
	private String ico;
	@DatabaseField(columnName = P_IS_LOCKED)
	private int isLocked;

	/**
	 * ORMLite builds rows through a no-argument constructor before filling the fields, so this
	 * must stay.
	 */
	public User(){}

	public User(String userName, String nickName, String email, int sex,
			String birthday, String location, String signature, String ico,
			int isLocked) {
		super();
		this.userName = userName;
		this.nickName = nickName;
		this.email = email;
		this.sex = sex;
		this.birthday = birthday;
		this.location = location;
		this.signature = signature;
		this.ico = ico;
		this.isLocked = isLocked;
	}

	/**
	 * Absent keys do not throw: optString yields an empty string and optInt yields 0, so a JSON
	 * object without sex or isLocked gets 0 for each.
	 */
	public User(JSONObject jsonObject){
		userName = jsonObject.optString(P_USER_NAME);
		nickName = jsonObject.optString(P_NICK_NAME);
		email = jsonObject.optString(P_EMAIL);
		sex = jsonObject.optInt(P_SEX);
		birthday = jsonObject.optString(P_BIRTHDAY);
		location = jsonObject.optString(P_LOCALTION);
		signature = jsonObject.optString(P_SIGNATURE);
		ico = jsonObject.optString(P_ICO);
		isLocked = jsonObject.optInt(P_IS_LOCKED);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSexString(){
		// Only 0 gives the first label; any other code, such as 1 or 2, gives the second.
		return sex == 0 ? "女":"男";
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
}

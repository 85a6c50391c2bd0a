/*
 * Holds a sender's avatar resource id and nickname, both fixed when built.
 */
package com.oblaria.model;

/**
 * 消息的发送者：头像资源与昵称
 */
public class Cheater {
	private int avatar;
	private String nick;

	public Cheater(int avatar, String nick) {
		this.avatar = avatar;
		this.nick = nick;
	}

	public int getAvatar() {
		return avatar;
	}

	public String getNick() {
		return nick;
	}
}

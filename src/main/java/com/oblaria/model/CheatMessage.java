/*
 * Holds one message with its sender and text, both fixed when built.
 */
package com.oblaria.model;

/**
 * 一条消息：发送者与内容
 */
public class CheatMessage {
	private Cheater from;
	private String message;

	public CheatMessage(Cheater from, String message) {
		this.from = from;
		this.message = message;
	}

	public Cheater getFrom() {
		return from;
	}

	public String getMessage() {
		return message;
	}
}

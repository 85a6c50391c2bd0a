/*
 * Plain settings holder for a user-defined bus reminder. It keeps an id, a start and end value, a
 * list of BusNotice entries and several notice options, all as ints. Every field is read and
 * written only through its getter and setter.
 */
package com.oblaria.model;

import java.util.ArrayList;

/**
 * 说明：自定义公交提醒
 */
public class CustomBusNotice {
	private int id;
	private int beginning;// 开始时间
	private int endding;// 结束时间
	private ArrayList<BusNotice> buses;
	private int noticeTime_week;
	private int noticeTime_clock;
	private int noticeCount;
	private int noticeStyle;
	private int noticeRing;

	/**
	 * Leaves buses null and every int field at 0 until they are set.
	 */
	public CustomBusNotice() {
	}

	/**
	 * Keeps the caller's list as is; no copy is made here or in setBuses.
	 */
	public CustomBusNotice(ArrayList<BusNotice> buses) {
		this.buses = buses;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBeginning() {
		return beginning;
	}

	public void setBeginning(int beginning) {
		this.beginning = beginning;
	}

	public int getEndding() {
		return endding;
	}

	public void setEndding(int endding) {
		this.endding = endding;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this reminder.
	 */
	public ArrayList<BusNotice> getBuses() {
		return buses;
	}

	public void setBuses(ArrayList<BusNotice> buses) {
		this.buses = buses;
	}

	public int getNoticeTime_week() {
		return noticeTime_week;
	}

	public void setNoticeTime_week(int noticeTime_week) {
		this.noticeTime_week = noticeTime_week;
	}

	public int getNoticeTime_clock() {
		return noticeTime_clock;
	}

	public void setNoticeTime_clock(int noticeTime_clock) {
		this.noticeTime_clock = noticeTime_clock;
	}

	public int getNoticeCount() {
		return noticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}

	public int getNoticeStyle() {
		return noticeStyle;
	}

	public void setNoticeStyle(int noticeStyle) {
		this.noticeStyle = noticeStyle;
	}

	public int getNoticeRing() {
		return noticeRing;
	}

	public void setNoticeRing(int noticeRing) {
		this.noticeRing = noticeRing;
	}
}

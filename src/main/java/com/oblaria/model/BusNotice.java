/*
 * Plain holder of three ints: a bus value, a station distance and a member count. The one-argument
 * constructor sets only the bus and leaves the other two at 0.
 */
package com.oblaria.model;

public class BusNotice {
	private int bus;
	private int stationDistance;
	private int memberCount;
	
	public BusNotice(){}
	
	public BusNotice(int bus){
		this.bus=bus;
	}
	
	public int getBus() {
		return bus;
	}
	public void setBus(int bus) {
		this.bus = bus;
	}
	public int getStationDistance() {
		return stationDistance;
	}
	public void setStationDistance(int stationDistance) {
		this.stationDistance = stationDistance;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
}

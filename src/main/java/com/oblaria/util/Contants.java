package com.oblaria.util;

public class Contants {
	public static final String HTTP = "http://203.0.113.1/";
	public static final String CITY = "柳州";
}

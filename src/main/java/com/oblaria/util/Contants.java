/*
 * Holds app-wide constants: the server base address and a fixed city name.
 */
package com.oblaria.util;

public class Contants {
	// 服务器地址，可由系统属性 server 指定
	public static final String HTTP = System.getProperty("server", "https://203.0.113.1/");
	public static final String CITY = "柳州";
}

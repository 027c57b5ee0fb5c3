package com.fenneLin.utils;

public class v {
	public static void b(String tag, String msg) {
		LogUtils.log(tag, msg);
	}
}

package com.fenneLin.http;

import java.security.MessageDigest;

public class Md5Util {
	static char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f',};
	
	/**
	 * Hashes the platform-default bytes of value into 32 lowercase hex characters. Returns null if
	 * hashing fails or value is null.
	 */
	public static String md5(String value) {
		String md5 = null;
		try {
			byte[] bytes = value.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			bytes = digest.digest(); // This is the raw digest
			final int N = bytes.length;
			char result[] = new char[N * 2];
			int c = 0;
			for(int j = 0; j < N; j ++) {
				byte val = bytes[j];
				// Byte 0xA7 widens to 0xFFFFFFA7; the shift and mask leave 0xA.
				result[c ++] = HEX_DIGITS[(val >>> 4) & 0x0F];
				result[c ++] = HEX_DIGITS[val & 0x0F];
			}
			md5 = new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
}

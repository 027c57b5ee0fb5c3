/*
 * Fixed switches that the SDK's request and config code reads to choose key names, header
 * encryption and proxy use.
 */
package com.fenneLin.config;

public class SdkEnvironment {
	/**
	 * Config key of a setup value. There is one environment, so the name is the key.
	 */
	public static String getConfigKey(String name) {
		return name;
	}

	/**
	 * No cipher for the "info-di" header is bundled, so the device fields go as plain headers.
	 */
	public static boolean isEncryptEnabled() {
		return false;
	}

	/**
	 * Requests go through the system proxy settings.
	 */
	public static boolean isDirectConnection() {
		return false;
	}
}

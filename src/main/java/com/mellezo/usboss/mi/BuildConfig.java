package com.mellezo.usboss.mi;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

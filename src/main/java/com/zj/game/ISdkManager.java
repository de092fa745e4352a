package com.zj.game;

/**
 * Bridge for account, payment and user-center calls; each takes one string argument.
 */
public interface ISdkManager {

	void doSdkLogout(String parmas);

	void doSdkLogin(String parmas);

	void doSdkShowCenter(String parmas);

	void doSdkPay(String parmas);
}

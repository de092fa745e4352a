/*
 * Declares four SDK entry points, each taking one string parameter.
 */
package com.zj.game;

public interface ISdkManager {

	void doSdkLogout(String params);

	void doSdkLogin(String params);

	void doSdkShowCenter(String params);

	void doSdkPay(String params);
}

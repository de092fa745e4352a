package com.selvazo.nbgame.util;

/**
 * The native library that defines these methods must be loaded before either is called, or
 * UnsatisfiedLinkError is thrown.
 */
public class PayJni {

	/**
	 * 把sdk处理结果回调给游戏客户端
	 * @param code 1 登陆结果, 4 支付结果
	 * @param msg json 数据, "errorCode" 为 "200" 成功, "404" 失败; 登陆成功时带 "uid"
	 */
	public static native void sendInitComplete(int code,String msg);
	
	/**
	 * 视频播放完毕的回调
	 */
	public static native void VedioComplete();
}

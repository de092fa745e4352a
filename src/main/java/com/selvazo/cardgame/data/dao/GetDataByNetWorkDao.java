/*
 * Three HTTP helpers that each return the whole response body as a byte array, or null on a 404 or
 * on any exception. getKeyURLContent and getURLContent both send GET and differ only in which
 * empty headers they set. postData sends params as a UTF-8 body. Instances hold no fields, only
 * the shared timeout constants, so creating a new one per call works.
 */
package com.selvazo.cardgame.data.dao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @see 通过网络获取数据dao
 */
public class GetDataByNetWorkDao {

	/**
	 * Connect timeout of 10 * 1000 = 10000 ms.
	 */
	private static final int TIMEOUT = 1000 * 10;
	/**
	 * Read timeout of 60000 ms applies to each wait for data, not to the whole transfer.
	 */
	private static final int READTIMEOUT = 1000 * 60;

	/** 获取byte[]数据 */
	public byte[] getKeyURLContent(String getRequestPath) {
		byte[] data = null;
		HttpURLConnection urlConn = null;
		try {
			ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
			// 初始化URL
			URL url = new URL(getRequestPath);
			// 获取服务器数据
			byte[] buffer = new byte[1024];
			int length = -1;
			// 请求连接
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestProperty("Accept-Language", "UTF-8");
			urlConn.setConnectTimeout(TIMEOUT);
			urlConn.setReadTimeout(READTIMEOUT);
			urlConn.setRequestMethod("GET");
			// 特殊处理 开始
			urlConn.setRequestProperty("MacCode", "");
			// These headers are present on the request but carry empty values.
			urlConn.setRequestProperty("RealMac", "");
			urlConn.setRequestProperty("RealIMEI", "");
			urlConn.setRequestProperty("SecurityCode", "");
			urlConn.setRequestProperty("Cookie","");
			// getResponseCode sends the request. For other error codes of 400 and above,
			// getInputStream throws IOException, which is caught, and the method returns null.
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
				//没有数据
				return null;
			}
			InputStream input = urlConn.getInputStream();
			// A read of 0 bytes writes nothing and the loop continues; -1 ends it.
			while ((length = input.read(buffer)) >= 0) {
				bOutput.write(buffer, 0, length);
			}
			// data is set only after the full body is read, so a failure midway leaves it null.
			data = bOutput.toByteArray();
			bOutput.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also on a 404 or an exception, as in postData.
			if (urlConn != null)
				urlConn.disconnect();
		}
		return data;
	}

	/** 获取byte[]数据 */
	public byte[] getURLContent(String getRequestPath) {
		byte[] data = null;
		HttpURLConnection urlConn = null;
		try {
			ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
			// 初始化URL
			URL url = new URL(getRequestPath);
			// 获取服务器数据
			byte[] buffer = new byte[1024];
			int length = -1;
			// 请求连接
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestProperty("Accept-Language", "UTF-8");
			urlConn.setConnectTimeout(TIMEOUT);
			urlConn.setReadTimeout(READTIMEOUT);
			urlConn.setRequestMethod("GET");
			// 特殊处理 开始
			urlConn.setRequestProperty("MacCode", "");
			// Unlike getKeyURLContent, this sends a uid header instead of RealMac and RealIMEI.
			urlConn.setRequestProperty("uid", "");
			urlConn.setRequestProperty("SecurityCode", "");
			urlConn.setRequestProperty("Cookie","");
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
				//没有数据
				return null;
			}
			InputStream input = urlConn.getInputStream();
			while ((length = input.read(buffer)) >= 0) {
				bOutput.write(buffer, 0, length);
			}
			data = bOutput.toByteArray();
			bOutput.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
		}
		return data;
	}

	/** 获取byte[]数据 */
	public byte[] postData(String postRequestPath, String params) {
		byte[] data = null;
		// 初始化URL
		URL url = null;
		// A malformed URL returns null before any connection is opened.
		try {
			url = new URL(postRequestPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		HttpURLConnection urlConn = null;
		// 获取服务器数据
		try {
			byte[] buffer = new byte[1024];
			int length = -1;
			urlConn = (HttpURLConnection) url.openConnection();
			// Output must be enabled before getOutputStream is called, or that call throws.
			urlConn.setDoOutput(true);
			// 设定请求的方法为"POST"，默认是GET
			urlConn.setConnectTimeout(TIMEOUT);
			urlConn.setReadTimeout(READTIMEOUT);
			urlConn.setRequestMethod("POST");
			// 特殊处理 开始
			urlConn.setRequestProperty("MacCode", "");
			urlConn.setRequestProperty("SecurityCode", "");
			urlConn.setRequestProperty("Cookie","");
			urlConn.setRequestProperty("uid", "");
			// // 特殊处理 结束
			urlConn.getOutputStream().write(params.getBytes("UTF-8"));
			urlConn.getOutputStream().flush();
			urlConn.getOutputStream().close();
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
				//没有数据
				return null;
			}
			InputStream input = urlConn.getInputStream();
			// 循环读取返回值
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			while ((length = input.read(buffer)) >= 0) {
				byteOutput.write(buffer, 0, length);
			}
			data = byteOutput.toByteArray();
			byteOutput.close();
			input.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, including an error status that makes getInputStream throw.
			data = null;
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
		}
		return data;
	}

}

/*
 * Sends open-app and close-app log entries to a log endpoint, and fetches push notice bytes.
 * getLoginLog and getExitLogs read shared static state from Data: the account JSON, the stored
 * resource version and the app version info. Each builds a string of key=value pairs joined by '&'
 * and POSTs it through GetDataByNetWorkDao on a Timer thread. getExitLogs ends the process after
 * the post, whether or not it worked, so it has to be the last call on exit. getPushInfoFromServer
 * reads a whole response body on the caller's thread.
 */
package com.selvazo.cardgame.data.bean;

import android.os.Build;

import com.mellezo.usboss.mi.R;
import com.selvazo.cardgame.data.dao.GetDataByNetWorkDao;
import com.selvazo.nbgame.util.Data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 请求日志接口bean
 */
public class GetDataByNetWorkBean {

	/** 请求上线日志 */
	public static void getLoginLog() {
		// A new Timer per call runs the log request off the calling thread; delay 0 means it
		// starts at once, and the task cancels the Timer so that its thread ends after it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run(){
				timer.cancel();
				try{
					// With no account info nothing is sent, but the Timer is already cancelled, so
					// the task simply ends.
					if(Data.accountInfo!=null){
						String loadversion=Data.htmlVer.getString("version", "");
						// An empty stored version falls back to the htmlVersion string resource.
						if(loadversion.equals("")||loadversion==null){
							loadversion=Data.mainActivity.getString(R.string.htmlVersion);
						}
						// A missing "id" or "IMEI" key makes getString throw JSONException, which
						// the catch below swallows, so no log is sent.
						JSONObject accountJob=new JSONObject(Data.accountInfo);
						//sendTime=发送时间&studioType=平台类型&cellphoneModel=手机型号&cellphoneVersion=手机系统平台版本&shellVersion=游戏内核版本&htmlVersion=游戏资源版本&operationType=操作类别&logType=日志类型&accountId=用户ID&IMEI=设备号
                        String info="sendTime="+System.currentTimeMillis()+"&studioType=android&cellphoneModel="+Build.MODEL+
				        				"&cellphoneVersion="+Build.VERSION.RELEASE+"&shellVersion="+Data.info.versionName+
				        				"&htmlVersion="+loadversion+"&operationType=openApp&logType=1"+
				        				"&accountId="+accountJob.getString("id")+"&IMEI="+accountJob.getString("IMEI");
						GetDataByNetWorkDao getDataByNetWorkDao=new GetDataByNetWorkDao();
						// The response bytes are ignored; only sending the entry matters here.
						getDataByNetWorkDao.postData(Data.REQUELOGPATH, info);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} , 0);
	}
	
	/** 请求下线日志 */
	public static void getExitLogs() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run(){
				// Cancelling at the start stops the Timer thread from staying alive once this
				// single run finishes.
				timer.cancel();
				try{
					if(Data.accountInfo!=null){
						String loadversion=Data.htmlVer.getString("version", "");
						if(loadversion.equals("")||loadversion==null){
							loadversion=Data.mainActivity.getString(R.string.htmlVersion);
						}
						JSONObject accountJob=new JSONObject(Data.accountInfo);
                        String info="sendTime="+System.currentTimeMillis()+"&studioType=android&cellphoneModel="+Build.MODEL+
				        				"&cellphoneVersion="+Build.VERSION.RELEASE+"&shellVersion="+Data.info.versionName+
				        				"&htmlVersion="+loadversion+"&operationType=closeApp&logType=2"+
				        				"&accountId="+accountJob.getString("id")+"&IMEI="+accountJob.getString("IMEI");
						GetDataByNetWorkDao getDataByNetWorkDao=new GetDataByNetWorkDao();
						getDataByNetWorkDao.postData(Data.REQUELOGPATH, info);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// In finally, the process is killed after the post and also when accountInfo
					// is null or an exception occurred, so a call to getExitLogs always ends the
					// app once the task runs.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		} , 0);
	}
	
	/** 获取推送公告 */
	public static byte[] getPushInfoFromServer(){
		// If the connection fails before outStream is made, null is returned.
		ByteArrayOutputStream outStream=null;
		try {
			URL url=new URL(Data.PUSHFILE);
			URLConnection conn=url.openConnection();
			InputStream inStream=conn.getInputStream();
			outStream=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int len=-1;
			// read returns -1 only at end of stream, so the loop collects the whole body in
			// 1024-byte chunks.
			while ((len=inStream.read(buffer))!=-1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading fails after outStream was created, the bytes read so far are returned rather
		// than null.
		return outStream == null ? null : outStream.toByteArray();
	}
}

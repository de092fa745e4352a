/*
 * Singleton that turns numbered requests into work on the main thread. sendMessgaeToNdSdk posts a
 * Message to mHandler, whose handleMessage dispatches to SDK init and login, payment, exit, or
 * account saving. Login and payment results return to the game through PayJni.sendInitComplete as
 * JSON with errorCode "200" or "404". getInstance must run after Data.mainActivity is set, because
 * mHandler binds to that activity's main looper during construction. sendMessgaeToNdSdk goes
 * through the static instance, so getInstance must also run before it.
 */
package com.selvazo.nbgame.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selvazo.cardgame.data.bean.GetDataByNetWorkBean;
import com.selvazo.cardgame.service.PushService;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

import java.io.IOException;
import java.security.Key;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MethodMIUI {

	private static MethodMIUI instance; 
	/** 登陆失败时给游戏的 json */
	private static final String LOGIN_FAILED = "{\"errorCode\":\"404\"}";
	private Data.DialogListenerAcceptOrCancel dialogListenerAcceptOrCancel;
	private CustomAlertDialogCancelAccpt customAlertDialogCancelAccpt;
	
	/**
	 * Creates the singleton lazily and returns it typed as Object; Instance() returns the typed
	 * reference and is null until this has run.
	 */
	public static Object getInstance() {
		if (instance == null) {
			instance = new MethodMIUI();
		}
		return instance;
	}

	public static MethodMIUI Instance() {
		return instance;
	}
	
	/**
	 * @param typeId
	 * 1 用户登陆;
	 * 2 miui sdk 初始化并登陆
	 * 4 支付
	 * 5 退出游戏，json 为 "6" 时弹出退出确认框
	 * 10 保存账户信息
	 * @param json
	 */
	public void sendMessgaeToNdSdk(int typeId,String json){
		Log.v("sendMessgaeToNdSdk_param",typeId+"|"+json);
		Message msg = new Message();
		// Types 4 and 10 carry json in msg.obj. Type 5 becomes message 6 when json is "6", and
		// json must not be null for it. Every other type is sent as an empty message with the same
		// number. Example: (5, "6") posts 6 and reaches closeAppWithConfirm, while (5, "") posts 5
		// and reaches closeApp.
		switch(typeId){
		case 4:
			msg.what = typeId;
			msg.obj = json;
			instance.mHandler.sendMessage(msg);
			break;
		case 5: // 退出游戏，从 json 中解析出从哪儿退出
			if(json.equals("6")){
				instance.mHandler.sendEmptyMessage(6);
			}else{
				instance.mHandler.sendEmptyMessage(typeId);
			}
			break;
		case 10:
			msg.what = typeId;
			msg.obj = json;
			instance.mHandler.sendMessage(msg);
			break;
		default:
			instance.mHandler.sendEmptyMessage(typeId);
			break;
		}


	}
	
	/**
	 * Bound to the main looper, so each case runs on the UI thread, where the dialogs and toasts
	 * are shown. Numbers without a case, and case 3, do nothing.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler(Data.mainActivity.getMainLooper()){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				miUiLogin();
				break;
			case 2:
				initMIUISDK();
				break;
			case 3:
				break;
			case 5:
				closeApp();
				break;
			case 6:
				closeAppWithConfirm();
				break;
			case 4:
				miUIPay((String)msg.obj);
				break;
			case 10:
				setAccountInfo((String)msg.obj);
				break;
			}
			
		}
		
	};
	
	/**
	 * sdk 初始化 并登陆
	 */
	public void initMIUISDK(){
		Log.i("xxxxxx","initMIUISDK");
	    MiAppInfo appInfo = new MiAppInfo();
        appInfo .setAppId( Data.appId_MIUI); //MIAPPAPPID 为 String 类型
        appInfo .setAppKey( Data.appKey_MIUI); //MIAPPKEY 为 String 类型
		appInfo.setAppType(MiAppType.online);
		appInfo.setPayMode(PayMode.custom);
		// Init has to come before the login call that follows immediately.
		MiCommplatform.Init(Data.mainActivity, appInfo);
		miUiLogin();
	}
	/**
	 *用户登陆账户 
	 */
	private void miUiLogin(){
		// SDK code 0 starts a server check of uid and session. Only a server reply whose errcode
		// is 200 yields errorCode "200" with the uid. Any other SDK code, a null reply, bad JSON,
		// another errcode or any exception yields errorCode "404".
		MiCommplatform.getInstance().miLogin(Data.mainActivity,new OnLoginProcessListener() {
			public void finishLoginProcess(int code, MiAccountInfo info) {
				System.out.println("======== login ======: " + code + "uid:"
				+ ((info != null) ? info.getUid() : ""));
				try {
					if (code == 0) {
						//login success, get user info
						String uri = serverUrl;
						uri += "uid=" + info.getUid();
				        // sendHttpRequest is synchronous, so the login result is reported only
				        // after the server answers or the request fails.
				        String ret = sendHttpRequest(uri + "&session=" + info.getSessionId());
				        //do response
				        if (ret != null) {
				            JSONObject json;
				            try {
				                json = new JSONObject(ret);
				                int errcode = json.getInt("errcode");
				                if (errcode == 200) {
				                	//登陆成功，json数据，错误码，用户id
				            		JSONObject job = new JSONObject();
				            		job.put("errorCode", "200");
				            		job.put("uid", String.valueOf(info.getUid()));
				            		//sendInitComplete(1)，登陆结果
				            		PayJni.sendInitComplete(1, job.toString());
				                } else {
				                    // A reply without errMsg throws here and is reported as
				                    // LOGIN_FAILED by the JSONException branch.
				                    String msg = json.getString("errMsg");
			                		JSONObject job = new JSONObject();
			                		job.put("errorCode", "404");
				            		PayJni.sendInitComplete(1, job.toString());
				                    Toast.makeText(Data.mainActivity, "游戏登录失败：" + msg, Toast.LENGTH_LONG).show();
				                }
				            } catch (JSONException e) {
				                e.printStackTrace();
				                PayJni.sendInitComplete(1, LOGIN_FAILED);
				            }
				        } else {
				        	PayJni.sendInitComplete(1, LOGIN_FAILED);
				        }
					}
					else {
						//login failed;
						System.out.println("------ login failed!-----");
						PayJni.sendInitComplete(1, LOGIN_FAILED);
						Toast.makeText(Data.mainActivity, "游戏登录失败", Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e) {
					PayJni.sendInitComplete(1, LOGIN_FAILED);
				}
		    }	    
		});
	}
	
	/**
	 * 退出
	 */
	private void closeApp(){
		Log.i("xxxxx","closeApp");
		// Exits without a dialog by calling GetDataByNetWorkBean.getExitLogs directly.
		GetDataByNetWorkBean.getExitLogs();

	}
	
	/**
	 * 退出
	 */
	private void closeAppWithConfirm(){
		Log.i("xxxxx","closeAppWithConfirm");
		// Closes any earlier dialog so that repeated exit requests leave only one on screen.
		if(customAlertDialogCancelAccpt != null)
			customAlertDialogCancelAccpt.dismiss();
		
		//监听
		this.dialogListenerAcceptOrCancel = new Data.DialogListenerAcceptOrCancel() {
			@Override
			public void getAcceptOrCancel(Boolean click,String editStr,String funName) {
				System.out.println("click = " + click);
				// Accept runs the exit logging and closes the dialog; Cancel only closes it.
				if(click){
					GetDataByNetWorkBean.getExitLogs();
					customAlertDialogCancelAccpt.dismiss();
				}else{
					customAlertDialogCancelAccpt.dismiss();
				}
			}
		};
		
		customAlertDialogCancelAccpt = CustomAlertDialogCancelAccpt
				.createCustomAlertDialogCancelAccpt(Data.mainActivity,
						"退出游戏", true, false, "", false);
		//监听
		customAlertDialogCancelAccpt.setDialogListenerAcceptOrCancel(dialogListenerAcceptOrCancel);
		customAlertDialogCancelAccpt.show();	//显示dialog
	}
	
	
	private void miUIPay(String payReport){
		// Set before parsing, so it stays false even when the order JSON below fails.
		Data.canPauseAndPush = false;	//支付时候任务不暂停
		JSONObject jobj;
		String separator = "zhijianmeili";
		// payReport is an order JSON, optionally followed by the separator and a role JSON.
		// "{order}zhijianmeili{role}" splits into two parts and fills the extra-info Bundle. Input
		// without the separator yields one part, and only the order is used.
		String[] strData = payReport.split(separator);
		try {
			jobj = new JSONObject(strData[0]);
			final MiBuyInfo buyInfo = new MiBuyInfo();
			buyInfo.setCpOrderId(jobj.getString("serialNumber"));
			buyInfo.setCpUserInfo(jobj.getLong("accountid")+"");
			// A missing serialNumber, accountid or money throws to the catch below, which skips
			// the payment and sends the game no result.
			buyInfo.setAmount(jobj.getInt("money"));
			if(strData.length == 2){
				JSONObject userInfo = new JSONObject(strData[1]);
				Bundle mBundle = new Bundle();
		        mBundle.putString("balance", userInfo.getString("leftmoney")); 	//游戏币余额
		        mBundle.putString("vip", userInfo.getString("viplevel"));         //vip 等级
		        mBundle.putString("lv", userInfo.getString("level"));             //角色等级
		        mBundle.putString("partyName", userInfo.getString("guid"));     //帮派
		        mBundle.putString("roleName", userInfo.getString("name"));      //角色名 
		        mBundle.putString("roleId", userInfo.getString("id"));          //角色id
		        mBundle.putString("serverName", userInfo.getString("servername"));    //所在服务器
		        buyInfo.setExtraInfo( mBundle);
			}
			//call pay
			MiCommplatform.getInstance().miUniPay(Data.mainActivity,buyInfo,new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					JSONObject payResult=new JSONObject ();
					// Only code 0 reports errorCode "200"; the three listed negative codes and any
					// other code all report "404" the same way.
					switch(code)
					{
					case 0:
						try {
							payResult.put("errorCode", "200");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}	
						PayJni.sendInitComplete(4, payResult.toString());
						break;
					case -18006:
						try {
							payResult.put("errorCode", "404");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						PayJni.sendInitComplete(4,payResult.toString());
						break;
					case -18004:
						try {
							payResult.put("errorCode", "404");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PayJni.sendInitComplete(4, payResult.toString());
						break;
					case -18003:
						try {
							payResult.put("errorCode", "404");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PayJni.sendInitComplete(4, payResult.toString());
						break;
					default:
						try {
							payResult.put("errorCode", "404");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PayJni.sendInitComplete(4, payResult.toString());
						break;
					}
		                
				}  
		    });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
    public static String serverUrl = "http://203.0.113.36:8084/ZJMLChannelAccount/XiaoMiAction_getUser.action?";

    /**
     * The first call while Data.accountInfo is null stores the value before getLoginLog, so the
     * log work can read it. Later calls only overwrite it. Example: "A" then "B" logs once and
     * leaves "B".
     */
    private void setAccountInfo(String accountInfo){
    	//首次设置账户信息时发送登陆日志
		if(Data.accountInfo==null){
			Data.accountInfo = accountInfo;	//日志线程读取账户信息，先保存
			GetDataByNetWorkBean.getLoginLog();
		}
		Data.accountInfo = accountInfo;
    }
    
    /**推送启动
     * 
     */
    public void openNotification(){
		PollingUtils.startPollingService(Data.mainActivity, PushService.class);
    }
	/**
	 * 推送关闭
	 */
	@SuppressWarnings("unused")
	private void closeNotification(){

		PollingUtils.stopPollingService(PushService.class, null);
	}
	  /**
	   * Passes uid's bytes to SecurityTools.getKey and, together with encryptedData's bytes, to
	   * base64ToDecryptDesNoPadding. It then ungzips the result and decodes it as UTF-8. If that
	   * last step throws, it returns null.
	   */
	  public  String decryptData(String uid,String encryptedData){
			SecurityTools sTools = new SecurityTools();
			Key key = sTools.getKey(uid.getBytes());
			byte[] decode = sTools.base64ToDecryptDesNoPadding(key, encryptedData.getBytes(),uid.getBytes());
			String deString = null;

			try {
				deString = new String(sTools.ungzip(decode),"UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return deString;
		}
    
	/**
	 * Blocking GET that returns the body with carriage returns removed, but only for HTTP 200. Any
	 * other status aborts the request and returns null, as do protocol and I/O errors.
	 */
	public static String sendHttpRequest(final String uri) {
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(uri);
	    String ret = null;
	    try {
	        HttpResponse httpResponse = httpClient.execute(request);
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  {
	            HttpEntity httpEntity = httpResponse.getEntity();
	            ret = EntityUtils.toString(httpEntity);
	            ret = ret.replaceAll("\r", "");
	        }  else  {
	            request.abort();
	        }
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return ret;
	}


}

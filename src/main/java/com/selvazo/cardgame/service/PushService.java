/*
 * Posts a status-bar notification when the service is started within a short window after a target
 * hour and minute carried in the start intent. onCreate builds the notification template, the
 * manager and the tap action once. Each start goes through onStartCommand, whose super call
 * reaches onStart. onStart checks the time window and then passes the intent's text to
 * startNotification. Nothing is posted while Data.mainActivity is non-null.
 */
package com.selvazo.cardgame.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mellezo.usboss.mi.R;
import com.selvazo.nbgame.activity.MianActivity;
import com.selvazo.nbgame.util.Data;

import java.sql.Timestamp;
import java.util.Date;

public class PushService extends Service {
    private NotificationManager notificationManager;// 状态通知栏管理类
    private Notification notification;// 封装了通知栏的各种属性
    private Intent intent;
    /**
     * Built once in onCreate and attached to every posted notification, so tapping any of them
     * opens MianActivity.
     */
    private PendingIntent pendingIntent;
  
    @Override    
    public IBinder onBind(Intent intent) {    
        return null;    
    }    
    @Override    
    // 每次软件调用 开始服务的时候 都会被调用    
    public void onStart(Intent intent, int startId) {    
        
    	Date now = new Timestamp(System.currentTimeMillis());
        System.out.println("--push service onstart time: " + now);

        // Missing extras default to -1, which no hour equals, so a start without them posts
        // nothing.
        int tarHour = intent.getIntExtra("Hour", -1);
        int    tarMinute = intent.getIntExtra("Minute", -1);
        
        // 只在目标时间的3分钟内推送
        if((now.getHours()!=tarHour)||(now.getMinutes()<tarMinute)||(now.getMinutes()>(tarMinute+3))){
        	// Accepted minutes run from tarMinute to tarMinute+3 inclusive, within tarHour. With
        	// Hour 20 and Minute 30, starts from 20:30 through 20:33 go on to notify, and a start
        	// at 20:34 returns here.
        	return;
        }
    	
    	Log.v("start polling", "push service onstart");
    	super.onStart(intent, startId);    
        

        String contentText = intent.getStringExtra("viewContent");
        
        startNotification(contentText);

    }    
    @Override    
    public void onCreate() {    
        Log.v("start polling", "push service oncreate");
        super.onCreate();    
        // 创建一个notification    
        notification = new Notification();    
        // 在顶部状态栏中的图标    
        notification.icon = R.drawable.push;    
        // 在顶部状态栏中的提示信息    
        notification.tickerText = this.getString(R.string.push_desc);   
        // 声音
        notification.defaults = Notification.DEFAULT_SOUND;    
        // 点击后自动清除    
        notification.flags = Notification.FLAG_AUTO_CANCEL;    
        
        // notificationManager    
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);    
        
        // 触发动作    
  
        intent = new Intent(this, MianActivity.class);  
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for the same
        // activity intent.
        pendingIntent = PendingIntent.getActivity(this, 0, intent,    
                PendingIntent.FLAG_CANCEL_CURRENT);    
    }    
    /**
     * The super call invokes onStart, which does the filtering and posting. START_REDELIVER_INTENT
     * asks the system to restart the service and deliver the last intent again if the process is
     * killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {   
        super.onStartCommand(intent, flags, startId);    
        return START_REDELIVER_INTENT;    
    }    
    /**  
     * 启动通知栏  
     */    
    public void startNotification(String contentText) {    
    	
    	
    	/**
    	 * 游戏运行的时候，不显示推送消息
    	 */
    	if(Data.mainActivity != null){
    		return;
    	}
    	
        // recoverBuilder starts from the template made in onCreate, so icon, ticker, sound and
        // auto-cancel carry over. The built result replaces the field, so later calls build on it.
        notification = Notification.Builder.recoverBuilder(this, notification)
                .setContentTitle(this.getString(R.string.push_desc))
                .setContentText(contentText).setContentIntent(pendingIntent).build();
        // The fixed id 0 makes each new notification replace the one still shown instead of adding
        // another.
        notificationManager.notify(0, notification);    
    }    
}

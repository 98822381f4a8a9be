/*
 * Receives GCM push messages and turns each one into a status-bar notification; tapping it opens
 * an app screen that carries the pushed data as extras. onMessage checks the "code" extra, or
 * whether "nt_idx" is present, and hands off to notifyNotice, notifyMessage or notifyOrder. Each
 * of these walks the extras again, copies the fields it needs, and builds a NotificationCompat
 * notification with a PendingIntent to IntroActivity or PopMessage. Notices and orders share
 * notification id 1, while plain messages take rising ids from a "notification" counter kept in
 * the default SharedPreferences through the spf and spfEditor fields. The remaining callbacks only
 * log.
 */
package kr.co.ralrarix.app;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.message.PopMessage;
import kr.co.ralrarix.app.util.BaseInterface;

public class GCMIntentService extends GCMBaseIntentService implements BaseInterface{
	private static final String TAG = "GCMIntentService";
	/**
	 * Sender id that the no-argument constructor hands to GCMBaseIntentService; the system uses
	 * that constructor when it creates the service.
	 */
	public static final String ProjectID="YOUR_GCM_SENDER_ID";
	
	 /**
	  * Default preferences and their editor, reassigned on every notifyMessage or notifyNotice
	  * call rather than set at construction; notifyOrder never touches them.
	  */
	 public SharedPreferences spf;
	 public SharedPreferences.Editor spfEditor;
	
	public GCMIntentService(){
		
		this(ProjectID);
		
	}
	
	public GCMIntentService(String senderId){
		super(senderId);
	}
	 @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        // The base call must still run, because it queues the intent for GCM handling; only
	        // its return code is replaced.
	        super.onStartCommand(intent, flags, startId);
	        // The system recreates this service after killing it and hands it the unfinished
	        // message again, never a null intent.
	        return START_REDELIVER_INTENT;
	    }


	@Override
	protected void onUnregistered(Context context, String regId) {
		// Nothing is cleared or reported; the id is only written to the log.
		Log.d(TAG, "onUnregistered. regId : " + regId);
		
	}
	@Override
    protected boolean onRecoverableError(Context context, String errorId) {

		Log.d(TAG, "onRecoverableError. errorId : " + errorId);
		
        // Returning super's answer leaves the library's retry decision unchanged.
        return super.onRecoverableError(context, errorId);
    }

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// getExtras() is null when the message has no extras, and bd.get(key) is null for a
		// null-valued extra; either case throws NullPointerException before any notification is
		// built.
		Bundle bd=intent.getExtras();
		Set<String> keySet=bd.keySet();
		Iterator<String> it=keySet.iterator();
	    while(it.hasNext()){
	    	String key = it.next();
	    	String value=bd.get(key).toString();
	    	// Order pushes carry the customer's name, phone and address: printed in debug builds only.
	    	if (BuildConfig.DEBUG) System.out.println("value"+value+"//"+key);
    		// The key is compared exactly, case included, and code values other than notice,
    		// nomal, order and late match no branch and produce no notification.
    		if (key.equals("code")) {
    			// 노티페케이션
    			if(value.equals("notice")){
    				notifyNotice(getApplication(), intent);
    			}else if(value.equals("nomal")){
    				notifyMessage(getApplication(), intent);
    			}else if(value.equals("order")){
    				// 새로운예약이 있습니다.
    				notifyOrder(getApplication(), intent, "새로운 예약이 있습니다.");
    			}else if(value.equals("late")){
    				// 3일이상지연된 예약이있습니다.
    				notifyOrder(getApplication(), intent, "3일 이상 지연된 예약이 있습니다.");
    			}
    		}
    		// This check is independent of the code key, so a payload with code=notice and an
    		// nt_idx extra runs notifyNotice twice, the second notification replacing the first
    		// under id 1.
    		if (key.equals("nt_idx")) {
    			System.out.println("onMessage_key========================>"+key);
    			notifyNotice(getApplication(), intent);
			}
	    }
	}

	@Override
	protected void onError(Context context, String errorId) {


		// Unrecoverable errors are only logged; nothing here retries or stops the service.
		Log.d(TAG, "onError. errorId : " + errorId);
	}
	@Override
	protected void onRegistered(Context context, String regId) {
		
	
		// The registration id is only logged; nothing in this class stores it.
		Log.d(TAG, "onRegistered. regId : " + regId);

	
	}
	/**
	 * True only when the first entry of the running-task list belongs to this package; an empty
	 * list (no task of this app) is not running.
	 */
	public static boolean isAppRunning(Context context) {
	    final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // The list is ordered most recent first, so index 0 is the foreground task; the maximum
	    // count asks for every task, but only the first is read.
	    final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	    return !runningTasks.isEmpty() && runningTasks.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
	}
	  private void notifyMessage(final Context ctx,Intent intent){
		  // Stays null when the push has no message key, leaving the notification without body
		  // text.
		  String message=null;
		    spf = PreferenceManager.getDefaultSharedPreferences(this);
    		Bundle bd=intent.getExtras();
    		Set<String> keySet=bd.keySet();
    		Iterator<String> it=keySet.iterator();
		    while(it.hasNext()){
		    	String key = it.next();
		    	String value=bd.get(key).toString();
		    	System.out.println("value"+value+"//"+key);
	    		if (key.equals("message")) {
					 message=value;
				}
		    }

		    
	    	NotificationManager   nm = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder (this);
			// The vibration pattern starts with a delay and then alternates on and off in
			// milliseconds: wait 100, buzz 100, pause 200, buzz 100.
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_push))
			.setTicker("새로운 메시지가 도착하였습니다.")
			.setSmallIcon(R.drawable.icon_push)
			.setContentTitle("RALRARIX")
			.setContentText(message)
			.setAutoCancel(true)
			.setVibrate(new long[] { 100L, 100L, 200L, 100L, 0L });

			// Both branches build the same notification and advance the same counter; they differ
			// only in the screen opened on tap: PopMessage over the running app, or IntroActivity
			// to start it.
			if(isAppRunning(ctx)){
				Intent popupIntent = new Intent(ctx, PopMessage.class);
				popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				popupIntent.putExtra("message", message);
				popupIntent.putExtra("act","message");
				// The request code is the id that notify uses below, so each message
				// notification keeps its own extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(ctx, spf.getInt("notification", 1)+1, popupIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				 // Worked example: with no stored counter, the default 1 gives request code 2,
				 // then 2 is committed, and notify reads back 2; the next message uses 3. Message
				 // ids therefore start at 2 and stay clear of the id 1 used by notices and orders.
				 spfEditor=spf.edit();
				// 마지막푸쉬알람의위치
				 spfEditor.putInt("notification",spf.getInt("notification", 1)+1);
				 spfEditor.commit();
				// Must come after commit so it reads the incremented value and matches the request
				// code; notifying before the write would reuse the previous id and replace the
				// last message notification.
				nm.notify(spf.getInt("notification", 1), mBuilder.build());
			}else{
				Intent popupIntent = new Intent(ctx, IntroActivity.class);
				popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				popupIntent.putExtra("message", message);
				popupIntent.putExtra("act","message");
				// Same derivation as the running branch: the request code and the notification id
				// are both the stored counter plus one.
				PendingIntent pendingIntent = PendingIntent.getActivity(ctx, spf.getInt("notification", 1)+1, popupIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				 spfEditor=spf.edit();
				// 마지막푸쉬알람의위치
				 spfEditor.putInt("notification",spf.getInt("notification", 1)+1);
				 spfEditor.commit();
				nm.notify(spf.getInt("notification", 1), mBuilder.build());
				
				
			}

			
	  }
	  
	  
	  private void notifyNotice(final Context ctx,Intent intent){
		    // Any of these stays null if its key is absent and is passed on as a null extra.
		    String nt_idx = null, nt_title = null, nt_content = null, nt_registdate = null;
		    spf = PreferenceManager.getDefaultSharedPreferences(this);
    		Bundle bd=intent.getExtras();
    		Set<String> keySet=bd.keySet();
    		Iterator<String> it=keySet.iterator();
		    while(it.hasNext()){
		    	String key = it.next();
		    	String value=bd.get(key).toString();
		    	System.out.println("value"+value+"//"+key);
	    		if (key.equals("nt_idx")) {
	    			nt_idx=value;
	    		}else if(key.equals("nt_title")){
	    			nt_title=value;
	    		}else if(key.equals("nt_content")){
	    			nt_content=value;
	    		}else if(key.equals("nt_registdate")){
	    			nt_registdate=value;
	    		}
			
		    
		    }

	    	NotificationManager   nm = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder (this);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_push))
			.setTicker("새 공지사항 등록되었습니다.")
			.setSmallIcon(R.drawable.icon_push)
			.setContentTitle("RALRARIX")
			.setContentText("새 공지사항 등록되었습니다.")
			.setAutoCancel(true)
			.setVibrate(new long[] { 100L, 100L, 200L, 100L, 0L });
		
			Intent popupIntent = new Intent(ctx, IntroActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an IntroActivity already on top of its task,
			// delivering the extras through onNewIntent instead of starting a new instance.
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			popupIntent.putExtra("nt_idx", nt_idx);
			popupIntent.putExtra("nt_title", nt_title);
			popupIntent.putExtra("nt_content", nt_content);
			popupIntent.putExtra("nt_registdate", nt_registdate);
			// act marks the payload kind: noti here, message for plain messages and GCM for
			// orders.
			popupIntent.putExtra("act", "noti");
			// Request code 0 and the same target as notifyOrder make both resolve to one
			// PendingIntent, so FLAG_UPDATE_CURRENT swaps its extras for those of the latest push,
			// in step with the shared notification id 1.
			PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, popupIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			nm.notify(1, mBuilder.build());
	  }
	  
	  private void notifyOrder(final Context ctx,Intent intent,String msgT){
		// Thirty-three slots, one per known order key, so positions 0 to 32 follow the key order
		// below; a key missing from the push leaves its slot null, and unknown keys are ignored.
		String[] orderValues = new String[33];
		String or_engeneeruserid = null;
		Bundle bd=intent.getExtras();
		Set<String> keySet=bd.keySet();
		Iterator<String> it=keySet.iterator();
		while(it.hasNext()){
			String key = it.next();
			String value=bd.get(key).toString();
			if (BuildConfig.DEBUG) System.out.println("value"+value+"//"+key);
			if (key.equals("or_idx")) {
				orderValues[0]=value;
			}else if(key.equals("or_ordernum")){
				orderValues[1]=value;
			}else if(key.equals("or_maker")){
				orderValues[2]=value;
			}else if(key.equals("or_type")){
				orderValues[3]=value;
			}else if(key.equals("or_name")){
				orderValues[4]=value;
			}else if(key.equals("or_chanel")){
				orderValues[5]=value;
			}else if(key.equals("or_orddate")){
				orderValues[6]=value;
			}else if(key.equals("or_ordtime_hour")){
				orderValues[7]=value;
			}else if(key.equals("or_ordtime_minite")){
				orderValues[8]=value;
			}else if(key.equals("or_username")){
				orderValues[9]=value;
			}else if(key.equals("or_carmaker")){
				orderValues[10]=value;
			}else if(key.equals("or_carmodel")){
				orderValues[11]=value;
			}else if(key.equals("or_grname")){
				orderValues[12]=value;
			}else if(key.equals("or_groupPay")){
				orderValues[13]=value;
			}else if(key.equals("or_comPay")){
				orderValues[14]=value;
			}else if(key.equals("or_hp")){
				orderValues[15]=value;
			}else if(key.equals("or_registdate")){
				orderValues[16]=value;
			}else if(key.equals("or_address1")){
				orderValues[17]=value;
			}else if(key.equals("or_address2")){
				orderValues[18]=value;
			}else if(key.equals("or_workType")){
				orderValues[19]=value;
			}
			else if(key.equals("or_state")){
				orderValues[20]=value;
			}
			else if(key.equals("or_payType")){
				orderValues[21]=value;
			}
			else if(key.equals("or_payment")){
				orderValues[22]=value;
			}
			else if(key.equals("or_memo")){
				orderValues[23]=value;
			}
			else if(key.equals("or_workmemo")){
				orderValues[24]=value;
			}
			else if(key.equals("or_desorption")){
				orderValues[25]=value;
			}
			else if(key.equals("or_rvsuvinstall")){
				orderValues[26]=value;
			}
			else if(key.equals("or_imported")){
				orderValues[27]=value;
			}
			else if(key.equals("or_sell")){
				orderValues[28]=value;
			}
			else if(key.equals("or_sellorder")){
				orderValues[29]=value;
			}
			else if(key.equals("or_carfuel")){
				orderValues[30]=value;
			}
			else if(key.equals("or_manager")){
				orderValues[31]=value;
			}
			else if(key.equals("or_transfer")){
				orderValues[32]=value;
			}
			else if(key.equals("or_engeneeruserid")){
				// Kept out of the array and sent as its own extra.
				or_engeneeruserid = value;
			}
		}
		
		NotificationManager   nm = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder (this);
		// msgT, the new-reservation or delayed-reservation text chosen in onMessage, serves as
		// both ticker and body.
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_push))
		.setTicker(msgT)
		.setSmallIcon(R.drawable.icon_push)
		.setContentTitle("RALRARIX")
		.setContentText(msgT)
		.setAutoCancel(true)
		.setVibrate(new long[] { 100L, 100L, 200L, 100L, 0L });
		
		Intent popupIntent = new Intent(ctx, IntroActivity.class);
		popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The whole array goes under str, so whatever reads it must use the same index order.
		popupIntent.putExtra("str", orderValues);
		popupIntent.putExtra("act", "GCM");
		popupIntent.putExtra("or_engeneeruserid", or_engeneeruserid);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, popupIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// Shares id 1 with notifyNotice, so only the latest order or notice notification is shown.
		nm.notify(1, mBuilder.build());
	  }
	

}

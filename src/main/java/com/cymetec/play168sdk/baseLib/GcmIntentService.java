package com.cymetec.play168sdk.baseLib;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cymetec.loginsdksample.R;

import java.util.regex.Pattern;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private static final String TAG = GcmIntentService.class.getSimpleName();

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Any message types not
			 * handled here are ignored.
			 * */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Log.i(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				Log.i(TAG, "Deleted messages on server: " + extras.toString());

				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					Log.i(TAG,
							"Working... " + (i + 1) + "/5 @ "
									+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				String alert = extras.getString("alert");
				String notify_id = extras.getString("notify_id");
				sendNotification(alert, notify_id);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) //Android 版本21 以上的Style
	private void sendNotification(String msg, String notify_id) {
		Log.v(TAG, " sendNotification msg=" + msg);
		Log.v(TAG, " sendNotification notify_id=" + notify_id);

		// A notification is posted only with alert text, a notify id, and the component.dat file
		// naming the activity to open.
		if(msg == null || notify_id == null
				|| msg.equals("null") || msg.isEmpty()
				|| !Util.fileExists(getApplicationContext(),
						"component.dat")){
			return;
		}
		
		// "null" or empty ids fall back to notification id 0.
		if(notify_id.equals("null")){
			notify_id = "0";
		}
		
		if(notify_id.isEmpty()){
			notify_id = "0";
		}
		
		String aesComponent = Util.readFileDat(getApplicationContext(),
				"component.dat");
		String component = AES.decode(aesComponent);
		Log.v(TAG, " component=" + component);
		Intent intent = new Intent();
		// component 格式為 "套件名@類別名"
		ComponentName componentName = new ComponentName(component.substring(0,component.indexOf("@")),
				component.replace("@", "."));
		intent.setComponent(componentName);
		intent.putExtra("EXTRA_CLICK_GCM", true);
		// Ids that are not a whole number within int range are replaced by "0", both in the extra
		// and as the id below.
		Pattern pattern = Pattern.compile("^-?[0-9]+$");
		if (pattern.matcher(notify_id).find() && new java.math.BigInteger(notify_id).bitLength() < 32) {
			intent.putExtra("EXTRA_GCM_NOTIFY_ID", notify_id);
		} else {
			notify_id = "0";
			intent.putExtra("EXTRA_GCM_NOTIFY_ID", "0");
			Log.v(TAG, " notify_id=0");
		}
		intent.putExtra("EXTRA_GCM_MESSAGE", msg);
		// notify_id is both the request code and the notification id. A later message with the
		// same id replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its intent
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
				Integer.parseInt(notify_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentIntent(pendingIntent);
		// set small icon
		if(Util.getSDKVersion() < Build.VERSION_CODES.LOLLIPOP){//Android 版本21 以下的Style
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
		}else{//Android 版本21 以上的Style
			mBuilder.setSmallIcon(R.drawable.notification_v21);
		}
		// set auto cancel
		mBuilder.setAutoCancel(true);
		// set Ticker text
		mBuilder.setTicker("There is a new " + "Calvivia" + " notification");
		// set when to display
		mBuilder.setWhen(System.currentTimeMillis());
		// set title text
		mBuilder.setContentTitle("Calvivia");
		// set ex text
		mBuilder.setContentText(msg);
		// set defaults
		mBuilder.setDefaults(Notification.DEFAULT_ALL);

		if(Util.getSDKVersion() >= Build.VERSION_CODES.LOLLIPOP){ //for Android 5.0
			mBuilder.setCategory(NotificationCompat.CATEGORY_PROMO);
		}
		// Maximum priority plus DEFAULT_ALL sound, vibration and lights make each message as
		// intrusive as the system allows.
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle("Calvivia");
		bigStyle.bigText(msg);
		mBuilder.setStyle(bigStyle);
		
		// throw the notification to Status Bar
		Notification notification = mBuilder.build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(Integer.parseInt(notify_id), notification);
	}
}

/*
 * Turns an incoming intent into a status bar notification and then closes. It reads the
 * notification id and POI id from the extras. Only if Poi.getDetailPoi finds a row for that POI id
 * does it build a notification from the POIName and POIDesc extras. Tapping the notification opens
 * ReminderDetailsActivity with the same id, name and description. The activity sets no layout, and
 * when no row is found it does not notify but still finishes.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import id.telkom.hposo.model.Poi;

public class DisplayNotificationActivity extends Activity {
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// getInt gives 0 for a missing key. notifID is also the id passed to notify, so a later
		// notification with the same id replaces this one.
		final int notifID = getIntent().getExtras().getInt("NotifID");
		final int poiID = getIntent().getExtras().getInt("ID");
		
		Poi poi = new Poi(context);
		Cursor datas = poi.getDetailPoi(poiID);
		
		// The cursor only serves as an existence check; the title and text shown come from the
		// intent extras, not from the row.
		if(datas.moveToFirst()) {
			// Get the POI-name back from the intent that started this activity
			final String poiName = getIntent().getExtras().getString("POIName");
			final String poiDesc = getIntent().getExtras().getString("POIDesc");
			
			Log.i("Notif", notifID+" " + poiName +" "+poiDesc);
			
			// Specifies an Intent for the PendingIntent for the notification. When the user clicks this
			// notification, this intent is issued (Similar to starting a new activity).
			Intent intentSpecifiedInNotification = new Intent(this, ReminderDetailsActivity.class);
			
			// Specify the notification-id as an extra.
			intentSpecifiedInNotification.putExtra("NotifID", notifID);
			
			// Add POI-name to intent's extras
			intentSpecifiedInNotification.putExtra("POIName", poiName);
			
			// Add POI-description to intent's extras
			intentSpecifiedInNotification.putExtra("POIDesc", poiDesc);
			
			// Create PendingIntent for the notification.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentSpecifiedInNotification, PendingIntent.FLAG_UPDATE_CURRENT);		
			
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			
			// Notification-object
			Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker("H!poso Notification").setWhen(System.currentTimeMillis());
			
			// Add notification-details
			CharSequence contentTitle = poiName;
			CharSequence contentDesc = poiDesc;
			
			Notification notification = builder.setContentTitle(contentTitle).setContentText(contentDesc).setContentIntent(pendingIntent).build();
			
			// Vibration
			notification.vibrate = new long[] { 100, 250, 100, 500 };
		
			//sound
			notification.defaults |= Notification.DEFAULT_SOUND;
			
			// Sends the notification to the Notification-Bar.
			notificationManager.notify(notifID, notification);
		}
		datas.close();
		
		// After launching the notification, or when the POI has no row, close this activity.
		finish();
	}
}

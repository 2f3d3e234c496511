/*
 * Opened from a reminder notification: removes that notification and shows the reminder's place
 * name and description, all taken from the intent extras.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.TextView;

public class ReminderDetailsActivity extends Activity {

    TextView name;
    TextView description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_details);

        NotificationManager nm = (NotificationManager)
                getSystemService(ReminderDetailsActivity.NOTIFICATION_SERVICE);
        // The NotifID extra has to match the id the notification was posted with, so that opening
        // the details removes it.
        nm.cancel(getIntent().getExtras().getInt("NotifID"));

        String poiName = getIntent().getExtras().getString("POIName");
        String poiDesc = getIntent().getExtras().getString("POIDesc");

        name = (TextView) findViewById(R.id.reminder_details_name);
        description = (TextView) findViewById(R.id.reminder_details_description);

        // A POIName of "Museum" shows as "at Museum", and the description is shown wrapped in
        // double quotes.
        name.setText("at "+poiName);
        description.setText("\""+poiDesc+"\"");
    }
}

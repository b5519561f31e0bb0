/*
 * Forwards each broadcast it receives to the TrendActivity held in MyApplication's trendActivity
 * field by calling onDataReceived, and does nothing while that field is null.
 */
package tw.com.quametia.windspeedmeter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TrendActivity activity  = ((MyApplication)context.getApplicationContext()).trendActivity;
        if (activity == null) {
            return;
        }

        activity.onDataReceived();
    }
}

/*
 * Starts the app as a phone would, under Robolectric as its host, outside the test run: boots the
 * application, starts the launcher screen on the phone stand-in, prints the main screen and the
 * device list it opens, chooses the meter stand-in there and prints a few live readings.
 * Run with: mvn -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tw.com.quametia.windspeedmeter.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Meter meter = new Meter("Wind Meter", "00:11:22:33:44:55", -62);
        ActivityController<Activity> main = Phone.launch();
        Activity screen = main.get();
        Phone.idle();
        printMain(screen);

        ActivityController<Activity> list = Phone.startNextForResult(screen);
        ListView devices = list.get().findViewById(R.id.listView);
        Phone.awaitNewScan();
        meter.advertise();
        Phone.idle();
        System.out.println("== " + text(list.get(), R.id.titleTextView));
        for (int row = 0; row < devices.getAdapter().getCount(); row++) {
            View item = devices.getAdapter().getView(row, null, devices);
            System.out.println("  " + text(item, R.id.nameTextView) + "  " + text(item, R.id.addressTextView));
        }

        shadowOf(devices).performItemClick(0);
        Phone.returnResult(list, screen);
        Phone.idle();
        printMain(screen);
        float[][] readings = {{21.4f, 3.25f}, {21.6f, 4.1f}, {-2.5f, 12.75f}};
        for (float[] reading : readings) {
            meter.send(reading[0], reading[1], 2);
            Phone.idle();
            System.out.println("reading: " + text(screen, R.id.temperatureTextView) + " "
                    + text(screen, R.id.temperatureUnitTextView) + ", "
                    + text(screen, R.id.windSpeedTextView) + " " + text(screen, R.id.windSpeedUnitTextView));
        }
        main.pause().stop().destroy();
    }

    private static void printMain(Activity screen) {
        System.out.println("== " + text(screen, R.id.titleTextView) + " [" + text(screen, R.id.connectStatusTextView) + "]");
        System.out.println("  " + text(screen, R.id.temperatureTextView) + " " + text(screen, R.id.temperatureUnitTextView)
                + "  " + text(screen, R.id.windSpeedTextView) + " " + text(screen, R.id.windSpeedUnitTextView));
        System.out.println("  " + text(screen, R.id.updateInterval));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

package tw.com.quametia.windspeedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Meter;
import standin.Phone;
import tw.com.quametia.windspeedmeter.ble.Setting;
import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;
import tw.com.quametia.windspeedmeter.db.LogQuery;

/**
 * Each test gets a fresh phone: the stores' cached database helpers from an earlier test's
 * application are dropped, and every screen a test opened is closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    protected Application app;
    protected Meter meter;
    protected ActivityController<MainActivity> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpPhone() throws Exception {
        for (Class<?> store : new Class<?>[]{ConfigStore.class, LogListStore.class, LogQuery.class}) {
            for (String name : new String[]{"readHelper", "writeHelper"}) {
                Field field = store.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        app = Phone.setUp();
        meter = new Meter("Wind Meter", "00:11:22:33:44:55", -62);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    protected <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
        opened.add(screen);
        return screen;
    }

    /**
     * Starts the app, picks the meter in the device list it opens and lets the main screen connect.
     */
    protected MainActivity startConnected() throws Exception {
        main = open(Phone.launch());
        return pickMeter();
    }

    /**
     * Picks the meter in the device list the main screen has opened and lets it connect.
     */
    protected MainActivity pickMeter() throws Exception {
        ActivityController<Activity> list = open(Phone.startNextForResult(main.get()));
        Phone.awaitNewScan();
        meter.advertise();
        Phone.idle();
        shadowOf((ListView) list.get().findViewById(R.id.listView)).performItemClick(0);
        Phone.returnResult(list, main.get());
        Phone.idle();
        return main.get();
    }

    protected static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The device names a device list shows.
     */
    protected static List<String> listedNames(Activity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            names.add(((Setting) adapter.getItem(row)).value);
        }
        return names;
    }

    /**
     * Opens a folder the directory chooser lists and chooses it.
     */
    protected static void chooseFolder(ActivityController<Activity> chooser, String folder) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = (ListView) layout.getChildAt(2);
        Phone.idle();
        for (int row = 0; row < folders.getAdapter().getCount(); row++) {
            if (folder.equals(folders.getAdapter().getItem(row))) {
                shadowOf(folders).performItemClick(row);
            }
        }
        layout.getChildAt(1).performClick();
    }

    protected String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}

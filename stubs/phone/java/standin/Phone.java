/*
 * Stand-in for the phone the app runs on, on Robolectric's shadows: a phone with Bluetooth LE that
 * has granted the app's permissions, a host that starts the screens the app asks for and hands
 * their results back, and settings that point the crash reports at this machine.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tw.com.quametia.windspeedmeter.db.ConfigStore;

public final class Phone {

    private static Object lastScan;

    private Phone() {
    }

    /**
     * A phone with BLE switched on and a Downloads folder, that has granted the app what its
     * manifest asks for. Crash
     * reports go to this machine, on the port in the system property debug.port (1858 unless set).
     */
    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ConfigStore.putConfig(app, "kDEBUG_SERVER_URL",
                "http://127.0.0.1:" + System.getProperty("debug.port", "1858") + "/debug");
        return app;
    }

    /**
     * Starts the app as the launcher does, from the manifest's launcher intent.
     */
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts and resumes the activity an intent names; as on a phone, one that finishes in
     * onCreate is destroyed right after it instead.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        if (screen.get().isFinishing()) {
            return screen.destroy();
        }
        return screen.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    /**
     * Starts the next screen the caller asked for with a result.
     */
    public static <T extends Activity> ActivityController<T> startNextForResult(Activity caller)
            throws Exception {
        return start(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /**
     * Closes a screen that finished and hands its result to the screen that started it.
     */
    public static void returnResult(ActivityController<? extends Activity> finished, Activity caller) {
        Activity activity = finished.get();
        finished.pause().stop().destroy();
        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    /**
     * Runs what is queued on the main thread.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds, for work that timers post to it; false when
     * it still does not hold after the timeout.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main thread until the device list's timer has started a new LE scan.
     */
    public static void awaitNewScan() throws InterruptedException {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        idleUntil(() -> !shadowOf(scanner).getActiveScans().isEmpty()
                && shadowOf(scanner).getActiveScans().get(0) != lastScan, 10000);
        lastScan = shadowOf(scanner).getActiveScans().get(0);
    }

    /**
     * One classic discovery: started, each meter in range found, finished.
     */
    public static void discover(Meter... inRange) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (Meter meter : inRange) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, meter.device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, meter.device.getName())
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) meter.rssi));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
    }
}
